/*
 * Standard CRUD data access for MarketplaceAdmin entities keyed by an Integer id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.MarketplaceAdmin;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MarketplaceAdminRepo extends JpaRepository<MarketplaceAdmin,Integer>{

}
