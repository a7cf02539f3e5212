/*
 * Base for objects whose cleanup runs on the KFinalizer thread. When the garbage collector
 * finalizes an instance, finalize hands it to KFinalizer, which later calls the subclass's
 * doFinalization.
 */
package com.solbevex.core.util;

public abstract class KFinalizeableSupport implements KFinalizeable
{

    private KFinalizeable nextFinalizeable;
    private boolean finalized;
    
    public KFinalizeableSupport()
    {
        nextFinalizeable = null;
        finalized = false;
    }
    
    protected void finalize()
    {
        if(finalized)
        {
            return;
        } else
        {
            // The flag is set before queuing, so a repeated finalize call does not push the object
            // onto the queue twice.
            finalized = true;
            KFinalizer.addFinalizeable(this);
        }
    }
    
    public KFinalizeable getNextFinalizeable()
    {
        return nextFinalizeable;
    }
    
    public void setNextFinalizeable(KFinalizeable kfinalizeable)
    {
        nextFinalizeable = kfinalizeable;
    }
    
    public abstract void doFinalization();
    
}
