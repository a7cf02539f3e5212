/*
 * Builds and runs the dialog panel for adding a new document, on top of the shared DocumentPanel.
 * It shows a save button wired to AddAction, hides the remove and delete buttons, and lays out
 * file, author and description inputs, plus version comment and keyword inputs when version
 * control is on. Constructing the panel opens the dialog straight away. postRefresh fills in the
 * author with the logged-in user's full name, but only when that field is blank. Pressing save
 * makes AddAction check that a file was chosen, put a fresh document on the shared model, apply
 * setModelValues, check the file in with the version comment, notify model listeners and close the
 * dialog.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLBevelBorder;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.ui.DMSInterfaceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class AddDocumentPanel extends DocumentPanel {

    /**
     * Hands title, model and parent to DocumentPanel, then shows the dialog relative to parent at
     * once, so callers need no separate call to display it.
     */
    public AddDocumentPanel(String title, DocumentModel documentModel, Component parent) {
        super(title, documentModel, parent);
        showDialog(parent);
    }

    /**
     * Adapts the inherited component map for adding rather than editing: the save button is made
     * visible and gets an AddAction listener, and its label and the version comment prompt take
     * add-specific texts.
     */
    protected void initComponents() {
        componentMap.setVisible(ComponentIndex.SAVE_BUTTON, true);
        componentMap.addListener(ComponentIndex.SAVE_BUTTON, new AddAction());
        // hide the remove and delete buttons
        componentMap.setVisible(ComponentIndex.REMOVE_BUTTON, false);
        componentMap.setVisible(ComponentIndex.DELETE_BUTTON, false);
        // add the nifty beveled border to the file input label
        CLBevelBorder border = new CLBevelBorder(1);
        ((CLLabel) componentMap.get(ComponentIndex.FILE_INPUT_LABEL)).setBorder(border);
        // blank out the default text for the file input label
        componentMap.setText(ComponentIndex.FILE_INPUT_LABEL, " ");
        // Both texts come from the KDMS_Resources bundle, so changing the wording means editing
        // that bundle, not this code.
        componentMap.setText(ComponentIndex.SAVE_BUTTON, ResourceUtil.getValue("KDMS_Resources", "DMS_ADD.TXT"));
        componentMap.setText(ComponentIndex.VERSION_COMMENT_PROMPT, ResourceUtil.getValue("KDMS_Resources",
                "DMS_INITIAL_VERSION_COMMENT_PROMPT.TXT"));
    }

    /**
     * Leaves any author text already present untouched; only a blank field, as judged by
     * DMSInterfaceUtil.isEmpty, gets the session user's full name.
     */
    protected void postRefresh() {
        try {
            if (!DMSInterfaceUtil.isEmpty(componentMap.getText(ComponentIndex.AUTHOR_FIELD)))
                return;
            // The name is looked up through the session's user ID and server connection; if this
            // throws AppException the field keeps its blank text and the error goes to
            // handleException.
            String userName = DMSInterfaceUtil.getFullUserName(SessionManager.getUserID(), SessionManager.serverCon);
            componentMap.setText(ComponentIndex.AUTHOR_FIELD, userName);
        } catch (AppException ex) {
            handleException(ex);
        }
    }

    /**
     * Builds the form as three stacked row panels inside foundingPanel. Each row panel has one
     * cell, or two with version control, and is filled left cell first. The result depends on the
     * current visibility of the existing-file label and on useVersionControl, so it reflects
     * whatever state was set before this is called.
     */
    protected CLPanel getInternalPanel() {
        // determine if we are replacing the file or not
        boolean isReplacing = componentMap.isVisible(ComponentIndex.EXISTING_FILE_LABEL);
        // One column normally, two with version control; for example, with version control the
        // first row holds the file panel on the left and the version comment panel on the right.
        int numCols = 1;
        if (useVersionControl()) {
            numCols = 2;
        }
        int currentRow = 0;
        // first construct the layout panels
        CLPanel layoutPanel1 = new CLPanel();
        // GridLayout gives every cell of a row panel the same width, so with two columns the left
        // and right inputs each take half the dialog.
        layoutPanel1.setLayout(new GridLayout(1, numCols)); // 1 x numCols
        CLPanel layoutPanel2 = new CLPanel();
        layoutPanel2.setLayout(new GridLayout(1, numCols)); // 1 x numCols
        CLPanel layoutPanel3 = new CLPanel();
        layoutPanel3.setLayout(new GridLayout(1, numCols)); // 1 x numCols
        // now build up the left side panel
        CLPanel panelAddFile = new CLPanel();
        panelAddFile.setLayout(new GridBagLayout());
        // the GridBagConstraints object shared by all GridBagLayouts below
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // a reusable insets object
        Insets insets = new Insets(0, 0, 0, 0);
        // One constraints object serves every add below; GridBagLayout copies the constraints at
        // add time, so each block must reset every field it relies on before calling add.
        gridBagConstraints.insets = insets;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        panelAddFile.add(componentMap.get(ComponentIndex.FILE_INPUT_PROMPT));
        // first see if we need to layout the file replace info
        if (isReplacing) {
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 4;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = new Insets(0, 2, 0, 4);
            panelAddFile.add(componentMap.get(ComponentIndex.EXISTING_FILE_LABEL));
            // The replace prompt takes row 1 across five columns; currentRow then rises to 1 so
            // every later row in this panel moves down by one.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 5;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = insets;
            panelAddFile.add(componentMap.get(ComponentIndex.FILE_REPLACE_PROMPT), gridBagConstraints);
            // bump up the current row by one
            currentRow++;
        }
        // we need to add a label and a button for the file input
        CLPanel panelFileInput = new CLPanel();
        // The label in CENTER stretches with the available width, while the file input button at
        // EAST keeps its preferred size.
        panelFileInput.setLayout(new BorderLayout());
        panelFileInput.add(componentMap.get(ComponentIndex.FILE_INPUT_LABEL), BorderLayout.CENTER);
        panelFileInput.add(componentMap.get(ComponentIndex.FILE_INPUT_BUTTON), BorderLayout.EAST);
        gridBagConstraints.gridx = 0;
        // Row 1 when a new file is being added; row 2 when replacing, because rows 0 and 1 hold
        // the existing-file information.
        gridBagConstraints.gridy = 1 + currentRow;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        panelAddFile.add(panelFileInput, gridBagConstraints);
        if (isReplacing) {
            // now add the remove button
            gridBagConstraints.gridx = 0;
            // Placed below the file input row: row 3 when replacing, and currentRow then becomes 2
            // so the filler lands after it.
            gridBagConstraints.gridy = 2 + currentRow;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 5;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = new Insets(5, 0, 0, 4);
            panelAddFile.add(componentMap.get(ComponentIndex.REMOVE_BUTTON), gridBagConstraints);
            currentRow++;
        }
        // this component simulates filler that pushes the other components
        // to the top
        gridBagConstraints.gridx = 0;
        // An empty label with weighty 100 takes all the spare height, keeping the rows above at
        // the top; it sits on row 2 without replacing and row 4 with replacing.
        gridBagConstraints.gridy = 2 + currentRow;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1; // Make it take up the whole extra space
        gridBagConstraints.weighty = 100;
        gridBagConstraints.insets = insets;
        panelAddFile.add(new CLLabel("  "), gridBagConstraints);
        // The file panel is always the first, left cell of the top row, even without version
        // control.
        layoutPanel1.add(panelAddFile);
        // now build up the author panel
        CLPanel panelAuthor = new CLPanel();
        panelAuthor.setLayout(new GridBagLayout());
        // The author prompt keeps its natural width (weightx 0, fill NONE) while the field beside
        // it takes all the remaining width (weightx 1, fill HORIZONTAL).
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        panelAuthor.add(componentMap.get(ComponentIndex.AUTHOR_PROMPT), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 4);
        panelAuthor.add(componentMap.get(ComponentIndex.AUTHOR_FIELD), gridBagConstraints);
        layoutPanel2.add(panelAuthor);
        // now build up the description panel
        CLPanel panelDescription = new CLPanel();
        panelDescription.setLayout(new GridBagLayout());
        // now add components to the panel
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = insets;
        panelDescription.add(componentMap.get(ComponentIndex.DESCRIPTION_PROMPT), gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        // we need to set a default max character length for the text area
        componentMap.setLengthConstraint(ComponentIndex.DESCRIPTION_TEXT_AREA, 1800);
        panelDescription.add(new CLScrollPane(componentMap.get(ComponentIndex.DESCRIPTION_TEXT_AREA)), gridBagConstraints);
        layoutPanel3.add(panelDescription);
        // The version-control panels must be added only after the left cells: GridLayout fills
        // cells in add order, so each lands in the second column of its row panel.
        if (useVersionControl()) {
            // first build up the comments panel
            CLPanel panelComments = new CLPanel();
            panelComments.setLayout(new GridBagLayout());
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = new Insets(0, 4, 0, 0);
            // The 4-pixel left inset keeps the right column off the right-side insets of the left
            // column's panels.
            panelComments.add(componentMap.get(ComponentIndex.VERSION_COMMENT_PROMPT), gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.insets = new Insets(0, 4, 0, 0);
            panelComments.add(new CLScrollPane(componentMap.get(ComponentIndex.VERSION_COMMENT_TEXT_AREA)), gridBagConstraints);
            layoutPanel1.add(panelComments);
            // now build up the key words explanation panel
            CLPanel panelKeyWordsExplanation = new CLPanel();
            panelKeyWordsExplanation.setLayout(new GridBagLayout());
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = new Insets(4, 4, 0, 0);
            // Anchored SOUTHWEST with weighty 0, the explanation text sits at the bottom of its
            // cell, next to the author field row.
            panelKeyWordsExplanation.add(componentMap.get(ComponentIndex.KEY_WORDS_EXPLANATION_AREA), gridBagConstraints);
            layoutPanel2.add(panelKeyWordsExplanation);
            // now build up the keywords panel
            CLPanel panelKeyWords = new CLPanel();
            panelKeyWords.setLayout(new GridBagLayout());
            // now add components to the panel
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = new Insets(0, 4, 0, 0);
            panelKeyWords.add(componentMap.get(ComponentIndex.KEY_WORDS_PROMPT), gridBagConstraints);
            // now add the text area
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.insets = new Insets(0, 4, 0, 0);
            // Like the description, the keyword area fills its cell and takes the spare height, so
            // both text areas in the bottom row grow together.
            panelKeyWords.add(new CLScrollPane(componentMap.get(ComponentIndex.KEY_WORDS_TEXT_AREA)), gridBagConstraints);
            layoutPanel3.add(panelKeyWords);
        }
        // now add the layout panels to the main panel
        CLPanel foundingPanel = new CLPanel();
        foundingPanel.setLayout(new GridBagLayout());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Rows 0 and 2 each get weighty 100 and fill BOTH, so spare height is split evenly between
        // the file row and the description row, while row 1 (weighty 0) stays at its preferred
        // height. Insets are not reset here, so these adds use whatever the last add set: (0, 4,
        // 0, 0) with version control, (0, 0, 0, 4) without.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 100;
        foundingPanel.add(layoutPanel1, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        foundingPanel.add(layoutPanel2, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 100;
        foundingPanel.add(layoutPanel3, gridBagConstraints);
        // return the created panel
        return foundingPanel;
    }

    /**
     * Listener for the save button, installed by initComponents. It uses the inherited filePath,
     * fileName, dialog, documentModel and componentMap fields.
     */
    protected class AddAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                // check to see if the user actually chose a file
                if (filePath == null) {
                    // With no file chosen, the user sees the DMS_NO_FILE_SELECTED message, the
                    // model is left untouched and the dialog stays open.
                    String message = ResourceUtil.getMessage("KDMS_Messages", "DMS_NO_FILE_SELECTED").getMessage();
                    CLOptionPane.showMessageDialog(dialog, message);
                    return;
                }
                // The file is opened before the model is changed, so a missing file ends the
                // action through FileNotFoundException with no new document set on the model.
                InputStream in = new FileInputStream(filePath);
                DocumentAppletController documentController = new DocumentAppletController(documentModel);
                // The model receives a new document from the controller before setModelValues runs
                // and before the check-in that follows.
                documentModel.setDocument(documentController.getNewDMSDocument());
                setModelValues();
                // The comment is read from the component map whether or not the version comment
                // panel was laid out.
                String versionComment = componentMap.getText(ComponentIndex.VERSION_COMMENT_TEXT_AREA);
                documentController.checkIn(in, fileName, versionComment);
                // Listeners are told only after checkIn returns. If checkIn throws AppException,
                // the model already holds the new document, this notification is skipped and the
                // dialog stays open.
                documentModel.fireModelChanged();
                dialog.close();
            } catch (FileNotFoundException ex) {
                // Both failures go to the inherited handleException, and the dialog is not closed,
                // so the user can pick another file or try again.
                handleException(ex);
            } catch (AppException ex) {
                handleException(ex);
            }
        }
    }
}
