/*
 * A seller account with names, contact details, company, an apiEndpoint string, a status and a
 * state. The sellerId is generated by the database on insert. OrderProducts also has an int
 * sellerId, but as a plain value and not an entity link, so nothing in the mapping keeps the two
 * in step.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Seller {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int sellerId;
	String firstName;
	String lastName;
	String emailAddr;
	String phoneNumber;
	String nameOfCompany;
	String apiEndpoint;
	String status;
	/**
	 * A second id beside the generated sellerId, held as an int with no constraint, so 0 is both
	 * the unset value and a storable one.
	 */
	int registeredSellerId;
	String state;
	/**
	 * Whole numbers only, like minimumPurchaseAmt on MarketplaceAdmin.
	 */
	int minimumOrderValue;

	public int getSellerId() {
		return sellerId;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddr() {
		return emailAddr;
	}

	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getNameOfCompany() {
		return nameOfCompany;
	}

	public void setNameOfCompany(String nameOfCompany) {
		this.nameOfCompany = nameOfCompany;
	}

	public String getApiEndpoint() {
		return apiEndpoint;
	}

	public void setApiEndpoint(String apiEndpoint) {
		this.apiEndpoint = apiEndpoint;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getRegisteredSellerId() {
		return registeredSellerId;
	}

	public void setRegisteredSellerId(int registeredSellerId) {
		this.registeredSellerId = registeredSellerId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getMinimumOrderValue() {
		return minimumOrderValue;
	}

	public void setMinimumOrderValue(int minimumOrderValue) {
		this.minimumOrderValue = minimumOrderValue;
	}
}
