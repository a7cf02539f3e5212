/*
 * Describes how a portlet type column bean maps to storage, through the single shared instance ME.
 * Each call in the private constructor pairs a bean property name with a column name and a value
 * kind: number, timestamp, string or boolean. The id, user id, table, view and sequence names are
 * then set. The constructor is private, so ME is the only instance, built once when the class
 * initializes.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletTypeColumnDataBeanDescriptor extends DataBeanDescriptor {

	public static final PortletTypeColumnDataBeanDescriptor ME = new PortletTypeColumnDataBeanDescriptor();

	private PortletTypeColumnDataBeanDescriptor() {
		addNumberProperty("portletTypeColumnId", "PORTLET_TYPE_COLUMN_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addStringProperty("description", "DESCRIPTION");
		addStringProperty("dbColumn", "DB_COLUMN");
		addNumberProperty("portletTypeId", "PORTLET_TYPE_ID");
		addStringProperty("prompt", "PROMPT");
		addStringProperty("maximizedPrompt", "MAXIMIZED_PROMPT");
		addNumberProperty("pixelWidth", "PIXEL_WIDTH");
		addNumberProperty("characterWidth", "CHARACTER_WIDTH");
		addBooleanProperty("hyperlinkFlag", "HYPERLINK_FLAG");
		addStringProperty("hyperlinkTypeCode", "HYPERLINK_TYPE_CODE");
		addStringProperty("hyperlinkFilterColumns", "HYPERLINK_FILTER_COLUMNS");
		addStringProperty("hyperlinkEntityIdColumn", "HYPERLINK_ENTITY_ID_COLUMN");
		addStringProperty("customHyperlink", "CUSTOM_HYPERLINK");
		addBooleanProperty("mandatoryFlag", "MANDATORY_FLAG");
		addBooleanProperty("truncateFlag", "TRUNCATE_FLAG");
		addNumberProperty("truncateLength", "TRUNCATE_LENGTH");
		addStringProperty("columnAlias", "COLUMN_ALIAS");
		addBooleanProperty("toolTipFlag", "TOOL_TIP_FLAG");
		addStringProperty("toolTipColumn", "TOOL_TIP_COLUMN");
		addBooleanProperty("allowUserSortByFlag", "ALLOW_USER_SORT_BY_FLAG");
		addBooleanProperty("displayableFlag", "DISPLAYABLE_FLAG");
		addBooleanProperty("defaultOrderByFlag", "DEFAULT_ORDER_BY_FLAG");
		// These two pass READ_ONLY, unlike the properties above, which pass no access argument.
		addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE", READ_ONLY);
		addStringProperty("source", "SOURCE", READ_ONLY);
		// columnType names two columns, COLUMN_TYPE and COLUMN_TYPE_MEANING. It takes two access
		// arguments, READ_WRITE then READ_ONLY, where the other properties take at most one.
		addStringCodeStringProperty("columnType", "COLUMN_TYPE", "COLUMN_TYPE_MEANING", READ_WRITE, READ_ONLY);
		// Both calls refer to properties added above by their property names, not their column
		// names; the user id property dbColumn is a string.
		setIdProperty("portletTypeColumnId");
		setUserIdProperty("dbColumn");
		setTableName("KNTA_PORTLET_TYPE_COLUMNS");
		setViewName("KNTA_PORTLET_TYPE_COLUMNS_V");
		setSequenceName("KNTA_PORTLET_TYPE_COLUMNS_S");
	}

}
