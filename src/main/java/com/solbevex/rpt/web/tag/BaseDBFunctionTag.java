package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Quick base class for tags calling DB functions/procedures with two general features:
 *
 * Output of functions created using the TagSupport and CallableStatementInfo framework can optionally be put
 * in a variable of a given name instead of just written as output to the jsp.
 *
 * Uses the DBSession which can be provided as the attribute "RPT_DATA_SRC" in request scope.
 * If the BaseDBFunctionTag tag does not find a DBSession there, it creates its own DBSession
 * and releases it when it's done.
 *
 */
public abstract class BaseDBFunctionTag extends TagSupport {

	 protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.tag");
	 protected static LogLevel level = LogLevel.DEBUG;
	 protected String userID;
	/**
	 * Optional attribute name (var) for result of function, to be used if user wants to bind the result to the internal
	 * apps objects or change the result around in the jsp page.
	 */
	protected String var;
	 protected CallableStatementInfo csi;
	 protected CallableStatement cs;

	 public void setUserID(String userID){
	 	 this.userID = userID;
	 }

	/**
	 * Set the attribute name for the result of this callable statement
	 *
	 * @param var	String name for the attribute
	 */
	public void setVar(String var) {
		this.var = var;
	}

	 /**
	 * Subclasses should set a CallableStatementInfo for use in the supplied method.
	 */
	public abstract void setCSI();


	 /**
	 * Subclasses should call the CallableStatementInfo.setParameter for each parameter
	 * they wish to set on the statement.
	 */
	public abstract void setCSIParameters() throws SQLException, JspException;


	 /**
	 * Handle the results of calling the function.
	 * May be called with a null 's' param.
	 * Overridden method should check s for null.
	 * @param s function results or null
	 */
	public void handleResult(String s) throws IOException {
		// A null or empty result writes nothing and leaves any existing var attribute unchanged.
		if (s != null && !s.equals("")) {
			if (var != null && !var.equals("")) {
				// An existing var is overwritten in the first scope it is found in (page, request,
				// session, application).
				int varScope = pageContext.getAttributesScope(var);
				if (varScope == 0) {
					// attribute not found in any scope; default to request scope
					varScope = PageContext.REQUEST_SCOPE;
				}
				pageContext.setAttribute(var, s, varScope);
				logger.log(LogLevel.DEBUG, "Setting attribute '" + var + "' in scope " + varScope + " with following text:\n" + s);
			} else {
				JspWriter out = pageContext.getOut();
				logger.log(LogLevel.DEBUG, "Writing to page:\n" + s);
				out.print(s);
			}
		}
	}

	 /**
	 * Calls a database function.
	 */
	public int doEndTag() throws JspException {
	 	ISIntegrityServerImpl serverImpl = Server.getServerImpl();
		DBSession dbSession = (DBSession)pageContext.getAttribute("RPT_DATA_SRC", PageContext.REQUEST_SCOPE);
		// Tracks ownership: only a session created here is released in finally. A session from
		// RPT_DATA_SRC belongs to the caller.
		boolean sessionFromRegistry = true;
		try {
			if (dbSession == null) {
				sessionFromRegistry = false;
				dbSession = serverImpl.getNewDBSession();
			}
			Connection conn = dbSession.getConnection();

			// This must run before prepareCall, because csi supplies the call string.
			setCSI();
			logger.log(LogLevel.DEBUG, csi.getCall());
			cs = conn.prepareCall(csi.getCall());

			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			// The user ID comes from the tag attribute, then the USER_ID parameter, then the
			// USER_ID request attribute. It is resolved before setCSIParameters so subclasses can
			// use it.
			if (userID == null){
				userID = request.getParameter("USER_ID");
				if (userID == null)
					userID = (String)pageContext.getAttribute("USER_ID", PageContext.REQUEST_SCOPE);
				if(userID == null)
					throw new JspException("User ID is not available in BaseDBFunctionTag");
			}

			setCSIParameters();

			csi.registerOutParameters(cs);

			cs.execute();

			// The statement must expose a result named RESULT.
			handleResult(csi.getCallableStatementResults(cs).getString("RESULT"));

			/* Close statement */
			cs.close();
			cs = null;
		} catch (Throwable ex) {
			// Every failure, SQL errors included, reaches the page as a JspException.
			throw new JspException(ex);
		}  finally {
			if (!sessionFromRegistry) {
				try {
					dbSession.release();
					serverImpl.releaseDBSession(dbSession);
				} catch (AppException ae){
					//not much to do here...
				}
			}
			// Resetting the ID makes a reused tag instance look up the user again instead of
			// keeping the previous value.
			setUserID(null);
		}

		return EVAL_PAGE;
	}
}
