/*
 * Holds one notification transaction detail row as nine nullable fields and moves it between three
 * forms: typed getters and setters, a positional Object array for saving and loading, and a
 * compact binary stream for externalization. Setters run the base class's mutability check and
 * change hook before storing. loadFieldValues, readExternal and applyReturnPacket assign fields
 * directly. The descriptor and the two static method maps are shared by every instance.
 * writeExternal and readExternal must stay in step: two null-flag bytes come first, then the
 * non-null values in field order.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class NotifTxnDetailDataBean extends DataBean
{

    //static variables
    protected static NotifTxnDetailDataBeanDescriptor descriptor = NotifTxnDetailDataBeanDescriptor.ME;
    /**
     * These maps are static, so all instances share them through getGetterMethods and
     * getSetterMethods; nothing in this class fills them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    //bean attributes
    protected Integer notifTxnDetailId;
    protected java.sql.Timestamp creationDate;
    protected Integer createdBy;
    protected java.sql.Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer notifTxnParentId;
    protected Integer detailKeyId;
    protected Integer sourceKeyId;
    protected java.sql.Timestamp reminderDate;

    public NotifTxnDetailDataBean()
    {
    }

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

    /**
     * Copies the key, user and timestamp returned by a save into the audit fields without going
     * through the setters, then calls afterSave.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet)
    {
        // The primary key and creation fields are filled only when the bean state is 0; the
        // last-update fields are set on every call.
        if(getBeanState() == 0)
        {
            // A null key in the packet leaves the current id in place.
            if(packet.getPrimaryKey() != null)
                notifTxnDetailId = packet.getPrimaryKey();
            createdBy = packet.getUserId();
            creationDate = packet.getTimestamp();
        }
        lastUpdatedBy = packet.getUserId();
        lastUpdateDate = packet.getTimestamp();
        afterSave();
    }

    public Integer getNotifTxnDetailId()
    {
        return notifTxnDetailId;
    }

    public void setNotifTxnDetailId(Integer notifTxnDetailId)
    {
        // If checkMutability throws, the field keeps its old value. afterChange also runs before
        // the store, so it still sees the old value, and it runs even when the new value equals
        // the old one.
        checkMutability();
        afterChange();
        this.notifTxnDetailId = notifTxnDetailId;
    }

    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(java.sql.Timestamp creationDate)
    {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy)
    {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
    {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getNotifTxnParentId()
    {
        return notifTxnParentId;
    }

    public void setNotifTxnParentId(Integer notifTxnParentId)
    {
        checkMutability();
        afterChange();
        this.notifTxnParentId = notifTxnParentId;
    }

    public Integer getDetailKeyId()
    {
        return detailKeyId;
    }

    public void setDetailKeyId(Integer detailKeyId)
    {
        checkMutability();
        afterChange();
        this.detailKeyId = detailKeyId;
    }

    public Integer getSourceKeyId()
    {
        return sourceKeyId;
    }

    public void setSourceKeyId(Integer sourceKeyId)
    {
        checkMutability();
        afterChange();
        this.sourceKeyId = sourceKeyId;
    }

    public java.sql.Timestamp getReminderDate()
    {
        return reminderDate;
    }

    public void setReminderDate(java.sql.Timestamp reminderDate)
    {
        checkMutability();
        afterChange();
        this.reminderDate = reminderDate;
    }

    public Object[] extractSavableFieldValues()
    {
        // Indexes 0 to 8 follow the order in which NotifTxnDetailDataBeanDescriptor registers the
        // properties, and loadFieldValues reads the same positions.
        Object o[] = new Object[9];
        o[0] = notifTxnDetailId;
        o[1] = creationDate;
        o[2] = createdBy;
        o[3] = lastUpdateDate;
        o[4] = lastUpdatedBy;
        o[5] = notifTxnParentId;
        o[6] = detailKeyId;
        o[7] = sourceKeyId;
        o[8] = reminderDate;
        return o;
    }

    public void loadFieldValues(Object values[])
    {
        // The array needs at least nine entries of the types cast here, or an
        // ArrayIndexOutOfBoundsException or ClassCastException is thrown; any entry may be null.
        notifTxnDetailId = (Integer)values[0];
        creationDate = (java.sql.Timestamp)values[1];
        createdBy = (Integer)values[2];
        lastUpdateDate = (java.sql.Timestamp)values[3];
        lastUpdatedBy = (Integer)values[4];
        notifTxnParentId = (Integer)values[5];
        detailKeyId = (Integer)values[6];
        sourceKeyId = (Integer)values[7];
        reminderDate = (java.sql.Timestamp)values[8];
    }

    public void deepCloneInternal()
    {
        // Timestamps are mutable, so each non-null one is replaced by its own copy. The Integer
        // fields are immutable and stay shared.
        if(creationDate != null)
            creationDate = (java.sql.Timestamp)creationDate.clone();
        if(lastUpdateDate != null)
            lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
        if(reminderDate != null)
            reminderDate = (java.sql.Timestamp)reminderDate.clone();
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        // A set bit marks a null field. Bits 0 to 7 of the first byte cover the first eight fields
        // in order, and bit 0 of the second byte covers reminderDate.
        byte flags = (byte)in.read();
        boolean nullFlags[] = new boolean[9];
        nullFlags[0] = (flags & 1) > 0;
        nullFlags[1] = (flags & 2) > 0;
        nullFlags[2] = (flags & 4) > 0;
        nullFlags[3] = (flags & 8) > 0;
        nullFlags[4] = (flags & 0x10) > 0;
        nullFlags[5] = (flags & 0x20) > 0;
        nullFlags[6] = (flags & 0x40) > 0;
        // A byte of 0x80 read back and cast becomes -128. It still widens to an int with bit 7
        // set, so this test is true.
        nullFlags[7] = (flags & 0x80) > 0;
        flags = (byte)in.read();
        nullFlags[8] = (flags & 1) > 0;
        // Each non-null value is read in the order writeExternal wrote it: an int for each Integer
        // field, and a long of epoch milliseconds for each Timestamp.
        if(nullFlags[0])
            notifTxnDetailId = null;
        else
            notifTxnDetailId = new Integer(in.readInt());
        if(nullFlags[1])
            creationDate = null;
        else
            creationDate = new java.sql.Timestamp(in.readLong());
        if(nullFlags[2])
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if(nullFlags[3])
            lastUpdateDate = null;
        else
            lastUpdateDate = new java.sql.Timestamp(in.readLong());
        if(nullFlags[4])
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if(nullFlags[5])
            notifTxnParentId = null;
        else
            notifTxnParentId = new Integer(in.readInt());
        if(nullFlags[6])
            detailKeyId = null;
        else
            detailKeyId = new Integer(in.readInt());
        if(nullFlags[7])
            sourceKeyId = null;
        else
            sourceKeyId = new Integer(in.readInt());
        if(nullFlags[8])
            reminderDate = null;
        else
            reminderDate = new java.sql.Timestamp(in.readLong());
    }

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        byte flags = 0;
        // For example, with only sourceKeyId null the sum is 128. The compound += wraps it to byte
        // -128, and write keeps the low eight bits, so 0x80 goes out.
        flags += notifTxnDetailId != null ? 0 : 1;
        flags += creationDate != null ? 0 : 2;
        flags += createdBy != null ? 0 : 4;
        flags += lastUpdateDate != null ? 0 : 8;
        flags += lastUpdatedBy != null ? 0 : 16;
        flags += notifTxnParentId != null ? 0 : 32;
        flags += detailKeyId != null ? 0 : 64;
        flags += sourceKeyId != null ? 0 : 128;
        out.write(flags);
        flags = 0;
        // reminderDate is the ninth field, so its flag starts a second byte, which is written even
        // when it is 0.
        flags += reminderDate != null ? 0 : 1;
        out.write(flags);
        flags = 0;
        // Null fields write nothing, so the stream length depends on which fields are set: each
        // Integer adds four bytes and each Timestamp adds eight.
        if(notifTxnDetailId != null)
            out.writeInt(notifTxnDetailId.intValue());
        if(creationDate != null)
            out.writeLong(creationDate.getTime());
        if(createdBy != null)
            out.writeInt(createdBy.intValue());
        if(lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if(lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if(notifTxnParentId != null)
            out.writeInt(notifTxnParentId.intValue());
        if(detailKeyId != null)
            out.writeInt(detailKeyId.intValue());
        if(sourceKeyId != null)
            out.writeInt(sourceKeyId.intValue());
        if(reminderDate != null)
            out.writeLong(reminderDate.getTime());
    }

}
