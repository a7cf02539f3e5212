/*
 * Handles the ksc_get_QC_Instances special command: parse stores the single request-type argument,
 * and execute relies on that stored value. execute passes it through parseTokens, asks the
 * ITGBTOMapperHelper singleton for the matching QC instances and returns them as numbered
 * "index;value" lines in a CommandOutputPacket. Any failure in execute is logged, written to the
 * execution log and rethrown as AppException.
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class KSCGetQCInstancesCommand extends BaseCommand {

	protected static Logger logger = LogManager
			.getLogger("com.solbevex.services.executions");
	private static final String SPECIAL_COMMAND_NAME = "ksc_get_QC_Instances"; //$NON-NLS-1$

	/**
	 * Set by parse and read by execute, so parse must run first on each instance; until then it is
	 * null.
	 */
	private String requestType;

	public KSCGetQCInstancesCommand() {
	}

	public boolean isTimeable() {
		return false;
	}

	public void parse(String command, ResultSet rs) throws ParseException {
		CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
		st.setTrimQuotes(true);
		st.setMergeDelimiters(true);

		logger.debug("command: " + command + " token count: " + st.countTokens()); //$NON-NLS-1$ //$NON-NLS-2$

		// Exactly two tokens are accepted, the command name followed by the request type; a
		// command with one or three tokens throws ParseException.
		if (st.countTokens() != 2) {
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages",
					"COMMAND_PARSE_ERROR"),
					"Wrong number of parameters.");
		}

		st.nextToken(); // Skip the "Special Command".
		requestType = st.nextToken();
		logger.debug("ksc_get_QC_Instances Request type token: " + requestType); //$NON-NLS-1$
	}

	public ExecutionResults execute() throws AppException, SQLException {
		List completeItems = null;

		try {

			String requestTypeFilterEval = parseTokens(requestType);

			logger
					.debug("ksc_get_QC_Instances request type after parsing: " + requestTypeFilterEval); //$NON-NLS-1$

			ITGBTOMapperHelper mapper = ITGBTOMapperHelper.getInstance();
			Set instances = mapper.getQCInstances(requestTypeFilterEval);
			
			int size = 0;
			// A null set from the mapper is treated as empty, giving an empty packet and a
			// successful result rather than an error.
			if (instances != null) {
				size = instances.size();
			}

			completeItems = new ArrayList(size);

			// Build results packet.
			if (instances != null) {
				Iterator it = instances.iterator();
				int i = 0;
				while (it.hasNext()) {
					// Each line is the zero-based position, a semicolon, then the instance, so
					// instances A and B give "0;A" and "1;B"; the order is whatever the set's
					// iterator yields.
					completeItems.add(i++ + ";" + it.next());
				}
			}

			CommandOutputPacket cop = new CommandOutputPacket(completeItems);

			ExecutionResults exeResults = new ExecutionResults(exeContext,
					commandExecutionAgent.getExecutionBatchID(), cop);

			// The result is marked successful even when no instances were found.
			exeResults.succeed();
			return exeResults;

		} catch (Exception e) {
			// Any exception, including runtime ones from the mapper, is logged with its stack
			// trace, reported to the execution log under the command name and wrapped in
			// AppException, so no results are returned.
			logger.error(
					"Unable to retreive a list of QC instances ",
					e);

			exeLog.println(commandExecutionAgent.parseTextFromMemory(
					"Special Command " + SPECIAL_COMMAND_NAME + " error.")); //$NON-NLS-1$ //$NON-NLS-2$
			throw new AppException(e);
		}
	}
}
