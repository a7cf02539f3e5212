/*
 * A CommandsPanel variant whose column info comes from CommandCapsule.SPECIAL_COMMAND_COL_INFO;
 * its specialCommand flag starts true.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CommandsPanel;

public class SpecialCommandCommandsPanel
    extends CommandsPanel
{

    protected boolean specialCommand = true;

    public SpecialCommandCommandsPanel()
    {
    }


    protected ColumnInfo[] getCommandCapsuleColumnInfo()
    {
        return CommandCapsule.SPECIAL_COMMAND_COL_INFO;
    }
}
