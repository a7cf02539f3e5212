/*
 * Sets the command's hidden and visible exit values. parse reads one or two values after the
 * command word and requires that both be empty or both be non-empty. When only one value is given,
 * it is used for both. execute resolves the values at run time, logs them and passes them to
 * commandExecutionAgent.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CLSetExitValueCommand extends BaseCommand {
    public String command;
    protected String newHiddenValue;
    protected String newVisibleValue;

    public boolean isTimeable() {
        return false;
    }

    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;

        // The format is:
        // ksc_set_exit_value + blank + newhidden + new visible, + is optional
        int index = command.trim().indexOf(" ");
        if (index == -1) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), (new StringBuffer()).append("Wrong number of parameters.\n")
                    .append(rawCommand).toString());
        }

        // Space and comma both separate values, so "0,OK", "0 OK" and "0, OK" each give the hidden
        // value "0" and the visible value "OK".
        CLStringTokenizer st = new CLStringTokenizer(command.substring(index + 1), " ,", '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        // Zero tokens are allowed here; a missing hidden value becomes the empty string.
        if (st.countTokens() > 2) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), (new StringBuffer()).append("Too many parameters.\n").append(
                    rawCommand).toString());
        }

        newHiddenValue = st.nextToken();
        newHiddenValue = newHiddenValue == null ? "" : newHiddenValue;

        if (st.hasMoreTokens()) {
            newVisibleValue = st.nextToken();
            newVisibleValue = newVisibleValue == null ? "" : newVisibleValue;
        } else {
            // With one value, for example "ksc_set_exit_value 0", the hidden and visible values
            // are both "0".
            newVisibleValue = newHiddenValue;
        }

        // The two values must be either both empty or both non-empty.
        if ((newHiddenValue.equals("") && !newVisibleValue.equals("")) || (!newHiddenValue.equals("") && newVisibleValue.equals(""))) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), (new StringBuffer()).append("Invalid format.\n").append(rawCommand).toString());
        }
    }

    public ExecutionResults execute() throws AppException, SQLException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        printHeader(exeLog, "KSC Set Exit Value");

        // Equal values are resolved once and then shared, so they stay identical after resolution.
        // Different values are resolved separately.
        if (newHiddenValue.equals(newVisibleValue)) {
            newHiddenValue = commandExecutionAgent.parseTextFromMemory(newHiddenValue);
            newVisibleValue = newHiddenValue;
        } else {
            newHiddenValue = commandExecutionAgent.parseTextFromMemory(newHiddenValue);
            newVisibleValue = commandExecutionAgent.parseTextFromMemory(newVisibleValue);
        }

        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "HIDDEN_VALUE_PROMPT.TXT"), new String[] { "" + newHiddenValue }));
        exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "VISIBLE_VALUE_PROMPT_WITH_PARAM.TXT"), new String[] { ""
                + newVisibleValue }));

        commandExecutionAgent.setHiddenExitValue(newHiddenValue);
        commandExecutionAgent.setVisibleExitValue(newVisibleValue);

        exeResults.succeed();

        return exeResults;
    }

}
