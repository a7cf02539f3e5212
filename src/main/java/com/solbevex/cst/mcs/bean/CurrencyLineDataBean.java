/*
 * Holds one currency line record as a mutable data bean: key and audit fields, a local currency id
 * with an exchange date and rate, a parent reference, and plan and actual amounts, each kept as a
 * Local and a Base field. Every setter runs the inherited mutability check and change hook before
 * storing a value, while loadFieldValues, readExternal and applyReturnPacket assign fields
 * directly without those calls. The 46 fields travel in two encodings: a positional Object array
 * used by extractSavableFieldValues and loadFieldValues, and an Externalizable stream made of six
 * null-flag bytes followed by the non-null values. Both encodings rely on one fixed field order.
 * Adding, removing or moving a field therefore means changing all four of those methods together,
 * or later fields will land in the wrong slot.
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

/**
 * Extends DataBean, whose own state is written and read ahead of this class's fields in
 * writeExternal and readExternal.
 */
public class CurrencyLineDataBean extends DataBean {
    /**
     * Shared by every instance, so getDescriptor hands out this one static object rather than a
     * per-bean descriptor.
     */
    protected static CurrencyLineDataBeanDescriptor descriptor = CurrencyLineDataBeanDescriptor.ME;

    /**
     * Static and shared by all instances of the class; nothing in this class adds entries, and
     * getGetterMethods returns this same map, so an entry added through it is seen by every bean
     * of this class.
     */
    protected static Map getterMethods = new HashMap();

    /**
     * Static and shared like getterMethods; getSetterMethods returns this exact map, not a copy.
     */
    protected static Map setterMethods = new HashMap();

    /**
     * Primary key, at array index 0 and flag bit 1 of the first null-flag byte; applyReturnPacket
     * fills it only when the bean state is 0 and the packet carries a non-null key.
     */
    protected Integer currencyLineId;

    /**
     * Set by applyReturnPacket only when the bean state is 0. It is streamed as epoch
     * milliseconds, so nanos finer than a millisecond do not survive a writeExternal and
     * readExternal round trip.
     */
    protected Timestamp creationDate;

    protected Integer createdBy;

    /**
     * Refreshed on every applyReturnPacket call whatever the bean state; deepCloneInternal
     * replaces it with its own copy.
     */
    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    protected Integer localCurrencyId;

    /**
     * One of the three Timestamp fields that deepCloneInternal copies, because a Timestamp can be
     * changed in place and would otherwise be shared between beans.
     */
    protected Timestamp exchangeDate;

    /**
     * Stored exactly as given. No code in this class applies it to a Local amount to produce a
     * Base amount, so each Local and Base pair holds whatever its setters or loaders put there.
     */
    protected BigDecimal exchangeRate;

    /**
     * Streamed with writeUTF, whose encoded form is limited to 65535 bytes; a longer value makes
     * writeUTF throw UTFDataFormatException during writeExternal.
     */
    protected String parentTypeCode;

    protected Integer parentId;

    /**
     * First of 18 plan amounts, at array indices 10 to 27. Labor, non-labor, CapEx, OpEx and grand
     * totals are separate stored fields, and none is computed from the others here.
     */
    protected BigDecimal planCapExLaborLocal;

    protected BigDecimal planCapExLaborBase;

    protected BigDecimal planOpExLaborLocal;

    protected BigDecimal planOpExLaborBase;

    protected BigDecimal planCapExNonLaborLocal;

    protected BigDecimal planCapExNonLaborBase;

    protected BigDecimal planOpExNonLaborLocal;

    protected BigDecimal planOpExNonLaborBase;

    protected BigDecimal planCapExTotalLocal;

    protected BigDecimal planCapExTotalBase;

    protected BigDecimal planOpExTotalLocal;

    protected BigDecimal planOpExTotalBase;

    protected BigDecimal planLaborTotalLocal;

    protected BigDecimal planLaborTotalBase;

    protected BigDecimal planNonLaborTotalLocal;

    protected BigDecimal planNonLaborTotalBase;

    protected BigDecimal planTotalLocal;

    protected BigDecimal planTotalBase;

    /**
     * First of 18 actual amounts, at array indices 28 to 45, in the same order as the plan fields,
     * so plan field index plus 18 gives the matching actual index, e.g. planTotalBase 27 and
     * actualTotalBase 45.
     */
    protected BigDecimal actualCapExLaborLocal;

    protected BigDecimal actualCapExLaborBase;

    protected BigDecimal actualOpExLaborLocal;

    protected BigDecimal actualOpExLaborBase;

    protected BigDecimal actualCapExNonLaborLocal;

    protected BigDecimal actualCapExNonLaborBase;

    protected BigDecimal actualOpExNonLaborLocal;

    protected BigDecimal actualOpExNonLaborBase;

    protected BigDecimal actualCapExTotalLocal;

    protected BigDecimal actualCapExTotalBase;

    protected BigDecimal actualOpExTotalLocal;

    protected BigDecimal actualOpExTotalBase;

    protected BigDecimal actualLaborTotalLocal;

    protected BigDecimal actualLaborTotalBase;

    protected BigDecimal actualNonLaborTotalLocal;

    protected BigDecimal actualNonLaborTotalBase;

    protected BigDecimal actualTotalLocal;

    /**
     * Last field, at index 45 and bit 32 of the sixth null-flag byte; the top two bits of that
     * byte are never set by writeExternal.
     */
    protected BigDecimal actualTotalBase;

    /**
     * Leaves all 46 fields null. writeExternal then writes five flag bytes of 255 and a sixth of
     * 63, with no value bytes after them.
     */
    public CurrencyLineDataBean() {
    }

    /**
     * Get the bean's descriptor.
     */
    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Get the bean's getter methods.
     */
    protected Map getGetterMethods() {
        // Returns the shared static map itself.
        return getterMethods;
    }

    /**
     * Get the bean's setter methods.
     */
    protected Map getSetterMethods() {
        // Returns the shared static map itself.
        return setterMethods;
    }

    /**
     * Applies the {@link DataBeanReturnPacket} to this bean.
     *
     * In particular, it takes the Primary Key from the packet
     * for a newly inserted bean, and it updates the bean's
     * creation and last-update fields with values from the packet.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {
        // Only state 0 takes the key and the creation audit fields; in any other state the
        // creation fields keep their values and only the last-update pair below changes.
        if (getBeanState() == 0) {
            // A null key leaves the existing currencyLineId in place rather than clearing it.
            if (packet.getPrimaryKey() != null) {
                this.currencyLineId = packet.getPrimaryKey();
            }
            // For state 0, the same user id and timestamp also go to the last-update fields below,
            // so a bean saved in that state ends with creationDate equal to lastUpdateDate and
            // createdBy equal to lastUpdatedBy.
            this.createdBy = packet.getUserId();
            this.creationDate = packet.getTimestamp();
        }
        // These assignments skip the checkMutability and afterChange calls the setters make, so
        // the packet's values are stored without passing through those hooks.
        this.lastUpdatedBy = packet.getUserId();
        this.lastUpdateDate = packet.getTimestamp();
        // Runs last, after every audit field already holds the packet's values, so the hook sees
        // the saved state.
        afterSave();
    }

    public Integer getCurrencyLineId() {
        return currencyLineId;
    }

    /**
     * Every setter follows the same order: checkMutability, then afterChange, then the assignment.
     * If either call throws, the field keeps its old value, and afterChange runs while the field
     * still holds the old value. Null is accepted and stored as is.
     */
    public void setCurrencyLineId(Integer value) {
        checkMutability();
        afterChange();
        currencyLineId = value;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp value) {
        checkMutability();
        afterChange();
        creationDate = value;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer value) {
        checkMutability();
        afterChange();
        createdBy = value;
    }

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp value) {
        checkMutability();
        afterChange();
        lastUpdateDate = value;
    }

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer value) {
        checkMutability();
        afterChange();
        lastUpdatedBy = value;
    }

    public Integer getLocalCurrencyId() {
        return localCurrencyId;
    }

    public void setLocalCurrencyId(Integer value) {
        checkMutability();
        afterChange();
        localCurrencyId = value;
    }

    public Timestamp getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(Timestamp value) {
        checkMutability();
        afterChange();
        exchangeDate = value;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Accepts any BigDecimal, including null, zero or negative; no range check is made here.
     */
    public void setExchangeRate(BigDecimal value) {
        checkMutability();
        afterChange();
        exchangeRate = value;
    }

    public String getParentTypeCode() {
        return parentTypeCode;
    }

    /**
     * No length check is made here; a value too long for writeUTF is only rejected later, inside
     * writeExternal.
     */
    public void setParentTypeCode(String value) {
        checkMutability();
        afterChange();
        parentTypeCode = value;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer value) {
        checkMutability();
        afterChange();
        parentId = value;
    }

    public BigDecimal getPlanCapExLaborLocal() {
        return planCapExLaborLocal;
    }

    /**
     * Setting a Local amount changes neither its Base partner nor any total that would include it.
     */
    public void setPlanCapExLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planCapExLaborLocal = value;
    }

    public BigDecimal getPlanCapExLaborBase() {
        return planCapExLaborBase;
    }

    public void setPlanCapExLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planCapExLaborBase = value;
    }

    public BigDecimal getPlanOpExLaborLocal() {
        return planOpExLaborLocal;
    }

    public void setPlanOpExLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planOpExLaborLocal = value;
    }

    public BigDecimal getPlanOpExLaborBase() {
        return planOpExLaborBase;
    }

    public void setPlanOpExLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planOpExLaborBase = value;
    }

    public BigDecimal getPlanCapExNonLaborLocal() {
        return planCapExNonLaborLocal;
    }

    public void setPlanCapExNonLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planCapExNonLaborLocal = value;
    }

    public BigDecimal getPlanCapExNonLaborBase() {
        return planCapExNonLaborBase;
    }

    public void setPlanCapExNonLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planCapExNonLaborBase = value;
    }

    public BigDecimal getPlanOpExNonLaborLocal() {
        return planOpExNonLaborLocal;
    }

    public void setPlanOpExNonLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planOpExNonLaborLocal = value;
    }

    public BigDecimal getPlanOpExNonLaborBase() {
        return planOpExNonLaborBase;
    }

    public void setPlanOpExNonLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planOpExNonLaborBase = value;
    }

    public BigDecimal getPlanCapExTotalLocal() {
        return planCapExTotalLocal;
    }

    public void setPlanCapExTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planCapExTotalLocal = value;
    }

    public BigDecimal getPlanCapExTotalBase() {
        return planCapExTotalBase;
    }

    public void setPlanCapExTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planCapExTotalBase = value;
    }

    public BigDecimal getPlanOpExTotalLocal() {
        return planOpExTotalLocal;
    }

    public void setPlanOpExTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planOpExTotalLocal = value;
    }

    public BigDecimal getPlanOpExTotalBase() {
        return planOpExTotalBase;
    }

    public void setPlanOpExTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planOpExTotalBase = value;
    }

    public BigDecimal getPlanLaborTotalLocal() {
        return planLaborTotalLocal;
    }

    public void setPlanLaborTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planLaborTotalLocal = value;
    }

    public BigDecimal getPlanLaborTotalBase() {
        return planLaborTotalBase;
    }

    public void setPlanLaborTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planLaborTotalBase = value;
    }

    public BigDecimal getPlanNonLaborTotalLocal() {
        return planNonLaborTotalLocal;
    }

    public void setPlanNonLaborTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planNonLaborTotalLocal = value;
    }

    public BigDecimal getPlanNonLaborTotalBase() {
        return planNonLaborTotalBase;
    }

    public void setPlanNonLaborTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planNonLaborTotalBase = value;
    }

    public BigDecimal getPlanTotalLocal() {
        return planTotalLocal;
    }

    /**
     * The grand total is stored as given and is not recomputed from the CapEx, OpEx, labor or
     * non-labor fields.
     */
    public void setPlanTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        planTotalLocal = value;
    }

    public BigDecimal getPlanTotalBase() {
        return planTotalBase;
    }

    public void setPlanTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        planTotalBase = value;
    }

    public BigDecimal getActualCapExLaborLocal() {
        return actualCapExLaborLocal;
    }

    public void setActualCapExLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualCapExLaborLocal = value;
    }

    public BigDecimal getActualCapExLaborBase() {
        return actualCapExLaborBase;
    }

    public void setActualCapExLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualCapExLaborBase = value;
    }

    public BigDecimal getActualOpExLaborLocal() {
        return actualOpExLaborLocal;
    }

    public void setActualOpExLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualOpExLaborLocal = value;
    }

    public BigDecimal getActualOpExLaborBase() {
        return actualOpExLaborBase;
    }

    public void setActualOpExLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualOpExLaborBase = value;
    }

    public BigDecimal getActualCapExNonLaborLocal() {
        return actualCapExNonLaborLocal;
    }

    public void setActualCapExNonLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualCapExNonLaborLocal = value;
    }

    public BigDecimal getActualCapExNonLaborBase() {
        return actualCapExNonLaborBase;
    }

    public void setActualCapExNonLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualCapExNonLaborBase = value;
    }

    public BigDecimal getActualOpExNonLaborLocal() {
        return actualOpExNonLaborLocal;
    }

    public void setActualOpExNonLaborLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualOpExNonLaborLocal = value;
    }

    public BigDecimal getActualOpExNonLaborBase() {
        return actualOpExNonLaborBase;
    }

    public void setActualOpExNonLaborBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualOpExNonLaborBase = value;
    }

    public BigDecimal getActualCapExTotalLocal() {
        return actualCapExTotalLocal;
    }

    public void setActualCapExTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualCapExTotalLocal = value;
    }

    public BigDecimal getActualCapExTotalBase() {
        return actualCapExTotalBase;
    }

    public void setActualCapExTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualCapExTotalBase = value;
    }

    public BigDecimal getActualOpExTotalLocal() {
        return actualOpExTotalLocal;
    }

    public void setActualOpExTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualOpExTotalLocal = value;
    }

    public BigDecimal getActualOpExTotalBase() {
        return actualOpExTotalBase;
    }

    public void setActualOpExTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualOpExTotalBase = value;
    }

    public BigDecimal getActualLaborTotalLocal() {
        return actualLaborTotalLocal;
    }

    public void setActualLaborTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualLaborTotalLocal = value;
    }

    public BigDecimal getActualLaborTotalBase() {
        return actualLaborTotalBase;
    }

    public void setActualLaborTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualLaborTotalBase = value;
    }

    public BigDecimal getActualNonLaborTotalLocal() {
        return actualNonLaborTotalLocal;
    }

    public void setActualNonLaborTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualNonLaborTotalLocal = value;
    }

    public BigDecimal getActualNonLaborTotalBase() {
        return actualNonLaborTotalBase;
    }

    public void setActualNonLaborTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualNonLaborTotalBase = value;
    }

    public BigDecimal getActualTotalLocal() {
        return actualTotalLocal;
    }

    /**
     * Like the plan totals, the actual grand total is independent of the other actual fields.
     */
    public void setActualTotalLocal(BigDecimal value) {
        checkMutability();
        afterChange();
        actualTotalLocal = value;
    }

    public BigDecimal getActualTotalBase() {
        return actualTotalBase;
    }

    public void setActualTotalBase(BigDecimal value) {
        checkMutability();
        afterChange();
        actualTotalBase = value;
    }

    /**
     * Implementation of method from superclass
     */
    public Object[] extractSavableFieldValues() {
        // Index i here must match index i in loadFieldValues, and the length 46 equals the field
        // count. The array holds the bean's own field references, so its Timestamps are the same
        // objects the bean holds.
        Object[] fieldValues = new Object[46];
        fieldValues[0] = currencyLineId;
        fieldValues[1] = creationDate;
        fieldValues[2] = createdBy;
        fieldValues[3] = lastUpdateDate;
        fieldValues[4] = lastUpdatedBy;
        fieldValues[5] = localCurrencyId;
        fieldValues[6] = exchangeDate;
        fieldValues[7] = exchangeRate;
        fieldValues[8] = parentTypeCode;
        fieldValues[9] = parentId;
        // Indices 10 to 27 hold the plan amounts in declaration order.
        fieldValues[10] = planCapExLaborLocal;
        fieldValues[11] = planCapExLaborBase;
        fieldValues[12] = planOpExLaborLocal;
        fieldValues[13] = planOpExLaborBase;
        fieldValues[14] = planCapExNonLaborLocal;
        fieldValues[15] = planCapExNonLaborBase;
        fieldValues[16] = planOpExNonLaborLocal;
        fieldValues[17] = planOpExNonLaborBase;
        fieldValues[18] = planCapExTotalLocal;
        fieldValues[19] = planCapExTotalBase;
        fieldValues[20] = planOpExTotalLocal;
        fieldValues[21] = planOpExTotalBase;
        fieldValues[22] = planLaborTotalLocal;
        fieldValues[23] = planLaborTotalBase;
        fieldValues[24] = planNonLaborTotalLocal;
        fieldValues[25] = planNonLaborTotalBase;
        fieldValues[26] = planTotalLocal;
        fieldValues[27] = planTotalBase;
        // Indices 28 to 45 hold the actual amounts, in the same order as the plan block.
        fieldValues[28] = actualCapExLaborLocal;
        fieldValues[29] = actualCapExLaborBase;
        fieldValues[30] = actualOpExLaborLocal;
        fieldValues[31] = actualOpExLaborBase;
        fieldValues[32] = actualCapExNonLaborLocal;
        fieldValues[33] = actualCapExNonLaborBase;
        fieldValues[34] = actualOpExNonLaborLocal;
        fieldValues[35] = actualOpExNonLaborBase;
        fieldValues[36] = actualCapExTotalLocal;
        fieldValues[37] = actualCapExTotalBase;
        fieldValues[38] = actualOpExTotalLocal;
        fieldValues[39] = actualOpExTotalBase;
        fieldValues[40] = actualLaborTotalLocal;
        fieldValues[41] = actualLaborTotalBase;
        fieldValues[42] = actualNonLaborTotalLocal;
        fieldValues[43] = actualNonLaborTotalBase;
        fieldValues[44] = actualTotalLocal;
        fieldValues[45] = actualTotalBase;
        return fieldValues;
    }

    /**
     * Implementation of method from superclass
     */
    public void loadFieldValues(Object[] fieldValues) {
        // Each element is cast to its field's type: a wrong type throws ClassCastException, and an
        // array shorter than 46 throws ArrayIndexOutOfBoundsException, in both cases leaving
        // earlier fields already assigned. Null elements load as null. The assignments bypass
        // checkMutability and afterChange, and the bean keeps the caller's Timestamp objects
        // rather than copies.
        currencyLineId = (Integer) fieldValues[0];
        creationDate = (Timestamp) fieldValues[1];
        createdBy = (Integer) fieldValues[2];
        lastUpdateDate = (Timestamp) fieldValues[3];
        lastUpdatedBy = (Integer) fieldValues[4];
        localCurrencyId = (Integer) fieldValues[5];
        exchangeDate = (Timestamp) fieldValues[6];
        exchangeRate = (BigDecimal) fieldValues[7];
        parentTypeCode = (String) fieldValues[8];
        parentId = (Integer) fieldValues[9];
        planCapExLaborLocal = (BigDecimal) fieldValues[10];
        planCapExLaborBase = (BigDecimal) fieldValues[11];
        planOpExLaborLocal = (BigDecimal) fieldValues[12];
        planOpExLaborBase = (BigDecimal) fieldValues[13];
        planCapExNonLaborLocal = (BigDecimal) fieldValues[14];
        planCapExNonLaborBase = (BigDecimal) fieldValues[15];
        planOpExNonLaborLocal = (BigDecimal) fieldValues[16];
        planOpExNonLaborBase = (BigDecimal) fieldValues[17];
        planCapExTotalLocal = (BigDecimal) fieldValues[18];
        planCapExTotalBase = (BigDecimal) fieldValues[19];
        planOpExTotalLocal = (BigDecimal) fieldValues[20];
        planOpExTotalBase = (BigDecimal) fieldValues[21];
        planLaborTotalLocal = (BigDecimal) fieldValues[22];
        planLaborTotalBase = (BigDecimal) fieldValues[23];
        planNonLaborTotalLocal = (BigDecimal) fieldValues[24];
        planNonLaborTotalBase = (BigDecimal) fieldValues[25];
        planTotalLocal = (BigDecimal) fieldValues[26];
        planTotalBase = (BigDecimal) fieldValues[27];
        actualCapExLaborLocal = (BigDecimal) fieldValues[28];
        actualCapExLaborBase = (BigDecimal) fieldValues[29];
        actualOpExLaborLocal = (BigDecimal) fieldValues[30];
        actualOpExLaborBase = (BigDecimal) fieldValues[31];
        actualCapExNonLaborLocal = (BigDecimal) fieldValues[32];
        actualCapExNonLaborBase = (BigDecimal) fieldValues[33];
        actualOpExNonLaborLocal = (BigDecimal) fieldValues[34];
        actualOpExNonLaborBase = (BigDecimal) fieldValues[35];
        actualCapExTotalLocal = (BigDecimal) fieldValues[36];
        actualCapExTotalBase = (BigDecimal) fieldValues[37];
        actualOpExTotalLocal = (BigDecimal) fieldValues[38];
        actualOpExTotalBase = (BigDecimal) fieldValues[39];
        actualLaborTotalLocal = (BigDecimal) fieldValues[40];
        actualLaborTotalBase = (BigDecimal) fieldValues[41];
        actualNonLaborTotalLocal = (BigDecimal) fieldValues[42];
        actualNonLaborTotalBase = (BigDecimal) fieldValues[43];
        actualTotalLocal = (BigDecimal) fieldValues[44];
        actualTotalBase = (BigDecimal) fieldValues[45];
    }

    /**
     * In order to clone this bean, clone the fields that need to be cloned.
     */
    public void deepCloneInternal() {
        // Only the Timestamps are replaced, because Integer, BigDecimal and String cannot change
        // after creation and can stay shared. Each null check matters because calling clone on a
        // null field would throw NullPointerException.
        if (creationDate != null) {
            creationDate = (Timestamp) creationDate.clone();
        }

        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }

        if (exchangeDate != null) {
            exchangeDate = (Timestamp) exchangeDate.clone();
        }

    }

    /**
     * Implementation of the Externalizable method for this class.
     */
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        // Superclass state is read first, matching writeExternal; reading it at any other point
        // would misalign every later byte.
        super.readExternal(in);
        // Each of the six flag bytes covers up to eight fields in declaration order, with bit
        // value 1 for the first through 128 for the eighth; a set bit means the field was null and
        // has no value in the stream. Example: 129, which is 1 | 128, marks currencyLineId and
        // exchangeRate null. read() returns 0 to 255, or -1 at end of stream, which as a byte has
        // every bit set, so every field in that group would read as null.
        byte nullFlags1 = (byte) in.read();
        boolean currencyLineIdIsNull = (nullFlags1 & 1) > 0;
        boolean creationDateIsNull = (nullFlags1 & 2) > 0;
        boolean createdByIsNull = (nullFlags1 & 4) > 0;
        boolean lastUpdateDateIsNull = (nullFlags1 & 8) > 0;
        boolean lastUpdatedByIsNull = (nullFlags1 & 16) > 0;
        boolean localCurrencyIdIsNull = (nullFlags1 & 32) > 0;
        boolean exchangeDateIsNull = (nullFlags1 & 64) > 0;
        // Testing bit 128 works even though the byte is negative when its top bit is set. The byte
        // widens to an int with sign bits, e.g. byte -127 becomes 0xFFFFFF81, and & 128 gives 128,
        // which is greater than 0.
        boolean exchangeRateIsNull = (nullFlags1 & 128) > 0;

        // The variable can be reused because every boolean for the previous group is already
        // decoded.
        nullFlags1 = (byte) in.read();
        boolean parentTypeCodeIsNull = (nullFlags1 & 1) > 0;
        boolean parentIdIsNull = (nullFlags1 & 2) > 0;
        boolean planCapExLaborLocalIsNull = (nullFlags1 & 4) > 0;
        boolean planCapExLaborBaseIsNull = (nullFlags1 & 8) > 0;
        boolean planOpExLaborLocalIsNull = (nullFlags1 & 16) > 0;
        boolean planOpExLaborBaseIsNull = (nullFlags1 & 32) > 0;
        boolean planCapExNonLaborLocalIsNull = (nullFlags1 & 64) > 0;
        boolean planCapExNonLaborBaseIsNull = (nullFlags1 & 128) > 0;

        nullFlags1 = (byte) in.read();
        boolean planOpExNonLaborLocalIsNull = (nullFlags1 & 1) > 0;
        boolean planOpExNonLaborBaseIsNull = (nullFlags1 & 2) > 0;
        boolean planCapExTotalLocalIsNull = (nullFlags1 & 4) > 0;
        boolean planCapExTotalBaseIsNull = (nullFlags1 & 8) > 0;
        boolean planOpExTotalLocalIsNull = (nullFlags1 & 16) > 0;
        boolean planOpExTotalBaseIsNull = (nullFlags1 & 32) > 0;
        boolean planLaborTotalLocalIsNull = (nullFlags1 & 64) > 0;
        boolean planLaborTotalBaseIsNull = (nullFlags1 & 128) > 0;

        nullFlags1 = (byte) in.read();
        boolean planNonLaborTotalLocalIsNull = (nullFlags1 & 1) > 0;
        boolean planNonLaborTotalBaseIsNull = (nullFlags1 & 2) > 0;
        boolean planTotalLocalIsNull = (nullFlags1 & 4) > 0;
        boolean planTotalBaseIsNull = (nullFlags1 & 8) > 0;
        boolean actualCapExLaborLocalIsNull = (nullFlags1 & 16) > 0;
        boolean actualCapExLaborBaseIsNull = (nullFlags1 & 32) > 0;
        boolean actualOpExLaborLocalIsNull = (nullFlags1 & 64) > 0;
        boolean actualOpExLaborBaseIsNull = (nullFlags1 & 128) > 0;

        nullFlags1 = (byte) in.read();
        boolean actualCapExNonLaborLocalIsNull = (nullFlags1 & 1) > 0;
        boolean actualCapExNonLaborBaseIsNull = (nullFlags1 & 2) > 0;
        boolean actualOpExNonLaborLocalIsNull = (nullFlags1 & 4) > 0;
        boolean actualOpExNonLaborBaseIsNull = (nullFlags1 & 8) > 0;
        boolean actualCapExTotalLocalIsNull = (nullFlags1 & 16) > 0;
        boolean actualCapExTotalBaseIsNull = (nullFlags1 & 32) > 0;
        boolean actualOpExTotalLocalIsNull = (nullFlags1 & 64) > 0;
        boolean actualOpExTotalBaseIsNull = (nullFlags1 & 128) > 0;

        // Covers only the last six fields; bits 64 and 128 of this byte are ignored here.
        nullFlags1 = (byte) in.read();
        boolean actualLaborTotalLocalIsNull = (nullFlags1 & 1) > 0;
        boolean actualLaborTotalBaseIsNull = (nullFlags1 & 2) > 0;
        boolean actualNonLaborTotalLocalIsNull = (nullFlags1 & 4) > 0;
        boolean actualNonLaborTotalBaseIsNull = (nullFlags1 & 8) > 0;
        boolean actualTotalLocalIsNull = (nullFlags1 & 16) > 0;
        boolean actualTotalBaseIsNull = (nullFlags1 & 32) > 0;

        // All flag bytes are decoded before any value is read because writeExternal puts all six
        // ahead of the values. Values then follow in field order, each present only when its flag
        // bit is clear.
        if (currencyLineIdIsNull)
            currencyLineId = null;
        else
            currencyLineId = new Integer(in.readInt());

        if (creationDateIsNull)
            creationDate = null;
        else
            creationDate = new java.sql.Timestamp(in.readLong());

        if (createdByIsNull)
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());

        if (lastUpdateDateIsNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new java.sql.Timestamp(in.readLong());

        if (lastUpdatedByIsNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());

        if (localCurrencyIdIsNull)
            localCurrencyId = null;
        else
            localCurrencyId = new Integer(in.readInt());

        if (exchangeDateIsNull)
            exchangeDate = null;
        else
            exchangeDate = new java.sql.Timestamp(in.readLong());

        if (exchangeRateIsNull)
            exchangeRate = null;
        else
            exchangeRate = (java.math.BigDecimal) in.readObject();

        if (parentTypeCodeIsNull)
            parentTypeCode = null;
        else
            parentTypeCode = in.readUTF();

        if (parentIdIsNull)
            parentId = null;
        else
            parentId = new Integer(in.readInt());

        // All remaining values are BigDecimal objects, read first as the 18 plan amounts, then as
        // the 18 actual amounts.
        if (planCapExLaborLocalIsNull)
            planCapExLaborLocal = null;
        else
            planCapExLaborLocal = (java.math.BigDecimal) in.readObject();

        if (planCapExLaborBaseIsNull)
            planCapExLaborBase = null;
        else
            planCapExLaborBase = (java.math.BigDecimal) in.readObject();

        if (planOpExLaborLocalIsNull)
            planOpExLaborLocal = null;
        else
            planOpExLaborLocal = (java.math.BigDecimal) in.readObject();

        if (planOpExLaborBaseIsNull)
            planOpExLaborBase = null;
        else
            planOpExLaborBase = (java.math.BigDecimal) in.readObject();

        if (planCapExNonLaborLocalIsNull)
            planCapExNonLaborLocal = null;
        else
            planCapExNonLaborLocal = (java.math.BigDecimal) in.readObject();

        if (planCapExNonLaborBaseIsNull)
            planCapExNonLaborBase = null;
        else
            planCapExNonLaborBase = (java.math.BigDecimal) in.readObject();

        if (planOpExNonLaborLocalIsNull)
            planOpExNonLaborLocal = null;
        else
            planOpExNonLaborLocal = (java.math.BigDecimal) in.readObject();

        if (planOpExNonLaborBaseIsNull)
            planOpExNonLaborBase = null;
        else
            planOpExNonLaborBase = (java.math.BigDecimal) in.readObject();

        if (planCapExTotalLocalIsNull)
            planCapExTotalLocal = null;
        else
            planCapExTotalLocal = (java.math.BigDecimal) in.readObject();

        if (planCapExTotalBaseIsNull)
            planCapExTotalBase = null;
        else
            planCapExTotalBase = (java.math.BigDecimal) in.readObject();

        if (planOpExTotalLocalIsNull)
            planOpExTotalLocal = null;
        else
            planOpExTotalLocal = (java.math.BigDecimal) in.readObject();

        if (planOpExTotalBaseIsNull)
            planOpExTotalBase = null;
        else
            planOpExTotalBase = (java.math.BigDecimal) in.readObject();

        if (planLaborTotalLocalIsNull)
            planLaborTotalLocal = null;
        else
            planLaborTotalLocal = (java.math.BigDecimal) in.readObject();

        if (planLaborTotalBaseIsNull)
            planLaborTotalBase = null;
        else
            planLaborTotalBase = (java.math.BigDecimal) in.readObject();

        if (planNonLaborTotalLocalIsNull)
            planNonLaborTotalLocal = null;
        else
            planNonLaborTotalLocal = (java.math.BigDecimal) in.readObject();

        if (planNonLaborTotalBaseIsNull)
            planNonLaborTotalBase = null;
        else
            planNonLaborTotalBase = (java.math.BigDecimal) in.readObject();

        if (planTotalLocalIsNull)
            planTotalLocal = null;
        else
            planTotalLocal = (java.math.BigDecimal) in.readObject();

        if (planTotalBaseIsNull)
            planTotalBase = null;
        else
            planTotalBase = (java.math.BigDecimal) in.readObject();

        // Start of the actual amounts, which follow the plan amounts in the same order.
        if (actualCapExLaborLocalIsNull)
            actualCapExLaborLocal = null;
        else
            actualCapExLaborLocal = (java.math.BigDecimal) in.readObject();

        if (actualCapExLaborBaseIsNull)
            actualCapExLaborBase = null;
        else
            actualCapExLaborBase = (java.math.BigDecimal) in.readObject();

        if (actualOpExLaborLocalIsNull)
            actualOpExLaborLocal = null;
        else
            actualOpExLaborLocal = (java.math.BigDecimal) in.readObject();

        if (actualOpExLaborBaseIsNull)
            actualOpExLaborBase = null;
        else
            actualOpExLaborBase = (java.math.BigDecimal) in.readObject();

        if (actualCapExNonLaborLocalIsNull)
            actualCapExNonLaborLocal = null;
        else
            actualCapExNonLaborLocal = (java.math.BigDecimal) in.readObject();

        if (actualCapExNonLaborBaseIsNull)
            actualCapExNonLaborBase = null;
        else
            actualCapExNonLaborBase = (java.math.BigDecimal) in.readObject();

        if (actualOpExNonLaborLocalIsNull)
            actualOpExNonLaborLocal = null;
        else
            actualOpExNonLaborLocal = (java.math.BigDecimal) in.readObject();

        if (actualOpExNonLaborBaseIsNull)
            actualOpExNonLaborBase = null;
        else
            actualOpExNonLaborBase = (java.math.BigDecimal) in.readObject();

        if (actualCapExTotalLocalIsNull)
            actualCapExTotalLocal = null;
        else
            actualCapExTotalLocal = (java.math.BigDecimal) in.readObject();

        if (actualCapExTotalBaseIsNull)
            actualCapExTotalBase = null;
        else
            actualCapExTotalBase = (java.math.BigDecimal) in.readObject();

        if (actualOpExTotalLocalIsNull)
            actualOpExTotalLocal = null;
        else
            actualOpExTotalLocal = (java.math.BigDecimal) in.readObject();

        if (actualOpExTotalBaseIsNull)
            actualOpExTotalBase = null;
        else
            actualOpExTotalBase = (java.math.BigDecimal) in.readObject();

        if (actualLaborTotalLocalIsNull)
            actualLaborTotalLocal = null;
        else
            actualLaborTotalLocal = (java.math.BigDecimal) in.readObject();

        if (actualLaborTotalBaseIsNull)
            actualLaborTotalBase = null;
        else
            actualLaborTotalBase = (java.math.BigDecimal) in.readObject();

        if (actualNonLaborTotalLocalIsNull)
            actualNonLaborTotalLocal = null;
        else
            actualNonLaborTotalLocal = (java.math.BigDecimal) in.readObject();

        if (actualNonLaborTotalBaseIsNull)
            actualNonLaborTotalBase = null;
        else
            actualNonLaborTotalBase = (java.math.BigDecimal) in.readObject();

        if (actualTotalLocalIsNull)
            actualTotalLocal = null;
        else
            actualTotalLocal = (java.math.BigDecimal) in.readObject();

        if (actualTotalBaseIsNull)
            actualTotalBase = null;
        else
            actualTotalBase = (java.math.BigDecimal) in.readObject();
    }

    /**
     * Implementation of the Externalizable method for this class.
     */
    public void writeExternal(ObjectOutput out)
            throws java.io.IOException {
        // Superclass data goes first, because readExternal calls super first and expects it at the
        // head of the stream.
        super.writeExternal(out);

        // Each field adds its bit value when null; e.g. if only createdBy and exchangeDate are
        // null the byte is 4 | 64 = 68. The ternary yields an int, and the compound |= narrows it
        // back to byte without a cast, so 128 becomes byte -128.
        byte nullFlags1 = 0;
        nullFlags1 |= currencyLineId == null ? 1 : 0;
        nullFlags1 |= creationDate == null ? 2 : 0;
        nullFlags1 |= createdBy == null ? 4 : 0;
        nullFlags1 |= lastUpdateDate == null ? 8 : 0;
        nullFlags1 |= lastUpdatedBy == null ? 16 : 0;
        nullFlags1 |= localCurrencyId == null ? 32 : 0;
        nullFlags1 |= exchangeDate == null ? 64 : 0;
        nullFlags1 |= exchangeRate == null ? 128 : 0;
        // write(int) emits only the low eight bits, so a negative byte still goes out as one byte
        // from 0 to 255, which read() on the other side returns unchanged.
        out.write(nullFlags1);

        // Reset before each group; without it, bits from the previous group would carry into this
        // byte and mark the wrong fields null.
        nullFlags1 = 0;
        nullFlags1 |= parentTypeCode == null ? 1 : 0;
        nullFlags1 |= parentId == null ? 2 : 0;
        nullFlags1 |= planCapExLaborLocal == null ? 4 : 0;
        nullFlags1 |= planCapExLaborBase == null ? 8 : 0;
        nullFlags1 |= planOpExLaborLocal == null ? 16 : 0;
        nullFlags1 |= planOpExLaborBase == null ? 32 : 0;
        nullFlags1 |= planCapExNonLaborLocal == null ? 64 : 0;
        nullFlags1 |= planCapExNonLaborBase == null ? 128 : 0;
        out.write(nullFlags1);

        nullFlags1 = 0;
        nullFlags1 |= planOpExNonLaborLocal == null ? 1 : 0;
        nullFlags1 |= planOpExNonLaborBase == null ? 2 : 0;
        nullFlags1 |= planCapExTotalLocal == null ? 4 : 0;
        nullFlags1 |= planCapExTotalBase == null ? 8 : 0;
        nullFlags1 |= planOpExTotalLocal == null ? 16 : 0;
        nullFlags1 |= planOpExTotalBase == null ? 32 : 0;
        nullFlags1 |= planLaborTotalLocal == null ? 64 : 0;
        nullFlags1 |= planLaborTotalBase == null ? 128 : 0;
        out.write(nullFlags1);

        nullFlags1 = 0;
        nullFlags1 |= planNonLaborTotalLocal == null ? 1 : 0;
        nullFlags1 |= planNonLaborTotalBase == null ? 2 : 0;
        nullFlags1 |= planTotalLocal == null ? 4 : 0;
        nullFlags1 |= planTotalBase == null ? 8 : 0;
        nullFlags1 |= actualCapExLaborLocal == null ? 16 : 0;
        nullFlags1 |= actualCapExLaborBase == null ? 32 : 0;
        nullFlags1 |= actualOpExLaborLocal == null ? 64 : 0;
        nullFlags1 |= actualOpExLaborBase == null ? 128 : 0;
        out.write(nullFlags1);

        nullFlags1 = 0;
        nullFlags1 |= actualCapExNonLaborLocal == null ? 1 : 0;
        nullFlags1 |= actualCapExNonLaborBase == null ? 2 : 0;
        nullFlags1 |= actualOpExNonLaborLocal == null ? 4 : 0;
        nullFlags1 |= actualOpExNonLaborBase == null ? 8 : 0;
        nullFlags1 |= actualCapExTotalLocal == null ? 16 : 0;
        nullFlags1 |= actualCapExTotalBase == null ? 32 : 0;
        nullFlags1 |= actualOpExTotalLocal == null ? 64 : 0;
        nullFlags1 |= actualOpExTotalBase == null ? 128 : 0;
        out.write(nullFlags1);

        // Only bits 1 to 32 are used here, so for a bean with every field null this byte is 63
        // while the other five are 255.
        nullFlags1 = 0;
        nullFlags1 |= actualLaborTotalLocal == null ? 1 : 0;
        nullFlags1 |= actualLaborTotalBase == null ? 2 : 0;
        nullFlags1 |= actualNonLaborTotalLocal == null ? 4 : 0;
        nullFlags1 |= actualNonLaborTotalBase == null ? 8 : 0;
        nullFlags1 |= actualTotalLocal == null ? 16 : 0;
        nullFlags1 |= actualTotalBase == null ? 32 : 0;
        out.write(nullFlags1);

        nullFlags1 = 0;
        // Values follow the flags in the same order readExternal reads them, and a null field
        // writes nothing, so stream length varies. Example: a bean with only currencyLineId set
        // writes flag bytes 254, 255, 255, 255, 255, 63 and then four bytes for the int, after the
        // superclass data.
        if (currencyLineId != null)
            out.writeInt(currencyLineId.intValue());
        // getTime() gives epoch milliseconds, written as eight bytes.
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (createdBy != null)
            out.writeInt(createdBy.intValue());
        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if (localCurrencyId != null)
            out.writeInt(localCurrencyId.intValue());
        if (exchangeDate != null)
            out.writeLong(exchangeDate.getTime());
        // writeObject sends the BigDecimal as a serialized object, unlike the fixed-width
        // primitives above; readExternal must read it back with readObject at the same position.
        if (exchangeRate != null)
            out.writeObject(exchangeRate);
        // writeUTF writes a two-byte length followed by modified UTF-8, and throws
        // UTFDataFormatException when the encoded string exceeds 65535 bytes.
        if (parentTypeCode != null)
            out.writeUTF(parentTypeCode);
        if (parentId != null)
            out.writeInt(parentId.intValue());
        // Start of the 18 plan amounts, in the same order as their flag bits.
        if (planCapExLaborLocal != null)
            out.writeObject(planCapExLaborLocal);
        if (planCapExLaborBase != null)
            out.writeObject(planCapExLaborBase);
        if (planOpExLaborLocal != null)
            out.writeObject(planOpExLaborLocal);
        if (planOpExLaborBase != null)
            out.writeObject(planOpExLaborBase);
        if (planCapExNonLaborLocal != null)
            out.writeObject(planCapExNonLaborLocal);
        if (planCapExNonLaborBase != null)
            out.writeObject(planCapExNonLaborBase);
        if (planOpExNonLaborLocal != null)
            out.writeObject(planOpExNonLaborLocal);
        if (planOpExNonLaborBase != null)
            out.writeObject(planOpExNonLaborBase);
        if (planCapExTotalLocal != null)
            out.writeObject(planCapExTotalLocal);
        if (planCapExTotalBase != null)
            out.writeObject(planCapExTotalBase);
        if (planOpExTotalLocal != null)
            out.writeObject(planOpExTotalLocal);
        if (planOpExTotalBase != null)
            out.writeObject(planOpExTotalBase);
        if (planLaborTotalLocal != null)
            out.writeObject(planLaborTotalLocal);
        if (planLaborTotalBase != null)
            out.writeObject(planLaborTotalBase);
        if (planNonLaborTotalLocal != null)
            out.writeObject(planNonLaborTotalLocal);
        if (planNonLaborTotalBase != null)
            out.writeObject(planNonLaborTotalBase);
        if (planTotalLocal != null)
            out.writeObject(planTotalLocal);
        if (planTotalBase != null)
            out.writeObject(planTotalBase);
        // Start of the 18 actual amounts; their order must match the readExternal block that
        // begins with actualCapExLaborLocal.
        if (actualCapExLaborLocal != null)
            out.writeObject(actualCapExLaborLocal);
        if (actualCapExLaborBase != null)
            out.writeObject(actualCapExLaborBase);
        if (actualOpExLaborLocal != null)
            out.writeObject(actualOpExLaborLocal);
        if (actualOpExLaborBase != null)
            out.writeObject(actualOpExLaborBase);
        if (actualCapExNonLaborLocal != null)
            out.writeObject(actualCapExNonLaborLocal);
        if (actualCapExNonLaborBase != null)
            out.writeObject(actualCapExNonLaborBase);
        if (actualOpExNonLaborLocal != null)
            out.writeObject(actualOpExNonLaborLocal);
        if (actualOpExNonLaborBase != null)
            out.writeObject(actualOpExNonLaborBase);
        if (actualCapExTotalLocal != null)
            out.writeObject(actualCapExTotalLocal);
        if (actualCapExTotalBase != null)
            out.writeObject(actualCapExTotalBase);
        if (actualOpExTotalLocal != null)
            out.writeObject(actualOpExTotalLocal);
        if (actualOpExTotalBase != null)
            out.writeObject(actualOpExTotalBase);
        if (actualLaborTotalLocal != null)
            out.writeObject(actualLaborTotalLocal);
        if (actualLaborTotalBase != null)
            out.writeObject(actualLaborTotalBase);
        if (actualNonLaborTotalLocal != null)
            out.writeObject(actualNonLaborTotalLocal);
        if (actualNonLaborTotalBase != null)
            out.writeObject(actualNonLaborTotalBase);
        if (actualTotalLocal != null)
            out.writeObject(actualTotalLocal);
        // Last value in the stream; nothing follows it, so readExternal ends right after reading
        // this field.
        if (actualTotalBase != null)
            out.writeObject(actualTotalBase);
    }

}
