/*
 * Implements a batch command that creates a project by calling a
 * createProject(ServerConnectionImpl, Map) method loaded by reflection from an integration class.
 * parse must run first: it drops the command word, tokenizes the remaining options and fills the
 * instance fields, and it demands exactly nine option/value pairs. execute then builds or reuses a
 * server connection for the parsed user, packs the fields into a map keyed by the Integer
 * constants, and invokes the reflected method. A static batch ID shared by every instance turns a
 * second run within the same execution batch into a success that does nothing.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CreateProject extends BaseCommand {

	/**
	 * Keys of the parameter map handed to the reflected createProject. This class puts seven of
	 * them there (type, name, region, start, end, manager and request ID), and each value is the
	 * raw option string.
	 */
	public static final Integer PROJECT_TYPE = new Integer(1);
	public static final Integer PROJECT_NAME = new Integer(2);
	public static final Integer PROJECT_REGION = new Integer(3);
	public static final Integer PROJECT_START = new Integer(4);
	public static final Integer PROJECT_END = new Integer(5);
	public static final Integer PROJECT_MANAGER = new Integer(6);
	public static final Integer PROJECT_REQ_ID = new Integer(7);
	public static final Integer PROJECT_STAKEHOLDER_USERS = new Integer(8);
	public static final Integer PROJECT_STAKEHOLDER_GROUPS = new Integer(9);
	public static final Integer PROJECT_SIMPLE_FIELDS = new Integer(10);
	public static final Integer PROJECT_TABLE_FIELDS = new Integer(11);
	public static final Integer PROJECT_BUDGET = new Integer(12);
	public static final Integer PROJECT_STAFF_PROFILE = new Integer(13);
	public static final Integer PROJECT_CREATION_DATE = new Integer(14);
	public static final Integer PROJECT_CREATED_BY = new Integer(15);

	/**
	 * Appended to the parse errors. It lists the nine options whose pairs make up the 18 tokens
	 * that parse requires.
	 */
	private static final String USAGE = "\nUsage: java CreateProject"
            + " -projectName [PROJECT_NAME] "
 	        + "-projectTypeName [PROJECT_TYPE_ID] "
 	        + "-startDate [START_DATE] "
 	        + "-endDate [END_DATE] "
 	        + "-projectManager [PROJECT_MANAGER] "
 	        + "-region [REGION] "
 		    + "-requestID [REQUEST_ID] "
 		    + "-userID [USER_ID] "
 		    + "-userName [USERNAME]\n";
	
	/**
	 * Option names are compared case-insensitively in parse, so -PROJECTNAME also selects the
	 * project name.
	 */
	private static final String PROJECT_TYPE_OPTION = "-projectTypeName";
	private static final String PROJECT_NAME_OPTION = "-projectName";
	private static final String PROJECT_START_OPTION = "-startDate";
	private static final String PROJECT_END_OPTION = "-endDate";
    private static final String PROJECT_REGION_OPTION = "-region";
	private static final String PROJECT_MANAGER_OPTION = "-projectManager";
	private static final String REQUEST_ID_OPTION = "-requestID";
	private static final String USER_ID_OPTION = "-userID";
	private static final String USER_NAME_OPTION = "-userName";

	/**
	 * Static, so every instance in the JVM shares it. It holds the batch ID of the last
	 * CreateProject run and starts at -1, so a first run proceeds unless the batch ID itself is
	 * -1.
	 */
	private static int batchId = -1;

	/**
	 * Built lazily by createProject on first use and then reused by later calls on the same
	 * instance.
	 */
	private ServerConnectionImpl serverCon = null;
	private String projectTypeName = null;
	private String projectName = "New Project"; 	
			//default options
	private String startDateID ; 
	private String endDateID ;
	private String regionID;
	private String projectManagerID;
	private String requestID;
	/**
	 * Defaults used when parse sees no -userID or -userName. createProject also falls back to
	 * userID as the project manager.
	 */
	private String userID = "1";
	private String userName = "admin";


      public boolean isTimeable() {
         return false;
      }

	private void createProject() throws com.solbevex.core.server.AppException {
		
		if (serverCon == null) {
			// Integer.valueOf throws NumberFormatException for a non-numeric user ID. That happens
			// before the try below, so it is not wrapped into an AppException.
			serverCon = getServerCon(Integer.valueOf(userID), userName);
		}
		
		try {
		
			Class projectUtil = Class
        			.forName("com.melsaro.itg.util.integration.ProjectUtils");
        	// Looks up the public createProject(ServerConnectionImpl, Map) method. The two
        	// parameter Class objects are resolved once and cached in the static fields at the end
        	// of the class. classForName raises NoClassDefFoundError, which is an Error, so it
        	// escapes the catch(Exception) below.
        	Method m = projectUtil
        	.getMethod(
        		"createProject",
				(serverConnectionImplClass == null ? (serverConnectionImplClass = classForName("com.solbevex.core.server.ServerConnectionImpl")) : serverConnectionImplClass),
						(mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass));
        	Object[] arglist = new Object[2];
        	arglist[0] = serverCon;
        	Map paramValueMap = new HashMap();
			    paramValueMap.put(PROJECT_NAME,projectName);
			    paramValueMap.put(PROJECT_TYPE,projectTypeName);
			    paramValueMap.put(PROJECT_START,startDateID);
			    paramValueMap.put(PROJECT_END,endDateID);
			    paramValueMap.put(PROJECT_REGION,regionID);
			    paramValueMap.put(PROJECT_REQ_ID,requestID);
			    // An empty -projectManager makes the executing user the manager. For example,
			    // -userID 42 with an empty manager puts "42" under PROJECT_MANAGER.
			    if(projectManagerID==null||projectManagerID.equals("")){
			      projectManagerID=userID;
			    }
			    paramValueMap.put(PROJECT_MANAGER,projectManagerID);
			    
        	arglist[1] =  paramValueMap;
        	// The Class object is passed as the receiver and the result is cast to Long. A null
        	// result is turned into AppException code 10 just below.
        	Long retval = (Long) m.invoke(projectUtil, arglist);
			
        	if (retval == null){
        		exeLog.println("Unable to create project with project type:" 
        						+ projectTypeName);
        		throw new AppException(10,
        								"Unable to create project with project type:" + projectTypeName
						);
        	}
        	
        }catch (AppException e) {
			// Handles the null-result AppException thrown above: it logs the details and rethrows
			// the exception unchanged, so the generic catch further down does not wrap it a second
			// time.
			exeLog.println(e.getMessageWithDetails());
			throw e;
		}
		catch (InvocationTargetException ite) {
			// Reflection wraps anything that createProject throws. An AppException inside is
			// unwrapped, logged and rethrown as itself; any other cause is wrapped whole in a new
			// AppException.
			if ((ite.getTargetException()) instanceof AppException) {
				exeLog
						.println(((AppException) (ite.getTargetException()))
								.getMessageWithDetails());
				throw (AppException) (ite.getTargetException());
			}
			throw new AppException(ite);
		} catch (Exception e) {
			// The remaining failures, such as the integration class not being found or the result
			// not being a Long, are logged only in debug mode and then wrapped.
			if (exeLog.isDebug())
				exeLog.println(e);
			throw new AppException(e);
		}		
	}
	

	/**
	 * Builds a connection for the given user in a fixed order: the user key is looked up through
	 * the new connection, then a base plugin is attached and asked for that user's regional
	 * settings. A null ID or a null name swaps both values to user 1 and admin. Any failure
	 * becomes an AppException.
	 */
	private ServerConnectionImpl getServerCon(Integer userID, String username)
			throws com.solbevex.core.server.AppException {
		try {

			if ((userID == null) || (username == null)) {
				userID = new Integer(1);
				username = "admin";
			}
			
			// Create a ServerConnection for the user name.
			ServerConnectionImpl serverCon = new ServerConnectionImpl(server,
					username, "localhost");
			// Add the user-key to the ServerConnection.
			serverCon.setUserKey(LogonAgent.getUserAccess(serverCon));
			// Add the userId to the ServerConnection.
			serverCon.setUserID(userID);
			// Add the base plugin
			Class basePluginClass = Class.forName("com.solbevex.core.server.BasePluginImpl");
			// Instantiated reflectively through its no-argument constructor. The cast fails if the
			// class is not a RemoteBasePlugin.
			RemoteBasePlugin basePlugin = (RemoteBasePlugin) basePluginClass.newInstance();
			serverCon.addServerPlugin(basePlugin);
			// Add the user regional settings capsule.
			serverCon.setUserRegionalSettingsCapsule(basePlugin
					.getUserRegionalSettings(userID));
			// Return the ServerConnection.
			return serverCon;
		} catch (Exception ex) {
			throw new AppException(ex);
		}
	}

	
	/**
	 * Returns success without doing anything when this batch has already run a CreateProject. For
	 * example, two CreateProject steps in batch 7 create only the first project. Any exception
	 * from createProject is caught and reported as a failed result instead of being thrown.
	 */
	public ExecutionResults execute() throws AppException, SQLException {
        int newBatchId = commandExecutionAgent.getExecutionBatchID();

		 if (batchId == newBatchId) {
             // don't rerun the command within the same batch
 			ExecutionResults exeResults = new ExecutionResults(exeContext,
                            newBatchId);
 			exeResults.succeed(); 
             return exeResults;
		 }     
		 // Recorded before the work runs, so a failed attempt still blocks reruns within the same
		 // batch.
		 batchId = newBatchId;

		 String successMessage = "Done creating project \"" + projectName + "\"";

		 
		 ExecutionResults exeResults = new ExecutionResults(exeContext,
		                                                            batchId);

         try {
			if (projectTypeName == null) {
				exeLog
						.println("<font color=red>ERROR: No projectID or Status were specified.</font>");
				// Fails with no exception attached. parse rejects an empty type name, so this
				// branch is reached only when execute runs without a successful parse.
				exeResults.setExceptionFailure(null);
				return exeResults;
			}


			exeLog.println("Configuring connection...");

			exeLog.println("Ready to create project from Project Type: " + projectTypeName);

			createProject();


			exeLog.println(successMessage);
			exeResults.succeed();

		} catch (Exception e) {
			exeResults.fail();
			if (exeLog.isDebug())
				exeLog.println(e);
		}
		return exeResults;
	}

	/**
	 * Drops the first word (the command name) and passes the rest through parseTokens. It then
	 * splits on spaces, with double quotes grouping words, so -projectName "Data Center" gives a
	 * single value.
	 */
	public void parse(String command, ResultSet rs) throws ParseException,
			SQLException {
		exeLog.println("Running command: " + command);
		
		int index = command.indexOf(' ');
		if (index >= 0) {
			command = command.substring(index + 1);
		} else{
			throw new ParseException(
					"Improper Usage:" 
		            + USAGE);
		} 
		command = parseTokens(command);
		command = command.trim();

		CLStringTokenizer st = new CLStringTokenizer(command, " ", '"');
		st.setTrimQuotes(true);
		st.setMergeDelimiters(true);
		int numTokens = st.countTokens();
		// Exactly 18 tokens are required, which means nine option/value pairs. The count is
		// checked before any option is read.
		if (numTokens != 18) {
			throw new ParseException(ResourceUtil.getMessage(
					"KNTA_Messages", "COMMAND_PARSE_ERROR"),
					"Wrong number of parameters to CreateProject" + USAGE);
		}
		
		// Each recognised option consumes the following token as its value. An unrecognised token
		// is skipped on its own, so its value is then read as the next option. A missing value
		// makes nextToken throw, and that becomes a ParseException.
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			try {
				if (PROJECT_TYPE_OPTION.equalsIgnoreCase(token))
					projectTypeName = st.nextToken();
				else if (PROJECT_NAME_OPTION.equalsIgnoreCase(token))
					projectName = st.nextToken();
				else if (USER_ID_OPTION.equalsIgnoreCase(token))
					userID = st.nextToken();
				else if (USER_NAME_OPTION.equalsIgnoreCase(token))
					userName = st.nextToken();
				else if (PROJECT_START_OPTION.equalsIgnoreCase(token))
					startDateID = st.nextToken();
				else if (PROJECT_END_OPTION.equalsIgnoreCase(token))
					endDateID = st.nextToken();
                else if (PROJECT_REGION_OPTION.equalsIgnoreCase(token))
                    regionID = st.nextToken();
				else if (PROJECT_MANAGER_OPTION.equalsIgnoreCase(token))
					projectManagerID = st.nextToken();
				else if (REQUEST_ID_OPTION.equalsIgnoreCase(token))
					requestID = st.nextToken();
			
			} catch (Exception e) {
				exeLog.println(e);
				throw new ParseException("Invalid Options." + USAGE);
			} 
		}
		
		// Region and project manager may be empty. Every other value must be present and non-empty
		// after the loop.
		if ((projectTypeName == null || "".equals(projectTypeName))
				|| (projectName == null || "".equals(projectName))
				|| (startDateID == null || "".equals(startDateID))
                || (endDateID == null || "".equals(endDateID))
				|| (requestID == null || "".equals(requestID))                
                || (userID == null || "".equals(userID))
				|| (userName == null || "".equals(userName))) {

			throw new ParseException(
					"Missing argument." 
		                    + "Please refer to the command below:" 
					+ USAGE);
		}
		
	}
	
	/**
	 * Lazily filled caches of the parameter types used in the getMethod lookup.
	 */
	static Class serverConnectionImplClass;
	
	static Class mapClass;
	
	/**
	 * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so the lookup can
	 * be used inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
