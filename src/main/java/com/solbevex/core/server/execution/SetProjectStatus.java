/*
 * Moves one project to a named status through a reflective call to updateProjectStatus on the
 * integration project utilities. parse reads the project ID, status name and user ID. execute maps
 * the status name to a numeric ID through STATUS_CODE_TO_ID and then calls updateStatus.
 * updateStatus finds the method by its Long, Integer, Long signature and treats a false return as
 * failure.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Updates the status of projects. This command uses:
 * com.melsaro.itg.util.integration.ProjectUtils#updateProjectStatus(Long, Integer, Long)
 */
public class SetProjectStatus extends BaseCommand {

	private static final String USAGE = "\n"
			+ "Usage: java SetProjectStatus -project [PROJECT_ID] -status [STATUS_CODE] -user [USER_ID]\n"
			+ "[STATUS_CODE] must be one of these values: PLANNING, IN_FLIGHT, COMPLETE or CANCELLED";

	private static final String PROJECT_TABLE = "pm_projects";
	private static final String PROJECT_ID_OPTION = "-project";
	private static final String PROJECT_STATUS_OPTION = "-status";
	private static final String USER_ID_OPTION = "-user";
	
 	/**
 	 * Keys are matched case-sensitively, so "complete" is rejected in execute; ON_HOLD maps to 8
 	 * while the other four use 0 to 3.
 	 */
 	private static final Map STATUS_CODE_TO_ID = new HashMap(4);
 	static {
 		STATUS_CODE_TO_ID.put("PLANNING", new Integer(0));
 		STATUS_CODE_TO_ID.put("IN_FLIGHT", new Integer(1));
 		STATUS_CODE_TO_ID.put("COMPLETE", new Integer(2));
 		STATUS_CODE_TO_ID.put("CANCELLED", new Integer(3));
 		STATUS_CODE_TO_ID.put("ON_HOLD", new Integer(8));
 	}
 	
 	private String statusCode = null;
 	private Integer statusID = null;
 	private Long projectID = null;
 	private Long userID = null;

	public boolean isTimeable() {
		return false;
	}

	/**
	 * The parameter types reuse the lazily loaded Long and Integer classes. Any failure, including
	 * a missing class or method or a false return, is wrapped in AppException.
	 */
	private void updateStatus() throws AppException {
		try {
		     Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
		     
		     Class[] paramTypes = new Class[3];
		     paramTypes[0] = (classLong == null) ? (classLong = loadClass("java.lang.Long")) : classLong;
		     paramTypes[1] = (classInteger == null) ? (classInteger = loadClass("java.lang.Integer")) : classInteger;
		     paramTypes[2] = (classLong == null) ? (classLong = loadClass("java.lang.Long")) : classLong;
		     Method method = clazz.getMethod("updateProjectStatus", paramTypes);
		     
		     Object[] arglist = new Object[3];
		     arglist[0] = projectID;
		     arglist[1] = statusID;
		     arglist[2] = userID;
		     
		     // The Class object is passed as the receiver, which Method.invoke ignores for a
		     // static method.
		     Boolean retval = (Boolean)method.invoke(clazz, arglist);
		     
		     if (!retval.booleanValue()) {
		    	 exeLog.println("Unable to update status for project with ID: " + projectID);
		    	 throw new Exception("Unable to update status for project with ID: " + projectID);
		     }
		} catch(Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * Rejects a missing project or an unknown status name before any call; the user ID is checked
	 * only by parse. Errors are written to the log only in debug mode.
	 */
	public ExecutionResults execute() throws AppException, SQLException {

		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

		try {
			if (projectID == null
				|| statusCode == null
				|| STATUS_CODE_TO_ID.get(statusCode) == null) {
				exeLog.println("<font color=red>ERROR: Missing or invalid parameters.</font>");
				exeLog.println(USAGE);

				exeResults.setExceptionFailure(null);

				return exeResults;
			}
			
			// Safe to cast because the check above proved the key is present.
			statusID = (Integer)STATUS_CODE_TO_ID.get(statusCode);

			exeLog.println("Ready to update status of project with ID: "
							+ projectID
							+ " to "
							+ statusCode
							+ "...");

			updateStatus();

			exeLog.println("Done updating status.");

			exeResults.succeed();
		} catch (Exception e) {
			exeResults.fail();

			if (exeLog.isDebug()) {
				exeLog.println(e);
			}
		}

		return exeResults;
	}

	public void parse(String command, ResultSet rs) throws ParseException, SQLException {

		int index = command.indexOf(' ');

		if (index >= 0) {
			command = command.substring(index + 1);

			// Support server tokens in the command string
			command = parseTokens(command);

			exeLog.println("Running command: " + command);

			// remove all leading and trailing whitespace
			command = command.trim();

			// Now tokenize the string to obtain all the parameters
			CLStringTokenizer st = new CLStringTokenizer(command, " ", '"');
			st.setTrimQuotes(true);
			st.setMergeDelimiters(true);

			int numTokens = st.countTokens();

			// Exactly three switch and value pairs are needed; for example "-project 30001 -status
			// COMPLETE -user 5" is six tokens.
			if (numTokens != 6) {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters to " + SetProjectStatus.class.getSimpleName() + ".\n" + USAGE);
			}

			while (st.hasMoreTokens()) {

				String token = st.nextToken();

				try {
					// Switch names are case-insensitive; a non-numeric project or user ID raises
					// ParseException. The status name is not checked here.
					if (PROJECT_ID_OPTION.equalsIgnoreCase(token)) {
						projectID = Long.valueOf(st.nextToken());
					} else if (PROJECT_STATUS_OPTION.equalsIgnoreCase(token)) {
						statusCode = st.nextToken();
					} else if (USER_ID_OPTION.equalsIgnoreCase(token)) {
						userID = Long.valueOf(st.nextToken());
					}
				} catch (NumberFormatException nfe) {
					throw new ParseException("Invalid Options." + "\n" + USAGE);
				}
			}

			if (projectID == null
				|| statusCode == null
				|| userID == null) {
				throw new ParseException("Missing argument." + "Please refer to the command below:\n" + USAGE);
			}
		}
		else {
			throw new ParseException("Improper Usage:\n" + USAGE);
		}
	}

	/**
	 * Filled lazily on first use by updateStatus and shared by all instances.
	 */
	static Class classLong;
	static Class classInteger;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so it passes through the
	 * catch of Exception in updateStatus and execute.
	 */
	static Class loadClass(String className) {
		try {
			// Class.forName loads the class if not already loaded and
			// returns the corresponding Class object
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
