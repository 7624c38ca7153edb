/*
 * Declares the address columns and the owning user link once, in a mapped superclass, so each
 * concrete address entity gets all of them in its own table and no shared parent table exists.
 */
package com.marketplace.api.entitys;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

/**
 * The columns that the billing and the shipping address share; each of them is its own table.
 */
@MappedSuperclass
public abstract class AddressDetails implements Address {

	/**
	 * Assigned by the database on insert; it reads 0 before the row is saved, and there is no
	 * setter, so callers cannot choose it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int addressId;
	String firstName;
	String lastName;
	String country;
	String streetAddress;
	String state;
	String pincode;
	String email;
	String city;

	/**
	 * The owning side of the user's one-to-one, so the user_id column sits in the address table.
	 * The back reference leaves the user out when an address is serialized, which breaks the user,
	 * address, user loop.
	 */
	@OneToOne
	@JoinColumn(name = "user_id")
	@JsonBackReference
	User user;

	public int getAddressId() {
		return addressId;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
