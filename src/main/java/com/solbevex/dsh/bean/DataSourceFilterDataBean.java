/*
 * Holds one row of data source filter data: an integer id, creation and last-update audit stamps,
 * a parameter set field id, a where-clause string and a sequence number. Values move to and from
 * persistence as a fixed-order Object array through extractSavableFieldValues and loadFieldValues.
 * They move across streams through writeExternal and readExternal, which share a one-byte null
 * mask followed by the non-null values. Setters pass through checkMutability and afterChange
 * before storing. applyReturnPacket copies the key and audit values from a save result back in and
 * then calls afterSave.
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

public class DataSourceFilterDataBean extends DataBean
{
    /**
     * One descriptor instance, DataSourceFilterDataBeanDescriptor.ME, is shared by every bean of
     * this class and is what getDescriptor returns.
     */
    protected static DataSourceFilterDataBeanDescriptor descriptor = DataSourceFilterDataBeanDescriptor.ME;
    /**
     * The getter and setter maps are static, so all instances share them; this class never puts
     * entries in them and only hands them out through getGetterMethods and getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer dataSourceFilterId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer parameterSetFieldId;
    protected String whereClause;
    protected Integer sequence;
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
     * Copies save results back into the bean. The key and creation audit fields are taken from the
     * packet only while getBeanState() returns 0; the last-update fields are overwritten on every
     * call.
     */
    public void applyReturnPacket(DataBeanReturnPacket dataBeanReturnPacket)
    {
        if(getBeanState() == 0)
        {
            // A null primary key in the packet leaves the current dataSourceFilterId in place
            // instead of clearing it.
            if(dataBeanReturnPacket.getPrimaryKey() != null)
                dataSourceFilterId = dataBeanReturnPacket.getPrimaryKey();
            createdBy = dataBeanReturnPacket.getUserId();
            creationDate = dataBeanReturnPacket.getTimestamp();
        }
        lastUpdatedBy = dataBeanReturnPacket.getUserId();
        lastUpdateDate = dataBeanReturnPacket.getTimestamp();
        // afterSave is called last, once every value from the packet has been stored.
        afterSave();
    }

    public Integer getDataSourceFilterId()
    {
        return dataSourceFilterId;
    }

    /**
     * Each setter runs checkMutability first and afterChange second, then assigns, so an exception
     * from checkMutability leaves the field as it was and afterChange is not reached. Every setter
     * below follows the same order.
     */
    public void setDataSourceFilterId(Integer id)
    {
        checkMutability();
        afterChange();
        dataSourceFilterId = id;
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

    public Integer getParameterSetFieldId()
    {
        return parameterSetFieldId;
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId)
    {
        checkMutability();
        afterChange();
        this.parameterSetFieldId = parameterSetFieldId;
    }

    public String getWhereClause()
    {
        return whereClause;
    }

    public void setWhereClause(String whereClause)
    {
        checkMutability();
        afterChange();
        this.whereClause = whereClause;
    }

    public Integer getSequence()
    {
        return sequence;
    }

    public void setSequence(Integer sequence)
    {
        checkMutability();
        afterChange();
        this.sequence = sequence;
    }

    /**
     * Returns a new eight-slot array in the order id, creationDate, createdBy, lastUpdateDate,
     * lastUpdatedBy, parameterSetFieldId, whereClause, sequence, which is the same order as the
     * descriptor's properties and the order loadFieldValues reads.
     */
    public Object[] extractSavableFieldValues()
    {
        Object objs[] = new Object[8];
        objs[0] = dataSourceFilterId;
        objs[1] = creationDate;
        objs[2] = createdBy;
        objs[3] = lastUpdateDate;
        objs[4] = lastUpdatedBy;
        objs[5] = parameterSetFieldId;
        objs[6] = whereClause;
        objs[7] = sequence;
        return objs;
    }

    /**
     * Expects at least eight entries in the extractSavableFieldValues order; a shorter array
     * throws ArrayIndexOutOfBoundsException and a value of the wrong type throws
     * ClassCastException. Fields are assigned directly, without checkMutability or afterChange.
     */
    public void loadFieldValues(Object objs[])
    {
        dataSourceFilterId = (Integer)objs[0];
        creationDate = (Timestamp)objs[1];
        createdBy = (Integer)objs[2];
        lastUpdateDate = (Timestamp)objs[3];
        lastUpdatedBy = (Integer)objs[4];
        parameterSetFieldId = (Integer)objs[5];
        whereClause = (String)objs[6];
        sequence = (Integer)objs[7];
    }

    /**
     * Only the two Timestamp fields are replaced with copies because Timestamp is mutable; the
     * Integer and String fields are immutable and stay shared with the source bean.
     */
    public void deepCloneInternal()
    {
        if(creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if(lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }

    public void readExternal(ObjectInput ois)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(ois);
        // The first byte after the superclass data is a null mask: bit 0 stands for
        // dataSourceFilterId and each following bit for the next field, up to bit 7 for sequence,
        // with a set bit meaning null.
        int nullFlags0 = ois.read();
        boolean isDataSourceFilterIdNull = (nullFlags0 & 1) > 0;
        boolean isCreationDateNull = (nullFlags0 & 2) > 0;
        boolean isCreatedByNull = (nullFlags0 & 4) > 0;
        boolean isLastUpdateDateNull = (nullFlags0 & 8) > 0;
        boolean isLastUpdatedByNull = (nullFlags0 & 0x10) > 0;
        boolean isParameterSetFieldIdNull = (nullFlags0 & 0x20) > 0;
        boolean isWhereClauseNull = (nullFlags0 & 0x40) > 0;
        boolean isSequenceNull = (nullFlags0 & 0x80) > 0;
        // Values are read in the order writeExternal writes them, and a null field takes no bytes,
        // so these blocks must stay in step with writeExternal.
        if(isDataSourceFilterIdNull)
            dataSourceFilterId = null;
        else
            dataSourceFilterId = new Integer(ois.readInt());
        if(isCreationDateNull)
            creationDate = null;
        else
            creationDate = new Timestamp(ois.readLong());
        if(isCreatedByNull)
            createdBy = null;
        else
            createdBy = new Integer(ois.readInt());
        if(isLastUpdateDateNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new Timestamp(ois.readLong());
        if(isLastUpdatedByNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(ois.readInt());
        if(isParameterSetFieldIdNull)
            parameterSetFieldId = null;
        else
            parameterSetFieldId = new Integer(ois.readInt());
        if(isWhereClauseNull)
            whereClause = null;
        else
            whereClause = ois.readUTF();
        if(isSequenceNull)
            sequence = null;
        else
            sequence = new Integer(ois.readInt());
    }

    public void writeExternal(ObjectOutput oos)
        throws IOException
    {
        super.writeExternal(oos);
        // Builds the null mask that readExternal decodes. For example, a bean with only
        // whereClause and sequence null gives 64 | 128 = 192, and the six other values follow the
        // byte.
        int nullFlags0 = 0;
        nullFlags0 |= dataSourceFilterId != null ? 0 : 1;
        nullFlags0 |= creationDate != null ? 0 : 2;
        nullFlags0 |= createdBy != null ? 0 : 4;
        nullFlags0 |= lastUpdateDate != null ? 0 : 8;
        nullFlags0 |= lastUpdatedBy != null ? 0 : 16;
        nullFlags0 |= parameterSetFieldId != null ? 0 : 32;
        nullFlags0 |= whereClause != null ? 0 : 64;
        nullFlags0 |= sequence != null ? 0 : 128;
        oos.write(nullFlags0);
        nullFlags0 = 0;
        if(dataSourceFilterId != null)
            oos.writeInt(dataSourceFilterId.intValue());
        if(creationDate != null)
            oos.writeLong(creationDate.getTime());
        if(createdBy != null)
            oos.writeInt(createdBy.intValue());
        if(lastUpdateDate != null)
            oos.writeLong(lastUpdateDate.getTime());
        if(lastUpdatedBy != null)
            oos.writeInt(lastUpdatedBy.intValue());
        if(parameterSetFieldId != null)
            oos.writeInt(parameterSetFieldId.intValue());
        // writeUTF throws UTFDataFormatException when the modified UTF-8 form of whereClause
        // exceeds 65535 bytes.
        if(whereClause != null)
            oos.writeUTF(whereClause);
        if(sequence != null)
            oos.writeInt(sequence.intValue());
    }
}
