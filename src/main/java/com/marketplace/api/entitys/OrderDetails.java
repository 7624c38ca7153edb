/*
 * An order header with the customer's name, contact and shipping fields, the coupon, total,
 * payment and order state, and the raw gateway response. The order belongs to one user and owns
 * its invoices. The posted product list rides along without being stored.
 */
package com.marketplace.api.entitys;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

@Entity
public class OrderDetails {

	@Id
	String orderId;
	String fname;
	String lname;
	String city;
	String state;
	String gstin;
	String contactNumber;
	String shippingAddressPrimary;
	String landmark;
	String postalCode;
	String couponCode;
	/**
	 * A float, so a total built from many item prices may differ from the exact decimal sum in its
	 * last digits.
	 */
	float totalBill;
	String paymentType;
	String paymentStatus;
	String orderStatus;
	Date orderDate;

	/**
	 * Column length 4000, against the default of 255 that JPA gives the other string columns, so a
	 * long gateway response text fits.
	 */
	@Column(length = 4000)
	String paymentGatewayStatus;

	// the items posted to /saveOrderDetails, not stored
	@Transient
	List<OrderProducts> products = new ArrayList<>();

	/**
	 * mappedBy makes Invoice's invoiceOrderId the owner of the link, so adding an invoice to this
	 * list alone writes no foreign key; the invoice must also point back here. CascadeType.ALL
	 * persists, merges and removes the invoices along with the order.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "invoiceOrderId")
	@JsonManagedReference
	List<Invoice> invoices = new ArrayList<>();

	/**
	 * Many orders share one user through user_id. The back reference drops the user when an order
	 * is turned into JSON, matching the managed reference on User's order list.
	 */
	@ManyToOne
	@JoinColumn(name = "user_id")
	@JsonBackReference
	User user;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGstin() {
		return gstin;
	}

	public void setGstin(String gstin) {
		this.gstin = gstin;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getShippingAddressPrimary() {
		return shippingAddressPrimary;
	}

	public void setShippingAddressPrimary(String shippingAddressPrimary) {
		this.shippingAddressPrimary = shippingAddressPrimary;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public float getTotalBill() {
		return totalBill;
	}

	public void setTotalBill(float totalBill) {
		this.totalBill = totalBill;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getPaymentGatewayStatus() {
		return paymentGatewayStatus;
	}

	public void setPaymentGatewayStatus(String paymentGatewayStatus) {
		this.paymentGatewayStatus = paymentGatewayStatus;
	}

	public List<OrderProducts> getProducts() {
		return products;
	}

	public void setProducts(List<OrderProducts> products) {
		this.products = products;
	}

	public List<Invoice> getInvoices() {
		return invoices;
	}

	public void setInvoices(List<Invoice> invoices) {
		this.invoices = invoices;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Values are joined in as they are, without escaping. A null field prints as "null" inside
	 * quotes, totalBill prints unquoted, e.g. 1299.5, and orderDate uses Date.toString. The
	 * coupon, order status, landmark, products, invoices and user are left out.
	 */
	@Override
	public String toString() {
		return "{" +
				"\"orderId\":\"" + orderId + "\"" +
				", \"fname\":\"" + fname + "\"" +
				", \"lname\":\"" + lname + "\"" +
				", \"contactNumber\":\"" + contactNumber + "\"" +
				", \"shippingAddressPrimary\":\"" + shippingAddressPrimary + "\"" +
				", \"city\":\"" + city + "\"" +
				", \"state\":\"" + state + "\"" +
				", \"postalCode\":\"" + postalCode + "\"" +
				", \"gstin\":\"" + gstin + "\"" +
				", \"totalBill\":" + totalBill +
				", \"paymentType\":\"" + paymentType + "\"" +
				", \"paymentStatus\":\"" + paymentStatus + "\"" +
				", \"orderDate\":\"" + orderDate + "\"" +
				'}';
	}
}
