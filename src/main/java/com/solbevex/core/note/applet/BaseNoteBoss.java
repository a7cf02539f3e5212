/*
 * Connects a NoteSplitPanel to note entries. setNote loads a NoteCollection into the panel and
 * updates its tab icon. getNoteEntry turns the panel's typed text into a NoteEntry for the current
 * session user under parentID. applyReturnData reloads the panel and empties the new-note area.
 * Call setParentID before getNoteEntry, or the entry carries a null parent.
 */
package com.solbevex.core.note.applet;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.server.AppException;

import java.util.Date;

public class BaseNoteBoss extends BaseBoss
{
    
    protected NoteSplitPanel notePanel = null;
    protected Integer parentID = null;

    public BaseNoteBoss(NoteSplitPanel notePanel)
    {
        this.notePanel = notePanel;
    }

    public void setParentID(Integer id)
    {
        parentID = id;
    }

    public void setNote(NoteCollection noteCol)
    {
        if(this.notePanel != null && noteCol != null)
        {
            this.notePanel.setData(noteCol);
            this.notePanel.updateIndicator();
        }
    }

    public NoteEntry getNoteEntry() throws AppException
    {
        NoteEntry noteEntry = null;
        String newNote = (String) notePanel.getData();
        // Text made only of whitespace counts as no note, so "   " yields null rather than an
        // entry.
        if(newNote != null && newNote.trim().length() != 0)
        {
            Date date = new Date();
            noteEntry = new NoteEntry(null, this.parentID, SessionManager.getUserID(), SessionManager.getLogonPacket().getUser().getUserName(), null, null, null, newNote, SessionManager.serverCon);
            return noteEntry;
        }
        else
            return null;
    }

    public void applyReturnData(Object data)
    {
        notePanel.setData(data);
        notePanel.clearNewNote();
    }
}
