/*
 * Holds one row of the ITG_ORDER_BUNDLED_ITEMS table as a mutable bean with ten nullable fields,
 * and moves those fields among three forms: the persistence layer's Object[]
 * (extractSavableFieldValues and loadFieldValues), a null-flagged ObjectInput/ObjectOutput stream
 * (writeExternal and readExternal), and the audit values returned from a save (applyReturnPacket).
 * Each setter runs the inherited checkMutability and afterChange hooks before storing.
 * loadFieldValues and readExternal assign the fields directly and skip those hooks. Column, table
 * and sequence names come from the companion descriptor singleton, which every instance shares.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

public class ITGOrderBundledItemDataBean extends DataBean {
    /**
     * Static, so every instance returns this same singleton from getDescriptor.
     */
    protected static ITGOrderBundledItemDataBeanDescriptor
        descriptor = ITGOrderBundledItemDataBeanDescriptor.ME;

    /**
     * One map per class, shared by all instances; this class only hands them out through
     * getGetterMethods and getSetterMethods and adds no entries itself.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    /**
     * All ten fields are boxed or reference types so each can be null, which the stream format
     * records with one flag bit per field.
     */
    protected Integer id;
    protected Integer parentOrderServiceItemId;
    protected String serviceItemId;
    protected Integer requestId;
    protected String serviceStatus;
    protected java.sql.Timestamp completionDate;
    protected java.sql.Timestamp creationDate;
    protected Integer createdBy;
    protected java.sql.Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;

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
     * Copies the outcome of a save into the key and audit fields, then calls afterSave only after
     * they are all set.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
        // Only when the bean state is 0 are the key and creation fields filled; in any other state
        // the creation values stay as they were.
        if (getBeanState() == 0) {
            // A null key in the packet leaves any id already on the bean in place.
            if (returnPacket.getPrimaryKey() != null) {
                id = returnPacket.getPrimaryKey();
            }

            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }

        // The last-update pair is refreshed on every call, whatever the state, with the same user
        // and timestamp used for creation.
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        // Both hooks run before the assignment, so if checkMutability throws the old value stays,
        // and afterChange still sees the old value; every setter below follows this order.
        checkMutability();
        afterChange();
        this.id = id;
    }

    public Integer getParentOrderServiceItemId() {
        return parentOrderServiceItemId;
    }

    public void setParentOrderServiceItemId(Integer parentOrderServiceItemId) {
        checkMutability();
        afterChange();
        this.parentOrderServiceItemId = parentOrderServiceItemId;
    }

    public String getServiceItemId() {
        return serviceItemId;
    }

    public void setServiceItemId(String serviceItemId) {
        checkMutability();
        afterChange();
        this.serviceItemId = serviceItemId;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        checkMutability();
        afterChange();
        this.requestId = requestId;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        checkMutability();
        afterChange();
        this.serviceStatus = serviceStatus;
    }

    public java.sql.Timestamp getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(java.sql.Timestamp completionDate) {
        checkMutability();
        afterChange();
        this.completionDate = completionDate;
    }

    public java.sql.Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.sql.Timestamp creationDate) {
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

    public java.sql.Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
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

    /**
     * Index order is the contract with loadFieldValues: id at 0 through lastUpdatedBy at 9, the
     * same order in which the descriptor registers the properties.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[10];
        values[0] = id;
        values[1] = parentOrderServiceItemId;
        values[2] = serviceItemId;
        values[3] = requestId;
        values[4] = serviceStatus;
        values[5] = completionDate;
        values[6] = creationDate;
        values[7] = createdBy;
        values[8] = lastUpdateDate;
        values[9] = lastUpdatedBy;

        return values;
    }

    /**
     * Reads positions 0 to 9 as extractSavableFieldValues writes them; an array shorter than 10
     * throws ArrayIndexOutOfBoundsException and a value of the wrong type throws
     * ClassCastException.
     */
    public void loadFieldValues(Object[] values) {
        id = (Integer) values[0];
        parentOrderServiceItemId = (Integer) values[1];
        serviceItemId = (String) values[2];
        requestId = (Integer) values[3];
        serviceStatus = (String) values[4];
        completionDate = (java.sql.Timestamp) values[5];
        creationDate = (java.sql.Timestamp) values[6];
        createdBy = (Integer) values[7];
        lastUpdateDate = (java.sql.Timestamp) values[8];
        lastUpdatedBy = (Integer) values[9];
    }

    /**
     * Gives this bean its own copies of the three Timestamps, which are mutable; the Integer and
     * String fields are immutable and can stay shared. Null dates are left null.
     */
    public void deepCloneInternal() {
        if (completionDate != null) {
            completionDate = (java.sql.Timestamp) completionDate.clone();
        }

        if (creationDate != null) {
            creationDate = (java.sql.Timestamp) creationDate.clone();
        }

        if (lastUpdateDate != null) {
            lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
        }
    }

    /**
     * Must read exactly what writeExternal writes, in the same order, after the superclass's own
     * data.
     */
    public void readExternal(ObjectInput in)
        throws java.io.IOException, java.lang.ClassNotFoundException {
        super.readExternal(in);

        // First flag byte: a set bit means the field is null, bit 1 for id up to bit 128 for
        // createdBy. The byte is signed, so createdBy's flag makes it negative, yet (_b & 128)
        // still gives 128 after widening to int, so the > 0 test holds.
        byte _b = (byte) in.read();
        boolean idIsNull = (_b & 1) > 0;
        boolean parentOrderServiceItemIdIsNull = (_b & 2) > 0;
        boolean serviceItemIdIsNull = (_b & 4) > 0;
        boolean requestIdIsNull = (_b & 8) > 0;
        boolean serviceStatusIsNull = (_b & 16) > 0;
        boolean completionDateIsNull = (_b & 32) > 0;
        boolean creationDateIsNull = (_b & 64) > 0;
        boolean createdByIsNull = (_b & 128) > 0;

        // Second flag byte carries only the last two fields in bits 1 and 2; its other bits are
        // ignored.
        _b = (byte) in.read();
        boolean lastUpdateDateIsNull = (_b & 1) > 0;
        boolean lastUpdatedByIsNull = (_b & 2) > 0;

        // Values follow in field order and only for fields whose flag is clear, so one wrong flag
        // would shift every later read.
        if (idIsNull) {
            id = null;
        } else {
            id = new Integer(in.readInt());
        }

        if (parentOrderServiceItemIdIsNull) {
            parentOrderServiceItemId = null;
        } else {
            parentOrderServiceItemId = new Integer(in.readInt());
        }

        if (serviceItemIdIsNull) {
            serviceItemId = null;
        } else {
            serviceItemId = in.readUTF();
        }

        if (requestIdIsNull) {
            requestId = null;
        } else {
            requestId = new Integer(in.readInt());
        }

        if (serviceStatusIsNull) {
            serviceStatus = null;
        } else {
            serviceStatus = in.readUTF();
        }

        if (completionDateIsNull) {
            completionDate = null;
        } else {
            // Rebuilt from epoch milliseconds, so sub-millisecond nanos do not survive the round
            // trip.
            completionDate = new java.sql.Timestamp(in.readLong());
        }

        if (creationDateIsNull) {
            creationDate = null;
        } else {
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
    }

    /**
     * Writes the superclass data, two null-flag bytes, then each non-null field in declaration
     * order.
     */
    public void writeExternal(ObjectOutput out)
        throws java.io.IOException {
        super.writeExternal(out);

        // Example: with id and serviceStatus null and the rest set, this byte is 1 | 16 = 17, and
        // readExternal then skips those two values.
        byte _b = (byte) 0;
        _b |= (byte) ((id == null) ? 1 : 0);
        _b |= (byte) ((parentOrderServiceItemId == null) ? 2 : 0);
        _b |= (byte) ((serviceItemId == null) ? 4 : 0);
        _b |= (byte) ((requestId == null) ? 8 : 0);
        _b |= (byte) ((serviceStatus == null) ? 16 : 0);
        _b |= (byte) ((completionDate == null) ? 32 : 0);
        _b |= (byte) ((creationDate == null) ? 64 : 0);
        _b |= (byte) ((createdBy == null) ? 128 : 0);
        out.write(_b);

        _b = (byte) 0;
        _b |= (byte) ((lastUpdateDate == null) ? 1 : 0);
        _b |= (byte) ((lastUpdatedBy == null) ? 2 : 0);
        out.write(_b);

        _b = (byte) 0;

        if (id != null) {
            out.writeInt(id.intValue());
        }

        if (parentOrderServiceItemId != null) {
            out.writeInt(parentOrderServiceItemId.intValue());
        }

        if (serviceItemId != null) {
            // writeUTF throws UTFDataFormatException when the modified UTF-8 encoding exceeds
            // 65535 bytes, so longer strings cannot be streamed.
            out.writeUTF(serviceItemId);
        }

        if (requestId != null) {
            out.writeInt(requestId.intValue());
        }

        if (serviceStatus != null) {
            out.writeUTF(serviceStatus);
        }

        if (completionDate != null) {
            // Only the millisecond value from getTime is written.
            out.writeLong(completionDate.getTime());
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
    }
}
