/*
 * Builds the single shared description of the module-table bean, mapping each ModuleDataBean field
 * to its column and naming the id property, table, sequence and entity id in one private
 * constructor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 *  DataBeanDescriptor Descriptor Object
 *  
 *  <b>Description</b>
 *  
 *  Information about the bean used by DataBeans: properties, columns, table and sequence.
 *  
 */

public class ModuleDataBeanDescriptor extends DataBeanDescriptor {

    public final static ModuleDataBeanDescriptor ME = new ModuleDataBeanDescriptor();

    private ModuleDataBeanDescriptor() {



        // Properties are added in the same order as ModuleDataBean's field arrays and stream
        // layout, each typed as number, timestamp or string.
        addNumberProperty("moduleId", "MODULE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addStringProperty("moduleName", "MODULE_NAME");
        addStringProperty("description", "DESCRIPTION");
        addStringProperty("defaultDashboardFlag", "DEFAULT_DASHBOARD_FLAG");
        addStringProperty("defaultDashboardCode", "DEFAULT_DASHBOARD_CODE");
        addTimestampProperty("lastPublishedDate", "LAST_PUBLISHED_DATE");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addStringProperty("source", "SOURCE");

        // moduleId is the key that applyReturnPacket fills from a save, while moduleName is set as
        // the user id property.
        setIdProperty("moduleId");
        setUserIdProperty("moduleName");
        setTableName("KDSH_MODULES");
        setSequenceName("KDSH_MODULES_S");
        setEntityId(470);
    }

}
