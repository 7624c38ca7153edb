/*
 * Finds a user by email, as the login lookup does, or by a reset-password verification id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.User;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User,Integer>{

	public	User findByEmail(String email);
	public User findByResetPasswordVerificationId(String id);
	
}
