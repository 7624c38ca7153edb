/*
 * A customer account stored in the users table, which the security code can read through
 * LoginUser. The user owns its orders and one billing and one shipping address. Each of those
 * holds the user_id foreign key, and every operation on the user cascades to them. The managed
 * references serialize these children from the user side, while the children's back references
 * leave the user out.
 */
package com.marketplace.api.entitys;

import com.fasterxml.jackson.annotation.JsonManagedReference;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "users")
public class User implements LoginUser {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int userId;
	String firstName;
	String lastName;
	String email;
	String password;
	String phone;
	String role;
	String resetPasswordVerificationId;

	// posted to /login to choose the account type, not stored
	@Transient
	String loginGateway;

	/**
	 * The list is mappedBy user, so adding an order here without setting the order's own user
	 * leaves user_id empty; both sides have to be set.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "user")
	@JsonManagedReference
	List<OrderDetails> orders = new ArrayList<>();

	/**
	 * orphanRemoval deletes the old address row when this field is set to another address or to
	 * null and the user is saved. A new address also needs its own user set, since that side owns
	 * user_id.
	 */
	@OneToOne(cascade = CascadeType.ALL, mappedBy = "user", orphanRemoval = true)
	@JsonManagedReference
	BillingAddress billingAddress;

	@OneToOne(cascade = CascadeType.ALL, mappedBy = "user", orphanRemoval = true)
	@JsonManagedReference
	ShippingAddress shippingAddress;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getResetPasswordVerificationId() {
		return resetPasswordVerificationId;
	}

	public void setResetPasswordVerificationId(String resetPasswordVerificationId) {
		this.resetPasswordVerificationId = resetPasswordVerificationId;
	}

	public String getLoginGateway() {
		return loginGateway;
	}

	public void setLoginGateway(String loginGateway) {
		this.loginGateway = loginGateway;
	}

	public List<OrderDetails> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderDetails> orders) {
		this.orders = orders;
	}

	public BillingAddress getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(BillingAddress billingAddress) {
		this.billingAddress = billingAddress;
	}

	public ShippingAddress getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(ShippingAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
}
