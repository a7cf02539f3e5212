/*
 * Builds the one shared property map for FieldChangeNoteDataBean, which returns ME from
 * getDescriptor. Each call pairs a bean property with a column and a value type, in the same order
 * the bean writes its savable values. The calls after the properties name the id property, table,
 * view and sequence.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class FieldChangeNoteDataBeanDescriptor extends DataBeanDescriptor {

    public static final FieldChangeNoteDataBeanDescriptor ME = new FieldChangeNoteDataBeanDescriptor();

    private FieldChangeNoteDataBeanDescriptor() {
        
        addNumberProperty("fieldChangeNoteId", "FIELD_CHANGE_NOTE_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("parentEntityId", "PARENT_ENTITY_ID");
        addNumberProperty("parentEntityPrimaryKey", "PARENT_ENTITY_PRIMARY_KEY");
        // author maps to two columns: the integer code goes to AUTHOR_ID and the meaning to
        // AUTHOR_USERNAME.
        addIntCodeStringProperty("author", "AUTHOR_ID", "AUTHOR_USERNAME");
        // These two read-only properties are left out of the bean's savable value array, which is
        // why 18 properties give 16 values.
        addStringProperty("authorUserName", "AUTHOR_USERNAME", READ_ONLY);
        addStringProperty("authorFullName", "AUTHOR_FULL_NAME", READ_ONLY);
        addTimestampProperty("authoredDate", "AUTHORED_DATE");
        addStringProperty("noteContextValue", "NOTE_CONTEXT_VALUE");
        addStringProperty("noteContextVisibleValue", "NOTE_CONTEXT_VISIBLE_VALUE");
        addStringProperty("oldColumnValue", "OLD_COLUMN_VALUE");
        addStringProperty("oldVisibleColumnValue", "OLD_VISIBLE_COLUMN_VALUE");
        addStringProperty("newColumnValue", "NEW_COLUMN_VALUE");
        addStringProperty("newVisibleColumnValue", "NEW_VISIBLE_COLUMN_VALUE");
        addStringProperty("columnPrompt", "COLUMN_PROMPT");

        setEntityId(216);
        setIdProperty("fieldChangeNoteId");
        setTableName("KNTA_FIELD_CHANGE_NOTES");
        setViewName("KNTA_FIELD_CHANGE_NOTES_V");
        setSequenceName("KNTA_FIELD_CHANGE_NOTES_S");
    }
}
