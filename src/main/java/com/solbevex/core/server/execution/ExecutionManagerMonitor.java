package com.solbevex.core.server.execution;

public class ExecutionManagerMonitor {
    private int maxExecManagers;
    private int numExecManagers;

    /**
     * Create a monitor object with a maximum number of entrants
     *
     * @param maxExecManagers the maximum number of simultaneous executions
     */
    public ExecutionManagerMonitor(int maxExecManagers) {
        this.maxExecManagers = maxExecManagers;
    }

    /**
     * Get a slot for this exec manager to try to run.
     * This method will block if the max number of running execution
     * managers are already running.  This implementation does not
     * guarantee that the manager will get into a slot immediately.
     * A manager that calls getSlot can be forced to wait by other
     * managers that get a slot.
     */
    public synchronized void getSlot() {
        // A while loop, not an if, because notifyAll wakes every waiter and another thread may
        // take the freed slot first.
        while (numExecManagers >= maxExecManagers) {
            try {
                wait();
            }
            catch (InterruptedException ie) {

            }
        }
        numExecManagers++;
    }

    /**
     * Tries to get a slot for this exec manager to run.
     * If no slot is available then false is returned.
     *
     * @return true if a slot was obtained, else false
     */
    public synchronized boolean getSlotNoWait() {
        if (numExecManagers < maxExecManagers) {
            numExecManagers++;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Release a slot that was previously obtained
     * by a getSlot call.
     */
    public synchronized void releaseSlot() {
        // Not checked against zero; a release without a matching get makes the count negative and
        // lets extra managers in.
        numExecManagers--;
        notifyAll();
    }
}
