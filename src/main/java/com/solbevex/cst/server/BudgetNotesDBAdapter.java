/*
 * Saves and loads a budget's notes by delegating to the shared notes adapter. On save it stores
 * the pending note text, reloads the full collection, returns it to the caller and updates the
 * bean with it.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.cst.bean.Budget;

/**
 * Notes DBAdapters for the Budget.
 * 
 */
public class BudgetNotesDBAdapter extends ChildDBAdapter {

    // Constants
    public static final BudgetNotesDBAdapter ME     = new BudgetNotesDBAdapter();
    /**
     * Declared but not used by the methods here.
     */
    static protected Logger     logger = LogManager.getLogger("com.solbevex.cst");
    
    public Object loadChild(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys) throws AppException
    {
        // Loading is delegated unchanged to the shared notes adapter.
        return NotesDBAdapter.ME.loadChild(c,context, parentObj, foreignKeys);
    }

    /**
     * @see com.solbevex.core.arch.DBAdapter#loadDescendants(ConnectionHolder, LoaderContext, Object, Object[], Object)
     */
    public Object loadDescendants(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys, Object loadedObj) throws AppException
    {
        return loadedObj;
    }

    /**
     * @see com.solbevex.core.arch.DBAdapter#saveChild(ConnectionHolder, Object, Object, com.solbevex.core.arch.DataPacket)
     */
    public void saveChild(ConnectionHolder c, Object parentObj, Object obj,DataPacket rv) throws AppException {
        Budget budget = (Budget)parentObj;
        NoteCollection noteCollection = budget.getNoteCollection();
        String newNote = budget.getNewNotes();
        // 312 is the budget entity id
        NotesDBAdapter.save(new Integer(312),budget.getKey(),newNote, noteCollection, c.con, c.srv);
        noteCollection=NotesDBAdapter.loadNotes(new Integer(312),budget.getKey(),c);
        // The caller receives the reloaded collection under the "notes" key.
        rv.setObject("notes",noteCollection);
        budget.setNoteCollection(noteCollection);
        // Clearing the pending text keeps a later save of this bean from passing the same note to
        // save again.
        budget.setNewNotes("");
    }
}
