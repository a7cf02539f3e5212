/*
 * Saves one note typed into a request and loads all notes of a parent entity. Both operations
 * identify the parent through the PARENT_ID and PARENT_ENTITY_ID request parameters and take the
 * server connection from the session's plugin. saveNotes wraps the text in a NoteEntry from
 * createNoteEntry, puts it into a one-element NoteCollection and passes it to NotesDBAdapter.save.
 * getNoteCollection passes the same two ids to NotesDBAdapter.loadNotes.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helper class to save and load notes
 */
public class NotesController {

    public static final String NOTES = "NOTES";

    public static final String ACTION_EVENT = "ACTION_EVENT";

    public static final String EVENT_SAVE = "EVENT_SAVE";

    public static final String EVENT_LOAD = "EVENT_LOAD";

    public static final String ELEMENT_SUFFIX = "ELEMENT_SUFFIX";

    public static final String PARENT_ID_PRMT = "PARENT_ID";

    public static final String PARENT_ENTITY_ID = "PARENT_ENTITY_ID";

    public static final String NOTES_HEADER_JSP_PRMT = "NOTES_HEADER_JSP";

    public static final String NOTES_WI_HEADER_PRMT = "NotesWIInfoHeader.jsp";

    public static final String NOTES_TS_HEADER_PRMT = "NotesTSInfoHeader.jsp";

    public static final String VIEW_ONLY = "VIEW_ONLY";

    public static final String TIME_SHEET_FLUSH_ID = "TIME_SHEET_FLUSH_ID";

    public static final String HAS_PREVIOUS_NOTES = "HAS_PREVIOUS_NOTES";

    public static final String NOTES_URL = "NOTES_URL";

    public static void saveNotes(HttpServletRequest request) throws AppException {

        String notes = request.getParameter(NOTES);

        // A missing or whitespace-only note returns before the session or parent ids are read, so
        // the parent parameters may then be absent.
        if (notes == null || notes.trim().equals("")) {
            return; // nothing to save
        }

        try {

            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            // A missing or non-numeric id throws NumberFormatException here, which is wrapped in
            // AppException below, unlike getNoteCollection, which returns null for the same input.
            Integer parentId = new Integer(request.getParameter(PARENT_ID_PRMT));
            Integer parentEntityId = new Integer(request.getParameter(PARENT_ENTITY_ID));

            // The current user is recorded as the note's author, and the text is stored untrimmed.
            NoteEntry noteEntry =
                    createNoteEntry(parentEntityId, parentId, notes, serverCon.getUserID(),
                            serverCon);

            NoteCollection noteCollection = new NoteCollection();

            noteCollection.add(noteEntry);

            NotesDBAdapter.save(noteCollection, serverCon);
        } catch (Exception e) {
            // Any exception from the body, including one from the database save, reaches the
            // caller wrapped in a new AppException.
            throw new AppException(e);
        }
    }

    protected static NoteEntry createNoteEntry(Integer parentEntityId,
            Integer parentEntityPrimaryKey, String noteText, Integer userId, ServerConnectionImpl serverCon)
            throws AppException {

        NoteEntry noteEntry = new NoteEntry(parentEntityId, parentEntityPrimaryKey, userId, null,
                null, null, null, noteText, serverCon);

        return noteEntry;
    }

    public static NoteCollection getNoteCollection(HttpServletRequest request) throws AppException {

        try {

            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            Integer parentId = new Integer(request.getParameter(PARENT_ID_PRMT));
            Integer parentEntityId = new Integer(request.getParameter(PARENT_ENTITY_ID));

            return NotesDBAdapter.loadNotes(parentEntityId, parentId, serverCon);
        } catch (NumberFormatException nfe) {
            return null;
        } catch (Exception e) {
            throw new AppException(e);
        }

    }

}// NotesController
