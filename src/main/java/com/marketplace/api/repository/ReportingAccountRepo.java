/*
 * Looks up reporting accounts by id or by email; the email lookup serves affiliate_account logins.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.ReportingAccount;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReportingAccountRepo extends JpaRepository<ReportingAccount,Integer>{
	ReportingAccount findByReportingAccountId(int reportingAccountId);
	
	ReportingAccount findByEmail(String emailId);
}
