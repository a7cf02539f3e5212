/*
 * Holds one request type record as typed fields plus twenty generic CodeString user data slots,
 * and moves it between three forms: live fields changed through setters, a flat Object array, and
 * a compact byte stream. Every setter runs checkMutability and then afterChange before storing.
 * applyReturnPacket copies the key, user id and timestamps from a save result and then calls
 * afterSave. In the array form CodeStrings become raw codes, or code and meaning pairs, while the
 * stream form writes them whole. readExternal must consume exactly what writeExternal produced,
 * field by field and in the same order.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.util.CodeString;

/**
 * Connects the generic DataBean machinery to this record through the static descriptor and the two
 * static method maps, which the three overriding accessors below return.
 */
public class RequestTypeDataBean
    extends com.solbevex.core.arch.DataBean
{
    /**
     * Static, so every instance reports the same RequestTypeDataBeanDescriptor.ME through
     * getDescriptor.
     */
    protected static
        RequestTypeDataBeanDescriptor
        descriptor = RequestTypeDataBeanDescriptor.ME;

    /**
     * Created empty here; being static, one map serves every instance, so anything added through
     * getGetterMethods is seen by all beans of this class.
     */
    protected static
        java.util.Map
        getterMethods = new java.util.HashMap();

    protected static
        java.util.Map
        setterMethods = new java.util.HashMap();

    public com.solbevex.core.arch.DataBeanDescriptor getDescriptor()
    {
        return descriptor;
    }

    /**
     * Returns the shared static map itself, not a per-instance copy, so changes made by a caller
     * affect every instance.
     */
    protected java.util.Map getGetterMethods()
    {
        return getterMethods;
    }

    protected java.util.Map getSetterMethods()
    {
        return setterMethods;
    }

    /**
     * Copies the outcome of a save back into the bean. When getBeanState() returns 0, the packet's
     * primary key (if non-null) becomes requestTypeId, and the packet's user id and timestamp
     * become the creator fields. In every state the same user id and timestamp also go to
     * lastUpdatedBy, lastUpdateDate and entityLastUpdateDate. Fields are assigned directly rather
     * than through setters, so checkMutability and afterChange do not run here.
     */
    public void applyReturnPacket(com.solbevex.core.arch.DataBeanReturnPacket p)
    {
        if (getBeanState() == 0)
        {
            // A null key leaves any existing requestTypeId in place rather than clearing it.
            if (p.getPrimaryKey() != null)
            {
                requestTypeId = p.getPrimaryKey();
            }
            // The creator fields are set only in this branch; in any other bean state createdBy
            // and creationDate keep their current values.
            createdBy = p.getUserId();
            creationDate = p.getTimestamp();
        }

        // All three update fields get one timestamp, so afterwards lastUpdateDate equals
        // entityLastUpdateDate, and in state 0 both also equal creationDate.
        lastUpdatedBy = p.getUserId();
        lastUpdateDate = p.getTimestamp();
        entityLastUpdateDate = p.getTimestamp();

        // Runs last, so afterSave already sees the new key and audit fields.
        afterSave();
    }

    protected java.lang.Integer requestTypeId;
    protected java.lang.Integer createdBy;
    protected java.sql.Timestamp creationDate;
    protected java.sql.Timestamp lastUpdateDate;
    protected java.lang.Integer lastUpdatedBy;
    protected java.sql.Timestamp entityLastUpdateDate;
    protected java.lang.String requestTypeName;
    protected java.lang.String creationActionName;
    /**
     * Each CodeString field pairs a code with a meaning; requestHeaderType, accelerator and
     * initStatus have their code converted in their setters, while category is stored exactly as
     * given.
     */
    protected com.solbevex.core.util.CodeString category;
    protected java.lang.String description;
    protected com.solbevex.core.util.CodeString requestHeaderType;
    protected com.solbevex.core.util.CodeString accelerator;
    protected java.lang.Boolean enabledFlag;
    protected java.lang.String mdlViewNameRoot;
    protected java.lang.Integer parameterSetContextId;
    protected java.lang.Integer headerSetContextId;
    protected java.lang.String maxParameterFieldsCode;
    protected java.lang.Integer maxBatchNumberUsed;
    protected java.lang.Boolean includeAllWorkflowsFlag;
    protected java.lang.Boolean showFieldHelpFlag;
    protected com.solbevex.core.util.CodeString initStatus;
    protected java.lang.Integer userDataSetContextId;

    public java.lang.Integer getRequestTypeId()
    {
        return requestTypeId;
    }

    /**
     * Pattern shared by every plain setter: checkMutability runs first, so if it throws, neither
     * afterChange nor the assignment happens; afterChange is called while the field still holds
     * its old value.
     */
    public void setRequestTypeId(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        requestTypeId = value;
    }

    public java.lang.Integer getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        createdBy = value;
    }

    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(java.sql.Timestamp value)
    {
        checkMutability();
        afterChange();
        creationDate = value;
    }

    public java.sql.Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(java.sql.Timestamp value)
    {
        checkMutability();
        afterChange();
        lastUpdateDate = value;
    }

    public java.lang.Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        lastUpdatedBy = value;
    }

    public java.sql.Timestamp getEntityLastUpdateDate()
    {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate(java.sql.Timestamp value)
    {
        checkMutability();
        afterChange();
        entityLastUpdateDate = value;
    }

    public java.lang.String getRequestTypeName()
    {
        return requestTypeName;
    }

    public void setRequestTypeName(java.lang.String value)
    {
        checkMutability();
        afterChange();
        requestTypeName = value;
    }

    public java.lang.String getCreationActionName()
    {
        return creationActionName;
    }

    public void setCreationActionName(java.lang.String value)
    {
        checkMutability();
        afterChange();
        creationActionName = value;
    }

    public com.solbevex.core.util.CodeString getCategory()
    {
        return category;
    }

    public void setCategory(com.solbevex.core.util.CodeString value)
    {
        checkMutability();
        afterChange();
        category = value;
    }

    public java.lang.String getDescription()
    {
        return description;
    }

    public void setDescription(java.lang.String value)
    {
        checkMutability();
        afterChange();
        description = value;
    }

    public com.solbevex.core.util.CodeString getRequestHeaderType()
    {
        return requestHeaderType;
    }

    /**
     * Keeps the same guard order as the plain setters, then may replace the value before storing
     * it.
     */
    public void setRequestHeaderType(com.solbevex.core.util.CodeString value)
    {
        checkMutability();
        afterChange();
        if (value != null)
        {
            Object codeval = value.getRawCode();
            // A null value, or one whose raw code is null or already an Integer, is stored
            // unchanged. Any other raw code leads to a new CodeString built from the same meaning
            // and getCodeAsInteger(), so in that case the stored object is not the caller's
            // instance.
            if (codeval != null && !(codeval instanceof Integer))
                value = new CodeString(value.getMeaning(), value.getCodeAsInteger());
        }

        requestHeaderType = value;
    }

    public com.solbevex.core.util.CodeString getAccelerator()
    {
        return accelerator;
    }

    /**
     * Applies the same raw code conversion as setRequestHeaderType before storing.
     */
    public void setAccelerator(com.solbevex.core.util.CodeString value)
    {
        checkMutability();
        afterChange();
        if (value != null)
        {
            Object codeval = value.getRawCode();
            if (codeval != null && !(codeval instanceof Integer))
                value = new CodeString(value.getMeaning(), value.getCodeAsInteger());
        }

        accelerator = value;
    }

    public java.lang.Boolean getEnabledFlag()
    {
        return enabledFlag;
    }

    public void setEnabledFlag(java.lang.Boolean value)
    {
        checkMutability();
        afterChange();
        enabledFlag = value;
    }

    public java.lang.String getMdlViewNameRoot()
    {
        return mdlViewNameRoot;
    }

    public void setMdlViewNameRoot(java.lang.String value)
    {
        checkMutability();
        afterChange();
        mdlViewNameRoot = value;
    }

    public java.lang.Integer getParameterSetContextId()
    {
        return parameterSetContextId;
    }

    public void setParameterSetContextId(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        parameterSetContextId = value;
    }

    public java.lang.Integer getHeaderSetContextId()
    {
        return headerSetContextId;
    }

    public void setHeaderSetContextId(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        headerSetContextId = value;
    }

    public java.lang.String getMaxParameterFieldsCode()
    {
        return maxParameterFieldsCode;
    }

    public void setMaxParameterFieldsCode(java.lang.String value)
    {
        checkMutability();
        afterChange();
        maxParameterFieldsCode = value;
    }

    public java.lang.Integer getMaxBatchNumberUsed()
    {
        return maxBatchNumberUsed;
    }

    public void setMaxBatchNumberUsed(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        maxBatchNumberUsed = value;
    }

    public java.lang.Boolean getIncludeAllWorkflowsFlag()
    {
        return includeAllWorkflowsFlag;
    }

    public void setIncludeAllWorkflowsFlag(java.lang.Boolean value)
    {
        checkMutability();
        afterChange();
        includeAllWorkflowsFlag = value;
    }

    public java.lang.Boolean getShowFieldHelpFlag()
    {
        return showFieldHelpFlag;
    }

    public void setShowFieldHelpFlag(java.lang.Boolean value)
    {
        checkMutability();
        afterChange();
        showFieldHelpFlag = value;
    }

    public com.solbevex.core.util.CodeString getInitStatus()
    {
        return initStatus;
    }

    /**
     * Applies the same raw code conversion as setRequestHeaderType before storing.
     */
    public void setInitStatus(com.solbevex.core.util.CodeString value)
    {
        checkMutability();
        afterChange();
        if (value != null)
        {
            Object codeval = value.getRawCode();
            if (codeval != null && !(codeval instanceof Integer))
                value = new CodeString(value.getMeaning(), value.getCodeAsInteger());
        }

        initStatus = value;
    }

    public java.lang.Integer getUserDataSetContextId()
    {
        return userDataSetContextId;
    }

    public void setUserDataSetContextId(java.lang.Integer value)
    {
        checkMutability();
        afterChange();
        userDataSetContextId = value;
    }

    /**
     * Twenty fixed slots; a position outside 0 to 19 throws ArrayIndexOutOfBoundsException in both
     * getUserData and setUserData.
     */
    protected com.solbevex.core.util.CodeString[] userData = new com.solbevex.core.util.CodeString[20];
    public com.solbevex.core.util.CodeString getUserData(int pos)
    {
        return userData[pos];
    }

    /**
     * Stores the caller's CodeString as given, without the raw code conversion that the single
     * CodeString setters apply.
     */
    public void setUserData(int pos, com.solbevex.core.util.CodeString o)
    {
        checkMutability();
        afterChange();
        userData[pos] = o;
    }

    /**
     * Returns the literal 20 rather than userData.length, so it matches the array only while the
     * array is created with twenty slots.
     */
    public int getUserDataSize()
    {
        return 20;
    }

    /**
     * Flattens the bean into a 62-entry array. Entries 0 to 21 hold the 22 typed fields in
     * declaration order, with each CodeString reduced to its raw code and its meaning dropped.
     * Entries 22 to 61 hold the user data slots as code and meaning pairs. A null field or empty
     * slot yields null entries rather than an exception.
     */
    public java.lang.Object[] extractSavableFieldValues()
    {
        // 62 is the 22 typed fields plus 20 slots at two entries each.
        java.lang.Object[] values = new java.lang.Object[62];

        values[0] = requestTypeId;
        values[1] = createdBy;
        values[2] = creationDate;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = entityLastUpdateDate;
        values[6] = requestTypeName;
        values[7] = creationActionName;
        values[8] = category != null ? category.getRawCode() : null;
        values[9] = description;
        values[10] = requestHeaderType != null ? requestHeaderType.getRawCode() : null;
        values[11] = accelerator != null ? accelerator.getRawCode() : null;
        values[12] = enabledFlag;
        values[13] = mdlViewNameRoot;
        values[14] = parameterSetContextId;
        values[15] = headerSetContextId;
        values[16] = maxParameterFieldsCode;
        values[17] = maxBatchNumberUsed;
        values[18] = includeAllWorkflowsFlag;
        values[19] = showFieldHelpFlag;
        values[20] = initStatus != null ? initStatus.getRawCode() : null;
        values[21] = userDataSetContextId;

        // Slot i fills entry 22 + 2i with its raw code and 23 + 2i with its meaning; for example
        // userData[5] fills entries 32 and 33, and userData[19] fills the last two, 60 and 61.
        values[22] = userData[0] != null ? userData[0].getRawCode() : null;
        values[23] = userData[0] != null ? userData[0].getMeaning() : null;
        values[24] = userData[1] != null ? userData[1].getRawCode() : null;
        values[25] = userData[1] != null ? userData[1].getMeaning() : null;
        values[26] = userData[2] != null ? userData[2].getRawCode() : null;
        values[27] = userData[2] != null ? userData[2].getMeaning() : null;
        values[28] = userData[3] != null ? userData[3].getRawCode() : null;
        values[29] = userData[3] != null ? userData[3].getMeaning() : null;
        values[30] = userData[4] != null ? userData[4].getRawCode() : null;
        values[31] = userData[4] != null ? userData[4].getMeaning() : null;
        values[32] = userData[5] != null ? userData[5].getRawCode() : null;
        values[33] = userData[5] != null ? userData[5].getMeaning() : null;
        values[34] = userData[6] != null ? userData[6].getRawCode() : null;
        values[35] = userData[6] != null ? userData[6].getMeaning() : null;
        values[36] = userData[7] != null ? userData[7].getRawCode() : null;
        values[37] = userData[7] != null ? userData[7].getMeaning() : null;
        values[38] = userData[8] != null ? userData[8].getRawCode() : null;
        values[39] = userData[8] != null ? userData[8].getMeaning() : null;
        values[40] = userData[9] != null ? userData[9].getRawCode() : null;
        values[41] = userData[9] != null ? userData[9].getMeaning() : null;
        values[42] = userData[10] != null ? userData[10].getRawCode() : null;
        values[43] = userData[10] != null ? userData[10].getMeaning() : null;
        values[44] = userData[11] != null ? userData[11].getRawCode() : null;
        values[45] = userData[11] != null ? userData[11].getMeaning() : null;
        values[46] = userData[12] != null ? userData[12].getRawCode() : null;
        values[47] = userData[12] != null ? userData[12].getMeaning() : null;
        values[48] = userData[13] != null ? userData[13].getRawCode() : null;
        values[49] = userData[13] != null ? userData[13].getMeaning() : null;
        values[50] = userData[14] != null ? userData[14].getRawCode() : null;
        values[51] = userData[14] != null ? userData[14].getMeaning() : null;
        values[52] = userData[15] != null ? userData[15].getRawCode() : null;
        values[53] = userData[15] != null ? userData[15].getMeaning() : null;
        values[54] = userData[16] != null ? userData[16].getRawCode() : null;
        values[55] = userData[16] != null ? userData[16].getMeaning() : null;
        values[56] = userData[17] != null ? userData[17].getRawCode() : null;
        values[57] = userData[17] != null ? userData[17].getMeaning() : null;
        values[58] = userData[18] != null ? userData[18].getRawCode() : null;
        values[59] = userData[18] != null ? userData[18].getMeaning() : null;
        values[60] = userData[19] != null ? userData[19].getRawCode() : null;
        values[61] = userData[19] != null ? userData[19].getMeaning() : null;

        return values;
    }

    /**
     * Rebuilds the fields from an array in which every CodeString takes two entries, code then
     * meaning. So category uses 8 and 9, description is at 10, and the user data pairs start at
     * 26. The array needs at least 66 entries, and any cast throws ClassCastException if an entry
     * has another type. Fields are assigned directly, bypassing checkMutability and afterChange.
     */
    public void loadFieldValues(java.lang.Object[] values)
    {
        requestTypeId = (java.lang.Integer)values[0];
        createdBy = (java.lang.Integer)values[1];
        creationDate = (java.sql.Timestamp)values[2];
        lastUpdateDate = (java.sql.Timestamp)values[3];
        lastUpdatedBy = (java.lang.Integer)values[4];
        entityLastUpdateDate = (java.sql.Timestamp)values[5];
        requestTypeName = (java.lang.String)values[6];
        creationActionName = (java.lang.String)values[7];
        // Rebuilds the CodeString in two steps. The first takes the code from values[8] and keeps
        // the old meaning; the second keeps that code and replaces the meaning with values[9] as a
        // string. For example, values[8] = 3 and values[9] = "Open" give code 3 with meaning
        // "Open". The old meaning never survives, and even with both entries null the field ends
        // up as a non-null CodeString.
        category = new CodeString(category != null ? category.getMeaning() : null, values[8]);
        category = new CodeString(values[9] != null ? values[9].toString() : null, category != null ? category.getRawCode() : null);
        description = (java.lang.String)values[10];
        // Same two-step rebuild for requestHeaderType from entries 11 and 12; unlike
        // setRequestHeaderType, no conversion of a non-Integer code is applied here.
        requestHeaderType = new CodeString(requestHeaderType != null ? requestHeaderType.getMeaning() : null, values[11]);
        requestHeaderType = new CodeString(values[12] != null ? values[12].toString() : null, requestHeaderType != null ? requestHeaderType.getRawCode() : null);
        // accelerator comes from entries 13 and 14 in the same two-step way.
        accelerator = new CodeString(accelerator != null ? accelerator.getMeaning() : null, values[13]);
        accelerator = new CodeString(values[14] != null ? values[14].toString() : null, accelerator != null ? accelerator.getRawCode() : null);
        // Entries 15 to 22 hold the typed fields from enabledFlag through showFieldHelpFlag, one
        // entry each.
        enabledFlag = (java.lang.Boolean)values[15];
        mdlViewNameRoot = (java.lang.String)values[16];
        parameterSetContextId = (java.lang.Integer)values[17];
        headerSetContextId = (java.lang.Integer)values[18];
        maxParameterFieldsCode = (java.lang.String)values[19];
        maxBatchNumberUsed = (java.lang.Integer)values[20];
        includeAllWorkflowsFlag = (java.lang.Boolean)values[21];
        showFieldHelpFlag = (java.lang.Boolean)values[22];
        // initStatus takes entries 23 and 24, leaving entry 25 for userDataSetContextId.
        initStatus = new CodeString(initStatus != null ? initStatus.getMeaning() : null, values[23]);
        initStatus = new CodeString(values[24] != null ? values[24].toString() : null, initStatus != null ? initStatus.getRawCode() : null);
        userDataSetContextId = (java.lang.Integer)values[25];

        // Slot i takes its code from entry 26 + 2i and its meaning from entry 27 + 2i, so
        // userData[19] reads entries 64 and 65, the highest indices read. After loading, every
        // slot holds a non-null CodeString.
        userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, values[26]);
        userData[0] = new CodeString(values[27] != null ? values[27].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
        userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, values[28]);
        userData[1] = new CodeString(values[29] != null ? values[29].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
        userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, values[30]);
        userData[2] = new CodeString(values[31] != null ? values[31].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
        userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, values[32]);
        userData[3] = new CodeString(values[33] != null ? values[33].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
        userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, values[34]);
        userData[4] = new CodeString(values[35] != null ? values[35].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
        userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, values[36]);
        userData[5] = new CodeString(values[37] != null ? values[37].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
        userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, values[38]);
        userData[6] = new CodeString(values[39] != null ? values[39].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
        userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, values[40]);
        userData[7] = new CodeString(values[41] != null ? values[41].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
        userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, values[42]);
        userData[8] = new CodeString(values[43] != null ? values[43].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
        userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, values[44]);
        userData[9] = new CodeString(values[45] != null ? values[45].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
        userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, values[46]);
        userData[10] = new CodeString(values[47] != null ? values[47].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
        userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, values[48]);
        userData[11] = new CodeString(values[49] != null ? values[49].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
        userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, values[50]);
        userData[12] = new CodeString(values[51] != null ? values[51].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
        userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, values[52]);
        userData[13] = new CodeString(values[53] != null ? values[53].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
        userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, values[54]);
        userData[14] = new CodeString(values[55] != null ? values[55].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
        userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, values[56]);
        userData[15] = new CodeString(values[57] != null ? values[57].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
        userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, values[58]);
        userData[16] = new CodeString(values[59] != null ? values[59].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
        userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, values[60]);
        userData[17] = new CodeString(values[61] != null ? values[61].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
        userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, values[62]);
        userData[18] = new CodeString(values[63] != null ? values[63].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
        userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, values[64]);
        userData[19] = new CodeString(values[65] != null ? values[65].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);
    }


    /**
     * Replaces shared mutable references with copies this bean owns: the three Timestamps are
     * cloned, and userData gets a fresh array. The array copy is shallow, so the CodeString
     * objects in the slots, like the CodeString fields, remain the same instances as before.
     */
    public void deepCloneInternal()
    {
        // Timestamp is mutable, so without these clones a setTime or setNanos call through one
        // holder of the shared object would change the other.
        if (creationDate != null)
            creationDate = (java.sql.Timestamp)creationDate.clone();
        if (lastUpdateDate != null)
            lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
        if (entityLastUpdateDate != null)
            entityLastUpdateDate = (java.sql.Timestamp)entityLastUpdateDate.clone();

            // A new array replaces the reference, so setUserData on this bean no longer writes
            // into an array another bean holds.
            com.solbevex.core.util.CodeString[] _tmpCSarr = new com.solbevex.core.util.CodeString[20];
            System.arraycopy(userData, 0, _tmpCSarr, 0, 20);
            userData = _tmpCSarr;
    }    

	/**
	 * Reads the stream written by writeExternal: first the superclass state, then three null-flag
	 * bytes, then the value of each field whose flag is clear, in the writer's fixed order.
	 * Changing the order, a bit position or a field's encoding on one side but not the other
	 * shifts every later read.
	 */
	public void readExternal(java.io.ObjectInput in)
		throws java.io.IOException, ClassNotFoundException
	{
        // Must come before the flag bytes, because writeExternal writes the superclass state ahead
        // of them.
        super.readExternal(in);

        // three leading bytes carry one "is null" bit per field
        byte _b = (byte)in.read();
        // A set bit means null. For example, a first byte of 5 (bits 1 and 4) marks requestTypeId
        // and creationDate as null, so the first value read is createdBy's int. The byte is
        // sign-extended before masking, but its low eight bits are unchanged, so the test against
        // 128 still works.
        boolean requestTypeIdIsNull = (_b & 1) > 0;
        boolean createdByIsNull = (_b & 2) > 0;
        boolean creationDateIsNull = (_b & 4) > 0;
        boolean lastUpdateDateIsNull = (_b & 8) > 0;
        boolean lastUpdatedByIsNull = (_b & 16) > 0;
        boolean entityLastUpdateDateIsNull = (_b & 32) > 0;
        boolean requestTypeNameIsNull = (_b & 64) > 0;
        boolean creationActionNameIsNull = (_b & 128) > 0;

        // The second flag byte covers category through headerSetContextId.
        _b = (byte)in.read();
        boolean categoryIsNull = (_b & 1) > 0;
        boolean descriptionIsNull = (_b & 2) > 0;
        boolean requestHeaderTypeIsNull = (_b & 4) > 0;
        boolean acceleratorIsNull = (_b & 8) > 0;
        boolean enabledFlagIsNull = (_b & 16) > 0;
        boolean mdlViewNameRootIsNull = (_b & 32) > 0;
        boolean parameterSetContextIdIsNull = (_b & 64) > 0;
        boolean headerSetContextIdIsNull = (_b & 128) > 0;

        // The third flag byte uses only seven bits; writeExternal never sets bit 128.
        _b = (byte)in.read();
        boolean maxParameterFieldsCodeIsNull = (_b & 1) > 0;
        boolean maxBatchNumberUsedIsNull = (_b & 2) > 0;
        boolean includeAllWorkflowsFlagIsNull = (_b & 4) > 0;
        boolean showFieldHelpFlagIsNull = (_b & 8) > 0;
        boolean initStatusIsNull = (_b & 16) > 0;
        boolean userDataSetContextIdIsNull = (_b & 32) > 0;
        // The whole userData array has one flag, not one per slot; empty slots travel inside the
        // serialized array itself.
        boolean userDataIsNull = (_b & 64) > 0;

        // Each present field is read with the call that matches its writer: readInt for Integers,
        // readLong for Timestamps, readUTF for Strings, readBoolean for Booleans, and readObject
        // for CodeStrings and the array.
        if (requestTypeIdIsNull)
            requestTypeId = null;
        else
            requestTypeId = new java.lang.Integer(in.readInt());
        if (createdByIsNull)
            createdBy = null;
        else
            createdBy = new java.lang.Integer(in.readInt());
        // The Timestamp is rebuilt from milliseconds only, so any sub-millisecond nanos the
        // writer's Timestamp held are lost.
        if (creationDateIsNull)
            creationDate = null;
        else
            creationDate = new java.sql.Timestamp(in.readLong());
        if (lastUpdateDateIsNull)
            lastUpdateDate = null;
        else
            lastUpdateDate = new java.sql.Timestamp(in.readLong());
        if (lastUpdatedByIsNull)
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new java.lang.Integer(in.readInt());
        if (entityLastUpdateDateIsNull)
            entityLastUpdateDate = null;
        else
            entityLastUpdateDate = new java.sql.Timestamp(in.readLong());
        if (requestTypeNameIsNull)
            requestTypeName = null;
        else
            requestTypeName = in.readUTF();
        if (creationActionNameIsNull)
            creationActionName = null;
        else
            creationActionName = in.readUTF();
        // The cast throws ClassCastException if the stream holds another type at this position.
        if (categoryIsNull)
            category = null;
        else
            category = (com.solbevex.core.util.CodeString)in.readObject();
        if (descriptionIsNull)
            description = null;
        else
            description = in.readUTF();
        if (requestHeaderTypeIsNull)
            requestHeaderType = null;
        else
            requestHeaderType = (com.solbevex.core.util.CodeString)in.readObject();
        if (acceleratorIsNull)
            accelerator = null;
        else
            accelerator = (com.solbevex.core.util.CodeString)in.readObject();
        // Maps to the shared Boolean constants instead of allocating a new Boolean.
        if (enabledFlagIsNull)
            enabledFlag = null;
        else
            enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (mdlViewNameRootIsNull)
            mdlViewNameRoot = null;
        else
            mdlViewNameRoot = in.readUTF();
        if (parameterSetContextIdIsNull)
            parameterSetContextId = null;
        else
            parameterSetContextId = new java.lang.Integer(in.readInt());
        if (headerSetContextIdIsNull)
            headerSetContextId = null;
        else
            headerSetContextId = new java.lang.Integer(in.readInt());
        if (maxParameterFieldsCodeIsNull)
            maxParameterFieldsCode = null;
        else
            maxParameterFieldsCode = in.readUTF();
        if (maxBatchNumberUsedIsNull)
            maxBatchNumberUsed = null;
        else
            maxBatchNumberUsed = new java.lang.Integer(in.readInt());
        if (includeAllWorkflowsFlagIsNull)
            includeAllWorkflowsFlag = null;
        else
            includeAllWorkflowsFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (showFieldHelpFlagIsNull)
            showFieldHelpFlag = null;
        else
            showFieldHelpFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        if (initStatusIsNull)
            initStatus = null;
        else
            initStatus = (com.solbevex.core.util.CodeString)in.readObject();
        if (userDataSetContextIdIsNull)
            userDataSetContextId = null;
        else
            userDataSetContextId = new java.lang.Integer(in.readInt());
        // A set flag leaves userData null rather than a twenty-slot array.
        if (userDataIsNull)
            userData = null;
        else
            userData = (com.solbevex.core.util.CodeString[])in.readObject();
    }

    /**
     * Writes the superclass state, then three null-flag bytes, then only the non-null fields, in
     * the order readExternal reads them. A null field costs one flag bit and no value bytes.
     */
    public void writeExternal(java.io.ObjectOutput out)
        throws java.io.IOException
    {
        super.writeExternal(out);

        // Bits are ORed in field by field; for example, with only requestTypeId and creationDate
        // null, the first byte is 1 | 4 = 5.
        byte _b = (byte)0;
        _b |= requestTypeId == null ? 1 : 0;
        _b |= createdBy == null ? 2 : 0;
        _b |= creationDate == null ? 4 : 0;
        _b |= lastUpdateDate == null ? 8 : 0;
        _b |= lastUpdatedBy == null ? 16 : 0;
        _b |= entityLastUpdateDate == null ? 32 : 0;
        _b |= requestTypeName == null ? 64 : 0;
        _b |= creationActionName == null ? 128 : 0;
        // write(int) emits only the low eight bits, so the flag byte reaches the stream intact,
        // including bit 128.
        out.write(_b);

        _b = (byte)0;
        _b |= category == null ? 1 : 0;
        _b |= description == null ? 2 : 0;
        _b |= requestHeaderType == null ? 4 : 0;
        _b |= accelerator == null ? 8 : 0;
        _b |= enabledFlag == null ? 16 : 0;
        _b |= mdlViewNameRoot == null ? 32 : 0;
        _b |= parameterSetContextId == null ? 64 : 0;
        _b |= headerSetContextId == null ? 128 : 0;
        out.write(_b);

        _b = (byte)0;
        _b |= maxParameterFieldsCode == null ? 1 : 0;
        _b |= maxBatchNumberUsed == null ? 2 : 0;
        _b |= includeAllWorkflowsFlag == null ? 4 : 0;
        _b |= showFieldHelpFlag == null ? 8 : 0;
        _b |= initStatus == null ? 16 : 0;
        _b |= userDataSetContextId == null ? 32 : 0;
        // Bit 128 of this byte stays clear, and readExternal ignores it.
        _b |= userData == null ? 64 : 0;
        out.write(_b);

            _b = (byte)0;
        // Each guard matches the flag set above, so a reader that sees a clear bit always finds
        // the value next.
        if (requestTypeId != null)
            out.writeInt(requestTypeId.intValue());
        if (createdBy != null)
            out.writeInt(createdBy.intValue());
        // getTime gives milliseconds since the epoch, the same unit readExternal passes to the
        // Timestamp constructor.
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if (entityLastUpdateDate != null)
            out.writeLong(entityLastUpdateDate.getTime());
        // writeUTF throws UTFDataFormatException for a string whose encoded form exceeds 65535
        // bytes; this holds for every String field written here.
        if (requestTypeName != null)
            out.writeUTF(requestTypeName);
        if (creationActionName != null)
            out.writeUTF(creationActionName);
        // CodeStrings go through writeObject, so their byte form is whatever CodeString's own
        // serialization produces.
        if (category != null)
            out.writeObject(category);
        if (description != null)
            out.writeUTF(description);
        if (requestHeaderType != null)
            out.writeObject(requestHeaderType);
        if (accelerator != null)
            out.writeObject(accelerator);
        if (enabledFlag != null)
            out.writeBoolean(enabledFlag.booleanValue());
        if (mdlViewNameRoot != null)
            out.writeUTF(mdlViewNameRoot);
        if (parameterSetContextId != null)
            out.writeInt(parameterSetContextId.intValue());
        if (headerSetContextId != null)
            out.writeInt(headerSetContextId.intValue());
        if (maxParameterFieldsCode != null)
            out.writeUTF(maxParameterFieldsCode);
        if (maxBatchNumberUsed != null)
            out.writeInt(maxBatchNumberUsed.intValue());
        if (includeAllWorkflowsFlag != null)
            out.writeBoolean(includeAllWorkflowsFlag.booleanValue());
        if (showFieldHelpFlag != null)
            out.writeBoolean(showFieldHelpFlag.booleanValue());
        if (initStatus != null)
            out.writeObject(initStatus);
        if (userDataSetContextId != null)
            out.writeInt(userDataSetContextId.intValue());
        // The array is written whole, null slots included, and readExternal gets it back from
        // readObject at the same position.
        if (userData != null)
            out.writeObject(userData);
        }
}
