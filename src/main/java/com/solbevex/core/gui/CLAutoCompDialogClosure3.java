/*
 * Multi-selection list table of the auto-complete dialog, mirroring the choice table. Escape
 * closes the dialog, Space removes the selected entry, Tab moves focus back to the choice table
 * with its remembered row, and Enter clicks the default button. All other keys get normal JTable
 * handling.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTable;

import java.awt.event.KeyEvent;

import javax.swing.table.TableModel;

class CLAutoCompDialogClosure3 extends CLTable
{
    private final CLAutoCompDialog  owner;
    
    CLAutoCompDialogClosure3(CLAutoCompDialog owner, TableModel tm)
    {
        super(tm);

        this.owner  = owner;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            owner.CLAutoCompDialog_WindowClosing();
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE)
        {
            owner.removeFromMultiList();
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB)
        {
            if (owner.choiceTable.getRowCount() > 0)
            {
                // Remembers this list's row before clearing it, for the next Tab from the choice
                // table.
                owner.selectedListCursor = owner.multiList.getSelectedRow();
                owner.multiList.clearSelection();
                owner.choiceTable.requestFocus();
                // if the list hasn't been selected yet, default to the first cell
                if ((owner.availableListCursor < 0) || (owner.availableListCursor >= owner.choiceTable.getRowCount()))
                    owner.availableListCursor = 0;
                // Example: an availableListCursor of 7 with 5 choice rows is reset to 0 before
                // this selects it.
                owner.choiceTable.setRowSelectionInterval(owner.availableListCursor, owner.availableListCursor);
            }
            return;
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // Click the default button of the root pane.
            getRootPane().getDefaultButton().doClick();
            
            // Prevent event from being passed to super.processKeyEvent
            e.consume();
            return;
        }
        super.processKeyEvent(e);
    }

}
