/*
 * Stores one policy text per row, tagged with a policyType string. The text column is widened to
 * 20000 characters against the JPA default of 255, and the id is generated by the database on
 * insert.
 */
package com.marketplace.api.entitys;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Policys {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int policyId;
	String policyType;
	@Column(length = 20000)
	String policy;

	public int getPolicyId() {
		return policyId;
	}

	public void setPolicyId(int policyId) {
		this.policyId = policyId;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
