/*
 * Looks up a coupon by its code, or by the value of its is-default flag, which CouponService
 * passes as "yes".
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.Coupon;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CouponRepository extends JpaRepository<Coupon,Integer>{
	public Coupon findByCouponCode(String code);
	public Coupon findByIsDefault(String status);
}
