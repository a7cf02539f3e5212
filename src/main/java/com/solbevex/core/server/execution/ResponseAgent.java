/*
 * Drives an interactive program on a remote shell over a telnet connection, answering its prompts
 * with seeded responses loaded from the database. run takes the execution log from the telnet
 * client and parses the step's command into module, version, program and an optional DEST_ENV. It
 * then picks a module-specific BaseResponseCommand from the dispatch table, or a generic one, and
 * loads the responses for that module and version. For each command parameter it launches the
 * program and loops in runResponses, which matches the current output line against response
 * prompts by prefix, writes the computed reply, and stops when the echoed exit marker shows the
 * shell's exit status. Response counters are shared state that run resets between parameters, and
 * a menu response can switch module and version mid-run, which reloads the response array.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.TelnetClient;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ParameterManager;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TimeUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ResponseAgent implements CommandConstants {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

    public static int INVALID_RESPONSE_ID = -1;
    
    /**
     * Completion codes shared by runResponses, getCompletionStatus and the command's doAction; run
     * treats only COMPLETED_ERROR as overall failure, but stops the parameter loop on anything
     * other than COMPLETED_SUCCESS.
     */
    public static final int NOT_COMPLETE = 0;
    public static final int COMPLETED_SUCCESS = 1;
    public static final int COMPLETED_ERROR = 2;    
    
    /**
     * Prompt types stored on each ResponseInfo; processResponse compares against these to decide
     * how the reply text is built, and getResponse and loadResponses give MULTI and MENU special
     * handling.
     */
    public final static String VALUE = "VALUE";
    public final static String TOKEN = "TOKEN";
    public final static String MULTI = "MULTI";
    public final static String CMD_PARAM = "CMD_PARAM";
    public final static String SQL = "SQL";
    public final static String MENU = "MENU";
    

    // if we see a response more than 20 times, the
    // response list is probably getting messed up.
    final static int SAME_RESPONSE_LIMIT_DEFAULT = 20;
    /**
     * Maximum number of times a single response may be sent during one parameter run; the static
     * block may override it from the server property, and exceeding it ends runResponses with
     * COMPLETED_ERROR.
     */
    static int sameResponseLimit = SAME_RESPONSE_LIMIT_DEFAULT;

    /**
     * Written to the program log in place of an encrypted reply, so the secret itself is not
     * logged.
     */
    final static String PASSWORD_MASK = "******";
    /**
     * Used as a sentinel that is compared by reference in parseCommandString and parseText, so
     * only assigning this exact constant marks the destination override as absent.
     */
    final static String BLANK_STRING = "";
    
    static Hashtable commandDispatchTable;
    /**
     * Maps a module name to the class loaded by reflection in parseCommandString; each class is
     * cast to BaseResponseCommand and must have a public no-argument constructor.
     */
    static String[][] commandsList = new String[][] {
                                   {"ADPATCH", "com.solbevex.core.server.execution.AdpatchResponseCommand"},
                              	   {"ADADMIN", "com.solbevex.core.server.execution.AdadminResponseCommand"}
							      };
										      
	/**
	 * Stays null until parseCommandString picks a command, which is why run checks for null before
	 * calling the completion hooks.
	 */
	protected BaseResponseCommand baseResponseCommand;
													      
    /**
     * Upper and lower bounds, in milliseconds, for the polling pause computed by getDelay;
     * MAX_DELAY is also used as the fixed settling pause elsewhere.
     */
    private static final int MAX_DELAY = 1500;
    private static final int MIN_DELAY = 20;

    /**
     * Text in response definitions that parseText replaces with destEnvFragment when a DEST_ENV
     * override was given.
     */
    static final String DEST_ENV_SEARCH_FRAG = "[DEST_ENV.";

    private boolean debug;
    
	private ISIntegrityServerImpl server;
	private String module, version, program;
	/**
	 * Searched in load order by getResponse, so when two prompts both match, the earlier one wins;
	 * loadResponses replaces the whole array, including on a module switch.
	 */
	ResponseInfo responses[];
	private TelnetClient telnetClient;
	private CLConnectCommand command;
	private CLConnectCommandStep commandStep;
	private CommandExecutionAgent commandExecutionAgent;
	private ExecutionContext exeContext;
	/**
	 * Starts at 5 and is raised to the largest buffer size of any MENU response; it is never
	 * lowered on reload, and it sizes the telnet buffer and bounds how far getMultiResponse looks
	 * ahead.
	 */
	private int maxBufferLines = 5;
	
	private ExecutionLog exeLog;
	private ExecutionLog debugExeLog;
	/**
	 * May be the same object as exeLog; run compares them by identity so that lines are not
	 * written twice to the same log.
	 */
	private ExecutionLog programExeLog;		
	private String destEnvParam;
	/**
	 * Either the quoted override prefix built in parseCommandString or the BLANK_STRING sentinel.
	 */
	private String destEnvFragment;	
	
	// build the module -> command class table and read the optional response limit override
	static {
		commandDispatchTable = new Hashtable();
		for (int i = 0; i < commandsList.length; i++)
			commandDispatchTable.put(commandsList[i][0], commandsList[i][1]);

		String limit = Server.getStringServerProperty("SAME_RESPONSE_LIMIT");
		if (limit != null) {
			try {
				// A value that is not a number is logged and the default is kept, so loading the
				// class never fails on this property.
				sameResponseLimit = Integer.parseInt(limit);
			} catch (NumberFormatException ex) {
				logger.log(LogLevel.ERROR, ex);
				sameResponseLimit = SAME_RESPONSE_LIMIT_DEFAULT;
			}
		}
	}
	
    /**
     * exeLog is not set here; run takes it from the telnet client before calling
     * parseCommandString, which writes parse errors to it.
     */
    public ResponseAgent(CommandExecutionAgent commandExecutionAgent, 
    						TelnetClient telnetClient, 
    						CLConnectCommand command, 
    						CLConnectCommandStep commandStep) {
    	
		this.telnetClient = telnetClient;
		this.commandExecutionAgent = commandExecutionAgent;
    	this.command = command;
    	this.commandStep = commandStep;
    	this.exeContext = command.getExecutionContext();
	    this.server = commandExecutionAgent.getServer();
    	debugExeLog = commandExecutionAgent.getDebugExeLog();
    	debug = commandExecutionAgent.getDebug();
    }


    /**
     * Tokenizes on spaces, with double quotes grouping words, the quotes removed and repeated
     * spaces merged. It first reads the three required positional parameters, then selects the
     * response command. After that it reads the optional named DEST_ENV and lets the command parse
     * the remaining tokens.
     */
    private void parseCommandString() throws ParseException, Exception {
        String cmd = commandStep.getCommand();
        CLStringTokenizer st = new CLStringTokenizer(cmd, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);
        ParameterManager paramManager = new ParameterManager();
        paramManager.addPositionalParameter("MODULE", 1, true, null);
        paramManager.addPositionalParameter("VERSION", 2, true, null);
        paramManager.addPositionalParameter("PROGRAM", 3, true, null);
        String[] tokens = st.getTokens();
        paramManager.parseParameters(1, tokens, 3);
        module = paramManager.getParameterValue("MODULE");
        version = paramManager.getParameterValue("VERSION");
        program = paramManager.getParameterValue("PROGRAM");
        // verifyParameters writes any problems to the execution log; a false result aborts with a
        // ParseException that run catches and reports.
        if (!paramManager.verifyParameters(exeLog.getPrintWriter()))
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","COMMAND_PARSE_ERROR"), 
            		new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages","AC_OA_MISSING_PARAM")).
            		append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_CHECK_COMMAND_SYNTAX"),cmd)).toString());

		//look up the command class for the module
		String className = (String)commandDispatchTable.get(module);
		// For example, if "ADPATCH_DB" has no entry, the text before the first underscore,
		// "ADPATCH", is looked up and selects AdpatchResponseCommand.
		if (className == null && module.indexOf('_') >= 0) //module typically is <module_name>_<technology> , selecting the module by name only 
			className = (String)commandDispatchTable.get(module.substring(0, module.indexOf('_')));
		
		if (className == null) //create a generic command if no command for given module defined
			baseResponseCommand = new GenericResponseCommand();		
		else 		
			baseResponseCommand = (BaseResponseCommand) Class.forName(className).newInstance();
    


        // DEST_ENV is optional and is parsed from the tokens starting at position 4, after the
        // three positional values.
        paramManager.addNamedParameter("DEST_ENV", false, null);
        paramManager.parseParameters(4, tokens);
      
        destEnvParam = paramManager.getParameterValue("DEST_ENV");
        if (!paramManager.verifyParameters(exeLog.getPrintWriter()))
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","COMMAND_PARSE_ERROR"), MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_CHECK_COMMAND_SYNTAX"),cmd));
            
        if (destEnvParam != null) {
            // For example, a DEST_ENV of PROD yields the fragment [DEST_ENV="PROD". which
            // parseText substitutes for every [DEST_ENV. in response text.
            destEnvFragment = new StringBuffer().append("[DEST_ENV=\"").append(destEnvParam).append("\".").toString();
        } else {
            // Both fields get the same constant so the reference comparisons in the debug output
            // and in parseText detect the absent override.
            destEnvFragment = BLANK_STRING;
            destEnvParam = BLANK_STRING;
        }            

        // The command receives the logs, context, telnet client and this agent before
        // parseRemaining, which is handed the same parameter manager and tokens.
        baseResponseCommand.setRawCommand(cmd);
    	baseResponseCommand.setExecutionLog(exeLog);
    	baseResponseCommand.setDebugExecutionLog(debugExeLog);	    	
    	baseResponseCommand.setExecutionContext(exeContext);
    	baseResponseCommand.setTelnetClient(telnetClient);
    	baseResponseCommand.setCLConnectCommand(command);
    	baseResponseCommand.setCommandExecutionAgent(commandExecutionAgent);
    	baseResponseCommand.setResponseAgent(this);
    	baseResponseCommand.setDebug(debug);
    	baseResponseCommand.setDestEnvParam(destEnvParam);
    	//parse the rest of the parameter
    	baseResponseCommand.parseRemaining(paramManager, tokens);
    	
        
                                   
        if (debug) {
            debugExeLog.println(new StringBuffer().append(" module: ").append(module).toString());
            debugExeLog.println(new StringBuffer().append("version: ").append(version).toString());
            debugExeLog.println(new StringBuffer().append("program: ").append(program).toString());
            debugExeLog.println("Parameters:");            
            List parameters = baseResponseCommand.getCommandParameters();
            for (int k = 0; k < parameters.size(); k++)
                debugExeLog.println(new StringBuffer().append("  p").append(k).append(" = ").append(parameters.get(k)).toString());
            // Reference comparison is enough here because the no-override case assigns the
            // BLANK_STRING constant itself.
            if (destEnvParam != BLANK_STRING)
                debugExeLog.println(new StringBuffer().append(" dest env overridden to: ").append(destEnvFragment).toString());
        }
    }



    /**
     * Applies the DEST_ENV override, if any, then resolves the text through the execution agent's
     * database parsing. A null result becomes the empty string, which runResponses sends as a bare
     * line end.
     */
    protected String parseText(String text)
        throws SQLException, AppException {
        if (destEnvFragment != BLANK_STRING) {
            if (debug)
                debugExeLog.println(new StringBuffer().append("...Response before override: ").append(text).toString());
            String tmpResponse = StringUtils.replaceString(text, DEST_ENV_SEARCH_FRAG, destEnvFragment);
            if (!text.equals(tmpResponse))
                text = tmpResponse;
                
            if (debug)
                debugExeLog.println(new StringBuffer().append("...Response after override : ").append(text).toString());
        }
        String parsedText = commandExecutionAgent.parseTextFromDB(text);
        if (parsedText == null)
            return BLANK_STRING;
        else
            return parsedText;
    }


    /**
     * Reads every response for the current module and version in query order. Each MENU row raises
     * maxBufferLines if needed and loads its children at once, on a second session, while this
     * result set is still open. No rows at all is an SQLException, so switching to a module with
     * no seed data fails the run.
     */
    void loadResponses()
        throws SQLException, AppException {
        Vector responsesVector = new Vector();
        DBSession dbSession = null;
        PreparedStatement ps = null;
        ResultSet rs = null;        
        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            ps = conn.prepareStatement(ResponseInfo.getLoadSQL());                    
            ResponseInfo.setLoadInParams(ps, module, version);
            rs = ps.executeQuery();
            while (rs.next()) {
                ResponseInfo ri = new ResponseInfo(rs);
                responsesVector.add(ri);
                if (ri.getPromptType().equals(MENU)) {                   
                    if (maxBufferLines < ri.getBufferLines())
                        maxBufferLines = ri.getBufferLines();
                    loadMenuChildren(ri);                    
                }
            } 
            // On the normal path the statements are closed and nulled here, so the finally block's
            // hardClose calls only do real work when an exception cut the loop short.
            rs.close();
            rs = null;            
            ps.close();
            ps = null;

        } finally {
        	DBUtils.hardClose(rs);
        	DBUtils.hardClose(ps);
            commandExecutionAgent.releaseDBSession(dbSession);
        }    
             
        int size = responsesVector.size();
        if (size == 0) {       
            String[] args = {module, version, program};            
            throw new SQLException(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_NO_RESPONSE_SEED_DATA_FOUND"), args));
        }
        responses = new ResponseInfo[size];            
        responsesVector.copyInto(responses);
        if (debug) {
            debugExeLog.println(new StringBuffer().append("Loaded ").append(size).append(" responses.").toString());
            debugExeLog.println(new StringBuffer().append("Asking for buffer of size ").append(maxBufferLines).toString());
        }
        // One line beyond the largest lookahead is requested; for example, a MENU with 8 buffer
        // lines gives a capacity of 9.
        telnetClient.ensureOutputBufferCapacity(maxBufferLines + 1);
    }



    /**
     * Attaches every child row of the given MENU response to it in query order; a menu with no
     * children is an SQLException naming the parent prompt and ID.
     */
    void loadMenuChildren(ResponseInfo parent)
        throws SQLException, AppException {
        DBSession dbSession = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int size = 0;
        try {
            dbSession = commandExecutionAgent.getNewDBSession();
            Connection conn = dbSession.getConnection();
            ps = conn.prepareStatement(ResponseInfo.getLoadMenuSQL());                    
            ResponseInfo.setLoadMenuInParams(ps, module, version, parent.getResponseID());
            rs = ps.executeQuery();
            while (rs.next()) {
                ResponseInfo ri = new ResponseInfo(rs);
                parent.addMenuChild(ri);
                size++;
            } 
            rs.close();
            rs = null;            
            ps.close();
            ps = null;            

        } finally {
        	DBUtils.hardClose(rs);
        	DBUtils.hardClose(ps);
            commandExecutionAgent.releaseDBSession(dbSession);
        }
        
        if (size == 0) {       
            String[] parentArgs = {parent.getPrompt(), Integer.toString(parent.getResponseID())};                
            throw new SQLException(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_NO_MENU_SEED_DATA_FOUND"), parentArgs));
        }
    }    
    
    
    
    // calls a server proc to add the given parameter token
    void setToken(String tokenName, String tokenValue)
        throws AppException {
        // Calls the stored procedure with ten inputs scoped by the execution context's parameter
        // prefix and ID; the token value is passed as both the fifth and sixth argument. Every
        // failure, whether an exception or a nonzero message type, is only written to the
        // execution log, and the caller is not told.
        if (debug)
            debugExeLog.println(new StringBuffer().append("Setting token: ").append(tokenName).append(" -> ").append(tokenValue).toString());
        try {
            CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_EXECUTION.SET_PARAMETER_TOKEN", debug);
            DBSession dbSession = null;
            CallableStatement cs = null;
            CallableStatementResults csr = null;        
            try {
               
                dbSession = commandExecutionAgent.getNewDBSession();
                Connection conn = dbSession.getConnection();
                cs = conn.prepareCall(csi.getCall());
                csi.registerOutParameters(cs);
                csi.setString(cs, 1, exeContext.getParameterPrefix());
                csi.setString(cs, 2, (String)null);
                csi.setInt(cs, 3, exeContext.getParameterPrefixPrimaryID());
                csi.setString(cs, 4, tokenName);
                csi.setString(cs, 5, tokenValue);
                csi.setString(cs, 6, tokenValue);
                csi.setString(cs, 7, (String)null);
                csi.setString(cs, 8, (String)null);
                csi.setInt(cs, 9, exeContext.getWhoUserID());
                csi.setInt(cs, 10, exeContext.getLogLevel());
                cs.execute();
                csr = csi.getCallableStatementResults(cs);
                cs.close();
                cs = null;
                // The commit comes after the results are read and before the session is released
                // in the finally block.
                conn.commit();
                
            } finally {
            	DBUtils.hardClose(cs);
                commandExecutionAgent.releaseDBSession(dbSession);
            }            
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                exeLog.eprintln(ResourceUtil.getMessage("KNTA_Messages","AC_OA_ERROR_SETTING_TOKEN").getMessage());
                exeLog.eprintln(csr.getString("O_MESSAGE"));
            } else if (debug)
                debugExeLog.println("Successfully set token");
        }
        catch (Exception e) {
            exeLog.eprintln(e);
        }
    }

    
    
    
    /**
     * Returns false when the final status is COMPLETED_ERROR. exeLog must be set first because
     * parsing and loading write to it. Each command parameter relaunches the program, the first
     * failure stops the loop, and counts are reset after each success. With zero parameters the
     * loop never runs, the status stays COMPLETED_ERROR and the step fails.
     */
    public boolean run() {
    	int completionStatus = COMPLETED_ERROR;
        try {                    
        	exeLog = telnetClient.getExecutionLog(); // from connect
            parseCommandString(); 	// parse the command and associate the responsecommand and exeLog to this class 
			loadResponses(); 		// load seeded responses
        	
			exeLog.println(""); //add blank line  
            command.printHeader(exeLog, "KSC Respond"); 

            baseResponseCommand.preExecute(); // allow the methods on the command to opearte before execution
        
        	// Reply text for CMD_PARAM prompts comes from the same parameter list, indexed by i,
        	// so each launch answers with its own parameter.
        	List cmdParams = baseResponseCommand.getCommandParameters();        	            
        	programExeLog = baseResponseCommand.getExecutionLogForProgram(); 
        	for(int i = 0; i < cmdParams.size(); i++) { 
                String[] programArgs = {program, DateFormatter.formatDateTime(new Date(), 1, 1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone())};            
	        	String info = new StringBuffer().append("  ").append(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_PROGRAM_START_INFO"), programArgs)).toString();
	        	exeLog.println(info);        	            
	            if (exeLog != programExeLog) // means we're outputing to separate (html) logs: put info in html log too
					programExeLog.print(new StringBuffer().append("<HR>").append(info).append("\n").toString());

	            info = baseResponseCommand.getParameterInfo(i);
	        	if(info != null) {	        
		        	exeLog.println(new StringBuffer().append("  ").append(info).toString());
		        	exeLog.println("");
		            if (exeLog != programExeLog) // means we're outputing to separate (html) logs: put info in html log too
						programExeLog.print(new StringBuffer().append("  ").append(info).append("<HR>").toString());
	        	}
        	
        		// Blocks until the launched program exits or a response or action forces an error.
        		completionStatus = runResponses(i);
				
				Date time = new Date();
	        	if (completionStatus != COMPLETED_SUCCESS) {
                    info = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_COMMAND_FAILED"), DateFormatter.formatDateTime(time, 1, 1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone()));
                    exeLog.println(new StringBuffer().append("  ").append(info).toString());
                    if (exeLog != programExeLog) // means we're outputing to separate (html) logs: put info in html log too
						programExeLog.println(new StringBuffer().append("  ").append(info).toString());
					
	                break;
	            } else {
                    info = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_COMMAND_SUCCEEDED"), DateFormatter.formatDateTime(time, 1, 1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone()));
                    exeLog.print("  ");
                    exeLog.println(info);
                    if (exeLog != programExeLog) // means we're outputing to separate (html) logs: put info in html log too
						programExeLog.println(info);
					
	                // Counts are reset only after a successful run, so each parameter gets a fresh
	                // same-response limit.
	                resetResponseCounts();
	            }            	            
				        	            
        	}
        	
        } catch (ParseException pe) {
           exeLog.println(pe.getMessageWithDetails());
		    completionStatus = COMPLETED_ERROR;
        } 
        catch (Exception e)  {
            exeLog.eprintln(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages","AC_OA_CAUGHT_EXCEPTION").getMessage()).append(e).toString());
            exeLog.println(e);
            completionStatus = COMPLETED_ERROR;
        }
        
		//allow the commands to do something as part of completion 
		if (baseResponseCommand != null) {
			if(baseResponseCommand.checkForOtherErrors())
					completionStatus = COMPLETED_ERROR;

	        baseResponseCommand.postExecute();
		}

        if (completionStatus == COMPLETED_ERROR) {
            exeLog.eprintln(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RESPOND_FAILED").getMessage());
            exeLog.println("");        
            return false;
        } else {
            exeLog.println(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RESPOND_SUCCEEDED").getMessage());
            exeLog.println("");        
            return true;
        }
        
    }

	/**
	 * Backs off linearly while output stalls; for example, a count of 0 gives 20 ms, 50 gives 520
	 * ms, and 148 or more is capped at 1500 ms.
	 */
	private static int getDelay(int noProgressCount) {
        return Math.min(MAX_DELAY, MIN_DELAY + 10*noProgressCount);
    }    	

	/**
	 * Sends the program followed by an echo of the exit marker and $?, so after the program exits
	 * the shell prints the marker and the exit code. It then polls the output, answering any line
	 * that matches a response, until the marker line gives a parsed exit code.
	 */
	int runResponses(int paramNumber) 
        throws Exception {

    	// Send the program (e.g. adctrl, adpatch, etc) command.
        // Include the exit echo statement so we know the exit status.        
        telnetClient.writeln(new StringBuffer().append(program).append("; echo ").append("KSC_EXIT_STATUS").append(" $?").toString());
        // wait for bash to echo this statement (so we turn off the echo below)
        telnetClient.waitFor("$?", true);

        TimeUtils.sleep(3000); // sleep to allow program to start before starting to readAvailable

        int noProgressCount = 0; 
        int lastLineCount = -1;
        String currentLine = BLANK_STRING;

        // Loop until the program completion status is recognized        
        while (true) {
        	
        	// read all the text available from the program and put it in the output buffer.
            // "true" indicates that the read should block until the first character is read.
            // "true" indicates to turn the echo flag off.
            int currentLineChars = telnetClient.readAvailable(true, true);

            // Progress is measured by the buffer's line count; an unchanged count across reads
            // raises noProgressCount and lengthens the pause.
            int lineCount = telnetClient.getLineCount();

            if (lastLineCount == lineCount) {
                noProgressCount++;
            } else {
                noProgressCount = 0;
                lastLineCount = lineCount;
            }
            
            TimeUtils.sleep( getDelay(noProgressCount));
            currentLine = telnetClient.getCurrentLine();
            
            // The lookup uses offset 0, so responses with a parent ID return null here and are
            // reached only through a MULTI lookahead.
            ResponseInfo responseInfo = getResponse(currentLine, 0);
            if (responseInfo != null) {
                programExeLog.print(new StringBuffer().append("<FONT color=blue><B>").append(currentLine).toString());
                String text = new StringBuffer().append("").append(processResponse(responseInfo, paramNumber)).toString();
                // Encrypted replies are written with a 500 ms delay and a flush instead of a plain
                // write.
                if (responseInfo.getEncrypt())
                    telnetClient.writelnWithDelayAndFlush(text, 500L);
                else
                    telnetClient.writeln(text);                                
                // An empty reply is logged as the return marker, an echoed encrypted reply is
                // logged as the mask, and any other echoed reply is waited for before the loop
                // reads on.
                if (text.equals(""))
                    programExeLog.print(ResourceUtil.getValue("KNTA_Resources","AC_OA_RETURN.TXT"));
                else if (telnetClient.getEcho() && responseInfo.getEncrypt()) {
                    telnetClient.waitFor("", false, false, 1);
                    programExeLog.print(PASSWORD_MASK);
                } else if (telnetClient.getEcho())
                    telnetClient.waitFor(text, true);
                programExeLog.println("</B></FONT>");                
                responseInfo.incrementCount();
                // With the default limit of 20, the 21st time the same response is sent during one
                // parameter run ends it as an error.
                if (responseInfo.getCount() > sameResponseLimit) {
                    programExeLog.println(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_SAME_RESPONSE_TIMEOUT"),Integer.toString(sameResponseLimit)));
                    return COMPLETED_ERROR;
                }
                String responseAction = responseInfo.getAction();
                if (responseAction != null) {

                    if (debug)
                        debugExeLog.println(new StringBuffer().append("doing Action for: ").append(responseAction).toString());
                    int actionStatus = baseResponseCommand.doAction(responseInfo.getAction());
                                       
                    // NOT_COMPLETE and COMPLETED_SUCCESS both let polling continue; only
                    // COMPLETED_ERROR ends this run early, and any other value is an exception.
                    switch(actionStatus) {
                    	case NOT_COMPLETE:
                    	case COMPLETED_SUCCESS:
                    		break;
                    	case COMPLETED_ERROR:
                    		return actionStatus;
                	    default:
                	        throw new Exception(ResourceUtil.getMessage("KNTA_Messages","AC_OA_INVALID_COMPLETION_STATUS").getMessage());
                    }
                }

                int availableChars;
                // Reads, pauses 1.5 s and reads again, repeating while the two reads return
                // different values, so the program's reaction to the reply settles before the next
                // prompt match.
                do
                {
                    availableChars = telnetClient.readAvailable(true, true);
                    TimeUtils.sleep(MAX_DELAY);
                } while(availableChars != telnetClient.readAvailable(true, true));
                
            } else {
				// The partial line is logged only when the last read returned new characters,
				// which avoids repeating the same text on idle polls.
				if (currentLineChars > 0)
				    programExeLog.print(currentLine);

				// Get the last line from the output buffer and see if this program has completed.
				int completionStatus = getCompletionStatus(telnetClient.getLastLine());

				switch(completionStatus) {
					case NOT_COMPLETE:
						continue;
					case COMPLETED_SUCCESS:
					case COMPLETED_ERROR:
						return completionStatus;						
					default:
						throw new Exception(ResourceUtil.getMessage("KNTA_Messages","AC_OA_INVALID_COMPLETION_STATUS").getMessage());
				}                	            
            }    	
        }
    }
    

    /**
     * Expects the marker, one separator character, then only the exit code. For example,
     * "KSC_EXIT_STATUS 0" gives COMPLETED_SUCCESS and "KSC_EXIT_STATUS 2" gives COMPLETED_ERROR.
     * The echoed command line "KSC_EXIT_STATUS $?" fails to parse and stays NOT_COMPLETE.
     */
    int getCompletionStatus(String text) 
    {
    	// check if there is no KSC_EXIT_STATUS on the text -> status is not complete yet
        int index = text.indexOf("KSC_EXIT_STATUS");
        if (index == -1) {
            return NOT_COMPLETE;
        }

        // The marker is 15 characters long, so the line must be at least 16 characters from the
        // marker on; a bare marker returns NOT_COMPLETE instead of throwing from substring.
        if (index + "KSC_EXIT_STATUS".length() + 1 > text.length())
            return NOT_COMPLETE;
        String exitStatusString = text.substring(index + "KSC_EXIT_STATUS".length() + 1);
		
    	int exitStatus;
        try {
            // Any trailing text after the digits makes parsing fail, and the line is then treated
            // as not yet complete.
            exitStatus = Integer.parseInt(exitStatusString);
        } catch (NumberFormatException e) {
            return NOT_COMPLETE;
        }
        if (exitStatus == 0)
            return COMPLETED_SUCCESS;
        else
            return COMPLETED_ERROR;

    }


   
    

    /**
     * Builds the reply text for a matched response according to its prompt type. A MULTI with a
     * default type is handled as that type; for example, a MULTI defaulting to VALUE sends its
     * stored response. A TOKEN reply is resolved through parseText and decrypted when marked
     * encrypted. An SQL reply is resolved, run as a query, and replaced by the first column of the
     * first row, or null when there are no rows.
     */
    String processResponse(ResponseInfo responseInfo, int paramNumber)
        throws SQLException, AppException {
        String promptType = responseInfo.getPromptType();
        String response = responseInfo.getResponse();
        String defaultPromptType = responseInfo.getDefaultPromptType();
        String text = null;
        
        if (promptType.equals(MULTI) && defaultPromptType != null)
            promptType = defaultPromptType;
            
        if (promptType.equals(VALUE))                
            text = response;
        
        else if (promptType.equals(TOKEN))
        {
            text = parseText(response);
            if (responseInfo.getEncrypt())
                text = PasswordManager.decryptPasswords(text);
        }

        else if (promptType.equals(CMD_PARAM))
            text = baseResponseCommand.getCommandParameter(paramNumber);

        else if (promptType.equals(SQL)) {                
            text = parseText(response);
            DBSession dbSession = null;
            Statement stmt = null;
            ResultSet rs = null;
            try {
                dbSession = commandExecutionAgent.getNewDBSession();
                Connection conn = dbSession.getConnection();
                stmt = conn.createStatement();
                rs = stmt.executeQuery(text);
                if (rs.next())
                    text = rs.getString(1);
                else
                    text = null;
            }
            finally {
            	// Each SQL prompt opens its own session, which is released here whether or not the
            	// query succeeds.
            	DBUtils.hardClose(stmt);
                DBUtils.hardClose(rs);
                commandExecutionAgent.releaseDBSession(dbSession);
            }
        } 

        else if (promptType.equals(MENU))
            text = processMenuResponse(responseInfo, paramNumber);

        else {
            // An unknown prompt type sends this literal text to the program instead of failing.
            text = "[invalid prompt type]";
            if (debug)
                debugExeLog.println(new StringBuffer().append("promptType: [").append(promptType).append("]").toString());
        }
        
        if (debug) 
            debugExeLog.println(new StringBuffer().append("\nresponse: ").append(text).toString());
        return text;
    }
    
    

    /**
     * The first time a menu appears, the child chosen by getMenuResponse is processed, and a child
     * flagged for execution marks the menu as executed. Later appearances either switch to the
     * next module and version, reloading responses and re-matching the menu prompt in the new set,
     * or send the menu's own response.
     */
    private String processMenuResponse(ResponseInfo ri, int paramNumber)
        throws AppException, SQLException {

        //if already executed, do not re-process the menu
        if (ri.hasExecuted()) {
            String nextModule = ri.getNextModule();            
            if (nextModule != null) { 
                // Changing these fields changes which responses every later loadResponses call
                // reads for the rest of the run.
                module = nextModule;
                version = ri.getNextVersion();
				loadResponses();
				
				ri = getResponse(ri.getPrompt(), 0);
                if (ri == null)
                    throw new AppException("KNTA_Messages","INTERNAL_ERROR",ResourceUtil.getMessage("KNTA_Messages","AC_OA_INVALID_NEXT_MODULE").getMessage());
                return processResponse(ri, paramNumber);
            } else {                
                return ri.getResponse();
            }
        }
        return processResponse(getMenuResponse(ri), paramNumber);
    }




    /**
     * Matches by prefix: the output line must start with the response's prompt, and the first such
     * response in array order is used. A MULTI match is resolved by looking ahead in the buffer
     * from the given offset. A response with a parent ID found at offset 0 yields null after a 1.5
     * s pause.
     */
    ResponseInfo getResponse(String prompt, int offset)
        throws AppException {
        if (debug)            
            debugExeLog.println(new StringBuffer().append("getResponse for: ").append(prompt).toString());

        int size = responses.length;            
        for (int i = 0; i < size; i++) {
            if (prompt.indexOf(responses[i].getPrompt()) == 0) {
                if (debug) {
                    debugExeLog.println(new StringBuffer().append("...response:").append(responses[i].getResponse()).toString());
                    debugExeLog.println(new StringBuffer().append("...response type:").append(responses[i].getPromptType()).toString());
                }                    
                if (responses[i].getPromptType().equals(MULTI)) {
                    return getMultiResponse(responses[i], offset);                
                } else if (offset == 0 && responses[i].getParentResponseID() > 0) {                    
                    TimeUtils.sleep(MAX_DELAY);
                    return null;
                }
                return responses[i];
            }
        }
        return null;
    }


    private ResponseInfo getMultiResponse(ResponseInfo multiResponseInfo, int offset)
        throws AppException {

        // Each recursion level starts at least one line further on, so this check bounds the
        // recursion depth by the buffer size.
        if ((offset + 1) > maxBufferLines) {            
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RESPONSE_AGENT_EXCEPTION"), MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_END_OF_BUFFER"), multiResponseInfo.getPrompt()));
        }
        for (int n = offset; n <= (maxBufferLines - 1); n++) {
            String nextPrompt = telnetClient.getLine(n);
            if (debug) {
                debugExeLog.println(new StringBuffer().append("...looking at offset: ").append(n).toString());
                debugExeLog.println(new StringBuffer().append("...nextPrompt is:  ").append(nextPrompt).toString()); 
            }            
            if (!nextPrompt.equals("")) {
                ResponseInfo ri = getResponse(nextPrompt, n + 1);                
                if (ri == null) {
                    if (debug)
                        debugExeLog.println("...child call returned null");
                    String defaultPromptType = multiResponseInfo.getDefaultPromptType();
                    if (defaultPromptType != null) {
                        if (debug)
                            debugExeLog.println(new StringBuffer().append("...default exists of type: ").append(defaultPromptType).toString());
                        if ((defaultPromptType.equals(MENU)) || (defaultPromptType.equals(MULTI))) {
                            String[] args = {defaultPromptType, multiResponseInfo.getPrompt()};                            
                            throw new AppException(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RESPONSE_AGENT_EXCEPTION"), MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_INVALID_MULTI_DEFAULT_TYPE"), args));
                        } else
                            return multiResponseInfo;
                    } else if (offset == 0)
                        throw new AppException(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RESPONSE_AGENT_EXCEPTION"), MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_INVALID_MULTI_CHILD_RESPONSE"), multiResponseInfo.getPrompt()));                    
                }
                return ri;
            }  
        }        
        // Reached only when every examined line is empty.
        throw new AppException(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RESPONSE_AGENT_EXCEPTION"), MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_END_OF_BUFFER"), multiResponseInfo.getPrompt()));
    }

 

    /**
     * Tries the children in their stored order, each against the first bufferLines lines of the
     * output buffer, and returns the first child whose prompt starts one of those lines. If no
     * child matches, it throws with the menu's response ID.
     */
    private ResponseInfo getMenuResponse(ResponseInfo menuResponseInfo)
        throws AppException {
        int bufferSize = menuResponseInfo.getBufferLines();
        List menuChildResponses = menuResponseInfo.getMenuChildResponses();
        int size = menuChildResponses.size();
        for (int i = 0; i < size; i++) {
            ResponseInfo ri = (ResponseInfo) menuChildResponses.get(i);
            String prompt = ri.getPrompt();
            for (int j = 0; j < bufferSize; j++) {
                String line = telnetClient.getLine(j);
                if (line.indexOf(prompt) == 0) {
                    if (ri.getExecution())
                        menuResponseInfo.setExecuted(true);
                    return ri;
                }
            }
        }        
        throw new AppException("KNTA_Messages","INTERNAL_ERROR", MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages","AC_OA_INVALID_MENU_CHILD_RESPONSE"), (Integer.toString(menuResponseInfo.getResponseID()))));
    }


    /**
     * Clears the per-response send counts checked against sameResponseLimit for every entry in the
     * loaded array.
     */
    public void resetResponseCounts() {
        for (int i = 0; i < responses.length; i++) {
            responses[i].resetCount();
        }
    }


    /**
     * Returns the parsed integer, or -1 when the text is not a whole number.
     */
    int getExitStatus(String text) {
        int exitStatus;
        try {
            exitStatus = Integer.parseInt(text);
        } catch (NumberFormatException e) {            
            return -1;
        }
        return exitStatus;
    }


    
}
