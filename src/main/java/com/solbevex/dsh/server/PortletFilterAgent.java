/*
 * Builds a short HTML summary of the filter values set on a portlet. getFilterText either runs the
 * built-in query or first fetches stored SQL by validation name through getValidationSQL. It then
 * reads prompt, value and multi flag from the first three columns of each row and joins them into
 * bold-prompt lines. Each method opens its own DB session and closes the result set, statement and
 * session in a finally block.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.web.ctrl.PortletController;
import com.solbevex.dsh.web.ctrl.PortletFilterController;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PortletFilterAgent extends BaseAgent {

   /**
    * Joins the portlet's stored personalization values with the prompts of its parameter set
    * fields, limited to parameter set 2. Rows are ordered by row then column, so the text follows
    * the on-screen field layout.
    */
   private static String SELECT_PORTLET_FILTERS =

   "SELECT psf.prompt, " + "       pv.parameter_visible_value, " + "       psf.multi_flag, " + "       p.personalization_value_set_id, " + "       psf.parameter_set_context_id " + "  FROM knta_personalization_values pv, " + "        knta_parameter_set_fields psf, " + "         knta_parameter_set_contexts psc, " + "       knta_portlets p " + "  WHERE p.portlet_id = :portlet_id " + "   AND psc.parameter_set_context_id = p.parameter_set_context_id " + "    AND psc.parameter_set_id = 2 " + "    AND psf.parameter_set_context_id = psc.parameter_set_context_id " + "    AND psf.parameter_token = pv.parameter_name " + "    AND pv.personalization_value_set_id = p.personalization_value_set_id ORDER BY psf.row_number, psf.column_number";

   private static String SELECT_VALIDATION_SQL =

   " SELECT validation_sql " + "  FROM knta_validations " + "  WHERE validation_name = :validation_name";

   /**
    * Ends every filter line. For example, prompt "Status", value "Open#@#Closed" and flag "Y" give
    * "<b>Status</b> Open, Closed.\n".
    */
   public static String FILTER_END_MARKER = ".\n";
   public static String PROMPT_BEGIN_TAG = "<b>";
   public static String PROMPT_END_TAG = "</b>";

   public static String getFilterText(ServerConnectionImpl serverCon, PortletController portletController, String validationName) throws AppException, SQLException {

      String validationSQL;
      // With a validation name, the stored SQL still gets the portlet_id binding below. Its first
      // three columns are read the same way as the built-in query's.
      if (validationName != null) {
         validationSQL = getValidationSQL(serverCon, validationName);
      } else {
         validationSQL = SELECT_PORTLET_FILTERS;
      }

      ParameterizedStatement ps = null;
      DBSession dbSession = null;
      ResultSet rs = null;
      try {
         // This session is separate from the one getValidationSQL opened and released before this
         // point.
         dbSession = serverCon.getNewDBSession();
         Connection conn = dbSession.getConnection();
         ps = new ParameterizedStatement(conn, validationSQL);
         ps.setInt("portlet_id", portletController.getPortletID().intValue());
         rs = ps.executeQuery();

         String prompt, value, multiFlag;
         StringBuffer filterText = new StringBuffer(160);

         while (rs.next()) {

            prompt = rs.getString(1);
            value = rs.getString(2);
            multiFlag = rs.getString(3);
            // Only an exact "Y" flag counts as multi-valued. Other values, including null, keep
            // the raw delimiters.
            if ("Y".equals(multiFlag)) {
               // replace any delimiters with something more readable to user
               value = StringUtils.replaceString(value, "#@#", ", ");
            }
            // Prompt and value are HTML-escaped, while the surrounding bold tags are added
            // unescaped.
            filterText.append(PROMPT_BEGIN_TAG).append(WebUtils.escapeForHTML(prompt)).append(PROMPT_END_TAG).append(" ").append(WebUtils.escapeForHTML(value)).append(FILTER_END_MARKER);
         }

         // No rows yields null rather than an empty string, so callers can tell "no filters" apart
         // from text.
         if (filterText.length() == 0) {
            return null;
         } else {
            return filterText.toString();
         }

      } finally {
         // make sure all resources are closed
         DBUtils.hardClose(rs);
         DBUtils.hardClose(ps);
         serverCon.releaseDBSession(dbSession);
      }
   }

   /**
    * Looks up the stored SQL for a validation name. An unknown name throws an SQLException whose
    * message is an "ERROR: ..." text.
    */
   public static String getValidationSQL(ServerConnectionImpl serverCon, String validationName) throws AppException, SQLException {

      ParameterizedStatement ps = null;
      DBSession dbSession = null;
      ResultSet rs = null;
      try {
         dbSession = serverCon.getNewDBSession();
         Connection conn = dbSession.getConnection();
         ps = new ParameterizedStatement(conn, SELECT_VALIDATION_SQL);
         ps.setString("validation_name", validationName);
         rs = ps.executeQuery();
         // Only the first matching row is used, and any later rows are ignored.
         if (!rs.next()) {
            // The message names the controller's URL parameter constant, so the bad value can be
            // traced to the request.
            throw new SQLException(new StringBuffer().append("ERROR: Portlet URL parameter ").append(PortletFilterController.FILTER_VALIDATION_NAME).append("=").append(validationName).append(" points to a nonexistent Validation.").toString());
         }
         return rs.getString(1);
      } finally {
         // make sure all resources are closed
         DBUtils.hardClose(rs);
         DBUtils.hardClose(ps);
         serverCon.releaseDBSession(dbSession);
      }
   }
}
