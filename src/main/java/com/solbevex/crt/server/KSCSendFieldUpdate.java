package com.solbevex.crt.server;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseDocLitWebServiceCommand;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.CommandConstants;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.dm.DmPT;
import com.solbevex.core.soap.stubs.dm.DmService;
import com.solbevex.core.soap.stubs.dm.DmServiceLocator;
import com.solbevex.core.soap.stubs.dm.Identifier;
import com.solbevex.core.soap.stubs.dm.Request;
import com.solbevex.core.soap.stubs.dm.UpdateDMRequest;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.UserRequest;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Custom command.  This class implements a command for Solbevex Server Connections that passes field updates to
 * the remote server for each associated remote reference, if one exists.
 */
public class KSCSendFieldUpdate extends BaseDocLitWebServiceCommand implements CommandConstants {

	String commandName = "KSC Export Fields";
	Integer requestID;
	Integer userID;
	List wsFields;
	/**
	 * One locator instance is shared by every command of this class; each call only asks it for a
	 * port bound to a given URL.
	 */
	static DmService locator = new DmServiceLocator();

	/**
	 * Execute the command.  
	 */
	public ExecutionResults execute() throws AppException {
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		logger.log(LogLevel.DEBUG, "KSCExportFieldsCommand.execute(): Begin");

		try {
			printHeader(exeLog, commandName);

			// Check if web services enabled on this server
			if (!checkWebServicesEnabled()) {
				exeResults.fail();
				return exeResults;
			}
			
			// Get user and request ID
			userID = new Integer(exeContext.getWhoUserID());
			logger.log(LogLevel.DEBUG, "KSCExportFieldsCommand.parse(): current User ID = " + userID);

			requestID = exeContext.getRequestID();
			logger.log(LogLevel.DEBUG, "KSCExportFieldsCommand.parse(): current Request ID = " + requestID);

			// Get the server connection for the user
			RemoteServerConnection serverCon = getServerConn(userID);

			// Get all references on the request
			exeLog.println("Checking for remote references on the Request.");
			UserRequest userReq = UserRequest.load(requestID, serverCon, true);
			List refs = userReq.getReferences(serverCon);

			// Keep only references whose field 9 holds the remote reference type (523)
			List remoteRefs = new ArrayList(1);
			Iterator iter = refs.iterator();
			while (iter.hasNext()) {
				CLReferenceCapsule ref = (CLReferenceCapsule) iter.next();
				// Field 9 is parsed as an integer, so a reference whose field 9 is null or not
				// numeric throws and the whole command fails, even if other references are fine.
				if (523 == Integer.parseInt((String) ref.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)))
					remoteRefs.add(ref);
			}
			
			// If remote references exist, send the web service call(s)
			if (remoteRefs.size() > 0) {
				Iterator iter1 = remoteRefs.iterator();
				while (iter1.hasNext()) {
					CLReferenceCapsule remoteRef = (CLReferenceCapsule) iter1.next();
					String remoteServerURL = (String) remoteRef.getFieldAt(CLReferenceCapsule.PARAMETER4);
					String remoteID = (String) remoteRef.getFieldAt(CLReferenceCapsule.PARAMETER5);
					// Get the login ID of the current user so it can be passed in header
					String username = ((ServerConnectionImpl) serverCon).getUsername();
					// Each remote reference gets its own call, in list order; an exception from
					// one call stops the loop, so later references are not sent and the command
					// fails.
					callWebService(remoteServerURL, remoteID, requestID.toString(), username);
				}
			}
			else {
				exeLog.println("No remote references exist on the Request, so no web service calls were made.");
			}
			exeLog.println("Done");
			exeResults.succeed();
		}
		catch (Exception e) {
			// Every exception, including one from a single remote call, is turned into a failed
			// result rather than rethrown.
			logger.log(LogLevel.DEBUG, "KSCExportFieldsCommand.execute(): Exception", e);
			exeLog.eprint(e);
			exeResults.fail();
		}
		return exeResults;
	}

	/**
	 * Parse the command and turn its parameters into web service fields.
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		super.parse(command, rs);

		// Parameters are read only after the superclass parse has filled params.
		processParameters();
	}

	/**
	 * Turn the command parameters into web service fields.
	 */
	protected void processParameters() {

		// With no parameters wsFields stays null, and callWebService then logs that nothing is
		// sent instead of calling the remote server.
		if(params.size() == 0) return;					// No parameters

		wsFields = new ArrayList(params.size());		// Place to store all ws fields and their values

		// Step through parameters
		Enumeration e = params.propertyNames();
		while (e.hasMoreElements()) {
			String fieldToken = (String) e.nextElement();
			// Quotes are stripped from the value before the token is trimmed, so the value keeps
			// any inner spaces while the token loses surrounding ones.
			String fieldValue = StringUtils.stripQuotes(params.getProperty(fieldToken));
			fieldToken = fieldToken.trim();			// Get rid of surrounding spaces.
			SimpleField wsField = new SimpleField();
			wsField.setToken(fieldToken);
			// Each field carries exactly one string value; for example a parameter FOO="abc"
			// becomes token FOO with value array {"abc"}.
			wsField.setStringValue(new String[]{fieldValue});
			wsFields.add(wsField);
		}
	}

	/**
	 * Kick off the actual web service call to update a remote reference.
	 */
	protected void callWebService(String remoteBaseURL, String remoteID, String sourceID, String username) throws Exception {
		exeLog.println("Calling \"Update Remote Reference\" web service for remote reference " +
						"\"" + remoteID + "\" on " + remoteBaseURL + "...");

		// Get the web service proxy for this request
		String remoteServerURL = WebServiceContext.getWebServiceTransformerURL(remoteBaseURL);
		DmPT requestServices = locator.getdmSoapPort(new URL(remoteServerURL));

		// Set the web service parameters for this request
		RequestHeader header = getHeader(ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_BY.TXT") + " " + username, remoteBaseURL);
		Identifier receiver = getIdentifier(remoteBaseURL, remoteID);
		// The source identifier is built but not used by the field update body.
		getSourceIdentifier(sourceID); 
		SimpleField[] wsFieldsArray = null;
		if (wsFields != null && wsFields.size() > 0) {
			wsFieldsArray = (SimpleField[]) wsFields.toArray(new SimpleField[0]);
			exeLog.println("    Number of field values to send: " + wsFieldsArray.length);
			for (int i = 0; i < wsFieldsArray.length; i++)
				exeLog.println("    " + wsFieldsArray[i].getToken() + ": \"" + wsFieldsArray[i].getStringValue() + "\"");
			
			// Call the web service
			Request request = new Request();
			request.setSimpleField(wsFieldsArray);
			UpdateDMRequest body = new UpdateDMRequest();
			body.setIdentifier(receiver);
			body.setRequest(request);

			requestServices.update(header, body);
		}
		else
			exeLog.println("No fields were specified, so web service was not called.");
	}
}
