/*
 * Counts coupon usage rows, either for a coupon code across all users or for one user and code.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.CouponUsers;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CouponUsersRepository extends JpaRepository<CouponUsers, Integer> {
	public int countByCouponCode(String couponCode);
	
	public int countByCouponCodeAndUserId(String couponCode, String userId);
}
