package com.solbevex.crt.packet;

import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.crt.bean.RequestType;

import java.io.Serializable;
import java.util.Set;

/**
 * Utility packet used in field-level security computation related to RT.
 */
public class RTSecurityPreparsePacket implements FieldSecurityPreparseServerEventProvider, Serializable {
	protected RequestType reqType = null;
	/**
	 * Stays -1 until setRequestType is called, which makes the event key "RT:-1".
	 */
	protected int requestTypeID = -1;
	protected Set changedTokens = null;
	protected Set newTokenSecurities = null;
	/** Flag indicating if RT has visibility security applied */
	protected boolean hasVisibilitySecurity = false;
	/** Flag indicating if visible fields have had their security changed */
	protected boolean hasVisibleSecurityChangedFields = false;
	/** Flag indicating if the request header type was changed */
	protected boolean isRequestHeaderTypeChanged = false;
	/** Flag indicating if any fields were changed */
	protected boolean hasFieldChanges = false;
	public RTSecurityPreparsePacket() {
		super();
	}

	/**
	 * For example "RT:5" for request type 5.
	 */
	public String getFieldSecurityPreparseServerEvent() {
		return new StringBuffer().append("RT:").append(requestTypeID).toString();
	}
	/**
	 * Null until set; the packet does not create an empty set.
	 */
	public Set getChangedTokens() {
		return changedTokens;
	}
	public Set getNewTokenSecurities() {
		return newTokenSecurities;
	}
	public int getRequestTypeID() {
		return requestTypeID;
	}
	public RequestType getRequestType() {
		return reqType;
	}
	
	/**
	 * @param changedTokens changedTokens to set
	 */
	public void setChangedTokens(Set changedTokens) {
		this.changedTokens = changedTokens;
	}

	/**
	 * @param newTokenSecurities newTokenSecurities to set
	 */
	public void setNewTokenSecurities(Set newTokenSecurities) {
		this.newTokenSecurities = newTokenSecurities;
	}

	/**
	 * @param reqType to set
	 */
	public void setRequestType(RequestType reqType) {
		// Updates the cached requestTypeID as well. A null reqType throws NullPointerException.
		this.reqType = reqType;
		requestTypeID = reqType.getRequestTypeId();
	}
	/**
	 * @return boolean determine if RT has visibility security
	 */
	public boolean hasVisibilitySecurity() {
		return hasVisibilitySecurity;
	}

	/**
	 * @param hasVisibilitySecurity sets the hasVisibilitySecurity boolean to indicate that visibility security is applied.
	 */
	public void setHasVisibilitySecurity(boolean hasVisibilitySecurity) {
		this.hasVisibilitySecurity = hasVisibilitySecurity;
	}
	
	
	/**
	 * Determines if there are any visible security changed fields in this request type 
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
	 * Determines if the request header type is changed 
	 * @return boolean to determine if the request header type is changed.  
	 */
	public boolean isRequestHeaderTypeChanged() {
		return this.isRequestHeaderTypeChanged;
	}
	
	/**
	 * Sets whether the request header type is changed
	 * @param isRequestHeaderTypeChanged boolean to determine if the request header type is changed.
	 */
	public void setRequestHeaderTypeChanged(boolean isRequestHeaderTypeChanged){
		this.isRequestHeaderTypeChanged = isRequestHeaderTypeChanged;
	}
		
	/**
	 * Determines if there are fields changed in this request type 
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
