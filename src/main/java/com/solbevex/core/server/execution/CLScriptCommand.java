/*
 * Writes a generated script file. parse reads the target file name, then collects every following
 * row up to the ksc_end_script marker as a step. execute resolves each step whose conditions hold
 * and writes it as one line of that file. The rows come from the same ResultSet the caller passes
 * in, so parse leaves that cursor on the marker row. The command's result depends on whether the
 * file could be written.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class CLScriptCommand extends BaseCommand implements CommandConstants {
    String scriptFilename = null;
    Vector scriptLines = null;

    public boolean isTimeable() {
        return false;
    }

    public int getType() {
        return 1;
    }

    public void parse(String command, ResultSet rs) throws ParseException, SQLException {
        // command string is of the format and should have two tokens.
        //
        // ksc_script <script file name>
        //
        //
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);

        // Exactly two tokens are accepted: the command word and the script file name. Any other
        // count is a parse error.
        if (st.countTokens() != 2) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    new StringBuffer().append("Wrong number of parameters.\n[").append(command).append("]").toString());
        }

        st.nextToken();
        scriptFilename = StringUtils.formatPath(st.nextToken());

        scriptLines = new Vector();

        // Each row after this command is a line of the script body. The marker is matched by
        // prefix, so any line that begins with ksc_end_script ends the body, and that row is not
        // stored.
        for (; rs.next();) {
            String commandString = DBUtils.getNonNullString(rs, "cmd_step");

            // the script should end with "ksc_end_script"
            //
            if (commandString.startsWith("ksc_end_script")) {
                return;
            }

            // The command ID and the prepared special command ID are kept on the step. Their
            // conditions are evaluated only in execute, when the file is written, and not while
            // parsing.
            CLScriptCommandStep commandStep = new CLScriptCommandStep(commandString);
            commandStep.setCommandID(rs.getInt("command_id"));
            commandStep.setPreparedSpecialCommandId(rs.getInt("prepared_sp_cmd_id"));

            scriptLines.add(commandStep);
        }

        // The rows ran out before any marker row appeared, so the script is unterminated.
        throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                "CMD_NEVER_FOUND_ERROR.TXT"), new String[] { "ksc_end_script" }));
    }

    public ExecutionResults execute() {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        try {
            printHeader(exeLog, "KSC Script Command");
            // The file name is resolved at execution time and not at parse time, so it can depend
            // on values set by earlier commands.
            scriptFilename = commandExecutionAgent.parseTextFromMemory(scriptFilename);
            ExecutionLog scriptLog = new ExecutionLog(scriptFilename, true);
            scriptLog.setEnableConsoleLogging(false);
            // If the file cannot be written, the result is failed and no lines are written.
            if (!scriptLog.canWrite()) {
                // can't create the script file.
                exeResults.fail();
            } else {
                for (int i = 0; i < scriptLines.size(); i++) {
                    CLScriptCommandStep step = (CLScriptCommandStep) scriptLines.get(i);

                    int preparedSpecialCmdId = step.getPreparedSpecialCommandId();

                    // A step is written only if its command condition holds. The prepared
                    // condition is checked only when its ID is nonzero; a zero ID skips that
                    // check.
                    if (commandExecutionAgent.evaluateCommandCondition(step.getCommandID())
                            && ((preparedSpecialCmdId == 0) || commandExecutionAgent.evaluatePreparedCommandCondition(preparedSpecialCmdId))) {
                        String command = "";
                        // The encrypted form of the command, when present, is used in place of the
                        // plain command text.
                        if (step.getEncryptedCommand() != null) {
                            command = step.getEncryptedCommand();
                        } else {
                            command = step.getCommand();
                        }
                        String parsedCommand = commandExecutionAgent.parseTextFromMemory(command);

                        scriptLog.println(parsedCommand);
                    }
                }

                scriptLog.close();

                exeResults.succeed();
            }
        } catch (AppException ae) {
            exeResults.setExceptionError(ae);
            exeLog.eprintln(ae);
        } catch (SQLException se) {
            exeResults.setExceptionError(se);
            exeLog.eprintln(se);
        }

        // The closing message depends only on the callback type, whatever path set it. A value of
        // 0 logs the creation-success message, and any other value logs the cannot-create message.
        if (exeResults.getCallbackType() != 0) {
            exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CANNOT_CREATE_FILE_ERROR.TXT"),
                    new String[] { "" + scriptFilename }));
        } else {
            exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "FILE_CREATION_SUCCESSFUL_INFO.TXT"),
                    new String[] { "" + scriptFilename }));
        }

        return exeResults;
    }
}
