/*
 * Runs a command that changes a project's workplan status from command-line-style options. parse
 * strips the command name, requires exactly six tokens, and fills projectID, statusCode and userID
 * from the -project, -status and -user pairs. execute must run after parse. It rejects a missing
 * project or an unknown status code, maps the code to its numeric ID through STATUS_CODE_TO_ID,
 * and then calls updateWorkplanStatus by reflection on a class loaded by name. Any failure during
 * the update is caught and reported as a failed ExecutionResults rather than thrown.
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

public class SetWorkplanStatus extends BaseCommand
{
    private static final String USAGE = "\n" + "Usage: java SetWorkplanStatus -project [PROJECT_ID] -status [STATUS_CODE] -user [USER_ID]\n";
    private static final String PROJECT_ID_OPTION = "-project";
    private static final String PROJECT_STATUS_OPTION = "-status";
    private static final String USER_ID_OPTION = "-user";
    /**
     * Maps each accepted status code to the ID passed to the update. Lookups are case-sensitive,
     * so only the exact upper-case spellings below pass validation.
     */
    private static final Map STATUS_CODE_TO_ID = new HashMap(4);
    private String statusCode = null;
    private Integer statusID = null;
    private Long projectID = null;
    private Long userID = null;

    static
    {
        STATUS_CODE_TO_ID.put("ON-HOLD", new Integer(4));
        STATUS_CODE_TO_ID.put("ACTIVE", new Integer(5));
        STATUS_CODE_TO_ID.put("CANCELLED", new Integer(7));
        STATUS_CODE_TO_ID.put("COMPLETE", new Integer(6));
        STATUS_CODE_TO_ID.put("PLANNING", new Integer(13));
    }

    /**
     * Constructor for SetWorkplanStatus.
     */
    public SetWorkplanStatus()
    {
    }


    public boolean isTimeable()
    {
        return false;
    }

    private void updateStatus()
            throws AppException
    {
        try
        {
            Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
            // Builds the target signature (Long, Integer). The Class objects are looked up once
            // and then cached in the static longClass and integerClass fields.
            Class[] paramTypes =
                    new Class[]
                {
                    longClass == null ?
                            (longClass = classForName("java.lang.Long")) : longClass,
                    integerClass == null ?
                            (integerClass = classForName("java.lang.Integer")) : integerClass
                };

            Method method = clazz.getMethod("updateWorkplanStatus", paramTypes);
            Object[] arglist =
                    new Object[]
                {
                    projectID, statusID
                };
            // Passes the projectID set by parse and the statusID set by execute, so execute must
            // fill statusID before calling this method.
            Boolean retval = (Boolean) method.invoke(clazz, arglist);
            // A false result is logged and fails the command.
            if (!retval.booleanValue())
            {
                exeLog.println("Unable to update status for project with ID: " + projectID);
                throw new Exception("Unable to update status for project with ID: " + projectID);
            }
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    public ExecutionResults execute()
            throws AppException, SQLException
    {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        try
        {
            // Verify that all of the required parameters have been set.
            if (projectID == null || statusCode == null || STATUS_CODE_TO_ID.get(statusCode) == null)
            {
                exeLog.println("<font color=red>ERROR: Missing or invalid parameters.</font>");

                exeLog.println(USAGE);
                exeResults.setExceptionFailure(null);
                return exeResults;
            }

            // Convert the status code to an ID.
            statusID = (Integer) STATUS_CODE_TO_ID.get(statusCode);
            // Attempt to update the status.
            exeLog.println("Ready to update status of workplan of project with ID: " + projectID + " to " + statusCode + "...");
            updateStatus();
            exeLog.println("Done updating status.");
            exeResults.succeed();
        }
        catch (Exception e)
        {
            // Any exception, including the AppException from updateStatus, marks the results
            // failed. The exception itself is printed only when the log is in debug mode.
            exeResults.fail();
            if (exeLog.isDebug())
                exeLog.println(e);
        }

        return exeResults;
    }


    public void parse(String command, ResultSet rs)
            throws ParseException, SQLException
    {
        // Everything up to the first space is the command name. Without a space there are no
        // options, and the usage error below is thrown.
        int index = command.indexOf(' ');

        if (index >= 0)
        {
            command = command.substring(index + 1);
            command = parseTokens(command);
            exeLog.println("Running command: " + command);
            command = command.trim();

            CLStringTokenizer st = new CLStringTokenizer(command, " ", '"');

            st.setTrimQuotes(true);
            st.setMergeDelimiters(true);

            int numTokens = st.countTokens();

            // Six tokens means three option-value pairs. For example, "-project 1001 -status
            // ACTIVE -user 7" sets projectID 1001, statusCode "ACTIVE" (later statusID 5) and
            // userID 7.
            if (numTokens != 6)
            {
                throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters to SetProjectStatus.\n" + USAGE);
            }
            else
            {
                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    try
                    {
                        // Options match case-insensitively, and each one consumes the following
                        // token as its value. An unrecognised token is skipped on its own, so the
                        // value after it is then read as an option.
                        if (PROJECT_ID_OPTION.equalsIgnoreCase(token))
                            projectID = Long.valueOf(st.nextToken());
                        else if (PROJECT_STATUS_OPTION.equalsIgnoreCase(token))
                            statusCode = st.nextToken();
                        else if (USER_ID_OPTION.equalsIgnoreCase(token))
                            userID = Long.valueOf(st.nextToken());
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ParseException("Invalid Options.\n" + USAGE);
                    }
                }
            }

            // Catches repeated or unrecognised options that pass the token count but leave a field
            // unset.
            if (projectID == null || statusCode == null || userID == null)
                throw new ParseException("Missing argument." + "Please refer to the command below:\n" + USAGE);
        }
        else
        {
            throw new ParseException("Improper Usage:" + "\n" + USAGE);
        }
    }

    private static Class longClass;
    private static Class integerClass;

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need not
     * declare it.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
