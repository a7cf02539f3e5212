/*
 * Holds one row of an FX update record as a bean of thirteen nullable fields, with getters,
 * guarded setters, and three ways of moving the values in and out. The values move as a positional
 * array through extractSavableFieldValues and loadFieldValues, and as a compact binary form
 * through writeExternal and readExternal. applyReturnPacket takes the id, user and timestamp from
 * a save result and then calls afterSave. Column mapping, the id property and the table come from
 * the shared FXUpdateDataBeanDescriptor singleton, and every instance also shares the static
 * getter and setter maps.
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

public class FXUpdateDataBean extends DataBean {
    /**
     * One descriptor object is shared by every instance and returned unchanged by getDescriptor.
     */
    protected static FXUpdateDataBeanDescriptor descriptor = FXUpdateDataBeanDescriptor.ME;
    /**
     * These static maps start empty here and are shared across all instances through
     * getGetterMethods and getSetterMethods, so anything put in them affects every bean of this
     * class.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer fxUpdateServiceId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Timestamp exchangeDate;
    protected Timestamp nextExchangeDate;
    protected Integer localCurrencyId;
    protected BigDecimal newExchangeRate;
    protected String parentEntityType;
    protected Integer parentEntityId;
    protected String updateType;
    protected Timestamp entityLastUpdateDate;
    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Fills the audit fields from a save result: creation fields only when getBeanState() is 0,
     * and the update fields on every call.
     */
    public void applyReturnPacket(DataBeanReturnPacket drle) {
        if(getBeanState() == 0) {
            // A null primary key leaves the current fxUpdateServiceId in place, so a packet
            // without a key never clears an id already set.
            if(drle.getPrimaryKey() != null)
                fxUpdateServiceId = drle.getPrimaryKey();
            createdBy = drle.getUserId();
            creationDate = drle.getTimestamp();
        }
        // The same packet timestamp goes into lastUpdateDate and entityLastUpdateDate, so after
        // this call the two are equal, and also equal creationDate when the state was 0.
        lastUpdatedBy = drle.getUserId();
        lastUpdateDate = drle.getTimestamp();
        entityLastUpdateDate = drle.getTimestamp();
        // afterSave runs only after every audit field has been assigned, so it sees the updated
        // values.
        afterSave();
    }

    public Integer getFxUpdateServiceId() {
        return fxUpdateServiceId;
    }

    /**
     * Each setter follows the same order: checkMutability first, then afterChange, then the
     * assignment. If either call throws, the field keeps its old value.
     */
    public void setFxUpdateServiceId(Integer fxUpdateServiceId) {
        checkMutability();
        afterChange();
        this.fxUpdateServiceId = fxUpdateServiceId;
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

    public Timestamp getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(Timestamp exchangeDate) {
        checkMutability();
        afterChange();
        this.exchangeDate = exchangeDate;
    }

    public Timestamp getNextExchangeDate() {
        return nextExchangeDate;
    }

    public void setNextExchangeDate(Timestamp nextExchangeDate) {
        checkMutability();
        afterChange();
        this.nextExchangeDate = nextExchangeDate;
    }

    public Integer getLocalCurrencyId() {
        return localCurrencyId;
    }

    public void setLocalCurrencyId(Integer localCurrencyId) {
        checkMutability();
        afterChange();
        this.localCurrencyId = localCurrencyId;
    }

    public BigDecimal getNewExchangeRate() {
        return newExchangeRate;
    }

    public void setNewExchangeRate(BigDecimal newExchangeRate) {
        checkMutability();
        afterChange();
        this.newExchangeRate = newExchangeRate;
    }

    public String getParentEntityType() {
        return parentEntityType;
    }

    public void setParentEntityType(String parentEntityType) {
        checkMutability();
        afterChange();
        this.parentEntityType = parentEntityType;
    }

    public Integer getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(Integer parentEntityId) {
        checkMutability();
        afterChange();
        this.parentEntityId = parentEntityId;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        checkMutability();
        afterChange();
        this.updateType = updateType;
    }

    public Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
        checkMutability();
        afterChange();
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    /**
     * Index order matches the order of properties registered in FXUpdateDataBeanDescriptor and the
     * order loadFieldValues reads them back, so reordering here means changing both.
     */
    public Object[] extractSavableFieldValues() {
        Object fieldValues[] = new Object[13];
        fieldValues[0] = fxUpdateServiceId;
        fieldValues[1] = creationDate;
        fieldValues[2] = createdBy;
        fieldValues[3] = lastUpdateDate;
        fieldValues[4] = lastUpdatedBy;
        fieldValues[5] = exchangeDate;
        fieldValues[6] = nextExchangeDate;
        fieldValues[7] = localCurrencyId;
        fieldValues[8] = newExchangeRate;
        fieldValues[9] = parentEntityType;
        fieldValues[10] = parentEntityId;
        fieldValues[11] = updateType;
        fieldValues[12] = entityLastUpdateDate;
        return fieldValues;
    }

    /**
     * Expects at least thirteen entries with the types shown. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a wrongly typed entry throws ClassCastException,
     * possibly after earlier fields were already overwritten.
     */
    public void loadFieldValues(Object valuesIn[]) {
        fxUpdateServiceId = (Integer)valuesIn[0];
        creationDate = (Timestamp)valuesIn[1];
        createdBy = (Integer)valuesIn[2];
        lastUpdateDate = (Timestamp)valuesIn[3];
        lastUpdatedBy = (Integer)valuesIn[4];
        exchangeDate = (Timestamp)valuesIn[5];
        nextExchangeDate = (Timestamp)valuesIn[6];
        localCurrencyId = (Integer)valuesIn[7];
        newExchangeRate = (BigDecimal)valuesIn[8];
        parentEntityType = (String)valuesIn[9];
        parentEntityId = (Integer)valuesIn[10];
        updateType = (String)valuesIn[11];
        entityLastUpdateDate = (Timestamp)valuesIn[12];
    }

    /**
     * Only the Timestamp fields are copied, because java.sql.Timestamp is mutable. The Integer,
     * BigDecimal and String values are immutable and can stay shared with the source bean.
     */
    public void deepCloneInternal() {
        if(creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if(lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
        if(exchangeDate != null)
            exchangeDate = (Timestamp)exchangeDate.clone();
        if(nextExchangeDate != null)
            nextExchangeDate = (Timestamp)nextExchangeDate.clone();
        if(entityLastUpdateDate != null)
            entityLastUpdateDate = (Timestamp)entityLastUpdateDate.clone();
    }

    /**
     * Must read exactly what writeExternal wrote, in the same order: the superclass data first,
     * then two flag bytes, then each non-null value in field order.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Two leading bytes hold one "is null" bit per field; only non-null values follow.
        byte nullBits = (byte)in.read();
        // Bits 0 to 7 of the first byte cover the first eight fields. For example, a first byte of
        // 36 (4 + 32) marks createdBy and exchangeDate as null and the other six as present.
        boolean fxUpdateServiceIdIsNull = (nullBits & 1) > 0;
        boolean creationDateIsNull = (nullBits & 2) > 0;
        boolean createdByIsNull = (nullBits & 4) > 0;
        boolean lastUpdateDateIsNull = (nullBits & 8) > 0;
        boolean lastUpdatedByIsNull = (nullBits & 0x10) > 0;
        boolean exchangeDateIsNull = (nullBits & 0x20) > 0;
        boolean nextExchangeDateIsNull = (nullBits & 0x40) > 0;
        // The byte is sign-extended when masked, but 0x80 still picks out only the top bit, so a
        // negative byte correctly reports localCurrencyId as null.
        boolean localCurrencyIdIsNull = (nullBits & 0x80) > 0;
        // The second byte uses only its low five bits for the remaining five fields.
        nullBits = (byte)in.read();
        boolean newExchangeRateIsNull = (nullBits & 1) > 0;
        boolean parentEntityTypeIsNull = (nullBits & 2) > 0;
        boolean parentEntityIdIsNull = (nullBits & 4) > 0;
        boolean updateTypeIsNull = (nullBits & 8) > 0;
        boolean entityLastUpdateDateIsNull = (nullBits & 0x10) > 0;
        // When a value is absent nothing is consumed from the stream, so the next field's bytes
        // are read straight after the previous present value.
        if(fxUpdateServiceIdIsNull)
            fxUpdateServiceId = null;
        else
            fxUpdateServiceId = new Integer(in.readInt());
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
        if(exchangeDateIsNull)
            exchangeDate = null;
        else
            exchangeDate = new Timestamp(in.readLong());
        if(nextExchangeDateIsNull)
            nextExchangeDate = null;
        else
            nextExchangeDate = new Timestamp(in.readLong());
        if(localCurrencyIdIsNull)
            localCurrencyId = null;
        else
            localCurrencyId = new Integer(in.readInt());
        // Unlike the other fields, the rate is read as a serialized object, so it follows standard
        // Java serialization rules rather than a fixed width.
        if(newExchangeRateIsNull)
            newExchangeRate = null;
        else
            newExchangeRate = (BigDecimal)in.readObject();
        if(parentEntityTypeIsNull)
            parentEntityType = null;
        else
            parentEntityType = in.readUTF();
        if(parentEntityIdIsNull)
            parentEntityId = null;
        else
            parentEntityId = new Integer(in.readInt());
        if(updateTypeIsNull)
            updateType = null;
        else
            updateType = in.readUTF();
        if(entityLastUpdateDateIsNull)
            entityLastUpdateDate = null;
        else
            entityLastUpdateDate = new Timestamp(in.readLong());
    }

    /**
     * Writes the superclass data, then a null flag per field packed into two bytes, then only the
     * non-null values: four bytes per Integer, eight bytes of epoch milliseconds per Timestamp,
     * modified UTF-8 for Strings and a serialized object for the rate.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        byte nullBits = 0;
        nullBits |= fxUpdateServiceId != null ? 0 : 1;
        nullBits |= creationDate != null ? 0 : 2;
        nullBits |= createdBy != null ? 0 : 4;
        nullBits |= lastUpdateDate != null ? 0 : 8;
        nullBits |= lastUpdatedBy != null ? 0 : 16;
        nullBits |= exchangeDate != null ? 0 : 32;
        nullBits |= nextExchangeDate != null ? 0 : 64;
        // The compound assignment narrows the result to a byte, so 128 ends up as -128. out.write
        // keeps only the low eight bits, so the flag still arrives as 0x80.
        nullBits |= localCurrencyId != null ? 0 : 128;
        out.write(nullBits);
        nullBits = 0;
        nullBits |= newExchangeRate != null ? 0 : 1;
        nullBits |= parentEntityType != null ? 0 : 2;
        nullBits |= parentEntityId != null ? 0 : 4;
        nullBits |= updateType != null ? 0 : 8;
        nullBits |= entityLastUpdateDate != null ? 0 : 16;
        out.write(nullBits);
        nullBits = 0;
        if(fxUpdateServiceId != null)
            out.writeInt(fxUpdateServiceId.intValue());
        if(creationDate != null)
            out.writeLong(creationDate.getTime());
        if(createdBy != null)
            out.writeInt(createdBy.intValue());
        if(lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if(lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if(exchangeDate != null)
            out.writeLong(exchangeDate.getTime());
        if(nextExchangeDate != null)
            out.writeLong(nextExchangeDate.getTime());
        if(localCurrencyId != null)
            out.writeInt(localCurrencyId.intValue());
        if(newExchangeRate != null)
            out.writeObject(newExchangeRate);
        // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes, and
        // the same limit applies to updateType below.
        if(parentEntityType != null)
            out.writeUTF(parentEntityType);
        if(parentEntityId != null)
            out.writeInt(parentEntityId.intValue());
        if(updateType != null)
            out.writeUTF(updateType);
        if(entityLastUpdateDate != null)
            out.writeLong(entityLastUpdateDate.getTime());
    }

}
