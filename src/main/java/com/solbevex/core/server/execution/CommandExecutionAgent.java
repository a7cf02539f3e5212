/*
 * Runs one batch of parsed command steps and reports their combined result. parseCommands clears
 * the token, command and prepared-command tables, has a CommandParser refill them through
 * addCommand and addPreparedCommand, then saves tokens from the execution context. executeCommands
 * takes a VM-wide sequence number, creates a transfer directory for it, and walks the commands in
 * order. A command is skipped when its condition is false; each condition is evaluated once in the
 * database and the result is cached on its Command. Timeable commands run on a CommandRunner
 * thread bounded by a shared deadline, and the output packets are joined onto the result handed to
 * the manager's listeners. setExecutionContext and setDetailedExecutionLog must be called before
 * parsing or executing, because those paths dereference both.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.FileManager;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/***************************************************************************************
 * Executes commands.
 **************************************************************************************/
public class CommandExecutionAgent implements CommandConstants {
    /**
     * Deadline shared by all commands of a run. It is set when a command with a valid timeout has
     * its condition evaluated for the first time, and it is read by the wait loop in
     * executeTimedCommand.
     */
    protected Date nextTimeoutTime = null;
    /**
     * Set false just before a timed command starts and true by stopWaiting; both writes happen
     * while holding this object's monitor.
     */
    private boolean commandComplete;
    /**
     * When true, conditions, the token table, call parameters and call results are echoed to
     * debugExeLog; only setDebugExeLog turns it on.
     */
    protected boolean debug = false;
    private static int sequence; // Returns a # unique to this VM, until it gets to 2 billion
    /**
     * Built by createTransferDirectory and stays null until then; deleteTransferDirectory acts
     * only when it is set.
     */
    protected String transferDirectory;

    protected ISIntegrityServerImpl server;
    protected BaseExecutionManager exeManager;
    protected ExecutionLog detailedExeLog;
    protected ExecutionLog sumExeLog;
    protected ExecutionLog debugExeLog;
    /**
     * Sequence taken for the current run; it names the transfer directory and is assigned as the
     * ID of every command executed in the run.
     */
    protected int currentSequence;
    protected ExecutionContext exeContext;
    protected CommandParser commandParser;
    /**
     * Maps token name to replacement value; saveToken upper-cases every key it stores.
     */
    private Hashtable tokenTable;
    /**
     * Keyed by Integer command ID; the first add for an ID wins and later adds with the same ID
     * are ignored.
     */
    private Hashtable commandsTable;
    /**
     * Same rules as commandsTable, but keyed by prepared command ID.
     */
    private Hashtable preparedCommandsTable;
    /**
     * Starts at 1 and changes only through incrementOMLineCount.
     */
    private int omLineCount;
    private String previousConcRequestID;
    /**
     * Both exit values are set by commands during a run, copied onto the final results, then reset
     * to null.
     */
    private String hiddenExitValue = null;
    private String visibleExitValue = null;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

    /**
     * Hold Command info.
     */
    public class Command {
        /**
         * Whether this command may start the deadline clock when its condition is first evaluated.
         */
        protected boolean timeoutValid;
        protected int id;
        protected int prepared_command_id;
        protected int seq;
        protected String name;
        protected String condition;
        protected String evaluatedCondition;
        /**
         * Cached condition outcome. It is TRUE from the start when there is no condition text, and
         * null until the first database evaluation otherwise; after that it stays fixed for the
         * life of this object.
         */
        protected Boolean conditionValue;
        protected int timeout;
        /**
         * Records that this command already started the deadline, so evaluating its condition
         * again does not push the deadline forward.
         */
        protected boolean timeoutValueSet = false;

        /**
         * A null condition means the step always runs, so conditionValue starts as TRUE and no
         * database call is ever made for it; any other condition starts as null, which forces
         * evaluation.
         */
        Command(int id, int seq, String name, String condition, int timeout, boolean timeoutValid) {
            this.id = id;
            this.timeoutValid = timeoutValid;
            this.seq = seq;
            this.name = name;
            this.condition = condition;
            this.timeout = timeout;

            if (condition == null) {
                conditionValue = new Boolean(true);
            } else {
                conditionValue = null;
            }
            evaluatedCondition = null;
        }

        void setEvaluatedCondition(String evaluatedCondition) {
            this.evaluatedCondition = evaluatedCondition;
        }

        void setConditionValue(Boolean conditionValue) {
            this.conditionValue = conditionValue;
        }

        Boolean getConditionValue() {
            return conditionValue;
        }

        int getID() {
            return id;
        }

        String getName() {
            return name;
        }

        int getSeq() {
            return seq;
        }

        String getCondition() {
            return condition;
        }

        String getEvaluatedCondition() {
            return evaluatedCondition;
        }

        int getTimeoutSeconds() {
            return timeout;
        }

        boolean getTimeoutValid() {
            return timeoutValid;
        }

        boolean getTimeoutValueSet() {
            return timeoutValueSet;
        }

        void setTimeoutValueSet(boolean valueSet) {
            timeoutValueSet = valueSet;
        }

        /**
         * Prints seq, name, condition and cached value, but not id or timeout; doExecuteCommands
         * writes it into the debug dump.
         */
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("Condition:\n");
            buf.append("..seq            : ").append(seq).append("\n");
            buf.append("..name           : ").append(name).append("\n");
            buf.append("..condition      : ").append(condition).append("\n");
            buf.append("..conditionValue : ").append(conditionValue);
            return buf.toString();
        }
    }

    /**
     * Starts with empty tables, a line count of 1 and no parser or transfer directory; the context
     * and logs come from the setters, and parseCommands builds the parser.
     */
    public CommandExecutionAgent(ISIntegrityServerImpl server, BaseExecutionManager exeManager) {
        this.server = server;
        this.exeManager = exeManager;
        this.tokenTable = new Hashtable();
        this.omLineCount = 1;
        this.previousConcRequestID = null;
        this.commandParser = null;
        this.commandsTable = new Hashtable();
        this.preparedCommandsTable = new Hashtable();
        transferDirectory = null;
    }

    public void setExecutionContext(ExecutionContext exeContext) {
        this.exeContext = exeContext;
    }

    public ISIntegrityServerImpl getServer() {
        return this.server;
    }

    /**
     * A session obtained here must be returned through releaseDBSession; the two stored-procedure
     * calls below do that in finally blocks.
     */
    public DBSession getNewDBSession() throws AppException {
        return this.server.getNewDBSession();
    }

    public void releaseDBSession(DBSession dbSession) throws AppException {
        server.releaseDBSession(dbSession);
    }

    public void incrementOMLineCount() {
        omLineCount++;
    }

    public int getOMLineCount() {
        return omLineCount;
    }

    /**
     * Stores the concurrent request id of the previous command.
     */
    public void setPreviousConcRequestID(String previousConcRequestID) {
        this.previousConcRequestID = previousConcRequestID;
    }

    public String getPreviousConcRequestID() {
        return previousConcRequestID;
    }

    /**
     * Returns a unique to this vm sequence.
     */
    private static synchronized int getNextSequence() {
        // Post-increment returns the current value and then advances it, so the first caller gets
        // 0 (the static default) and the next gets 1. Being static and synchronized, it gives
        // concurrent agents distinct numbers.
        return sequence++;
    }

    public ExecutionLog getExecutionLog() {
        return detailedExeLog;
    }

    public int getExecutionBatchID() {
        return exeManager.getBatchID();
    }

    public List getExecutionListeners() {
        return exeManager.getExecutionListeners();
    }

    public BaseExecutionManager getExecutionManager() {
        return exeManager;
    }

    public void setSummaryExecutionLog(ExecutionLog sumExeLog) {
        this.sumExeLog = sumExeLog;
    }

    public void setDetailedExecutionLog(ExecutionLog detailedExeLog) {
        this.detailedExeLog = detailedExeLog;
    }

    /**
     * If the ID is already present, the call changes nothing, including the name, condition and
     * timeout of the stored entry.
     */
    public void addCommand(int commandID, int commandSeq, String commandName, String conditionText, int timeout, boolean timeoutValid) {
        Integer id = new Integer(commandID);
        Command cmd = (Command) commandsTable.get(id);
        if (cmd == null) {
            cmd = new Command(commandID, commandSeq, commandName, conditionText, timeout, timeoutValid);
            commandsTable.put(id, cmd);
        }
    }

    public Command getCommand(int commandID) {
        return (Command) commandsTable.get(new Integer(commandID));
    }

    public void addPreparedCommand(int preparedCommandID, int commandSeq, String commandName, String conditionText, int timeout,
            boolean timeoutValid) {
        Integer id = new Integer(preparedCommandID);
        Command cmd = (Command) preparedCommandsTable.get(id);
        if (cmd == null) {
            cmd = new Command(preparedCommandID, commandSeq, commandName, conditionText, timeout, timeoutValid);
            preparedCommandsTable.put(id, cmd);
        }
    }

    public Command getPreparedCommand(int preparedCommandID) {
        return (Command) preparedCommandsTable.get(new Integer(preparedCommandID));
    }

    /**
     * Both public variants delegate to the private overload, so regular and prepared commands
     * follow the same timeout-start and caching rules.
     */
    public boolean evaluateCommandCondition(int commandID) throws SQLException, AppException {
        Command cmd = getCommand(commandID);
        return evaluateCommandCondition(cmd);
    }

    public boolean evaluatePreparedCommandCondition(int preparedCommandID) throws SQLException, AppException {
        Command cmd = getPreparedCommand(preparedCommandID);
        return evaluateCommandCondition(cmd);
    }

    /**
     * Starts the deadline clock for a timeout-valid command that has not yet started it. It
     * returns the cached value if there is one; otherwise it resolves tokens in the condition
     * text, calls EVALUATE_COMMAND_CONDITION with the execution context, and caches the answer on
     * the command.
     */
    private boolean evaluateCommandCondition(Command cmd) throws SQLException, AppException {
        if (cmd == null) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",  "No Command for Command ID: " + cmd.getID());
        }

        /**
         * The timeout clock starts when the first Command Step is evaluated in the batch/step.
         */
        if (!cmd.getTimeoutValueSet()) {
            /**
             * the timeout clock should start only when the TimeOut VAlid is set to Y
             */
            if (cmd.getTimeoutValid()) {
                // Example: a timeout of 120 seconds sets the deadline 120000 ms after now. A later
                // command with a valid timeout replaces the deadline when its own condition is
                // first evaluated.
                nextTimeoutTime = new Date(new Date().getTime() + 1000 * cmd.getTimeoutSeconds());
                cmd.setTimeoutValueSet(true);
            }
        }

        // Once a value is cached, the database is not consulted again for this Command object;
        // parseCommands discards these objects when it rebuilds the tables.
        Boolean cmdCondValue = cmd.getConditionValue();
        if (cmdCondValue != null) {
            return cmdCondValue.booleanValue();
        }

        /**
         * The condition value has not yet been cached in the Command object, so evaluate it in the DB.
         */
        String condition = parseTextFromMemory(cmd.getCondition()); // First, resolve any Parameters.

        // The procedure takes the resolved condition at position 1 and 16 context values at
        // positions 2 to 17; the binding order must match the procedure's parameter order.
        CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_EXECUTION." + "EVALUATE_COMMAND_CONDITION",
                debug);

        DBSession dbSession = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        try {
            // The session is released in finally even if prepare or execute throws. cs is nulled
            // after a normal close, so hardClose does work only on a failure path.
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            cs = conn.prepareCall(csi.getCall());

            csi.setString(cs, 1, condition);
            csi.setInt(cs, 2, exeContext.getWorkflowID());
            csi.setInt(cs, 3, exeContext.getWorkflowStepID());
            csi.setInt(cs, 4, exeContext.getSourceEnvironmentID());
            csi.setInt(cs, 5, exeContext.getDestEnvironmentID());
            csi.setInt(cs, 6, exeContext.getPackageID());
            csi.setInt(cs, 7, exeContext.getPackageLineID());
            csi.setString(cs, 8, exeContext.getAppCode());
            csi.setInt(cs, 9, exeContext.getRequestID());
            csi.setInt(cs, 10, exeContext.getRequestDetailID());
            csi.setInt(cs, 11, exeContext.getReportSubmissionID());
            csi.setInt(cs, 12, exeContext.getDistID());
            csi.setInt(cs, 13, exeContext.getReleaseID());
            csi.setString(cs, 14, exeContext.getParameterPrefix());
            csi.setInt(cs, 15, exeContext.getWhoUserID());
            // The server name is read from server properties here, whereas parseTextFromDB takes
            // it from the execution context.
            csi.setString(cs, 16, Server.getStringServerProperty("SOLBEVEX_SERVER_NAME"));
            csi.setInt(cs, 17, exeContext.getLogLevel());
            csi.registerOutParameters(cs);

            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            cs.close();
            cs = null;
        } finally {
            DBUtils.hardClose(cs);
            server.releaseDBSession(dbSession);
        }

        // setDebugExeLog is the only code shown that sets debug, and it assigns debugExeLog in the
        // same call.
        if (debug) {
            debugExeLog.println(csi.toString());
            debugExeLog.println(csr.toString());
        }

        // Any nonzero O_MESSAGE_TYPE is raised as an AppException built from the results. Nothing
        // is cached in that case, so a later call evaluates the condition again.
        if (csr.getInt("O_MESSAGE_TYPE") != 0) {
            throw new AppException(csr);
        }

        String valueFlag = csr.getString("o_value");
        Boolean value;
        // Only the exact string "Y" counts as true; "y", "N" or any other flag gives false.
        if (valueFlag.equals("Y")) {
            value = new Boolean(true);
        } else {
            value = new Boolean(false);
        }

        cmd.setConditionValue(value);
        // Stores the procedure's p_condition output on the command next to the cached value.
        cmd.setEvaluatedCondition(csr.getString("p_condition"));

        return value.booleanValue();
    }

    public void saveToken(String token, String value) {
        // Because keys are upper-cased, saving "exec.batch_id" and "EXEC.BATCH_ID" writes the same
        // entry, and a later save overwrites the earlier value.
        tokenTable.put(token.toUpperCase(), value);
    }

    /**
     * Replaces bracketed tokens using the in-memory table and goes to the database only when at
     * least one replacement happened and a bracket remains. If nothing matched, the text is
     * returned with its brackets untouched, and null text is returned as null. Example: with
     * AS.PKG_TRANSFER_PATH saved as "/t/s_5/", "cp [AS.PKG_TRANSFER_PATH]a" becomes "cp /t/s_5/a".
     */
    public String parseTextFromMemory(String text) throws AppException, SQLException {
        if (debug) {
            debugExeLog.println("parseTextFromMemory " + text);
            debugExeLog.println("token table contains:");
            debugExeLog.println(tokenTable.toString());
        }
        // Seeds EXEC.BATCH_ID with the manager's batch ID the first time it is missing; after that
        // the entry stays until parseCommands clears the table.
        if (tokenTable.get("EXEC.BATCH_ID") == null) {
            saveToken("EXEC.BATCH_ID", Integer.toString(getExecutionBatchID()));
        }

        // first parse out any tokens based on tokens that have been saved
        // (not evaluated yet based on command conditions)
        if (text != null && text.indexOf("[") != -1) {
            /*
             * instead of giving entire text tokenize only between brackets []
             */
            String[] tokenList = StringUtils.tokenizeBetween('[', ']', text);
            boolean isTokenReplaced = false;
            for (int i = 0; i < tokenList.length; i++) {
                String token = tokenList[i];
                String delimitedToken = "[" + token + "]";

                // Example: with entity token prefix "X", the token "P.NAME" is looked up as
                // "X.P.NAME". The text is still replaced at "[P.NAME]", because delimitedToken was
                // built before the prefix was added.
                if ((token.startsWith("P.") || token.startsWith("VP.")) && exeContext.getEntityTokenPrefix() != null) {
                    StringBuffer buffer = new StringBuffer(exeContext.getEntityTokenPrefix() + ".");
                    buffer.append(token);
                    token = buffer.toString();
                }
                String value = (String) tokenTable.get(token);
                if (value != null) {
                    isTokenReplaced = true;
                    // Values put into the text are not scanned again in this loop; any brackets
                    // they contain are left for the database pass.
                    text = StringUtils.replaceString(text, delimitedToken, value);
                }
            }

            if (isTokenReplaced) {
                // The database pass runs only after a replacement was made. Text whose tokens were
                // all unknown to the table is returned without a database call, even when it
                // contains brackets.
                if (text.indexOf("[") != -1) { // maybe more tokens
                    text = parseTextFromDB(text);
                }
            }
        }

        if (debug) {
            debugExeLog.println("--> " + text);
        }
        return (text);
    }

    /**
     * Sends the text to PARSE_TEXT_FOR_EXECUTION with 19 positional parameters and returns its
     * p_text output. On failure it logs the call and its results to the detailed log before
     * throwing.
     */
    public String parseTextFromDB(String text) throws SQLException, AppException {
        // before executing cached commands, we need to replace any
        // bracketed tokens
        // with the evaluated version
        CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_EXECUTION" + ".PARSE_TEXT_FOR_EXECUTION", debug);

        DBSession dbSession = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            cs = conn.prepareCall(csi.getCall());

            csi.setString(cs, 1, text);
            csi.setInt(cs, 2, exeContext.getWorkflowID());
            csi.setInt(cs, 3, exeContext.getWorkflowStepID());
            csi.setInt(cs, 4, exeContext.getSourceEnvironmentID());
            csi.setInt(cs, 5, exeContext.getDestEnvironmentID());
            csi.setInt(cs, 6, exeContext.getPackageID());
            csi.setInt(cs, 7, exeContext.getPackageLineID());
            csi.setString(cs, 8, exeContext.getAppCode());
            csi.setInt(cs, 9, exeContext.getRequestID());
            csi.setInt(cs, 10, exeContext.getRequestDetailID());
            csi.setInt(cs, 11, exeContext.getReportSubmissionID());
            csi.setInt(cs, 12, exeContext.getDistID());
            csi.setInt(cs, 13, exeContext.getReleaseID());
            // Positions 14 and 15 are sent without a value; the other positions mirror the
            // condition call, shifted by two from the parameter prefix onward.
            csi.setInt(cs, 14, (Integer) null);
            csi.setInt(cs, 15, (Integer) null);
            csi.setString(cs, 16, exeContext.getParameterPrefix());
            csi.setInt(cs, 17, exeContext.getWhoUserID());
            csi.setString(cs, 18, exeContext.getServerName());
            csi.setInt(cs, 19, exeContext.getLogLevel());
            csi.registerOutParameters(cs);

            if (debug) {
                debugExeLog.println(csi.toString());
            }
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            if (debug) {
                debugExeLog.println(csr.toString());
            }
            cs.close();
            cs = null;
        } finally {
            DBUtils.hardClose(cs);
            server.releaseDBSession(dbSession);
        }

        // Unlike the condition call, a failure here is written to the detailed log, together with
        // the call and its results, before the exception is thrown.
        if (csr.getInt("O_MESSAGE_TYPE") != 0) {
            detailedExeLog.println("ERROR while parsing text.");
            detailedExeLog.println(csi.toString());
            detailedExeLog.println(csr.toString());
            throw new AppException(csr);
        }

        return csr.getString("p_text");
    }

    /**
     * Must run before executeCommands. It clears all three tables, so cached condition values and
     * timeout flags from a previous run are dropped, and the parser, given this agent, refills
     * them. Context tokens are saved last, so they overwrite any token of the same name saved
     * during parsing.
     */
    public void parseCommands() throws ParseException, SQLException, Exception {
        tokenTable.clear();
        commandsTable.clear();
        preparedCommandsTable.clear();

        commandParser = new CommandParser(this, detailedExeLog);
        commandParser.parseCommands(exeContext);

        /**
         * Save any token values passed in via the execution context.
         */
        Hashtable tokenValuePairs = exeContext.getTokenValuePairs();
        if (tokenValuePairs != null) {
            Enumeration keys = tokenValuePairs.keys();
            while (keys.hasMoreElements()) {
                String token = (String) keys.nextElement();
                saveToken(token, (String) tokenValuePairs.get(token));
            }
        }
    }

    /**
     * Executes the parsed commands in a fresh transfer directory, which is deleted afterwards.
     */
    public void executeCommands() throws SQLException, DependentFailureException, AppException {
        // The finally block stops debugging and deletes the transfer directory whether
        // doExecuteCommands returns or throws.
        try {
            currentSequence = getNextSequence(); // Used for the transfer directory and the commands
            // A directory that cannot be created ends the run before any command runs; the finally
            // block still attempts to delete the directory.
            if (!createTransferDirectory(currentSequence)) {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                        "Could not create transfer directory. [" + transferDirectory + "] Please check file permissions and disk space.");
            }
            // Saved after the tables were cleared, so this token survives into the run; paths are
            // formatted UNIX-style before they are saved.
            saveToken("AS.PKG_TRANSFER_PATH", StringUtils.formatPathForUNIX(transferDirectory));

            doExecuteCommands();
        } finally {
            detailedExeLog.stopDebugging();

            deleteTransferDirectory();
        }

    }

    /**
     * Walks the commands in order, skipping any whose condition, or whose prepared command's
     * condition, is false. Each remaining command runs timed or inline, and its output packet is
     * joined onto the rest. The first result with a nonzero callback type ends the run with a
     * DependentFailureException; otherwise the chosen result goes to the listeners and the summary
     * log.
     */
    protected void doExecuteCommands() throws SQLException, DependentFailureException, AppException {
        ExecutionResults executionResults = null;
        CommandOutputPacket commandOutputPacket = null;
        ExecutionResults finalExecutionResults = null;

        List commands = commandParser.getCommands();
        // With a null or empty list, a success result is built up front; the loop does not run,
        // and that result is the one reported.
        int size = commands == null ? 0 : commands.size();
        if (size == 0) {
            detailedExeLog.println(ResourceUtil.getMessage("KNTA_Messages", "EXE_NO_EVALUATED_CMD_STEPS").getMessage());
            BaseExecutionManager.addExeResult(detailedExeLog, 0);
            detailedExeLog.println("");
            executionResults = new ExecutionResults(exeContext, getExecutionBatchID());
            executionResults.succeed();
        }

        // The dump reads each command's entry in commandsTable, pairing each parsed step with its
        // cached condition state.
        if (debug) {
            debugExeLog.println("*** Command Conditions");
            for (int z = 0; z < size; z++) {
                BaseCommand command = (BaseCommand) commands.get(z);
                debugExeLog.println(command.toString());
                Command cmd = getCommand(command.getCommandID());
                debugExeLog.println(cmd.toString() + "\n");
            }
            debugExeLog.println("***");
        }

        boolean executionComplete = true;
        for (int i = 0; i < size; i++) {
            BaseCommand command = (BaseCommand) commands.get(i);
            int commandID = command.getCommandID();
            try {
                int preparedSpecialCmdId = command.getPreparedSpecialCommandId();
                // Because of the short-circuit ||, the prepared condition is checked only when the
                // prepared ID is nonzero and the command's own condition is true. A skipped
                // command leaves executionResults as it was.
                if (!evaluateCommandCondition(commandID)
                    // if its prepared command, then evaluate condition
                    // only if it is a valid prepared command.
                    || (preparedSpecialCmdId != 0 && !evaluatePreparedCommandCondition(preparedSpecialCmdId))) {
                    if (debug) {
                        debugExeLog.println("Skipping command: " + command.toString());
                    }
                    continue;
                }
            } catch (AppException ae) {
                detailedExeLog.stopDebugging();
                ae.printStackTrace();
                detailedExeLog.println("ERROR while evaluating command condition.");
                detailedExeLog.println(ae.getMessage());
                throw new DependentFailureException(""); // no callback to send
            } catch (Exception e) {
                detailedExeLog.stopDebugging();
                detailedExeLog.println("Caught unhandled exception.");
                detailedExeLog.println(e);
                throw new AppException(e);
            }

            // Every executed command gets the run's sequence as its ID, plus the server and
            // context, before it executes.
            command.setID(currentSequence);
            command.setServer(server);
            command.setExecutionContext(exeContext);

            if (debug) {
                debugExeLog.println("Executing: " + command.toString());
            }
            // Timeable commands run on a CommandRunner under the deadline. Other commands run on
            // this thread with no time limit, and an exception from them becomes a result carrying
            // the exception instead of propagating.
            if (command.isTimeable()) {
                if (debug) {
                    debugExeLog.println("Timeable Command.");
                }

                executionResults = executeTimedCommand(command);

                if (debug) {
                    debugExeLog.println("Returned from timed command execution.");
                }
            } else {
                try {

                    // this step is not subject to timing out. start debugging...
                    detailedExeLog.startDebugging();
                    detailedExeLog.println("The following Command Step is not subject to timing out: " + command.getName());
                    detailedExeLog.stopDebugging();

                    executionResults = command.execute();
                } catch (Exception e) {
                    executionResults = new ExecutionResults(exeContext, getExecutionBatchID());
                    executionResults.setExceptionError(e);

                    command.getExecutionLog().eprintln(e);
                }
            }

            // The first executed command's packet becomes the accumulator, and each later packet
            // is appended to that same object.
            if (commandOutputPacket == null) {
                commandOutputPacket = executionResults.getExecutionOutputPacket();
            } else {
                commandOutputPacket.append(executionResults.getExecutionOutputPacket());
            }

            // A nonzero callback type ends the run at once. The exception carries these results,
            // listeners are not notified, and executeCommands still deletes the transfer
            // directory.
            if (executionResults.getCallbackType() != 0) {
                detailedExeLog.stopDebugging();
                throw new DependentFailureException(executionResults);
            }
            // The last incomplete (asynchronous) result seen wins and is reported instead of the
            // final command's result.
            if (!executionResults.isExecutionComplete()) { // remember asynchronous
                // exeResults to send later
                finalExecutionResults = executionResults;
            }
        }

        // no command was executed
        if (executionResults == null) {
            // Reached when every command was skipped; it logs the same message as the empty-list
            // case and reports success.
            detailedExeLog.println(ResourceUtil.getMessage("KNTA_Messages", "EXE_NO_EVALUATED_CMD_STEPS").getMessage());
            BaseExecutionManager.addExeResult(detailedExeLog, 0);
            detailedExeLog.println("");
            executionResults = new ExecutionResults(exeContext, getExecutionBatchID());
            executionResults.succeed();
        }

        // use last execution results on an asynchronous run
        finalExecutionResults = finalExecutionResults == null ? executionResults : finalExecutionResults;
        // The joined packet replaces the chosen result's own packet, so the reported result
        // carries the output of every executed command.
        finalExecutionResults.setExecutionOutputPacket(commandOutputPacket);
        finalExecutionResults.setHiddenExitValue(hiddenExitValue);
        finalExecutionResults.setVisibleExitValue(visibleExitValue);

        hiddenExitValue = null; // reset for the next run
        visibleExitValue = null;

        // Listeners receive the results before the summary log records their callback type.
        exeManager.notifyExecutionListeners(finalExecutionResults);

        if (debug) {
            debugExeLog.println(finalExecutionResults.toString());
        }

        exeManager.addExeResultToSumExeLog(finalExecutionResults.getCallbackType());
    }// end of method doExecuteCommands

    /**
     * executeTimedCommand holds this monitor except while it is inside wait, so this call can run
     * only during a wait. The flag lets the loop stop even when the notify lands between two
     * waits.
     */
    public synchronized void stopWaiting() {
        commandComplete = true;
        notify();
    }

    /**
     * The loop ends when the runner reports completion, when the deadline passes, or on
     * interruption. The outcome is then decided by the runner's own timeout flag, not by why the
     * loop ended. Example: with the deadline 12 s away, the checks fall at 0, 5 and 10 s, and the
     * last wait runs to 15 s unless notified, so a timeout can be noticed up to 5 s late.
     */
    private synchronized ExecutionResults executeTimedCommand(BaseCommand command) {
        CommandRunner commandRunner = null;
        try {
            commandRunner = new CommandRunner(this, command);
            commandComplete = false;
            commandRunner.start();
            while (!commandComplete && new Date().before(nextTimeoutTime)) {
                wait(5000);
            }
        } catch (InterruptedException ie) {
            // don't care if an interrupted exception caused us to stop
            // waiting
        }

        // On timeout the runner thread is stopped and the log flushed, and a new result marked as
        // timed out is returned in place of the runner's.
        if (commandRunner.getTimeoutOccurred()) {
            commandRunner.stop();
            detailedExeLog.flush();
            // Example: a CLConnectCommand whose last command has length 300 logs COMMAND_TOO_LONG;
            // with length 225 or less, the generic timeout text is logged.
            if ((command instanceof CLConnectCommand)
                    && (((CLConnectCommand) command).getLengthOfLastCommand() > 225)) {
                detailedExeLog.eprintln(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_TOO_LONG").toString());
            } else {
                detailedExeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "COMMAND_TIMEOUT_ERROR.TXT"));
            }
            detailedExeLog.println(command.getTimeoutMessage());
            ExecutionResults exeResults = new ExecutionResults(exeContext, getExecutionBatchID());
            exeResults.setTimedOut(true);
            return exeResults;
        } else {
            return commandRunner.getExecutionResults();
        }
    }

    /**
     * Supplying a debug log is what turns debug on; nothing in this class sets it back to false.
     */
    public void setDebugExeLog(ExecutionLog debugExeLog) {
        this.debugExeLog = debugExeLog;
        this.debug = true;
    }

    public ExecutionLog getDebugExeLog() {
        return debugExeLog;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Properties are joined directly, so TRANSFER_PATH needs its own trailing separator. Example:
     * "/data/", "tr_", server "s1" and seq 7 give "/data/tr_s1_7/". The path is stored even when
     * creation fails, so deletion is still attempted.
     */
    public boolean createTransferDirectory(int seq) {
        // build the transfer directory path
        transferDirectory = Server
                .getStringServerProperty("TRANSFER_PATH")
                + Server.getStringServerProperty("TRANSFER_DIR_HEADER")
                + Server.getStringServerProperty("SOLBEVEX_SERVER_NAME") + "_" + seq + File.separator;
        return FileUtils.createDirectory(transferDirectory);
    }

    /**
     * Deletes the directory, its subdirectories and their contents. A failure is only logged,
     * never thrown, so it cannot replace the run's outcome. transferDirectory keeps its value
     * afterwards.
     */
    public void deleteTransferDirectory() {
        if (transferDirectory != null) {
            FileManager fm = new FileManager(transferDirectory);
            fm.setDeleteRecursive(true);
            fm.setDeleteSelf(true);
            fm.setDeleteSubDirs(true);
            if (!fm.deleteDirectory()) {
                logger.log(LogLevel.ERROR, "Could not delete transfer directory: " + transferDirectory);
            }
        }
    }

    /**
     * This sets the exit value
     * 
     */
    public void setVisibleExitValue(String visibleExitValue) {
        // Held until doExecuteCommands finishes, then copied onto the final results and cleared; a
        // later call in the same run overwrites the earlier value.
        this.visibleExitValue = visibleExitValue;
    }

    /**
     * This sets the exit value
     */
    public void setHiddenExitValue(String hiddenExitValue) {
        // Follows the same lifecycle as the visible exit value: copied onto the final results at
        // the end of the run, then reset to null.
        this.hiddenExitValue = hiddenExitValue;
    }
}
