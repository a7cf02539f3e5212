/*
 * Holds one validation filter record as eleven nullable fields and moves it between three forms: a
 * persisted row described by ValidationFilterDataBeanDescriptor, an Object array for copying, and
 * a compact externalized byte stream. Setters call checkMutability and afterChange before storing
 * a value, but loadFieldValues and readExternal assign fields directly without those calls. After
 * a save, applyReturnPacket stamps the key and audit fields from the returned packet and then
 * calls afterSave. writeExternal and readExternal share one wire layout, so a field added to one
 * must be added to the other at the same position.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class ValidationFilterDataBean extends DataBean
{
    /**
     * Every instance returns this one shared descriptor singleton from getDescriptor.
     */
    protected static ValidationFilterDataBeanDescriptor descriptor = ValidationFilterDataBeanDescriptor.ME;
    /**
     * Static, so one map is shared by every instance; nothing in this class adds entries to it or
     * to setterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer validationFilterId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer parameterSetFieldId;
    protected String whereClause;
    protected Integer sequence;
    protected String filterTypeCode;
    protected String sourceTypeCode;
    protected String source;

    public DataBeanDescriptor getDescriptor()
    {
        return ValidationFilterDataBean.descriptor;
    }

    //	Central method to interpret databeans as records
    protected Map getGetterMethods()
    {
        return getterMethods;
    }

    protected Map getSetterMethods()
    {
        return setterMethods;
    }

    //	Persistent mutators
    public void applyReturnPacket(DataBeanReturnPacket packet)
    {
        // The primary key and creator fields are written only when getBeanState returns 0. In any
        // other state just the last-update pair changes, so creationDate and createdBy keep their
        // first values across later saves.
        if (getBeanState() == 0)
        {
            // A null key in the packet leaves any id already set in place instead of clearing it.
            if (packet.getPrimaryKey() != null)
            {
                this.validationFilterId = packet.getPrimaryKey();
            }
            //	creatability
            this.createdBy = packet.getUserId();
            this.creationDate = packet.getTimestamp();
        }
        //	saveability
        this.lastUpdatedBy = packet.getUserId();
        this.lastUpdateDate = packet.getTimestamp();
        afterSave();
    }

    //	Field mutators
    public Integer getValidationFilterId()
    {
        return this.validationFilterId;
    }

    public void setValidationFilterId(Integer validationFilterId)
    {
        checkMutability();
        afterChange();
        this.validationFilterId = validationFilterId;
    }

    public Timestamp getCreationDate()
    {
        return this.creationDate;
    }

    public void setCreationDate(Timestamp creationDate)
    {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public Integer getCreatedBy()
    {
        return this.createdBy;
    }

    public void setCreatedBy(Integer createdBy)
    {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public Timestamp getLastUpdateDate()
    {
        return this.lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy()
    {
        return this.lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getParameterSetFieldId()
    {
        return this.parameterSetFieldId;
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId)
    {
        checkMutability();
        afterChange();
        this.parameterSetFieldId = parameterSetFieldId;
    }

    public String getWhereClause()
    {
        return this.whereClause;
    }

    public void setWhereClause(String whereClause)
    {
        checkMutability();
        afterChange();
        this.whereClause = whereClause;
    }

    public Integer getSequence()
    {
        return this.sequence;
    }

    public void setSequence(Integer sequence)
    {
        checkMutability();
        afterChange();
        this.sequence = sequence;
    }

    public String getFilterTypeCode()
    {
        return this.filterTypeCode;
    }

    public void setFilterTypeCode(String filterTypeCode)
    {
        checkMutability();
        afterChange();
        this.filterTypeCode = filterTypeCode;
    }

    public String getSourceTypeCode()
    {
        return this.sourceTypeCode;
    }

    public void setSourceTypeCode(String sourceTypeCode)
    {
        checkMutability();
        afterChange();
        this.sourceTypeCode = sourceTypeCode;
    }

    public String getSource()
    {
        return this.source;
    }

    public void setSource(String source)
    {
        checkMutability();
        afterChange();
        this.source = source;
    }

    //	Copyability
    public Object[] extractSavableFieldValues()
    {
        // Slot order is the field declaration order, which is also the order the descriptor
        // registers properties. loadFieldValues reads back by the same indexes, so the two methods
        // must change together.
        Object[] value = new Object[11];
        value[0] = this.validationFilterId;
        value[1] = this.creationDate;
        value[2] = this.createdBy;
        value[3] = this.lastUpdateDate;
        value[4] = this.lastUpdatedBy;
        value[5] = this.parameterSetFieldId;
        value[6] = this.whereClause;
        value[7] = this.sequence;
        value[8] = this.filterTypeCode;
        value[9] = this.sourceTypeCode;
        value[10] = this.source;
        return value;
    }

    public void loadFieldValues(Object[] from)
    {
        // Expects an array of at least eleven slots holding the types cast below. A shorter array
        // throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. Unlike
        // the setters, this skips checkMutability and afterChange.
        this.validationFilterId = (Integer) from[0];
        this.creationDate = (Timestamp) from[1];
        this.createdBy = (Integer) from[2];
        this.lastUpdateDate = (Timestamp) from[3];
        this.lastUpdatedBy = (Integer) from[4];
        this.parameterSetFieldId = (Integer) from[5];
        this.whereClause = (String) from[6];
        this.sequence = (Integer) from[7];
        this.filterTypeCode = (String) from[8];
        this.sourceTypeCode = (String) from[9];
        this.source = (String) from[10];
    }

    //	Cloneability
    public void deepCloneInternal()
    {
        // Timestamp is mutable, so each non-null date gets its own copy. The Integer and String
        // fields are immutable and can stay shared with the source bean.
        if (this.creationDate != null)
        {
            this.creationDate = (Timestamp) this.creationDate.clone();
        }
        if (this.lastUpdateDate != null)
        {
            this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
        }
    }

    /** Make Java Serializable happy. */
    //	Java serializable
    public ValidationFilterDataBean()
    {
        super();
    }

    //	Java externalizable
    public void readExternal(ObjectInput in)
        throws IOException,
        ClassNotFoundException
    {
        super.readExternal(in);
        // Two flag bytes come first, and a set bit means the field is null. The first byte covers
        // the first eight fields in declaration order, and the low three bits of the second byte
        // cover the rest. For example, flags 0x40 then 0x04 mean only whereClause and source are
        // null.
        byte nullFlags = (byte) in.read();
        boolean validationFilterIdIsNull = (nullFlags & 0x01) > 0;
        boolean creationDateIsNull = (nullFlags & 0x02) > 0;
        boolean createdByIsNull = (nullFlags & 0x04) > 0;
        boolean lastUpdateDateIsNull = (nullFlags & 0x08) > 0;
        boolean lastUpdatedByIsNull = (nullFlags & 0x10) > 0;
        boolean parameterSetFieldIdIsNull = (nullFlags & 0x20) > 0;
        boolean whereClauseIsNull = (nullFlags & 0x40) > 0;
        // Promoting the byte to int sign-extends it when the top bit is set, but masking with 0x80
        // still leaves a positive 0x80, so this test holds.
        boolean sequenceIsNull = (nullFlags & 0x80) > 0;
        nullFlags = (byte) in.read();
        boolean filterTypeCodeIsNull = (nullFlags & 0x01) > 0;
        boolean sourceTypeCodeIsNull = (nullFlags & 0x02) > 0;
        boolean sourceIsNull = (nullFlags & 0x04) > 0;
        // Values follow the flags in the same order writeExternal emits them, and a null field has
        // no bytes in the stream. Reading out of order would misalign every later field.
        if (validationFilterIdIsNull)
        {
            this.validationFilterId = null;
        }
        else
        {
            this.validationFilterId = new Integer(in.readInt());
        }
        if (creationDateIsNull)
        {
            this.creationDate = null;
        }
        else
        {
            // Dates travel as epoch milliseconds taken from getTime.
            this.creationDate = new Timestamp(in.readLong());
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
            this.lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull)
        {
            this.lastUpdatedBy = null;
        }
        else
        {
            this.lastUpdatedBy = new Integer(in.readInt());
        }
        if (parameterSetFieldIdIsNull)
        {
            this.parameterSetFieldId = null;
        }
        else
        {
            this.parameterSetFieldId = new Integer(in.readInt());
        }
        if (whereClauseIsNull)
        {
            this.whereClause = null;
        }
        else
        {
            // Strings use the modified UTF-8 form of readUTF and writeUTF, which carries a
            // two-byte length prefix.
            this.whereClause = in.readUTF();
        }
        if (sequenceIsNull)
        {
            this.sequence = null;
        }
        else
        {
            this.sequence = new Integer(in.readInt());
        }
        if (filterTypeCodeIsNull)
        {
            this.filterTypeCode = null;
        }
        else
        {
            this.filterTypeCode = in.readUTF();
        }
        if (sourceTypeCodeIsNull)
        {
            this.sourceTypeCode = null;
        }
        else
        {
            this.sourceTypeCode = in.readUTF();
        }
        if (sourceIsNull)
        {
            this.source = null;
        }
        else
        {
            this.source = in.readUTF();
        }
    }

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        // The superclass state goes first so that readExternal can consume it with
        // super.readExternal before reading the flags.
        super.writeExternal(out);
        byte nullFlags = (byte) 0x0;
        nullFlags |= (this.validationFilterId == null) ? 0x01 : 0;
        nullFlags |= (this.creationDate == null) ? 0x02 : 0;
        nullFlags |= (this.createdBy == null) ? 0x04 : 0;
        nullFlags |= (this.lastUpdateDate == null) ? 0x08 : 0;
        nullFlags |= (this.lastUpdatedBy == null) ? 0x10 : 0;
        nullFlags |= (this.parameterSetFieldId == null) ? 0x20 : 0;
        nullFlags |= (this.whereClause == null) ? 0x40 : 0;
        nullFlags |= (this.sequence == null) ? 0x80 : 0;
        // ObjectOutput.write(int) keeps only the low eight bits, so each call sends exactly one
        // flag byte.
        out.write(nullFlags);
        nullFlags = 0x00;
        nullFlags |= (this.filterTypeCode == null) ? 0x01 : 0;
        nullFlags |= (this.sourceTypeCode == null) ? 0x02 : 0;
        nullFlags |= (this.source == null) ? 0x04 : 0;
        out.write(nullFlags);
        nullFlags = 0x00;
        // Only non-null fields are written, four bytes per Integer and eight per Timestamp. For
        // example, with every field null the body after the superclass part is just the two flag
        // bytes 0xFF and 0x07.
        if (this.validationFilterId != null)
        {
            out.writeInt(this.validationFilterId.intValue());
        }
        if (this.creationDate != null)
        {
            out.writeLong(this.creationDate.getTime());
        }
        if (this.createdBy != null)
        {
            out.writeInt(this.createdBy.intValue());
        }
        if (this.lastUpdateDate != null)
        {
            out.writeLong(this.lastUpdateDate.getTime());
        }
        if (this.lastUpdatedBy != null)
        {
            out.writeInt(this.lastUpdatedBy.intValue());
        }
        if (this.parameterSetFieldId != null)
        {
            out.writeInt(this.parameterSetFieldId.intValue());
        }
        if (this.whereClause != null)
        {
            // A string whose encoded form exceeds 65535 bytes makes writeUTF throw
            // UTFDataFormatException, which ends the write part-way.
            out.writeUTF(this.whereClause);
        }
        if (this.sequence != null)
        {
            out.writeInt(this.sequence.intValue());
        }
        if (this.filterTypeCode != null)
        {
            out.writeUTF(this.filterTypeCode);
        }
        if (this.sourceTypeCode != null)
        {
            out.writeUTF(this.sourceTypeCode);
        }
        if (this.source != null)
        {
            out.writeUTF(this.source);
        }
    }
}
