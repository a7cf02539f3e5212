/*
 * Declares how portlet column beans map to database columns. Each call in the private constructor
 * pairs a bean property name with a column name and a number, timestamp, string or boolean type.
 * The single shared instance ME is built once, when the class is initialised. The first ten
 * properties are registered without a flag and the rest with READ_ONLY. The id property, the user
 * id property and the table, view and sequence names are set only after every property has been
 * added.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletColumnDataBeanDescriptor extends DataBeanDescriptor {

  /**
   * Single shared descriptor; the constructor is private, so callers use ME instead of building
   * their own.
   */
  public final static PortletColumnDataBeanDescriptor ME = new PortletColumnDataBeanDescriptor();

  private PortletColumnDataBeanDescriptor() {
    addNumberProperty("portletColumnId", "PORTLET_COLUMN_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("portletTypeColumnId", "PORTLET_TYPE_COLUMN_ID");
    addNumberProperty("sequenceNumber", "SEQUENCE_NUMBER");
    addNumberProperty("portletColumnSetId", "PORTLET_COLUMN_SET_ID");
    addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
    addStringProperty("source", "SOURCE");
    // From here to the end of the list every property passes READ_ONLY, unlike the ten above. That
    // covers the descriptive fields such as prompts, widths, hyperlink, truncate and tool tip
    // settings.
    addStringProperty("description", "DESCRIPTION", READ_ONLY);
    addStringProperty("columnAlias", "COLUMN_ALIAS", READ_ONLY);
    addStringProperty("dbColumn", "DB_COLUMN", READ_ONLY);
    addStringProperty("columnType", "COLUMN_TYPE", READ_ONLY);
    addStringProperty("columnTypeMeaning", "COLUMN_TYPE_MEANING", READ_ONLY);
    addNumberProperty("portletTypeId", "PORTLET_TYPE_ID", READ_ONLY);
    addStringProperty("prompt", "PROMPT", READ_ONLY);
    addStringProperty("maximizedPrompt", "MAXIMIZED_PROMPT", READ_ONLY);
    addNumberProperty("pixelWidth", "PIXEL_WIDTH", READ_ONLY);
    addNumberProperty("characterWidth", "CHARACTER_WIDTH", READ_ONLY);
    addBooleanProperty("hyperlinkFlag", "HYPERLINK_FLAG", READ_ONLY);
    addStringProperty("hyperlinkTypeCode", "HYPERLINK_TYPE_CODE", READ_ONLY);
    addStringProperty("hyperlinkFilterColumns", "HYPERLINK_FILTER_COLUMNS", READ_ONLY);
    addStringProperty("hyperlinkEntityIdColumn", "HYPERLINK_ENTITY_ID_COLUMN", READ_ONLY);
    addStringProperty("customHyperlink", "CUSTOM_HYPERLINK", READ_ONLY);
    addBooleanProperty("mandatoryFlag", "MANDATORY_FLAG", READ_ONLY);
    addBooleanProperty("truncateFlag", "TRUNCATE_FLAG", READ_ONLY);
    addNumberProperty("truncateLength", "TRUNCATE_LENGTH", READ_ONLY);
    addBooleanProperty("toolTipFlag", "TOOL_TIP_FLAG", READ_ONLY);
    addStringProperty("toolTipColumn", "TOOL_TIP_COLUMN", READ_ONLY);
    addBooleanProperty("allowUserSortByFlag", "ALLOW_USER_SORT_BY_FLAG", READ_ONLY);
    addBooleanProperty("displayableFlag", "DISPLAYABLE_FLAG", READ_ONLY);
    addBooleanProperty("defaultOrderByFlag", "DEFAULT_ORDER_BY_FLAG", READ_ONLY);
    
	// portletColumnId, registered above as a number property, is named as the id, and the string
	// property prompt as the user id.
	setIdProperty("portletColumnId");
	setUserIdProperty("prompt");
	
	// set the table, view and sequence names
	setTableName("KNTA_PORTLET_COLUMNS");
	// The view name is separate from the table name, and the sequence name sits alongside them.
	setViewName("KNTA_PORTLET_COLUMNS_V");
	setSequenceName("KNTA_PORTLET_COLUMNS_S");
  }
}
