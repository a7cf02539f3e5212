/*
 * Holds one row's values for the mapping in DistributionOrgUnitDataBeanDescriptor and moves them
 * between DataBean, save results and a binary stream. The seven leading columns are savable: their
 * setters call checkMutability and afterChange, and extractSavableFieldValues emits them.
 * orgUnitName is READ_ONLY in the descriptor and is only assigned directly or loaded.
 * applyReturnPacket writes creation audit values only in bean state 0, but writes update audit
 * values after every save. loadFieldValues, readExternal and writeExternal all follow the
 * descriptor's field order, so a column change must be made in each.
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

public class DistributionOrgUnitDataBean extends DataBean
{
    /**
     * Shared descriptor singleton whose property order fixes the indices used by the array methods
     * below.
     */
    protected static DistributionOrgUnitDataBeanDescriptor descriptor
        = DistributionOrgUnitDataBeanDescriptor.ME;
    /**
     * Per-class maps shared by every instance, handed to DataBean through getGetterMethods and
     * getSetterMethods; this class never fills them itself.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer distOrgUnitId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer moduleDistributionId;
    protected Integer orgUnitId;
    protected String orgUnitName;

    public DataBeanDescriptor getDescriptor()
    {
        return descriptor;
    }


    protected Map getGetterMethods()
    {
        return getterMethods;
    }

    protected Map getSetterMethods()
    {
        return setterMethods;
    }

    public void applyReturnPacket(DataBeanReturnPacket returnPacket)
    {
        // The key and creation audit values are filled only in bean state 0, and a null packet key
        // leaves distOrgUnitId unchanged.
        if (getBeanState() == 0)
        {
            // Primary Key
            if (returnPacket.getPrimaryKey() != null)
                distOrgUnitId = returnPacket.getPrimaryKey();
            // Audit Columns
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        // The update audit columns are overwritten from the packet on every call, whatever the
        // state, before afterSave runs.
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }

    public Integer getDistOrgUnitId()
    {
        return distOrgUnitId;
    }

    public void setDistOrgUnitId(Integer value)
    {
        // If checkMutability throws, neither afterChange nor the assignment runs, so the field
        // keeps its old value.
        checkMutability();
        afterChange();
        distOrgUnitId = value;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Timestamp value)
    {
        checkMutability();
        afterChange();
        creationDate = value;
    }

    public Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(Integer value)
    {
        checkMutability();
        afterChange();
        createdBy = value;
    }

    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp value)
    {
        checkMutability();
        afterChange();
        lastUpdateDate = value;
    }

    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer value)
    {
        checkMutability();
        afterChange();
        lastUpdatedBy = value;
    }

    public Integer getModuleDistributionId()
    {
        return moduleDistributionId;
    }

    public void setModuleDistributionId(Integer value)
    {
        checkMutability();
        afterChange();
        moduleDistributionId = value;
    }

    public Integer getOrgUnitId()
    {
        return orgUnitId;
    }

    public void setOrgUnitId(Integer value)
    {
        checkMutability();
        afterChange();
        orgUnitId = value;
    }


    public String getOrgUnitName()
    {
        return orgUnitName;
    }

    public void setOrgUnitName(String value)
    {
        // The read-only view column is assigned without checkMutability or afterChange, so it
        // bypasses the base-class change tracking.
        orgUnitName = value;
    }

    public Object[] extractSavableFieldValues()
    {
        // Seven writable columns in descriptor order; orgUnitName, registered READ_ONLY, is
        // excluded.
        Object[] savableFieldValues = new Object[7];
        savableFieldValues[0] = distOrgUnitId;
        savableFieldValues[1] = creationDate;
        savableFieldValues[2] = createdBy;
        savableFieldValues[3] = lastUpdateDate;
        savableFieldValues[4] = lastUpdatedBy;
        savableFieldValues[5] = moduleDistributionId;
        savableFieldValues[6] = orgUnitId;
        return savableFieldValues;
    }

    public void loadFieldValues(Object[] savableFieldValues)
    {
        // Expects at least eight entries: the seven savable columns at 0 to 6, then orgUnitName at
        // 7. A shorter array throws ArrayIndexOutOfBoundsException.
        distOrgUnitId = (Integer)savableFieldValues[0];
        creationDate = (Timestamp)savableFieldValues[1];
        createdBy = (Integer)savableFieldValues[2];
        lastUpdateDate = (Timestamp)savableFieldValues[3];
        lastUpdatedBy = (Integer)savableFieldValues[4];
        moduleDistributionId = (Integer)savableFieldValues[5];
        orgUnitId = (Integer)savableFieldValues[6];
        orgUnitName = (String)savableFieldValues[7];
    }

    public void deepCloneInternal()
    {
        // Both Timestamps are mutable, so each is copied for the clone; the Integer and String
        // fields can be shared.
        if (creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if (lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        // All eight fields fit in one flag byte. With bit 128 set the byte is negative, but flags
        // & 128 still gives 128 after int promotion.
        byte flags = (byte)in.read();
        boolean distOrgUnitIdIsNull = (flags & 1) > 0;
        boolean creationDateIsNull = (flags & 2) > 0;
        boolean createdByIsNull = (flags & 4) > 0;
        boolean lastUpdateDateIsNull = (flags & 8) > 0;
        boolean lastUpdatedByIsNull = (flags & 16) > 0;
        boolean moduleDistributionIdIsNull = (flags & 32) > 0;
        boolean orgUnitIdIsNull = (flags & 64) > 0;
        boolean orgUnitNameIsNull = (flags & 128) > 0;
        // Reads must follow writeExternal's order exactly. A null field takes no bytes, so the
        // flags decide which reads happen.
        if (distOrgUnitIdIsNull)
            distOrgUnitId = null;
        else
            distOrgUnitId = new Integer(in.readInt());
        if (creationDateIsNull)
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if (createdByIsNull)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if (lastUpdateDateIsNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(in.readLong());
        if (lastUpdatedByIsNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if (moduleDistributionIdIsNull)
            moduleDistributionId = null;
        else
            moduleDistributionId = new Integer(in.readInt());
        if (orgUnitIdIsNull)
            orgUnitId = null;
        else
            orgUnitId = new Integer(in.readInt());
        if (orgUnitNameIsNull)
            orgUnitName = null;
        else
            orgUnitName = in.readUTF();
    }

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // Base-class state is written first, matching the super.readExternal call at the start of
        // readExternal.
        super.writeExternal(out);
        // A set bit marks a null field. Example: with only lastUpdateDate and orgUnitName null,
        // flags is 8 | 128 = 136, written as one byte, followed by an int, a long, then four ints.
        byte flags = 0;
        flags |= distOrgUnitId == null ? 1 : 0;
        flags |= creationDate == null ? 2 : 0;
        flags |= createdBy == null ? 4 : 0;
        flags |= lastUpdateDate == null ? 8 : 0;
        flags |= lastUpdatedBy == null ? 16 : 0;
        flags |= moduleDistributionId == null ? 32 : 0;
        flags |= orgUnitId == null ? 64 : 0;
        flags |= orgUnitName == null ? 128 : 0;
        out.write(flags);
        flags = 0;
        if (distOrgUnitId != null)
            out.writeInt(distOrgUnitId.intValue());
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
        if (orgUnitId != null)
            out.writeInt(orgUnitId.intValue());
        // writeUTF throws UTFDataFormatException if the encoded name exceeds 65535 bytes.
        if (orgUnitName != null)
            out.writeUTF(orgUnitName);
    }
}
