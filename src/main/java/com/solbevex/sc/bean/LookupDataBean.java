/*
 * Holds one row of lookup data as a bean with fifteen scalar fields and twenty CodeString slots.
 * It converts that row to and from a flat array for saving and loading, and to and from a compact
 * binary stream for externalization. Each setter runs the base class's mutability check and change
 * hook before it assigns. After a save, applyReturnPacket stamps the audit fields from a return
 * packet. extractSavableFieldValues and loadFieldValues share one field order, and writeExternal
 * and readExternal share one bit and write order, so each pair must stay in step to read back
 * exactly what the other produces.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.util.HashMap;
import java.util.Map;

public class LookupDataBean extends DataBean {

	/**
	 * Static, so every instance shares this one descriptor and getDescriptor returns the same
	 * object for all of them.
	 */
	protected static LookupDataBeanDescriptor descriptor = LookupDataBeanDescriptor.ME;
	/**
	 * Both maps are static and shared by all instances; the accessors below return them as they
	 * are.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	
	public DataBeanDescriptor getDescriptor() { return descriptor; }
	protected Map getGetterMethods() { return getterMethods; }
	protected Map getSetterMethods() { return setterMethods; }
	
	/**
	 * Copies the saver's user id and timestamp from the packet. The creator fields change only on
	 * a first save, while the last-update fields and entityLastUpdateDate change every time;
	 * afterSave is called after that. For a new bean saved by user 7, createdBy and lastUpdatedBy
	 * both become 7 and all three dates get one timestamp.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// state 0: the bean has not been saved yet
		if (getBeanState() == 0) {
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		entityLastUpdateDate = packet.getTimestamp();
		// afterSave runs only once all audit fields hold the packet's values.
		afterSave();
	}
	protected java.lang.String rowid;
	protected java.lang.String lookupType;
	protected java.lang.String lookupCode;
	protected java.sql.Timestamp creationDate;
	protected java.lang.Integer createdBy;
	protected java.sql.Timestamp lastUpdateDate;
	protected java.lang.Integer lastUpdatedBy;
	protected java.sql.Timestamp entityLastUpdateDate;
	protected java.lang.Integer seq;
	protected java.lang.String meaning;
	protected java.lang.String description;
	protected java.lang.Boolean defaultFlag;
	protected java.lang.Boolean userMaintainableFlag;
	protected java.lang.Boolean enabledFlag;
	protected java.lang.Integer userDataSetContextId;
	/**
	 * Twenty slots, one per user data column pair; each slot is null until it is set or
	 * loadFieldValues fills it.
	 */
	protected CodeString[] userData;
	/**
	 * Sizes userData to 20, which matches getUserDataSize, the descriptor's indexed property size
	 * and the twenty pairs in the save array.
	 */
	public LookupDataBean() {
		userData = new CodeString[20];
	}
	public java.lang.String getRowid() {
		return rowid;
	}
	/**
	 * Every setter follows this pattern: checkMutability and afterChange run first, and the field
	 * is assigned only after both return. If either one throws, the field keeps its old value.
	 */
	public void setRowid(java.lang.String newRowid) {
		checkMutability();
		afterChange();
		rowid = newRowid;
	}
	public java.lang.String getLookupType() {
		return lookupType;
	}
	public void setLookupType(java.lang.String newLookupType) {
		checkMutability();
		afterChange();
		lookupType = newLookupType;
	}
	public java.lang.String getLookupCode() {
		return lookupCode;
	}
	public void setLookupCode(java.lang.String newLookupCode) {
		checkMutability();
		afterChange();
		lookupCode = newLookupCode;
	}
	public java.sql.Timestamp getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(java.sql.Timestamp newCreationDate) {
		checkMutability();
		afterChange();
		creationDate = newCreationDate;
	}
	public java.lang.Integer getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(java.lang.Integer newCreatedBy) {
		checkMutability();
		afterChange();
		createdBy = newCreatedBy;
	}
	public java.sql.Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(java.sql.Timestamp newLastUpdateDate) {
		checkMutability();
		afterChange();
		lastUpdateDate = newLastUpdateDate;
	}
	public java.lang.Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}
	public void setLastUpdatedBy(java.lang.Integer newLastUpdatedBy) {
		checkMutability();
		afterChange();
		lastUpdatedBy = newLastUpdatedBy;
	}
	public java.sql.Timestamp getEntityLastUpdateDate() {
		return entityLastUpdateDate;
	}
	public void setEntityLastUpdateDate(java.sql.Timestamp newEntityLastUpdateDate) {
		checkMutability();
		afterChange();
		entityLastUpdateDate = newEntityLastUpdateDate;
	}
	public java.lang.Integer getSeq() {
		return seq;
	}
	public void setSeq(java.lang.Integer newSeq) {
		checkMutability();
		afterChange();
		seq = newSeq;
	}
	public java.lang.String getMeaning() {
		return meaning;
	}
	public void setMeaning(java.lang.String newMeaning) {
		checkMutability();
		afterChange();
		meaning = newMeaning;
	}
	public java.lang.String getDescription() {
		return description;
	}
	public void setDescription(java.lang.String newDescription) {
		checkMutability();
		afterChange();
		description = newDescription;
	}
	public java.lang.Boolean getDefaultFlag() {
		return defaultFlag;
	}
	public void setDefaultFlag(java.lang.Boolean newDefaultFlag) {
		checkMutability();
		afterChange();
		defaultFlag = newDefaultFlag;
	}
	public java.lang.Boolean getUserMaintainableFlag() {
		return userMaintainableFlag;
	}
	public void setUserMaintainableFlag(java.lang.Boolean newUserMaintainableFlag) {
		checkMutability();
		afterChange();
		userMaintainableFlag = newUserMaintainableFlag;
	}
	public java.lang.Boolean getEnabledFlag() {
		return enabledFlag;
	}
	public void setEnabledFlag(java.lang.Boolean newEnabledFlag) {
		checkMutability();
		afterChange();
		enabledFlag = newEnabledFlag;
	}
	public java.lang.Integer getUserDataSetContextId() {
		return userDataSetContextId;
	}
	public void setUserDataSetContextId(java.lang.Integer newUserDataSetContextId) {
		checkMutability();
		afterChange();
		userDataSetContextId = newUserDataSetContextId;
	}
	/**
	 * Valid indexes are 0 to 19, and any other index throws ArrayIndexOutOfBoundsException. A slot
	 * may hold null.
	 */
	public CodeString getUserData(int i) {
		return userData[i];
	}
	/**
	 * Runs the same mutability and change hooks as the scalar setters, then stores the reference
	 * it is given into the slot.
	 */
	public void setUserData(int i, CodeString value) {
		checkMutability();
		afterChange();
		userData[i] = value;
	}
	/**
	 * Returns the fixed slot count rather than userData.length, so the answer stays 20 even when
	 * readExternal has set the array to null.
	 */
	public int getUserDataSize() {
		return 20;
	}
	/**
	 * Builds the 55-entry save array. The fifteen scalar fields go at indexes 0 to 14, then each
	 * user data slot k adds two entries: its raw code at 15 + 2k and its meaning at 16 + 2k. Slot
	 * 3 gives indexes 21 and 22, and slot 19 ends at 54. An empty slot contributes two nulls.
	 */
	public Object[] extractSavableFieldValues() {
		Object[] values = new Object[55];
		values[0] = rowid;
		values[1] = lookupType;
		values[2] = lookupCode;
		values[3] = creationDate;
		values[4] = createdBy;
		values[5] = lastUpdateDate;
		values[6] = lastUpdatedBy;
		values[7] = entityLastUpdateDate;
		values[8] = seq;
		values[9] = meaning;
		values[10] = description;
		values[11] = defaultFlag;
		values[12] = userMaintainableFlag;
		values[13] = enabledFlag;
		values[14] = userDataSetContextId;
		values[15] = userData[0] != null ? userData[0].getRawCode() : null;
		values[16] = userData[0] != null ? userData[0].getMeaning() : null;
		values[17] = userData[1] != null ? userData[1].getRawCode() : null;
		values[18] = userData[1] != null ? userData[1].getMeaning() : null;
		values[19] = userData[2] != null ? userData[2].getRawCode() : null;
		values[20] = userData[2] != null ? userData[2].getMeaning() : null;
		values[21] = userData[3] != null ? userData[3].getRawCode() : null;
		values[22] = userData[3] != null ? userData[3].getMeaning() : null;
		values[23] = userData[4] != null ? userData[4].getRawCode() : null;
		values[24] = userData[4] != null ? userData[4].getMeaning() : null;
		values[25] = userData[5] != null ? userData[5].getRawCode() : null;
		values[26] = userData[5] != null ? userData[5].getMeaning() : null;
		values[27] = userData[6] != null ? userData[6].getRawCode() : null;
		values[28] = userData[6] != null ? userData[6].getMeaning() : null;
		values[29] = userData[7] != null ? userData[7].getRawCode() : null;
		values[30] = userData[7] != null ? userData[7].getMeaning() : null;
		values[31] = userData[8] != null ? userData[8].getRawCode() : null;
		values[32] = userData[8] != null ? userData[8].getMeaning() : null;
		values[33] = userData[9] != null ? userData[9].getRawCode() : null;
		values[34] = userData[9] != null ? userData[9].getMeaning() : null;
		values[35] = userData[10] != null ? userData[10].getRawCode() : null;
		values[36] = userData[10] != null ? userData[10].getMeaning() : null;
		values[37] = userData[11] != null ? userData[11].getRawCode() : null;
		values[38] = userData[11] != null ? userData[11].getMeaning() : null;
		values[39] = userData[12] != null ? userData[12].getRawCode() : null;
		values[40] = userData[12] != null ? userData[12].getMeaning() : null;
		values[41] = userData[13] != null ? userData[13].getRawCode() : null;
		values[42] = userData[13] != null ? userData[13].getMeaning() : null;
		values[43] = userData[14] != null ? userData[14].getRawCode() : null;
		values[44] = userData[14] != null ? userData[14].getMeaning() : null;
		values[45] = userData[15] != null ? userData[15].getRawCode() : null;
		values[46] = userData[15] != null ? userData[15].getMeaning() : null;
		values[47] = userData[16] != null ? userData[16].getRawCode() : null;
		values[48] = userData[16] != null ? userData[16].getMeaning() : null;
		values[49] = userData[17] != null ? userData[17].getRawCode() : null;
		values[50] = userData[17] != null ? userData[17].getMeaning() : null;
		values[51] = userData[18] != null ? userData[18].getRawCode() : null;
		values[52] = userData[18] != null ? userData[18].getMeaning() : null;
		values[53] = userData[19] != null ? userData[19].getRawCode() : null;
		values[54] = userData[19] != null ? userData[19].getMeaning() : null;
		return values;
	}
	/**
	 * Overwrites every field from an array in the layout that extractSavableFieldValues produces.
	 * The array needs at least 55 entries, and each scalar entry must match its cast type or a
	 * ClassCastException is thrown. Fields are assigned directly, so checkMutability and
	 * afterChange are not called.
	 */
	public void loadFieldValues(Object[] values) {
		rowid = (java.lang.String) values[0];
		lookupType = (java.lang.String) values[1];
		lookupCode = (java.lang.String) values[2];
		creationDate = (java.sql.Timestamp) values[3];
		createdBy = (java.lang.Integer) values[4];
		lastUpdateDate = (java.sql.Timestamp) values[5];
		lastUpdatedBy = (java.lang.Integer) values[6];
		entityLastUpdateDate = (java.sql.Timestamp) values[7];
		seq = (java.lang.Integer) values[8];
		meaning = (java.lang.String) values[9];
		description = (java.lang.String) values[10];
		defaultFlag = (java.lang.Boolean) values[11];
		userMaintainableFlag = (java.lang.Boolean) values[12];
		enabledFlag = (java.lang.Boolean) values[13];
		userDataSetContextId = (java.lang.Integer) values[14];
		// Each slot is rebuilt in two steps. The first CodeString takes the slot's previous
		// meaning and the raw code from values[15 + 2k]. The second takes values[16 + 2k] as a
		// string for the meaning, plus the raw code that the first object reports. Every slot ends
		// non-null, even when both entries are null.
		userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, values[15]);
		userData[0] = new CodeString(values[16] != null ? values[16].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
		userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, values[17]);
		userData[1] = new CodeString(values[18] != null ? values[18].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
		userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, values[19]);
		userData[2] = new CodeString(values[20] != null ? values[20].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
		userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, values[21]);
		userData[3] = new CodeString(values[22] != null ? values[22].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
		userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, values[23]);
		userData[4] = new CodeString(values[24] != null ? values[24].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
		userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, values[25]);
		userData[5] = new CodeString(values[26] != null ? values[26].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
		userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, values[27]);
		userData[6] = new CodeString(values[28] != null ? values[28].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
		userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, values[29]);
		userData[7] = new CodeString(values[30] != null ? values[30].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
		userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, values[31]);
		userData[8] = new CodeString(values[32] != null ? values[32].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
		userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, values[33]);
		userData[9] = new CodeString(values[34] != null ? values[34].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
		userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, values[35]);
		userData[10] = new CodeString(values[36] != null ? values[36].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
		userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, values[37]);
		userData[11] = new CodeString(values[38] != null ? values[38].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
		userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, values[39]);
		userData[12] = new CodeString(values[40] != null ? values[40].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
		userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, values[41]);
		userData[13] = new CodeString(values[42] != null ? values[42].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
		userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, values[43]);
		userData[14] = new CodeString(values[44] != null ? values[44].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
		userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, values[45]);
		userData[15] = new CodeString(values[46] != null ? values[46].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
		userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, values[47]);
		userData[16] = new CodeString(values[48] != null ? values[48].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
		userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, values[49]);
		userData[17] = new CodeString(values[50] != null ? values[50].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
		userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, values[51]);
		userData[18] = new CodeString(values[52] != null ? values[52].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
		userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, values[53]);
		userData[19] = new CodeString(values[54] != null ? values[54].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);
	}
	/**
	 * Gives this bean its own Timestamp objects by cloning each non-null date, and its own 20-slot
	 * userData array. The CodeString elements are copied by reference, so any bean that held the
	 * old array still shares them.
	 */
	public void deepCloneInternal() {
		if (creationDate != null) {
			creationDate = (java.sql.Timestamp) creationDate.clone();
		}
		if (lastUpdateDate != null) {
			lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
		}
		if (entityLastUpdateDate != null) {
			entityLastUpdateDate = (java.sql.Timestamp) entityLastUpdateDate.clone();
		}
		CodeString[] UserData = new CodeString[20];
		System.arraycopy(userData, 0, UserData, 0, 20);
		userData = UserData;
	}
	/**
	 * Reads back exactly what writeExternal writes: the base class state first, then two flag
	 * bytes, then a value for each field whose null bit is clear, in the same field order. A set
	 * bit makes the field null and reads no further bytes for it.
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		super.readExternal(in);
		boolean rowid_isNull;
		boolean lookupType_isNull;
		boolean lookupCode_isNull;
		boolean creationDate_isNull;
		boolean createdBy_isNull;
		boolean lastUpdateDate_isNull;
		boolean lastUpdatedBy_isNull;
		boolean entityLastUpdateDate_isNull;
		boolean seq_isNull;
		boolean meaning_isNull;
		boolean description_isNull;
		boolean defaultFlag_isNull;
		boolean userMaintainableFlag_isNull;
		boolean enabledFlag_isNull;
		boolean userDataSetContextId_isNull;
		boolean userData_isNull;
		// In the first flag byte, bits 1 through 128 mark rowid through entityLastUpdateDate as
		// null. For a byte of 9, rowid (1) and creationDate (8) are null and the other six fields
		// are read.
		int i = in.read(); rowid_isNull = ((i & 1) > 0);
		lookupType_isNull = ((i & 2) > 0);
		lookupCode_isNull = ((i & 4) > 0);
		creationDate_isNull = ((i & 8) > 0);
		createdBy_isNull = ((i & 16) > 0);
		lastUpdateDate_isNull = ((i & 32) > 0);
		lastUpdatedBy_isNull = ((i & 64) > 0);
		entityLastUpdateDate_isNull = ((i & 128) > 0);
		// The second flag byte covers seq through userData in the same bit order.
		i = in.read(); seq_isNull = ((i & 1) > 0);
		meaning_isNull = ((i & 2) > 0);
		description_isNull = ((i & 4) > 0);
		defaultFlag_isNull = ((i & 8) > 0);
		userMaintainableFlag_isNull = ((i & 16) > 0);
		enabledFlag_isNull = ((i & 32) > 0);
		userDataSetContextId_isNull = ((i & 64) > 0);
		userData_isNull = ((i & 128) > 0);
		if (rowid_isNull) {
			rowid = null;
		}
		else {
			rowid = in.readUTF();
		}
		if (lookupType_isNull) {
			lookupType = null;
		}
		else {
			lookupType = in.readUTF();
		}
		if (lookupCode_isNull) {
			lookupCode = null;
		}
		else {
			lookupCode = in.readUTF();
		}
		if (creationDate_isNull) {
			creationDate = null;
		}
		else {
			// Timestamps travel as epoch milliseconds from getTime, so any sub-millisecond part of
			// the nanos is not restored.
			creationDate = new java.sql.Timestamp(in.readLong());
		}
		if (createdBy_isNull) {
			createdBy = null;
		}
		else {
			createdBy = new java.lang.Integer(in.readInt());
		}
		if (lastUpdateDate_isNull) {
			lastUpdateDate = null;
		}
		else {
			lastUpdateDate = new java.sql.Timestamp(in.readLong());
		}
		if (lastUpdatedBy_isNull) {
			lastUpdatedBy = null;
		}
		else {
			lastUpdatedBy = new java.lang.Integer(in.readInt());
		}
		if (entityLastUpdateDate_isNull) {
			entityLastUpdateDate = null;
		}
		else {
			entityLastUpdateDate = new java.sql.Timestamp(in.readLong());
		}
		if (seq_isNull) {
			seq = null;
		}
		else {
			seq = new java.lang.Integer(in.readInt());
		}
		if (meaning_isNull) {
			meaning = null;
		}
		else {
			meaning = in.readUTF();
		}
		if (description_isNull) {
			description = null;
		}
		else {
			description = in.readUTF();
		}
		if (defaultFlag_isNull) {
			defaultFlag = null;
		}
		else {
			// Maps the primitive to the shared Boolean.TRUE or Boolean.FALSE instance rather than
			// allocating a new one.
			defaultFlag = in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}
		if (userMaintainableFlag_isNull) {
			userMaintainableFlag = null;
		}
		else {
			userMaintainableFlag = in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}
		if (enabledFlag_isNull) {
			enabledFlag = null;
		}
		else {
			enabledFlag = in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}
		if (userDataSetContextId_isNull) {
			userDataSetContextId = null;
		}
		else {
			userDataSetContextId = new java.lang.Integer(in.readInt());
		}
		if (userData_isNull) {
			// While userData is null, getUserData, setUserData and deepCloneInternal throw
			// NullPointerException until the array is replaced.
			userData = null;
		}
		else {
			// The whole array comes back through Java object serialization, so its length and its
			// null slots are whatever writeExternal wrote.
			userData = (CodeString[]) in.readObject();
		}
	}
	/**
	 * Writes the base class state, then two bytes of null flags, then each non-null field in
	 * declaration order. Strings use writeUTF, timestamps use their getTime milliseconds, integers
	 * and booleans use their primitive value, and userData goes through writeObject.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		super.writeExternal(out);
		int i;
		boolean rowid_isNull;
		boolean lookupType_isNull;
		boolean lookupCode_isNull;
		boolean creationDate_isNull;
		boolean createdBy_isNull;
		boolean lastUpdateDate_isNull;
		boolean lastUpdatedBy_isNull;
		boolean entityLastUpdateDate_isNull;
		boolean seq_isNull;
		boolean meaning_isNull;
		boolean description_isNull;
		boolean defaultFlag_isNull;
		boolean userMaintainableFlag_isNull;
		boolean enabledFlag_isNull;
		boolean userDataSetContextId_isNull;
		boolean userData_isNull;
		// Each statement ORs in the previous field's bit and then tests the next field, so the
		// last test is folded in just before out.write. With only lookupType and seq null, the two
		// bytes written are 2 and 1.
		i = 0; rowid_isNull = rowid == null;
		i |= (rowid_isNull ? 1 : 0); lookupType_isNull = lookupType == null;
		i |= (lookupType_isNull ? 2 : 0); lookupCode_isNull = lookupCode == null;
		i |= (lookupCode_isNull ? 4 : 0); creationDate_isNull = creationDate == null;
		i |= (creationDate_isNull ? 8 : 0); createdBy_isNull = createdBy == null;
		i |= (createdBy_isNull ? 16 : 0); lastUpdateDate_isNull = lastUpdateDate == null;
		i |= (lastUpdateDate_isNull ? 32 : 0); lastUpdatedBy_isNull = lastUpdatedBy == null;
		i |= (lastUpdatedBy_isNull ? 64 : 0); entityLastUpdateDate_isNull = entityLastUpdateDate == null;
		i |= (entityLastUpdateDate_isNull ? 128 : 0); out.write(i);
		i = 0; seq_isNull = seq == null;
		i |= (seq_isNull ? 1 : 0); meaning_isNull = meaning == null;
		i |= (meaning_isNull ? 2 : 0); description_isNull = description == null;
		i |= (description_isNull ? 4 : 0); defaultFlag_isNull = defaultFlag == null;
		i |= (defaultFlag_isNull ? 8 : 0); userMaintainableFlag_isNull = userMaintainableFlag == null;
		i |= (userMaintainableFlag_isNull ? 16 : 0); enabledFlag_isNull = enabledFlag == null;
		i |= (enabledFlag_isNull ? 32 : 0); userDataSetContextId_isNull = userDataSetContextId == null;
		i |= (userDataSetContextId_isNull ? 64 : 0); userData_isNull = userData == null;
		i |= (userData_isNull ? 128 : 0); out.write(i);
		// Null fields write nothing here, because readExternal skips them by their flag bits
		// alone.
		if (!rowid_isNull) {
			// writeUTF throws UTFDataFormatException if the string's modified UTF-8 encoding is
			// longer than 65535 bytes.
			out.writeUTF(rowid);
		}
		if (!lookupType_isNull) {
			out.writeUTF(lookupType);
		}
		if (!lookupCode_isNull) {
			out.writeUTF(lookupCode);
		}
		if (!creationDate_isNull) {
			out.writeLong(creationDate.getTime());
		}
		if (!createdBy_isNull) {
			out.writeInt(createdBy.intValue());
		}
		if (!lastUpdateDate_isNull) {
			out.writeLong(lastUpdateDate.getTime());
		}
		if (!lastUpdatedBy_isNull) {
			out.writeInt(lastUpdatedBy.intValue());
		}
		if (!entityLastUpdateDate_isNull) {
			out.writeLong(entityLastUpdateDate.getTime());
		}
		if (!seq_isNull) {
			out.writeInt(seq.intValue());
		}
		if (!meaning_isNull) {
			out.writeUTF(meaning);
		}
		if (!description_isNull) {
			out.writeUTF(description);
		}
		if (!defaultFlag_isNull) {
			out.writeBoolean(defaultFlag.booleanValue());
		}
		if (!userMaintainableFlag_isNull) {
			out.writeBoolean(userMaintainableFlag.booleanValue());
		}
		if (!enabledFlag_isNull) {
			out.writeBoolean(enabledFlag.booleanValue());
		}
		if (!userDataSetContextId_isNull) {
			out.writeInt(userDataSetContextId.intValue());
		}
		if (!userData_isNull) {
			out.writeObject(userData);
		}
	}
}
