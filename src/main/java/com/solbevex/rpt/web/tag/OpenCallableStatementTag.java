/*
 * Callable-statement form of the statement tag. doAfterBody prepares the cleaned body text as a
 * CallableStatement on the RPT_DATA_SRC connection, registers it with the report registry under
 * reportID and the var name, and stores it in request scope under that name. The base doEndTag
 * then calls bindParamValues and registerOutParams, which fetch the statement back by the same
 * name, so the body must have been processed first. Only index-keyed parameters are bound here;
 * values added by name are not applied.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.Server;
import com.solbevex.rpt.web.util.ParamValueInfo;
import com.solbevex.rpt.web.util.StatementTagUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class OpenCallableStatementTag extends OpenStatementBaseTag
{

   /*
    * (non-Javadoc)
    * 
    * @see com.solbevex.rpt.web.tag.OpenStatementBaseTag#bindParamValues()
    */
   public void bindParamValues() throws JspException
   {
      try
      {
         // The statement is fetched even when nothing is bound; with only named parameters,
         // paramValuesByIndex is null and the method returns without binding.
         CallableStatement stmt = (CallableStatement) pageContext.getAttribute(stmtName, PageContext.REQUEST_SCOPE);
         if (paramValuesByIndex == null)
         {
            return;
         }
         // HashMap order is unspecified, so indexes are bound in no fixed order; each call still
         // targets its own position.
         Iterator itr = paramValuesByIndex.keySet().iterator();
         ParamValueInfo paramValueInfo;
         Integer key;
         while (itr.hasNext())
         {
            key = (Integer) itr.next();
            paramValueInfo = (ParamValueInfo) paramValuesByIndex.get(key);
            StatementTagUtil.setCallableParamValue(stmt, key, paramValueInfo.getParamValue(), paramValueInfo.getDataType(), this, pageContext);
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         throw new JspException(t);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.solbevex.rpt.web.tag.OpenStatementBaseTag#registerOutParams()
    */
   public void registerOutParams() throws JspException
   {
      try
      {
         CallableStatement stmt = (CallableStatement) pageContext.getAttribute(stmtName, PageContext.REQUEST_SCOPE);
         // outParamList is non-null here only because the base doEndTag calls this method after
         // checking it.
         Iterator itr = outParamList.keySet().iterator();
         Integer key;
         String type;
         while (itr.hasNext())
         {
            key = (Integer) itr.next();
            type = (String) outParamList.get(key);
            // The type is passed on as a string; StatementTagUtil maps it for registration.
            StatementTagUtil.registerOutParamValue(stmt, key, type);
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         throw new JspException(t);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
    */
   public int doAfterBody() throws JspException
   {

      String query = getBody();
      try
      {
   		 DBSession dbSession = (DBSession) pageContext.getAttribute("RPT_DATA_SRC", PageContext.REQUEST_SCOPE);
         // The body text is handed straight to prepareCall, so it must be in call syntax such as
         // "{call proc(?, ?)}".
         CallableStatement stmt = dbSession.getConnection().prepareCall(query);
         // Registering under reportID and the statement name lets the registry find this statement
         // for the report later.
         Server.getServerImpl().getReportRegistry().registerStatement(reportID, stmtName, stmt);
         pageContext.setAttribute(stmtName, stmt, PageContext.REQUEST_SCOPE);

      }
      catch (SQLException sqlE)
      {
         throw new JspException(sqlE);
      }
      // SKIP_BODY means the buffered body is read and prepared only once.
      return SKIP_BODY;
   }
}
