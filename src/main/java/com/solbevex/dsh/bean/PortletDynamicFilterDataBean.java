/*
 * Holds the ten column values of one KDSH_DYNAMIC_FILTERS row as nullable fields and moves them
 * between three forms. extractSavableFieldValues and loadFieldValues use a positional Object[]
 * form. writeExternal and readExternal use a compact binary form. applyReturnPacket fills the id
 * and audit columns from a save's return packet. Each setter goes through the base DataBean's
 * checkMutability and afterChange before it stores its value. Column metadata comes from the
 * shared PortletDynamicFilterDataBeanDescriptor singleton that getDescriptor returns.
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

public class PortletDynamicFilterDataBean extends DataBean {
    /**
     * Static, so every instance returns this same descriptor from getDescriptor.
     */
    protected static PortletDynamicFilterDataBeanDescriptor descriptor = PortletDynamicFilterDataBeanDescriptor.ME;

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Static fields belong to the class that declares them, so one map serves every
     * PortletDynamicFilterDataBean, and PortletPageDataBean has its own separate map.
     */
    protected static Map getterMethods = new HashMap();

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected static Map setterMethods = new HashMap();

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Only a bean in state 0 takes the primary key and the created-by and creation-date pair, so a
     * later update leaves the creation audit alone; every call overwrites the last-updated pair.
     * For example, if user 7 inserts a filter and user 9 then updates it, createdBy stays 7 and
     * lastUpdatedBy becomes 9.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
        // state 0: bean has not been saved yet
        if (getBeanState() == 0) {
            // A null key leaves any id already on the bean in place rather than clearing it.
            if (returnPacket.getPrimaryKey() != null) {
                dynamicFilterId = returnPacket.getPrimaryKey();
            }
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        // Called only after all audit fields are written, so afterSave sees the saved values.
        afterSave();
    }

    //Database fields

    protected Integer dynamicFilterId;

    public Integer getDynamicFilterId() {
        return dynamicFilterId;
    }

    /**
     * Both base calls run before the assignment, so the field still holds its old value while they
     * execute; every setter below uses this order.
     */
    public void setDynamicFilterId(Integer dynamicFilterId) {
        checkMutability();
        afterChange();
        this.dynamicFilterId = dynamicFilterId;
    }

    protected Timestamp creationDate;

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    protected Integer createdBy;

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    protected Timestamp lastUpdateDate;

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    protected Integer lastUpdatedBy;

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    protected Integer portletId;

    public Integer getPortletId() {
        return portletId;
    }

    public void setPortletId(Integer portletId) {
        checkMutability();
        afterChange();
        this.portletId = portletId;
    }

    protected String dynamicFilterName;

    public String getDynamicFilterName() {
        return dynamicFilterName;
    }

    public void setDynamicFilterName(String dynamicFilterName) {
        checkMutability();
        afterChange();
        this.dynamicFilterName = dynamicFilterName;
    }

    protected String filterFieldToken;

    public String getFilterFieldToken() {
        return filterFieldToken;
    }

    public void setFilterFieldToken(String filterFieldToken) {
        checkMutability();
        afterChange();
        this.filterFieldToken = filterFieldToken;
    }

    protected String filterFieldPrompt;

    public String getFilterFieldPrompt() {
        return filterFieldPrompt;
    }

    public void setFilterFieldPrompt(String filterFieldPrompt) {
        checkMutability();
        afterChange();
        this.filterFieldPrompt = filterFieldPrompt;
    }

    protected String filterValueToken;

    public String getFilterValueToken() {
        return filterValueToken;
    }

    public void setFilterValueToken(String filterValueToken) {
        checkMutability();
        afterChange();
        this.filterValueToken = filterValueToken;
    }

    /**
     * Indices 0 to 9 follow the order in which PortletDynamicFilterDataBeanDescriptor registers
     * its properties, and loadFieldValues reads the same indices, so adding or moving a field
     * means changing both methods together. Null fields stay as null entries.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[10];
        values[0] = dynamicFilterId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = portletId;
        values[6] = dynamicFilterName;
        values[7] = filterFieldToken;
        values[8] = filterFieldPrompt;
        values[9] = filterValueToken;

        return values;
    }

    /**
     * Needs at least ten entries, typed as extractSavableFieldValues produces them; a shorter
     * array throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. It
     * assigns fields directly and so skips checkMutability and afterChange.
     */
    public void loadFieldValues(Object[] values) {
        dynamicFilterId = (Integer) values[0];
        creationDate = (java.sql.Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (java.sql.Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        portletId = (Integer) values[5];
        dynamicFilterName = (String) values[6];
        filterFieldToken = (String) values[7];
        filterFieldPrompt = (String) values[8];
        filterValueToken = (String) values[9];
    }

    /**
     * Only the two Timestamps are copied, because Timestamp is mutable; Integer and String are
     * immutable, so both copies can share them.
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
     * Must mirror writeExternal exactly: the base class's data first, then two flag bytes, then
     * values only for fields whose flag bit is clear, in the same field order. A set bit means
     * null, and nothing was written for that field.
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        super.readExternal(in);

        // The first flag byte covers the first eight fields, one bit each from 0x01 up to 0x80.
        byte _b = (byte) in.read();
        boolean dynamicFilterIdIsNull = (_b & (byte) 0x01) > 0;

        boolean creationDateIsNull = (_b & (byte) 0x02) > 0;

        boolean createdByIsNull = (_b & (byte) 0x04) > 0;

        boolean lastUpdateDateIsNull = (_b & (byte) 0x08) > 0;

        boolean lastUpdatedByIsNull = (_b & (byte) 0x10) > 0;

        boolean portletIdIsNull = (_b & (byte) 0x20) > 0;

        boolean dynamicFilterNameIsNull = (_b & (byte) 0x40) > 0;

        // The mask is an int here. A flag byte of 0x80 sign-extends to -128, and -128 & 0x80 gives
        // 128, which is > 0, so the top bit is read correctly.
        boolean filterFieldTokenIsNull = (_b & 0x80) > 0;
        // The second flag byte uses only its two low bits, for filterFieldPrompt and
        // filterValueToken.
        _b = (byte) in.read();
        boolean filterFieldPromptIsNull = (_b & (byte) 0x01) > 0;

        boolean filterValueTokenIsNull = (_b & (byte) 0x02) > 0;

        if (dynamicFilterIdIsNull) {
            dynamicFilterId = null;
        } else {
            dynamicFilterId = new Integer(in.readInt());
        }

        if (creationDateIsNull) {
            creationDate = null;
        } else {
            // The long is the millisecond value written by getTime, so nanos finer than a
            // millisecond do not come back.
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

        if (portletIdIsNull) {
            portletId = null;
        } else {
            portletId = new Integer(in.readInt());
        }

        if (dynamicFilterNameIsNull) {
            dynamicFilterName = null;
        } else {
            dynamicFilterName = in.readUTF();
        }

        if (filterFieldTokenIsNull) {
            filterFieldToken = null;
        } else {
            filterFieldToken = in.readUTF();
        }

        if (filterFieldPromptIsNull) {
            filterFieldPrompt = null;
        } else {
            filterFieldPrompt = in.readUTF();
        }

        if (filterValueTokenIsNull) {
            filterValueToken = null;
        } else {
            filterValueToken = in.readUTF();
        }
    }

    /**
     * Example: if dynamicFilterId and filterValueToken are null, the flag bytes are 0x01 and 0x02
     * and the values begin with the creationDate long. If every field is set, both flag bytes are
     * 0 and four ints plus two longs (32 bytes) come before the four strings.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        byte _b = (byte) 0;
        _b |= dynamicFilterId == null ? (byte) 0x01 : (byte) 0;

        _b |= creationDate == null ? (byte) 0x02 : (byte) 0;

        _b |= createdBy == null ? (byte) 0x04 : (byte) 0;

        _b |= lastUpdateDate == null ? (byte) 0x08 : (byte) 0;

        _b |= lastUpdatedBy == null ? (byte) 0x10 : (byte) 0;

        _b |= portletId == null ? (byte) 0x20 : (byte) 0;

        _b |= dynamicFilterName == null ? (byte) 0x40 : (byte) 0;

        _b |= filterFieldToken == null ? (byte) 0x80 : (byte) 0;
        // The flags go out before any value, so the reader knows which values follow.
        out.write(_b);
        _b = (byte) 0;
        _b |= filterFieldPrompt == null ? (byte) 0x01 : (byte) 0;

        _b |= filterValueToken == null ? (byte) 0x02 : (byte) 0;
        out.write(_b);
        _b = (byte) 0;
        if (dynamicFilterId != null) {
            out.writeInt(dynamicFilterId.intValue());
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

        if (portletId != null) {
            out.writeInt(portletId.intValue());
        }

        // writeUTF writes a two-byte length prefix first, and it throws UTFDataFormatException if
        // the encoded string is longer than 65535 bytes.
        if (dynamicFilterName != null) {
            out.writeUTF(dynamicFilterName);
        }

        if (filterFieldToken != null) {
            out.writeUTF(filterFieldToken);
        }

        if (filterFieldPrompt != null) {
            out.writeUTF(filterFieldPrompt);
        }

        if (filterValueToken != null) {
            out.writeUTF(filterValueToken);
        }
    }
}
