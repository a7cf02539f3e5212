/*
 * Describes how PortletDataBean maps to storage. Each bean property is registered with its column
 * name and a type: number, timestamp, string, CLOB or boolean. The id property, user-id property,
 * table, view, sequence and entity id are then set. The private constructor runs once, from the
 * static initializer, and produces the shared instance ME that PortletDataBean's descriptor field
 * points to.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class PortletDataBeanDescriptor extends DataBeanDescriptor {
    public static final PortletDataBeanDescriptor ME;

    private PortletDataBeanDescriptor() {

        // The properties are registered in the same order as the slots of
        // PortletDataBean.extractSavableFieldValues.
        addNumberProperty("portletId", "PORTLET_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addNumberProperty("userPageTabId", "USER_PAGE_TAB_ID");
        addNumberProperty("portletTypeId", "PORTLET_TYPE_ID");
        addNumberProperty("width", "WIDTH");
        addStringProperty("title", "TITLE");
        addNumberProperty("section", "SECTION");
        addNumberProperty("rowInSection", "ROW_IN_SECTION");
        addNumberProperty("maxRows", "MAX_ROWS");
        addNumberProperty("maxPageMaxRows", "MAX_PAGE_MAX_ROWS");
        addNumberProperty("personalizationValueSetId", "PERSONALIZATION_VALUE_SET_ID");
		addBooleanProperty( "personValueSetChangedFlag", "PERSON_VALUE_SET_CHANGED_FLAG" );		
        addNumberProperty("portletColumnSetId", "PORTLET_COLUMN_SET_ID");		
        addBooleanProperty("portletColSetChangedFlag", "PORTLET_COL_SET_CHANGED_FLAG");			
        addClobProperty("selectClause", "SELECT_CLAUSE");
        addStringProperty("fromClause", "FROM_CLAUSE");
        addClobProperty("whereClause", "WHERE_CLAUSE");
        addStringProperty("orderByClause", "ORDER_BY_CLAUSE");
        addStringProperty("groupByClause", "GROUP_BY_CLAUSE");
        addStringProperty("havingClause", "HAVING_CLAUSE");
        addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
        // The only property registered with READ_ONLY; PortletDataBean also leaves it out of its
        // savable-values array.
        addBooleanProperty( "invalidFlag", "INVALID_FLAG", READ_ONLY);

        setIdProperty("portletId");
        setUserIdProperty("title");
        setTableName("KNTA_PORTLETS");
        setViewName("KNTA_PORTLETS_V");
        setSequenceName("KNTA_PORTLETS_S");
        setEntityId(60);		
        // Passes the full change-flag column name and a shorter spelling of it to
        // addTHParameterRename.
        addTHParameterRename( "PERSON_VALUE_SET_CHANGED_FLAG", "PERSON_VAL_SET_CHANGED_FLAG");		
    }

    static {
        ME = new PortletDataBeanDescriptor();
    }
}
