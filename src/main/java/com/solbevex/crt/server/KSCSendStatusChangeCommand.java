package com.solbevex.crt.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.dm.DmPT;
import com.solbevex.core.soap.stubs.dm.DmService;
import com.solbevex.core.soap.stubs.dm.DmServiceLocator;
import com.solbevex.core.soap.stubs.dm.Identifier;
import com.solbevex.core.soap.stubs.dm.StatusChange;
import com.solbevex.core.util.ResourceUtil;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Custom command.  This class implements a command for Solbevex Server Connections that passes a status
 * to the remote server for each associated remote reference, if one exists.
 */
public class KSCSendStatusChangeCommand extends KSCSendFieldUpdate {

	/**
	 * This static field hides the parent's locator, so calls made from this class use a separate
	 * instance.
	 */
	static DmService locator = new DmServiceLocator();
	/**
	 * This field hides the parent's commandName, and the inherited execute reads the parent's
	 * field, so the header printed still uses "KSC Export Fields".
	 */
	String commandName = "KSC Export Status Change";
	String status;

	/**
	 * Parse the command; the second command token is the status to send.
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		super.parse(command, rs);

		// Exactly two tokens are accepted: the command name and the status, so a status containing
		// spaces must be quoted as one token.
		if (commandTokens.size() != 2)
			throw new ParseException(
				ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
				"Incorrect number of command arguments.");
		status = (String) commandTokens.get(1);
		logger.log(LogLevel.DEBUG,
			"KSCExportStatusChangeCommand.parse(): status = '" + status + "'");

		// The superclass parse has already called processParameters once, so this second call
		// rebuilds wsFields from scratch; the status change call does not send those fields.
		processParameters();
	}

	/**
	 * Kick off the actual web service call to update a remote reference.
	 */
	protected void callWebService(String remoteBaseURL, String remoteID, String sourceID, String username) throws Exception {
		exeLog.println("Calling \"Update Remote Reference\" web service for remote reference " +
						"\"" + remoteID + "\" on " + remoteBaseURL + "...");

		// Log the status being sent
		exeLog.println("    Status to send: " + status);

		// Get the web service proxy for this request
		String remoteServerURL = WebServiceContext.getWebServiceTransformerURL(remoteBaseURL);
		DmPT requestServices = locator.getdmSoapPort(new URL(remoteServerURL));

		// Set the web service parameters for this request
		RequestHeader header = getHeader(ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_BY.TXT") + " " + username, remoteBaseURL);
		Identifier receiver = getIdentifier(remoteBaseURL, remoteID);
		Identifier source = getSourceIdentifier(sourceID); 

		// Call the web service
		StatusChange body = new StatusChange();
		body.setNewStatus(status);
		body.setReceiver(receiver);
		body.setSource(source);

		// Unlike the field update, this call is always made, even when no parameters were given.
		requestServices.execute(header, body);
	}
}
