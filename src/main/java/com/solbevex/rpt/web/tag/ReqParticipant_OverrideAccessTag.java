/*
 * Calls KCRT_PARTICIPANT_CHECK.HAS_OVERRIDE_ACCESS_GRANT for a user and gives the configured SQL
 * fragment to the page only when the function returns "0". The base class holds csi, cs, userID
 * and var. setCSI describes the call, setCSIParameters binds the user id and evaluates the
 * fragment, and handleResult acts on the returned string.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.CallableStatementInfo;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * Returns an SQL Fragment if the user has override access grants 
 */
public class ReqParticipant_OverrideAccessTag extends BaseDBFunctionTag {
    protected java.lang.String sqlFragment;

    public void setSqlFragment(String sqlFragment) {
        this.sqlFragment = sqlFragment;
    }

    public void setCSI() {
        csi = new CallableStatementInfo("KCRT_PARTICIPANT_CHECK.HAS_OVERRIDE_ACCESS_GRANT");
        csi.add(2, "RESULT", 4);
        csi.add(1, "P_USER_ID", 4);
        csi.buildFunction();
    }

    public void setCSIParameters() throws SQLException, JspException {
        // The evaluated Integer user id is bound at position 2 only when setNull reports that it
        // bound nothing there.
        if (!csi.setNull(cs, 2, userID))
            csi.setInt(cs, 2,
                (Integer)ExpressionEvaluatorManager.evaluate("userID", userID, Integer.class, this, pageContext));

        sqlFragment =
            (String) ExpressionEvaluatorManager.evaluate("sqlFragment", sqlFragment, String.class, this, pageContext);
    }

    public void handleResult(String s) throws IOException {
        // Any result other than "0", including null, emits nothing.
        if (s != null && s.equals("0")) {
            // Send back result
            if ((var == null) || (var.equals(""))) {
                JspWriter out = this.pageContext.getOut();
                out.print(sqlFragment);
            } else
                pageContext.setAttribute(var, sqlFragment);
        }
    }
}
