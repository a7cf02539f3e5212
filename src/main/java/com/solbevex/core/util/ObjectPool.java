package com.solbevex.core.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * This class defines a multi-purpose pool of objects. The class
 * allows to define the minimum number of objects to have in the pool
 * (minObjectsInPool). If one tries acquiring one object from an empty pool if
 * the maximum number of objects in the pool (maxObjectsInPool) has not been
 * reached yet then this class would create a new object and return it to the
 * caller. Objects are returned to the pool by the user calling the method
 * releaseObject. If the object was marked as unusable (PooledObject.usable =
 * false) then the object is removed from the pool.
 */
public abstract class ObjectPool {

    /**
     * refreshPool waits this long between attempts, so the full retry budget is about 1000 × 30 s,
     * roughly 8.3 hours, before the process exits.
     */
    protected static final int POOL_REFRESH_RETRY_TIMEOUT_MILLIS = 30000;
    protected static final int POOL_REFRESH_MAX_RETRY_COUNT = 1000;

    //--
    // simple object defined to keep track of individual objects.
    // /--
    public class PooledObject {
        public Object object;
        public int objectId;
        public boolean usable;

        public PooledObject(Object objectToPool) {
            this.object = objectToPool;
            // Ids come from the pool's own counter, starting at 0; they are only unique within one
            // pool instance.
            this.objectId = getNextObjectId();
            this.usable = true;
        }
    }

    //-- objects in this list are not being used.
    protected Stack freePooledObjectStack;
    //-- objects in this table are being used.
    protected Hashtable inUsePooledObjectsTable;
    //-- minimum number of objects the pool will try to maintain
    protected int minObjectsInPool;
    //-- maximum number of objects the pool can hold
    protected int maxObjectsInPool;
    //-- name of this class without the package name
    protected String className;
    //-- number of opened objects
    protected int openedObjectsNumber;
    //-- current number in the Object Id Sequence
    protected int objectIdSequence;
    //-- flag - if initialize was ever called on this pool
    protected boolean isInitialized;

    // --
    // Constructor to be used by subclasses.
    // @parma minObjectsInPool Minimum number of objects the pool will
    // maintain.
    // @parma maxObjectsInPool Maximum number of objects the pool can hold.
    // /--
    public ObjectPool(int minObjectsInPool, int maxObjectsInPool) throws Exception {
        // A minimum of 0 is allowed and means nothing is pre-created. The maximum must be at least
        // 1. min is not checked against max.
        if (minObjectsInPool < 0 || maxObjectsInPool < 1) {
            throw new Exception("Pool requires at least one object");
        }
        this.minObjectsInPool = minObjectsInPool;
        this.maxObjectsInPool = maxObjectsInPool;
        this.freePooledObjectStack = new Stack();
        // The in-use table is keyed by the pooled object itself, so its equals and hashCode decide
        // whether a release finds its entry.
        this.inUsePooledObjectsTable = new Hashtable(maxObjectsInPool);
        // Keep just the name of current class to simplify logging
        className = getClass().getName();
        // For a class in the default package there is no '.', and the full name is kept.
        int index = className.lastIndexOf('.');
        if (index > 0) {
            className = className.substring(index + 1);
        }
    }

    // --
    // This method initilizes the pool by creating the number of objects
    // equal
    // to minObjectsInPool.
    // /--
    protected synchronized void initialize() throws Exception {
        // Create minObjectsInPool objects
        for (int index = 0; index < minObjectsInPool; index++) {
            // Counts are added on top of whatever the pool already holds. Calling this twice
            // without closePool leaves 2 × min objects idle.
            this.freePooledObjectStack.push(new PooledObject(newObjectToPool()));
            openedObjectsNumber++;
        }
        this.isInitialized = true;
    }

    // --
    // This abstract method is defined by subclasses to create new Objects
    // to the pool.
    // /--
    protected abstract Object newObjectToPool() throws Exception;

    // --
    // This method is defined by subclasses to close the underline object.
    // /--
    protected abstract void destroyObject(Object object);

    // --
    // Acquires one object from the pool. This could involve creating a new
    // object
    // or returning one previously created.
    // The timeout value is the time in milliseconds that the call will wait to
    // get a pooled object.
    // /--
    protected synchronized Object getObject(long timeout) {
        PooledObject pooledObject = null;
        // Idle objects are reused before new ones are created. The stack is LIFO, so the most
        // recently released object comes back first.
        if (!this.freePooledObjectStack.empty()) {
            pooledObject = (PooledObject) this.freePooledObjectStack.pop();
            this.inUsePooledObjectsTable.put(pooledObject.object, pooledObject);
            return pooledObject.object;
        }
        // Check if we should create a new object
        try {
            // When creation throws, the error is printed and the caller falls through to wait for
            // a release; with nothing borrowed no release can come, so the wait below gives null.
            if (openedObjectsNumber < maxObjectsInPool) {
                pooledObject = new PooledObject(newObjectToPool());
                this.inUsePooledObjectsTable.put(pooledObject.object, pooledObject);
                openedObjectsNumber++;
                return pooledObject.object;
            }
        } catch (Exception ie) {
            // Problems creating a new object
            ie.printStackTrace();
        }
        long startTime = System.currentTimeMillis();
        long timeToWait = timeout;
        // A loop and not a single wait, because notifyAll wakes every waiter and another thread
        // may take the freed object first. A timeout of 0 means Object.wait(0), which waits
        // without limit.
        while (this.freePooledObjectStack.empty()) {
            if (this.inUsePooledObjectsTable.isEmpty()) {
                // Creating failed and nothing is borrowed, so no release will ever come
                return null;
            }
            try {
                this.wait(timeToWait);
            } catch (InterruptedException ie) {
            }
            if (this.freePooledObjectStack.empty() && openedObjectsNumber < maxObjectsInPool) {
                try {
                    pooledObject = new PooledObject(newObjectToPool());
                    this.inUsePooledObjectsTable.put(pooledObject.object, pooledObject);
                    openedObjectsNumber++;
                    return pooledObject.object;
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }
            if (timeout > 0) {
                timeToWait = timeout - (System.currentTimeMillis() - startTime);
                if (timeToWait <= 0) {
                    // No more objects in time
                    return null;
                }
            }
        }
        pooledObject = (PooledObject) this.freePooledObjectStack.pop();
        this.inUsePooledObjectsTable.put(pooledObject.object, pooledObject);
        return pooledObject.object;
    }

    // --
    // Acquires one object from the pool. This could involve creating a new
    // object
    // or returning one previously created.
    // This method waits without a time limit until an object becomes
    // available.
    // /--
    protected synchronized Object getObject() {
        // Call the other getObject with a timeout value of 0 or unlimited
        return getObject(0);
    }

    /**
     * Returns the number of objects in the object pool
     *  
     */
    public int getPoolSize() {
        // Read without locking, so the value may be stale while other threads acquire or release.
        return this.openedObjectsNumber;
    }

    // --
    // Release one acquired object. An object must be returned to a pool in the
    // same way that it was acquired.If the object was marked as unusable then
    // remove it from the pool
    // /--
    protected synchronized void releaseObject(Object object) {
        // An object this pool did not hand out, or one already released, is ignored, so a double
        // release does no harm.
        PooledObject pooledObject = (PooledObject) this.inUsePooledObjectsTable.remove(object);
        if (pooledObject != null) {
            if (pooledObject.usable) {
                this.freePooledObjectStack.push(pooledObject);
                // Since an object was returned to the pool notify all blocked
                // threads
                notifyAll();
            } else {
                // An unusable object leaves the pool for good. The count drops so getObject may
                // create a replacement.
                this.openedObjectsNumber--;
                destroyObject(object);
                notifyAll();
            }
        }
    }

    // --
    // Remove an object from the pool.
    // /--
    protected synchronized void removeFromPool(Object object) {
        // The object is destroyed even when the pool was not tracking it; the count changes only
        // for tracked objects.
        PooledObject pooledObject = (PooledObject) this.inUsePooledObjectsTable.get(object);
        this.inUsePooledObjectsTable.remove(object);
        if (pooledObject != null) {
            this.openedObjectsNumber--;
        }
        // Close the underline object
        destroyObject(object);
    }

    // --
    // Closes a pool. This method removes and closes all the idle
    // objects that are in the pool and marks all the active objects
    // not to be returned to the pool.
    // /--
    public synchronized void closePool() {
        // Mark all "active" objects as unusable. When the objects are
        // released
        // they would be removed from the pool and terminated
        Enumeration e = this.inUsePooledObjectsTable.elements();
        // In-use objects cannot be closed while callers hold them. Marking them unusable makes
        // releaseObject destroy them on return.
        while (e.hasMoreElements()) {
            PooledObject pooledObject = (PooledObject) e.nextElement();
            pooledObject.usable = false;
        }
        // Close all "idle" objects in the pool
        while (!this.freePooledObjectStack.empty()) {
            PooledObject pooledObject = (PooledObject) this.freePooledObjectStack.pop();
            // The in-use table is not emptied, so the count only reaches 0 once every borrowed
            // object has been released.
            this.openedObjectsNumber--;
            // Close the underline object
            destroyObject(pooledObject.object);
        }
    }

    // --
    // This method is called after the creation of new object to determine
    // if the object is in a correct state,that is, it is usable.
    // /--
    protected boolean verifyObject(Object obj) {
        return true;
    }

    // --
    // This method verifies that the attempt to create new object in the pool is
    // successful. The test object is destroyed afterwards.
    // /--
    public boolean verifyCreationOfNewObjects() {
        boolean isVerificationSuccessful;
        Object object = null;
        try {
            // The test object is never added to the pool or counted, and it is destroyed whether
            // verification passes or fails.
            object = newObjectToPool();
            isVerificationSuccessful = verifyObject(object);
        } catch (Exception e) {
            isVerificationSuccessful = false;
        } finally {
            if (object != null) {
                destroyObject(object);
            }
        }
        return isVerificationSuccessful;
    }

    // --
    // Refreshing Pool will close the current existing pool and attempts to
    // re-create new objects until the creation is successfull or the
    // POOL_REFRESH_MAX_RETRY_COUNT is reached.
    // If the max retry count is reached, the application quits/
    // /--
    public synchronized void refreshPool() {
        closePool();
        int retryCount = 0;
        // wait() gives up this monitor between attempts, so other threads may acquire and release
        // objects during a refresh.
        while (retryCount != POOL_REFRESH_MAX_RETRY_COUNT) {
            if (verifyCreationOfNewObjects()) {
                try {
                    // initialize may still fail after verification passed; that attempt is dropped
                    // silently and counts as a retry.
                    initialize();
                    return;
                } catch (Exception ie) {
                }
            }
            retryCount++;
            try {
                this.wait(POOL_REFRESH_RETRY_TIMEOUT_MILLIS);
            } catch (InterruptedException ie) {
            }
        }
        // Exhausting all retries ends the whole JVM with status -1, not just this pool.
        System.exit(-1);
    }

    /***************************************************************************
     * Simple synchronized sequence number for object ids; increases only in
     * memory
     ***************************************************************************/
    protected synchronized int getNextObjectId() {
        // Post-increment: the first id is 0. After Integer.MAX_VALUE the counter wraps around to
        // negative values.
        return this.objectIdSequence++;
    }

}
