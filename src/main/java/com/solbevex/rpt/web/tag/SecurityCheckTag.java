/*
 * Decides whether the current user may run a report submission and stores the answer as a Boolean
 * in request scope under var. It resolves the report id and borrows the request-scoped DBSession
 * if there is one, otherwise opening a new one. It then runs one query against the report type and
 * security group tables. A session it opened itself is released at the end; a borrowed one is left
 * open.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class SecurityCheckTag extends TagSupport implements ReportBaseTag {

    protected String reportID;
    private Boolean result = new Boolean(false);
    private String resultName;

    public void setReportID(String rptId) {
        this.reportID = rptId;
    }

    public String getReportID() {
        return reportID;
    }

    public String getVar() {
        return resultName;
    }

    public void setVar(String name) {
        this.resultName = name;
    }

    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // The id is taken from the tag attribute, then the REPORT_ID request parameter, then the
        // REPORT_ID request attribute; if none is set the tag throws before any session is opened.
        if (reportID == null) {
            reportID = request.getParameter(REPORT_ID);
            if (reportID == null) {
                reportID = (String) pageContext.getAttribute(REPORT_ID, PageContext.REQUEST_SCOPE);
                if (reportID == null) {
                    throw new JspException("Report ID is not available in SecurityCheckTag");
                }
            }
        }

        ISIntegrityServerImpl serverImpl = Server.getServerImpl();
        DBSession dbSession =
            (DBSession) pageContext.getAttribute(SecurityCheckTag.RPT_DATA_SRC, PageContext.REQUEST_SCOPE);
        // True means the session belongs to the request and must stay open; it becomes false only
        // when this tag opens its own session.
        boolean sessionFromRegistry = true;
        try {
            if (dbSession == null) {
                sessionFromRegistry = false;
                dbSession = serverImpl.getNewDBSession();
            }

            Connection conn = dbSession.getConnection();

            StringBuffer query = new StringBuffer(400);

            // A row comes back only if submission :param1 has an enabled report type and user
            // :param2 belongs to at least one enabled security group that no RT_SG restriction
            // excludes for that report type.
            query.append(" select rt.report_type_id from knta_report_types rt , knta_report_submissions rs ");
            query.append(" where rs.report_submission_id = :param1 ");
            query.append("  and rs.report_type_id = rt.report_type_id ");
            query.append("  and rt.enabled_flag = 'Y' ");
            query.append("  and exists ( ");
            query.append("  SELECT 1 ");
            query.append("  FROM KNTA_SECURITY_GROUPS sg, KNTA_USER_SECURITY us ");
            query.append("  WHERE sg.security_group_id = us.security_group_id ");
            query.append("  AND sg.enabled_flag = 'Y' ");
            query.append("  AND us.user_id = :param2 ");
            query.append("  AND NOT EXISTS ( ");
            query.append("     SELECT 1 ");
            query.append("     FROM KNTA_ENTITY_RESTRICTIONS er");
            query.append("     WHERE er.restriction_type = 'RT_SG'");
            // Both ids are turned into text with TO_CHAR before they are compared with the
            // restriction's parent and child values.
            query.append("     AND er.parent_value = TO_CHAR(rt.report_type_id) ");
            query.append("     AND er.child_value = TO_CHAR(sg.security_group_id) ");
            query.append("  ) )");

            ParameterizedStatement ps = new ParameterizedStatement(conn, query.toString());
            ps.setString("param1", reportID);
            // The user id is read from the USER_ID request attribute, not from a request
            // parameter.
            ps.setString("param2", (String) pageContext.getRequest().getAttribute("USER_ID"));
            ResultSet rs = ps.executeQuery();
            try {
                // One matching row is enough for true.
                if (rs.next()) {
                    pageContext.setAttribute(resultName, new Boolean(true), PageContext.REQUEST_SCOPE);
                } else {

                    pageContext.setAttribute(resultName, new Boolean(false), PageContext.REQUEST_SCOPE);

                }
            } finally {
                // Closing in finally frees the result set and statement even if storing the
                // attribute fails.
                DBUtils.hardClose(rs);
                DBUtils.hardClose(ps);
            }
            rs = null;
            ps = null;

        } catch (AppException appe) {
            throw new JspException(appe);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            throw new JspException(sqle);
        } finally {
            // Only a session this tag opened is released. Errors while releasing are dropped, so
            // they cannot replace an exception already in flight.
            if (sessionFromRegistry == false) {
                try {
                    dbSession.release();
                    serverImpl.releaseDBSession(dbSession);
                } catch (AppException ae) {

                }
            }
            setReportID(null);
        }
        return SKIP_BODY;
    }

}
