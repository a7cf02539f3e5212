/*
 * Holds string keys shared by report code; REPORT_ID and S_REPORT_ID, and REPORT_TYPE and
 * S_REPORT_TYPE, carry equal values, so either name yields the same key.
 */
package com.solbevex.rpt.util;

public class ReportConstants {
	public static final String REPORT_TYPE = "REPORT_TYPE";
	public static final String REPORT_ID = "REPORT_ID";
	public static final String FILE_EXTENSION = "FILE_EXTENSION";
	public static final String REPORT_CONTEXT_ID = "REPORT_CONTEXT_ID";
		
	public static final String S_REPORT_ID = "REPORT_ID";
	public static final String S_SUBMITTED_BY = "SUBMITTED_BY";
	public static final String S_REPORT_TYPE = "REPORT_TYPE";
	public static final String S_MAX_ROWS = "MAX_ROWS";
}
