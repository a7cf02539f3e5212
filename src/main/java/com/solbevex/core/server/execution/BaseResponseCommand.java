/*
 * Abstract base for commands that work with a telnet client and the CLConnectCommand they belong
 * to. The setters inject the raw command, logs, execution context, agents and destination
 * parameter. Subclasses supply preExecute, postExecute, a per-line doAction returning an int, a
 * program log and per-index parameter descriptions. parseRemaining fills cmdParams, which the
 * parameter getters read.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.net.TelnetClient;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ParameterManager;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public abstract class BaseResponseCommand {
    protected String rawCommand;
    protected ExecutionLog exeLog;
    protected ExecutionLog debugExeLog;
    protected ExecutionContext exeContext;
    protected TelnetClient telnetClient;
    protected CLConnectCommand command;
    protected CommandExecutionAgent commandExecutionAgent;
    protected ResponseAgent responseAgent;

    protected String destEnvParam;
    /**
     * Filled by parseRemaining and null until it runs, so getCommandParameters returns null before
     * then.
     */
    protected Vector cmdParams;

    protected boolean debug = false;

    public BaseResponseCommand() {
    }

    // Default parseRemaining method, subclass could override
    public void parseRemaining(ParameterManager pm, String tokens[]) throws ParseException {
        // The default ignores pm and tokens and leaves exactly one parameter, "1"; overriding
        // subclasses build their own list.
        cmdParams = new Vector(1);
        cmdParams.add("1");
    }

    public abstract void preExecute() throws SQLException, AppException;

    public abstract void postExecute();

    public abstract int doAction(String line);

    public abstract ExecutionLog getExecutionLogForProgram();

    public abstract String getParameterInfo(int index);

    public void setRawCommand(String cmd) {
        rawCommand = cmd;
    }

    public void setExecutionLog(ExecutionLog exeLog) {
        this.exeLog = exeLog;
    }

    public void setDebugExecutionLog(ExecutionLog debugExeLog) {
        this.debugExeLog = debugExeLog;
    }

    public void setExecutionContext(ExecutionContext exeContext) {
        this.exeContext = exeContext;
    }

    public void setTelnetClient(TelnetClient telnetClient) {
        this.telnetClient = telnetClient;
    }

    public void setCLConnectCommand(CLConnectCommand command) {
        this.command = command;
    }

    public void setCommandExecutionAgent(CommandExecutionAgent commandExecutionAgent) {
        this.commandExecutionAgent = commandExecutionAgent;
    }

    public void setResponseAgent(ResponseAgent responseAgent) {
        this.responseAgent = responseAgent;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDestEnvParam(String destEnvParam) {
        this.destEnvParam = destEnvParam;
    }

    public List getCommandParameters() {
        return cmdParams;
    }

    /**
     * Package-private accessor; i must lie within cmdParams, for example index 0 returns "1" after
     * the default parseRemaining.
     */
    String getCommandParameter(int i) {
        return (String) cmdParams.get(i);
    }

    public String getName() {
        return getClass().getName();
    }

    // This is an advanced function which enables the command to check
    // additional errors after the doAction() function returns;
    public boolean checkForOtherErrors() {
        return false;
    }

}
