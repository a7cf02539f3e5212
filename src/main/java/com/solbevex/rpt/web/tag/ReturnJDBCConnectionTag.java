/*
 * Ends a report's database use. Once the report id is resolved, it removes that id's DB session
 * from the server's report registry, releases the request-scoped DBSession unless it is already
 * released, and clears that attribute. Any failure is rethrown as a JspException.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.Server;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Unregisters the report's DB session and releases the JDBC connection held in request scope 
 */
public class ReturnJDBCConnectionTag extends TagSupport implements ReportBaseTag {

    private String reportID;

    public void setReportID(String rptId) {
        this.reportID = rptId;
    }

    public String getReportID() {
        return reportID;
    }

    public int doStartTag() throws JspException {
        try {

            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // The id comes from the tag attribute, else the REPORT_ID request parameter, else the
            // REPORT_ID request attribute; if all three are null the tag throws.
            if (reportID == null) {
                reportID = request.getParameter(REPORT_ID);
                if (reportID == null) {
                    reportID = (String) pageContext.getAttribute(REPORT_ID, PageContext.REQUEST_SCOPE);
                    if (reportID == null) {
                        throw new JspException("Report ID is not available in ReturnJDBCConnectionTag");
                    }
                }
            }
            Server.getServerImpl().getReportRegistry().unregisterDBSession(reportID);

            DBSession dbSession = (DBSession) pageContext.getAttribute(RPT_DATA_SRC, PageContext.REQUEST_SCOPE);
            if (dbSession != null && !dbSession.isReleased()) {
                Server.getServerImpl().releaseDBSession(dbSession);
            }
            // The attribute is removed even when the session was already released, so later tags
            // find no session.
            pageContext.removeAttribute(RPT_DATA_SRC, PageContext.REQUEST_SCOPE);
        } catch (Throwable t) {
            throw new JspException(t);
        } finally {
            // Clearing the id makes a reused handler resolve it again instead of keeping the
            // previous report's value.
            setReportID(null);
        }
        return SKIP_BODY;
    }

}
