/*
 * JPA entity storing a subscriber's email under a database-generated integer id.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Subscribers {

	/**
	 * The database assigns the id on insert, so a new unsaved instance holds int's default of 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int subscriberId;
	String email;

	public int getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(int subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
