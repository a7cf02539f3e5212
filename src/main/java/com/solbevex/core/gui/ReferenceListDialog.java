package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Read-only dialog listing what refers to an entity. OK and Cancel both just close it.
 */
public class ReferenceListDialog extends CLDialogPane implements ActionListener
{
	public ReferenceListDialog(ReferenceListPacket referenceList)
	{
		//Setting dialog properties
		setComponentID("IsRfDg");

		setDialogTitle(ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT"));
		setupButtons();

		setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

		//			Adding plugin panel
		ReferenceListPanel referenceListPanel = new ReferenceListPanel();
		referenceListPanel.init(referenceList);
		this.addPluginPanel(referenceListPanel);

	}

	/**
	 * actionPerformed method from action listener interface
	 *
	 * @param event
	 *            the event object from the source component
	 */
	public void actionPerformed(ActionEvent event)
	{
		final String action = event.getActionCommand();

		// Both commands only close the dialog; no data is changed, so OK and Cancel behave the
		// same.
		if (action.equals("OK"))
			hideDialogPane();

		else if (action.equals("Cancel"))
			hideDialogPane();

	}

	/**
	 * setupButtons is a method that set the buttons to work how they should for the user
	 */
	protected void setupButtons()
	{
		//  deal with the buttons
		CLButton okButton = getOkButton();
		okButton.addActionListener(this);

		// Nothing here can be saved, so the save button is hidden rather than wired.
		CLButton saveButton = getSaveButton();
		saveButton.setVisible(false);

		CLButton cancelButton = getCancelButton();
		cancelButton.addActionListener(this);

	}

	public void showReferenceListDialog()
	{
		showDialogPane(600, 400);
	}
}
