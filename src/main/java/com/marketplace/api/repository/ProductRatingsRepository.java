/*
 * Finds the rating one user left on one product, with a numeric user id and a textual product id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.ProductRatings;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductRatingsRepository extends JpaRepository<ProductRatings, Integer>{
	public ProductRatings findByUserIdAndProductId(int userId, String productId);
}
