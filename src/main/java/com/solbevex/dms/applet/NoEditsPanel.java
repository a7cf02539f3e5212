package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Base of the panels that show a document without changing its content (check out, checked out
 * by another user, view). The upper part holds the file row, which each subclass lays out in
 * layoutFilePrompt, then the version, version history, status and size row with the undo or
 * override check-out button; the lower part shows the author, description and key words, and the
 * edit details button when the subclass made it visible.
 */
public abstract class NoEditsPanel extends DocumentPanel {

    /**
     * This class does not show the dialog; each concrete subclass calls showDialog itself.
     */
    public NoEditsPanel( String title, DocumentModel model, Component parent ) {
        super( title, model, parent );
    }

    /**
     * Lays out the file prompt and file label in row 0 of the upper panel.
     */
    protected abstract void layoutFilePrompt( CLPanel upperPanel );

    /**
     * The upper panel gets no extra height. The lower panel, in row 1 with weighty 1 and an
     * 8-pixel top gap, takes all the spare space.
     */
    protected CLPanel getInternalPanel() {
        CLPanel panel = new CLPanel();
        panel.setLayout( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        panel.add( getUpperPanel(), constraints );

        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.insets = new Insets( 8, 0, 0, 0 );
        panel.add( getLowerPanel(), constraints );
        return panel;
    }

    /**
     * Row 0 is the subclass's file row; row 1 holds version, history, status and size, and the
     * check-out button (undo or override) when it is visible.
     */
    private CLPanel getUpperPanel() {
        CLPanel upperPanel = new CLPanel();
        upperPanel.setLayout( new GridBagLayout() );
        // The subclass fills row 0 with its own constraints before row 1 is laid out.
        layoutFilePrompt( upperPanel );

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = DEFAULT_INSETS;

        int xPos = 0;
        // Columns count up from 0. With version control the order is version prompt 0, version
        // label 1, history 2, status 3-4, size 5-6 and the button 7. Without version control size
        // is at 4-5 and the button at 6.
        constraints.gridx = xPos++;
        upperPanel.add( componentMap.get( ComponentIndex.VERSION_PROMPT ), constraints );
        constraints.gridx = xPos++;
        upperPanel.add( componentMap.get( ComponentIndex.VERSION_LABEL ), constraints );
        // If the version control check fails, the history link is left out and the columns shift
        // left by one.
        if ( useVersionControl() ) {
            constraints.gridx = xPos++;
            upperPanel.add( componentMap.get( ComponentIndex.VERSION_HISTORY_LABEL ), constraints );
        }
        constraints.gridx = xPos++;
        upperPanel.add( componentMap.get( ComponentIndex.STATUS_PROMPT ), constraints );
        constraints.gridx = xPos++;
        upperPanel.add( componentMap.get( ComponentIndex.STATUS_LABEL ), constraints );
        constraints.gridx = xPos++;
        upperPanel.add( componentMap.get( ComponentIndex.SIZE_PROMPT ), constraints );
        constraints.gridx = xPos++;
        // The size label takes all the spare width, which pushes the check-out button to the right
        // edge.
        constraints.weightx = 1.0;
        upperPanel.add( componentMap.get( ComponentIndex.SIZE_LABEL ), constraints );

        // The button is placed only if the subclass left it visible; CheckedOutByXPanel hides it
        // for users without the override right.
        if ( componentMap.isVisible( ComponentIndex.CANCEL_CHECK_OUT_BUTTON ) ) {
            // xPos is not advanced because this is the last column.
            constraints.gridx = xPos;
            constraints.weightx = 0.0;
            constraints.anchor = GridBagConstraints.EAST;
            upperPanel.add( componentMap.get( ComponentIndex.CANCEL_CHECK_OUT_BUTTON ), constraints );
        }
        return upperPanel;
    }

    /**
     * Author on the first row, then the description on the left and the key words on the right,
     * both read only; the edit details button goes under them when visible.
     */
    private CLPanel getLowerPanel() {
        CLPanel lowerPanel = new CLPanel();
        lowerPanel.setLayout( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = DEFAULT_INSETS;
        constraints.gridheight = 1;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        lowerPanel.add( componentMap.get( ComponentIndex.AUTHOR_PROMPT ), constraints );

        constraints.gridx = 1;
        constraints.weightx = 1.0;
        lowerPanel.add( componentMap.get( ComponentIndex.AUTHOR_LABEL ), constraints );

        constraints.gridx = 0;
        constraints.gridy = 1;
        // The width of 2 carries on, so description and its area take columns 0-1 and key words
        // and its area take columns 2-3.
        constraints.gridwidth = 2;
        constraints.weightx = 0.5;
        lowerPanel.add( componentMap.get( ComponentIndex.DESCRIPTION_PROMPT ), constraints );

        constraints.gridx = 2;
        lowerPanel.add( componentMap.get( ComponentIndex.KEY_WORDS_PROMPT ), constraints );

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weighty = 1.0;
        lowerPanel.add( new CLScrollPane( componentMap.get( ComponentIndex.DESCRIPTION_TEXT_AREA ) ), constraints );

        constraints.gridx = 2;
        lowerPanel.add( new CLScrollPane( componentMap.get( ComponentIndex.KEY_WORDS_TEXT_AREA ) ), constraints );

        if ( componentMap.isVisible( ComponentIndex.EDIT_DETAILS_BUTTON ) ) {
            constraints.gridx = 0;
            constraints.gridy = 3;
            // The edit details button spans all four columns under the text areas.
            constraints.gridwidth = 4;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.weighty = 0.0;
            lowerPanel.add( componentMap.get( ComponentIndex.EDIT_DETAILS_BUTTON ), constraints );
        }
        return lowerPanel;
    }
}
