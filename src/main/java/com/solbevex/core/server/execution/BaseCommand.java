/*
 * Abstract base for executable commands: a subclass reads its text in parse, reports through
 * isTimeable whether it may be timed, and does its work in execute, which returns
 * ExecutionResults. The setters wire in the agent, server, logs and execution context, and the
 * shared helpers depend on them. printHeader and parseTokens use the agent and exeLog, and the
 * cancellation helpers derive a report ID from exeContext and check it against the server's report
 * registry. The static hidePasswords masks delimited secrets in command text before that text is
 * logged.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseCommand {
    /**
     * Unparsed command text; subclasses store it in parse and toString prints it.
     */
    protected String rawCommand;
    /**
     * Key that printHeader passes to the agent to find the Command entry whose name and condition
     * go into the header; it is kept apart from id.
     */
    protected int commandID;
    private int id;
    protected int preparedSpecialCommandId;

    protected ExecutionLog exeLog;
    protected ExecutionLog debugExeLog;
    protected CommandExecutionAgent commandExecutionAgent;
    protected ISIntegrityServerImpl server;
    protected ExecutionContext exeContext;
    /**
     * When true, subclasses may write extra detail to debugExeLog, as
     * CLConcProgramMigrateCommand.execute does together with a non-null debug log.
     */
    protected boolean debug = false;

    public abstract boolean isTimeable();

    public abstract ExecutionResults execute() throws AppException, SQLException;

    public abstract void parse(String command, ResultSet rs) throws ParseException, SQLException;

    public void setCommandExecutionAgent(CommandExecutionAgent commandExecutionAgent) {
        this.commandExecutionAgent = commandExecutionAgent;
    }

    public CommandExecutionAgent getCommandExecutionAgent() {
        return commandExecutionAgent;
    }

    public void setServer(ISIntegrityServerImpl server) {
        this.server = server;
    }

    public void destroy() {
    }

    /**
     * Default is an empty string; subclasses can override it to supply their own timeout text.
     */
    public String getTimeoutMessage() {
        return "";
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setExecutionLog(ExecutionLog exeLog) {
        this.exeLog = exeLog;
    }

    public void setDebugExecutionLog(ExecutionLog debugExeLog) {
        this.debugExeLog = debugExeLog;
    }

    public ExecutionLog getExecutionLog() {
        return exeLog;
    }

    public void setExecutionContext(ExecutionContext exeContext) {
        this.exeContext = exeContext;
    }

    public ExecutionContext getExecutionContext() {
        return exeContext;
    }

    public void setCommandID(int commandID) {
        this.commandID = commandID;
    }

    public int getCommandID() {
        return commandID;
    }

    public void setPreparedSpecialCommandId(int specialCmdId) {
        preparedSpecialCommandId = specialCmdId;
    }

    public int getPreparedSpecialCommandId() {
        return preparedSpecialCommandId;
    }

    /**
     * Returns the runtime class's fully qualified name, so each subclass reports its own name
     * without overriding.
     */
    public String getName() {
        return getClass().getName();
    }

    /**
     * Writes an HTML-formatted header to exeLog: the text in a larger header font, then, when an
     * agent is attached, the source command's name, and for a conditional command also the
     * condition as written and as evaluated.
     */
    public void printHeader(ExecutionLog log, String text) {
        exeLog.println("");
        exeLog.print("<font class='logHeaderFont' size='+1'>");
        exeLog.print(text);
        exeLog.println("</font>");
        exeLog.println("");
        // Without an agent there is no command entry to describe, so only the title and blank
        // lines are written.
        if (commandExecutionAgent != null) {
            // commandID must name a command the agent holds, since the returned entry is used
            // directly.
            CommandExecutionAgent.Command command = commandExecutionAgent.getCommand(commandID);
            String condition = command.getCondition();
            if (condition == null) {
                exeLog.print("<font class='logHeaderFont'>");
                exeLog.print(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "SOURCE_COMMAND_PROMPT.TXT")).append(command.getName()).toString());
                exeLog.println("</font>");
            } else {
                // Both prompt labels are padded to the same width of 21 so that the command name
                // and the condition text after them line up.
                int rpad = 21;
                exeLog.print("<font class='logHeaderFont'>");
                exeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "SOURCE_COMMAND_PROMPT.TXT"), rpad));
                exeLog.print(command.getName());
                exeLog.println("</font>");
                exeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "CONDITION_PROMPT.TXT"), rpad));
                exeLog.println(command.getCondition());
                exeLog.print(ResourceUtil.getValue("KNTA_Resources", "EVALUATED_CONDITION_PROMPT.TXT"));
                exeLog.println(command.getEvaluatedCondition());
            }
            exeLog.println("");
        }
    }

    /**
     * Runs two passes. The first replaces every complete #!#...#!# span with #!#*****#!#. The
     * second replaces every complete #?#...#?# span with a bold red error message wrapped in #?#.
     * For example, "login u #!#pw#!# x" becomes "login u #!#*****#!# x". An opening delimiter with
     * no closing one is copied through together with the rest of the string, and an empty input
     * yields an empty string.
     */
    public static String hidePasswords(String command) {
        StringBuffer buf = new StringBuffer();
        int index = 0;
        int start, end;
        // Remove Password delimited by #!#
        while (index < command.length()) {
            start = command.indexOf("#!#", index);
            if (start == -1) {
                // No More Passwords
                buf.append(command.substring(index));
                break;
            }
            // Searching starts past the opening delimiter so it cannot be matched as its own
            // closer.
            end = command.indexOf("#!#", start + "#!#".length());
            if (end == -1) {
                // Missing Ending #!# - Don't know what the passwords are...
                buf.append(command.substring(index));
                break;
            }
            buf.append(command.substring(index, start));
            buf.append("#!#*****#!#");
            // Resume after the closing delimiter; the text between the delimiters is never
            // appended.
            index = end + "#!#".length();
        }
        // The second pass works on the output of the first, so any #?# that sat inside a #!# span
        // has already been replaced by the asterisks.
        command = buf.toString();
        buf = new StringBuffer();
        index = 0;
        // Remove Passwords Delimited with #?#
        while (index < command.length()) {
            start = command.indexOf("#?#", index);
            if (start == -1) {
                // No More Passwords
                buf.append(command.substring(index));
                break;
            }
            end = command.indexOf("#?#", start + "#!#".length());
            if (end == -1) {
                // Missing Ending #?# - Don't know what the passwords are...
                buf.append(command.substring(index));
                break;
            }
            buf.append(command.substring(index, start));
            buf.append("<b><font color='red'>");
            buf.append("#?#");
            buf.append(ResourceUtil.getMessage("KNTA_Messages", "HASH_DECRYPTION_ERROR").getMessage());
            buf.append("#?#");
            buf.append("</font></b>");
            index = end + "#!#".length();
        }
        return buf.toString();
    }

    /**
     * Resolves references in s through the agent's in-memory values; if the agent is missing or
     * resolution throws, the exception is logged to exeLog and the original s is returned.
     */
    public String parseTokens(String s) {
        try {
            s = commandExecutionAgent.parseTextFromMemory(s);
        } catch (Exception e) {
            exeLog.eprintln(e);
        }
        return s;
    }

    /**
     * Throws ExecutionCancellationException when the server's report registry marks this command's
     * report submission as cancelled, so a caller can stop at that point.
     */
    public void checkExecutionCancelled() throws ExecutionCancellationException {
        String reportID = getReportID();
        if (Server.getServerImpl().getReportRegistry().isReportCancelled(reportID)) {
            throw new ExecutionCancellationException();
        }
    }

    /**
     * Cancels the report through the server and then cleans it out of the registry, but only when
     * the report ID is non-empty and the registry does not already list it as cancelled.
     */
    public void cancelExecution() {
        String reportID = getReportID();
        boolean isCancelled = Server.getServerImpl().getReportRegistry().isReportCancelled(reportID);
        try {
            if (!isCancelled && reportID != null && !reportID.equals("")) {
                Server.getServerImpl().cancelReport(reportID);
                Server.getServerImpl().getReportRegistry().cleanupReport(reportID);
            }
        } catch (Throwable t) {
        }
    };

    /**
     * Converts the context's report submission ID to text, for example 1234 becomes "1234"; a null
     * submission ID gives null.
     */
    public String getReportID() {
        Integer reportSubID = exeContext.getReportSubmissionID();
        if (reportSubID == null)
            return null;
        else
            return String.valueOf(reportSubID);
    }

    /**
     * Multi-line summary: the localized prompt with the class name, then the command ID and the
     * raw command, each on its own line.
     */
    public String toString() {
        return new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "COMMAND_WITH_SPACES_PROMPT.TXT")).append(getName()).append("\n").append("..Command ID  : ").append(commandID).append("\n").append("..Raw Cmd     : ").append(rawCommand).append("\n").toString();
    }
}
