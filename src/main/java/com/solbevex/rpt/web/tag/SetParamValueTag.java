/*
 * JSP tag that binds one parameter value to a database statement. When no statement name is given,
 * it hands the value to the enclosing OpenStatementBaseTag. Otherwise it sets the value directly,
 * through StatementTagUtil, on a statement stored in request scope under that name. The statement
 * name and type, parameter name, index, value and data type come from fields inherited from
 * ParamBaseTag, where a paramIndex of -1 means no index was given.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.rpt.web.util.StatementTagUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;

public class SetParamValueTag extends
        ParamBaseTag {

    public int doStartTag() throws JspException {
        //stmtname is null, trying to get the Statement from search up the hierarchy
        if (stmtName == null) {
            // Without a statement name, the nearest enclosing statement tag receives the value; a
            // name takes precedence over an index here, and if neither is set nothing is added and
            // no error is raised.
            OpenStatementBaseTag parentTag = (OpenStatementBaseTag) findAncestorWithClass(
                    this, OpenStatementBaseTag.class);

            if (parentTag == null)
                throw new JspException(
                        " the parameter tag couldn't find stmt tag");
            //add parameters to parent statement
            if (paramName != null)
                parentTag
                        .addParamValue(paramName, paramValue, dataType);
            else if (paramIndex != -1)
                parentTag.addParamValue(paramIndex, paramValue, dataType);
        } else //statement name is specified
        {
            try {
                // Callable statements can only be addressed by position here, so a missing index
                // is an error.
                if (stmtType.equals("callable")) {
                    CallableStatement stmt = (CallableStatement) pageContext
                            .getAttribute(stmtName,
                                    javax.servlet.jsp.PageContext.REQUEST_SCOPE);
                    if (stmt == null) {
                        throw new JspException(" Statement is null ");
                    }
                    if (paramIndex == -1)
                        throw new JspException(
                                "ParamIndex must be specified in the SetParamValue tag.");
                    else
                        StatementTagUtil.setCallableParamValue(stmt,
                                paramIndex, paramValue, dataType, this,
                                pageContext);
                } else {
                    ParameterizedStatement stmt = (ParameterizedStatement) pageContext
                            .getAttribute(stmtName,
                                    javax.servlet.jsp.PageContext.REQUEST_SCOPE);
                    if (stmt == null) {
                        throw new JspException(" Stmt is null ");
                    }
                    // For other statements an index takes precedence over a name, the reverse of
                    // the order used with the enclosing tag.
                    if (paramIndex != -1)
                        StatementTagUtil.setRegularParamValue(stmt,
                                paramIndex, paramValue, dataType, this,
                                pageContext);
                    else if (paramName != null)
                        StatementTagUtil.setRegularParamValue(stmt,
                                paramName, paramValue, dataType, this,
                                pageContext);
                    else
                        throw new JspException(
                                "paramIndex or paramName must be specified in the SetParamValue tag.");
                }
            } catch (SQLException sqle) {
                // SQL failures are printed and rethrown as a JspException carrying the
                // SQLException as its cause, so page processing stops.
                sqle.printStackTrace();
                throw new JspException(sqle);

            }
        }
        // The tag's body is never evaluated.
        return SKIP_BODY;
    }

}
