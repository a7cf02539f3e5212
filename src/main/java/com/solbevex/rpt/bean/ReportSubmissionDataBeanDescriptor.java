/*
 * Registers each report submission property with its type and database column, then sets the
 * entity id, id and user id property, table, view and sequence; ME is the one shared instance. The
 * property names here match the constants in BaseReportSubmissionBizBean.
 */
package com.solbevex.rpt.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class ReportSubmissionDataBeanDescriptor
extends DataBeanDescriptor
{
protected ReportSubmissionDataBeanDescriptor()
{
addNumberProperty("reportSubmissionId", "REPORT_SUBMISSION_ID");
addNumberProperty("createdBy", "CREATED_BY");
addTimestampProperty("creationDate", "CREATION_DATE");
addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
// Code-string properties map to two columns each: reportType has an integer code, while
// recurrencePattern and status have string codes.
addIntCodeStringProperty("reportType", "REPORT_TYPE_ID", "REPORT_TYPE_NAME");
addBooleanProperty("repeatFlag", "REPEAT_FLAG");
addTimestampProperty("scheduledTime", "SCHEDULED_TIME");
addTimestampProperty("repeatUntilDate", "REPEAT_UNTIL_DATE");
addStringCodeStringProperty("recurrencePattern", "RECURRENCE_PATTERN_CODE", "RECURRENCE_PATTERN_MEANING");
addNumberProperty("repeatFrequency", "REPEAT_FREQUENCY");
addStringCodeStringProperty("status", "STATUS_CODE", "STATUS_MEANING");
addNumberProperty("workflowId", "WORKFLOW_ID");
addNumberProperty("parameterSetContextId", "PARAMETER_SET_CONTEXT_ID");
addStringProperty("reportName", "REPORT_NAME");
addTimestampProperty("releaseDate", "RELEASE_DATE");
addNumberProperty("simpleNotificationId", "SIMPLE_NOTIFICATION_ID");
// reportViewAccessCode, description and requestedByFullName are registered READ_ONLY.
addStringProperty("reportViewAccessCode", "REPORT_VIEW_ACCESS_CODE", READ_ONLY);
addStringProperty("requireLicenseCode", "REQUIRE_LICENSE_CODE", 2000);
addStringProperty("description", "DESCRIPTION", READ_ONLY);
addStringProperty("requestedByFullName", "REQUESTED_BY_FULL_NAME", READ_ONLY);
addIndexedProperty("parameter", 50, "PARAMETER", "VISIBLE_PARAMETER");
setEntityId(24);
// One property, reportSubmissionId, serves as both the id and the user id.
setIdProperty("reportSubmissionId");
setUserIdProperty("reportSubmissionId");
setTableName("KNTA_REPORT_SUBMISSIONS");
setViewName("KNTA_REPORT_SUBMISSIONS_V");
setSequenceName("KNTA_REPORT_SUBMISSIONS_S");
}
public static final ReportSubmissionDataBeanDescriptor ME = new ReportSubmissionDataBeanDescriptor();
}
