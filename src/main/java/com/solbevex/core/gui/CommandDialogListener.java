package com.solbevex.core.gui;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;

/**
 * This interface defines what the C/L receiver of the CommandDialog should be implementing.
 */

public interface CommandDialogListener
{


    /**
     * This method gets called (callback) when a command has been applied by the 'apply' button.
     * @param p_commandCapsule a CommandCapsule
     * @param resultFlag result of applying the command
     */
    public void commandApplied(CommandCapsule p_commandCapsule, boolean resultFlag);



    /**
     * This method returns the implementing objects AutoLockingSupport.
     * @return the CLAutoLockingSupport object
     */
    public CLAutoLockingSupport getAutoLockingSupport();
}
