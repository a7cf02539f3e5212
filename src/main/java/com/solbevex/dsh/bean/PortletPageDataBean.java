/*
 * Holds the eight column values of one KNTA_PAGES row as nullable fields.
 * extractSavableFieldValues and loadFieldValues use a positional Object[] form, and writeExternal
 * and readExternal use a binary form with a null-flag byte. applyReturnPacket fills the page id
 * and audit columns after a save. Setters call checkMutability and afterChange before storing.
 * Metadata comes from the PortletPageDataBeanDescriptor singleton.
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

public class PortletPageDataBean extends DataBean {
    protected static PortletPageDataBeanDescriptor descriptor = PortletPageDataBeanDescriptor.ME;

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected static Map getterMethods = new HashMap();

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected static Map setterMethods = new HashMap();

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Only a bean in state 0 takes the page id and the creation pair; every call replaces
     * lastUpdatedBy and lastUpdateDate with the packet's user and timestamp.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
        // state 0: bean has not been saved yet
        if (getBeanState() == 0) {
            // A null key keeps any pageId already set.
            if (returnPacket.getPrimaryKey() != null) {
                pageId = returnPacket.getPrimaryKey();
            }
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }

    //Database fields

    protected Integer pageId;

    public Integer getPageId() {
        return pageId;
    }

    /**
     * Both base calls run before the assignment; the other setters follow the same order.
     */
    public void setPageId(Integer pageId) {
        checkMutability();
        afterChange();
        this.pageId = pageId;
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

    protected String pageName;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        checkMutability();
        afterChange();
        this.pageName = pageName;
    }

    protected String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        checkMutability();
        afterChange();
        this.description = description;
    }

    protected String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        checkMutability();
        afterChange();
        this.title = title;
    }

    /**
     * Index order matches the property order in PortletPageDataBeanDescriptor and the reads in
     * loadFieldValues, so the two methods change together.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[8];
        values[0] = pageId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = pageName;
        values[6] = description;
        values[7] = title;

        return values;
    }

    /**
     * Needs at least eight entries of the types extractSavableFieldValues produces, and bypasses
     * the setters' mutability checks.
     */
    public void loadFieldValues(Object[] values) {
        pageId = (Integer) values[0];
        creationDate = (java.sql.Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (java.sql.Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        pageName = (String) values[5];
        description = (String) values[6];
        title = (String) values[7];
    }

    /**
     * Only the mutable Timestamps are copied; the Integer and String values are immutable and can
     * be shared.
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
     * Mirrors writeExternal: the base class's data, then one flag byte in which a set bit marks a
     * null field, then values only for the non-null fields, in field order.
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        super.readExternal(in);

        byte _b = (byte) in.read();
        boolean pageIdIsNull = (_b & (byte) 0x01) > 0;

        boolean creationDateIsNull = (_b & (byte) 0x02) > 0;

        boolean createdByIsNull = (_b & (byte) 0x04) > 0;

        boolean lastUpdateDateIsNull = (_b & (byte) 0x08) > 0;

        boolean lastUpdatedByIsNull = (_b & (byte) 0x10) > 0;

        boolean pageNameIsNull = (_b & (byte) 0x20) > 0;

        boolean descriptionIsNull = (_b & (byte) 0x40) > 0;

        // The int mask matters here: a flag byte of 0x80 is -128, and -128 & 0x80 gives 128, which
        // passes the > 0 test.
        boolean titleIsNull = (_b & 0x80) > 0;

        if (pageIdIsNull) {
            pageId = null;
        } else {
            pageId = new Integer(in.readInt());
        }

        if (creationDateIsNull) {
            creationDate = null;
        } else {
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

        if (pageNameIsNull) {
            pageName = null;
        } else {
            pageName = in.readUTF();
        }

        if (descriptionIsNull) {
            description = null;
        } else {
            description = in.readUTF();
        }

        if (titleIsNull) {
            title = null;
        } else {
            title = in.readUTF();
        }
    }

    /**
     * Example: if description and title are null, the flag byte is 0x40 | 0x80 = 0xC0, and nothing
     * follows pageName. If all fields are set, the flag is 0, and three ints plus two longs (28
     * bytes) come before the three strings.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        byte _b = (byte) 0;
        _b |= pageId == null ? (byte) 0x01 : (byte) 0;

        _b |= creationDate == null ? (byte) 0x02 : (byte) 0;

        _b |= createdBy == null ? (byte) 0x04 : (byte) 0;

        _b |= lastUpdateDate == null ? (byte) 0x08 : (byte) 0;

        _b |= lastUpdatedBy == null ? (byte) 0x10 : (byte) 0;

        _b |= pageName == null ? (byte) 0x20 : (byte) 0;

        _b |= description == null ? (byte) 0x40 : (byte) 0;

        _b |= title == null ? (byte) 0x80 : (byte) 0;
        out.write(_b);
        _b = (byte) 0;
        if (pageId != null) {
            out.writeInt(pageId.intValue());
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

        if (pageName != null) {
            out.writeUTF(pageName);
        }

        if (description != null) {
            out.writeUTF(description);
        }

        if (title != null) {
            out.writeUTF(title);
        }
    }
}
