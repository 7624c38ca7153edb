/*
 * Finds a subscriber by email, on top of standard CRUD for Subscribers.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.Subscribers;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SubcriberRepository extends JpaRepository<Subscribers,Integer>{
	Subscribers findByEmail(String email);
}
