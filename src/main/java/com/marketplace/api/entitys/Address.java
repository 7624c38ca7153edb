/*
 * Declares getter and setter pairs for a person's name, street, city, state, country, pincode and
 * email, plus the User the address belongs to.
 */
package com.marketplace.api.entitys;

public interface Address {

	String getFirstName();

	void setFirstName(String firstName);

	String getLastName();

	void setLastName(String lastName);

	String getCountry();

	void setCountry(String country);

	String getStreetAddress();

	void setStreetAddress(String streetAddress);

	String getState();

	void setState(String state);

	String getPincode();

	void setPincode(String pincode);

	String getEmail();

	void setEmail(String email);

	String getCity();

	void setCity(String city);

	User getUser();

	void setUser(User user);
	
}
