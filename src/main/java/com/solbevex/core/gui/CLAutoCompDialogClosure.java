/*
 * Text field for the auto-complete dialog that moves focus to the dialog's choice table on Down
 * and closes the dialog on Escape; every key still goes on to normal text field handling
 * afterwards.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTextField;

import java.awt.event.KeyEvent;

class CLAutoCompDialogClosure extends CLTextField
{
    private final CLAutoCompDialog	owner;
    
    CLAutoCompDialogClosure(CLAutoCompDialog owner)
    {
        this.owner	= owner;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_DOWN)
        {
            owner.choiceTable.requestFocus();
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            owner.CLAutoCompDialog_WindowClosing();
        }

        super.processKeyEvent(e);
    }
}
