/*
 * Holds one timesheet policy record as a DataBean: thirty-one nullable fields with getters and
 * setters, a positional array form for saving and loading, and a compact stream form through
 * readExternal and writeExternal. Every setter except setPeriodTypeName runs checkMutability and
 * then afterChange before it assigns. After a save, applyReturnPacket copies the key, user id and
 * timestamp from the returned packet into the audit fields and then calls afterSave. writeExternal
 * and readExternal must stay in step: both handle the superclass state first, then four null-flag
 * bytes, then each non-null field in one fixed order.
 */
package com.solbevex.tmg.bean;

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
 * getBeanState, checkMutability, afterChange, afterSave and the base stream handling used below
 * are all inherited, since none of them is declared in this class.
 */
public class TimeSheetPolicyDataBean extends DataBean
{
  /**
   * Static, so every instance returns this same descriptor object from getDescriptor.
   */
  protected static TimeSheetPolicyDataBeanDescriptor descriptor = TimeSheetPolicyDataBeanDescriptor.ME;
  /**
   * Static, so all instances share one map; the subclass hands it to the superclass through
   * getGetterMethods, and nothing in this class adds entries to it or to the setter map below.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  /**
   * Primary key; stays null until it is set directly or until applyReturnPacket copies a non-null
   * key from the packet on a first save.
   */
  protected Integer policyId;
  /**
   * creationDate and createdBy are filled by applyReturnPacket only on a first save, while the
   * three last-update fields below are refreshed on every save.
   */
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Timestamp entityLastUpdateDate;
  protected String policyName;
  protected String description;
  protected Integer periodTypeId;
  protected String timeEntryDurationCode;
  protected String timeEntryUnitCode;
  protected String periodHoursCalcTypeCode;
  /**
   * Hour and percent amounts are Floats; in the stream form each non-null one takes four bytes.
   */
  protected Float periodHours;
  protected Float workdayHours;
  protected String overrideWorkAllocCCFlag;
  protected String duplicateAllowedFlag;
  protected String timesheetRequiredFlag;
  protected String autoApprovalFlag;
  protected Float maxHoursPerDay;
  protected Float maxHoursPerTimesheet;
  protected Float minHoursPerTimesheet;
  protected Float maxPercentPerTimesheet;
  protected Float minPercentPerTimesheet;
  protected String minMaxHoursCalcTypeCode;
  protected String preventViolationFlag;
  protected String globalPolicyFlag;
  /**
   * This field is left out of extractSavableFieldValues, and its setter skips both checkMutability
   * and afterChange, unlike every other setter here.
   */
  protected String periodTypeName;
  protected String reqActivitiesRequiredFlag;
  protected String tskActivitiesRequiredFlag;
  protected String pkgActivitiesRequiredFlag;
  protected String miscActivitiesRequiredFlag;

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
   * Applies the outcome of a save. Only when getBeanState returns 0 does it take the packet's
   * primary key and set the creator fields. The last-update user and both update timestamps are
   * overwritten on every call, all from one packet timestamp, so after a first save creationDate,
   * lastUpdateDate and entityLastUpdateDate hold equal values. afterSave runs last, once every
   * field is assigned.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    // bean state 0: the bean has not been saved before
    if (this.getBeanState() == 0)
    {
      // A null key leaves whatever policyId the bean already had, for example one set through
      // setPolicyId before the save.
      if (packet.getPrimaryKey() != null)
        this.policyId = packet.getPrimaryKey();
    this.createdBy = packet.getUserId();
    this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    this.entityLastUpdateDate = packet.getTimestamp();
    this.afterSave();
  }

  public Integer getPolicyId()
  {
    return policyId;
  }

  /**
   * Same order as each mutable setter below: checkMutability, then afterChange, then the
   * assignment, so if either call throws, the old value stays in place.
   */
  public void setPolicyId(Integer policyId)
  {
    this.checkMutability();
    this.afterChange();
    this.policyId = policyId;
  }

  public Timestamp getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(Timestamp creationDate)
  {
    this.checkMutability();
    this.afterChange();
    this.creationDate = creationDate;
  }

  public Integer getCreatedBy()
  {
    return createdBy;
  }

  public void setCreatedBy(Integer createdBy)
  {
    this.checkMutability();
    this.afterChange();
    this.createdBy = createdBy;
  }

  public Timestamp getLastUpdateDate()
  {
    return lastUpdateDate;
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate)
  {
    this.checkMutability();
    this.afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }

  public Integer getLastUpdatedBy()
  {
    return lastUpdatedBy;
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    this.checkMutability();
    this.afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public Timestamp getEntityLastUpdateDate()
  {
    return entityLastUpdateDate;
  }

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
  {
    this.checkMutability();
    this.afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }

  public String getPolicyName()
  {
    return policyName;
  }

  public void setPolicyName(String policyName)
  {
    this.checkMutability();
    this.afterChange();
    this.policyName = policyName;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.checkMutability();
    this.afterChange();
    this.description = description;
  }

  public Integer getPeriodTypeId()
  {
    return periodTypeId;
  }

  public void setPeriodTypeId(Integer periodTypeId)
  {
    this.checkMutability();
    this.afterChange();
    this.periodTypeId = periodTypeId;
  }

  public String getTimeEntryDurationCode()
  {
    return timeEntryDurationCode;
  }

  public void setTimeEntryDurationCode(String timeEntryDurationCode)
  {
    this.checkMutability();
    this.afterChange();
    this.timeEntryDurationCode = timeEntryDurationCode;
  }

  public String getTimeEntryUnitCode()
  {
    return timeEntryUnitCode;
  }

  public void setTimeEntryUnitCode(String timeEntryUnitCode)
  {
    this.checkMutability();
    this.afterChange();
    this.timeEntryUnitCode = timeEntryUnitCode;
  }

  public String getPeriodHoursCalcTypeCode()
  {
    return periodHoursCalcTypeCode;
  }

  public void setPeriodHoursCalcTypeCode(String periodHoursCalcTypeCode)
  {
    this.checkMutability();
    this.afterChange();
    this.periodHoursCalcTypeCode = periodHoursCalcTypeCode;
  }

  public Float getPeriodHours()
  {
    return periodHours;
  }

  public void setPeriodHours(Float periodHours)
  {
    this.checkMutability();
    this.afterChange();
    this.periodHours = periodHours;
  }

  public Float getWorkdayHours()
  {
    return workdayHours;
  }

  public void setWorkdayHours(Float workdayHours)
  {
    this.checkMutability();
    this.afterChange();
    this.workdayHours = workdayHours;
  }

  public String getOverrideWorkAllocCCFlag()
  {
    return overrideWorkAllocCCFlag;
  }

  public void setOverrideWorkAllocCCFlag(String overrideWorkAllocCCFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.overrideWorkAllocCCFlag = overrideWorkAllocCCFlag;
  }

  public String getDuplicateAllowedFlag()
  {
    return duplicateAllowedFlag;
  }

  public void setDuplicateAllowedFlag(String duplicateAllowedFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.duplicateAllowedFlag = duplicateAllowedFlag;
  }

  public String getTimesheetRequiredFlag()
  {
    return timesheetRequiredFlag;
  }

  public void setTimesheetRequiredFlag(String timesheetRequiredFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.timesheetRequiredFlag = timesheetRequiredFlag;
  }

  public String getAutoApprovalFlag()
  {
    return autoApprovalFlag;
  }

  public void setAutoApprovalFlag(String autoApprovalFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.autoApprovalFlag = autoApprovalFlag;
  }

  public Float getMaxHoursPerDay()
  {
    return maxHoursPerDay;
  }

  public void setMaxHoursPerDay(Float maxHoursPerDay)
  {
    this.checkMutability();
    this.afterChange();
    this.maxHoursPerDay = maxHoursPerDay;
  }

  public Float getMaxHoursPerTimesheet()
  {
    return maxHoursPerTimesheet;
  }

  public void setMaxHoursPerTimesheet(Float maxHoursPerTimesheet)
  {
    this.checkMutability();
    this.afterChange();
    this.maxHoursPerTimesheet = maxHoursPerTimesheet;
  }

  public Float getMinHoursPerTimesheet()
  {
    return minHoursPerTimesheet;
  }

  public void setMinHoursPerTimesheet(Float minHoursPerTimesheet)
  {
    this.checkMutability();
    this.afterChange();
    this.minHoursPerTimesheet = minHoursPerTimesheet;
  }

  public Float getMaxPercentPerTimesheet()
  {
    return maxPercentPerTimesheet;
  }

  public void setMaxPercentPerTimesheet(Float maxPercentPerTimesheet)
  {
    this.checkMutability();
    this.afterChange();
    this.maxPercentPerTimesheet = maxPercentPerTimesheet;
  }

  public Float getMinPercentPerTimesheet()
  {
    return minPercentPerTimesheet;
  }

  public void setMinPercentPerTimesheet(Float minPercentPerTimesheet)
  {
    this.checkMutability();
    this.afterChange();
    this.minPercentPerTimesheet = minPercentPerTimesheet;
  }

  public String getMinMaxHoursCalcTypeCode()
  {
    return minMaxHoursCalcTypeCode;
  }

  public void setMinMaxHoursCalcTypeCode(String minMaxHoursCalcTypeCode)
  {
    this.checkMutability();
    this.afterChange();
    this.minMaxHoursCalcTypeCode = minMaxHoursCalcTypeCode;
  }

  public String getPreventViolationFlag()
  {
    return preventViolationFlag;
  }

  public void setPreventViolationFlag(String preventViolationFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.preventViolationFlag = preventViolationFlag;
  }

  public String getGlobalPolicyFlag()
  {
    return globalPolicyFlag;
  }

  public void setGlobalPolicyFlag(String globalPolicyFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.globalPolicyFlag = globalPolicyFlag;
  }

  public String getPeriodTypeName()
  {
    return periodTypeName;
  }

  /**
   * No checkMutability or afterChange here, so this value changes without the mutability check and
   * without the change notification the other setters send.
   */
  public void setPeriodTypeName(String periodTypeName)
  {
    this.periodTypeName = periodTypeName;
  }

  public String getReqActivitiesRequiredFlag()
  {
    return reqActivitiesRequiredFlag;
  }

  public void setReqActivitiesRequiredFlag(String reqActivitiesRequiredFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.reqActivitiesRequiredFlag = reqActivitiesRequiredFlag;
  }

  public String getTskActivitiesRequiredFlag()
  {
    return tskActivitiesRequiredFlag;
  }

  public void setTskActivitiesRequiredFlag(String tskActivitiesRequiredFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.tskActivitiesRequiredFlag = tskActivitiesRequiredFlag;
  }

  public String getPkgActivitiesRequiredFlag()
  {
    return pkgActivitiesRequiredFlag;
  }

  public void setPkgActivitiesRequiredFlag(String pkgActivitiesRequiredFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.pkgActivitiesRequiredFlag = pkgActivitiesRequiredFlag;
  }

  public String getMiscActivitiesRequiredFlag()
  {
    return miscActivitiesRequiredFlag;
  }

  public void setMiscActivitiesRequiredFlag(String miscActivitiesRequiredFlag)
  {
    this.checkMutability();
    this.afterChange();
    this.miscActivitiesRequiredFlag = miscActivitiesRequiredFlag;
  }

  /**
   * Builds the positional array used for saving: thirty entries in declaration order, policyId at
   * index 0 through miscActivitiesRequiredFlag at index 29, with periodTypeName left out and nulls
   * copied as nulls. Whatever reads this array depends on these indexes, so inserting or
   * reordering a field shifts every later index.
   */
  public Object[] extractSavableFieldValues()
  {
    Object[] fieldValues = new Object[30];
    fieldValues[0] = policyId;
    fieldValues[1] = creationDate;
    fieldValues[2] = createdBy;
    fieldValues[3] = lastUpdateDate;
    fieldValues[4] = lastUpdatedBy;
    fieldValues[5] = entityLastUpdateDate;
    fieldValues[6] = policyName;
    fieldValues[7] = description;
    fieldValues[8] = periodTypeId;
    fieldValues[9] = timeEntryDurationCode;
    fieldValues[10] = timeEntryUnitCode;
    fieldValues[11] = periodHoursCalcTypeCode;
    fieldValues[12] = periodHours;
    fieldValues[13] = workdayHours;
    fieldValues[14] = overrideWorkAllocCCFlag;
    fieldValues[15] = duplicateAllowedFlag;
    fieldValues[16] = timesheetRequiredFlag;
    fieldValues[17] = autoApprovalFlag;
    fieldValues[18] = maxHoursPerDay;
    fieldValues[19] = maxHoursPerTimesheet;
    fieldValues[20] = minHoursPerTimesheet;
    fieldValues[21] = maxPercentPerTimesheet;
    fieldValues[22] = minPercentPerTimesheet;
    fieldValues[23] = minMaxHoursCalcTypeCode;
    fieldValues[24] = preventViolationFlag;
    fieldValues[25] = globalPolicyFlag;
    // Index 26 holds reqActivitiesRequiredFlag because periodTypeName is skipped in this array.
    fieldValues[26] = reqActivitiesRequiredFlag;
    fieldValues[27] = tskActivitiesRequiredFlag;
    fieldValues[28] = pkgActivitiesRequiredFlag;
    fieldValues[29] = miscActivitiesRequiredFlag;
    return fieldValues;
  }

  /**
   * Assigns fields straight from a positional array, bypassing the setters, so no mutability check
   * or change notification runs. It reads indexes 0 through 30, so the array needs at least
   * thirty-one entries, with periodTypeName at 26 and the four activity flags at 27 to 30. Null
   * entries become null fields, and an entry of another type makes its cast throw
   * ClassCastException.
   */
  public void loadFieldValues(Object[] values)
  {
      policyId = (Integer)values[0];
      creationDate = (Timestamp)values[1];
      createdBy = (Integer)values[2];
      lastUpdateDate = (Timestamp)values[3];
      lastUpdatedBy = (Integer)values[4];
      entityLastUpdateDate = (Timestamp)values[5];
      policyName = (String)values[6];
      description = (String)values[7];
      periodTypeId = (Integer)values[8];
      timeEntryDurationCode = (String)values[9];
      timeEntryUnitCode = (String)values[10];
      periodHoursCalcTypeCode = (String)values[11];
      periodHours = (Float)values[12];
      workdayHours = (Float)values[13];
      overrideWorkAllocCCFlag = (String)values[14];
      duplicateAllowedFlag = (String)values[15];
      timesheetRequiredFlag = (String)values[16];
      autoApprovalFlag = (String)values[17];
      maxHoursPerDay = (Float)values[18];
      maxHoursPerTimesheet = (Float)values[19];
      minHoursPerTimesheet = (Float)values[20];
      maxPercentPerTimesheet = (Float)values[21];
      minPercentPerTimesheet = (Float)values[22];
      minMaxHoursCalcTypeCode = (String)values[23];
      preventViolationFlag = (String)values[24];
      globalPolicyFlag = (String)values[25];
      periodTypeName = (String)values[26];
      reqActivitiesRequiredFlag = (String)values[27];
      tskActivitiesRequiredFlag = (String)values[28];
      pkgActivitiesRequiredFlag = (String)values[29];
      miscActivitiesRequiredFlag = (String)values[30];
  }

  /**
   * Timestamp is mutable, so each non-null one is replaced with its own copy and this bean no
   * longer shares those objects with the bean it was copied from; Integer, Float and String values
   * are immutable and can stay shared.
   */
  public void deepCloneInternal()
  {
    // Clone timestamp fields
    if (creationDate != null)
      creationDate = (Timestamp)creationDate.clone();
    if (lastUpdateDate != null)
      lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    if (entityLastUpdateDate != null)
      entityLastUpdateDate = (Timestamp)entityLastUpdateDate.clone();
  }

  /**
   * Restores state in exactly the order writeExternal emits it: superclass state, four flag bytes,
   * then each field whose flag bit is clear. A set bit assigns null and consumes no bytes, so
   * testing the wrong bit or reading the wrong type for one field misaligns every field after it.
   */
  public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException 
  {
    super.readExternal(in);
    // four bitmask bytes: a set bit means the matching field is null and was not written
    byte _b =  (byte) in.read();
    // Example: if only policyId and description were null, the writer sent 1 | 128 = 129. The cast
    // gives byte -127, which widens to 0xFFFFFF81 in these masks, so (_b & 1) is 1 and (_b & 128)
    // is 128, both above zero, while every other test on this byte gives 0.
    boolean policyIdIsNull = (_b & 1) > 0;
    boolean creationDateIsNull = (_b & 2) > 0;
    boolean createdByIsNull = (_b & 4) > 0;
    boolean lastUpdateDateIsNull = (_b & 8) > 0;
    boolean lastUpdatedByIsNull = (_b & 16) > 0;
    boolean entityLastUpdateDateIsNull = (_b & 32) > 0;
    boolean policyNameIsNull = (_b & 64) > 0;
    boolean descriptionIsNull = (_b & 128) > 0;
    _b =  (byte) in.read();
    boolean periodTypeIdIsNull = (_b & 1) > 0;
    boolean timeEntryDurationCodeIsNull = (_b & 2) > 0;
    boolean timeEntryUnitCodeIsNull = (_b & 4) > 0;
    boolean periodHoursCalcTypeCodeIsNull = (_b & 8) > 0;
    boolean periodHoursIsNull = (_b & 16) > 0;
    boolean workdayHoursIsNull = (_b & 32) > 0;
    boolean overrideWorkAllocCCFlagIsNull = (_b & 64) > 0;
    boolean duplicateAllowedFlagIsNull = (_b & 128) > 0;
    _b =  (byte) in.read();
    boolean timesheetRequiredFlagIsNull = (_b & 1) > 0;
    boolean autoApprovalFlagIsNull = (_b & 2) > 0;
    boolean maxHoursPerDayIsNull = (_b & 4) > 0;
    boolean maxHoursPerTimesheetIsNull = (_b & 8) > 0;
    boolean minHoursPerTimesheetIsNull = (_b & 16) > 0;
    boolean maxPercentPerTimesheetIsNull = (_b & 32) > 0;
    boolean minPercentPerTimesheetIsNull = (_b & 64) > 0;
    boolean minMaxHoursCalcTypeCodeIsNull = (_b & 128) > 0;
    // The fourth byte carries only seven flags; writeExternal never sets its bit 128, and it is
    // not tested here.
    _b =  (byte) in.read();
    boolean preventViolationFlagIsNull = (_b & 1) > 0;
    boolean globalPolicyFlagIsNull = (_b & 2) > 0;
    boolean periodTypeNameIsNull = (_b & 4) > 0;
    boolean reqActivitiesRequiredFlagIsNull = (_b & 8) > 0;
    boolean tskActivitiesRequiredFlagIsNull = (_b & 16) > 0;
    boolean pkgActivitiesRequiredFlagIsNull = (_b & 32) > 0;
    boolean miscActivitiesRequiredFlagIsNull = (_b & 64) > 0;
 
    // Sizes per type: an Integer reads four bytes, a Timestamp eight, a Float four, and a String
    // uses the modified UTF-8 form with a two-byte length prefix.
    if (policyIdIsNull)
      policyId = null;
    else
      policyId = new Integer(in.readInt());
    // Rebuilt from milliseconds since the epoch, so any sub-millisecond nanos the written
    // Timestamp held are lost in the round trip.
    if (creationDateIsNull)
      creationDate = null;
    else
      creationDate = new Timestamp(in.readLong());
    if (createdByIsNull)
      createdBy = null;
    else
      createdBy = new Integer(in.readInt());
    if (lastUpdateDateIsNull)
      lastUpdateDate = null;
    else
      lastUpdateDate = new Timestamp(in.readLong());
    if (lastUpdatedByIsNull)
      lastUpdatedBy = null;
    else
      lastUpdatedBy = new Integer(in.readInt());
    if (entityLastUpdateDateIsNull)
      entityLastUpdateDate = null;
    else
      entityLastUpdateDate = new Timestamp(in.readLong());
    if (policyNameIsNull)
      policyName = null;
    else
      policyName = in.readUTF();
    if (descriptionIsNull)
      description = null;
    else
      description = in.readUTF();
    if (periodTypeIdIsNull)
      periodTypeId = null;
    else
      periodTypeId = new Integer(in.readInt());
    if (timeEntryDurationCodeIsNull)
      timeEntryDurationCode = null;
    else
      timeEntryDurationCode = in.readUTF();
    if (timeEntryUnitCodeIsNull)
      timeEntryUnitCode = null;
    else
      timeEntryUnitCode = in.readUTF();
    if (periodHoursCalcTypeCodeIsNull)
      periodHoursCalcTypeCode = null;
    else
      periodHoursCalcTypeCode = in.readUTF();
    if (periodHoursIsNull)
      periodHours = null;
    else
      periodHours = new Float(in.readFloat());
    if (workdayHoursIsNull)
      workdayHours = null;
    else
      workdayHours = new Float(in.readFloat());
    if (overrideWorkAllocCCFlagIsNull)
      overrideWorkAllocCCFlag = null;
    else
      overrideWorkAllocCCFlag = in.readUTF();
    if (duplicateAllowedFlagIsNull)
      duplicateAllowedFlag = null;
    else
      duplicateAllowedFlag = in.readUTF();
    if (timesheetRequiredFlagIsNull)
      timesheetRequiredFlag = null;
    else
      timesheetRequiredFlag = in.readUTF();
    if (autoApprovalFlagIsNull)
      autoApprovalFlag = null;
    else
      autoApprovalFlag = in.readUTF();
    if (maxHoursPerDayIsNull)
      maxHoursPerDay = null;
    else
      maxHoursPerDay = new Float(in.readFloat());
    if (maxHoursPerTimesheetIsNull)
      maxHoursPerTimesheet = null;
    else
      maxHoursPerTimesheet = new Float(in.readFloat());
    if (minHoursPerTimesheetIsNull)
      minHoursPerTimesheet = null;
    else
      minHoursPerTimesheet = new Float(in.readFloat());
    if (maxPercentPerTimesheetIsNull)
      maxPercentPerTimesheet = null;
    else
      maxPercentPerTimesheet = new Float(in.readFloat());
    if (minPercentPerTimesheetIsNull)
      minPercentPerTimesheet = null;
    else
      minPercentPerTimesheet = new Float(in.readFloat());
    if (minMaxHoursCalcTypeCodeIsNull)
      minMaxHoursCalcTypeCode = null;
    else
      minMaxHoursCalcTypeCode = in.readUTF();
    if (preventViolationFlagIsNull)
      preventViolationFlag = null;
    else
      preventViolationFlag = in.readUTF();
    if (globalPolicyFlagIsNull)
      globalPolicyFlag = null;
    else
      globalPolicyFlag = in.readUTF();
    // periodTypeName travels in the stream form even though the savable array leaves it out.
    if (periodTypeNameIsNull)
      periodTypeName = null;
    else
      periodTypeName = in.readUTF();
    if (reqActivitiesRequiredFlagIsNull)
      reqActivitiesRequiredFlag = null;
    else
      reqActivitiesRequiredFlag = in.readUTF();
    if (tskActivitiesRequiredFlagIsNull)
      tskActivitiesRequiredFlag = null;
    else
      tskActivitiesRequiredFlag = in.readUTF();
    if (pkgActivitiesRequiredFlagIsNull)
      pkgActivitiesRequiredFlag = null;
    else
      pkgActivitiesRequiredFlag = in.readUTF();
    if (miscActivitiesRequiredFlagIsNull)
      miscActivitiesRequiredFlag = null;
    else
      miscActivitiesRequiredFlag = in.readUTF();
  }

  /**
   * Writes superclass state, then four null-flag bytes, then only the non-null fields, each as a
   * fixed-size primitive or through writeUTF. Adding a field means adding its bit and its write
   * here, plus the matching bit test and read at the same positions in readExternal.
   */
  public void writeExternal( ObjectOutput out ) throws IOException 
  {
    super.writeExternal(out);
    byte _b = 0;
    // A null field sets its bit; for example, creationDate and policyName both null give 2 | 64 =
    // 66 in this first byte. out.write keeps only the low eight bits of its int argument, so 128
    // goes out as 0x80.
    _b |= (policyId == null ? 1 : 0);
    _b |= (creationDate == null ? 2 : 0);
    _b |= (createdBy == null ? 4 : 0);
    _b |= (lastUpdateDate == null ? 8 : 0);
    _b |= (lastUpdatedBy == null ? 16 : 0);
    _b |= (entityLastUpdateDate == null ? 32 : 0);
    _b |= (policyName == null ? 64 : 0);
    _b |= (description == null ? 128 : 0);
    out.write(_b);
    _b = 0;
    _b |= (periodTypeId == null ? 1 : 0);
    _b |= (timeEntryDurationCode == null ? 2 : 0);
    _b |= (timeEntryUnitCode == null ? 4 : 0);
    _b |= (periodHoursCalcTypeCode == null ? 8 : 0);
    _b |= (periodHours == null ? 16 : 0);
    _b |= (workdayHours == null ? 32 : 0);
    _b |= (overrideWorkAllocCCFlag == null ? 64 : 0);
    _b |= (duplicateAllowedFlag == null ? 128 : 0);
    out.write(_b);
    _b = 0;
    _b |= (timesheetRequiredFlag == null ? 1 : 0);
    _b |= (autoApprovalFlag == null ? 2 : 0);
    _b |= (maxHoursPerDay == null ? 4 : 0);
    _b |= (maxHoursPerTimesheet == null ? 8 : 0);
    _b |= (minHoursPerTimesheet == null ? 16 : 0);
    _b |= (maxPercentPerTimesheet == null ? 32 : 0);
    _b |= (minPercentPerTimesheet == null ? 64 : 0);
    _b |= (minMaxHoursCalcTypeCode == null ? 128 : 0);
    out.write(_b);
    _b = 0;
    _b |= (preventViolationFlag == null ? 1 : 0);
    _b |= (globalPolicyFlag == null ? 2 : 0);
    _b |= (periodTypeName == null ? 4 : 0);
    _b |= (reqActivitiesRequiredFlag == null ? 8 : 0);
    _b |= (tskActivitiesRequiredFlag == null ? 16 : 0);
    _b |= (pkgActivitiesRequiredFlag == null ? 32 : 0);
    _b |= (miscActivitiesRequiredFlag == null ? 64 : 0);
    // Bit 128 of this last byte always stays clear because only seven fields remain for it.
    out.write(_b);
    
    _b = 0;
 
    // Values follow the same field order as the flag bits; a field written here but not read in
    // readExternal, or the reverse, shifts every later read.
    if (policyId != null)
      out.writeInt(policyId.intValue());
    // getTime gives whole milliseconds, so nanos below one millisecond are not written.
    if (creationDate != null)
      out.writeLong(creationDate.getTime());
    if (createdBy != null)
      out.writeInt(createdBy.intValue());
    if (lastUpdateDate != null)
      out.writeLong(lastUpdateDate.getTime());
    if (lastUpdatedBy != null)
      out.writeInt(lastUpdatedBy.intValue());
    if (entityLastUpdateDate != null)
      out.writeLong(entityLastUpdateDate.getTime());
    // writeUTF throws UTFDataFormatException when a string's modified UTF-8 form exceeds 65535
    // bytes, so an overly long name or description stops the whole write.
    if (policyName != null)
      out.writeUTF(policyName);
    if (description != null)
      out.writeUTF(description);
    if (periodTypeId != null)
      out.writeInt(periodTypeId.intValue());
    if (timeEntryDurationCode != null)
      out.writeUTF(timeEntryDurationCode);
    if (timeEntryUnitCode != null)
      out.writeUTF(timeEntryUnitCode);
    if (periodHoursCalcTypeCode != null)
      out.writeUTF(periodHoursCalcTypeCode);
    // writeFloat sends the float's four bytes from floatToIntBits, so an ordinary value reads back
    // exactly through readFloat.
    if (periodHours != null)
      out.writeFloat(periodHours.floatValue());
    if (workdayHours != null)
      out.writeFloat(workdayHours.floatValue());
    if (overrideWorkAllocCCFlag != null)
      out.writeUTF(overrideWorkAllocCCFlag);
    if (duplicateAllowedFlag != null)
      out.writeUTF(duplicateAllowedFlag);
    if (timesheetRequiredFlag != null)
      out.writeUTF(timesheetRequiredFlag);
    if (autoApprovalFlag != null)
      out.writeUTF(autoApprovalFlag);
    if (maxHoursPerDay != null)
      out.writeFloat(maxHoursPerDay.floatValue());
    if (maxHoursPerTimesheet != null)
      out.writeFloat(maxHoursPerTimesheet.floatValue());
    if (minHoursPerTimesheet != null)
      out.writeFloat(minHoursPerTimesheet.floatValue());
    if (maxPercentPerTimesheet != null)
      out.writeFloat(maxPercentPerTimesheet.floatValue());
    if (minPercentPerTimesheet != null)
      out.writeFloat(minPercentPerTimesheet.floatValue());
    if (minMaxHoursCalcTypeCode != null)
      out.writeUTF(minMaxHoursCalcTypeCode);
    if (preventViolationFlag != null)
      out.writeUTF(preventViolationFlag);
    if (globalPolicyFlag != null)
      out.writeUTF(globalPolicyFlag);
    if (periodTypeName != null)
      out.writeUTF(periodTypeName);
    if (reqActivitiesRequiredFlag != null)
      out.writeUTF(reqActivitiesRequiredFlag);
    if (tskActivitiesRequiredFlag != null)
      out.writeUTF(tskActivitiesRequiredFlag);
    if (pkgActivitiesRequiredFlag != null)
      out.writeUTF(pkgActivitiesRequiredFlag);
    // Last value in the stream, matching the final readUTF in readExternal; nothing follows it.
    if (miscActivitiesRequiredFlag != null)
      out.writeUTF(miscActivitiesRequiredFlag);
  }
}
