/*
 * Resolves a report submission ID and publishes that submission's details as request attributes
 * for the rest of the page. The ID comes from the tag attribute, then the REPORT_ID request
 * parameter, then a REPORT_ID request attribute. doStartTag reads the submission row, its report
 * type, its parameter fields and its submitter. It reuses the DBSession stored under RPT_DATA_SRC
 * when there is one; otherwise it takes a new session from the server and gives it back in the
 * finally block. The submission result set stays open while the parameter-field query runs,
 * because each field's value is read from that row by column name.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.MultiUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/******************************************************************************
 * This tag is to retrieve the input parameters for a report from the database.
 ******************************************************************************/
public class LoadReportParametersTag extends TagSupport implements ReportBaseTag
{

   /**
    * Submission ID matched against REPORT_SUBMISSION_ID; either set as a tag attribute or found in
    * doStartTag, and reset to null in the finally block so a reused instance looks it up again.
    */
   protected String reportID;
   protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.tag");

   public void setReportID(String rptId)
   {
      this.reportID = rptId;
   }

   public String getReportID()
   {
      return reportID;
   }

   public int doStartTag() throws JspException
   {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

      logger.log(LogLevel.DEBUG, new StringBuffer().append("LoadReportParametersTag: initial reportID = ").append(reportID).toString());

      // see if reportID has not been set as a tag attribute
      if (reportID == null)
      {
         // see if reportID comes in as a request parameter
         reportID = request.getParameter("REPORT_ID");

         // Lookup order is attribute, then request parameter, then request attribute; when all
         // three are null the tag fails before any database work is done.
         if (reportID == null)
         {
            // at least we should be able to find it as request attribute
            reportID = (String) pageContext.getAttribute("REPORT_ID", PageContext.REQUEST_SCOPE);

            if (reportID == null)
            {
               // couldn't find it anywhere - error
               throw new JspException("Report ID is not available in LoadReportParametersTag");
            }
         }
      }

      // set reportID to the request
      request.setAttribute("REPORT_ID", reportID);

      // USER_ID goes into page scope (the two-argument setAttribute), unlike the report attributes
      // below, which go into request scope; it is null when the request carries no USER_ID
      // parameter.
      pageContext.setAttribute("USER_ID", request.getParameter("USER_ID"));
      // Stays true when the session came from the request, so the finally block leaves alone a
      // session this tag did not create.
      boolean sessionFromRegistry = true;
      ISIntegrityServerImpl serverImpl = Server.getServerImpl();
      DBSession dbSession = (DBSession) pageContext.getAttribute("RPT_DATA_SRC", PageContext.REQUEST_SCOPE);
      try
      {

         //Create a db session in case one is not there
         if (dbSession == null)
         {
            sessionFromRegistry = false;
            // A session obtained here must be released by this method, which is why the flag is
            // cleared first.
            dbSession = serverImpl.getNewDBSession();
         }

         Connection conn = dbSession.getConnection();

         String query1 = "SELECT * FROM KNTA_REPORT_SUBMISSIONS WHERE REPORT_SUBMISSION_ID=:reportId";

         // ps1 and rs1 are not closed until after the parameter loop, because rs1 supplies the
         // PARAMETERn and VISIBLE_PARAMETERn values read there.
         ParameterizedStatement ps1 = new ParameterizedStatement(conn, query1);
         ps1.setString("reportId", reportID);
         ResultSet rs1 = ps1.executeQuery();

         int reportTypeId = 0;
         int paramSetContextId = 0;
         int userId = 0;
         // An ID that matches no submission row is an error, and the message carries the ID for
         // diagnosis.
         if (!rs1.next()) //whenever there is no results found
         {
            logger.log(LogLevel.ERROR, "LoadReportParametersTag, failed to load submitter and timestamp.");
            throw new JspException(new StringBuffer().append("NO result found in Solbevex_report_submissions where report_id is ").append(reportID).toString());
         }

         // Per JDBC getInt, a SQL NULL in these columns becomes 0, which then drives the later
         // lookups.
         reportTypeId = rs1.getInt("REPORT_TYPE_ID");
         userId = rs1.getInt("CREATED_BY");

         pageContext.setAttribute("RPT_TIMESTAMP", rs1.getTimestamp("CREATION_DATE"), PageContext.REQUEST_SCOPE);

         // This context ID selects which parameter field definitions apply to this submission.
         paramSetContextId = rs1.getInt("PARAMETER_SET_CONTEXT_ID");

         logger.log(LogLevel.DEBUG,
                 new StringBuffer().append("LoadReportParametersTag: userID is ").append(userId).append(", reportTypeID is ").append(reportTypeId).toString());

         // The second column is aliased TITLE but is read by position, as is the first.
         String query2 = "SELECT DESCRIPTION, REPORT_TYPE_NAME TITLE from KNTA_REPORT_TYPES where REPORT_TYPE_ID = :reportTypeId";
         ParameterizedStatement ps2 = new ParameterizedStatement(conn, query2);
         ps2.setInt("reportTypeId", reportTypeId);
         ResultSet rs2 = ps2.executeQuery();
         String reportTypeTitle = null;
         if (!rs2.next()) //whenever there is no results found
         {
            logger.log(LogLevel.ERROR, "LoadReportParametersTag, failed to load description and title.");
            throw new JspException("NO result found in Solbevex_report_TYPES");
         }

         // The description is published at once; the title is kept for later and used only when no
         // P_REPORT_TITLE attribute exists.
         pageContext.setAttribute("RPT_DESCRIPTION", rs2.getString(1), PageContext.REQUEST_SCOPE);

         reportTypeTitle = rs2.getString(2);

         // With the separator fixed to a comma, multi-valued fields always go through
         // parseToCommaSep.
         String separator = ",";

         //Retrieve parameter definition info
         String query3 =
                 "SELECT PARAMETER_TOKEN, PARAMETER_COLUMN_NUMBER, MULTI_FLAG FROM KNTA_PARAMETER_SET_FIELDS WHERE PARAMETER_SET_CONTEXT_ID = :paramSetContextId ";

         ParameterizedStatement ps3 = new ParameterizedStatement(conn, query3);
         ps3.setInt("paramSetContextId", paramSetContextId);
         ResultSet rs3 = ps3.executeQuery();

         while (rs3.next())
         {
            String token = rs3.getString(1);
            // A column number n maps to the submission columns PARAMETERn and VISIBLE_PARAMETERn;
            // for example, column number 3 reads PARAMETER3 and VISIBLE_PARAMETER3 from rs1.
            String fieldName = new StringBuffer().append("PARAMETER").append(rs3.getString(2)).toString();
            String vFieldName = new StringBuffer().append("VISIBLE_").append(fieldName).toString();
            String fieldValue = rs1.getString(fieldName);
            String vFieldValue = rs1.getString(vFieldName);

            // A field whose stored value is null gets no attribute at all, even if its visible
            // value is set.
            if (fieldValue != null)
            {
               // Only a MULTI_FLAG of exactly "Y" marks a multi-valued field; any other value,
               // including null, is treated as single-valued.
               if ("Y".equals(rs3.getString(3)))
               { //the parameter is multi valued
                  if (separator.equals(",") == true)
                  {
                     fieldValue = MultiUtils.parseToCommaSep(fieldValue);
                     vFieldValue = MultiUtils.parseToCommaSep(vFieldValue);
                  }
                  else if (separator.equals(";") == true)
                  {
                     fieldValue = MultiUtils.parseToSemiColonSep(fieldValue);
                     vFieldValue = MultiUtils.parseToSemiColonSep(vFieldValue);
                  }
               }

               // The stored value goes under the token and the visible value under "V" plus the
               // token; for example, token P_DEPT yields P_DEPT and VP_DEPT.
               pageContext.setAttribute(token, fieldValue, PageContext.REQUEST_SCOPE);
               pageContext.setAttribute("V" + token, vFieldValue, PageContext.REQUEST_SCOPE);
            }
         }

         // Because the loop runs first, a parameter whose token is P_REPORT_TITLE also counts as a
         // user-defined title here.
         if ((String) pageContext.getAttribute("P_REPORT_TITLE", PageContext.REQUEST_SCOPE) == null)
         { //title not defined by the user
            pageContext.setAttribute("P_REPORT_TITLE", reportTypeTitle, PageContext.REQUEST_SCOPE);
         }

         // ps2 is closed and then reused for the submitter lookup.
         ps2.close();
         query2 = "SELECT username, first_name, last_name from knta_users where user_id =:param1";
         ps2 = new ParameterizedStatement(conn, query2);
         ps2.setInt("param1", userId); //submitter of the report
         rs2 = ps2.executeQuery();
         // If several user rows match, the last one's values are kept; if none match, the three
         // submitter attributes stay unset.
         while (rs2.next())
         {
            pageContext.setAttribute("RPT_SUBMITTER", rs2.getString(1), PageContext.REQUEST_SCOPE);
            pageContext.setAttribute("RPT_SUBMITTER_FIRST", rs2.getString(2), PageContext.REQUEST_SCOPE);
            pageContext.setAttribute("RPT_SUBMITTER_LAST", rs2.getString(3), PageContext.REQUEST_SCOPE);
         }

         rs1 = null;
         rs2 = null;
         rs3 = null;

         ps1.close();
         ps1 = null;
         ps2.close();
         ps2 = null;
         ps3.close();
         ps3 = null;
      }
      catch (AppException appe)
      {
         // AppException can come from obtaining the session or the connection, and is wrapped so
         // the tag's contract stays JspException.
         throw new JspException(appe);
      }
      catch (SQLException sqle)
      {
         logger.log(LogLevel.ERROR, sqle);
         throw new JspException(sqle);
      }
      finally
      {
         // release the data source only if it is generated here
         if (!sessionFromRegistry)
         {
            // Errors from releasing the session are swallowed, so they cannot replace an exception
            // already thrown from the try block.
            try
            {
               dbSession.release();
               serverImpl.releaseDBSession(dbSession);
            }
            catch (AppException ae)
            {
               // ignore the exception
            }
         }

         // clear the reportID attribute
         this.setReportID(null);
      }
      // The tag has no body to process; all of its output is request attributes.
      return SKIP_BODY;
   }
}
