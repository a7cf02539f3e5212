package com.solbevex.core.test.fls;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Data holder for one request to be created: header fields, a header detail packet, detail packets
 * keyed by batch number, and indexed user data. Fields are set directly or through the setters;
 * none are validated here.
 */
public class RequestCreatePacket {
	protected String createdByUsername;
	protected String requestTypeName;
	protected String description;
	protected String application;

	public String assignedToGroupName;
	public String assignedToUserName;
	public String projectCode;
	public String departmentCode;
	public String priorityCode;
	public String statusName;
	protected String contactFirstName;
	protected String contactLastName;
	protected String note;

	public void print () {
		// Prints only the type, description, application, group and project code; the other fields
		// are left out. Null fields print as "null".
		System.out.println(requestTypeName + ", " + description + ", " + application + ", " + assignedToGroupName + ", " + projectCode);
		// Only the single public requestDetailCreatePacket field is printed. Packets added with
		// addRequestDetailCreatePacket live in requestDetailPacketsHash and are not printed here.
		if (requestDetailCreatePacket != null) {
			requestDetailCreatePacket.print();
		}
	}

	/**
	 *  Sets the createdByUsername attribute of the RequestCreatePacket object
	 *
	 *@param  s  The new createdByUsername value
	 */
	public void setCreatedByUsername(String s) {
		createdByUsername = s;
	}


	/**
	 *  Gets the createdByUsername attribute of the RequestCreatePacket object
	 *
	 *@return    The createdByUsername value
	 */
	public String getCreatedByUsername() {
		return createdByUsername;
	}

	/**
	 *  Sets the RequestTypeName attribute of the RequestCreatePacket object
	 *
	 *@param  s  The new RequestTypeName value
	 */
	public void setRequestTypeName(String s) {
		requestTypeName = s;
	}


	/**
	 *  Gets the RequestTypeName attribute of the RequestCreatePacket object
	 *
	 *@return    The RequestTypeName value
	 */
	public String getRequestTypeName() {
		return requestTypeName;
	}

	/**
	 *  Sets the description attribute of the RequestCreatePacket object
	 *
	 *@param  s  The new description value
	 */
	public void setDescription(String s) {
		description = s;
	}


	/**
	 *  Gets the description attribute of the RequestCreatePacket object
	 *
	 *@return    The description value
	 */
	public String getDescription() {
		return description;
	}

	/**
	 *  Sets the application attribute of the RequestCreatePacket object
	 *
	 *@param  s  The new application value
	 */
	public void setApplication(String s) {
		application = s;
	}


	/**
	 *  Gets the application attribute of the RequestCreatePacket object
	 *
	 *@return    The application value
	 */
	public String getApplication() {
		return application;
	}
    
    public void setAssignedToGroupName(String s) {
        assignedToGroupName = s;
    }

    public String getAssignedToGroupName() {
        return assignedToGroupName;
    }

    public void setAssignedToUserName(String s) {
        assignedToUserName = s;
    }

    public String getAssignedToUserName() {
        return assignedToUserName;
    }
	
	public void setProjectCode(String s) {
		projectCode = s;
	}

	/**
	 *  Gets the project code attribute of the RequestCreatePacket object
	 *
	 *@return    The project code value
	 */
	public String getProjectCode() {
		return projectCode;
	}

    public void setDepartmentCode(String s) {
        departmentCode = s;
    }

    /**
     *  Gets the department code attribute of the RequestCreatePacket object
     *
     *@return    The department code value
     */
    public String getDepartmentCode() {
        return departmentCode;
    }
    
    public void setPriorityCode(String s) {
        priorityCode = s;
    }

    /**
     *  Gets the priority code attribute of the RequestCreatePacket object
     *
     *@return    The priority code value
     */
    public String getPriorityCode() {
        return priorityCode;
    }

    public void setStatusName(String s) {
        statusName = s;
    }

    /**
     *  Gets the status name attribute of the RequestCreatePacket object
     *
     *@return    The status name value
     */
    public String getStatusName() {
        return statusName;
    }
    
    public void setContactFirstName(String s) {
		contactFirstName = s;
	}

	/**
	 *  Gets the first name attribute of the RequestCreatePacket object
	 *
	 *@return    The first name value
	 */
	public String getContactFirstName() {
		return contactFirstName;
	}
  
    public void setContactLastName(String s) {
		contactLastName = s;
	}

	/**
	 *  Gets the last name attribute of the RequestCreatePacket object
	 *
	 *@return    The last name value
	 */
	public String getContactLastName() {
		return contactLastName;
	}

    public void setNote(String s) {
        note = s;
    }

    /**
     *  Gets the note attribute of the RequestCreatePacket object
     *
     *@return    The note value
     */
    public String getNote() {
        return note;
    }
    
	/**
	 * Detail packets keyed by boxed batch number. A Hashtable rejects null values, so adding a
	 * null packet throws NullPointerException.
	 */
	protected Hashtable requestDetailPacketsHash = new Hashtable();
	/**
	 * This field is separate from requestDetailPacketsHash; nothing in this class links the two.
	 */
	public RequestDetailCreatePacket requestDetailCreatePacket;
	protected RequestHeaderDetailCreatePacket requestHeaderDetailCreatePacket;
    /**
     * A second packet with the same batch number replaces the first, so the batch count does not
     * grow on duplicates.
     */
    public void addRequestDetailCreatePacket(int batchNum, RequestDetailCreatePacket requestDetailCreatePacket) {
		requestDetailPacketsHash.put(new Integer(batchNum), requestDetailCreatePacket);
	}

	public void setRequestHeaderDetailCreatePacket(RequestHeaderDetailCreatePacket requestHeaderDetailCreatePacket) {
		this.requestHeaderDetailCreatePacket = requestHeaderDetailCreatePacket;
	}

	public RequestHeaderDetailCreatePacket getRequestHeaderDetailCreatePacket() {
		return this.requestHeaderDetailCreatePacket;
	}

	/**
	 * Returns null when no packet was added for this batch number.
	 */
	public RequestDetailCreatePacket getRequestDetailCreatePacket(int batchNum) {
		return (RequestDetailCreatePacket) requestDetailPacketsHash.get(new Integer(batchNum));
	}

	/**
	 * Counts distinct batch numbers, not a range. Batches 1 and 5 give 2, so looping from 0 up to
	 * this count can miss stored batches and hit absent ones.
	 */
	public int getNumBatches() {
		return requestDetailPacketsHash.size();
	}

	/*
	 * Using HashMaps for User Data to allow for any number of pieces of
	 * userData, keyed by the string version of an index.
	 */

	protected Map userdata = new HashMap();
	protected Map visibleUserdata = new HashMap();
	/**
	 * Not read or written by any method in this class.
	 */
	protected int batchNumber = 0;

	public String getUserdata(int index) {
		// Keys are decimal strings, so getUserdata(3) finds a value stored with setUserdata(3,
		// ...) or setUserdata("3", ...). Returns null when the key is absent.
		return (String) userdata.get(Integer.toString(index));
	}

	public void setUserdata(int index, String value) {
		userdata.put(Integer.toString(index), value);
	}

	/**
	 * The string key is stored as given. "03" and "3" are different keys, and only "3" is
	 * reachable through the int getter.
	 */
	public void setUserdata(String index, String value) {
		userdata.put(index, value);
	}

	/**
	 * Kept apart from userdata; the same index can hold different values in the two maps.
	 */
	public String getVisibleUserdata(int index) {
		return (String) visibleUserdata.get(Integer.toString(index));
	}

	public void setVisibleUserdata(int index, String value) {
		visibleUserdata.put(Integer.toString(index), value);
	}

	/**
	 * Same key rule as setUserdata(String, ...): only plain decimal keys are reachable through the
	 * int getter.
	 */
	public void setVisibleUserdata(String index, String value) {
		visibleUserdata.put(index, value);
	}
}
