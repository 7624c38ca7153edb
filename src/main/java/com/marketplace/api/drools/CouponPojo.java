/*
 * A mutable fact object for the coupon rules, with no logic of its own. The caller fills the
 * fields through the setters, and the rules read them back through the getters. Nothing is checked
 * or defaulted here, so an unset Date stays null and an unset int stays 0, which a rule then sees
 * as a zero amount or count.
 */
package com.marketplace.api.drools;

import java.util.Date;

/**
 * The facts the coupon rules check: the stored coupon (o) against the code the customer typed (d),
 * today's date, the order total and the coupon's use so far.
 */
public class CouponPojo {

	private Date date;
	private String oCouponCode;
	private String dCouponCode;
	private Date startDate;
	private Date endDate;
	/**
	 * Whole numbers only, so a float total such as 499.9 has to be cast by the caller, which
	 * truncates it to 499 before any comparison.
	 */
	private int minimumPurchaseAmt;
	private int totalOrderAmt;
	private int limitUser;
	private int totalCouponUserCount;
	private String status;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getoCouponCode() {
		return oCouponCode;
	}

	public void setoCouponCode(String oCouponCode) {
		this.oCouponCode = oCouponCode;
	}

	public String getdCouponCode() {
		return dCouponCode;
	}

	public void setdCouponCode(String dCouponCode) {
		this.dCouponCode = dCouponCode;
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

	public int getMinimumPurchaseAmt() {
		return minimumPurchaseAmt;
	}

	public void setMinimumPurchaseAmt(int minimumPurchaseAmt) {
		this.minimumPurchaseAmt = minimumPurchaseAmt;
	}

	public int getTotalOrderAmt() {
		return totalOrderAmt;
	}

	public void setTotalOrderAmt(int totalOrderAmt) {
		this.totalOrderAmt = totalOrderAmt;
	}

	public int getLimitUser() {
		return limitUser;
	}

	public void setLimitUser(int limitUser) {
		this.limitUser = limitUser;
	}

	public int getTotalCouponUserCount() {
		return totalCouponUserCount;
	}

	public void setTotalCouponUserCount(int totalCouponUserCount) {
		this.totalCouponUserCount = totalCouponUserCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
