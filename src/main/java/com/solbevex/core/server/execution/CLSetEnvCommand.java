/*
 * Overrides the source and destination environment IDs held in the execution context. execute
 * re-parses the raw command after resolving it, so tokens can supply the IDs. Both IDs must be
 * integers; otherwise the command fails and lists every bad ID. A warning is logged when an
 * earlier destination override is replaced by a different one.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CLSetEnvCommand extends BaseCommand {
    public String command;

    String srcEnvID = null;
    String dstEnvID = null;

    public boolean isTimeable() {
        return false;
    }

    public void parse(String command, ResultSet rs) throws ParseException {
        rawCommand = command;
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        // Merged delimiters mean that runs of spaces count as one separator, so extra spacing does
        // not change the three-token count.
        st.setMergeDelimiters(true);

        if (st.countTokens() != 3) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        }
        st.nextToken();
        srcEnvID = st.nextToken();
        dstEnvID = st.nextToken();

    }

    public ExecutionResults execute() throws AppException, SQLException {
        boolean printedHeader = false;
        StringBuffer errorMessage = new StringBuffer(0);
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        // The command is resolved first and parsed again, so IDs given as tokens are checked in
        // their resolved form. A token that resolves to text containing spaces changes the token
        // count and fails here.
        rawCommand = commandExecutionAgent.parseTextFromMemory(rawCommand);
        try {
            // parse does not use its ResultSet argument, so null is passed.
            parse(rawCommand, null);
        } catch (ParseException ex) {
            exeLog.eprintln(ex);
            exeResults.fail();
            return exeResults;
        }
        try {
            // The parsed number is thrown away; this is only a format check. Both IDs are checked
            // before failing, so both errors are reported together.
            Integer.parseInt(srcEnvID);
        } catch (NumberFormatException ignore) {
            // Integer.parseInt throws NumberFormatException for null, so a missing ID ends up here
            // as well.
            if (srcEnvID == null) {
                errorMessage.append(ResourceUtil.getValue("KNTA_Resources", "SRC_ENV_NOT_SPECIFIED_ERROR.TXT"));
            } else {
                errorMessage.append(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "UNABLE_TO_RESOLVE_SRC_ENV.TXT"), new String[] { ""
                        + srcEnvID }));
            }
        }

        try {
            Integer.parseInt(dstEnvID);
        } catch (NumberFormatException ignore) {
            if (dstEnvID == null) {
                errorMessage.append(ResourceUtil.getValue("KNTA_Resources", "DEST_ENV_NOT_SPECIFIED_ERROR.TXT"));
            } else {
                errorMessage.append(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "UNABLE_TO_RESOLVE_DEST_ENV.TXT"), new String[] { ""
                        + dstEnvID }));
            }
        }

        if (errorMessage.length() > 0) {
            printHeader(exeLog, "KSC Set Env");
            exeLog.eprintln(errorMessage.toString());
            exeResults.fail();
            return exeResults;
        }

        // The comparison is by string. For example, an existing override of 7 and a new dstEnvID
        // of "07" still trigger the warning.
        if ((exeContext.getOverriddenDestEnvID() != null) && !(exeContext.getOverriddenDestEnvID().toString().equals(dstEnvID))) {
            if (!printedHeader) {
                printHeader(exeLog, "KSC Set Env");
                printedHeader = true;
            }

            exeLog.println(ResourceUtil.getValue("KNTA_Resources", "WARNING_DEST_ENV_OVERRIDDED_ERROR.TXT"));
        }

        // The new IDs replace any earlier overrides unconditionally, after the warning has been
        // logged.
        exeContext.setOverriddenSourceEnvID(new Integer(srcEnvID));
        exeContext.setOverriddenDestEnvID(new Integer(dstEnvID));

        // The header and the success line are printed only when a warning was logged; otherwise
        // the command leaves no log output.
        if (printedHeader) {
            exeLog.println(new StringBuffer().append("<B>").append(ResourceUtil.getValue("KCRT_Resources", "RPT_SUCCEEDED.TXT")).append(".</B>").toString());
        }

        exeResults.succeed();

        return exeResults;
    }

    public String toString() {
        return new StringBuffer().append(getClass().getName()).append("[dstEnvID=").append(dstEnvID).append(",srcEnvID=").append(srcEnvID).append("]").toString();
    }
}
