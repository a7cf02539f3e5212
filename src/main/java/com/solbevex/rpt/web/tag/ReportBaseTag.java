/*
 * Shared constants and report-id accessors for the report tags: attribute and parameter names,
 * value type names, statement kinds and further report attribute keys. The tags that implement it
 * resolve an unset id through the REPORT_ID name and clear it after each run.
 */
package com.solbevex.rpt.web.tag;

public interface ReportBaseTag {

    /**
     * Request-scope key for the report's DBSession; ReturnJDBCConnectionTag releases it and
     * SecurityCheckTag borrows it.
     */
    public static final String RPT_DATA_SRC = "RPT_DATA_SRC";

    /**
     * Used both as a request parameter name and as a request-scope attribute name when a tag's
     * report id is unset.
     */
    public static final String REPORT_ID = "REPORT_ID";

    public static final String BORDER_STYLE = "margin:1 1 1 1;border: 1 1 1 1;border-style: solid;padding:2 2 2 2";

    public static final String BYTE = "BYTE";
    public static final String BIGDECIMAL = "BIGDECIMAL";
    public static final String DATE = "DATE";
    public static final String DOUBLE = "DOUBLE";
    public static final String FLOAT = "FLOAT";
    public static final String INTEGER = "INTEGER";
    public static final String LONG = "LONG";
    public static final String NULL = "NULL";
    public static final String SHORT = "SHORT";
    public static final String STRING = "STRING";
    public static final String TIME = "TIME";
    public static final String TIMESTAMP = "TIMESTAMP";

    public static final String STMT_TYPE_CALLABLE = "callable";
    public static final String STMT_TYPE_REGULAR = "regular";
    /**
     * Values for RunStatementTag's runType, where query is the default.
     */
    public static final String STMT_QUERY = "query";
    public static final String STMT_UPDATE = "update";

    public static final String REPORT_TITLE = "P_REPORT_TITLE";
    public static final String RPT_DESCRIPTION = "RPT_DESCRIPTION";
    public static final String RPT_SUBMITTER = "RPT_SUBMITTER";
    public static final String RPT_SUBMITTER_FIRST = "RPT_SUBMITTER_FIRST";
    public static final String RPT_SUBMITTER_LAST = "RPT_SUBMITTER_LAST";
    public static final String RPT_TIMESTAMP = "RPT_TIMESTAMP";
    public static final String USER_ID = "USER_ID";

    public void setReportID(String rptId);

    public String getReportID();

}
