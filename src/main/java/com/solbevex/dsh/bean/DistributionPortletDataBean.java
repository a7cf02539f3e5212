/*
 * Holds ten values for a distribution portlet: nine that are saved and a read-only title. Values
 * come in through loadFieldValues, the guarded setters, applyReturnPacket after a save, or
 * readExternal. They go out through extractSavableFieldValues and writeExternal. Serialization
 * writes two null-flag bytes before any value. writeExternal and readExternal must agree on both
 * the bit assignments and the value order.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DistributionPortletDataBean extends DataBean {

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}

	protected Map getGetterMethods() {
		return getterMethods;
	}

	protected Map getSetterMethods() {
		return setterMethods;
	}

	public void applyReturnPacket(DataBeanReturnPacket mp) {
		// The id and the creation user and time come from the packet only when getBeanState()
		// returns 0, and the id is kept if the packet's primary key is null. The last-update
		// fields are set on every call, before afterSave runs.
		if (getBeanState() == 0) {
			if (mp.getPrimaryKey() != null)
				moduleDistPortletId = mp.getPrimaryKey();
			createdBy = mp.getUserId();
			creationDate = mp.getTimestamp();
		}
		lastUpdatedBy = mp.getUserId();
		lastUpdateDate = mp.getTimestamp();
		afterSave();
	}

	public Integer getModuleDistPortletId() {
		return moduleDistPortletId;
	}

	public void setModuleDistPortletId(Integer moduleDistPortletId) {
		// checkMutability runs before afterChange and the assignment, so a throw leaves the field
		// unchanged and no change recorded. The other guarded setters use the same order.
		checkMutability();
		afterChange();
		this.moduleDistPortletId = moduleDistPortletId;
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

	public Integer getPortletId() {
		return portletId;
	}

	public void setPortletId(Integer portletId) {
		checkMutability();
		afterChange();
		this.portletId = portletId;
	}
        
        public String getTitle() {
		return title;
	}

	/**
	 * Unlike the other setters, this one calls neither checkMutability nor afterChange. The
	 * descriptor registers title as READ_ONLY.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
        
    public String getFrontPageFlag() {
            return frontPageFlag;
    }

    public void setFrontPageFlag(String frontPageFlag) {
        checkMutability();
        afterChange();
        this.frontPageFlag = frontPageFlag;
    }
        
    public String getNewPageName() {
        return newPageName;
    }

    public void setNewPageName(String newPageName) {
        checkMutability();
        afterChange();
        this.newPageName = newPageName;
    }
        
	// title is loaded but not part of the savable values
	public Object[] extractSavableFieldValues() {
		// Because title is skipped, frontPageFlag and newPageName sit at slots 7 and 8 here but at
		// 8 and 9 in loadFieldValues.
		Object o[] = new Object[9];
		o[0] = moduleDistPortletId;
		o[1] = creationDate;
		o[2] = createdBy;
		o[3] = lastUpdateDate;
		o[4] = lastUpdatedBy;
		o[5] = moduleDistributionId;
		o[6] = portletId;
		o[7] = frontPageFlag;
		o[8] = newPageName;
		return o;
	}

	/**
	 * Needs at least ten entries in the descriptor's property order, with title at index 7. A
	 * shorter array throws ArrayIndexOutOfBoundsException, and a wrongly typed entry throws
	 * ClassCastException.
	 */
	public void loadFieldValues(Object o[]) {
		this.moduleDistPortletId = (Integer)o[0];
		this.creationDate = (Timestamp)o[1];
		this.createdBy = (Integer)o[2];
		this.lastUpdateDate = (Timestamp)o[3];
		this.lastUpdatedBy = (Integer)o[4];
		this.moduleDistributionId = (Integer)o[5];
		this.portletId = (Integer)o[6];
		this.title = (String)o[7];
		this.frontPageFlag = (String)o[8];
		this.newPageName = (String)o[9];
        }

	/**
	 * Each non-null Timestamp is replaced by its own copy because Timestamp is mutable. Integers
	 * and Strings are immutable and stay shared.
	 */
	public void deepCloneInternal() {
		if (creationDate != null)
			creationDate = (Timestamp)creationDate.clone();
		if (lastUpdateDate != null)
			lastUpdateDate = (Timestamp)lastUpdateDate.clone();
	}

	public void readExternal(java.io.ObjectInput in)
			throws java.io.IOException, ClassNotFoundException {
		super.readExternal(in);
		byte _b = 0;
		_b = (byte)in.read();
		boolean moduleDistPortletIdNull = (_b & 1) > 0;
		boolean creationDateNull = (_b & 2) > 0;
		boolean createdByNull = (_b & 4) > 0;
		boolean lastUpdateDateNull = (_b & 8) > 0;
		boolean lastUpdatedByNull = (_b & 16) > 0;
		boolean moduleDistributionIdNull = (_b & 32) > 0;
		boolean portletIdNull = (_b & 64) > 0;
		boolean titleNull = (_b & 128) > 0;
		// The second flag byte uses only bits 1 and 2, for frontPageFlag and newPageName. Both
		// bytes are read before any value because writeExternal writes them first.
		_b = (byte)in.read();
		boolean frontPageFlagNull = (_b & 1) > 0;
		boolean newPageNameNull = (_b & 2) > 0;
		// Values follow in writeExternal's order, and a flagged field has no bytes. Skipping or
		// reordering a read therefore shifts every field after it.
		if (moduleDistPortletIdNull)
			moduleDistPortletId = null;
		else
			moduleDistPortletId = new Integer(in.readInt());
		// The value is the millisecond count from getTime, so sub-millisecond nanos do not
		// survive.
		if (creationDateNull)
			creationDate = null;
		else
			creationDate = new Timestamp(in.readLong());
		if (createdByNull)
			createdBy = null;
		else
			createdBy = new Integer(in.readInt());
		if (lastUpdateDateNull)
			lastUpdateDate = null;
		else
			lastUpdateDate = new Timestamp(in.readLong());
		if (lastUpdatedByNull)
			lastUpdatedBy = null;
		else
			lastUpdatedBy = new Integer(in.readInt());
		if (moduleDistributionIdNull)
			moduleDistributionId = null;
		else
			moduleDistributionId = new Integer(in.readInt());
		if (portletIdNull)
			portletId = null;
		else
			portletId = new Integer(in.readInt());
                if (titleNull)
			title = null;
		else
			title = in.readUTF();
                if (frontPageFlagNull)
			frontPageFlag = null;
		else
			frontPageFlag = in.readUTF();
                if (newPageNameNull)
			newPageName = null;
		else
			newPageName = in.readUTF();
                
	}

	public void writeExternal(java.io.ObjectOutput out) throws IOException {
		super.writeExternal(out);
		byte _b = 0;
		// With only title and newPageName null, the first byte is 128 and the second is 2. In a
		// byte, 128 is stored as -128, but out.write still writes the same 8 bits.
		_b |= moduleDistPortletId == null ? 1 : 0;
		_b |= creationDate == null ? 2 : 0;
		_b |= createdBy == null ? 4 : 0;
		_b |= lastUpdateDate == null ? 8 : 0;
		_b |= lastUpdatedBy == null ? 16 : 0;
		_b |= moduleDistributionId == null ? 32 : 0;
		_b |= portletId == null ? 64 : 0;
                _b |= title == null ? 128 : 0;
		out.write(_b);
		// The second byte starts from zero so that bits from the first byte do not carry into it.
		_b = 0;
                _b |= frontPageFlag == null ? 1 : 0;
                _b |= newPageName == null ? 2 : 0;
		out.write(_b);
		_b = 0;
		// Only non-null values are written: ints as 4 bytes, Timestamps as 8-byte longs, and
		// strings through writeUTF, which throws UTFDataFormatException past 65535 encoded bytes.
		if (moduleDistPortletId != null)
			out.writeInt(moduleDistPortletId.intValue());
		if (creationDate != null)
			out.writeLong(creationDate.getTime());
		if (createdBy != null)
			out.writeInt(createdBy.intValue());
		if (lastUpdateDate != null)
			out.writeLong(lastUpdateDate.getTime());
		if (lastUpdatedBy != null)
			out.writeInt(lastUpdatedBy.intValue());
		if (moduleDistributionId != null)
			out.writeInt(moduleDistributionId.intValue());
		if (portletId != null)
			out.writeInt(portletId.intValue());
                if(title != null)
                    out.writeUTF(title);
                if(frontPageFlag != null)
                    out.writeUTF(frontPageFlag);
                if(newPageName != null)
                    out.writeUTF(newPageName);
	}

	/**
	 * These are static, so every instance shares the descriptor and the two maps set in the static
	 * block.
	 */
	protected static DistributionPortletDataBeanDescriptor descriptor;
	protected static Map getterMethods;
	protected static Map setterMethods;
	protected Integer moduleDistPortletId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Integer moduleDistributionId;
	protected Integer portletId;
        protected String title;
        protected String frontPageFlag;
        protected String newPageName;
    
	public DistributionPortletDataBean() {
            moduleDistPortletId = null;
            creationDate = null;
            createdBy = null;
            lastUpdateDate = null;
            lastUpdatedBy = null;
            moduleDistributionId = null;
            portletId = null;
            title = null;
            frontPageFlag = null;
            newPageName = null;
	}

	static {
		descriptor = DistributionPortletDataBeanDescriptor.ME;
		getterMethods = new HashMap();
		setterMethods = new HashMap();
	}
}
