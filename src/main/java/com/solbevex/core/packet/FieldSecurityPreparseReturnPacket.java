/*
 * Reports a task's state, progress number, message, event name and any exception to whoever reads
 * it. The state starts at TASK_IN_PROGRESS, and callers move it to TASK_SUCCESSFUL or TASK_FAILED
 * through setTaskState.
 */
package com.solbevex.core.packet;

import com.solbevex.core.server.AppException;

import java.io.Serializable;

public class FieldSecurityPreparseReturnPacket
    implements Serializable
{

    public FieldSecurityPreparseReturnPacket()
    {
        taskState = 0;
    }

    /**
     * Any state other than 0 counts as done, so a failed task is done just as a successful one is.
     */
    public boolean isTaskDone()
    {
        return taskState != 0;
    }

    public String getTaskMessage()
    {
        return taskMessage;
    }

    public int getTaskProgress()
    {
        return taskProgress;
    }

    public void setTaskMessage(String newMessage)
    {
        taskMessage = newMessage;
    }

    public void setTaskProgress(int newProgress)
    {
        taskProgress = newProgress;
    }

    public boolean isTaskSuccessful()
    {
        return taskState == 1;
    }

    public boolean isTaskFailed()
    {
        return taskState == -1;
    }

    /**
     * No range check is made: a value outside 1, 0 and -1 makes isTaskDone true while
     * isTaskSuccessful and isTaskFailed are both false.
     */
    public void setTaskState(int newTaskState)
    {
        taskState = newTaskState;
    }

    public int getTaskState()
    {
        return taskState;
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setEventName(String event)
    {
        eventName = event;
    }

    public AppException getException()
    {
        return exception;
    }

    public void setException(AppException exception)
    {
        this.exception = exception;
    }

    public static final int TASK_SUCCESSFUL = 1;
    public static final int TASK_IN_PROGRESS = 0;
    public static final int TASK_FAILED = -1;
    private int taskProgress;
    private int taskState;
    private String taskMessage;
    private String eventName;
    private AppException exception;
}
