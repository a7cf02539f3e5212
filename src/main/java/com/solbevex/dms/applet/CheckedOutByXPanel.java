/*
 * Shows a checked-out document read only: delete, edit details and save are hidden, and the cancel
 * button is labelled as done. The undo-check-out button is relabelled as an override and is shown
 * only when DMSInterfaceUtil.canOverrideCheckOut accepts the current logon packet from
 * SessionManager.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.ui.DMSInterfaceUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * CheckedOutByXPanel is a read-only panel for a document that is checked out. The override
 * check-out button is shown only if the logged-on user may override check-outs.
 */
public class CheckedOutByXPanel extends NoEditsPanel {

    public CheckedOutByXPanel( String title, DocumentModel model, Component parent ) {
        super( title, model, parent );
        showDialog( parent );
    }

    protected void initComponents() {
        componentMap.setVisible( ComponentIndex.DELETE_BUTTON, false );
        componentMap.setVisible( ComponentIndex.EDIT_DETAILS_BUTTON, false );
        componentMap.setText( ComponentIndex.CANCEL_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_DONE.TXT" ) );
        componentMap.setText( ComponentIndex.CANCEL_CHECK_OUT_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_OVERRIDE_CHECK_OUT.TXT" ) );
        // The inherited showOverrideConfirm flag is set before the override button's visibility is
        // decided, so it is set even when the button ends up hidden.
        showOverrideConfirm = true;
        componentMap.setReadOnly( ComponentIndex.DESCRIPTION_TEXT_AREA );
        componentMap.setReadOnly( ComponentIndex.KEY_WORDS_TEXT_AREA );
        componentMap.setVisible( ComponentIndex.SAVE_BUTTON, false );

        LogonPacket lp = SessionManager.getLogonPacket();
        boolean canOverride = DMSInterfaceUtil.canOverrideCheckOut( lp );

        componentMap.setVisible( ComponentIndex.CANCEL_CHECK_OUT_BUTTON, canOverride );
    }

    /**
     * Unlike the check-out layout, the prompt takes only column 0 and FILE_LABEL spans columns 1
     * to 5 of row 0.
     */
    protected void layoutFilePrompt( CLPanel upperPanel ) {
        GridBagConstraints constraints = new GridBagConstraints();
        int xPos = 0;
        int yPos = 0;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = DEFAULT_INSETS;
        upperPanel.add( componentMap.get( ComponentIndex.FILE_PROMPT ), constraints );
        xPos = xPos + 1;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        upperPanel.add( componentMap.get( ComponentIndex.FILE_LABEL ), constraints );
        xPos = xPos + 5;
    }
}
