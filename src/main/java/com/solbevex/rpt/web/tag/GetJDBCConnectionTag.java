package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Puts a DBSession in the request attribute RPT_DATA_SRC and registers it with the report registry
 * under the report ID.
 */
public class GetJDBCConnectionTag extends TagSupport implements ReportBaseTag
{
  private String reportID;

  public void setReportID(String rptId)
  {
    this.reportID = rptId;
  }

  public String getReportID()
  {
    return this.reportID;
  }

  public int doStartTag() throws JspException
  {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // If report ID is not set via the tags, look for it in the request parameters or the request scope
    if (reportID == null)
    {
      reportID = request.getParameter("REPORT_ID");
      if (reportID == null)
      {
        reportID = (String) pageContext.getAttribute("REPORT_ID", PageContext.REQUEST_SCOPE);
        if (reportID == null)
        {
          throw new JspException("Report ID is not available in GetJDBCConnectionTag");
        }
      }
    }

    ISIntegrityServerImpl serverImpl = Server.getServerImpl();

    try
    {
      // Reuse a DBSession already stored in the request scope, if any
      DBSession dbSession = (DBSession) pageContext.getAttribute("RPT_DATA_SRC", PageContext.REQUEST_SCOPE);

      if (dbSession == null)
      {
        // No dbSession object exists. Create a new one from the serverImpl
        dbSession = serverImpl.getNewDBSession();
      }

      // A DBSession reused from the request scope is registered again each time this tag runs.
      serverImpl.getReportRegistry().registerDBSession(reportID, dbSession);
      pageContext.setAttribute("RPT_DATA_SRC", dbSession, PageContext.REQUEST_SCOPE);
    }
    catch (Throwable t)
    {
      throw new JspException(t);
    }
    finally
    {
      // Clearing the ID means a reused tag instance looks it up again instead of keeping the last
      // one.
      setReportID(null);
    }

    return SKIP_BODY;
  }
}
