/*
 * Describes how the budget bean maps onto the database. The private constructor registers each
 * bean property against its column, then sets the entity number, the id property, the user-facing
 * key, and the table, view and sequence names. The single shared instance ME is built once when
 * the class loads, so every caller reads the same finished mapping.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class BudgetDataBeanDescriptor extends DataBeanDescriptor
{
    /**
     * This is the only instance, because the constructor is private.
     */
    public static final BudgetDataBeanDescriptor ME = new BudgetDataBeanDescriptor();

    private BudgetDataBeanDescriptor()
    {
        addNumberProperty("budgetId", "BUDGET_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        // Code-string properties take two columns, the stored code and a display name, for example
        // CREATED_BY paired with CREATED_BY_USERNAME.
        addIntCodeStringProperty("createdBy", "CREATED_BY", "CREATED_BY_USERNAME");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addStringProperty("budgetName", "BUDGET_NAME");
        addStringCodeStringProperty("status", "STATUS_CODE", "STATUS_NAME");
        addStringProperty("description", "DESCRIPTION");
        addStringCodeStringProperty("parentBudget", "PARENT_BUDGET_ID", "PARENT_BUDGET_NAME");
        addStringCodeStringProperty("initiationRequest", "INITIATION_REQUEST_ID", "INITIATION_REQUEST_NUMBER");
        addIntCodeStringProperty("startPeriod", "START_PERIOD_ID", "START_PERIOD_LONG_NAME");
        addIntCodeStringProperty("endPeriod", "END_PERIOD_ID", "END_PERIOD_LONG_NAME");
        addBooleanProperty("showActualsFlag", "SHOW_ACTUALS_FLAG");
        addNumberProperty("entryPeriodTypeId", "ENTRY_PERIOD_TYPE_ID");
        // This and parentBudgetTypeId are the only properties registered as READ_ONLY.
        addStringProperty("periodType", "PERIOD_TYPE_NAME",READ_ONLY);
        addNumberProperty("parentBudgetTypeId", "PARENT_BUDGET_TYPE_ID",READ_ONLY);
        addStringProperty("actualsRolledUpCode", "ACTUALS_ROLLED_UP_CODE");
        addBooleanProperty("capExOpExEnabledFlag", "CAPEX_OPEX_ENABLED_FLAG");
        addIntCodeStringProperty("region", "REGION_ID", "REGION_NAME");
        addBooleanProperty("synchStaffProfFlag", "SYNCH_STAFF_PROF_FLAG");
        addNumberProperty("synchStaffProfId", "SYNCH_STAFF_PROF_ID");
        addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");

        // One indexed property with a count of 20 covers the USER_DATA and VISIBLE_USER_DATA
        // column families.
        addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");

        setEntityId(312);

        // budgetId is the id property and budgetName is the user-facing key; both were registered
        // above.
        setIdProperty("budgetId");
        setUserIdProperty("budgetName");

        setTableName("KCST_BUDGETS");
        setViewName("KCST_BUDGETS_V");
        setSequenceName("KCST_BUDGETS_S");
    }

}
