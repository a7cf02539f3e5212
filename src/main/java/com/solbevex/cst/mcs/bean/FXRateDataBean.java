/*
 * Holds one exchange-rate row in typed fields and moves it between three forms: the
 * descriptor-driven field arrays (extractSavableFieldValues and loadFieldValues), Java
 * externalization (writeExternal and readExternal), and plain getters and setters. Every setter
 * except setEffectiveDate runs the base class's mutability check and change notice before it
 * assigns. After a save, applyReturnPacket copies the id, user and timestamp from a return packet
 * into the audit fields and then calls afterSave. effectiveDate is loaded and serialized but is
 * never among the savable values.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class FXRateDataBean extends DataBean
{
    /**
     * Returns the class-wide descriptor set in the static block, shared by every instance.
     */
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
     * On the first save (state 0) the id is taken from the packet only when the packet carries
     * one, so a bean that already has an id keeps it if none comes back, and the creation fields
     * are stamped. The last-update fields are stamped on every call, and afterSave runs only after
     * all of these fields are written.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket)
    {
        // state 0: bean not yet persisted
        if (getBeanState() == 0)
        {
            if (returnPacket.getPrimaryKey() != null)
            {
                fxRateId = returnPacket.getPrimaryKey();
            }

            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();

        afterSave();
    }

    public FXRateDataBean()
    {
    }


    public Integer getFxRateId()
    {
        return fxRateId;
    }

    /**
     * checkMutability runs first and afterChange second, so the field is assigned only after both
     * have returned; every setter below follows this order except setEffectiveDate.
     */
    public void setFxRateId(Integer m)
    {
        checkMutability();
        afterChange();
        fxRateId = m;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Timestamp m)
    {
        checkMutability();
        afterChange();
        creationDate = m;
    }

    public Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(Integer m)
    {
        checkMutability();
        afterChange();
        createdBy = m;
    }

    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp m)
    {
        checkMutability();
        afterChange();
        lastUpdateDate = m;
    }

    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer m)
    {
        checkMutability();
        afterChange();
        lastUpdatedBy = m;
    }

    public Integer getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(Integer m)
    {
        checkMutability();
        afterChange();
        currencyId = m;
    }

    public Integer getEffectivePeriodId()
    {
        return effectivePeriodId;
    }

    public void setEffectivePeriodId(Integer m)
    {
        checkMutability();
        afterChange();
        effectivePeriodId = m;
    }

    public BigDecimal getExchangeRate()
    {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal m)
    {
        checkMutability();
        afterChange();
        exchangeRate = m;
    }

    public Timestamp getEffectiveDate()
    {
        return effectiveDate;
    }

    public void setEffectiveDate(Timestamp m)
    {
        /* Setting EffectiveDate does not make the FXRate dirty. This
         * property is just for display and thus is calculated.
         */
        effectiveDate = m;
    }

    /**
     * The order matches the order in which FXRateDataBeanDescriptor adds its properties: index 0
     * is the id and index 7 the rate. effectiveDate, added there as read-only, is left out, so the
     * array has eight entries.
     */
    public Object[] extractSavableFieldValues()
    {
        Object m[] = new Object[8];
        m[0] = fxRateId;
        m[1] = creationDate;
        m[2] = createdBy;
        m[3] = lastUpdateDate;
        m[4] = lastUpdatedBy;
        m[5] = currencyId;
        m[6] = effectivePeriodId;
        m[7] = exchangeRate;

        return m;
    }

    /**
     * Expects at least nine values, in the same order as extractSavableFieldValues with
     * effectiveDate at index 8, and casts each one, so a shorter array or a value of another type
     * throws here.
     */
    public void loadFieldValues(Object m[])
    {
        fxRateId = (Integer) m[0];
        creationDate = (Timestamp) m[1];
        createdBy = (Integer) m[2];
        lastUpdateDate = (Timestamp) m[3];
        lastUpdatedBy = (Integer) m[4];
        currencyId = (Integer) m[5];
        effectivePeriodId = (Integer) m[6];
        exchangeRate = (BigDecimal) m[7];
        effectiveDate = (Timestamp) m[8];
    }

    /**
     * Timestamps are mutable, so each non-null one is replaced by its own copy and the clone
     * shares none of them; the Integer and BigDecimal fields are immutable and stay shared.
     */
    public void deepCloneInternal()
    {
        if (creationDate != null)
        {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null)
        {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
        if (effectiveDate != null)
        {
            effectiveDate = (Timestamp) effectiveDate.clone();
        }
    }

    /**
     * Reads, after the superclass's own data, the layout that writeExternal writes: two flag
     * bytes, then only the non-null values in field order. A set bit means null; bits 0 to 7 of
     * the first byte cover fxRateId through exchangeRate, and bit 0 of the second byte covers
     * effectiveDate. For example, a first byte of 34 (bits 1 and 5) leaves creationDate and
     * currencyId null and reads no long or int for them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        byte nullFlags = 0;
        nullFlags = (byte) in.read();
        boolean fxRateIdIsNull = (nullFlags & (1 << 0)) > 0;
        boolean creationDateIsNull = (nullFlags & (1 << 1)) > 0;
        boolean createdByIsNull = (nullFlags & (1 << 2)) > 0;
        boolean lastUpdateDateIsNull = (nullFlags & (1 << 3)) > 0;
        boolean lastUpdatedByIsNull = (nullFlags & (1 << 4)) > 0;
        boolean currencyIdIsNull = (nullFlags & (1 << 5)) > 0;
        boolean effectivePeriodIdIsNull = (nullFlags & (1 << 6)) > 0;
        boolean exchangeRateIsNull = (nullFlags & (1 << 7)) > 0;
        // Second flag byte; only its lowest bit is used.
        nullFlags = (byte) in.read();
        boolean effectiveDateIsNull = (nullFlags & (1 << 0)) > 0;
        // Values must be read in exactly the order writeExternal wrote them, because a null field
        // takes no bytes and any change in order shifts every later read.
        if (fxRateIdIsNull)
        {
            fxRateId = null;
        }
        else
        {
            fxRateId = new Integer(in.readInt());
        }
        if (creationDateIsNull)
        {
            creationDate = null;
        }
        else
        {
            creationDate = new Timestamp(in.readLong());
        }
        if (createdByIsNull)
        {
            createdBy = null;
        }
        else
        {
            createdBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull)
        {
            lastUpdateDate = null;
        }
        else
        {
            lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull)
        {
            lastUpdatedBy = null;
        }
        else
        {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (currencyIdIsNull)
        {
            currencyId = null;
        }
        else
        {
            currencyId = new Integer(in.readInt());
        }
        if (effectivePeriodIdIsNull)
        {
            effectivePeriodId = null;
        }
        else
        {
            effectivePeriodId = new Integer(in.readInt());
        }
        if (exchangeRateIsNull)
        {
            exchangeRate = null;
        }
        else
        {
            // The rate is read with readObject, so it must stay paired with the writeObject call
            // in writeExternal rather than with a primitive write.
            exchangeRate = (BigDecimal) in.readObject();
        }
        if (effectiveDateIsNull)
        {
            effectiveDate = null;
        }
        else
        {
            effectiveDate = new Timestamp(in.readLong());
        }
    }

    /**
     * Both flag bytes are written before any value, so the reader knows which values follow. Bit 7
     * for exchangeRate survives the byte cast, because write keeps only the low eight bits.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        byte nullFlags = 0;
        nullFlags |= fxRateId == null ? (1 << 0) : 0;
        nullFlags |= creationDate == null ? (1 << 1) : 0;
        nullFlags |= createdBy == null ? (1 << 2) : 0;
        nullFlags |= lastUpdateDate == null ? (1 << 3) : 0;
        nullFlags |= lastUpdatedBy == null ? (1 << 4) : 0;
        nullFlags |= currencyId == null ? (1 << 5) : 0;
        nullFlags |= effectivePeriodId == null ? (1 << 6) : 0;
        nullFlags |= exchangeRate == null ? (1 << 7) : 0;
        out.write(nullFlags);
        nullFlags = 0;
        nullFlags |= effectiveDate == null ? (1 << 0) : 0;
        out.write(nullFlags);
        nullFlags = 0;
        if (fxRateId != null)
        {
            out.writeInt(fxRateId);
        }
        if (creationDate != null)
        {
            out.writeLong(creationDate.getTime());
        }
        if (createdBy != null)
        {
            out.writeInt(createdBy);
        }
        if (lastUpdateDate != null)
        {
            out.writeLong(lastUpdateDate.getTime());
        }
        if (lastUpdatedBy != null)
        {
            out.writeInt(lastUpdatedBy);
        }
        if (currencyId != null)
        {
            out.writeInt(currencyId);
        }
        if (effectivePeriodId != null)
        {
            out.writeInt(effectivePeriodId);
        }
        if (exchangeRate != null)
        {
            out.writeObject(exchangeRate);
        }
        // effectiveDate is serialized even though it is not among the savable values, so a copy
        // sent this way keeps its display date.
        if (effectiveDate != null)
        {
            out.writeLong(effectiveDate.getTime());
        }
    }

    protected Integer fxRateId;

    protected Timestamp creationDate;

    protected Integer createdBy;

    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    protected Integer currencyId;

    protected Integer effectivePeriodId;

    protected BigDecimal exchangeRate;

    protected Timestamp effectiveDate;

    /**
     * Set once in the static block below and returned by getDescriptor.
     */
    protected static FXRateDataBeanDescriptor descriptor;

    static
    {
        descriptor = FXRateDataBeanDescriptor.ME;
    }

    /**
     * Static maps shared by all instances and handed to the base class through getGetterMethods
     * and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();
}
