/*
 * Holds one row that links a module distribution to a security group, with audit stamps, and moves
 * that row between persistence and the wire. The descriptor singleton supplies the column mapping.
 * extractSavableFieldValues and loadFieldValues exchange positional arrays in the descriptor's
 * property order, and applyReturnPacket copies the key and audit values back after a save. Every
 * setter except the group-name one calls checkMutability and afterChange before assigning.
 * readExternal and writeExternal use a leading null-flag byte followed only by the non-null
 * values, so both must visit the fields in the same order.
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

public class DistributionSecurityGrpDataBean extends DataBean {
    /**
     * Static and shared by every instance, so all beans of this type report the same
     * property-to-column mapping.
     */
    protected static DistributionSecurityGrpDataBeanDescriptor descriptor = DistributionSecurityGrpDataBeanDescriptor.ME;
    /**
     * Class-level maps returned by getGetterMethods and getSetterMethods; they are empty when the
     * class loads and are shared by all instances.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    protected Integer distSecurityGrpId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer moduleDistributionId;
    protected Integer securityGroupId;
    /**
     * Filled by loadFieldValues and by deserialization but left out of extractSavableFieldValues,
     * which matches its READ_ONLY registration in the descriptor.
     */
    protected String securityGroupName;
    
    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    public void applyReturnPacket(DataBeanReturnPacket mrp) {
        // state 0: bean has not been saved yet
        if (getBeanState() == 0) {
            // A packet without a key leaves any id already in place, such as one set through
            // setDistSecurityGrpId.
            if (mrp.getPrimaryKey() != null) {
                distSecurityGrpId = mrp.getPrimaryKey();
            }
            createdBy = mrp.getUserId();
            creationDate = mrp.getTimestamp();

        }
        // Runs on every save, first or later, so the last-update pair always reflects the latest
        // packet; afterSave is called only once all the stamps are in place.
        lastUpdatedBy = mrp.getUserId();
        lastUpdateDate = mrp.getTimestamp();
        afterSave();
    }

    public Integer getDistSecurityGrpId() {
        return distSecurityGrpId;
    }

    public void setDistSecurityGrpId(Integer distSecurityGrpId) {
        // The check and the notification run before the assignment, so if checkMutability throws,
        // the field keeps its old value.
        checkMutability();
        afterChange();
        this.distSecurityGrpId = distSecurityGrpId;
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

    public Integer getSecurityGroupId() {
        return securityGroupId;
    }

    public void setSecurityGroupId(Integer securityGroupId) {
        checkMutability();
        afterChange();
        this.securityGroupId = securityGroupId;
    }

    public String getSecurityGroupName() {
        return securityGroupName;
    }

    public void setSecurityGroupName(String securityGroupName) {
        // Unlike the other setters this skips checkMutability and afterChange; the descriptor
        // registers this property as read-only.
        this.securityGroupName = securityGroupName;
    }

    /**
     * Returns seven values in descriptor order, from index 0 (the id) to index 6 (the security
     * group id). The name is omitted, so this array is one shorter than the one loadFieldValues
     * expects.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[7];
        values[0] = distSecurityGrpId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = moduleDistributionId;
        values[6] = securityGroupId;
        return values;
    }

    /**
     * Expects at least eight entries: the same order as extractSavableFieldValues, plus the name
     * at index 7. A shorter array throws ArrayIndexOutOfBoundsException, and a wrongly typed entry
     * throws ClassCastException.
     */
    public void loadFieldValues(Object[] fieldValues) {
        distSecurityGrpId = (Integer) fieldValues[0];
        creationDate = (Timestamp) (fieldValues[1]);
        createdBy = (Integer) fieldValues[2];
        lastUpdateDate = (Timestamp) (fieldValues[3]);
        lastUpdatedBy = (Integer) fieldValues[4];
        moduleDistributionId = (Integer) fieldValues[5];
        securityGroupId = (Integer) fieldValues[6];
        securityGroupName = (String) fieldValues[7];
    }

    @Override
    public void deepCloneInternal() {
        // Timestamp is mutable, so the copy gets its own instances; the Integer and String fields
        // are immutable and stay shared.
        if (creationDate != null) {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Each bit marks one null field, from 1 for the id up to 128 for the name. For example,
        // flags 129 (held as byte -127) mean the id and the name are absent; sign extension keeps
        // both bits set when tested, and the other six values are read.
        byte nullFlags = (byte) in.read();
        boolean distSecurityGrpIdIsNull = (nullFlags & 1) > 0;
        boolean creationDateIsNull = (nullFlags & 2) > 0;
        boolean createdByIsNull = (nullFlags & 4) > 0;
        boolean lastUpdateDateIsNull = (nullFlags & 8) > 0;
        boolean lastUpdatedByIsNull = (nullFlags & 16) > 0;
        boolean moduleDistributionIdIsNull = (nullFlags & 32) > 0;
        boolean securityGroupIdIsNull = (nullFlags & 64) > 0;
        boolean securityGroupNameIsNull = (nullFlags & 128) > 0;        

        if (distSecurityGrpIdIsNull) {
            distSecurityGrpId = null;
        }
        else {
            // A value is read only when its flag is clear, and in exactly the order writeExternal
            // wrote it; reordering either side shifts every later value.
            distSecurityGrpId = new Integer(in.readInt());
        }
        if (creationDateIsNull) {
            creationDate = null;
        }
        else {
            // Rebuilt from epoch milliseconds, so nanoseconds below a millisecond are not carried
            // across.
            creationDate = new Timestamp(in.readLong());
        }
        if (createdByIsNull) {
            createdBy = null;
        }
        else {
            createdBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        }
        else {
            lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        }
        else {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (moduleDistributionIdIsNull) {
            moduleDistributionId = null;
        }
        else {
            moduleDistributionId = new Integer(in.readInt());
        }
        if (securityGroupIdIsNull) {
            securityGroupId = null;
        }
        else {
            securityGroupId = new Integer(in.readInt());
        }
        if (securityGroupNameIsNull) {
            securityGroupName = null;
        }
        else {
            // Reads the modified UTF-8 string that writeUTF produced.
            securityGroupName = in.readUTF();
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Superclass state goes first on both sides, so the flag byte follows it in the stream.
        super.writeExternal(out);
        byte nullFlags = 0;
        // Example: with createdBy and lastUpdateDate null the byte is 4 | 8 = 12, and six values
        // follow it.
        nullFlags |= (distSecurityGrpId == null ? 1 : 0);
        nullFlags |= (creationDate == null ? 2 : 0);
        nullFlags |= (createdBy == null ? 4 : 0);
        nullFlags |= (lastUpdateDate == null ? 8 : 0);
        nullFlags |= (lastUpdatedBy == null ? 16 : 0);
        nullFlags |= (moduleDistributionId == null ? 32 : 0);
        nullFlags |= (securityGroupId == null ? 64 : 0);
        nullFlags |= (securityGroupName == null ? 128 : 0);
        // Only the low eight bits of the int are written, which is exactly the eight flags.
        out.write(nullFlags);
        nullFlags = 0;
        if (distSecurityGrpId != null) {
            out.writeInt(distSecurityGrpId.intValue());
        }
        if (creationDate != null) {
            // getTime gives milliseconds since the epoch; sub-millisecond nanos are dropped.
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
        if (securityGroupId != null) {
            out.writeInt(securityGroupId.intValue());
        }
        if (securityGroupName != null) {
            // writeUTF throws UTFDataFormatException if the encoded name exceeds 65535 bytes.
            out.writeUTF(securityGroupName);
        }
    }
}
