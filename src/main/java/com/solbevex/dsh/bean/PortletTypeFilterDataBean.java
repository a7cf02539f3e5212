/*
 * Holds the eight stored values of one portlet type filter and moves them in and out as an ordered
 * array, through a save return packet, and through externalization. Setters pass through
 * checkMutability and afterChange before assigning. applyReturnPacket fills the key and audit
 * fields after a save, then calls afterSave. The array layout and the serialized order both follow
 * the property order of PortletTypeFilterDataBeanDescriptor, so a new field touches the
 * descriptor, both array methods and both externalization methods.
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

public class PortletTypeFilterDataBean extends DataBean {

    protected static PortletTypeFilterDataBeanDescriptor descriptor
            = PortletTypeFilterDataBeanDescriptor.ME;

	/**
	 * These maps are static, so every instance shares one of each. This class adds no entries and
	 * hands them out through getGetterMethods and getSetterMethods.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

    protected Integer portletTypeFilterId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer parameterSetFieldId;
    protected String whereClause;
    protected Integer sequence;

    public DataBeanDescriptor getDescriptor() { return descriptor; }
    
    protected Map getGetterMethods() { return getterMethods; }
    protected Map getSetterMethods() {return  setterMethods;  }

    public void applyReturnPacket(DataBeanReturnPacket dbrp) {
        // bean state 0: not yet saved
        if (getBeanState() == 0) {
            // A null primary key in the packet keeps whatever id the bean already has.
            if (dbrp.getPrimaryKey() != null) {
                portletTypeFilterId = dbrp.getPrimaryKey();
            }
            // The creator and creation time are set only on this first save; every save, this one
            // included, overwrites the last-update pair below.
            createdBy = dbrp.getUserId();
            creationDate = dbrp.getTimestamp();
        }
        lastUpdatedBy = dbrp.getUserId();
        lastUpdateDate = dbrp.getTimestamp();
        afterSave();
    }

    public Integer getPortletTypeFilterId() {
        return portletTypeFilterId;
    }

    /**
     * Each setter calls checkMutability and afterChange before assigning, so if either throws, the
     * field keeps its old value.
     */
    public void setPortletTypeFilterId(Integer portletTypeFilterId) {
        checkMutability();
        afterChange();
        this.portletTypeFilterId = portletTypeFilterId;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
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

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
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

    public Integer getParameterSetFieldId() {
        return parameterSetFieldId;
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId) {
        checkMutability();
        afterChange();
        this.parameterSetFieldId = parameterSetFieldId;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        checkMutability();
        afterChange();
        this.whereClause = whereClause;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        checkMutability();
        afterChange();
        this.sequence = sequence;
    }

    /**
     * The index order matches the descriptor's property order: 0 id, 1 creationDate, 2 createdBy,
     * 3 lastUpdateDate, 4 lastUpdatedBy, 5 parameterSetFieldId, 6 whereClause, 7 sequence.
     */
    public Object[] extractSavableFieldValues() {
        Object[] result = new Object[8];

        result[0] = portletTypeFilterId;
        result[1] = creationDate;
        result[2] = createdBy;
        result[3] = lastUpdateDate;
        result[4] = lastUpdatedBy;
        result[5] = parameterSetFieldId;
        result[6] = whereClause;
        result[7] = sequence;

        return result;
    }

    /**
     * Expects at least eight entries in the extractSavableFieldValues layout. A shorter array
     * throws ArrayIndexOutOfBoundsException, and a value of the wrong type throws
     * ClassCastException. Unlike the setters, this skips checkMutability and afterChange.
     */
    public void loadFieldValues(Object[] values) {
        portletTypeFilterId = (Integer) values[0];
        creationDate = (Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        parameterSetFieldId = (Integer) values[5];
        whereClause = (String) values[6];
        sequence = (Integer) values[7];
    }

    /**
     * Only the two Timestamps are copied, because Timestamp can be changed in place; Integer and
     * String values are immutable and stay shared with the source.
     */
    public void deepCloneInternal() {
        if (creationDate != null) {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // One byte marks null fields, from bit 1 for the id up to bit 128 for sequence. The cast
        // makes the byte negative when bit 128 is set. Widening for the & tests keeps the same low
        // eight bits, so each test still works.
        byte nullFlags = (byte) in.read();
        boolean portletTypeFilterIdIsNull = (nullFlags & 1) > 0;
        boolean creationDateIsNull = (nullFlags & 2) > 0;
        boolean createdByIsNull = (nullFlags & 4) > 0;
        boolean lastUpdateDateIsNull = (nullFlags & 8) > 0;
        boolean lastUpdatedByIsNull = (nullFlags & 16) > 0;
        boolean parameterSetFieldIdIsNull = (nullFlags & 32) > 0;
        boolean whereClauseIsNull = (nullFlags & 64) > 0;
        boolean sequenceIsNull = (nullFlags & 128) > 0;

        // Only non-null values were written, so a field reads from the stream only when its flag
        // is clear, and the reads must follow the write order.
        if (portletTypeFilterIdIsNull) {
            portletTypeFilterId = null;
        } else {
            portletTypeFilterId = new Integer(in.readInt());
        }

        if (creationDateIsNull) {
            creationDate = null;
        } else {
            // Only milliseconds were written, so any part of the time below a millisecond comes
            // back as zero.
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

        if (parameterSetFieldIdIsNull) {
            parameterSetFieldId = null;
        } else {
            parameterSetFieldId = new Integer(in.readInt());
        }

        if (whereClauseIsNull) {
            whereClause = null;
        } else {
            whereClause = in.readUTF();
        }

        if (sequenceIsNull) {
            sequence = null;
        } else {
            sequence = new Integer(in.readInt());
        }

    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        // Worked example: id 5, both dates and both user ids set, parameterSetFieldId and
        // whereClause null, sequence 2. This gives flags 32 + 64 = 96, followed by 5,
        // creationDate, createdBy, lastUpdateDate, lastUpdatedBy and 2.
        byte nullFlags = 0;
        nullFlags |= (portletTypeFilterId == null) ? 1 : 0;
        nullFlags |= (creationDate == null) ? 2 : 0;
        nullFlags |= (createdBy == null) ? 4 : 0;
        nullFlags |= (lastUpdateDate == null) ? 8 : 0;
        nullFlags |= (lastUpdatedBy == null) ? 16 : 0;
        nullFlags |= (parameterSetFieldId == null) ? 32 : 0;
        nullFlags |= (whereClause == null) ? 64 : 0;
        nullFlags |= (sequence == null) ? 128 : 0;

        // write sends only the low eight bits of its argument, which hold all eight flags.
        out.write(nullFlags);

        nullFlags = 0;

        if (portletTypeFilterId != null) {
            out.writeInt(portletTypeFilterId.intValue());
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

        if (parameterSetFieldId != null) {
            out.writeInt(parameterSetFieldId.intValue());
        }

        if (whereClause != null) {
            // writeUTF throws UTFDataFormatException when the encoded clause is longer than 65535
            // bytes.
            out.writeUTF(whereClause);
        }

        if (sequence != null) {
            out.writeInt(sequence.intValue());
        }

    }
}
