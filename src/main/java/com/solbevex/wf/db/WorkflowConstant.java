/*
 * Holds the shared string, int and CodeString constants for workflow design and runtime: parent,
 * instance and transaction statuses, event codes, source types, error results, step types, command
 * codes, default validations, limits and display options. Every field is implicitly public, static
 * and final because it is declared in an interface. The CodeString constants and the two result
 * meanings call ResourceUtil when the interface is initialized, so their labels come from resource
 * bundles while their codes are fixed literals. Several codes share spelling across groups, so a
 * bare string cannot show which group it came from.
 */
package com.solbevex.wf.db;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

/******************************************************************************
 * A java interface for workflow design time and runtime constants.
 ******************************************************************************/
public interface WorkflowConstant {

  /**
   * Parent status value constants.
   */
  CodeString PARENT_STATUS_NEW = new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW");

  /**
   * Each CodeString pairs a label resolved from a resource bundle with a fixed code; "IN_PROGRESS"
   * and "CANCELLED" are also used as transaction status values below.
   */
  CodeString PARENT_STATUS_IN_PROGRESS = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "IN_PROGRESS_CB_ITEM.TXT"),
      "IN_PROGRESS");

  CodeString PARENT_STATUS_CANCELLED = new CodeString(ResourceUtil.getValue("KNTA_Resources", "CANCELLED_CB_ITEM.TXT"),
      "CANCELLED");

  CodeString PARENT_STATUS_CLOSED_SUCCESS = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "CLOSED_SUCCESS_STATUS.TXT"),
      "CLOSED_SUCCESS");

  CodeString PARENT_STATUS_CLOSED_FAILURE = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "CLOSED_ERROR_STATUS.TXT"),
      "CLOSED_FAILURE");

  CodeString PARENT_STATUS_CLOSED_MIXED = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "CLOSED_MIXED_STATUS.TXT"),
      "CLOSED_MIXED");

  CodeString PARENT_STATUS_READY_FOR_RELEASE = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "READY_FOR_RELEASE_STATUS.TXT"),
      "READY_FOR_RELEASE");

  /**
   * Workflow Instance status codes.
   */
  public static final String INSTANCE_STATUS_INIT = "INIT";
  /**
   * "CLOSED_SUCCESS", "CLOSED_FAILURE" and "CANCELLED" have the same spelling as the matching
   * parent status codes.
   */
  public static final String INSTANCE_STATUS_OPEN = "OPEN";
  public static final String INSTANCE_STATUS_CLOSED_SUCCESS = "CLOSED_SUCCESS";
  public static final String INSTANCE_STATUS_CLOSED_FAILURE = "CLOSED_FAILURE";
  public static final String INSTANCE_STATUS_CANCELLED = "CANCELLED";

  /**
   * Workflow Instance event transaction statuses.
   */
  public static final String TXN_STATUS_ELIGIBLE = "ELIGIBLE";
  /**
   * "CANCELLED" also appears as an instance status and "IN_PROGRESS" as a parent status code, so
   * these values need their context to be told apart.
   */
  public static final String TXN_STATUS_SCHEDULED = "SCHEDULED";
  public static final String TXN_STATUS_IN_PROGRESS = "IN_PROGRESS";
  public static final String TXN_STATUS_PENDING = "PENDING";
  public static final String TXN_STATUS_CANCELLED = "CANCELLED";
  public static final String TXN_STATUS_COMPLETE = "COMPLETE";

  /**
   * Workflow Instance Event Codes.
   */
  public static final String EVENT_INSTANCE_SET_CREATE = "INSTANCE_SET_CREATE";
  /**
   * Event codes are upper-case strings that name both the object and the action, for example
   * APPROVAL_VOTE or EXECUTION_CALLBACK.
   */
  public static final String EVENT_INSTANCE_SET_CANCEL = "INSTANCE_SET_CANCEL";
  public static final String EVENT_INSTANCE_SET_REOPEN = "INSTANCE_SET_REOPEN";
  public static final String EVENT_APPROVAL_VOTE = "APPROVAL_VOTE";
  public static final String EVENT_APPROVAL_DELEGATE = "APPROVAL_DELEGATE";
  public static final String EVENT_APPROVAL_REMINDER = "APPROVAL_REMINDER";
  public static final String EVENT_APPROVAL_TIMEOUT = "APPROVAL_TIMEOUT";
  public static final String EVENT_EXECUTION_EXECUTE = "EXECUTION_EXECUTE";
  public static final String EVENT_EXECUTION_SCHEDULE = "EXECUTION_SCHEDULE";
  public static final String EVENT_EXECUTION_CALLBACK = "EXECUTION_CALLBACK";
  public static final String EVENT_EXECUTION_TIMEOUT = "EXECUTION_TIMEOUT";
  public static final String EVENT_CONDITION_TIMEOUT = "CONDITION_TIMEOUT";
  public static final String EVENT_RESULT_OVERRIDE = "RESULT_OVERRIDE";
  public static final String EVENT_FORCE_TRANSITION = "FORCE_TRANSITION";
  public static final String EVENT_ADD_STEP_AFTER_SUBMIT = "ADD_STEP_AFTER_SUBMIT";

  /**
   * Workflow Instance source types.
   */
  public static final String INSTANCE_SOURCE_TYPE_PKG = "CR";
  /**
   * The package source type has the value "CR", not a value spelled like its name.
   */
  public static final String INSTANCE_SOURCE_TYPE_IR = "IR";
  public static final String INSTANCE_SOURCE_TYPE_REPORT = "REPORT";
  public static final String INSTANCE_SOURCE_TYPE_DIST = "DIST";
  public static final String INSTANCE_SOURCE_TYPE_DIST_PKG = "DIST_PKG";

  /**
   * Various error result constants.
   */
  public static final String ERROR_NO_CONSENSUS = "CLWF_ERROR:NO_CONSENSUS";
  /**
   * Every error result begins with the prefix "CLWF_ERROR:", so a prefix match tells error results
   * apart from ordinary ones.
   */
  public static final String ERROR_NO_RECIPIENTS = "CLWF_ERROR:NO_RECIPIENTS";
  public static final String ERROR_TIMEOUT = "CLWF_ERROR:TIMEOUT";
  public static final String ERROR_INVALID_TOKEN = "CLWF_ERROR:INVALID_TOKEN";
  public static final String ERROR_ORACLE_ERROR = "CLWF_ERROR:ORACLE_ERROR";
  public static final String ERROR_NULL_RESULT = "CLWF_ERROR:NULL_RESULT";
  public static final String ERROR_INVALID_INTEGER = "CLWF_ERROR:INVALID_INTEGER";
  public static final String ERROR_INVALID_DATE = "CLWF_ERROR:INVALID_DATE";
  public static final String ERROR_INVALID_RESULT = "CLWF_ERROR:INVALID_RESULT";
  public static final String ERROR_COMMAND_EXECUTION_ERROR = "CLWF_ERROR:COMMAND_EXEC_ERROR";

  /**
   * Workflow Step Type constants.
   */
  public static final String STEP_TYPE_EXECUTION = "EXECUTION";
  /**
   * These values are the literals that SingularStatusPanelBoss compares step types against for
   * execution, approval and workflow rows.
   */
  public static final String STEP_TYPE_APPROVAL = "APPROVAL";
  public static final String STEP_TYPE_CONDITION = "CONDITION";
  public static final String STEP_TYPE_WORKFLOW = "WORKFLOW";

  /**
   * Approvals required criteria.
   */
  public static final String APPROVALS_REQUIRED_ALL = "ALL";
  public static final String APPROVALS_REQUIRED_ONE = "ONE";
  /**
   * The value is "AT_LEAST_ONE", which differs from "ONE" in APPROVALS_REQUIRED_ONE.
   */
  public static final String APPROVALS_REQUIRED_AT_LEAST_1 = "AT_LEAST_ONE";

  /**
   * Execution result constants.
   */
  public static final String EXECUTION_RESULT_SUCCESS = "SUCCESS";
  public static final String EXECUTION_RESULT_FAILURE = "FAILURE";
  /**
   * Read at interface initialization, and from two different resource bundles.
   */
  public static final String EXECUTION_RESULT_SUCCESS_MEANING = ResourceUtil.getValue("KCRT_Resources", "RPT_SUCCEEDED.TXT");
  public static final String EXECUTION_RESULT_FAILURE_MEANING = ResourceUtil.getValue("KNTA_Resources", "FAILED_CB_ITEM.TXT");

  /**
   * Product Scope Constants
   */

  public static final String PRODUCT_SCOPE_DLV = "AI";
  /**
   * The constant names and their values differ: the DLV scope is "AI" and the CRT scope is "RI".
   */
  public static final String PRODUCT_SCOPE_CRT = "RI";
  public static final String PRODUCT_SCOPE_ALL = "ALL";
  public static final String PRODUCT_SCOPE_RD = "RD";

  public static final String RELEASE_CODE_TOKEN = "RELEASE_CODE";

  /**
   * Workflow Execution Type Constants
   */
  public static final String EXECUTION_TYPE_WF_COMMAND = "COMMAND";
  /**
   * "TOKEN" is also the value of TOKEN_TIMEOUT_TYPE.
   */
  public static final String EXECUTION_TYPE_WF_PLSQL = "PLSQL";
  public static final String EXECUTION_TYPE_WF_SQL = "SQL";
  public static final String EXECUTION_TYPE_WF_TOKEN = "TOKEN";
  public static final String EXECUTION_TYPE_WF_COMMAND_EXECUTION = "COMMAND_EXECUTION";

  /**
   * Workflow Processing Type Constants
   */
  public static final String PROCESSING_TYPE_IMMEDIATE = "IMMEDIATE";
  public static final String PROCESSING_TYPE_MANUAL = "MANUAL";

  // Workflow command codes
  public static final String WF_COMMAND_DLV_EXECUTE = "1";
  /**
   * Command codes are numeric strings, so they must be compared as strings; "10" does not sort
   * after "9" as text.
   */
  public static final String WF_COMMAND_DLV_CREATE_PACKAGE = "2";
  public static final String WF_COMMAND_CRT_EXECUTE = "3";
  public static final String WF_COMMAND_WF_CLOSE_SUCCESS = "4";
  public static final String WF_COMMAND_WF_CLOSE_FAILURE = "5";
  public static final String WF_COMMAND_READY_FOR_RELEASE = "6";
  public static final String WF_COMMAND_DLV_CREATE_PACKAGE_CONTINUE = "7";
  public static final String WF_COMMAND_WF_JUMP = "8";
  public static final String WF_COMMAND_WF_RECEIVE = "9";
  public static final String WF_COMMAND_WF_RETURN = "10";

  /**
   * The only negative code, and it is declared out of order, before "11".
   */
  public static final String WF_COMMAND_REPORT_EXECUTE = "-1";
  public static final String WF_COMMAND_CRT_CREATE_REQUEST = "11";

  // Workflow Default Validations
  public static final CodeString DEFAULT_VALIDATION_STANDARD_EXECUTION = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "WF_STD_EXEC_RESULTS.TXT"),
      new Integer(1105));
  /**
   * Each validation pairs a label with an Integer code; the two below use fixed English text
   * rather than a resource lookup.
   */
  public static final CodeString DEFAULT_VALIDATION_DLV_CREATE_PACKAGE = new CodeString(
      ResourceUtil.getValue("KNTA_Resources", "WF_CHILD_PACKAGE_RESULTS.TXT"),
      new Integer(1103));

  public static final CodeString DEFAULT_VALIDATION_CLOSE_STATUSES = new CodeString(
      "WF - Close Statuses",
      new Integer(1029));
  public static final CodeString DEFAULT_VALIDATION_READY_FOR_RELEASE = new CodeString(
      "RM - Ready for Release",
      new Integer(1461));

  public static final int PROCESS_STATUS_EXE_SCHEDULED = 11;

  public static final String STEP_STATUS_FAILED_RESET_FAILURES = "FAILED_RESET_FAILURES";
  /**
   * The value "FAILED_RETRY" does not match the constant's name.
   */
  public static final String STEP_STATUS_FAILED_RESET = "FAILED_RETRY";

  // Maximum sizes for error messages and result values
  public static final int ERROR_MESSAGE_SIZE = 240;
  /**
   * Smaller than ERROR_MESSAGE_SIZE, 200 compared with 240.
   */
  public static final int RESULT_VALUE_SIZE = 200;

  public static final String DLV_EXECUTE_TABLE_NAME = "KDLV_PACKAGE_LINES";
  public static final String DIST_EXECUTE_TABLE_NAME = "KREL_DIST_LINE_INSTANCES";

  /**
   * AND, OR and SYNC take consecutive values from 20000 to 20002, while FIRST_LINE and LAST_LINE
   * are 3 and 4, outside that range.
   */
  public static final int CLWF_CONDITION_AND = 20000;
  public static final int CLWF_CONDITION_OR = 20001;
  public static final int CLWF_CONDITION_SYNC = 20002;
  public static final int CLWF_CONDITION_FIRST_LINE = 3;
  public static final int CLWF_CONDITION_LAST_LINE = 4;

  // WF_DISPLAY_TYPE Display types
  public static final String WF_DISPLAY_TYPE_ALWAYS = "ALWAYS";
  /**
   * The three display types are ALWAYS, ONLY_WHEN_ACTIVE and NEVER.
   */
  public static final String WF_DISPLAY_TYPE_ONLY_WHEN_ACTIVE = "ONLY_WHEN_ACTIVE";
  public static final String WF_DISPLAY_TYPE_NEVER = "NEVER";

  /**
   * Zero decimal places with bounds of 0 and 100 means the step percentages are whole numbers.
   */
  public static final int STEP_PERCENT_COMPLETE_DECIMAL_PLACES = 0;
  public static final int STEP_PERCENT_COMPLETE_MIN = 0;
  public static final int STEP_PERCENT_COMPLETE_MAX = 100;

  /**
   * Pairs a service name with the Integer code 30.
   */
  public static final CodeString WF_TIMEOUT_SERVICE = new CodeString("workflow_timeout_service", new Integer(30));

  public static final String CONSTANT_TIMEOUT_TYPE = "CONSTANT";
  /**
   * "TOKEN" is also the value of EXECUTION_TYPE_WF_TOKEN.
   */
  public static final String TOKEN_TIMEOUT_TYPE = "TOKEN";

  public static final String CONDITION_STEP_TIMEOUT_UNIT_CODE = "DAYS";

  /**
   * The two notification modes are the distinct ints 1 and 2.
   */
  public static final int IMMEDIATE_NOTIFICATION = 1;

  public static final int DEFERRED_NOTIFICATION = 2;

  // Explicit schedule options for workflow execution steps
  public static final String NOW = "Now";
  /**
   * Unlike the upper-case codes above, these schedule options are mixed-case words.
   */
  public static final String SCHEDULE = "Schedule";
  public static final String BYPASS = "Bypass";

  public static final String EQUAL_WF_TRANS_OPERATOR = "=";

}
