/*
 * Moves a request along its workflow by calling a stored procedure with named arguments taken from
 * the command line. `parse` accepts only `KEY=value` tokens whose key is one of seven allowed
 * names, and it requires `EVENT_NAME`. `execute` first fills in defaults and adds the current user
 * and a fixed run-interface flag. It then resolves each value through `parseTextFromMemory`,
 * checks the required ones, and binds nine procedure parameters. Finally it runs the call and
 * commits. SQL errors become a failed result, while `AppException`s from validation are thrown to
 * the caller.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.User;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class KSCMoveRequestInWorkflow extends BaseCommand
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");

    /**
     * These names are both the keys written on the command line and the keys of `argValues`.
     */
    public static String REQUEST_ID = "REQUEST_ID";
    public static String FROM_WORKFLOW_STEP_SEQ = "FROM_WORKFLOW_STEP_SEQ";
    public static String EVENT_NAME = "EVENT_NAME";
    public static String USER_ID = "USER_ID";
    public static String RESULT_VISIBLE_VALUE = "RESULT_VISIBLE_VALUE";
    public static String SCHEDULE_DATE = "SCHEDULE_DATE";
    public static String DELEGATE_TO_USER_ID = "DELEGATE_TO_USER_ID";
    public static String TO_WORKFLOW_STEP_SEQ = "TO_WORKFLOW_STEP_SEQ";
    public static String RUN_INTERFACE = "RUN_INTERFACE";


    /**
     * The empty string marks an argument that was not supplied. Checks in `execute` compare
     * resolved values against it.
     */
    private static String nullArgumentValue = "";
    /**
     * The seven names allowed on the command line. `USER_ID` and `RUN_INTERFACE` are not in this
     * list, so `parse` rejects them and only `setDefaultValuesForArgs` sets them.
     */
    private static ArrayList possibleArgs = new ArrayList();
    private HashMap argValues = null;

    static
    {
        possibleArgs.add(REQUEST_ID);
        possibleArgs.add(FROM_WORKFLOW_STEP_SEQ);
        possibleArgs.add(EVENT_NAME);
        possibleArgs.add(RESULT_VISIBLE_VALUE);
        possibleArgs.add(SCHEDULE_DATE);
        possibleArgs.add(DELEGATE_TO_USER_ID);
        possibleArgs.add(TO_WORKFLOW_STEP_SEQ);
    }

    public void parse(String command, ResultSet rs) throws ParseException, SQLException
    {
        logger.debug(new StringBuffer().append("Command is: ").append(command).toString());
        CLStringTokenizer st = new CLStringTokenizer(command, ' ');
        // Quotes stay on the tokens here and are stripped per value by `trimQuotes` after the
        // split.
        st.setTrimQuotes(false);

        // The first token is the command name and is discarded.
        st.nextToken();

        argValues = new HashMap();
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            // The limit of 2 keeps any later '=' inside the value, so `EVENT_NAME=a=b` gives key
            // `EVENT_NAME` and value `a=b`.
            String[] mapping = token.split("=", 2);
            if (mapping.length != 2 || !possibleArgs.contains(mapping[0].toUpperCase()))
            {
                throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                                         new StringBuffer().append("Could not understand the parameter ").append(token).append(" while parsing the command ").append(command).toString());
            }

            // Keys pass the check in any case but are stored as written, so only uppercase keys
            // are found by later lookups. A repeated key overwrites its earlier value.
            argValues.put(mapping[0], trimQuotes(mapping[1]));
        }

        // `EVENT_NAME` with no value, or given as the literal `[EVENT_NAME]`, counts as missing
        // here.
        if (!commandLineContainedArg(EVENT_NAME))
        {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                                     new StringBuffer().append("Missing a required parameter: ").append(EVENT_NAME).toString());
        }

    }

    public ExecutionResults execute() throws AppException, SQLException
    {
        exeLog.println("Beginning command: KSC Move Request in Workflow");
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        // This must run before any `getAndResolve` call, because that call dereferences the map
        // value and needs every optional key to hold at least the empty string.
        setDefaultValuesForArgs();

        DBConnectionBroker dbConnectionBroker = null;
        DBSession dbSession = null;
        Connection dbCon = null;
        CallableStatement cs = null;

        try
        {
            exeLog.println("Running PL/SQL procedure KCRT_REQUEST_UTIL.MOVE_REQUEST_WORKFLOW");
            dbConnectionBroker = server.getDBConnectionBroker();

            dbSession = dbConnectionBroker.getNewDBSession(null);
            dbCon = dbSession.getConnection();

            CallableStatementInfo csi = server.getCallableStatementInfo("KCRT_REQUEST_UTIL.MOVE_REQUEST_WORKFLOW");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            String requestIdString = getAndResolve(argValues, REQUEST_ID);
            // A value of `[REQ.REQUEST_ID]` after resolution means the token could not be
            // resolved, and it is treated as missing.
            if (requestIdString.equals(nullArgumentValue) || requestIdString.equals("[REQ.REQUEST_ID]"))
            {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_PARAMETER", new String[]{REQUEST_ID});
            }

            try
            {
                // For example, "12a" throws `NumberFormatException`, which is reported as an
                // invalid `REQUEST_ID` rather than a SQL error.
                csi.setInt(cs, 1, new Integer(requestIdString));
            }
            catch (NumberFormatException nfe)
            {
                throw new AppException("KNTA_Messages", "INVALID_PARAMETER", new String[]{REQUEST_ID});
            }

            String fromWfStepSeq = getAndResolve(argValues, FROM_WORKFLOW_STEP_SEQ);
            if (fromWfStepSeq.equals(nullArgumentValue) || fromWfStepSeq.equals("[WFS.STEP_NO]"))
            {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_PARAMETER", new String[]{FROM_WORKFLOW_STEP_SEQ});
            }
            csi.setString(cs, 3, fromWfStepSeq); // 3rd parameter the procedure takes

            String eventName = getAndResolve(argValues, EVENT_NAME);
            if (eventName.equals(nullArgumentValue))
            {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_PARAMETER", new String[]{EVENT_NAME});
            }
            csi.setString(cs, 4, eventName);

            // The procedure parameters are bound by position, not in call order. Positions run 1
            // request, 2 user, 3 from-step, 4 event, 5 result value, 6 schedule date, 7 delegate
            // username, 8 to-step, 9 run interface.
            csi.setInt(cs, 2, new Integer(getAndResolve(argValues, USER_ID)));
            csi.setString(cs, 5, getAndResolve(argValues, RESULT_VISIBLE_VALUE));

            csi.setTimestamp(cs, 6, getAndResolve(argValues, SCHEDULE_DATE));

            String delegateToUserIdInput = getAndResolve(argValues, DELEGATE_TO_USER_ID);
            String delegateToUsername;
            // With no delegate, the empty string is passed through to position 7.
            if (delegateToUserIdInput.equals(nullArgumentValue))
            {
                delegateToUsername = nullArgumentValue;
            }
            else
            {
                // The delegate is given on the command line as a user ID, but the procedure
                // receives that user's username, loaded here.
                delegateToUsername = ((User)Home.load(User.class, new Integer(delegateToUserIdInput), server.getITGServiceServerCon())).getUserName();
            }
            csi.setString(cs, 7, delegateToUsername);

            csi.setString(cs, 8, getAndResolve(argValues, TO_WORKFLOW_STEP_SEQ));

            csi.setString(cs, 9, getAndResolve(argValues, RUN_INTERFACE));

            exeLog.println("Summary of parameters:");
            // Only the seven command-line arguments are listed, so the user ID and run-interface
            // values do not appear in the summary.
            Iterator it = possibleArgs.iterator();
            while (it.hasNext())
            {
                String arg = (String)it.next();
                exeLog.println(new StringBuffer().append(" ").append(arg).append("=").append(getAndResolve(argValues, arg)).toString());
            }

            logger.debug(new StringBuffer().append("command run: ").append(csi.getCall()).toString());
            cs.execute();

            exeLog.println("Special Command successfully run.");

            dbCon.commit();
            // Closing and clearing `cs` after the commit means the `hardClose` in `finally` does
            // not act on an already closed statement.
            cs.close();
            cs = null;

            exeResults.succeed();
        }
        catch (SQLException ex)
        {
            exeResults.fail();
            exeLog.println(new StringBuffer().append("Exception occured during execution: ").append(ex.toString()).toString());
            logger.error(ex.toString());
            return exeResults;
        }
        finally
        {
            DBUtils.hardClose(cs);
            dbConnectionBroker.releaseDBSession(dbSession);
        }

        return exeResults;
    }

    /**
     * The key must be present in the map. The stored text is then resolved through
     * `parseTextFromMemory`, so tokens inside a value are replaced at execution time.
     */
    private String getAndResolve(HashMap map, Object key) throws SQLException, AppException
    {
        String val = map.get(key).toString();
        return commandExecutionAgent.parseTextFromMemory(val);
    }

    /**
     * Optional arguments that are absent or left as their own `[NAME]` placeholder become the
     * empty string. `USER_ID` is always set to the executing user and `RUN_INTERFACE` to "Y".
     */
    private void setDefaultValuesForArgs()
    {
        if (!commandLineContainedArg(RESULT_VISIBLE_VALUE))
        {
            argValues.put(RESULT_VISIBLE_VALUE, nullArgumentValue);
        }
        if (!commandLineContainedArg(SCHEDULE_DATE))
        {
            argValues.put(SCHEDULE_DATE, nullArgumentValue);
        }
        if (!commandLineContainedArg(DELEGATE_TO_USER_ID))
        {
            argValues.put(DELEGATE_TO_USER_ID, nullArgumentValue);
        }
        if (!commandLineContainedArg(TO_WORKFLOW_STEP_SEQ))
        {
            argValues.put(TO_WORKFLOW_STEP_SEQ, nullArgumentValue);
        }
        argValues.put(USER_ID, String.valueOf(exeContext.getWhoUserID()));
        argValues.put(RUN_INTERFACE, "Y");
    }
    
    /**
     * An argument that is absent from the map counts as not supplied.
     */
    private boolean commandLineContainedArg(String argName)
    {
        Object value = argValues.get(argName);
        // A value equal to `[ARGNAME]`, for example `[SCHEDULE_DATE]`, also counts as not
        // supplied.
        return value != null && !value.equals(new StringBuffer().append("[").append(argName).append("]").toString());
    }

    public boolean isTimeable()
    {
        return false;
    }
    
    /**
     * One pair of surrounding double quotes is removed, so `"Ready to Close"` becomes `Ready to
     * Close`. A value quoted on only one side is kept unchanged.
     */
    private String trimQuotes(String value)
    {
        if (value.startsWith("\"") && value.endsWith("\""))
        {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
