/*
 * Holds the six persisted columns of a section and moves them between the bean, the persistence
 * layer and Java serialization. Setters run checkMutability and afterChange before storing a
 * value. applyReturnPacket fills the audit fields after a save. extractSavableFieldValues and
 * loadFieldValues exchange the values as a six-slot array. writeExternal and readExternal use a
 * null-flag byte followed by the non-null values, always in the same field order.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.util.Map;

/**
 * Provides the raw mechanism for persisting a section.
 */
public class SectionDataBean extends DataBean {
	/**
	 * Shared singleton descriptor, returned by getDescriptor for every instance.
	 */
	protected static SectionDataBeanDescriptor descriptor = SectionDataBeanDescriptor.ME;
	/**
	 * Static, so one map is shared by all SectionDataBean instances and handed out by
	 * getGetterMethods and getSetterMethods.
	 */
	protected static Map getterMethods = new java.util.HashMap();
	protected static Map setterMethods = new java.util.HashMap();

	protected Integer sectionId;
	protected java.sql.Timestamp creationDate;
	protected Integer createdBy;
	protected java.sql.Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected String sectionName;

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}
	protected Map getSetterMethods() {
		return setterMethods;
	}

	/**
	 * applies the fields of the return packet to this DataBean.
	 */
	public void applyReturnPacket(DataBeanReturnPacket p) {
		// The primary key and creator fields are set only while the bean state is 0. The
		// last-update pair is set on every call, and afterSave runs only after all fields are
		// filled.
		if(getBeanState() == 0) {
			// A null key in the packet leaves the existing sectionId in place.
			if (p.getPrimaryKey() != null)
				sectionId = p.getPrimaryKey();

			createdBy = p.getUserId();
			creationDate = p.getTimestamp();

		}
		lastUpdatedBy = p.getUserId();
		lastUpdateDate = p.getTimestamp();
		afterSave();
	}


	/**
	 *	Returns the value of <code>sectionId</code>
	 */
	public Integer getSectionId() {
		return(sectionId);
	}

	/**
	 *	Set the value of <code>sectionId</code>
	 */
	public void setSectionId(Integer _v) {
		// Both checks run before the assignment, so if checkMutability throws, sectionId keeps its
		// old value.
		checkMutability();
		afterChange();
		sectionId = _v;
	}

	/**
	 *	Returns the value of <code>creationDate</code>
	 */
	public java.sql.Timestamp getCreationDate() {
		return(creationDate);
	}

	/**
	 *	Set the value of <code>creationDate</code>
	 */
	public void setCreationDate(java.sql.Timestamp _v) {
		checkMutability();
		afterChange();
		creationDate = _v;
	}

	/**
	 *	Returns the value of <code>createdBy</code>
	 */
	public Integer getCreatedBy() {
		return(createdBy);
	}

	/**
	 *	Set the value of <code>createdBy</code>
	 */
	public void setCreatedBy(Integer _v) {
		checkMutability();		afterChange();
		createdBy = _v;
	}

	/**
	 *	Returns the value of <code>lastUpdateDate</code>
	 */
	public java.sql.Timestamp getLastUpdateDate() {
		return(lastUpdateDate);
	}

	/**
	 *	Set the value of <code>lastUpdateDate</code>
	 */
	public void setLastUpdateDate(java.sql.Timestamp _v) {
		checkMutability();
		afterChange();
		lastUpdateDate = _v;
	}

	/**
	 *	Returns the value of <code>lastUpdatedBy</code>
	 */
	public Integer getLastUpdatedBy() {
		return(lastUpdatedBy);
	}

	/**
	 *	Set the value of <code>lastUpdatedBy</code>
	 */
	public void setLastUpdatedBy(Integer _v) {
		checkMutability();		afterChange();
		lastUpdatedBy = _v;
	}

	/**
	 *	Returns the value of <code>sectionName</code>
	 */
	public String getSectionName() {
		return(sectionName);
	}

	/**
	 *	Set the value of <code>sectionName</code>
	 */
	public void setSectionName(String _v) {
		checkMutability();		afterChange();
		sectionName = _v;
	}


	public Object[] extractSavableFieldValues() {
		// Slot order 0 to 5 matches the order of properties in SectionDataBeanDescriptor and the
		// casts in loadFieldValues, so change all three together.
		Object[]  vals = new Object[6];
		vals[0] = sectionId;
		vals[1] = creationDate;
		vals[2] = createdBy;
		vals[3] = lastUpdateDate;
		vals[4] = lastUpdatedBy;
		vals[5] = sectionName;
		return vals;
	}

	public void loadFieldValues(Object[] o) {
		// Needs at least six values of the cast types. A shorter array throws
		// ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
		sectionId = (Integer) o[0];
		creationDate = (java.sql.Timestamp) o[1];
		createdBy = (Integer) o[2];
		lastUpdateDate = (java.sql.Timestamp) o[3];
		lastUpdatedBy = (Integer) o[4];
		sectionName = (String) o[5];
	}

	public void deepCloneInternal() {
		// Timestamps are mutable, so each is replaced by its own copy. The Integer and String
		// fields are immutable and can stay shared.
		if(creationDate != null)
			creationDate = (java.sql.Timestamp) creationDate.clone();

		if(lastUpdateDate != null)
			lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();

	}

	public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		// read in our null states
		byte uFlag = (byte) in.read();
		// A set bit means the field was null when written. Bits 0x01 through 0x20 follow field
		// order from sectionId to sectionName.
		boolean nullsectionId = (uFlag & 0x01) > 0;
		boolean nullcreationDate = (uFlag & 0x02) > 0;
		boolean nullcreatedBy = (uFlag & 0x04) > 0;
		boolean nulllastUpdateDate = (uFlag & 0x08) > 0;
		boolean nulllastUpdatedBy = (uFlag & 0x010) > 0;
		boolean nullsectionName = (uFlag & 0x020) > 0;
		// read in our values
		if(nullsectionId)
			sectionId = null;
		else
			sectionId = new Integer(in.readInt());

		// Values are read only for non-null fields, in the order writeExternal wrote them. Reading
		// out of order would misalign every later field.
		if(nullcreationDate)
			creationDate = null;
		else
			creationDate = new java.sql.Timestamp(in.readLong());

		if(nullcreatedBy)
			createdBy = null;
		else
			createdBy = new Integer(in.readInt());

		if(nulllastUpdateDate)
			lastUpdateDate = null;
		else
			lastUpdateDate = new java.sql.Timestamp(in.readLong());

		if(nulllastUpdatedBy)
			lastUpdatedBy = null;
		else
			lastUpdatedBy = new Integer(in.readInt());

		if(nullsectionName)
			sectionName = null;
		else
			sectionName = in.readUTF();

	}

	public void writeExternal(java.io.ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// build a bitset that registers our null states
		byte bset = 0x00;
		// Example: with creationDate and sectionName null, bset becomes 0x02 | 0x20 = 0x22, and
		// only sectionId, createdBy, lastUpdateDate and lastUpdatedBy follow.
		bset |= (sectionId == null) ? 0x01 : 0x00;
		bset |= (creationDate == null) ? 0x02 : 0x00;
		bset |= (createdBy == null) ? 0x04 : 0x00;
		bset |= (lastUpdateDate == null) ? 0x08 : 0x00;
		bset |= (lastUpdatedBy == null) ? 0x010 : 0x00;
		bset |= (sectionName == null) ? 0x020 : 0x00;
		out.write(bset);
		bset = 0x00;
		// then write out our non-null values
		if(sectionId != null)
			out.writeInt(sectionId.intValue());

		// Only the millisecond value from getTime is written, so sub-millisecond nanoseconds of
		// the Timestamp are not carried.
		if(creationDate != null)
			out.writeLong(creationDate.getTime());

		if(createdBy != null)
			out.writeInt(createdBy.intValue());

		if(lastUpdateDate != null)
			out.writeLong(lastUpdateDate.getTime());

		if(lastUpdatedBy != null)
			out.writeInt(lastUpdatedBy.intValue());

		if(sectionName != null)
			out.writeUTF(sectionName);

	}

}
