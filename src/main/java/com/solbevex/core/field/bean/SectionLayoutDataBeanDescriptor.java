/*
 * Builds the single shared metadata object that maps each SectionLayoutDataBean field name to its
 * column and type. It also names the table, view and key sequence used for it.
 */
package com.solbevex.core.field.bean;

/**
 * DataBeanDescriptor for KNTA_SECTION_LAYOUTS
 */

public class SectionLayoutDataBeanDescriptor extends com.solbevex.core.arch.DataBeanDescriptor
{

    public static final SectionLayoutDataBeanDescriptor ME =
        new SectionLayoutDataBeanDescriptor();

   private SectionLayoutDataBeanDescriptor()
    {
        
        // Properties are added in the same order as the bean's field arrays and stream format.
        addNumberProperty("sectionLayoutId", "SECTION_LAYOUT_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("sectionId", "SECTION_ID");
        addStringProperty("sectionTypeCode", "SECTION_TYPE_CODE");
        addNumberProperty("seq", "SEQ");
        addNumberProperty("entityId", "ENTITY_ID");
        addNumberProperty("entityPrimaryKey", "ENTITY_PRIMARY_KEY");
        // non-savable field
        addBooleanProperty("inheritedFromHeaderFlag", "INHERITED_FROM_HEADER_FLAG",
                READ_ONLY);


        setEntityId(261);

        // sectionLayoutId serves as both the id property and the user id property.
        setIdProperty("sectionLayoutId");

        setUserIdProperty("sectionLayoutId");

        setTableName("KNTA_SECTION_LAYOUTS");

        setViewName("KNTA_SECTION_LAYOUTS_V");

        setSequenceName("KNTA_SECTION_LAYOUTS_S");

        
    }




}
