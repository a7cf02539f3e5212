/*
 * Holds one personalization value, a named parameter with a visible and a hidden value tied to a
 * value set, plus id and audit fields; all of them are nullable. Setters call checkMutability and
 * afterChange before assigning. extractSavableFieldValues and loadFieldValues trade a nine-slot
 * positional array. applyReturnPacket takes in the key and audit data returned after a save.
 * readExternal and writeExternal share a stream layout of two null-flag bytes followed only by the
 * values that are present, so both must change together.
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

public class PortletPersonalizationValueDataBean extends DataBean {
	/**
	 * Static, so all instances share the one descriptor that maps these fields to columns.
	 */
	protected static PortletPersonalizationValueDataBeanDescriptor descriptor = PortletPersonalizationValueDataBeanDescriptor.ME;

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * There is one getter map and one setter map per class, shared by all instances and exposed
	 * through the accessors below.
	 */
	protected static Map getterMethods = new HashMap();

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected static Map setterMethods = new HashMap();

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// In state 0 the packet supplies the key, when it is non-null, along with the creator and
		// creation time; in any state the packet's user and time then become the last update,
		// before afterSave runs.
		if(this.getBeanState() == 0) {
			if (packet.getPrimaryKey() != null) {
				personalizationValueId = packet.getPrimaryKey();
			}
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		afterSave();
	}
	protected java.lang.Integer personalizationValueId;
	protected java.sql.Timestamp creationDate;
	protected java.lang.Integer createdBy;
	protected java.sql.Timestamp lastUpdateDate;
	protected java.lang.Integer lastUpdatedBy;
	protected java.lang.Integer personalizationValueSetId;
	protected String parameterName;
	protected String parameterVisibleValue;
	protected String parameterHiddenValue;
	public java.lang.Integer getPersonalizationValueId() {
		return personalizationValueId;
	}
	public void setPersonalizationValueId (java.lang.Integer v) {
		// If checkMutability throws, the assignment is skipped and the old value stays; every
		// setter here uses this order.
		checkMutability();
		afterChange();
		personalizationValueId = v;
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
	public java.lang.Integer getPersonalizationValueSetId() {
		return personalizationValueSetId;
	}
	public void setPersonalizationValueSetId (java.lang.Integer v) {
		checkMutability();
		afterChange();
		personalizationValueSetId = v;
	}
	public String getParameterName() {
		return parameterName;
	}
	public void setParameterName (String v) {
		checkMutability();
		afterChange();
		parameterName = v;
	}
	public String getParameterVisibleValue() {
		return parameterVisibleValue;
	}
	public void setParameterVisibleValue (String v) {
		checkMutability();
		afterChange();
		parameterVisibleValue = v;
	}
	public String getParameterHiddenValue() {
		return parameterHiddenValue;
	}
	public void setParameterHiddenValue (String v) {
		checkMutability();
		afterChange();
		parameterHiddenValue = v;
	}
	
	public Object[] extractSavableFieldValues() {
		// The slot order is the contract with loadFieldValues: indexes 6 to 8 hold the three
		// strings, and the rest hold an Integer or a Timestamp.
		Object[] values = new Object[9];
		values[0] = personalizationValueId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = personalizationValueSetId;
		values[6] = parameterName;
		values[7] = parameterVisibleValue;
		values[8] = parameterHiddenValue;
		return values;
	}
	
	public void loadFieldValues(Object[] values) {
		// Writes the fields directly, without the setter checks; it needs at least nine elements
		// of the right types, or else it throws ArrayIndexOutOfBoundsException or
		// ClassCastException.
		personalizationValueId = (java.lang.Integer)values[0];
		creationDate = (java.sql.Timestamp)values[1];
		createdBy = (java.lang.Integer)values[2];
		lastUpdateDate = (java.sql.Timestamp)values[3];
		lastUpdatedBy = (java.lang.Integer)values[4];
		personalizationValueSetId = (java.lang.Integer)values[5];
		parameterName = (String)values[6];
		parameterVisibleValue = (String)values[7];
		parameterHiddenValue = (String)values[8];
	}
	
	public void deepCloneInternal() {
		// Only the two Timestamps are copied, since they are mutable; Integers and Strings are
		// immutable and may be shared.
		if (creationDate != null) {
			creationDate = (java.sql.Timestamp)creationDate.clone();
		}
		if (lastUpdateDate != null) {
			lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
		}
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// Eight fields fit in the first flag byte, in bits 0 to 7; bit 7 still tests true because
		// the byte is sign-extended and then masked with 128.
		byte readBitField0 = (byte)in.read();
		boolean personalizationValueIdIsNull = (readBitField0 & (1 << 0)) > 0;
		boolean creationDateIsNull = (readBitField0 & (1 << 1)) > 0;
		boolean createdByIsNull = (readBitField0 & (1 << 2)) > 0;
		boolean lastUpdateDateIsNull = (readBitField0 & (1 << 3)) > 0;
		boolean lastUpdatedByIsNull = (readBitField0 & (1 << 4)) > 0;
		boolean personalizationValueSetIdIsNull = (readBitField0 & (1 << 5)) > 0;
		boolean parameterNameIsNull = (readBitField0 & (1 << 6)) > 0;
		boolean parameterVisibleValueIsNull = (readBitField0 & (1 << 7)) > 0;
		// The second flag byte is read before any value; only its bit 0, for parameterHiddenValue,
		// is used.
		readBitField0 = (byte)in.read();
		boolean parameterHiddenValueIsNull = (readBitField0 & (1 << 0)) > 0;
		if (personalizationValueIdIsNull) {
			personalizationValueId = null;
		} else {
			personalizationValueId = new java.lang.Integer(in.readInt());
		}
		if (creationDateIsNull) {
			creationDate = null;
		} else {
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
		if (personalizationValueSetIdIsNull) {
			personalizationValueSetId = null;
		} else {
			personalizationValueSetId = new java.lang.Integer(in.readInt());
		}
		if (parameterNameIsNull) {
			parameterName = null;
		} else {
			// readUTF reads the length-prefixed modified UTF-8 that writeUTF produced.
			parameterName = in.readUTF();
		}
		if (parameterVisibleValueIsNull) {
			parameterVisibleValue = null;
		} else {
			parameterVisibleValue = in.readUTF();
		}
		if (parameterHiddenValueIsNull) {
			parameterHiddenValue = null;
		} else {
			parameterHiddenValue = in.readUTF();
		}
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		byte writeBitField0 = 0;
		writeBitField0 |= personalizationValueId == null ? 1 << 0 : 0;
		writeBitField0 |= creationDate == null ? 1 << 1 : 0;
		writeBitField0 |= createdBy == null ? 1 << 2 : 0;
		writeBitField0 |= lastUpdateDate == null ? 1 << 3 : 0;
		writeBitField0 |= lastUpdatedBy == null ? 1 << 4 : 0;
		writeBitField0 |= personalizationValueSetId == null ? 1 << 5 : 0;
		writeBitField0 |= parameterName == null ? 1 << 6 : 0;
		// Example: with only parameterVisibleValue null, the first byte is 1 << 7, stored as -128,
		// and the second byte is 0 unless parameterHiddenValue is also null.
		writeBitField0 |= parameterVisibleValue == null ? 1 << 7 : 0;
		out.write(writeBitField0);
		writeBitField0 = 0;
		writeBitField0 |= parameterHiddenValue == null ? 1 << 0 : 0;
		// The second flag byte is always written, even when its only bit is clear, because
		// readExternal always reads two bytes.
		out.write(writeBitField0);
		writeBitField0 = 0;
		if (personalizationValueId != null) {
			out.writeInt(personalizationValueId);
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
		if (personalizationValueSetId != null) {
			out.writeInt(personalizationValueSetId);
		}
		if (parameterName != null) {
			// writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes,
			// so each string value is limited to that size.
			out.writeUTF(parameterName);
		}
		if (parameterVisibleValue != null) {
			out.writeUTF(parameterVisibleValue);
		}
		if (parameterHiddenValue != null) {
			out.writeUTF(parameterHiddenValue);
		}
	}
	
}
