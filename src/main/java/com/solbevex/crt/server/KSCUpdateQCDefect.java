/*
 * Finds the request ID this special command works on and reports success. parse must run first: it
 * stores the second command token. execute then prefers the request ID from the execution context
 * and falls back to that token. Any failure on that path is logged and rethrown as an
 * AppException, so the command fails.
 */
package com.solbevex.crt.server;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Special command that resolves the request ID, from the execution context or the command's
 * request ID token, and reports success.
 */
public class KSCUpdateQCDefect extends BaseCommand {
	protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");
	
	private static final String SPECIAL_COMMAND_NAME = "ksc_update_QC_Defect";
	
	private String requestIdToken;
	
	public boolean isTimeable() {
		return false;
	}

	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		// Splits on spaces, with double quotes grouping a value that contains spaces; merged
		// delimiters keep repeated spaces from producing empty tokens.
		CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
		st.setTrimQuotes(true);
		st.setMergeDelimiters(true);
		
		logger.debug("command: " + command + " token count: " + st.countTokens());

		// Needs the command name plus a request ID token; tokens after the second are ignored.
		if (st.countTokens() < 2) {
			throw new ParseException(
				ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
				"Wrong number of parameters.\n" + command);
		}

		// command name
		st.nextToken();
		
		// request Id token
		requestIdToken = st.nextToken();
		logger.debug("request Id token: " + requestIdToken);
	}

	public ExecutionResults execute() throws AppException, SQLException {

		try {
			// get request Id
			Integer reqId = exeContext.getRequestID();
			logger.debug("command: " + SPECIAL_COMMAND_NAME + " request id from exeContext " + reqId);
			
			if(reqId == null) {
				// Text returned by parseTokens that still starts with "[" is treated as no request
				// ID. Other non-numeric text makes Integer.valueOf throw NumberFormatException,
				// which the catch below handles.
				String reqIdStr = parseTokens(requestIdToken);
				logger.debug("request id from requestIdToken " + reqIdStr);
				
				if(reqIdStr.startsWith("[")) throw new AppException(new Exception("Unable to get request ID"));
				reqId = Integer.valueOf(reqIdStr);
				
			}
			logger.debug("command: " + SPECIAL_COMMAND_NAME + " request id: " + reqId);

			new Integer(exeContext.getWhoUserID());
						
			// report success to log
			ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
			exeResults.succeed();
			logger.debug("QC defect was updated successfully with request: " + reqId);
			return exeResults;
		}
		catch (Exception e) {
			// catch all exceptions - will make this command fail
			exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command " + SPECIAL_COMMAND_NAME));
			logger.error("Exception in execute method",e);
			// Every exception, including a missing or non-numeric request ID, is wrapped in an
			// AppException and rethrown, so the command fails.
			throw new AppException(e);
		}
	}
}
