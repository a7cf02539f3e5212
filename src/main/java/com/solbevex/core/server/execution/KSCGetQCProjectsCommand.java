/*
 * Handles the ksc_get_QC_Domain_Project_List special command: parse stores a domain filter and a
 * request type from the command text, and execute reads both. execute passes them through
 * parseTokens, looks up the domain's projects via the ITGBTOMapperHelper singleton and returns
 * them as numbered "index;project" lines in a CommandOutputPacket. A blank domain or one beginning
 * with "[" skips the lookup and gives an empty but successful result. Any Throwable raised in
 * execute is logged, reported to the execution log and rethrown as AppException.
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

public class KSCGetQCProjectsCommand extends BaseCommand {
	protected static Logger logger = LogManager
			.getLogger("com.solbevex.services.executions");
	private static final String SPECIAL_COMMAND_NAME = "ksc_get_QC_Domain_Project_List"; //$NON-NLS-1$
	/**
	 * Raw second token of the command; set by parse and evaluated by parseTokens in execute, so
	 * parse must run first.
	 */
	protected String domainFilter;

	/*
	 * QC request type
	 */
	private String requestType;

	private static final String ALL_PROJECT_FILTER="*";
	
	public KSCGetQCProjectsCommand() {
	}

	public boolean isTimeable() {
		return false;
	}

	public void parse(String command, ResultSet rs) throws ParseException {
		// Keeps the whole command text in the inherited rawCommand field before tokenizing it.
		rawCommand = command;
		CLStringTokenizer st = new CLStringTokenizer(rawCommand, ' ', '"');

		st.setTrimQuotes(true);
		st.setMergeDelimiters(true);

		logger.debug("command: " + command + " token count: " + st.countTokens());

		// Exactly three tokens are required, in the order command name, domain filter, request
		// type; any other count throws ParseException.
		if (st.countTokens() != 3) {

			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages",
					"COMMAND_PARSE_ERROR"),
					"Wrong number of parameters.");
		}

		st.nextToken(); // Skip the "Special Command".

		domainFilter = st.nextToken();
		requestType = st.nextToken();
	}

	public ExecutionResults execute() throws AppException, SQLException {
		List completeItems = null;
		List prjs = null;
		
		try {
			ITGBTOMapperHelper mapper = ITGBTOMapperHelper.getInstance();
			
			String domainFilterEval = parseTokens(domainFilter);
			String requestTypeFilterEval = parseTokens(requestType);

			logger.debug("domainFilter after token evaluation: " + domainFilterEval);
			logger.debug("requestTypeFilterEval after token evaluation: " + requestTypeFilterEval);
			
			// A blank domain or one starting with "[" yields no projects.
			if (
				(domainFilterEval == null || domainFilterEval.length()==0)
				||(domainFilterEval.startsWith("[") )  
					)
				{
				 prjs = new ArrayList();
			} else {
				logger.debug("looking for projects that belong to domain: " + domainFilterEval);
				// The mapper takes the request type first and the domain second, the reverse of
				// their order in the command text.
				prjs = mapper.getDomainProjectList(requestTypeFilterEval,domainFilterEval);
			} 
			completeItems = new ArrayList(prjs.size());
			
			// Each project becomes a zero-based "index;project" line in list order, so [P1, P2]
			// gives "0;P1" and "1;P2".
			for (int j=0; j<prjs.size(); j++) {
				completeItems.add(j + ";" + prjs.get(j));
			}

			CommandOutputPacket cop = new CommandOutputPacket(completeItems);

			ExecutionResults exeResults = new ExecutionResults(exeContext,
					commandExecutionAgent.getExecutionBatchID(), cop);

			exeResults.succeed();
			return exeResults;

		} catch (Throwable e) {
			logger.error(
					"Unable to retreive a list of projects ",
					e);

			exeLog
					.println(commandExecutionAgent.parseTextFromMemory("Special Command " + SPECIAL_COMMAND_NAME + " error.")); //$NON-NLS-1$ //$NON-NLS-2$
			throw new AppException(e);
		}
	}
}
