/*
 * JPA entity for an abuse report stored in the report_abuse table, each field bound to an
 * explicitly named column. Reporter details, subject, nature of abuse, description, an evidence
 * file name and the requested action are stored as submitted, while the creation time is filled in
 * by Hibernate.
 */
package com.marketplace.api.entitys;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.CreationTimestamp;

@Entity
@Table(name = "report_abuse")
public class ReportAbuse {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "report_abuse_id")
	int reportAbuseId; 
	
	@Column(name="name")
	String name;
	
	@Column(name="email")
	String email;
	
	@Column(name="subject")
	String subject;
	
	@Column(name="nature_of_abuse")
	String natureOfAbuse;
	
	/**
	 * Kept as free text exactly as sent, so no date parsing or validation happens at this layer.
	 */
	@Column(name="incident_date_time")
	String incidentDtTime;
	
	/**
	 * Hibernate sets this to the current time when the row is inserted, so a value passed to the
	 * setter before the first save is replaced.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@CreationTimestamp
	@Column(name = "created_date_time")
	Date createDtTime;
	
	/**
	 * The 2000 length sizes the column in a generated schema; how longer text is handled is up to
	 * the database.
	 */
	@Column(name="description" , length = 2000)
	String desc;
	
	/**
	 * Holds only a file name; the evidence content is not stored in this row.
	 */
	@Column(name="evidence_file_name")
	String evidenceFileName;
	
	@Column(name="action_requested")
	String actionRequested;

	public int getReportAbuseId() {
		return reportAbuseId;
	}

	public void setReportAbuseId(int reportAbuseId) {
		this.reportAbuseId = reportAbuseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNatureOfAbuse() {
		return natureOfAbuse;
	}

	public void setNatureOfAbuse(String natureOfAbuse) {
		this.natureOfAbuse = natureOfAbuse;
	}

	public String getIncidentDtTime() {
		return incidentDtTime;
	}

	public void setIncidentDtTime(String incidentDtTime) {
		this.incidentDtTime = incidentDtTime;
	}

	public Date getCreateDtTime() {
		return createDtTime;
	}

	public void setCreateDtTime(Date createDtTime) {
		this.createDtTime = createDtTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEvidenceFileName() {
		return evidenceFileName;
	}

	public void setEvidenceFileName(String evidenceFileName) {
		this.evidenceFileName = evidenceFileName;
	}

	public String getActionRequested() {
		return actionRequested;
	}

	public void setActionRequested(String actionRequested) {
		this.actionRequested = actionRequested;
	}

	@Override
	public String toString() {
		// Lists every field except actionRequested.
		return "ReportAbuse [reportAbuseId=" + reportAbuseId + ", name=" + name + ", email=" + email + ", subject="
				+ subject + ", natureOfAbuse=" + natureOfAbuse + ", incidentDtTime=" + incidentDtTime + ", createDtTime="
				+ createDtTime + ", desc=" + desc + ", evidenceFileName=" + evidenceFileName + "]";
	}

}
