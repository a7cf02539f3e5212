/*
 * Describes a program-to-project link record for the data bean framework. The constructor maps
 * each bean property to a database column with a value type, and most properties are flagged
 * READ_ONLY. Only ME is ever built, because the constructor is private. After the properties are
 * registered, the constructor names the id property, the user-facing key, and the table, view and
 * sequence.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ProgramProjectDataBeanDescriptor extends DataBeanDescriptor
{
    /**
     * Shared single instance; callers use ME instead of constructing, and the property list is
     * built once when the class loads.
     */
    public static final ProgramProjectDataBeanDescriptor ME = new ProgramProjectDataBeanDescriptor();

    private ProgramProjectDataBeanDescriptor()
    {
        // Only the properties without READ_ONLY can be written: the id, the four audit columns,
        // programId and projectId. Everything from programName onward is display data.
        addNumberProperty("programProjectId", "PROGRAM_PROJECT_ID");
        addNumberProperty("createdBy", "CREATED_BY"); 
        addTimestampProperty("creationDate", "CREATION_DATE"); 
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE"); 
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY"); 
        addNumberProperty("programId", "PROGRAM_ID"); 
        addStringProperty("programName", "PROGRAM_NAME", READ_ONLY); 
        addNumberProperty("projectId", "PROJECT_ID"); 
        addStringProperty("projectName", "PROJECT_NAME", READ_ONLY); 
        addStringProperty("summaryCondition", "SUMMARY_CONDITION", READ_ONLY); 
        addNumberProperty("percentComplete", "PERCENT_COMPLETE", READ_ONLY); 
        addStringProperty("stateName", "STATE_NAME", READ_ONLY); 
        addTimestampProperty("scheduledStartDate", "SCHEDULED_START_DATE", READ_ONLY); 
        addTimestampProperty("scheduledFinishDate", "SCHEDULED_FINISH_DATE", READ_ONLY); 
        addStringProperty("resourceFullNameList", "RESOURCE_FULL_NAME_LIST", READ_ONLY); 
        addStringProperty("resourceFullNameListHover", "RESOURCE_FULL_NAME_LIST_HOVER", READ_ONLY); 
        addStringProperty("resourceUserIdList", "RESOURCE_USER_ID_LIST", READ_ONLY); 
        addBooleanProperty("capexOpexEnabledFlag", "CAPEX_OPEX_ENABLED_FLAG", READ_ONLY); 
        // One code-string property pairs the CURRENCY_ID column with the CURRENCY_NAME column, and
        // each of the two READ_ONLY flags marks one of them.
        addIntCodeStringProperty("currency", "CURRENCY_ID", "CURRENCY_NAME", READ_ONLY, READ_ONLY); 
        // Each cost figure is registered twice, with Lcl and with Bse suffixes, in the same order:
        // capex, opex and total for plan and actual, then labor and non-labor for plan and actual.
        addBigDecimalProperty("planCapexTotalLcl", "PLAN_CAPEX_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("planOpexTotalLcl", "PLAN_OPEX_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("planTotalLcl", "PLAN_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("actualCapexTotalLcl", "ACTUAL_CAPEX_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("actualOpexTotalLcl", "ACTUAL_OPEX_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("actualTotalLcl", "ACTUAL_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("planLaborTotalLcl", "PLAN_LABOR_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("planNonLaborTotalLcl", "PLAN_NONLABOR_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("actualLaborTotalLcl", "ACTUAL_LABOR_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("actualNonLaborTotalLcl", "ACTUAL_NONLABOR_TOTAL_LCL", READ_ONLY); 
        addBigDecimalProperty("planCapexTotalBse", "PLAN_CAPEX_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("planOpexTotalBse", "PLAN_OPEX_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("planTotalBse", "PLAN_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("actualCapexTotalBse", "ACTUAL_CAPEX_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("actualOpexTotalBse", "ACTUAL_OPEX_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("actualTotalBse", "ACTUAL_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("planLaborTotalBse", "PLAN_LABOR_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("planNonLaborTotalBse", "PLAN_NONLABOR_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("actualLaborTotalBse", "ACTUAL_LABOR_TOTAL_BSE", READ_ONLY); 
        addBigDecimalProperty("actualNonLaborTotalBse", "ACTUAL_NONLABOR_TOTAL_BSE", READ_ONLY);
        addStringProperty("costHealth", "COST_HEALTH", READ_ONLY);

        // These names must match properties registered above. The user id property is projectName,
        // which is itself read-only.
        setIdProperty("programProjectId");
        setUserIdProperty("projectName");
        // The table, view and sequence are set as separate names, so the view can expose columns
        // that the table does not.
        setTableName("kpmo_program_projects");
        setViewName("kpmo_program_projects_v");
        setSequenceName("kpmo_program_projects_s");

    }
}
