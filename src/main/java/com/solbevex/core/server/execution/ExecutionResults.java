/*
 * Mutable result of one command execution, also usable as its ExecutionCallback. Status methods
 * set callbackType (-1 error, 0 success, 1 failure), and all but setPendingProcess also mark
 * executionComplete. setPendingProcess, reached through setConcRequestID with a non-null ID,
 * records success while leaving execution open for later statuses. Environment, step transaction
 * and concurrent request values are read from, or written through to, the shared ExecutionContext.
 * Message and exit value texts pass through StringUtils.limitLength.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.util.StringUtils;

import java.util.Date;

public class ExecutionResults implements ExecutionCallback
{
    /**
     * setExitCode maps only EXIT_CODE_SUCCESS to callback type 0; any other exit code gives 1.
     */
    public static final int EXIT_CODE_SUCCESS = 0;
    public static final int EXIT_CODE_FAILURE = 1;

    protected int exitCode;
    protected boolean timedOut;
    protected String visibleExitValue;
    protected String hiddenExitValue;

    protected ExecutionContext exeContext;

    protected int batchID;  //batch ID for OM integration
    protected String stepTxnGroupINList;  //If an array of a pkg line instance is ran, this holds the entire list of step txns within this array

    /**
     * Holds -1 for error, 0 for success and 1 for failure, as set by the status methods.
     */
    protected int callbackType;
    boolean executionComplete; //used to indicate that no more statuses will be called on this ExecutionResults object
    protected String message;
    protected CommandOutputPacket executionOutputPacket;
    protected Date completionDate;


    /**
     * exitCode and callbackType are left at the int default 0, so a new object reads as success
     * while isExecutionComplete is false.
     */
    public ExecutionResults(ExecutionContext exeContext, int batchID)
    {
        this.exeContext = exeContext;
        this.batchID = batchID;
        this.stepTxnGroupINList = null;
        this.executionComplete = false;
        this.message = null;
        this.timedOut = false;  // as a default execution is not timed out
    }

    public ExecutionResults(ExecutionContext exeContext, int batchID, CommandOutputPacket outputPacket)
    {
        this(exeContext, batchID);
        executionOutputPacket = outputPacket;
    }

    // status code is -1 for error, 0 for succeeded, 1 for failed
    public void processStatus(int exeCallbackResult)
    {
        // Values other than -1, 0 and 1 match no case and leave the state unchanged.
        switch (exeCallbackResult)
        {
            case -1:
                error();
                break;
            case 0:
                succeed();
                break;
            case 1:
                fail();
                break;
        }
    }

    public void setBatchID(int batchID)
    {
        this.batchID = batchID;
    }

    /**
     * Also completes the execution. For example, an exit code of 2 gives callbackType 1.
     */
    public void setExitCode(int exitCode)
    {
        this.exitCode = exitCode;
        executionComplete = true;

        if (exitCode == EXIT_CODE_SUCCESS)
        {
            callbackType = 0;
        } else
        {
            callbackType = 1;
        }
    }

    public void setTimedOut(boolean timedOut)
    {
        this.timedOut = timedOut;
        // Passing false only clears the flag; it does not reopen a completed execution or change
        // callbackType.
        if (timedOut)
        {
            executionComplete = true;
            callbackType = 1;
            message = "cmds timed out";
        }
    }

    // convenience
    public void succeed()
    {
        callbackType = 0;
        executionComplete = true;
    }

    // convenience
    public void fail()
    {
        callbackType = 1;
        executionComplete = true;
    }

    // convenience
    public void error()
    {
        callbackType = -1;
        executionComplete = true;
    }

    public void setExceptionError(Throwable t)
    {
        executionComplete = true;
        callbackType = -1;
        // Stores the stack trace of t, cut by limitLength at 240, as the message shown to users.
        message = StringUtils.limitLength(StringUtils.getStackTrace(t), 240);
    }

    /**
     * Unlike setExceptionError, this ignores t and keeps the current message, so a null argument
     * is accepted.
     */
    public void setExceptionFailure(Throwable t)
    {
        executionComplete = true;
        callbackType = 1;
    }

    //To be used for multiple step txns
    public void setStepTxnGroupINList(String stepTxnGroupINList)
    {
        this.stepTxnGroupINList = stepTxnGroupINList;
    }

    public void setExecutionComplete(boolean t)
    {
        executionComplete = t;
    }


    public void setConcRequestID(Integer concRequestID)
    {
        //Set ConcurrentRequestID
        exeContext.setConcRequestID(concRequestID);

        //Set etc. attributes
        if (concRequestID != null)
        {
            setPendingProcess();
        }
    }

    public void setPendingProcess()
    {
        // Success with executionComplete false: the request has been submitted, and further
        // statuses are still expected.
        callbackType = 0;
        executionComplete = false;
    }

    public void setMessage(String message)
    {
        this.message = StringUtils.limitLength(message, 200);
    }

    public void setExecutionOutputPacket(CommandOutputPacket packet)
    {
        executionOutputPacket = packet;
    }

    public void setCompletionDate(Date d)
    {
        completionDate = d;
    }

    // ////////////////////////////////////////////////////////////////////
    // attribute accessors
    // ////////////////////////////////////////////////////////////////////

    public int getExitCode()
    {
        return exitCode;
    }

    public boolean getTimedOut()
    {
        return timedOut;
    }

    public void setVisibleExitValue(String visibleExitValue)
    {
        this.visibleExitValue = StringUtils.limitLength(visibleExitValue, 200);
    }

    public void setHiddenExitValue(String hiddenExitValue)
    {
        this.hiddenExitValue = StringUtils.limitLength(hiddenExitValue, 200);
    }

    public int getCallbackType()
    {
        return callbackType;
    }

    public Integer getBatchID()
    {
        return new Integer(batchID);
    }

    public Integer getWorkflowStepID()
    {
        return new Integer(exeContext.getWorkflowStepID());
    }

    //If an array of a pkg line instance was ran, then there may be multiple
    //rows about to get updated at once, so create and return a list with all
    //the step txns that are about to be updated
    public String getStepTxnGroupINList()
    {
        if (stepTxnGroupINList != null)
        {
            return stepTxnGroupINList;
        } else
        {
            // With no group list set, the single step transaction ID is returned as text; for
            // example, 42 gives "42".
            return new Integer(exeContext.getStepTransactionID()).toString();
        }
    }

    public boolean isExecutionComplete()
    {
        return executionComplete;
    }

    public Integer getConcurrentRequestID()
    {
        return exeContext.getConcRequestID();
    }

    public String getMessage()
    {
        return message;
    }

    public CommandOutputPacket getExecutionOutputPacket()
    {
        return executionOutputPacket;
    }

    //Returns the overridden source environment if one exists, otherwise the original one
    public Integer getSourceEnvironmentID()
    {
        Integer id = exeContext.getOverriddenSourceEnvID();
        if (id == null)
            id = exeContext.getSourceEnvironmentID();

        return id;
    }

    public Integer getOriginalDestEnvironmentID()
    {
        return exeContext.getDestEnvironmentID();
    }

    public Integer getOriginalSourceEnvironmentID()
    {
        return exeContext.getSourceEnvironmentID();
    }

    public Integer getDestEnvironmentID()
    {
        // Same override rule as getSourceEnvironmentID: an overridden destination wins over the
        // context's own.
        Integer id = exeContext.getOverriddenDestEnvID();
        if (id == null)
            id = exeContext.getDestEnvironmentID();

        return id;
    }

    public String getVisibleExitValue()
    {
        // An empty string and null both come back as null, so callers need only one check.
        if (visibleExitValue == null || visibleExitValue.equals(""))
        {
            return null;
        } else
        {
            return visibleExitValue;
        }
    }

    public String getHiddenExitValue()
    {
        if (hiddenExitValue == null || hiddenExitValue.equals(""))
        {
            return null;
        } else
        {
            return hiddenExitValue;
        }
    }

    public Date getCompletionDate()
    {
        return completionDate;
    }

    public String toString()
    {
        // Omits the visible and hidden exit values, the output packet and the completion date.
        return new StringBuffer()
                .append("Execution Results\n")
                .append("..batchID            = ").append(batchID).append("\n")
                .append("..").append(exeContext.toString()).append("\n")
                .append("..stepTxnGroupINList = ").append(stepTxnGroupINList).append("\n")
                .append("..callbackType       = ").append(callbackType).append("\n")
                .append("..executionComplete  = ").append(executionComplete).append("\n")
                .append("..exitCode           = ").append(exitCode).append("\n")
                .append("..timedOut           = ").append(timedOut).append("\n")
                .append("..message            = ").append(message).append("\n")
                .toString();
    }
}
