package com.solbevex.ex.util;

/**
 * This interface defines constants that correspond to class names
 * defined in the style sheet used to style Express.
 *
 */
public interface StyleSheetConstants
{
  /* Style sheet class names for tag attribute 'class', 
     for individual html tag or corresponding content defined by 'id'. */
  String EX_ELEMENT_PROMPT_CLASS = "EXElementPrompt"; 
  /**
   * These values must match the class names in the Express style sheet, so renaming one breaks the
   * styling.
   */
  String EX_ELEMENT_REQUIRED_PROMPT_CLASS = "EXElementReqPrompt";
  String EX_ELEMENT_VALUE_CLASS = "EXElementValue"; 
  String EX_PLAIN_TEXT_VALUE_CLASS = "EXPlainTextValue";
  String EX_PROMPT_TEXT_CLASS = "EXPromptText";
  String EX_DRIVEN_CLASS = "EXDrivenValue";


  /* Table Header style name ('th'), 'id' and 'td' elements. */
  String TABLE_HEADER_CLASS = "header";

  /* Names for row classes ('tr' tag elements). */
  String ODD_ROW_CLASS = "odd";
  /**
   * Rows alternate between the odd and even classes.
   */
  String EVEN_ROW_CLASS = "even";

  /* Workflow Status table constants. */
  String WF_SEQ_COL_CLASS = "Seq";
  /**
   * Column classes repeat names such as "Status" and "Date" across tables, so the table class
   * scopes the style rules.
   */
  String WF_STEP_COL_CLASS = "Step";
  String WF_STATUS_COL_CLASS = "Status";
  String WF_USER_COL_CLASS = "User";
  String WF_DATE_COL_CLASS = "Date";
  String WF_STATUS_TABLE_CLASS = "WorkflowStatus";
  String WF_STATUS_TABLE_ACTION_BUTTON_CLASS = "WorkflowActionButton";

  /* References table constants. */
  String REF_TABLE_CLASS = "References";
  String REF_TASK_COL_CLASS = "Task";
  String REF_TYPE_COL_CLASS = "Type";
  String REF_NAME_COL_CLASS = "Name";
  String REF_STATUS_COL_CLASS = "Status";
  /**
   * These constant names use a lowercase "l" in "COl", and references must use them as spelled.
   */
  String REF_DESCRIPTION_COl_CLASS = "Description";
  String REF_DATE_COl_CLASS = "Date";
  
  /* Notes table constants. */
  String NOTES_TABLE_CLASS = "Notes";

  /*RequestQueryResults table constants */
  String REQUEST_QUERY_RESULT_TABLE_CLASS = "RequestQueryResult";
  /**
   * This class name is shared with the request-specific result table class.
   */
  String QUERY_RESULT_TABLE_CLASS = "QueryResult";
  String REQUEST_QUERY_RESULT_REQUEST_COL_CLASS = "Request";
  String REQUEST_QUERY_RESULT_REQUEST_TYPE_COL_CLASS = "RequestType";
  String REQUEST_QUERY_RESULT_STATUS_COL_CLASS = "Status";
  String REQUEST_QUERY_RESULT_LAST_UPDATED_COL_CLASS = "LastUpdated";
  String REQUEST_QUERY_RESULT_DESCRIPTION_COL_CLASS = "Description";
  
  
  /* Sub Workflows tables constants. */
  String SUB_WORKFLOW_TABLE_CLASS = "SubWorkflowLink";
  /**
   * Sub-workflow columns reuse the "Step" and "Seq" names from the workflow status table.
   */
  String SUB_WF_STEP_COL_CLASS = "Step";
  String SUB_WF_SEQ_COL_CLASS = "Seq";


}
