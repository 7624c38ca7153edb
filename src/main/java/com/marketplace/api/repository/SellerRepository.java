/*
 * Finds sellers: all sellers with a given status, or one seller by email address or by registered
 * seller id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.Seller;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SellerRepository extends JpaRepository<Seller,Integer>{
	public List<Seller> findByStatus(String status);
	
	public Seller findByEmailAddr(String emaildAddr);
	
	public Seller findByRegisteredSellerId(int id);

}
