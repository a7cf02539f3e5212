/*
 * Holds one notification transaction recipient row as a bean whose ten fields map to the columns
 * registered by NotifTxnRecipientDataBeanDescriptor. Writable setters call checkMutability and
 * then afterChange before assigning, while applyReturnPacket copies the generated key and audit
 * stamps back after a save and then calls afterSave. Two array forms move field values in and out:
 * extractSavableFieldValues yields eight values without the two read-only fields, whereas
 * loadFieldValues expects all ten in descriptor order. writeExternal and readExternal share a
 * compact binary format of two null-flag bytes followed by only the non-null values, so both must
 * change together.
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

public class NotifTxnRecipientDataBean extends DataBean
{
    /**
     * One descriptor instance is shared by every bean of this class and returned by getDescriptor.
     */
    static protected NotifTxnRecipientDataBeanDescriptor descriptor = NotifTxnRecipientDataBeanDescriptor.ME;
    /**
     * These maps are created empty here and are static, so every instance hands the same map
     * objects to the base class through getGetterMethods and getSetterMethods.
     */
    static protected Map                                 getterMethods =
        new HashMap();
    static protected Map                                 setterMethods =
        new HashMap();

    /**
     * Primary key; it is set by the setter, by loadFieldValues, by readExternal, or by
     * applyReturnPacket from the packet's primary key.
     */
    protected Integer                                          notifTxnRecipientId;
    protected java.sql.Timestamp                               creationDate;
    protected Integer                                          createdBy;
    protected java.sql.Timestamp                               lastUpdateDate;
    protected Integer                                          lastUpdatedBy;
    protected Integer                                          notifTxnDetailId;
    protected String                                           emailAddress;
    protected Integer                                          userID;
    protected String                                           distributionTypeCode;
    protected Integer                                          notifTxnParentId;

    public DataBeanDescriptor getDescriptor()
    {
        return descriptor;
    }// end method

    protected Map getGetterMethods()
    {
        return getterMethods;
    }// end method


    protected Map getSetterMethods()
    {
        return setterMethods;
    }// end method


    /**
     * Copies the outcome of a save into the bean. Only when getBeanState() is 0 does it take the
     * packet's primary key and set the creation fields; the last-update fields are set on every
     * call, so a later save refreshes only those two. afterSave runs last, after all fields are in
     * place.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet)
    {
        // bean state 0: not yet saved
        if (this.getBeanState() == 0)
        {
            // A null key in the packet leaves whatever id the bean already holds.
            if (packet.getPrimaryKey() != null)
            {
                this.notifTxnRecipientId = packet.getPrimaryKey();
            }
            this.createdBy = packet.getUserId();
            this.creationDate = packet.getTimestamp();
        }
        this.lastUpdatedBy = packet.getUserId();
        this.lastUpdateDate = packet.getTimestamp();
        this.afterSave();
    }// end method

    public Integer getNotifTxnRecipientId()
    {
        return notifTxnRecipientId;
    }// end method


    /**
     * checkMutability runs before afterChange and before the assignment, and every writable setter
     * below keeps this same order.
     */
    public void setNotifTxnRecipientId(Integer notifTxnRecipientId)
    {
        checkMutability();
        this.afterChange();
        this.notifTxnRecipientId = notifTxnRecipientId;
    }// end method


    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }// end method


    public void setCreationDate(java.sql.Timestamp creationDate)
    {
        checkMutability();
        this.afterChange();
        this.creationDate = creationDate;
    }// end method


    public Integer getCreatedBy()
    {
        return createdBy;
    }// end method


    public void setCreatedBy(Integer createdBy)
    {
        checkMutability();
        this.afterChange();
        this.createdBy = createdBy;
    }// end method


    public java.sql.Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }// end method


    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
    {
        checkMutability();
        this.afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }// end method


    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }// end method


    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        checkMutability();
        this.afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }// end method


    public Integer getNotifTxnDetailId()
    {
        return notifTxnDetailId;
    }// end method


    public void setNotifTxnDetailId(Integer notifTxnDetailId)
    {
        checkMutability();
        this.afterChange();
        this.notifTxnDetailId = notifTxnDetailId;
    }// end method


    public String getEmailAddress()
    {
        return emailAddress;
    }// end method


    public void setEmailAddress(String emailAddress)
    {
        checkMutability();
        this.afterChange();
        this.emailAddress = emailAddress;
    }// end method


    public Integer getUserID()
    {
        return userID;
    }// end method


    /**
     * Assigns directly with no checkMutability or afterChange call, in line with the READ_ONLY
     * marking of userID in the descriptor; setNotifTxnParentId does the same.
     */
    public void setUserID(Integer userID)
    {
        this.userID = userID;
    }// end method


    public String getDistributionTypeCode()
    {
        return distributionTypeCode;
    }// end method


    public void setDistributionTypeCode(String distributionTypeCode)
    {
        checkMutability();
        this.afterChange();
        this.distributionTypeCode = distributionTypeCode;
    }// end method


    public Integer getNotifTxnParentId()
    {
        return notifTxnParentId;
    }// end method


    public void setNotifTxnParentId(Integer notifTxnParentId)
    {
        this.notifTxnParentId = notifTxnParentId;
    }// end method


    /**
     * Returns the eight fields written on save, in descriptor order but without userID and
     * notifTxnParentId, which the descriptor marks READ_ONLY. Index positions therefore differ
     * from loadFieldValues: distributionTypeCode is index 7 here but index 8 there.
     */
    public Object[] extractSavableFieldValues()
    {
        Object[] values = new Object[8];
        values[0] = notifTxnRecipientId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = notifTxnDetailId;
        values[6] = emailAddress;
        values[7] = distributionTypeCode;
        return values;
    }// end method


    /**
     * Expects at least ten values in full descriptor order, with userID at index 7 and
     * notifTxnParentId at index 9. A shorter array throws ArrayIndexOutOfBoundsException and a
     * value of the wrong type throws ClassCastException. Fields are set directly, without
     * checkMutability or afterChange.
     */
    public void loadFieldValues(Object[] values)
    {
        int i = 0;
        this.notifTxnRecipientId = (Integer) values[i++];
        this.creationDate = (java.sql.Timestamp) values[i++];
        this.createdBy = (Integer) values[i++];
        this.lastUpdateDate = (java.sql.Timestamp) values[i++];
        this.lastUpdatedBy = (Integer) values[i++];
        this.notifTxnDetailId = (Integer) values[i++];
        this.emailAddress = (String) values[i++];
        this.userID = (Integer) values[i++];
        this.distributionTypeCode = (String) values[i++];
        this.notifTxnParentId = (Integer) values[i++];
    }// end method


    /**
     * java.sql.Timestamp is mutable, so both date fields are replaced with their own copies and a
     * cloned bean does not share them with its source; the Integer and String fields are immutable
     * and can stay shared.
     */
    public void deepCloneInternal()
    {
        if (creationDate != null)
        {
            creationDate = (java.sql.Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null)
        {
            lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
        }
    }// end method


    /**
     * Reads two null-flag bytes, then the values of the non-null fields.
     */
    public void readExternal(ObjectInput in) throws IOException,
        ClassNotFoundException
    {
        // Base-class state comes first, matching writeExternal, which writes base state before its
        // own flag bytes.
        super.readExternal(in);

        // A set bit means the field is null; the first byte covers the first eight fields as bits
        // 0 to 7 and the second byte the last two as bits 0 and 1. For example, a first byte of
        // 0xC0 (bits 6 and 7) marks emailAddress and userID null and the other six present.
        byte _b = (byte) in.read();
        boolean notifTxnRecipientIdIsNull = (_b & (1 << 0)) > 0;
        boolean creationDateIsNull = (_b & (1 << 1)) > 0;
        boolean createdByIsNull = (_b & (1 << 2)) > 0;
        boolean lastUpdateDateIsNull = (_b & (1 << 3)) > 0;
        boolean lastUpdatedByIsNull = (_b & (1 << 4)) > 0;
        boolean notifTxnDetailIdIsNull = (_b & (1 << 5)) > 0;
        boolean emailAddressIsNull = (_b & (1 << 6)) > 0;
        // The test with > 0 still holds for bit 7: the byte widens to a negative int, but the
        // masked result is 128.
        boolean userIDIsNull = (_b & (1 << 7)) > 0;
        _b = (byte) in.read();
        boolean distributionTypeCodeIsNull = (_b & (1 << 0)) > 0;
        boolean notifTxnParentIdIsNull = (_b & (1 << 1)) > 0;
        // Values follow in the same field order as the flags, and only present fields have bytes
        // in the stream, so skipping or reordering one branch shifts every later read.
        if (notifTxnRecipientIdIsNull)
        {
            this.notifTxnRecipientId = null;
        }
        else
        {
            this.notifTxnRecipientId = new Integer(in.readInt());

        }
        if (creationDateIsNull)
        {
            this.creationDate = null;
        }
        else
        {
            // Dates are rebuilt from epoch milliseconds, so sub-millisecond nanos of the written
            // Timestamp are not restored.
            this.creationDate = new java.sql.Timestamp(in.readLong());

        }
        if (createdByIsNull)
        {
            this.createdBy = null;
        }
        else
        {
            this.createdBy = new Integer(in.readInt());

        }
        if (lastUpdateDateIsNull)
        {
            this.lastUpdateDate = null;
        }
        else
        {
            this.lastUpdateDate = new java.sql.Timestamp(in.readLong());

        }
        if (lastUpdatedByIsNull)
        {
            this.lastUpdatedBy = null;
        }
        else
        {
            this.lastUpdatedBy = new Integer(in.readInt());

        }
        if (notifTxnDetailIdIsNull)
        {
            this.notifTxnDetailId = null;
        }
        else
        {
            this.notifTxnDetailId = new Integer(in.readInt());

        }
        if (emailAddressIsNull)
        {
            this.emailAddress = null;
        }
        else
        {
            // readUTF reads the length-prefixed modified UTF-8 form that writeUTF produces.
            this.emailAddress = in.readUTF();

        }
        if (userIDIsNull)
        {
            this.userID = null;
        }
        else
        {
            this.userID = new Integer(in.readInt());

        }
        if (distributionTypeCodeIsNull)
        {
            this.distributionTypeCode = null;
        }
        else
        {
            this.distributionTypeCode = in.readUTF();

        }
        if (notifTxnParentIdIsNull)
        {
            this.notifTxnParentId = null;
        }
        else
        {
            this.notifTxnParentId = new Integer(in.readInt());

        }
    }// end method

    /**
     * Writes base state, then two flag bytes, then each non-null value as an int, a long of
     * milliseconds or a modified UTF-8 string; a null field adds nothing beyond its flag bit.
     * Example: a bean with only notifTxnRecipientId and emailAddress set writes flag bytes 0xBE
     * and 0x03, then four bytes for the id and the encoded address.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        byte _b = 0;
        _b |= notifTxnRecipientId == null ? 1 << 0 : 0;
        _b |= creationDate == null ? 1 << 1 : 0;
        _b |= createdBy == null ? 1 << 2 : 0;
        _b |= lastUpdateDate == null ? 1 << 3 : 0;
        _b |= lastUpdatedBy == null ? 1 << 4 : 0;
        _b |= notifTxnDetailId == null ? 1 << 5 : 0;
        _b |= emailAddress == null ? 1 << 6 : 0;
        _b |= userID == null ? 1 << 7 : 0;
        // out.write takes the byte as an int and writes its low eight bits, so bit 7 survives even
        // though the byte is negative.
        out.write(_b);
        _b = 0;
        _b |= distributionTypeCode == null ? 1 << 0 : 0;
        _b |= notifTxnParentId == null ? 1 << 1 : 0;
        out.write(_b);
        _b = 0;
        if (notifTxnRecipientId != null)
        {
            out.writeInt(notifTxnRecipientId.intValue());

        }
        if (creationDate != null)
        {
            out.writeLong(creationDate.getTime());

        }
        if (createdBy != null)
        {
            out.writeInt(createdBy.intValue());

        }
        if (lastUpdateDate != null)
        {
            out.writeLong(lastUpdateDate.getTime());

        }
        if (lastUpdatedBy != null)
        {
            out.writeInt(lastUpdatedBy.intValue());

        }
        if (notifTxnDetailId != null)
        {
            out.writeInt(notifTxnDetailId.intValue());

        }
        if (emailAddress != null)
        {
            // writeUTF writes a two-byte length before the bytes and throws UTFDataFormatException
            // when the encoded string exceeds 65535 bytes.
            out.writeUTF(emailAddress);

        }
        if (userID != null)
        {
            out.writeInt(userID.intValue());

        }
        if (distributionTypeCode != null)
        {
            out.writeUTF(distributionTypeCode);

        }
        if (notifTxnParentId != null)
        {
            out.writeInt(notifTxnParentId.intValue());

        }
    }// end method

}// end class
