/*
 * Runs one response command over the inherited telnet client with its own HTML log, and scans that
 * command's output for errors. preExecute resolves the log ID and any destination-environment
 * override, loads and decrypts the apps and system passwords into inherited fields, and writes a
 * link to the new log into exeLog. It then creates the log and points the telnet client's output
 * and filtering at it. postExecute restores exeLog, clears the filterer and closes the log, so it
 * has to follow preExecute. doAction handles only WORKER_FAIL, and parseForErrorMessages flags two
 * validation messages.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.server.DLVExecutionManager;

import java.sql.SQLException;

public class AdadminResponseCommand extends OraAppsResponseCommand {
    /** constant used to build the name of the adadmin log file */
    public static final String ADADMIN_LOG_HEADER = "AD";

    /** constant used to build the name of the adadmin log file */
    public static final String ADADMIN_LOG_EXT = ".html";

    /**
     * Defines the log file used to record the text generated from the telnet
     * connection while executing this response command (represented by this
     * AdadminResponseCommand.
     */
    private ExecutionLog adadminLog;

    public void preExecute() throws SQLException, AppException {
        logID = getLogID();

        // Compared by value, so any empty override skips this.
        if (!"".equals(destEnvParam)) {
            overDestEnvID = getOverDestEnvID();
        }

        setAppsPassword();
        setSysPassword();

        // This must come after the override lookup, because the link name embeds overDestEnvID
        // whenever destEnvParam is non-empty.
        outputHeader();

        // createAdadminLog builds the same name as the link, so the link in exeLog points at this
        // file.
        adadminLog = createAdadminLog();
        outputAdadminHeader();

        // From here until postExecute, telnet text goes to the dedicated log instead of exeLog.
        telnetClient.setExecutionLog(adadminLog);

        telnetClient.setFilterer(this);
    }

    public void postExecute() {
        // The main log and the filterer are restored before the dedicated log is closed, so the
        // client never writes into a closed log.
        telnetClient.setExecutionLog(this.exeLog);
        telnetClient.setFilterer(null);

        // The log is null when preExecute stopped before creating it, for example when a password
        // lookup threw.
        if (adadminLog != null) {
            adadminLog.println("</PRE></BODY></HTML>");
            adadminLog.close();
        }
    }

    public int doAction(String action) {
        if (debug) {
            debugExeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "STARTING_ACTION.TXT"),
                    new String[] { "" + action }));
        }

        // Any other action name is only reported in debug mode and answered with 1.
        if (action.equals("WORKER_FAIL")) {
            return processWorkerFailure();
        } else {
            if (debug) {
                debugExeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "NO_ACTION_DEFINED.TXT"),
                        new String[] { "" + action }));
            }

            return 1;
        }
    }

    public ExecutionLog getExecutionLogForProgram() {
        return adadminLog;
    }

    void outputHeader() throws SQLException, AppException {
        exeLog.print("  <a href=\"");
        exeLog.print(getAdadminLogName());
        exeLog.println("\">" + ResourceUtil.getValue("KNTA_Resources", "AC_OA_ADADMIN_LOG_LINK.TXT") + "</a>");

        exeLog.println("");
    }

    void outputAdadminHeader() {
        adadminLog.println("<html>");
        adadminLog.println("<head>");
        ExecutionLogUtils.printHeaderStyles(adadminLog);
        adadminLog.println("</head>");

        adadminLog.println("<body>");
        adadminLog.println("<center><font size=+2 color='blue'><b>" + ResourceUtil.getValue("KNTA_Resources", "AC_OA_ADADMIN_LOG_TITLE.TXT") + "</b>");
        adadminLog.println("</font></center><pre>");
    }

    public String getParameterInfo(int i) {
        return null;
    }

    private void setAppsPassword() throws SQLException, AppException {
        appsPassword = responseAgent.parseText("[DEST_ENV.AC.OA_APPS_PASSWORD]");
        if (appsPassword != null) {
            // The stored value has the "#!#" marker trimmed before decryption, and the decrypted
            // password is upper-cased.
            appsPassword = StringUtils.trimString(appsPassword, "#!#");
            appsPassword = PasswordManager.decrypt(appsPassword).toUpperCase();
        } else {
            appsPassword = "";
        }
    }

    private void setSysPassword() throws SQLException, AppException {
        sysPassword = responseAgent.parseText("[DEST_ENV.AC.OA_SYSTEM_PASSWORD]");
        if (sysPassword != null) {
            sysPassword = StringUtils.trimString(sysPassword, "#!#");
            sysPassword = PasswordManager.decrypt(sysPassword).toUpperCase();
        }
        // SYSTEM may have no password; fall back to an empty one.
        else {
            sysPassword = "";
        }
    }

    private String getAdadminLogName() {
        if (!"".equals(destEnvParam)) {
            return "PKG_" + exeContext.getPackageID() + "_PKGL_" + exeContext.getPackageLineID() + "_" + ADADMIN_LOG_HEADER + "_BID_" + commandExecutionAgent.getExecutionBatchID() +
                    "_ENV_" + overDestEnvID + ADADMIN_LOG_EXT;
        }
        return "PKG_" + exeContext.getPackageID() + "_PKGL_" + exeContext.getPackageLineID() + "_" + ADADMIN_LOG_HEADER + "_BID_" + commandExecutionAgent.getExecutionBatchID() +
                "_ENV_" + exeContext.getDestEnvironmentID() + ADADMIN_LOG_EXT;
    }

    private ExecutionLog createAdadminLog() {
        String logName = null;

        // The log directory depends on whether a distribution ID is present. The file name is then
        // appended directly to the returned path.
        if (exeContext.getDistID() != null) {
            logName = DLVExecutionManager.getExecutionLogPath(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue());
        } else {
            logName = DLVExecutionManager.getExecutionLogPath(exeContext.getPackageID().intValue());
        }
        logName += getAdadminLogName();
        adadminLog = new ExecutionLog(logName, false);
        adadminLog.setEnableConsoleLogging(debug);
        adadminLog.setFilterHtml(false);

        return adadminLog;
    }

    /**
     * This is a case-sensitive substring test on each chunk of text, and it is true if either
     * validation failure message appears anywhere in it.
     */
    public boolean parseForErrorMessages(String aText) {
        if (aText.indexOf("The error above occurred when validating init.ora parameters") != -1) {
            return true;
        } else if (aText.indexOf("The error above occurred when validating against the 'applora.txt' file") != -1) {
            return true;
        } else {
            return false;
        }
    }
}
