/*
 * Shared lifecycle for tags whose body holds SQL text. doStartTag resolves reportID in the same
 * order as the other report tags and asks for the body to be buffered. Subclass doAfterBody
 * methods call getBody, which strips JSP comments and blank lines and publishes the cleaned text,
 * then prepare and store the statement. Callers add values through addParamValue and addOutParam
 * before doEndTag, which passes the collected maps to bindParamValues and registerOutParams, then
 * drops them and clears reportID so a reused instance starts empty.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rpt.web.util.ParamValueInfo;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * OpenStatementBaseTag is the base class for OpenStatementTag and OpenCallableStatementTag
 *  
 */
public abstract class OpenStatementBaseTag extends BodyTagSupport implements ReportBaseTag
{
   /**
    * Keyed by Integer position, holding ParamValueInfo; adding the same index twice keeps the last
    * value.
    */
   protected HashMap paramValuesByIndex;
   /**
    * Output parameter index (Integer) mapped to its type name.
    */
   protected HashMap outParamList;
   /**
    * Keyed by parameter name, holding ParamValueInfo; the last value added for a name wins.
    */
   protected HashMap paramValuesByName;
   /**
    * Set through the var attribute; names the request-scope statement attribute and prefixes the
    * QueryString attribute.
    */
   protected String stmtName;
   protected String reportID;
   /**
    * Set by setDebug; nothing in this class reads it.
    */
   protected boolean debug;
   protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.tag");

   /*
    * (non-Javadoc)
    * 
    * @see com.solbevex.rpt.web.tag.ReportBaseTag#setReportID(java.lang.String)
    */
   public void setReportID(String rptId)
   {
      this.reportID = rptId;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.solbevex.rpt.web.tag.ReportBaseTag#getReportID()
    */
   public String getReportID()
   {
      return this.reportID;
   }

   public String getVar()
   {
      return stmtName;
   }

   public void setVar(String var)
   {
      stmtName = var;
   }

   public void setDebug(String value)
   {
      // Only "true", in any letter case, enables debug; a null value throws NullPointerException.
      debug = value.equalsIgnoreCase("TRUE");
   }

   public abstract void bindParamValues() throws JspException;

   /**
    * Empty default for statement types without output parameters.
    */
   public void registerOutParams() throws JspException
   {}

   public void addParamValue(String paramName, String paramValue, String paramType)
   {
      ParamValueInfo paramValueInfo = new ParamValueInfo(paramName, paramValue, paramType);
      if (paramValuesByName == null)
      {
         // Maps are created on first use, so null means no values were added, which doEndTag
         // relies on.
         paramValuesByName = new HashMap(5);
      }
      paramValuesByName.put(paramName, paramValueInfo);
   }

   public void addParamValue(int paramIndex, String paramValue, String paramType)
   {
      ParamValueInfo paramValueInfo = new ParamValueInfo(paramIndex, paramValue, paramType);
      if (paramValuesByIndex == null)
      {
         paramValuesByIndex = new HashMap(5);
      }
      paramValuesByIndex.put(new Integer(paramIndex), paramValueInfo);
   }

   public ParamValueInfo getParamValue(String paramName)
   {
      if (paramValuesByName != null)
      {
         return (ParamValueInfo) paramValuesByName.get(paramName);
      }
      return null;
   }

   public void addOutParam(int index, String paramType)
   {
      if (outParamList == null)
      {
         outParamList = new HashMap();
      }
      outParamList.put(new Integer(index), paramType);
   }

   /**
    * Example: "SELECT a <%-- x --%> FROM t" appends "SELECT a ", leaves " FROM t", ends the loop
    * and yields "SELECT a  FROM t" before blank lines are removed.
    */
   protected String getBody()
   {

      BodyContent bc = getBodyContent();
      String queryRaw = bc.getString();

      StringBuffer query = new StringBuffer();

      int startPos, endPos;
      // strip JSP-style comments from the statement text

      while ((startPos = queryRaw.indexOf("<%--")) != -1)
      {
         // Text before the marker is copied to the output, so queryRaw then starts with the marker
         // itself.
         if (startPos != 0)
         {
            query.append(queryRaw.substring(0, startPos));
            queryRaw = queryRaw.substring(startPos);
         }
         // If an opening marker has no closing marker, the rest of the text is kept as it is.
         if ((endPos = queryRaw.indexOf("--%>")) != -1)
         {
            // Adding 4 skips past the four characters of "--%>".
            queryRaw = queryRaw.substring(endPos + 4);
         }
         else
         {
            break;
         }
      }
      query.append(queryRaw);
      String queryFinal = StringUtils.removeBlankLines(query).toString();
      // The cleaned SQL is published as the var name plus "QueryString"; for example, var "q1"
      // gives "q1QueryString".
      pageContext.setAttribute(stmtName + "QueryString", queryFinal, PageContext.REQUEST_SCOPE);

      logger.log(LogLevel.DEBUG, queryFinal);

      return queryFinal;
   }

   public int doStartTag() throws JspException
   {
      // Do we already have a reportId?
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      if (reportID == null)
      {
         // see if reportID comes in as a request parameter
         reportID = request.getParameter("REPORT_ID");
         if (reportID == null)
         {
            // at least we should be able to find it as request attribute
            reportID = (String) pageContext.getAttribute("REPORT_ID", PageContext.REQUEST_SCOPE);
            if (reportID == null)
            {
               // couldn't find it anywhere - error
               throw new JspException("Report ID is not available in OpenStatementBaseTag");
            }
         }
      }
      // Buffering is needed so that getBodyContent holds the SQL text when doAfterBody runs.
      return EVAL_BODY_BUFFERED;
   }

   public int doEndTag() throws JspException
   {
      // bind parameter values to the statement
      if ((paramValuesByName != null) || (paramValuesByIndex != null))
      {
         // Both maps are cleared after binding so that a reused instance cannot bind stale values
         // again.
         bindParamValues();
         paramValuesByName = null;
         paramValuesByIndex = null;
      }

      // register the output parameters
      if (outParamList != null)
      {
         registerOutParams();
         outParamList = null;
      }

      // clear the reportID attribute
      this.setReportID(null);
      // The rest of the page is evaluated after the statement is set up.
      return EVAL_PAGE;
   }

}
