package com.solbevex.core.server.execution;

import com.solbevex.core.packet.CommandOutputPacket;

import java.util.Date;

/**
 * Status and result accessors used when a command execution finishes.
 */
public interface ExecutionCallback {

    /**
     * processStatus receives one of these codes; INVALID is a further value that is not listed in
     * its documentation.
     */
    public static final int ERROR = -1;

    public static final int SUCCESS = 0;

    public static final int FAILURE = 1;

	public static final int INVALID = -2;

    /**
     * Callbacks should process the return status of the executed command via
     * this function.
     * @param status The code to indicate command success.
     * @see #SUCCESS
     * @see #ERROR
     * @see #FAILURE
     */

    void processStatus(int status);

    /**
     * Returns the type of this callback
     */
    int getCallbackType();

    Integer getBatchID();

    Integer getWorkflowStepID();

    /**
     * The name suggests text for a SQL IN list; its format is set by the implementations.
     */
    String getStepTxnGroupINList();

    boolean isExecutionComplete();

    /**
     * Returns the command execution request ID associated with this callback.
     */
    Integer getConcurrentRequestID();

    /**
     * Returns the message to set for this execution
     */
    String getMessage();

    /**
     * Returns the output packet containing the text output of the execution
     * process.
     */
    CommandOutputPacket getExecutionOutputPacket();

    /**
     * Returns the Source Environment ID associated with this callback.
     */
    Integer getSourceEnvironmentID();

    /**
     * Returns the Destination Environment ID associated with this callback.
     */
    Integer getDestEnvironmentID();

    /**
     * Returns the 'Original' Destination Environment ID associated with this callback.
     */
    Integer getOriginalDestEnvironmentID();

    /**
     * Returns the 'Original' Source Environment ID associated with this callback.
     */
    Integer getOriginalSourceEnvironmentID();

    /**
     * Returns the visible exit code of the command execution.
     */
    String  getVisibleExitValue();

    /**
     * Returns the hidden exit code of the command execution.
     */
    String  getHiddenExitValue();

	/**
	 * Returns the completion date.
	 * @return Date
	 */
	public Date getCompletionDate();

	public void setCompletionDate(Date date);

}
