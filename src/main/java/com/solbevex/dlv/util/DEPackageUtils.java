/*
 * Helpers for package screens. One builds the JavaScript link that opens a package's details; the
 * other adds a FieldChangeNote to a note collection when a package field's stored value has
 * changed.
 */
package com.solbevex.dlv.util;

import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

public class DEPackageUtils {

    public static String createPackageDetailHREF(String packageID) {

        StringBuffer href = new StringBuffer("javascript:");
        href.append("gotoPackageDetails(");
        // The id is pasted in unquoted, so "42" gives javascript:gotoPackageDetails(42);.
        href.append(packageID);
        href.append(");");

        return href.toString();
    }

    public static void addFieldChangeNote(String oldColumnValue, String oldVisibleColumnValue,
                                          String newColumnValue, String newVisibleColumnValue,
                                          String prompt, NoteCollection notes,
                                          CodeString author,
                                          RemoteServerConnection serverCon, Integer packageID) throws AppException {
        FieldChangeNote newNote = null;
        // entity id of a package
        Integer packageEntityId = new Integer(1);

        // A note is added only when the stored value changed: the new value is non-null and
        // differs from the old, or the new is null while the old is not. Two nulls or equal
        // strings add nothing, and the visible values are not compared.
        if ((newColumnValue != null && !newColumnValue.equals(oldColumnValue)) ||
                (newColumnValue == null && oldColumnValue != null)) {

            // the field changed, so record it as a note
            newNote = new FieldChangeNote(serverCon);

            newNote.setParentEntityId(packageEntityId);
            newNote.setParentEntityPrimaryKey(packageID);

            newNote.setAuthor(author);

            newNote.setOldColumnValue(oldColumnValue);
            newNote.setOldVisibleColumnValue(oldVisibleColumnValue);
            newNote.setNewColumnValue(newColumnValue);
            newNote.setNewVisibleColumnValue(newVisibleColumnValue);
            newNote.setColumnPrompt(prompt);

            notes.add(newNote);
        }
    }
}
