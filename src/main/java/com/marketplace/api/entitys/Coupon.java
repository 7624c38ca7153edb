/*
 * A coupon row as stored, kept as plain mapped columns with accessors and no checks of its own.
 * The id comes from the database on insert, so a new Coupon reads 0 until it is saved, although,
 * unlike the address id, it also has a setter.
 */
package com.marketplace.api.entitys;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Coupon {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int couponId;
	String couponCode;
	String status;
	/**
	 * The discount is a float while the minimum purchase below it is an int, so a minimum like
	 * 499.50 cannot be stored here and would have to be cut to 499.
	 */
	float discountAmount;
	int minimumPurchasetAmt;
	int firstLimitedUser;
	Date startDate;
	Date endDate;
	/**
	 * Held as free text, not a boolean, so what counts as default depends on the exact string that
	 * callers store and compare.
	 */
	String isDefault;
	String condions;

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public float getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(float discountAmount) {
		this.discountAmount = discountAmount;
	}

	public int getMinimumPurchasetAmt() {
		return minimumPurchasetAmt;
	}

	public void setMinimumPurchasetAmt(int minimumPurchasetAmt) {
		this.minimumPurchasetAmt = minimumPurchasetAmt;
	}

	public int getFirstLimitedUser() {
		return firstLimitedUser;
	}

	public void setFirstLimitedUser(int firstLimitedUser) {
		this.firstLimitedUser = firstLimitedUser;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getCondions() {
		return condions;
	}

	public void setCondions(String condions) {
		this.condions = condions;
	}
}
