/*
 * Builds descriptions of calls to stored functions in the KNTA_REPORT_FLS_UTILS package, with one
 * static factory for each function. Each factory creates a new CallableStatementInfo, adds RESULT
 * first with 2 as the first argument of add, then adds each named parameter with 1 and a type code
 * of 4 or 0x0c, calls buildFunction, and returns the object. The factories keep no fields and
 * share no state, so each call returns its own object.
 */
package com.solbevex.rpt.web.util;

import com.solbevex.core.db.CallableStatementInfo;

public class FLSTagUtil {
	
	/**
	 * APPEND_FLS_TO_RHF_SELECT takes eight parameters after RESULT, and P_USER_ID is the only one
	 * added with code 4.
	 */
	public static CallableStatementInfo getAppendFLSToRHFSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_RHF_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQ_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_FLS_VIEW", 0x0c);
		csi.add(1, "P_PARAM_TOKEN", 0x0c);
		csi.add(1, "P_DISPLAY_COL", 0x0c);
		csi.add(1, "P_COL_ALIAS", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		// buildFunction comes after the last add here, as it does in every factory in this class.
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Takes the same parameters in the same order as the RHF select builder, except that P_COL_SQL
	 * replaces P_DISPLAY_COL.
	 */
	public static CallableStatementInfo getAppendFLSToRHDFSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_RHDF_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQ_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_FLS_VIEW", 0x0c);
		csi.add(1, "P_PARAM_TOKEN", 0x0c);
		csi.add(1, "P_COL_SQL", 0x0c);
		csi.add(1, "P_COL_ALIAS", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Replaces the single P_PARAM_TOKEN of the RHF and RHDF builders with a table name and a value
	 * column name, which gives nine parameters after RESULT.
	 */
	public static CallableStatementInfo getAppendFLSToFGSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_FG_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQ_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_FLS_VIEW", 0x0c);
		csi.add(1, "P_PARAM_TABLE_NAME", 0x0c);
		csi.add(1, "P_PARAM_VALUE_COL_NAME", 0x0c);
		csi.add(1, "P_COL_SQL", 0x0c);
		csi.add(1, "P_COL_ALIAS", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Passes two values with code 4, a column number and a batch number, where the RHF and RHDF
	 * builders pass a string token.
	 */
	public static CallableStatementInfo getAppendFLSToRDFSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_RDF_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQ_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_FLS_VIEW", 0x0c);
		csi.add(1, "P_PARAM_COL_NUMBER", 4);
		csi.add(1, "P_BATCH_NUMBER", 4);
		csi.add(1, "P_COL_SQL", 0x0c);
		csi.add(1, "P_COL_ALIAS", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Takes only P_PRJ_VIEW in place of the P_REQ_VIEW, P_RT_VIEW and P_FLS_VIEW trio used by the
	 * request-based select builders.
	 */
	public static CallableStatementInfo getAppendFLSToPDFSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_PDF_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_PRJ_VIEW", 0x0c);
		csi.add(1, "P_PARAM_COL_NUMBER", 4);
		csi.add(1, "P_COL_SQL", 0x0c);
		csi.add(1, "P_COL_ALIAS", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Uses P_VIEW and P_ET_VIEW together with P_FLS_VIEW, and adds P_ENTITY_ID with code 4 after
	 * the column number.
	 */
	public static CallableStatementInfo getAppendFLSToUDSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_UD_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_VIEW", 0x0c);
		csi.add(1, "P_ET_VIEW", 0x0c);
		csi.add(1, "P_FLS_VIEW", 0x0c);
		csi.add(1, "P_PARAM_COL_NUMBER", 4);
		csi.add(1, "P_ENTITY_ID", 4);
		csi.add(1, "P_COL_SQL", 0x0c);
		csi.add(1, "P_COL_ALIAS", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Takes the whole SQL text as P_SQL_STRING, right after P_USER_ID, and has no column, token or
	 * alias parameters.
	 */
	public static CallableStatementInfo getAppendFLSToReqSelectCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_REQ_SELECT");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_SQL_STRING", 0x0c);
		csi.add(1, "P_REQ_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_FLS_VIEW", 0x0c);
		csi.add(1, "P_ESCAPE_XML", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * This builder has the most parameters in the class, twelve after RESULT. P_USER_ID is the
	 * only one with code 4, and the other eleven, P_CONTACT_ID among them, use 0x0c.
	 */
	public static CallableStatementInfo getAppendFLSToReqWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_REQ_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQUEST_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_ASSIGNED_TO_USER", 0x0c);
		csi.add(1, "P_ASSIGNED_TO_GROUP", 0x0c);
		csi.add(1, "P_DEPARTMENT_CODE", 0x0c);
		csi.add(1, "P_PRIORITY_CODE", 0x0c);
		csi.add(1, "P_APPLICATION", 0x0c);
		csi.add(1, "P_PROJECT_CODE", 0x0c);
		csi.add(1, "P_CONTACT_ID", 0x0c);
		csi.add(1, "P_COMPANY_CODE", 0x0c);
		csi.add(1, "P_REQUEST_SUB_TYPE", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * P_USER_ID is added last here, after the token and both views, while every other where-clause
	 * builder adds it directly after RESULT.
	 */
	public static CallableStatementInfo getAppendFLSToRHFWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_RHF_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_PARAMETER_TOKEN", 0x0c);
		csi.add(1, "P_REQUEST_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Keeps the column number and batch number of the RDF select builder but drops the FLS view
	 * and the column SQL, alias and escape parameters.
	 */
	public static CallableStatementInfo getAppendFLSToRDFWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_RDF_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQUEST_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_PARAM_COL_NUMBER", 4);
		csi.add(1, "P_BATCH_NUMBER", 4);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Takes the same three leading parameters as the RDF where builder, followed by P_PARAM_TOKEN.
	 */
	public static CallableStatementInfo getAppendFLSToRHDFWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_RHDF_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQUEST_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_PARAM_TOKEN", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Identifies the parameter by table name and value column name, like the FG select builder,
	 * but without the FLS view or the column parameters.
	 */
	public static CallableStatementInfo getAppendFLSToFGWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_FG_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_REQUEST_VIEW", 0x0c);
		csi.add(1, "P_RT_VIEW", 0x0c);
		csi.add(1, "P_PARAM_TABLE_NAME", 0x0c);
		csi.add(1, "P_PARAM_VALUE_COL_NAME", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	public static CallableStatementInfo getAppendFLSToPDFWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_PDF_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_PRJ_VIEW", 0x0c);
		csi.add(1, "P_PARAM_COL_NUMBER", 0x0c);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Uses the same identifying parameters as the UD select builder, without P_FLS_VIEW, column
	 * SQL, alias or escape flag.
	 */
	public static CallableStatementInfo getAppendFLSToUDWhereCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.APPEND_FLS_TO_UD_WHERE");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_USER_ID", 4);
		csi.add(1, "P_VIEW", 0x0c);
		csi.add(1, "P_ET_VIEW", 0x0c);
		csi.add(1, "P_PARAM_COL_NUMBER", 4);
		csi.add(1, "P_ENTITY_ID", 4);
		csi.buildFunction();
		return csi;
	}
	/**
	 * Every parameter after RESULT uses code 4, and the user id comes last, after the context id,
	 * column number and project id.
	 */
	public static CallableStatementInfo getProjectDetailsFLSCheckCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.PROJECT_DETAILS_FLS_CHECK");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", 4);
		csi.add(1, "P_PARAMETER_COLUMN_NUMBER", 4);
		csi.add(1, "P_PROJECT_ID", 4);
		csi.add(1, "P_USER_ID", 4);
		csi.buildFunction();
		return csi;
	}
	
	/**
	 * Has the same shape as the project details check, with P_TASK_ID in place of P_PROJECT_ID.
	 */
	public static CallableStatementInfo getTaskFLSCheckCSI() {
		CallableStatementInfo csi = new CallableStatementInfo("KNTA_REPORT_FLS_UTILS.TASK_FLS_CHECK");
		csi.add(2, "RESULT", 0x0c);
		csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", 4);
		csi.add(1, "P_PARAMETER_COLUMN_NUMBER", 4);
		csi.add(1, "P_TASK_ID", 4);
		csi.add(1, "P_USER_ID", 4);
		csi.buildFunction();
		return csi;
	}
}
