package com.solbevex.rpt.web.tag;

import com.solbevex.core.server.Server;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for use in jsps called by the report server application.
 * Unregisters the named statement of the report and removes the statement
 * and its query string from the request scope.
 * The report ID can be entered explicitly, or taken from the REPORT_ID
 * request parameter or request attribute, in that order.
 */
public class CloseStatementTag extends TagSupport implements ReportBaseTag {

	protected String stmtName;
	protected String reportID;

	public CloseStatementTag() {
		super();
	}

	/**
	 * Set's the report ID.
	 *
	 * @param rptId     Report ID
	 */
	public void setReportID(String rptId) {
		reportID = rptId;
	}

	/**
	 * Gets the report ID.
	 *
	 * @return		Report ID.
	 */
	public String getReportID() {
		return reportID;
	}

	/**
	 * Get the name of the statement.
	 *
	 * @return  the statement name.
	 */
	public String getStmtName()
	{
		return this.stmtName;
	}

	/**
	 * Set the name of the statement to be closed.
	 *
	 * @param    name
	 */
	public void setStmtName(String name)
	{
		this.stmtName = name;
	}

	public int doStartTag() throws JspException
	{
		try {
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

			// An explicit reportID wins; otherwise the REPORT_ID parameter is used, then the
			// REPORT_ID request attribute.
			if (reportID == null){
				reportID = request.getParameter("REPORT_ID");
				if (reportID == null)
					reportID = (String)pageContext.getAttribute("REPORT_ID", PageContext.REQUEST_SCOPE);
				if(reportID == null)
					throw new JspException("Report ID is not available in CloseStatementTag");
			}

			// Unregistering happens first. If it throws SQLException, both attributes stay in
			// request scope and reportID is not reset.
			Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, stmtName);
      pageContext.removeAttribute(stmtName, PageContext.REQUEST_SCOPE);
      // The query string is kept under the statement name plus "QueryString", e.g. stmtName "q1"
      // gives "q1QueryString".
      pageContext.removeAttribute(stmtName+"QueryString", PageContext.REQUEST_SCOPE);

			// reset report ID in order to access new ones
			// behavior of this feature may be unpredictable if used
			// in an included or forwarded page.
			setReportID(null);

			return SKIP_BODY;
		} catch (SQLException e){
			throw new JspException(e);
		}
	}
}
