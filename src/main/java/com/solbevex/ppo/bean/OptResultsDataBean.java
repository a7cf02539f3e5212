/*
 * Holds one row of scenario optimization results, keeping totals, averages, rank, frontier
 * position, constraint data and audit stamps in 27 nullable fields. Values enter through the
 * setters, through a positional array in loadFieldValues, or through readExternal. Values leave
 * through the getters, through extractSavableFieldValues or through writeExternal. Most setters
 * call checkMutability and afterChange on the DataBean base before storing. After a save,
 * applyReturnPacket copies the generated key and audit stamps back and then calls afterSave. The
 * two Externalizable methods must stay in step: they share one layout of four null-flag bytes
 * followed by the non-null values in field order.
 */
package com.solbevex.ppo.bean;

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

public class OptResultsDataBean extends DataBean {
    
    
	/**
	 * One descriptor instance serves every bean of this class, and getDescriptor returns it. Its
	 * property registration order is the order that loadFieldValues expects.
	 */
	protected static OptResultsDataBeanDescriptor descriptor
	      = OptResultsDataBeanDescriptor.ME;
    
    /**
     * These maps are static, so every instance shares the same two maps through getGetterMethods
     * and getSetterMethods. Nothing in this class adds entries to them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    
    public DataBeanDescriptor getDescriptor() {
                return OptResultsDataBean.descriptor;
            }
    
    
    protected Map getGetterMethods() {
            return getterMethods;
        }
        
    protected Map getSetterMethods() {
            return setterMethods;
        }
    
    
    /**
     * Only in bean state 0 does this method fill the key and the creation stamps. In any state,
     * the update stamps and entityLastUpdateDate are overwritten with the packet's user and
     * timestamp. Fields are assigned directly, bypassing the setters, so neither checkMutability
     * nor afterChange runs here.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
          if (getBeanState() == 0) {
             // A null key in the packet leaves any optResultsId already set in place.
             if (returnPacket.getPrimaryKey() != null) {
                this.optResultsId = returnPacket.getPrimaryKey();                
             }
             this.createdBy = returnPacket.getUserId();
             this.creationDate = returnPacket.getTimestamp();
          }
            
          this.lastUpdatedBy = returnPacket.getUserId();
          this.lastUpdateDate = returnPacket.getTimestamp();  
            
          this.entityLastUpdateDate = returnPacket.getTimestamp();
          // afterSave runs last, so whatever it does already sees the new id and audit values.
          afterSave();
    }
    
    /**
     * The declaration order below matches the descriptor's registration order. It also matches the
     * array indices in loadFieldValues and the null-flag bit order used by the Externalizable
     * methods.
     */
    protected Integer optResultsId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Timestamp entityLastUpdateDate;
    protected Integer scenarioId;
    protected String scenarioName;
    protected Integer seq;
    protected Integer scenarioComparisonId;
    protected BigDecimal totalNPV;
    protected BigDecimal totalRisk;
    protected BigDecimal totalValue;
    protected BigDecimal totalScore;
    protected BigDecimal totalCustomFieldValue;
    protected BigDecimal totalBudget;
    protected BigDecimal totalResource;
    protected BigDecimal averageNPV;
    protected BigDecimal averageRisk;
    protected BigDecimal averageValue;
    protected BigDecimal averageScore;
    protected BigDecimal averageCustomFieldValue;
    protected Integer rank;
    protected Integer efficientFrontierSeq;
    protected BigDecimal constraintValue;
    protected String constraintType;
    protected String activeFlag;
    public Integer getOptResultsId() {
                return this.optResultsId;
            }
    /**
     * The setters below share one pattern. checkMutability runs first, so if it throws, the field
     * keeps its old value. afterChange runs before the assignment, so it runs while the old value
     * is still in place.
     */
    public void setOptResultsId(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.optResultsId = newValue;
                                
            }
    public Timestamp getCreationDate() {
                return this.creationDate;
            }
    public void setCreationDate(Timestamp newValue) {
                                checkMutability();
                                afterChange();
                                this.creationDate = newValue;
                                
            }
    public Integer getCreatedBy() {
                return this.createdBy;
            }
    public void setCreatedBy(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.createdBy = newValue;
                                
            }
    public Timestamp getLastUpdateDate() {
                return this.lastUpdateDate;
            }
    public void setLastUpdateDate(Timestamp newValue) {
                                checkMutability();
                                afterChange();
                                this.lastUpdateDate = newValue;
                                
            }
    public Integer getLastUpdatedBy() {
                return this.lastUpdatedBy;
            }
    public void setLastUpdatedBy(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.lastUpdatedBy = newValue;
                                
            }
    public Timestamp getEntityLastUpdateDate() {
                return this.entityLastUpdateDate;
            }
    public void setEntityLastUpdateDate(Timestamp newValue) {
                                checkMutability();
                                afterChange();
                                this.entityLastUpdateDate = newValue;
                                
            }
    public Integer getScenarioId() {
                return this.scenarioId;
            }
    public void setScenarioId(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.scenarioId = newValue;
                                
            }
    public String getScenarioName() {
                return this.scenarioName;
            }
    /**
     * This setter assigns without checkMutability or afterChange. scenarioName is registered
     * READ_ONLY in the descriptor and is left out of extractSavableFieldValues.
     */
    public void setScenarioName(String newValue) {
                                
                                this.scenarioName = newValue;
                                
            }
    public Integer getSeq() {
                return this.seq;
            }
    /**
     * Like setScenarioName, this setter stores directly with no mutability check or change call.
     * seq is READ_ONLY in the descriptor and absent from the savable values.
     */
    public void setSeq(Integer newValue) {
                                
                                this.seq = newValue;
                                
            }
    public Integer getScenarioComparisonId() {
                return this.scenarioComparisonId;
            }
    public void setScenarioComparisonId(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.scenarioComparisonId = newValue;
                                
            }
    public BigDecimal getTotalNPV() {
                return this.totalNPV;
            }
    public void setTotalNPV(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalNPV = newValue;
                                
            }
    public BigDecimal getTotalRisk() {
                return this.totalRisk;
            }
    public void setTotalRisk(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalRisk = newValue;
                                
            }
    public BigDecimal getTotalValue() {
                return this.totalValue;
            }
    public void setTotalValue(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalValue = newValue;
                                
            }
    public BigDecimal getTotalScore() {
                return this.totalScore;
            }
    public void setTotalScore(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalScore = newValue;
                                
            }
    public BigDecimal getTotalCustomFieldValue() {
                return this.totalCustomFieldValue;
            }
    public void setTotalCustomFieldValue(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalCustomFieldValue = newValue;
                                
            }
    public BigDecimal getTotalBudget() {
                return this.totalBudget;
            }
    public void setTotalBudget(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalBudget = newValue;
                                
            }
    public BigDecimal getTotalResource() {
                return this.totalResource;
            }
    public void setTotalResource(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.totalResource = newValue;
                                
            }
    public BigDecimal getAverageNPV() {
                return this.averageNPV;
            }
    public void setAverageNPV(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.averageNPV = newValue;
                                
            }
    public BigDecimal getAverageRisk() {
                return this.averageRisk;
            }
    public void setAverageRisk(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.averageRisk = newValue;
                                
            }
    public BigDecimal getAverageValue() {
                return this.averageValue;
            }
    public void setAverageValue(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.averageValue = newValue;
                                
            }
    public BigDecimal getAverageScore() {
                return this.averageScore;
            }
    public void setAverageScore(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.averageScore = newValue;
                                
            }
    public BigDecimal getAverageCustomFieldValue() {
                return this.averageCustomFieldValue;
            }
    public void setAverageCustomFieldValue(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.averageCustomFieldValue = newValue;
                                
            }
    public Integer getRank() {
                return this.rank;
            }
    public void setRank(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.rank = newValue;
                                
            }
    public Integer getEfficientFrontierSeq() {
                return this.efficientFrontierSeq;
            }
    public void setEfficientFrontierSeq(Integer newValue) {
                                checkMutability();
                                afterChange();
                                this.efficientFrontierSeq = newValue;
                                
            }
    public BigDecimal getConstraintValue() {
                return this.constraintValue;
            }
    public void setConstraintValue(BigDecimal newValue) {
                                checkMutability();
                                afterChange();
                                this.constraintValue = newValue;
                                
            }
    public String getConstraintType() {
                return this.constraintType;
            }
    public void setConstraintType(String newValue) {
                                checkMutability();
                                afterChange();
                                this.constraintType = newValue;
                                
            }
    public String getActiveFlag() {
                return this.activeFlag;
            }
    public void setActiveFlag(String newValue) {
                                checkMutability();
                                afterChange();
                                this.activeFlag = newValue;
                                
            }
    /**
     * Returns 25 values, which are the 27 fields minus the READ_ONLY scenarioName and seq.
     * Positions therefore differ from loadFieldValues after index 6. For example,
     * scenarioComparisonId sits at index 7 here but index 9 there, and activeFlag sits at 24 here
     * but 26 there. Null fields go into the array as nulls.
     */
    public Object[] extractSavableFieldValues() {
                return new Object[] {
                    this.optResultsId,
                    this.creationDate,
                    this.createdBy,
                    this.lastUpdateDate,
                    this.lastUpdatedBy,
                    this.entityLastUpdateDate,
                    this.scenarioId,
                    this.scenarioComparisonId,
                    this.totalNPV,
                    this.totalRisk,
                    this.totalValue,
                    this.totalScore,
                    this.totalCustomFieldValue,
                    this.totalBudget,
                    this.totalResource,
                    this.averageNPV,
                    this.averageRisk,
                    this.averageValue,
                    this.averageScore,
                    this.averageCustomFieldValue,
                    this.rank,
                    this.efficientFrontierSeq,
                    this.constraintValue,
                    this.constraintType,
                    this.activeFlag
                };
            }
    /**
     * Expects at least 27 entries in descriptor order. A shorter array throws
     * ArrayIndexOutOfBoundsException, and an entry of the wrong type throws ClassCastException.
     * Null entries are accepted because casting null succeeds. Assignments skip the setters, so
     * loading never triggers checkMutability or afterChange.
     */
    public void loadFieldValues(Object[] values) {
                this.optResultsId = (Integer)values[0];
                this.creationDate = (Timestamp)values[1];
                this.createdBy = (Integer)values[2];
                this.lastUpdateDate = (Timestamp)values[3];
                this.lastUpdatedBy = (Integer)values[4];
                this.entityLastUpdateDate = (Timestamp)values[5];
                this.scenarioId = (Integer)values[6];
                this.scenarioName = (String)values[7];
                this.seq = (Integer)values[8];
                this.scenarioComparisonId = (Integer)values[9];
                this.totalNPV = (BigDecimal)values[10];
                this.totalRisk = (BigDecimal)values[11];
                this.totalValue = (BigDecimal)values[12];
                this.totalScore = (BigDecimal)values[13];
                this.totalCustomFieldValue = (BigDecimal)values[14];
                this.totalBudget = (BigDecimal)values[15];
                this.totalResource = (BigDecimal)values[16];
                this.averageNPV = (BigDecimal)values[17];
                this.averageRisk = (BigDecimal)values[18];
                this.averageValue = (BigDecimal)values[19];
                this.averageScore = (BigDecimal)values[20];
                this.averageCustomFieldValue = (BigDecimal)values[21];
                this.rank = (Integer)values[22];
                this.efficientFrontierSeq = (Integer)values[23];
                this.constraintValue = (BigDecimal)values[24];
                this.constraintType = (String)values[25];
                this.activeFlag = (String)values[26];
            }
    /**
     * Timestamp is mutable, so each non-null one is replaced by its own clone. After this runs,
     * changing a date on one bean cannot change it on a bean that held the same reference.
     * Integer, String and BigDecimal fields are immutable and are left shared.
     */
    public void deepCloneInternal() {
                if (this.creationDate != null) {
                    this.creationDate = (Timestamp)this.creationDate.clone();
                }
                if (this.lastUpdateDate != null) {
                    this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
                }
                if (this.entityLastUpdateDate != null) {
                    this.entityLastUpdateDate = (Timestamp)this.entityLastUpdateDate.clone();
                }
            }
    
    /**
     * The superclass state is read first because writeExternal writes it first. After that come
     * four flag bytes, then one value for each field whose flag bit is clear.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        boolean optResultsIdIsNull;
        boolean creationDateIsNull;
        boolean createdByIsNull;
        boolean lastUpdateDateIsNull;
        boolean lastUpdatedByIsNull;
        boolean entityLastUpdateDateIsNull;
        boolean scenarioIdIsNull;
        boolean scenarioNameIsNull;
        boolean seqIsNull;
        boolean scenarioComparisonIdIsNull;
        boolean totalNPVIsNull;
        boolean totalRiskIsNull;
        boolean totalValueIsNull;
        boolean totalScoreIsNull;
        boolean totalCustomFieldValueIsNull;
        boolean totalBudgetIsNull;
        boolean totalResourceIsNull;
        boolean averageNPVIsNull;
        boolean averageRiskIsNull;
        boolean averageValueIsNull;
        boolean averageScoreIsNull;
        boolean averageCustomFieldValueIsNull;
        boolean rankIsNull;
        boolean efficientFrontierSeqIsNull;
        boolean constraintValueIsNull;
        boolean constraintTypeIsNull;
        boolean activeFlagIsNull;
        {
            
            // read returns 0 to 255, or -1 at end of stream. After the cast, -1 becomes a byte
            // with all bits set, which marks all eight fields as null. For the 128 test, the byte
            // is sign-extended to an int, but bit 7 survives. For example, 0x80 becomes -128, and
            // -128 & 128 gives 128, which is greater than 0. A first byte of 0x05 marks
            // optResultsId and createdBy null.
            byte nullFlags = (byte)in.read();
            
            optResultsIdIsNull = (nullFlags & 1) > 0;
            creationDateIsNull = (nullFlags & 2) > 0;
            createdByIsNull = (nullFlags & 4) > 0;
            lastUpdateDateIsNull = (nullFlags & 8) > 0;
            lastUpdatedByIsNull = (nullFlags & 16) > 0;
            entityLastUpdateDateIsNull = (nullFlags & 32) > 0;
            scenarioIdIsNull = (nullFlags & 64) > 0;
            scenarioNameIsNull = (nullFlags & 128) > 0;
            
            
            // The second byte covers seq through totalBudget, again from bit 1 up to bit 128.
            nullFlags = (byte)in.read();
            
            seqIsNull = (nullFlags & 1) > 0;
            scenarioComparisonIdIsNull = (nullFlags & 2) > 0;
            totalNPVIsNull = (nullFlags & 4) > 0;
            totalRiskIsNull = (nullFlags & 8) > 0;
            totalValueIsNull = (nullFlags & 16) > 0;
            totalScoreIsNull = (nullFlags & 32) > 0;
            totalCustomFieldValueIsNull = (nullFlags & 64) > 0;
            totalBudgetIsNull = (nullFlags & 128) > 0;
            
            
            // The third byte covers totalResource through efficientFrontierSeq.
            nullFlags = (byte)in.read();
            
            totalResourceIsNull = (nullFlags & 1) > 0;
            averageNPVIsNull = (nullFlags & 2) > 0;
            averageRiskIsNull = (nullFlags & 4) > 0;
            averageValueIsNull = (nullFlags & 8) > 0;
            averageScoreIsNull = (nullFlags & 16) > 0;
            averageCustomFieldValueIsNull = (nullFlags & 32) > 0;
            rankIsNull = (nullFlags & 64) > 0;
            efficientFrontierSeqIsNull = (nullFlags & 128) > 0;
            
            
            // Only the low three bits of the fourth byte are used, for constraintValue,
            // constraintType and activeFlag. The upper five bits are ignored.
            nullFlags = (byte)in.read();
            
            constraintValueIsNull = (nullFlags & 1) > 0;
            constraintTypeIsNull = (nullFlags & 2) > 0;
            activeFlagIsNull = (nullFlags & 4) > 0;
        }
        {
            // Values are read in the same field order that writeExternal writes them. A null field
            // consumes no bytes, so reading a field out of order would shift every later read.
            if (optResultsIdIsNull) {
                this.optResultsId = null;
            } else {
                // Integer fields take four bytes from readInt.
                this.optResultsId = new Integer(in.readInt());
            }
            if (creationDateIsNull) {
                this.creationDate = null;
            } else {
                // Timestamps travel as epoch milliseconds, so any sub-millisecond nanos from the
                // writing side do not come back.
                this.creationDate = new Timestamp(in.readLong());
            }
            if (createdByIsNull) {
                this.createdBy = null;
            } else {
                this.createdBy = new Integer(in.readInt());
            }
            if (lastUpdateDateIsNull) {
                this.lastUpdateDate = null;
            } else {
                this.lastUpdateDate = new Timestamp(in.readLong());
            }
            if (lastUpdatedByIsNull) {
                this.lastUpdatedBy = null;
            } else {
                this.lastUpdatedBy = new Integer(in.readInt());
            }
            if (entityLastUpdateDateIsNull) {
                this.entityLastUpdateDate = null;
            } else {
                this.entityLastUpdateDate = new Timestamp(in.readLong());
            }
            if (scenarioIdIsNull) {
                this.scenarioId = null;
            } else {
                this.scenarioId = new Integer(in.readInt());
            }
            if (scenarioNameIsNull) {
                this.scenarioName = null;
            } else {
                // readUTF reads a two-byte length followed by modified UTF-8 bytes, matching
                // writeUTF on the writing side.
                this.scenarioName = in.readUTF();
            }
            if (seqIsNull) {
                this.seq = null;
            } else {
                this.seq = new Integer(in.readInt());
            }
            if (scenarioComparisonIdIsNull) {
                this.scenarioComparisonId = null;
            } else {
                this.scenarioComparisonId = new Integer(in.readInt());
            }
            if (totalNPVIsNull) {
                this.totalNPV = null;
            } else {
                // BigDecimal fields go through full object serialization rather than a primitive
                // encoding, which keeps both the unscaled value and the scale. A stream object of
                // another type fails this cast with ClassCastException.
                this.totalNPV = (BigDecimal)in.readObject();
            }
            if (totalRiskIsNull) {
                this.totalRisk = null;
            } else {
                this.totalRisk = (BigDecimal)in.readObject();
            }
            if (totalValueIsNull) {
                this.totalValue = null;
            } else {
                this.totalValue = (BigDecimal)in.readObject();
            }
            if (totalScoreIsNull) {
                this.totalScore = null;
            } else {
                this.totalScore = (BigDecimal)in.readObject();
            }
            if (totalCustomFieldValueIsNull) {
                this.totalCustomFieldValue = null;
            } else {
                this.totalCustomFieldValue = (BigDecimal)in.readObject();
            }
            if (totalBudgetIsNull) {
                this.totalBudget = null;
            } else {
                this.totalBudget = (BigDecimal)in.readObject();
            }
            if (totalResourceIsNull) {
                this.totalResource = null;
            } else {
                this.totalResource = (BigDecimal)in.readObject();
            }
            if (averageNPVIsNull) {
                this.averageNPV = null;
            } else {
                this.averageNPV = (BigDecimal)in.readObject();
            }
            if (averageRiskIsNull) {
                this.averageRisk = null;
            } else {
                this.averageRisk = (BigDecimal)in.readObject();
            }
            if (averageValueIsNull) {
                this.averageValue = null;
            } else {
                this.averageValue = (BigDecimal)in.readObject();
            }
            if (averageScoreIsNull) {
                this.averageScore = null;
            } else {
                this.averageScore = (BigDecimal)in.readObject();
            }
            if (averageCustomFieldValueIsNull) {
                this.averageCustomFieldValue = null;
            } else {
                this.averageCustomFieldValue = (BigDecimal)in.readObject();
            }
            if (rankIsNull) {
                this.rank = null;
            } else {
                // rank and efficientFrontierSeq use four-byte ints like the other Integer fields,
                // even though they sit among the BigDecimal fields.
                this.rank = new Integer(in.readInt());
            }
            if (efficientFrontierSeqIsNull) {
                this.efficientFrontierSeq = null;
            } else {
                this.efficientFrontierSeq = new Integer(in.readInt());
            }
            if (constraintValueIsNull) {
                this.constraintValue = null;
            } else {
                this.constraintValue = (BigDecimal)in.readObject();
            }
            if (constraintTypeIsNull) {
                this.constraintType = null;
            } else {
                // Both remaining String fields use readUTF, like scenarioName.
                this.constraintType = in.readUTF();
            }
            if (activeFlagIsNull) {
                this.activeFlag = null;
            } else {
                this.activeFlag = in.readUTF();
            }
        }
    }
    
    /**
     * This method writes exactly the layout that readExternal consumes. Adding, removing or
     * reordering a field means changing both methods, the flag bit it uses, and the array
     * positions in extractSavableFieldValues and loadFieldValues.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException {
        super.writeExternal(out);
        {
            // A set bit means the field is null. For example, if only scenarioName is null, the
            // first byte written is 0x80. write(int) emits the low eight bits, so the sign of the
            // byte does not matter.
            byte nullFlags = (byte)0;
            nullFlags |= this.optResultsId == null ? 0x1 : 0x0;
            nullFlags |= this.creationDate == null ? 0x2 : 0x0;
            nullFlags |= this.createdBy == null ? 0x4 : 0x0;
            nullFlags |= this.lastUpdateDate == null ? 0x8 : 0x0;
            nullFlags |= this.lastUpdatedBy == null ? 0x10 : 0x0;
            nullFlags |= this.entityLastUpdateDate == null ? 0x20 : 0x0;
            nullFlags |= this.scenarioId == null ? 0x40 : 0x0;
            nullFlags |= this.scenarioName == null ? 0x80 : 0x0;
            out.write(nullFlags);
            // The flag byte is reset before each group of eight fields, so bits from one group do
            // not carry into the next.
            nullFlags = (byte)0;
            nullFlags |= this.seq == null ? 0x1 : 0x0;
            nullFlags |= this.scenarioComparisonId == null ? 0x2 : 0x0;
            nullFlags |= this.totalNPV == null ? 0x4 : 0x0;
            nullFlags |= this.totalRisk == null ? 0x8 : 0x0;
            nullFlags |= this.totalValue == null ? 0x10 : 0x0;
            nullFlags |= this.totalScore == null ? 0x20 : 0x0;
            nullFlags |= this.totalCustomFieldValue == null ? 0x40 : 0x0;
            nullFlags |= this.totalBudget == null ? 0x80 : 0x0;
            out.write(nullFlags);
            nullFlags = (byte)0;
            nullFlags |= this.totalResource == null ? 0x1 : 0x0;
            nullFlags |= this.averageNPV == null ? 0x2 : 0x0;
            nullFlags |= this.averageRisk == null ? 0x4 : 0x0;
            nullFlags |= this.averageValue == null ? 0x8 : 0x0;
            nullFlags |= this.averageScore == null ? 0x10 : 0x0;
            nullFlags |= this.averageCustomFieldValue == null ? 0x20 : 0x0;
            nullFlags |= this.rank == null ? 0x40 : 0x0;
            nullFlags |= this.efficientFrontierSeq == null ? 0x80 : 0x0;
            out.write(nullFlags);
            // The last byte holds only three flags, for constraintValue, constraintType and
            // activeFlag. Its upper bits are always zero.
            nullFlags = (byte)0;
            nullFlags |= this.constraintValue == null ? 0x1 : 0x0;
            nullFlags |= this.constraintType == null ? 0x2 : 0x0;
            nullFlags |= this.activeFlag == null ? 0x4 : 0x0;
            out.write(nullFlags);
        }
        {
            byte nullFlags;
            
            nullFlags = 0;
            
            // Values follow the flags in field order, and a null field writes nothing at all. For
            // example, with optResultsId null, the first value written is the creationDate long.
            if (this.optResultsId != null) {
                out.writeInt(this.optResultsId.intValue());
            }
            if (this.creationDate != null) {
                // getTime gives epoch milliseconds, and that precision is all that readExternal
                // restores.
                out.writeLong(this.creationDate.getTime());
            }
            if (this.createdBy != null) {
                out.writeInt(this.createdBy.intValue());
            }
            if (this.lastUpdateDate != null) {
                out.writeLong(this.lastUpdateDate.getTime());
            }
            if (this.lastUpdatedBy != null) {
                out.writeInt(this.lastUpdatedBy.intValue());
            }
            if (this.entityLastUpdateDate != null) {
                out.writeLong(this.entityLastUpdateDate.getTime());
            }
            if (this.scenarioId != null) {
                out.writeInt(this.scenarioId.intValue());
            }
            if (this.scenarioName != null) {
                // writeUTF throws UTFDataFormatException if the modified UTF-8 form of the string
                // exceeds 65535 bytes. A very long scenarioName, constraintType or activeFlag
                // therefore cannot be written.
                out.writeUTF(this.scenarioName);
            }
            if (this.seq != null) {
                out.writeInt(this.seq.intValue());
            }
            if (this.scenarioComparisonId != null) {
                out.writeInt(this.scenarioComparisonId.intValue());
            }
            if (this.totalNPV != null) {
                // writeObject applies standard Java serialization, including back-references for
                // an object already written to this stream. The same BigDecimal held in two fields
                // is therefore written once and read back as one shared instance.
                out.writeObject(this.totalNPV);
            }
            if (this.totalRisk != null) {
                out.writeObject(this.totalRisk);
            }
            if (this.totalValue != null) {
                out.writeObject(this.totalValue);
            }
            if (this.totalScore != null) {
                out.writeObject(this.totalScore);
            }
            if (this.totalCustomFieldValue != null) {
                out.writeObject(this.totalCustomFieldValue);
            }
            if (this.totalBudget != null) {
                out.writeObject(this.totalBudget);
            }
            if (this.totalResource != null) {
                out.writeObject(this.totalResource);
            }
            if (this.averageNPV != null) {
                out.writeObject(this.averageNPV);
            }
            if (this.averageRisk != null) {
                out.writeObject(this.averageRisk);
            }
            if (this.averageValue != null) {
                out.writeObject(this.averageValue);
            }
            if (this.averageScore != null) {
                out.writeObject(this.averageScore);
            }
            if (this.averageCustomFieldValue != null) {
                out.writeObject(this.averageCustomFieldValue);
            }
            if (this.rank != null) {
                out.writeInt(this.rank.intValue());
            }
            if (this.efficientFrontierSeq != null) {
                out.writeInt(this.efficientFrontierSeq.intValue());
            }
            if (this.constraintValue != null) {
                out.writeObject(this.constraintValue);
            }
            if (this.constraintType != null) {
                out.writeUTF(this.constraintType);
            }
            if (this.activeFlag != null) {
                out.writeUTF(this.activeFlag);
            }
        }
    }
    
    
    
}
