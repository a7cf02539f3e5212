package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * Maps the bean's properties to columns of the program-project view and its base table, sequence
 * and id.
 */
public class ProgramProjectDataBeanDescriptor extends DataBeanDescriptor
{
    /**
     * Single shared instance; the private constructor keeps all property registration in one
     * place.
     */
    public static final ProgramProjectDataBeanDescriptor ME = new ProgramProjectDataBeanDescriptor();

    private ProgramProjectDataBeanDescriptor()
    {
        addNumberProperty("programProjectId", "PROGRAM_PROJECT_ID");
        addNumberProperty("createdBy", "CREATED_BY"); 
        addTimestampProperty("creationDate", "CREATION_DATE"); 
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE"); 
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY"); 
        addNumberProperty("programId", "PROGRAM_ID"); 
        addStringProperty("programName", "PROGRAM_NAME", 2000); 
        addNumberProperty("projectId", "PROJECT_ID"); 
        addStringProperty("projectName", "PROJECT_NAME", 2000); 
        addStringProperty("summaryCondition", "SUMMARY_CONDITION", 2000); 
        // percentComplete is numeric but still given a length argument like the string properties.
        addNumberProperty("percentComplete", "PERCENT_COMPLETE", 2000); 
        addStringProperty("stateName", "STATE_NAME", 2000); 
        addTimestampProperty("scheduledStartDate", "SCHEDULED_START_DATE", 2000); 
        addTimestampProperty("scheduledFinishDate", "SCHEDULED_FINISH_DATE", 2000); 
        addStringProperty("resourceFullNameList", "RESOURCE_FULL_NAME_LIST", 2000); 
        addStringProperty("resourceFullNameListHover", "RESOURCE_FULL_NAME_LIST_HOVER", 2000); 
        addStringProperty("resourceUserIdList", "RESOURCE_USER_ID_LIST", 2000); 
        addBooleanProperty("capexOpexEnabledFlag", "CAPEX_OPEX_ENABLED_FLAG", 2000); 
        // currency is one property backed by two columns, an id and a display name, each given
        // length 2000.
        addIntCodeStringProperty("currency", "CURRENCY_ID", "CURRENCY_NAME", 2000, 2000); 
        // Amounts come in two sets, Lcl and Bse columns; each set repeats the same plan/actual
        // capex, opex, labor and nonlabor totals.
        addBigDecimalProperty("planCapexTotalLcl", "PLAN_CAPEX_TOTAL_LCL", 2000); 
        addBigDecimalProperty("planOpexTotalLcl", "PLAN_OPEX_TOTAL_LCL", 2000); 
        addBigDecimalProperty("planTotalLcl", "PLAN_TOTAL_LCL", 2000); 
        addBigDecimalProperty("actualCapexTotalLcl", "ACTUAL_CAPEX_TOTAL_LCL", 2000); 
        addBigDecimalProperty("actualOpexTotalLcl", "ACTUAL_OPEX_TOTAL_LCL", 2000); 
        addBigDecimalProperty("actualTotalLcl", "ACTUAL_TOTAL_LCL", 2000); 
        addBigDecimalProperty("planLaborTotalLcl", "PLAN_LABOR_TOTAL_LCL", 2000); 
        addBigDecimalProperty("planNonLaborTotalLcl", "PLAN_NONLABOR_TOTAL_LCL", 2000); 
        addBigDecimalProperty("actualLaborTotalLcl", "ACTUAL_LABOR_TOTAL_LCL", 2000); 
        addBigDecimalProperty("actualNonLaborTotalLcl", "ACTUAL_NONLABOR_TOTAL_LCL", 2000); 
        addBigDecimalProperty("planCapexTotalBse", "PLAN_CAPEX_TOTAL_BSE", 2000); 
        addBigDecimalProperty("planOpexTotalBse", "PLAN_OPEX_TOTAL_BSE", 2000); 
        addBigDecimalProperty("planTotalBse", "PLAN_TOTAL_BSE", 2000); 
        addBigDecimalProperty("actualCapexTotalBse", "ACTUAL_CAPEX_TOTAL_BSE", 2000); 
        addBigDecimalProperty("actualOpexTotalBse", "ACTUAL_OPEX_TOTAL_BSE", 2000); 
        addBigDecimalProperty("actualTotalBse", "ACTUAL_TOTAL_BSE", 2000); 
        addBigDecimalProperty("planLaborTotalBse", "PLAN_LABOR_TOTAL_BSE", 2000); 
        addBigDecimalProperty("planNonLaborTotalBse", "PLAN_NONLABOR_TOTAL_BSE", 2000); 
        addBigDecimalProperty("actualLaborTotalBse", "ACTUAL_LABOR_TOTAL_BSE", 2000); 
        addBigDecimalProperty("actualNonLaborTotalBse", "ACTUAL_NONLABOR_TOTAL_BSE", 2000);
        addStringProperty("costHealth", "COST_HEALTH", 2000);

        // programProjectId must match a name registered above, because it is looked up by property
        // name.
        setIdProperty("programProjectId");
        // The user-facing key is projectName, not programName.
        setUserIdProperty("projectName");
        // Writes go to the table while reads use the view, so columns present only in the view are
        // not stored here.
        setTableName("kpmo_program_projects");
        setViewName("kpmo_program_projects_v");
        setSequenceName("kpmo_program_projects_s");

    }
}
