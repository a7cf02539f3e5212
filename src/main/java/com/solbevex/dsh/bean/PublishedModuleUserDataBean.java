/*
 * Holds one published module user row as typed fields. Setters of the stored fields check
 * mutability and flag the change, and applyReturnPacket writes back the key and audit values after
 * a save. extractSavableFieldValues and loadFieldValues move values through arrays indexed in the
 * descriptor's property order. readExternal and writeExternal stream the fields behind a leading
 * null-flag byte.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PublishedModuleUserDataBean extends DataBean {
	protected static PublishedModuleUserDataBeanDescriptor descriptor = PublishedModuleUserDataBeanDescriptor.ME;

	/**
	 * Static, so one getter map and one setter map are shared by every instance and handed out by
	 * getGetterMethods and getSetterMethods.
	 */
	protected static Map getterMethods = new HashMap();

	protected static Map setterMethods = new HashMap();

	protected Integer publishedModuleUserId;

	protected Timestamp creationDate;

	protected Integer createdBy;

	protected Timestamp lastUpdateDate;

	protected Integer lastUpdatedBy;

	protected Integer moduleDistributionId;

	protected Integer moduleId;
	
    /**
     * Read-only: its setter skips the mutability check and change flag, and it is not among the
     * saved values.
     */
    protected String moduleName;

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
	 * The last-update audit fields are set on every call, but the creation fields are set only
	 * while the bean is in state 0; afterSave runs last.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// bean state 0: fill in the generated key and the creation audit fields
		if (this.getBeanState() == 0) {
			// A null key in the packet keeps the id already held, such as one drawn when the bean
			// was built.
			if (packet.getPrimaryKey() != null)
				this.publishedModuleUserId = packet.getPrimaryKey();
			this.createdBy = packet.getUserId();
			this.creationDate = packet.getTimestamp();
		}
		// On a first save the last-update pair ends up equal to the creation pair, since both come
		// from the same packet.
		this.lastUpdatedBy = packet.getUserId();
		this.lastUpdateDate = packet.getTimestamp();

		afterSave();
	}

	public Integer getPublishedModuleUserId() {
		return publishedModuleUserId;
	}

	public void setPublishedModuleUserId(Integer publishedModuleUserId) {
		// If checkMutability throws, neither the change flag nor the field is touched; the other
		// setters of saved fields keep this same order.
		checkMutability();
		afterChange();
		this.publishedModuleUserId = publishedModuleUserId;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	public Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Timestamp lastUpdateDate) {
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Integer getModuleDistributionId() {
		return moduleDistributionId;
	}

	public void setModuleDistributionId(Integer moduleDistributionId) {
		checkMutability();
		afterChange();
		this.moduleDistributionId = moduleDistributionId;
	}

	public Integer getModuleId() {
		return moduleId;
	}

	public void setModuleId(Integer moduleId) {
		checkMutability();
		afterChange();
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Seven entries in the descriptor's order; moduleName, which would be index 7, is left out
	 * because it is read-only.
	 */
	public Object[] extractSavableFieldValues() {
		Object[] values = new Object[7];
		values[0] = this.publishedModuleUserId;
		values[1] = this.creationDate;
		values[2] = this.createdBy;
		values[3] = this.lastUpdateDate;
		values[4] = this.lastUpdatedBy;
		values[5] = this.moduleDistributionId;
		values[6] = this.moduleId;
		return values;
	}

	/**
	 * Needs at least eight entries: the seven saved fields in the same order, then moduleName at
	 * index 7.
	 */
	public void loadFieldValues(Object[] values) {
		this.publishedModuleUserId = (Integer) values[0];
		this.creationDate = (Timestamp) values[1];
		this.createdBy = (Integer) values[2];
		this.lastUpdateDate = (Timestamp) values[3];
		this.lastUpdatedBy = (Integer) values[4];
		this.moduleDistributionId = (Integer) values[5];
		this.moduleId = (Integer) values[6];
		this.moduleName = (String) values[7];
	}

	/**
	 * Timestamps are mutable, so each is replaced by its own copy; Integer and String values are
	 * immutable and stay shared.
	 */
	public void deepCloneInternal() {
		if (creationDate != null)
			creationDate = (Timestamp) creationDate.clone();
		if (lastUpdateDate != null)
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
	}

	/**
	 * Reads the superclass state, then one flag byte where a set bit means null, then each
	 * non-null field in fixed order. For example, flags 136 (8 plus 128) leave lastUpdateDate and
	 * moduleName null, so an int, a long and four ints follow.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// When bit 128 is set the byte is negative, but flags & 128 still gives 128 after sign
		// extension, so the test holds.
		byte flags = (byte) in.read();
		boolean publishedModuleUserIdIsNull = (flags & 1) > 0;
		boolean creationDateIsNull = (flags & 2) > 0;
		boolean createdByIsNull = (flags & 4) > 0;
		boolean lastUpdateDateIsNull = (flags & 8) > 0;
		boolean lastUpdatedByIsNull = (flags & 16) > 0;
		boolean moduleDistributionIdIsNull = (flags & 32) > 0;
		boolean moduleIdIsNull = (flags & 64) > 0;
		boolean moduleNameIsNull = (flags & 128) > 0;

		if (publishedModuleUserIdIsNull) {
			publishedModuleUserId = null;
		} else {
			publishedModuleUserId = new Integer(in.readInt());
		}

		if (creationDateIsNull) {
			creationDate = null;
		} else {
			// Only milliseconds travel in the stream, so any part of the time finer than a
			// millisecond is lost.
			creationDate = new Timestamp(in.readLong());
		}

		if (createdByIsNull) {
			createdBy = null;
		} else {
			createdBy = new Integer(in.readInt());
		}

		if (lastUpdateDateIsNull) {
			lastUpdateDate = null;
		} else {
			lastUpdateDate = new Timestamp(in.readLong());
		}

		if (lastUpdatedByIsNull) {
			lastUpdatedBy = null;
		} else {
			lastUpdatedBy = new Integer(in.readInt());
		}

		if (moduleDistributionIdIsNull) {
			moduleDistributionId = null;
		} else {
			moduleDistributionId = new Integer(in.readInt());
		}

		if (moduleIdIsNull) {
			moduleId = null;
		} else {
			moduleId = new Integer(in.readInt());
		}

		if (moduleNameIsNull) {
			moduleName = null;
		} else {
			moduleName = in.readUTF();
		}

	}

	/**
	 * Must mirror readExternal, with the same bit for each field and the same field order, or
	 * reads will misalign.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		byte flags = 0;
		flags |= (publishedModuleUserId == null) ? 1 : 0;
		flags |= (creationDate == null) ? 2 : 0;
		flags |= (createdBy == null) ? 4 : 0;
		flags |= (lastUpdateDate == null) ? 8 : 0;
		flags |= (lastUpdatedBy == null) ? 16 : 0;
		flags |= (moduleDistributionId == null) ? 32 : 0;
		flags |= (moduleId == null) ? 64 : 0;
		flags |= (moduleName == null) ? 128 : 0;
		out.write(flags);
		flags = 0;

		if (publishedModuleUserId != null) {
			out.writeInt(publishedModuleUserId.intValue());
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

		if (moduleDistributionId != null) {
			out.writeInt(moduleDistributionId.intValue());
		}

		if (moduleId != null) {
			out.writeInt(moduleId.intValue());
		}

		if (moduleName != null) {
			// writeUTF throws UTFDataFormatException when the encoded name exceeds 65535 bytes.
			out.writeUTF(moduleName);
		}

	}

}
