package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.FtpClient;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CLSubmitControlMJobCommand extends NetCommand {

    public static String COMMAND_TOKEN = "ksc_submit_control_m_job";
    public static String CONTROL_M_JOB_DIR = "MAINFRAME_CONTROL_M_JOB_DIR";
    /**
     * Server property naming the FTP destination that submitJob changes into before the upload.
     */
    public static String CONTROL_M_JOB_DEST = "MAINFRAME_CONTROL_M_JOB_FTP_DEST";

    String filename;
    String filepath;
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

    /**
     * @see com.solbevex.core.server.execution.BaseCommand#isTimeable()
     */
    public boolean isTimeable() {
        return false;
    }

    /**
     * @see com.solbevex.core.server.execution.BaseCommand#parse(java.lang.String, java.sql.ResultSet)
     */
    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;
        CLStringTokenizer st = new CLStringTokenizer(rawCommand, ' ', '"');
        st.setTrimQuotes(true);

        // Exactly three tokens are required: the command word, the path and the file name; quotes
        // let an argument contain spaces.
        if (st.countTokens() != 3)
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters in ksc_submit_job.\n" + rawCommand);

        st.nextToken();

        filepath = st.nextTokenTrim();
        filename = st.nextTokenTrim();
    }

    public ExecutionResults execute() {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        try {
            printHeader(exeLog, "KSC Submit Job");

            // Failures in submitJob are thrown, so writePendingJob runs only after a successful
            // upload.
            submitJob(exeResults);
            // record the job so the watchdog can track it
            writePendingJob(exeResults);

            //if there wasn't an error, change the status to pending
            if (exeResults.getExitCode() == 0) {
                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "CMD_COMPLETE_NO_ERROR_HTML.TXT"));
                exeResults.setPendingProcess();
            } else {
                exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CMD_EXEC_ERROR.TXT"));
                exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CHECK_LOG_FOR_ERROR.TXT"));
                exeResults.fail();
            }

            return exeResults;

        } catch (Exception e) {
            // Any exception, such as a rejected upload or a failed insert, is logged and recorded
            // as a failure on the results.
            logError(e.toString());
            exeResults.setExceptionFailure(e);
            return exeResults;
        }
    }

    protected void submitJob(ExecutionResults exeResults) throws AppException, IOException {
        FtpClient client = null;

        // Tokens inside the path and file name are expanded before they are logged or sent.
        filepath = parseTokens(filepath);
        filename = parseTokens(filename);

        String ftpDest = Server.getStringServerProperty(CONTROL_M_JOB_DEST);

        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "SUBMIT_JOB_INFO.TXT"), new String[] { "" + filepath, "" + File.separator,
                "" + filename, "" + ftpDest }));

        client = getConnectedClient();

        try {
            // The site commands set a sequential file type and variable-blocked records before the
            // put, and the single quotes mark the destination as a fully qualified dataset name.
            client.sendCommand("site filetype=seq");

            client.changeDirectory("'" + ftpDest + "'");

            client.sendCommand("site recfm=vb");

            // A false result from put becomes MAINFRAME_JOB_REJECTED carrying the file name; the
            // finally block ends the FTP session either way.
            if (!client.put(null, "", filename, "A", filepath)) {
                throw new AppException("KNTA_Messages", "MAINFRAME_JOB_REJECTED", new String[] { filename });
            }
        } finally {
            releaseClient(client);
        }
    }

    protected FtpClient getConnectedClient() throws IOException, AppException {
        FtpClient client = null;
        client = new FtpClient();
        ServiceHost serviceHost = MainframeControlMJobWatchDog.loadMainframeHost(server);
        client.connect(serviceHost.getHostname(), exeLog);

        // log into the mainframe
        if (!client.login(serviceHost.getUsername(), serviceHost.getPassword())) {
            // The session is ended here because a failed login throws before submitJob's try
            // block, so its finally never releases this client.
            client.quit();
            throw new AppException("KNTA_Messages", "PROTOCOL_LOGIN_FAILED", new String[] { client.getProtocolName() });
        }

        return client;
    }

    protected void releaseClient(FtpClient client) throws IOException {
        client.quit();
    }

    protected void writePendingJob(ExecutionResults exeResults) throws Exception {
        DBSession dbs = null;
        PreparedStatement stmt = null;

        filepath = parseTokens(filepath);
        filename = parseTokens(filename);
        try
        {
            dbs = server.getNewDBSession();
            Connection conn = dbs.getConnection();
            StringBuffer sb = new StringBuffer();
            // Row values are package ID, batch ID, step transaction ID, status IN_PROGRESS, two
            // nulls, the path and the file as bound parameters, then two pairs of CURRENT_DATE and
            // user ID; only the path and the file are bound.
            sb.append("INSERT INTO KDLV_PENDING_JOBS values (");
            sb.append(exeContext.getPackageID());
            sb.append(",");
            sb.append(commandExecutionAgent.getExecutionBatchID());
            sb.append(",");
            sb.append(exeContext.getStepTransactionID());
            sb.append(",'");
            sb.append("IN_PROGRESS");
            sb.append("',null");
            sb.append(",null,?,?");
            sb.append(",CURRENT_DATE,");
            sb.append(exeContext.getWhoUserID());
            sb.append(",CURRENT_DATE,");
            sb.append(exeContext.getWhoUserID());
            sb.append(")");

            String query = sb.toString();

            logger.log(LogLevel.DEBUG, query);
            
            stmt = conn.prepareStatement(query);
            stmt.setString(1, filepath);
            stmt.setString(2, filename);
            stmt.executeQuery();
            stmt.close();
            stmt = null;
            
            // The insert is committed before the watchdog is registered and woken.
            conn.commit();
            
            MainframeControlMJobWatchDog watchdog = (MainframeControlMJobWatchDog) server.getWatchDogService(MainframeControlMJobWatchDog.WATCHDOG_NAME);
            if (watchdog != null) {
            	// The watchdog receives a clone of the context and the batch's listeners; nothing
            	// is registered when no watchdog service has that name.
            	watchdog.registerExecutionListeners(commandExecutionAgent.getExecutionBatchID(), (ExecutionContext) exeContext.clone(), commandExecutionAgent.getExecutionListeners());
            	watchdog.watch();
            }
        }
        catch (Exception e) {
            // The step is rolled back and the exception rethrown, so execute records the failure.
            logError("Could not update internal table.  Job will not be tracked.");
            DBUtils.hardRollback(dbs.getConnection());
            throw e;
        }
        finally {
            server.releaseDBSession(dbs);
            DBUtils.hardClose(stmt);
        }
    }

    /**
     * Writes an error message to the execution log.
     */
    private void logError(String s) {
        // Wraps the text in the red error template before printing it to the execution log.
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "ERROR_RED_HTML.TXT"), new String[] { s + "" }));
    }

    /**
     * Returns a string representation of the command
     */
    public String toString() {
        return super.toString() + "\n" + filepath + ", " + filename;
    }

}
