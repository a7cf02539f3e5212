package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.net.TelnetClient;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.packet.CommandStepProcessPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TimeUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

// Connects to a remote host and runs the script's command steps over that connection.
public class CLConnectCommand extends NetCommand implements CommandConstants
{
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

	private static String[] allowedNestCommands = { "ksc_set", "ksc_store", "ksc_comment", "ksc_concsub", "ksc_capture_output",
			"ksc_set_exit_value", "ksc_simple_respond", "ksc_respond" };

	protected Vector commandSteps;
	protected TelnetClient client = null;
	protected Vector concurrentRequestIDs = null;
	protected String consubDBLink = null;
	protected String path = null;
	protected String protocol = null; // class name of the client used for the connection

	private boolean connected = false;

	private int sizeOfLastCommandProcessed = 0;

	public List getCommandSteps()
	{
		return commandSteps;
	}

	protected boolean isConnected()
	{
		return connected;
	}

	public void destroy()
	{
		if (client != null) {
			client.shutdown();
		}
	}

	public boolean isTimeable()
	{
		return true;
	}

	public String getTimeoutMessage()
	{
		if (client != null) {
			return client.getTimeoutMessage();
		} else {
			return "The KSC Connect timed out prior to connecting to the remote machine. " + "Increase the timeout value of the command.";
		}
	}

	public String getCurrentLine()
	{
		return client.getCurrentLine();
	}

	/**
	 * This method takes a raw string command and parses it in to its component parts.
	 * 
	 * @param command
	 *            - the string command containing the keywords and commands
	 * @param rs
	 *            - the result set holding the script's command steps
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException
	{
		rawCommand = command;
		CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
		st.setTrimQuotes(false);

		// Seven tokens are required: the verb followed by host, username, NT domain, password,
		// path and protocol; quoted tokens may contain spaces.
		if (st.countTokens() != 7) { // <command> hostname username ntDomain password path protocol
			ParseException pe = new ParseException(ResourceUtil.getMessage("KNTA_Messages",
					"COMMAND_PARSE_ERROR"), "Wrong number of parameters.\n" + rawCommand);

			throw pe;
		}

		// Skip the verb
		st.nextToken();

		String host = st.nextTokenTrimQuotes();

		String username = st.nextTokenTrimQuotes();
		String ntDomain = st.nextTokenTrimQuotes();
		String password = st.nextTokenTrimQuotes();

		// The path keeps its quotes so the later "cd " step passes a quoted path with spaces
		// intact to the remote shell.
		path = st.nextToken().trim(); // Keeps quotes
		protocol = st.nextTokenTrimQuotes();

		String decryptedPassword = PasswordManager.decryptPasswords(password);

		serviceHost = new ServiceHost(host, username, ntDomain, decryptedPassword);

		parseScript(rs);
	}

	public void parseScript(ResultSet rs) throws SQLException, ParseException
	{

		commandSteps = new Vector();

		boolean nestSpecialCommandValid = true;
		String invalidSpecialCommand = "";
		
		// Non-short-circuit '&' is deliberate in effect: the loop stops fetching rows as soon as a
		// disallowed nested command is seen, and the last invalidSpecialCommand is kept for the
		// error message.
		while (nestSpecialCommandValid & rs.next()) {
			String commandString = DBUtils.getNonNullString(rs, "cmd_step");

			// Skip comment and blank lines
			if (commandString.startsWith("#") || commandString.equals("")) {
				continue;
			} else if (commandString.startsWith("ksc_exit")) {
				// Reaching ksc_exit is the only normal way out; every path past the loop throws,
				// so a script without ksc_exit, or with a disallowed command, always fails to
				// parse.
				return;
			} else if (commandString.startsWith("telnet")) // disallowed command
			{
				nestSpecialCommandValid = false;
				invalidSpecialCommand = "ksc_connect";
				continue;
			} else if (commandString.startsWith("ftp")) {
				// Disallowed command -- ftp is the same as copy
				nestSpecialCommandValid = false;
				invalidSpecialCommand = "ksc_copy";
				continue;
			} else if (commandString.startsWith("ksc")) // found nested special command
			{

				// Assume the nested command is disallowed until it matches a prefix in
				// allowedNestCommands; matching is by prefix, so "ksc_setx" would also pass as
				// "ksc_set".
				nestSpecialCommandValid = false; // set to false and see if it is in approved list

				for (int i = 0; i < allowedNestCommands.length; i++) {
					if (commandString.startsWith(allowedNestCommands[i])) {
						nestSpecialCommandValid = true;
						break;
					}
				}

				// create the text in case we get an error message from the
				// execution agent.

				int cmdlen = commandString.indexOf(" ");
				// Keep only the verb for the error text, e.g. "ksc_copy a b" gives "ksc_copy"; a
				// command with no space is used whole.
				if (cmdlen > 0)
					invalidSpecialCommand = commandString.substring(0, cmdlen);
				else
					invalidSpecialCommand = commandString;
			}
			// Add the command to the list to be executed
			CLConnectCommandStep commandStep = new CLConnectCommandStep(commandString);
			commandStep.setCommandID(rs.getInt("command_id"));
			commandStep.setPreparedSpecialCommandId(rs.getInt("prepared_sp_cmd_id"));
			commandStep.parse();
			commandSteps.add(commandStep);
		}

		CommandExecutionAgent.Command commandSource = commandExecutionAgent.getCommand(commandID);

		// Still true here means the rows ran out without a ksc_exit line, so the error names the
		// missing ksc_exit rather than a bad nested command.
		if (nestSpecialCommandValid) {
			String commandName = commandSource.getName();
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), MessageFormatter
					.formatMessage(ResourceUtil.getValue("KNTA_Resources", "IS_NOT_FOUND_IN_SRC_COMMAND_ERROR.TXT"), new String[] {
							"ksc_exit", commandName }));
		}

		String[] messageArgs = new String[] {
				"ksc_connect", "ksc_exit", invalidSpecialCommand, new StringBuffer().append("'").append(commandSource.getName())
						.append("'").toString() };
		throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_NESTED_SPECIAL_COMMANDS"),
				messageArgs);
	}

	/**
	 * Executes a KSC Connect special command.
	 * 
	 * @throws AppException
	 * @throws SQLException
	 */
	public ExecutionResults execute() throws AppException, SQLException
	{
		CommandStepProcessPacket processPacket = null;
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		boolean success = false;

		try {
			connectAndValidateHost(exeResults);
			if (!connected) {
				exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ERROR_ON_CMD_EXEC_ERROR.TXT"));
				exeResults.fail();
				return exeResults;
			}

			// Add the path handling to the front of the list of CommandSteps
			if (path != null & !path.equals("") & !path.equals("\"\"")) {
				String stepString = null;

				// The space separates "cd" from the path; without it the remote shell would see
				// one unknown word.
				stepString = "cd " + path; // Space is very important.
				CLConnectCommandStep commandStep = new CLConnectCommandStep(stepString);
				// Set the command id so the step's conditions are evaluated against this command
				commandStep.setCommandID(getCommandID());
				// Inserted at index 0 so the directory change runs before every script step.
				commandSteps.add(0, commandStep);
			}

			// Now that we're connected, process command steps!
			processPacket = processCommandSteps();
			success = processPacket.getSuccess();

			// The client is shut down on both success and failure of the steps; the results are
			// built afterwards from the packet only.
			client.shutdown();

			if (success) {
				exeLog.println(ResourceUtil.getValue("KNTA_Resources", "COMPLETE_NO_ERROR.TXT"));
				exeResults.succeed();

				if (processPacket != null && processPacket.isProcessOutputPacketAvailable()) {
					exeResults.setExecutionOutputPacket(processPacket.getProcessOutputPacket());
				}

				// Only the last captured concurrent request is tracked and registered; earlier IDs
				// are reported as a warning and otherwise dropped.
				if (concurrentRequestIDs != null && concurrentRequestIDs.size() >= 1) {
					if (concurrentRequestIDs.size() > 1) {
						exeLog.eprint(ResourceUtil.getValue("KNTA_Resources", "WARNING_PROMPT.TXT"));
						exeLog.eprint(ResourceUtil.getValue("KNTA_Resources", "MORE_THAN_ONE_KSC_CONCSUB_EXECUTED.TXT"));
						exeLog.println(ResourceUtil.getValue("KNTA_Resources", "TRACK_ONLY_LAST_CONC_REQ_ERROR.TXT"));
					}
					Integer cid = (Integer) concurrentRequestIDs.lastElement();
					exeResults.setConcRequestID(cid);
					registerConcsubSubmission(cid, consubDBLink); // Kick off the Watchdog...
				}
			} else {
				exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ERROR_ON_CMD_EXEC_ERROR.TXT"));
				exeResults.fail();
			}
		} catch (AppException ae) {
			logger.log(LogLevel.DEBUG, "Got AppException");
			exeLog.eprintln(ae.getMessage());
			exeResults.setExceptionFailure(ae);
		} catch (IOException e) {
			logger.log(LogLevel.DEBUG, "Got IOException");
			exeLog.eprintln(e.getMessage());
			exeResults.setExceptionFailure(e);
		} catch (Throwable t) {
			logger.log(LogLevel.DEBUG, "Got Throwable: " + t.getClass().getName());
			exeLog.eprintln(t);
			exeResults.setExceptionError(t);
		}

		return exeResults;
	}

	/**
	 * Validates the hostinfo and attempts to connect to it. This is a specialized command, so the
	 * method has some inflexible behavior in it.
	 * 
	 * @param exeResults
	 *            - results that receive any connection failure
	 */
	protected boolean connectAndValidateHost(ExecutionResults exeResults) throws Throwable
	{
		// Only attempt to connect if we don't already have a connection.
		if (connected == true) {
			return true;
		}

		boolean results = validateHostInfo();

		if (results == false) {
			return false;
		}

		printHeader(exeLog, "KSC Connect");
		serviceHost.print(exeLog, protocol);

		connectToHost(exeResults);

		// Only reached when connectToHost returned without throwing; failures propagate to execute
		// as exceptions.
		connected = true;

		return true;
	}

	private void connectToHost(ExecutionResults exeResults) throws Throwable
	{
		Object[] args = { serviceHost.getHostname(), exeLog };
		Class c = null;
		Constructor constr = null;
		try {
			try {
				// The protocol value is a class name that must have a public (String hostname,
				// ExecutionLog) constructor and be a TelnetClient subtype, or the cast fails.
				c = loadClass(protocol);
				Class[] CLIENT_CONSTRUCTOR_CLASSES = { Class.forName("java.lang.String"),
						Class.forName("com.solbevex.core.util.ExecutionLog") };
				constr = c.getConstructor(CLIENT_CONSTRUCTOR_CLASSES);
				client = (TelnetClient) constr.newInstance(args);
			} catch (InvocationTargetException e) {
				// Unwrap the constructor's own exception so an IOException from the connection
				// attempt reaches the handler below instead of the reflection wrapper.
				throw e.getTargetException();
			}
		} catch (IOException e) {
			exeLog.eprintln(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "FAILED_TO_CONNECT_ERROR.TXT"),
					new String[] { new StringBuffer().append("").append(serviceHost.getHostname()).toString() }));
			exeResults.setExceptionFailure(e); // System Error
			throw e;
		}

		logger.log(LogLevel.DEBUG, new StringBuffer().append("Attempting to logon to ").append(serviceHost.getHostname()).toString());
		try {
			// The NT domain is passed only when the client is exactly TelnetClient, not a
			// subclass, and a domain is present.
			if (!TelnetClient.class.equals(c) || serviceHost.getNTDomain() == null
					|| serviceHost.getNTDomain().equals("")) {
				client.logon(serviceHost.getUsername(), serviceHost.getPassword());
			} else {
				client.logon(serviceHost.getUsername(), serviceHost.getPassword(), serviceHost.getNTDomain());
			}
		} catch (IOException e) {
			exeLog.eprintln(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "FAILED_TO_LOGON_ERROR.TXT"),
					new String[] { new StringBuffer().append("").append(serviceHost.getHostname()).toString() }));
			exeResults.setExceptionFailure(e); // User Error
			throw e;
		}

		logger.log(LogLevel.DEBUG, "Are we logged on?  Prepare for command execution by issuing test commands...");
		// Runs test commands so that later reads start from a known prompt state.
		client.prepareForCommandExecution(debug);
	}

	/**
	 * Resolves the host information and checks that host name, username and password are set.
	 */
	private boolean validateHostInfo() throws AppException, SQLException
	{
		// Runtime tokens in host fields are resolved before the blank checks, so a token that
		// resolves to empty is caught here.
		serviceHost.parseRuntimeTokens(this);
		if (protocol.startsWith("[")) {
			protocol = commandExecutionAgent.parseTextFromMemory(protocol);

			// A protocol still starting with "[" means the token did not resolve; it is logged but
			// not treated as missing info, so loadClass later rejects it.
			if (protocol.startsWith("[")) {
				// It didn't parse so send it back...
				exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ENV_NOT_DEFINED_ERROR.TXT"));
				exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CHECK_WF_STEP_DEF_ERROR.TXT"));
			}
		}

		// Decrypt the password and set it back on the host
		serviceHost.setPassword(PasswordManager.decryptPasswords(serviceHost.getPassword()));
		boolean missingInfo = false;

		if (serviceHost.getHostname() == null || serviceHost.getHostname().equals("")) {

			missingInfo = true;
			exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ENV_HOST_NAME_BLANK_ERROR.TXT"));
		}

		if (serviceHost.getUsername() == null || serviceHost.getUsername().equals("")) {

			missingInfo = true;
			exeLog.println(ResourceUtil.getValue("KNTA_Resources", "ENV_USERNAME_BLANK_HTML_WARNING.TXT"));
		}

		if (serviceHost.getPassword() == null || serviceHost.getPassword().equals("")) {

			missingInfo = true;
			exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ENV_PASSWORD_BLANK_HTML_WARNING.TXT"));
		}

		// All three checks run even after the first failure so every missing field is logged at
		// once.
		return (!missingInfo);
	}

	//
	// Class loading methods
	//
	public static Class loadClass(String clientClass) throws AppException
	{
		Class c = null;
		boolean badClass = false;
		try {
			// A null class name is treated like an unknown class and reported as an unsupported
			// protocol.
			if (clientClass == null) {
				badClass = true;
			} else {
				c = Class.forName(clientClass);
			}
		} catch (IllegalArgumentException iae) {
			badClass = true;
		} catch (ClassNotFoundException cnfe) {
			badClass = true;
		}
		if (badClass) {
			throw new AppException("KNTA_Messages", "IS_UNSUPPORTED_PROTOCOL", new String[] { clientClass });
		}
		return c;
	}

	/**
	 * Run the command steps from the command.
	 */
	protected CommandStepProcessPacket processCommandSteps() throws IOException, AppException, SQLException
	{
		CLConnectCommandStep commandStep = null;
		CommandOutputPacket commandOutputPacket = null;
		CommandStepProcessPacket cspp = new CommandStepProcessPacket(true); // result when no step runs
		// Tracks whether a previous step may have left output in the socket that must be drained
		// before the next interactive step.
		boolean readAvailable = false;

		for (int i = 0; i < commandSteps.size(); i++) {

			commandStep = (CLConnectCommandStep) commandSteps.get(i);
			commandStep.setCommand(commandExecutionAgent.parseTextFromMemory(commandStep.getCommand()));

			commandStep.checkAndSetEncryptedCommand(commandStep.getCommand()); // check if the
																				// command is
																				// encrypted

			if (commandStep.isEncrypted()) {
				// It's possible that the encrypted command has tokens embedded in it so we have to
				// parse it as well.
				commandStep.setEncryptedCommand(commandExecutionAgent.parseTextFromMemory(commandStep.getEncryptedCommand()));
			}

			int preparedSpecialCmdId = commandStep.getPreparedSpecialCommandId();

			// evaluates the condition associated with this command, if there is one
			if (true == commandExecutionAgent.evaluateCommandCondition(commandStep.getCommandID()))
			{
				// "evaluatePreparedCommandCondition" will be performed if "preparedSpecialCmdId <>
				// 0"
				if ((preparedSpecialCmdId == 0 || (preparedSpecialCmdId != 0 && true == commandExecutionAgent
						.evaluatePreparedCommandCondition(preparedSpecialCmdId)))) {
					if (commandStep.getIsSetType()) {
						cspp = processSetCommand(commandStep);
						exeLog.println("");
					} // Check for "store"
					else if (commandStep.getIsStoreType()) {
						cspp = processStoreCommand(commandStep);
						exeLog.println("");
					} // Check for "response"
					else if (commandStep.getIsResponseType()) { // May need to consume data already
																// in the socket...
						if (readAvailable) {
							readAvailable();
						}

						cspp = processResponse(commandStep);
						readAvailable = true;
					} // Check for "simple response"
					else if (commandStep.getIsSimpleResponseType()) { // May need to consume data
																		// already in the socket...
						if (readAvailable) {
							readAvailable();
						}

						cspp = processSimpleResponse(commandStep);
						readAvailable = true;
						exeLog.println("");
					} // Check for ksc_capture_output
					else if (commandStep.getIsCaptureOutputType()) { // may need to consume data
																		// already in the socket...
						if (readAvailable) {
							readAvailable();
						}

						cspp = processCaptureOutput(commandStep);
						if (commandOutputPacket == null) {
							commandOutputPacket = new CommandOutputPacket(null);
						}
						commandOutputPacket.append(cspp.getProcessOutputPacket());
						readAvailable = true;
					} // Check for ksc_comment
					else if (commandStep.getIsCommentType()) {
						cspp = processCommentCommand(commandStep);
					} // Check for ksc_set_exit_value
					else if (commandStep.getIsSetExitValueType()) {
						cspp = processSetExitValueCommand(commandStep);
					}// Else, run as a standard command.
					else {
						// readAvailable is passed on so the step drains leftover output before
						// sending, after the header is logged.
						cspp = processCommandStep(commandStep, false, readAvailable);

						// If the step is a ksc_concsub command, try to read the request id
						// from the output data.
						if (cspp.getSuccess()) {
							if (commandStep.getIsConsubType()) {
								// A ksc_concsub step succeeds only if its request ID can also be
								// read from the output.
								cspp.setSuccess(processConcsubRequest(commandStep));
							}
						}
						readAvailable = true;
					}

					if (!cspp.getSuccess()) {
						if (commandStep.getContinueOnError() == false) {
							exeLog.println(ResourceUtil.getValue("KNTA_Resources", "ABORT_CMD_EXEC_MESSAGE.TXT"));
							// A failing step without continue-on-error stops the whole script; any
							// captured output collected so far is dropped.
							return new CommandStepProcessPacket(false);
						}
					}
				}
			}
		}

		// With no steps run, the initial packet (success true) is returned, so an empty script
		// succeeds.
		cspp.setProcessOutputPacket(commandOutputPacket);
		return cspp;
	}

	protected void readAvailable() throws IOException
	{

		// Sleep briefly
		com.solbevex.core.util.TimeUtils.sleep(200);

		// Poll the socket until data is available, giving up after a few tries
		int count = 0;
		// Wait at most 200 ms plus four 500 ms polls, about 2.2 seconds, then go on even if no
		// data arrived.
		while (client.readAvailable(true) == 0) {
			if (debug)
				System.out.println("\nreadAvailable = 0; sleeping...");
			com.solbevex.core.util.TimeUtils.sleep(500);
			count++;

			int maxloops = 4; // If this many loops pass with no data, stop waiting and continue
			if (count >= maxloops) {
				break;
			}

		}
	}

	protected CommandStepProcessPacket processResponse(CLConnectCommandStep commandStep)
	{
		ResponseAgent ra = new ResponseAgent(commandExecutionAgent, client, this, commandStep);

		return new CommandStepProcessPacket(ra.run());
	}

	protected CommandStepProcessPacket processSimpleResponse(CLConnectCommandStep commandStep)
	{
		SimpleResponseAgent sra = new SimpleResponseAgent(commandExecutionAgent, client, this, commandStep);

		return new CommandStepProcessPacket(sra.run());
	}

	/**
	 * Command setup...this isn't really a special command step like the other related methods. It
	 * is only used by other methods.
	 */
	public static int executeSingleCommand(String cmdString, boolean isEncrypted, TelnetClient client, boolean returnOutput)
			throws IOException
	{
		boolean foundFirstAI_EXIT_STATUS = false;
		boolean gotADollarQuestionMark = false;
		// Appending "; echo KSC_EXIT_STATUS $?" makes the shell print the command's exit code
		// after a known marker on the same stream.
		client.writeln(cmdString + "; echo " + "KSC_EXIT_STATUS" + " $?");

		// Tell the client whether or not to echo
		client.setEncrypted(isEncrypted);

		// Check whether the echoed line contains the exit status marker
		if (client.getEcho()) {
			client.getExecutionLog().startDebugging();
			client.getExecutionLog().println(
					"<u>" + ResourceUtil.getValue("KNTA_Resources", "RECEIVED_ECHO.TXT") + "</u>:");
			if (isEncrypted) {
				client.getExecutionLog().println(
						ResourceUtil.getValue("KNTA_Resources", "COMMAND_SUPPRESSED_BECAUSE_OF_PASSWORD.TXT"));
			}
			// On an echoing terminal the sent line itself contains the marker, so it is read past
			// first to avoid taking the echo as the result.
			foundFirstAI_EXIT_STATUS = client.waitFor(true, "KSC_EXIT_STATUS", !isEncrypted);
		}

		if (foundFirstAI_EXIT_STATUS) {
			// Find the dollar question mark if it exists in the current line
			gotADollarQuestionMark = client.waitFor(new String[] { "$?" }, !isEncrypted, false, 1, true);
		}

		if (client.getEcho()) {
			client.getExecutionLog().stopDebugging();
		}

		String possibleExitStatus = client.getCurrentLine();

		client.setSaveAllCommandOutput(returnOutput);

		// Marker found without "$?" means the current line already holds the status, e.g.
		// "KSC_EXIT_STATUS 0" yields 0.
		if (foundFirstAI_EXIT_STATUS && !gotADollarQuestionMark) {
			try {
				return TelnetClient.getExitCodeFromString(possibleExitStatus);
			} catch (java.lang.NumberFormatException e) {
				throw new IOException("Found text 'KSC_EXIT_STATUS' without a '$?' and without an exit status.");
			}
		} else {
			return client.getExitStatus("KSC_EXIT_STATUS");
		}
	}

	protected CommandStepProcessPacket processCommandStep(CLConnectCommandStep commandStep, boolean returnOutput,
			boolean readAvailable) throws IOException
	{
		String command = commandStep.getCommand();
		sizeOfLastCommandProcessed = command.length();

		String encryptedCommand = commandStep.getEncryptedCommand();

		if (commandStep.isEncrypted()) {
			exeLog.print(
					"\n<u>" + ResourceUtil.getValue("KNTA_Resources", "SENT_ENCRYPTED_COMMAND.TXT") + "</u>:\n");
			if (readAvailable) {
				readAvailable();
			}

			exeLog.print(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "HIDE_PASSWORD.TXT"),
					new String[] { new StringBuffer().append("").append(hidePasswords(encryptedCommand)).toString() }));

			exeLog.print("; echo KSC_EXIT_STATUS $?\n");
		} else {
			exeLog.print(
					"\n<u>" + ResourceUtil.getValue("KNTA_Resources", "SENT_COMMAND.TXT") + "</u>:\n");
			if (readAvailable) {
				readAvailable();
			}
			exeLog.print(command + "; echo " + "KSC_EXIT_STATUS" + " $?" + "\n");
		}

		int exitCode = executeSingleCommand(command, commandStep.isEncrypted(), client, returnOutput);

		CommandOutputPacket outPacket = client.getAllCommandOutput();
		// Output saving is switched off after every command so later commands do not keep
		// collecting into the packet.
		client.setSaveAllCommandOutput(false);

		// Now that we know what the exit code was, set it into the memory table
		commandExecutionAgent.saveToken("EXEC.EXIT_CODE", Integer.toString(exitCode));
		commandExecutionAgent.saveToken("EXEC.OUTPUT", client.getLastLine());

		// Success means matching the step's expected exit status, not necessarily zero.
		if (exitCode != commandStep.getSuccessfulExitStatus()) {
			// Command did not execute as intended...
			String commandToPrint;
			if (commandStep.isEncrypted()) {
				commandToPrint = encryptedCommand;
			} else {
				commandToPrint = command;
			}

			exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "COMMAND_FAILD_TO_COMPLETE_ERROR.TXT"),
					new String[] { new StringBuffer().append("").append(hidePasswords(commandToPrint)).toString() }));
			return new CommandStepProcessPacket(false);
		} else {
			return new CommandStepProcessPacket(true, outPacket);
		}
	}

	protected CommandStepProcessPacket processCaptureOutput(CLConnectCommandStep commandStep) throws IOException
	{
		try {
			CLConnectCommandStep commandStepToExecute = CLCaptureOutputCommand.createCommandStepToExecute(commandStep);
			printHeader(exeLog, "CL Capture Output");
			// Capture output never drains the socket first; processCommandSteps already does that
			// before calling it.
			return processCommandStep(commandStepToExecute, true, false);
		} catch (ParseException pe) {
			exeLog.eprintln(pe.getMessageWithDetails());
			return new CommandStepProcessPacket(false);
		}
	}

	protected CommandStepProcessPacket processSetCommand(CLConnectCommandStep commandStep)
	{
		CLSetCommand clSetCommand = new CLSetCommand();

		boolean success = parseAndExecuteCommand(clSetCommand, commandStep.getCommand(), commandStep.getCommandID());
		return new CommandStepProcessPacket(success);
	}

	protected CommandStepProcessPacket processStoreCommand(CLConnectCommandStep commandStep)
	{
		CLStoreCommand clStoreCommand = new CLStoreCommand();

		boolean success = parseAndExecuteCommand(clStoreCommand, commandStep.getCommand(), commandStep.getCommandID());
		return new CommandStepProcessPacket(success);
	}

	protected CommandStepProcessPacket processCommentCommand(CLConnectCommandStep commandStep)
	{
		CLCommentCommand clCommentCommand = new CLCommentCommand();

		boolean success = parseAndExecuteCommand(clCommentCommand, commandStep.getCommand(), commandStep.getCommandID());
		return new CommandStepProcessPacket(success);
	}

	protected CommandStepProcessPacket processSetExitValueCommand(CLConnectCommandStep commandStep)
	{
		CLSetExitValueCommand clSetExitValueCommand = new CLSetExitValueCommand();

		boolean success = parseAndExecuteCommand(clSetExitValueCommand, commandStep.getCommand(), commandStep.getCommandID());
		return new CommandStepProcessPacket(success);
	}

	/**
	 * Helper method
	 * 
	 * @returns true if the command executed properly, otherwise false.
	 */
	protected boolean parseAndExecuteCommand(BaseCommand command, String rawCommand, int orginatingCommandID)
	{
		try {
			// A null result set is passed because these single-line commands take all their input
			// from the raw text.
			command.parse(rawCommand, null);
			command.setCommandID(orginatingCommandID);

			// Set any data the command needs
			command.setExecutionLog(exeLog);
			command.setExecutionContext(exeContext);
			command.setServer(server);
			command.setCommandExecutionAgent(commandExecutionAgent);

			ExecutionResults exeResults = command.execute();

			// Any nonzero callback type counts as failure.
			if (exeResults.getCallbackType() != 0) {
				return false;
			} else {
				return true;
			}
		} catch (ParseException pe) {
			exeLog.eprintln(pe.getMessageWithDetails());
			return false;
		} catch (Exception e) {
			exeLog.eprintln(e);
			return false;
		}
	}

	/**
	 * Tries to pull the request num for a ksc_consub special command.
	 * 
	 * @return true if a request number was found, false otherwise.
	 */
	protected boolean processConcsubRequest(CLConnectCommandStep commandStep)
	{
		String line = client.getLine(1);
		String searchString = ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_REQUEST.TXT");

		// The submission message may appear on the second line
		int begin = line.indexOf(searchString);
		if (begin == -1) {
			line = client.getLine(2);
			begin = line.indexOf(searchString);
		}

		if (begin != -1) {
			// Skip the message and the one character after it, e.g. "Submitted request 1234 ..."
			// yields "1234".
			begin += searchString.length() + 1;
			// The ID must be followed by a space; if none follows, end is -1 and substring throws,
			// which is not caught here.
			int end = line.indexOf(' ', begin);

			String concRequestID = line.substring(begin, end);
			try {
				int id = Integer.parseInt(concRequestID);
				exeLog.println(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "CAPTURED_CONC_REQ_ID.TXT"),
						new String[] { new StringBuffer().append("").append(concRequestID).toString() }));

				if (concurrentRequestIDs == null) {
					concurrentRequestIDs = new Vector(1);
				}
				concurrentRequestIDs.add(new Integer(id));
				consubDBLink = commandStep.getConcsubDBLink();
				return true;
			} catch (NumberFormatException e) {
				exeLog.println(ResourceUtil.getValue("KNTA_Resources", "FAILED_TO_CAPTURE_CONC_REQ_ID.TXT"));
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * @returns a String representation of the CL-Connect command structure.
	 */
	public String toString()
	{
		// Capacity assumes about 40 characters per step; it is only a starting size.
		StringBuffer sb = new StringBuffer(commandSteps.size() * 40);
		sb.append(super.toString());

		for (int i = 0; i < commandSteps.size(); i++) {
			sb.append(commandSteps.get(i).toString());
		}
		return sb.toString();
	}

	/**
	 * Registers the concurrent request submission in the database and starts the watchdog.
	 */
	protected void registerConcsubSubmission(Integer concRequestID, String dbLink)
	{
		try {
			DBSession dbSession = null;
			CallableStatement cs = null;
			CallableStatementResults csr = null;

			try {
				dbSession = commandExecutionAgent.getNewDBSession();
				Connection conn = dbSession.getConnection();

				CallableStatementInfo csi = server.getCallableStatementInfo("KDLV_CONC_REQUESTS.REGISTER_CONSUB_SUBMISSION", debug);

				cs = conn.prepareCall(csi.getCall());
				csi.registerOutParameters(cs);

				csi.setString(cs, 1, exeContext.getSourceType());
				csi.setInt(cs, 2, exeContext.getDestEnvironmentID());
				csi.setInt(cs, 3, exeContext.getPackageID());
				csi.setInt(cs, 4, commandExecutionAgent.getExecutionBatchID());
				csi.setInt(cs, 5, exeContext.getWhoUserID());
				csi.setInt(cs, 6, exeContext.getLogLevel());
				csi.setInt(cs, 7, concRequestID);
				csi.setInt(cs, 8, exeContext.getStepTransactionID());
				csi.setString(cs, 9, dbLink);

				cs.execute();
				csr = csi.getCallableStatementResults(cs);
				// Closing and nulling cs here prevents the finally block from closing it a second
				// time.
				cs.close();
				cs = null;
			} finally {
				DBUtils.hardClose(cs);
				commandExecutionAgent.releaseDBSession(dbSession);
			}

			// Only register with the watchdog if the database call succeeded
			if (csr.getInt("O_MESSAGE_TYPE") != 0) {
				exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ERROR_CALLING_CONC_REQ_DB_PACKAGE.TXT"));
			} else {
				ConcurrentRequestWatchDog concReqWatchDog = (ConcurrentRequestWatchDog) server
						.getWatchDogService(ConcurrentRequestWatchDog.WATCHDOG_NAME);

				// The watchdog is only started for executions whose source type is "CR".
				if (concReqWatchDog != null && exeContext.getSourceType().equals("CR")) {
					concReqWatchDog.registerExecutionListeners(commandExecutionAgent.getExecutionBatchID(),
							(ExecutionContext) exeContext.clone(), commandExecutionAgent.getExecutionListeners());
					concReqWatchDog.watch();
				}
			}
		} catch (Exception e) {
			exeLog.eprintln(e);
		}
	}

	public int getLengthOfLastCommand()
	{
		return sizeOfLastCommandProcessed;
	}
}
