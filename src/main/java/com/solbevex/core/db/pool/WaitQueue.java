package com.solbevex.core.db.pool;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.sql.SQLException;
import java.util.Enumeration;

/**
 * The WaitQueue class is responsible for the wait queue used by connection pools.
 */
public class WaitQueue {

    private static Logger logger = LogManager.getLogger("com.solbevex.core.database.pool");

    private LinkedList list;
    private boolean enabled = true;
    private String disabledMessage = "disabled";
    /**
     * Given in seconds; each Request turns it into an absolute deadline in milliseconds when it is
     * created.
     */
    private int maxConnectionWaitTime = 180;
    
    public WaitQueue() {
        list = new LinkedList();
    }

    /**
     * Adds a new Request to the wait queue.  If the wait queue is enabled, the caller is registered
     * in the queue and will be informed when a new connection is available.  If the wait queue is
     * disabled, the returned Request already carries the disabled message as its error, which is
     * thrown as a SQLException when the caller waits on it.
     * @return A Request object used to access the database connection.
     */
    public synchronized Request createRequest() {
        Request x = new Request(maxConnectionWaitTime);
        if (enabled) {
            logger.log(LogLevel.DEBUG, "A connection request has been added to the wait queue");
            list.appendElement(x);
        }
        else {
            logger.log(LogLevel.DEBUG, "A connection request has been added to a disabled wait queue: throwing error");
            x.doNotifyError(disabledMessage);
        }
        return x;
    }

    /**
     * Changes the error message that is thrown to clients requesting connections while the wait
     * queue is disabled.
     */
    public synchronized void setDisabledMessage(String message) {
        disabledMessage = message;
    }

    /**
     * Changes the enable status of the wait queue.  If the wait queue transitions from enabled to
     * disabled, all of the callers who are currently waiting for a connection will automatically
     * receive an application-defined error message.  No such action is taken if the wait queue is
     * transitioning from disabled to enabled.
     * @param flag True if the wait queue should be enabled
     */
    public synchronized void setEnabled(boolean flag) {
        if (enabled == flag) {
            return;
        }
        else {
            logger.log(LogLevel.DEBUG, "The state of the wait queue has changed to: " + flag);
            enabled = flag;
        }
        // Each waiter is sent the error before the list is cleared, so every thread blocked in
        // doWait wakes up and throws.
        if (!enabled) {
            logger.log(LogLevel.INFO, "The database connection wait queue has been disabled, cancelling all connection requests");
            Enumeration iter = list.elements();
            while (iter.hasMoreElements()) {
                Request x = (Request) iter.nextElement();
                x.doNotifyError(disabledMessage);
            }
            list.removeAllElements();
        }
    }

    /**
     * @return True if the wait queue is enabled
     */
    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * @return True if there are no requests sitting in the wait queue
     */
    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * @return The number of clients currently waiting for a connection
     */
    public synchronized int size() {
        return list.size();
    }

    /**
     * Provides a new database connection to the oldest client waiting for a connection.  If no
     * client is waiting, the connection handle is released.
     */
    public synchronized void provideConnectionHandle(ConnectionHandle connectionHandle) {
        if (!list.isEmpty()) {
            // First in, first out: the oldest waiter gets the handle.
            Request x = (Request) list.removeFirstElement();
            x.doNotifyConnectionAvailable(connectionHandle);
        }
        else {
            logger.log(LogLevel.WARN, "A database connection handle was given to an empty wait list.  Ignoring the request");
            // With no waiter the handle is released so it is not lost.
            if (connectionHandle != null) {
                connectionHandle.release();
            }
        }
    }

    /**
     * Changes the maximum amount of time, in seconds, that a client will be willing to wait for a
     * connection from a connection pool.  A warning is logged when a request times out.
     */
    public synchronized void setMaxConnectionWaitTime(int maxConnectionWaitTime) {
    	this.maxConnectionWaitTime = maxConnectionWaitTime;
    }
    
    /**
     * Returns the maximum amount of time, in seconds, that a client will be willing to wait for a
     * connection from a connection pool.
     */
    public int getMaxConnectionWaitTime() {
    	return maxConnectionWaitTime;
    }
    
    /**
     * Holds one pending request. The waiting flag moves from true to false only once, and
     * whichever notification comes first wins.
     */
    class Request {
        private boolean waiting = true;
        private String error = null;
        private ConnectionHandle connectionHandle = null;
        private long timeoutTime = -1;

        Request(int maxConnectionWaitTime) {
        	logger.log(LogLevel.DEBUG, "Setting the wait queue maximum wait time to "
        			+ maxConnectionWaitTime
        			+ " seconds");
        	// The deadline is fixed at creation, so 180 seconds gives a deadline of now plus
        	// 180000 ms; the 1000l literal keeps the product in long arithmetic.
        	timeoutTime = 1000l * maxConnectionWaitTime
        			+ System.currentTimeMillis();
        }
        
        synchronized void doNotifyError(String error) {
            if (waiting) {
                logger.log(LogLevel.DEBUG, "Wait request has received an error");
                this.error = error;
                waiting = false;
                notify();
            }
            else {
                logger.log(LogLevel.DEBUG, "Attempted to notify the wait request of an error, but the request is no longer waiting");
            }
        }

        synchronized void doNotifyConnectionAvailable(ConnectionHandle connectionHandle) {
            if (waiting) {
                logger.log(LogLevel.DEBUG, "Wait request has received a connection");
                this.connectionHandle = connectionHandle;
                waiting = false;
                notify();
            }
            else {
                // A late handle, for example after a timeout, is released rather than dropped, so
                // the pool does not lose the connection.
                logger.log(LogLevel.WARN, "Attempted to notify the wait request that a connection is available, but the request is no longer waiting");
                if (connectionHandle != null) {
                    connectionHandle.release();
                }
            }
        }

        /**
         * The wait synchronizes on the Request; the removal from the list synchronizes on the
         * WaitQueue, outside the Request lock.
         */
        ConnectionHandle doWait() throws InterruptedException, SQLException {
        	logger.log(LogLevel.DEBUG, "Waiting for a connection to be become available");
            synchronized (this) {
            while (waiting) {
            	// Loop here (rather than assuming exactly one notify) to protect
            	// against spurious wakeups and to detect the timeout.
            	wait(Math.max(1l, timeoutTime - System.currentTimeMillis()));
            	if (waiting && (timeoutTime <= System.currentTimeMillis())) {
            		logger.log(LogLevel.WARN, "Request for a database "
            			+ "connection timed out after "
            			+ maxConnectionWaitTime + " seconds");
            		// Calls itself on timeout, which clears waiting so that the loop exits with an
            		// error.
            		doNotifyError("No connections were available after "
            			+ "waiting " + maxConnectionWaitTime + " seconds");
            	}
            }
            }
            // This removes the request whether it ended with a handle, an error or a timeout; it
            // is harmless if provideConnectionHandle or setEnabled has already removed it.
            synchronized (WaitQueue.this) {
                list.removeElement(this);
            }
            if (connectionHandle != null) {
                logger.log(LogLevel.DEBUG, "Wait request now has an available connection, returning it");
                return connectionHandle;
            }
            else {
                logger.log(LogLevel.DEBUG, "Wait request has received an error and is throwing it to the caller");
                throw new SQLException(error);
            }
        }
    }
}
