/*
 * Creates a Quality Center test set for a request. parse keeps two tokens, one for the request ID
 * and one for the test type. execute takes the request ID from the execution context, or resolves
 * the request ID token when the context has none. It then resolves the test type and passes both,
 * with the executing user's server connection, to QCRequirementSyncUtil.createRequirementTestSet.
 * Recognised QC errors give a failed result, and other errors are rethrown as AppException.
 */
package com.solbevex.crt.server;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.webservices.QCServiceException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCCreateQCTestSet extends BaseCommand {
	protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");

	private static final String SPECIAL_COMMAND_NAME = "ksc_create_QC_TestSet";

	private String requestIdToken;
	private String testTypeToken;

	 public boolean isTimeable() {
	     return false;
	 }
	 
	 public void parse(final String command, ResultSet rs) throws ParseException, SQLException {
		 CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
		 st.setTrimQuotes(true);
		 st.setMergeDelimiters(true);
		 logger.debug("command: " + command + " token count: " + st.countTokens());
		 
		 // At least three tokens are needed: the command name, the request ID token and the test
		 // type token; any tokens after the third are ignored.
		 if (st.countTokens() < 3) {
	         throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
	             "Wrong number of parameters.\n" + command);
		 }		
		 // skip the special command name
		 st.nextToken();
		 requestIdToken = st.nextToken();
		 testTypeToken = st.nextToken();
	     logger.debug("request Id token: " + requestIdToken);
     }

	 public ExecutionResults execute() throws AppException, SQLException {

		 ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		 try	 {
			 Integer reqId = exeContext.getRequestID();
			 logger.debug("command: "+SPECIAL_COMMAND_NAME+" request id from exeContext " + reqId);
             // The request ID from the execution context takes precedence, and the token is only
             // resolved when the context has none.
             if (reqId == null) {
            	 String reqIdStr = parseTokens(requestIdToken);
            	 logger.debug("request id from requestIdToken " + reqIdStr);
            	 // A result still starting with "[" means the token was not resolved; a resolved
            	 // value that is not numeric makes Integer.valueOf throw, and that is wrapped by
            	 // the generic handler below.
            	 if (reqIdStr.startsWith("[")){
            		 throw new AppException(new Exception("Unable to get request ID"));
            	 } else {
            		 reqId = Integer.valueOf(reqIdStr);
            	 }
            }

	        // Unlike the request ID, the resolved test type is passed on without checking for an
	        // unresolved bracket.
	        final String testType = parseTokens(testTypeToken);
			 logger.debug("command: "+SPECIAL_COMMAND_NAME+" request id: " + reqId +  " test type: " + testType);

			 final Integer userId = new Integer(exeContext.getWhoUserID());
			 
			 // use the server connection that belongs to the executing user
			 final RemoteServerConnection serverCon = getRemoteServerConnection(server, userId);
			 // The request ID, connection and test type go to QCRequirementSyncUtil, which creates
			 // the test set.
			 QCRequirementSyncUtil.createRequirementTestSet(reqId, serverCon, testType);

			 exeResults.succeed();
			 logger.debug("Create TestSet successful for request " + reqId);			 
			 return exeResults;
		 } catch (QCServiceException qcs) {
			 logger.error("Got QCServiceException with code: " + qcs.getCode() + " while executing '" + SPECIAL_COMMAND_NAME +"'");
			 exeResults.fail();
			 if (qcs.isConnectivityProblem()) { 
				 exeLog.println("Unable to communicate with Quality Center.  Please make sure Quality Center is up");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 if (qcs.isWrongProjectDomain()) {
				 exeLog.println("Quality Center doesn't recognize the specified domain and project.  Please select the correct domain and project or notify ITG system administrator.");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 if (qcs.isAuthenticationProblem()) {
				 exeLog.println("Authentication problem: the ITG user does not exist in Quality Center.");
				 exeLog.println(qcs);
				 return exeResults;
			 }
			 // Else we haven't dealt with this exception
			 logger.error("Not communication error, so don't know how to deal with it");
			 throw new AppException(qcs);
		 } catch (Exception e) {
			 exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command "+SPECIAL_COMMAND_NAME));
			 logger.error("Exception in execute method", e);
			 throw new AppException(e);
		 }
     }
	 
	 /**
	  * Returns the first server connection whose user ID equals userID, or null when none matches.
	  */
	 public static RemoteServerConnection getRemoteServerConnection(ISIntegrityServerImpl server, Integer userID)
	    {
		 RemoteServerConnection serverCon = null;
		 ServerConnectionImpl[] serverConnections = server.getServerConnections();
		 for(int i=0; i<serverConnections.length; i++) {
			 if (serverConnections[i].getUserID().equals(userID)) {
				 serverCon = (RemoteServerConnection)serverConnections[i];
				 break;
			 }
		 }
		 return serverCon;
	    }

}
