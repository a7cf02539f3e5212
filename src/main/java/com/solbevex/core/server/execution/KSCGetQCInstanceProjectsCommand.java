/*
 * Special command that lists the projects of one QC instance and domain for a request-type filter.
 * parse reads request type, domain and instance from the second, third and fourth tokens. execute
 * resolves token references in each with parseTokens and passes them to ITGBTOMapperHelper in the
 * order request type, instance, domain. It numbers each project as "index;project" in set
 * iteration order inside a CommandOutputPacket. Any Throwable is logged and rethrown as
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

public class KSCGetQCInstanceProjectsCommand extends BaseCommand {
	private static final String SPECIAL_COMMAND_NAME = "ksc_get_QC_Instance_Projects";
	
	protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");
	private String requestType;
	private String qcInstance;
	private String qcDomain;
	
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
        // At least four tokens are needed; anything after the fourth is ignored.
        if (st.countTokens() < 4) {
        	throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters.");
        } else {
        	st.nextToken();
        	requestType = st.nextToken();        
        	// The domain comes before the instance on the command line, the reverse of the
        	// instance-domains command's argument layout.
        	qcDomain = st.nextToken();
        	qcInstance = st.nextToken();
	        logger.debug(
		    	new StringBuffer()
		    	.append("ksc_get_QC_Instance_Projects Request type token: ")
		    	.append(requestType)
		    	.append(" QC domain token: ")
		    	.append(qcDomain)
		    	.append(" QC instance token: ")
		    	.append(qcInstance)
	    	.toString());
	        return;
        }
	}
	
	public ExecutionResults execute() throws AppException, SQLException {
		List completeItems = null;
		try {						
			String domainFilterEval = parseTokens(qcDomain);
			logger.debug(new StringBuffer()
        		.append("domainFilter after token evaluation: ")
        		.append(domainFilterEval)
        		.toString());
			String instanceFilterEval = parseTokens(qcInstance);
			logger.debug(new StringBuffer()
        		.append("instanceFilter after token evaluation: ")
        		.append(instanceFilterEval)
        		.toString());
			String requestTypeFilterEval = parseTokens(requestType);
			logger.debug(new StringBuffer()
				.append("requestTypeFilterEval after token evaluation: ")
				.append(requestTypeFilterEval)
				.toString());
			// Argument order here is request type, instance, domain, which differs from the token
			// order read in parse.
			Set projects = ITGBTOMapperHelper.getInstance().getQCInstanceProjects(requestTypeFilterEval, instanceFilterEval, domainFilterEval);
			
			completeItems = new ArrayList(projects.size());
			Iterator it = projects.iterator();
			int i = 0;
			while (it.hasNext()) {
				// Indexes start at zero and follow the set's iteration order.
				completeItems.add(new StringBuffer().append(i++).append(";").append(it.next()).toString());				
			}
			CommandOutputPacket cop = new CommandOutputPacket(completeItems);
        	ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID(), cop);        	
	        exeResults.succeed();	        
	        return exeResults;
		} catch(Throwable e) {
			logger.error("Unable to retreive a list of projects ", e);
			exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_get_QC_Instance_Projects error."));
			throw new AppException(e);
		}
	}
}
