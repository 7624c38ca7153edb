/*
 * Standard CRUD data access for OrderDetails entities, whose ids are strings.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.OrderDetails;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OrderDetailsRepository extends JpaRepository<OrderDetails,String>{

}
