package com.solbevex.core.packet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A collection of field IDs
 * with a single security value associated with each field ID.
 * Note that if no security value has been assigned to a given field ID, the field
 * is treated as unsecured.
 */
public class SecuredFieldsPacket implements Serializable {
	/**
	 * These three values are the only security levels the checks below recognise. Any other value
	 * counts as secured, visible and editable.
	 */
	public final static Integer FIELD_NOT_SECURED = new Integer(0); // Security not set
	public final static Integer FIELD_NOT_VISIBLE = new Integer(1); // Security: Visible & Editable = FALSE
	public final static Integer FIELD_NOT_EDITABLE = new Integer(2); //Visible = TRUE & Editable = FALSE

	// the user id assigned to this security
	protected int userID = -1;
	
	//Map of Integer field IDs to Integer security values
	protected Map securedFields = new HashMap();

	public Integer getFieldSecurity(Integer fieldID) {
		Integer val = (Integer) securedFields.get(fieldID);
		// A field that was never assigned a value reads as FIELD_NOT_SECURED, so a missing entry
		// and an explicit 0 behave the same.
		return val == null ? FIELD_NOT_SECURED : val;
	}

	public void setFieldSecurity(Integer fieldID, Integer security) {
		// Each field holds one value; a later call overwrites the earlier one, and a null security
		// later reads back as not secured.
		securedFields.put(fieldID, security);
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	/**
	 * Convenience method.
	 * 
	 * @param fieldID
	 * @return true if field is visible, false otherwise
	 */
	public boolean isFieldVisible(Integer fieldID) {
		return !FIELD_NOT_VISIBLE.equals(getFieldSecurity(fieldID));
	}

	/**
	 * Convenience method. Note thats field can be editable only if it is visible.
	 * 
	 * @param fieldID
	 * @return true if field is Editable, false otherwise
	 */
	public boolean isFieldEditable(Integer fieldID) {
		// FIELD_NOT_VISIBLE makes the field non-editable too, because the visibility check runs
		// first.
		return isFieldVisible(fieldID) && !FIELD_NOT_EDITABLE.equals(getFieldSecurity(fieldID));
	}

	public boolean isFieldSecured(Integer fieldID) {
		return !FIELD_NOT_SECURED.equals(getFieldSecurity(fieldID));
	}

	public String toString() {
		return securedFields.toString();
	}

	public List getNoneditableFieldIDs() {
		// Only fields with an entry in the map are examined, so fields that were never assigned a
		// value never appear in the result.
		List fields = new LinkedList();
		Set keys = securedFields.keySet();
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Integer fieldID = (Integer) i.next();
			if (!isFieldEditable(fieldID)) {
				fields.add(fieldID);
			}
		}
		return fields;
	}

	/**
	 * True only if some field was explicitly set to FIELD_NOT_VISIBLE.
	 */
	public boolean hasNonvisibleFields() {
		Set keys = securedFields.keySet();
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Integer fieldID = (Integer) i.next();
			if (!isFieldVisible(fieldID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any field is FIELD_NOT_VISIBLE or FIELD_NOT_EDITABLE.
	 */
	public boolean hasNoneditableFields() {
		Set keys = securedFields.keySet();
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Integer fieldID = (Integer) i.next();
			if (!isFieldEditable(fieldID)) {
				return true;
			}
		}
		return false;
	}

}
