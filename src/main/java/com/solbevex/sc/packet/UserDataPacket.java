package com.solbevex.sc.packet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.sc.capsule.UserDataCapsule;

/**
 * Holds both master and child fields.
 * 
 */
public class UserDataPacket extends BasePacket {
	
	/**
	 * This is the UserData Capsule
	 */
	UserDataCapsule userDataCapsule;
	/**
	 * This is a list of fields belonging to parent.
	 */
	BizBeanCollection fields;
	
	/**
	 * Global context (master) fields.
	 */
	BizBeanCollection globalContextFieldList;
	
	
	/**
	 * Context specific (child) fields.
	 */
	BizBeanCollection contextSpecificFieldList;

	/**
	 * Fields are stored as given, but the global and context-specific lists always start as new
	 * empty collections, never null, until replaced by their setters.
	 */
	public UserDataPacket(UserDataCapsule cap, BizBeanCollection fields) {
		this.userDataCapsule = cap;
		// May be null; nothing here checks it.
		this.fields = fields;
		globalContextFieldList = new BizBeanCollection();
		contextSpecificFieldList = new BizBeanCollection();
	}
	/**
	 * @return Returns the capsule.
	 */
	public UserDataCapsule getUserDataCapsule() {
		return userDataCapsule;
	}
	/**
	 * @return Returns the fields.
	 */
	public BizBeanCollection getFields() {
		return fields;
	}
	/**
	 * @param fields The fields to set.
	 */
	public void setFields(BizBeanCollection fields) {
		this.fields = fields;
	}
	/**
	 * @return Returns the globalContextFieldList.
	 */
	public BizBeanCollection getGlobalContextFields() {
		return globalContextFieldList;
	}
	/**
	 * @param masterFieldCapsuleList The masterFieldCapsuleList to set.
	 */
	public void setGlobalContextFields(BizBeanCollection masterFieldCapsuleList) {
		// Replaces the whole list; passing null makes getGlobalContextFields return null.
		this.globalContextFieldList = masterFieldCapsuleList;
	}
	/**
	 * @return Returns the contextSpecificFieldList.
	 */
	public BizBeanCollection getContextSpecificFields() {
		return contextSpecificFieldList;
	}
	/**
	 * @param childFieldCapsuleList The childFieldCapsuleList to set.
	 */
	public void setContextSpecificFields(BizBeanCollection childFieldCapsuleList) {
		// Same as the global setter: null replaces the default empty collection.
		this.contextSpecificFieldList = childFieldCapsuleList;
	}
	

}
