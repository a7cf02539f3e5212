/*
 * Choice table for the auto-complete dialog that turns key presses into dialog actions. Up on the
 * first row returns focus to the text field, Escape closes, Left and Right page through results,
 * Space adds to the multi-selection list, Tab moves to that list and Enter clicks the default
 * button. It shares the owner's cursor fields with the multi-list table, so each side remembers
 * its row when focus moves between them.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTable;

import java.awt.event.KeyEvent;

class CLAutoCompDialogClosure2 extends CLTable
{
    private final CLAutoCompDialog	owner;
    
    CLAutoCompDialogClosure2(CLAutoCompDialog owner)
    {
        this.owner	= owner;
    }
    
    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_UP && owner.choiceTable.getSelectedRow() == 0)
        {
            owner.currentTextField.requestFocus();
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            owner.CLAutoCompDialog_WindowClosing();
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_LEFT)
        {
                ((AutoCompPagingPanel) owner.pagePanel).loadPrevPage();
                // Paging keys return before reaching JTable handling, so the arrows do not also
                // move the cell selection.
                return;
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_RIGHT)
        {
                ((AutoCompPagingPanel) owner.pagePanel).loadNextPage();
                return;
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE)
        {
            owner.addToList();
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB)
        {
            if (owner.multiList.getRowCount() > 0)
            {
                // Saves this table's row so that Tab from the multi-list can restore it.
                owner.availableListCursor = owner.choiceTable.getSelectedRow();
                owner.choiceTable.clearSelection();
                owner.multiList.requestFocus();

                // if the list hasn't been selected yet, default to the first cell
                if ((owner.selectedListCursor < 0) || (owner.selectedListCursor >= owner.multiList.getRowCount()))
                    owner.selectedListCursor = 0;
                // An unset or out-of-range cursor was reset to 0 just above, so this always
                // selects an existing row.
                owner.multiList.setRowSelectionInterval(owner.selectedListCursor, owner.selectedListCursor);
            }
            // Tab never reaches JTable handling, even when the multi-list is empty.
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
