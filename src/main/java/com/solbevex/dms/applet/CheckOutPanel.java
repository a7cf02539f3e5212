/*
 * Shows a document for check-out with its description and key words read only. The save button
 * becomes a check-out command: it asks a DocumentAppletController to check the document out,
 * notifies model listeners and closes the dialog. Without version control the save button is
 * hidden and the cancel button is relabelled as done.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The CheckOutPanel class is the GUI container for the Check Out action. The description and
 * key words fields are read only.
 */
public class CheckOutPanel extends NoEditsPanel {

    public CheckOutPanel( String title, DocumentModel model, Component parent ) {
        super( title, model, parent );
        showDialog( parent );
    }

    /**
     * SAVE_BUTTON is made visible and labelled up front, and the version-control branch then
     * decides its final visibility. CheckOutAction is attached in both cases, and the
     * undo-check-out button is always hidden here.
     */
    protected void initComponents() {
        componentMap.setVisible( ComponentIndex.SAVE_BUTTON, true );
        componentMap.setVisible( ComponentIndex.DELETE_BUTTON, !documentModel.isReference());   
        componentMap.setVisible( ComponentIndex.EDIT_DETAILS_BUTTON, true );
        componentMap.setText( ComponentIndex.FILE_PROMPT, ResourceUtil.getValue( "KDMS_Resources", "DMS_CURRENT_DOCUMENT_PROMPT.TXT" ) );
        componentMap.setText( ComponentIndex.SAVE_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_CHECK_OUT.TXT" ) );
        componentMap.addListener( ComponentIndex.SAVE_BUTTON, new CheckOutAction() );
        componentMap.setReadOnly( ComponentIndex.DESCRIPTION_TEXT_AREA );
        componentMap.setReadOnly( ComponentIndex.KEY_WORDS_TEXT_AREA );
        if ( useVersionControl() ) {
            componentMap.setVisible( ComponentIndex.SAVE_BUTTON, true );
            componentMap.setText( ComponentIndex.SAVE_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_CHECK_OUT.TXT" ) );
        }
        else {
            componentMap.setVisible( ComponentIndex.SAVE_BUTTON, false );
             componentMap.setText( ComponentIndex.CANCEL_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_DONE.TXT" ) );
        }
        componentMap.setVisible( ComponentIndex.CANCEL_CHECK_OUT_BUTTON, false );
    }

    /**
     * Places FILE_PROMPT across columns 0 to 3 and FILE_LABEL across columns 4 and 5 of row 0 in
     * the given panel, with no vertical weight.
     */
    protected void layoutFilePrompt( CLPanel upperPanel ) {
        GridBagConstraints constraints = new GridBagConstraints();
        int xPos = 0;
        int yPos = 0;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = DEFAULT_INSETS;
        upperPanel.add( componentMap.get( ComponentIndex.FILE_PROMPT ), constraints );
        xPos = xPos + 4;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        upperPanel.add( componentMap.get( ComponentIndex.FILE_LABEL ), constraints );
        xPos = xPos + 2;

    }

    /**
     * ActionListener that delegates to the DocumentAppletController to process the Check Out Action.
     */
    protected class CheckOutAction implements ActionListener {
        /**
         * If checkOut throws AppException, handleException runs and neither fireModelChanged nor
         * close is reached, so the dialog stays open.
         */
        public void actionPerformed( ActionEvent e ) {
            try {
                DocumentAppletController controller = new DocumentAppletController( documentModel );
                controller.checkOut();
                documentModel.fireModelChanged();
                dialog.close();
            }
            catch ( AppException ex ) {
                handleException( ex );
            }
        }
    }

    /**
     * After the superclass postRefresh work, gives the component under FILE_LABEL a hand cursor.
     */
    public void postRefresh() {
        super.postRefresh();
        Component listener = componentMap.get( ComponentIndex.FILE_LABEL );
        listener.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }
}
