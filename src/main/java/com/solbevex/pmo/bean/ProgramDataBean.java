/*
 * Holds one program record as a bean: its own fields, twenty paired code/meaning user-data slots,
 * and the audit columns filled in after a save. Most setters call checkMutability and then
 * afterChange before storing a value. A few display-only fields are stored without those calls.
 * extractSavableFieldValues flattens the savable subset into a fixed-order array, and
 * loadFieldValues reads a longer array in its own fixed order. readExternal and writeExternal
 * stream every field behind four null-flag bytes. applyReturnPacket copies the key, user and
 * timestamp of a finished save back into the bean.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Each field is spread across several positional layouts: the extract array, the load array, and
 * the null-bit positions and value order of the external form. Adding, removing or reordering a
 * field means changing every one of those layouts together, or values land in the wrong slots.
 */
public class ProgramDataBean extends DataBean
{
  /**
   * One descriptor instance is shared by every ProgramDataBean, and getDescriptor returns it.
   */
  protected static ProgramDataBeanDescriptor descriptor=ProgramDataBeanDescriptor.ME;

  public DataBeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  /**
   * A single class-wide map, not one per bean, is handed out by getGetterMethods. It is a plain
   * HashMap with no synchronization of its own.
   */
  protected static Map getterMethods = new HashMap();

  protected Map getGetterMethods()
  {
    return ProgramDataBean.getterMethods;
  }

  /**
   * Class-wide in the same way as getterMethods, and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();

  protected Map getSetterMethods()
  {
    return ProgramDataBean.setterMethods;
  }

  /**
   * Copies the outcome of a save into the bean. The key and creator fields are touched only while
   * the bean is still unsaved. The three update fields are refreshed on every call, all from the
   * same packet timestamp, so lastUpdateDate and entityLastUpdateDate end up equal.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    // state 0: the bean has not been saved yet
    if(getBeanState()==0)
    {
      // A packet with no primary key leaves any programId already on the bean unchanged.
      if(packet.getPrimaryKey()!=null)
      {
        programId=packet.getPrimaryKey();
      }
      // Only the first save records the creator. Later saves fall outside the state-0 branch and
      // keep the original createdBy and creationDate.
      createdBy=packet.getUserId();
      creationDate=packet.getTimestamp();
    }
    // These fields are assigned directly, not through the setters, so checkMutability and
    // afterChange are not triggered while the save result is applied.
    lastUpdatedBy=packet.getUserId();
    lastUpdateDate=packet.getTimestamp();
    entityLastUpdateDate=packet.getTimestamp();
    // Runs last, so anything it does already sees the new key and audit values.
    afterSave();
  }

  /*
   * this is the bean's data
   */
  protected Integer programId;
  /**
   * Filled by applyReturnPacket only while the bean is in state 0. Later calls keep the first
   * creator and time.
   */
  protected Integer createdBy;
  protected Timestamp creationDate;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  /**
   * applyReturnPacket sets this to the same timestamp it writes to lastUpdateDate.
   */
  protected Timestamp entityLastUpdateDate;
  protected String programName;
  protected String programManager;
  /**
   * These four manager fields, programStateMeaning and the four summaries are loaded and streamed
   * but are not part of extractSavableFieldValues. Their setters also skip change tracking.
   */
  protected String programManagerUsername;
  protected String programManagerFullName;
  protected String programManagerEmailAddress;
  protected String programManagerPhoneNumber;
  protected String description;
  protected String programBenefit;
  /**
   * The code is savable and tracked. The matching programStateMeaning beside it is only loaded and
   * streamed.
   */
  protected String programStateCode;
  protected String programStateMeaning;
  protected String statusNotes;
  protected Integer relativePriority;
  protected String programAccessTypeCode;
  protected String costAccessTypeCode;
  protected Boolean showIssuesFlag;
  protected Boolean showScopeChangesFlag;
  protected Boolean showRisksFlag;
  protected Boolean showResourceRequestsFlag;
  protected Boolean showCostHealthFlag;
  protected Boolean costEnabledFlag;
  /**
   * Four read-only summaries. loadFieldValues and readExternal fill them, but
   * extractSavableFieldValues never emits them.
   */
  protected String issueSummary;
  protected String riskSummary;
  protected String resourceRequestSummary;
  protected String scopeChangeSummary;
  protected Integer userDataSetContextId;

  public Integer getProgramId()
  {
    return programId;
  }

  public void setProgramId(Integer programId)
  {
    // This order is shared by the tracked setters: checkMutability, then afterChange, then the
    // assignment. afterChange therefore runs while the field still holds its old value.
    checkMutability();
    afterChange();
    this.programId = programId;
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

  public Timestamp getEntityLastUpdateDate()
  {
    return entityLastUpdateDate;
  }

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }

  public String getProgramName()
  {
    return programName;
  }

  public void setProgramName(String programName)
  {
    checkMutability();
    afterChange();
    this.programName = programName;
  }

  public String getProgramManager()
  {
    return programManager;
  }

  public void setProgramManager(String programManager)
  {
    checkMutability();
    afterChange();
    this.programManager = programManager;
  }

  public String getProgramManagerUsername()
  {
    return programManagerUsername;
  }

  /**
   * Unlike the tracked setters, this one stores the value with no checkMutability or afterChange
   * call, so changing it does not go through the bean's change tracking.
   */
  public void setProgramManagerUsername(String programManagerUsername)
  {
    this.programManagerUsername = programManagerUsername;
  }

  public String getProgramManagerFullName()
  {
    return programManagerFullName;
  }

  public void setProgramManagerFullName(String programManagerFullName)
  {
    this.programManagerFullName = programManagerFullName;
  }

  public String getProgramManagerEmailAddress()
  {
    return programManagerEmailAddress;
  }

  public void setProgramManagerEmailAddress(String programManagerEmailAddress)
  {
    this.programManagerEmailAddress = programManagerEmailAddress;
  }

  public String getProgramManagerPhoneNumber()
  {
    return programManagerPhoneNumber;
  }

  public void setProgramManagerPhoneNumber(String programManagerPhoneNumber)
  {
    this.programManagerPhoneNumber = programManagerPhoneNumber;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    checkMutability();
    afterChange();
    this.description = description;
  }

  public String getProgramBenefit()
  {
    return programBenefit;
  }

  public void setProgramBenefit(String programBenefit)
  {
    checkMutability();
    afterChange();
    this.programBenefit = programBenefit;
  }

  public String getProgramStateCode()
  {
    return programStateCode;
  }

  public void setProgramStateCode(String programStateCode)
  {
    checkMutability();
    afterChange();
    this.programStateCode = programStateCode;
  }

  public String getProgramStateMeaning()
  {
    return programStateMeaning;
  }

  /**
   * Untracked like the manager display fields. Only programStateCode goes through checkMutability
   * and afterChange and is savable.
   */
  public void setProgramStateMeaning(String programStateMeaning)
  {
    this.programStateMeaning = programStateMeaning;
  }

  public String getStatusNotes()
  {
    return statusNotes;
  }

  public void setStatusNotes(String statusNotes)
  {
    checkMutability();
    afterChange();
    this.statusNotes = statusNotes;
  }

  public Integer getRelativePriority()
  {
    return relativePriority;
  }

  public void setRelativePriority(Integer relativePriority)
  {
    checkMutability();
    afterChange();
    this.relativePriority = relativePriority;
  }

  public String getProgramAccessTypeCode()
  {
    return programAccessTypeCode;
  }

  public void setProgramAccessTypeCode(String programAccessTypeCode)
  {
    checkMutability();
    afterChange();
    this.programAccessTypeCode = programAccessTypeCode;
  }

  public String getCostAccessTypeCode()
  {
    return costAccessTypeCode;
  }

  public void setCostAccessTypeCode(String costAccessTypeCode)
  {
    checkMutability();
    afterChange();
    this.costAccessTypeCode = costAccessTypeCode;
  }

  public Boolean getShowIssuesFlag()
  {
    return showIssuesFlag;
  }

  public void setShowIssuesFlag(Boolean showIssuesFlag)
  {
    checkMutability();
    afterChange();
    this.showIssuesFlag = showIssuesFlag;
  }

  public Boolean getShowScopeChangesFlag()
  {
    return showScopeChangesFlag;
  }

  public void setShowScopeChangesFlag(Boolean showScopeChangesFlag)
  {
    checkMutability();
    afterChange();
    this.showScopeChangesFlag = showScopeChangesFlag;
  }

  public Boolean getShowRisksFlag()
  {
    return showRisksFlag;
  }

  public void setShowRisksFlag(Boolean showRisksFlag)
  {
    checkMutability();
    afterChange();
    this.showRisksFlag = showRisksFlag;
  }

  public Boolean getShowResourceRequestsFlag()
  {
    return showResourceRequestsFlag;
  }

  public void setShowResourceRequestsFlag(Boolean showResourceRequestsFlag)
  {
    checkMutability();
    afterChange();
    this.showResourceRequestsFlag = showResourceRequestsFlag;
  }

  public Boolean getShowCostHealthFlag()
  {
    return showCostHealthFlag;
  }

  public void setShowCostHealthFlag(Boolean showCostHealthFlag)
  {
    checkMutability();
    afterChange();
    this.showCostHealthFlag = showCostHealthFlag;
  }

  public Boolean getCostEnabledFlag()
  {
    return costEnabledFlag;
  }

  public void setCostEnabledFlag(Boolean costEnabledFlag)
  {
    checkMutability();
    afterChange();
    this.costEnabledFlag = costEnabledFlag;
  }

  /**
   * @return issueSummary
   */
  public String getIssueSummary() {
    return issueSummary;
  }

  /**
   * @param issueSummary Set the issueSummary to issueSummary.
   */
  public void setIssueSummary(String issueSummary) {
    // No checkMutability or afterChange here. The same holds for the other three summary setters.
    this.issueSummary = issueSummary;
  }

  /**
   * @return riskSummary
   */
  public String getRiskSummary() {
    return riskSummary;
  }

  /**
   * @param riskSummary Set the riskSummary to riskSummary.
   */
  public void setRiskSummary(String riskSummary) {
    this.riskSummary = riskSummary;
  }

  /**
   * @return resourceRequestSummary
   */
  public String getResourceRequestSummary() {
    return resourceRequestSummary;
  }

  /**
   * @param resourceRequestSummary Set the resourceRequestSummary to resourceRequestSummary.
   */
  public void setResourceRequestSummary(String resourceRequestSummary) {
    this.resourceRequestSummary = resourceRequestSummary;
  }

  /**
   * @return scopeChangeSummary
   */
  public String getScopeChangeSummary() {
    return scopeChangeSummary;
  }

  /**
   * @param scopeChangeSummary Set the scopeChangeSummary to scopeChangeSummary.
   */
  public void setScopeChangeSummary(String scopeChangeSummary) {
    this.scopeChangeSummary = scopeChangeSummary;
  }

  public Integer getUserDataSetContextId()
  {
    return userDataSetContextId;
  }

  public void setUserDataSetContextId(Integer userDataSetContextId)
  {
    checkMutability();
    afterChange();
    this.userDataSetContextId = userDataSetContextId;
  }

  /**
   * Twenty fixed slots, each a CodeString that carries a raw code and a meaning. Slots start null
   * until set or loaded.
   */
  protected CodeString[] userData=new CodeString[20];
  /**
   * Valid indexes are 0 to 19. Any other index throws ArrayIndexOutOfBoundsException from the
   * array access, and an empty slot returns null.
   */
  public CodeString getUserData(int index)
  {
    return userData[index];
  }

  /**
   * Tracked like the field setters. The bound check on index happens only at the array store,
   * after checkMutability and afterChange have already run.
   */
  public void setUserData(int index,CodeString value)
  {
    checkMutability();
    afterChange();
    userData[index]=value;
  }

  /**
   * A literal 20 rather than userData.length. It matches the allocation above, the copy in
   * deepCloneInternal and the twenty slot pairs in extract and load.
   */
  public int getUserDataSize()
  {
    return 20;
  }



  /**
   * Produces the savable values in a fixed order: 22 scalar fields, then two entries per user-data
   * slot. The nine untracked display fields are skipped, so this array is shorter than the one
   * loadFieldValues expects.
   */
  public Object[] extractSavableFieldValues()
  {
    // 22 scalar fields plus 20 slots times 2 entries (raw code, then meaning) gives 22 + 40 = 62,
    // so i ends exactly at the array length.
    Object[] result = new Object[62];
    int i = 0;
    result[i++] = programId;
    result[i++] = createdBy;
    result[i++] = creationDate;
    result[i++] = lastUpdateDate;
    result[i++] = lastUpdatedBy;
    result[i++] = entityLastUpdateDate;
    result[i++] = programName;
    result[i++] = programManager;
    result[i++] = description;
    result[i++] = programBenefit;
    result[i++] = programStateCode;
    result[i++] = statusNotes;
    result[i++] = relativePriority;
    result[i++] = programAccessTypeCode;
    result[i++] = costAccessTypeCode;
    result[i++] = showIssuesFlag;
    result[i++] = showScopeChangesFlag;
    result[i++] = showRisksFlag;
    result[i++] = showResourceRequestsFlag;
    result[i++] = showCostHealthFlag;
    result[i++] = costEnabledFlag;
    result[i++] = userDataSetContextId;
    // An empty slot becomes two nulls rather than being skipped, which keeps every later slot at
    // its fixed position. Slot k occupies entries 22 + 2k and 23 + 2k.
    result[i++] = userData[0]!=null?userData[0].getRawCode():null;
    result[i++] = userData[0]!=null?userData[0].getMeaning():null;
    result[i++] = userData[1]!=null?userData[1].getRawCode():null;
    result[i++] = userData[1]!=null?userData[1].getMeaning():null;
    result[i++] = userData[2]!=null?userData[2].getRawCode():null;
    result[i++] = userData[2]!=null?userData[2].getMeaning():null;
    result[i++] = userData[3]!=null?userData[3].getRawCode():null;
    result[i++] = userData[3]!=null?userData[3].getMeaning():null;
    result[i++] = userData[4]!=null?userData[4].getRawCode():null;
    result[i++] = userData[4]!=null?userData[4].getMeaning():null;
    result[i++] = userData[5]!=null?userData[5].getRawCode():null;
    result[i++] = userData[5]!=null?userData[5].getMeaning():null;
    result[i++] = userData[6]!=null?userData[6].getRawCode():null;
    result[i++] = userData[6]!=null?userData[6].getMeaning():null;
    result[i++] = userData[7]!=null?userData[7].getRawCode():null;
    result[i++] = userData[7]!=null?userData[7].getMeaning():null;
    result[i++] = userData[8]!=null?userData[8].getRawCode():null;
    result[i++] = userData[8]!=null?userData[8].getMeaning():null;
    result[i++] = userData[9]!=null?userData[9].getRawCode():null;
    result[i++] = userData[9]!=null?userData[9].getMeaning():null;
    result[i++] = userData[10]!=null?userData[10].getRawCode():null;
    result[i++] = userData[10]!=null?userData[10].getMeaning():null;
    result[i++] = userData[11]!=null?userData[11].getRawCode():null;
    result[i++] = userData[11]!=null?userData[11].getMeaning():null;
    result[i++] = userData[12]!=null?userData[12].getRawCode():null;
    result[i++] = userData[12]!=null?userData[12].getMeaning():null;
    result[i++] = userData[13]!=null?userData[13].getRawCode():null;
    result[i++] = userData[13]!=null?userData[13].getMeaning():null;
    result[i++] = userData[14]!=null?userData[14].getRawCode():null;
    result[i++] = userData[14]!=null?userData[14].getMeaning():null;
    result[i++] = userData[15]!=null?userData[15].getRawCode():null;
    result[i++] = userData[15]!=null?userData[15].getMeaning():null;
    result[i++] = userData[16]!=null?userData[16].getRawCode():null;
    result[i++] = userData[16]!=null?userData[16].getMeaning():null;
    result[i++] = userData[17]!=null?userData[17].getRawCode():null;
    result[i++] = userData[17]!=null?userData[17].getMeaning():null;
    result[i++] = userData[18]!=null?userData[18].getRawCode():null;
    result[i++] = userData[18]!=null?userData[18].getMeaning():null;
    result[i++] = userData[19]!=null?userData[19].getRawCode():null;
    result[i++] = userData[19]!=null?userData[19].getMeaning():null;
    return result;
  }


  /**
   * Expects a 71-entry array: 31 scalar values, then 40 user-data entries. Unlike the extract
   * order, this one includes the manager display fields, programStateMeaning and the summaries.
   * Each cast throws ClassCastException if an entry has the wrong type, and a short array throws
   * ArrayIndexOutOfBoundsException.
   */
  public void loadFieldValues(Object[] values)
  {
    int i=0;
    programId=(Integer)values[i++];
    createdBy=(Integer)values[i++];
    creationDate=(Timestamp)values[i++];
    lastUpdateDate=(Timestamp)values[i++];
    lastUpdatedBy=(Integer)values[i++];
    entityLastUpdateDate=(Timestamp)values[i++];
    programName=(String)values[i++];
    programManager=(String)values[i++];
    // These four entries come between programManager and description here, whereas
    // extractSavableFieldValues goes straight from programManager to description.
    programManagerUsername=(String)values[i++];
    programManagerFullName=(String)values[i++];
    programManagerEmailAddress=(String)values[i++];
    programManagerPhoneNumber=(String)values[i++];
    description=(String)values[i++];
    programBenefit=(String)values[i++];
    programStateCode=(String)values[i++];
    // programStateMeaning sits right after programStateCode in this order.
    programStateMeaning=(String)values[i++];
    statusNotes=(String)values[i++];
    relativePriority=(Integer)values[i++];
    programAccessTypeCode=(String)values[i++];
    costAccessTypeCode=(String)values[i++];
    showIssuesFlag=(Boolean)values[i++];
    showScopeChangesFlag=(Boolean)values[i++];
    showRisksFlag=(Boolean)values[i++];
    showResourceRequestsFlag=(Boolean)values[i++];
    showCostHealthFlag=(Boolean)values[i++];
    costEnabledFlag=(Boolean)values[i++];
    // The four summaries come after costEnabledFlag and before userDataSetContextId, occupying
    // entries 26 to 29.
    issueSummary=(String)values[i++];
    riskSummary=(String)values[i++];
    resourceRequestSummary=(String)values[i++];
    scopeChangeSummary=(String)values[i++];
    userDataSetContextId=(Integer)values[i++];
    // Each slot reads two entries, the raw code first and then the meaning, matching the pair
    // order that extractSavableFieldValues writes. This first step builds a CodeString from the
    // slot's previous meaning and the raw-code entry.
    userData[0]=new CodeString(userData[0]!=null?userData[0].getMeaning():null,values[i++]);
    // The second step takes the next entry's toString (or null) as the meaning, paired with the
    // raw code from the object built one line earlier. Because a new CodeString is always built, a
    // slot is non-null after loading even when both entries were null.
    userData[0]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[0]!=null?userData[0].getRawCode():null);
    userData[1]=new CodeString(userData[1]!=null?userData[1].getMeaning():null,values[i++]);
    userData[1]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[1]!=null?userData[1].getRawCode():null);
    userData[2]=new CodeString(userData[2]!=null?userData[2].getMeaning():null,values[i++]);
    userData[2]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[2]!=null?userData[2].getRawCode():null);
    userData[3]=new CodeString(userData[3]!=null?userData[3].getMeaning():null,values[i++]);
    userData[3]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[3]!=null?userData[3].getRawCode():null);
    userData[4]=new CodeString(userData[4]!=null?userData[4].getMeaning():null,values[i++]);
    userData[4]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[4]!=null?userData[4].getRawCode():null);
    userData[5]=new CodeString(userData[5]!=null?userData[5].getMeaning():null,values[i++]);
    userData[5]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[5]!=null?userData[5].getRawCode():null);
    userData[6]=new CodeString(userData[6]!=null?userData[6].getMeaning():null,values[i++]);
    userData[6]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[6]!=null?userData[6].getRawCode():null);
    userData[7]=new CodeString(userData[7]!=null?userData[7].getMeaning():null,values[i++]);
    userData[7]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[7]!=null?userData[7].getRawCode():null);
    userData[8]=new CodeString(userData[8]!=null?userData[8].getMeaning():null,values[i++]);
    userData[8]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[8]!=null?userData[8].getRawCode():null);
    userData[9]=new CodeString(userData[9]!=null?userData[9].getMeaning():null,values[i++]);
    userData[9]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[9]!=null?userData[9].getRawCode():null);
    userData[10]=new CodeString(userData[10]!=null?userData[10].getMeaning():null,values[i++]);
    userData[10]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[10]!=null?userData[10].getRawCode():null);
    userData[11]=new CodeString(userData[11]!=null?userData[11].getMeaning():null,values[i++]);
    userData[11]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[11]!=null?userData[11].getRawCode():null);
    userData[12]=new CodeString(userData[12]!=null?userData[12].getMeaning():null,values[i++]);
    userData[12]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[12]!=null?userData[12].getRawCode():null);
    userData[13]=new CodeString(userData[13]!=null?userData[13].getMeaning():null,values[i++]);
    userData[13]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[13]!=null?userData[13].getRawCode():null);
    userData[14]=new CodeString(userData[14]!=null?userData[14].getMeaning():null,values[i++]);
    userData[14]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[14]!=null?userData[14].getRawCode():null);
    userData[15]=new CodeString(userData[15]!=null?userData[15].getMeaning():null,values[i++]);
    userData[15]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[15]!=null?userData[15].getRawCode():null);
    userData[16]=new CodeString(userData[16]!=null?userData[16].getMeaning():null,values[i++]);
    userData[16]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[16]!=null?userData[16].getRawCode():null);
    userData[17]=new CodeString(userData[17]!=null?userData[17].getMeaning():null,values[i++]);
    userData[17]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[17]!=null?userData[17].getRawCode():null);
    userData[18]=new CodeString(userData[18]!=null?userData[18].getMeaning():null,values[i++]);
    userData[18]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[18]!=null?userData[18].getRawCode():null);
    userData[19]=new CodeString(userData[19]!=null?userData[19].getMeaning():null,values[i++]);
    userData[19]=new CodeString(values[i++]!=null?values[i-1].toString():null,userData[19]!=null?userData[19].getRawCode():null);
  }


  /**
   * Replaces this bean's references to mutable objects with copies of its own. Timestamps are
   * cloned because they can be changed in place. The Integer, String and Boolean fields are
   * immutable and are left shared.
   */
  public void deepCloneInternal()
  {
    // A null timestamp stays null. Only the non-null ones are cloned.
    if(creationDate!=null) creationDate=(Timestamp)creationDate.clone();
    if(lastUpdateDate!=null) lastUpdateDate=(Timestamp)lastUpdateDate.clone();
    if(entityLastUpdateDate!=null) entityLastUpdateDate=(Timestamp)entityLastUpdateDate.clone();
    // Only the array is copied, with the same 20-slot length as the field. The CodeString objects
    // in it are still shared with whatever the old array was shared with.
    CodeString[] newUserData = new CodeString[20];
    System.arraycopy(userData,0,newUserData,0,20);
    userData = newUserData;
  }

  /**
   * Reads the layout that writeExternal produces: the superclass state, then four bytes of null
   * flags covering 32 entries, then the value of each non-null field in flag order. Null fields
   * have no bytes in the stream at all.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // The superclass data comes first in the stream, so it must be read before the flag bytes,
    // exactly as writeExternal writes it.
    super.readExternal(in);
    byte nullBits;
    boolean programIdIsNull;
    boolean createdByIsNull;
    boolean creationDateIsNull;
    boolean lastUpdateDateIsNull;
    boolean lastUpdatedByIsNull;
    boolean entityLastUpdateDateIsNull;
    boolean programNameIsNull;
    boolean programManagerIsNull;
    boolean programManagerUsernameIsNull;
    boolean programManagerFullNameIsNull;
    boolean programManagerEmailAddressIsNull;
    boolean programManagerPhoneNumberIsNull;
    boolean descriptionIsNull;
    boolean programBenefitIsNull;
    boolean programStateCodeIsNull;
    boolean programStateMeaningIsNull;
    boolean statusNotesIsNull;
    boolean relativePriorityIsNull;
    boolean programAccessTypeCodeIsNull;
    boolean costAccessTypeCodeIsNull;
    boolean showIssuesFlagIsNull;
    boolean showScopeChangesFlagIsNull;
    boolean showRisksFlagIsNull;
    boolean showResourceRequestsFlagIsNull;
    boolean showCostHealthFlagIsNull;
    boolean costEnabledFlagIsNull;
    boolean issueSummaryIsNull;
    boolean riskSummaryIsNull;
    boolean resourceRequestSummaryIsNull;
    boolean scopeChangeSummaryIsNull;
    boolean userDataSetContextIdIsNull;
    boolean userDataIsNull;
    // in.read returns an int; the cast keeps its low 8 bits. At end of stream, -1 becomes all bits
    // set, so every field in that group is read as null.
    nullBits = (byte)in.read();
    programIdIsNull=(nullBits & 0x01)>0;
    createdByIsNull=(nullBits & 0x02)>0;
    creationDateIsNull=(nullBits & 0x04)>0;
    lastUpdateDateIsNull=(nullBits & 0x08)>0;
    lastUpdatedByIsNull=(nullBits & 0x10)>0;
    entityLastUpdateDateIsNull=(nullBits & 0x20)>0;
    programNameIsNull=(nullBits & 0x40)>0;
    // The byte is sign-extended before the mask, but bit 0x80 still tests correctly. For example,
    // a flag byte of 0x85 marks programId (0x01), creationDate (0x04) and programManager (0x80) as
    // null.
    programManagerIsNull=(nullBits & 0x80)>0;
    nullBits = (byte)in.read();
    programManagerUsernameIsNull=(nullBits & 0x01)>0;
    programManagerFullNameIsNull=(nullBits & 0x02)>0;
    programManagerEmailAddressIsNull=(nullBits & 0x04)>0;
    programManagerPhoneNumberIsNull=(nullBits & 0x08)>0;
    descriptionIsNull=(nullBits & 0x10)>0;
    programBenefitIsNull=(nullBits & 0x20)>0;
    programStateCodeIsNull=(nullBits & 0x40)>0;
    programStateMeaningIsNull=(nullBits & 0x80)>0;
    nullBits = (byte)in.read();
    statusNotesIsNull=(nullBits & 0x01)>0;
    relativePriorityIsNull=(nullBits & 0x02)>0;
    programAccessTypeCodeIsNull=(nullBits & 0x04)>0;
    costAccessTypeCodeIsNull=(nullBits & 0x08)>0;
    showIssuesFlagIsNull=(nullBits & 0x10)>0;
    showScopeChangesFlagIsNull=(nullBits & 0x20)>0;
    showRisksFlagIsNull=(nullBits & 0x40)>0;
    showResourceRequestsFlagIsNull=(nullBits & 0x80)>0;
    nullBits = (byte)in.read();
    showCostHealthFlagIsNull=(nullBits & 0x01)>0;
    costEnabledFlagIsNull=(nullBits & 0x02)>0;
    issueSummaryIsNull=(nullBits & 0x04)>0;
    riskSummaryIsNull=(nullBits & 0x08)>0;
    resourceRequestSummaryIsNull=(nullBits & 0x10)>0;
    scopeChangeSummaryIsNull=(nullBits & 0x20)>0;
    userDataSetContextIdIsNull=(nullBits & 0x40)>0;
    // A single flag covers the whole user-data array, not its individual slots.
    userDataIsNull=(nullBits & 0x80)>0;

    if(programIdIsNull)
    {
      programId=null;
    }
    else
    {
      // Integers are stored as four-byte ints, in the same order writeExternal emits them.
      programId = new Integer(in.readInt());
    }
    if(createdByIsNull)
    {
      createdBy=null;
    }
    else
    {
      createdBy = new Integer(in.readInt());
    }
    if(creationDateIsNull)
    {
      creationDate=null;
    }
    else
    {
      // Only epoch milliseconds cross the stream, so any sub-millisecond nanoseconds on the
      // written Timestamp are not restored.
      creationDate = new Timestamp(in.readLong());
    }
    if(lastUpdateDateIsNull)
    {
      lastUpdateDate=null;
    }
    else
    {
      lastUpdateDate = new Timestamp(in.readLong());
    }
    if(lastUpdatedByIsNull)
    {
      lastUpdatedBy=null;
    }
    else
    {
      lastUpdatedBy = new Integer(in.readInt());
    }
    if(entityLastUpdateDateIsNull)
    {
      entityLastUpdateDate=null;
    }
    else
    {
      entityLastUpdateDate = new Timestamp(in.readLong());
    }
    if(programNameIsNull)
    {
      programName=null;
    }
    else
    {
      // Each string is read in the modified UTF-8 form that writeUTF produced.
      programName = in.readUTF();
    }
    if(programManagerIsNull)
    {
      programManager=null;
    }
    else
    {
      programManager = in.readUTF();
    }
    if(programManagerUsernameIsNull)
    {
      programManagerUsername=null;
    }
    else
    {
      programManagerUsername = in.readUTF();
    }
    if(programManagerFullNameIsNull)
    {
      programManagerFullName=null;
    }
    else
    {
      programManagerFullName = in.readUTF();
    }
    if(programManagerEmailAddressIsNull)
    {
      programManagerEmailAddress=null;
    }
    else
    {
      programManagerEmailAddress = in.readUTF();
    }
    if(programManagerPhoneNumberIsNull)
    {
      programManagerPhoneNumber=null;
    }
    else
    {
      programManagerPhoneNumber = in.readUTF();
    }
    if(descriptionIsNull)
    {
      description=null;
    }
    else
    {
      description = in.readUTF();
    }
    if(programBenefitIsNull)
    {
      programBenefit=null;
    }
    else
    {
      programBenefit = in.readUTF();
    }
    if(programStateCodeIsNull)
    {
      programStateCode=null;
    }
    else
    {
      programStateCode = in.readUTF();
    }
    if(programStateMeaningIsNull)
    {
      programStateMeaning=null;
    }
    else
    {
      programStateMeaning = in.readUTF();
    }
    if(statusNotesIsNull)
    {
      statusNotes=null;
    }
    else
    {
      statusNotes = in.readUTF();
    }
    if(relativePriorityIsNull)
    {
      relativePriority=null;
    }
    else
    {
      relativePriority = new Integer(in.readInt());
    }
    if(programAccessTypeCodeIsNull)
    {
      programAccessTypeCode=null;
    }
    else
    {
      programAccessTypeCode = in.readUTF();
    }
    if(costAccessTypeCodeIsNull)
    {
      costAccessTypeCode=null;
    }
    else
    {
      costAccessTypeCode = in.readUTF();
    }
    if(showIssuesFlagIsNull)
    {
      showIssuesFlag=null;
    }
    else
    {
      // A single byte is mapped onto the shared Boolean constants, so no new Boolean objects are
      // made.
      showIssuesFlag = in.readBoolean()?Boolean.TRUE:Boolean.FALSE;
    }
    if(showScopeChangesFlagIsNull)
    {
      showScopeChangesFlag=null;
    }
    else
    {
      showScopeChangesFlag = in.readBoolean()?Boolean.TRUE:Boolean.FALSE;
    }
    if(showRisksFlagIsNull)
    {
      showRisksFlag=null;
    }
    else
    {
      showRisksFlag = in.readBoolean()?Boolean.TRUE:Boolean.FALSE;
    }
    if(showResourceRequestsFlagIsNull)
    {
      showResourceRequestsFlag=null;
    }
    else
    {
      showResourceRequestsFlag = in.readBoolean()?Boolean.TRUE:Boolean.FALSE;
    }
    if(showCostHealthFlagIsNull)
    {
      showCostHealthFlag=null;
    }
    else
    {
      showCostHealthFlag = in.readBoolean()?Boolean.TRUE:Boolean.FALSE;
    }
    if(costEnabledFlagIsNull)
    {
      costEnabledFlag=null;
    }
    else
    {
      costEnabledFlag = in.readBoolean()?Boolean.TRUE:Boolean.FALSE;
    }
    if(issueSummaryIsNull)
    {
      issueSummary=null;
    }
    else
    {
      issueSummary = in.readUTF();
    }
    if(riskSummaryIsNull)
    {
      riskSummary=null;
    }
    else
    {
      riskSummary = in.readUTF();
    }
    if(resourceRequestSummaryIsNull)
    {
      resourceRequestSummary=null;
    }
    else
    {
      resourceRequestSummary = in.readUTF();
    }
    if(scopeChangeSummaryIsNull)
    {
      scopeChangeSummary=null;
    }
    else
    {
      scopeChangeSummary = in.readUTF();
    }
    if(userDataSetContextIdIsNull)
    {
      userDataSetContextId=null;
    }
    else
    {
      userDataSetContextId = new Integer(in.readInt());
    }
    if(userDataIsNull)
    {
      userData=null;
    }
    else
    {
      // The array read from the stream replaces the field entirely, so its length is whatever was
      // written. When the flag is set, the field becomes null instead of holding 20 empty slots.
      userData=(CodeString[])in.readObject();
    }
  }

  /**
   * Writes the superclass state, then four flag bytes in which a set bit means null, then the
   * values of the non-null fields. Field order and bit positions must stay identical to
   * readExternal.
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Must come before the flag bytes, because readExternal consumes the superclass part first.
    super.writeExternal(out);
    byte nullBits;

    nullBits = 0;
    // Each null field ORs in its own bit. For example, a null programId and a null programName
    // give 0x01 | 0x40 = 0x41 for this first byte.
    nullBits |= (programId==null)?0x01:0x00;
    nullBits |= (createdBy==null)?0x02:0x00;
    nullBits |= (creationDate==null)?0x04:0x00;
    nullBits |= (lastUpdateDate==null)?0x08:0x00;
    nullBits |= (lastUpdatedBy==null)?0x10:0x00;
    nullBits |= (entityLastUpdateDate==null)?0x20:0x00;
    nullBits |= (programName==null)?0x40:0x00;
    nullBits |= (programManager==null)?0x80:0x00;
    // write(int) emits only the low 8 bits, so the byte goes out as a single byte even when bit
    // 0x80 makes it negative.
    out.write(nullBits);
    nullBits = 0;
    nullBits |= (programManagerUsername==null)?0x01:0x00;
    nullBits |= (programManagerFullName==null)?0x02:0x00;
    nullBits |= (programManagerEmailAddress==null)?0x04:0x00;
    nullBits |= (programManagerPhoneNumber==null)?0x08:0x00;
    nullBits |= (description==null)?0x10:0x00;
    nullBits |= (programBenefit==null)?0x20:0x00;
    nullBits |= (programStateCode==null)?0x40:0x00;
    nullBits |= (programStateMeaning==null)?0x80:0x00;
    out.write(nullBits);
    nullBits = 0;
    nullBits |= (statusNotes==null)?0x01:0x00;
    nullBits |= (relativePriority==null)?0x02:0x00;
    nullBits |= (programAccessTypeCode==null)?0x04:0x00;
    nullBits |= (costAccessTypeCode==null)?0x08:0x00;
    nullBits |= (showIssuesFlag==null)?0x10:0x00;
    nullBits |= (showScopeChangesFlag==null)?0x20:0x00;
    nullBits |= (showRisksFlag==null)?0x40:0x00;
    nullBits |= (showResourceRequestsFlag==null)?0x80:0x00;
    out.write(nullBits);
    nullBits = 0;
    nullBits |= (showCostHealthFlag==null)?0x01:0x00;
    nullBits |= (costEnabledFlag==null)?0x02:0x00;
    nullBits |= (issueSummary==null)?0x04:0x00;
    nullBits |= (riskSummary==null)?0x08:0x00;
    nullBits |= (resourceRequestSummary==null)?0x10:0x00;
    nullBits |= (scopeChangeSummary==null)?0x20:0x00;
    nullBits |= (userDataSetContextId==null)?0x40:0x00;
    nullBits |= (userData==null)?0x80:0x00;
    out.write(nullBits);
    nullBits = 0;

    // Only non-null values are written, in the same order as the flag bits. A reader that ignores
    // the flags would lose its alignment with the stream.
    if(programId!=null)
    {
      out.writeInt(programId.intValue());
    }
    if(createdBy!=null)
    {
      out.writeInt(createdBy.intValue());
    }
    if(creationDate!=null)
    {
      // getTime gives epoch milliseconds, the long that readExternal wraps back into a Timestamp.
      out.writeLong(creationDate.getTime());
    }
    if(lastUpdateDate!=null)
    {
      out.writeLong(lastUpdateDate.getTime());
    }
    if(lastUpdatedBy!=null)
    {
      out.writeInt(lastUpdatedBy.intValue());
    }
    if(entityLastUpdateDate!=null)
    {
      out.writeLong(entityLastUpdateDate.getTime());
    }
    if(programName!=null)
    {
      // writeUTF throws UTFDataFormatException for a string whose encoded form exceeds 65535
      // bytes, and that limit applies to every string field written this way.
      out.writeUTF(programName);
    }
    if(programManager!=null)
    {
      out.writeUTF(programManager);
    }
    if(programManagerUsername!=null)
    {
      out.writeUTF(programManagerUsername);
    }
    if(programManagerFullName!=null)
    {
      out.writeUTF(programManagerFullName);
    }
    if(programManagerEmailAddress!=null)
    {
      out.writeUTF(programManagerEmailAddress);
    }
    if(programManagerPhoneNumber!=null)
    {
      out.writeUTF(programManagerPhoneNumber);
    }
    if(description!=null)
    {
      out.writeUTF(description);
    }
    if(programBenefit!=null)
    {
      out.writeUTF(programBenefit);
    }
    if(programStateCode!=null)
    {
      out.writeUTF(programStateCode);
    }
    if(programStateMeaning!=null)
    {
      out.writeUTF(programStateMeaning);
    }
    if(statusNotes!=null)
    {
      out.writeUTF(statusNotes);
    }
    if(relativePriority!=null)
    {
      out.writeInt(relativePriority.intValue());
    }
    if(programAccessTypeCode!=null)
    {
      out.writeUTF(programAccessTypeCode);
    }
    if(costAccessTypeCode!=null)
    {
      out.writeUTF(costAccessTypeCode);
    }
    if(showIssuesFlag!=null)
    {
      out.writeBoolean(showIssuesFlag.booleanValue());
    }
    if(showScopeChangesFlag!=null)
    {
      out.writeBoolean(showScopeChangesFlag.booleanValue());
    }
    if(showRisksFlag!=null)
    {
      out.writeBoolean(showRisksFlag.booleanValue());
    }
    if(showResourceRequestsFlag!=null)
    {
      out.writeBoolean(showResourceRequestsFlag.booleanValue());
    }
    if(showCostHealthFlag!=null)
    {
      out.writeBoolean(showCostHealthFlag.booleanValue());
    }
    if(costEnabledFlag!=null)
    {
      out.writeBoolean(costEnabledFlag.booleanValue());
    }
    if(issueSummary!=null)
    {
      out.writeUTF(issueSummary);
    }
    if(riskSummary!=null)
    {
      out.writeUTF(riskSummary);
    }
    if(resourceRequestSummary!=null)
    {
      out.writeUTF(resourceRequestSummary);
    }
    if(scopeChangeSummary!=null)
    {
      out.writeUTF(scopeChangeSummary);
    }
    if(userDataSetContextId!=null)
    {
      out.writeInt(userDataSetContextId.intValue());
    }
    if(userData!=null)
    {
      // The whole array goes out as one object through the stream's object serialization,
      // including its length and every slot, null or not.
      out.writeObject(userData);
    }
  }
}
