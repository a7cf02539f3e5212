/*
 * Describes how the help data bean maps to storage: each property is paired with its column,
 * helpContentId is the id, and the table, view and sequence names are set. A single shared
 * instance is built once, and its properties are registered in the same order that HelpDataBean
 * uses for its value array.
 */
package com.solbevex.core.help.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class HelpDataBeanDescriptor extends DataBeanDescriptor {
    public static final HelpDataBeanDescriptor ME = new HelpDataBeanDescriptor();

    private HelpDataBeanDescriptor() {
        addNumberProperty("helpContentId", "HELP_CONTENT_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("entityId", "ENTITY_ID");
        // An int code string property takes two columns: one for its integer key and one for its
        // name.
        addIntCodeStringProperty("entity", "ENTITY_PRIMARY_KEY", "CONTEXT_NAME");
        addNumberProperty("parentEntityId", "PARENT_ENTITY_ID");
        addIntCodeStringProperty("parentEntity", "PARENT_ENTITY_PRIMARY_KEY", "CONTEXT_PARENT_NAME");
        addClobProperty("helpContents", "HELP_CONTENTS");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addStringProperty("source", "SOURCE");
        // Marks helpContentId as the identifying property; new ids come from the named sequence.
        setIdProperty("helpContentId");
        setTableName("KNTA_HELP_CONTENTS");
        setViewName("KNTA_HELP_CONTENTS_V");
        setSequenceName("KNTA_HELP_CONTENTS_S");
    }
}
