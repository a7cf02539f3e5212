/*
 * Holds the eight persisted columns of one optimization result project. It moves them between the
 * bean, field-value arrays and a compact externalized stream. Setters run the inherited mutability
 * and change hooks before storing a value, and applyReturnPacket copies key and audit data back
 * after a save. readExternal must consume exactly what writeExternal produced: one null-flag byte,
 * then the non-null values in a fixed field order. The static descriptor and getter and setter
 * maps are shared by every instance.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
  * Subclass of com.solbevex.core.arch.DataBean:
  * Implemented business methods of OptResultProjectDataBean
  *
  */
public class OptResultProjectDataBean extends DataBean {



	/**
	 * One descriptor serves all instances; getDescriptor returns it so the base class can read the
	 * column mapping.
	 */
	protected static OptResultProjectDataBeanDescriptor descriptor = OptResultProjectDataBeanDescriptor.ME;
	/**
	 * Both maps start empty here, and the accessors below hand out the same shared maps to every
	 * instance.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

    protected Integer optResultProjectId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer optResultsId;
    protected Integer requestId;
    protected Integer periodOffset;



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

	public void applyReturnPacket(DataBeanReturnPacket packet)
	{
		// state 0: bean not yet saved
		if(getBeanState() == 0)
		{
			// When the packet carries no key, the bean keeps the id set earlier, for example by
			// the OptResultProject constructor.
			if(packet.getPrimaryKey() != null)
			{
				optResultProjectId = packet.getPrimaryKey();
			}
			// The creation audit fields are set only while the bean is in state 0, so later saves
			// leave them unchanged.
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		// The last-update fields are refreshed on every applied packet, the first save included,
		// so both audit pairs match after an insert.
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		afterSave();
	}


    public Integer getOptResultProjectId()
    {
        return optResultProjectId;
    }
    /**
     * Each setter calls checkMutability and afterChange before assigning, so the field changes
     * only after both calls return.
     */
    public void setOptResultProjectId(Integer optResultProjectId)
    {
        checkMutability();
        afterChange();
        this.optResultProjectId = optResultProjectId;
    }
    public Timestamp getCreationDate()
    {
        return creationDate;
    }
    public void setCreationDate(Timestamp creationDate)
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
    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }
    public void setLastUpdateDate(Timestamp lastUpdateDate)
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
    public Integer getOptResultsId()
    {
        return optResultsId;
    }
    public void setOptResultsId(Integer optResultsId)
    {
        checkMutability();
        afterChange();
        this.optResultsId = optResultsId;
    }
    public Integer getRequestId()
    {
        return requestId;
    }
    public void setRequestId(Integer requestId)
    {
        checkMutability();
        afterChange();
        this.requestId = requestId;
    }
    public Integer getPeriodOffset()
    {
        return periodOffset;
    }
    public void setPeriodOffset(Integer periodOffset)
    {
        checkMutability();
        afterChange();
        this.periodOffset = periodOffset;
    }


    /**
     * The index order matches the order in which OptResultProjectDataBeanDescriptor adds its
     * properties, and loadFieldValues reads the same indices back.
     */
    public Object[] extractSavableFieldValues()
    {
        Object values[] = new Object[8];
        values[0] = optResultProjectId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = optResultsId;
        values[6] = requestId;
        values[7] = periodOffset;
        return values;
    }

    /**
     * Expects at least eight entries, with an Integer or Timestamp at each matching index; any
     * other type fails with ClassCastException.
     */
    public void loadFieldValues(Object values[])
    {
        optResultProjectId = (Integer) values[0];
        creationDate = (Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        optResultsId = (Integer) values[5];
        requestId = (Integer) values[6];
        periodOffset = (Integer) values[7];
    }

    /**
     * Timestamp is mutable, so each non-null one is replaced by its own clone; the Integer fields
     * are immutable and stay shared.
     */
    public void deepCloneInternal()
    {
        if(creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if(lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }


    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        byte b = 0;
        boolean nullValues[] = new boolean[8];
        // The byte is sign-extended when masked, so the 128 bit still tests correctly for a stream
        // value between 128 and 255.
        b = (byte) in.read();
        nullValues[0] = (b & 1) > 0;
        nullValues[1] = (b & 2) > 0;
        nullValues[2] = (b & 4) > 0;
        nullValues[3] = (b & 8) > 0;
        nullValues[4] = (b & 16) > 0;
        nullValues[5] = (b & 32) > 0;
        nullValues[6] = (b & 64) > 0;
        nullValues[7] = (b & 128) > 0;
        // Values follow in field order, four bytes for each Integer and eight for each Timestamp,
        // and flagged fields are skipped.
        if(nullValues[0])
            optResultProjectId = null;
        else
            optResultProjectId = new Integer(in.readInt());
        if(nullValues[1])
            creationDate = null;
        else
            creationDate = new Timestamp(in.readLong());
        if(nullValues[2])
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if(nullValues[3])
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(in.readLong());
        if(nullValues[4])
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if(nullValues[5])
            optResultsId = null;
        else
            optResultsId = new Integer(in.readInt());
        if(nullValues[6])
            requestId = null;
        else
            requestId = new Integer(in.readInt());
        if(nullValues[7])
            periodOffset = null;
        else
            periodOffset = new Integer(in.readInt());
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        byte b = 0;
        boolean nullValues[] = new boolean[8];
        nullValues[0] = optResultProjectId == null;
        nullValues[1] = creationDate == null;
        nullValues[2] = createdBy == null;
        nullValues[3] = lastUpdateDate == null;
        nullValues[4] = lastUpdatedBy == null;
        nullValues[5] = optResultsId == null;
        nullValues[6] = requestId == null;
        nullValues[7] = periodOffset == null;
        // Bit i is set when field i is null. For example, only optResultProjectId null gives b =
        // 1, followed by two longs and five ints, 36 bytes.
        b |= nullValues[0] ? 1 : 0;
        b |= nullValues[1] ? 2 : 0;
        b |= nullValues[2] ? 4 : 0;
        b |= nullValues[3] ? 8 : 0;
        b |= nullValues[4] ? 16 : 0;
        b |= nullValues[5] ? 32 : 0;
        b |= nullValues[6] ? 64 : 0;
        b |= nullValues[7] ? 128 : 0;
        // write emits the low eight bits, so all eight flags fit in one byte.
        out.write(b);
        b = 0;
        if(optResultProjectId != null)
            out.writeInt(optResultProjectId.intValue());
        // Timestamps travel as epoch milliseconds from getTime, so any finer nanosecond part is
        // not carried across.
        if(creationDate != null)
            out.writeLong(creationDate.getTime());
        if(createdBy != null)
            out.writeInt(createdBy.intValue());
        if(lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if(lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if(optResultsId != null)
            out.writeInt(optResultsId.intValue());
        if(requestId != null)
            out.writeInt(requestId.intValue());
        if(periodOffset != null)
            out.writeInt(periodOffset.intValue());
    }


}
