/*
 * Submits a job file to a mainframe over FTP and records it as a pending job so a watchdog can
 * follow it. parse keeps a path and a file name from a three-token command. execute calls
 * submitJob and then writePendingJob; on exit code zero it marks the result as a pending process,
 * otherwise as failed. submitJob logs in, switches the FTP site file type to JES and uploads the
 * file, quitting the connection in a finally block. writePendingJob inserts an IN_PROGRESS row,
 * commits, and hands the batch's execution listeners to the watchdog.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.FtpClient;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class CLSubmitJobCommand extends NetCommand
{
    /**
     * Set by parse, then reassigned to their token-substituted values by both submitJob and
     * writePendingJob.
     */
    String filename;
    String filepath;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

    /**
     * Returns true if command timing can be done for this command.
     */
    public boolean isTimeable()
    {
		return false;
	}

    /**
     * Parse the command.  Save the data needed to perform the
     * command.
     */
    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;
        CLStringTokenizer st = new CLStringTokenizer(rawCommand, ' ', '\"');
        st.setTrimQuotes(true);
        // Exactly three tokens are required: the command word, the path and the file name;
        // anything else is a parse error that includes the raw command.
        if(st.countTokens() != 3)
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters in ksc_submit_job.\n" + rawCommand);
        // Skips the command word itself.
        st.nextToken();
        this.filepath = st.nextTokenTrim();
        this.filename = st.nextTokenTrim();

    }

    /**
     * This method is the command execution engine.
     */
    public ExecutionResults execute()
    {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        try {
            printHeader(exeLog, "KSC Submit Job");
            submitJob(exeResults);
            // Runs only if submitJob returned normally, so a rejected or failed submission never
            // leaves a pending-job row.
            writePendingJob(exeResults);
            // Zero means both steps succeeded; the result is then marked pending rather than
            // finished, since the job is still running on the mainframe.
            if (exeResults.getExitCode() == 0) {
                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "CMD_COMPLETE_NO_ERROR.TXT"));
                exeResults.setPendingProcess();
            } else {
                exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CMD_EXEC_ERROR.TXT"));
                exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CHECK_LOG_FOR_ERROR.TXT"));
                exeResults.fail();
            }

            return exeResults;

        } catch(Exception e) {
            logError(e.toString());
            exeResults.setExceptionFailure(e);
        }

        return exeResults;
    } // end of execute()

    protected void submitJob(ExecutionResults exeResults) throws AppException, IOException
    {
        FtpClient client = null;

        this.filepath = parseTokens(this.filepath);
        this.filename = parseTokens(this.filename);
        // The three arguments fill the message as path, platform separator and file name.
        exeLog.println(
            MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "SUBMIT_JOB_TO_JES.TXT"),
                new String[]
                    {
                        this.filepath + "",
                        File.separator + "",
                        this.filename + "" }));
        client = getConnectedClient();

        try {
            // The JES file type makes the server treat the next upload as a job submission instead
            // of storing it as a file.
            if (!client.sendCommand("site filetype=jes"))
                throw new AppException("KNTA_Messages", "MAINFRAME_FTP_SITE_FAILED");

            // On either failure the exception is thrown inside the try, so the finally block still
            // quits the connection.
            if (!client.put(null, null, this.filename, false, "", this.filepath))
                throw new AppException("KNTA_Messages", "MAINFRAME_JOB_REJECTED", new String[] { this.filename });
        } finally {
            // Quits the connection after a successful upload and after either failure above.
            releaseClient(client);
        }

    }

    /**
     * The host, user and password come from the mainframe host loaded through the watchdog. If
     * login fails, the connection is quit before the exception is thrown. The caller owns the
     * returned client and must pass it to releaseClient.
     */
    protected FtpClient getConnectedClient() throws IOException, AppException
    {
        FtpClient client = null;
        client = new FtpClient();
        ServiceHost serviceHost = MainframeJobWatchDog.loadMainframeHost(server);
        client.connect(serviceHost.getHostname(), exeLog);
        if (!client.login(serviceHost.getUsername(), serviceHost.getPassword()))
        {
            client.quit();
            throw new AppException("KNTA_Messages", "PROTOCOL_LOGIN_FAILED", new String[] { client.getProtocolName()});
        }
        return client;
    }
    
    protected void releaseClient(FtpClient client) throws IOException
    {
        client.quit();
    }
    
    /**
     * Throws on any failure after rolling back, so execute reports the whole command as failed.
     */
    protected void writePendingJob(ExecutionResults exeResults) throws Exception
    {
        DBSession dbs = null;
        Statement stmt = null;

        this.filepath = parseTokens(this.filepath);
        this.filename = parseTokens(this.filename);
        try {
            dbs = server.getNewDBSession();
            Connection conn = dbs.getConnection();
            stmt = conn.createStatement();

            StringBuffer sb = new StringBuffer();
            // Values are positional: package id, batch id, step transaction id, status, two nulls,
            // path, file name, then date and user twice. For example, package 10, batch 20, step
            // 30, file A'B and user 7 give values
            // (10,20,30,'IN_PROGRESS',null,null,'/u/jobs','A''B',CURRENT_DATE,7,CURRENT_DATE,7).
            sb.append("INSERT INTO KDLV_PENDING_JOBS values (");
            sb.append(exeContext.getPackageID());
            sb.append(",");
            sb.append(commandExecutionAgent.getExecutionBatchID());
            sb.append(",");
            sb.append(exeContext.getStepTransactionID());
            sb.append(",'");
            sb.append("IN_PROGRESS");
            sb.append("',null");  //MainframeJobID
            sb.append(",null,'"); //Completion Criteria
            sb.append(escapeSqlLiteral(this.filepath));
            sb.append("','");
            sb.append(escapeSqlLiteral(this.filename));
            sb.append("',CURRENT_DATE,");
            sb.append(exeContext.getWhoUserID());
            sb.append(",CURRENT_DATE,");
            sb.append(exeContext.getWhoUserID());
            sb.append(")");
            String query = sb.toString();
            logger.log(LogLevel.DEBUG, query);
            stmt.executeQuery(query);
            stmt.close();
            // Cleared after closing; if a failure occurs earlier, the finally block closes it
            // instead.
            stmt = null;
            // The row is committed before the watchdog is started. When no watchdog service is
            // found, the row stays but no watch begins here.
            conn.commit();
            MainframeJobWatchDog watchdog = (MainframeJobWatchDog)server.getWatchDogService(MainframeJobWatchDog.WATCHDOG_NAME);
            if (watchdog != null)
            {
                // The watchdog receives a clone of the execution context along with the batch's
                // listeners.
                watchdog.registerExecutionListeners(commandExecutionAgent.getExecutionBatchID(), (ExecutionContext)exeContext.clone(), commandExecutionAgent.getExecutionListeners());
                watchdog.watch();
            }
        } catch (Exception e)
        {
            logError("Could not update internal table.  Job will not be tracked.");
            if (dbs != null)
                DBUtils.hardRollback(dbs.getConnection());
            throw e;
        } finally
        {
            // Runs on success and failure, after any rollback.
            server.releaseDBSession(dbs);
            DBUtils.hardClose(stmt);
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String s)
    {
        // A null value is returned unchanged; for example, O'Neil becomes O''Neil.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Wraps the text in the localized error-format message before writing it to the execution log.
     */
    private void logError(String s)
    {
        exeLog.println(
            MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "ERROR_RED_HTML.TXT"),
                new String[] { s + ""}));

    }

    public String toString() {
        // Appends the path and file name to the base description.
        return super.toString() + "\n" + this.filepath + ", " + this.filename;
    }
} // end of CLSubmitJobCommand
