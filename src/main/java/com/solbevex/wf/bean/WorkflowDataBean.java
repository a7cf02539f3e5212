/*
 * Holds one workflow definition as a data bean: a set of nullable scalar columns, twenty user-data
 * slots and four CodeString fields. Each public setter calls checkMutability and afterChange
 * before it stores its value. applyReturnPacket writes the key and audit stamps straight into the
 * fields after a save. The same state is turned into a flat 70-slot array by
 * extractSavableFieldValues and read back by loadFieldValues. writeExternal and readExternal use a
 * compact stream form: four null-flag bytes come first, then only the non-null values, in one
 * fixed order that both methods must share.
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
 * Extends DataBean and supplies the per-class pieces the base works through: the descriptor, the
 * getter and setter maps, the save-array layout, deep-clone fix-ups and the externalized stream
 * format.
 */
public class WorkflowDataBean extends DataBean
{
    
    // Variables
    // _____________________________________________________________________
    
    /**
     * Descriptor
     */
    protected static WorkflowDataBeanDescriptor descriptor = WorkflowDataBeanDescriptor.ME;
    
    /**
     * Getter methods map
     */
    protected static Map getterMethods = new HashMap();
    /**
     * Setter methods map
     */
    protected static Map setterMethods = new HashMap();
    
    
    /**
     * Get descriptor
     */
    public DataBeanDescriptor getDescriptor ()
    {
        // Returns the shared static descriptor, not a per-instance copy, so any change made to it
        // is seen by every bean of this class.
        return descriptor;
    }
    
    
    /**
     * Get the maps of getter methods
     *
     * @see com.solbevex.core.arch.DataBean#getGetterMethods()
     */
    protected  java.util.Map getGetterMethods()
    {
        // Returns the static map itself, so entries added through this reference are visible to
        // all instances.
        return getterMethods;
    }
    
    
    /**
     * Get the maps of setter methods
     *
     * @see com.solbevex.core.arch.DataBean#getSetterMethods()
     */
    protected  java.util.Map getSetterMethods()
    {
        // Same sharing as the getter map: the caller receives the one static map used by every
        // instance.
        return setterMethods;
    }
    
    
    /**
     * Method to apply the values of the return packet to the bean.
     *
     * @see com.solbevex.core.arch.DataBean#applyReturnPacket(DataBeanReturnPacket)
     */
    public void applyReturnPacket (DataBeanReturnPacket packet)
    {
        // State 0: bean not yet saved
        if(getBeanState() == 0)
        {
            // Check the primary key
            if(packet.getPrimaryKey() != null)
            {
                // Only an unsaved bean (state 0) takes the key and creator stamps, and a null key
                // leaves any workflowId set earlier in place. Every call, saved or not, then sets
                // lastUpdatedBy and both update dates from the packet, so the two dates share one
                // timestamp. These assignments go straight to the fields, bypassing
                // checkMutability and afterChange. afterSave runs last, after all stamps are in
                // place.
                this.workflowId = packet.getPrimaryKey();
            }

            // Set the creation userId
            this.createdBy = packet.getUserId();

            // Set the creation date
            this.creationDate = packet.getTimestamp();
        }
        // Set the last update userId
        this.lastUpdatedBy = packet.getUserId();

        // Set the last update date
        this.lastUpdateDate = packet.getTimestamp();

        // Set the entity last update date
        this.entityLastUpdateDate = packet.getTimestamp();

        // Method to be executed after the apply return packet
        afterSave();
    }
    
    /**
     * Primary key. applyReturnPacket fills it from a non-null packet key on the first save; it is
     * slot 0 of the save array and the first value in the stream.
     */
    protected Integer workflowId;
    
    /**
     * Audit columns (this one and the next four) that applyReturnPacket stamps from the packet;
     * they fill slots 1 to 5 of the save array.
     */
    protected Integer createdBy;
    
    protected Timestamp creationDate;
    
    protected Integer lastUpdatedBy;
    
    protected Timestamp lastUpdateDate;
    
    protected Timestamp entityLastUpdateDate;
    
    protected String workflowName;
    
    protected String description;
    
    protected Integer firstWorkflowStepId;
    
    protected Integer reopenStepId;
    
    protected Boolean restrictObjectsFlag;
    
    protected Boolean forceAppCodeFlag;
    
    protected String workflowObjectInfo;
    
    protected Boolean restrictWorkflowsFlag;
    
    protected String workflowSettingsInfo;
    
    protected Boolean restrictChildReqRtsFlag;
    
    protected String restrictedChildReqRtList;

    protected Boolean enabledFlag;

    protected Boolean subWorkflowFlag;

    protected String iconName;

    protected Boolean useInReleaseDistFlag;

    protected String restrictionCode;
    
    protected String assignedToFilterCode;
    
    protected String assignedGrpFilterCode;
    
    protected String auditFlag;
    
    /**
     * Last scalar column; it sits in slot 25, just before the user-data pairs start at slot 26.
     */
    protected Integer userDataSetContextId;


    /**
     * Getter for the field workflowId
     * 
     * @return the workflowId
     */
    public Integer getWorkflowId()
    {
        return workflowId;
    }    

    /**
     * Setter for the field workflowId
     * 
     * @param workflowId the workflowId
     */
    public void setWorkflowId(Integer workflowId)
    {
        // Each setter follows this order: checkMutability runs first, so if it throws, afterChange
        // is not called and the field keeps its old value. afterChange then runs while the field
        // still holds its old value, and only after that is the new value assigned.
        checkMutability();
        afterChange();
        
        this.workflowId = workflowId;
    }

    
    /**
     * Getter for the field createdBy
     * 
     * @return the createdBy
     */
    public Integer getCreatedBy()
    {
        return createdBy;
    }    

    /**
     * Setter for the field createdBy
     * 
     * @param createdBy the createdBy
     */
    public void setCreatedBy(Integer createdBy)
    {
        checkMutability();
        afterChange();
        
        // A value set here is replaced by the packet's userId when applyReturnPacket runs on a
        // bean still in state 0.
        this.createdBy = createdBy;
    }

    
    /**
     * Getter for the field creationDate
     * 
     * @return the creationDate
     */
    public Timestamp getCreationDate()
    {
        return creationDate;
    }    

    /**
     * Setter for the field creationDate
     * 
     * @param creationDate the creationDate
     */
    public void setCreationDate(Timestamp creationDate)
    {
        checkMutability();
        afterChange();
        
        // Replaced by the packet timestamp when applyReturnPacket runs on a bean still in state 0,
        // like createdBy.
        this.creationDate = creationDate;
    }

    
    /**
     * Getter for the field lastUpdatedBy
     * 
     * @return the lastUpdatedBy
     */
    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }    

    /**
     * Setter for the field lastUpdatedBy
     * 
     * @param lastUpdatedBy the lastUpdatedBy
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        checkMutability();
        afterChange();
        
        // Overwritten by the packet's userId on every applyReturnPacket call, whatever the bean
        // state.
        this.lastUpdatedBy = lastUpdatedBy;
    }

    
    /**
     * Getter for the field lastUpdateDate
     * 
     * @return the lastUpdateDate
     */
    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }    

    /**
     * Setter for the field lastUpdateDate
     * 
     * @param lastUpdateDate the lastUpdateDate
     */
    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        checkMutability();
        afterChange();
        
        // Overwritten on every applyReturnPacket call with the same packet timestamp that is also
        // given to entityLastUpdateDate.
        this.lastUpdateDate = lastUpdateDate;
    }

    
    /**
     * Getter for the field entityLastUpdateDate
     * 
     * @return the entityLastUpdateDate
     */
    public Timestamp getEntityLastUpdateDate()
    {
        return entityLastUpdateDate;
    }    

    /**
     * Setter for the field entityLastUpdateDate
     * 
     * @param entityLastUpdateDate the entityLastUpdateDate
     */
    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
        checkMutability();
        afterChange();
        
        // Set from the same packet timestamp as lastUpdateDate, so after a save the two dates are
        // equal until a setter changes one of them.
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    
    /**
     * Getter for the field workflowName
     * 
     * @return the workflowName
     */
    public String getWorkflowName()
    {
        return workflowName;
    }    

    /**
     * Setter for the field workflowName
     * 
     * @param workflowName the workflowName
     */
    public void setWorkflowName(String workflowName)
    {
        checkMutability();
        afterChange();
        
        // writeExternal stores this string with writeUTF, whose modified UTF-8 form may not exceed
        // 65535 bytes.
        this.workflowName = workflowName;
    }

    
    /**
     * Getter for the field description
     * 
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }    

    /**
     * Setter for the field description
     * 
     * @param description the description
     */
    public void setDescription(String description)
    {
        checkMutability();
        afterChange();
        
        // Also serialized with writeUTF, so the 65535-byte encoded limit applies here too.
        this.description = description;
    }

    
    /**
     * Getter for the field firstWorkflowStepId
     * 
     * @return the firstWorkflowStepId
     */
    public Integer getFirstWorkflowStepId()
    {
        return firstWorkflowStepId;
    }    

    /**
     * Setter for the field firstWorkflowStepId
     * 
     * @param firstWorkflowStepId the firstWorkflowStepId
     */
    public void setFirstWorkflowStepId(Integer firstWorkflowStepId)
    {
        checkMutability();
        afterChange();
        
        this.firstWorkflowStepId = firstWorkflowStepId;
    }

    
    /**
     * Getter for the field reopenStepId
     * 
     * @return the reopenStepId
     */
    public Integer getReopenStepId()
    {
        return reopenStepId;
    }    

    /**
     * Setter for the field reopenStepId
     * 
     * @param reopenStepId the reopenStepId
     */
    public void setReopenStepId(Integer reopenStepId)
    {
        checkMutability();
        afterChange();
        
        this.reopenStepId = reopenStepId;
    }

    
    /**
     * Getter for the field restrictObjectsFlag
     * 
     * @return the restrictObjectsFlag
     */
    public Boolean getRestrictObjectsFlag()
    {
        return restrictObjectsFlag;
    }    

    /**
     * Setter for the field restrictObjectsFlag
     * 
     * @param restrictObjectsFlag the restrictObjectsFlag
     */
    public void setRestrictObjectsFlag(Boolean restrictObjectsFlag)
    {
        checkMutability();
        afterChange();
        
        // Any Boolean is accepted, including null. In the stream, null is carried only by a flag
        // bit, and a non-null value as a single boolean.
        this.restrictObjectsFlag = restrictObjectsFlag;
    }

    
    /**
     * Getter for the field forceAppCodeFlag
     * 
     * @return the forceAppCodeFlag
     */
    public Boolean getForceAppCodeFlag()
    {
        return forceAppCodeFlag;
    }    

    /**
     * Setter for the field forceAppCodeFlag
     * 
     * @param forceAppCodeFlag the forceAppCodeFlag
     */
    public void setForceAppCodeFlag(Boolean forceAppCodeFlag)
    {
        checkMutability();
        afterChange();
        
        this.forceAppCodeFlag = forceAppCodeFlag;
    }

    
    /**
     * Getter for the field workflowObjectInfo
     * 
     * @return the workflowObjectInfo
     */
    public String getWorkflowObjectInfo()
    {
        return workflowObjectInfo;
    }    

    /**
     * Setter for the field workflowObjectInfo
     * 
     * @param workflowObjectInfo the workflowObjectInfo
     */
    public void setWorkflowObjectInfo(String workflowObjectInfo)
    {
        checkMutability();
        afterChange();
        
        // Stored in the stream with writeUTF when non-null, which caps its encoded length at 65535
        // bytes.
        this.workflowObjectInfo = workflowObjectInfo;
    }

    
    /**
     * Getter for the field restrictWorkflowsFlag
     * 
     * @return the restrictWorkflowsFlag
     */
    public Boolean getRestrictWorkflowsFlag()
    {
        return restrictWorkflowsFlag;
    }    

    /**
     * Setter for the field restrictWorkflowsFlag
     * 
     * @param restrictWorkflowsFlag the restrictWorkflowsFlag
     */
    public void setRestrictWorkflowsFlag(Boolean restrictWorkflowsFlag)
    {
        checkMutability();
        afterChange();
        
        this.restrictWorkflowsFlag = restrictWorkflowsFlag;
    }

    
    /**
     * Getter for the field workflowSettingsInfo
     * 
     * @return the workflowSettingsInfo
     */
    public String getWorkflowSettingsInfo()
    {
        return workflowSettingsInfo;
    }    

    /**
     * Setter for the field workflowSettingsInfo
     * 
     * @param workflowSettingsInfo the workflowSettingsInfo
     */
    public void setWorkflowSettingsInfo(String workflowSettingsInfo)
    {
        checkMutability();
        afterChange();
        
        // Also serialized with writeUTF, so the same encoded-length limit applies.
        this.workflowSettingsInfo = workflowSettingsInfo;
    }

    
    /**
     * Getter for the field restrictChildReqRtsFlag
     * 
     * @return the restrictChildReqRtsFlag
     */
    public Boolean getRestrictChildReqRtsFlag()
    {
        return restrictChildReqRtsFlag;
    }    

    /**
     * Setter for the field restrictChildReqRtsFlag
     * 
     * @param restrictChildReqRtsFlag the restrictChildReqRtsFlag
     */
    public void setRestrictChildReqRtsFlag(Boolean restrictChildReqRtsFlag)
    {
        checkMutability();
        afterChange();
        
        this.restrictChildReqRtsFlag = restrictChildReqRtsFlag;
    }

    
    /**
     * Getter for the field restrictedChildReqRtList
     * 
     * @return the restrictedChildReqRtList
     */
    public String getRestrictedChildReqRtList()
    {
        return restrictedChildReqRtList;
    }    

    /**
     * Setter for the field restrictedChildReqRtList
     * 
     * @param restrictedChildReqRtList the restrictedChildReqRtList
     */
    public void setRestrictedChildReqRtList(String restrictedChildReqRtList)
    {
        checkMutability();
        afterChange();
        
        // Another writeUTF-encoded string in the stream; null is recorded in bit 0 of the third
        // flag byte.
        this.restrictedChildReqRtList = restrictedChildReqRtList;
    }

    
    /**
     * Getter for the field enabledFlag
     * 
     * @return the enabledFlag
     */
    public Boolean getEnabledFlag()
    {
        return enabledFlag;
    }    

    /**
     * Setter for the field enabledFlag
     * 
     * @param enabledFlag the enabledFlag
     */
    public void setEnabledFlag(Boolean enabledFlag)
    {
        checkMutability();
        afterChange();
        
        // Null is kept as null. readExternal restores a non-null value as one of the Boolean.TRUE
        // or Boolean.FALSE constants.
        this.enabledFlag = enabledFlag;
    }

    
    /**
     * Getter for the field subWorkflowFlag
     * 
     * @return the subWorkflowFlag
     */
    public Boolean getSubWorkflowFlag()
    {
        return subWorkflowFlag;
    }    

    /**
     * Setter for the field subWorkflowFlag
     * 
     * @param subWorkflowFlag the subWorkflowFlag
     */
    public void setSubWorkflowFlag(Boolean subWorkflowFlag)
    {
        checkMutability();
        afterChange();
        
        this.subWorkflowFlag = subWorkflowFlag;
    }

    
    /**
     * Getter for the field iconName
     * 
     * @return the iconName
     */
    public String getIconName()
    {
        return iconName;
    }    

    /**
     * Setter for the field iconName
     * 
     * @param iconName the iconName
     */
    public void setIconName(String iconName)
    {
        checkMutability();
        afterChange();
        
        // Encoded with writeUTF when present; its null flag is bit 3 of the third flag byte.
        this.iconName = iconName;
    }

    
    /**
     * Getter for the field useInReleaseDistFlag
     * 
     * @return the useInReleaseDistFlag
     */
    public Boolean getUseInReleaseDistFlag()
    {
        return useInReleaseDistFlag;
    }    

    /**
     * Setter for the field useInReleaseDistFlag
     * 
     * @param useInReleaseDistFlag the useInReleaseDistFlag
     */
    public void setUseInReleaseDistFlag(Boolean useInReleaseDistFlag)
    {
        checkMutability();
        afterChange();
        
        this.useInReleaseDistFlag = useInReleaseDistFlag;
    }

    
    /**
     * Getter for the field restrictionCode
     * 
     * @return the restrictionCode
     */
    public String getRestrictionCode()
    {
        return restrictionCode;
    }    

    /**
     * Setter for the field restrictionCode
     * 
     * @param restrictionCode the restrictionCode
     */
    public void setRestrictionCode(String restrictionCode)
    {
        checkMutability();
        afterChange();
        
        // Stream position: bit 5 of the third flag byte, then a writeUTF string when non-null.
        this.restrictionCode = restrictionCode;
    }

    
    /**
     * Getter for the field assignedToFilterCode
     * 
     * @return the assignedToFilterCode
     */
    public String getAssignedToFilterCode()
    {
        return assignedToFilterCode;
    }    

    /**
     * Setter for the field assignedToFilterCode
     * 
     * @param assignedToFilterCode the assignedToFilterCode
     */
    public void setAssignedToFilterCode(String assignedToFilterCode)
    {
        checkMutability();
        afterChange();
        
        this.assignedToFilterCode = assignedToFilterCode;
    }

    
    /**
     * Getter for the field assignedGrpFilterCode
     * 
     * @return the assignedGrpFilterCode
     */
    public String getAssignedGrpFilterCode()
    {
        return assignedGrpFilterCode;
    }    

    /**
     * Setter for the field assignedGrpFilterCode
     * 
     * @param assignedGrpFilterCode the assignedGrpFilterCode
     */
    public void setAssignedGrpFilterCode(String assignedGrpFilterCode)
    {
        checkMutability();
        afterChange();
        
        // Last field of the third flag byte (bit 7); changing the field order would shift every
        // later value in the stream.
        this.assignedGrpFilterCode = assignedGrpFilterCode;
    }

    
    /**
     * Getter for the field auditFlag
     * 
     * @return the auditFlag
     */
    public String getAuditFlag()
    {
        return auditFlag;
    }    

    /**
     * Setter for the field auditFlag
     * 
     * @param auditFlag the auditFlag
     */
    public void setAuditFlag(String auditFlag)
    {
        checkMutability();
        afterChange();
        
        // Although named as a flag, this is a String; it is stored with writeUTF and its null flag
        // is bit 0 of the fourth byte.
        this.auditFlag = auditFlag;
    }

    
    /**
     * Getter for the field userDataSetContextId
     * 
     * @return the userDataSetContextId
     */
    public Integer getUserDataSetContextId()
    {
        return userDataSetContextId;
    }    

    /**
     * Setter for the field userDataSetContextId
     * 
     * @param userDataSetContextId the userDataSetContextId
     */
    public void setUserDataSetContextId(Integer userDataSetContextId)
    {
        checkMutability();
        afterChange();
        
        // Stored with writeInt when non-null; bit 1 of the fourth flag byte marks null.
        this.userDataSetContextId = userDataSetContextId;
    }

    
    /**
     * These four CodeString fields sit last in every layout: slots 66 to 69 of the save array, and
     * bits 3 to 6 of the fourth flag byte in the stream.
     */
    protected CodeString productScope;
    
    protected CodeString defaultChildPkgWf;
    
    protected CodeString defaultChildReqRt;
    
    protected CodeString resultValidation;


    /**
     * Getter for the field productScope
     * 
     * @return the productScope
     */
    public CodeString getProductScope()
    {
        return productScope;
    }    

    /**
     * Setter for the field productScope
     * 
     * @param productScope the productScope
     */
    public void setProductScope(CodeString productScope)
    {
        checkMutability();
        afterChange();
        
        // Unlike the two setters that follow and setResultValidation, this one stores the given
        // CodeString as is, with no conversion of its code.
        this.productScope = productScope;
    }

    
    /**
     * Getter for the field defaultChildPkgWf
     * 
     * @return the defaultChildPkgWf
     */
    public CodeString getDefaultChildPkgWf()
    {
        return defaultChildPkgWf;
    }    

    /**
     * Setter for the field defaultChildPkgWf
     * 
     * @param defaultChildPkgWf the defaultChildPkgWf
     */
    public void setDefaultChildPkgWf(CodeString defaultChildPkgWf)
    {
        checkMutability();
        afterChange();
        
        // Convert codestring values to integer
        if (defaultChildPkgWf != null)
        {
            // A non-null raw code that is not an Integer is replaced by a new CodeString with the
            // same meaning and the code from getCodeAsInteger. A null argument, a null raw code or
            // an Integer code is stored unchanged. For example, a CodeString whose raw code is a
            // String is swapped for one built from getCodeAsInteger.
            Object codeval = defaultChildPkgWf.getRawCode();

            if (codeval != null && !(codeval instanceof Integer))
            {
                defaultChildPkgWf =
                new CodeString(defaultChildPkgWf.getMeaning(), defaultChildPkgWf.getCodeAsInteger());
            }
        }
        // The stored object may be a new CodeString rather than the caller's instance, so a caller
        // holding the original will not see later changes to it here.
        this.defaultChildPkgWf = defaultChildPkgWf;
    }

    
    /**
     * Getter for the field defaultChildReqRt
     * 
     * @return the defaultChildReqRt
     */
    public CodeString getDefaultChildReqRt()
    {
        return defaultChildReqRt;
    }    

    /**
     * Setter for the field defaultChildReqRt
     * 
     * @param defaultChildReqRt the defaultChildReqRt
     */
    public void setDefaultChildReqRt(CodeString defaultChildReqRt)
    {
        checkMutability();
        afterChange();
        
        // Convert codestring values to integer
        if (defaultChildReqRt != null)
        {
            // Same conversion rule as setDefaultChildPkgWf: only a non-null, non-Integer raw code
            // triggers a rebuild through getCodeAsInteger, and the meaning is kept.
            Object codeval = defaultChildReqRt.getRawCode();

            if (codeval != null && !(codeval instanceof Integer))
            {
                defaultChildReqRt =
                new CodeString(defaultChildReqRt.getMeaning(), defaultChildReqRt.getCodeAsInteger());
            }
        }
        this.defaultChildReqRt = defaultChildReqRt;
    }

    /**
     * Getter for the field resultValidation
     *
     * @return the resultValidation
     */
    public CodeString getResultValidation()
    {
        return resultValidation;
    }

    /**
     * Setter for the field resultValidation
     *
     * @param resultValidation the resultValidation
     */
    public void setResultValidation(CodeString resultValidation)
    {
        checkMutability();
        afterChange();

        // Convert codestring values to integer
        if (resultValidation != null)
        {
            // Same rule again: the CodeString is rebuilt with getCodeAsInteger only when its raw
            // code is non-null and not an Integer.
            Object codeval = resultValidation.getRawCode();

            if (codeval != null && !(codeval instanceof Integer))
            {
                resultValidation =
                new CodeString(resultValidation.getMeaning(), resultValidation.getCodeAsInteger());
            }
        }
        this.resultValidation = resultValidation;
    }

    /**
     * Fixed at 20 slots, matching getUserDataSize and the twenty raw-code/meaning pairs in the
     * save array. Slots start as null. readExternal can set the whole array to null when its flag
     * bit says so.
     */
    protected CodeString[] userData = new CodeString[20];

    /**
     * Getter for a user data field
     *
     * @param index the user data index
     * @return the user data value
     */
    public CodeString getUserData(int index)
    {
        // The index must be 0 to 19; any other value throws ArrayIndexOutOfBoundsException. An
        // unset slot returns null.
        return userData[index];
    }

    /**
     * Setter for a user data field
     *
     * @param index the user data index
     * @param value the user data value
     */
    public void setUserData(int index,CodeString value)
    {
        checkMutability();
        afterChange();
        // The CodeString reference is stored as given, with no integer conversion, unlike the
        // three converting setters.
        userData[index] = value;
    }
    /**
     * Get the number of user data fields
     */
    public int getUserDataSize()
    {
        // A constant that must match the length of userData and the twenty pairs in the save
        // array; it does not read the array, so it returns 20 even when userData is null.
        return 20;
    }


    /**
     * Extract all savable field values as an array
     *
     * @see com.solbevex.core.arch.DataBean#extractSavableFieldValues()
     */
    public Object[] extractSavableFieldValues()
    {
        // Layout: slots 0 to 25 hold the scalar fields in declaration order. Slots 26 to 65 hold
        // the twenty user-data entries as pairs, with the raw code at 26+2i and the meaning at
        // 27+2i. Slots 66 to 69 hold only the raw codes of the four CodeString fields, without
        // their meanings.
        Object[] values = new Object[70];
        values[0] = workflowId;
        values[1] = createdBy;
        values[2] = creationDate;
        values[3] = lastUpdatedBy;
        values[4] = lastUpdateDate;
        values[5] = entityLastUpdateDate;
        values[6] = workflowName;
        values[7] = description;
        values[8] = firstWorkflowStepId;
        values[9] = reopenStepId;
        values[10] = restrictObjectsFlag;
        values[11] = forceAppCodeFlag;
        values[12] = workflowObjectInfo;
        values[13] = restrictWorkflowsFlag;
        values[14] = workflowSettingsInfo;
        values[15] = restrictChildReqRtsFlag;
        values[16] = restrictedChildReqRtList;
        values[17] = enabledFlag;
        values[18] = subWorkflowFlag;
        values[19] = iconName;
        values[20] = useInReleaseDistFlag;
        values[21] = restrictionCode;
        values[22] = assignedToFilterCode;
        values[23] = assignedGrpFilterCode;
        values[24] = auditFlag;
        values[25] = userDataSetContextId;
        // A null slot gives null in both of its array positions. For example, userData[3] goes to
        // values[32] (raw code) and values[33] (meaning).
        values[26] = userData[0] != null?userData[0].getRawCode():null;                values[27] = userData[0] != null?userData[0].getMeaning():null; 
        values[28] = userData[1] != null?userData[1].getRawCode():null;                values[29] = userData[1] != null?userData[1].getMeaning():null; 
        values[30] = userData[2] != null?userData[2].getRawCode():null;                values[31] = userData[2] != null?userData[2].getMeaning():null; 
        values[32] = userData[3] != null?userData[3].getRawCode():null;                values[33] = userData[3] != null?userData[3].getMeaning():null; 
        values[34] = userData[4] != null?userData[4].getRawCode():null;                values[35] = userData[4] != null?userData[4].getMeaning():null; 
        values[36] = userData[5] != null?userData[5].getRawCode():null;                values[37] = userData[5] != null?userData[5].getMeaning():null; 
        values[38] = userData[6] != null?userData[6].getRawCode():null;                values[39] = userData[6] != null?userData[6].getMeaning():null; 
        values[40] = userData[7] != null?userData[7].getRawCode():null;                values[41] = userData[7] != null?userData[7].getMeaning():null; 
        values[42] = userData[8] != null?userData[8].getRawCode():null;                values[43] = userData[8] != null?userData[8].getMeaning():null; 
        values[44] = userData[9] != null?userData[9].getRawCode():null;                values[45] = userData[9] != null?userData[9].getMeaning():null; 
        values[46] = userData[10] != null?userData[10].getRawCode():null;                values[47] = userData[10] != null?userData[10].getMeaning():null; 
        values[48] = userData[11] != null?userData[11].getRawCode():null;                values[49] = userData[11] != null?userData[11].getMeaning():null; 
        values[50] = userData[12] != null?userData[12].getRawCode():null;                values[51] = userData[12] != null?userData[12].getMeaning():null; 
        values[52] = userData[13] != null?userData[13].getRawCode():null;                values[53] = userData[13] != null?userData[13].getMeaning():null; 
        values[54] = userData[14] != null?userData[14].getRawCode():null;                values[55] = userData[14] != null?userData[14].getMeaning():null; 
        values[56] = userData[15] != null?userData[15].getRawCode():null;                values[57] = userData[15] != null?userData[15].getMeaning():null; 
        values[58] = userData[16] != null?userData[16].getRawCode():null;                values[59] = userData[16] != null?userData[16].getMeaning():null; 
        values[60] = userData[17] != null?userData[17].getRawCode():null;                values[61] = userData[17] != null?userData[17].getMeaning():null; 
        values[62] = userData[18] != null?userData[18].getRawCode():null;                values[63] = userData[18] != null?userData[18].getMeaning():null; 
        values[64] = userData[19] != null?userData[19].getRawCode():null;                values[65] = userData[19] != null?userData[19].getMeaning():null; 
        // Only getRawCode is saved for these four fields, so their meanings do not reach the save
        // array.
        values[66] = productScope != null?productScope.getRawCode():null;
        values[67] = defaultChildPkgWf != null?defaultChildPkgWf.getRawCode():null;
        values[68] = defaultChildReqRt != null?defaultChildReqRt.getRawCode():null;
        values[69] = resultValidation != null?resultValidation.getRawCode():null;
        // Returns a fresh array on each call. The CodeString elements are not included; only their
        // raw codes and meanings are copied out.
        return values;
    }
    
    /**
     * Load all savable field values from an array
     *
     * @see com.solbevex.core.arch.DataBean#loadFieldValues(java.lang.Object[])
     */
    public void loadFieldValues(Object[] values)
    {
        // Casts each slot to the field's declared type, so a value of another type throws
        // ClassCastException. A null slot simply sets the field to null.
        this.workflowId = (Integer)values[0];
        this.createdBy = (Integer)values[1];
        this.creationDate = (Timestamp)values[2];
        this.lastUpdatedBy = (Integer)values[3];
        this.lastUpdateDate = (Timestamp)values[4];
        this.entityLastUpdateDate = (Timestamp)values[5];
        this.workflowName = (String)values[6];
        this.description = (String)values[7];
        this.firstWorkflowStepId = (Integer)values[8];
        this.reopenStepId = (Integer)values[9];
        this.restrictObjectsFlag = (Boolean)values[10];
        this.forceAppCodeFlag = (Boolean)values[11];
        this.workflowObjectInfo = (String)values[12];
        this.restrictWorkflowsFlag = (Boolean)values[13];
        this.workflowSettingsInfo = (String)values[14];
        this.restrictChildReqRtsFlag = (Boolean)values[15];
        this.restrictedChildReqRtList = (String)values[16];
        this.enabledFlag = (Boolean)values[17];
        this.subWorkflowFlag = (Boolean)values[18];
        this.iconName = (String)values[19];
        this.useInReleaseDistFlag = (Boolean)values[20];
        this.restrictionCode = (String)values[21];
        this.assignedToFilterCode = (String)values[22];
        this.assignedGrpFilterCode = (String)values[23];
        this.auditFlag = (String)values[24];
        this.userDataSetContextId = (Integer)values[25];
        // Each user-data slot is rebuilt in two steps. The first CodeString takes the new raw code
        // from the even slot and the old meaning. The second takes the meaning from the odd slot
        // (via toString, or null) and keeps the raw code from the first step. So both parts end up
        // coming from the array. For example, values[26]=5 and values[27]="High" give userData[0]
        // a raw code of 5 and a meaning of "High". A non-null CodeString is created even when both
        // slots are null.
        this.userData[0] = new CodeString(userData[0] != null?userData[0].getMeaning():null,values[26]);                this.userData[0] = new CodeString(values[27]!=null?values[27].toString():null,userData[0] != null?userData[0].getRawCode():null); 
        this.userData[1] = new CodeString(userData[1] != null?userData[1].getMeaning():null,values[28]);                this.userData[1] = new CodeString(values[29]!=null?values[29].toString():null,userData[1] != null?userData[1].getRawCode():null); 
        this.userData[2] = new CodeString(userData[2] != null?userData[2].getMeaning():null,values[30]);                this.userData[2] = new CodeString(values[31]!=null?values[31].toString():null,userData[2] != null?userData[2].getRawCode():null); 
        this.userData[3] = new CodeString(userData[3] != null?userData[3].getMeaning():null,values[32]);                this.userData[3] = new CodeString(values[33]!=null?values[33].toString():null,userData[3] != null?userData[3].getRawCode():null); 
        this.userData[4] = new CodeString(userData[4] != null?userData[4].getMeaning():null,values[34]);                this.userData[4] = new CodeString(values[35]!=null?values[35].toString():null,userData[4] != null?userData[4].getRawCode():null); 
        this.userData[5] = new CodeString(userData[5] != null?userData[5].getMeaning():null,values[36]);                this.userData[5] = new CodeString(values[37]!=null?values[37].toString():null,userData[5] != null?userData[5].getRawCode():null); 
        this.userData[6] = new CodeString(userData[6] != null?userData[6].getMeaning():null,values[38]);                this.userData[6] = new CodeString(values[39]!=null?values[39].toString():null,userData[6] != null?userData[6].getRawCode():null); 
        this.userData[7] = new CodeString(userData[7] != null?userData[7].getMeaning():null,values[40]);                this.userData[7] = new CodeString(values[41]!=null?values[41].toString():null,userData[7] != null?userData[7].getRawCode():null); 
        this.userData[8] = new CodeString(userData[8] != null?userData[8].getMeaning():null,values[42]);                this.userData[8] = new CodeString(values[43]!=null?values[43].toString():null,userData[8] != null?userData[8].getRawCode():null); 
        this.userData[9] = new CodeString(userData[9] != null?userData[9].getMeaning():null,values[44]);                this.userData[9] = new CodeString(values[45]!=null?values[45].toString():null,userData[9] != null?userData[9].getRawCode():null); 
        this.userData[10] = new CodeString(userData[10] != null?userData[10].getMeaning():null,values[46]);                this.userData[10] = new CodeString(values[47]!=null?values[47].toString():null,userData[10] != null?userData[10].getRawCode():null); 
        this.userData[11] = new CodeString(userData[11] != null?userData[11].getMeaning():null,values[48]);                this.userData[11] = new CodeString(values[49]!=null?values[49].toString():null,userData[11] != null?userData[11].getRawCode():null); 
        this.userData[12] = new CodeString(userData[12] != null?userData[12].getMeaning():null,values[50]);                this.userData[12] = new CodeString(values[51]!=null?values[51].toString():null,userData[12] != null?userData[12].getRawCode():null); 
        this.userData[13] = new CodeString(userData[13] != null?userData[13].getMeaning():null,values[52]);                this.userData[13] = new CodeString(values[53]!=null?values[53].toString():null,userData[13] != null?userData[13].getRawCode():null); 
        this.userData[14] = new CodeString(userData[14] != null?userData[14].getMeaning():null,values[54]);                this.userData[14] = new CodeString(values[55]!=null?values[55].toString():null,userData[14] != null?userData[14].getRawCode():null); 
        this.userData[15] = new CodeString(userData[15] != null?userData[15].getMeaning():null,values[56]);                this.userData[15] = new CodeString(values[57]!=null?values[57].toString():null,userData[15] != null?userData[15].getRawCode():null); 
        this.userData[16] = new CodeString(userData[16] != null?userData[16].getMeaning():null,values[58]);                this.userData[16] = new CodeString(values[59]!=null?values[59].toString():null,userData[16] != null?userData[16].getRawCode():null); 
        this.userData[17] = new CodeString(userData[17] != null?userData[17].getMeaning():null,values[60]);                this.userData[17] = new CodeString(values[61]!=null?values[61].toString():null,userData[17] != null?userData[17].getRawCode():null); 
        this.userData[18] = new CodeString(userData[18] != null?userData[18].getMeaning():null,values[62]);                this.userData[18] = new CodeString(values[63]!=null?values[63].toString():null,userData[18] != null?userData[18].getRawCode():null); 
        // The last pair (slots 64 and 65) fills userData[19], matching the twenty pairs written by
        // extractSavableFieldValues.
        this.userData[19] = new CodeString(userData[19] != null?userData[19].getMeaning():null,values[64]);                this.userData[19] = new CodeString(values[65]!=null?values[65].toString():null,userData[19] != null?userData[19].getRawCode():null); 
        this.productScope = new CodeString(productScope != null?productScope.getMeaning():null,values[66]);
        this.productScope = new CodeString(values[67]!=null?values[67].toString():null,productScope != null?productScope.getRawCode():null); 
        this.defaultChildPkgWf = new CodeString(defaultChildPkgWf != null?defaultChildPkgWf.getMeaning():null,values[68]);
        this.defaultChildPkgWf = new CodeString(values[69]!=null?values[69].toString():null,defaultChildPkgWf != null?defaultChildPkgWf.getRawCode():null); 
        this.defaultChildReqRt = new CodeString(defaultChildReqRt != null?defaultChildReqRt.getMeaning():null,values[70]);
        this.defaultChildReqRt = new CodeString(values[71]!=null?values[71].toString():null,defaultChildReqRt != null?defaultChildReqRt.getRawCode():null); 
        this.resultValidation = new CodeString(resultValidation != null?resultValidation.getMeaning():null,values[72]);
        this.resultValidation = new CodeString(values[73]!=null?values[73].toString():null,resultValidation != null?resultValidation.getRawCode():null); 
    }
    
    /**
     * Method to clone the bean (deep)
     *
     * @see com.solbevex.core.arch.DataBean#deepCloneInternal()
     */    
    public void deepCloneInternal()
    {
        // Timestamp is mutable, so each non-null date is replaced by its own clone and later
        // changes to one copy do not show in the other. The Integer, String and Boolean fields are
        // immutable and are left shared.
        if (creationDate != null)
        {
            this.creationDate = (Timestamp)this.creationDate.clone();
        }
        if (lastUpdateDate != null)
        {
            this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
        }
        if (entityLastUpdateDate != null)
        {
            this.entityLastUpdateDate = (Timestamp)this.entityLastUpdateDate.clone();
        }
                
        // Gives this bean its own userData array so that setUserData does not write into another
        // bean's array. System.arraycopy copies references, so the CodeString elements themselves
        // stay shared, as do the four single CodeString fields.
        CodeString[] _tmpCSarr = new CodeString[20];
        System.arraycopy(userData,0,_tmpCSarr,0,20);
        userData = _tmpCSarr;
    }

    /**
     * Method to deserialize the data bean
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The base class's state comes first in the stream, matching writeExternal, which calls
        // super.writeExternal before its own flag bytes.
        super.readExternal(in);
        byte _b;
        // The first of four flag bytes; a set bit means the matching field is null and has no
        // value in the stream. At end of stream, read returns -1, which casts to a byte with every
        // bit set, so every field in that group is read as null.
        _b = (byte)in.read();
    
        // Testing with > 0 works for every bit, including bit 7: the byte is widened to an int,
        // and the mask result is never negative.
        boolean workflowIdIsNull = (_b & 1) > 0;
    
        boolean createdByIsNull = (_b & 2) > 0;
    
        boolean creationDateIsNull = (_b & 4) > 0;
    
        boolean lastUpdatedByIsNull = (_b & 8) > 0;
    
        boolean lastUpdateDateIsNull = (_b & 16) > 0;
    
        boolean entityLastUpdateDateIsNull = (_b & 32) > 0;
    
        boolean workflowNameIsNull = (_b & 64) > 0;
    
        // Byte one covers workflowId through description. For example, 0xC0 (64 | 128) means only
        // workflowName and description are null.
        boolean descriptionIsNull = (_b & 128) > 0;
        
        // Byte two covers firstWorkflowStepId through restrictChildReqRtsFlag, in the same bit
        // order used by writeExternal.
        _b = (byte)in.read();
    
        boolean firstWorkflowStepIdIsNull = (_b & 1) > 0;
    
        boolean reopenStepIdIsNull = (_b & 2) > 0;
    
        boolean restrictObjectsFlagIsNull = (_b & 4) > 0;
    
        boolean forceAppCodeFlagIsNull = (_b & 8) > 0;
    
        boolean workflowObjectInfoIsNull = (_b & 16) > 0;
    
        boolean restrictWorkflowsFlagIsNull = (_b & 32) > 0;
    
        boolean workflowSettingsInfoIsNull = (_b & 64) > 0;
    
        boolean restrictChildReqRtsFlagIsNull = (_b & 128) > 0;
        
        // Byte three covers restrictedChildReqRtList through assignedGrpFilterCode.
        _b = (byte)in.read();
    
        boolean restrictedChildReqRtListIsNull = (_b & 1) > 0;
    
        boolean enabledFlagIsNull = (_b & 2) > 0;
    
        boolean subWorkflowFlagIsNull = (_b & 4) > 0;
    
        boolean iconNameIsNull = (_b & 8) > 0;
    
        boolean useInReleaseDistFlagIsNull = (_b & 16) > 0;
    
        boolean restrictionCodeIsNull = (_b & 32) > 0;
    
        boolean assignedToFilterCodeIsNull = (_b & 64) > 0;
    
        boolean assignedGrpFilterCodeIsNull = (_b & 128) > 0;
        
        // Byte four uses only bits 0 to 6, for seven fields; bit 7 is written as zero and is not
        // read.
        _b = (byte)in.read();
    
        boolean auditFlagIsNull = (_b & 1) > 0;
    
        boolean userDataSetContextIdIsNull = (_b & 2) > 0;
    
        // A single flag covers the whole userData array, which is written or read as one object
        // rather than slot by slot.
        boolean userDataIsNull = (_b & 4) > 0;
    
        boolean productScopeIsNull = (_b & 8) > 0;
    
        boolean defaultChildPkgWfIsNull = (_b & 16) > 0;
    
        boolean defaultChildReqRtIsNull = (_b & 32) > 0;
    
        boolean resultValidationIsNull = (_b & 64) > 0;

        // Values follow in the same order as the flags. Each branch must consume exactly what
        // writeExternal wrote for that field, or every later value would be read from the wrong
        // position.
        if (workflowIdIsNull)
        {
            this.workflowId = null;
        }
        else
        {
            // A four-byte int written by writeInt.
            this.workflowId = new Integer(in.readInt());
        }
        if (createdByIsNull)
        {
            this.createdBy = null;
        }
        else
        {
            this.createdBy = new Integer(in.readInt());
        }
        if (creationDateIsNull)
        {
            this.creationDate = null;
        }
        else
        {
            // Dates travel as getTime milliseconds, so any sub-millisecond nanos held by the
            // original Timestamp are lost in the round trip.
            this.creationDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull)
        {
            this.lastUpdatedBy = null;
        }
        else
        {
            this.lastUpdatedBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull)
        {
            this.lastUpdateDate = null;
        }
        else
        {
            this.lastUpdateDate = new Timestamp(in.readLong());
        }
        if (entityLastUpdateDateIsNull)
        {
            this.entityLastUpdateDate = null;
        }
        else
        {
            this.entityLastUpdateDate = new Timestamp(in.readLong());
        }
        if (workflowNameIsNull)
        {
            this.workflowName = null;
        }
        else
        {
            // readUTF reads the length-prefixed modified UTF-8 string written by writeUTF.
            this.workflowName = in.readUTF();
        }
        if (descriptionIsNull)
        {
            this.description = null;
        }
        else
        {
            this.description = in.readUTF();
        }
        if (firstWorkflowStepIdIsNull)
        {
            this.firstWorkflowStepId = null;
        }
        else
        {
            this.firstWorkflowStepId = new Integer(in.readInt());
        }
        if (reopenStepIdIsNull)
        {
            this.reopenStepId = null;
        }
        else
        {
            this.reopenStepId = new Integer(in.readInt());
        }
        if (restrictObjectsFlagIsNull)
        {
            this.restrictObjectsFlag = null;
        }
        else
        {
            // Maps the read boolean onto the shared Boolean constants instead of creating new
            // Boolean objects.
            this.restrictObjectsFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (forceAppCodeFlagIsNull)
        {
            this.forceAppCodeFlag = null;
        }
        else
        {
            this.forceAppCodeFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (workflowObjectInfoIsNull)
        {
            this.workflowObjectInfo = null;
        }
        else
        {
            this.workflowObjectInfo = in.readUTF();
        }
        if (restrictWorkflowsFlagIsNull)
        {
            this.restrictWorkflowsFlag = null;
        }
        else
        {
            this.restrictWorkflowsFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (workflowSettingsInfoIsNull)
        {
            this.workflowSettingsInfo = null;
        }
        else
        {
            this.workflowSettingsInfo = in.readUTF();
        }
        if (restrictChildReqRtsFlagIsNull)
        {
            this.restrictChildReqRtsFlag = null;
        }
        else
        {
            this.restrictChildReqRtsFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (restrictedChildReqRtListIsNull)
        {
            this.restrictedChildReqRtList = null;
        }
        else
        {
            this.restrictedChildReqRtList = in.readUTF();
        }
        if (enabledFlagIsNull)
        {
            this.enabledFlag = null;
        }
        else
        {
            this.enabledFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (subWorkflowFlagIsNull)
        {
            this.subWorkflowFlag = null;
        }
        else
        {
            this.subWorkflowFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (iconNameIsNull)
        {
            this.iconName = null;
        }
        else
        {
            this.iconName = in.readUTF();
        }
        if (useInReleaseDistFlagIsNull)
        {
            this.useInReleaseDistFlag = null;
        }
        else
        {
            this.useInReleaseDistFlag = (in.readBoolean()?Boolean.TRUE:Boolean.FALSE);
        }
        if (restrictionCodeIsNull)
        {
            this.restrictionCode = null;
        }
        else
        {
            this.restrictionCode = in.readUTF();
        }
        if (assignedToFilterCodeIsNull)
        {
            this.assignedToFilterCode = null;
        }
        else
        {
            this.assignedToFilterCode = in.readUTF();
        }
        if (assignedGrpFilterCodeIsNull)
        {
            this.assignedGrpFilterCode = null;
        }
        else
        {
            this.assignedGrpFilterCode = in.readUTF();
        }
        if (auditFlagIsNull)
        {
            this.auditFlag = null;
        }
        else
        {
            this.auditFlag = in.readUTF();
        }
        if (userDataSetContextIdIsNull)
        {
            this.userDataSetContextId = null;
        }
        else
        {
            this.userDataSetContextId = new Integer(in.readInt());
        }
        if(userDataIsNull)
        {
            this.userData = null;
        }
        else
        {
            // The array comes back through readObject and is cast to CodeString[], so its length
            // is whatever was written.
            this.userData = (CodeString [])in.readObject();
        }

        if (productScopeIsNull)
        {
            this.productScope = null;
        }
        else
        {
            // The four CodeString fields are read with readObject in the same order as they were
            // written, after the user-data array.
            this.productScope = (CodeString)in.readObject();
        }
        if (defaultChildPkgWfIsNull)
        {
            this.defaultChildPkgWf = null;
        }
        else
        {
            this.defaultChildPkgWf = (CodeString)in.readObject();
        }
        if (defaultChildReqRtIsNull)
        {
            this.defaultChildReqRt = null;
        }
        else
        {
            this.defaultChildReqRt = (CodeString)in.readObject();
        }
        if (resultValidationIsNull)
        {
            this.resultValidation = null;
        }
        else
        {
            // The last value in the stream, so it is read only after every earlier field has been
            // consumed.
            this.resultValidation = (CodeString)in.readObject();
        }

    }

            

    /**
     * Method to serialize the data bean
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes the base class's state before this class's flags, which is the order readExternal
        // expects.
        super.writeExternal(out);
        // Built from bit values and shifts; compound assignment narrows the result back to byte,
        // and write(int) emits only the low eight bits.
        byte _b = 0;
        
        // Bit 0 of the first byte is 1 when workflowId is null. Each following line shifts its
        // flag one bit further left.
        _b |= (workflowId == null?1:0);
        _b |= (createdBy == null?1:0) << 1;
        _b |= (creationDate == null?1:0) << 2;
        _b |= (lastUpdatedBy == null?1:0) << 3;
        _b |= (lastUpdateDate == null?1:0) << 4;
        _b |= (entityLastUpdateDate == null?1:0) << 5;
        _b |= (workflowName == null?1:0) << 6;
        _b |= (description == null?1:0) << 7;
        // Byte one is complete. _b is reset to zero before the next group, so flags from one byte
        // do not carry into the next.
        out.write(_b);
        _b = 0;
        _b |= (firstWorkflowStepId == null?1:0);
        _b |= (reopenStepId == null?1:0) << 1;
        _b |= (restrictObjectsFlag == null?1:0) << 2;
        _b |= (forceAppCodeFlag == null?1:0) << 3;
        _b |= (workflowObjectInfo == null?1:0) << 4;
        _b |= (restrictWorkflowsFlag == null?1:0) << 5;
        _b |= (workflowSettingsInfo == null?1:0) << 6;
        _b |= (restrictChildReqRtsFlag == null?1:0) << 7;
        out.write(_b);
        _b = 0;
        _b |= (restrictedChildReqRtList == null?1:0);
        _b |= (enabledFlag == null?1:0) << 1;
        _b |= (subWorkflowFlag == null?1:0) << 2;
        _b |= (iconName == null?1:0) << 3;
        _b |= (useInReleaseDistFlag == null?1:0) << 4;
        _b |= (restrictionCode == null?1:0) << 5;
        _b |= (assignedToFilterCode == null?1:0) << 6;
        _b |= (assignedGrpFilterCode == null?1:0) << 7;
        out.write(_b);
        _b = 0;
        _b |= (auditFlag == null?1:0);
        _b |= (userDataSetContextId == null?1:0) << 1;
        _b |= (userData == null?1:0) << 2;
        _b |= (productScope == null?1:0) << 3;
        _b |= (defaultChildPkgWf == null?1:0) << 4;
        _b |= (defaultChildReqRt == null?1:0) << 5;
        // Bit 6 of byte four; bit 7 stays zero. A new field added here must also be read at the
        // same bit and stream position in readExternal.
        _b |= (resultValidation == null?1:0) << 6;
        out.write(_b);
        _b = 0;
        // Only non-null values are written, in declaration order; a null field takes no space
        // beyond its flag bit.
        if(workflowId != null)
        {
            out.writeInt(workflowId.intValue());
        }
        if(createdBy != null)
        {
            out.writeInt(createdBy.intValue());
        }
        if(creationDate != null)
        {
            // getTime gives milliseconds, which readExternal turns back into a Timestamp with new
            // Timestamp(long).
            out.writeLong(creationDate.getTime());
        }
        if(lastUpdatedBy != null)
        {
            out.writeInt(lastUpdatedBy.intValue());
        }
        if(lastUpdateDate != null)
        {
            out.writeLong(lastUpdateDate.getTime());
        }
        if(entityLastUpdateDate != null)
        {
            out.writeLong(entityLastUpdateDate.getTime());
        }
        if(workflowName != null)
        {
            // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes,
            // and that failure stops serialization.
            out.writeUTF(workflowName);
        }
        if(description != null)
        {
            out.writeUTF(description);
        }
        if(firstWorkflowStepId != null)
        {
            out.writeInt(firstWorkflowStepId.intValue());
        }
        if(reopenStepId != null)
        {
            out.writeInt(reopenStepId.intValue());
        }
        if(restrictObjectsFlag != null)
        {
            // A non-null Boolean takes one byte through writeBoolean.
            out.writeBoolean(restrictObjectsFlag.booleanValue());
        }
        if(forceAppCodeFlag != null)
        {
            out.writeBoolean(forceAppCodeFlag.booleanValue());
        }
        if(workflowObjectInfo != null)
        {
            out.writeUTF(workflowObjectInfo);
        }
        if(restrictWorkflowsFlag != null)
        {
            out.writeBoolean(restrictWorkflowsFlag.booleanValue());
        }
        if(workflowSettingsInfo != null)
        {
            out.writeUTF(workflowSettingsInfo);
        }
        if(restrictChildReqRtsFlag != null)
        {
            out.writeBoolean(restrictChildReqRtsFlag.booleanValue());
        }
        if(restrictedChildReqRtList != null)
        {
            out.writeUTF(restrictedChildReqRtList);
        }
        if(enabledFlag != null)
        {
            out.writeBoolean(enabledFlag.booleanValue());
        }
        if(subWorkflowFlag != null)
        {
            out.writeBoolean(subWorkflowFlag.booleanValue());
        }
        if(iconName != null)
        {
            out.writeUTF(iconName);
        }
        if(useInReleaseDistFlag != null)
        {
            out.writeBoolean(useInReleaseDistFlag.booleanValue());
        }
        if(restrictionCode != null)
        {
            out.writeUTF(restrictionCode);
        }
        if(assignedToFilterCode != null)
        {
            out.writeUTF(assignedToFilterCode);
        }
        if(assignedGrpFilterCode != null)
        {
            out.writeUTF(assignedGrpFilterCode);
        }
        if(auditFlag != null)
        {
            out.writeUTF(auditFlag);
        }
        if(userDataSetContextId != null)
        {
            out.writeInt(userDataSetContextId.intValue());
        }
        if(userData != null)
        {
            // The whole array goes through writeObject in one call, so null slots and the array
            // length travel with it.
            out.writeObject(userData);
        }
        if(productScope != null)
        {
            // The four CodeString fields are written as whole objects with writeObject, in the
            // order readExternal reads them back.
            out.writeObject(productScope);
        }
        if(defaultChildPkgWf != null)
        {
            out.writeObject(defaultChildPkgWf);
        }
        if(defaultChildReqRt != null)
        {
            out.writeObject(defaultChildReqRt);
        }
        if(resultValidation != null)
        {
            // Last value written; its null flag is bit 6 of the fourth byte.
            out.writeObject(resultValidation);
        }
    }
    
}
