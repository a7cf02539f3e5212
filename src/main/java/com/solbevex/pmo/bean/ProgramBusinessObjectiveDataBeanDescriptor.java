/*
 * Singleton describing the program-business-objective data bean: each property name is mapped to a
 * column, and the eight fields that extractSavableFieldValues leaves out are flagged READ_ONLY.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ProgramBusinessObjectiveDataBeanDescriptor extends DataBeanDescriptor
{
    public static final ProgramBusinessObjectiveDataBeanDescriptor ME = new ProgramBusinessObjectiveDataBeanDescriptor();
    private ProgramBusinessObjectiveDataBeanDescriptor()
    {
        // Property order here matches the index order in
        // ProgramBusinessObjectiveDataBean.loadFieldValues, from programBusinessObjectiveId at 0
        // to description at 14.
        addNumberProperty("programBusinessObjectiveId","PROGRAM_BUSINESS_OBJ_ID");
        addNumberProperty("createdBy","CREATED_BY");
        addTimestampProperty("creationDate","CREATION_DATE");
        addTimestampProperty("lastUpdateDate","LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy","LAST_UPDATED_BY");
        addNumberProperty("programId","PROGRAM_ID");
        addStringProperty("programName","PROGRAM_NAME",READ_ONLY);
        addNumberProperty("businessObjectiveId","BUSINESS_OBJECTIVE_ID");
        addStringProperty("businessObjectiveName","BUSINESS_OBJECTIVE_NAME",READ_ONLY);
        addStringProperty("stateMeaning","STATE_MEANING",READ_ONLY);
        addStringProperty("ownerIds","OWNER_IDS",READ_ONLY);
        addStringProperty("ownerNames","OWNER_NAMES",READ_ONLY);
        addStringProperty("ownerRollovers","OWNER_ROLLOVERS",READ_ONLY);
        addNumberProperty("priority","PRIORITY",READ_ONLY);
        addStringProperty("description","DESCRIPTION",READ_ONLY);
        // programBusinessObjectiveId is the field that ProgramBusinessObjective's connection
        // constructor fills from newId.
        setIdProperty("programBusinessObjectiveId");
        setTableName("kpmo_program_business_obj");
        setViewName("kpmo_program_business_obj_v");
        setSequenceName("kpmo_program_business_obj_s");
    }
}
