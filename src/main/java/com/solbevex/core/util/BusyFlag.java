package com.solbevex.core.util;

/**
 * A reentrant flag that one thread at a time holds: getBusyFlag waits until the flag is free
 * (or already held by the calling thread), freeBusyFlag releases one hold of it.
 */
public class BusyFlag {

    private Thread busyflag = null;
    private int busycount = 0;

    public synchronized void getBusyFlag() {
        boolean interrupted = false;
        // The loop retries because notifyAll wakes every waiter, and another thread may take the
        // flag first.
        while (!tryGetBusyFlag()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt does not end the wait. It is restored once the flag is held.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized boolean tryGetBusyFlag() {
        if (busyflag == null) {
            busyflag = Thread.currentThread();
            busycount = 1;
            return true;
        }
        if (busyflag == Thread.currentThread()) {
            busycount++;
            return true;
        }
        return false;
    }

    public synchronized void freeBusyFlag() {
        // A call from a thread that does not hold the flag is ignored.
        if (getBusyFlagOwner() == Thread.currentThread()) {
            busycount--;
            if (busycount == 0) {
                busyflag = null;
                notifyAll();
            }
        }
    }

    public synchronized Thread getBusyFlagOwner() {
        return busyflag;
    }
}
