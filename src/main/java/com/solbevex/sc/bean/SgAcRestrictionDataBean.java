/*
 * Holds one restriction record as eleven nullable fields, with the property-to-column mapping
 * taken from SgAcRestrictionDataBeanDescriptor.ME. Each setter calls checkMutability and then
 * afterChange before it stores the value. applyReturnPacket writes the key and audit fields
 * straight into the bean after a save, then calls afterSave. extractSavableFieldValues and
 * loadFieldValues exchange the fields as an Object array in one fixed index order. writeExternal
 * and readExternal exchange them as two null-flag bytes followed by the non-null values, so each
 * pair must keep the same order and bit positions.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class SgAcRestrictionDataBean
		extends DataBean {

	/**
	 * Shared by every instance and returned by getDescriptor, so all beans of this class use one
	 * column mapping.
	 */
	protected static SgAcRestrictionDataBeanDescriptor descriptor = SgAcRestrictionDataBeanDescriptor.ME;
	/**
	 * Static, so all instances share these two maps; they start empty here and are handed out
	 * through getGetterMethods and getSetterMethods.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	protected Integer entityRestrictionId;
	protected java.sql.Timestamp creationDate;
	protected Integer createdBy;
	protected java.sql.Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected String restrictionType;
	protected Integer parentEntityId;
	protected Integer childEntityId;
	protected String parentValue;
	protected String childValue;
	protected Boolean excludeFlag;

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
	 * The fields are assigned directly rather than through the setters, so no mutability check or
	 * change notification runs while the server's values are applied.
	 */
	public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
		// first save: take the assigned key and record the creator
		if (getBeanState() == 0) {
			// A null key leaves the current id in place instead of clearing it.
			if (returnPacket.getPrimaryKey() != null)
				entityRestrictionId = returnPacket.getPrimaryKey();
			this.createdBy = returnPacket.getUserId();
			this.creationDate = returnPacket.getTimestamp();
		}
		// This runs on every save, so after a first save the creation and last-update pairs hold
		// the same user and timestamp.
		this.lastUpdatedBy = returnPacket.getUserId();
		this.lastUpdateDate = returnPacket.getTimestamp();
		// Called only after all audit fields are set, so afterSave sees the updated values.
		afterSave();
	}

	public Integer getEntityRestrictionId() {
		return entityRestrictionId;
	}

	/**
	 * Every setter here keeps one order: checkMutability runs first, so if it throws the field is
	 * left unchanged. afterChange runs before the assignment, so at that moment the field still
	 * holds the old value.
	 */
	public void setEntityRestrictionId(Integer newEntityRestrictionId) {
		checkMutability();
		afterChange();
		this.entityRestrictionId = newEntityRestrictionId;
	}

	public java.sql.Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(java.sql.Timestamp newCreationDate) {
		checkMutability();
		afterChange();
		this.creationDate = newCreationDate;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer newCreatedBy) {
		checkMutability();
		afterChange();
		this.createdBy = newCreatedBy;
	}

	public java.sql.Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(java.sql.Timestamp newLastUpdateDate) {
		checkMutability();
		afterChange();
		this.lastUpdateDate = newLastUpdateDate;
	}

	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Integer newLastUpdatedBy) {
		checkMutability();
		afterChange();
		this.lastUpdatedBy = newLastUpdatedBy;
	}

	public String getRestrictionType() {
		return restrictionType;
	}

	public void setRestrictionType(String newRestrictionType) {
		checkMutability();
		afterChange();
		this.restrictionType = newRestrictionType;
	}

	public Integer getParentEntityId() {
		return parentEntityId;
	}

	public void setParentEntityId(Integer newParentEntityId) {
		checkMutability();
		afterChange();
		this.parentEntityId = newParentEntityId;
	}

	public Integer getChildEntityId() {
		return childEntityId;
	}

	public void setChildEntityId(Integer newChildEntityId) {
		checkMutability();
		afterChange();
		this.childEntityId = newChildEntityId;
	}

	public String getParentValue() {
		return parentValue;
	}

	public void setParentValue(String newParentValue) {
		checkMutability();
		afterChange();
		this.parentValue = newParentValue;
	}

	public String getChildValue() {
		return childValue;
	}

	public void setChildValue(String newChildValue) {
		checkMutability();
		afterChange();
		this.childValue = newChildValue;
	}

	public Boolean getExcludeFlag() {
		return excludeFlag;
	}

	public void setExcludeFlag(Boolean newExcludeFlag) {
		checkMutability();
		afterChange();
		this.excludeFlag = newExcludeFlag;
	}

	/** ***************** SERIALIZATION METHODS ****************** */

	public Object[] extractSavableFieldValues() {
		// Index i here is read back as index i by loadFieldValues, so a new field needs a slot in
		// both methods and a larger array.
		Object values[] = new Object[11];
		values[0] = entityRestrictionId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = restrictionType;
		values[6] = parentEntityId;
		values[7] = childEntityId;
		values[8] = parentValue;
		values[9] = childValue;
		values[10] = excludeFlag;
		return values;
	}

	/**
	 * Expects at least 11 entries in the same order as extractSavableFieldValues. An entry of the
	 * wrong type throws ClassCastException, and a shorter array throws
	 * ArrayIndexOutOfBoundsException partway through.
	 */
	public void loadFieldValues(Object values[]) {
		entityRestrictionId = ((Integer) values[0]);
		creationDate = ((java.sql.Timestamp) values[1]);
		createdBy = ((Integer) values[2]);
		lastUpdateDate = ((java.sql.Timestamp) values[3]);
		lastUpdatedBy = ((Integer) values[4]);
		restrictionType = ((String) values[5]);
		parentEntityId = ((Integer) values[6]);
		childEntityId = ((Integer) values[7]);
		parentValue = ((String) values[8]);
		childValue = ((String) values[9]);
		excludeFlag = ((Boolean) values[10]);
	}

	/**
	 * Only the two Timestamps are replaced with copies, because Timestamp is mutable; Integer,
	 * String and Boolean are immutable, so sharing those references is enough.
	 */
	public void deepCloneInternal() {
		if (creationDate != null)
			creationDate = ((java.sql.Timestamp) creationDate.clone());
		if (lastUpdateDate != null)
			lastUpdateDate = ((java.sql.Timestamp) lastUpdateDate.clone());
	}

	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException {
		super.readExternal(in);

		// A set bit means the field was null and has no value in the stream. This first byte
		// covers the first eight fields in declaration order, with bits 1 to 128.
		byte nullBitMask = (byte) in.read();
		boolean entityRestrictionIdIsNull = ((nullBitMask & (byte) 1) > 0);
		boolean creationDateIsNull = ((nullBitMask & (byte) 2) > 0);
		boolean createdByIsNull = ((nullBitMask & (byte) 4) > 0);
		boolean lastUpdateDateIsNull = ((nullBitMask & (byte) 8) > 0);
		boolean lastUpdatedByIsNull = ((nullBitMask & (byte) 16) > 0);
		boolean restrictionTypeIsNull = ((nullBitMask & (byte) 32) > 0);
		boolean parentEntityIdIsNull = ((nullBitMask & (byte) 64) > 0);
		// 128 is left as an int on purpose. For a null childEntityId the mask byte is -128, which
		// widens to 0xFFFFFF80, and 0xFFFFFF80 & 128 is 128, so the test is true. With (byte) 128,
		// also -128, the AND would be negative and fail the > 0 test.
		boolean childEntityIdIsNull = ((nullBitMask & 128) > 0);
		// The second byte carries only bits 1, 2 and 4, for parentValue, childValue and
		// excludeFlag.
		nullBitMask = (byte) in.read();
		boolean parentValueIsNull = ((nullBitMask & (byte) 1) > 0);
		boolean childValueIsNull = ((nullBitMask & (byte) 2) > 0);
		boolean excludeFlagIsNull = ((nullBitMask & (byte) 4) > 0);

		// Values are consumed in the order writeExternal produced them; reading any field out of
		// order would shift every later value.
		if (entityRestrictionIdIsNull)
			entityRestrictionId = null;
		else
			entityRestrictionId = new Integer(in.readInt());
		if (creationDateIsNull)
			creationDate = null;
		else
			creationDate = new java.sql.Timestamp(in.readLong());
		if (createdByIsNull)
			createdBy = null;
		else
			createdBy = new Integer(in.readInt());
		if (lastUpdateDateIsNull)
			lastUpdateDate = null;
		else
			lastUpdateDate = new java.sql.Timestamp(in.readLong());
		if (lastUpdatedByIsNull)
			lastUpdatedBy = null;
		else
			lastUpdatedBy = new Integer(in.readInt());
		if (restrictionTypeIsNull)
			restrictionType = null;
		else
			restrictionType = in.readUTF();
		if (parentEntityIdIsNull)
			parentEntityId = null;
		else
			parentEntityId = new Integer(in.readInt());
		if (childEntityIdIsNull)
			childEntityId = null;
		else
			childEntityId = new Integer(in.readInt());
		if (parentValueIsNull)
			parentValue = null;
		else
			parentValue = in.readUTF();
		if (childValueIsNull)
			childValue = null;
		else
			childValue = in.readUTF();
		if (excludeFlagIsNull)
			excludeFlag = null;
		else
			excludeFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		// Worked example: with only restrictionType and childValue null, the first byte is 32, the
		// second is 2, and nine values follow.
		byte nullBitMask = (byte) 0;
		nullBitMask |= entityRestrictionId == null ? (byte) 1 : (byte) 0;
		nullBitMask |= creationDate == null ? (byte) 2 : (byte) 0;
		nullBitMask |= createdBy == null ? (byte) 4 : (byte) 0;
		nullBitMask |= lastUpdateDate == null ? (byte) 8 : (byte) 0;
		nullBitMask |= lastUpdatedBy == null ? (byte) 16 : (byte) 0;
		nullBitMask |= restrictionType == null ? (byte) 32 : (byte) 0;
		nullBitMask |= parentEntityId == null ? (byte) 64 : (byte) 0;
		nullBitMask |= childEntityId == null ? (byte) 128 : (byte) 0;
		// write(int) keeps only the low eight bits, so the widened byte goes out as exactly one
		// byte.
		out.write(nullBitMask);
		nullBitMask = (byte) 0;
		nullBitMask |= parentValue == null ? (byte) 1 : (byte) 0;
		nullBitMask |= childValue == null ? (byte) 2 : (byte) 0;
		nullBitMask |= excludeFlag == null ? (byte) 4 : (byte) 0;
		out.write(nullBitMask);
		nullBitMask = (byte) 0;

		// Null fields are skipped entirely, which is why readExternal needs the mask bytes to know
		// which values are present.
		if (entityRestrictionId != null)
			out.writeInt(entityRestrictionId.intValue());
		if (creationDate != null)
			out.writeLong(creationDate.getTime());
		if (createdBy != null)
			out.writeInt(createdBy.intValue());
		if (lastUpdateDate != null)
			out.writeLong(lastUpdateDate.getTime());
		if (lastUpdatedBy != null)
			out.writeInt(lastUpdatedBy.intValue());
		// writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
		if (restrictionType != null)
			out.writeUTF(restrictionType);
		if (parentEntityId != null)
			out.writeInt(parentEntityId.intValue());
		if (childEntityId != null)
			out.writeInt(childEntityId.intValue());
		if (parentValue != null)
			out.writeUTF(parentValue);
		if (childValue != null)
			out.writeUTF(childValue);
		if (excludeFlag != null)
			out.writeBoolean(excludeFlag.booleanValue());
	}
}
