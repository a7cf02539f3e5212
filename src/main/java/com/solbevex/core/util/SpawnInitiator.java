package com.solbevex.core.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.logging.Logger;

import java.util.Hashtable;

/**
 * Callback object for an screen spawned by another screen.
 * <p>
 * When an open screen triggers a child screen to be opened, the {@link SpawnInitiator} captures the
 * source screen so that when the child screen is closed, the source screen is brought to the front.
 * The {@link SpawnInitiator} also captures mapping between the where clause variables on the child screen
 * and the recently modified variables on the source screen.
 * <p>
 * In some cases, the data on the source screen has changed, and a value needs to be updated.
 * The {@link SpawnInitiator} provides a callback method
 * <code>runOnSave</code> for this purpose.
 */
public abstract class SpawnInitiator implements Runnable {
    protected CLScreenInternalFrame refSourceFrame;
    protected CLScreenInternalFrame refTargetFrame;
    /**
     * Once this is true, run() skips returning to the source screen.
     */
    protected boolean isRefSourceFrameClosed = false;
    public CLScreenInternalFrame getRefSourceFrame() {
        return refSourceFrame;
    }

    public void setRefSourceFrame(CLScreenInternalFrame source)  {
        refSourceFrame = source;
    }

    public void setRefSourceFrameClosed(boolean isClosed) {
        isRefSourceFrameClosed = isClosed;
        // The reference is dropped as well, so switchToSourceFrame does nothing afterwards even if
        // the flag is set back to false.
        refSourceFrame = null;
    }
    public CLScreenInternalFrame getRefTargetFrame() {
        return refTargetFrame;
    }
    public String getRefTargetFrameTitle() {
        // Throws NullPointerException if no target frame has been set.
        return getRefTargetFrame().getTitle();
    }
    public void setRefTargetFrame(CLScreenInternalFrame target)  {
        refTargetFrame = target;
    }

    /**
     * Brings the source frame to the front, if there is one and a screen manager is available.
     */
    public void switchToSourceFrame() {
        if (refSourceFrame == null) 
        	return;
        CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();
        if (screenFrame == null) 
        	return;
        screenFrame.switchToScreenFrame(refSourceFrame);
    }

    public void switchToTargetFrame() {
         if (refTargetFrame == null)
			return;
         CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();
         if (screenFrame == null) 
        	 return;
         screenFrame.switchToScreenFrame(refTargetFrame);
    }
    
    /**
     * @return a Hashtable of key value pairs which indicates the a mapping between the 
     * target screen's query parameter tokens and the source screen's tokens.
     */
    public abstract Hashtable getTokenValueHash();
    /**
     * Method for performing after save tasks on the source screen.
     * For example. after we edit the NAME of an Entity we may want
     * to update the title of the source frame to the new Name.
     */
    public abstract void runOnSave();
    
    /**
     * Returns the runnable to run once the target screen is closed; by default this initiator itself.
     */
    public Runnable getPostCloseRunnable() {
        // Subclasses may return a different runnable. The default makes run() below the post-close
        // action.
        return this;
    }

    /**
     * Clears any reference from the parent back to this initiator.
     */
    public abstract void clearSpawnInitiatorFromParent();
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            // A closed source gets neither the parent cleanup nor the switch. The parent link is
            // cleared before the switch.
            if (!isRefSourceFrameClosed) {
                clearSpawnInitiatorFromParent();
                switchToSourceFrame();            
            }
        } finally {
            // Runs in finally so per-thread logger state is cleaned up even when the subclass
            // callbacks throw.
            Logger.cleanupForThread();
        }
    }
}
