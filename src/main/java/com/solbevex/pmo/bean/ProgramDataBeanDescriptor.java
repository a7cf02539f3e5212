/*
 * Singleton descriptor for program data beans, built once in the private constructor. It registers
 * number, timestamp, string and boolean properties with their columns, and flags the manager
 * contact details, the state meaning and the summary columns as READ_ONLY. It then adds an indexed
 * userData property and sets the entity id, the id property, the user id property, and the table,
 * view and sequence names.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ProgramDataBeanDescriptor extends DataBeanDescriptor
{
    public static final ProgramDataBeanDescriptor ME = new ProgramDataBeanDescriptor();
    private ProgramDataBeanDescriptor()
    {
        addNumberProperty("programId","PROGRAM_ID");
        addNumberProperty("createdBy","CREATED_BY");
        addTimestampProperty("creationDate","CREATION_DATE");
        addTimestampProperty("lastUpdateDate","LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy","LAST_UPDATED_BY");
        // Unlike the program-business-objective descriptor, programs carry an extra
        // entityLastUpdateDate timestamp besides the usual audit columns.
        addTimestampProperty("entityLastUpdateDate","ENTITY_LAST_UPDATE_DATE");
        addStringProperty("programName","PROGRAM_NAME");
        addStringProperty("programManager","PROGRAM_MANAGER");
        // The manager is stored through programManager; the username, full name, email address and
        // phone number beside it are read-only columns.
        addStringProperty("programManagerUsername","PROGRAM_MANAGER_USERNAME",READ_ONLY);
        addStringProperty("programManagerFullName","PROGRAM_MANAGER_FULL_NAME",READ_ONLY);
        addStringProperty("programManagerEmailAddress","PROGRAM_MANAGER_EMAIL_ADDRESS",READ_ONLY);
        addStringProperty("programManagerPhoneNumber","PROGRAM_MANAGER_PHONE_NUMBER",READ_ONLY);
        addStringProperty("description","DESCRIPTION");
        addStringProperty("programBenefit","PROGRAM_BENEFIT");
        addStringProperty("programStateCode","PROGRAM_STATE_CODE");
        addStringProperty("programStateMeaning","PROGRAM_STATE_MEANING",READ_ONLY);
        addStringProperty("statusNotes","STATUS_NOTES");
        addNumberProperty("relativePriority","RELATIVE_PRIORITY");
        addStringProperty("programAccessTypeCode","PROGRAM_ACCESS_TYPE_CODE");
        addStringProperty("costAccessTypeCode","COST_ACCESS_TYPE_CODE");
        addBooleanProperty("showIssuesFlag","SHOW_ISSUES_FLAG");
        addBooleanProperty("showScopeChangesFlag","SHOW_SCOPE_CHANGES_FLAG");
        addBooleanProperty("showRisksFlag","SHOW_RISKS_FLAG");
        addBooleanProperty("showResourceRequestsFlag","SHOW_RESOURCE_REQUESTS_FLAG");
        addBooleanProperty("showCostHealthFlag","SHOW_COST_HEALTH_FLAG");
        addBooleanProperty("costEnabledFlag","COST_ENABLED_FLAG");
        addStringProperty("issueSummary","ISSUE_SUMMARY",READ_ONLY);
        addStringProperty("riskSummary","RISK_SUMMARY",READ_ONLY);
        addStringProperty("resourceRequestSummary","RESOURCE_REQUEST_SUMMARY",READ_ONLY);
        addStringProperty("scopeChangeSummary","SCOPE_CHANGE_SUMMARY",READ_ONLY);
        addNumberProperty("userDataSetContextId","USER_DATA_SET_CONTEXT_ID");
        // userData is registered as one indexed property with both the USER_DATA and
        // VISIBLE_USER_DATA column names rather than as separate properties.
        addIndexedProperty("userData",20,"USER_DATA","VISIBLE_USER_DATA");
        setEntityId(67);
        setIdProperty("programId");
        // programName, not the numeric programId, is set as the user id property.
        setUserIdProperty("programName");
        setTableName("KPMO_PROGRAMS");
        setViewName("KPMO_PROGRAMS_V");
        setSequenceName("KPMO_PROGRAMS_S");
    }
}
