/*
 * Pairs a coupon code with a user id, both held as strings, under a database-generated key. No
 * unique constraint is declared, so the same pair can be stored more than once, and the user id is
 * not a link to the User entity.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class CouponUsers {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int couponUsersId;
	String couponCode;
	String userId;

	public int getCouponUsersId() {
		return couponUsersId;
	}

	public void setCouponUsersId(int couponUsersId) {
		this.couponUsersId = couponUsersId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
