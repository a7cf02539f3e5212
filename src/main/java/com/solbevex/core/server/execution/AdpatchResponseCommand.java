/*
 * Runs a patch command over the inherited telnet client with a dedicated HTML log, after copying
 * the patch README file to the local log directory. parseRemaining reads the driver list and
 * optional transfer credentials from the command words into cmdParams and two fields. preExecute
 * publishes the log ID as a token and writes links to the patch log and README into exeLog.
 * Building those links calls getReadmeFile, which also sets the inherited apps and system
 * passwords. preExecute then redirects telnet output and filtering to the new log, and postExecute
 * restores exeLog and closes the log. Only WORKER_FAIL is handled as an action, and one
 * schema-password message counts as an error.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ParameterManager;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.server.DLVExecutionManager;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

public class AdpatchResponseCommand extends OraAppsResponseCommand {
    /** constant used to build the name of the adpatch log file */
    public static final String ADPATCH_LOG_HEADER = "PA";

    /** constant used to build the name of the adpatch log file */
    public static final String ADPATCH_LOG_EXT = ".html";

    /** String constant representing the FORMS patch type */
    public static final String PATCH_TYPE_FORMS = "FORMS";

    /**
     * Defines the log file used to record the text generated from the telnet
     * connection while executing this response command (represented by this
     * AdpatchResponseCommand.
     */
    private ExecutionLog adpatchLog;

    /** Requested userid for ftp'ing README file */
    private String readmeFTPUsername = null;

    /** Requested password for ftp'ing README file */
    private String readmeFTPPassword = null;

    public void parseRemaining(ParameterManager pm, String[] word) throws ParseException {
        pm.addNamedParameter("DRIVERS", true, null);
        pm.addNamedParameter("README_FTP_USERNAME", false, null);
        pm.addNamedParameter("README_FTP_PASSWORD", false, null);
        // Named parameters are parsed from the command words starting at index 4.
        pm.parseParameters(4, word);

        // These are read before verification. getReadmeFile uses each one only when it is
        // non-null, and it then takes precedence over the environment credentials.
        readmeFTPUsername = pm.getParameterValue("README_FTP_USERNAME");
        readmeFTPPassword = pm.getParameterValue("README_FTP_PASSWORD");

        // A failed verification is reported through exeLog's writer and then raised as a
        // ParseException that quotes the raw command.
        if (!pm.verifyParameters(exeLog.getPrintWriter())) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_CHECK_COMMAND_SYNTAX"), rawCommand));
        }

        String drivers = pm.getParameterValue("DRIVERS");

        // The driver value is split on commas, semicolons and spaces, so "a.drv; b.drv" gives two
        // entries in cmdParams.
        CLStringTokenizer st = new CLStringTokenizer(drivers, ",; ");
        st.setMergeDelimiters(true);
        cmdParams = new Vector();

        String param;

        while (st.hasMoreTokens()) {
            param = st.nextToken();
            if (param != null) {
                cmdParams.add(param);
            }
        }

        // We need at least one parameter
        if (cmdParams.size() == 0) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    ResourceUtil.getMessage("KNTA_Messages", "AC_OA_NO_DRIVER_FILE_SPECIFIED") + " " + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
                            "AC_OA_CHECK_COMMAND_SYNTAX"), rawCommand));
        }

        cmdParams.trimToSize();
    }


    public void preExecute() throws SQLException, AppException {
        // The log ID must be known before the token below is set.
        logID = getLogID();

        if (!"".equals(destEnvParam)) {
            overDestEnvID = getOverDestEnvID();
        }

        // Exposing the log ID as P_LOG_SEQ_NO lets later parseText calls substitute it into
        // command text.
        responseAgent.setToken("P_LOG_SEQ_NO", Integer.toString(logID));

        // This also fetches the README and, as a side effect, sets appsPassword and sysPassword
        // for the run.
        outputHeader();

        adpatchLog = createAdpatchLog();
        outputAdpatchHeader();

        // Until postExecute, telnet text goes to the patch log instead of exeLog.
        telnetClient.setExecutionLog(adpatchLog);

        telnetClient.setFilterer(this);
    }

    public void postExecute() {
        // The main log is restored before the patch log is closed.
        telnetClient.setExecutionLog(this.exeLog);
        telnetClient.setFilterer(null);

        // The log is null when preExecute failed before creating it.
        if (adpatchLog != null) {
            adpatchLog.println("</pre></body></html>");
            adpatchLog.close();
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
        return adpatchLog;
    }

    void outputHeader() throws SQLException, AppException {
        exeLog.print("  <a href=\"");
        exeLog.print(getAdpatchLogName());
        exeLog.print("\">");
        exeLog.print(ResourceUtil.getValue("KNTA_Resources", "AC_OA_ADPATCH_LOG_LINK.TXT"));
        exeLog.println("</a>");

        // The value is the bare local file name, or null when the README could not be found or
        // fetched.
        String readme = getReadmeFile();

        if (readme != null) {
            exeLog.print("  <a href=\"");
            // The href is only the file name, so it resolves relative to the page that contains
            // the link.
            exeLog.print(readme);
            exeLog.print("\">");
            exeLog.print(ResourceUtil.getValue("KNTA_Resources", "AC_OA_README_FILE_LINK.TXT"));
            exeLog.print("</a>  ");
            exeLog.println(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_README_FILE_NOTE").getMessage());
        } else {
            exeLog.println("");
            // Without a README, a note replaces the link, and the patch-log link stays.
            exeLog.println("  " + ResourceUtil.getMessage("KNTA_Messages", "AC_OA_README_NOT_FOUND"));
        }

        exeLog.println("");
    }

    void outputAdpatchHeader() {
        adpatchLog.println("<html>");
        adpatchLog.println("<head>");
        ExecutionLogUtils.printHeaderStyles(adpatchLog);
        adpatchLog.println("</head>");

        adpatchLog.println("<body>");
        adpatchLog.print("<center><font size=+2 color='blue'><b>");
        adpatchLog.print(ResourceUtil.getValue("KNTA_Resources", "AC_OA_ADPATCH_LOG_TITLE.TXT"));
        adpatchLog.println("</b>");
        adpatchLog.println("</font></center><pre>");
    }

    public String getParameterInfo(int index) {
        // The index selects a driver from cmdParams as filled by parseRemaining. An index outside
        // that list makes Vector.get throw.
        return ResourceUtil.getValue("KNTA_Resources", "AC_OA_DRIVER_FILE_PROMPT.TXT") + (String) cmdParams.get(index);
    }

    /**
     * Builds the class name from the CONC_LOG_TRANSFER_PROTOCOL property, e.g. "Sftp" gives
     * "com.solbevex.core.net.SftpClient"; without the property it is FtpClient.
     */
    protected String getTransferProtocolClassName() {
        String protocolNick = Server.getStringServerProperty("CONC_LOG_TRANSFER_PROTOCOL");
        StringBuffer sb = new StringBuffer();

        sb.append("com.solbevex.core.net.");

        if (protocolNick == null) {
            sb.append("Ftp");
        } else {
            sb.append(protocolNick);
        }

        sb.append("Client");

        return sb.toString();
    }

    /**
     * Pull down README file from target node. Try several cases for README.
     * Return null on failure.
     */
    String getReadmeFile() throws SQLException, AppException {
        String destFilename;
        // These names are tried in this order on the remote node, and the first successful
        // transfer wins.
        String[] readmeFiles = { "README.html", "readme.txt", "readme.html", "README.HTML", "README.txt", "README.TXT" };
        boolean retrieved;
        String destDir = null;

        // The README is stored in the execution-log directory for this package, or for the
        // distribution when there is one.
        if (exeContext.getDistID() != null) {
            destDir = DLVExecutionManager.getExecutionLogPath(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue());
        } else {
            destDir = DLVExecutionManager.getExecutionLogPath(exeContext.getPackageID().intValue());
        }

        // The bug number and the apps password are resolved together, joined by "|", and then
        // parsed a second time so that tokens inside resolved values are expanded too.
        String parameters = responseAgent.parseText("[P.P_BUG_NO]|[DEST_ENV.AC.OA_APPS_PASSWORD]");

        parameters = responseAgent.parseText(parameters);

        // The split happens at the first "|", so "1234|secret" gives bugNo "1234" and the rest as
        // the password.
        int pos = parameters.indexOf('|');
        String bugNo = parameters.substring(0, pos);
        appsPassword = parameters.substring(pos + 1);

        if (appsPassword != null) {
            // As in the adadmin command, the "#!#" marker is trimmed before decryption and the
            // result is upper-cased.
            appsPassword = StringUtils.trimString(appsPassword, "#!#");
            appsPassword = PasswordManager.decrypt(appsPassword).toUpperCase();
        } else {
            appsPassword = "";
        }

        sysPassword = responseAgent.parseText("[DEST_ENV.AC.OA_SYSTEM_PASSWORD]");
        if (sysPassword != null) {
            sysPassword = StringUtils.trimString(sysPassword, "#!#");
            sysPassword = PasswordManager.decrypt(sysPassword).toUpperCase();
        }
        // SYSTEM may have no password; fall back to an empty one.
        else {
            // An unresolved SYSTEM token leaves an empty password.
            sysPassword = "";
        }

        // The local name depends only on the bug number, so bug 1234 always maps to
        // "PA_README_1234.txt" whichever remote name supplied it.
        destFilename = "PA_README_" + bugNo + ".txt";
        retrieved = false;

        File testFile = new File(destDir, destFilename);

        // A README fetched by an earlier run is reused and not transferred again.
        if (!testFile.exists()) {
            // The seven fields are the server node, patch type, applmgr user, server patch top,
            // NCA user, NCA patch top and client node, read back in this order.
            parameters = "[DEST_ENV.SERVER_NAME]|[P.P_PATCH_TYPE]|[DEST_ENV.AC.OA_APPLMGR_USERNAME]|" + "[DEST_ENV.AC.OA_SERVER_PATCH_TOP]|[DEST_ENV.AC.OA_NCA_USERNAME]|"
                    + "[DEST_ENV.AC.OA_NCA_PATCH_TOP]|[DEST_ENV.CLIENT_NAME]|";

            parameters = responseAgent.parseText(parameters);
            CLStringTokenizer st = new CLStringTokenizer(parameters, "|");
            String node = st.nextToken();
            String type = st.nextToken();
            String nodeUser;
            String patchTop;
            String nodePassword;

            // For FORMS the NCA user and patch top are used, and the client node replaces the
            // server node.
            if (type.equals(PATCH_TYPE_FORMS)) {
                // Skip the server values; use the NCA user, patch top and client node
                st.nextToken();
                st.nextToken();
                nodeUser = st.nextToken();
                patchTop = st.nextToken();
                node = st.nextToken();
                nodePassword = responseAgent.parseText("[DEST_ENV.AC.OA_NCA_PASSWORD]");
            } else {
                // Any other type uses the applmgr user, the server patch top and the server node.
                // The last three fields are consumed but not used.
                nodeUser = st.nextToken();
                patchTop = st.nextToken();
                nodePassword = responseAgent.parseText("[DEST_ENV.AC.OA_APPLMGR_PASSWORD]");
                st.nextToken();
                st.nextToken();
                st.nextToken();
            }

            // With no user from the patch-specific tokens, the generic client or server
            // credentials are used, and they replace the password as well.
            if (nodeUser == null) {
                if (type.equals(PATCH_TYPE_FORMS)) {
                    // Try the client
                    parameters = "[DEST_ENV.CLIENT_USERNAME]|[DEST_ENV.CLIENT_PASSWORD]";
                } else {
                    parameters = "[DEST_ENV.SERVER_USERNAME]|[DEST_ENV.SERVER_PASSWORD]";
                }

                parameters = responseAgent.parseText(parameters);
                pos = parameters.indexOf('|');
                // The split happens at the first "|", as in the bug number split above.
                nodeUser = parameters.substring(0, pos);
                nodePassword = parameters.substring(pos + 1);
            }

            // User override FTP information?
            if (readmeFTPUsername != null) {
                nodeUser = readmeFTPUsername;
            }

            if (readmeFTPPassword != null) {
                nodePassword = readmeFTPPassword;
            }

            // Error checking
            boolean error = false;

            // Each missing value logs warnings naming the tokens that could have supplied it. Any
            // missing value makes this method return null, so the header shows the not-found note.
            if (type.equals(PATCH_TYPE_FORMS)) {
                if (nodeUser == null) {
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.AC.OA_NCA_USERNAME]"));
                    exeLog.println("<font color='red'><B> " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.SERVER_USERNAME]"));
                    error = true;
                }

                if (nodePassword == null) {
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.AC.OA_NCA_PASSWORD]"));
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.SERVER_PASSWORD]"));
                    error = true;
                }

                if (patchTop == null) {
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.AC.OA_NCA_PATCH_TOP]"));
                    error = true;
                }
            } else {
                if (nodeUser == null) {
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.AC.OA_APPLMGR_USERNAME]"));
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.SERVER_USERNAME]"));
                    error = true;
                }

                if (nodePassword == null) {
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.AC.OA_APPLMGR_PASSWORD]"));
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.SERVER_PASSWORD]"));
                    error = true;
                }

                if (patchTop == null) {
                    exeLog.println("<font color='red'><b>  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_WARNING_PROMPT.TXT") + "</b></font> "
                            + MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE"), "[DEST_ENV.AC.OA_SERVER_PATCH_TOP]"));
                    error = true;
                }
            }

            if (error) {
                return null;
            }

            // Only environment-derived passwords are trimmed and decrypted, and they are not
            // upper-cased. An override password is passed to the transfer as given.
            if (readmeFTPPassword == null) {
                nodePassword = StringUtils.trimString(nodePassword, "#!#");
                nodePassword = PasswordManager.decrypt(nodePassword);
            }

            // With patch top "/p" and bug 1234, files are looked up in "/p/1234".
            String path = patchTop + "/" + bugNo;
            String protocolClassName = getTransferProtocolClassName();
            ServiceHost localhost = null;
            DBSession dbSession = null;

            // The database session is needed only to look up the local host, and the finally block
            // releases it even when that lookup throws.
            try {
                dbSession = commandExecutionAgent.getNewDBSession();
                localhost = FileUtils.getLocalhost(dbSession);
            } finally {
                commandExecutionAgent.releaseDBSession(dbSession);
            }

            for (int i = 0; i < readmeFiles.length; i++) {
                // Each attempt copies the remote file into destDir under the fixed local name from
                // above.
                retrieved = FileUtils.getASCIIFile(localhost, node, nodeUser, nodePassword, path, readmeFiles[i], destDir, destFilename, protocolClassName);

                if (retrieved) {
                    break;
                }
            }

            // The diagnostics omit the password.
            if (debug && !retrieved) {
                debugExeLog.println(ResourceUtil.getValue("KNTA_Resources", "FAILED_TO_TRANSFER_README_FILE.TXT"));

                debugExeLog.println("node:     " + node);
                debugExeLog.println("nodeUser: " + nodeUser);
                debugExeLog.println("path:     " + path);
            }
        } else {
            // README already present in the log directory.
            retrieved = true;
        }

        if (retrieved) {
            return destFilename;
        }

        return null;
    }

    private String getAdpatchLogName() {
        if (!"".equals(destEnvParam)) {
            return "PKG_" + exeContext.getPackageID() + "_PKGL_" + exeContext.getPackageLineID() + "_" + ADPATCH_LOG_HEADER + "_BID_" + commandExecutionAgent.getExecutionBatchID()
                    + "_ENV_" + overDestEnvID + ADPATCH_LOG_EXT;
        }
        return "PKG_" + exeContext.getPackageID() + "_PKGL_" + exeContext.getPackageLineID() + "_" + ADPATCH_LOG_HEADER + "_BID_" + commandExecutionAgent.getExecutionBatchID()
                + "_ENV_" + exeContext.getDestEnvironmentID() + ADPATCH_LOG_EXT;
    }

    /**
     * The name comes from getAdpatchLogName, as the link written by outputHeader does, so the link
     * opens this file.
     */
    private ExecutionLog createAdpatchLog() {
        String logName;

        if (exeContext.getDistID() != null) {
            logName = DLVExecutionManager.getExecutionLogPath(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue()) + getAdpatchLogName();
        } else {
            logName = DLVExecutionManager.getExecutionLogPath(exeContext.getPackageID().intValue(), -1) + getAdpatchLogName();
        }

        adpatchLog = new ExecutionLog(logName, false);
        // Console echo follows the debug flag, and HTML is written unfiltered because the log
        // carries its own markup.
        adpatchLog.setEnableConsoleLogging(debug);
        adpatchLog.setFilterHtml(false);

        return adpatchLog;
    }

    /**
     * This is a case-sensitive substring test for the invalid-schema-password message in each
     * chunk of output.
     */
    public boolean parseForErrorMessages(String aText) {
        if (aText.indexOf("At least one of the above schemas has an invalid password.") != -1) {
            return true;
        } else {
            return false;
        }
    }
}
