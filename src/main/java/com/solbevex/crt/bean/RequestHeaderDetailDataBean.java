/*
 * A persistable record with eight scalar columns and fifty parameter slots, each slot a CodeString
 * carrying a raw code and a meaning, built on the DataBean framework. Callers change fields
 * through setters, and each setter runs checkMutability and then afterChange before it assigns.
 * After a save, applyReturnPacket writes the key and the audit stamps back into the bean. Storage
 * uses a flat 108-slot Object array, produced by extractSavableFieldValues and read back by
 * loadFieldValues, and both must follow one index layout. Stream transport goes through
 * writeExternal and readExternal, which must agree on the flag bytes and the order of values.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its own parameter array and its own Timestamps. The Integer fields are
 * immutable and can be shared, so deepCloneInternal leaves them alone.
 */
public class RequestHeaderDetailDataBean extends DataBean {
	/**
	 * Every bean of this class shares this one descriptor,
	 * RequestHeaderDetailDataBeanDescriptor.ME, and getDescriptor returns it. Because it is
	 * static, anything stored in it is seen by every instance.
	 */
	protected static RequestHeaderDetailDataBeanDescriptor descriptor = RequestHeaderDetailDataBeanDescriptor.ME;

	/**
	 * Both maps are static, so all beans of this class share the same two instances. This class
	 * only creates them and hands them out through getGetterMethods and getSetterMethods. They are
	 * raw HashMaps without type parameters.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	/**
	 * Primary key. Besides its setter, it is filled by applyReturnPacket on the first save when
	 * the packet carries a key.
	 */
	protected Integer requestHeaderDetailId;
	protected java.lang.Integer createdBy;
	/**
	 * The two Timestamps are the only mutable scalar fields, which is why deepCloneInternal clones
	 * exactly these two.
	 */
	protected java.sql.Timestamp creationDate;
	protected java.sql.Timestamp lastUpdateDate;
	protected java.lang.Integer lastUpdatedBy;
	protected java.lang.Integer requestId;
	protected java.lang.Integer requestTypeId;

	/**
	 * Last scalar field. It takes slot 7 in the savable array and bit 128 in the first null-flag
	 * byte. That byte has no bits left, so another scalar field would need a second flag byte as
	 * well as new array slots.
	 */
	protected java.lang.Integer batchNumber;

	/**
	 * Casts the shared static descriptor to the base type. Every instance returns the same object.
	 */
	public DataBeanDescriptor getDescriptor() {
		return (DataBeanDescriptor) descriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	/**
	 * Writes save results from the packet into the bean. Example: a new bean gets a packet with
	 * key 42, user 7 and timestamp T, and ends with id 42, createdBy 7, creationDate T,
	 * lastUpdatedBy 7 and lastUpdateDate T. A later save by user 9 changes only the two
	 * last-update fields. All assignments here write fields directly and bypass checkMutability
	 * and afterChange.
	 */
	public void applyReturnPacket(DataBeanReturnPacket pkt) {
		// state 0: the bean has not been saved yet
		if (getBeanState() == 0) {
			// A null key leaves any id already present in place, for instance one set through
			// setRequestHeaderDetailId.
			if (pkt.getPrimaryKey() != null) {
				requestHeaderDetailId = pkt.getPrimaryKey();
			}
			// Creator and creation time are written only while the state is 0, so later saves keep
			// the original values.
			createdBy = pkt.getUserId();
			creationDate = pkt.getTimestamp();
		}

		// These two run on every call, whether or not the bean is new.
		lastUpdatedBy = pkt.getUserId();
		lastUpdateDate = pkt.getTimestamp();
		// Called last, after all stamp fields are set, so afterSave sees the updated values.
		afterSave();
	}

	/**
	 * Fifty slots, each null until it is set. Slot k maps to savable indices 8+2k and 9+2k. The
	 * count 50 also appears in getParameterSize, in deepCloneInternal and, as 8+2*50, in the
	 * 108-slot array, so all of these must change together.
	 */
	protected CodeString[] parameter = new CodeString[50];

	public java.lang.Integer getRequestHeaderDetailId() {
		return requestHeaderDetailId;
	}

	/**
	 * Every setter in this class uses the same order: checkMutability, then afterChange, then the
	 * assignment. If checkMutability throws, the field keeps its old value.
	 */
	public void setRequestHeaderDetailId(java.lang.Integer requestHeaderDetailId) {
		checkMutability();
		afterChange();
		this.requestHeaderDetailId = requestHeaderDetailId;
	}

	public java.lang.Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(java.lang.Integer createdBy) {
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	public java.sql.Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(java.sql.Timestamp creationDate) {
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	public java.sql.Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	public java.lang.Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy) {
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public java.lang.Integer getRequestId() {
		return requestId;
	}

	public void setRequestId(java.lang.Integer requestId) {
		checkMutability();
		afterChange();
		this.requestId = requestId;
	}

	public java.lang.Integer getRequestTypeId() {
		return requestTypeId;
	}

	public void setRequestTypeId(java.lang.Integer requestTypeId) {
		checkMutability();
		afterChange();
		this.requestTypeId = requestTypeId;
	}

	public java.lang.Integer getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(java.lang.Integer batchNumber) {
		checkMutability();
		afterChange();
		this.batchNumber = batchNumber;
	}

	/**
	 * Only Java's own bounds check applies: indexAttr must be 0 to 49, or the call throws
	 * ArrayIndexOutOfBoundsException. A slot never set returns null.
	 */
	public CodeString getParameter(int indexAttr) {
		return parameter[indexAttr];
	}

	/**
	 * An index outside 0 to 49 throws only at the array store, after checkMutability and
	 * afterChange have already run.
	 */
	public void setParameter(int indexAttr, CodeString value) {
		checkMutability();
		afterChange();
		parameter[indexAttr] = value;
	}

	/**
	 * Returns the constant 50, the slot count the array is created with, rather than reading the
	 * array's length.
	 */
	public int getParameterSize() {
		return 50;
	}

	/**
	 * Flattens the bean into 108 slots. Indices 0 to 7 hold the scalar fields in declaration
	 * order, and each parameter k then takes two slots: raw code at 8+2k and meaning at 9+2k. For
	 * example, parameter[3] lands at 14 and 15, and parameter[49] at 106 and 107, the last index.
	 * loadFieldValues reads this same layout, so any reordering must be made in both methods.
	 */
	public Object[] extractSavableFieldValues() {
		Object[] savableFields = new Object[108];
		savableFields[0] = requestHeaderDetailId;
		savableFields[1] = createdBy;
		savableFields[2] = creationDate;
		savableFields[3] = lastUpdateDate;
		savableFields[4] = lastUpdatedBy;
		savableFields[5] = requestId;
		savableFields[6] = requestTypeId;
		savableFields[7] = batchNumber;
		// Each half of a pair has its own null check, so an empty slot yields null at both indices
		// instead of a NullPointerException.
		savableFields[8] = parameter[0] != null ? parameter[0].getRawCode() : null;
		savableFields[9] = parameter[0] != null ? parameter[0].getMeaning() : null;
		savableFields[10] = parameter[1] != null ? parameter[1].getRawCode() : null;
		savableFields[11] = parameter[1] != null ? parameter[1].getMeaning() : null;
		savableFields[12] = parameter[2] != null ? parameter[2].getRawCode() : null;
		savableFields[13] = parameter[2] != null ? parameter[2].getMeaning() : null;
		savableFields[14] = parameter[3] != null ? parameter[3].getRawCode() : null;
		savableFields[15] = parameter[3] != null ? parameter[3].getMeaning() : null;
		savableFields[16] = parameter[4] != null ? parameter[4].getRawCode() : null;
		savableFields[17] = parameter[4] != null ? parameter[4].getMeaning() : null;
		savableFields[18] = parameter[5] != null ? parameter[5].getRawCode() : null;
		savableFields[19] = parameter[5] != null ? parameter[5].getMeaning() : null;
		savableFields[20] = parameter[6] != null ? parameter[6].getRawCode() : null;
		savableFields[21] = parameter[6] != null ? parameter[6].getMeaning() : null;
		savableFields[22] = parameter[7] != null ? parameter[7].getRawCode() : null;
		savableFields[23] = parameter[7] != null ? parameter[7].getMeaning() : null;
		savableFields[24] = parameter[8] != null ? parameter[8].getRawCode() : null;
		savableFields[25] = parameter[8] != null ? parameter[8].getMeaning() : null;
		savableFields[26] = parameter[9] != null ? parameter[9].getRawCode() : null;
		savableFields[27] = parameter[9] != null ? parameter[9].getMeaning() : null;
		savableFields[28] = parameter[10] != null ? parameter[10].getRawCode() : null;
		savableFields[29] = parameter[10] != null ? parameter[10].getMeaning() : null;
		savableFields[30] = parameter[11] != null ? parameter[11].getRawCode() : null;
		savableFields[31] = parameter[11] != null ? parameter[11].getMeaning() : null;
		savableFields[32] = parameter[12] != null ? parameter[12].getRawCode() : null;
		savableFields[33] = parameter[12] != null ? parameter[12].getMeaning() : null;
		savableFields[34] = parameter[13] != null ? parameter[13].getRawCode() : null;
		savableFields[35] = parameter[13] != null ? parameter[13].getMeaning() : null;
		savableFields[36] = parameter[14] != null ? parameter[14].getRawCode() : null;
		savableFields[37] = parameter[14] != null ? parameter[14].getMeaning() : null;
		savableFields[38] = parameter[15] != null ? parameter[15].getRawCode() : null;
		savableFields[39] = parameter[15] != null ? parameter[15].getMeaning() : null;
		savableFields[40] = parameter[16] != null ? parameter[16].getRawCode() : null;
		savableFields[41] = parameter[16] != null ? parameter[16].getMeaning() : null;
		savableFields[42] = parameter[17] != null ? parameter[17].getRawCode() : null;
		savableFields[43] = parameter[17] != null ? parameter[17].getMeaning() : null;
		savableFields[44] = parameter[18] != null ? parameter[18].getRawCode() : null;
		savableFields[45] = parameter[18] != null ? parameter[18].getMeaning() : null;
		savableFields[46] = parameter[19] != null ? parameter[19].getRawCode() : null;
		savableFields[47] = parameter[19] != null ? parameter[19].getMeaning() : null;
		savableFields[48] = parameter[20] != null ? parameter[20].getRawCode() : null;
		savableFields[49] = parameter[20] != null ? parameter[20].getMeaning() : null;
		savableFields[50] = parameter[21] != null ? parameter[21].getRawCode() : null;
		savableFields[51] = parameter[21] != null ? parameter[21].getMeaning() : null;
		savableFields[52] = parameter[22] != null ? parameter[22].getRawCode() : null;
		savableFields[53] = parameter[22] != null ? parameter[22].getMeaning() : null;
		savableFields[54] = parameter[23] != null ? parameter[23].getRawCode() : null;
		savableFields[55] = parameter[23] != null ? parameter[23].getMeaning() : null;
		savableFields[56] = parameter[24] != null ? parameter[24].getRawCode() : null;
		savableFields[57] = parameter[24] != null ? parameter[24].getMeaning() : null;
		savableFields[58] = parameter[25] != null ? parameter[25].getRawCode() : null;
		savableFields[59] = parameter[25] != null ? parameter[25].getMeaning() : null;
		savableFields[60] = parameter[26] != null ? parameter[26].getRawCode() : null;
		savableFields[61] = parameter[26] != null ? parameter[26].getMeaning() : null;
		savableFields[62] = parameter[27] != null ? parameter[27].getRawCode() : null;
		savableFields[63] = parameter[27] != null ? parameter[27].getMeaning() : null;
		savableFields[64] = parameter[28] != null ? parameter[28].getRawCode() : null;
		savableFields[65] = parameter[28] != null ? parameter[28].getMeaning() : null;
		savableFields[66] = parameter[29] != null ? parameter[29].getRawCode() : null;
		savableFields[67] = parameter[29] != null ? parameter[29].getMeaning() : null;
		savableFields[68] = parameter[30] != null ? parameter[30].getRawCode() : null;
		savableFields[69] = parameter[30] != null ? parameter[30].getMeaning() : null;
		savableFields[70] = parameter[31] != null ? parameter[31].getRawCode() : null;
		savableFields[71] = parameter[31] != null ? parameter[31].getMeaning() : null;
		savableFields[72] = parameter[32] != null ? parameter[32].getRawCode() : null;
		savableFields[73] = parameter[32] != null ? parameter[32].getMeaning() : null;
		savableFields[74] = parameter[33] != null ? parameter[33].getRawCode() : null;
		savableFields[75] = parameter[33] != null ? parameter[33].getMeaning() : null;
		savableFields[76] = parameter[34] != null ? parameter[34].getRawCode() : null;
		savableFields[77] = parameter[34] != null ? parameter[34].getMeaning() : null;
		savableFields[78] = parameter[35] != null ? parameter[35].getRawCode() : null;
		savableFields[79] = parameter[35] != null ? parameter[35].getMeaning() : null;
		savableFields[80] = parameter[36] != null ? parameter[36].getRawCode() : null;
		savableFields[81] = parameter[36] != null ? parameter[36].getMeaning() : null;
		savableFields[82] = parameter[37] != null ? parameter[37].getRawCode() : null;
		savableFields[83] = parameter[37] != null ? parameter[37].getMeaning() : null;
		savableFields[84] = parameter[38] != null ? parameter[38].getRawCode() : null;
		savableFields[85] = parameter[38] != null ? parameter[38].getMeaning() : null;
		savableFields[86] = parameter[39] != null ? parameter[39].getRawCode() : null;
		savableFields[87] = parameter[39] != null ? parameter[39].getMeaning() : null;
		savableFields[88] = parameter[40] != null ? parameter[40].getRawCode() : null;
		savableFields[89] = parameter[40] != null ? parameter[40].getMeaning() : null;
		savableFields[90] = parameter[41] != null ? parameter[41].getRawCode() : null;
		savableFields[91] = parameter[41] != null ? parameter[41].getMeaning() : null;
		savableFields[92] = parameter[42] != null ? parameter[42].getRawCode() : null;
		savableFields[93] = parameter[42] != null ? parameter[42].getMeaning() : null;
		savableFields[94] = parameter[43] != null ? parameter[43].getRawCode() : null;
		savableFields[95] = parameter[43] != null ? parameter[43].getMeaning() : null;
		savableFields[96] = parameter[44] != null ? parameter[44].getRawCode() : null;
		savableFields[97] = parameter[44] != null ? parameter[44].getMeaning() : null;
		savableFields[98] = parameter[45] != null ? parameter[45].getRawCode() : null;
		savableFields[99] = parameter[45] != null ? parameter[45].getMeaning() : null;
		savableFields[100] = parameter[46] != null ? parameter[46].getRawCode() : null;
		savableFields[101] = parameter[46] != null ? parameter[46].getMeaning() : null;
		savableFields[102] = parameter[47] != null ? parameter[47].getRawCode() : null;
		savableFields[103] = parameter[47] != null ? parameter[47].getMeaning() : null;
		savableFields[104] = parameter[48] != null ? parameter[48].getRawCode() : null;
		savableFields[105] = parameter[48] != null ? parameter[48].getMeaning() : null;
		savableFields[106] = parameter[49] != null ? parameter[49].getRawCode() : null;
		savableFields[107] = parameter[49] != null ? parameter[49].getMeaning() : null;
		return savableFields;
	}

	/**
	 * Reverses extractSavableFieldValues. fieldValues needs at least 108 entries in the same
	 * layout, and each scalar entry must be null or of the field's type, or the cast throws
	 * ClassCastException. Fields are assigned directly, without checkMutability or afterChange.
	 */
	public void loadFieldValues(Object[] fieldValues) {
		requestHeaderDetailId = (Integer) fieldValues[0];
		createdBy = (java.lang.Integer) fieldValues[1];
		creationDate = (java.sql.Timestamp) fieldValues[2];
		lastUpdateDate = (java.sql.Timestamp) fieldValues[3];
		lastUpdatedBy = (java.lang.Integer) fieldValues[4];
		requestId = (java.lang.Integer) fieldValues[5];
		requestTypeId = (java.lang.Integer) fieldValues[6];
		batchNumber = (java.lang.Integer) fieldValues[7];
		// Each parameter is rebuilt in two constructions. The first pairs the slot's old meaning
		// with the raw value at 8+2k. The second takes the meaning at 9+2k as a String and the raw
		// code that the first object reports through getRawCode, and it replaces the first object.
		// Both steps always produce an object, so after loading every slot is non-null, even when
		// both stored values are null.
		parameter[0] = new CodeString((parameter[0] != null ? parameter[0].getMeaning() : null), fieldValues[8]);
		// The meaning passes through toString, so a non-String value is kept as its string form,
		// while the raw value is handed over as it is.
		parameter[0] = new CodeString((fieldValues[9] != null ? fieldValues[9].toString() : null), (parameter[0] != null ? parameter[0].getRawCode() : null));
		parameter[1] = new CodeString((parameter[1] != null ? parameter[1].getMeaning() : null), fieldValues[10]);
		parameter[1] = new CodeString((fieldValues[11] != null ? fieldValues[11].toString() : null), (parameter[1] != null ? parameter[1].getRawCode() : null));
		parameter[2] = new CodeString((parameter[2] != null ? parameter[2].getMeaning() : null), fieldValues[12]);
		parameter[2] = new CodeString((fieldValues[13] != null ? fieldValues[13].toString() : null), (parameter[2] != null ? parameter[2].getRawCode() : null));
		parameter[3] = new CodeString((parameter[3] != null ? parameter[3].getMeaning() : null), fieldValues[14]);
		parameter[3] = new CodeString((fieldValues[15] != null ? fieldValues[15].toString() : null), (parameter[3] != null ? parameter[3].getRawCode() : null));
		parameter[4] = new CodeString((parameter[4] != null ? parameter[4].getMeaning() : null), fieldValues[16]);
		parameter[4] = new CodeString((fieldValues[17] != null ? fieldValues[17].toString() : null), (parameter[4] != null ? parameter[4].getRawCode() : null));
		parameter[5] = new CodeString((parameter[5] != null ? parameter[5].getMeaning() : null), fieldValues[18]);
		parameter[5] = new CodeString((fieldValues[19] != null ? fieldValues[19].toString() : null), (parameter[5] != null ? parameter[5].getRawCode() : null));
		parameter[6] = new CodeString((parameter[6] != null ? parameter[6].getMeaning() : null), fieldValues[20]);
		parameter[6] = new CodeString((fieldValues[21] != null ? fieldValues[21].toString() : null), (parameter[6] != null ? parameter[6].getRawCode() : null));
		parameter[7] = new CodeString((parameter[7] != null ? parameter[7].getMeaning() : null), fieldValues[22]);
		parameter[7] = new CodeString((fieldValues[23] != null ? fieldValues[23].toString() : null), (parameter[7] != null ? parameter[7].getRawCode() : null));
		parameter[8] = new CodeString((parameter[8] != null ? parameter[8].getMeaning() : null), fieldValues[24]);
		parameter[8] = new CodeString((fieldValues[25] != null ? fieldValues[25].toString() : null), (parameter[8] != null ? parameter[8].getRawCode() : null));
		parameter[9] = new CodeString((parameter[9] != null ? parameter[9].getMeaning() : null), fieldValues[26]);
		parameter[9] = new CodeString((fieldValues[27] != null ? fieldValues[27].toString() : null), (parameter[9] != null ? parameter[9].getRawCode() : null));
		parameter[10] = new CodeString((parameter[10] != null ? parameter[10].getMeaning() : null), fieldValues[28]);
		parameter[10] = new CodeString((fieldValues[29] != null ? fieldValues[29].toString() : null), (parameter[10] != null ? parameter[10].getRawCode() : null));
		parameter[11] = new CodeString((parameter[11] != null ? parameter[11].getMeaning() : null), fieldValues[30]);
		parameter[11] = new CodeString((fieldValues[31] != null ? fieldValues[31].toString() : null), (parameter[11] != null ? parameter[11].getRawCode() : null));
		parameter[12] = new CodeString((parameter[12] != null ? parameter[12].getMeaning() : null), fieldValues[32]);
		parameter[12] = new CodeString((fieldValues[33] != null ? fieldValues[33].toString() : null), (parameter[12] != null ? parameter[12].getRawCode() : null));
		parameter[13] = new CodeString((parameter[13] != null ? parameter[13].getMeaning() : null), fieldValues[34]);
		parameter[13] = new CodeString((fieldValues[35] != null ? fieldValues[35].toString() : null), (parameter[13] != null ? parameter[13].getRawCode() : null));
		parameter[14] = new CodeString((parameter[14] != null ? parameter[14].getMeaning() : null), fieldValues[36]);
		parameter[14] = new CodeString((fieldValues[37] != null ? fieldValues[37].toString() : null), (parameter[14] != null ? parameter[14].getRawCode() : null));
		parameter[15] = new CodeString((parameter[15] != null ? parameter[15].getMeaning() : null), fieldValues[38]);
		parameter[15] = new CodeString((fieldValues[39] != null ? fieldValues[39].toString() : null), (parameter[15] != null ? parameter[15].getRawCode() : null));
		parameter[16] = new CodeString((parameter[16] != null ? parameter[16].getMeaning() : null), fieldValues[40]);
		parameter[16] = new CodeString((fieldValues[41] != null ? fieldValues[41].toString() : null), (parameter[16] != null ? parameter[16].getRawCode() : null));
		parameter[17] = new CodeString((parameter[17] != null ? parameter[17].getMeaning() : null), fieldValues[42]);
		parameter[17] = new CodeString((fieldValues[43] != null ? fieldValues[43].toString() : null), (parameter[17] != null ? parameter[17].getRawCode() : null));
		parameter[18] = new CodeString((parameter[18] != null ? parameter[18].getMeaning() : null), fieldValues[44]);
		parameter[18] = new CodeString((fieldValues[45] != null ? fieldValues[45].toString() : null), (parameter[18] != null ? parameter[18].getRawCode() : null));
		parameter[19] = new CodeString((parameter[19] != null ? parameter[19].getMeaning() : null), fieldValues[46]);
		parameter[19] = new CodeString((fieldValues[47] != null ? fieldValues[47].toString() : null), (parameter[19] != null ? parameter[19].getRawCode() : null));
		parameter[20] = new CodeString((parameter[20] != null ? parameter[20].getMeaning() : null), fieldValues[48]);
		parameter[20] = new CodeString((fieldValues[49] != null ? fieldValues[49].toString() : null), (parameter[20] != null ? parameter[20].getRawCode() : null));
		parameter[21] = new CodeString((parameter[21] != null ? parameter[21].getMeaning() : null), fieldValues[50]);
		parameter[21] = new CodeString((fieldValues[51] != null ? fieldValues[51].toString() : null), (parameter[21] != null ? parameter[21].getRawCode() : null));
		parameter[22] = new CodeString((parameter[22] != null ? parameter[22].getMeaning() : null), fieldValues[52]);
		parameter[22] = new CodeString((fieldValues[53] != null ? fieldValues[53].toString() : null), (parameter[22] != null ? parameter[22].getRawCode() : null));
		parameter[23] = new CodeString((parameter[23] != null ? parameter[23].getMeaning() : null), fieldValues[54]);
		parameter[23] = new CodeString((fieldValues[55] != null ? fieldValues[55].toString() : null), (parameter[23] != null ? parameter[23].getRawCode() : null));
		parameter[24] = new CodeString((parameter[24] != null ? parameter[24].getMeaning() : null), fieldValues[56]);
		parameter[24] = new CodeString((fieldValues[57] != null ? fieldValues[57].toString() : null), (parameter[24] != null ? parameter[24].getRawCode() : null));
		parameter[25] = new CodeString((parameter[25] != null ? parameter[25].getMeaning() : null), fieldValues[58]);
		parameter[25] = new CodeString((fieldValues[59] != null ? fieldValues[59].toString() : null), (parameter[25] != null ? parameter[25].getRawCode() : null));
		parameter[26] = new CodeString((parameter[26] != null ? parameter[26].getMeaning() : null), fieldValues[60]);
		parameter[26] = new CodeString((fieldValues[61] != null ? fieldValues[61].toString() : null), (parameter[26] != null ? parameter[26].getRawCode() : null));
		parameter[27] = new CodeString((parameter[27] != null ? parameter[27].getMeaning() : null), fieldValues[62]);
		parameter[27] = new CodeString((fieldValues[63] != null ? fieldValues[63].toString() : null), (parameter[27] != null ? parameter[27].getRawCode() : null));
		parameter[28] = new CodeString((parameter[28] != null ? parameter[28].getMeaning() : null), fieldValues[64]);
		parameter[28] = new CodeString((fieldValues[65] != null ? fieldValues[65].toString() : null), (parameter[28] != null ? parameter[28].getRawCode() : null));
		parameter[29] = new CodeString((parameter[29] != null ? parameter[29].getMeaning() : null), fieldValues[66]);
		parameter[29] = new CodeString((fieldValues[67] != null ? fieldValues[67].toString() : null), (parameter[29] != null ? parameter[29].getRawCode() : null));
		parameter[30] = new CodeString((parameter[30] != null ? parameter[30].getMeaning() : null), fieldValues[68]);
		parameter[30] = new CodeString((fieldValues[69] != null ? fieldValues[69].toString() : null), (parameter[30] != null ? parameter[30].getRawCode() : null));
		parameter[31] = new CodeString((parameter[31] != null ? parameter[31].getMeaning() : null), fieldValues[70]);
		parameter[31] = new CodeString((fieldValues[71] != null ? fieldValues[71].toString() : null), (parameter[31] != null ? parameter[31].getRawCode() : null));
		parameter[32] = new CodeString((parameter[32] != null ? parameter[32].getMeaning() : null), fieldValues[72]);
		parameter[32] = new CodeString((fieldValues[73] != null ? fieldValues[73].toString() : null), (parameter[32] != null ? parameter[32].getRawCode() : null));
		parameter[33] = new CodeString((parameter[33] != null ? parameter[33].getMeaning() : null), fieldValues[74]);
		parameter[33] = new CodeString((fieldValues[75] != null ? fieldValues[75].toString() : null), (parameter[33] != null ? parameter[33].getRawCode() : null));
		parameter[34] = new CodeString((parameter[34] != null ? parameter[34].getMeaning() : null), fieldValues[76]);
		parameter[34] = new CodeString((fieldValues[77] != null ? fieldValues[77].toString() : null), (parameter[34] != null ? parameter[34].getRawCode() : null));
		parameter[35] = new CodeString((parameter[35] != null ? parameter[35].getMeaning() : null), fieldValues[78]);
		parameter[35] = new CodeString((fieldValues[79] != null ? fieldValues[79].toString() : null), (parameter[35] != null ? parameter[35].getRawCode() : null));
		parameter[36] = new CodeString((parameter[36] != null ? parameter[36].getMeaning() : null), fieldValues[80]);
		parameter[36] = new CodeString((fieldValues[81] != null ? fieldValues[81].toString() : null), (parameter[36] != null ? parameter[36].getRawCode() : null));
		parameter[37] = new CodeString((parameter[37] != null ? parameter[37].getMeaning() : null), fieldValues[82]);
		parameter[37] = new CodeString((fieldValues[83] != null ? fieldValues[83].toString() : null), (parameter[37] != null ? parameter[37].getRawCode() : null));
		parameter[38] = new CodeString((parameter[38] != null ? parameter[38].getMeaning() : null), fieldValues[84]);
		parameter[38] = new CodeString((fieldValues[85] != null ? fieldValues[85].toString() : null), (parameter[38] != null ? parameter[38].getRawCode() : null));
		parameter[39] = new CodeString((parameter[39] != null ? parameter[39].getMeaning() : null), fieldValues[86]);
		parameter[39] = new CodeString((fieldValues[87] != null ? fieldValues[87].toString() : null), (parameter[39] != null ? parameter[39].getRawCode() : null));
		parameter[40] = new CodeString((parameter[40] != null ? parameter[40].getMeaning() : null), fieldValues[88]);
		parameter[40] = new CodeString((fieldValues[89] != null ? fieldValues[89].toString() : null), (parameter[40] != null ? parameter[40].getRawCode() : null));
		parameter[41] = new CodeString((parameter[41] != null ? parameter[41].getMeaning() : null), fieldValues[90]);
		parameter[41] = new CodeString((fieldValues[91] != null ? fieldValues[91].toString() : null), (parameter[41] != null ? parameter[41].getRawCode() : null));
		parameter[42] = new CodeString((parameter[42] != null ? parameter[42].getMeaning() : null), fieldValues[92]);
		parameter[42] = new CodeString((fieldValues[93] != null ? fieldValues[93].toString() : null), (parameter[42] != null ? parameter[42].getRawCode() : null));
		parameter[43] = new CodeString((parameter[43] != null ? parameter[43].getMeaning() : null), fieldValues[94]);
		parameter[43] = new CodeString((fieldValues[95] != null ? fieldValues[95].toString() : null), (parameter[43] != null ? parameter[43].getRawCode() : null));
		parameter[44] = new CodeString((parameter[44] != null ? parameter[44].getMeaning() : null), fieldValues[96]);
		parameter[44] = new CodeString((fieldValues[97] != null ? fieldValues[97].toString() : null), (parameter[44] != null ? parameter[44].getRawCode() : null));
		parameter[45] = new CodeString((parameter[45] != null ? parameter[45].getMeaning() : null), fieldValues[98]);
		parameter[45] = new CodeString((fieldValues[99] != null ? fieldValues[99].toString() : null), (parameter[45] != null ? parameter[45].getRawCode() : null));
		parameter[46] = new CodeString((parameter[46] != null ? parameter[46].getMeaning() : null), fieldValues[100]);
		parameter[46] = new CodeString((fieldValues[101] != null ? fieldValues[101].toString() : null), (parameter[46] != null ? parameter[46].getRawCode() : null));
		parameter[47] = new CodeString((parameter[47] != null ? parameter[47].getMeaning() : null), fieldValues[102]);
		parameter[47] = new CodeString((fieldValues[103] != null ? fieldValues[103].toString() : null), (parameter[47] != null ? parameter[47].getRawCode() : null));
		parameter[48] = new CodeString((parameter[48] != null ? parameter[48].getMeaning() : null), fieldValues[104]);
		parameter[48] = new CodeString((fieldValues[105] != null ? fieldValues[105].toString() : null), (parameter[48] != null ? parameter[48].getRawCode() : null));
		// Final pair: indices 106 and 107, the end of the 108-slot array.
		parameter[49] = new CodeString((parameter[49] != null ? parameter[49].getMeaning() : null), fieldValues[106]);
		parameter[49] = new CodeString((fieldValues[107] != null ? fieldValues[107].toString() : null), (parameter[49] != null ? parameter[49].getRawCode() : null));
	}

	/**
	 * Replaces this bean's references to mutable values with fresh copies, so changes made through
	 * this bean do not reach another object holding the old references. Both Timestamps are cloned
	 * and the parameter array is copied. The copy is shallow, so the CodeString elements are still
	 * shared. The Integer fields are immutable and stay as they are.
	 */
	public void deepCloneInternal() {
		if (creationDate != null) {
			creationDate = (java.sql.Timestamp) creationDate.clone();
		}
		if (lastUpdateDate != null) {
			lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
		}
		// Copies all 50 slots into a new array. A null parameter array would make System.arraycopy
		// throw NullPointerException.
		CodeString[] parameterCopy = new CodeString[50];
		System.arraycopy(parameter, 0, parameterCopy, 0, 50);
		parameter = parameterCopy;
	}

	/**
	 * Reads what writeExternal wrote, in the same order: superclass data first, then two flag
	 * bytes, then one value for each non-null scalar field, then the parameter array if present.
	 * The first byte holds one null bit per scalar field, from 1 for requestHeaderDetailId to 128
	 * for batchNumber. The second byte uses only bit 1, for the parameter array.
	 */
	public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException {
		super.readExternal(in);
		// in.read returns 0 to 255, and a cast to byte turns 160 into -96. The masks still work
		// because the byte widens back to an int with bit 7 set: -96 & 128 is 128 and -96 & 32 is
		// 32. At end of stream read returns -1, which as a byte has every bit set, so every field
		// would be read as null.
		byte bb = (byte) in.read();
		boolean requestHeaderDetailIdIsNull = (bb & 1) > 0;
		boolean createdByIsNull = (bb & 2) > 0;
		boolean creationDateIsNull = (bb & 4) > 0;
		boolean lastUpdateDateIsNull = (bb & 8) > 0;
		boolean lastUpdatedByIsNull = (bb & 16) > 0;
		boolean requestIdIsNull = (bb & 32) > 0;
		boolean requestTypeIdIsNull = (bb & 64) > 0;
		boolean batchNumberIsNull = (bb & 128) > 0;
		bb = (byte) in.read();
		boolean parameterIsNull = (bb & 1) > 0;
		// A value is present in the stream only when its flag is clear, so each readInt or
		// readLong must be skipped exactly when the flag is set. One read too many or too few
		// shifts every value after it.
		if (requestHeaderDetailIdIsNull) {
			requestHeaderDetailId = null;
		}
		else {
			requestHeaderDetailId = new Integer(in.readInt());
		}
		if (createdByIsNull) {
			createdBy = null;
		}
		else {
			createdBy = new java.lang.Integer(in.readInt());
		}
		if (creationDateIsNull) {
			creationDate = null;
		}
		else {
			// Timestamps travel as milliseconds from getTime, so precision below a millisecond is
			// lost in the round trip.
			creationDate = new java.sql.Timestamp(in.readLong());
		}
		if (lastUpdateDateIsNull) {
			lastUpdateDate = null;
		}
		else {
			lastUpdateDate = new java.sql.Timestamp(in.readLong());
		}
		if (lastUpdatedByIsNull) {
			lastUpdatedBy = null;
		}
		else {
			lastUpdatedBy = new java.lang.Integer(in.readInt());
		}
		if (requestIdIsNull) {
			requestId = null;
		}
		else {
			requestId = new java.lang.Integer(in.readInt());
		}
		if (requestTypeIdIsNull) {
			requestTypeId = null;
		}
		else {
			requestTypeId = new java.lang.Integer(in.readInt());
		}
		if (batchNumberIsNull) {
			batchNumber = null;
		}
		else {
			batchNumber = new java.lang.Integer(in.readInt());
		}
		// A set flag makes the whole array null, not an array of 50 null slots. Otherwise the
		// field takes whatever array readObject returns, with that array's own length.
		if (parameterIsNull) {
			parameter = null;
		}
		else {
			parameter = (CodeString[]) in.readObject();
		}
	}

	/**
	 * Worked example: with requestId and batchNumber null and everything else set, the first flag
	 * byte is 32|128 = 160 and the second is 0. The body then holds four ints and two longs, 4*4 +
	 * 2*8 = 32 bytes, followed by the serialized parameter array.
	 */
	public void writeExternal(ObjectOutput out) throws java.io.IOException {
		super.writeExternal(out);
		byte bb = 0;
		bb |= requestHeaderDetailId == null ? 1 : 0;
		bb |= createdBy == null ? 2 : 0;
		bb |= creationDate == null ? 4 : 0;
		bb |= lastUpdateDate == null ? 8 : 0;
		bb |= lastUpdatedBy == null ? 16 : 0;
		bb |= requestId == null ? 32 : 0;
		bb |= requestTypeId == null ? 64 : 0;
		// The compound |= narrows back to byte on its own, so adding 128 makes the byte negative.
		// out.write keeps only the low eight bits, so the byte written to the stream is still 160.
		bb |= batchNumber == null ? 128 : 0;
		out.write(bb);
		bb = 0;
		bb |= parameter == null ? 1 : 0;
		out.write(bb);
		bb = 0;
		// Values follow in the same field order as the flag bits, which is the order readExternal
		// expects. A field is written only when its flag bit is clear.
		if (requestHeaderDetailId != null) {
			out.writeInt(requestHeaderDetailId.intValue());
		}
		if (createdBy != null) {
			out.writeInt(createdBy.intValue());
		}
		if (creationDate != null) {
			out.writeLong(creationDate.getTime());
		}
		if (lastUpdateDate != null) {
			out.writeLong(lastUpdateDate.getTime());
		}
		if (lastUpdatedBy != null) {
			out.writeInt(lastUpdatedBy.intValue());
		}
		if (requestId != null) {
			out.writeInt(requestId.intValue());
		}
		if (requestTypeId != null) {
			out.writeInt(requestTypeId.intValue());
		}
		if (batchNumber != null) {
			out.writeInt(batchNumber.intValue());
		}
		if (parameter != null) {
			// The array goes out as one object, and readExternal reads it back with a single
			// readObject and a cast to CodeString[].
			out.writeObject(parameter);
		}
	}

}
