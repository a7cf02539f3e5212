/*
 * Wraps a FieldDataBean as a BizBean whose get/set pairs pass each property straight to the
 * wrapped data bean, with no checks, defaults or conversion in between. The string constants spell
 * the property names of those pairs; for example, PROMPT is "prompt" for getPrompt and setPrompt.
 * Key, user key and bean state are also delegated, so the only per-instance state is the data bean
 * reference, set once by a constructor. The descriptor and the getter and setter maps are static
 * and shared by every instance, and the child hooks here either do nothing or reject every name.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so it is used through a subclass, which inherits the delegation below and may override
 * the empty hooks and isChildLoaded.
 */
public abstract class BaseFieldBizBean extends BizBean {

    /**
     * Each constant holds the property name of one get/set pair below: the accessor name without
     * its get or set prefix, with a lower-case first letter. For example, PARAMETER_SET_FIELD_ID
     * is "parameterSetFieldId" for getParameterSetFieldId. Renaming a property means changing the
     * constant and the pair together so they stay matched.
     */
    public static final String PARAMETER_SET_FIELD_ID = "parameterSetFieldId";

    public static final String CREATION_DATE = "creationDate";

    public static final String CREATED_BY = "createdBy";

    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    public static final String LAST_UPDATED_BY = "lastUpdatedBy";

    public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";

    public static final String FIELD_ID = "fieldId";

    public static final String PROMPT = "prompt";

    public static final String DESCRIPTION = "description";

    public static final String PARAMETER_TOKEN = "parameterToken";

    public static final String ENABLED_FLAG = "enabledFlag";

    public static final String VALIDATION_ID = "validationId";

    public static final String VALIDATION_NAME = "validationName";

    public static final String COMPONENT_TYPE = "componentType";

    public static final String DEFAULT_TYPE = "defaultType";

    public static final String VISIBLE_DEFAULT_CONST_VALUE = "visibleDefaultConstValue";

    public static final String DEFAULT_PARAMETER_TOKEN = "defaultParameterToken";

    public static final String PRODUCT_SCOPE = "productScope";

    public static final String SECTION_ID = "sectionId";

    public static final String COLUMN_NUMBER = "columnNumber";

    public static final String ROW_NUMBER = "rowNumber";

    public static final String GRID_HEIGHT = "gridHeight";

    public static final String GRID_WIDTH = "gridWidth";

    public static final String COMPONENT_LINES = "componentLines";

    public static final String DISPLAY_FLAG = "displayFlag";

    /**
     * Named like a number, but the matching accessors take and return a CodeString, not an
     * Integer.
     */
    public static final String PARAMETER_COLUMN_NUMBER = "parameterColumnNumber";

    public static final String PARAMETER_TABLE_NAME = "parameterTableName";

    public static final String PARAMETER_VALUE_COL_NAME = "parameterValueColName";

    public static final String PARAMETER_VIS_VALUE_COL_NAME = "parameterVisValueColName";

    public static final String BATCH_NUMBER = "batchNumber";

    /**
     * Unlike most flags here, this property and requiredFlag are Strings in their accessors rather
     * than Booleans, so callers pass and receive text.
     */
    public static final String DISPLAY_ONLY_FLAG = "displayOnlyFlag";

    public static final String UPDATEABLE_FLAG = "updateableFlag";

    public static final String REQUIRED_FLAG = "requiredFlag";

    public static final String TRANS_HISTORY_FLAG = "transHistoryFlag";

    public static final String NOTES_HISTORY_FLAG = "notesHistoryFlag";

    public static final String WORKBENCH_ONLY_FLAG = "workbenchOnlyFlag";

    public static final String MULTI_FLAG = "multiFlag";

    public static final String SEARCH_VALIDATION = "searchValidation";

    public static final String SEARCHABLE_FLAG = "searchableFlag";

    public static final String ENTITY = "entity";

    public static final String TOKEN_PREFIX = "tokenPrefix";

    public static final String VALIDATION_PROFILE_ID = "validationProfileId";

    public static final String CONTEXT = "context";

    public static final String CLEAR_RULE = "clearRule";

    public static final String DISPLAY_ONLY_RULE = "displayOnlyRule";

    public static final String REQUIRED_RULE = "requiredRule";

    public static final String VISIBLE_TO_ALL_FLAG = "visibleToAllFlag";

    public static final String EDITABLE_BY_ALL_FLAG = "editableByAllFlag";

    public static final String MAX_LENGTH = "maxLength";

    public static final String SOURCE_PARAMETER_SET_ID = "sourceParameterSetId";

    public static final String SOURCE_PARAMETER_SET_FIELD_ID = "sourceParameterSetFieldId";

    public static final String TABLE_COLUMN_SEQUENCE = "tableColumnSequence";

    public static final String DISPLAY_TOTAL_FLAG = "displayTotalFlag";

    public static final String USE_BY_DEMAND_SET_FLAG = "useByDemandSetFlag";


    /**
     * Static, so one map is shared by every instance of every subclass. It starts empty and
     * nothing in this class fills it. getGetterMethods returns this same object, so a change made
     * through it is seen by all instances.
     */
    protected static Map getterMethods = new HashMap();

    /**
     * Same sharing as the getter map: one object for all instances, returned as is by
     * getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();

    /**
     * Read once when the class is initialized and returned by getDescriptor, so every instance
     * reports the same descriptor object.
     */
    protected static FieldBizBeanDescriptor theDescriptor = FieldBizBeanDescriptor.ME;

    /**
     * The only instance state. Every accessor reads or writes through this reference, so it must
     * never be null, which both constructors ensure.
     */
    protected FieldDataBean bean;

    /**
     * Starts from a new, empty data bean; any initial property values come from FieldDataBean
     * itself.
     */
    public BaseFieldBizBean() {
        bean = new FieldDataBean();
    }

    /**
     * Wraps the caller's data bean without copying it, so setters called here change the object
     * the caller still holds, and the reverse. A null is rejected at once rather than failing
     * later at the first accessor call.
     */
    public BaseFieldBizBean(FieldDataBean dataBean) {
        if (dataBean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        bean = dataBean;
    }

    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }


    /**
     * Returns the wrapped object itself, so changes made through it show up in this wrapper's
     * getters.
     */
    public DataBean getDataBean() {
        return bean;
    }


    /**
     * Identity comes from the data bean's own key, not from any getter here; which property backs
     * the key is decided in FieldDataBean.
     */
    public Integer getKey() {
        return bean.getKey();
    }


    public Object getUserKey() {
        return bean.getUserKey();
    }


    /**
     * State is stored on the data bean, so two wrappers around the same data bean see each other's
     * state changes.
     */
    public void setBeanState(int state) {
        bean.setBeanState(state);
    }


    public int getBeanState() {
        return bean.getBeanState();
    }


    /**
     * Does nothing here: the packet is ignored and no AppException is thrown unless a subclass
     * overrides this.
     */
    public void applyReturnPacketHook(DataPacket packet) throws AppException {
    }


    /**
     * Empty: source is not read and nothing is copied, in line with isChildLoaded reporting no
     * children for this bean.
     */
    public void deepCloneChildren(BaseFieldBizBean source) {
    }


    /**
     * From here down, every accessor follows one pattern. The value, null included, goes to or
     * comes from the same-named property of the data bean unchanged, so no validation or default
     * is applied at this level.
     */
    public Integer getParameterSetFieldId() {
        return bean.getParameterSetFieldId();
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId) {
        bean.setParameterSetFieldId(parameterSetFieldId);
    }

    /**
     * Audit values are passed through like any other property; nothing in this class fills them in
     * on its own.
     */
    public Timestamp getCreationDate() {
        return bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        bean.setCreationDate(creationDate);
    }

    public Integer getCreatedBy() {
        return bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        bean.setCreatedBy(createdBy);
    }

    public Timestamp getLastUpdateDate() {
        return bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        bean.setLastUpdateDate(lastUpdateDate);
    }

    public Integer getLastUpdatedBy() {
        return bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        bean.setLastUpdatedBy(lastUpdatedBy);
    }

    public Integer getParameterSetContextId() {
        return bean.getParameterSetContextId();
    }

    public void setParameterSetContextId(Integer parameterSetContextId) {
        bean.setParameterSetContextId(parameterSetContextId);
    }

    public Integer getFieldId() {
        return bean.getFieldId();
    }

    public void setFieldId(Integer fieldId) {
        bean.setFieldId(fieldId);
    }

    public String getPrompt() {
        return bean.getPrompt();
    }

    public void setPrompt(String prompt) {
        bean.setPrompt(prompt);
    }

    public String getDescription() {
        return bean.getDescription();
    }

    public void setDescription(String description) {
        bean.setDescription(description);
    }

    public String getParameterToken() {
        return bean.getParameterToken();
    }

    public void setParameterToken(String parameterToken) {
        bean.setParameterToken(parameterToken);
    }

    /**
     * Boolean flags are objects, so null is a third value besides true and false and is passed
     * through. A caller that unboxes the result to boolean must handle null first.
     */
    public Boolean getEnabledFlag() {
        return bean.getEnabledFlag();
    }

    public void setEnabledFlag(Boolean enabledFlag) {
        bean.setEnabledFlag(enabledFlag);
    }

    public Integer getValidationId() {
        return bean.getValidationId();
    }

    public void setValidationId(Integer validationId) {
        bean.setValidationId(validationId);
    }

    public String getValidationName() {
        return bean.getValidationName();
    }

    public void setValidationName(String validationName) {
        bean.setValidationName(validationName);
    }

    /**
     * CodeString-typed properties (component type, product scope, parameter column number, search
     * validation, entity, context) are handed over as objects; no conversion to or from a plain
     * code happens here.
     */
    public CodeString getComponentType() {
        return bean.getComponentType();
    }

    public void setComponentType(CodeString componentType) {
        bean.setComponentType(componentType);
    }

    public Integer getDefaultType() {
        return bean.getDefaultType();
    }

    public void setDefaultType(Integer defaultType) {
        bean.setDefaultType(defaultType);
    }

    public String getVisibleDefaultConstValue() {
        return bean.getVisibleDefaultConstValue();
    }

    public void setVisibleDefaultConstValue(String visibleDefaultConstValue) {
        bean.setVisibleDefaultConstValue(visibleDefaultConstValue);
    }

    public String getDefaultParameterToken() {
        return bean.getDefaultParameterToken();
    }

    public void setDefaultParameterToken(String defaultParameterToken) {
        bean.setDefaultParameterToken(defaultParameterToken);
    }

    public CodeString getProductScope() {
        return bean.getProductScope();
    }

    public void setProductScope(CodeString productScope) {
        bean.setProductScope(productScope);
    }

    public Integer getSectionId() {
        return bean.getSectionId();
    }

    public void setSectionId(Integer sectionId) {
        bean.setSectionId(sectionId);
    }

    public Integer getColumnNumber() {
        return bean.getColumnNumber();
    }

    public void setColumnNumber(Integer columnNumber) {
        bean.setColumnNumber(columnNumber);
    }

    public Integer getRowNumber() {
        return bean.getRowNumber();
    }

    public void setRowNumber(Integer rowNumber) {
        bean.setRowNumber(rowNumber);
    }

    public Integer getGridHeight() {
        return bean.getGridHeight();
    }

    public void setGridHeight(Integer gridHeight) {
        bean.setGridHeight(gridHeight);
    }

    public Integer getGridWidth() {
        return bean.getGridWidth();
    }

    public void setGridWidth(Integer gridWidth) {
        bean.setGridWidth(gridWidth);
    }

    public Integer getComponentLines() {
        return bean.getComponentLines();
    }

    public void setComponentLines(Integer componentLines) {
        bean.setComponentLines(componentLines);
    }

    public Boolean getDisplayFlag() {
        return bean.getDisplayFlag();
    }

    public void setDisplayFlag(Boolean displayFlag) {
        bean.setDisplayFlag(displayFlag);
    }

    public CodeString getParameterColumnNumber() {
        return bean.getParameterColumnNumber();
    }

    public void setParameterColumnNumber(
            CodeString parameterColumnNumber) {
        bean.setParameterColumnNumber(parameterColumnNumber);
    }

    public String getParameterTableName() {
        return bean.getParameterTableName();
    }

    public void setParameterTableName(String parameterTableName) {
        bean.setParameterTableName(parameterTableName);
    }

    public String getParameterValueColName() {
        return bean.getParameterValueColName();
    }

    public void setParameterValueColName(String parameterValueColName) {
        bean.setParameterValueColName(parameterValueColName);
    }

    public String getParameterVisValueColName() {
        return bean.getParameterVisValueColName();
    }

    public void setParameterVisValueColName(String parameterVisValueColName) {
        bean.setParameterVisValueColName(parameterVisValueColName);
    }

    public Integer getBatchNumber() {
        return bean.getBatchNumber();
    }

    public void setBatchNumber(Integer batchNumber) {
        bean.setBatchNumber(batchNumber);
    }

    public String getDisplayOnlyFlag() {
        return bean.getDisplayOnlyFlag();
    }

    public void setDisplayOnlyFlag(String displayOnlyFlag) {
        bean.setDisplayOnlyFlag(displayOnlyFlag);
    }

    public Boolean getUpdateableFlag() {
        return bean.getUpdateableFlag();
    }

    public void setUpdateableFlag(Boolean updateableFlag) {
        bean.setUpdateableFlag(updateableFlag);
    }

    /**
     * A String, like displayOnlyFlag. requiredRule below is a separate String property, and
     * setting one does not change the other here.
     */
    public String getRequiredFlag() {
        return bean.getRequiredFlag();
    }

    public void setRequiredFlag(String requiredFlag) {
        bean.setRequiredFlag(requiredFlag);
    }

    public Boolean getTransHistoryFlag() {
        return bean.getTransHistoryFlag();
    }

    public void setTransHistoryFlag(Boolean transHistoryFlag) {
        bean.setTransHistoryFlag(transHistoryFlag);
    }

    public Boolean getNotesHistoryFlag() {
        return bean.getNotesHistoryFlag();
    }

    public void setNotesHistoryFlag(Boolean notesHistoryFlag) {
        bean.setNotesHistoryFlag(notesHistoryFlag);
    }

    public Boolean getWorkbenchOnlyFlag() {
        return bean.getWorkbenchOnlyFlag();
    }

    public void setWorkbenchOnlyFlag(Boolean workbenchOnlyFlag) {
        bean.setWorkbenchOnlyFlag(workbenchOnlyFlag);
    }

    public Boolean getMultiFlag() {
        return bean.getMultiFlag();
    }

    public void setMultiFlag(Boolean multiFlag) {
        bean.setMultiFlag(multiFlag);
    }

    public CodeString getSearchValidation() {
        return bean.getSearchValidation();
    }

    public void setSearchValidation(CodeString searchValidation) {
        bean.setSearchValidation(searchValidation);
    }

    public Boolean getSearchableFlag() {
		return bean.getSearchableFlag();
	}

	public void setSearchableFlag(Boolean searchableFlag) {
		bean.setSearchableFlag(searchableFlag);
	}


    public CodeString getEntity() {
        return bean.getEntity();
    }

    public void setEntity(CodeString entity) {
        bean.setEntity(entity);
    }

    public String getTokenPrefix() {
        return bean.getTokenPrefix();
    }

    public void setTokenPrefix(String tokenPrefix) {
        bean.setTokenPrefix(tokenPrefix);
    }

    public Integer getValidationProfileId() {
        return bean.getValidationProfileId();
    }

    public void setValidationProfileId(Integer validationProfileId) {
        bean.setValidationProfileId(validationProfileId);
    }

    public CodeString getContext() {
        return bean.getContext();
    }

    public void setContext(CodeString context) {
        bean.setContext(context);
    }

    /**
     * The three rule properties are plain Strings stored as given; nothing here parses or checks
     * them.
     */
    public String getClearRule() {
        return bean.getClearRule();
    }

    public void setClearRule(String clearRule) {
        bean.setClearRule(clearRule);
    }

    public String getDisplayOnlyRule() {
        return bean.getDisplayOnlyRule();
    }

    public void setDisplayOnlyRule(String displayOnlyRule) {
        bean.setDisplayOnlyRule(displayOnlyRule);
    }

    public String getRequiredRule() {
        return bean.getRequiredRule();
    }

    public void setRequiredRule(String requiredRule) {
        bean.setRequiredRule(requiredRule);
    }

    public Boolean getVisibleToAllFlag() {
        return bean.getVisibleToAllFlag();
    }

    public void setVisibleToAllFlag(Boolean visibleToAllFlag) {
        bean.setVisibleToAllFlag(visibleToAllFlag);
    }

    public Boolean getEditableByAllFlag() {
        return bean.getEditableByAllFlag();
    }

    public void setEditableByAllFlag(Boolean editableByAllFlag) {
        bean.setEditableByAllFlag(editableByAllFlag);
    }

    /**
     * Nothing here checks that the value is positive or non-null before it reaches the data bean.
     */
    public Integer getMaxLength() {
        return bean.getMaxLength();
    }

    public void setMaxLength(Integer maxLength) {
        bean.setMaxLength(maxLength);
    }

    public Integer getSourceParameterSetId() {
        return bean.getSourceParameterSetId();
    }

    public void setSourceParameterSetId(Integer sourceParameterSetId) {
        bean.setSourceParameterSetId(sourceParameterSetId);
    }

    public Integer getSourceParameterSetFieldId() {
        return bean.getSourceParameterSetFieldId();
    }

    public void setSourceParameterSetFieldId(Integer sourceParameterSetFieldId) {
        bean.setSourceParameterSetFieldId(sourceParameterSetFieldId);
    }

    /**
     * Stored as given; nothing here keeps this sequence unique or ordered across fields.
     */
    public Integer getTableColumnSequence() {
        return bean.getTableColumnSequence();
    }

    public void setTableColumnSequence(Integer tableColumnSequence) {
        bean.setTableColumnSequence(tableColumnSequence);
    }

    public Boolean getDisplayTotalFlag() {
        return bean.getDisplayTotalFlag();
    }

    public void setDisplayTotalFlag(Boolean displayTotalFlag) {
        bean.setDisplayTotalFlag(displayTotalFlag);
    }

    public Boolean getUseByDemandSetFlag() {
        return bean.getUseByDemandSetFlag();
    }

    public void setUseByDemandSetFlag(Boolean useByDemandSetFlag) {
        bean.setUseByDemandSetFlag(useByDemandSetFlag);
    }

    /**
     * Always throws, for every name including null (which appears as "null" in the message), so
     * this bean has no child that can be reported as loaded. A subclass that adds children would
     * need to override it to answer for them.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }



}
