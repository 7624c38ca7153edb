/*
 * Standard CRUD data access for ReturnDetails entities keyed by an Integer id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.ReturnDetails;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReturnDetailsRepository extends JpaRepository<ReturnDetails, Integer> {

}
