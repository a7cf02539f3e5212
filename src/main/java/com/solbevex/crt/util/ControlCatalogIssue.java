/*
 * Holds one issue tied to a request type id and a request id, with description, issue type and
 * impacted subprocess text set through setters. The string getters pass each field through
 * ControlCatalogItem.getNotNullString rather than returning it directly.
 */
package com.solbevex.crt.util;

public class ControlCatalogIssue {
	private int requestTypeID;
	private int requestID;
	private String description;
	private String issueType;
	private String impactSubprocess;

	/**
	 * Leaves both ids at 0 and all strings null until the setters run.
	 */
	public ControlCatalogIssue() {

	}

	public ControlCatalogIssue(int requestTypeId, int requestId) {
		this.requestTypeID = requestTypeId;
		this.requestID = requestId;
	}

	public void setRequestTypeId(int id) {
		this.requestTypeID = id;
	}

	public int getRequestTypeId() {
		return this.requestTypeID;
	}

	/**
	 * Returns the id as decimal text, e.g. "0" on an object built with the no-argument
	 * constructor.
	 */
	public String getRequestIdString() {
		return String.valueOf(this.requestID);
	}

	public void setRequestId(int id) {
		this.requestID = id;
	}

	public int getRequestId() {
		return this.requestID;
	}

	public void setIssueType(String value) {
		this.issueType = value;
	}

	public String getIssueType() {
		return ControlCatalogItem.getNotNullString(this.issueType);
	}

	public void setImpactSubprocess(String value) {
		this.impactSubprocess = value;
	}

	public String getImpactSubprocess() {
		return ControlCatalogItem.getNotNullString(this.impactSubprocess);
	}

	public void setDescription(String des) {
		this.description = des;
	}

	public String getDescription() {
		return ControlCatalogItem.getNotNullString(this.description);
	}
}
