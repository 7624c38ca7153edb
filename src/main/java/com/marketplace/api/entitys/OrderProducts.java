/*
 * One ordered line item, with its product, seller and warehouse references held as plain values
 * rather than entity links, plus quantity, price, tax, status and order date. Its string key has
 * no generator, so callers set it before saving, and each item may point to one invoice.
 */
package com.marketplace.api.entitys;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class OrderProducts {

	@Id
	String orderProductId;
	// the product's productRefId
	String id;
	int quantity;
	/**
	 * The underscored names become the JSON property names as written, product_name and
	 * sole_price, because Jackson derives them from the getter names.
	 */
	String product_name;
	int categoryId;
	int sellerId;
	String sku;
	int warehouseId;
	/**
	 * An int, so a price such as 249.99 cannot be held, while taxAmt beside it is a float and
	 * keeps its fraction.
	 */
	int sole_price;
	float taxAmt;
	String taxRate;
	String couponCode;
	String status;
	String underReturnPolicy;
	Date orderDate;

	@ManyToOne
	@JsonBackReference
	Invoice invoiceDetails;

	public String getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getSellerId() {
		return sellerId;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	public int getSole_price() {
		return sole_price;
	}

	public void setSole_price(int sole_price) {
		this.sole_price = sole_price;
	}

	public float getTaxAmt() {
		return taxAmt;
	}

	public void setTaxAmt(float taxAmt) {
		this.taxAmt = taxAmt;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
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

	public String getUnderReturnPolicy() {
		return underReturnPolicy;
	}

	public void setUnderReturnPolicy(String underReturnPolicy) {
		this.underReturnPolicy = underReturnPolicy;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Invoice getInvoiceDetails() {
		return invoiceDetails;
	}

	public void setInvoiceDetails(Invoice invoiceDetails) {
		this.invoiceDetails = invoiceDetails;
	}

	/**
	 * Unlike the JSON view, this appends the invoice through the invoice's own toString, so
	 * printing an item also prints its invoice's text, or null when there is none. Values are
	 * joined in unescaped.
	 */
	@Override
	public String toString() {
		return "{" +
				"\"orderProductId\":\"" + orderProductId + "\"" +
				", \"id\":\"" + id + "\"" +
				", \"product_name\":\"" + product_name + "\"" +
				", \"quantity\":" + quantity +
				", \"sole_price\":" + sole_price +
				", \"taxAmt\":" + taxAmt +
				", \"taxRate\":\"" + taxRate + "\"" +
				", \"sku\":\"" + sku + "\"" +
				", \"warehouseId\":" + warehouseId +
				", \"sellerId\":" + sellerId +
				", \"categoryId\":" + categoryId +
				", \"status\":\"" + status + "\"" +
				", \"underReturnPolicy\":\"" + underReturnPolicy + "\"" +
				", \"orderDate\":\"" + orderDate + "\"" +
				", \"invoiceDetails\":" + invoiceDetails +
				'}';
	}
}
