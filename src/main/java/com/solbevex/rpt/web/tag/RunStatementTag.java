/*
 * Executes a ParameterizedStatement that an earlier step placed in request scope under stmtName,
 * either as a query or as an update. A query's rows are copied into a JSTL Result and an update's
 * row count into an Integer, and each is stored in page scope under var when var is set. The
 * report id must resolve before anything runs, and it is cleared afterwards.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.ParameterizedStatement;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.jstl.sql.Result;
import javax.servlet.jsp.jstl.sql.ResultSupport;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Runs a statement and set the result as an attribute 
 */
public class RunStatementTag extends TagSupport implements ReportBaseTag {

    protected String reportID;
    protected String stmtName;
    protected String resultName;
    /**
     * Only "query" and "update" do anything; any other value runs nothing and sets no attribute.
     */
    protected String runType = STMT_QUERY;

    public void setReportID(String rptId) {
        this.reportID = rptId;
    }

    public String getReportID() {
        return reportID;
    }

    public void setStmtName(String name) {
        this.stmtName = name;
    }

    public String getStmtName() {
        return stmtName;
    }

    public void setRunType(String type) {
        this.runType = type;
    }

    public String getRunType() {
        return runType;
    }

    public void setVar(String var) {
        this.resultName = var;

    }

    public String getVar() {
        return resultName;
    }

    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // The id is taken from the tag attribute, then the REPORT_ID request parameter, then the
        // REPORT_ID request attribute; if none is set the tag throws.
        if (reportID == null) {
            reportID = request.getParameter(REPORT_ID);
            if (reportID == null) {
                reportID = (String) pageContext.getAttribute(REPORT_ID, PageContext.REQUEST_SCOPE);
                if (reportID == null) {
                    throw new JspException("Report ID is not available in RunStatementTag");
                }
            }
        }

        try {

            ParameterizedStatement stmt =
                (ParameterizedStatement) pageContext.getAttribute(stmtName, PageContext.REQUEST_SCOPE);

            if (stmt == null)
                throw new JspException("Statement object for '" + stmtName + "' statement is null");

            if (runType.equals(STMT_QUERY)) {
                // ResultSupport.toResult copies the rows so the page can read them with JSTL.
                Result result = ResultSupport.toResult(stmt.executeQuery());
                if (resultName != null)
                    pageContext.setAttribute(resultName, result, PageContext.PAGE_SCOPE);
            } else if (runType.equals(STMT_UPDATE)) {
                int result = stmt.executeUpdate();
                if (resultName != null)
                    pageContext.setAttribute(resultName, new Integer(result), PageContext.PAGE_SCOPE);
            }

        } catch (SQLException sqle) {
            // The failing SQL text is looked up under the statement name plus "QueryString" and
            // appended to the message, so stmtName "orders" reads "ordersQueryString".
            String queryString = (String) pageContext.getAttribute(stmtName + "QueryString", PageContext.REQUEST_SCOPE);
            JspException jsE = new JspException(sqle.getMessage() + "\n" + queryString);
            throw (JspException) jsE.fillInStackTrace();
        } finally {
            // Runs on both success and failure, so a reused handler resolves the id afresh.
            setReportID(null);
        }
        return SKIP_BODY;
    }

}
