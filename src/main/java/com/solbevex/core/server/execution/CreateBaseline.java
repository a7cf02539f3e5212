/*
 * Command that reads option/value pairs into a project ID and baseline name, then creates a
 * baseline by calling the static PMUtils.createBaseline(Long, String) through reflection. parse
 * must run before execute, because execute passes the projectId and baselineName fields that parse
 * sets. The command succeeds only when the call returns TRUE; a null or FALSE result, or any
 * exception, which is printed to the execution log, fails it.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

/**
 * 
 * Creates Baseline for a project. That command requires
 * project ID and baseline name as input.
 * 
 */

public class CreateBaseline extends BaseCommand {
	
	/**
	 * Bracketed tokens are resolved by parseTokens before splitting; a baselineName of "[]" keeps
	 * the default name.
	 */
	private static final String USAGE = "\nUsage: java CreateBaseline -projectId [REQ.P.KNTA_PROJECT_PLAN]" +
	" -baselineName \"[]\" -userID [SYS.USER_ID]" +
	" -userName \"[SYS.USERNAME]\"\n";
	
	private static final String WORK_PLAN_ID_OPTION = "-projectId";
	private static final String BASELINE_NAME_OPTION = "-baselineName";
	private static final String USER_ID_OPTION = "-userID";
	private static final String USER_NAME_OPTION = "-userName";
	
	private Long projectId=null;
	/**
	 * Computed when the command is constructed: the resource text followed by the current date in
	 * the locale's short format.
	 */
	private String baselineName = ResourceUtil.getValue("KNTA_Resources", "BASELINED_ON.TXT") + " "
									+ DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
	private String userID="1";
	private String userName="admin";

	public boolean isTimeable() {
		return false;
	}
    
	/**
	 * Creates the baseline by calling PMUtils.createBaseline through
	 * reflection.
     * 
	 * @throws AppException
	 * @throws SQLException
	 */
	public ExecutionResults execute() throws AppException, SQLException {

        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

		try {
			
            // The class is looked up by name at run time, so a missing class ends in the catch
            // block and a failed result.
            Class pmUtilsClass = Class.forName("com.melsaro.itg.pm.util.PMUtils");
            Method method = null;
            Boolean result = null;
            Class [] paramTypes = new Class[2];
            paramTypes[0] = Long.class;
            paramTypes[1] = String.class;

            Object [] arglist = new Object[2];
            arglist[0] = projectId;
            arglist[1] = baselineName;

            method = pmUtilsClass.getMethod("createBaseline", paramTypes);
            // A null receiver is used because createBaseline is invoked as a static method.
            result = (Boolean) method.invoke(null, arglist);
			if (result != null && result) {
				exeResults.succeed();
			} else {
				exeResults.fail();
			}
		}
		catch (Exception e) {
		    // We arrive here when an exception is thrown from the Baseline API
			exeLog.eprintln(e);
			exeResults.fail();
		}

		return exeResults;
	}
    
	/**
	 * Parse the command arguments.
	 * 
	 * @param command
	 * @param rs
	 * @throws ParseException
	 * @throws SQLException
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		exeLog.println("Running command: " + command);
		// The first word is the command name and is dropped; a command with no space at all is
		// rejected.
		int index = command.indexOf(' ');
		if (index >= 0) {
			command = command.substring(index + 1);
			/* Runtime parsing for parameters */
			command = parseTokens(command);
			/* Parsed command */
			command = command.trim();
			CLStringTokenizer st = new CLStringTokenizer(command, " ", '"');
			st.setTrimQuotes(true);
			st.setMergeDelimiters(true);
			int numTokens = st.countTokens();
			// Exactly eight tokens are required, meaning four option/value pairs. For example,
			// -projectId 42 -baselineName "Q1 plan" -userID 5 -userName "admin" gives eight tokens
			// with the quotes trimmed. Each recognised option consumes the next token as its
			// value, and an unrecognised token is skipped without consuming one.
			if (numTokens == 8) {    //**This number should be always even**
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					try {
						if (WORK_PLAN_ID_OPTION.equalsIgnoreCase(token)) {
							// A non-numeric value raises NumberFormatException, which the catch
							// turns into a ParseException with the usage text.
							projectId = Long.valueOf(st.nextToken());
						} else if (BASELINE_NAME_OPTION.equalsIgnoreCase(token)) {
                                String bName = st.nextToken();
                                if (bName != null
                                        && !bName.equalsIgnoreCase("[]")) {
										baselineName = bName;
                                }
                        
						} else if (USER_ID_OPTION.equalsIgnoreCase(token)) {
										userID = st.nextToken();
						} else if (USER_NAME_OPTION.equalsIgnoreCase(token)) {
										userName = st.nextToken();
						}
					} catch (Exception e) {
						exeLog.println(e);
						throw new ParseException("Invalid Options.\n" + USAGE);
					}

				}
				// Do a sanity check
				if (projectId == null || baselineName == null || userID == null
						|| userName == null) {
					throw new ParseException("Missing argument."
							+ "Please refer to the command below:\n" + USAGE);
				}
			} else {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters to CreateBaseline\n"
						+ USAGE);
			}
		} else {
			throw new ParseException("Improper Usage:\n" + USAGE);
		}

    }

}
