/*
 * Holds 27 values for one record as a DataBean, where most setters call checkMutability and
 * afterChange and the join values scenarioName and seq are assigned directly. Values arrive either
 * from a database array through loadFieldValues or from a stream through readExternal, and leave
 * through extractSavableFieldValues or writeExternal; each pair must agree on field order and
 * positions. After a save, applyReturnPacket copies the key, user and timestamp from the packet
 * and then calls afterSave. The stream form starts with four bytes of null flags, so readExternal
 * and writeExternal must keep the same bit layout and value order.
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

public class OptParametersDataBean extends DataBean {
    /**
     * Static and shared by every instance, so getDescriptor returns this one object for all beans
     * of the class.
     */
    protected static OptParametersDataBeanDescriptor descriptor = OptParametersDataBeanDescriptor.ME;

    /**
     * Static, so one map serves all instances; anything put into it through one bean is seen
     * through every other.
     */
    protected static Map getterMethods = new HashMap();

    /**
     * Shared across all instances in the same way as getterMethods; getSetterMethods returns this
     * map itself.
     */
    protected static Map setterMethods = new HashMap();

    // fields
    protected Integer optParametersId;

    /**
     * Filled by applyReturnPacket only on the branch where getBeanState() returns 0; later saves
     * leave it and createdBy alone and change only the last-update fields.
     */
    protected Timestamp creationDate;

    protected Integer createdBy;

    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    /**
     * Gets the same packet timestamp as lastUpdateDate on every applyReturnPacket call, whatever
     * the bean state.
     */
    protected Timestamp entityLastUpdateDate;

    protected Integer scenarioId;

    /**
     * Join value: it has a slot in loadFieldValues and in the stream format but none in
     * extractSavableFieldValues.
     */
    protected String scenarioName;

    protected Integer seq;

    protected Integer scenarioComparisonId;

    protected Timestamp runDate;

    protected String optimizedFlag;

    protected String efficientFrontierFlag;

    protected String objectiveCode;

    protected String useBudgetFlag;

    protected String useResourcePoolFlag;

    protected String enableRiskThresholdFlag;

    protected Integer riskThreshold;

    protected String enableValueThresholdFlag;

    protected Integer valueThreshold;

    protected String enableCustomThresholdFlag;

    protected Integer customThreshold;

    protected String customThresholdTypeCode;

    protected String enableBizObjectiveMixFlag;

    protected String enableProjectClassMixFlag;

    protected String enableAssetClassMixFlag;

    /**
     * Kept as a String like the other flag fields; the stream writes it with writeUTF and marks it
     * null in bit 2 of the fourth null byte.
     */
    protected String isStale;

    /**
     * This determines which descriptor is used to describe this object
     * 
     * @return The OptParametersDataBeanDescriptor
     */

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * This is a table that has getter methods for the fields in the bean
     * 
     * @return The getter method table
     */

    protected Map getGetterMethods() {
        // Returns the shared static map itself, not a copy, so a change made through the result
        // affects every bean of this class.
        return getterMethods;
    }

    /**
     * This is a table that has setter methods for the fields in the bean
     * 
     * @return The setter method table
     */

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * This is called after a bean is saved, to move any post-save data into the
     * bean
     * 
     * @param rp -
     *            the DataBeanReturnPacket with the post-save data
     */

    public void applyReturnPacket(DataBeanReturnPacket rp) {
        // Only when getBeanState() returns 0 are the key and creator fields taken from the packet;
        // in any other state only the three last-update fields change.
        if (getBeanState() == 0) {
            // A null primary key in the packet keeps whatever optParametersId the bean already
            // holds rather than clearing it.
            if (rp.getPrimaryKey() != null) {
                optParametersId = rp.getPrimaryKey();
            }
            createdBy = rp.getUserId();
            creationDate = rp.getTimestamp();
        }
        // These run for every bean state, so after any save all three last-update fields hold the
        // packet's user and timestamp.
        lastUpdatedBy = rp.getUserId();
        lastUpdateDate = rp.getTimestamp();
        entityLastUpdateDate = rp.getTimestamp();
        // Called last, so whatever afterSave does happens after every field already holds the
        // packet's values.
        afterSave();
    }

    /** ******************* DataBean Getters/Setters ****************** */

    public Integer getOptParametersId() {
        return optParametersId;
    }

    public void setOptParametersId(Integer optParametersId) {
        // Every tracked setter follows this order: checkMutability, then afterChange, then the
        // assignment. If either call throws, the field keeps its old value, and while afterChange
        // runs the field still holds the old value.
        checkMutability();
        afterChange();
        this.optParametersId = optParametersId;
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

    public Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
        checkMutability();
        afterChange();
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    public Integer getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(Integer scenarioId) {
        checkMutability();
        afterChange();
        this.scenarioId = scenarioId;
    }

    /**
     * This is a join field. It is loaded with the bean but not saved.
     */
    public String getScenarioName() {
        return scenarioName;
    }

    /**
     * This is a join field. Setting it does not mark the bean as changed, and the
     * value is not saved.
     */
    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    /**
     * This is a join field. It is loaded with the bean but not saved.
     */
    public Integer getSeq() {
        return seq;
    }

    /**
     * This is a join field. Setting it does not mark the bean as changed, and the
     * value is not saved.
     */
    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Integer getScenarioComparisonId() {
        return scenarioComparisonId;
    }

    public void setScenarioComparisonId(Integer scenarioComparisonId) {
        checkMutability();
        afterChange();
        this.scenarioComparisonId = scenarioComparisonId;
    }

    public Timestamp getRunDate() {
        return runDate;
    }

    public void setRunDate(Timestamp runDate) {
        checkMutability();
        afterChange();
        this.runDate = runDate;
    }

    public String getOptimizedFlag() {
        return optimizedFlag;
    }

    public void setOptimizedFlag(String optimizedFlag) {
        checkMutability();
        afterChange();
        this.optimizedFlag = optimizedFlag;
    }

    public String getEfficientFrontierFlag() {
        return efficientFrontierFlag;
    }

    public void setEfficientFrontierFlag(String efficientFrontierFlag) {
        checkMutability();
        afterChange();
        this.efficientFrontierFlag = efficientFrontierFlag;
    }

    public String getObjectiveCode() {
        return objectiveCode;
    }

    public void setObjectiveCode(String objectiveCode) {
        checkMutability();
        afterChange();
        this.objectiveCode = objectiveCode;
    }

    public String getUseBudgetFlag() {
        return useBudgetFlag;
    }

    public void setUseBudgetFlag(String useBudgetFlag) {
        checkMutability();
        afterChange();
        this.useBudgetFlag = useBudgetFlag;
    }

    public String getUseResourcePoolFlag() {
        return useResourcePoolFlag;
    }

    public void setUseResourcePoolFlag(String useResourcePoolFlag) {
        checkMutability();
        afterChange();
        this.useResourcePoolFlag = useResourcePoolFlag;
    }

    public String getEnableRiskThresholdFlag() {
        return enableRiskThresholdFlag;
    }

    public void setEnableRiskThresholdFlag(String enableRiskThresholdFlag) {
        checkMutability();
        afterChange();
        this.enableRiskThresholdFlag = enableRiskThresholdFlag;
    }

    public Integer getRiskThreshold() {
        return riskThreshold;
    }

    public void setRiskThreshold(Integer riskThreshold) {
        checkMutability();
        afterChange();
        this.riskThreshold = riskThreshold;
    }

    public String getEnableValueThresholdFlag() {
        return enableValueThresholdFlag;
    }

    public void setEnableValueThresholdFlag(String enableValueThresholdFlag) {
        checkMutability();
        afterChange();
        this.enableValueThresholdFlag = enableValueThresholdFlag;
    }

    public Integer getValueThreshold() {
        return valueThreshold;
    }

    public void setValueThreshold(Integer valueThreshold) {
        checkMutability();
        afterChange();
        this.valueThreshold = valueThreshold;
    }

    public String getEnableCustomThresholdFlag() {
        return enableCustomThresholdFlag;
    }

    public void setEnableCustomThresholdFlag(String enableCustomThresholdFlag) {
        checkMutability();
        afterChange();
        this.enableCustomThresholdFlag = enableCustomThresholdFlag;
    }

    public Integer getCustomThreshold() {
        return customThreshold;
    }

    public void setCustomThreshold(Integer customThreshold) {
        checkMutability();
        afterChange();
        this.customThreshold = customThreshold;
    }

    public String getCustomThresholdTypeCode() {
        return customThresholdTypeCode;
    }

    public void setCustomThresholdTypeCode(String customThresholdTypeCode) {
        checkMutability();
        afterChange();
        this.customThresholdTypeCode = customThresholdTypeCode;
    }

    public String getEnableBizObjectiveMixFlag() {
        return enableBizObjectiveMixFlag;
    }

    public void setEnableBizObjectiveMixFlag(String enableBizObjectiveMixFlag) {
        checkMutability();
        afterChange();
        this.enableBizObjectiveMixFlag = enableBizObjectiveMixFlag;
    }

    public String getEnableProjectClassMixFlag() {
        return enableProjectClassMixFlag;
    }

    public void setEnableProjectClassMixFlag(String enableProjectClassMixFlag) {
        checkMutability();
        afterChange();
        this.enableProjectClassMixFlag = enableProjectClassMixFlag;
    }

    public String getEnableAssetClassMixFlag() {
        return enableAssetClassMixFlag;
    }

    public void setEnableAssetClassMixFlag(String enableAssetClassMixFlag) {
        checkMutability();
        afterChange();
        this.enableAssetClassMixFlag = enableAssetClassMixFlag;
    }

    public String getIsStale() {
        return isStale;
    }

    public void setIsStale(String isStale) {
        checkMutability();
        afterChange();
        this.isStale = isStale;
    }

    /**
     * This gets the savable fields out of the bean so that they can be saved to
     * the database. Join fields are not included.
     * 
     * @return The array of savable fields
     */

    public Object[] extractSavableFieldValues() {
        // Slots hold the 25 saved fields in declaration order with scenarioName and seq left out,
        // so from index 7 on these indexes trail loadFieldValues by two: scenarioComparisonId is 7
        // here but 9 there, isStale is 24 here but 26 there. Adding a saved field means inserting
        // it in both methods at matching positions.
        Object values[] = new Object[25];
        values[0] = optParametersId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = entityLastUpdateDate;
        values[6] = scenarioId;
        values[7] = scenarioComparisonId;
        values[8] = runDate;
        values[9] = optimizedFlag;
        values[10] = efficientFrontierFlag;
        values[11] = objectiveCode;
        values[12] = useBudgetFlag;
        values[13] = useResourcePoolFlag;
        values[14] = enableRiskThresholdFlag;
        values[15] = riskThreshold;
        values[16] = enableValueThresholdFlag;
        values[17] = valueThreshold;
        values[18] = enableCustomThresholdFlag;
        values[19] = customThreshold;
        values[20] = customThresholdTypeCode;
        values[21] = enableBizObjectiveMixFlag;
        values[22] = enableProjectClassMixFlag;
        values[23] = enableAssetClassMixFlag;
        values[24] = isStale;
        return values;
    }

    /**
     * This loads fields out of a value array from the database and into this bean,
     * including the join fields.
     * 
     * @param fieldValues -
     *            the list of fields loaded out of the database
     */

    public void loadFieldValues(Object[] fieldValues) {
        // Reads 27 slots, the 25 saved fields plus the two join values, so the array must be at
        // least 27 long; a shorter one throws ArrayIndexOutOfBoundsException and a slot of the
        // wrong type throws ClassCastException, leaving earlier fields already overwritten. Fields
        // are assigned directly, with no checkMutability or afterChange call.
        optParametersId = (Integer)fieldValues[0];
        creationDate = (Timestamp)fieldValues[1];
        createdBy = (Integer)fieldValues[2];
        lastUpdateDate = (Timestamp)fieldValues[3];
        lastUpdatedBy = (Integer)fieldValues[4];
        entityLastUpdateDate = (Timestamp)fieldValues[5];
        scenarioId = (Integer)fieldValues[6];
        // Slots 7 and 8 hold the join values, which is why every later index here runs two ahead
        // of extractSavableFieldValues.
        scenarioName = (String)fieldValues[7];
        seq = (Integer)fieldValues[8];
        scenarioComparisonId = (Integer)fieldValues[9];
        runDate = (Timestamp)fieldValues[10];
        optimizedFlag = (String)fieldValues[11];
        efficientFrontierFlag = (String)fieldValues[12];
        objectiveCode = (String)fieldValues[13];
        useBudgetFlag = (String)fieldValues[14];
        useResourcePoolFlag = (String)fieldValues[15];
        enableRiskThresholdFlag = (String)fieldValues[16];
        riskThreshold = (Integer)fieldValues[17];
        enableValueThresholdFlag = (String)fieldValues[18];
        valueThreshold = (Integer)fieldValues[19];
        enableCustomThresholdFlag = (String)fieldValues[20];
        customThreshold = (Integer)fieldValues[21];
        customThresholdTypeCode = (String)fieldValues[22];
        enableBizObjectiveMixFlag = (String)fieldValues[23];
        enableProjectClassMixFlag = (String)fieldValues[24];
        enableAssetClassMixFlag = (String)fieldValues[25];
        isStale = (String)fieldValues[26];
    }

    /**
     * This deep clones the mutable fields within the bean. Timestamp fields are
     * copied here; fields like String are immutable and don't need cloning.
     */

    public void deepCloneInternal() {
        // Only Timestamp fields are replaced: Integer and String values cannot change in place,
        // whereas a Timestamp can through setTime, so one shared between two beans would let a
        // change in one show in the other. A null date stays null.
        if (creationDate != null) {
            creationDate = (Timestamp)creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
        }
        if (entityLastUpdateDate != null) {
            entityLastUpdateDate = (Timestamp)entityLastUpdateDate.clone();
        }
        if (runDate != null) {
            runDate = (Timestamp)runDate.clone();
        }
    }

    /**
     * This reads the bean data. Four leading bytes hold one null flag per field;
     * only non-null fields follow.
     * 
     * @param in -
     *            the ObjectInput which we read our data from
     */

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The superclass reads its part first, matching writeExternal, which writes the superclass
        // part before the null flags; swapping either order would misalign every field.
        super.readExternal(in);
        byte nullBits[] = new byte[4];
        // read returns an int from 0 to 255, or -1 at end of stream; the cast keeps the low eight
        // bits, so -1 becomes a byte with every bit set and all eight fields of this group read as
        // null.
        nullBits[0] = (byte)in.read();
        boolean optParametersIdIsNull = (nullBits[0] & 1 << 0) > 0;
        boolean creationDateIsNull = (nullBits[0] & 1 << 1) > 0;
        boolean createdByIsNull = (nullBits[0] & 1 << 2) > 0;
        boolean lastUpdateDateIsNull = (nullBits[0] & 1 << 3) > 0;
        boolean lastUpdatedByIsNull = (nullBits[0] & 1 << 4) > 0;
        boolean entityLastUpdateDateIsNull = (nullBits[0] & 1 << 5) > 0;
        boolean scenarioIdIsNull = (nullBits[0] & 1 << 6) > 0;
        // Bit 7 still tests correctly on a signed byte: for (byte)0x80, which is -128, promotion
        // to int gives 0xFFFFFF80, and masking with 1 << 7 leaves 128, which is greater than 0.
        boolean scenarioNameIsNull = (nullBits[0] & 1 << 7) > 0;
        nullBits[1] = (byte)in.read();
        boolean seqIsNull = (nullBits[1] & 1 << 0) > 0;
        boolean scenarioComparisonIdIsNull = (nullBits[1] & 1 << 1) > 0;
        boolean runDateIsNull = (nullBits[1] & 1 << 2) > 0;
        boolean optimizedFlagIsNull = (nullBits[1] & 1 << 3) > 0;
        boolean efficientFrontierFlagIsNull = (nullBits[1] & 1 << 4) > 0;
        boolean objectiveCodeIsNull = (nullBits[1] & 1 << 5) > 0;
        boolean useBudgetFlagIsNull = (nullBits[1] & 1 << 6) > 0;
        boolean useResourcePoolFlagIsNull = (nullBits[1] & 1 << 7) > 0;
        nullBits[2] = (byte)in.read();
        boolean enableRiskThresholdFlagIsNull = (nullBits[2] & 1 << 0) > 0;
        boolean riskThresholdIsNull = (nullBits[2] & 1 << 1) > 0;
        boolean enableValueThresholdFlagIsNull = (nullBits[2] & 1 << 2) > 0;
        boolean valueThresholdIsNull = (nullBits[2] & 1 << 3) > 0;
        boolean enableCustomThresholdFlagIsNull = (nullBits[2] & 1 << 4) > 0;
        boolean customThresholdIsNull = (nullBits[2] & 1 << 5) > 0;
        boolean customThresholdTypeCodeIsNull = (nullBits[2] & 1 << 6) > 0;
        boolean enableBizObjectiveMixFlagIsNull = (nullBits[2] & 1 << 7) > 0;
        // Only bits 0 to 2 of the fourth byte are tested; writeExternal always leaves bits 3 to 7
        // at 0.
        nullBits[3] = (byte)in.read();
        boolean enableProjectClassMixFlagIsNull = (nullBits[3] & 1 << 0) > 0;
        boolean enableAssetClassMixFlagIsNull = (nullBits[3] & 1 << 1) > 0;
        boolean isStaleIsNull = (nullBits[3] & 1 << 2) > 0;
        // Values follow in field declaration order, each read only when its null bit is clear, so
        // a null field takes no bytes in the stream. Reads must follow the write order exactly,
        // since nothing in the stream marks where one value ends.
        if (optParametersIdIsNull) optParametersId = null;
        else {
            optParametersId = new Integer(in.readInt());
        }
        if (creationDateIsNull) creationDate = null;
        else {
            // Timestamps travel as getTime milliseconds, so nanoseconds below one millisecond are
            // not restored; a value with 123456789 nanos comes back with 123000000.
            creationDate = new Timestamp(in.readLong());
        }
        if (createdByIsNull) createdBy = null;
        else {
            createdBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull) lastUpdateDate = null;
        else {
            lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) lastUpdatedBy = null;
        else {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (entityLastUpdateDateIsNull) entityLastUpdateDate = null;
        else {
            entityLastUpdateDate = new Timestamp(in.readLong());
        }
        if (scenarioIdIsNull) scenarioId = null;
        else {
            scenarioId = new Integer(in.readInt());
        }
        if (scenarioNameIsNull) scenarioName = null;
        else {
            // readUTF expects the two-byte length prefix that writeUTF puts before the encoded
            // characters.
            scenarioName = in.readUTF();
        }
        if (seqIsNull) seq = null;
        else {
            seq = new Integer(in.readInt());
        }
        if (scenarioComparisonIdIsNull) scenarioComparisonId = null;
        else {
            scenarioComparisonId = new Integer(in.readInt());
        }
        if (runDateIsNull) runDate = null;
        else {
            runDate = new Timestamp(in.readLong());
        }
        if (optimizedFlagIsNull) optimizedFlag = null;
        else {
            optimizedFlag = in.readUTF();
        }
        if (efficientFrontierFlagIsNull) efficientFrontierFlag = null;
        else {
            efficientFrontierFlag = in.readUTF();
        }
        if (objectiveCodeIsNull) objectiveCode = null;
        else {
            objectiveCode = in.readUTF();
        }
        if (useBudgetFlagIsNull) useBudgetFlag = null;
        else {
            useBudgetFlag = in.readUTF();
        }
        if (useResourcePoolFlagIsNull) useResourcePoolFlag = null;
        else {
            useResourcePoolFlag = in.readUTF();
        }
        if (enableRiskThresholdFlagIsNull) enableRiskThresholdFlag = null;
        else {
            enableRiskThresholdFlag = in.readUTF();
        }
        if (riskThresholdIsNull) riskThreshold = null;
        else {
            // Integers are read as four bytes with readInt, matching writeInt in writeExternal;
            // reading any other width here would shift every later value.
            riskThreshold = new Integer(in.readInt());
        }
        if (enableValueThresholdFlagIsNull) enableValueThresholdFlag = null;
        else {
            enableValueThresholdFlag = in.readUTF();
        }
        if (valueThresholdIsNull) valueThreshold = null;
        else {
            valueThreshold = new Integer(in.readInt());
        }
        if (enableCustomThresholdFlagIsNull) enableCustomThresholdFlag = null;
        else {
            enableCustomThresholdFlag = in.readUTF();
        }
        if (customThresholdIsNull) customThreshold = null;
        else {
            customThreshold = new Integer(in.readInt());
        }
        if (customThresholdTypeCodeIsNull) customThresholdTypeCode = null;
        else {
            customThresholdTypeCode = in.readUTF();
        }
        if (enableBizObjectiveMixFlagIsNull) enableBizObjectiveMixFlag = null;
        else {
            enableBizObjectiveMixFlag = in.readUTF();
        }
        if (enableProjectClassMixFlagIsNull) enableProjectClassMixFlag = null;
        else {
            enableProjectClassMixFlag = in.readUTF();
        }
        if (enableAssetClassMixFlagIsNull) enableAssetClassMixFlag = null;
        else {
            enableAssetClassMixFlag = in.readUTF();
        }
        if (isStaleIsNull) isStale = null;
        else {
            // Last value in the stream; after this the stream position is at the end of this
            // bean's data.
            isStale = in.readUTF();
        }
    }

    /**
     * This writes the bean data. Four leading bytes hold one null flag per field;
     * only non-null fields follow.
     * 
     * @param out -
     *            the ObjectOutput which we write our data to
     */

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        byte nullBits[] = new byte[4];
        // Each null field sets its bit; for example if only scenarioName is null in this group the
        // byte is 1 << 7, or 0x80, and if only seq and runDate are null in the next group that
        // byte is 0x01 | 0x04 = 0x05.
        nullBits[0] |= optParametersId == null ? 1 << 0 : 0;
        nullBits[0] |= creationDate == null ? 1 << 1 : 0;
        nullBits[0] |= createdBy == null ? 1 << 2 : 0;
        nullBits[0] |= lastUpdateDate == null ? 1 << 3 : 0;
        nullBits[0] |= lastUpdatedBy == null ? 1 << 4 : 0;
        nullBits[0] |= entityLastUpdateDate == null ? 1 << 5 : 0;
        nullBits[0] |= scenarioId == null ? 1 << 6 : 0;
        nullBits[0] |= scenarioName == null ? 1 << 7 : 0;
        // write with an int argument sends only its low eight bits, so each group of eight fields
        // costs exactly one byte.
        out.write(nullBits[0]);
        nullBits[0] = 0;
        nullBits[1] |= seq == null ? 1 << 0 : 0;
        nullBits[1] |= scenarioComparisonId == null ? 1 << 1 : 0;
        nullBits[1] |= runDate == null ? 1 << 2 : 0;
        nullBits[1] |= optimizedFlag == null ? 1 << 3 : 0;
        nullBits[1] |= efficientFrontierFlag == null ? 1 << 4 : 0;
        nullBits[1] |= objectiveCode == null ? 1 << 5 : 0;
        nullBits[1] |= useBudgetFlag == null ? 1 << 6 : 0;
        nullBits[1] |= useResourcePoolFlag == null ? 1 << 7 : 0;
        out.write(nullBits[1]);
        nullBits[1] = 0;
        nullBits[2] |= enableRiskThresholdFlag == null ? 1 << 0 : 0;
        nullBits[2] |= riskThreshold == null ? 1 << 1 : 0;
        nullBits[2] |= enableValueThresholdFlag == null ? 1 << 2 : 0;
        nullBits[2] |= valueThreshold == null ? 1 << 3 : 0;
        nullBits[2] |= enableCustomThresholdFlag == null ? 1 << 4 : 0;
        nullBits[2] |= customThreshold == null ? 1 << 5 : 0;
        nullBits[2] |= customThresholdTypeCode == null ? 1 << 6 : 0;
        nullBits[2] |= enableBizObjectiveMixFlag == null ? 1 << 7 : 0;
        out.write(nullBits[2]);
        nullBits[2] = 0;
        nullBits[3] |= enableProjectClassMixFlag == null ? 1 << 0 : 0;
        nullBits[3] |= enableAssetClassMixFlag == null ? 1 << 1 : 0;
        // The fourth byte carries only three flags, so its bits 3 to 7 are always 0.
        nullBits[3] |= isStale == null ? 1 << 2 : 0;
        out.write(nullBits[3]);
        nullBits[3] = 0;
        // Values are written only for non-null fields and in the same order readExternal reads
        // them; adding a field means giving it a null bit in both methods and placing its value at
        // the same position in both sequences.
        if (optParametersId != null) {
            out.writeInt(optParametersId.intValue());
        }

        if (creationDate != null) {
            // Writes milliseconds since the epoch, so the Timestamp's nanosecond part survives
            // only to the millisecond.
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

        if (entityLastUpdateDate != null) {
            out.writeLong(entityLastUpdateDate.getTime());
        }

        if (scenarioId != null) {
            out.writeInt(scenarioId.intValue());
        }

        if (scenarioName != null) {
            // writeUTF writes a two-byte length then modified UTF-8, and throws
            // UTFDataFormatException if the encoded string is longer than 65535 bytes.
            out.writeUTF(scenarioName);
        }

        if (seq != null) {
            out.writeInt(seq.intValue());
        }

        if (scenarioComparisonId != null) {
            out.writeInt(scenarioComparisonId.intValue());
        }

        if (runDate != null) {
            out.writeLong(runDate.getTime());
        }

        if (optimizedFlag != null) {
            out.writeUTF(optimizedFlag);
        }

        if (efficientFrontierFlag != null) {
            out.writeUTF(efficientFrontierFlag);
        }

        if (objectiveCode != null) {
            out.writeUTF(objectiveCode);
        }

        if (useBudgetFlag != null) {
            out.writeUTF(useBudgetFlag);
        }

        if (useResourcePoolFlag != null) {
            out.writeUTF(useResourcePoolFlag);
        }

        if (enableRiskThresholdFlag != null) {
            out.writeUTF(enableRiskThresholdFlag);
        }

        if (riskThreshold != null) {
            // Thresholds go as four-byte writeInt values, matching the readInt calls in
            // readExternal.
            out.writeInt(riskThreshold.intValue());
        }

        if (enableValueThresholdFlag != null) {
            out.writeUTF(enableValueThresholdFlag);
        }

        if (valueThreshold != null) {
            out.writeInt(valueThreshold.intValue());
        }

        if (enableCustomThresholdFlag != null) {
            out.writeUTF(enableCustomThresholdFlag);
        }

        if (customThreshold != null) {
            out.writeInt(customThreshold.intValue());
        }

        if (customThresholdTypeCode != null) {
            out.writeUTF(customThresholdTypeCode);
        }

        if (enableBizObjectiveMixFlag != null) {
            out.writeUTF(enableBizObjectiveMixFlag);
        }

        if (enableProjectClassMixFlag != null) {
            out.writeUTF(enableProjectClassMixFlag);
        }

        if (enableAssetClassMixFlag != null) {
            out.writeUTF(enableAssetClassMixFlag);
        }

        if (isStale != null) {
            // Written last, matching the last read in readExternal; a field added after it must go
            // after this write and after the matching read.
            out.writeUTF(isStale);
        }
    }
}
