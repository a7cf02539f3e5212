package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ProgramBusinessObjectiveDataBeanDescriptor extends DataBeanDescriptor
{
    public static final ProgramBusinessObjectiveDataBeanDescriptor ME = new ProgramBusinessObjectiveDataBeanDescriptor();
    private ProgramBusinessObjectiveDataBeanDescriptor()
    {
        // Maps each bean property to its column. The id property is declared before setIdProperty
        // names it.
        addNumberProperty("programBusinessObjectiveId","PROGRAM_BUSINESS_OBJ_ID");
        addNumberProperty("createdBy","CREATED_BY");
        addTimestampProperty("creationDate","CREATION_DATE");
        addTimestampProperty("lastUpdateDate","LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy","LAST_UPDATED_BY");
        addNumberProperty("programId","PROGRAM_ID");
        // The trailing 2000 is passed through as a length for the string properties.
        addStringProperty("programName","PROGRAM_NAME",2000);
        addNumberProperty("businessObjectiveId","BUSINESS_OBJECTIVE_ID");
        addStringProperty("businessObjectiveName","BUSINESS_OBJECTIVE_NAME",2000);
        addStringProperty("stateMeaning","STATE_MEANING",2000);
        addStringProperty("ownerIds","OWNER_IDS",2000);
        addStringProperty("ownerNames","OWNER_NAMES",2000);
        addStringProperty("ownerRollovers","OWNER_ROLLOVERS",2000);
        // priority is the only number property here that is given 2000.
        addNumberProperty("priority","PRIORITY",2000);
        addStringProperty("description","DESCRIPTION",2000);
        setIdProperty("programBusinessObjectiveId");
        // The table, view and sequence names use lowercase, unlike the program descriptor.
        setTableName("kpmo_program_business_obj");
        setViewName("kpmo_program_business_obj_v");
        setSequenceName("kpmo_program_business_obj_s");
    }
}
