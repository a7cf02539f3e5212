package com.solbevex.rpt.web.tag;

import com.solbevex.core.server.Server;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for use in jsps called by the report server application.
 * Checks whether the report has been cancelled and stores the result
 * as the request attribute REPORT_CANCELLED.
 * The report ID can be entered explicitly, or taken from the REPORT_ID
 * request parameter or request attribute, in that order.
 */
public class CheckCancelledTag extends TagSupport implements ReportBaseTag {

	protected String reportID;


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

	public int doStartTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

		// An explicit reportID wins; otherwise the REPORT_ID parameter is used, then the REPORT_ID
		// request attribute.
		if (reportID == null){
			reportID = request.getParameter("REPORT_ID");
			if (reportID == null)
				reportID = (String)pageContext.getAttribute("REPORT_ID", PageContext.REQUEST_SCOPE);
			if(reportID == null)
				throw new JspException("Report ID is not available in CheckCancelledTag");
		}
		boolean cancelled = Server.getServerImpl().getReportRegistry().isReportCancelled(reportID);
		// Pages read the result from REPORT_CANCELLED after this tag has run; it is replaced on
		// each use.
		request.setAttribute("REPORT_CANCELLED", new Boolean(cancelled));

		// reset report ID in order to access new ones
		// behavior of this feature may be unpredictable if used
		// in an included or forwarded page.
		setReportID(null);

		// Any body content is ignored.
		return SKIP_BODY;
	}

}
