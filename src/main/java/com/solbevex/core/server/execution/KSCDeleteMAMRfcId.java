/*
 * Special command that removes the RFC id given as its single argument from the current request
 * through ImpactAnalysisUtils. parse accepts the id only when the command has exactly two tokens;
 * otherwise rfcId keeps its previous value, null at first, and no ParseException is raised.
 * execute marks the results succeeded before doing any work. On an exception it logs the failure,
 * prints it to the execution log and attaches it to the results instead of rethrowing.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.crt.util.ImpactAnalysisUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCDeleteMAMRfcId extends BaseCommand {
	private static final String SPECIAL_COMMAND_NAME = "ksc_delete_MAM_RFC_id";
	private static Logger logger = LogManager.getLogger("com.solbevex.services.executions");	
	private String rfcId = null;
	
	/**
	 * Reports the command as not timeable.
	 */
	public boolean isTimeable() {
		return false;
	}

	/**
	 * Removes the MAM RFC id from the current request.
	 */
	public ExecutionResults execute() throws AppException, SQLException {
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		// Success is set up front; the catch block attaches the exception through
		// setExceptionError and never calls fail().
		exeResults.succeed();
		try {
			Integer requestId = exeContext.getRequestID();
			Integer userId = new Integer(exeContext.getWhoUserID());
			// Connection opened for the user running the execution, then used for the removal
			// against the current request id.
			ServerConnectionImpl serverCon = ImpactAnalysisUtils.getServerConnection(server, userId);
			ImpactAnalysisUtils.removeRFC(requestId,rfcId,serverCon);
		} catch (Exception e) {
			logger.debug(new StringBuffer().append("Failed to remove RFC: ").append(rfcId).toString());
			exeLog.eprintln(e);
			exeResults.setExceptionError(e);
		}
		return exeResults;
	}

	public void parse(String command, ResultSet rs)	throws ParseException, SQLException {
		CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);
        logger.debug(
            new StringBuffer()
            .append("command: ")
            .append(command)
            .append(" token count: ")
            .append(st.countTokens())
            .toString());
        // Only "name id" is accepted; a command with one or three or more tokens leaves rfcId
        // unchanged without any error.
        if (st.countTokens() == 2) {
        	st.nextToken();
        	rfcId = st.nextToken();
        }
        logger.debug(new StringBuffer().append("RFC ID: ")
        		.append(rfcId).toString());

	}

}
