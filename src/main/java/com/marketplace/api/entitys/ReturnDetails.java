/*
 * One return entry. It refers to the returned item by orderProductId, a plain string matching
 * OrderProducts' key rather than a link, so nothing in the mapping checks that the item exists. It
 * also holds the item's category, a status string and the time of the return. The id is generated
 * by the database on insert.
 */
package com.marketplace.api.entitys;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ReturnDetails {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int returnDetailsId;
	String orderProductId;
	int categoryId;
	String status;
	Date returnOrderDtTime;

	public int getReturnDetailsId() {
		return returnDetailsId;
	}

	public void setReturnDetailsId(int returnDetailsId) {
		this.returnDetailsId = returnDetailsId;
	}

	public String getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getReturnOrderDtTime() {
		return returnOrderDtTime;
	}

	public void setReturnOrderDtTime(Date returnOrderDtTime) {
		this.returnOrderDtTime = returnOrderDtTime;
	}
}
