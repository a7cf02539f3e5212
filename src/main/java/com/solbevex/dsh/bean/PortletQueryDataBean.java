/*
 * Carries one portlet query record: audit columns, a portlet type, a parameter name and value, SQL
 * clause fragments, and two read-only source fields. Setters for writable fields call
 * checkMutability and afterChange. After a save, applyReturnPacket fills the key and audit fields
 * and then calls afterSave. extractSavableFieldValues and loadFieldValues move field values as
 * positional arrays. readExternal and writeExternal use a compact stream form: null flags first,
 * then the values that are present. Metadata comes from the shared PortletQueryDataBeanDescriptor
 * singleton.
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

public class PortletQueryDataBean extends DataBean {

    /**
     * Shared descriptor singleton returned by getDescriptor; it lists the properties, their column
     * names and the id property.
     */
    protected static PortletQueryDataBeanDescriptor descriptor = PortletQueryDataBeanDescriptor.ME;

    /**
     * Class-wide, so every instance hands this same map to the superclass through
     * getGetterMethods; the setter map below works the same way through getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    protected Integer portletQueryId;

    protected Timestamp creationDate;

    protected Integer createdBy;

    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    protected Integer portletTypeId;

    protected String parameterName;

    protected String parameterValue;

    protected String selectClause;

    protected String fromClause;

    protected String groupByClause;

    protected String orderByClause;

    /**
     * sourceTypeCode and source are declared READ_ONLY in the descriptor and are left out of
     * extractSavableFieldValues, and their setters skip checkMutability and afterChange. Both are
     * still loaded by loadFieldValues and carried through serialization.
     */
    protected String sourceTypeCode;

    protected String source;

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
     * Only when getBeanState() is 0 does the packet's primary key (if non-null) replace
     * portletQueryId and the packet's user and time become creator and creation date. Every call
     * also makes them last updater and last update date, so a first apply sets both pairs to the
     * same values. afterSave runs only after all fields are set.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {

        if (getBeanState() == 0) {
            // A null key from the packet leaves any id already held untouched.
            if (packet.getPrimaryKey() != null) {
                this.portletQueryId = packet.getPrimaryKey();
            }
            this.createdBy = packet.getUserId();
            this.creationDate = packet.getTimestamp();
        }
        this.lastUpdatedBy = packet.getUserId();
        this.lastUpdateDate = packet.getTimestamp();
        afterSave();
    }

    public Integer getPortletQueryId() {

        return portletQueryId;
    }

    /**
     * The setters of all twelve savable fields follow this same sequence: checkMutability, then
     * afterChange, then the assignment.
     */
    public void setPortletQueryId(Integer portletQueryId) {

        checkMutability();
        afterChange();
        this.portletQueryId = portletQueryId;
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

    public Integer getPortletTypeId() {

        return portletTypeId;
    }

    public void setPortletTypeId(Integer portletTypeId) {

        checkMutability();
        afterChange();
        this.portletTypeId = portletTypeId;
    }

    public String getParameterName() {

        return parameterName;
    }

    public void setParameterName(String parameterName) {

        checkMutability();
        afterChange();
        this.parameterName = parameterName;
    }

    public String getParameterValue() {

        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {

        checkMutability();
        afterChange();
        this.parameterValue = parameterValue;
    }

    public String getSelectClause() {

        return selectClause;
    }

    public void setSelectClause(String selectClause) {

        checkMutability();
        afterChange();
        this.selectClause = selectClause;
    }

    public String getFromClause() {

        return fromClause;
    }

    public void setFromClause(String fromClause) {

        checkMutability();
        afterChange();
        this.fromClause = fromClause;
    }

    public String getGroupByClause() {

        return groupByClause;
    }

    public void setGroupByClause(String groupByClause) {

        checkMutability();
        afterChange();
        this.groupByClause = groupByClause;
    }

    public String getOrderByClause() {

        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {

        checkMutability();
        afterChange();
        this.orderByClause = orderByClause;
    }

    public String getSourceTypeCode() {

        return sourceTypeCode;
    }

    public void setSourceTypeCode(String sourceTypeCode) {

        // deliberately neither checks mutability nor registers a change
        this.sourceTypeCode = sourceTypeCode;
    }

    public String getSource() {

        return source;
    }

    public void setSource(String source) {

        // deliberately neither checks mutability nor registers a change
        this.source = source;
    }

    /**
     * Returns the twelve persisted fields in descriptor order, indexes 0 to 11; sourceTypeCode and
     * source, the descriptor's read-only properties, are not included.
     */
    public Object[] extractSavableFieldValues() {

        Object[] values = new Object[12];
        values[0] = portletQueryId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = portletTypeId;
        values[6] = parameterName;
        values[7] = parameterValue;
        values[8] = selectClause;
        values[9] = fromClause;
        values[10] = groupByClause;
        values[11] = orderByClause;
        return values;
    }

    /**
     * Assigns fields straight from a positional array without going through setters, so no
     * mutability check runs and no change is recorded. It reads indexes 0 to 13 in descriptor
     * order, so the array needs at least 14 entries of matching types, or an
     * ArrayIndexOutOfBoundsException or ClassCastException follows.
     */
    public void loadFieldValues(Object[] values) {

        portletQueryId = (Integer) values[0];
        creationDate = (Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        portletTypeId = (Integer) values[5];
        parameterName = (String) values[6];
        parameterValue = (String) values[7];
        selectClause = (String) values[8];
        fromClause = (String) values[9];
        groupByClause = (String) values[10];
        orderByClause = (String) values[11];
        sourceTypeCode = (String) values[12];
        source = (String) values[13];
    }

    /**
     * Timestamp is mutable, so the two date fields get their own copies and a deep clone cannot
     * alter the original through them; Integer and String fields are immutable and stay shared.
     */
    public void deepCloneInternal() {

        if (creationDate != null) {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
    }

    /**
     * Must mirror writeExternal exactly: base-class state first, then two flag bytes, then only
     * the non-null values in the same field order. Reading any field out of order would misalign
     * every value after it.
     */
    public void readExternal(ObjectInput stream) throws java.io.IOException, java.lang.ClassNotFoundException {

        super.readExternal(stream);
        // read() returns 0 to 255 and the cast keeps the low 8 bits. For flags 0x81 it yields byte
        // -127, which widens to 0xFFFFFF81, so both the 0x1 and 0x80 tests still come out true.
        byte nullFlags = (byte) stream.read();
        boolean portletQueryIdIsNull = (nullFlags & 0x1) > 0;
        boolean creationDateIsNull = (nullFlags & 0x2) > 0;
        boolean createdByIsNull = (nullFlags & 0x4) > 0;
        boolean lastUpdateDateIsNull = (nullFlags & 0x8) > 0;
        boolean lastUpdatedByIsNull = (nullFlags & 0x10) > 0;
        boolean portletTypeIdIsNull = (nullFlags & 0x20) > 0;
        boolean parameterNameIsNull = (nullFlags & 0x40) > 0;
        boolean parameterValueIsNull = (nullFlags & 0x80) > 0;
        // The second flag byte covers the last six fields with bits 0x1 to 0x20; bits 0x40 and
        // 0x80 are never set by writeExternal.
        nullFlags = (byte) stream.read();
        boolean selectClauseIsNull = (nullFlags & 0x1) > 0;
        boolean fromClauseIsNull = (nullFlags & 0x2) > 0;
        boolean groupByClauseIsNull = (nullFlags & 0x4) > 0;
        boolean orderByClauseIsNull = (nullFlags & 0x8) > 0;
        boolean sourceTypeCodeIsNull = (nullFlags & 0x10) > 0;
        boolean sourceIsNull = (nullFlags & 0x20) > 0;
        if (portletQueryIdIsNull) {
            this.portletQueryId = null;
        } else {
            this.portletQueryId = new Integer(stream.readInt());
        }
        if (creationDateIsNull) {
            this.creationDate = null;
        } else {
            // Timestamps travel as their millisecond long, so any sub-millisecond nanos are not
            // preserved across a round trip.
            this.creationDate = new Timestamp(stream.readLong());
        }
        if (createdByIsNull) {
            this.createdBy = null;
        } else {
            this.createdBy = new Integer(stream.readInt());
        }
        if (lastUpdateDateIsNull) {
            this.lastUpdateDate = null;
        } else {
            this.lastUpdateDate = new Timestamp(stream.readLong());
        }
        if (lastUpdatedByIsNull) {
            this.lastUpdatedBy = null;
        } else {
            this.lastUpdatedBy = new Integer(stream.readInt());
        }
        if (portletTypeIdIsNull) {
            this.portletTypeId = null;
        } else {
            this.portletTypeId = new Integer(stream.readInt());
        }
        if (parameterNameIsNull) {
            this.parameterName = null;
        } else {
            // Strings are read as modified UTF-8 with a 2-byte length prefix, matching writeUTF on
            // the writing side.
            this.parameterName = stream.readUTF();
        }
        if (parameterValueIsNull) {
            this.parameterValue = null;
        } else {
            this.parameterValue = stream.readUTF();
        }
        if (selectClauseIsNull) {
            this.selectClause = null;
        } else {
            this.selectClause = stream.readUTF();
        }
        if (fromClauseIsNull) {
            this.fromClause = null;
        } else {
            this.fromClause = stream.readUTF();
        }
        if (groupByClauseIsNull) {
            this.groupByClause = null;
        } else {
            this.groupByClause = stream.readUTF();
        }
        if (orderByClauseIsNull) {
            this.orderByClause = null;
        } else {
            this.orderByClause = stream.readUTF();
        }
        if (sourceTypeCodeIsNull) {
            this.sourceTypeCode = null;
        } else {
            this.sourceTypeCode = stream.readUTF();
        }
        if (sourceIsNull) {
            this.source = null;
        } else {
            this.source = stream.readUTF();
        }
    }

    /**
     * Writes the base state, then one null-flag byte for the first eight fields and one for the
     * last six, then each non-null value. For example, with only portletQueryId and parameterValue
     * null, the first byte is 0x1 | 0x80 = 0x81 and neither value is written.
     */
    public void writeExternal(ObjectOutput stream) throws java.io.IOException {

        super.writeExternal(stream);
        byte nullFlags = 0;
        // The compound |= narrows the int result back to byte, so setting 0x80 makes the byte
        // negative; write() emits only its low 8 bits, so the stream still holds 0x81.
        nullFlags |= portletQueryId == null ? 0x1 : 0;
        nullFlags |= creationDate == null ? 0x2 : 0;
        nullFlags |= createdBy == null ? 0x4 : 0;
        nullFlags |= lastUpdateDate == null ? 0x8 : 0;
        nullFlags |= lastUpdatedBy == null ? 0x10 : 0;
        nullFlags |= portletTypeId == null ? 0x20 : 0;
        nullFlags |= parameterName == null ? 0x40 : 0;
        nullFlags |= parameterValue == null ? 0x80 : 0;
        stream.write(nullFlags);
        nullFlags = 0;
        nullFlags |= selectClause == null ? 0x1 : 0;
        nullFlags |= fromClause == null ? 0x2 : 0;
        nullFlags |= groupByClause == null ? 0x4 : 0;
        nullFlags |= orderByClause == null ? 0x8 : 0;
        nullFlags |= sourceTypeCode == null ? 0x10 : 0;
        nullFlags |= source == null ? 0x20 : 0;
        stream.write(nullFlags);
        nullFlags = 0;
        if (portletQueryId != null) {
            stream.writeInt(portletQueryId.intValue());
        }
        if (creationDate != null) {
            stream.writeLong(creationDate.getTime());
        }
        if (createdBy != null) {
            stream.writeInt(createdBy.intValue());
        }
        if (lastUpdateDate != null) {
            stream.writeLong(lastUpdateDate.getTime());
        }
        if (lastUpdatedBy != null) {
            stream.writeInt(lastUpdatedBy.intValue());
        }
        if (portletTypeId != null) {
            stream.writeInt(portletTypeId.intValue());
        }
        // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes,
        // which limits the length of every string field here.
        if (parameterName != null) {
            stream.writeUTF(parameterName);
        }
        if (parameterValue != null) {
            stream.writeUTF(parameterValue);
        }
        if (selectClause != null) {
            stream.writeUTF(selectClause);
        }
        if (fromClause != null) {
            stream.writeUTF(fromClause);
        }
        if (groupByClause != null) {
            stream.writeUTF(groupByClause);
        }
        if (orderByClause != null) {
            stream.writeUTF(orderByClause);
        }
        // Unlike extractSavableFieldValues, the two read-only fields are written here, so they
        // survive serialization.
        if (sourceTypeCode != null) {
            stream.writeUTF(sourceTypeCode);
        }
        if (source != null) {
            stream.writeUTF(source);
        }
    }
}
