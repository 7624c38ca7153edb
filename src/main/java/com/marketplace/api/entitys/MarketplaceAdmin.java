/*
 * Marketplace-level settings held as one entity, with company details, codStatus and businessType
 * strings, a store-wide minimum purchase and four phonpe_ string columns. Every column is a plain
 * mapped field with a getter and setter. Nothing is validated here, and the id is generated by the
 * database on insert.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class MarketplaceAdmin {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int id;
	String companyName;
	String email;
	String codStatus;
	String businessType;
	/**
	 * Stored as a whole number, so a fractional threshold cannot be kept; a value like 99.5 would
	 * have to be cut to 99 before it is set.
	 */
	int minimumPurchaseAmt;
	/**
	 * The underscored names carry straight into the accessor names, so bean and JSON property
	 * lookups use phonpe_url, phonpe_merchantId and the others exactly as written.
	 */
	String phonpe_url;
	String phonpe_merchantId;
	String phonpe_saltKey;
	String phonpe_index;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCodStatus() {
		return codStatus;
	}

	public void setCodStatus(String codStatus) {
		this.codStatus = codStatus;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public int getMinimumPurchaseAmt() {
		return minimumPurchaseAmt;
	}

	public void setMinimumPurchaseAmt(int minimumPurchaseAmt) {
		this.minimumPurchaseAmt = minimumPurchaseAmt;
	}

	public String getPhonpe_url() {
		return phonpe_url;
	}

	public void setPhonpe_url(String phonpe_url) {
		this.phonpe_url = phonpe_url;
	}

	public String getPhonpe_merchantId() {
		return phonpe_merchantId;
	}

	public void setPhonpe_merchantId(String phonpe_merchantId) {
		this.phonpe_merchantId = phonpe_merchantId;
	}

	public String getPhonpe_saltKey() {
		return phonpe_saltKey;
	}

	public void setPhonpe_saltKey(String phonpe_saltKey) {
		this.phonpe_saltKey = phonpe_saltKey;
	}

	public String getPhonpe_index() {
		return phonpe_index;
	}

	public void setPhonpe_index(String phonpe_index) {
		this.phonpe_index = phonpe_index;
	}
}
