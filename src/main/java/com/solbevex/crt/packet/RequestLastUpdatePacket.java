package com.solbevex.crt.packet;

import com.solbevex.core.packet.BasePacket;

import java.sql.Timestamp;

/**
 * The RequestLastUpdatePacket is used to pass a summary of the "relevant" last update dates related to a single request.  
 * The summary includes the following fields:
 *   1. the request last update date
 *   2. the last update date on the most-recently-updated request detail record
 *   3. the current step transaction id
 */
public class RequestLastUpdatePacket extends BasePacket {

	private Integer requestID = null;
	private Timestamp requestLastUpdate = null;
	private Timestamp maxRequestDetailLastUpdate = null;
	private Integer currentStepTxnID = null;
	

	/**
	 * Any argument may be null. isEntityChanged allows null only for the step transaction ID and
	 * the detail update date.
	 */
	public RequestLastUpdatePacket( Integer requestID, Timestamp requestLastUpdate, 
			Timestamp maxRequestDetailLastUpdate, Integer currentStepTxnID) {
					
		this.requestID = requestID;
		this.requestLastUpdate = requestLastUpdate;
		this.maxRequestDetailLastUpdate = maxRequestDetailLastUpdate;	
		this.currentStepTxnID = currentStepTxnID;
	}
	
	/**
	 * Returns the request ID associated with this packet
	 */
	public Integer getRequestID() {
		return this.requestID;
	}
	
	/**
	 * Returns the request last update date associated with this packet
	 */
	public Timestamp getRequestLastUpdate() {
		return this.requestLastUpdate;
	}
	
	/**
	 * Returns the "Max Request Detail Last Update" associated with this packet
	 */
	public Timestamp getMaxRequestDetailLastUpdate() {
		return this.maxRequestDetailLastUpdate;
	}
	
	/**
	 * Returns the "Current Step Transaction ID" associated with this packet
	 */
	public Integer getCurrentStepTransactionID() {
		return this.currentStepTxnID;	
	}
	
	/**
	 * Null-safe inequality check.
	 * @return boolean true - exactly one of the objects is null, or both are non-null and not equal
	 */
	protected boolean notBothNullOrEqual(Object a, Object b) {
		
		return ( ((a != null) && (b == null)) || ((a == null) && (b != null)) ||
				((a != null) && (b != null) && (!a.equals(b))));
	}
	
	/**
	 * Determines whether the values in the supplied packet differ from the values in this packet.
	 */
	
	public boolean isEntityChanged(RequestLastUpdatePacket otherPacket) {
			
		//Check to see if the supplied packet's contents have changed from this one.
		if (
			(notBothNullOrEqual(this.currentStepTxnID, otherPacket.getCurrentStepTransactionID()))||
			
			(notBothNullOrEqual(this.maxRequestDetailLastUpdate, otherPacket.getMaxRequestDetailLastUpdate()))||
			
			(this.requestLastUpdate.getTime() != otherPacket.getRequestLastUpdate().getTime())) 	{
			
				return true;			
		
		} 
		else {
			
			return false;
		}
		
		
	}	
	
	/*
	 * Override the default toString method.  Used in java debugging 
	 */ 
	public String toString() {
		
		String retVal = "";
		
		retVal = new StringBuffer().append("RequestLastUpdatePacket").append("\n").append( "REQ ID: ").append(
					this.requestID).append("\n").append( "REQ Last Update: ").append(this.requestLastUpdate)
					.append( "\n").append("max REQ Detail Last Update: ").append(this.maxRequestDetailLastUpdate)
					.append("\n").append("Most Current Step Transaction ID: ").append(this.currentStepTxnID).toString();
				
		return retVal;
	
	}
	

}
