/*
 * Special command that lists the domains of one QC instance for a request-type filter. parse reads
 * the request type and the instance from the second and third tokens. execute resolves token
 * references in both with parseTokens and asks ITGBTOMapperHelper for the matching domain set. It
 * numbers each entry as "index;domain" in the set's iteration order and returns them in a
 * CommandOutputPacket inside succeeded results. Exceptions are logged and rethrown as
 * AppException.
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

public class KSCGetQCInstanceDomainsCommand extends BaseCommand {	
	private static final String SPECIAL_COMMAND_NAME = "ksc_get_QC_Instance_Domains";
	protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");
	private String requestType;
	private String qcInstance;
	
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
        logger.debug(
            new StringBuffer()
            .append("command: ")
            .append(command)
            .append(" token count: ")
            .append(st.countTokens())
            .toString());
        // At least three tokens are needed; any tokens after the instance are ignored.
        if (st.countTokens() < 3) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        } else {
	        st.nextToken();
	        requestType = st.nextToken();
	        qcInstance = st.nextToken();
	        logger.debug(
		    	new StringBuffer()
		     	.append("ksc_get_QC_Instance_Domains Request type token: ")
		     	.append(requestType)
		     	.append(" QC instance token: ")
		     	.append(qcInstance)
	    	.toString());
	        return;
        }			
	}

	public ExecutionResults execute() throws AppException, SQLException {
		List completeItems = null;
		try {			
			String requestTypeFilterEval = parseTokens(requestType);
			logger.debug(
				new StringBuffer()
					.append("ksc_get_QC_Instance_Domains request type after parsing: ")
					.append(requestTypeFilterEval)
					.toString());
			// Request type and instance are resolved separately, each with its own token
			// references.
			String instanceFilterEval = parseTokens(qcInstance);
			logger.debug(
					new StringBuffer()
						.append("ksc_get_QC_Instance_Domains QC instance after parsing: ")
						.append(instanceFilterEval)
						.toString());
			// The numbering below follows this set's iteration order, so the indexes depend on the
			// kind of set returned.
			Set domains = ITGBTOMapperHelper.getInstance().getQCInstanceDomains(requestTypeFilterEval, instanceFilterEval);
			
			completeItems = new ArrayList(domains.size());
			Iterator it = domains.iterator();
			int i = 0;
			while (it.hasNext()) {
				// The counter starts at zero and advances once per domain, giving "0;X", "1;Y" and
				// so on.
				completeItems.add(new StringBuffer().append(i++).append(";").append(it.next()).toString());				
			}
			CommandOutputPacket cop = new CommandOutputPacket(completeItems);
        	ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID(), cop);        	
	        exeResults.succeed();	        
	        return exeResults;
		} catch (Exception e) {
			logger.error("Unable to retreive list of QC domains ", e);
			exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_get_QC_Instance_Domains error."));
			throw new AppException(e);
		}	
	}
}
