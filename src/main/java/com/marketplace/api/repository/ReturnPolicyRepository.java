/*
 * Finds the single return policy attached to a numeric category id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.ReturnPolicy;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReturnPolicyRepository extends JpaRepository<ReturnPolicy,Integer>{
	public ReturnPolicy findByCategoryId(int categoryId);
}
