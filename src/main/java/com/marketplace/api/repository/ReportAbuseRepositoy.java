/*
 * Standard CRUD data access for ReportAbuse entities keyed by an Integer id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.ReportAbuse;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReportAbuseRepositoy extends JpaRepository<ReportAbuse,Integer>{

}
