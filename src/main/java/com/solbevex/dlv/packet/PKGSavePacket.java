/*
 * Carries a package header capsule, its line capsules, notes, references and a document save
 * group. The four constructors chain into the five-argument one, filling the missing values with
 * null. That constructor stores each value through its public setter. PKGPacket extends this class
 * and reads pkglCapsules directly.
 */
package com.solbevex.dlv.packet;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;

import java.util.List;

public class PKGSavePacket extends BasePacket {

    protected PKGHCapsule pkghCapsule;
    protected List pkglCapsules;
    protected NoteCollection noteCollection;
    protected List referencesList;
    /**
     * Private, unlike the other fields, so subclasses reach it only through the getter and setter.
     */
    private DMSDocumentSaveGroup docSaveGroup;
    
    public PKGSavePacket(PKGHCapsule pkghCapsule, List pkglCapsules) {
        this(pkghCapsule, pkglCapsules, null, null, null);
    }

    public PKGSavePacket(PKGHCapsule pkghCapsule, List pkglCapsules, NoteCollection noteCollection) {
        this(pkghCapsule, pkglCapsules, noteCollection, null, null);
    }
    
    public PKGSavePacket(PKGHCapsule pkghCapsule, List pkglCapsules, NoteCollection noteCollection, List referencesList) {
        this(pkghCapsule, pkglCapsules, noteCollection, referencesList, null);
    }
    
    /**
     * Because values go through overridable setters, a subclass override runs during this call.
     * PKGPacket overrides setReferencesList, so in a PKGPacket the list lands in that subclass's
     * own field, and this class's referencesList stays null.
     */
    public PKGSavePacket(PKGHCapsule pkghCapsule, List pkglCapsules, NoteCollection noteCollection, List referencesList, DMSDocumentSaveGroup docSaveGroup) {
        setHeaderCapsule(pkghCapsule);
        setLinesList(pkglCapsules);
        setNoteCollection(noteCollection);
        setReferencesList(referencesList);
        setDocumentSaveGroup(docSaveGroup);
    }

    public void setHeaderCapsule(PKGHCapsule pkghCapsule) {
        this.pkghCapsule = pkghCapsule;
    }

    public PKGHCapsule getHeaderCapsule() {
        return pkghCapsule;
    }

    public void setLinesList(List pkglCapsules) {
        this.pkglCapsules = pkglCapsules;
    }

    public List getLinesList() {
        return pkglCapsules;
    }

    public void setNoteCollection(NoteCollection noteCol) {
        this.noteCollection = noteCol;
    }

    public NoteCollection getNoteCollection() {
        return noteCollection;
    }
    
    public void setReferencesList(List referencesList)
    {
        this.referencesList = referencesList;
    }
    
    public List getReferencesList()
    {
        return referencesList;
    }
    
    /**
     * seq is a zero-based position in the lines list. An element that is not a PKGLCapsule fails
     * the cast with ClassCastException.
     */
    public PKGLCapsule getLineAt(int seq) {
        return (PKGLCapsule)getLinesList().get(seq);
    }
    
    public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup) {
        this.docSaveGroup = docSaveGroup;
    }
    
    public DMSDocumentSaveGroup getDocumentSaveGroup() {
        // With no group set, each call returns a new empty DMSDocumentSaveGroup that is not
        // stored. Changes made to that returned object are therefore lost on the next call.
        if (docSaveGroup == null) {
            return new DMSDocumentSaveGroup();
        }
        return docSaveGroup;
    }
}
