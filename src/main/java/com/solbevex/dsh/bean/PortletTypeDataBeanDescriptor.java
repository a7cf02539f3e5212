/*
 * Describes how a portlet type bean maps to storage, through the single instance ME. The private
 * constructor adds one property per column with its value kind, marking some READ_ONLY. It then
 * sets the id and user id properties, the table, view and sequence names, an entity id and one
 * custom parameter name. Three properties pair a code column with a meaning column.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletTypeDataBeanDescriptor extends DataBeanDescriptor {

	public static final PortletTypeDataBeanDescriptor ME = new PortletTypeDataBeanDescriptor();

	private PortletTypeDataBeanDescriptor() {
		addNumberProperty("portletTypeId", "PORTLET_TYPE_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addTimestampProperty("validFromDate", "VALID_FROM_DATE");
		addStringProperty("portletTypeName", "PORTLET_TYPE_NAME");
		addStringProperty("description", "DESCRIPTION");
		addStringProperty("portletUrl", "PORTLET_URL");
		addStringProperty("portletMaxUrl", "PORTLET_MAX_URL");
		addStringProperty("portletFilterUrl", "PORTLET_FILTER_URL");
		addStringProperty("portletArrangeDataUrl", "PORTLET_ARRANGE_DATA_URL");
		addBooleanProperty("editableFlag", "EDITABLE_FLAG");
		addBooleanProperty("maximizableFlag", "MAXIMIZABLE_FLAG");
		addBooleanProperty("singleInstanceFlag", "SINGLE_INSTANCE_FLAG");
		addBooleanProperty("enabledFlag", "ENABLED_FLAG");
		addBooleanProperty("displayConfigurableFlag", "DISPLAY_CONFIGURABLE_FLAG");
		addBooleanProperty("filterConfigurableFlag", "FILTER_CONFIGURABLE_FLAG");
		addBooleanProperty("restrictAccessFlag", "RESTRICT_ACCESS_FLAG");
		addBooleanProperty("filterableFlag", "FILTERABLE_FLAG");
		addBooleanProperty("requirePersonalizationFlag", "REQUIRE_PERSONALIZATION_FLAG");
		// baseSelectClause and baseWhereClause are the only clob properties here; the other clause
		// properties are plain strings.
		addClobProperty("baseSelectClause", "BASE_SELECT_CLAUSE");
		addStringProperty("baseFromClause", "BASE_FROM_CLAUSE");
		addClobProperty("baseWhereClause", "BASE_WHERE_CLAUSE");
		addStringProperty("baseOrderByClause", "BASE_ORDER_BY_CLAUSE");
		addStringProperty("baseGroupByClause", "BASE_GROUP_BY_CLAUSE");
		addStringProperty("baseHavingClause", "BASE_HAVING_CLAUSE");
		addStringProperty("defaultTitle", "DEFAULT_TITLE");
		addNumberProperty("defaultMaxRows", "DEFAULT_MAX_ROWS");
		addStringProperty("layoutTypeCode", "LAYOUT_TYPE_CODE");
		addNumberProperty("defaultLayoutSetId", "DEFAULT_LAYOUT_SET_ID");
		addNumberProperty("defaultPersonValueSetId", "DEFAULT_PERSON_VALUE_SET_ID");
		addStringProperty("classOfDataCapsule", "CLASS_OF_DATA_CAPSULE");
		addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
		addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
		addStringProperty("source", "SOURCE");
		// This is the first of eight READ_ONLY properties. The others are paramJspUrl,
		// controllerClass, drillDownSelectClause, limitResultsFlag, pageableFlag,
		// defaultMaxPageMaxRows and productScopeMeaning.
		addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID", READ_ONLY);
		addNumberProperty("timeout", "TIMEOUT");
		addStringProperty("paramJspUrl", "PARAM_JSP_URL", READ_ONLY);
		addStringProperty("controllerClass", "CONTROLLER_CLASS", READ_ONLY);
		addStringProperty("drillDownSelectClause", "DRILL_DOWN_SELECT_CLAUSE", READ_ONLY);
		addBooleanProperty("limitResultsFlag", "LIMIT_RESULTS_FLAG", READ_ONLY);
		addBooleanProperty("pageableFlag", "PAGEABLE_FLAG", READ_ONLY);
		addNumberProperty("defaultMaxPageMaxRows", "DEFAULT_MAX_PAGE_MAX_ROWS", READ_ONLY);
		addBooleanProperty("useBindVariablesFlag", "USE_BIND_VARIABLES_FLAG");
		addStringProperty("DataSourceTypeCode", "DATA_SOURCE_TYPE_CODE");
		addStringProperty("productScopeMeaning", "PRODUCT_SCOPE_MEANING", READ_ONLY);
		// Each of these three pairs a code column with a meaning column. defaultWidth uses
		// addIntCodeStringProperty and the other two use addStringCodeStringProperty.
		// PRODUCT_SCOPE_MEANING is also the column of the read-only productScopeMeaning property
		// above.
		addStringCodeStringProperty("portletCategory", "PORTLET_CATEGORY", "PORTLET_CATEGORY_MEANING");
		addStringCodeStringProperty("productScopeType", "PRODUCT_SCOPE_TYPE", "PRODUCT_SCOPE_MEANING");
		addIntCodeStringProperty("defaultWidth", "DEFAULT_WIDTH", "DEFAULT_WIDTH_MEANING");
		setIdProperty("portletTypeId");
		// The user id property is the string portletTypeName, while the id property is the numeric
		// portletTypeId.
		setUserIdProperty("portletTypeName");
		setTableName("KNTA_PORTLET_TYPES");
		setViewName("KNTA_PORTLET_TYPES_V");
		setSequenceName("KNTA_PORTLET_TYPES_S");
		// The entity id comes from a fixed literal, and setCustomTHInParameters receives a
		// one-element array holding P_INVALID.
		setEntityId(61);
		setCustomTHInParameters(new String[] { "P_INVALID" });

	}

}
