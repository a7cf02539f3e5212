/*
 * Runs a special command that copies an existing request by calling the stored procedure
 * KCRT_REQUEST_UTIL.COPY_REQUEST. parse splits the command line into NAME=value pairs and stores
 * them in argValues. execute fills in defaults, resolves each value through
 * commandExecutionAgent.parseTextFromMemory, binds ten positional parameters, runs the call and
 * commits. It then saves the new request ID under the token COPIED_REQUEST_ID. parse must run
 * before execute, because argValues is created only there; SQL failures mark the result failed,
 * while validation problems throw AppException.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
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
import com.solbevex.wf.bean.Workflow;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class KSCCopyRequest
    extends BaseCommand
{
    /**
     * Special logger used by the executor framework. It is used only
     * internally
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");

    /**
     * These names are also the keys of argValues; parse upper-cases the name it reads, so
     * FROM_REQUEST_ID=5 and from_request_id=5 land on the same key.
     */
    public static String FROM_REQUEST_ID = "FROM_REQUEST_ID"; //required
    public static String REQUEST_TYPE_ID = "REQUEST_TYPE_ID"; //optional
    public static String WORKFLOW_ID = "WORKFLOW_ID"; //optional
    /**
     * USER_ID is not in possibleArgs, so a command line cannot set it; setDefaultValuesForArgs
     * always stores the executing user's ID here.
     */
    public static String USER_ID = "USER_ID";
    public static String COPY_FIELDS = "COPY_FIELDS"; //optional
    public static String COPY_NOTES = "COPY_NOTES"; //optional
    public static String CREATE_REFERENCE = "CREATE_REFERENCE"; //optional
    public static String REFERENCE_RELATIONSHIP = "REFERENCE_RELATIONSHIP"; //optional
    public static String STATUS_NAME = "STATUS_NAME"; //optional
    public static String SUBMIT = "SUBMIT"; //optional

    /**
     * execute saves the new request's ID under this token name after the procedure returns.
     */
    public static String resultIDTokenName = "COPIED_REQUEST_ID";//the saved token which will contain the new request ID

    /**
     * Marks an optional argument as not given; execute compares against it to choose a lookup or
     * to pass the marker straight to the procedure.
     */
    private static String nullArgumentValue = "";
    /**
     * Whitelist of names parse accepts; execute also walks it, in this order, to print the
     * parameter summary.
     */
    private static ArrayList possibleArgs = new ArrayList();
    static {
        possibleArgs.add(FROM_REQUEST_ID);
        possibleArgs.add(REQUEST_TYPE_ID);
        possibleArgs.add(WORKFLOW_ID);
        possibleArgs.add(COPY_FIELDS);
        possibleArgs.add(COPY_NOTES);
        possibleArgs.add(CREATE_REFERENCE);
        possibleArgs.add(REFERENCE_RELATIONSHIP);
        possibleArgs.add(STATUS_NAME);
        possibleArgs.add(SUBMIT);
    }

    /**
     * Created by parse and completed by setDefaultValuesForArgs; values are the raw strings from
     * the command line, still unresolved.
     */
    private HashMap argValues = null;

    public void parse(String command, ResultSet user) throws ParseException, SQLException
    {
        logger.debug("Command is: " + command);

        /* parse command parameters
        ksc_copy_request FROM_REQUEST_ID=7958 REQUEST_TYPE_ID=10464 CREATE_REFERENCE=Y REFERENCE_RELATIONSHIP="Child of this request" WORKFLOW_ID=23 COPY_FIELDS=Y COPY_NOTES=N
        */
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        // Quotes stay in the token, so trimQuotes can strip them from the value part after the
        // split on '='.
        st.setTrimQuotes(false);
        // The first token is the command name itself and carries no argument.
        st.nextToken(); //'ksc_copy_request'
        argValues = new HashMap();

        while (st.hasMoreTokens())
        {
            String toParse = st.nextToken();
            // The limit of 2 splits only on the first '=', so COPY_FIELDS=A=B gives the value A=B.
            String[] splitToParse = toParse.split("=", 2);
            // A token without '=' or with an unknown name aborts the whole parse; a repeated name
            // just replaces the earlier value in the map.
            if (splitToParse.length == 2 && possibleArgs.contains(splitToParse[0].toUpperCase()))
            {
                argValues.put(splitToParse[0].toUpperCase(), trimQuotes(splitToParse[1]));
            }
            else
            {
                com.solbevex.core.util.Message msg = ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR");
                String details = "Could not understand the parameter " + toParse + " while parsing the command " + command;
                throw new ParseException(msg, details);
            }
        }
    }

    public ExecutionResults execute() throws AppException, SQLException
    {
        exeLog.println("Beginning command: KSC Copy Request");
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        // Ensures every optional key is present before getAndResolve reads it, since getAndResolve
        // calls toString on the stored value.
        setDefaultValuesForArgs();

        /* now run the command */
        DBConnectionBroker dbConnectionBroker = null;
        DBSession dbSession = null;
        Connection dbCon = null;
        CallableStatement cs = null;
        try
        {
            exeLog.println("Running PL/SQL procedure KCRT_REQUEST_UTIL.COPY_REQUEST");
            dbConnectionBroker = server.getDBConnectionBroker();
            // The session opened here is released in the finally block on every path out of the
            // try.
            dbSession = dbConnectionBroker.getNewDBSession(null);
            dbCon = dbSession.getConnection();
            CallableStatementInfo csi = server.getCallableStatementInfo("KCRT_REQUEST_UTIL.COPY_REQUEST");
            // Out parameters are registered before any input is bound; O_REQUEST_ID is read back
            // after execution.
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            //FROM_REQUEST_ID Required
            String fromRequestIdString = getAndResolve(argValues, FROM_REQUEST_ID);
            // A value still reading [REQ.REQUEST_ID] means that token did not resolve, so it is
            // reported as missing like an empty value.
            if (fromRequestIdString.equals(nullArgumentValue) || fromRequestIdString.equals("[REQ.REQUEST_ID]")){
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_PARAMETER", new String[]{ FROM_REQUEST_ID });
            }
            try {
                // A non-numeric value such as 12a throws NumberFormatException, which is reported
                // as INVALID_PARAMETER instead.
                csi.setInt(cs, 1, new Integer(fromRequestIdString));
            }
            catch(NumberFormatException nfe) {
                // FROM_REQUEST_ID can't be empty and must be an int
                // If it isn't a valid integer, it means the user or code has supplied invalid value
                throw new AppException("KNTA_Messages", "INVALID_PARAMETER", new String[] { FROM_REQUEST_ID });
            }

            //REQUEST_TYPE_ID Optional
            String requestTypeIdString = getAndResolve(argValues, REQUEST_TYPE_ID);
            Integer requestTypeId = null;
            // With no type given, the new request takes the type of the source request, looked up
            // by its ID.
            if (requestTypeIdString.equals(nullArgumentValue)) {
                //no request type specified - so set to that of the source request
                requestTypeId = RequestTypeAgentImpl.ME.getRequestTypeID(server.getITGServiceServerCon(), new Integer(fromRequestIdString));
            }
            else {
                // A non-numeric type ID throws NumberFormatException here; it is not a
                // SQLException, so it propagates out of execute.
                requestTypeId = new Integer(requestTypeIdString);
            }
            // The procedure takes the request type by name, so the ID is turned into its name
            // first.
            String requestTypeName = RequestTypeAgentImpl.ME.getRequestTypeName(server.getITGServiceServerCon(),requestTypeId);
            //check that the request type is appropriate
            if (RequestTypeAgentImpl.isPFMProject(server.getITGServiceServerCon(),requestTypeId)) {
                // Request types flagged by isPFMProject are refused before anything is bound for
                // the procedure.
                throw new AppException("KNTA_Messages", "CANNOT_COPY_PFM_REQUEST");
            }
            csi.setString(cs, 2, requestTypeName);

            //WORKFLOW_ID Optional
            String workflowInput = getAndResolve(argValues, WORKFLOW_ID);
            String workflowName;
            if (workflowInput.equals(nullArgumentValue)){
                workflowName = nullArgumentValue;
            }
            else {
                // The procedure takes the workflow by name, so the workflow is loaded by its ID to
                // read its name.
                workflowName = ((Workflow) Home.load(Workflow.class, new Integer(workflowInput), server.getITGServiceServerCon())).getWorkflowName();
            }
            csi.setString(cs, 3, workflowName);

            //USER_ID
            csi.setInt(cs, 4, new Integer(getAndResolve(argValues, USER_ID)));

            //Y/N flags
            csi.setString(cs, 5, getAndResolve(argValues, COPY_FIELDS));
            // Defaults from setDefaultValuesForArgs apply here: COPY_FIELDS Y, COPY_NOTES N,
            // CREATE_REFERENCE Y.
            csi.setString(cs, 6, getAndResolve(argValues, COPY_NOTES));
            csi.setString(cs, 7, getAndResolve(argValues, CREATE_REFERENCE));

            //REFERENCE_RELATIONSHIP Optional
            csi.setString(cs, 8, getAndResolve(argValues, REFERENCE_RELATIONSHIP));

            //STATUS_NAME Optional
            csi.setString(cs, 9, getAndResolve(argValues, STATUS_NAME));

            //SUBMIT Optional, default is Y
            csi.setString(cs, 10, getAndResolve(argValues, SUBMIT));

            //print a summary
            exeLog.println("Summary of parameters:");
            // Each value is resolved again for the log; USER_ID is not in possibleArgs, so it is
            // left out of the summary.
            for(Iterator it = possibleArgs.iterator(); it.hasNext();){
                String arg = (String)it.next();
                exeLog.println(" " + arg + "=" + getAndResolve(argValues, arg));
            }
            logger.debug("command run: " + csi.getCall());

            //now call the stored procedure
            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            int newRequestId = csr.getInt("O_REQUEST_ID");
            // The token is saved before the commit, so it exists even if the commit then fails
            // with a SQLException.
            commandExecutionAgent.saveToken(resultIDTokenName , String.valueOf(newRequestId));
            exeLog.println("Request copied successfully with new ID = " + newRequestId);
            // Nothing is committed on any failure path, because every exception skips this line.
            dbCon.commit();
            cs.close();
            // Clearing cs keeps the hardClose in finally from closing an already closed statement.
            cs = null;
            exeResults.succeed();
        }
        catch (SQLException ex)
        {
            // SQL errors are logged and turned into a failed result; AppException and runtime
            // exceptions still propagate after finally runs.
            exeResults.fail();
            exeLog.println("Exception occured during execution: " + ex.toString());
            logger.error(ex.toString());
        }
        finally
        {
            DBUtils.hardClose(cs);
            dbConnectionBroker.releaseDBSession(dbSession);
        }
        return exeResults;
    }

    /**
    * Return a String which has had [[ ]], ?? ?? and [] expressions parsed
    */private String getAndResolve(HashMap map, Object key) throws SQLException, AppException    {        String val = map.get(key).toString();        return commandExecutionAgent.parseTextFromMemory(val);
    }
    /**
     * Only missing or placeholder arguments get defaults, so explicit values always win; USER_ID
     * is overwritten unconditionally.
     */
    private void setDefaultValuesForArgs()
    {
        if (!commandLineContainedArg(REQUEST_TYPE_ID)){argValues.put(REQUEST_TYPE_ID, nullArgumentValue);}
        if (!commandLineContainedArg(WORKFLOW_ID)){argValues.put(WORKFLOW_ID, nullArgumentValue);}
        if (!commandLineContainedArg(COPY_FIELDS)){argValues.put(COPY_FIELDS, "Y");}
        if (!commandLineContainedArg(COPY_NOTES)){argValues.put(COPY_NOTES, "N");}
        if (!commandLineContainedArg(CREATE_REFERENCE)){argValues.put(CREATE_REFERENCE, "Y");}
        if (!commandLineContainedArg(REFERENCE_RELATIONSHIP)){argValues.put(REFERENCE_RELATIONSHIP, "CHILD OF THIS REQUEST");}
        if (!commandLineContainedArg(STATUS_NAME)) {argValues.put(STATUS_NAME, nullArgumentValue);}
        if (!commandLineContainedArg(SUBMIT)) {argValues.put(SUBMIT, "Y"); }

        argValues.put(USER_ID, String.valueOf(exeContext.getWhoUserID()));
    }

    /**
     * The comparison is exact and case-sensitive, so WORKFLOW_ID=[workflow_id] counts as given
     * while WORKFLOW_ID=[WORKFLOW_ID] does not.
     */
    private boolean commandLineContainedArg(String argName)
    {
        // an argument left as its own [NAME] placeholder counts as not given
        Object value = argValues.get(argName);
        return value != null && !value.equals("[" + argName + "]");
    }

    /**
     * Reports to the framework that this command cannot be timed.
     */
    public boolean isTimeable()
    {
        return false;
    }

    /**
     * Strips one quote from each end only when both are present: "abc" with quotes gives abc,
     * while a value with just a leading quote is returned unchanged.
     */
    private String trimQuotes(String value)
    {
        if (value.startsWith("\"") && value.endsWith("\"")){
            return value.substring(1,value.length()-1);
        }
        else {
            return value;
        }
    }
}
