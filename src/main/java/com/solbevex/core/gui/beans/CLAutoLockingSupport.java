package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;

import java.awt.Component;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class is designed to add up CLAutoLockingListeners
 * and to distribute lock messages.
 */
public class CLAutoLockingSupport implements CLAutoLocking {
    //----------------------------------------
    // Instance variables.
    //----------------------------------------
    Vector listeners=null;
    boolean autoLockingEnabled=false;
    boolean showMessageDialog=true;
    /**
     * Guards against re-entrant or concurrent lock requests; a second request while one runs gets
     * a "busy" LockException.
     */
    boolean processingRequest=false;

    public static final boolean SHOW_MESSAGE_DIALOG=true;
    public static final boolean NO_MESSAGE_DIALOG=false;

    //----------------------------------------
    /**
     *  Constructor that shows a message dialog on locking errors
     */
    public CLAutoLockingSupport() {
        this(true);
    }

    //----------------------------------------
    /**
     *  Constructor that sets initial field values
     */
    public CLAutoLockingSupport(boolean showMessageDialog) {
        setShowMessageDialog(showMessageDialog);
    }

    //----------------------------------------
    /**
     *  If true, displays a message dialog if any errors occur while locking.
     */
    public void setShowMessageDialog(boolean showMessageDialog) {
        this.showMessageDialog = showMessageDialog;
    }

    //----------------------------------------
    /**
     *  If true, displays a message dialog if any errors occur while locking.
     */
    public boolean getShowMessageDialog() {
        return showMessageDialog;
    }

    //----------------------------------------
    /**
     *  Sets whether the AutoLocking is enabled or not.
     */
    public synchronized void setAutoLockingEnabled(boolean enabled) {
        autoLockingEnabled = enabled;
    }

    //----------------------------------------
    /**
     *  Gets the auto locking enabled flag
     */
    public boolean getAutoLockingEnabled() {
        return autoLockingEnabled;
    }

    //----------------------------------------
    /**
     *  Adds an CLAutoLockingListener to the list of listeners
     *  for thiose auto locking.  The listener will only be added
     *  if it is not already in the list.
     *  @param listener Object that implements the CLAutoLockingListener interface.
     */
    public void addAutoLockingListener(CLAutoLockingListener listener) {
        if (listeners==null) {
            listeners = new Vector();
        }
        else if (listeners.indexOf(listener)>=0) return;
        listeners.add(listener);
    }

    //----------------------------------------
    /**
     *  Removes an CLAutoLockingListener from the list if it is on the list.
     *  @param listener Object that implements the CLAutoLockingListener interface.
     */
    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        if (listeners!=null) {
            listeners.removeElement(listener);
            // The list is dropped when it becomes empty, so a null list always means no listeners.
            if (listeners.size()==0) listeners=null;
        }
    }

    //----------------------------------------
    /**
     *  Removes all CLAutoLockingListeners from the list.
     */
    public void removeAllAutoLockingListeners() {
        while(listeners!=null && listeners.size()>0) {
            removeAutoLockingListener((CLAutoLockingListener)listeners.get(0));
        }
    }
    //----------------------------------------
    /**
     * Displays the exception in a client-side message dialog box.
     */
    protected void showErrorDialog(Object source, LockException ex)
    {
        Component c = null;
        try
        {
            // we only want to set the "parent"/owner Component for the error dialog,
            // which is most likely to be a screen or panel (which is also a component)
            c = (Component)source;
        }
        catch (ClassCastException ccex)
        {
            c = null;
        }

        CLOptionPane.showMessageDialog(c, ex);
    }

    //----------------------------------------
    /**
     *  Asks all listeners to lock their data, if auto locking is enabled.
     *  @param source The object requesting the lock.  If source is a Component, then
     *  it will be used as the parent of an error message.
     * @throws LockException if a lock exception occurs or a request is already being processed
     */
    public void fireLockRequest(Object source) throws LockException {
        synchronized(this)
        {
            if (processingRequest)
            {
                // Thrown before the try, so the running request's finally block is the only thing
                // that clears the flag.
                throw new LockException(null, "busy");
            }

            processingRequest = true;
        }
        try
        {
            // Returning here still runs the finally block, which clears processingRequest.
            if (listeners==null || !autoLockingEnabled) return;
            // Notify all listeners in opposite order of when added.
            for (int i=listeners.size()-1; i >= 0; i--) {
                CLAutoLockingListener listener = (CLAutoLockingListener)listeners.get(i);
                try {
                    listener.requestLock(source);
                }
                catch (LockException ex) {
                    if (showMessageDialog) {
                        // Keep from displaying a message dialog, restore the
                        // flag later in event dispatch thread.
                        showMessageDialog = false;
                        try {
                            showErrorDialog(source, ex);
                        }
                        finally {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    showMessageDialog = true;
                                }
                            });
                        }
                    }
                    // Reset the stack trace before rethrowing
                    throw (LockException)ex.fillInStackTrace();
                }
            }
        }
        finally
        {
            processingRequest = false;
        }
    }
}
