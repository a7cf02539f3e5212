/*
 * Builds the single descriptor that maps each category data bean property to a column of
 * ITG_SERVICE_CATEGORIES, using a typed add call for each property. The fifteen properties are
 * registered in the same order as the data bean's value array and externalized fields.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Simple descriptor class for the DataBean object <code>ITGServiceCategory</code>.
 */
public class ITGServiceCategoryDataBeanDescriptor extends DataBeanDescriptor
{
    public static final ITGServiceCategoryDataBeanDescriptor ME = new ITGServiceCategoryDataBeanDescriptor();

    private ITGServiceCategoryDataBeanDescriptor()
    {
        addNumberProperty("serviceCategoryId", "SERVICE_CATEGORY_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("serviceCatalogId", "SERVICE_CATALOG_ID");
        addNumberProperty("parentCategoryId", "PARENT_CATEGORY_ID");
        addStringProperty("serviceCategoryName", "SERVICE_CATEGORY_NAME");
        addStringProperty("description", "DESCRIPTION");
        addNumberProperty("defaultServiceReqTypeId", "DEFAULT_SERVICE_REQ_TYPE_ID");
        addStringProperty("source", "SOURCE");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addNumberProperty("state", "STATE");
        addStringProperty("pathIdList", "PATH_ID_LIST");
        addStringProperty("pathNameList", "PATH_NAME_LIST");
        
        // Sets entity number 46 and names the key property, the property used as the user-visible
        // identifier, the table and the sequence.
        setEntityId(46);
        setIdProperty("serviceCategoryId");
        setUserIdProperty("serviceCategoryName");
        setTableName("ITG_SERVICE_CATEGORIES");
        setSequenceName("ITG_SERVICE_CATEGORIES_S");
    }
}
