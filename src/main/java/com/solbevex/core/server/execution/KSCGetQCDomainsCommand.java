/*
 * Special command that returns the domain list for a request-type filter as numbered entries.
 * parse requires exactly the command name and the filter. execute resolves token references in the
 * filter with parseTokens and asks ITGBTOMapperHelper for the matching domains. It formats each
 * domain as "index;domain" and wraps the list in a CommandOutputPacket inside succeeded results.
 * Any exception is logged, noted in the execution log and rethrown wrapped in AppException.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.util.ITGBTOMapperHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KSCGetQCDomainsCommand extends BaseCommand {
    protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");
    private String requestType;
    private static final String SPECIAL_COMMAND_NAME = "ksc_get_QC_Domain_List";
    
    /**
     * Reports the command as not timeable.
     */
    public boolean isTimeable() {
        return false;
    }

    public void parse(String command, ResultSet resultset) throws ParseException {
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);
        if (logger.isDebugEnabled()) {
            logger.debug(
                new StringBuffer()
                .append("command: ")
                .append(command)
                .append(" token count: ")
                .append(st.countTokens())
                .toString());
        }
        // Both too few and too many tokens are rejected; a filter containing spaces must be quoted
        // to count as one token.
        if (st.countTokens() != 2) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        } else {
            st.nextToken(); // SPECIAL_COMMAND_NAME
            requestType = st.nextToken();
            if (logger.isDebugEnabled()) {
                logger.debug(
                    new StringBuffer()
                    .append("ksc_get_QC_Domain_List Request type token: ")
                    .append(requestType)
                    .toString());
            }
            return;
        }
    }

    public ExecutionResults execute() throws AppException, SQLException {
        List completeitems = null;
        try {
            String requestTypeFilterEval = parseTokens(requestType);
            List domains = ITGBTOMapperHelper.getInstance().getDomainList(requestTypeFilterEval);
            int size = 0;
            // A null list is treated as empty, producing a succeeded result with an empty packet.
            if (domains != null) {
                size = domains.size();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(
                    new StringBuffer()
                        .append("ksc_get_QC_Domain_List request type after parsing: ")
                        .append(requestTypeFilterEval)
                        .append(" found ")
                        .append(size)
                        .append(" domains")
                        .toString());
            }
            completeitems = new ArrayList(size);
            // Entries are numbered from zero in list order, so domains A and B give "0;A" and
            // "1;B".
            for(int i=0; i<size; i++) {
                completeitems.add(
                    new StringBuffer().append(i).append(";").append(domains.get(i)).toString());
            }
            CommandOutputPacket cop = new CommandOutputPacket(completeitems);
            ExecutionResults exeResults =
                new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID(), cop);
            exeResults.succeed();
            return exeResults;
        } catch (Exception e) {
            logger.error("Unable to retreive a list of domain ", e);
            exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_get_QC_Domain_List error."));
            throw new AppException(e);
        }
    }
}
