/*
 * Data access for Policys entities, with a lookup that returns the single policy of a given type.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.Policys;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PolicyRepository extends JpaRepository<Policys,Integer>{
	public Policys findByPolicyType(String policyType);
}
