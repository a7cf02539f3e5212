/*
 * Singleton that registers each region property with its column name and type. It then names the
 * id and user-id properties, the table, view and sequence, and the entity id.
 */
package com.solbevex.core.region.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class RegionDataBeanDescriptor extends DataBeanDescriptor
{
    public static final RegionDataBeanDescriptor ME = new RegionDataBeanDescriptor();

    private RegionDataBeanDescriptor()
    {
        // Added in the same order as the slots that extractSavableFieldValues fills, with regionId
        // first and enabledFlag last.
        addNumberProperty("regionId", "REGION_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addStringProperty("regionName", "REGION_NAME");
        addStringProperty("description", "DESCRIPTION");
        // Each CodeString property maps to two columns, one for its id and one for its name.
        addStringCodeStringProperty("calendar", "CALENDAR_ID", "CALENDAR_NAME");
        addStringCodeStringProperty("currency", "CURRENCY_ID", "CURRENCY_NAME");
        addStringProperty("enabledFlag", "ENABLED_FLAG");
        setIdProperty("regionId");
        setUserIdProperty("regionName");
        setTableName("KNTA_REGIONS");
        setViewName("KNTA_REGIONS_V");
        setSequenceName("KNTA_REGIONS_S");
        setEntityId(473);
    }
}
