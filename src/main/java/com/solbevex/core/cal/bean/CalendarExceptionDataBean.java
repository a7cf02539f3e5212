/*
 * Holds one calendar-exception row as ten nullable properties, each paired with a boolean changed
 * flag, and moves those values between the bean, the descriptor's savable fields and a stream
 * form. Setters check mutability, call afterChange, and raise a flag only while the inherited
 * trackPropertyChange switch is on. getDirtyFields then reports just the flagged values, and
 * clearPropertyTracking resets them. After a save, applyReturnPacket stamps the id and audit
 * fields from the server's reply. writeExternal and readExternal must stay in step: both use the
 * same two-byte null mask, value order and two-byte changed mask.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataField;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Concrete data bean whose reason is held as a CodeString, while only its raw code reaches the
 * values handed out for saving.
 */
public class CalendarExceptionDataBean
    extends com.solbevex.core.arch.DataBean
    implements com.solbevex.core.arch.PropertyChangeTracker
{
    /**
     * Shared singleton descriptor; its savable-field order is the index order that getDirtyFields
     * relies on.
     */
    protected static CalendarExceptionDataBeanDescriptor descriptor = 
            CalendarExceptionDataBeanDescriptor.ME;
 
    /**
     * Each value field is followed by its changed flag; flags start false and are set only by the
     * value setters while tracking is on, or directly through the set…Changed methods.
     */
    protected Integer calendarExceptionId;
    protected boolean calendarExceptionIdChanged;
    protected java.sql.Timestamp creationDate;
    protected boolean creationDateChanged;
    protected Integer createdBy;
    protected boolean createdByChanged;
    protected java.sql.Timestamp lastUpdateDate;
    protected boolean lastUpdateDateChanged;
    protected Integer lastUpdatedBy;
    protected boolean lastUpdatedByChanged;
    protected java.sql.Timestamp eventDate;
    protected boolean eventDateChanged;
    protected CodeString reason;
    protected boolean reasonChanged;
    protected String description;
    protected boolean descriptionChanged;
    protected Boolean workingDayFlag;
    protected boolean workingDayFlagChanged;
    protected Integer calendarId;
    protected boolean calendarIdChanged;

    public CalendarExceptionDataBean()
    {
    }

    public DataBeanDescriptor getDescriptor()
    {
        return descriptor;
    }

    /**
     * Returns the static map itself, so the base class works on the one cache shared by all
     * instances.
     */
    protected java.util.Map getGetterMethods()
    {
        return getterMethods;
    }

    protected java.util.Map getSetterMethods()
    {
        return setterMethods;
    }

    /**
     * Copies the server's values into the bean after a save. In bean state 0 it also takes the
     * primary key, if the packet carries one, and the creator and creation time. In every state it
     * sets the last updater and update time from the same packet, then calls afterSave. These
     * assignments write the fields directly, so they neither check mutability nor raise changed
     * flags.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket)
    {
        if(getBeanState() == 0)
        {
            // A null key leaves any id already on the bean in place.
            if(returnPacket.getPrimaryKey() != null)
                calendarExceptionId = returnPacket.getPrimaryKey();
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }

    public Integer getCalendarExceptionId()
    {
        return calendarExceptionId;
    }

    /**
     * Every value setter follows this pattern: checkMutability runs before any state is touched,
     * then afterChange, then the flag is raised only while trackPropertyChange is on, and the
     * value is stored last. Setting the same value again still marks it changed.
     */
    public void setCalendarExceptionId(Integer newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            calendarExceptionIdChanged = true;
        calendarExceptionId = newVal;
    }

    public boolean isCalendarExceptionIdChanged()
    {
        return calendarExceptionIdChanged;
    }

    /**
     * Writes the flag directly, with no mutability check and no afterChange call; every
     * set…Changed method behaves the same way.
     */
    public void setCalendarExceptionIdChanged(boolean newVal)
    {
        calendarExceptionIdChanged = newVal;
    }

    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(java.sql.Timestamp newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            creationDateChanged = true;
        creationDate = newVal;
    }

    public boolean isCreationDateChanged()
    {
        return creationDateChanged;
    }

    public void setCreationDateChanged(boolean newVal)
    {
        creationDateChanged = newVal;
    }

    public Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(Integer newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            createdByChanged = true;
        createdBy = newVal;
    }

    public boolean isCreatedByChanged()
    {
        return createdByChanged;
    }

    public void setCreatedByChanged(boolean newVal)
    {
        createdByChanged = newVal;
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(java.sql.Timestamp newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            lastUpdateDateChanged = true;
        lastUpdateDate = newVal;
    }

    public boolean isLastUpdateDateChanged()
    {
        return lastUpdateDateChanged;
    }

    public void setLastUpdateDateChanged(boolean newVal)
    {
        lastUpdateDateChanged = newVal;
    }

    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            lastUpdatedByChanged = true;
        lastUpdatedBy = newVal;
    }

    public boolean isLastUpdatedByChanged()
    {
        return lastUpdatedByChanged;
    }

    public void setLastUpdatedByChanged(boolean newVal)
    {
        lastUpdatedByChanged = newVal;
    }

    public java.sql.Timestamp getEventDate()
    {
        return eventDate;
    }

    public void setEventDate(java.sql.Timestamp newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            eventDateChanged = true;
        eventDate = newVal;
    }

    public boolean isEventDateChanged()
    {
        return eventDateChanged;
    }

    public void setEventDateChanged(boolean newVal)
    {
        eventDateChanged = newVal;
    }

    public CodeString getReason()
    {
        return reason;
    }

    /**
     * Stores the CodeString as given; getDirtyFields and extractSavableFieldValues later reduce it
     * to its raw code.
     */
    public void setReason(CodeString newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            reasonChanged = true;
        reason = newVal;
    }

    public boolean isReasonChanged()
    {
        return reasonChanged;
    }

    public void setReasonChanged(boolean newVal)
    {
        reasonChanged = newVal;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            descriptionChanged = true;
        description = newVal;
    }

    public boolean isDescriptionChanged()
    {
        return descriptionChanged;
    }

    public void setDescriptionChanged(boolean newVal)
    {
        descriptionChanged = newVal;
    }

    public Boolean getWorkingDayFlag()
    {
        return workingDayFlag;
    }

    public void setWorkingDayFlag(Boolean newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            workingDayFlagChanged = true;
        workingDayFlag = newVal;
    }

    public boolean isWorkingDayFlagChanged()
    {
        return workingDayFlagChanged;
    }

    public void setWorkingDayFlagChanged(boolean newVal)
    {
        workingDayFlagChanged = newVal;
    }

    public Integer getCalendarId()
    {
        return calendarId;
    }

    public void setCalendarId(Integer newVal)
    {
        checkMutability();
        afterChange();
        if(trackPropertyChange)
            calendarIdChanged = true;
        calendarId = newVal;
    }

    public boolean isCalendarIdChanged()
    {
        return calendarIdChanged;
    }

    public void setCalendarIdChanged(boolean newVal)
    {
        calendarIdChanged = newVal;
    }

    /**
     * Resets all ten changed flags, so a following getDirtyFields returns an empty map; the values
     * themselves are left as they are.
     */
    public void clearPropertyTracking()
    {
        calendarExceptionIdChanged = false;
        creationDateChanged = false;
        createdByChanged = false;
        lastUpdateDateChanged = false;
        lastUpdatedByChanged = false;
        eventDateChanged = false;
        reasonChanged = false;
        descriptionChanged = false;
        workingDayFlagChanged = false;
        calendarIdChanged = false;
    }

    /**
     * Builds a new map from savable field to current value for flagged properties only, so an
     * unchanged bean yields an empty map. Index i in fields must be the property at position i in
     * the descriptor, which registers the same ten properties in this order. A flagged property
     * whose value is null is still included, mapped to null.
     */
    public java.util.Map getDirtyFields()
    {
        java.util.Map result = new HashMap();
        DataField fields[] = descriptor.getSavableFields();
        if(calendarExceptionIdChanged)
            result.put(fields[0], calendarExceptionId);
        if(creationDateChanged)
            result.put(fields[1], creationDate);
        if(createdByChanged)
            result.put(fields[2], createdBy);
        if(lastUpdateDateChanged)
            result.put(fields[3], lastUpdateDate);
        if(lastUpdatedByChanged)
            result.put(fields[4], lastUpdatedBy);
        if(eventDateChanged)
            result.put(fields[5], eventDate);
        // The reason is saved as its raw code; a null reason maps to null.
        if(reasonChanged)
            result.put(fields[6], reason != null ? reason.getRawCode() : null);
        if(descriptionChanged)
            result.put(fields[7], description);
        if(workingDayFlagChanged)
            result.put(fields[8], workingDayFlag);
        if(calendarIdChanged)
            result.put(fields[9], calendarId);
        return result;
    }

    /**
     * Answers by name through reflection: for example eventDate becomes isEventDateChanged, which
     * is looked up once, cached in trackingMethods and then invoked. Any failure is rethrown as
     * IllegalArgumentException carrying the property name and the stack trace. This includes an
     * unknown name, an empty name (where substring fails) and a null name.
     */
    public boolean isPropertyChanged(String propertyName)
    {
        try
        {
            java.lang.reflect.Method method = (java.lang.reflect.Method)trackingMethods.get(propertyName);
            if(method == null)
            {
                String methodName = (new StringBuffer()).append("is").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1)).append("Changed").toString();
                method = getClass().getMethod(methodName, new Class[0]);
                trackingMethods.put(propertyName, method);
            }
            return ((Boolean)method.invoke(this, new Object[0])).booleanValue();
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException((new StringBuffer()).append("While accessing method [").append(propertyName).append("]: ").append(com.solbevex.core.util.StringUtils.getStackTrace(e)).toString());
        }
    }

    /**
     * Same lookup as isPropertyChanged, but for an is<Name>Changed method that takes one int,
     * which is called with i; failures are wrapped the same way.
     */
    public boolean isIndexedPropertyChanged(String propertyName, int i)
    {
        try
        {
            java.lang.reflect.Method method = (java.lang.reflect.Method)trackingMethods.get(propertyName);
            if(method == null)
            {
                String methodName = (new StringBuffer()).append("is").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1)).append("Changed").toString();
                method = getClass().getMethod(methodName, new Class[] {
                    Integer.TYPE
                });
                trackingMethods.put(propertyName, method);
            }
            return ((Boolean)method.invoke(this, new Object[] {
                new Integer(i)
            })).booleanValue();
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException((new StringBuffer()).append("While accessing method [").append(propertyName).append("]: ").append(com.solbevex.core.util.StringUtils.getStackTrace(e)).toString());
        }
    }

    /**
     * Returns a new ten-element array in the same order getDirtyFields uses, with reason reduced
     * to its raw code or null.
     */
    public Object[] extractSavableFieldValues()
    {
        Object values[] = new Object[10];
        values[0] = calendarExceptionId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = eventDate;
        values[6] = reason != null ? reason.getRawCode() : null;
        values[7] = description;
        values[8] = workingDayFlag;
        values[9] = calendarId;
        return values;
    }

    public void loadFieldValues(Object fieldValues[])
    {
        calendarExceptionId = (Integer)fieldValues[0];
        creationDate = (java.sql.Timestamp)fieldValues[1];
        createdBy = (Integer)fieldValues[2];
        lastUpdateDate = (java.sql.Timestamp)fieldValues[3];
        lastUpdatedBy = (Integer)fieldValues[4];
        eventDate = (java.sql.Timestamp)fieldValues[5];
        reason = new CodeString(reason != null ? reason.getMeaning() : null, fieldValues[6]);
        reason = new CodeString(fieldValues[7] != null ? fieldValues[7].toString() : null, reason != null ? reason.getRawCode() : null);
        description = (String)fieldValues[8];
        workingDayFlag = (Boolean)fieldValues[9];
        calendarId = (Integer)fieldValues[10];
    }

    /**
     * Replaces each non-null Timestamp with its own clone, since Timestamp is mutable; the
     * Integer, Boolean and String fields are immutable and stay shared.
     */
    public void deepCloneInternal()
    {
        if(creationDate != null)
            creationDate = (java.sql.Timestamp)creationDate.clone();
        if(lastUpdateDate != null)
            lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
        if(eventDate != null)
            eventDate = (java.sql.Timestamp)eventDate.clone();
    }

    /**
     * Must mirror writeExternal exactly. After the superclass state it reads two null-mask bytes,
     * then a value for each property whose bit is clear, in the same order, then two changed-mask
     * bytes. Bits 1 through 0x80 of the first byte cover calendarExceptionId through description,
     * and bits 1 and 2 of the second cover workingDayFlag and calendarId.
     */
    public void readExternal(java.io.ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        byte nullByte = (byte)in.read();
        boolean calendarExceptionIdIsNull = (nullByte & 1) > 0;
        boolean creationDateIsNull = (nullByte & 2) > 0;
        boolean createdByIsNull = (nullByte & 4) > 0;
        boolean lastUpdateDateIsNull = (nullByte & 8) > 0;
        boolean lastUpdatedByIsNull = (nullByte & 0x10) > 0;
        boolean eventDateIsNull = (nullByte & 0x20) > 0;
        boolean reasonIsNull = (nullByte & 0x40) > 0;
        // Testing 0x80 on a byte still works: a set top bit makes the byte negative, but after
        // widening to int the masked result is 128, which is greater than zero.
        boolean descriptionIsNull = (nullByte & 0x80) > 0;
        nullByte = (byte)in.read();
        boolean workingDayFlagIsNull = (nullByte & 1) > 0;
        boolean calendarIdIsNull = (nullByte & 2) > 0;
        // Values are read only for non-null properties and in write order, so a mask bit out of
        // step with the stream shifts every later read.
        if(calendarExceptionIdIsNull)
            calendarExceptionId = null;
        else
            calendarExceptionId = new Integer(in.readInt());
        if(creationDateIsNull)
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if(createdByIsNull)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if(lastUpdateDateIsNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(in.readLong());
        if(lastUpdatedByIsNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if(eventDateIsNull)
            eventDate = null;
        else
            eventDate = new Timestamp(in.readLong());
        if(reasonIsNull)
            reason = null;
        else
            reason = (CodeString)in.readObject();
        if(descriptionIsNull)
            description = null;
        else
            description = in.readUTF();
        if(workingDayFlagIsNull)
            workingDayFlag = null;
        else
            workingDayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if(calendarIdIsNull)
            calendarId = null;
        else
            calendarId = new Integer(in.readInt());
        // Changed flags are restored from the stream, so a bean that crosses the stream keeps its
        // pending changes for getDirtyFields.
        byte changedByte = (byte)in.read();
        calendarExceptionIdChanged = (changedByte & 1) > 0;
        creationDateChanged = (changedByte & 2) > 0;
        createdByChanged = (changedByte & 4) > 0;
        lastUpdateDateChanged = (changedByte & 8) > 0;
        lastUpdatedByChanged = (changedByte & 0x10) > 0;
        eventDateChanged = (changedByte & 0x20) > 0;
        reasonChanged = (changedByte & 0x40) > 0;
        descriptionChanged = (changedByte & 0x80) > 0;
        changedByte = (byte)in.read();
        workingDayFlagChanged = (changedByte & 1) > 0;
        calendarIdChanged = (changedByte & 2) > 0;
    }

    /**
     * Writes the superclass state, then a two-byte null mask, the non-null values, and a two-byte
     * changed mask. For example, if only description and calendarId are null, the null bytes are
     * 128 and 2 and neither value is written. If only eventDate and reason are changed, the first
     * changed byte is 32 | 64 = 96 and the second is 0.
     */
    public void writeExternal(java.io.ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        byte nullBits = 0;
        nullBits |= calendarExceptionId != null ? 0 : 1;
        nullBits |= creationDate != null ? 0 : 2;
        nullBits |= createdBy != null ? 0 : 4;
        nullBits |= lastUpdateDate != null ? 0 : 8;
        nullBits |= lastUpdatedBy != null ? 0 : 16;
        nullBits |= eventDate != null ? 0 : 32;
        nullBits |= reason != null ? 0 : 64;
        // 128 does not fit in a byte, but the compound assignment casts the result back and write
        // keeps only the low eight bits, so the byte written is 0x80.
        nullBits |= description != null ? 0 : 128;
        out.write(nullBits);
        nullBits = 0;
        nullBits |= workingDayFlag != null ? 0 : 1;
        nullBits |= calendarId != null ? 0 : 2;
        out.write(nullBits);
        nullBits = 0;
        if(calendarExceptionId != null)
            out.writeInt(calendarExceptionId.intValue());
        if(creationDate != null)
            out.writeLong(creationDate.getTime());
        if(createdBy != null)
            out.writeInt(createdBy.intValue());
        if(lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if(lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if(eventDate != null)
            out.writeLong(eventDate.getTime());
        // The reason goes through object serialization, unlike the other values, which are written
        // as primitives or UTF.
        if(reason != null)
            out.writeObject(reason);
        // writeUTF throws UTFDataFormatException if the modified UTF-8 form of description is
        // longer than 65535 bytes.
        if(description != null)
            out.writeUTF(description);
        if(workingDayFlag != null)
            out.writeBoolean(workingDayFlag.booleanValue());
        if(calendarId != null)
            out.writeInt(calendarId.intValue());
        byte changedBits = 0;
        changedBits |= calendarExceptionIdChanged ? 1 : 0;
        changedBits |= creationDateChanged ? 2 : 0;
        changedBits |= createdByChanged ? 4 : 0;
        changedBits |= lastUpdateDateChanged ? 8 : 0;
        changedBits |= lastUpdatedByChanged ? 16 : 0;
        changedBits |= eventDateChanged ? 32 : 0;
        changedBits |= reasonChanged ? 64 : 0;
        changedBits |= descriptionChanged ? 128 : 0;
        out.write(changedBits);
        changedBits = 0;
        changedBits |= workingDayFlagChanged ? 1 : 0;
        changedBits |= calendarIdChanged ? 2 : 0;
        out.write(changedBits);
        changedBits = 0;
    }

    /**
     * Static reflection caches shared by every instance. getGetterMethods and getSetterMethods
     * hand the first two to the base class, and trackingMethods is filled lazily by the is…Changed
     * lookups.
     */
    protected static java.util.Map getterMethods = new HashMap();
    protected static java.util.Map setterMethods = new HashMap();
    protected static java.util.Map trackingMethods = new HashMap();

}
