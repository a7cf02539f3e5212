/*
 * Shows a history of notes above or beside an editable area for writing a new note. The
 * constructor builds both halves, fills the history through displayExistingNotes and applies the
 * enabled flag. setData later replaces the history, and updateIndicator sets the icon on a tab
 * registered through setNoteTabComponent. getData caches the typed text in dataString, and
 * clearNewNote checks that cache before emptying the area. showEnlargedDialog opens a NotesDialog
 * whose inner panel is built on this panel's Document, so text typed in either view shows in both.
 */
package com.solbevex.core.note.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.text.Document;

public class NoteSplitPanel extends CLSplitPane
        implements ComponentListener, StateListener, CLGuiConstant
{

    /**
     * Half of the split; paint sets the same half ratio once, on the first paint.
     */
    public static final double START_DIVIDER_RADIO = 0.5D;
    protected static final String DEFAULT_STRING = "";
    protected CLPanel existingTextPane;
    protected CLLayout existingLayout;
    protected CLTextArea newTextArea;
    protected boolean showingVertical = true;
    protected Component dialogParent;
    protected NoteSplitPanel parentNotePane;
    protected boolean thisEnabled = true;
    protected CLPanel newPanel;
    protected CLTabbedPane tabbedPane;
    protected Component tabbedComponent;
    protected boolean indicatorON;
    protected static Icon NOTE_ICON;
    protected static Icon NO_NOTE_ICON;
    /**
     * History text areas in collection order; area i shows the i-th note and sits in layout row i
     * + 1.
     */
    protected ArrayList noteTexts;
    /**
     * Last non-empty text returned by getData; clearNewNote uses it to decide whether there is
     * anything to clear.
     */
    protected String dataString;
    protected NoteCollection existingNoteCollection;
    /**
     * Becomes true on the first paint, so the divider is centred only once and later user drags
     * are kept.
     */
    private boolean dividerInited;
    private ComponentFactory componentFactory;

    public NoteSplitPanel()
    {
        this(null, null, null, true, null, true);
    }

    /**
     * existingNotes may be null, which leaves the history empty. A non-null newDocument replaces
     * the text area's document, so two panels can edit the same text. When enabled is false,
     * setState(0) removes the new-note half; this works only because thisEnabled starts as true.
     */
    protected NoteSplitPanel(NoteCollection existingNotes, Document newDocument, Component dialogParent, boolean showingVertical, NoteSplitPanel parentNotePane, boolean enabled)
    {
        tabbedPane = null;
        tabbedComponent = null;
        indicatorON = false;
        noteTexts = new ArrayList();
        existingNoteCollection = null;
        dividerInited = false;
        componentFactory = SessionManager.getComponentFactory();
        this.showingVertical = showingVertical;
        this.dialogParent = dialogParent;
        this.parentNotePane = parentNotePane;
        CLPanel existingPanel = new CLPanel(new BorderLayout(0, 0));
        existingPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "EXISTING_NOTES_PANEL_TITLE.TXT"));
        existingPanel.setComponentID("CmNtExistingNotes");
        newPanel = new CLPanel(new BorderLayout(0, 0));
        newPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "NEW_NOTES_PANEL_TITLE.TXT"));
        newPanel.setComponentID("CmNtNewNotes");
        CLScrollPane existingScrollPane = new CLScrollPane();
        existingTextPane = new CLPanel();
        existingLayout = new CLLayout(existingTextPane);
        existingScrollPane.getViewport().add(existingTextPane);
        existingPanel.add("Center", existingScrollPane);
        // Must run after existingLayout is created, because displayExistingNotes adds its rows to
        // that layout.
        displayExistingNotes(existingNotes);
        CLScrollPane newScrollPane = new CLScrollPane();
        newTextArea = componentFactory.getTextArea();
        newTextArea.setLineWrap(true);
        newTextArea.setWrapStyleWord(true);
        if(newDocument != null)
            newTextArea.setDocument(newDocument);
        newScrollPane.getViewport().add(newTextArea);
        newPanel.add("Center", newScrollPane);
        if(this.showingVertical)
            setOrientation(JSplitPane.VERTICAL_SPLIT);
        else
            setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        setTopComponent(existingPanel);
        setBottomComponent(newPanel);
        if(!enabled)
            setState(0);
        initThis();
    }

    /**
     * Text areas are reused by position: area i is overwritten, new ones are added only past the
     * current count. If the collection shrinks, the extra areas are removed.
     */
    private void displayExistingNotes(NoteCollection notes)
    {
        if(notes == null)
            return;
        Iterator noteIterator = notes.iterator();
        int i = 0;
        while(noteIterator.hasNext()) 
        {
            Note note = (Note)noteIterator.next();
            String noteText = null;
            String authorFullName = note.getAuthorFullName();
            String authorUserName = note.getAuthorUserName();
            String authorDate = DateFormatter.formatDateTime(note.getAuthoredDate(), 1, 1);
            String noteType = note.getNoteType();
            // A USER_NOTE is shown as its own text. Any other type is cast to FieldChangeNote and
            // described as a field change.
            if("USER_NOTE".equals(noteType))
                noteText = ((NoteEntry)note).getNote();
            else
            {
                String prompt = ((FieldChangeNote)note).getColumnPrompt();
                StringBuffer textBuffer = new StringBuffer(new StringBuffer().append(prompt).append(" ").toString());
                String oldFieldValue = ((FieldChangeNote)note).getOldVisibleColumnValue();
                String newFieldValue = ((FieldChangeNote)note).getNewVisibleColumnValue();
                // A null or empty new value is shown as the localized blank-value text rather than
                // as empty quotes.
                if(newFieldValue == null || newFieldValue.length() == 0)
                    newFieldValue = ResourceUtil.getValue("KNTA_Resources", "BLANK_VALUE.TXT");
                // With no old value the text reads prompt, SET_TO text, then the quoted new value.
                // Otherwise it reads prompt, CHANGED_FROM text, quoted old value, TO text, quoted
                // new value, for example Status changed from "Open" to "Closed".
                if(oldFieldValue == null || oldFieldValue.length() == 0)
                {
                    textBuffer.append(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "SET_TO.TXT")).append(" ").toString());
                    textBuffer.append(new StringBuffer().append("\"").append(newFieldValue).append("\"").toString());
                } else
                {
                    textBuffer.append(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "CHANGED_FROM.TXT")).append(" ").toString());
                    textBuffer.append(new StringBuffer().append("\"").append(oldFieldValue).append("\"").toString());
                    textBuffer.append(new StringBuffer().append(" ").append(ResourceUtil.getValue("KNTA_Resources", "TO.TXT")).append(" ").toString());
                    textBuffer.append(new StringBuffer().append("\"").append(newFieldValue).append("\"").toString());
                }
                noteText = textBuffer.toString();
            }
            // Each entry has three lines: full name with the user name in parentheses, the
            // formatted date, then the note text.
            StringBuffer sb = new StringBuffer();
            sb.append(authorFullName);
            sb.append(new StringBuffer().append(" (").append(authorUserName).append(")").toString());
            sb.append(new StringBuffer().append("\n").append(authorDate).toString());
            sb.append(new StringBuffer().append("\n").append(noteText).toString());
            // With 3 existing areas and 5 notes, areas 0 to 2 are overwritten and two new
            // read-only areas are appended at rows 4 and 5.
            if(i >= noteTexts.size())
            {
                CLTextArea newNoteTextArea = new CLTextArea();
                newNoteTextArea.setText(sb.toString());
                newNoteTextArea.setEditable(false);
                noteTexts.add(newNoteTextArea);
                // Rows start at 1. Each area takes all extra width but no extra height, so notes
                // stack at their natural heights.
                existingLayout.add(newNoteTextArea, 1, i + 1, 1, 1, 1.0D, 0.0D, 104, 229, new Insets(0, 0, 0, 0));
            } else
            {
                CLTextArea existingNoteTextArea = (CLTextArea)noteTexts.get(i);
                existingNoteTextArea.setText(sb.toString());
            }
            i++;
        }
        // Trims from the end so the list and the panel stay in step; with 5 areas and 2 notes,
        // areas 4, 3 and 2 are removed.
        while(noteTexts.size() > i)
            existingTextPane.remove((Component)noteTexts.remove(noteTexts.size() - 1));
        // Needed because rows may have been added or removed after the panel is already on screen.
        existingTextPane.revalidate();
        existingTextPane.repaint();
    }

    public void setVerticallySplit(boolean vertical)
    {
        showingVertical = vertical;
        if(showingVertical)
            setOrientation(JSplitPane.VERTICAL_SPLIT);
        else
            setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    }

    public void setNoteTabComponent(CLTabbedPane pane, Component component)
    {
        tabbedPane = pane;
        tabbedComponent = component;
    }

    public void setDialogParent(Component parent)
    {
        dialogParent = parent;
    }

    protected void initThis()
    {
        // One-touch arrows let the user collapse either half. The listener added here drives
        // componentResized.
        setOneTouchExpandable(true);
        addComponentListener(this);
    }

    public CLPanel getExistingTextPane()
    {
        return existingTextPane;
    }

    public CLTextArea getNewTextArea()
    {
        return newTextArea;
    }

    protected String getCurrentTime()
    {
        Date date = new Date(System.currentTimeMillis());
        return date.toString();
    }

    public void clearNewNote()
    {
        // Clears only after getData has cached non-empty text; text typed but never read through
        // getData stays.
        if(dataString == null || dataString.length() == 0)
            return;
        newTextArea.setText("");
        dataString = "";
        updateIndicator();
    }

    public Object getData()
    {
        // Empty text returns null and leaves dataString unchanged. Otherwise the text is cached
        // for clearNewNote and returned.
        String newNotes = newTextArea.getText();
        if(newNotes != null && newNotes.length() <= 0)
            return null;
        dataString = newNotes;
        return dataString;
    }

    public void setData(Object notes)
    {
        // Null is ignored and the current history stays. Any other argument must be a
        // NoteCollection.
        if(notes == null)
            return;
        existingNoteCollection = (NoteCollection)notes;
        displayExistingNotes(existingNoteCollection);
        updateIndicator();
    }

    private boolean hasNotes()
    {
        return existingNoteCollection != null && existingNoteCollection.size() > 0;
    }

    public void updateIndicator()
    {
        // Does nothing until setNoteTabComponent has supplied both the pane and the component, or
        // when the component is not in the pane (index -1). The icon reflects saved notes only,
        // not typed text.
        if(tabbedComponent == null || tabbedPane == null)
            return;
        int index = tabbedPane.indexOfComponent(tabbedComponent);
        if(index >= 0)
            if(hasNotes())
                tabbedPane.setIconAt(index, NOTE_ICON);
            else
                tabbedPane.setIconAt(index, NO_NOTE_ICON);
    }

    public void showEnlargedDialog()
    {
        // The dialog gets the current collection, this panel's Document and the enabled state. It
        // is shown at the full size of the current screen.
        NotesDialog dlg = new NotesDialog(getParent(), existingNoteCollection, newTextArea.getDocument(), showingVertical, this, thisEnabled);
        NotesDialog.init(dialogParent);
        dlg.disableScroll();
        dlg.getStatusPanel().setVisible(false);
        Dimension d = SessionManager.getScreenManager().getCurrentScreen().getSize();
        dlg.showDialogPane(ResourceUtil.getValue("KNTA_Resources", "NOTES_DIALOG_TITLE.TXT"), d.width, d.height);
    }

    public void setState(int newState)
    {
        // 0 removes the new-note half and 1 puts it back. Each case returns early when already in
        // that state, so repeated calls are harmless. Other values are ignored.
        switch(newState)
        {
        case 0:
            if(!thisEnabled)
                return;
            thisEnabled = false;
            remove(newPanel);
            break;

        case 1:
            if(thisEnabled)
                return;
            thisEnabled = true;
            setBottomComponent(newPanel);
            break;

        default:
            return;
        }
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        // Set here rather than in the constructor because a proportional divider location has no
        // effect until the split pane has a size.
        if(!dividerInited)
        {
            dividerInited = true;
            setDividerLocation(0.5D);
        }
    }

    public void componentResized(ComponentEvent event)
    {
        // Revalidates both halves so the wrapping text areas recompute their line breaks for the
        // new size.
        existingTextPane.revalidate();
        newTextArea.revalidate();
    }

    public void componentHidden(ComponentEvent componentevent)
    {
    }

    public void componentMoved(ComponentEvent componentevent)
    {
    }

    public void componentShown(ComponentEvent componentevent)
    {
    }

    /**
     * Both icons are loaded once per class from resource entries and shared by every panel.
     */
    static 
    {
        NOTE_ICON = IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "TAB_INDICATOR_ON.IMG"));
        NO_NOTE_ICON = IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "TAB_INDICATOR_OFF.IMG"));
    }
}
