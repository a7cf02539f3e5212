/*
 * Builds the single metadata object that maps each FieldSetupDataBean property to a database
 * column and type, then names the id property, table, view and sequence. The private constructor
 * runs only when the ME constant is initialized, so registration happens once per class
 * initialization.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class FieldSetupDataBeanDescriptor extends DataBeanDescriptor {

    /**
     * Sole instance, held by FieldSetupDataBean in its static descriptor field.
     */
    public static final FieldSetupDataBeanDescriptor ME = new FieldSetupDataBeanDescriptor();

    private FieldSetupDataBeanDescriptor() {
        super();

        // Registers 19 properties, each pairing a bean property name with a column name: four
        // numbers, two timestamps and thirteen Booleans. They follow the order the bean uses for
        // its value arrays and stream layout.
        addNumberProperty("parameterSetFieldSetupId", "PARAM_SET_FLD_SETUP_ID");

        addTimestampProperty("creationDate", "CREATION_DATE");

        addNumberProperty("createdBy", "CREATED_BY");

        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");

        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");

        addNumberProperty("parameterSetFieldId", "PARAMETER_SET_FIELD_ID");

        addBooleanProperty("allowPromptFlag", "ALLOW_PROMPT_FLAG");

        addBooleanProperty("allowDescriptionFlag", "ALLOW_DESCRIPTION_FLAG");

        addBooleanProperty("allowEnabledFlag", "ALLOW_ENABLED_FLAG");

        addBooleanProperty("allowValidationFlag", "ALLOW_VALIDATION_FLAG");

        addBooleanProperty("allowMultiFlag", "ALLOW_MULTI_FLAG");

        addBooleanProperty("allowEditableFlag", "ALLOW_EDITABLE_FLAG");

        addBooleanProperty("allowTransHistoryFlag", "ALLOW_TRANS_HISTORY_FLAG");

        addBooleanProperty("allowDispInSearchFlag", "ALLOW_DISP_IN_SEARCH_FLAG");

        addBooleanProperty("allowNotesHistoryFlag", "ALLOW_NOTES_HISTORY_FLAG");

        addBooleanProperty("allowSearchValidationFlag", "ALLOW_SEARCH_VALIDATION_FLAG");

        addBooleanProperty("allowDefaultFlag", "ALLOW_DEFAULT_FLAG");

        addBooleanProperty("allowVisibleSecurityFlag", "ALLOW_VISIBLE_SECURITY_FLAG");

        addBooleanProperty("allowEditableSecurityFlag", "ALLOW_EDITABLE_SECURITY_FLAG");

        // Names parameterSetFieldSetupId as the id property, the same field that applyReturnPacket
        // fills from the packet's primary key.
        setIdProperty("parameterSetFieldSetupId");

        setUserIdProperty("parameterSetFieldSetupId");
        setTableName("KNTA_PARAM_SET_FLD_SETUPS");
        setViewName("KNTA_PARAM_SET_FLD_SETUPS");
        setSequenceName("KNTA_PARAM_SET_FLD_SETUPS_S");
    }
}
