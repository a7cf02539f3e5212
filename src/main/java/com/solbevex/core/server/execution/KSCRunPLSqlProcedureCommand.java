package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * Executes a PL/SQL procedure whose name follows the command name.  The
 * procedure parameters are read from the following command steps, one per
 * step, until a "ksc_end_of_parameters" or "ksc_end_plsql_parameters" marker.
 *
 * Each parameter step has the form:
 *
 * parameterName.parameterType.in_out=parameterValue
 *
 * Available parameter types:
 *
 * VARCHAR
 * INTEGER
 *
 * Available parameter modes:
 *
 * IN
 * OUT
 * INOUT
 *
 * The value part is optional.  Values are resolved against the execution
 * context before the call; an empty INTEGER value is passed as 0.
 *
 * If an INTEGER OUT or INOUT parameter named o_message_type is declared and
 * the procedure returns a non-zero value in it, the transaction is rolled back
 * and the command fails with the value of the O_MESSAGE out parameter.
 *
 * The values of all OUT and INOUT parameters are written to the execution log.
 * </pre>
 */
public class KSCRunPLSqlProcedureCommand extends BaseCommand implements com.solbevex.core.server.execution.CommandConstants {

    /**
     * Built by parse() from the same steps that fill paramValues, so column positions in the
     * generated call match the list order used when binding.
     */
    private CallableStatementInfo csi;

    /**
     * ParamInfo entries in declaration order; list index + 1 is the JDBC parameter position used
     * by BuildCSPreparer.
     */
    private ArrayList paramValues = null;

    private String procedureName;

    /**
     * Names of OUT and INOUT parameters, kept only so their returned values can be written to the
     * execution log.
     */
    private List<String> outParameterNames = new ArrayList<String>();

    /**
     * Set only for an INTEGER OUT or INOUT parameter whose name matches O_MESSAGE_TYPE ignoring
     * case; a VARCHAR parameter with that name does not set it.
     */
    private boolean hasOutMessageType = false;

    protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");

    public static String delimeter = ".";

    public static String equalSign = "=";

    public static String VARCHAR = "VARCHAR";

    public static String INTEGER = "INTEGER";

    public static String IN = "IN";

    public static String OUT = "OUT";

    public static String INOUT = "INOUT";

    public static String O_MESSAGE_TYPE = "O_MESSAGE_TYPE";


    public boolean isTimeable() {
        return true;
    }

    /**
     * Reads the procedure name from the command line and one parameter per following step from rs,
     * stopping at an end marker or when rows run out.
     */
    public void parse(String command, ResultSet rs) throws ParseException, SQLException {
        logger.log(
                LogLevel.DEBUG,
                "KSCRunPLSqlProcedureCommand.parse(): parsing " + command);


        String parameterPair = null;

        // Only the token count and the first token are used; the procedure name is everything
        // after the command word, so it may itself contain spaces.
        CLStringTokenizer st = new CLStringTokenizer(command, ' ');

        if(st.countTokens() < 2)
            throw new ParseException(ResourceUtil.getMessage(
                    "KNTA_Messages",
                    "COMMAND_PARSE_ERROR"), "PL/SQL procedure name was null.");


        // Extract the procedureName
        String baseCmdString = st.nextToken();
        procedureName = command.substring(baseCmdString.length()).trim();

        logger.log(
                LogLevel.DEBUG,
                "KSCRunPLSqlProcedureCommand.parse(): PL/SQL procedure name = " + procedureName);

        // Trim of a command made of the command word plus only blanks can give an empty name even
        // when there were two tokens.
        if(procedureName == null || procedureName.equals("")) { 
            throw new ParseException(ResourceUtil.getMessage(
                    "KNTA_Messages",
                    "COMMAND_PARSE_ERROR"), "PL/SQL procedure name is null.");
        }


        paramValues = new ArrayList();
        csi = new CallableStatementInfo(procedureName);

        // Declare some reusable primitives
        String parameterName = null;
        String parameterType = null;
        String inOut = null;
        String parameterValue = null;
        int delimiterPos = 0;
        int fromPos = 0;


        // Declare a ParamInfo object which will hold the parameter information 
        // (value, type and mode)
        ParamInfo info = null;

        // Loop through all of the params from the result set.  
        try {
            while(rs.next()) {

                parameterPair = rs.getString("cmd_step").trim();
                // Each step is parsed from its start; the position carried over from the previous
                // step must not leak in.
                fromPos = 0;

                // Only a prefix match is checked, so any step beginning with either marker ends
                // the list and the rest of rs is left unread.
                if(parameterPair.startsWith("ksc_end_plsql_parameters")) {
                    logger.log(
                            LogLevel.DEBUG,
                            "KSCRunJspReportCommand.parse(): got end-of-params");
                    break;
                }

                if(parameterPair.startsWith("ksc_end_of_parameters")) {
                    // Reached end of parameters marker, break from loop. 
                    logger.log(
                            LogLevel.DEBUG,
                            "KSCRunJspReportCommand.parse(): got end-of-params");
                    break;
                }


                // For "p_id.INTEGER.IN=42" the three cuts give name "p_id", type "INTEGER", mode
                // "IN" and value "42". A step with fewer than two dots makes indexOf return -1 and
                // substring throw, which the outer catch turns into a ParseException.
                delimiterPos = parameterPair.indexOf(delimeter, fromPos);
                parameterName = parameterPair.substring(fromPos, delimiterPos);
                fromPos = delimiterPos + 1;

                delimiterPos = parameterPair.indexOf(delimeter, fromPos);
                parameterType = parameterPair.substring(fromPos, delimiterPos);
                fromPos = delimiterPos + 1;

                // Only the first "=" after the type separates mode from value, so the value itself
                // may contain further "=" characters.
                delimiterPos = parameterPair.indexOf(equalSign, fromPos);

                // A step that ends in "=" gets an empty value rather than an index past the end.
                if(delimiterPos > 0) {
                    inOut = parameterPair.substring(fromPos, delimiterPos);
                    if(parameterPair.length() - 1 > delimiterPos)
                        parameterValue = parameterPair.substring(delimiterPos + 1);
                    else
                        parameterValue = "";
                } else {
                    inOut = parameterPair.substring(fromPos);
                    parameterValue = "";
                }

                //We have parametername, parametertype and whether it is IN, OUT or INOUT parameter
                // Parameter modes passed to csi.add(): 1 = IN, 2 = OUT, 3 = INOUT

                if(VARCHAR.equals(parameterType.toUpperCase())) { //VARCHAR parameter
                    if(IN.equals(inOut.toUpperCase())) {
                        csi.add(1, parameterName, Types.VARCHAR);
                    } else if(OUT.equals(inOut.toUpperCase())) {
                        csi.add(2, parameterName, Types.VARCHAR);
                        outParameterNames.add(parameterName);
                    } else if(INOUT.equals(inOut.toUpperCase())) {
                        csi.add(3, parameterName, Types.VARCHAR);
                        outParameterNames.add(parameterName);
                    } else { //some other type of parameter
                        throw new ParseException(ResourceUtil.getMessage(
                                "KNTA_Messages",
                                "COMMAND_PARSE_ERROR"), "Error parsing parameter. Parameter Type can be IN, OUT or INOUT. \n" + parameterPair);
                    }

                    // Mode is stored upper-cased because BuildCSPreparer compares it against OUT
                    // exactly.
                    info = new ParamInfo(Types.VARCHAR, parameterValue, inOut.toUpperCase());

                } else if(INTEGER.equals(parameterType.toUpperCase())) { //INTEGER parameter
                    if(IN.equals(inOut.toUpperCase())) {
                        csi.add(1, parameterName, Types.INTEGER);
                    } else if(OUT.equals(inOut.toUpperCase())) {
                        csi.add(2, parameterName, Types.INTEGER);
                        outParameterNames.add(parameterName);
                        if(O_MESSAGE_TYPE.equals(parameterName.toUpperCase())) {
                            this.hasOutMessageType = true;
                        }
                    } else if(INOUT.equals(inOut.toUpperCase())) {
                        csi.add(3, parameterName, Types.INTEGER);
                        outParameterNames.add(parameterName);
                        if(O_MESSAGE_TYPE.equals(parameterName.toUpperCase())) {
                            this.hasOutMessageType = true;
                        }
                    } else { //some other type of parameter
                        throw new ParseException(ResourceUtil.getMessage(
                                "KNTA_Messages",
                                "COMMAND_PARSE_ERROR"), "Error parsing parameter.Parameter Type can be IN, OUT or INOUT.\n" + parameterPair);
                    }
                    info = new ParamInfo(Types.INTEGER, parameterValue, inOut.toUpperCase());

                } else {
                    throw new ParseException(ResourceUtil.getMessage(
                            "KNTA_Messages",
                            "COMMAND_PARSE_ERROR"), "Error parsing parameter. Parameter type should be INTEGER or VARCHAR.\n" + parameterPair);
                }

                paramValues.add(info);
            }

            // Reached only after the loop; a step list with no parameters still builds a call with
            // no arguments.
            csi.build();

        } catch(Exception e) {
            // Any failure, including the specific ParseExceptions above, is rethrown with the
            // generic detail text and the last step read, so the more precise message is lost.
            throw new ParseException(ResourceUtil.getMessage(
                    "KNTA_Messages",
                    "COMMAND_PARSE_ERROR"), "Error parsing parameter.\n" + parameterPair);
        }
    }


    /**
     * <pre>
     * Resolve each parameter value against the execution context, replacing
     *  the stored value with the resolved one.
     *
     * </pre>
     */
    private void parseValues(List paramValues) throws AppException, SQLException {

        String parsedValue;

        for( Iterator i = paramValues.iterator(); i.hasNext(); ) {

            ParamInfo param = (ParamInfo)i.next();

            parsedValue = commandExecutionAgent.parseTextFromMemory(param.getValue());

            param.setValue(parsedValue);
        }
    }


    public ExecutionResults execute() throws AppException {

        exeLog.println("Executing PL/SQL procedure " + procedureName);

        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        // Kept in a local so the finally block can release the session through the same instance.
        ISIntegrityServerImpl serverImpl = Server.getServerImpl();

        CallableStatement cs = null;
        DBSession dbSession = null;
        CallableStatementResults csr = null;
        boolean isReportRegistered = false;

        // ID of the report this command runs for, if any
        String reportID = getReportID();

        try {
            // Checked before any session is opened, so a cancelled job never touches the database.
            checkExecutionCancelled();

            // Resolve the parameter values against the execution context
            parseValues(paramValues);

            // Create a CallableStatementPreparer for this object, passing arg data
            CallableStatementPreparer csp = new BuildCSPreparer(paramValues);


            // Create a new DB session, and register it (if we have a reportID).  This must be
            //  done prior to actually registering the statement itself with the ReportRegistry.
            dbSession = serverImpl.getNewDBSession();

            // The session must be registered before the statement so that a cancel can find and
            // kill the session the statement runs in.
            if(reportID != null) {

                // Register the DBSession with the ReportRegistry so that "cancel job" can both
                //   kill the session and remove the associated ReportInfo object.
                Server.getServerImpl()
                      .getReportRegistry()
                      .registerDBSession(reportID, dbSession);

                // Flag that we have registered the DBSession so that the finally block
                //  unregisters it instead of releasing it
                isReportRegistered = true;
            }

            // Get the DB connection associated with the new DB session
            Connection dbConnection = dbSession.getConnection();

            // Prepare the call
            cs = dbConnection.prepareCall(csi.call);

            // Register the out parameters
            csi.registerOutParameters(cs);



            // This is where we actually set the parameters used in the call
            csp.prepare(csi, cs, 0);


            // Register the prepared statement with the ReportRegistry (if we have a reportID of course)
            if(reportID != null) {
                // Registered only after binding, so a cancel cannot reach a half-prepared
                // statement.
                Server.getServerImpl()
                      .getReportRegistry()
                      .registerStatement(reportID, this.procedureName, cs);
            }

            // Actually execute the statement
            cs.execute();

            // Get the callable statement results
            csr = csi.getCallableStatementResults(cs);


            // If an o_message_type out parameter was declared, a non-zero value means
            // the procedure failed
            if(this.hasOutMessageType == true && csr.getInt("O_MESSAGE_TYPE") != 0) {
                // O_MESSAGE is read from the results without being declared as an OUT parameter;
                // its value depends on what csr holds for an undeclared name.
                exeLog.println("ERROR: " + csr.get("O_MESSAGE"));
                // The procedure's work is undone before the failure is raised, so a non-zero
                // O_MESSAGE_TYPE leaves no partial changes.
                dbConnection.rollback();
                throw new AppException(csr);
            } else {
                dbConnection.commit();
            }


            // Unregister the statement from the ReportRegistry, or close it if it was never registered
            if(reportID != null) {
                // The registry now owns the statement, so it is not closed here; cs is then set to
                // null so hardClose in finally does not close it too.
                Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, this.procedureName);
            } else {
                // Close the statement
                cs.close();
            }

            // Null out the cs, so we do not accidentally close it from the finally block
            cs = null;

            // Set the status of the job, and log that it is done executing
            exeResults.succeed();
            exeLog.println("Done executing PL/SQL procedure " + procedureName);
        } catch(ExecutionCancellationException ece) {
            // Cancellation is reported through the registry rather than through exeResults, which
            // keeps its initial state.
            cancelExecution();

            // Call the setError() method to flag the job as cancelled
            Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
        } catch(Throwable t) {
            exeLog.println("Error executing PL/SQL procedure " + procedureName + ":\n" + t);
            logger.log(
                    LogLevel.DEBUG, "KSCRunPLSqlProcedureCommand.execute(): Exception, logging an error", t);

            // Check if the report was cancelled by a user.  If it was, change/set the status/reason.
            if(Server.getServerImpl().getReportRegistry().isReportCancelled(reportID)) {

                // Call the setError() method to flag the job as cancelled
                Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");

                // Set the ExecutionResult message to be the same as the ReportInfo for congruity.
                exeResults.setExceptionFailure(t);

                // Cleanup the report in the ReportRegistry
                try {
                    Server.getServerImpl().getReportRegistry().cleanupReport(reportID);
                } catch(Exception e) {
                    logger.log(
                            LogLevel.ERROR,
                            "Exception caught when attempting to cleanup the report in ReportRegistry.  Report ID: " + reportID + ": " +
                            e);
                }
            }

            // The execution was not cancelled, flag the job as errored
            else {
                exeResults.setExceptionFailure(t);
            }
        } finally {

            // Dump any out parameter we stored in this.outParameterNames
            if(csr != null) { //if the csr object has been instantiated
                // Runs even when the procedure signalled failure, so the returned OUT values are
                // logged before the AppException propagates.
                for(int i = 0; i < this.outParameterNames.size(); i++) {
                    String outParameterName = this.outParameterNames.get(i);
                    exeLog.println("Out parameter " + outParameterName + ": " + csr.get(outParameterName));
                }
            }

            // quietly close the callable statement if it is not already closed
            DBUtils.hardClose(cs);

            // Unregister the DBSession (if the report id existed and the DBSession was actually registered of course)
            if(reportID != null && isReportRegistered) {

                try {
                    Server.getServerImpl().getReportRegistry().unregisterDBSession(reportID);
                } catch(AppException e) {
                    logger.log(
                            LogLevel.ERROR,
                            "Error unregistering the DBSession.  AppException caught.  ReportID = " + reportID + ": " + e);
                } catch(SQLException e) {
                    logger.log(
                            LogLevel.ERROR,
                            "Error unregistering the DBSession.  SQLException caught.  ReportID = " + reportID + ": " + e);
                }
            }

            // Otherwise release the db session
            else {
                // Reached when no reportID was given or registration never happened; the session
                // is then released here instead of by the registry.
                serverImpl.releaseDBSession(dbSession);
            }
        }

        // Return the results
        return exeResults;
    }


    /**
     * <pre>
     *
     * Implement the CallableStatementPreparer, binding the parameter values to the statement.
     *
     * </pre>
     */
    private static class BuildCSPreparer implements com.solbevex.core.util.CallableStatementPreparer {

        /**
         * Shared with the command's paramValues, so values resolved in parseValues are the ones
         * bound.
         */
        ArrayList values;

        //Constructor for the BuildCSPreparer object
        public BuildCSPreparer(ArrayList values) {
            this.values = values;
        }

        @Override
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {


            // Parameters are bound in declaration order; OUT parameters get no value
            for( int index = 0; index < this.values.size(); index++ ) {

                ParamInfo value = (ParamInfo) values.get(index);
                String inOut = value.getInOut();
                int paramType = value.getParamType();


                switch(paramType) {

                case Types.INTEGER:
                    // OUT parameters are skipped because they are only registered, not bound;
                    // INOUT gets both a registration and a value.
                    if(!OUT.equals(inOut)) {
                        String val = value.getValue();

                        if(val == null || "".equals(val.trim())) {
                            // An empty or blank INTEGER value is bound as 0; a non-numeric value
                            // throws NumberFormatException from the Integer constructor.
                            csi.setInt(cs, index + 1, new Integer(0));  // default to 0
                        } else {
                            csi.setInt(cs, index + 1, new Integer(value.getValue()));
                        }
                    }
                    break;

                case Types.VARCHAR:
                    if(!OUT.equals(inOut)) {
                        csi.setString(cs, index + 1, value.getValue());
                    }
                    break;
                default:
                    break;
                }
            }
        }

    } // /BuildCSPreparer


    /**
     * <pre>
     *
     * Holder for a parameter's SQL type, value and mode.
     *
     * </pre>
     */
    private class ParamInfo {

        int paramType;
        String value;
        String in_out;

        public ParamInfo(int paramType, String value, String in_out) {
            this.paramType = paramType;
            this.value = value;
            this.in_out = in_out;
        }

        public int getParamType() {
            return this.paramType;
        }

        public String getValue() {
            return this.value;
        }

        public String getInOut() {
            return this.in_out;
        }

        public void setValue(String v) {
            this.value = v;
        }

    } //end ParamInfo


    /**
     * <pre>
     *
     * Cancel the execution when the command is destroyed.
     *
     * </pre>
     */
    @Override
    public void destroy() {

        // Destroy always attempts cancellation; any failure is ignored because the command is
        // being discarded anyway.
        logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.destroy() called");

        // Call the cancelExecution() method so that job cancellation is supported 
        try {
            cancelExecution();
        } catch(Throwable t) {

            // SILENCE: Throw away anything, as we are simply trying to clean up after ourselves
        }
    }

}
