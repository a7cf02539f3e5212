/*
 * Holds one record that pairs a program id with a project id, along with descriptive values
 * (names, state, percent complete, schedule dates, resource lists) and twenty BigDecimal cost
 * totals, on top of the DataBean base class. Seven identity and audit fields form the savable set:
 * only their setters go through checkMutability and afterChange, and only they are returned by
 * extractSavableFieldValues. loadFieldValues, by contrast, fills all forty fields from a
 * positional array. applyReturnPacket copies the key, user id and timestamp from a save result
 * back into the bean and then calls afterSave. writeExternal and readExternal carry every field
 * through a binary form of five null-flag bytes followed by the non-null values, so the two
 * methods must stay in exactly the same order.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is a wrapper or object type, so null is a valid value for each one, and
 * serialization carries it through the null-flag bytes rather than as a default value.
 */
public class ProgramProjectDataBean extends DataBean {
    /**
     * Static, so every instance returns this same descriptor object from getDescriptor.
     */
    protected static ProgramProjectDataBeanDescriptor descriptor = ProgramProjectDataBeanDescriptor.ME;
    /**
     * Static raw maps passed to the base class through getGetterMethods and getSetterMethods. One
     * pair of maps is therefore shared by every instance, and this class never adds entries to
     * them.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    /**
     * The fields from here through programId, plus projectId, are the seven whose setters check
     * mutability and report changes, and the seven that extractSavableFieldValues returns.
     */
    protected Integer programProjectId;
    protected Integer createdBy;
    protected Timestamp creationDate;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer programId;
    /**
     * Except for projectId, every field from here on is filled by loadFieldValues or
     * deserialization and set through a plain setter, with no mutability check and no afterChange
     * call.
     */
    protected String programName;
    protected Integer projectId;
    protected String projectName;
    protected String summaryCondition;
    protected Integer percentComplete;
    protected String stateName;
    protected Timestamp scheduledStartDate;
    protected Timestamp scheduledFinishDate;
    protected String resourceFullNameList;
    protected String resourceFullNameListHover;
    protected String resourceUserIdList;
    /**
     * Three-valued: null is flagged separately from false when serialized, so the three states
     * survive a round trip.
     */
    protected Boolean capexOpexEnabledFlag;
    /**
     * After loadFieldValues this is never null, because that method always constructs a new
     * CodeString. It can become null again only through setCurrency or readExternal.
     */
    protected CodeString currency;
    /**
     * The twenty BigDecimal totals form two parallel groups of ten, suffixed Lcl and Bse, with
     * matching plan and actual names in each group.
     */
    protected BigDecimal planCapexTotalLcl;
    protected BigDecimal planOpexTotalLcl;
    protected BigDecimal planTotalLcl;
    protected BigDecimal actualCapexTotalLcl;
    protected BigDecimal actualOpexTotalLcl;
    protected BigDecimal actualTotalLcl;
    protected BigDecimal planLaborTotalLcl;
    protected BigDecimal planNonLaborTotalLcl;
    protected BigDecimal actualLaborTotalLcl;
    protected BigDecimal actualNonLaborTotalLcl;
    protected BigDecimal planCapexTotalBse;
    protected BigDecimal planOpexTotalBse;
    protected BigDecimal planTotalBse;
    protected BigDecimal actualCapexTotalBse;
    protected BigDecimal actualOpexTotalBse;
    protected BigDecimal actualTotalBse;
    protected BigDecimal planLaborTotalBse;
    protected BigDecimal planNonLaborTotalBse;
    protected BigDecimal actualLaborTotalBse;
    protected BigDecimal actualNonLaborTotalBse;
    protected String costHealth;
    
    public DataBeanDescriptor getDescriptor() {
        return  descriptor;
    }

    protected Map getGetterMethods() {
        return  getterMethods;
    }

    protected Map getSetterMethods() {
        return  setterMethods;
    }

    /**
     * Only when getBeanState() returns 0 are the creation fields written. The key comes from the
     * packet unless the packet's key is null, in which case the existing programProjectId is kept;
     * createdBy and creationDate get the packet's user id and timestamp. The last-update pair is
     * written in every state, so right after a state-0 save, createdBy equals lastUpdatedBy and
     * both dates hold the same timestamp. All fields are assigned directly, bypassing
     * checkMutability and afterChange.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {
        if (getBeanState() == 0) {
            if (packet.getPrimaryKey() != null)
                programProjectId = packet.getPrimaryKey();
            createdBy = packet.getUserId();
            creationDate = packet.getTimestamp();
        } 
        lastUpdatedBy = packet.getUserId();
        lastUpdateDate = packet.getTimestamp();
        // afterSave runs last, so it sees the key and audit fields already updated from the
        // packet.
        afterSave();
    }

    public Integer getProgramProjectId() {
        return  programProjectId;
    }

    /**
     * Guarded setter: checkMutability runs first, so if it throws, neither afterChange nor the
     * assignment happens. afterChange is called before the new value is stored, and it is called
     * even when the value is unchanged.
     */
    public void setProgramProjectId(Integer val) {
        checkMutability();
        afterChange();
        programProjectId = val;
    }

    public Integer getCreatedBy() {
        return  createdBy;
    }

    /**
     * Same guarded pattern. applyReturnPacket overwrites this field on a save whenever the bean
     * state is 0.
     */
    public void setCreatedBy(Integer val) {
        checkMutability();
        afterChange();
        createdBy = val;
    }

    public Timestamp getCreationDate() {
        return  creationDate;
    }

    public void setCreationDate(Timestamp val) {
        checkMutability();
        afterChange();
        creationDate = val;
    }

    public Timestamp getLastUpdateDate() {
        return  lastUpdateDate;
    }

    /**
     * applyReturnPacket overwrites this on every save, so a value set here lasts only until the
     * next packet is applied.
     */
    public void setLastUpdateDate(Timestamp val) {
        checkMutability();
        afterChange();
        lastUpdateDate = val;
    }

    public Integer getLastUpdatedBy() {
        return  lastUpdatedBy;
    }

    /**
     * Also overwritten by applyReturnPacket on every save, with the packet's user id.
     */
    public void setLastUpdatedBy(Integer val) {
        checkMutability();
        afterChange();
        lastUpdatedBy = val;
    }

    public Integer getProgramId() {
        return  programId;
    }

    /**
     * Guarded like the other savable setters. programName is not touched and keeps whatever value
     * was loaded, even if it no longer matches the new id.
     */
    public void setProgramId(Integer val) {
        checkMutability();
        afterChange();
        programId = val;
    }

    public String getProgramName() {
        return  programName;
    }

    /**
     * Unguarded setter: no mutability check and no afterChange, so the base class is not told of
     * this change, and the field is not part of extractSavableFieldValues.
     */
    public void setProgramName(String val) {
        programName = val;
    }

    public Integer getProjectId() {
        return  projectId;
    }

    /**
     * Guarded like programId. projectName is not updated along with it.
     */
    public void setProjectId(Integer val) {
        checkMutability();
        afterChange();
        projectId = val;
    }

    public String getProjectName() {
        return  projectName;
    }

    public void setProjectName(String val) {
        projectName = val;
    }

    public String getSummaryCondition() {
        return  summaryCondition;
    }

    public void setSummaryCondition(String val) {
        summaryCondition = val;
    }

    public Integer getPercentComplete() {
        return  percentComplete;
    }

    /**
     * No range check is made: any Integer, including null or a negative value, is stored as given.
     */
    public void setPercentComplete(Integer val) {
        percentComplete = val;
    }

    public String getStateName() {
        return  stateName;
    }

    public void setStateName(String val) {
        stateName = val;
    }

    public Timestamp getScheduledStartDate() {
        return  scheduledStartDate;
    }

    /**
     * The Timestamp is stored by reference, so later changes to the caller's object show up here
     * until deepCloneInternal replaces it with a copy.
     */
    public void setScheduledStartDate(Timestamp val) {
        scheduledStartDate = val;
    }

    public Timestamp getScheduledFinishDate() {
        return  scheduledFinishDate;
    }

    public void setScheduledFinishDate(Timestamp val) {
        scheduledFinishDate = val;
    }

    public String getResourceFullNameList() {
        return  resourceFullNameList;
    }

    public void setResourceFullNameList(String val) {
        resourceFullNameList = val;
    }

    public String getResourceFullNameListHover() {
        return  resourceFullNameListHover;
    }

    public void setResourceFullNameListHover(String val) {
        resourceFullNameListHover = val;
    }

    public String getResourceUserIdList() {
        return  resourceUserIdList;
    }

    public void setResourceUserIdList(String val) {
        resourceUserIdList = val;
    }

    public Boolean getCapexOpexEnabledFlag() {
        return  capexOpexEnabledFlag;
    }

    /**
     * Stored as given. No code in this class reads the flag to decide which totals are kept or
     * serialized.
     */
    public void setCapexOpexEnabledFlag(Boolean val) {
        capexOpexEnabledFlag = val;
    }

    public CodeString getCurrency() {
        return  currency;
    }

    /**
     * Stored as given, including null, which writeExternal then flags as null.
     */
    public void setCurrency(CodeString val) {
        currency = val;
    }

    public BigDecimal getPlanCapexTotalLcl() {
        return  planCapexTotalLcl;
    }

    public void setPlanCapexTotalLcl(BigDecimal val) {
        planCapexTotalLcl = val;
    }

    public BigDecimal getPlanOpexTotalLcl() {
        return  planOpexTotalLcl;
    }

    public void setPlanOpexTotalLcl(BigDecimal val) {
        planOpexTotalLcl = val;
    }

    public BigDecimal getPlanTotalLcl() {
        return  planTotalLcl;
    }

    /**
     * Nothing here derives this total from the capex and opex values, so keeping it consistent
     * with them is up to whoever sets the fields.
     */
    public void setPlanTotalLcl(BigDecimal val) {
        planTotalLcl = val;
    }

    public BigDecimal getActualCapexTotalLcl() {
        return  actualCapexTotalLcl;
    }

    public void setActualCapexTotalLcl(BigDecimal val) {
        actualCapexTotalLcl = val;
    }

    public BigDecimal getActualOpexTotalLcl() {
        return  actualOpexTotalLcl;
    }

    public void setActualOpexTotalLcl(BigDecimal val) {
        actualOpexTotalLcl = val;
    }

    public BigDecimal getActualTotalLcl() {
        return  actualTotalLcl;
    }

    public void setActualTotalLcl(BigDecimal val) {
        actualTotalLcl = val;
    }

    public BigDecimal getPlanLaborTotalLcl() {
        return  planLaborTotalLcl;
    }

    public void setPlanLaborTotalLcl(BigDecimal val) {
        planLaborTotalLcl = val;
    }

    public BigDecimal getPlanNonLaborTotalLcl() {
        return  planNonLaborTotalLcl;
    }

    public void setPlanNonLaborTotalLcl(BigDecimal val) {
        planNonLaborTotalLcl = val;
    }

    public BigDecimal getActualLaborTotalLcl() {
        return  actualLaborTotalLcl;
    }

    public void setActualLaborTotalLcl(BigDecimal val) {
        actualLaborTotalLcl = val;
    }

    public BigDecimal getActualNonLaborTotalLcl() {
        return  actualNonLaborTotalLcl;
    }

    public void setActualNonLaborTotalLcl(BigDecimal val) {
        actualNonLaborTotalLcl = val;
    }

    public BigDecimal getPlanCapexTotalBse() {
        return  planCapexTotalBse;
    }

    public void setPlanCapexTotalBse(BigDecimal val) {
        planCapexTotalBse = val;
    }

    public BigDecimal getPlanOpexTotalBse() {
        return  planOpexTotalBse;
    }

    public void setPlanOpexTotalBse(BigDecimal val) {
        planOpexTotalBse = val;
    }

    public BigDecimal getPlanTotalBse() {
        return  planTotalBse;
    }

    /**
     * Stored independently: no conversion from the matching Lcl value happens in this class.
     */
    public void setPlanTotalBse(BigDecimal val) {
        planTotalBse = val;
    }

    public BigDecimal getActualCapexTotalBse() {
        return  actualCapexTotalBse;
    }

    public void setActualCapexTotalBse(BigDecimal val) {
        actualCapexTotalBse = val;
    }

    public BigDecimal getActualOpexTotalBse() {
        return  actualOpexTotalBse;
    }

    public void setActualOpexTotalBse(BigDecimal val) {
        actualOpexTotalBse = val;
    }

    public BigDecimal getActualTotalBse() {
        return  actualTotalBse;
    }

    public void setActualTotalBse(BigDecimal val) {
        actualTotalBse = val;
    }

    public BigDecimal getPlanLaborTotalBse() {
        return  planLaborTotalBse;
    }

    public void setPlanLaborTotalBse(BigDecimal val) {
        planLaborTotalBse = val;
    }

    public BigDecimal getPlanNonLaborTotalBse() {
        return  planNonLaborTotalBse;
    }

    public void setPlanNonLaborTotalBse(BigDecimal val) {
        planNonLaborTotalBse = val;
    }

    public BigDecimal getActualLaborTotalBse() {
        return  actualLaborTotalBse;
    }

    public void setActualLaborTotalBse(BigDecimal val) {
        actualLaborTotalBse = val;
    }

    public BigDecimal getActualNonLaborTotalBse() {
        return  actualNonLaborTotalBse;
    }

    public void setActualNonLaborTotalBse(BigDecimal val) {
        actualNonLaborTotalBse = val;
    }

    public String getCostHealth() {
        return  costHealth;
    }

    /**
     * No validation is applied. On serialization the value goes through writeUTF, so its modified
     * UTF-8 form must fit in 65535 bytes.
     */
    public void setCostHealth(String val) {
        costHealth = val;
    }

    /**
     * Builds a fresh seven-slot array holding only the guarded fields, in the order key,
     * createdBy, creationDate, lastUpdateDate, lastUpdatedBy, programId, projectId. Slot 6 holds
     * projectId here, whereas in loadFieldValues slot 6 holds programName, so the two array
     * layouts are not interchangeable.
     */
    public Object[] extractSavableFieldValues() {
        Object[] fieldValues = new Object[7];
        fieldValues[0] = programProjectId;
        fieldValues[1] = createdBy;
        fieldValues[2] = creationDate;
        fieldValues[3] = lastUpdateDate;
        fieldValues[4] = lastUpdatedBy;
        fieldValues[5] = programId;
        fieldValues[6] = projectId;
        return  fieldValues;
    }

    /**
     * Assigns all forty fields straight from a positional array that must have at least 41 slots,
     * 0 to 40, because currency takes two. A shorter array throws ArrayIndexOutOfBoundsException
     * partway through, and a value of the wrong type throws ClassCastException; either way, the
     * fields before it are already overwritten. Assignment bypasses checkMutability and
     * afterChange.
     */
    public void loadFieldValues(Object[] values) {
        programProjectId = (Integer)values[0];
        createdBy = (Integer)values[1];
        creationDate = (Timestamp)values[2];
        lastUpdateDate = (Timestamp)values[3];
        lastUpdatedBy = (Integer)values[4];
        programId = (Integer)values[5];
        programName = (String)values[6];
        projectId = (Integer)values[7];
        projectName = (String)values[8];
        summaryCondition = (String)values[9];
        percentComplete = (Integer)values[10];
        stateName = (String)values[11];
        scheduledStartDate = (Timestamp)values[12];
        scheduledFinishDate = (Timestamp)values[13];
        resourceFullNameList = (String)values[14];
        resourceFullNameListHover = (String)values[15];
        resourceUserIdList = (String)values[16];
        capexOpexEnabledFlag = (Boolean)values[17];
        // Currency is built in two steps. This step passes slot 18 as the second CodeString
        // argument and keeps the previous meaning, if any, as the first. The next step replaces
        // the first argument with slot 19's text and carries over the raw code of the object built
        // here.
        currency = new CodeString(currency != null ? currency.getMeaning() : null, values[18]);
        // currency cannot be null at this point, because the step above always constructs one, so
        // getRawCode is always called. Any non-null slot 19 value is turned into text with
        // toString; for example, an Integer 3 becomes "3", and a null slot gives a null first
        // argument.
        currency = new CodeString((values[19] != null) ? values[19].toString() : null, currency != null ? currency.getRawCode() : null);
        planCapexTotalLcl = (BigDecimal)values[20];
        planOpexTotalLcl = (BigDecimal)values[21];
        planTotalLcl = (BigDecimal)values[22];
        actualCapexTotalLcl = (BigDecimal)values[23];
        actualOpexTotalLcl = (BigDecimal)values[24];
        actualTotalLcl = (BigDecimal)values[25];
        planLaborTotalLcl = (BigDecimal)values[26];
        planNonLaborTotalLcl = (BigDecimal)values[27];
        actualLaborTotalLcl = (BigDecimal)values[28];
        actualNonLaborTotalLcl = (BigDecimal)values[29];
        planCapexTotalBse = (BigDecimal)values[30];
        planOpexTotalBse = (BigDecimal)values[31];
        planTotalBse = (BigDecimal)values[32];
        actualCapexTotalBse = (BigDecimal)values[33];
        actualOpexTotalBse = (BigDecimal)values[34];
        actualTotalBse = (BigDecimal)values[35];
        planLaborTotalBse = (BigDecimal)values[36];
        planNonLaborTotalBse = (BigDecimal)values[37];
        actualLaborTotalBse = (BigDecimal)values[38];
        actualNonLaborTotalBse = (BigDecimal)values[39];
        costHealth = (String)values[40];
    }

    /**
     * Replaces each non-null Timestamp with its own clone, so later setTime or setNanos calls on
     * this bean's dates do not affect any other holder of the same objects. The Integer, String,
     * Boolean and BigDecimal values stay shared, and currency keeps the same CodeString reference.
     */
    public void deepCloneInternal() {
        if (creationDate != null)
            creationDate = (Timestamp)creationDate.clone();
        if (lastUpdateDate != null)
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
        if (scheduledStartDate != null)
            scheduledStartDate = (Timestamp)scheduledStartDate.clone();
        if (scheduledFinishDate != null)
            scheduledFinishDate = (Timestamp)scheduledFinishDate.clone();
    }

    /**
     * Must mirror writeExternal exactly: base class state first, then five bytes of null flags,
     * then the non-null values in field order. A set bit means the field is null and nothing was
     * written for it, so no bytes are read for that field.
     */
    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
        super.readExternal(s);
        // read() returns 0 to 255, or -1 at end of stream. Casting -1 to byte sets all eight bits,
        // so a truncated stream marks this whole group as null instead of throwing at this point.
        byte nullChecks = (byte)s.read();
        boolean programProjectIdIsNull = (nullChecks & 0x01) > 0;
        boolean createdByIsNull = (nullChecks & 0x02) > 0;
        boolean creationDateIsNull = (nullChecks & 0x04) > 0;
        boolean lastUpdateDateIsNull = (nullChecks & 0x08) > 0;
        boolean lastUpdatedByIsNull = (nullChecks & 0x10) > 0;
        boolean programIdIsNull = (nullChecks & 0x20) > 0;
        boolean programNameIsNull = (nullChecks & 0x40) > 0;
        // The byte is signed, so flag 0x80 makes it negative, and the & promotes it to an int with
        // sign extension. The mask still keeps only bit 7: (byte)0x80 is -128, and -128 & 0x80 is
        // 128, which is greater than 0 as needed.
        boolean projectIdIsNull = (nullChecks & 0x80) > 0;
        nullChecks = (byte)s.read();
        // Each byte covers the next eight fields in declaration order, starting at bit 0x01, so
        // all forty fields fill exactly five bytes.
        boolean projectNameIsNull = (nullChecks & 0x01) > 0;
        boolean summaryConditionIsNull = (nullChecks & 0x02) > 0;
        boolean percentCompleteIsNull = (nullChecks & 0x04) > 0;
        boolean stateNameIsNull = (nullChecks & 0x08) > 0;
        boolean scheduledStartDateIsNull = (nullChecks & 0x10) > 0;
        boolean scheduledFinishDateIsNull = (nullChecks & 0x20) > 0;
        boolean resourceFullNameListIsNull = (nullChecks & 0x40) > 0;
        boolean resourceFullNameListHoverIsNull = (nullChecks & 0x80) > 0;
        nullChecks = (byte)s.read();
        boolean resourceUserIdListIsNull = (nullChecks & 0x01) > 0;
        boolean capexOpexEnabledFlagIsNull = (nullChecks & 0x02) > 0;
        boolean currencyIsNull = (nullChecks & 0x04) > 0;
        boolean planCapexTotalLclIsNull = (nullChecks & 0x08) > 0;
        boolean planOpexTotalLclIsNull = (nullChecks & 0x10) > 0;
        boolean planTotalLclIsNull = (nullChecks & 0x20) > 0;
        boolean actualCapexTotalLclIsNull = (nullChecks & 0x40) > 0;
        boolean actualOpexTotalLclIsNull = (nullChecks & 0x80) > 0;
        nullChecks = (byte)s.read();
        boolean actualTotalLclIsNull = (nullChecks & 0x01) > 0;
        boolean planLaborTotalLclIsNull = (nullChecks & 0x02) > 0;
        boolean planNonLaborTotalLclIsNull = (nullChecks & 0x04) > 0;
        boolean actualLaborTotalLclIsNull = (nullChecks & 0x08) > 0;
        boolean actualNonLaborTotalLclIsNull = (nullChecks & 0x10) > 0;
        boolean planCapexTotalBseIsNull = (nullChecks & 0x20) > 0;
        boolean planOpexTotalBseIsNull = (nullChecks & 0x40) > 0;
        boolean planTotalBseIsNull = (nullChecks & 0x80) > 0;
        nullChecks = (byte)s.read();
        boolean actualCapexTotalBseIsNull = (nullChecks & 0x01) > 0;
        boolean actualOpexTotalBseIsNull = (nullChecks & 0x02) > 0;
        boolean actualTotalBseIsNull = (nullChecks & 0x04) > 0;
        boolean planLaborTotalBseIsNull = (nullChecks & 0x08) > 0;
        boolean planNonLaborTotalBseIsNull = (nullChecks & 0x10) > 0;
        boolean actualLaborTotalBseIsNull = (nullChecks & 0x20) > 0;
        boolean actualNonLaborTotalBseIsNull = (nullChecks & 0x40) > 0;
        boolean costHealthIsNull = (nullChecks & 0x80) > 0;
        // Values follow in the same order as the flags. A field consumes bytes only when its flag
        // is clear, so a single wrong flag shifts every read that follows.
        if (programProjectIdIsNull) {
            programProjectId = null;
        } else {
            programProjectId = new Integer(s.readInt());
        }
        if (createdByIsNull) {
            createdBy = null;
        } else {
            createdBy = new Integer(s.readInt());
        }
        if (creationDateIsNull) {
            creationDate = null;
        } else {
            // The long is the millisecond count written by getTime, so only millisecond precision
            // of the original Timestamp survives the round trip.
            creationDate = new Timestamp(s.readLong());
        }
        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = new Timestamp(s.readLong());
        }
        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        } else {
            lastUpdatedBy = new Integer(s.readInt());
        }
        if (programIdIsNull) {
            programId = null;
        } else {
            programId = new Integer(s.readInt());
        }
        if (programNameIsNull) {
            programName = null;
        } else {
            // readUTF reads the form written by writeUTF: a two-byte length followed by the
            // modified UTF-8 bytes.
            programName = s.readUTF();
        }
        if (projectIdIsNull) {
            projectId = null;
        } else {
            projectId = new Integer(s.readInt());
        }
        if (projectNameIsNull) {
            projectName = null;
        } else {
            projectName = s.readUTF();
        }
        if (summaryConditionIsNull) {
            summaryCondition = null;
        } else {
            summaryCondition = s.readUTF();
        }
        if (percentCompleteIsNull) {
            percentComplete = null;
        } else {
            percentComplete = new Integer(s.readInt());
        }
        if (stateNameIsNull) {
            stateName = null;
        } else {
            stateName = s.readUTF();
        }
        if (scheduledStartDateIsNull) {
            scheduledStartDate = null;
        } else {
            scheduledStartDate = new Timestamp(s.readLong());
        }
        if (scheduledFinishDateIsNull) {
            scheduledFinishDate = null;
        } else {
            scheduledFinishDate = new Timestamp(s.readLong());
        }
        if (resourceFullNameListIsNull) {
            resourceFullNameList = null;
        } else {
            resourceFullNameList = s.readUTF();
        }
        if (resourceFullNameListHoverIsNull) {
            resourceFullNameListHover = null;
        } else {
            resourceFullNameListHover = s.readUTF();
        }
        if (resourceUserIdListIsNull) {
            resourceUserIdList = null;
        } else {
            resourceUserIdList = s.readUTF();
        }
        if (capexOpexEnabledFlagIsNull) {
            capexOpexEnabledFlag = null;
        } else {
            // Maps to the shared Boolean constants instead of allocating a new Boolean.
            capexOpexEnabledFlag = s.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (currencyIsNull) {
            currency = null;
        } else {
            // currency and every BigDecimal go through full object serialization, so the stream
            // must be able to resolve those classes when they are read back.
            currency = (CodeString)s.readObject();
        }
        if (planCapexTotalLclIsNull) {
            planCapexTotalLcl = null;
        } else {
            planCapexTotalLcl = (BigDecimal)s.readObject();
        }
        if (planOpexTotalLclIsNull) {
            planOpexTotalLcl = null;
        } else {
            planOpexTotalLcl = (BigDecimal)s.readObject();
        }
        if (planTotalLclIsNull) {
            planTotalLcl = null;
        } else {
            planTotalLcl = (BigDecimal)s.readObject();
        }
        if (actualCapexTotalLclIsNull) {
            actualCapexTotalLcl = null;
        } else {
            actualCapexTotalLcl = (BigDecimal)s.readObject();
        }
        if (actualOpexTotalLclIsNull) {
            actualOpexTotalLcl = null;
        } else {
            actualOpexTotalLcl = (BigDecimal)s.readObject();
        }
        if (actualTotalLclIsNull) {
            actualTotalLcl = null;
        } else {
            actualTotalLcl = (BigDecimal)s.readObject();
        }
        if (planLaborTotalLclIsNull) {
            planLaborTotalLcl = null;
        } else {
            planLaborTotalLcl = (BigDecimal)s.readObject();
        }
        if (planNonLaborTotalLclIsNull) {
            planNonLaborTotalLcl = null;
        } else {
            planNonLaborTotalLcl = (BigDecimal)s.readObject();
        }
        if (actualLaborTotalLclIsNull) {
            actualLaborTotalLcl = null;
        } else {
            actualLaborTotalLcl = (BigDecimal)s.readObject();
        }
        if (actualNonLaborTotalLclIsNull) {
            actualNonLaborTotalLcl = null;
        } else {
            actualNonLaborTotalLcl = (BigDecimal)s.readObject();
        }
        if (planCapexTotalBseIsNull) {
            planCapexTotalBse = null;
        } else {
            planCapexTotalBse = (BigDecimal)s.readObject();
        }
        if (planOpexTotalBseIsNull) {
            planOpexTotalBse = null;
        } else {
            planOpexTotalBse = (BigDecimal)s.readObject();
        }
        if (planTotalBseIsNull) {
            planTotalBse = null;
        } else {
            planTotalBse = (BigDecimal)s.readObject();
        }
        if (actualCapexTotalBseIsNull) {
            actualCapexTotalBse = null;
        } else {
            actualCapexTotalBse = (BigDecimal)s.readObject();
        }
        if (actualOpexTotalBseIsNull) {
            actualOpexTotalBse = null;
        } else {
            actualOpexTotalBse = (BigDecimal)s.readObject();
        }
        if (actualTotalBseIsNull) {
            actualTotalBse = null;
        } else {
            actualTotalBse = (BigDecimal)s.readObject();
        }
        if (planLaborTotalBseIsNull) {
            planLaborTotalBse = null;
        } else {
            planLaborTotalBse = (BigDecimal)s.readObject();
        }
        if (planNonLaborTotalBseIsNull) {
            planNonLaborTotalBse = null;
        } else {
            planNonLaborTotalBse = (BigDecimal)s.readObject();
        }
        if (actualLaborTotalBseIsNull) {
            actualLaborTotalBse = null;
        } else {
            actualLaborTotalBse = (BigDecimal)s.readObject();
        }
        if (actualNonLaborTotalBseIsNull) {
            actualNonLaborTotalBse = null;
        } else {
            actualNonLaborTotalBse = (BigDecimal)s.readObject();
        }
        if (costHealthIsNull) {
            costHealth = null;
        } else {
            // costHealth is the last field read, and it ends this bean's part of the stream.
            costHealth = s.readUTF();
        }
    }

    /**
     * Writes the base class state, then five flag bytes for the forty fields, then each non-null
     * value in declaration order. Adding, removing or reordering a field needs matching changes
     * here, in readExternal, and in the bit positions.
     */
    public void writeExternal(ObjectOutput s) throws IOException {
        super.writeExternal(s);
        byte nullChecks = 0;
        // The compound |= narrows to byte implicitly, so 0x80 fits as -128. For example, with
        // programProjectId and programName null and the other six fields set, this byte becomes
        // 0x01 | 0x40 = 0x41.
        nullChecks |= programProjectId == null ? 0x01 : 0;
        nullChecks |= createdBy == null ? 0x02 : 0;
        nullChecks |= creationDate == null ? 0x04 : 0;
        nullChecks |= lastUpdateDate == null ? 0x08 : 0;
        nullChecks |= lastUpdatedBy == null ? 0x10 : 0;
        nullChecks |= programId == null ? 0x20 : 0;
        nullChecks |= programName == null ? 0x40 : 0;
        nullChecks |= projectId == null ? 0x80 : 0;
        // write(int) emits only the low eight bits, so each group of eight flags costs one byte.
        s.write(nullChecks);
        nullChecks = 0;
        nullChecks |= projectName == null ? 0x01 : 0;
        nullChecks |= summaryCondition == null ? 0x02 : 0;
        nullChecks |= percentComplete == null ? 0x04 : 0;
        nullChecks |= stateName == null ? 0x08 : 0;
        nullChecks |= scheduledStartDate == null ? 0x10 : 0;
        nullChecks |= scheduledFinishDate == null ? 0x20 : 0;
        nullChecks |= resourceFullNameList == null ? 0x40 : 0;
        nullChecks |= resourceFullNameListHover == null ? 0x80 : 0;
        s.write(nullChecks);
        nullChecks = 0;
        nullChecks |= resourceUserIdList == null ? 0x01 : 0;
        nullChecks |= capexOpexEnabledFlag == null ? 0x02 : 0;
        nullChecks |= currency == null ? 0x04 : 0;
        nullChecks |= planCapexTotalLcl == null ? 0x08 : 0;
        nullChecks |= planOpexTotalLcl == null ? 0x10 : 0;
        nullChecks |= planTotalLcl == null ? 0x20 : 0;
        nullChecks |= actualCapexTotalLcl == null ? 0x40 : 0;
        nullChecks |= actualOpexTotalLcl == null ? 0x80 : 0;
        s.write(nullChecks);
        nullChecks = 0;
        nullChecks |= actualTotalLcl == null ? 0x01 : 0;
        nullChecks |= planLaborTotalLcl == null ? 0x02 : 0;
        nullChecks |= planNonLaborTotalLcl == null ? 0x04 : 0;
        nullChecks |= actualLaborTotalLcl == null ? 0x08 : 0;
        nullChecks |= actualNonLaborTotalLcl == null ? 0x10 : 0;
        nullChecks |= planCapexTotalBse == null ? 0x20 : 0;
        nullChecks |= planOpexTotalBse == null ? 0x40 : 0;
        nullChecks |= planTotalBse == null ? 0x80 : 0;
        s.write(nullChecks);
        nullChecks = 0;
        nullChecks |= actualCapexTotalBse == null ? 0x01 : 0;
        nullChecks |= actualOpexTotalBse == null ? 0x02 : 0;
        nullChecks |= actualTotalBse == null ? 0x04 : 0;
        nullChecks |= planLaborTotalBse == null ? 0x08 : 0;
        nullChecks |= planNonLaborTotalBse == null ? 0x10 : 0;
        nullChecks |= actualLaborTotalBse == null ? 0x20 : 0;
        nullChecks |= actualNonLaborTotalBse == null ? 0x40 : 0;
        nullChecks |= costHealth == null ? 0x80 : 0;
        s.write(nullChecks);
        nullChecks = 0;
        // Ints are written as four bytes and Timestamps as an eight-byte millisecond count from
        // getTime. Nothing at all is written for a null field.
        if (programProjectId != null) {
            s.writeInt(programProjectId.intValue());
        }
        if (createdBy != null) {
            s.writeInt(createdBy.intValue());
        }
        if (creationDate != null) {
            s.writeLong(creationDate.getTime());
        }
        if (lastUpdateDate != null) {
            s.writeLong(lastUpdateDate.getTime());
        }
        if (lastUpdatedBy != null) {
            s.writeInt(lastUpdatedBy.intValue());
        }
        if (programId != null) {
            s.writeInt(programId.intValue());
        }
        if (programName != null) {
            // writeUTF throws UTFDataFormatException when a string encodes to more than 65535
            // bytes. This limit applies to every String field written here.
            s.writeUTF(programName);
        }
        if (projectId != null) {
            s.writeInt(projectId.intValue());
        }
        if (projectName != null) {
            s.writeUTF(projectName);
        }
        if (summaryCondition != null) {
            s.writeUTF(summaryCondition);
        }
        if (percentComplete != null) {
            s.writeInt(percentComplete.intValue());
        }
        if (stateName != null) {
            s.writeUTF(stateName);
        }
        if (scheduledStartDate != null) {
            s.writeLong(scheduledStartDate.getTime());
        }
        if (scheduledFinishDate != null) {
            s.writeLong(scheduledFinishDate.getTime());
        }
        if (resourceFullNameList != null) {
            s.writeUTF(resourceFullNameList);
        }
        if (resourceFullNameListHover != null) {
            s.writeUTF(resourceFullNameListHover);
        }
        if (resourceUserIdList != null) {
            s.writeUTF(resourceUserIdList);
        }
        if (capexOpexEnabledFlag != null) {
            // A Boolean takes a single byte, and its presence is already recorded by the null
            // flag.
            s.writeBoolean(capexOpexEnabledFlag.booleanValue());
        }
        if (currency != null) {
            // writeObject sends the whole object. On an ObjectOutputStream, an instance already
            // written earlier in the same stream is sent as a back-reference instead of being
            // written again.
            s.writeObject(currency);
        }
        if (planCapexTotalLcl != null) {
            s.writeObject(planCapexTotalLcl);
        }
        if (planOpexTotalLcl != null) {
            s.writeObject(planOpexTotalLcl);
        }
        if (planTotalLcl != null) {
            s.writeObject(planTotalLcl);
        }
        if (actualCapexTotalLcl != null) {
            s.writeObject(actualCapexTotalLcl);
        }
        if (actualOpexTotalLcl != null) {
            s.writeObject(actualOpexTotalLcl);
        }
        if (actualTotalLcl != null) {
            s.writeObject(actualTotalLcl);
        }
        if (planLaborTotalLcl != null) {
            s.writeObject(planLaborTotalLcl);
        }
        if (planNonLaborTotalLcl != null) {
            s.writeObject(planNonLaborTotalLcl);
        }
        if (actualLaborTotalLcl != null) {
            s.writeObject(actualLaborTotalLcl);
        }
        if (actualNonLaborTotalLcl != null) {
            s.writeObject(actualNonLaborTotalLcl);
        }
        if (planCapexTotalBse != null) {
            s.writeObject(planCapexTotalBse);
        }
        if (planOpexTotalBse != null) {
            s.writeObject(planOpexTotalBse);
        }
        if (planTotalBse != null) {
            s.writeObject(planTotalBse);
        }
        if (actualCapexTotalBse != null) {
            s.writeObject(actualCapexTotalBse);
        }
        if (actualOpexTotalBse != null) {
            s.writeObject(actualOpexTotalBse);
        }
        if (actualTotalBse != null) {
            s.writeObject(actualTotalBse);
        }
        if (planLaborTotalBse != null) {
            s.writeObject(planLaborTotalBse);
        }
        if (planNonLaborTotalBse != null) {
            s.writeObject(planNonLaborTotalBse);
        }
        if (actualLaborTotalBse != null) {
            s.writeObject(actualLaborTotalBse);
        }
        if (actualNonLaborTotalBse != null) {
            s.writeObject(actualNonLaborTotalBse);
        }
        if (costHealth != null) {
            // costHealth is written last, matching the final read in readExternal.
            s.writeUTF(costHealth);
        }
    }
}
