/*
 * Holds one row linking a page to a portlet type as seven nullable fields, and moves those fields
 * between the bean, the persistence layer and a compact stream form. Setters run checkMutability
 * and afterChange before assigning. extractSavableFieldValues and loadFieldValues exchange a
 * positional array. applyReturnPacket copies in the key and audit values handed back after a save.
 * readExternal and writeExternal must stay in step, since the stream carries one null-flag byte
 * followed only by the values that are present.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

public class PortletPagePortletTypeDataBean extends DataBean {
	/**
	 * Static, so every instance shares this one descriptor singleton, which supplies the
	 * property-to-column mapping for this class.
	 */
	protected static PortletPagePortletTypeDataBeanDescriptor descriptor = PortletPagePortletTypeDataBeanDescriptor.ME;

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	protected static Map getterMethods = new HashMap();

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected static Map setterMethods = new HashMap();

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// Only in bean state 0 are the key and creator fields filled from the packet; in every
		// state the last-update user and time are overwritten with the packet's, and then
		// afterSave runs.
		if(this.getBeanState() == 0) {
			// A null primary key in the packet leaves the current pagePortletTypeId as it is
			// rather than clearing it.
			if (packet.getPrimaryKey() != null) {
				pagePortletTypeId = packet.getPrimaryKey();
			}
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		afterSave();
	}
	protected java.lang.Integer pagePortletTypeId;
	protected java.sql.Timestamp creationDate;
	protected java.lang.Integer createdBy;
	protected java.sql.Timestamp lastUpdateDate;
	protected java.lang.Integer lastUpdatedBy;
	protected java.lang.Integer pageId;
	protected java.lang.Integer portletTypeId;
	public java.lang.Integer getPagePortletTypeId() {
		return pagePortletTypeId;
	}
	public void setPagePortletTypeId (java.lang.Integer v) {
		// checkMutability and afterChange run before the assignment, so if either throws, the
		// field keeps its old value; every setter in this class uses the same order.
		checkMutability();
		afterChange();
		pagePortletTypeId = v;
	}
	public java.sql.Timestamp getCreationDate() {
		return creationDate;
	}
	public void setCreationDate (java.sql.Timestamp v) {
		checkMutability();
		afterChange();
		creationDate = v;
	}
	public java.lang.Integer getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy (java.lang.Integer v) {
		checkMutability();
		afterChange();
		createdBy = v;
	}
	public java.sql.Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate (java.sql.Timestamp v) {
		checkMutability();
		afterChange();
		lastUpdateDate = v;
	}
	public java.lang.Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}
	public void setLastUpdatedBy (java.lang.Integer v) {
		checkMutability();
		afterChange();
		lastUpdatedBy = v;
	}
	public java.lang.Integer getPageId() {
		return pageId;
	}
	public void setPageId (java.lang.Integer v) {
		checkMutability();
		afterChange();
		pageId = v;
	}
	public java.lang.Integer getPortletTypeId() {
		return portletTypeId;
	}
	public void setPortletTypeId (java.lang.Integer v) {
		checkMutability();
		afterChange();
		portletTypeId = v;
	}
	
	public Object[] extractSavableFieldValues() {
		// Positions 0 to 6 must match loadFieldValues index for index; swapping two entries would
		// load values into the wrong fields or fail a cast.
		Object[] values = new Object[7];
		values[0] = pagePortletTypeId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = pageId;
		values[6] = portletTypeId;
		return values;
	}
	
	public void loadFieldValues(Object[] values) {
		// Assigns directly, without checkMutability or afterChange; an array shorter than seven
		// throws ArrayIndexOutOfBoundsException, and an element of the wrong type throws
		// ClassCastException.
		pagePortletTypeId = (java.lang.Integer)values[0];
		creationDate = (java.sql.Timestamp)values[1];
		createdBy = (java.lang.Integer)values[2];
		lastUpdateDate = (java.sql.Timestamp)values[3];
		lastUpdatedBy = (java.lang.Integer)values[4];
		pageId = (java.lang.Integer)values[5];
		portletTypeId = (java.lang.Integer)values[6];
	}
	
	public void deepCloneInternal() {
		// Timestamp is mutable, so both dates are replaced by copies; the Integer fields are
		// immutable and stay shared.
		if (creationDate != null) {
			creationDate = (java.sql.Timestamp)creationDate.clone();
		}
		if (lastUpdateDate != null) {
			lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
		}
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// One byte of null flags, with bit n for the nth field; a set bit means the field is null
		// and no value for it follows in the stream.
		byte readBitField0 = (byte)in.read();
		boolean pagePortletTypeIdIsNull = (readBitField0 & (1 << 0)) > 0;
		boolean creationDateIsNull = (readBitField0 & (1 << 1)) > 0;
		boolean createdByIsNull = (readBitField0 & (1 << 2)) > 0;
		boolean lastUpdateDateIsNull = (readBitField0 & (1 << 3)) > 0;
		boolean lastUpdatedByIsNull = (readBitField0 & (1 << 4)) > 0;
		boolean pageIdIsNull = (readBitField0 & (1 << 5)) > 0;
		boolean portletTypeIdIsNull = (readBitField0 & (1 << 6)) > 0;
		if (pagePortletTypeIdIsNull) {
			pagePortletTypeId = null;
		} else {
			pagePortletTypeId = new java.lang.Integer(in.readInt());
		}
		if (creationDateIsNull) {
			creationDate = null;
		} else {
			// Timestamps travel as epoch milliseconds, so any nanoseconds below one millisecond
			// are not restored.
			creationDate = new java.sql.Timestamp(in.readLong());
		}
		if (createdByIsNull) {
			createdBy = null;
		} else {
			createdBy = new java.lang.Integer(in.readInt());
		}
		if (lastUpdateDateIsNull) {
			lastUpdateDate = null;
		} else {
			lastUpdateDate = new java.sql.Timestamp(in.readLong());
		}
		if (lastUpdatedByIsNull) {
			lastUpdatedBy = null;
		} else {
			lastUpdatedBy = new java.lang.Integer(in.readInt());
		}
		if (pageIdIsNull) {
			pageId = null;
		} else {
			pageId = new java.lang.Integer(in.readInt());
		}
		if (portletTypeIdIsNull) {
			portletTypeId = null;
		} else {
			portletTypeId = new java.lang.Integer(in.readInt());
		}
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// Example: with pageId null and every other field set, the flag byte is 1 << 5 = 32,
		// followed by four ints and two longs in field order.
		byte writeBitField0 = 0;
		writeBitField0 |= pagePortletTypeId == null ? 1 << 0 : 0;
		writeBitField0 |= creationDate == null ? 1 << 1 : 0;
		writeBitField0 |= createdBy == null ? 1 << 2 : 0;
		writeBitField0 |= lastUpdateDate == null ? 1 << 3 : 0;
		writeBitField0 |= lastUpdatedBy == null ? 1 << 4 : 0;
		writeBitField0 |= pageId == null ? 1 << 5 : 0;
		writeBitField0 |= portletTypeId == null ? 1 << 6 : 0;
		out.write(writeBitField0);
		writeBitField0 = 0;
		if (pagePortletTypeId != null) {
			// Unboxes the Integer; each non-null field is written in the same order in which
			// readExternal reads it back.
			out.writeInt(pagePortletTypeId);
		}
		if (creationDate != null) {
			out.writeLong(creationDate.getTime());
		}
		if (createdBy != null) {
			out.writeInt(createdBy);
		}
		if (lastUpdateDate != null) {
			out.writeLong(lastUpdateDate.getTime());
		}
		if (lastUpdatedBy != null) {
			out.writeInt(lastUpdatedBy);
		}
		if (pageId != null) {
			out.writeInt(pageId);
		}
		if (portletTypeId != null) {
			out.writeInt(portletTypeId);
		}
	}
	
}
