package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Descriptor mapping PortletColumn bean properties to the columns of KNTA_PORTLET_COLUMNS; reads
 * go through the view and new ids come from the sequence.
 */
public class PortletColumnDataBeanDescriptor extends DataBeanDescriptor {

  /**
   * Single shared instance; the constructor is private so every bean of this type uses the same
   * property map.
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
    // From here on the trailing 2000 is passed to every property, number and boolean ones
    // included, not only strings.
    addStringProperty("description", "DESCRIPTION", 2000);
    addStringProperty("columnAlias", "COLUMN_ALIAS", 2000);
    addStringProperty("dbColumn", "DB_COLUMN", 2000);
    addStringProperty("columnType", "COLUMN_TYPE", 2000);
    addStringProperty("columnTypeMeaning", "COLUMN_TYPE_MEANING", 2000);
    addNumberProperty("portletTypeId", "PORTLET_TYPE_ID", 2000);
    addStringProperty("prompt", "PROMPT", 2000);
    addStringProperty("maximizedPrompt", "MAXIMIZED_PROMPT", 2000);
    addNumberProperty("pixelWidth", "PIXEL_WIDTH", 2000);
    addNumberProperty("characterWidth", "CHARACTER_WIDTH", 2000);
    addBooleanProperty("hyperlinkFlag", "HYPERLINK_FLAG", 2000);
    addStringProperty("hyperlinkTypeCode", "HYPERLINK_TYPE_CODE", 2000);
    addStringProperty("hyperlinkFilterColumns", "HYPERLINK_FILTER_COLUMNS", 2000);
    addStringProperty("hyperlinkEntityIdColumn", "HYPERLINK_ENTITY_ID_COLUMN", 2000);
    addStringProperty("customHyperlink", "CUSTOM_HYPERLINK", 2000);
    addBooleanProperty("mandatoryFlag", "MANDATORY_FLAG", 2000);
    addBooleanProperty("truncateFlag", "TRUNCATE_FLAG", 2000);
    addNumberProperty("truncateLength", "TRUNCATE_LENGTH", 2000);
    addBooleanProperty("toolTipFlag", "TOOL_TIP_FLAG", 2000);
    addStringProperty("toolTipColumn", "TOOL_TIP_COLUMN", 2000);
    addBooleanProperty("allowUserSortByFlag", "ALLOW_USER_SORT_BY_FLAG", 2000);
    addBooleanProperty("displayableFlag", "DISPLAYABLE_FLAG", 2000);
    addBooleanProperty("defaultOrderByFlag", "DEFAULT_ORDER_BY_FLAG", 2000);
    
	// The id must name a property registered above; portletColumnId is the primary key column.
	setIdProperty("portletColumnId");
	// The prompt serves as the user-facing identifier, so it is what identifies a column to users.
	setUserIdProperty("prompt");
	
	// set the table, view and sequence names
	setTableName("KNTA_PORTLET_COLUMNS");
	setViewName("KNTA_PORTLET_COLUMNS_V");
	setSequenceName("KNTA_PORTLET_COLUMNS_S");
  }
}
