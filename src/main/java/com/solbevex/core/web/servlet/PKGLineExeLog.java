package com.solbevex.core.web.servlet;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dlv.server.DLVExecutionManager;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This servlet can be used to get execution log for a specified request line,
 * or a request line's distribution
 * </p>
 * <p>
 * For now, there are 2 types of request line logs, they are distribution log,
 * and history logs.
 * </p>
 * <h2>1. Line execution log:</h2>
 * <p>
 * Distribution log may have different name, depend on whether splitting package
 * by distribution is enabled or not.
 * </p>
 * <p>
 * Please see getLineDetailLogQueryString() for the query string to generate a
 * URL for this type of log.
 * </p>
 * <h2>2. Line history logs:</h2>
 * <p>
 * Line history logs include logs from all new distributions and line-level
 * histories created by each step
 * </p>
 * 
 * @category Package Data Model
 */

public class PKGLineExeLog extends HttpServlet implements ExpressConstants {

    private static final String EXE_LOG_SERVLET_ALIAS = "servlet/PKGLineExeLog";

    public static final String TYPE = "type";

    // parameters
    public static final String CR_ID = "cr_id";

    public static final String CRL_ID = "crl_id";

    public static final String DIST_ID = "dist_id";

    /**
     * Type parameter value used to get DLV_PACKAGE_LINE_DETAIL log.
     */
    public static final int LINE_DETAIL_LOG_TYPE = 0;

    /**
     * Type parameter value used to get DLV_PACKAGE_LINE_HISTORY log.
     */
    public static final int LINE_HISTORY_LOG_TYPE = 1;

    /**
     * Main method to process a GET or POST request
     * 
     * @param req request object
     * @param res response object
     * @exception javax.servlet.ServletException
     * @exception java.io.IOException
     */

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }

    /**
     * Main method to process a GET or POST request
     * 
     * @param req request object
     * @param res response object
     * @exception javax.servlet.ServletException
     * @exception java.io.IOException
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // getSession(false) keeps an expired session from being replaced by a new empty one. A
        // missing session and a missing plugin both report USER_SESSION_EXPIRED.
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = null;
        ServerConnectionImpl serverCon = null;

        try {
            if (session == null) throw new AppException("KCRT_Messages", "USER_SESSION_EXPIRED");
            plugin = SessionData.getRemoteBasePlugin(session);
            if (plugin == null) throw new AppException("KCRT_Messages", "USER_SESSION_EXPIRED");
            serverCon = (ServerConnectionImpl)plugin.getServerConnection();

            // get log type
            String type = getRequiredParameter(req, TYPE);

            // A non-numeric type throws NumberFormatException, which the catch below handles like
            // any other error.
            switch (Integer.parseInt(type)) {
                case LINE_DETAIL_LOG_TYPE:
                    outputLineDetailLog(req, res, serverCon);
                    break;
                case LINE_HISTORY_LOG_TYPE:
                    outputLineHistoryLog(req, res, serverCon);
                    break;
                default:
                    throw new AppException(20, "Invalid type parameter: " + type);
            }
        } catch (Exception e) {
            // Every failure, including missing or malformed parameters, is shown on the error page
            // rather than sent as an HTTP error status.
            ExpressUtils.showErrorMessage(this, req, res, e);
        }
    }

    /**
     * Creates a query string (note: consists only of parameters) for requesting
     * a request line log. The result of this method should be given after the
     * servlet path.
     * 
     * @param packageID request's ID
     * @param packageLineID request line's ID
     */
    public static String getLineDetailLogQueryString(int packageID, int packageLineID) {
        // A distribution ID of -1 means the link is not tied to a distribution.
        return getLineDetailLogQueryString(packageID, packageLineID, -1);
    }

    /**
     * Creates a query string (note: consists only of parameters) for requesting
     * a request line distribution log. The result of this method should be
     * given after the servlet path.
     * 
     * @param packageID request's ID
     * @param packageLineID request line's ID
     * @param distID request line's distribution ID
     */
    public static String getLineDetailLogQueryString(int packageID, int packageLineID, int distID) {
        // The type written is LINE_HISTORY_LOG_TYPE, so the link is handled by
        // outputLineHistoryLog. For example, (100, 5, -1) carries type=1, cr_id=100, crl_id=5 and
        // dist_id=-1.
        String[][] params = { { TYPE, Integer.toString(PKGLineExeLog.LINE_HISTORY_LOG_TYPE) }, { CR_ID, Integer.toString(packageID) },
                { CRL_ID, Integer.toString(packageLineID) }, { DIST_ID, Integer.toString(distID) } };
        return ExpressUtils.buildQueryString(EXE_LOG_SERVLET_ALIAS, params);
    }

    /**
     * redirects to the request line detail log
     * 
     * @param req request object
     * @param res response object
     * @param serverCon server connection
     */
    protected void outputLineDetailLog(HttpServletRequest req, HttpServletResponse res, ServerConnectionImpl serverCon)
            throws AppException, IOException {
        // Non-numeric IDs throw NumberFormatException, which doGet shows as an error.
        int crID = Integer.parseInt(getRequiredParameter(req, CR_ID));
        int crlID = Integer.parseInt(getRequiredParameter(req, CRL_ID));
        String distIDString = req.getParameter(DIST_ID);
        String logURL = null;
        // An absent dist_id and an explicit "-1" both look up the latest log without a
        // distribution.
        int distID = -1;
        if (distIDString != null) distID = Integer.parseInt(distIDString);

        // get log location from dlv_executions
        logURL = DLVExecutionManager.getLatestPKGLineExecutionLogURL(crID, crlID, distID);
        // On success the browser is redirected to the stored log URL, and this servlet writes no
        // body.
        if (logURL == null) throw new AppException(20, "The execution log for this request line does not exist.");

        // redirect to log
        res.sendRedirect(logURL);
    }

    /**
     * returns request line history log
     * 
     * @param req request object
     * @param res response object
     * @param serverCon server connection
     */
    protected void outputLineHistoryLog(HttpServletRequest req, HttpServletResponse res, ServerConnectionImpl serverCon)
            throws AppException, IOException {
        int crID = Integer.parseInt(getRequiredParameter(req, CR_ID));
        int crlID = Integer.parseInt(getRequiredParameter(req, CRL_ID));

        // The line context is always set. The distribution context is added only for a dist_id
        // other than -1.
        ExecutionContext exeContext = new ExecutionContext();
        // set context for DLV
        exeContext.setDLVContext(crID, crlID, null);

        // A dist_id that is present must parse as an integer, or NumberFormatException reaches
        // doGet.
        String distID = req.getParameter(DIST_ID);
        // if dist ID is set, then, set context for DISTRIBUTION
        if (distID != null && Integer.parseInt(distID) != -1) exeContext.setDistContext(new Integer(distID), null, null);

        // get log writer, then output to the writer
        res.setContentType("text/html");
        // The content type is set before getWriter so that it applies to the response the writer
        // produces.
        PrintWriter out = res.getWriter();
        DLVExecutionManager.outputPKGLineHistoryLogs(serverCon.getServer(), new ExecutionLog(out), exeContext);
    }

    /**
     * return a given parameter value, if there is no parameter, this will throw
     * and Exception
     * 
     * @param req request object
     * @param pname parameter's name
     */
    protected String getRequiredParameter(HttpServletRequest req, String pname) throws AppException {
        // An empty value counts as present. Only an absent parameter fails.
        String value = req.getParameter(pname);
        if (value == null) throw new AppException(20, "Missing required parameter:" + pname);
        return value;
    }
}
