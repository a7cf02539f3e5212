/*
 * Builds and shows the check-in dialog for a document. It relabels the shared components held in
 * componentMap and arranges them in two grids: an upper grid with the file, size, version and
 * status fields, and a lower grid with the editable details and a file selection row. It also
 * wires the save button to CheckInAction. When the user saves, CheckInAction copies author,
 * description and key words into documentModel and streams the file at the inherited filePath
 * through a DocumentAppletController with the version comment. It then notifies model listeners
 * and closes the dialog. refresh clears the chosen-file label and version comment, and the
 * constructor runs it before opening the dialog.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.CLBevelBorder;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.border.BevelBorder;

/**
 * CheckInPanel is the GUI container for checking in a document.
 */
public class CheckInPanel extends DocumentPanel {

    /**
     * The constructor runs refresh after the superclass constructor and only then calls
     * showDialog, so the dialog opens with the chosen-file label and version comment already
     * blank.
     */
    public CheckInPanel( String title, DocumentModel model, Component parent ) {
        super( title, model, parent );
        refresh();
        showDialog( parent );
    }

    /**
     * Adapts the shared components for check-in. The save button is shown and relabelled as check
     * in. The delete button appears only for a document that is not a reference.
     * CANCEL_CHECK_OUT_BUTTON is reused with an undo check-out label.
     */
    protected void initComponents() {
        componentMap.setVisible( ComponentIndex.SAVE_BUTTON,true );
        componentMap.setVisible( ComponentIndex.DELETE_BUTTON, !documentModel.isReference());    
        componentMap.setText( ComponentIndex.FILE_PROMPT, ResourceUtil.getValue( "KDMS_Resources", "DMS_CURRENT_DOCUMENT_PROMPT.TXT" ) );
        componentMap.setText( ComponentIndex.FILE_INPUT_PROMPT, ResourceUtil.getValue( "KDMS_Resources", "DMS_CHECK_IN_FILE_PROMPT.TXT" ) );
        componentMap.setText( ComponentIndex.CANCEL_CHECK_OUT_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_UNDO_CHECK_OUT.TXT" ) );
        componentMap.setText( ComponentIndex.SAVE_BUTTON, ResourceUtil.getValue( "KDMS_Resources", "DMS_CHECK_IN.TXT" ) );
        // CheckInAction is what performs the check-in when the save button fires.
        componentMap.addListener( ComponentIndex.SAVE_BUTTON, new CheckInAction() );

        // The component stored under FILE_INPUT_LABEL must be a CLLabel, because the next
        // statement casts it to set the lowered bevel border; any other type there throws
        // ClassCastException.
        CLBevelBorder myBorder = new CLBevelBorder( BevelBorder.LOWERED );
        ( ( CLLabel )componentMap.get( ComponentIndex.FILE_INPUT_LABEL ) ).setBorder( myBorder );
        // The label starts as a single space rather than empty text; refresh writes the same value
        // again later.
        componentMap.setText( ComponentIndex.FILE_INPUT_LABEL, " " );
    }

    /**
     * Extends the superclass refresh by resetting the chosen-file label to a single space and the
     * version comment to empty text, so earlier input is not shown again.
     */
    protected void refresh() {
        super.refresh();
        componentMap.setText( ComponentIndex.FILE_INPUT_LABEL, " " );
        componentMap.setText( ComponentIndex.VERSION_COMMENT_TEXT_AREA, "" );
    }

    /**
     * ActionListener that delegates to the DocumentAppletController to perform the actual
     * saving.
     */
    protected class CheckInAction implements ActionListener {
        /**
         * The steps are ordered so that nothing is written to documentModel until the selected
         * file has been opened. A null filePath shows a message and returns with the dialog still
         * open.
         */
        public void actionPerformed( ActionEvent e ) {
            try {
                if ( filePath == null ) {
                    String errorString = ResourceUtil.getMessage( "KDMS_Messages", "DMS_NO_FILE_SELECTED" ).getMessage();
                    CLOptionPane.showMessageDialog( dialog, errorString );
                    return;
                }
                // Opening the stream before any model update means a file that cannot be found is
                // reported through handleException while the model is still unchanged.
                InputStream in = new FileInputStream( filePath );
                DocumentAppletController controller = new DocumentAppletController( documentModel );
                // Author, description and key words are copied from the form into documentModel
                // before checkIn is called; the controller was constructed with this same model.
                documentModel.setValue( componentMap.getText( ComponentIndex.AUTHOR_FIELD ), DocumentModelIndex.AUTHOR );
                documentModel.setValue( componentMap.getText( ComponentIndex.DESCRIPTION_TEXT_AREA ), DocumentModelIndex.DESCRIPTION );
                documentModel.setValue( componentMap.getText( ComponentIndex.KEY_WORDS_TEXT_AREA ), DocumentModelIndex.KEY_WORDS );
                // The version comment is not stored in the model. It goes to checkIn as an
                // argument, along with the stream and the inherited fileName.
                String versionComment = componentMap.getText( ComponentIndex.VERSION_COMMENT_TEXT_AREA );
                controller.checkIn( in, fileName, versionComment );
                // Listeners are notified and the dialog closed only after checkIn returns. If
                // checkIn throws AppException, control jumps to the handler below and the dialog
                // stays open with the user's input in place.
                documentModel.fireModelChanged();
                dialog.close();
            }
            catch ( FileNotFoundException ex ) {
                // Both failure kinds go to the same inherited handleException, and neither path
                // closes the dialog.
                handleException( ex );
            }
            catch ( AppException ex ) {
                handleException( ex );
            }
        }
    }

    /**
     * Builds the two-row summary grid. One GridBagConstraints object is reused for every add. That
     * works because GridBagLayout copies the constraints when a component is added, but fields
     * such as insets keep their last value until reassigned. Row 0 trace: FILE_PROMPT starts at
     * column 0 spanning 3, FILE_LABEL at 3 spanning 2, SIZE_PROMPT at 5, SIZE_LABEL at 6 and
     * CANCEL_CHECK_OUT_BUTTON at 7.
     */
    private CLPanel getUpperPanel() {
        CLPanel upperPanel = new CLPanel();
        upperPanel.setLayout( new GridBagLayout() );

        GridBagConstraints constraints = new GridBagConstraints();

        int xPos = 0;
        int yPos = 0;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.insets = DEFAULT_INSETS;

        upperPanel.add( componentMap.get( ComponentIndex.FILE_PROMPT ), constraints );
        xPos = xPos + 3;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // With weight 1.0 and horizontal fill, FILE_LABEL grows into extra width. SIZE_LABEL and
        // the button also carry weight 1.0, but they keep their preferred size because their fill
        // is NONE.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        upperPanel.add( componentMap.get( ComponentIndex.FILE_LABEL ), constraints );
        xPos = xPos + 2;

        // gridx = xPos++ places SIZE_PROMPT at column 5 and advances xPos to 6 in one step.
        constraints.gridx = xPos++;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        // The 5-pixel left inset separates the size prompt from the file label. The next component
        // sets DEFAULT_INSETS back, which would otherwise carry over.
        constraints.insets = new Insets( 0, 5, 0, 0 );

        upperPanel.add( componentMap.get( ComponentIndex.SIZE_PROMPT ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = DEFAULT_INSETS;

        upperPanel.add( componentMap.get( ComponentIndex.SIZE_LABEL ), constraints );
        xPos++;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        // Anchored east so the button sits at the right edge of its cell.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        upperPanel.add( componentMap.get( ComponentIndex.CANCEL_CHECK_OUT_BUTTON ), constraints );

        // Row 1 restarts at column 0 with DEFAULT_INSETS still set from SIZE_LABEL. Trace:
        // VERSION_PROMPT at 0, VERSION_LABEL at 1, VERSION_HISTORY_LABEL at 2 spanning 3,
        // STATUS_PROMPT at 5 spanning 2, STATUS_LABEL at 7 spanning 3.
        xPos = 0;
        yPos = 1;

        constraints.gridx = xPos++;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;

        upperPanel.add( componentMap.get( ComponentIndex.VERSION_PROMPT ), constraints );

        constraints.gridx = xPos++;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;

        upperPanel.add( componentMap.get( ComponentIndex.VERSION_LABEL ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        upperPanel.add( componentMap.get( ComponentIndex.VERSION_HISTORY_LABEL ), constraints );
        xPos = xPos + 3;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        // The status prompt gets the same 5-pixel left gap as the size prompt, and DEFAULT_INSETS
        // is set again for the status label.
        constraints.insets = new Insets( 0, 5, 0, 0 );

        upperPanel.add( componentMap.get( ComponentIndex.STATUS_PROMPT ), constraints );

        xPos = xPos + 2;

        constraints.gridx = xPos++;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = DEFAULT_INSETS;

        upperPanel.add( componentMap.get( ComponentIndex.STATUS_LABEL ), constraints );

        return upperPanel;
    }

    /**
     * Builds the editable area as two side-by-side blocks of five rows. Columns 0 to 2 hold
     * author, description and the file input row. Columns 3 to 5 hold the key words explanation,
     * key words and version comment. Only rows 2 and 4 carry weighty 1.0, so extra height goes to
     * the description, key words, file input and version comment rows.
     */
    private CLPanel getLowerPanel() {
        CLPanel lowerPanel = new CLPanel();
        lowerPanel.setLayout( new GridBagLayout() );

        GridBagConstraints constraints = new GridBagConstraints();

        int xPos = 0;
        int yPos = 0;

        // Set once here: every component in this panel uses DEFAULT_INSETS, because no later step
        // changes insets.
        constraints.insets = DEFAULT_INSETS;

        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.AUTHOR_PROMPT ), constraints );

        // The author field shares row 0 with its prompt and spans columns 1 and 2; gridy = yPos++
        // then moves later components down to row 1.
        constraints.gridx = xPos + 1;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.AUTHOR_FIELD ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.DESCRIPTION_PROMPT ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        // The text areas are wrapped in CLScrollPane before being added. Fill BOTH with weight 1.0
        // on both axes lets the pane grow, while CheckInAction reads the text area itself through
        // componentMap.
        lowerPanel.add( new CLScrollPane( componentMap.get( ComponentIndex.DESCRIPTION_TEXT_AREA ) ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.FILE_INPUT_PROMPT ), constraints );

        // FILE_INPUT_LABEL and FILE_INPUT_BUTTON share row 4. The label spans columns 0 and 1, and
        // yPos is advanced only when the button is placed at column 2.
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 0.001;
        constraints.weighty = 1.0;

        lowerPanel.add( componentMap.get( ComponentIndex.FILE_INPUT_LABEL ), constraints );

        constraints.gridx = xPos + 2;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;

        lowerPanel.add( componentMap.get( ComponentIndex.FILE_INPUT_BUTTON ), constraints );
        // xPos jumps to 3 and yPos resets to 0 so the right-hand block starts at the top, beside
        // the author row.
        xPos = xPos + 3;

        yPos = 0;

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.KEY_WORDS_EXPLANATION_AREA ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.KEY_WORDS_PROMPT ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        lowerPanel.add( new CLScrollPane( componentMap.get( ComponentIndex.KEY_WORDS_TEXT_AREA ) ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        lowerPanel.add( componentMap.get( ComponentIndex.VERSION_COMMENT_PROMPT ), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        lowerPanel.add( new CLScrollPane( componentMap.get( ComponentIndex.VERSION_COMMENT_TEXT_AREA ) ), constraints );

        return lowerPanel;
    }

    /**
     * Stacks the upper panel above the lower panel in one column, with zero insets so spacing
     * comes from the inner panels. The upper row has weighty 0.0 and the lower 1.0, so when the
     * dialog grows taller all extra height goes to the lower panel.
     */
    public CLPanel getInternalPanel() {
        CLPanel panel = new CLPanel();
        panel.setLayout( new GridBagLayout() );

        GridBagConstraints constraints = new GridBagConstraints();

        int xPos = 0;
        int yPos = 0;

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 0, 0, 0 );

        panel.add( getUpperPanel(), constraints );

        constraints.gridx = xPos;
        constraints.gridy = yPos++;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        panel.add( getLowerPanel(), constraints );

        return panel;
    }
}
