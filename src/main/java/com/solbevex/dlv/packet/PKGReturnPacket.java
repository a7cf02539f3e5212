/*
 * Groups the return packets for a package header, its lines and its references with a note
 * collection, a status object, the secured-field list and an audit flag. Every field is set once
 * in the constructor and only read through getters afterwards.
 */
package com.solbevex.dlv.packet;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;

public class PKGReturnPacket extends BasePacket {

    EntityReturnPacket headerPacket;

    ReturnPacket[]     linePacketArray;

    NoteCollection     noteCollection;

    ReturnPacket[]     referencePacketArray;

    /**
     * The null initializer never lasts, because the only constructor overwrites it. The type is
     * Object, so readers must cast the value.
     */
    Object             statusIDObject              = null;
    
    SecuredFieldsPacket securedFields;

    // AuditFlag.
    String auditFlag;
    
    /**
     * No argument is checked, so a null passed here comes back unchanged from the matching getter.
     * The arrays are stored as given, not copied, so later changes by the caller show through the
     * getters.
     */
    public PKGReturnPacket(EntityReturnPacket headerPacket, 
                           ReturnPacket[] linePacketArray, 
                           NoteCollection notes, 
                           ReturnPacket[] referencePacketArray, 
                           Object statusIDObject,
                           SecuredFieldsPacket securedFields,
                           String auditFlag) 
    {
        this.headerPacket = headerPacket;
        this.linePacketArray = linePacketArray;
        noteCollection = notes;
        this.referencePacketArray = referencePacketArray;
        this.statusIDObject = statusIDObject;
        this.securedFields = securedFields;
        this.auditFlag = auditFlag;
    }

    public EntityReturnPacket getHeaderPacket() {
        return headerPacket;
    }

    public ReturnPacket[] getLinePacketArray() {
        return linePacketArray;
    }

    public ReturnPacket[] getReferencePacketArray() {
        return referencePacketArray;
    }

    public Object getStatusIDObject() {
        return statusIDObject;
    }

    public NoteCollection getNoteCollection() {
        return noteCollection;
    }
    
    public SecuredFieldsPacket getSecuredFields() {
        return securedFields;
    }

    public String getAuditFlag() {
        return auditFlag;
    }
}
