/*
 * Holds one budget record's values as a DataBean subclass and moves them between three forms:
 * plain fields reached through getters and setters, positional Object arrays for saving and
 * loading, and a compact stream written to an ObjectOutput and read back from an ObjectInput. Most
 * setters call checkMutability and afterChange before storing, and the code-valued setters also
 * rebuild the raw code through getCodeAsInteger. After a save, applyReturnPacket copies the key,
 * user id and timestamp from the returned packet into the audit fields and then calls afterSave.
 * The descriptor and the two accessor maps are static and shared by every instance, while each
 * instance owns its twenty-slot userData array, which deepCloneInternal re-copies.
 */
package com.solbevex.cst.bean;

@SuppressWarnings({"cast", "serial"})
public class BudgetDataBean extends com.solbevex.core.arch.DataBean 
{
  // One descriptor object serves all instances; getDescriptor hands it out upcast to the base
  // descriptor type.
  protected static com.solbevex.cst.bean.BudgetDataBeanDescriptor descriptor = com.solbevex.cst.bean.BudgetDataBeanDescriptor.ME;
  // Static, so one map serves every BudgetDataBean; getGetterMethods returns this same map, and
  // nothing in this class adds entries to it.
  protected static java.util.Map getterMethods = new java.util.HashMap();
  // Shared across all instances in the same way as getterMethods and returned unchanged by
  // getSetterMethods.
  protected static java.util.Map setterMethods = new java.util.HashMap();
  // The fields below are handled in one fixed order by extractSavableFieldValues, loadFieldValues,
  // readExternal and writeExternal; adding, removing or moving a field means updating all four
  // together, including the null-flag bit positions in the two stream methods.
  protected java.lang.Integer budgetId;
  protected java.sql.Timestamp creationDate;
  // CodeString fields carry a raw code plus a meaning; extractSavableFieldValues keeps only the
  // raw code for these, while loadFieldValues rebuilds both parts.
  protected com.solbevex.core.util.CodeString createdBy;
  protected java.sql.Timestamp lastUpdateDate;
  protected java.lang.Integer lastUpdatedBy;
  protected java.sql.Timestamp entityLastUpdateDate;
  protected java.lang.String budgetName;
  protected com.solbevex.core.util.CodeString status;
  protected java.lang.String description;
  protected com.solbevex.core.util.CodeString parentBudget;
  protected com.solbevex.core.util.CodeString initiationRequest;
  protected com.solbevex.core.util.CodeString startPeriod;
  protected com.solbevex.core.util.CodeString endPeriod;
  protected java.lang.Boolean showActualsFlag;
  protected java.lang.Integer entryPeriodTypeId;
  // periodType and parentBudgetTypeId are loaded and streamed but are not among the values
  // returned by extractSavableFieldValues, and their setters skip checkMutability and afterChange.
  protected java.lang.String periodType;
  protected java.lang.Integer parentBudgetTypeId;
  protected java.lang.String actualsRolledUpCode;
  protected java.lang.Boolean capExOpExEnabledFlag;
  protected com.solbevex.core.util.CodeString region;
  protected java.lang.Boolean synchStaffProfFlag;
  protected java.lang.Integer synchStaffProfId;
  protected java.lang.Integer userDataSetContextId;
  
  // Every field starts null and userData starts as twenty null slots; values arrive through the
  // setters, loadFieldValues or readExternal.
  public BudgetDataBean()
  {
  }
  
  // The cast only widens to the base descriptor type, so it cannot fail.
  public com.solbevex.core.arch.DataBeanDescriptor getDescriptor()
  {
    return (com.solbevex.core.arch.DataBeanDescriptor)descriptor;
  }
  
  // Returns the shared static map, so any change made through it is seen by every instance.
  protected java.util.Map getGetterMethods()
  {
    return getterMethods;
  }
  
  // Same shared-map behaviour as getGetterMethods.
  protected java.util.Map getSetterMethods()
  {
    return setterMethods;
  }
  
  // Copies the results of a save back into this bean: key and creator details only in bean state
  // 0, the last-update audit fields in every state, then afterSave.
  public void applyReturnPacket(com.solbevex.core.arch.DataBeanReturnPacket packet)
  {
    // Only bean state 0 takes the key, creator and creation date; in any other state these three
    // fields keep their current values.
    if (0 == (getBeanState()))
    {
      // A null primary key in the packet leaves budgetId as it was instead of clearing it.
      if (null != packet.getPrimaryKey())
      {
        budgetId = (java.lang.Integer) packet.getPrimaryKey();
      }
      // Keeps the creator's existing meaning and swaps in the packet's user id as the code, e.g. a
      // createdBy with meaning "x" and code 5 plus packet user 9 becomes meaning "x", code 9.
      if (null != createdBy)
      {
        createdBy = new com.solbevex.core.util.CodeString(createdBy.getMeaning(), packet.getUserId());
      }
      else
      {
        // With no earlier creator there is no meaning to keep, so an empty meaning is paired with
        // the packet's user id.
        createdBy = new com.solbevex.core.util.CodeString("", packet.getUserId());
      }
      creationDate = packet.getTimestamp();
    }
    // These three run whatever the bean state, so every applied packet moves the last-update user
    // and both update timestamps to the packet's values.
    lastUpdatedBy = packet.getUserId();
    lastUpdateDate = packet.getTimestamp();
    entityLastUpdateDate = packet.getTimestamp();
    // Called last, after every field has been updated from the packet.
    afterSave();
  }
  
  public java.lang.Integer getBudgetId()
  {
    return this.budgetId;
  }
  
  // Like most setters here, checkMutability runs first and afterChange runs before the assignment,
  // so afterChange still sees the old value in this field.
  public void setBudgetId(java.lang.Integer budgetId)
  {
    checkMutability();
    afterChange();
    this.budgetId = budgetId;
  }
  
  public java.sql.Timestamp getCreationDate()
  {
    return this.creationDate;
  }
  
  public void setCreationDate(java.sql.Timestamp creationDate)
  {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }
  
  public com.solbevex.core.util.CodeString getCreatedBy()
  {
    return this.createdBy;
  }
  
  // Besides the usual checks, this setter rebuilds a non-Integer raw code through
  // getCodeAsInteger, keeping the meaning; null and Integer-coded values are stored unchanged.
  public void setCreatedBy(com.solbevex.core.util.CodeString createdBy)
  {
    checkMutability();
    afterChange();
    if (createdBy != null)
    {
      Object codeval = createdBy.getRawCode();
      // e.g. a CodeString whose raw code is the String "17" is not an Integer, so a new CodeString
      // is built from its meaning and getCodeAsInteger(); the caller's object is not modified
      // because only the parameter is reassigned.
      if ((codeval != null) && !(codeval instanceof Integer))
      {
        createdBy = new com.solbevex.core.util.CodeString(createdBy.getMeaning(), createdBy.getCodeAsInteger());
      }
    }
    this.createdBy = createdBy;
  }
  
  public java.sql.Timestamp getLastUpdateDate()
  {
    return this.lastUpdateDate;
  }
  
  public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }
  
  public java.lang.Integer getLastUpdatedBy()
  {
    return this.lastUpdatedBy;
  }
  
  public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy)
  {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }
  
  public java.sql.Timestamp getEntityLastUpdateDate()
  {
    return this.entityLastUpdateDate;
  }
  
  public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }
  
  public java.lang.String getBudgetName()
  {
    return this.budgetName;
  }
  
  public void setBudgetName(java.lang.String budgetName)
  {
    checkMutability();
    afterChange();
    this.budgetName = budgetName;
  }
  
  public com.solbevex.core.util.CodeString getStatus()
  {
    return this.status;
  }
  
  public void setStatus(com.solbevex.core.util.CodeString status)
  {
    checkMutability();
    afterChange();
    this.status = status;
  }
  
  public java.lang.String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(java.lang.String description)
  {
    checkMutability();
    afterChange();
    this.description = description;
  }
  
  public com.solbevex.core.util.CodeString getParentBudget()
  {
    return this.parentBudget;
  }
  
  public void setParentBudget(com.solbevex.core.util.CodeString parentBudget)
  {
    checkMutability();
    afterChange();
    this.parentBudget = parentBudget;
  }
  
  public com.solbevex.core.util.CodeString getInitiationRequest()
  {
    return this.initiationRequest;
  }
  
  public void setInitiationRequest(com.solbevex.core.util.CodeString initiationRequest)
  {
    checkMutability();
    afterChange();
    this.initiationRequest = initiationRequest;
  }
  
  public com.solbevex.core.util.CodeString getStartPeriod()
  {
    return this.startPeriod;
  }
  
  // Same integer normalisation of the raw code as setCreatedBy.
  public void setStartPeriod(com.solbevex.core.util.CodeString startPeriod)
  {
    checkMutability();
    afterChange();
    if (startPeriod != null)
    {
      Object codeval = startPeriod.getRawCode();
      if ((codeval != null) && !(codeval instanceof Integer))
      {
        startPeriod = new com.solbevex.core.util.CodeString(startPeriod.getMeaning(), startPeriod.getCodeAsInteger());
      }
    }
    this.startPeriod = startPeriod;
  }
  
  public com.solbevex.core.util.CodeString getEndPeriod()
  {
    return this.endPeriod;
  }
  
  // Same integer normalisation as setCreatedBy and setStartPeriod.
  public void setEndPeriod(com.solbevex.core.util.CodeString endPeriod)
  {
    checkMutability();
    afterChange();
    if (endPeriod != null)
    {
      Object codeval = endPeriod.getRawCode();
      if ((codeval != null) && !(codeval instanceof Integer))
      {
        endPeriod = new com.solbevex.core.util.CodeString(endPeriod.getMeaning(), endPeriod.getCodeAsInteger());
      }
    }
    this.endPeriod = endPeriod;
  }
  
  public java.lang.Boolean getShowActualsFlag()
  {
    return this.showActualsFlag;
  }
  
  public void setShowActualsFlag(java.lang.Boolean showActualsFlag)
  {
    checkMutability();
    afterChange();
    this.showActualsFlag = showActualsFlag;
  }
  
  public java.lang.Integer getEntryPeriodTypeId()
  {
    return this.entryPeriodTypeId;
  }
  
  public void setEntryPeriodTypeId(java.lang.Integer entryPeriodTypeId)
  {
    checkMutability();
    afterChange();
    this.entryPeriodTypeId = entryPeriodTypeId;
  }
  
  public java.lang.String getPeriodType()
  {
    return this.periodType;
  }
  
  // Assigns directly without checkMutability or afterChange, so changing it does not run the calls
  // the other setters make.
  public void setPeriodType(java.lang.String periodType)
  {
    this.periodType = periodType;
  }
  
  public java.lang.Integer getParentBudgetTypeId()
  {
    return this.parentBudgetTypeId;
  }
  
  // Assigns directly like setPeriodType, without checkMutability or afterChange.
  public void setParentBudgetTypeId(java.lang.Integer parentBudgetTypeId)
  {
    this.parentBudgetTypeId = parentBudgetTypeId;
  }
  
  public java.lang.String getActualsRolledUpCode()
  {
    return this.actualsRolledUpCode;
  }
  
  public void setActualsRolledUpCode(java.lang.String actualsRolledUpCode)
  {
    checkMutability();
    afterChange();
    this.actualsRolledUpCode = actualsRolledUpCode;
  }
  
  public java.lang.Boolean getCapExOpExEnabledFlag()
  {
    return this.capExOpExEnabledFlag;
  }
  
  public void setCapExOpExEnabledFlag(java.lang.Boolean capExOpExEnabledFlag)
  {
    checkMutability();
    afterChange();
    this.capExOpExEnabledFlag = capExOpExEnabledFlag;
  }
  
  public com.solbevex.core.util.CodeString getRegion()
  {
    return this.region;
  }
  
  // Same integer normalisation of the raw code as setCreatedBy.
  public void setRegion(com.solbevex.core.util.CodeString region)
  {
    checkMutability();
    afterChange();
    if (region != null)
    {
      Object codeval = region.getRawCode();
      if ((codeval != null) && !(codeval instanceof Integer))
      {
        region = new com.solbevex.core.util.CodeString(region.getMeaning(), region.getCodeAsInteger());
      }
    }
    this.region = region;
  }
  
  public java.lang.Boolean getSynchStaffProfFlag()
  {
    return this.synchStaffProfFlag;
  }
  
  public void setSynchStaffProfFlag(java.lang.Boolean synchStaffProfFlag)
  {
    checkMutability();
    afterChange();
    this.synchStaffProfFlag = synchStaffProfFlag;
  }
  
  public java.lang.Integer getSynchStaffProfId()
  {
    return this.synchStaffProfId;
  }
  
  public void setSynchStaffProfId(java.lang.Integer synchStaffProfId)
  {
    checkMutability();
    afterChange();
    this.synchStaffProfId = synchStaffProfId;
  }
  
  public java.lang.Integer getUserDataSetContextId()
  {
    return this.userDataSetContextId;
  }
  
  public void setUserDataSetContextId(java.lang.Integer userDataSetContextId)
  {
    checkMutability();
    afterChange();
    this.userDataSetContextId = userDataSetContextId;
  }
  
  // Twenty extra code-valued slots, all null at first; extractSavableFieldValues and
  // loadFieldValues handle each slot as a raw-code/meaning pair.
  protected com.solbevex.core.util.CodeString[] userData = new com.solbevex.core.util.CodeString[20];
  
  // Valid indexes are 0 to 19 for the default array; any other index throws
  // ArrayIndexOutOfBoundsException.
  public com.solbevex.core.util.CodeString getUserData(int index)
  {
    return userData[index];
  }
  
  // Runs the same checks as the field setters before writing the slot, and stores the value
  // without the integer normalisation that setRegion applies.
  public void setUserData(int index, com.solbevex.core.util.CodeString value)
  {
    checkMutability();
    afterChange();
    userData[index] = value;
  }
  
  // Returns the constant 20, the length this class gives userData, even when readExternal has
  // replaced the array.
  public int getUserDataSize()
  {
    return 20;
  }
  
  // Builds the positional save array: positions 0 to 20 hold the scalar fields with each
  // CodeString reduced to its raw code, and positions 21 to 60 hold the userData slots as
  // raw-code/meaning pairs.
  public Object[] extractSavableFieldValues()
  {
    // 61 positions come from 21 field values plus two entries for each of the 20 userData slots.
    Object[] values = new Object[61];
    values[0] = budgetId;
    values[1] = creationDate;
    // Only the raw code is saved here, so the creator's meaning does not appear in the array; a
    // null field gives a null entry.
    values[2] = createdBy != null ? createdBy.getRawCode() : null;
    values[3] = lastUpdateDate;
    values[4] = lastUpdatedBy;
    values[5] = entityLastUpdateDate;
    values[6] = budgetName;
    values[7] = status != null ? status.getRawCode() : null;
    values[8] = description;
    values[9] = parentBudget != null ? parentBudget.getRawCode() : null;
    values[10] = initiationRequest != null ? initiationRequest.getRawCode() : null;
    values[11] = startPeriod != null ? startPeriod.getRawCode() : null;
    values[12] = endPeriod != null ? endPeriod.getRawCode() : null;
    values[13] = showActualsFlag;
    values[14] = entryPeriodTypeId;
    values[15] = actualsRolledUpCode;
    values[16] = capExOpExEnabledFlag;
    values[17] = region != null ? region.getRawCode() : null;
    values[18] = synchStaffProfFlag;
    values[19] = synchStaffProfId;
    values[20] = userDataSetContextId;
    // Slot k goes to positions 21+2k (raw code) and 22+2k (meaning); e.g. userData[3] fills 27 and
    // 28, and userData[19] fills 59 and 60.
    values[21] = userData[0] != null ? userData[0].getRawCode() : null;
    values[22] = userData[0] != null ? userData[0].getMeaning() : null;
    values[23] = userData[1] != null ? userData[1].getRawCode() : null;
    values[24] = userData[1] != null ? userData[1].getMeaning() : null;
    values[25] = userData[2] != null ? userData[2].getRawCode() : null;
    values[26] = userData[2] != null ? userData[2].getMeaning() : null;
    values[27] = userData[3] != null ? userData[3].getRawCode() : null;
    values[28] = userData[3] != null ? userData[3].getMeaning() : null;
    values[29] = userData[4] != null ? userData[4].getRawCode() : null;
    values[30] = userData[4] != null ? userData[4].getMeaning() : null;
    values[31] = userData[5] != null ? userData[5].getRawCode() : null;
    values[32] = userData[5] != null ? userData[5].getMeaning() : null;
    values[33] = userData[6] != null ? userData[6].getRawCode() : null;
    values[34] = userData[6] != null ? userData[6].getMeaning() : null;
    values[35] = userData[7] != null ? userData[7].getRawCode() : null;
    values[36] = userData[7] != null ? userData[7].getMeaning() : null;
    values[37] = userData[8] != null ? userData[8].getRawCode() : null;
    values[38] = userData[8] != null ? userData[8].getMeaning() : null;
    values[39] = userData[9] != null ? userData[9].getRawCode() : null;
    values[40] = userData[9] != null ? userData[9].getMeaning() : null;
    values[41] = userData[10] != null ? userData[10].getRawCode() : null;
    values[42] = userData[10] != null ? userData[10].getMeaning() : null;
    values[43] = userData[11] != null ? userData[11].getRawCode() : null;
    values[44] = userData[11] != null ? userData[11].getMeaning() : null;
    values[45] = userData[12] != null ? userData[12].getRawCode() : null;
    values[46] = userData[12] != null ? userData[12].getMeaning() : null;
    values[47] = userData[13] != null ? userData[13].getRawCode() : null;
    values[48] = userData[13] != null ? userData[13].getMeaning() : null;
    values[49] = userData[14] != null ? userData[14].getRawCode() : null;
    values[50] = userData[14] != null ? userData[14].getMeaning() : null;
    values[51] = userData[15] != null ? userData[15].getRawCode() : null;
    values[52] = userData[15] != null ? userData[15].getMeaning() : null;
    values[53] = userData[16] != null ? userData[16].getRawCode() : null;
    values[54] = userData[16] != null ? userData[16].getMeaning() : null;
    values[55] = userData[17] != null ? userData[17].getRawCode() : null;
    values[56] = userData[17] != null ? userData[17].getMeaning() : null;
    values[57] = userData[18] != null ? userData[18].getRawCode() : null;
    values[58] = userData[18] != null ? userData[18].getMeaning() : null;
    values[59] = userData[19] != null ? userData[19].getRawCode() : null;
    values[60] = userData[19] != null ? userData[19].getMeaning() : null;
    return values;
  }
  
  // Fills every field, including periodType and parentBudgetTypeId, from a positional array and
  // skips checkMutability and afterChange; it reads 70 positions, two for each CodeString field
  // and userData slot, so values needs at least 70 entries.
  public void loadFieldValues(Object[] values)
  {
    // Single read cursor; every i++ consumes one position, so the statement order below fixes the
    // array layout.
    int i = 0;
    // Each cast throws ClassCastException if the position holds another type; a null position
    // gives a null field.
    budgetId = (java.lang.Integer) values[i++];
    creationDate = (java.sql.Timestamp) values[i++];
    // Code fields are rebuilt in two steps: this one takes the raw code from the current position,
    // and the next takes the meaning from the following position and reuses this code, so the old
    // meaning is discarded.
    createdBy = new com.solbevex.core.util.CodeString(createdBy != null ? createdBy.getMeaning() : null, 
			values[i++]);
    // values[i++] advances the cursor before values[i-1] is read, so both refer to the same entry;
    // e.g. positions 2 and 3 holding 42 and "x" give createdBy meaning "x" with raw code 42, and a
    // null meaning entry gives a null meaning.
    createdBy = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     createdBy != null ? createdBy.getRawCode() : null);
    lastUpdateDate = (java.sql.Timestamp) values[i++];
    lastUpdatedBy = (java.lang.Integer) values[i++];
    entityLastUpdateDate = (java.sql.Timestamp) values[i++];
    budgetName = (java.lang.String) values[i++];
    // status, parentBudget, initiationRequest, startPeriod, endPeriod and region use the same
    // two-position pattern, so after loading each is a CodeString object even when both positions
    // were null.
    status = new com.solbevex.core.util.CodeString(status != null ? status.getMeaning() : null, 
			values[i++]);
    status = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     status != null ? status.getRawCode() : null);
    description = (java.lang.String) values[i++];
    parentBudget = new com.solbevex.core.util.CodeString(parentBudget != null ? parentBudget.getMeaning() : null, 
			values[i++]);
    parentBudget = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     parentBudget != null ? parentBudget.getRawCode() : null);
    initiationRequest = new com.solbevex.core.util.CodeString(initiationRequest != null ? initiationRequest.getMeaning() : null, 
			values[i++]);
    initiationRequest = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     initiationRequest != null ? initiationRequest.getRawCode() : null);
    startPeriod = new com.solbevex.core.util.CodeString(startPeriod != null ? startPeriod.getMeaning() : null, 
			values[i++]);
    startPeriod = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     startPeriod != null ? startPeriod.getRawCode() : null);
    endPeriod = new com.solbevex.core.util.CodeString(endPeriod != null ? endPeriod.getMeaning() : null, 
			values[i++]);
    endPeriod = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     endPeriod != null ? endPeriod.getRawCode() : null);
    showActualsFlag = (java.lang.Boolean) values[i++];
    entryPeriodTypeId = (java.lang.Integer) values[i++];
    // In this layout periodType comes from position 21 and parentBudgetTypeId from 22, between
    // entryPeriodTypeId and actualsRolledUpCode.
    periodType = (java.lang.String) values[i++];
    parentBudgetTypeId = (java.lang.Integer) values[i++];
    actualsRolledUpCode = (java.lang.String) values[i++];
    capExOpExEnabledFlag = (java.lang.Boolean) values[i++];
    region = new com.solbevex.core.util.CodeString(region != null ? region.getMeaning() : null, 
			values[i++]);
    region = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     region != null ? region.getRawCode() : null);
    synchStaffProfFlag = (java.lang.Boolean) values[i++];
    synchStaffProfId = (java.lang.Integer) values[i++];
    userDataSetContextId = (java.lang.Integer) values[i++];
    // userData slot k is rebuilt from positions 30+2k (raw code) and 31+2k (meaning), so slot 19
    // uses positions 68 and 69, the last two read.
    userData[0] = new com.solbevex.core.util.CodeString(userData[0] != null ? userData[0].getMeaning() : null, 
			values[i++]);
    userData[0] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[0] != null ? userData[0].getRawCode() : null);
    userData[1] = new com.solbevex.core.util.CodeString(userData[1] != null ? userData[1].getMeaning() : null, 
			values[i++]);
    userData[1] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[1] != null ? userData[1].getRawCode() : null);
    userData[2] = new com.solbevex.core.util.CodeString(userData[2] != null ? userData[2].getMeaning() : null, 
			values[i++]);
    userData[2] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[2] != null ? userData[2].getRawCode() : null);
    userData[3] = new com.solbevex.core.util.CodeString(userData[3] != null ? userData[3].getMeaning() : null, 
			values[i++]);
    userData[3] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[3] != null ? userData[3].getRawCode() : null);
    userData[4] = new com.solbevex.core.util.CodeString(userData[4] != null ? userData[4].getMeaning() : null, 
			values[i++]);
    userData[4] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[4] != null ? userData[4].getRawCode() : null);
    userData[5] = new com.solbevex.core.util.CodeString(userData[5] != null ? userData[5].getMeaning() : null, 
			values[i++]);
    userData[5] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[5] != null ? userData[5].getRawCode() : null);
    userData[6] = new com.solbevex.core.util.CodeString(userData[6] != null ? userData[6].getMeaning() : null, 
			values[i++]);
    userData[6] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[6] != null ? userData[6].getRawCode() : null);
    userData[7] = new com.solbevex.core.util.CodeString(userData[7] != null ? userData[7].getMeaning() : null, 
			values[i++]);
    userData[7] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[7] != null ? userData[7].getRawCode() : null);
    userData[8] = new com.solbevex.core.util.CodeString(userData[8] != null ? userData[8].getMeaning() : null, 
			values[i++]);
    userData[8] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[8] != null ? userData[8].getRawCode() : null);
    userData[9] = new com.solbevex.core.util.CodeString(userData[9] != null ? userData[9].getMeaning() : null, 
			values[i++]);
    userData[9] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[9] != null ? userData[9].getRawCode() : null);
    userData[10] = new com.solbevex.core.util.CodeString(userData[10] != null ? userData[10].getMeaning() : null, 
			values[i++]);
    userData[10] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[10] != null ? userData[10].getRawCode() : null);
    userData[11] = new com.solbevex.core.util.CodeString(userData[11] != null ? userData[11].getMeaning() : null, 
			values[i++]);
    userData[11] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[11] != null ? userData[11].getRawCode() : null);
    userData[12] = new com.solbevex.core.util.CodeString(userData[12] != null ? userData[12].getMeaning() : null, 
			values[i++]);
    userData[12] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[12] != null ? userData[12].getRawCode() : null);
    userData[13] = new com.solbevex.core.util.CodeString(userData[13] != null ? userData[13].getMeaning() : null, 
			values[i++]);
    userData[13] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[13] != null ? userData[13].getRawCode() : null);
    userData[14] = new com.solbevex.core.util.CodeString(userData[14] != null ? userData[14].getMeaning() : null, 
			values[i++]);
    userData[14] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[14] != null ? userData[14].getRawCode() : null);
    userData[15] = new com.solbevex.core.util.CodeString(userData[15] != null ? userData[15].getMeaning() : null, 
			values[i++]);
    userData[15] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[15] != null ? userData[15].getRawCode() : null);
    userData[16] = new com.solbevex.core.util.CodeString(userData[16] != null ? userData[16].getMeaning() : null, 
			values[i++]);
    userData[16] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[16] != null ? userData[16].getRawCode() : null);
    userData[17] = new com.solbevex.core.util.CodeString(userData[17] != null ? userData[17].getMeaning() : null, 
			values[i++]);
    userData[17] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[17] != null ? userData[17].getRawCode() : null);
    userData[18] = new com.solbevex.core.util.CodeString(userData[18] != null ? userData[18].getMeaning() : null, 
			values[i++]);
    userData[18] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[18] != null ? userData[18].getRawCode() : null);
    userData[19] = new com.solbevex.core.util.CodeString(userData[19] != null ? userData[19].getMeaning() : null, 
			values[i++]);
    userData[19] = new com.solbevex.core.util.CodeString(
						     values[i++] != null ? values[i-1].toString() : null, 
						     userData[19] != null ? userData[19].getRawCode() : null);
  }
  
  // Gives this object its own copies of the three mutable timestamps and of the userData array, so
  // later changes made through this object's timestamps or array slots do not reach another bean
  // that shared them.
  public void deepCloneInternal()
  {
    if (creationDate != null)
    {
      // Timestamp is mutable through setTime, so sharing one instance would let a change through
      // either bean show up in the other.
      creationDate = (java.sql.Timestamp) creationDate.clone();
    }
    if (lastUpdateDate != null)
    {
      lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
    }
    if (entityLastUpdateDate != null)
    {
      entityLastUpdateDate = (java.sql.Timestamp) entityLastUpdateDate.clone();
    }
    // The new array copies all twenty references, so the CodeString objects in the slots are still
    // shared; only slot replacement is kept separate.
    com.solbevex.core.util.CodeString[] copy = new com.solbevex.core.util.CodeString[20];
    System.arraycopy(userData, 0, copy, 0, 20);
    userData = copy;
  }
  
  // Reads the layout that writeExternal produces: the base class state, three bytes of null flags,
  // then one value for each field whose flag is clear.
  @SuppressWarnings({"cast"})
  public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException
  {
    // The base class state is read first because writeExternal writes it first.
    super.readExternal(in);
    boolean budgetIdIsNull;
    boolean creationDateIsNull;
    boolean createdByIsNull;
    boolean lastUpdateDateIsNull;
    boolean lastUpdatedByIsNull;
    boolean entityLastUpdateDateIsNull;
    boolean budgetNameIsNull;
    boolean statusIsNull;
    boolean descriptionIsNull;
    boolean parentBudgetIsNull;
    boolean initiationRequestIsNull;
    boolean startPeriodIsNull;
    boolean endPeriodIsNull;
    boolean showActualsFlagIsNull;
    boolean entryPeriodTypeIdIsNull;
    boolean periodTypeIsNull;
    boolean parentBudgetTypeIdIsNull;
    boolean actualsRolledUpCodeIsNull;
    boolean capExOpExEnabledFlagIsNull;
    boolean regionIsNull;
    boolean synchStaffProfFlagIsNull;
    boolean synchStaffProfIdIsNull;
    boolean userDataSetContextIdIsNull;
    boolean userDataIsNull;
    // three bytes of null markers, one bit per field, precede the field values
    byte flags = (byte) in.read();
    budgetIdIsNull = (flags & 1) > 0;
    creationDateIsNull = (flags & 2) > 0;
    createdByIsNull = (flags & 4) > 0;
    lastUpdateDateIsNull = (flags & 8) > 0;
    lastUpdatedByIsNull = (flags & 16) > 0;
    entityLastUpdateDateIsNull = (flags & 32) > 0;
    budgetNameIsNull = (flags & 64) > 0;
    statusIsNull = (flags & 128) > 0;
    flags = (byte) in.read();
    descriptionIsNull = (flags & 1) > 0;
    parentBudgetIsNull = (flags & 2) > 0;
    initiationRequestIsNull = (flags & 4) > 0;
    startPeriodIsNull = (flags & 8) > 0;
    endPeriodIsNull = (flags & 16) > 0;
    showActualsFlagIsNull = (flags & 32) > 0;
    entryPeriodTypeIdIsNull = (flags & 64) > 0;
    periodTypeIsNull = (flags & 128) > 0;
    flags = (byte) in.read();
    parentBudgetTypeIdIsNull = (flags & 1) > 0;
    actualsRolledUpCodeIsNull = (flags & 2) > 0;
    capExOpExEnabledFlagIsNull = (flags & 4) > 0;
    regionIsNull = (flags & 8) > 0;
    synchStaffProfFlagIsNull = (flags & 16) > 0;
    synchStaffProfIdIsNull = (flags & 32) > 0;
    userDataSetContextIdIsNull = (flags & 64) > 0;
    userDataIsNull = (flags & 128) > 0;
    if (budgetIdIsNull)
    {
      budgetId = null;
    } else
    {
      // Values are read in exactly the order writeExternal writes them, and a field flagged null
      // consumes no bytes, so reordering any block here breaks every later read.
      budgetId = new java.lang.Integer(in.readInt());
    }
    if (creationDateIsNull)
    {
      creationDate = null;
    } else
    {
      // The stream carries only milliseconds from getTime, so any sub-millisecond nanoseconds of
      // the original Timestamp are not restored.
      creationDate = new java.sql.Timestamp(in.readLong());
    }
    if (createdByIsNull)
    {
      createdBy = null;
    } else
    {
      // CodeString values go through standard object serialization and may raise
      // ClassNotFoundException; the cast fails if the stream holds another type here.
      createdBy = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (lastUpdateDateIsNull)
    {
      lastUpdateDate = null;
    } else
    {
      lastUpdateDate = new java.sql.Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull)
    {
      lastUpdatedBy = null;
    } else
    {
      lastUpdatedBy = new java.lang.Integer(in.readInt());
    }
    if (entityLastUpdateDateIsNull)
    {
      entityLastUpdateDate = null;
    } else
    {
      entityLastUpdateDate = new java.sql.Timestamp(in.readLong());
    }
    if (budgetNameIsNull)
    {
      budgetName = null;
    } else
    {
      // Strings use modified UTF-8 with a two-byte length prefix, matching writeUTF on the writing
      // side.
      budgetName = in.readUTF();
    }
    if (statusIsNull)
    {
      status = null;
    } else
    {
      status = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (descriptionIsNull)
    {
      description = null;
    } else
    {
      description = in.readUTF();
    }
    if (parentBudgetIsNull)
    {
      parentBudget = null;
    } else
    {
      parentBudget = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (initiationRequestIsNull)
    {
      initiationRequest = null;
    } else
    {
      initiationRequest = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (startPeriodIsNull)
    {
      startPeriod = null;
    } else
    {
      startPeriod = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (endPeriodIsNull)
    {
      endPeriod = null;
    } else
    {
      endPeriod = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (showActualsFlagIsNull)
    {
      showActualsFlag = null;
    } else
    {
      // Maps the read primitive onto the shared Boolean.TRUE or Boolean.FALSE constants instead of
      // creating new Boolean objects.
      showActualsFlag = in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
    }
    if (entryPeriodTypeIdIsNull)
    {
      entryPeriodTypeId = null;
    } else
    {
      entryPeriodTypeId = new java.lang.Integer(in.readInt());
    }
    if (periodTypeIsNull)
    {
      periodType = null;
    } else
    {
      periodType = in.readUTF();
    }
    if (parentBudgetTypeIdIsNull)
    {
      parentBudgetTypeId = null;
    } else
    {
      parentBudgetTypeId = new java.lang.Integer(in.readInt());
    }
    if (actualsRolledUpCodeIsNull)
    {
      actualsRolledUpCode = null;
    } else
    {
      actualsRolledUpCode = in.readUTF();
    }
    if (capExOpExEnabledFlagIsNull)
    {
      capExOpExEnabledFlag = null;
    } else
    {
      capExOpExEnabledFlag = in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
    }
    if (regionIsNull)
    {
      region = null;
    } else
    {
      region = (com.solbevex.core.util.CodeString) in.readObject();
    }
    if (synchStaffProfFlagIsNull)
    {
      synchStaffProfFlag = null;
    } else
    {
      synchStaffProfFlag = in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
    }
    if (synchStaffProfIdIsNull)
    {
      synchStaffProfId = null;
    } else
    {
      synchStaffProfId = new java.lang.Integer(in.readInt());
    }
    if (userDataSetContextIdIsNull)
    {
      userDataSetContextId = null;
    } else
    {
      userDataSetContextId = new java.lang.Integer(in.readInt());
    }
    if (userDataIsNull)
    {
      userData = null;
    } else
    {
      // The array read here replaces userData whole, so its length is whatever was written, while
      // getUserDataSize still reports 20.
      userData = (com.solbevex.core.util.CodeString[]) in.readObject();
    }
  }
  
  // Writes the base class state, then three null-flag bytes, then the non-null field values in the
  // same order readExternal reads them.
  @SuppressWarnings({"cast"})
  public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
  {
    super.writeExternal(out);
    // three bytes of null markers, one bit per field, then the non-null values
    byte flags = 0;
    flags |= (budgetId == null ? 1 : 0);
    flags |= (creationDate == null ? 2 : 0);
    flags |= (createdBy == null ? 4 : 0);
    flags |= (lastUpdateDate == null ? 8 : 0);
    flags |= (lastUpdatedBy == null ? 16 : 0);
    flags |= (entityLastUpdateDate == null ? 32 : 0);
    flags |= (budgetName == null ? 64 : 0);
    flags |= (status == null ? 128 : 0);
    // write(int) sends only the low eight bits, exactly one byte per flag group, which is what
    // readExternal's in.read() expects.
    out.write(flags);
    flags = 0;
    flags |= (description == null ? 1 : 0);
    flags |= (parentBudget == null ? 2 : 0);
    flags |= (initiationRequest == null ? 4 : 0);
    flags |= (startPeriod == null ? 8 : 0);
    flags |= (endPeriod == null ? 16 : 0);
    flags |= (showActualsFlag == null ? 32 : 0);
    flags |= (entryPeriodTypeId == null ? 64 : 0);
    flags |= (periodType == null ? 128 : 0);
    out.write(flags);
    flags = 0;
    flags |= (parentBudgetTypeId == null ? 1 : 0);
    flags |= (actualsRolledUpCode == null ? 2 : 0);
    flags |= (capExOpExEnabledFlag == null ? 4 : 0);
    flags |= (region == null ? 8 : 0);
    flags |= (synchStaffProfFlag == null ? 16 : 0);
    flags |= (synchStaffProfId == null ? 32 : 0);
    flags |= (userDataSetContextId == null ? 64 : 0);
    flags |= (userData == null ? 128 : 0);
    out.write(flags);
    flags = 0;
    // Null fields write nothing at all, so the reader depends entirely on the flag bytes to know
    // which values follow.
    if (budgetId != null)
    {
      out.writeInt(budgetId.intValue());
    }
    if (creationDate != null)
    {
      // Only the millisecond time is written, so the Timestamp's nanoseconds below one millisecond
      // are not kept.
      out.writeLong(creationDate.getTime());
    }
    if (createdBy != null)
    {
      out.writeObject(createdBy);
    }
    if (lastUpdateDate != null)
    {
      out.writeLong(lastUpdateDate.getTime());
    }
    if (lastUpdatedBy != null)
    {
      out.writeInt(lastUpdatedBy.intValue());
    }
    if (entityLastUpdateDate != null)
    {
      out.writeLong(entityLastUpdateDate.getTime());
    }
    if (budgetName != null)
    {
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes, which
      // limits how long budgetName, description, periodType and actualsRolledUpCode can be when
      // streamed.
      out.writeUTF(budgetName);
    }
    if (status != null)
    {
      out.writeObject(status);
    }
    if (description != null)
    {
      out.writeUTF(description);
    }
    if (parentBudget != null)
    {
      out.writeObject(parentBudget);
    }
    if (initiationRequest != null)
    {
      out.writeObject(initiationRequest);
    }
    if (startPeriod != null)
    {
      out.writeObject(startPeriod);
    }
    if (endPeriod != null)
    {
      out.writeObject(endPeriod);
    }
    if (showActualsFlag != null)
    {
      out.writeBoolean(showActualsFlag.booleanValue());
    }
    if (entryPeriodTypeId != null)
    {
      out.writeInt(entryPeriodTypeId.intValue());
    }
    if (periodType != null)
    {
      out.writeUTF(periodType);
    }
    if (parentBudgetTypeId != null)
    {
      out.writeInt(parentBudgetTypeId.intValue());
    }
    if (actualsRolledUpCode != null)
    {
      out.writeUTF(actualsRolledUpCode);
    }
    if (capExOpExEnabledFlag != null)
    {
      out.writeBoolean(capExOpExEnabledFlag.booleanValue());
    }
    if (region != null)
    {
      out.writeObject(region);
    }
    if (synchStaffProfFlag != null)
    {
      out.writeBoolean(synchStaffProfFlag.booleanValue());
    }
    if (synchStaffProfId != null)
    {
      out.writeInt(synchStaffProfId.intValue());
    }
    if (userDataSetContextId != null)
    {
      out.writeInt(userDataSetContextId.intValue());
    }
    if (userData != null)
    {
      // The whole array goes out as one serialized object, null slots included, so readExternal
      // gets back an array of the same length.
      out.writeObject(userData);
    }
  }
}
