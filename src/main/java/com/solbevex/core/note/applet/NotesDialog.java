/*
 * Shows notes in a larger dialog. It wraps a new NoteSplitPanel, built from the caller's
 * collection and Document, in a dialog pane. Save and OK are hidden, and cancel is relabelled as
 * close and only hides the dialog. Because the Document is shared, text typed in the dialog stays
 * in the calling panel after the dialog closes. The enabled flag passes through, so a disabled
 * caller opens a dialog without the new-note half.
 */
package com.solbevex.core.note.applet;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.Document;

public class NotesDialog extends CLDialogPane
{

    protected Component parent;
    protected CLButton cancelButton;
    protected CLButton saveButton;
    protected NoteSplitPanel splitPane;

    public NotesDialog(Component parent, NoteCollection existingNoteCollection, Document newDocument, boolean showingVertical, NoteSplitPanel parentNotePane, boolean enabled)
    {
        this.parent = parent;
        CLPanel panel = new CLPanel();
        panel.setLayout(new BorderLayout(0, 0));
        // The inner panel gets no dialog parent of its own. parentNotePane and enabled are passed
        // through unchanged.
        splitPane = new NoteSplitPanel(existingNoteCollection, newDocument, null, showingVertical, parentNotePane, enabled);
        panel.add("Center", splitPane);
        addPluginPanel(panel);
        setupButtons(showingVertical);
    }

    protected void setupButtons(boolean showingVertical)
    {
        SymAction lSymAction = new SymAction();
        cancelButton = getCancelButton();
        cancelButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
        cancelButton.addActionListener(lSymAction);
        saveButton = getSaveButton();
        saveButton.setVisible(false);
        // Leaves close as the only visible action.
        getOkButton().setVisible(false);
    }

    void cancelButton_actionPerformed(ActionEvent event)
    {
        hideDialogPane();
    }

    class SymAction
            implements ActionListener
    {

        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            // Only cancelButton has this listener attached, so other sources fall through with no
            // action.
            if(object == cancelButton)
                cancelButton_actionPerformed(event);
        }
    }

}
