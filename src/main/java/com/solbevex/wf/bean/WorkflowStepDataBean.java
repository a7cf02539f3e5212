/*
 * Holds one workflow step record as a mutable data bean and moves its values between three forms:
 * typed fields, flat Object arrays used for saving and loading, and a compact byte stream written
 * by writeExternal and read by readExternal. Callers change fields through setters, most of which
 * call checkMutability and then afterChange before writing, and several CodeString setters also
 * rewrite a raw code into its Integer form. extractSavableFieldValues and loadFieldValues convert
 * to and from positional arrays, and applyReturnPacket writes the key and audit stamps back after
 * a save. deepCloneInternal detaches mutable members from a copy. writeExternal and readExternal
 * must handle the same fields in the same order, because the stream carries no field names.
 */
package com.solbevex.wf.bean;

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
 * Flat bean whose state is 36 nullable scalar fields, thirteen CodeString fields and a twenty-slot
 * userData array. The static descriptor and method maps are shared by every instance, while the
 * field values belong to each instance.
 */
public class WorkflowStepDataBean extends DataBean
{
  /**
   * Single descriptor instance taken from WorkflowStepDataBeanDescriptor.ME and returned by
   * getDescriptor for every bean of this class.
   */
  protected static WorkflowStepDataBeanDescriptor descriptor = WorkflowStepDataBeanDescriptor.ME;
  /**
   * Static, so one map is shared by all instances, and getGetterMethods returns it. It starts
   * empty, and nothing in this class adds entries to it.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Shared by all instances in the same way as getterMethods, and returned by getSetterMethods;
   * this class puts no entries in it.
   */
  protected static Map setterMethods = new HashMap();
  
  /**
   * Returns the shared static descriptor rather than a per-instance one, so every bean of this
   * class reports the same object.
   */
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
   * Applies the result of a save to this bean. When getBeanState() returns 0, a non-null primary
   * key from the packet becomes workflowStepId, and the packet's user and timestamp become the
   * creation stamps; in every state they also become the last-update stamps. Fields are written
   * directly rather than through setters, so checkMutability and afterChange are not called here.
   */
  public void applyReturnPacket(DataBeanReturnPacket returnPacket)
  {
    if (getBeanState() == 0) {
      // A null primary key leaves any existing workflowStepId unchanged rather than clearing it.
      if (returnPacket.getPrimaryKey() != null)
        workflowStepId = returnPacket.getPrimaryKey();
      createdBy = returnPacket.getUserId();
      creationDate = returnPacket.getTimestamp();
    }
    // When the state is 0, creation and last-update stamps both receive the same user and
    // timestamp, so a freshly stamped record shows equal creation and update values.
    lastUpdatedBy = returnPacket.getUserId();
    lastUpdateDate = returnPacket.getTimestamp();
    

    // afterSave runs only after every stamp has been written, so it sees the final key and audit
    // values.
    afterSave();
  }
  
  /**
   * Key of the step. It can be set by setWorkflowStepId, by applyReturnPacket from a non-null
   * packet key, or by loadFieldValues and readExternal.
   */
  protected Integer workflowStepId;
  /**
   * Audit stamps. applyReturnPacket writes createdBy and creationDate only when the bean state is
   * 0, and writes lastUpdatedBy and lastUpdateDate on every packet it applies.
   */
  protected Integer createdBy;
  protected Timestamp creationDate;
  protected Integer lastUpdatedBy;
  protected Timestamp lastUpdateDate;
  /**
   * The remaining scalar fields are plain nullable values. Each one has its own bit in the null
   * masks written by writeExternal and its own slot among the first 36 entries that
   * loadFieldValues reads.
   */
  protected Integer workflowId;
  protected String stepTypeCode;
  protected Integer resultValidationId;
  protected Integer resultWorkflowParameterId;
  protected String productScopeCode;
  protected Boolean omArchiveFlag;
  protected Integer averageLeadTime;
  protected String stepName;
  protected String jumpReceiveLabelCode;
  protected String description;
  protected String actionButtonLabel;
  protected Integer sortOrder;
  protected Boolean enabledFlag;
  protected String displayTypeCode;
  protected String drawCenterPos;
  protected String iconName;
  protected String informationUrl;
  protected Integer workflowCommandId;
  protected Integer percentComplete;
  protected Boolean releaseIsRequiredFlag;
  protected String stepTimeoutType;
  protected String stepTimeoutValue;
  protected String stepTimeoutUnitCode;
  protected Boolean useSourceTimeoutFlag;
  protected String stepAuthTypeCode;
  protected Integer userDataSetContextId;
  protected String processingTypeCode;
  protected String sourceTimeoutValue;
  protected String sourceTimeoutUnitCode;
  protected String parentProductScopeCode;
  protected String childProductScopeCode;
  
  public Integer getWorkflowStepId()
  {
    return workflowStepId;
  }
  
  /**
   * Common setter pattern: checkMutability is called first, then afterChange, and only then is the
   * field written, so the field still holds its old value while afterChange runs. New setters
   * should keep this order.
   */
  public void setWorkflowStepId(Integer workflowStepId)
  {
    checkMutability();
    afterChange();
    this.workflowStepId = workflowStepId;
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
  
  public Integer getLastUpdatedBy()
  {
    return lastUpdatedBy;
  }
  
  /**
   * Values set here last only until the next applyReturnPacket, which overwrites lastUpdatedBy and
   * lastUpdateDate on every packet.
   */
  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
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
  
  public Integer getWorkflowId()
  {
    return workflowId;
  }
  
  public void setWorkflowId(Integer workflowId)
  {
    checkMutability();
    afterChange();
    this.workflowId = workflowId;
  }
  
  public String getStepTypeCode()
  {
    return stepTypeCode;
  }
  
  public void setStepTypeCode(String stepTypeCode)
  {
    checkMutability();
    afterChange();
    this.stepTypeCode = stepTypeCode;
  }
  
  public Integer getResultValidationId()
  {
    return resultValidationId;
  }
  
  public void setResultValidationId(Integer resultValidationId)
  {
    this.resultValidationId = resultValidationId;
  }
  
  public Integer getResultWorkflowParameterId()
  {
    return resultWorkflowParameterId;
  }
  
  public void setResultWorkflowParameterId(Integer resultWorkflowParameterId)
  {
    checkMutability();
    afterChange();
    this.resultWorkflowParameterId = resultWorkflowParameterId;
  }
  
  public String getProductScopeCode()
  {
    return productScopeCode;
  }
  
  public void setProductScopeCode(String productScopeCode)
  {
    checkMutability();
    afterChange();
    this.productScopeCode = productScopeCode;
  }
  
  public Boolean getOmArchiveFlag()
  {
    return omArchiveFlag;
  }
  
  public void setOmArchiveFlag(Boolean omArchiveFlag)
  {
    checkMutability();
    afterChange();
    this.omArchiveFlag = omArchiveFlag;
  }
  
  public Integer getAverageLeadTime()
  {
    return averageLeadTime;
  }
  
  public void setAverageLeadTime(Integer averageLeadTime)
  {
    checkMutability();
    afterChange();
    this.averageLeadTime = averageLeadTime;
  }
  
  public String getStepName()
  {
    return stepName;
  }
  
  public void setStepName(String stepName)
  {
    checkMutability();
    afterChange();
    this.stepName = stepName;
  }
  
  public String getJumpReceiveLabelCode()
  {
    return jumpReceiveLabelCode;
  }
  
  public void setJumpReceiveLabelCode(String jumpReceiveLabelCode)
  {
    checkMutability();
    afterChange();
    this.jumpReceiveLabelCode = jumpReceiveLabelCode;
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
  
  public String getActionButtonLabel()
  {
    return actionButtonLabel;
  }
  
  public void setActionButtonLabel(String actionButtonLabel)
  {
    checkMutability();
    afterChange();
    this.actionButtonLabel = actionButtonLabel;
  }
  
  public Integer getSortOrder()
  {
    return sortOrder;
  }
  
  public void setSortOrder(Integer sortOrder)
  {
    checkMutability();
    afterChange();
    this.sortOrder = sortOrder;
  }
  
  public Boolean getEnabledFlag()
  {
    return enabledFlag;
  }
  
  public void setEnabledFlag(Boolean enabledFlag)
  {
    checkMutability();
    afterChange();
    this.enabledFlag = enabledFlag;
  }
  
  public String getDisplayTypeCode()
  {
    return displayTypeCode;
  }
  
  public void setDisplayTypeCode(String displayTypeCode)
  {
    checkMutability();
    afterChange();
    this.displayTypeCode = displayTypeCode;
  }
  
  public String getDrawCenterPos()
  {
    return drawCenterPos;
  }
  
  public void setDrawCenterPos(String drawCenterPos)
  {
    checkMutability();
    afterChange();
    this.drawCenterPos = drawCenterPos;
  }
  
  public String getIconName()
  {
    return iconName;
  }
  
  public void setIconName(String iconName)
  {
    this.iconName = iconName;
  }
  
  public String getInformationUrl()
  {
    return informationUrl;
  }
  
  public void setInformationUrl(String informationUrl)
  {
    checkMutability();
    afterChange();
    this.informationUrl = informationUrl;
  }
  
  public Integer getWorkflowCommandId()
  {
    return workflowCommandId;
  }
  
  public void setWorkflowCommandId(Integer workflowCommandId)
  {
    this.workflowCommandId = workflowCommandId;
  }
  
  public Integer getPercentComplete()
  {
    return percentComplete;
  }
  
  public void setPercentComplete(Integer percentComplete)
  {
    checkMutability();
    afterChange();
    this.percentComplete = percentComplete;
  }
  
  public Boolean getReleaseIsRequiredFlag()
  {
    return releaseIsRequiredFlag;
  }
  
  public void setReleaseIsRequiredFlag(Boolean releaseIsRequiredFlag)
  {
    checkMutability();
    afterChange();
    this.releaseIsRequiredFlag = releaseIsRequiredFlag;
  }
  
  public String getStepTimeoutType()
  {
    return stepTimeoutType;
  }
  
  public void setStepTimeoutType(String stepTimeoutType)
  {
    checkMutability();
    afterChange();
    this.stepTimeoutType = stepTimeoutType;
  }
  
  public String getStepTimeoutValue()
  {
    return stepTimeoutValue;
  }
  
  public void setStepTimeoutValue(String stepTimeoutValue)
  {
    checkMutability();
    afterChange();
    this.stepTimeoutValue = stepTimeoutValue;
  }
  
  public String getStepTimeoutUnitCode()
  {
    return stepTimeoutUnitCode;
  }
  
  public void setStepTimeoutUnitCode(String stepTimeoutUnitCode)
  {
    checkMutability();
    afterChange();
    this.stepTimeoutUnitCode = stepTimeoutUnitCode;
  }
  
  public Boolean getUseSourceTimeoutFlag()
  {
    return useSourceTimeoutFlag;
  }
  
  public void setUseSourceTimeoutFlag(Boolean useSourceTimeoutFlag)
  {
    checkMutability();
    afterChange();
    this.useSourceTimeoutFlag = useSourceTimeoutFlag;
  }
  
  public String getStepAuthTypeCode()
  {
    return stepAuthTypeCode;
  }
  
  public void setStepAuthTypeCode(String stepAuthTypeCode)
  {
    checkMutability();
    afterChange();
    this.stepAuthTypeCode = stepAuthTypeCode;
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
  
  public String getProcessingTypeCode()
  {
    return processingTypeCode;
  }
  
  public void setProcessingTypeCode(String processingTypeCode)
  {
    this.processingTypeCode = processingTypeCode;
  }
  
  public String getSourceTimeoutValue()
  {
    return sourceTimeoutValue;
  }
  
  public void setSourceTimeoutValue(String sourceTimeoutValue)
  {
    this.sourceTimeoutValue = sourceTimeoutValue;
  }
  
  public String getSourceTimeoutUnitCode()
  {
    return sourceTimeoutUnitCode;
  }
  
  public void setSourceTimeoutUnitCode(String sourceTimeoutUnitCode)
  {
    this.sourceTimeoutUnitCode = sourceTimeoutUnitCode;
  }
  
  public String getParentProductScopeCode()
  {
    return parentProductScopeCode;
  }
  
  public void setParentProductScopeCode(String parentProductScopeCode)
  {
    this.parentProductScopeCode = parentProductScopeCode;
  }
  
  public String getChildProductScopeCode()
  {
    return childProductScopeCode;
  }
  
  public void setChildProductScopeCode(String childProductScopeCode)
  {
    this.childProductScopeCode = childProductScopeCode;
  }
  
  /**
   * Coded values, each pairing a meaning with a raw code. Several setters below convert a raw code
   * that is not an Integer into one. extractSavableFieldValues keeps only the raw code of these
   * fields, while writeExternal writes each one as a whole object.
   */
  protected CodeString stepSource;
  protected CodeString parentAssignedToUser;
  protected CodeString parentAssignedToGroup;
  protected CodeString parentStatus;
  protected CodeString sourceEnvironment;
  protected CodeString sourceEnvGroup;
  protected CodeString destEnvironment;
  protected CodeString destEnvGroup;
  protected CodeString requestType;
  protected CodeString allowedChildPkgWf;
  protected CodeString defaultChildPkgWf;
  protected CodeString defaultChildReqRt;
  protected CodeString refRelationship;
  
  public CodeString getStepSource()
  {
    return stepSource;
  }
  
  /**
   * A null argument is stored as null. If the raw code is null or already an Integer, the same
   * CodeString instance is kept. Otherwise a new CodeString is built with the same meaning and the
   * code from getCodeAsInteger, so after this setter the field's raw code is either null or an
   * Integer.
   */
  public void setStepSource(CodeString stepSource)
  {
    checkMutability();
    afterChange();
    if (stepSource != null) {
      Object codeval = stepSource.getRawCode();
      // Only a non-null raw code that is not an Integer triggers the rebuild; a CodeString whose
      // raw code is null passes through untouched.
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        // Only the parameter variable is reassigned, so the caller's own CodeString object is not
        // modified.
        stepSource = new CodeString(stepSource.getMeaning(), stepSource.getCodeAsInteger());
      }
    }
    this.stepSource = stepSource;
  }
  
  public CodeString getParentAssignedToUser()
  {
    return parentAssignedToUser;
  }
  
  /**
   * Same normalization as setStepSource: a non-null raw code that is not an Integer is replaced by
   * the value of getCodeAsInteger in a new CodeString that keeps the original meaning.
   */
  public void setParentAssignedToUser(CodeString parentAssignedToUser)
  {
    checkMutability();
    afterChange();
    if (parentAssignedToUser != null) {
      Object codeval = parentAssignedToUser.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        parentAssignedToUser = new CodeString(parentAssignedToUser.getMeaning(), parentAssignedToUser.getCodeAsInteger());
      }
    }
    this.parentAssignedToUser = parentAssignedToUser;
  }
  
  public CodeString getParentAssignedToGroup()
  {
    return parentAssignedToGroup;
  }
  
  /**
   * Converts the raw code to an Integer exactly as setStepSource does; null values and
   * Integer-coded values are stored as passed.
   */
  public void setParentAssignedToGroup(CodeString parentAssignedToGroup)
  {
    checkMutability();
    afterChange();
    if (parentAssignedToGroup != null) {
      Object codeval = parentAssignedToGroup.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        parentAssignedToGroup = new CodeString(parentAssignedToGroup.getMeaning(), parentAssignedToGroup.getCodeAsInteger());
      }
    }
    this.parentAssignedToGroup = parentAssignedToGroup;
  }
  
  public CodeString getParentStatus()
  {
    return parentStatus;
  }
  
  /**
   * Unlike the normalizing setters, this one stores the CodeString as passed, whatever type its
   * raw code has.
   */
  public void setParentStatus(CodeString parentStatus)
  {
    checkMutability();
    afterChange();
    this.parentStatus = parentStatus;
  }
  
  public CodeString getSourceEnvironment()
  {
    return sourceEnvironment;
  }
  
  /**
   * Normalizes the raw code to an Integer before storing, following the same steps as
   * setStepSource.
   */
  public void setSourceEnvironment(CodeString sourceEnvironment)
  {
    checkMutability();
    afterChange();
    if (sourceEnvironment != null) {
      Object codeval = sourceEnvironment.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        sourceEnvironment = new CodeString(sourceEnvironment.getMeaning(), sourceEnvironment.getCodeAsInteger());
      }
    }
    this.sourceEnvironment = sourceEnvironment;
  }
  
  public CodeString getSourceEnvGroup()
  {
    return sourceEnvGroup;
  }
  
  /**
   * Same Integer normalization of the raw code as setStepSource; a null argument clears the field.
   */
  public void setSourceEnvGroup(CodeString sourceEnvGroup)
  {
    checkMutability();
    afterChange();
    if (sourceEnvGroup != null) {
      Object codeval = sourceEnvGroup.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        sourceEnvGroup = new CodeString(sourceEnvGroup.getMeaning(), sourceEnvGroup.getCodeAsInteger());
      }
    }
    this.sourceEnvGroup = sourceEnvGroup;
  }
  
  public CodeString getDestEnvironment()
  {
    return destEnvironment;
  }
  
  /**
   * Same Integer normalization of the raw code as setStepSource before the value is stored.
   */
  public void setDestEnvironment(CodeString destEnvironment)
  {
    checkMutability();
    afterChange();
    if (destEnvironment != null) {
      Object codeval = destEnvironment.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        destEnvironment = new CodeString(destEnvironment.getMeaning(), destEnvironment.getCodeAsInteger());
      }
    }
    this.destEnvironment = destEnvironment;
  }
  
  public CodeString getDestEnvGroup()
  {
    return destEnvGroup;
  }
  
  /**
   * Same Integer normalization of the raw code as setStepSource before the value is stored.
   */
  public void setDestEnvGroup(CodeString destEnvGroup)
  {
    checkMutability();
    afterChange();
    if (destEnvGroup != null) {
      Object codeval = destEnvGroup.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        destEnvGroup = new CodeString(destEnvGroup.getMeaning(), destEnvGroup.getCodeAsInteger());
      }
    }
    this.destEnvGroup = destEnvGroup;
  }
  
  public CodeString getRequestType()
  {
    return requestType;
  }
  
  /**
   * Stored as passed, with no conversion of the raw code.
   */
  public void setRequestType(CodeString requestType)
  {
    checkMutability();
    afterChange();
    this.requestType = requestType;
  }
  
  public CodeString getAllowedChildPkgWf()
  {
    return allowedChildPkgWf;
  }
  
  /**
   * Stored as passed, with no conversion of the raw code.
   */
  public void setAllowedChildPkgWf(CodeString allowedChildPkgWf)
  {
    checkMutability();
    afterChange();
    this.allowedChildPkgWf = allowedChildPkgWf;
  }
  
  public CodeString getDefaultChildPkgWf()
  {
    return defaultChildPkgWf;
  }
  
  /**
   * Same Integer normalization of the raw code as setStepSource before the value is stored.
   */
  public void setDefaultChildPkgWf(CodeString defaultChildPkgWf)
  {
    checkMutability();
    afterChange();
    if (defaultChildPkgWf != null) {
      Object codeval = defaultChildPkgWf.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        defaultChildPkgWf = new CodeString(defaultChildPkgWf.getMeaning(), defaultChildPkgWf.getCodeAsInteger());
      }
    }
    this.defaultChildPkgWf = defaultChildPkgWf;
  }
  
  public CodeString getDefaultChildReqRt()
  {
    return defaultChildReqRt;
  }
  
  /**
   * Same Integer normalization of the raw code as setStepSource before the value is stored.
   */
  public void setDefaultChildReqRt(CodeString defaultChildReqRt)
  {
    checkMutability();
    afterChange();
    if (defaultChildReqRt != null) {
      Object codeval = defaultChildReqRt.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        defaultChildReqRt = new CodeString(defaultChildReqRt.getMeaning(), defaultChildReqRt.getCodeAsInteger());
      }
    }
    this.defaultChildReqRt = defaultChildReqRt;
  }
  
  public CodeString getRefRelationship()
  {
    return refRelationship;
  }
  
  /**
   * Same Integer normalization of the raw code as setStepSource before the value is stored.
   */
  public void setRefRelationship(CodeString refRelationship)
  {
    checkMutability();
    afterChange();
    if (refRelationship != null) {
      Object codeval = refRelationship.getRawCode();
      if ((codeval != null) && (!(codeval instanceof Integer)))
      {
        refRelationship = new CodeString(refRelationship.getMeaning(), refRelationship.getCodeAsInteger());
      }
    }
    this.refRelationship = refRelationship;
  }
  
  /**
   * Twenty user-defined coded values, indexed 0 to 19, with every slot starting out null. The
   * array length is fixed at construction, and getUserDataSize reports the same 20.
   */
  protected CodeString[] userData = new CodeString[20];
  
  /**
   * Returns the slot as stored, which may be null. An index outside 0 to 19 throws
   * ArrayIndexOutOfBoundsException.
   */
  public CodeString getUserData(int userDataId)
  {
    return userData[userDataId];
  }
  
  /**
   * Writes one slot after the usual checkMutability and afterChange calls. The value may be null
   * and is stored without any raw-code conversion.
   */
  public void setUserData(int userDataId, CodeString userData)
  {
    checkMutability();
    afterChange();
    this.userData[userDataId] = userData;
  }
  
  /**
   * Returns the constant 20, matching the array length set at construction and the twenty pairs
   * handled by extractSavableFieldValues and loadFieldValues.
   */
  public int getUserDataSize()
  {
    return 20;
  }
  

  /**
   * Flattens the bean into an 81-slot array ordered for saving. Slots 0 to 27 hold scalar fields,
   * slots 28 to 67 hold a raw code and a meaning for each of the 20 userData entries, and slots 68
   * to 80 hold only the raw codes of the thirteen coded fields. A null member gives a null slot,
   * and no CodeString is dereferenced when it is null.
   */
  public Object[] extractSavableFieldValues()
  {
    // A new array is built on every call, so the caller may keep or modify it without affecting
    // the bean.
    Object[] fieldVals = new Object[81];
    // Slot positions are fixed, and any code that reads this array depends on these exact indexes;
    // inserting a field here shifts every later slot.
    fieldVals[0] = workflowStepId;
    fieldVals[1] = createdBy;
    fieldVals[2] = creationDate;
    fieldVals[3] = lastUpdatedBy;
    fieldVals[4] = lastUpdateDate;
    fieldVals[5] = workflowId;
    fieldVals[6] = stepTypeCode;
    fieldVals[7] = resultWorkflowParameterId;
    fieldVals[8] = productScopeCode;
    fieldVals[9] = omArchiveFlag;
    fieldVals[10] = averageLeadTime;
    fieldVals[11] = stepName;
    fieldVals[12] = jumpReceiveLabelCode;
    fieldVals[13] = description;
    fieldVals[14] = actionButtonLabel;
    fieldVals[15] = sortOrder;
    fieldVals[16] = enabledFlag;
    fieldVals[17] = displayTypeCode;
    fieldVals[18] = drawCenterPos;
    fieldVals[19] = informationUrl;
    fieldVals[20] = percentComplete;
    fieldVals[21] = releaseIsRequiredFlag;
    fieldVals[22] = stepTimeoutType;
    fieldVals[23] = stepTimeoutValue;
    fieldVals[24] = stepTimeoutUnitCode;
    fieldVals[25] = useSourceTimeoutFlag;
    fieldVals[26] = stepAuthTypeCode;
    fieldVals[27] = userDataSetContextId;
    // Each userData entry i uses two slots, with the raw code at 28 + 2i and the meaning at 29 +
    // 2i; for example, userData[3] fills slots 34 and 35. An empty entry writes null to both.
    fieldVals[28] = (userData[0] != null ? userData[0].getRawCode() : null);
    fieldVals[29] = (userData[0] != null ? userData[0].getMeaning() : null);
    fieldVals[30] = (userData[1] != null ? userData[1].getRawCode() : null);
    fieldVals[31] = (userData[1] != null ? userData[1].getMeaning() : null);
    fieldVals[32] = (userData[2] != null ? userData[2].getRawCode() : null);
    fieldVals[33] = (userData[2] != null ? userData[2].getMeaning() : null);
    fieldVals[34] = (userData[3] != null ? userData[3].getRawCode() : null);
    fieldVals[35] = (userData[3] != null ? userData[3].getMeaning() : null);
    fieldVals[36] = (userData[4] != null ? userData[4].getRawCode() : null);
    fieldVals[37] = (userData[4] != null ? userData[4].getMeaning() : null);
    fieldVals[38] = (userData[5] != null ? userData[5].getRawCode() : null);
    fieldVals[39] = (userData[5] != null ? userData[5].getMeaning() : null);
    fieldVals[40] = (userData[6] != null ? userData[6].getRawCode() : null);
    fieldVals[41] = (userData[6] != null ? userData[6].getMeaning() : null);
    fieldVals[42] = (userData[7] != null ? userData[7].getRawCode() : null);
    fieldVals[43] = (userData[7] != null ? userData[7].getMeaning() : null);
    fieldVals[44] = (userData[8] != null ? userData[8].getRawCode() : null);
    fieldVals[45] = (userData[8] != null ? userData[8].getMeaning() : null);
    fieldVals[46] = (userData[9] != null ? userData[9].getRawCode() : null);
    fieldVals[47] = (userData[9] != null ? userData[9].getMeaning() : null);
    fieldVals[48] = (userData[10] != null ? userData[10].getRawCode() : null);
    fieldVals[49] = (userData[10] != null ? userData[10].getMeaning() : null);
    fieldVals[50] = (userData[11] != null ? userData[11].getRawCode() : null);
    fieldVals[51] = (userData[11] != null ? userData[11].getMeaning() : null);
    fieldVals[52] = (userData[12] != null ? userData[12].getRawCode() : null);
    fieldVals[53] = (userData[12] != null ? userData[12].getMeaning() : null);
    fieldVals[54] = (userData[13] != null ? userData[13].getRawCode() : null);
    fieldVals[55] = (userData[13] != null ? userData[13].getMeaning() : null);
    fieldVals[56] = (userData[14] != null ? userData[14].getRawCode() : null);
    fieldVals[57] = (userData[14] != null ? userData[14].getMeaning() : null);
    fieldVals[58] = (userData[15] != null ? userData[15].getRawCode() : null);
    fieldVals[59] = (userData[15] != null ? userData[15].getMeaning() : null);
    fieldVals[60] = (userData[16] != null ? userData[16].getRawCode() : null);
    fieldVals[61] = (userData[16] != null ? userData[16].getMeaning() : null);
    fieldVals[62] = (userData[17] != null ? userData[17].getRawCode() : null);
    fieldVals[63] = (userData[17] != null ? userData[17].getMeaning() : null);
    fieldVals[64] = (userData[18] != null ? userData[18].getRawCode() : null);
    fieldVals[65] = (userData[18] != null ? userData[18].getMeaning() : null);
    fieldVals[66] = (userData[19] != null ? userData[19].getRawCode() : null);
    fieldVals[67] = (userData[19] != null ? userData[19].getMeaning() : null);
    // From here on, each coded field contributes a single slot holding its raw code; its meaning
    // is not saved in this array.
    fieldVals[68] = (stepSource != null ? stepSource.getRawCode() : null);
    fieldVals[69] = (parentAssignedToUser != null ? parentAssignedToUser.getRawCode() : null);
    fieldVals[70] = (parentAssignedToGroup != null ? parentAssignedToGroup.getRawCode() : null);
    fieldVals[71] = (parentStatus != null ? parentStatus.getRawCode() : null);
    fieldVals[72] = (sourceEnvironment != null ? sourceEnvironment.getRawCode() : null);
    fieldVals[73] = (sourceEnvGroup != null ? sourceEnvGroup.getRawCode() : null);
    fieldVals[74] = (destEnvironment != null ? destEnvironment.getRawCode() : null);
    fieldVals[75] = (destEnvGroup != null ? destEnvGroup.getRawCode() : null);
    fieldVals[76] = (requestType != null ? requestType.getRawCode() : null);
    fieldVals[77] = (allowedChildPkgWf != null ? allowedChildPkgWf.getRawCode() : null);
    fieldVals[78] = (defaultChildPkgWf != null ? defaultChildPkgWf.getRawCode() : null);
    fieldVals[79] = (defaultChildReqRt != null ? defaultChildReqRt.getRawCode() : null);
    fieldVals[80] = (refRelationship != null ? refRelationship.getRawCode() : null);
    return fieldVals;
  }
  

  /**
   * Rebuilds the bean from a positional array with its own layout. Slots 0 to 35 are the 36 scalar
   * fields in declaration order, 36 to 75 are code and meaning pairs for the 20 userData entries,
   * and 76 to 101 are code and meaning pairs for the thirteen coded fields, so the array needs at
   * least 102 entries. Each slot is cast to its field's type, and fields are assigned directly
   * with no checkMutability or afterChange calls.
   */
  public void loadFieldValues(Object[] fieldVals)
  {
    // A null slot sets the field to null, since a cast of null never fails; a value of another
    // type throws ClassCastException.
    workflowStepId = ((Integer)fieldVals[0]);
    createdBy = ((Integer)fieldVals[1]);
    creationDate = ((Timestamp)fieldVals[2]);
    lastUpdatedBy = ((Integer)fieldVals[3]);
    lastUpdateDate = ((Timestamp)fieldVals[4]);
    workflowId = ((Integer)fieldVals[5]);
    stepTypeCode = ((String)fieldVals[6]);
    resultValidationId = ((Integer)fieldVals[7]);
    resultWorkflowParameterId = ((Integer)fieldVals[8]);
    productScopeCode = ((String)fieldVals[9]);
    omArchiveFlag = ((Boolean)fieldVals[10]);
    averageLeadTime = ((Integer)fieldVals[11]);
    stepName = ((String)fieldVals[12]);
    jumpReceiveLabelCode = ((String)fieldVals[13]);
    description = ((String)fieldVals[14]);
    actionButtonLabel = ((String)fieldVals[15]);
    sortOrder = ((Integer)fieldVals[16]);
    enabledFlag = ((Boolean)fieldVals[17]);
    displayTypeCode = ((String)fieldVals[18]);
    drawCenterPos = ((String)fieldVals[19]);
    iconName = ((String)fieldVals[20]);
    informationUrl = ((String)fieldVals[21]);
    workflowCommandId = ((Integer)fieldVals[22]);
    percentComplete = ((Integer)fieldVals[23]);
    releaseIsRequiredFlag = ((Boolean)fieldVals[24]);
    stepTimeoutType = ((String)fieldVals[25]);
    stepTimeoutValue = ((String)fieldVals[26]);
    stepTimeoutUnitCode = ((String)fieldVals[27]);
    useSourceTimeoutFlag = ((Boolean)fieldVals[28]);
    stepAuthTypeCode = ((String)fieldVals[29]);
    userDataSetContextId = ((Integer)fieldVals[30]);
    processingTypeCode = ((String)fieldVals[31]);
    sourceTimeoutValue = ((String)fieldVals[32]);
    sourceTimeoutUnitCode = ((String)fieldVals[33]);
    parentProductScopeCode = ((String)fieldVals[34]);
    childProductScopeCode = ((String)fieldVals[35]);
    // Each coded entry is built in two steps. The first makes a CodeString with the previous
    // meaning and the raw code from the even slot; the second keeps that raw code and takes the
    // meaning from the odd slot via toString. For fieldVals[36] = 7 and fieldVals[37] = "Alpha",
    // userData[0] ends with meaning "Alpha" and code 7, and the earlier meaning is discarded.
    userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, fieldVals[36]);
    // Every entry ends up as a new non-null CodeString, even when both of its slots are null, so
    // getUserData returns an object for every index after a load.
    userData[0] = new CodeString(fieldVals[37] != null ? fieldVals[37].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
    userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, fieldVals[38]);
    userData[1] = new CodeString(fieldVals[39] != null ? fieldVals[39].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
    userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, fieldVals[40]);
    userData[2] = new CodeString(fieldVals[41] != null ? fieldVals[41].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
    userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, fieldVals[42]);
    userData[3] = new CodeString(fieldVals[43] != null ? fieldVals[43].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
    userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, fieldVals[44]);
    userData[4] = new CodeString(fieldVals[45] != null ? fieldVals[45].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
    userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, fieldVals[46]);
    userData[5] = new CodeString(fieldVals[47] != null ? fieldVals[47].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
    userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, fieldVals[48]);
    userData[6] = new CodeString(fieldVals[49] != null ? fieldVals[49].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
    userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, fieldVals[50]);
    userData[7] = new CodeString(fieldVals[51] != null ? fieldVals[51].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
    userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, fieldVals[52]);
    userData[8] = new CodeString(fieldVals[53] != null ? fieldVals[53].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
    userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, fieldVals[54]);
    userData[9] = new CodeString(fieldVals[55] != null ? fieldVals[55].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
    userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, fieldVals[56]);
    userData[10] = new CodeString(fieldVals[57] != null ? fieldVals[57].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
    userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, fieldVals[58]);
    userData[11] = new CodeString(fieldVals[59] != null ? fieldVals[59].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
    userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, fieldVals[60]);
    userData[12] = new CodeString(fieldVals[61] != null ? fieldVals[61].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
    userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, fieldVals[62]);
    userData[13] = new CodeString(fieldVals[63] != null ? fieldVals[63].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
    userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, fieldVals[64]);
    userData[14] = new CodeString(fieldVals[65] != null ? fieldVals[65].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
    userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, fieldVals[66]);
    userData[15] = new CodeString(fieldVals[67] != null ? fieldVals[67].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
    userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, fieldVals[68]);
    userData[16] = new CodeString(fieldVals[69] != null ? fieldVals[69].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
    userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, fieldVals[70]);
    userData[17] = new CodeString(fieldVals[71] != null ? fieldVals[71].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
    userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, fieldVals[72]);
    userData[18] = new CodeString(fieldVals[73] != null ? fieldVals[73].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
    userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, fieldVals[74]);
    userData[19] = new CodeString(fieldVals[75] != null ? fieldVals[75].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);
    // The thirteen coded fields use the same two-step pattern, with the code from the even slot
    // and the meaning from the next one, ending at slot 101. They bypass the setters, so no
    // Integer conversion is applied to their raw codes here.
    stepSource = new CodeString(stepSource != null ? stepSource.getMeaning() : null, fieldVals[76]);
    stepSource = new CodeString(fieldVals[77] != null ? fieldVals[77].toString() : null, stepSource != null ? stepSource.getRawCode() : null);
    parentAssignedToUser = new CodeString(parentAssignedToUser != null ? parentAssignedToUser.getMeaning() : null, fieldVals[78]);
    parentAssignedToUser = new CodeString(fieldVals[79] != null ? fieldVals[79].toString() : null, parentAssignedToUser != null ? parentAssignedToUser.getRawCode() : null);
    parentAssignedToGroup = new CodeString(parentAssignedToGroup != null ? parentAssignedToGroup.getMeaning() : null, fieldVals[80]);
    parentAssignedToGroup = new CodeString(fieldVals[81] != null ? fieldVals[81].toString() : null, parentAssignedToGroup != null ? parentAssignedToGroup.getRawCode() : null);
    parentStatus = new CodeString(parentStatus != null ? parentStatus.getMeaning() : null, fieldVals[82]);
    parentStatus = new CodeString(fieldVals[83] != null ? fieldVals[83].toString() : null, parentStatus != null ? parentStatus.getRawCode() : null);
    sourceEnvironment = new CodeString(sourceEnvironment != null ? sourceEnvironment.getMeaning() : null, fieldVals[84]);
    sourceEnvironment = new CodeString(fieldVals[85] != null ? fieldVals[85].toString() : null, sourceEnvironment != null ? sourceEnvironment.getRawCode() : null);
    sourceEnvGroup = new CodeString(sourceEnvGroup != null ? sourceEnvGroup.getMeaning() : null, fieldVals[86]);
    sourceEnvGroup = new CodeString(fieldVals[87] != null ? fieldVals[87].toString() : null, sourceEnvGroup != null ? sourceEnvGroup.getRawCode() : null);
    destEnvironment = new CodeString(destEnvironment != null ? destEnvironment.getMeaning() : null, fieldVals[88]);
    destEnvironment = new CodeString(fieldVals[89] != null ? fieldVals[89].toString() : null, destEnvironment != null ? destEnvironment.getRawCode() : null);
    destEnvGroup = new CodeString(destEnvGroup != null ? destEnvGroup.getMeaning() : null, fieldVals[90]);
    destEnvGroup = new CodeString(fieldVals[91] != null ? fieldVals[91].toString() : null, destEnvGroup != null ? destEnvGroup.getRawCode() : null);
    requestType = new CodeString(requestType != null ? requestType.getMeaning() : null, fieldVals[92]);
    requestType = new CodeString(fieldVals[93] != null ? fieldVals[93].toString() : null, requestType != null ? requestType.getRawCode() : null);
    allowedChildPkgWf = new CodeString(allowedChildPkgWf != null ? allowedChildPkgWf.getMeaning() : null, fieldVals[94]);
    allowedChildPkgWf = new CodeString(fieldVals[95] != null ? fieldVals[95].toString() : null, allowedChildPkgWf != null ? allowedChildPkgWf.getRawCode() : null);
    defaultChildPkgWf = new CodeString(defaultChildPkgWf != null ? defaultChildPkgWf.getMeaning() : null, fieldVals[96]);
    defaultChildPkgWf = new CodeString(fieldVals[97] != null ? fieldVals[97].toString() : null, defaultChildPkgWf != null ? defaultChildPkgWf.getRawCode() : null);
    defaultChildReqRt = new CodeString(defaultChildReqRt != null ? defaultChildReqRt.getMeaning() : null, fieldVals[98]);
    defaultChildReqRt = new CodeString(fieldVals[99] != null ? fieldVals[99].toString() : null, defaultChildReqRt != null ? defaultChildReqRt.getRawCode() : null);
    refRelationship = new CodeString(refRelationship != null ? refRelationship.getMeaning() : null, fieldVals[100]);
    refRelationship = new CodeString(fieldVals[101] != null ? fieldVals[101].toString() : null, refRelationship != null ? refRelationship.getRawCode() : null);
  }
  
  /**
   * Run on a copy so that it stops sharing mutable state with its source. Each non-null Timestamp
   * is replaced by its clone, and userData by a new array holding the same 20 references. The
   * CodeString objects inside that array, and the other CodeString fields, are still shared.
   */
  public void deepCloneInternal()
  {
    // Timestamp is mutable through setTime and setNanos, so without the clone a change made
    // through one bean would show up in the other.
    if (creationDate != null) {
      creationDate = ((Timestamp)creationDate.clone());
    }
    if (lastUpdateDate != null) {
      lastUpdateDate = ((Timestamp)lastUpdateDate.clone());
    }
    // With a new array, setUserData on one bean no longer writes into the other bean's slots;
    // arraycopy copies only the element references, not the CodeString objects.
    CodeString[] temp = new CodeString[20];
    System.arraycopy(userData, 0, temp, 0, 20);
    userData = temp;
  }
  

  /**
   * Reads the form produced by writeExternal: base-class state first, then seven null-mask bytes,
   * then one value for each field whose bit is clear, in mask order. The order here must match
   * writeExternal field for field, because the stream names no fields, and a single missing or
   * extra read shifts every later value.
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    // Base-class state is read first because writeExternal writes it first.
    super.readExternal(in);
    // Each bit of a mask byte marks one field as null: 0x1 is the first field of the group of
    // eight and 0x80 the last.
    byte b1 = (byte)in.read();
    boolean workflowStepId_isNull = (b1 & 0x1) > 0;
    boolean createdBy_isNull = (b1 & 0x2) > 0;
    boolean creationDate_isNull = (b1 & 0x4) > 0;
    boolean lastUpdatedBy_isNull = (b1 & 0x8) > 0;
    boolean lastUpdateDate_isNull = (b1 & 0x10) > 0;
    boolean workflowId_isNull = (b1 & 0x20) > 0;
    boolean stepTypeCode_isNull = (b1 & 0x40) > 0;
    // b1 is a signed byte, so the AND first promotes it to an int with sign extension. (byte)0x80
    // is -128, and -128 & 0x80 is 128, which is still greater than 0, so the top bit is tested
    // correctly.
    boolean resultValidationId_isNull = (b1 & 0x80) > 0;
    b1 = (byte)in.read();
    boolean resultWorkflowParameterId_isNull = (b1 & 0x1) > 0;
    boolean productScopeCode_isNull = (b1 & 0x2) > 0;
    boolean omArchiveFlag_isNull = (b1 & 0x4) > 0;
    boolean averageLeadTime_isNull = (b1 & 0x8) > 0;
    boolean stepName_isNull = (b1 & 0x10) > 0;
    boolean jumpReceiveLabelCode_isNull = (b1 & 0x20) > 0;
    boolean description_isNull = (b1 & 0x40) > 0;
    boolean actionButtonLabel_isNull = (b1 & 0x80) > 0;
    b1 = (byte)in.read();
    boolean sortOrder_isNull = (b1 & 0x1) > 0;
    boolean enabledFlag_isNull = (b1 & 0x2) > 0;
    boolean displayTypeCode_isNull = (b1 & 0x4) > 0;
    boolean drawCenterPos_isNull = (b1 & 0x8) > 0;
    boolean iconName_isNull = (b1 & 0x10) > 0;
    boolean informationUrl_isNull = (b1 & 0x20) > 0;
    boolean workflowCommandId_isNull = (b1 & 0x40) > 0;
    boolean percentComplete_isNull = (b1 & 0x80) > 0;
    b1 = (byte)in.read();
    boolean releaseIsRequiredFlag_isNull = (b1 & 0x1) > 0;
    boolean stepTimeoutType_isNull = (b1 & 0x2) > 0;
    boolean stepTimeoutValue_isNull = (b1 & 0x4) > 0;
    boolean stepTimeoutUnitCode_isNull = (b1 & 0x8) > 0;
    boolean useSourceTimeoutFlag_isNull = (b1 & 0x10) > 0;
    boolean stepAuthTypeCode_isNull = (b1 & 0x20) > 0;
    boolean userDataSetContextId_isNull = (b1 & 0x40) > 0;
    boolean processingTypeCode_isNull = (b1 & 0x80) > 0;
    b1 = (byte)in.read();
    boolean sourceTimeoutValue_isNull = (b1 & 0x1) > 0;
    boolean sourceTimeoutUnitCode_isNull = (b1 & 0x2) > 0;
    boolean parentProductScopeCode_isNull = (b1 & 0x4) > 0;
    boolean childProductScopeCode_isNull = (b1 & 0x8) > 0;
    // A single bit covers the whole userData array, not its individual slots, so a null array and
    // an array of null entries are distinct cases.
    boolean userData_isNull = (b1 & 0x10) > 0;
    boolean stepSource_isNull = (b1 & 0x20) > 0;
    boolean parentAssignedToUser_isNull = (b1 & 0x40) > 0;
    boolean parentAssignedToGroup_isNull = (b1 & 0x80) > 0;
    b1 = (byte)in.read();
    boolean parentStatus_isNull = (b1 & 0x1) > 0;
    boolean sourceEnvironment_isNull = (b1 & 0x2) > 0;
    boolean sourceEnvGroup_isNull = (b1 & 0x4) > 0;
    boolean destEnvironment_isNull = (b1 & 0x8) > 0;
    boolean destEnvGroup_isNull = (b1 & 0x10) > 0;
    boolean requestType_isNull = (b1 & 0x20) > 0;
    boolean allowedChildPkgWf_isNull = (b1 & 0x40) > 0;
    boolean defaultChildPkgWf_isNull = (b1 & 0x80) > 0;
    // The seventh mask byte carries only two flags in its two lowest bits; the other six bits are
    // never tested.
    b1 = (byte)in.read();
    boolean defaultChildReqRt_isNull = (b1 & 0x1) > 0;
    boolean refRelationship_isNull = (b1 & 0x2) > 0;
    // A field with its null bit set consumes no bytes from the stream; otherwise readInt takes
    // four bytes for each Integer.
    if (workflowStepId_isNull) {
      workflowStepId = null;
    } else {
      workflowStepId = new Integer(in.readInt());
    }
    if (createdBy_isNull) {
      createdBy = null;
    } else {
      createdBy = new Integer(in.readInt());
    }
    if (creationDate_isNull) {
      creationDate = null;
    } else {
      // Timestamps travel as milliseconds from getTime; they are read with readLong and wrapped in
      // a new Timestamp.
      creationDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedBy_isNull) {
      lastUpdatedBy = null;
    } else {
      lastUpdatedBy = new Integer(in.readInt());
    }
    if (lastUpdateDate_isNull) {
      lastUpdateDate = null;
    } else {
      lastUpdateDate = new Timestamp(in.readLong());
    }
    if (workflowId_isNull) {
      workflowId = null;
    } else {
      workflowId = new Integer(in.readInt());
    }
    if (stepTypeCode_isNull) {
      stepTypeCode = null;
    } else {
      // Strings use readUTF, the length-prefixed modified UTF-8 form produced by writeUTF.
      stepTypeCode = in.readUTF();
    }
    if (resultValidationId_isNull) {
      resultValidationId = null;
    } else {
      resultValidationId = new Integer(in.readInt());
    }
    if (resultWorkflowParameterId_isNull) {
      resultWorkflowParameterId = null;
    } else {
      resultWorkflowParameterId = new Integer(in.readInt());
    }
    if (productScopeCode_isNull) {
      productScopeCode = null;
    } else {
      productScopeCode = in.readUTF();
    }
    if (omArchiveFlag_isNull) {
      omArchiveFlag = null;
    } else {
      // Booleans map to the shared Boolean.TRUE and Boolean.FALSE constants instead of new Boolean
      // objects.
      omArchiveFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (averageLeadTime_isNull) {
      averageLeadTime = null;
    } else {
      averageLeadTime = new Integer(in.readInt());
    }
    if (stepName_isNull) {
      stepName = null;
    } else {
      stepName = in.readUTF();
    }
    if (jumpReceiveLabelCode_isNull) {
      jumpReceiveLabelCode = null;
    } else {
      jumpReceiveLabelCode = in.readUTF();
    }
    if (description_isNull) {
      description = null;
    } else {
      description = in.readUTF();
    }
    if (actionButtonLabel_isNull) {
      actionButtonLabel = null;
    } else {
      actionButtonLabel = in.readUTF();
    }
    if (sortOrder_isNull) {
      sortOrder = null;
    } else {
      sortOrder = new Integer(in.readInt());
    }
    if (enabledFlag_isNull) {
      enabledFlag = null;
    } else {
      enabledFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (displayTypeCode_isNull) {
      displayTypeCode = null;
    } else {
      displayTypeCode = in.readUTF();
    }
    if (drawCenterPos_isNull) {
      drawCenterPos = null;
    } else {
      drawCenterPos = in.readUTF();
    }
    if (iconName_isNull) {
      iconName = null;
    } else {
      iconName = in.readUTF();
    }
    if (informationUrl_isNull) {
      informationUrl = null;
    } else {
      informationUrl = in.readUTF();
    }
    if (workflowCommandId_isNull) {
      workflowCommandId = null;
    } else {
      workflowCommandId = new Integer(in.readInt());
    }
    if (percentComplete_isNull) {
      percentComplete = null;
    } else {
      percentComplete = new Integer(in.readInt());
    }
    if (releaseIsRequiredFlag_isNull) {
      releaseIsRequiredFlag = null;
    } else {
      releaseIsRequiredFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (stepTimeoutType_isNull) {
      stepTimeoutType = null;
    } else {
      stepTimeoutType = in.readUTF();
    }
    if (stepTimeoutValue_isNull) {
      stepTimeoutValue = null;
    } else {
      stepTimeoutValue = in.readUTF();
    }
    if (stepTimeoutUnitCode_isNull) {
      stepTimeoutUnitCode = null;
    } else {
      stepTimeoutUnitCode = in.readUTF();
    }
    if (useSourceTimeoutFlag_isNull) {
      useSourceTimeoutFlag = null;
    } else {
      useSourceTimeoutFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (stepAuthTypeCode_isNull) {
      stepAuthTypeCode = null;
    } else {
      stepAuthTypeCode = in.readUTF();
    }
    if (userDataSetContextId_isNull) {
      userDataSetContextId = null;
    } else {
      userDataSetContextId = new Integer(in.readInt());
    }
    if (processingTypeCode_isNull) {
      processingTypeCode = null;
    } else {
      processingTypeCode = in.readUTF();
    }
    if (sourceTimeoutValue_isNull) {
      sourceTimeoutValue = null;
    } else {
      sourceTimeoutValue = in.readUTF();
    }
    if (sourceTimeoutUnitCode_isNull) {
      sourceTimeoutUnitCode = null;
    } else {
      sourceTimeoutUnitCode = in.readUTF();
    }
    if (parentProductScopeCode_isNull) {
      parentProductScopeCode = null;
    } else {
      parentProductScopeCode = in.readUTF();
    }
    if (childProductScopeCode_isNull) {
      childProductScopeCode = null;
    } else {
      childProductScopeCode = in.readUTF();
    }
    if (userData_isNull) {
      userData = null;
    } else {
      // The array is read whole with readObject, so its length is whatever was written. A stream
      // object of another type throws ClassCastException at this cast.
      userData = ((CodeString[])in.readObject());
    }
    if (stepSource_isNull) {
      stepSource = null;
    } else {
      // Coded fields come back as whole serialized objects, and no raw-code conversion happens
      // here.
      stepSource = ((CodeString)in.readObject());
    }
    if (parentAssignedToUser_isNull) {
      parentAssignedToUser = null;
    } else {
      parentAssignedToUser = ((CodeString)in.readObject());
    }
    if (parentAssignedToGroup_isNull) {
      parentAssignedToGroup = null;
    } else {
      parentAssignedToGroup = ((CodeString)in.readObject());
    }
    if (parentStatus_isNull) {
      parentStatus = null;
    } else {
      parentStatus = ((CodeString)in.readObject());
    }
    if (sourceEnvironment_isNull) {
      sourceEnvironment = null;
    } else {
      sourceEnvironment = ((CodeString)in.readObject());
    }
    if (sourceEnvGroup_isNull) {
      sourceEnvGroup = null;
    } else {
      sourceEnvGroup = ((CodeString)in.readObject());
    }
    if (destEnvironment_isNull) {
      destEnvironment = null;
    } else {
      destEnvironment = ((CodeString)in.readObject());
    }
    if (destEnvGroup_isNull) {
      destEnvGroup = null;
    } else {
      destEnvGroup = ((CodeString)in.readObject());
    }
    if (requestType_isNull) {
      requestType = null;
    } else {
      requestType = ((CodeString)in.readObject());
    }
    if (allowedChildPkgWf_isNull) {
      allowedChildPkgWf = null;
    } else {
      allowedChildPkgWf = ((CodeString)in.readObject());
    }
    if (defaultChildPkgWf_isNull) {
      defaultChildPkgWf = null;
    } else {
      defaultChildPkgWf = ((CodeString)in.readObject());
    }
    if (defaultChildReqRt_isNull) {
      defaultChildReqRt = null;
    } else {
      defaultChildReqRt = ((CodeString)in.readObject());
    }
    if (refRelationship_isNull) {
      refRelationship = null;
    } else {
      refRelationship = ((CodeString)in.readObject());
    }
  }
  

  /**
   * Writes the bean in the compact form that readExternal expects: base-class state, then seven
   * mask bytes with a set bit for each null field, then only the non-null values in field order. A
   * null field costs one bit and no value bytes.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    // Example: if only workflowStepId and createdBy are null, the first mask byte is 1 | 2 = 3,
    // and the values that follow begin with the creationDate long.
    byte b = 0;
    b = (byte)(b | (workflowStepId == null ? 1 : 0));
    b = (byte)(b | (createdBy == null ? 2 : 0));
    b = (byte)(b | (creationDate == null ? 4 : 0));
    b = (byte)(b | (lastUpdatedBy == null ? 8 : 0));
    b = (byte)(b | (lastUpdateDate == null ? 16 : 0));
    b = (byte)(b | (workflowId == null ? 32 : 0));
    b = (byte)(b | (stepTypeCode == null ? 64 : 0));
    b = (byte)(b | (resultValidationId == null ? 128 : 0));
    // write(int) emits the low eight bits, so the byte's sign does not matter: 128 held in a byte
    // is -128 and is still written as 0x80.
    out.write(b);
    b = 0;
    b = (byte)(b | (resultWorkflowParameterId == null ? 1 : 0));
    b = (byte)(b | (productScopeCode == null ? 2 : 0));
    b = (byte)(b | (omArchiveFlag == null ? 4 : 0));
    b = (byte)(b | (averageLeadTime == null ? 8 : 0));
    b = (byte)(b | (stepName == null ? 16 : 0));
    b = (byte)(b | (jumpReceiveLabelCode == null ? 32 : 0));
    b = (byte)(b | (description == null ? 64 : 0));
    b = (byte)(b | (actionButtonLabel == null ? 128 : 0));
    out.write(b);
    b = 0;
    b = (byte)(b | (sortOrder == null ? 1 : 0));
    b = (byte)(b | (enabledFlag == null ? 2 : 0));
    b = (byte)(b | (displayTypeCode == null ? 4 : 0));
    b = (byte)(b | (drawCenterPos == null ? 8 : 0));
    b = (byte)(b | (iconName == null ? 16 : 0));
    b = (byte)(b | (informationUrl == null ? 32 : 0));
    b = (byte)(b | (workflowCommandId == null ? 64 : 0));
    b = (byte)(b | (percentComplete == null ? 128 : 0));
    out.write(b);
    b = 0;
    b = (byte)(b | (releaseIsRequiredFlag == null ? 1 : 0));
    b = (byte)(b | (stepTimeoutType == null ? 2 : 0));
    b = (byte)(b | (stepTimeoutValue == null ? 4 : 0));
    b = (byte)(b | (stepTimeoutUnitCode == null ? 8 : 0));
    b = (byte)(b | (useSourceTimeoutFlag == null ? 16 : 0));
    b = (byte)(b | (stepAuthTypeCode == null ? 32 : 0));
    b = (byte)(b | (userDataSetContextId == null ? 64 : 0));
    b = (byte)(b | (processingTypeCode == null ? 128 : 0));
    out.write(b);
    b = 0;
    b = (byte)(b | (sourceTimeoutValue == null ? 1 : 0));
    b = (byte)(b | (sourceTimeoutUnitCode == null ? 2 : 0));
    b = (byte)(b | (parentProductScopeCode == null ? 4 : 0));
    b = (byte)(b | (childProductScopeCode == null ? 8 : 0));
    b = (byte)(b | (userData == null ? 16 : 0));
    b = (byte)(b | (stepSource == null ? 32 : 0));
    b = (byte)(b | (parentAssignedToUser == null ? 64 : 0));
    b = (byte)(b | (parentAssignedToGroup == null ? 128 : 0));
    out.write(b);
    b = 0;
    b = (byte)(b | (parentStatus == null ? 1 : 0));
    b = (byte)(b | (sourceEnvironment == null ? 2 : 0));
    b = (byte)(b | (sourceEnvGroup == null ? 4 : 0));
    b = (byte)(b | (destEnvironment == null ? 8 : 0));
    b = (byte)(b | (destEnvGroup == null ? 16 : 0));
    b = (byte)(b | (requestType == null ? 32 : 0));
    b = (byte)(b | (allowedChildPkgWf == null ? 64 : 0));
    b = (byte)(b | (defaultChildPkgWf == null ? 128 : 0));
    out.write(b);
    b = 0;
    b = (byte)(b | (defaultChildReqRt == null ? 1 : 0));
    // Only two fields fall in the seventh byte, so its six upper bits are always zero.
    b = (byte)(b | (refRelationship == null ? 2 : 0));
    out.write(b);
    // Values follow in exactly the order of the mask bits; changing one order without the other
    // breaks the reading of every later field.
    b = 0;
    if (workflowStepId != null) {
      // Integers are written as four-byte ints through intValue, matching readInt on the reading
      // side.
      out.writeInt(workflowStepId.intValue());
    }
    if (createdBy != null) {
      out.writeInt(createdBy.intValue());
    }
    if (creationDate != null) {
      // Only the millisecond value from getTime is written, and readExternal rebuilds the
      // Timestamp from that long.
      out.writeLong(creationDate.getTime());
    }
    if (lastUpdatedBy != null) {
      out.writeInt(lastUpdatedBy.intValue());
    }
    if (lastUpdateDate != null) {
      out.writeLong(lastUpdateDate.getTime());
    }
    if (workflowId != null) {
      out.writeInt(workflowId.intValue());
    }
    if (stepTypeCode != null) {
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes, and
      // this limit applies to every string field written here.
      out.writeUTF(stepTypeCode);
    }
    if (resultValidationId != null) {
      out.writeInt(resultValidationId.intValue());
    }
    if (resultWorkflowParameterId != null) {
      out.writeInt(resultWorkflowParameterId.intValue());
    }
    if (productScopeCode != null) {
      out.writeUTF(productScopeCode);
    }
    if (omArchiveFlag != null) {
      out.writeBoolean(omArchiveFlag.booleanValue());
    }
    if (averageLeadTime != null) {
      out.writeInt(averageLeadTime.intValue());
    }
    if (stepName != null) {
      out.writeUTF(stepName);
    }
    if (jumpReceiveLabelCode != null) {
      out.writeUTF(jumpReceiveLabelCode);
    }
    if (description != null) {
      out.writeUTF(description);
    }
    if (actionButtonLabel != null) {
      out.writeUTF(actionButtonLabel);
    }
    if (sortOrder != null) {
      out.writeInt(sortOrder.intValue());
    }
    if (enabledFlag != null) {
      out.writeBoolean(enabledFlag.booleanValue());
    }
    if (displayTypeCode != null) {
      out.writeUTF(displayTypeCode);
    }
    if (drawCenterPos != null) {
      out.writeUTF(drawCenterPos);
    }
    if (iconName != null) {
      out.writeUTF(iconName);
    }
    if (informationUrl != null) {
      out.writeUTF(informationUrl);
    }
    if (workflowCommandId != null) {
      out.writeInt(workflowCommandId.intValue());
    }
    if (percentComplete != null) {
      out.writeInt(percentComplete.intValue());
    }
    if (releaseIsRequiredFlag != null) {
      out.writeBoolean(releaseIsRequiredFlag.booleanValue());
    }
    if (stepTimeoutType != null) {
      out.writeUTF(stepTimeoutType);
    }
    if (stepTimeoutValue != null) {
      out.writeUTF(stepTimeoutValue);
    }
    if (stepTimeoutUnitCode != null) {
      out.writeUTF(stepTimeoutUnitCode);
    }
    if (useSourceTimeoutFlag != null) {
      out.writeBoolean(useSourceTimeoutFlag.booleanValue());
    }
    if (stepAuthTypeCode != null) {
      out.writeUTF(stepAuthTypeCode);
    }
    if (userDataSetContextId != null) {
      out.writeInt(userDataSetContextId.intValue());
    }
    if (processingTypeCode != null) {
      out.writeUTF(processingTypeCode);
    }
    if (sourceTimeoutValue != null) {
      out.writeUTF(sourceTimeoutValue);
    }
    if (sourceTimeoutUnitCode != null) {
      out.writeUTF(sourceTimeoutUnitCode);
    }
    if (parentProductScopeCode != null) {
      out.writeUTF(parentProductScopeCode);
    }
    if (childProductScopeCode != null) {
      out.writeUTF(childProductScopeCode);
    }
    if (userData != null) {
      // The whole array, including any null slots, is written as a single object.
      out.writeObject(userData);
    }
    if (stepSource != null) {
      // Each coded field is written with writeObject, so CodeString instances must be serializable
      // by the stream in use.
      out.writeObject(stepSource);
    }
    if (parentAssignedToUser != null) {
      out.writeObject(parentAssignedToUser);
    }
    if (parentAssignedToGroup != null) {
      out.writeObject(parentAssignedToGroup);
    }
    if (parentStatus != null) {
      out.writeObject(parentStatus);
    }
    if (sourceEnvironment != null) {
      out.writeObject(sourceEnvironment);
    }
    if (sourceEnvGroup != null) {
      out.writeObject(sourceEnvGroup);
    }
    if (destEnvironment != null) {
      out.writeObject(destEnvironment);
    }
    if (destEnvGroup != null) {
      out.writeObject(destEnvGroup);
    }
    if (requestType != null) {
      out.writeObject(requestType);
    }
    if (allowedChildPkgWf != null) {
      out.writeObject(allowedChildPkgWf);
    }
    if (defaultChildPkgWf != null) {
      out.writeObject(defaultChildPkgWf);
    }
    if (defaultChildReqRt != null) {
      out.writeObject(defaultChildReqRt);
    }
    if (refRelationship != null) {
      out.writeObject(refRelationship);
    }
  }
}
