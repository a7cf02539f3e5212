/*
 * Shows a dialog over a document model where the file name, author, description and key words can
 * be changed. The constructor opens the dialog once the base panel exists. initComponents shows
 * the save button, hides delete and wires SaveDetailsAction to save. getInternalPanel arranges the
 * fields on a four-column grid. On save the inputs go into the model and are committed, model
 * listeners are told, and the dialog closes.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EditDetailsPanel edits the details of a document without touching its content: the file name,
 * the author, the description and the key words. Save writes them into the model and commits
 * them as the document's metadata.
 */
public class EditDetailsPanel extends DocumentPanel {

    public EditDetailsPanel( String title, DocumentModel model, Component parent ) {
        super( title, model, parent );
        // The dialog opens from inside the constructor, so creating the panel is enough to show
        // it.
        showDialog( parent );
    }

    protected void initComponents() {
        componentMap.setVisible( ComponentIndex.SAVE_BUTTON, true );
        componentMap.setVisible( ComponentIndex.DELETE_BUTTON, false );
        componentMap.setText( ComponentIndex.FILE_PROMPT, ResourceUtil.getValue( "KDMS_Resources", "DMS_FILE_PROMPT.TXT" ) );
        componentMap.addListener( ComponentIndex.SAVE_BUTTON, new SaveDetailsAction() );
    }

    /**
     * File name and author in the first two rows; description on the left and key words (with
     * their explanation) on the right below them.
     */
    protected CLPanel getInternalPanel() {
        CLPanel panel = new CLPanel();
        panel.setLayout( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = DEFAULT_INSETS;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;

        // addRow puts the prompt in column 0 and the field across columns 1 to 3, giving the grid
        // four columns: row 0 holds the file name and row 1 the author.
        addRow( panel, constraints, 0, ComponentIndex.FILE_PROMPT, ComponentIndex.FILE_INPUT_FIELD );
        addRow( panel, constraints, 1, ComponentIndex.AUTHOR_PROMPT, ComponentIndex.AUTHOR_FIELD );

        constraints.gridx = 0;
        constraints.gridy = 2;
        // Each prompt spans two columns: description over 0 and 1, key words over 2 and 3. Both
        // have weightx 0.5, so the two halves share the extra width equally.
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.5;
        constraints.weighty = 0.0;
        panel.add( componentMap.get( ComponentIndex.DESCRIPTION_PROMPT ), constraints );
        constraints.gridx = 2;
        panel.add( componentMap.get( ComponentIndex.KEY_WORDS_PROMPT ), constraints );

        constraints.gridx = 0;
        constraints.gridy = 3;
        // The description area spans rows 3 and 4, so it stands beside both the key words
        // explanation (row 3) and the key words area (row 4). Its weighty of 1.0 lets it grow in
        // height.
        constraints.gridheight = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        panel.add( new CLScrollPane( componentMap.get( ComponentIndex.DESCRIPTION_TEXT_AREA ) ), constraints );

        constraints.gridx = 2;
        // gridwidth is still 2, so the explanation covers columns 2 and 3. weighty 0.0 keeps it at
        // its natural height.
        constraints.gridheight = 1;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add( componentMap.get( ComponentIndex.KEY_WORDS_EXPLANATION_AREA ), constraints );
        constraints.gridy = 4;
        // The key words area in row 4 takes the remaining height, level with the lower half of the
        // description.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add( new CLScrollPane( componentMap.get( ComponentIndex.KEY_WORDS_TEXT_AREA ) ), constraints );
        return panel;
    }

    /**
     * The constraints object is shared between add calls, so every value that differs between the
     * prompt and the field is set again. addRow leaves gridwidth 3, weightx 1.0 and HORIZONTAL
     * fill behind, and later cells reset them.
     */
    private void addRow( CLPanel panel, GridBagConstraints constraints, int row, ComponentIndex prompt, ComponentIndex field ) {
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        panel.add( componentMap.get( prompt ), constraints );
        constraints.gridx = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        panel.add( componentMap.get( field ), constraints );
    }

    /**
     * Saves the edited details; on an error the dialog stays open with the user's input.
     */
    protected class SaveDetailsAction implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            try {
                // The inputs must reach the model before saveMetaData, or the old values would be
                // committed. fireModelChanged runs only after the save returns, so listeners are
                // not told of a save that threw.
                setModelValues();
                DocumentAppletController controller = new DocumentAppletController( documentModel );
                controller.saveMetaData();
                documentModel.fireModelChanged();
                dialog.close();
            }
            catch ( AppException ex ) {
                handleException( ex );
            }
        }
    }
}
