/*
 * Plain-statement form of the statement tag. doAfterBody wraps the cleaned body text in a
 * ParameterizedStatement on the RPT_DATA_SRC connection. It registers the underlying
 * PreparedStatement with the report registry and publishes the wrapper under the var name in
 * request scope. At end tag, bindParamValues fetches that wrapper back and sets every name-keyed
 * value, then every index-keyed value. The base's empty registerOutParams is kept, so output
 * parameters are never registered.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.Server;
import com.solbevex.rpt.web.util.ParamValueInfo;
import com.solbevex.rpt.web.util.StatementTagUtil;

import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class OpenStatementTag extends OpenStatementBaseTag
{

   public OpenStatementTag()
   {
      super();
   }

   public void bindParamValues() throws JspException
   {
      try
      {
         // The attribute must hold a ParameterizedStatement, so doAfterBody must already have run
         // for the same stmtName.
         ParameterizedStatement stmt = (ParameterizedStatement) pageContext.getAttribute(stmtName, PageContext.REQUEST_SCOPE);
         Iterator itr;
         ParamValueInfo paramValueInfo;
         if (paramValuesByName != null)
         {
            // Named values are bound before indexed ones; within each map the order is
            // unspecified.
            itr = paramValuesByName.values().iterator();
            while (itr.hasNext())
            {
               paramValueInfo = (ParamValueInfo) itr.next();
               StatementTagUtil.setRegularParamValue(stmt, paramValueInfo.getParamName(), paramValueInfo.getParamValue(),
                       paramValueInfo.getDataType(), this, pageContext);
            }
         }
         if (paramValuesByIndex != null)
         {
            itr = paramValuesByIndex.values().iterator();
            while (itr.hasNext())
            {
               paramValueInfo = (ParamValueInfo) itr.next();
               StatementTagUtil.setRegularParamValue(stmt, paramValueInfo.getParamIndex(), paramValueInfo.getParamValue(), paramValueInfo.getDataType(),
                       this, pageContext);
            }
         }
      }
      catch (SQLException e)
      {
         e.printStackTrace();
         throw new JspException(e);
      }
   }

   public int doAfterBody() throws JspException
   {
      String query = getBody();
      try
      {
         DBSession dbSession = (DBSession) pageContext.getAttribute("RPT_DATA_SRC", PageContext.REQUEST_SCOPE);
         ParameterizedStatement stmt = new ParameterizedStatement(dbSession.getConnection(), query);
         // The registry receives the underlying PreparedStatement, while the page gets the wrapper
         // that supports binding by name.
         Server.getServerImpl().getReportRegistry().registerStatement(reportID, stmtName, stmt.getPreparedStatement());
         pageContext.setAttribute(stmtName, stmt, PageContext.REQUEST_SCOPE);
      }
      catch (SQLException sqlE)
      {
         sqlE.printStackTrace();
         throw new JspException(sqlE);
      }
      return SKIP_BODY;
   }

}
