/*
 * Mutable holder for the fields of a request to be created, with an optional nested detail packet.
 * Some fields are public and some protected, and each also has a getter and setter, so public
 * fields can be changed without the setters. print writes a short summary line to standard output
 * and then delegates to the detail packet when one is set.
 */
package com.solbevex.dem.test;

/**
 * Data packet for creating a new request via integration
 *
 */
public class RequestCreatePacket {
	/**
	 * These values are not checked or defaulted; unset fields stay null.
	 */
	protected String createdByUsername;
	protected String requestTypeName;
	protected String description;
	protected String application;
	/**
	 * Public fields can be set directly as well as through their setters.
	 */
	public String assignedToGroupName;
	public String assignedToUserName;
	public String projectCode;
	public String departmentCode;
	public String priorityCode;
	protected String contactFirstName;
	protected String contactLastName;
	protected String note;

	/**
	 * Optional; print skips it when null.
	 */
	public RequestDetailCreatePacket requestDetailCreatePacket;
	  	
	public RequestCreatePacket() {
	}
	
	
	public void print() {
		// Prints only five fields, comma-separated; unset ones appear as the text null.
		System.out.println(requestTypeName + ", " + description + ", " +application + ", " + assignedToGroupName + ", " + projectCode);
		if(requestDetailCreatePacket != null) {
			requestDetailCreatePacket.print();
		}
	}
	
	public void setCreatedByUsername(String createdByUsername) {
		this.createdByUsername = createdByUsername;
	}

	public String getCreatedByUsername() {
		return createdByUsername;
	}

	public void setRequestTypeName(String requestTypeName) {
		this.requestTypeName = requestTypeName;
	}

	public String getRequestTypeName() {
		return requestTypeName;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getApplication() {
		return application;
	}

	public void setAssignedToGroupName(String assignedToGroupName) {
		this.assignedToGroupName = assignedToGroupName;
	}

	public String getAssignedToGroupName() {
		return assignedToGroupName;
	}


	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}


	public String getAssignedToUserName() {
		return assignedToUserName;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getProjectCode() {
		return projectCode;
	}
	
	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}

	public String getPriorityCode() {
		return priorityCode;
	}

	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}

	public String getContactFirstName() {
		return contactFirstName;
	}

	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}

	public String getContactLastName() {
		return contactLastName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setRequestDetailCreatePacket(RequestDetailCreatePacket requestDetailCreatePacket) {
		this.requestDetailCreatePacket = requestDetailCreatePacket;
	}

	public RequestDetailCreatePacket getRequestDetailCreatePacket() {
		return requestDetailCreatePacket;
	}
}
