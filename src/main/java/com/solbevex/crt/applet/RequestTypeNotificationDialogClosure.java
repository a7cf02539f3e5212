/*
 * Mouse listener for the dialog's recipient table: each release updates the recipient state
 * manager from the current selection size, then a double click with exactly one row selected opens
 * the recipient editor.
 */
package com.solbevex.crt.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RequestTypeNotificationDialogClosure extends MouseAdapter
{
	// Instance Fields
	private final RequestTypeNotificationDialog dialog;	

	// Constructor
	RequestTypeNotificationDialogClosure(RequestTypeNotificationDialog dialog)
	{
		this.dialog = dialog;		
	}
	
	public void mouseReleased(MouseEvent e) {
		// states: 2 = one row selected, 1 = several rows selected, 0 = no rows selected
		if (dialog.recipientTable.getSelectedRows().length == 1)
			dialog.recipientStateManager.setState(2);
		else if (dialog.recipientTable.getSelectedRows().length > 0) {
			dialog.recipientStateManager.setState(1);
		} 
		else
			dialog.recipientStateManager.setState(0);
	
		// Checked after the state update, so editing starts with the state already set for a
		// single selection.
		if (e.getClickCount() == 2 && dialog.recipientTable.getSelectedRows().length == 1)
			dialog.ACTION_EDIT_RECIPIENT_actionPerformed(null);
	}
}
