package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;

/**
 * ViewDocumentPanel shows a document the user may only look at (the attachment box is not
 * editable): the file name opens the document, the version history link its versions, and the
 * only button is Done.
 */
public class ViewDocumentPanel extends NoEditsPanel {

    public ViewDocumentPanel( String title, DocumentModel model, Component parent ) {
        super( title, model, parent );
        // Constructing the panel opens its dialog. Callers make no separate show call.
        showDialog( parent );
    }

    /**
     * Every button that would change the document is hidden, so Cancel, relabelled Done, is the
     * way out. Description and keywords stay visible but cannot be edited.
     */
    protected void initComponents() {
        componentMap.setVisible( ComponentIndex.SAVE_BUTTON, false );
        componentMap.setVisible( ComponentIndex.DELETE_BUTTON, false );
        componentMap.setVisible( ComponentIndex.EDIT_DETAILS_BUTTON, false );
        componentMap.setVisible( ComponentIndex.CANCEL_CHECK_OUT_BUTTON, false );
        componentMap.setText( ComponentIndex.FILE_PROMPT, ResourceUtil.getValue( "KDMS_Resources", "DMS_CURRENT_DOCUMENT_PROMPT.TXT" ) );
        componentMap.setText( ComponentIndex.CANCEL_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_DONE.TXT" ) );
        componentMap.setReadOnly( ComponentIndex.DESCRIPTION_TEXT_AREA );
        componentMap.setReadOnly( ComponentIndex.KEY_WORDS_TEXT_AREA );
    }

    /**
     * FILE_PROMPT takes column 0 and FILE_LABEL spans columns 1-5.
     */
    protected void layoutFilePrompt( CLPanel upperPanel ) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = DEFAULT_INSETS;
        upperPanel.add( componentMap.get( ComponentIndex.FILE_PROMPT ), constraints );

        // The prompt keeps its own width. The label gets all extra width (weightx 1.0), so a long
        // file name has room.
        constraints.gridx = 1;
        constraints.gridwidth = 5;
        constraints.weightx = 1.0;
        upperPanel.add( componentMap.get( ComponentIndex.FILE_LABEL ), constraints );
    }

    /**
     * The file name reads as a link: a hand cursor over it.
     */
    public void postRefresh() {
        super.postRefresh();
        // Set after the parent's postRefresh, so the hand cursor is in place after every refresh.
        componentMap.get( ComponentIndex.FILE_LABEL ).setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }
}
