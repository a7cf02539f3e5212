/*
 * Describes the parameter-set field data bean as one shared instance. Its private constructor
 * registers each bean property with one upper-case name, or with two names for code-string
 * properties: a code name followed by a meaning name. Properties given READ_ONLY carry that flag,
 * and code-string properties take one flag per name. After the properties, the constructor names
 * the id property, sets the entity id, records the table, view and sequence names, and adds four
 * renames through addTHParameterRename. All registration happens in the constructor, so ME is
 * complete once the class has loaded.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class FieldDataBeanDescriptor extends DataBeanDescriptor{
	
	/**
	 * Created once when the class loads. The private constructor keeps this the only instance, so
	 * every caller shares the same registrations.
	 */
	public static final FieldDataBeanDescriptor ME = new FieldDataBeanDescriptor();

	private FieldDataBeanDescriptor() {
		 this.addNumberProperty("parameterSetFieldId", "PARAMETER_SET_FIELD_ID");
		 this.addTimestampProperty("creationDate", "CREATION_DATE");
		 this.addNumberProperty("createdBy", "CREATED_BY");
		 this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		 this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		 this.addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
		 this.addNumberProperty("fieldId", "FIELD_ID");
		 this.addStringProperty("prompt", "PROMPT");
		 this.addStringProperty("description", "DESCRIPTION");
		 this.addStringProperty("parameterToken", "PARAMETER_TOKEN");
		 this.addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		 this.addNumberProperty("validationId", "VALIDATION_ID");
		 this.addStringProperty("validationName", "VALIDATION_NAME", READ_ONLY);
		 // One READ_ONLY argument is for the code name and the other for the meaning name.
		 // productScope below passes neither, so neither of its names gets the flag.
		 this.addStringCodeStringProperty("componentType", "COMPONENT_TYPE_CODE", "COMPONENT_TYPE_MEANING", READ_ONLY, READ_ONLY);
		 this.addNumberProperty("defaultType", "DEFAULT_TYPE");
		 this.addStringProperty("visibleDefaultConstValue", "VISIBLE_DEFAULT_CONST_VALUE");
		 this.addStringProperty("defaultParameterToken", "DEFAULT_PARAMETER_TOKEN");
		 this.addStringCodeStringProperty("productScope", "PRODUCT_SCOPE_CODE", "PRODUCT_MEANING");
		 this.addNumberProperty("sectionId", "SECTION_ID");
		 this.addNumberProperty("columnNumber", "COLUMN_NUMBER");
		 this.addNumberProperty("rowNumber", "ROW_NUMBER");
		 this.addNumberProperty("gridHeight", "GRID_HEIGHT");
		 this.addNumberProperty("gridWidth", "GRID_WIDTH");
		 this.addNumberProperty("componentLines", "COMPONENT_LINES");
		 this.addBooleanProperty("displayFlag", "DISPLAY_FLAG");
		 this.addIntCodeStringProperty("parameterColumnNumber", "PARAMETER_COLUMN_NUMBER", "PARAMETER_COLUMN_MEANING");
		 this.addStringProperty("parameterTableName", "PARAMETER_TABLE_NAME");
		 this.addStringProperty("parameterValueColName", "PARAMETER_VALUE_COL_NAME");
		 this.addStringProperty("parameterVisValueColName", "PARAMETER_VIS_VALUE_COL_NAME");
		 this.addNumberProperty("batchNumber", "BATCH_NUMBER");
		 // Registered as a string property even though it is named like a flag. requiredFlag is
		 // registered the same way, while the other flags here are booleans, so these two hold
		 // strings.
		 this.addStringProperty("displayOnlyFlag", "DISPLAY_ONLY_FLAG");
		 this.addBooleanProperty("updateableFlag", "UPDATEABLE_FLAG");
		 this.addStringProperty("requiredFlag", "REQUIRED_FLAG");
		 this.addBooleanProperty("transHistoryFlag", "TRANS_HISTORY_FLAG");
		 this.addBooleanProperty("notesHistoryFlag", "NOTES_HISTORY_FLAG");
		 this.addBooleanProperty("workbenchOnlyFlag", "WORKBENCH_ONLY_FLAG");
		 this.addBooleanProperty("multiFlag", "MULTI_FLAG");
		 this.addIntCodeStringProperty("searchValidation", "SEARCH_VALIDATION_ID", "SEARCH_VALIDATION_NAME");
		 this.addBooleanProperty("searchableFlag", "SEARCHABLE_FLAG");
		 this.addIntCodeStringProperty("entity", "ENTITY_ID", "ENTITY_NAME", READ_ONLY, READ_ONLY);
		 this.addStringProperty("tokenPrefix", "TOKEN_PREFIX", READ_ONLY);
		 this.addNumberProperty("validationProfileId", "VALIDATION_PROFILE_ID");
		 this.addStringCodeStringProperty("context", "CONTEXT_VALUE", "CONTEXT_NAME", READ_ONLY, READ_ONLY);
		 this.addStringProperty("clearRule", "CLEAR_RULE");
		 this.addStringProperty("displayOnlyRule", "DISPLAY_ONLY_RULE");
		 this.addStringProperty("requiredRule", "REQUIRED_RULE");
		 this.addBooleanProperty("visibleToAllFlag", "VISIBLE_TO_ALL_FLAG");
		 this.addBooleanProperty("editableByAllFlag", "EDITABLE_BY_ALL_FLAG");
		 this.addNumberProperty("maxLength", "MAX_LENGTH", READ_ONLY);
		 this.addNumberProperty("sourceParameterSetId", "SOURCE_PARAMETER_SET_ID");
		 this.addNumberProperty("sourceParameterSetFieldId", "SOURCE_PARAMETER_SET_FIELD_ID");
		 this.addNumberProperty("tableColumnSequence", "TABLE_COLUMN_SEQUENCE");
		 this.addBooleanProperty("displayTotalFlag", "DISPLAY_TOTAL_FLAG");
		 this.addBooleanProperty("useByDemandSetFlag", "USED_BY_DEMAND_SET_FLAG", READ_ONLY);
		 this.setEntityId(203);
		 this.setIdProperty("parameterSetFieldId");
		 this.setUserIdProperty("parameterSetFieldId");
		 this.setTableName("KNTA_PARAMETER_SET_FIELDS");
		 this.setViewName("KNTA_PARAMETER_SET_FIELDS_V");
		 this.setSequenceName("KNTA_PARAMETER_SET_FIELDS_S");
		 // In each pair, the first name is one registered above, as PARAMETER_TABLE_NAME is for
		 // parameterTableName, and the second is the name it is renamed to.
		 this.addTHParameterRename("PARAMETER_TABLE_NAME", "TABLE_NAME");
		 this.addTHParameterRename("PARAMETER_VALUE_COL_NAME", "VALUE_COL_NAME");
		 this.addTHParameterRename("PARAMETER_VIS_VALUE_COL_NAME", "VIS_VALUE_COL_NAME");
		 this.addTHParameterRename("SOURCE_PARAMETER_SET_FIELD_ID", "SRC_PARAMETER_SET_FIELD_ID");
	}

}
