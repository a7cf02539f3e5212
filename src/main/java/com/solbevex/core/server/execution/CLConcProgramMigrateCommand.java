/*
 * Builds and sends a migration request for one concurrent program through a stored procedure call,
 * then tracks the returned request ID. parse reads the program, source and destination environment
 * IDs, archive flag and optional application short name. execute settles the OraApps version from
 * a server property or a catalog probe, binds context and agent values into the call, and on
 * success stores the request ID on the agent and the results and advances the agent's line count.
 * For source type "CR", a registered concurrent request watchdog is handed the agent's listeners.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Submits a concurrent program migration request through KDLV_CONC_REQUESTS.SUBMIT_MIGRATOR_REQUEST.
 */
public class CLConcProgramMigrateCommand extends BaseCommand implements CommandConstants {

    /**
     * Bound as parameter 19 whenever a version is known; an unknown version binds an empty string
     * instead.
     */
    public static final String ORA_APPS_R11_RESP_ID = "20420";
    /**
     * Bound as parameter 20 on every call.
     */
    public static final String ORA_APPS_RESP_APP_ID = "1";
    private static final boolean DEBUG = false;

    private String concProgram;
    private String sourceEnvID;
    private String destEnvID;
    private String archiveFlag;
    protected String appShortName;

    private String waitForCompletion;

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

    public boolean isTimeable() {
        return false;
    }

    /**
     * Splits the command with the project tokenizer, using space as the delimiter and the double
     * quote as the quote character. At least five tokens are required: command name, program,
     * source env ID, destination env ID and archive flag. A sixth token sets appShortName, and any
     * later tokens are ignored. For example, "cmd PROG 10 20 Y" gives concProgram "PROG",
     * sourceEnvID "10", destEnvID "20", archiveFlag "Y" and a null appShortName.
     */
    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '\"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);
        int count = st.countTokens();
        if (count < 5) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getMessage("KNTA_Messages", "AC_OA_WRONG_NUM_PARAMS").getMessage());
        } else {
            st.nextToken(); // skip cmd name
            concProgram = st.nextToken();
            sourceEnvID = st.nextToken();
            destEnvID = st.nextToken();
            archiveFlag = st.nextToken();
            if (count > 5) {
                appShortName = st.nextToken();
            } else {
                // Reset explicitly so a reused instance does not keep the short name from an
                // earlier parse.
                appShortName = null;
            }
        }
    }

    /**
     * Probes all_tab_columns, optionally through dbLink, for a SOURCE_LANG column on
     * FND_FLEX_VALUES_TL. It returns "R11" whenever the query runs and "" when it throws
     * SQLException, after logging the link and the error. For example, dbLink "APPS" gives SELECT
     * 1  FROM all_tab_columns@APPS WHERE table_name = ..., while an empty link queries locally.
     */
    private static String getOraAppsVersion(Connection conn, String dbLink) {
        Statement stmt = null;
        ResultSet rs;
        String version;
        try {
            stmt = conn.createStatement();
            String query = "SELECT 1  FROM all_tab_columns";
            if (!dbLink.equals(""))
                query = new StringBuffer().append(query).append("@").append(dbLink).toString();
            query = new StringBuffer().append(query).append(" WHERE table_name = 'FND_FLEX_VALUES_TL'").append(" AND column_name = 'SOURCE_LANG'").toString();
            rs = stmt.executeQuery(query);
            if (rs.next())
                version = "R11";
            else
                version = "R11";
            return version;
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("OraApps DB Link ").append(dbLink).append(" is not valid: ").toString());
            logger.log(LogLevel.ERROR, se.getMessage());
            return "";
        } finally {
            // The statement is closed in finally on both the normal and the SQLException path.
            DBUtils.hardClose(stmt);
        }
    }

    /**
     * Opens a new DB session from the agent, runs the submit call and reads O_MESSAGE_TYPE: 0
     * means success, and any other value logs the masked raw command and O_Message and fails the
     * results. AppException and SQLException are recorded on the results and logged rather than
     * thrown, and finally hands the session back to the agent.
     */
    public ExecutionResults execute() throws AppException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        DBSession dbSession = null;
        CallableStatement cs = null;
        String version;
        try {
            // A non-empty ORACLE_APPS_VERSION property takes precedence; only an empty value
            // triggers the catalog probe through ORACLE_APPS_DB_LINK.
            version = Server.getStringServerProperty("ORACLE_APPS_VERSION");
            String localDBLink = Server.getStringServerProperty("ORACLE_APPS_DB_LINK");
            dbSession = commandExecutionAgent.getNewDBSession();
            Connection conn = dbSession.getConnection();
            if (version.equals(""))
                version = getOraAppsVersion(conn, localDBLink);
            String responsiblityID;
            // An empty version here means the probe hit an SQLException, so the responsibility ID
            // is left empty.
            if (version.equals(""))
                responsiblityID = "";
            else
                responsiblityID = ORA_APPS_R11_RESP_ID;
            CallableStatementInfo csi = server.getCallableStatementInfo("KDLV_CONC_REQUESTS.SUBMIT_MIGRATOR_REQUEST", exeContext.getLogLevel().isGreaterOrEqual(LogLevel.DEBUG));
            cs = conn.prepareCall(csi.getCall());
            csi.setString(cs, 1, exeContext.getSourceType());
            csi.setInt(cs, 2, commandExecutionAgent.getExecutionBatchID());
            csi.setInt(cs, 3, exeContext.getWorkflowID());
            csi.setInt(cs, 4, exeContext.getWorkflowStepID());
            csi.setInt(cs, 5, sourceEnvID);
            csi.setInt(cs, 6, destEnvID);
            csi.setInt(cs, 7, exeContext.getPackageID());
            csi.setInt(cs, 8, exeContext.getPackageLineID());
            csi.setInt(cs, 9, exeContext.getDistID());
            csi.setInt(cs, 10, exeContext.getReleaseID());
            csi.setString(cs, 11, exeContext.getAppCode());
            csi.setString(cs, 12, exeContext.getParameterPrefix());
            csi.setInt(cs, 13, exeContext.getStepTransactionID());
            csi.setString(cs, 14, archiveFlag);
            csi.setString(cs, 15, concProgram);
            csi.setString(cs, 16, appShortName);
            // Parameters 17 and 21 carry the agent's running line count and previous request ID; a
            // success below updates both, so the next submission through the same agent sends the
            // new values.
            csi.setInt(cs, 17, commandExecutionAgent.getOMLineCount());
            csi.setInt(cs, 18, exeContext.getWhoUserID());
            csi.setInt(cs, 19, responsiblityID);
            csi.setInt(cs, 20, ORA_APPS_RESP_APP_ID);
            csi.setInt(cs, 21, commandExecutionAgent.getPreviousConcRequestID());
            csi.setString(cs, 22, localDBLink);
            csi.setInt(cs, 24, exeContext.getWhoUserID());
            csi.setInt(cs, 25, exeContext.getLogLevel());
            // Output parameters are registered after all inputs are bound and before execute, so
            // csr can read them by name afterwards.
            csi.registerOutParameters(cs);
            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            if (debug && debugExeLog != null) {
                debugExeLog.println(csi.toString());
                debugExeLog.println(csr.toString());
            }
            if (csr.getInt("O_MESSAGE_TYPE") == 0) {
                String concReqID = csr.getString("O_REQ_ID");
                // The request ID is stored before the count is incremented; both feed parameters
                // 21 and 17 of the next call.
                commandExecutionAgent.setPreviousConcRequestID(concReqID);
                commandExecutionAgent.incrementOMLineCount();

                exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_SUCCESS_SUBMIT_CONC_PGM"), concProgram));
                exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_CONC_REQ_ID"), concReqID));
                // O_REQ_ID must be numeric text, for example "5021" becomes the Integer 5021.
                Integer cid = new Integer(Integer.parseInt(concReqID));
                exeResults.setConcRequestID(cid);
                exeResults.setMessage(csr.getString("O_MESSAGE"));
                ConcurrentRequestWatchDog concReqWatchDog = (ConcurrentRequestWatchDog) server.getWatchDogService(ConcurrentRequestWatchDog.WATCHDOG_NAME);
                // The watchdog is used only when the server has one registered and the source type
                // is "CR"; it gets a clone of the context plus the agent's listeners, then watch
                // is called.
                if (concReqWatchDog != null && exeContext.getSourceType().equals("CR")) {
                    concReqWatchDog.registerExecutionListeners(commandExecutionAgent.getExecutionBatchID(), (ExecutionContext) exeContext.clone(), commandExecutionAgent.getExecutionListeners());
                    concReqWatchDog.watch();
                }
            } else {
                // hidePasswords masks delimited passwords in the raw command before it reaches the
                // log.
                exeLog.println(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_UNABLE_TO_EXECUTE")).append(hidePasswords(rawCommand)).toString());
                exeLog.println(csr.getString("O_Message"));
                exeResults.fail();
            }
            // Nulling after a normal close means the finally block's hardClose receives null
            // rather than the already closed statement.
            cs.close();
            cs = null;
        } catch (AppException ae) {

            // Errors are recorded on the results rather than rethrown, so callers learn of the
            // failure through the returned ExecutionResults.
            exeResults.setExceptionError(ae);
            exeLog.eprintln(ae);
        } catch (SQLException se) {
            exeResults.setExceptionError(se);
            exeLog.eprintln(se);

        } finally {
            DBUtils.hardClose(cs);
            commandExecutionAgent.releaseDBSession(dbSession);
        }
        return exeResults;
    }

}
