package com.solbevex.core.note.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

/**
 * Represents a user-authored note for an entity.
 */
public class NoteEntry extends BaseNoteEntryBizBean implements Note
{
    /**
     * Constructor
     */
    public NoteEntry()
    {
        // Starts with an empty data bean and no ID.
        bean = new NoteEntryDataBean();
    }

    /**
     * @param in
     */
    public NoteEntry(NoteEntryDataBean in)
    {
        super(in);
    }

    /**
     * Constructor
     * @param serverCon
     * @throws AppException
     */
    public NoteEntry(RemoteServerConnection serverCon) throws AppException
    {
        this();
        // Takes a new ID from the server, so this constructor needs a live connection.
        this.setNoteEntryId(BizBean.newId(NoteEntryDataBean.class, serverCon));
    }


    /**
     * Constructor
     * @param parentEntityId
     * @param parentEntityPrimaryKey
     * @param authorId
     * @param authorUserName
     * @param authoredDate
     * @param noteContextValue
     * @param noteContextVisibleValue
     * @param noteText
     * @param serverCon
     * @throws AppException
     */
    public NoteEntry(	Integer parentEntityId,
                        Integer parentEntityPrimaryKey,
                        Integer authorId,
                        String authorUserName,
                        Timestamp authoredDate,
                        String noteContextValue,
                        String noteContextVisibleValue,
                        String noteText,
                        RemoteServerConnection serverCon ) throws AppException
    {
        // Gets a server-assigned ID before the other fields are set.
        this(serverCon);
        this.setParentEntityId(parentEntityId);
        this.setParentEntityPrimaryKey(parentEntityPrimaryKey);
        // authorId must not be null; its string form is stored as the code, and setAuthor converts
        // it back to an Integer.
        this.setAuthor(new CodeString(authorUserName, authorId.toString()));
        this.setAuthoredDate(authoredDate);
        this.setNoteContextValue(noteContextValue);
        this.setNoteContextVisibleValue(noteContextVisibleValue);
        this.setNote(noteText);
    }

    /**
     * Applies the new values to the bean
     * @param packet
     */
    public void applyReturnPacket(DataPacket packet)
    {
        // A null packet leaves the note unchanged.
        if (packet == null) {
            return;
        }
        // Server-filled author and date values are applied only when present, so missing keys keep
        // the current values.
        Timestamp ad = (Timestamp)packet.getObject(DataPacket.makeKey(this) + "-note_authored_date");
        String afn   = (String)packet.getObject(DataPacket.makeKey(this) + "-note_author_full_name");
        String aun   = (String)packet.getObject(DataPacket.makeKey(this) + "-note_author_username");
        if (ad != null)  
            this.setAuthoredDate(ad);
        if (afn != null)
            this.setAuthorFullName(afn);
        if (aun != null)
            this.setAuthorUserName(aun);
            
        
        // Keys, audit fields and bean state come from the data bean packet, if the packet holds
        // one.
        DataBeanReturnPacket beanPacket = packet.getDataBeanPacket(this);
        if (beanPacket != null) 
        	bean.applyReturnPacket(beanPacket);
    }        
    
    /**
     * Deep clones this object
     * @return the clone
     */
    public Object deepClone()
    {
        // The clone keeps the same ID and state; use cloneWithNewID to store it as a separate row.
        return new NoteEntry( (NoteEntryDataBean)bean.deepClone() );
    }

    /**
     * Deep clones this object with a new ID
     * @param serverCon
     * @return the clone, marked as new
     * @throws AppException
     */
    public NoteEntry cloneWithNewID(RemoteServerConnection serverCon) throws AppException
    {
        NoteEntry ne = (NoteEntry) this.deepClone();
        // The new ID is set first; state 0 then makes the clone save as an insert.
        ne.setNoteEntryId(BizBean.newId(NoteEntryDataBean.class, serverCon));
        // state 0: new bean
        ne.setBeanState(0);
        return ne;
    }


    /**
     * Returns the Note Type
     * @see com.solbevex.core.note.bean.Note#getNoteType()
     */
    public String getNoteType()
    {
        return "USER_NOTE";
    }

}
