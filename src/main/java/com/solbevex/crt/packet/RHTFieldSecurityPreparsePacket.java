package com.solbevex.crt.packet;

import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.crt.bean.RequestHeaderType;

import java.io.Serializable;
import java.util.Set;

/**
 * Utility packet used in field-level security computation related to RHT.
 */
public class RHTFieldSecurityPreparsePacket implements
		FieldSecurityPreparseServerEventProvider, Serializable {
	protected RequestHeaderType rht = null;
	/**
	 * Stays -1 until setRequestHeaderType is called. The event key is then "RHT:-1".
	 */
	protected int requestHeaderTypeID = -1;
	protected Set changedTokens = null;
	protected Set newTokenSecurities = null;
	/** Flag indicating whether the RHT has visibility security applied */
	protected boolean hasVisibilitySecurity = false;
	/** Flag indicating if visible fields have had their security changed */
	protected boolean hasVisibleSecurityChangedFields = false;
	protected boolean hasFieldChanges = false;
	
	public RHTFieldSecurityPreparsePacket() {
	}
	
	/**
	 * Also caches the ID used in the event key. A null rht throws NullPointerException.
	 */
	public void setRequestHeaderType(RequestHeaderType rht) {
		this.rht = rht;
		this.requestHeaderTypeID=rht.getRequestHeaderTypeId();
	}
	public RequestHeaderType getRequestHeaderType() {
		return rht;
	}
	public int getRequestHeaderTypeID() {
		return requestHeaderTypeID;
	}
	/**
	 * For example "RHT:17" for request header type 17.
	 */
	public String getFieldSecurityPreparseServerEvent() {
		return new StringBuffer().append("RHT:").append(requestHeaderTypeID).toString();

	}
	/**
	 * Null until set; callers need to handle null as well as an empty set.
	 */
	public Set getChangedTokens() {
		return changedTokens;
	}
	public boolean hasVisibilitySecurity() {
		return hasVisibilitySecurity;
	}
	public Set getNewTokenSecurities() {
		return newTokenSecurities;
	}

	/**
	 * set the changedTokens
	 * @param changedTokens changedTokens to set
	 */
	public void setChangedTokens(Set changedTokens) {
		this.changedTokens=changedTokens;
	}
	/**
	 * set the visibilitySecurity flag 
	 * @param hasVisibilitySecurity true if RHT has visibility security applied
	 */
	public void setHasVisibilitySecurity(boolean hasVisibilitySecurity) {
		this.hasVisibilitySecurity=hasVisibilitySecurity;
	}
	/**
	 * 
	 * @param newTokenSecurities the newTokenSecurities to set
	 */
	public void setNewTokenSecurities(Set newTokenSecurities) {
		this.newTokenSecurities=newTokenSecurities;
	}
	
	/**
	 * Determines if there are any visible security changed fields in this request header type 
	 * @return boolean to determine if there are any visible security changed fields.  
	 */
	public boolean hasVisibleSecurityChangedFields() {
		return this.hasVisibleSecurityChangedFields;
	} 
	
	/**
	 * Sets whether any visible fields are changed
	 * @param hasVisibleSecurityChangedFields boolean to determine if there are any visible security changed fields
	 */
	public void setHasVisibleSecurityChangedFields(boolean hasVisibleSecurityChangedFields){
		this.hasVisibleSecurityChangedFields = hasVisibleSecurityChangedFields;
	}
	
	/**
	 * Determines if there are fields changed in this request header type 
	 * @return boolean to determine if there are changed fields.  
	 */
	public boolean hasFieldChanges() {
		return this.hasFieldChanges;
	}
	
	/**
	 * Sets whether any fields were changed
	 * @param hasFieldChanges boolean to determine if there are changed fields
	 */
	public void setHasFieldChanges(boolean hasFieldChanges){
		this.hasFieldChanges = hasFieldChanges;
	}
}
