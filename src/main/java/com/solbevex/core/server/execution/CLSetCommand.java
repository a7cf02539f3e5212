/*
 * Assigns a value to a named token. parse splits the second argument at its first "=" into a name
 * and a value. execute resolves the value at run time, logs the pair and stores it through
 * commandExecutionAgent.saveToken.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CLSetCommand extends BaseCommand {
    public String command;
    protected String tokenName;
    protected String newValue;

    public boolean isTimeable() {
        return false;
    }

    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;

        // the command name is the first token, <tokenname>=<value> is the second
        // one.
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        // Exactly two tokens are required, so the whole name=value assignment must form one token.
        if (st.countTokens() != 2) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), new StringBuffer().append("Wrong number of parameters.\n").append(
                    rawCommand).toString());
        }
        st.nextToken();
        String assignment = st.nextToken().trim();

        // the second token contains "="
        int equalsPosition = assignment.indexOf("=");
        if (equalsPosition == -1) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), new StringBuffer().append("Wrong number of parameters.\n").append(
                    rawCommand).toString());
        }
        // The name is everything before the first "=", and it can be empty. For example, "ksc_set
        // A=B=C" gives the name "A" and the value "B=C".
        tokenName = assignment.substring(0, equalsPosition);

        // The value is tokenized again and only its first token is kept; any later tokens are
        // dropped.
        st = new CLStringTokenizer(assignment.substring(equalsPosition + 1), ' ', '"');
        st.setTrimQuotes(true);
        newValue = st.nextToken();

        // An assignment with nothing after "=" is treated as an empty value.
        if (newValue == null) {
            newValue = "";
        }
    }

    public ExecutionResults execute() throws AppException, SQLException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        printHeader(exeLog, "KSC Set");

        // Value resolution happens here, just before the save, so it sees tokens set by earlier
        // commands.
        newValue = commandExecutionAgent.parseTextFromMemory(newValue);
        exeLog.println(new StringBuffer().append(tokenName).append("=").append(newValue).toString());

        commandExecutionAgent.saveToken(tokenName, newValue);
        exeLog.println(ResourceUtil.getValue("KCRT_Resources", "RPT_SUCCEEDED.TXT"));

        exeResults.succeed();

        return exeResults;
    }

    public String toString() {
        return new StringBuffer().append("tokenName: ").append(tokenName).append("\tnewValue: ").append(newValue).toString();
    }
}
