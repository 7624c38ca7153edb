/*
 * A login account kept apart from users, with its own generated id, email, password and role.
 * Through LoginUser, UserCustomConfig can wrap it: the email becomes the username, the password is
 * the value checked, and the role becomes an authority.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ReportingAccount implements LoginUser {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int reportingAccountId;
	String email;
	String password;
	String role;

	public int getReportingAccountId() {
		return reportingAccountId;
	}

	public void setReportingAccountId(int reportingAccountId) {
		this.reportingAccountId = reportingAccountId;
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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
