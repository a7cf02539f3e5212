/*
 * Holds one parameter-set field record as a DataBean: display position, validation, default, rule
 * and flag settings, plus creation and update audit columns. Most setters call checkMutability and
 * afterChange before storing a value, while a few assign directly, and those same fields are left
 * out of extractSavableFieldValues. Values move in three ways: out as a flat array for saving, in
 * from a wider flat array on load, and through writeExternal and readExternal. The last two must
 * agree on one layout of null-flag bytes followed by the non-null values. After a save,
 * applyReturnPacket copies the returned key, user and timestamp onto the bean and then calls
 * afterSave.
 */
package com.solbevex.core.field.bean;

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
 * Per-instance state is only the field values below; the descriptor and the two method maps are
 * static and shared by every instance. CodeString fields keep a raw code and a meaning together,
 * and only the raw code goes into the savable array.
 */
public class FieldDataBean extends DataBean {

	/**
	 * Shared descriptor handed out by getDescriptor, so every FieldDataBean returns the same
	 * object.
	 */
	protected static FieldDataBeanDescriptor descriptor = FieldDataBeanDescriptor.ME;

	/**
	 * Static raw map, so one map serves all instances; getGetterMethods returns this very map, and
	 * entries put into it by any caller are seen by every bean of this class.
	 */
	protected static Map getterMethods = new HashMap();

	/**
	 * Counterpart of getterMethods for setters, equally static and shared through
	 * getSetterMethods.
	 */
	protected static Map setterMethods = new HashMap();

	// every object has a primary key
	protected Integer parameterSetFieldId;

	/**
	 * Set from the save packet only while the bean is in state 0. writeExternal stores it as a
	 * long of epoch milliseconds, so only millisecond precision survives a serialization round
	 * trip, and deepCloneInternal replaces it with a copy.
	 */
	protected Timestamp creationDate;

	protected Integer createdBy;

	/**
	 * Overwritten by every applyReturnPacket call, whatever the bean state; like creationDate it
	 * is cloned in deepCloneInternal and serialized as milliseconds.
	 */
	protected Timestamp lastUpdateDate;

	protected Integer lastUpdatedBy;

	protected Integer parameterSetContextId;

	protected Integer fieldId;

	protected String prompt;

	protected String description;

	protected String parameterToken;

	protected Boolean enabledFlag;

	protected Integer validationId;

	/**
	 * Carried by readExternal, writeExternal and loadFieldValues but not placed in the savable
	 * array; its setter neither checks mutability nor marks a change.
	 */
	protected String validationName;

	/**
	 * Same treatment as validationName: loaded and serialized, absent from
	 * extractSavableFieldValues, and set without checkMutability or afterChange. On load it is
	 * rebuilt from two array slots, raw code first and meaning second.
	 */
	protected CodeString componentType;

	protected Integer defaultType;

	protected String visibleDefaultConstValue;

	protected String defaultParameterToken;

	/**
	 * Saved as its raw code only. loadFieldValues rebuilds it from a raw-code slot and a meaning
	 * slot, and writeExternal sends the whole CodeString through writeObject.
	 */
	protected CodeString productScope;

	protected Integer sectionId;

	protected Integer columnNumber;

	protected Integer rowNumber;

	protected Integer gridHeight;

	protected Integer gridWidth;

	protected Integer componentLines;

	protected Boolean displayFlag;

	/**
	 * Its setter replaces a non-Integer raw code with the result of getCodeAsInteger before
	 * storing, and only the raw code reaches the savable array.
	 */
	protected CodeString parameterColumnNumber;

	protected String parameterTableName;

	protected String parameterValueColName;

	protected String parameterVisValueColName;

	protected Integer batchNumber;

	/**
	 * A String, unlike most of the other flags, so it goes through writeUTF and readUTF rather
	 * than writeBoolean and readBoolean; requiredFlag is handled the same way.
	 */
	protected String displayOnlyFlag;

	protected Boolean updateableFlag;

	protected String requiredFlag;

	protected Boolean transHistoryFlag;

	protected Boolean notesHistoryFlag;

	protected Boolean workbenchOnlyFlag;

	protected Boolean multiFlag;

	/**
	 * Normalised by its setter in the same way as parameterColumnNumber, and saved as raw code in
	 * slot 35.
	 */
	protected CodeString searchValidation;

	protected Boolean searchableFlag;

	/**
	 * Set without a mutability check and absent from the savable array, but loaded from slots 43
	 * and 44 and serialized with writeObject.
	 */
	protected CodeString entity;

	/**
	 * Loaded from slot 45 and serialized, but not saved, and set without checkMutability or
	 * afterChange.
	 */
	protected String tokenPrefix;

	protected Integer validationProfileId;

	/**
	 * Rebuilt on load from slots 47 and 48; otherwise treated like entity.
	 */
	protected CodeString context;

	protected String clearRule;

	protected String displayOnlyRule;

	protected String requiredRule;

	protected Boolean visibleToAllFlag;

	protected Boolean editableByAllFlag;

	/**
	 * Loaded from slot 54 and serialized under bit 0x01 of the seventh flag byte, but not part of
	 * the savable array.
	 */
	protected Integer maxLength;

	protected Integer sourceParameterSetId;

	protected Integer sourceParameterSetFieldId;

	protected Integer tableColumnSequence;

	protected Boolean displayTotalFlag;

	/**
	 * Last field in every layout: slot 59 on load and bit 0x20 of the seventh flag byte. It is not
	 * saved, and its setter assigns directly.
	 */
	protected Boolean useByDemandSetFlag;

	/**
	 * constructor
	 */
	public FieldDataBean() {
		super();
	}

	/**
	 * Returns the descriptor.
	 */
	public DataBeanDescriptor getDescriptor() {
		// Returns the static descriptor, the same object for every instance, so it carries nothing
		// specific to this bean.
		return descriptor;
	}

	/**
	 * Returns the getterMethods.
	 */
	protected Map getGetterMethods() {
		// Returns the shared static map itself, not a copy, so changes made through it affect
		// every instance.
		return getterMethods;
	}

	/**
	 * Returns the setterMethods.
	 */
	protected Map getSetterMethods() {
		// Same as getGetterMethods: the one static setter map, shared by all instances.
		return setterMethods;
	}

	/**
	 * Takes over the primary key, user and timestamp returned by a save. The
	 * creation values are only set while the bean is still in state 0.
	 */
	public void applyReturnPacket(DataBeanReturnPacket res) {
		// A bean in state 0 is treated as newly created. Example: a packet with key 42, user 7 and
		// time T leaves parameterSetFieldId 42, createdBy 7 and creationDate T, and the two update
		// fields also become 7 and T. In any other state only the two update fields change.
		if (this.getBeanState() == 0) {
			// A packet without a key leaves the existing parameterSetFieldId in place instead of
			// clearing it.
			if (res.getPrimaryKey() != null)
				this.parameterSetFieldId = res.getPrimaryKey();
			this.createdBy = res.getUserId();
			this.creationDate = res.getTimestamp();
		}
		// The update columns are written on every call, including the first, so after a creation
		// both pairs of audit values match. All five fields are assigned directly, so none of
		// these assignments runs checkMutability or afterChange.
		this.lastUpdatedBy = res.getUserId();
		this.lastUpdateDate = res.getTimestamp();
		// Called last, after all five fields hold the packet values.
		afterSave();
	}

	public Integer getParameterSetFieldId() {
		return parameterSetFieldId;
	}

	/**
	 * This is the pattern most setters share: checkMutability runs first, then afterChange, and
	 * the field is assigned only after both return. An exception from either leaves the old value
	 * in place.
	 */
	public void setParameterSetFieldId(Integer parameterSetFieldId) {
		checkMutability();
		afterChange();
		this.parameterSetFieldId = parameterSetFieldId;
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

	public Integer getParameterSetContextId() {
		return parameterSetContextId;
	}

	public void setParameterSetContextId(Integer parameterSetContextId) {
		checkMutability();
		afterChange();
		this.parameterSetContextId = parameterSetContextId;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		checkMutability();
		afterChange();
		this.fieldId = fieldId;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		checkMutability();
		afterChange();
		this.prompt = prompt;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		checkMutability();
		afterChange();
		this.description = description;
	}

	public String getParameterToken() {
		return parameterToken;
	}

	public void setParameterToken(String parameterToken) {
		checkMutability();
		afterChange();
		this.parameterToken = parameterToken;
	}

	public Boolean getEnabledFlag() {
		return enabledFlag;
	}

	public void setEnabledFlag(Boolean enabledFlag) {
		checkMutability();
		afterChange();
		this.enabledFlag = enabledFlag;
	}

	public Integer getValidationId() {
		return validationId;
	}

	public void setValidationId(Integer validationId) {
		checkMutability();
		afterChange();
		this.validationId = validationId;
	}

	public String getValidationName() {
		return validationName;
	}

	/**
	 * Assigns without checkMutability or afterChange, so setting it records no change; the value
	 * is also not part of the savable array.
	 */
	public void setValidationName(String validationName) {
		this.validationName = validationName;
	}

	public CodeString getComponentType() {
		return componentType;
	}

	/**
	 * Direct assignment like setValidationName: no mutability check, no change mark, and no
	 * raw-code conversion of the kind setParameterColumnNumber applies.
	 */
	public void setComponentType(CodeString componentType) {
		this.componentType = componentType;
	}

	public Integer getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(Integer defaultType) {
		checkMutability();
		afterChange();
		this.defaultType = defaultType;
	}

	public String getVisibleDefaultConstValue() {
		return visibleDefaultConstValue;
	}

	public void setVisibleDefaultConstValue(String visibleDefaultConstValue) {
		checkMutability();
		afterChange();
		this.visibleDefaultConstValue = visibleDefaultConstValue;
	}

	public String getDefaultParameterToken() {
		return defaultParameterToken;
	}

	public void setDefaultParameterToken(String defaultParameterToken) {
		checkMutability();
		afterChange();
		this.defaultParameterToken = defaultParameterToken;
	}

	public CodeString getProductScope() {
		return productScope;
	}

	public void setProductScope(CodeString productScope) {
		checkMutability();
		afterChange();
		this.productScope = productScope;
	}

	public Integer getSectionId() {
		return sectionId;
	}

	public void setSectionId(Integer sectionId) {
		checkMutability();
		afterChange();
		this.sectionId = sectionId;
	}

	public Integer getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(Integer columnNumber) {
		checkMutability();
		afterChange();
		this.columnNumber = columnNumber;
	}

	public Integer getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(Integer rowNumber) {
		checkMutability();
		afterChange();
		this.rowNumber = rowNumber;
	}

	public Integer getGridHeight() {
		return gridHeight;
	}

	public void setGridHeight(Integer gridHeight) {
		checkMutability();
		afterChange();
		this.gridHeight = gridHeight;
	}

	public Integer getGridWidth() {
		return gridWidth;
	}

	public void setGridWidth(Integer gridWidth) {
		checkMutability();
		afterChange();
		this.gridWidth = gridWidth;
	}

	public Integer getComponentLines() {
		return componentLines;
	}

	public void setComponentLines(Integer componentLines) {
		checkMutability();
		afterChange();
		this.componentLines = componentLines;
	}

	public Boolean getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(Boolean displayFlag) {
		checkMutability();
		afterChange();
		this.displayFlag = displayFlag;
	}

	public CodeString getParameterColumnNumber() {
		return parameterColumnNumber;
	}

	public void setParameterColumnNumber(CodeString parameterColumnNumber) {
		checkMutability();
		afterChange();
		// Null is stored as is; the conversion below applies only to a non-null CodeString.
		if (parameterColumnNumber != null) {
			Object codeval = parameterColumnNumber.getRawCode();
			// A non-null raw code that is not an Integer is replaced by a new CodeString with the
			// same meaning and getCodeAsInteger as its code. A raw code that is an Integer or null
			// leaves the caller's object unchanged.
			if (codeval != null && !(codeval instanceof Integer)) {
				parameterColumnNumber = new CodeString(
						parameterColumnNumber.getMeaning(),
						parameterColumnNumber.getCodeAsInteger());
			}
		}
		// Assigns either the caller's object or the rebuilt one, so the stored reference may
		// differ from the argument.
		this.parameterColumnNumber = parameterColumnNumber;
	}

	public String getParameterTableName() {
		return parameterTableName;
	}

	public void setParameterTableName(String parameterTableName) {
		checkMutability();
		afterChange();
		this.parameterTableName = parameterTableName;
	}

	public String getParameterValueColName() {
		return parameterValueColName;
	}

	public void setParameterValueColName(String parameterValueColName) {
		checkMutability();
		afterChange();
		this.parameterValueColName = parameterValueColName;
	}

	public String getParameterVisValueColName() {
		return parameterVisValueColName;
	}

	public void setParameterVisValueColName(String parameterVisValueColName) {
		checkMutability();
		afterChange();
		this.parameterVisValueColName = parameterVisValueColName;
	}

	public Integer getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(Integer batchNumber) {
		checkMutability();
		afterChange();
		this.batchNumber = batchNumber;
	}

	public String getDisplayOnlyFlag() {
		return displayOnlyFlag;
	}

	public void setDisplayOnlyFlag(String displayOnlyFlag) {
		checkMutability();
		afterChange();
		this.displayOnlyFlag = displayOnlyFlag;
	}

	public Boolean getUpdateableFlag() {
		return updateableFlag;
	}

	public void setUpdateableFlag(Boolean updateableFlag) {
		checkMutability();
		afterChange();
		this.updateableFlag = updateableFlag;
	}

	public String getRequiredFlag() {
		return requiredFlag;
	}

	public void setRequiredFlag(String requiredFlag) {
		checkMutability();
		afterChange();
		this.requiredFlag = requiredFlag;
	}

	public Boolean getTransHistoryFlag() {
		return transHistoryFlag;
	}

	public void setTransHistoryFlag(Boolean transHistoryFlag) {
		checkMutability();
		afterChange();
		this.transHistoryFlag = transHistoryFlag;
	}

	public Boolean getNotesHistoryFlag() {
		return notesHistoryFlag;
	}

	public void setNotesHistoryFlag(Boolean notesHistoryFlag) {
		checkMutability();
		afterChange();
		this.notesHistoryFlag = notesHistoryFlag;
	}

	public Boolean getWorkbenchOnlyFlag() {
		return workbenchOnlyFlag;
	}

	public void setWorkbenchOnlyFlag(Boolean workbenchOnlyFlag) {
		checkMutability();
		afterChange();
		this.workbenchOnlyFlag = workbenchOnlyFlag;
	}

	public Boolean getMultiFlag() {
		return multiFlag;
	}

	public void setMultiFlag(Boolean multiFlag) {
		checkMutability();
		afterChange();
		this.multiFlag = multiFlag;
	}

	public CodeString getSearchValidation() {
		return searchValidation;
	}

	public void setSearchValidation(CodeString searchValidation) {
		checkMutability();
		afterChange();
		// Same normalisation as setParameterColumnNumber: only a non-null raw code that is not an
		// Integer leads to a new CodeString built from its meaning and getCodeAsInteger.
		if (searchValidation != null) {
			Object codeval = searchValidation.getRawCode();
			if (codeval != null && !(codeval instanceof Integer)) {
				searchValidation = new CodeString(
						searchValidation.getMeaning(), searchValidation
								.getCodeAsInteger());
			}
		}
		this.searchValidation = searchValidation;
	}

	public Boolean getSearchableFlag() {
		return searchableFlag;
	}

	public void setSearchableFlag(Boolean searchableFlag) {
		checkMutability();
		afterChange();
		this.searchableFlag = searchableFlag;
	}

	public CodeString getEntity() {
		return entity;
	}

	/**
	 * Direct assignment without checkMutability or afterChange; entity has no slot in the savable
	 * array.
	 */
	public void setEntity(CodeString entity) {
		this.entity = entity;
	}

	public String getTokenPrefix() {
		return tokenPrefix;
	}

	/**
	 * Direct assignment like setEntity, so changing the prefix records no change on the bean.
	 */
	public void setTokenPrefix(String tokenPrefix) {
		this.tokenPrefix = tokenPrefix;
	}

	public Integer getValidationProfileId() {
		return validationProfileId;
	}

	public void setValidationProfileId(Integer validationProfileId) {
		checkMutability();
		afterChange();
		this.validationProfileId = validationProfileId;
	}

	public CodeString getContext() {
		return context;
	}

	/**
	 * Direct assignment like setEntity, with no normalisation of the CodeString's raw code.
	 */
	public void setContext(CodeString context) {
		this.context = context;
	}

	public String getClearRule() {
		return clearRule;
	}

	public void setClearRule(String clearRule) {
		checkMutability();
		afterChange();
		this.clearRule = clearRule;
	}

	public String getDisplayOnlyRule() {
		return displayOnlyRule;
	}

	public void setDisplayOnlyRule(String displayOnlyRule) {
		checkMutability();
		afterChange();
		this.displayOnlyRule = displayOnlyRule;
	}

	public String getRequiredRule() {
		return requiredRule;
	}

	public void setRequiredRule(String requiredRule) {
		checkMutability();
		afterChange();
		this.requiredRule = requiredRule;
	}

	public Boolean getVisibleToAllFlag() {
		return visibleToAllFlag;
	}

	public void setVisibleToAllFlag(Boolean visibleToAllFlag) {
		checkMutability();
		afterChange();
		this.visibleToAllFlag = visibleToAllFlag;
	}

	public Boolean getEditableByAllFlag() {
		return editableByAllFlag;
	}

	public void setEditableByAllFlag(Boolean editableByAllFlag) {
		checkMutability();
		afterChange();
		this.editableByAllFlag = editableByAllFlag;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	/**
	 * Direct assignment without a mutability check or change mark; maxLength is not saved.
	 */
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getSourceParameterSetId() {
		return sourceParameterSetId;
	}

	public void setSourceParameterSetId(Integer sourceParameterSetId) {
		checkMutability();
		afterChange();
		this.sourceParameterSetId = sourceParameterSetId;
	}

	public Integer getSourceParameterSetFieldId() {
		return sourceParameterSetFieldId;
	}

	public void setSourceParameterSetFieldId(Integer sourceParameterSetFieldId) {
		checkMutability();
		afterChange();
		this.sourceParameterSetFieldId = sourceParameterSetFieldId;
	}

	public Integer getTableColumnSequence() {
		return tableColumnSequence;
	}

	public void setTableColumnSequence(Integer tableColumnSequence) {
		checkMutability();
		afterChange();
		this.tableColumnSequence = tableColumnSequence;
	}

	public Boolean getDisplayTotalFlag() {
		return displayTotalFlag;
	}

	public void setDisplayTotalFlag(Boolean displayTotalFlag) {
		checkMutability();
		afterChange();
		this.displayTotalFlag = displayTotalFlag;
	}

	public Boolean getUseByDemandSetFlag() {
		return useByDemandSetFlag;
	}

	/**
	 * Direct assignment like the other fields that have no savable slot.
	 */
	public void setUseByDemandSetFlag(Boolean useByDemandSetFlag) {
		this.useByDemandSetFlag = useByDemandSetFlag;
	}

	public Object[] extractSavableFieldValues() {
		// Fixed-order array for saving, so slot numbers here are the save layout, and a reorder or
		// a new field needs the matching change wherever this array is consumed. It has 47 slots
		// and leaves out validationName, componentType, entity, tokenPrefix, context, maxLength
		// and useByDemandSetFlag, the fields whose setters skip checkMutability and afterChange.
		Object[] values = new Object[47];
		values[0] = parameterSetFieldId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = parameterSetContextId;
		values[6] = fieldId;
		values[7] = prompt;
		values[8] = description;
		values[9] = parameterToken;
		values[10] = enabledFlag;
		values[11] = validationId;
		values[12] = defaultType;
		values[13] = visibleDefaultConstValue;
		values[14] = defaultParameterToken;
		// CodeString fields contribute only their raw code, and a null CodeString gives null; the
		// meaning is not saved.
		values[15] = productScope != null ? productScope.getRawCode() : null;
		values[16] = sectionId;
		values[17] = columnNumber;
		values[18] = rowNumber;
		values[19] = gridHeight;
		values[20] = gridWidth;
		values[21] = componentLines;
		values[22] = displayFlag;
		// When set through setParameterColumnNumber, a non-null raw code here has already gone
		// through getCodeAsInteger; values from loadFieldValues or readExternal skip that step.
		values[23] = parameterColumnNumber != null ? parameterColumnNumber
				.getRawCode() : null;
		values[24] = parameterTableName;
		values[25] = parameterValueColName;
		values[26] = parameterVisValueColName;
		values[27] = batchNumber;
		values[28] = displayOnlyFlag;
		values[29] = updateableFlag;
		values[30] = requiredFlag;
		values[31] = transHistoryFlag;
		values[32] = notesHistoryFlag;
		values[33] = workbenchOnlyFlag;
		values[34] = multiFlag;
		values[35] = searchValidation != null ? searchValidation.getRawCode()
				: null;
		values[36] = searchableFlag;
		values[37] = validationProfileId;
		values[38] = clearRule;
		values[39] = displayOnlyRule;
		values[40] = requiredRule;
		values[41] = visibleToAllFlag;
		values[42] = editableByAllFlag;
		values[43] = sourceParameterSetId;
		values[44] = sourceParameterSetFieldId;
		values[45] = tableColumnSequence;
		// Slot 46 is the last: displayTotalFlag is saved but useByDemandSetFlag is not.
		values[46] = displayTotalFlag;
		return values;
	}

	/**
	 * Fills every field from a 60-slot layout, indices 0 to 59, that differs from the save layout.
	 * validationName sits at 12, and each of the six CodeString fields takes two adjacent slots,
	 * raw code first and meaning second. The assignments bypass the setters, so no mutability
	 * check, change mark or raw-code conversion happens. Each slot is cast to its field's type, so
	 * a slot of another type throws ClassCastException, and an array shorter than 60 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void loadFieldValues(Object[] values) {
		parameterSetFieldId = (Integer) values[0];
		creationDate = (Timestamp) values[1];
		createdBy = (Integer) values[2];
		lastUpdateDate = (Timestamp) values[3];
		lastUpdatedBy = (Integer) values[4];
		parameterSetContextId = (Integer) values[5];
		fieldId = (Integer) values[6];
		prompt = (String) values[7];
		description = (String) values[8];
		parameterToken = (String) values[9];
		enabledFlag = (Boolean) values[10];
		validationId = (Integer) values[11];
		validationName = (String) values[12];
		// The first pass keeps the meaning of the current componentType, or null, and takes its
		// raw code from slot 13.
		componentType = new CodeString(
				componentType != null ? componentType.getMeaning() : null,
				values[13]);
		// The second pass keeps the raw code just built and takes the meaning from slot 14's
		// toString, or null. Example: slot 13 holding 5 and slot 14 holding "Text" give raw code 5
		// with meaning "Text". The field is never null afterwards, even when both slots are null.
		componentType = new CodeString(values[14] != null ? values[14]
				.toString()
				: null,
				componentType != null ? componentType.getRawCode() : null);
		defaultType = (Integer) values[15];
		visibleDefaultConstValue = (String) values[16];
		defaultParameterToken = (String) values[17];
		// Same two-pass rebuild for productScope, from slots 18 (raw code) and 19 (meaning); like
		// the others, it is never null afterwards.
		productScope = new CodeString(
				productScope != null ? productScope.getMeaning() : null,
				values[18]);
		productScope = new CodeString(values[19] != null ? values[19]
				.toString()
				: null,
				productScope != null ? productScope.getRawCode() : null);
		sectionId = (Integer) values[20];
		columnNumber = (Integer) values[21];
		rowNumber = (Integer) values[22];
		gridHeight = (Integer) values[23];
		gridWidth = (Integer) values[24];
		componentLines = (Integer) values[25];
		displayFlag = (Boolean) values[26];
		// parameterColumnNumber is rebuilt from slots 27 and 28 without the Integer conversion its
		// setter applies.
		parameterColumnNumber = new CodeString(
				parameterColumnNumber != null ? parameterColumnNumber
						.getMeaning() : null, values[27]);
		parameterColumnNumber = new CodeString(
				values[28] != null ? values[28].toString() : null,
				parameterColumnNumber != null ? parameterColumnNumber
						.getRawCode() : null);
		parameterTableName = (String) values[29];
		parameterValueColName = (String) values[30];
		parameterVisValueColName = (String) values[31];
		batchNumber = (Integer) values[32];
		displayOnlyFlag = (String) values[33];
		updateableFlag = (Boolean) values[34];
		requiredFlag = (String) values[35];
		transHistoryFlag = (Boolean) values[36];
		notesHistoryFlag = (Boolean) values[37];
		workbenchOnlyFlag = (Boolean) values[38];
		multiFlag = (Boolean) values[39];
		// searchValidation comes from slots 40 and 41, again without the setter's normalisation.
		searchValidation = new CodeString(
				searchValidation != null ? searchValidation.getMeaning() : null,
				values[40]);
		searchValidation = new CodeString(
				values[41] != null ? values[41].toString() : null,
				searchValidation != null ? searchValidation.getRawCode() : null);
		searchableFlag = (Boolean) values[42];
		// entity comes from slots 43 and 44, using the same two-pass pattern.
		entity = new CodeString(entity != null ? entity
				.getMeaning() : null, values[43]);
		entity = new CodeString(
				values[44] != null ? values[44].toString() : null, entity != null ? entity
						.getRawCode()
						: null);
		tokenPrefix = (String) values[45];
		validationProfileId = (Integer) values[46];
		// context comes from slots 47 and 48.
		context = new CodeString(
				context != null ? context.getMeaning() : null, values[47]);
		context = new CodeString(
				values[48] != null ? values[48].toString() : null, context != null ? context
						.getRawCode()
						: null);
		clearRule = (String) values[49];
		displayOnlyRule = (String) values[50];
		requiredRule = (String) values[51];
		visibleToAllFlag = (Boolean) values[52];
		editableByAllFlag = (Boolean) values[53];
		// maxLength and useByDemandSetFlag are loaded here even though the save array has no slot
		// for them.
		maxLength = (Integer) values[54];
		sourceParameterSetId = (Integer) values[55];
		sourceParameterSetFieldId = (Integer) values[56];
		tableColumnSequence = (Integer) values[57];
		displayTotalFlag = (Boolean) values[58];
		useByDemandSetFlag = (Boolean) values[59];
	}

	/**
	 * Timestamp objects are mutable, so replacing both dates with copies keeps later changes to
	 * one bean's dates from showing in another bean that held the same objects. Every other
	 * reference, including the CodeString fields, is kept as is.
	 */
	public void deepCloneInternal() {
		// A null date stays null; clone is called only on non-null values.
		if (creationDate != null)
			creationDate = (Timestamp) creationDate.clone();
		if (lastUpdateDate != null)
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
	}

	/**
	 * Reads the base class state first, then seven flag bytes, then the non-null values in
	 * declaration order. The sequence mirrors writeExternal step for step, so any change to one
	 * side must be copied to the other.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		// Each flag byte covers eight fields, low bit first, and a set bit means the field was
		// null and has no value in the stream. Masking the widened byte with 0x80 still yields 128
		// when the top bit is set, so the byte's sign does not affect the test.
		byte flags = (byte) in.read();
		boolean parameterSetFieldIdIsNull = (flags & 0x01) > 0;
		boolean creationDateIsNull = (flags & 0x02) > 0;
		boolean createdByIsNull = (flags & 0x04) > 0;
		boolean lastUpdateDateIsNull = (flags & 0x08) > 0;
		boolean lastUpdatedByIsNull = (flags & 0x10) > 0;
		boolean parameterSetContextIdIsNull = (flags & 0x20) > 0;
		boolean fieldIdIsNull = (flags & 0x40) > 0;
		boolean promptIsNull = (flags & 0x80) > 0;
		flags = (byte) in.read();
		boolean descriptionIsNull = (flags & 0x01) > 0;
		boolean parameterTokenIsNull = (flags & 0x02) > 0;
		boolean enabledFlagIsNull = (flags & 0x04) > 0;
		boolean validationIdIsNull = (flags & 0x08) > 0;
		boolean validationNameIsNull = (flags & 0x10) > 0;
		boolean componentTypeIsNull = (flags & 0x20) > 0;
		boolean defaultTypeIsNull = (flags & 0x40) > 0;
		boolean visibleDefaultConstValueIsNull = (flags & 0x80) > 0;
		flags = (byte) in.read();
		boolean defaultParameterTokenIsNull = (flags & 0x01) > 0;
		boolean productScopeIsNull = (flags & 0x02) > 0;
		boolean sectionIdIsNull = (flags & 0x04) > 0;
		boolean columnNumberIsNull = (flags & 0x08) > 0;
		boolean rowNumberIsNull = (flags & 0x10) > 0;
		boolean gridHeightIsNull = (flags & 0x20) > 0;
		boolean gridWidthIsNull = (flags & 0x40) > 0;
		boolean componentLinesIsNull = (flags & 0x80) > 0;
		flags = (byte) in.read();
		boolean displayFlagIsNull = (flags & 0x01) > 0;
		boolean parameterColumnNumberIsNull = (flags & 0x02) > 0;
		boolean parameterTableNameIsNull = (flags & 0x04) > 0;
		boolean parameterValueColNameIsNull = (flags & 0x08) > 0;
		boolean parameterVisValueColNameIsNull = (flags & 0x10) > 0;
		boolean batchNumberIsNull = (flags & 0x20) > 0;
		boolean displayOnlyFlagIsNull = (flags & 0x40) > 0;
		boolean updateableFlagIsNull = (flags & 0x80) > 0;
		flags = (byte) in.read();
		boolean requiredFlagIsNull = (flags & 0x01) > 0;
		boolean transHistoryFlagIsNull = (flags & 0x02) > 0;
		boolean notesHistoryFlagIsNull = (flags & 0x04) > 0;
		boolean workbenchOnlyFlagIsNull = (flags & 0x08) > 0;
		boolean multiFlagIsNull = (flags & 0x10) > 0;
		boolean searchValidationIsNull = (flags & 0x20) > 0;
		boolean searchableFlagIsNull = (flags & 0x40) > 0;
		boolean entityIsNull = (flags & 0x80) > 0;
		flags = (byte) in.read();
		boolean tokenPrefixIsNull = (flags & 0x01) > 0;
		boolean validationProfileIdIsNull = (flags & 0x02) > 0;
		boolean contextIsNull = (flags & 0x04) > 0;
		boolean clearRuleIsNull = (flags & 0x08) > 0;
		boolean displayOnlyRuleIsNull = (flags & 0x10) > 0;
		boolean requiredRuleIsNull = (flags & 0x20) > 0;
		boolean visibleToAllFlagIsNull = (flags & 0x40) > 0;
		boolean editableByAllFlagIsNull = (flags & 0x80) > 0;
		// The seventh byte uses only its low six bits, for the last six fields; its top two bits
		// are not read.
		flags = (byte) in.read();
		boolean maxLengthIsNull = (flags & 0x01) > 0;
		boolean sourceParameterSetIdIsNull = (flags & 0x02) > 0;
		boolean sourceParameterSetFieldIdIsNull = (flags & 0x04) > 0;
		boolean tableColumnSequenceIsNull = (flags & 0x08) > 0;
		boolean displayTotalFlagIsNull = (flags & 0x10) > 0;
		boolean useByDemandSetFlagIsNull = (flags & 0x20) > 0;
		// Values follow in the same field order as the flag bits, each read only when its flag is
		// clear; Integers arrive as four-byte ints.
		if (parameterSetFieldIdIsNull)
			parameterSetFieldId = null;
		else
			parameterSetFieldId = new Integer(in.readInt());
		// Dates arrive as epoch milliseconds and are rebuilt with new Timestamp, so any
		// sub-millisecond nanoseconds from the writer are gone.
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
		if (parameterSetContextIdIsNull)
			parameterSetContextId = null;
		else
			parameterSetContextId = new Integer(in.readInt());
		if (fieldIdIsNull)
			fieldId = null;
		else
			fieldId = new Integer(in.readInt());
		// Strings are read with readUTF, which consumes the two-byte length prefix that writeUTF
		// wrote.
		if (promptIsNull)
			prompt = null;
		else
			prompt = in.readUTF();
		if (descriptionIsNull)
			description = null;
		else
			description = in.readUTF();
		if (parameterTokenIsNull)
			parameterToken = null;
		else
			parameterToken = in.readUTF();
		// Booleans map onto the shared Boolean.TRUE and Boolean.FALSE constants instead of new
		// objects.
		if (enabledFlagIsNull)
			enabledFlag = null;
		else
			enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (validationIdIsNull)
			validationId = null;
		else
			validationId = new Integer(in.readInt());
		if (validationNameIsNull)
			validationName = null;
		else
			validationName = in.readUTF();
		// CodeString fields come back as whole objects through readObject, so they keep both
		// meaning and raw code, unlike the savable array. A stream object of another class fails
		// the cast with ClassCastException.
		if (componentTypeIsNull)
			componentType = null;
		else
			componentType = (CodeString) in.readObject();
		if (defaultTypeIsNull)
			defaultType = null;
		else
			defaultType = new Integer(in.readInt());
		if (visibleDefaultConstValueIsNull)
			visibleDefaultConstValue = null;
		else
			visibleDefaultConstValue = in.readUTF();
		if (defaultParameterTokenIsNull)
			defaultParameterToken = null;
		else
			defaultParameterToken = in.readUTF();
		if (productScopeIsNull)
			productScope = null;
		else
			productScope = (CodeString) in.readObject();
		if (sectionIdIsNull)
			sectionId = null;
		else
			sectionId = new Integer(in.readInt());
		if (columnNumberIsNull)
			columnNumber = null;
		else
			columnNumber = new Integer(in.readInt());
		if (rowNumberIsNull)
			rowNumber = null;
		else
			rowNumber = new Integer(in.readInt());
		if (gridHeightIsNull)
			gridHeight = null;
		else
			gridHeight = new Integer(in.readInt());
		if (gridWidthIsNull)
			gridWidth = null;
		else
			gridWidth = new Integer(in.readInt());
		if (componentLinesIsNull)
			componentLines = null;
		else
			componentLines = new Integer(in.readInt());
		if (displayFlagIsNull)
			displayFlag = null;
		else
			displayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (parameterColumnNumberIsNull)
			parameterColumnNumber = null;
		else
			parameterColumnNumber = (CodeString) in.readObject();
		if (parameterTableNameIsNull)
			parameterTableName = null;
		else
			parameterTableName = in.readUTF();
		if (parameterValueColNameIsNull)
			parameterValueColName = null;
		else
			parameterValueColName = in.readUTF();
		if (parameterVisValueColNameIsNull)
			parameterVisValueColName = null;
		else
			parameterVisValueColName = in.readUTF();
		if (batchNumberIsNull)
			batchNumber = null;
		else
			batchNumber = new Integer(in.readInt());
		if (displayOnlyFlagIsNull)
			displayOnlyFlag = null;
		else
			displayOnlyFlag = in.readUTF();
		if (updateableFlagIsNull)
			updateableFlag = null;
		else
			updateableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (requiredFlagIsNull)
			requiredFlag = null;
		else
			requiredFlag = in.readUTF();
		if (transHistoryFlagIsNull)
			transHistoryFlag = null;
		else
			transHistoryFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (notesHistoryFlagIsNull)
			notesHistoryFlag = null;
		else
			notesHistoryFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (workbenchOnlyFlagIsNull)
			workbenchOnlyFlag = null;
		else
			workbenchOnlyFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (multiFlagIsNull)
			multiFlag = null;
		else
			multiFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (searchValidationIsNull)
			searchValidation = null;
		else
			searchValidation = (CodeString) in.readObject();
		if (searchableFlagIsNull)
			searchableFlag = null;
		else
			searchableFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (entityIsNull)
			entity = null;
		else
			entity = (CodeString) in.readObject();
		if (tokenPrefixIsNull)
			tokenPrefix = null;
		else
			tokenPrefix = in.readUTF();
		if (validationProfileIdIsNull)
			validationProfileId = null;
		else
			validationProfileId = new Integer(in.readInt());
		if (contextIsNull)
			context = null;
		else
			context = (CodeString) in.readObject();
		if (clearRuleIsNull)
			clearRule = null;
		else
			clearRule = in.readUTF();
		if (displayOnlyRuleIsNull)
			displayOnlyRule = null;
		else
			displayOnlyRule = in.readUTF();
		if (requiredRuleIsNull)
			requiredRule = null;
		else
			requiredRule = in.readUTF();
		if (visibleToAllFlagIsNull)
			visibleToAllFlag = null;
		else
			visibleToAllFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (editableByAllFlagIsNull)
			editableByAllFlag = null;
		else
			editableByAllFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (maxLengthIsNull)
			maxLength = null;
		else
			maxLength = new Integer(in.readInt());
		if (sourceParameterSetIdIsNull)
			sourceParameterSetId = null;
		else
			sourceParameterSetId = new Integer(in.readInt());
		if (sourceParameterSetFieldIdIsNull)
			sourceParameterSetFieldId = null;
		else
			sourceParameterSetFieldId = new Integer(in.readInt());
		if (tableColumnSequenceIsNull)
			tableColumnSequence = null;
		else
			tableColumnSequence = new Integer(in.readInt());
		if (displayTotalFlagIsNull)
			displayTotalFlag = null;
		else
			displayTotalFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		// Last value in the stream; nothing follows it in writeExternal.
		if (useByDemandSetFlagIsNull)
			useByDemandSetFlag = null;
		else
			useByDemandSetFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Writes the base class state, then seven null-flag bytes, then each non-null value. Example:
	 * if only prompt and entity are null, the flag bytes are 0x80, 0, 0, 0, 0x80, 0, 0, and no
	 * value bytes are written for those two fields.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Base class data must come first, because readExternal calls super.readExternal before
		// reading any flag byte.
		super.writeExternal(out);
		byte flags = 0;
		flags |= (parameterSetFieldId == null ? 0x01 : 0);
		flags |= (creationDate == null ? 0x02 : 0);
		flags |= (createdBy == null ? 0x04 : 0);
		flags |= (lastUpdateDate == null ? 0x08 : 0);
		flags |= (lastUpdatedBy == null ? 0x10 : 0);
		flags |= (parameterSetContextId == null ? 0x20 : 0);
		flags |= (fieldId == null ? 0x40 : 0);
		flags |= (prompt == null ? 0x80 : 0);
		// write(int) emits only the low eight bits, so a byte holding 0x80 widens to a negative
		// int but is still written as 0x80.
		out.write(flags);
		flags = 0;
		flags |= (description == null ? 0x01 : 0);
		flags |= (parameterToken == null ? 0x02 : 0);
		flags |= (enabledFlag == null ? 0x04 : 0);
		flags |= (validationId == null ? 0x08 : 0);
		flags |= (validationName == null ? 0x10 : 0);
		flags |= (componentType == null ? 0x20 : 0);
		flags |= (defaultType == null ? 0x40 : 0);
		flags |= (visibleDefaultConstValue == null ? 0x80 : 0);
		out.write(flags);
		flags = 0;
		flags |= (defaultParameterToken == null ? 0x01 : 0);
		flags |= (productScope == null ? 0x02 : 0);
		flags |= (sectionId == null ? 0x04 : 0);
		flags |= (columnNumber == null ? 0x08 : 0);
		flags |= (rowNumber == null ? 0x10 : 0);
		flags |= (gridHeight == null ? 0x20 : 0);
		flags |= (gridWidth == null ? 0x40 : 0);
		flags |= (componentLines == null ? 0x80 : 0);
		out.write(flags);
		flags = 0;
		flags |= (displayFlag == null ? 0x01 : 0);
		flags |= (parameterColumnNumber == null ? 0x02 : 0);
		flags |= (parameterTableName == null ? 0x04 : 0);
		flags |= (parameterValueColName == null ? 0x08 : 0);
		flags |= (parameterVisValueColName == null ? 0x10 : 0);
		flags |= (batchNumber == null ? 0x20 : 0);
		flags |= (displayOnlyFlag == null ? 0x40 : 0);
		flags |= (updateableFlag == null ? 0x80 : 0);
		out.write(flags);
		flags = 0;
		flags |= (requiredFlag == null ? 0x01 : 0);
		flags |= (transHistoryFlag == null ? 0x02 : 0);
		flags |= (notesHistoryFlag == null ? 0x04 : 0);
		flags |= (workbenchOnlyFlag == null ? 0x08 : 0);
		flags |= (multiFlag == null ? 0x10 : 0);
		flags |= (searchValidation == null ? 0x20 : 0);
		flags |= (searchableFlag == null ? 0x40 : 0);
		flags |= (entity == null ? 0x80 : 0);
		out.write(flags);
		flags = 0;
		flags |= (tokenPrefix == null ? 0x01 : 0);
		flags |= (validationProfileId == null ? 0x02 : 0);
		flags |= (context == null ? 0x04 : 0);
		flags |= (clearRule == null ? 0x08 : 0);
		flags |= (displayOnlyRule == null ? 0x10 : 0);
		flags |= (requiredRule == null ? 0x20 : 0);
		flags |= (visibleToAllFlag == null ? 0x40 : 0);
		flags |= (editableByAllFlag == null ? 0x80 : 0);
		out.write(flags);
		flags = 0;
		flags |= (maxLength == null ? 0x01 : 0);
		flags |= (sourceParameterSetId == null ? 0x02 : 0);
		flags |= (sourceParameterSetFieldId == null ? 0x04 : 0);
		flags |= (tableColumnSequence == null ? 0x08 : 0);
		flags |= (displayTotalFlag == null ? 0x10 : 0);
		flags |= (useByDemandSetFlag == null ? 0x20 : 0);
		// The seventh byte carries six fields, so its bits 0x40 and 0x80 are always zero.
		out.write(flags);
		flags = 0;
		// From here each value is written only if non-null, in exactly the order readExternal
		// reads them back.
		if (parameterSetFieldId != null)
			out.writeInt(parameterSetFieldId.intValue());
		// Only the getTime milliseconds are written; readExternal restores them with new
		// Timestamp.
		if (creationDate != null)
			out.writeLong(creationDate.getTime());
		if (createdBy != null)
			out.writeInt(createdBy.intValue());
		if (lastUpdateDate != null)
			out.writeLong(lastUpdateDate.getTime());
		if (lastUpdatedBy != null)
			out.writeInt(lastUpdatedBy.intValue());
		if (parameterSetContextId != null)
			out.writeInt(parameterSetContextId.intValue());
		if (fieldId != null)
			out.writeInt(fieldId.intValue());
		// writeUTF needs the modified UTF-8 form of the string to fit in 65535 bytes, or it throws
		// UTFDataFormatException; this holds for every String field written here.
		if (prompt != null)
			out.writeUTF(prompt);
		if (description != null)
			out.writeUTF(description);
		if (parameterToken != null)
			out.writeUTF(parameterToken);
		if (enabledFlag != null)
			out.writeBoolean(enabledFlag.booleanValue());
		if (validationId != null)
			out.writeInt(validationId.intValue());
		if (validationName != null)
			out.writeUTF(validationName);
		// CodeString values go through writeObject whole, carrying both meaning and raw code.
		if (componentType != null)
			out.writeObject(componentType);
		if (defaultType != null)
			out.writeInt(defaultType.intValue());
		if (visibleDefaultConstValue != null)
			out.writeUTF(visibleDefaultConstValue);
		if (defaultParameterToken != null)
			out.writeUTF(defaultParameterToken);
		if (productScope != null)
			out.writeObject(productScope);
		if (sectionId != null)
			out.writeInt(sectionId.intValue());
		if (columnNumber != null)
			out.writeInt(columnNumber.intValue());
		if (rowNumber != null)
			out.writeInt(rowNumber.intValue());
		if (gridHeight != null)
			out.writeInt(gridHeight.intValue());
		if (gridWidth != null)
			out.writeInt(gridWidth.intValue());
		if (componentLines != null)
			out.writeInt(componentLines.intValue());
		if (displayFlag != null)
			out.writeBoolean(displayFlag.booleanValue());
		if (parameterColumnNumber != null)
			out.writeObject(parameterColumnNumber);
		if (parameterTableName != null)
			out.writeUTF(parameterTableName);
		if (parameterValueColName != null)
			out.writeUTF(parameterValueColName);
		if (parameterVisValueColName != null)
			out.writeUTF(parameterVisValueColName);
		if (batchNumber != null)
			out.writeInt(batchNumber.intValue());
		if (displayOnlyFlag != null)
			out.writeUTF(displayOnlyFlag);
		if (updateableFlag != null)
			out.writeBoolean(updateableFlag.booleanValue());
		if (requiredFlag != null)
			out.writeUTF(requiredFlag);
		if (transHistoryFlag != null)
			out.writeBoolean(transHistoryFlag.booleanValue());
		if (notesHistoryFlag != null)
			out.writeBoolean(notesHistoryFlag.booleanValue());
		if (workbenchOnlyFlag != null)
			out.writeBoolean(workbenchOnlyFlag.booleanValue());
		if (multiFlag != null)
			out.writeBoolean(multiFlag.booleanValue());
		if (searchValidation != null)
			out.writeObject(searchValidation);
		if (searchableFlag != null)
			out.writeBoolean(searchableFlag.booleanValue());
		if (entity != null)
			out.writeObject(entity);
		if (tokenPrefix != null)
			out.writeUTF(tokenPrefix);
		if (validationProfileId != null)
			out.writeInt(validationProfileId.intValue());
		if (context != null)
			out.writeObject(context);
		if (clearRule != null)
			out.writeUTF(clearRule);
		if (displayOnlyRule != null)
			out.writeUTF(displayOnlyRule);
		if (requiredRule != null)
			out.writeUTF(requiredRule);
		if (visibleToAllFlag != null)
			out.writeBoolean(visibleToAllFlag.booleanValue());
		if (editableByAllFlag != null)
			out.writeBoolean(editableByAllFlag.booleanValue());
		if (maxLength != null)
			out.writeInt(maxLength.intValue());
		if (sourceParameterSetId != null)
			out.writeInt(sourceParameterSetId.intValue());
		if (sourceParameterSetFieldId != null)
			out.writeInt(sourceParameterSetFieldId.intValue());
		if (tableColumnSequence != null)
			out.writeInt(tableColumnSequence.intValue());
		if (displayTotalFlag != null)
			out.writeBoolean(displayTotalFlag.booleanValue());
		// Final write; its counterpart is the last read in readExternal.
		if (useByDemandSetFlag != null)
			out.writeBoolean(useByDemandSetFlag.booleanValue());
	}
}
