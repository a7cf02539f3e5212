package com.solbevex.crt.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

/**
 * Fields are held exactly as passed in; null is allowed for each.
 */
public class RequestTypeSubInfoPacket extends BasePacket {
	
	// member variables
	protected Integer requestTypeID = null;
	protected List requestSubTypes = null;
	protected List requestStatuses = null;
	
	// constructor
	public RequestTypeSubInfoPacket(Integer isid, List isstype, List isstatus) {
		
		this.requestTypeID = isid;
		this.requestSubTypes = isstype;
		this.requestStatuses = isstatus;
	}
	
	/**
	 * Get the request type ID whose subtypes and statuses are held by this packet
	 */
	public Integer getRequestTypeID() {
		
		return this.requestTypeID;
	}
	/**
	 * Set the request type ID whose subtypes and statuses are held by this packet
	 * @param Integer - the request type ID
	 */
	public void setRequestTypeID(Integer isid) {
		
		this.requestTypeID = isid;
	}
	
	/**
	 * Get the list of request subtypes held by this packet
	 * @return List - the request subtypes for the
	 * request type represented by this packet
	 */
	public List getRequestSubTypes() {
		
		return this.requestSubTypes;
	}
	/**
	 * Set the list of request subtypes held by this packet
	 * @param List - the request subtypes
	 */
	public void setRequestSubTypes(List isst) {
		
		this.requestSubTypes = isst;
	}
	
	
	/**
	 * Get the list of request statuses held by this packet
	 * @return List - the request statuses for the
	 * request type represented by this packet
	 */
	public List getRequestStatuses() {
		
		return this.requestStatuses;
	}
	/**
	 * Set the list of request statuses held by this packet
	 * @param issts List - the request statuses
	 */
	public void setRequestStatuses(List issts) {
		
		this.requestStatuses = issts;
	}

}
