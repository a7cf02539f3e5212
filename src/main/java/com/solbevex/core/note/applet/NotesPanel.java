/*
 * A child-entity panel holding a NoteSplitPanel and an Enlarge button. The parent entity code
 * pushes notes in with setChildData. It pulls them with getChildData, which adds any typed text at
 * index 0 as a NoteEntry with database time and no parent id. After a save, applyReturnData merges
 * the returned packet into the collection, redisplays it and clears the typed text.
 * removeUnsavedNote undoes that insert while the first entry still has no parent id.
 */
package com.solbevex.core.note.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

public class NotesPanel extends CLPanel
        implements ChildEntityManager, ActionListener, CLAutoLockingParent, ReturnDataListener, ParentEntityUser, ViewOnlyListener
{

    protected NoteSplitPanel noteSplitPanel;
    protected CLPanel buttonPanel;
    protected CLButton enlargeButton;
    protected CLAutoLockingListener autoLockingListener;
    protected NoteCollection noteCollection = null;
    protected ParentEntitySpecifier parentSpecifier;
    protected int currentState = 1;

    public NotesPanel()
    {
        setLayout(new BorderLayout(0, 0));
        setSize(0, 0);
        buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.setBounds(0, 0, 20, 40);
        add("South", buttonPanel);
        enlargeButton = new CLButton();
        enlargeButton.setText(ResourceUtil.getValue("KNTA_Resources", "ENLARGE_BUTTON_CAPTION.TXT"));
        enlargeButton.setBounds(0, 0, 20, 40);
        enlargeButton.setComponentID("ClNpEnlarge");
        buttonPanel.add(enlargeButton);
        noteSplitPanel = new NoteSplitPanel();
        noteSplitPanel.setBounds(0, 0, 200, 40);
        noteSplitPanel.setComponentID("ClNpSplitPanel");
        add("Center", noteSplitPanel);
        noteSplitPanel.setDialogParent(this);
        // Places the history beside the new-note area instead of above it.
        noteSplitPanel.setVerticallySplit(false);
        enlargeButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object object = e.getSource();
        if(object == enlargeButton)
            noteSplitPanel.showEnlargedDialog();
    }

    public void setNote(NoteCollection note)
    {
        // A null collection is ignored and the previous one is kept.
        if(noteSplitPanel != null && note != null)
        {
            noteCollection = note;
            noteSplitPanel.setData(noteCollection);
        }
    }

    public void clearNewNote()
    {
        if(noteSplitPanel != null)
            noteSplitPanel.clearNewNote();
    }

    public void removeUnsavedNote()
    {
        // Checks only index 0, where getChildData inserts. An entry there that already has a
        // parent id counts as saved and is kept.
        if(noteCollection != null && noteCollection.size() > 0)
        {
            NoteEntry ne = (NoteEntry)noteCollection.get(0);
            if(ne.getParentEntityId() == null)
                noteCollection.remove(ne);
        }
    }

    public void setTabbedPane(CLTabbedPane tabPane)
    {
        // Registers this panel as the tab component, so the tab that holds it shows the notes
        // indicator.
        noteSplitPanel.setNoteTabComponent(tabPane, this);
    }

    public int getEntityID()
    {
        return 216;
    }

    public void setChildData(Object obj)
    {
        setNote((NoteCollection)obj);
    }

    /**
     * Each call with text in the area adds another entry at index 0. The area is emptied only
     * later, by applyReturnData or clearNewNote.
     */
    public Object getChildData()
    {
        try
        {
            if(noteCollection == null)
                noteCollection = new NoteCollection();
            String newNotes = (String)noteSplitPanel.getData();
            // Takes the timestamp from the database server, not the local clock; it is fetched
            // even when no text was typed.
            Timestamp currentTime = SessionManager.sysPlugin.getDatabaseTime();
            if(newNotes != null && !newNotes.equals(""))
            {
                NoteEntry noteEntry = new NoteEntry(null, null, SessionManager.getUserID(), SessionManager.getUserName(), 
                        currentTime, null, null, newNotes, SessionManager.serverCon);
                noteCollection.add(0, noteEntry);
            }
            return noteCollection;
        }
        catch(AppException ae)
        {
            ae.printStackTrace();
            // Either failure shows the error to the user and returns null, leaving the collection
            // as it was.
            CLOptionPane.showMessageDialog(this, ae);
            return null;
        }
        catch(RemoteException re)
        {
            re.printStackTrace();
            CLOptionPane.showMessageDialog(this, re);
        }
        return null;
    }

    public void refresh()
    {
    }

    public void setParentEntitySpecifier(ParentEntitySpecifier pes)
    {
        parentSpecifier = pes;
    }

    public void setNoteSplitParent(Component dialog)
    {
        noteSplitPanel.setDialogParent(dialog);
    }

    public void setAutoLockingListener(CLAutoLockingListener listener)
    {
        autoLockingListener = listener;
        // Enables auto-locking on the new-note area and registers the listener on it.
        noteSplitPanel.getNewTextArea().addAutoLockingListener(autoLockingListener);
        noteSplitPanel.getNewTextArea().setAutoLockingEnabled(true);
    }

    public void removeAutoLockingListener()
    {
        noteSplitPanel.getNewTextArea().removeAutoLockingListener(autoLockingListener);
        noteSplitPanel.getNewTextArea().setAutoLockingEnabled(false);
        autoLockingListener = null;
    }

    public void applyReturnData(Object data)
    {
        // Nothing to merge when no collection has been set or created yet.
        if(noteCollection == null)
            return;
        try
        {
            noteCollection.applyReturnPacket((DataPacket)data);
        }
        catch(AppException ae)
        {
            // The error is shown, but the panel is still reloaded and the typed text cleared
            // below.
            CLOptionPane.showMessageDialog(this, ae);
        }
        if(noteSplitPanel != null)
        {
            noteSplitPanel.setData(noteCollection);
            noteSplitPanel.clearNewNote();
        }
    }

    public void setViewOnly(boolean viewOnly)
    {
        // Only switches the panel to view-only; passing false does not bring the new-note half
        // back.
        if(viewOnly)
            noteSplitPanel.setState(0);
    }
}
