package com.solbevex.dms.applet;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ReplaceDocumentPanel is the add panel for a document that was added but not yet saved with its
 * entity: it shows the file attached so far, lets the user choose another file in its place
 * (saved as a new document by the add action) or remove the attachment altogether.
 */
public class ReplaceDocumentPanel extends AddDocumentPanel {

    public ReplaceDocumentPanel( String title, DocumentModel documentModel, Component parent ) {
        super( title, documentModel, parent );
    }

    /**
     * The add panel's components, plus the existing file (its presence is what makes the add
     * layout show the replace rows), the replace prompt and the remove button.
     */
    protected void initComponents() {
        super.initComponents();
        componentMap.setVisible( ComponentIndex.EXISTING_FILE_LABEL, true );
        componentMap.setVisible( ComponentIndex.FILE_REPLACE_PROMPT, true );
        componentMap.setVisible( ComponentIndex.REMOVE_BUTTON, true );
        // The add action's button is relabelled, because here saving puts a new file in place of
        // the attached one.
        componentMap.setText( ComponentIndex.SAVE_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_REPLACE.TXT" ) );
        // Only this panel adds the remove action. The add panel has no attachment to take off.
        componentMap.addListener( ComponentIndex.REMOVE_BUTTON, new RemoveAction() );
    }

    /**
     * Shows the name of the file attached so far beside the file prompt.
     */
    protected void refresh() {
        super.refresh();
        try {
            setText( ComponentIndex.EXISTING_FILE_LABEL, DocumentModelIndex.FILE_NAME );
        }
        catch ( AppException e ) {
            // A failure to read the file name is reported, and the rest of the panel keeps what
            // the add panel's refresh set.
            handleException( e );
        }
    }

    /**
     * Takes the attachment off the entity: the model loses its document, listeners are told and
     * the dialog closes.
     */
    protected class RemoveAction implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            // The document is removed before listeners are told, so they see a model without a
            // document. The reference listener then takes its reference out of the panel.
            documentModel.removeDocument();
            try {
                documentModel.fireModelChanged();
            }
            catch ( AppException ex ) {
                handleException( ex );
            }
            // The dialog closes even if notifying the listeners failed.
            dialog.close();
        }
    }
}
