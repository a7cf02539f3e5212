package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

/**
 * Data bean holding the thirteen persisted columns of a parameter set context; field order here is
 * shared by the value array, the null-flag bytes and the stream layout.
 */
public class ParameterSetContextDataBean extends DataBean {

	/** The descriptor for the bean. */
	protected static ParameterSetContextDataBeanDescriptor descriptor = ParameterSetContextDataBeanDescriptor.ME;

	/** Getter methods for all available properties of the Bean. */
	protected static Map getterMethods = new HashMap();

	/** Setter methods for all available properties of the Bean. */
	protected static Map setterMethods = new HashMap();

	/** ParameterSetContextId is part of the primary key. */
	protected Integer parameterSetContextId;

	protected java.sql.Timestamp creationDate;

	protected Integer createdBy;

	protected java.sql.Timestamp lastUpdateDate;

	protected Integer lastUpdatedBy;

	protected java.sql.Timestamp entityLastUpdateDate;

	protected Integer parameterSetId;

	protected String contextValue;

	protected String visibleContextValue;

	protected Boolean enabledFlag;

	protected Integer entityId;

	protected String mdlViewNameRoot;

	protected Boolean visibilitySecExistsFlag;

	/**
	 * Implementation of abstract getDescriptor method.
	 * 
	 * @return The descriptor object for this type.
	 */
	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Implementation of abstract getGetterMethods method.
	 * 
	 * @return All available getter methods on the Bean.
	 */
	protected Map getGetterMethods() {
		return getterMethods;
	}

	/**
	 * Implementation of abstract getSetterMethods method.
	 * 
	 * @return All available setter methods on the Bean.
	 */
	protected Map getSetterMethods() {
		return setterMethods;
	}

	/**
	 * Implementation of abstract applyReturnPacket method.
	 * 
	 * @param packet
	 *            A packet coming back from sending this object.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// State 0 falls through into the default case on purpose, so a fresh insert sets both the
		// creation and the last update audit fields.
		switch (getBeanState()) {
		case 0:

			// assume we inserted
			if (packet.getPrimaryKey() != null) {
				parameterSetContextId = packet.getPrimaryKey();
			}
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();

		default:

			// assume we updated
			lastUpdatedBy = packet.getUserId();
			lastUpdateDate = packet.getTimestamp();
			// The entity and the row share one update timestamp from the same packet.
			entityLastUpdateDate = packet.getTimestamp();
		}

		// Runs after the audit fields are set, once per returned packet.
		afterSave();
	}

	/**
	 * ParameterSetContextId property accessor
	 */
	public Integer getParameterSetContextId() {
		return parameterSetContextId;
	}

	/**
	 * ParameterSetContextId property accessor
	 */
	public void setParameterSetContextId(Integer parameterSetContextId) {
		// Every setter checks mutability and records the change before storing, so an immutable
		// bean rejects the write before any field moves.
		checkMutability();
		afterChange();
		this.parameterSetContextId = parameterSetContextId;
	}

	/**
	 * CreationDate property accessor
	 */
	public java.sql.Timestamp getCreationDate() {
		return creationDate;
	}

	/**
	 * CreationDate property accessor
	 */
	public void setCreationDate(java.sql.Timestamp creationDate) {
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	/**
	 * CreatedBy property accessor
	 */
	public Integer getCreatedBy() {
		return createdBy;
	}

	/**
	 * CreatedBy property accessor
	 */
	public void setCreatedBy(Integer createdBy) {
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	/**
	 * LastUpdateDate property accessor
	 */
	public java.sql.Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * LastUpdateDate property accessor
	 */
	public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * LastUpdatedBy property accessor
	 */
	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	/**
	 * LastUpdatedBy property accessor
	 */
	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	/**
	 * EntityLastUpdateDate property accessor
	 */
	public java.sql.Timestamp getEntityLastUpdateDate() {
		return entityLastUpdateDate;
	}

	/**
	 * EntityLastUpdateDate property accessor
	 */
	public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate) {
		checkMutability();
		afterChange();
		this.entityLastUpdateDate = entityLastUpdateDate;
	}

	/**
	 * ParameterSetId property accessor
	 */
	public Integer getParameterSetId() {
		return parameterSetId;
	}

	/**
	 * ParameterSetId property accessor
	 */
	public void setParameterSetId(Integer parameterSetId) {
		checkMutability();
		afterChange();
		this.parameterSetId = parameterSetId;
	}

	/**
	 * ContextValue property accessor
	 */
	public String getContextValue() {
		return contextValue;
	}

	/**
	 * ContextValue property accessor
	 */
	public void setContextValue(String contextValue) {
		checkMutability();
		afterChange();
		this.contextValue = contextValue;
	}

	/**
	 * VisibleContextValue property accessor
	 */
	public String getVisibleContextValue() {
		return visibleContextValue;
	}

	/**
	 * VisibleContextValue property accessor
	 */
	public void setVisibleContextValue(String visibleContextValue) {
		checkMutability();
		afterChange();
		this.visibleContextValue = visibleContextValue;
	}

	/**
	 * EnabledFlag property accessor
	 */
	public Boolean getEnabledFlag() {
		return enabledFlag;
	}

	/**
	 * EnabledFlag property accessor
	 */
	public void setEnabledFlag(Boolean enabledFlag) {
		checkMutability();
		afterChange();
		this.enabledFlag = enabledFlag;
	}

	/**
	 * EntityId property accessor
	 */
	public Integer getEntityId() {
		return entityId;
	}

	/**
	 * EntityId property accessor
	 */
	public void setEntityId(Integer entityId) {
		checkMutability();
		afterChange();
		this.entityId = entityId;
	}

	/**
	 * MdlViewNameRoot property accessor
	 */
	public String getMdlViewNameRoot() {
		return mdlViewNameRoot;
	}

	/**
	 * MdlViewNameRoot property accessor
	 */
	public void setMdlViewNameRoot(String mdlViewNameRoot) {
		checkMutability();
		afterChange();
		this.mdlViewNameRoot = mdlViewNameRoot;
	}

	/**
	 * VisibilitySecExistsFlag property accessor
	 */
	public Boolean getVisibilitySecExistsFlag() {
		return visibilitySecExistsFlag;
	}

	/**
	 * VisibilitySecExistsFlag property accessor
	 */
	public void setVisibilitySecExistsFlag(Boolean visibilitySecExistsFlag) {
		checkMutability();
		afterChange();
		this.visibilitySecExistsFlag = visibilitySecExistsFlag;
	}

	/**
	 * Implementation of abstract extractSavableFieldValues method.
	 * 
	 * @return All the data of the object.
	 */
	public Object[] extractSavableFieldValues() {Object[] result = new Object[13];
		result[0] = parameterSetContextId;
		result[1] = creationDate;
		result[2] = createdBy;
		result[3] = lastUpdateDate;
		result[4] = lastUpdatedBy;
		result[5] = entityLastUpdateDate;
		result[6] = parameterSetId;
		result[7] = contextValue;
		result[8] = visibleContextValue;
		result[9] = enabledFlag;
		result[10] = entityId;
		result[11] = mdlViewNameRoot;
		result[12] = visibilitySecExistsFlag;
		return result;
	}

	/**
	 * Implementation of abstract loadFieldValues method.
	 * 
	 * @param fieldValues
	 *            Should load data from the passed array.
	 */
	public void loadFieldValues(Object[] fieldValues) {parameterSetContextId = (Integer) fieldValues[0];
		creationDate = (java.sql.Timestamp) fieldValues[1];
		createdBy = (Integer) fieldValues[2];
		lastUpdateDate = (java.sql.Timestamp) fieldValues[3];
		lastUpdatedBy = (Integer) fieldValues[4];
		entityLastUpdateDate = (java.sql.Timestamp) fieldValues[5];
		parameterSetId = (Integer) fieldValues[6];
		contextValue = (String) fieldValues[7];
		visibleContextValue = (String) fieldValues[8];
		enabledFlag = (Boolean) fieldValues[9];
		entityId = (Integer) fieldValues[10];
		mdlViewNameRoot = (String) fieldValues[11];
		visibilitySecExistsFlag = (Boolean) fieldValues[12];
	}

	/**
	 * Implementation of abstract deepCloneInternal method.
	 */
	public void deepCloneInternal() {

		// deep copy all DateTime and Binary fields
		if (creationDate != null) {
			creationDate = (java.sql.Timestamp) creationDate.clone();
		}
		if (lastUpdateDate != null) {
			lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
		}
		if (entityLastUpdateDate != null) {
			entityLastUpdateDate = (java.sql.Timestamp) entityLastUpdateDate.clone();
		}
	}

	/**
	 * Read in the values from the stream.
	 * 
	 * @param in
	 *            Object input stream
	 * @throws IOException
	 *             Exception information
	 * @throws ClassNotFoundException
	 *             Exception information
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		byte flags;
		// a set bit marks a null field
		flags = (byte) in.read();
		boolean parameterSetContextIdIsNull = ((flags & ((byte) 1 << 0)) > 0);
		boolean creationDateIsNull = ((flags & ((byte) 1 << 1)) > 0);
		boolean createdByIsNull = ((flags & ((byte) 1 << 2)) > 0);
		boolean lastUpdateDateIsNull = ((flags & ((byte) 1 << 3)) > 0);
		boolean lastUpdatedByIsNull = ((flags & ((byte) 1 << 4)) > 0);
		boolean entityLastUpdateDateIsNull = ((flags & ((byte) 1 << 5)) > 0);
		boolean parameterSetIdIsNull = ((flags & ((byte) 1 << 6)) > 0);
		// Bit 7 of a byte is the sign bit, but the int and byte operands widen to int before the
		// mask, so a set bit still gives 128 and the test is true.
		boolean contextValueIsNull = ((flags & ((byte) 1 << 7)) > 0);
		flags = (byte) in.read();
		boolean visibleContextValueIsNull = ((flags & ((byte) 1 << 0)) > 0);
		boolean enabledFlagIsNull = ((flags & ((byte) 1 << 1)) > 0);
		boolean entityIdIsNull = ((flags & ((byte) 1 << 2)) > 0);
		boolean mdlViewNameRootIsNull = ((flags & ((byte) 1 << 3)) > 0);
		boolean visibilitySecExistsFlagIsNull = ((flags & ((byte) 1 << 4)) > 0);

		// Values follow the flags in the same field order, with nothing written for a null field,
		// so the read order must mirror writeExternal exactly.
		if (parameterSetContextIdIsNull) {
			parameterSetContextId = null;
		} else {
			parameterSetContextId = new Integer(in.readInt());
		}
		if (creationDateIsNull) {
			creationDate = null;
		} else {
			// Timestamps travel as epoch milliseconds from getTime.
			creationDate = new java.sql.Timestamp(in.readLong());
		}
		if (createdByIsNull) {
			createdBy = null;
		} else {
			createdBy = new Integer(in.readInt());
		}
		if (lastUpdateDateIsNull) {
			lastUpdateDate = null;
		} else {
			lastUpdateDate = new java.sql.Timestamp(in.readLong());
		}
		if (lastUpdatedByIsNull) {
			lastUpdatedBy = null;
		} else {
			lastUpdatedBy = new Integer(in.readInt());
		}
		if (entityLastUpdateDateIsNull) {
			entityLastUpdateDate = null;
		} else {
			entityLastUpdateDate = new java.sql.Timestamp(in.readLong());
		}
		if (parameterSetIdIsNull) {
			parameterSetId = null;
		} else {
			parameterSetId = new Integer(in.readInt());
		}
		if (contextValueIsNull) {
			contextValue = null;
		} else {
			// Strings use the modified UTF-8 format of readUTF, which limits each value to 65535
			// encoded bytes.
			contextValue = in.readUTF();
		}
		if (visibleContextValueIsNull) {
			visibleContextValue = null;
		} else {
			visibleContextValue = in.readUTF();
		}
		if (enabledFlagIsNull) {
			enabledFlag = null;
		} else {
			enabledFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
		}
		if (entityIdIsNull) {
			entityId = null;
		} else {
			entityId = new Integer(in.readInt());
		}
		if (mdlViewNameRootIsNull) {
			mdlViewNameRoot = null;
		} else {
			mdlViewNameRoot = in.readUTF();
		}
		if (visibilitySecExistsFlagIsNull) {
			visibilitySecExistsFlag = null;
		} else {
			visibilitySecExistsFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	/**
	 * Write the values to the stream.
	 * 
	 * @param out
	 *            Object output stream
	 * @throws IOException
	 *             Exception information
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Superclass state goes first so readExternal can consume it before the flag bytes.
		super.writeExternal(out);
		// a set bit marks a null field
		byte flags = 0;
		// Sets the bit for each null field, for example a null id and a null creation date give a
		// first byte of 3.
		flags |= (parameterSetContextId == null ? 1 : 0) << 0;
		flags |= (creationDate == null ? 1 : 0) << 1;
		flags |= (createdBy == null ? 1 : 0) << 2;
		flags |= (lastUpdateDate == null ? 1 : 0) << 3;
		flags |= (lastUpdatedBy == null ? 1 : 0) << 4;
		flags |= (entityLastUpdateDate == null ? 1 : 0) << 5;
		flags |= (parameterSetId == null ? 1 : 0) << 6;
		// Shifting 1 by 7 gives 128; the compound assignment narrows it back to a byte with the
		// top bit set.
		flags |= (contextValue == null ? 1 : 0) << 7;
		// write(int) emits only the low eight bits, which is the whole flag byte.
		out.write(flags);
		flags = 0;
		flags |= (visibleContextValue == null ? 1 : 0) << 0;
		flags |= (enabledFlag == null ? 1 : 0) << 1;
		flags |= (entityId == null ? 1 : 0) << 2;
		flags |= (mdlViewNameRoot == null ? 1 : 0) << 3;
		flags |= (visibilitySecExistsFlag == null ? 1 : 0) << 4;
		out.write(flags);
		flags = 0;

		// Only non-null fields are written, in flag order, with no length or marker beyond the
		// flag bits.
		if (parameterSetContextId != null) {
			out.writeInt(parameterSetContextId.intValue());
		}
		if (creationDate != null) {
			out.writeLong(creationDate.getTime());
		}
		if (createdBy != null) {
			out.writeInt(createdBy.intValue());
		}
		if (lastUpdateDate != null) {
			out.writeLong(lastUpdateDate.getTime());
		}
		if (lastUpdatedBy != null) {
			out.writeInt(lastUpdatedBy.intValue());
		}
		if (entityLastUpdateDate != null) {
			out.writeLong(entityLastUpdateDate.getTime());
		}
		if (parameterSetId != null) {
			out.writeInt(parameterSetId.intValue());
		}
		if (contextValue != null) {
			out.writeUTF(contextValue);
		}
		if (visibleContextValue != null) {
			out.writeUTF(visibleContextValue);
		}
		if (enabledFlag != null) {
			out.writeBoolean(enabledFlag.booleanValue());
		}
		if (entityId != null) {
			out.writeInt(entityId.intValue());
		}
		if (mdlViewNameRoot != null) {
			out.writeUTF(mdlViewNameRoot);
		}
		if (visibilitySecExistsFlag != null) {
			out.writeBoolean(visibilitySecExistsFlag.booleanValue());
		}
	}
}
