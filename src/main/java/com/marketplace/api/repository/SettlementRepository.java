/*
 * Standard CRUD data access for Settlement entities keyed by an Integer id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.Settlement;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SettlementRepository extends JpaRepository<Settlement, Integer>{

}
