/*
 * Runs queued cleanup work on one daemon thread, which is started once when the class is
 * initialized. addFinalizeable pushes an item onto the head of a shared linked list under the
 * thread object's lock and wakes the thread. run detaches the whole list, then calls
 * doFinalization on each item outside the lock, newest first, ignoring anything thrown.
 */
package com.solbevex.core.util;

public class KFinalizer
    extends Thread
{

    private KFinalizer()
    {
        super("K-Finalizer");
        setPriority(9);
        setDaemon(true);
    }
    
    public void run()
    {
        do
        {
            KFinalizeable theFinalQueue;
            synchronized(this)
            {
                do
                {
                    if((theFinalQueue = KFinalizer.theFinalQueue) != null)
                        break;
                    try
                    {
                        wait();
                    }
                    catch(InterruptedException _ex) { }
                }
                while(true);
                // Clearing the head while still locked gives later additions a fresh list, so they
                // never relink items of the batch being run.
                KFinalizer.theFinalQueue = null;
            }
            for(; theFinalQueue != null; theFinalQueue = theFinalQueue.getNextFinalizeable())
                try
                {
                    theFinalQueue.doFinalization();
                }
                catch(Throwable _ex) { }
            
        } 
        while(true);
    }
    
    public static void addFinalizeable(KFinalizeable kfinalizeable)
    {
        synchronized(theFinalizer)
        {
            kfinalizeable.setNextFinalizeable(theFinalQueue);
            theFinalQueue = kfinalizeable;
            theFinalizer.notify();
        }
    }

    static KFinalizer theFinalizer =  new KFinalizer();
    static KFinalizeable theFinalQueue;

    static 
    {
        theFinalizer.start();
    }
}
