/*
 * Holds an AutoCompCapsule, a wait-for-asynchronous-return flag and an execution batch ID. The
 * constructor sets the first two; the batch ID is set only through its setter.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.AutoCompCapsule;

public class AutoCompReturnPacket extends BasePacket {

    public AutoCompReturnPacket(AutoCompCapsule c, boolean w)
    {
        autoCompCapsule = c;
        waitForAsynchronousReturn = w;
    }

    public boolean getWaitForAsynchronousReturn()
    {
        return waitForAsynchronousReturn;
    }

    public AutoCompCapsule getAutoCompCapsule()
    {
        return autoCompCapsule;
    }

    public int getExecutionBatchId()
    {
        return executionBatchId;
    }

    public void setAutoCompCapsule(AutoCompCapsule c)
    {
        autoCompCapsule = c;
    }

    public void setWaitForAsynchronousReturn(boolean w)
    {
        waitForAsynchronousReturn = w;
    }

    public void setExecutionBatchId(int i)
    {
        executionBatchId = i;
    }

    private AutoCompCapsule autoCompCapsule;
    private boolean waitForAsynchronousReturn;
    /**
     * Stays 0 until setExecutionBatchId is called.
     */
    private int executionBatchId;
}
