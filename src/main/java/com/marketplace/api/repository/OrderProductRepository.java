/*
 * Queries a seller's order line items, mostly as pages. The four getOrderedProductDetails
 * overloads share one JPQL filter: the seller id, and a quantity of at least one. Each overload
 * can add a status, an inclusive order-date range, or both, so callers choose the overload that
 * matches the filters they hold.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.OrderProducts;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface OrderProductRepository extends JpaRepository<OrderProducts, String> {
	/**
	 * This derived query joins every condition with OR, so a row matches if any single one holds,
	 * unlike the AND-filtered overloads below.
	 */
	Page<OrderProducts> findBySellerIdOrStatusOrOrderDateGreaterThanOrOrderDateLessThan(String sellerId, String status,
			Date fromDate, Date endDate, Pageable pageable);

	/**
	 * Both date bounds are inclusive, and ?1 to ?4 bind by position, so the argument order must
	 * follow the query.
	 */
	@Query("select o from OrderProducts o where o.sellerId= ?1 and o.quantity>=1 and o.status= ?2 and o.orderDate>= ?3 and o.orderDate<= ?4 ")
	Page<OrderProducts> getOrderedProductDetails(String sellerId,String status, Date fromDate, Date endDate, Pageable pageable);
	
	@Query("select o from OrderProducts o where o.sellerId= ?1 and o.quantity>=1 and o.orderDate>= ?2 and o.orderDate<= ?3 ")
	Page<OrderProducts> getOrderedProductDetails(String sellerId, Date fromDate, Date endDate, Pageable pageable);

	@Query("select o from OrderProducts o where o.sellerId= ?1 and o.quantity>=1 and o.status= ?2 ")
	Page<OrderProducts> getOrderedProductDetails(String sellerId,String status, Pageable pageable);
	
	@Query("select o from OrderProducts o where o.sellerId= ?1 and o.quantity>=1 ")
	Page<OrderProducts> getOrderedProductDetails(String sellerId, Pageable pageable);
	
	List<OrderProducts> findBySellerId(String sellerId);

	Page<OrderProducts> findBySellerId(String sellerId, Pageable pageable);
	
	OrderProducts findByOrderProductId(String orderProductId);
}
