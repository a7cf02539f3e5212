/*
 * Holds one row of the ITG_ORDERS table as a mutable bean with ten nullable fields, and converts
 * them among the persistence layer's Object[] form, a null-flagged ObjectInput/ObjectOutput
 * stream, and the audit values returned from a save. Setters pass through the inherited
 * checkMutability and afterChange hooks before storing; loadFieldValues and readExternal assign
 * fields directly and skip them. Besides the creation and last-update audit pair it keeps
 * entityLastUpdateDate, which applyReturnPacket sets to the same timestamp as lastUpdateDate.
 * Metadata comes from the shared ITGOrderDataBeanDescriptor singleton.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

public class ITGOrderDataBean extends DataBean {
    /**
     * Static, so every instance returns this same singleton from getDescriptor.
     */
    protected static ITGOrderDataBeanDescriptor descriptor = ITGOrderDataBeanDescriptor.ME;

    /**
     * One map per class, shared by all instances; this class only returns them and adds no
     * entries.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    /**
     * All ten fields can be null; the stream format spends one flag bit on each.
     */
    protected Integer id;
    protected String catalogId;
    protected Integer requestedForId;
    protected String orderStatus;
    protected java.sql.Timestamp completionDate;
    protected java.sql.Timestamp creationDate;
    protected Integer createdBy;
    protected java.sql.Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected java.sql.Timestamp entityLastUpdateDate;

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
     * Copies the outcome of a save into the key and audit fields, then calls afterSave once they
     * are set.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
        // Key and creation fields are filled only when the bean state is 0; otherwise the creation
        // values are kept.
        if (getBeanState() == 0) {
            // A null key in the packet leaves the current id in place.
            if (returnPacket.getPrimaryKey() != null) {
                id = returnPacket.getPrimaryKey();
            }

            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }

        // All three update fields take the same packet user or timestamp on every call, so
        // entityLastUpdateDate equals lastUpdateDate right after a save.
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        entityLastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        // Both hooks run before the assignment, so a throwing checkMutability leaves the old value
        // and afterChange sees the old value; every setter below does the same.
        checkMutability();
        afterChange();
        this.id = id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        checkMutability();
        afterChange();
        this.catalogId = catalogId;
    }

    public Integer getRequestedForId() {
        return requestedForId;
    }

    public void setRequestedForId(Integer requestedForId) {
        checkMutability();
        afterChange();
        this.requestedForId = requestedForId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        checkMutability();
        afterChange();
        this.orderStatus = orderStatus;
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

    public java.sql.Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate) {
        checkMutability();
        afterChange();
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    /**
     * Positions run id at 0 through entityLastUpdateDate at 9, matching loadFieldValues and the
     * descriptor's registration order.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[10];
        values[0] = id;
        values[1] = catalogId;
        values[2] = requestedForId;
        values[3] = orderStatus;
        values[4] = completionDate;
        values[5] = creationDate;
        values[6] = createdBy;
        values[7] = lastUpdateDate;
        values[8] = lastUpdatedBy;
        values[9] = entityLastUpdateDate;

        return values;
    }

    /**
     * Needs an array of at least 10 elements of the matching types, else
     * ArrayIndexOutOfBoundsException or ClassCastException; no hooks run.
     */
    public void loadFieldValues(Object[] values) {
        id = (Integer) values[0];
        catalogId = (String) values[1];
        requestedForId = (Integer) values[2];
        orderStatus = (String) values[3];
        completionDate = (java.sql.Timestamp) values[4];
        creationDate = (java.sql.Timestamp) values[5];
        createdBy = (Integer) values[6];
        lastUpdateDate = (java.sql.Timestamp) values[7];
        lastUpdatedBy = (Integer) values[8];
        entityLastUpdateDate = (java.sql.Timestamp) values[9];
    }

    /**
     * Copies the four mutable Timestamps so this bean no longer shares them; Integer and String
     * values are immutable and stay shared.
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

        if (entityLastUpdateDate != null) {
            entityLastUpdateDate = (java.sql.Timestamp) entityLastUpdateDate.clone();
        }
    }

    /**
     * Must mirror writeExternal exactly, after the superclass's own data.
     */
    public void readExternal(ObjectInput in)
        throws java.io.IOException, java.lang.ClassNotFoundException {
        super.readExternal(in);

        // First flag byte: set bit means null, bit 1 for id up to bit 128 for lastUpdateDate. The
        // layout differs from the bundled-item bean's, whose first byte ends with createdBy, so
        // the two streams are not interchangeable.
        byte _b = (byte) in.read();
        boolean idIsNull = (_b & 1) > 0;
        boolean catalogIdIsNull = (_b & 2) > 0;
        boolean requestedForIdIsNull = (_b & 4) > 0;
        boolean orderStatusIsNull = (_b & 8) > 0;
        boolean completionDateIsNull = (_b & 16) > 0;
        boolean creationDateIsNull = (_b & 32) > 0;
        boolean createdByIsNull = (_b & 64) > 0;
        boolean lastUpdateDateIsNull = (_b & 128) > 0;

        // Second byte holds lastUpdatedBy in bit 1 and entityLastUpdateDate in bit 2.
        _b = (byte) in.read();
        boolean lastUpdatedByIsNull = (_b & 1) > 0;
        boolean entityLastUpdateDateIsNull = (_b & 2) > 0;

        // Values are read only for fields flagged non-null, in declaration order; a flag mismatch
        // misaligns every later field.
        if (idIsNull) {
            id = null;
        } else {
            id = new Integer(in.readInt());
        }

        if (catalogIdIsNull) {
            catalogId = null;
        } else {
            catalogId = in.readUTF();
        }

        if (requestedForIdIsNull) {
            requestedForId = null;
        } else {
            requestedForId = new Integer(in.readInt());
        }

        if (orderStatusIsNull) {
            orderStatus = null;
        } else {
            orderStatus = in.readUTF();
        }

        if (completionDateIsNull) {
            completionDate = null;
        } else {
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

        if (entityLastUpdateDateIsNull) {
            entityLastUpdateDate = null;
        } else {
            // Rebuilt from epoch milliseconds, so sub-millisecond nanos are lost.
            entityLastUpdateDate = new java.sql.Timestamp(in.readLong());
        }
    }

    /**
     * Writes superclass data, two null-flag bytes, then each non-null field in declaration order.
     */
    public void writeExternal(ObjectOutput out)
        throws java.io.IOException {
        super.writeExternal(out);

        // Example: with catalogId and completionDate null and the rest set, this byte is 2 | 16 =
        // 18.
        byte _b = (byte) 0;
        _b |= (byte) ((id == null) ? 1 : 0);
        _b |= (byte) ((catalogId == null) ? 2 : 0);
        _b |= (byte) ((requestedForId == null) ? 4 : 0);
        _b |= (byte) ((orderStatus == null) ? 8 : 0);
        _b |= (byte) ((completionDate == null) ? 16 : 0);
        _b |= (byte) ((creationDate == null) ? 32 : 0);
        _b |= (byte) ((createdBy == null) ? 64 : 0);
        _b |= (byte) ((lastUpdateDate == null) ? 128 : 0);
        out.write(_b);

        _b = (byte) 0;
        _b |= (byte) ((lastUpdatedBy == null) ? 1 : 0);
        _b |= (byte) ((entityLastUpdateDate == null) ? 2 : 0);
        out.write(_b);

        _b = (byte) 0;

        if (id != null) {
            out.writeInt(id.intValue());
        }

        if (catalogId != null) {
            // writeUTF throws UTFDataFormatException if the modified UTF-8 form exceeds 65535
            // bytes.
            out.writeUTF(catalogId);
        }

        if (requestedForId != null) {
            out.writeInt(requestedForId.intValue());
        }

        if (orderStatus != null) {
            out.writeUTF(orderStatus);
        }

        if (completionDate != null) {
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

        // Written last, so readExternal reads it last.
        if (entityLastUpdateDate != null) {
            out.writeLong(entityLastUpdateDate.getTime());
        }
    }
}
