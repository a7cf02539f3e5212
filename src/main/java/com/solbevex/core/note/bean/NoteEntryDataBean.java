/*
 * Holds the stored fields of one user note and moves them between forms: a positional Object array
 * for saving, Java externalization for transfer, and a return packet applied after a save. Tracked
 * setters call checkMutability and then afterChange before they assign, while applyReturnPacket
 * assigns fields directly. writeExternal emits two null-flag bytes and then each non-null field in
 * a fixed order, and readExternal must consume the same bytes in the same order. The descriptor
 * and the getter and setter maps are static, so every instance shares them.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class NoteEntryDataBean extends DataBean
{
    protected static NoteEntryDataBeanDescriptor descriptor = NoteEntryDataBeanDescriptor.ME;
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    
    /**
     * Get descriptor
     *
     * @return  descriptor for this class
     */
    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }
    
    /**
     * To be implemented in subclass - key - field name, value - getter method (Reflect.Method)
     *
     * @return the getter method map
     */
    protected Map getGetterMethods() {
        // Returns the shared static map, so anything put into it through one instance is seen by
        // every instance.
        return getterMethods;
    }
    
    /**
     * To be implemented in subclass - key - field name, value - setter method (Reflect.Method)
     *
     * @return the setter method map
     */
    protected Map getSetterMethods() {
        return setterMethods;
    }
    
    /* (non-Javadoc)
     * @see com.solbevex.core.arch.DataBean#applyReturnPacket(com.solbevex.core.arch.DataBeanReturnPacket)
     */
    public void applyReturnPacket(DataBeanReturnPacket packet)
    {
        // state 0: new bean
        if (getBeanState() == 0)
        {
            // This block runs only for a bean in state 0 (new). A primary key from the packet
            // replaces noteEntryId when present; otherwise the ID set earlier, for example by
            // NoteEntry.cloneWithNewID, is kept. The creation fields come from the packet.
            if (packet.getPrimaryKey() != null) 
                this.noteEntryId = packet.getPrimaryKey();
            this.createdBy = packet.getUserId();
            this.creationDate = packet.getTimestamp();
        }
        
        // Every save, new or not, stamps the last-update fields from the packet. Like the lines
        // above, these assign the fields directly rather than through the setters, so
        // checkMutability and afterChange are not called.
        this.lastUpdatedBy = packet.getUserId();
        this.lastUpdateDate = packet.getTimestamp();
        this.afterSave();
    }
    
    /**
     * The following are the attributes defined in the "NoteEntryDataBean" descriptor
     */
    protected Integer noteEntryId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer parentEntityId;
    protected Integer parentEntityPrimaryKey;
    protected CodeString author;
    protected String authorUserName;
    protected String authorFullName;
    protected Timestamp authoredDate;
    protected String noteContextValue;
    protected String noteContextVisibleValue;
    protected String note;

    /**
     * Returns the noteEntryId field
     * @return the noteEntryId
     */
    public Integer getNoteEntryId()
    {
        return noteEntryId;
    }


    /**
     * Sets the noteEntryId field
     * @param noteEntryId
     */
    public void setNoteEntryId(Integer noteEntryId)
    {
        // Tracked setters call checkMutability, then afterChange, then assign. Every setter in
        // this class follows that order except those for authorUserName and authorFullName.
        checkMutability();
        afterChange();
        this.noteEntryId = noteEntryId;
    }


    /**
     * Returns the creationDate field
     * @return the creationDate
     */
    public Timestamp getCreationDate()
    {
        return creationDate;
    }


    /**
     * Sets the creationDate field
     * @param creationDate
     */
    public void setCreationDate(Timestamp creationDate)
    {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }


    /**
     * Returns the createdBy field
     * @return the createdBy
     */
    public Integer getCreatedBy()
    {
        return createdBy;
    }


    /**
     * Sets the createdBy field
     * @param createdBy
     */
    public void setCreatedBy(Integer createdBy)
    {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }


    /**
     * Returns the lastUpdateDate field
     * @return the lastUpdateDate
     */
    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }


    /**
     * Sets the lastUpdateDate field
     * @param lastUpdateDate
     */
    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }


    /**
     * Returns the lastUpdatedBy field
     * @return the lastUpdatedBy
     */
    public Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }


    /**
     * Sets the lastUpdatedBy field
     * @param lastUpdatedBy
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy)
    {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }


    /**
     * Returns the parentEntityId field
     * @return the parentEntityId
     */
    public Integer getParentEntityId()
    {
        return parentEntityId;
    }


    /**
     * Sets the parentEntityId field
     * @param parentEntityId
     */
    public void setParentEntityId(Integer parentEntityId)
    {
        checkMutability();
        afterChange();
        this.parentEntityId = parentEntityId;
    }


    /**
     * Returns the parentEntityPrimaryKey field
     * @return the parentEntityPrimaryKey
     */
    public Integer getParentEntityPrimaryKey()
    {
        return parentEntityPrimaryKey;
    }


    /**
     * Sets the parentEntityPrimaryKey field
     * @param parentEntityPrimaryKey
     */
    public void setParentEntityPrimaryKey(Integer parentEntityPrimaryKey)
    {
        checkMutability();
        afterChange();
        this.parentEntityPrimaryKey = parentEntityPrimaryKey;
    }


    /**
     * Returns the author field
     * @return the author
     */
    public CodeString getAuthor()
    {
        return author;
    }


    /**
     * Sets the author field
     * @param author
     */
    public void setAuthor(CodeString author)
    {
        checkMutability();
        afterChange();
        // A null author is stored as is. Otherwise, a raw code that is not an Integer is replaced
        // by a new CodeString with the same meaning and the code from getCodeAsInteger. One source
        // of such a code is the String from authorId.toString() in the NoteEntry constructor. The
        // rebuilt raw code is what extractSavableFieldValues later saves.
        if (author != null)
        {
            Object codeval = author.getRawCode();
            if (codeval != null && !(codeval instanceof Integer))
                author = new CodeString(author.getMeaning(), author.getCodeAsInteger());
        }
        this.author = author;
    }


    /**
     * Returns the authorUserName field
     * @return the authorUserName
     */
    public String getAuthorUserName()
    {
        return authorUserName;
    }


    /**
     * Sets the authorUserName field
     * @param authorUserName
     */
    public void setAuthorUserName(String authorUserName)
    {
        // Plain assignment with no checkMutability or afterChange; this field is also absent from
        // the values extractSavableFieldValues returns.
        this.authorUserName = authorUserName;
    }


    /**
     * Returns the authorFullName field
     * @return the authorFullName
     */
    public String getAuthorFullName()
    {
        return authorFullName;
    }


    /**
     * Sets the authorFullName field
     * @param authorFullName
     */
    public void setAuthorFullName(String authorFullName)
    {
        // Untracked in the same way as setAuthorUserName and likewise not among the saved values.
        this.authorFullName = authorFullName;
    }


    /**
     * Returns the authoredDate field
     * @return the authoredDate
     */
    public Timestamp getAuthoredDate()
    {
        return authoredDate;
    }


    /**
     * Sets the authoredDate field
     * @param authoredDate
     */
    public void setAuthoredDate(Timestamp authoredDate)
    {
        checkMutability();
        afterChange();
        this.authoredDate = authoredDate;
    }


    /**
     * Returns the noteContextValue field
     * @return the noteContextValue
     */
    public String getNoteContextValue()
    {
        return noteContextValue;
    }


    /**
     * Sets the noteContextValue field
     * @param noteContextValue
     */
    public void setNoteContextValue(String noteContextValue)
    {
        checkMutability();
        afterChange();
        this.noteContextValue = noteContextValue;
    }


    /**
     * Returns the noteContextVisibleValue field
     * @return the noteContextVisibleValue
     */
    public String getNoteContextVisibleValue()
    {
        return noteContextVisibleValue;
    }


    /**
     * Sets the noteContextVisibleValue field
     * @param noteContextVisibleValue
     */
    public void setNoteContextVisibleValue(String noteContextVisibleValue)
    {
        checkMutability();
        afterChange();
        this.noteContextVisibleValue = noteContextVisibleValue;
    }


    /**
     * Returns the note field
     * @return the note
     */
    public String getNote()
    {
        return note;
    }


    /**
     * Sets the note field
     * @param note
     */
    public void setNote(String note)
    {
        checkMutability();
        afterChange();
        this.note = note;
    }

    /**
     * @see com.solbevex.core.arch.DataBean#extractSavableFieldValues()
     */
    public Object[] extractSavableFieldValues() 
    {
        // Builds twelve values in a fixed order: the ID, the four audit fields, the two parent
        // keys, the author's raw code, the authored date, the two context values and the note
        // text. The author's user name and full name are left out, and a null author gives null at
        // index 7.
        Object[] values = new Object[12];
        values[0] = this.noteEntryId;
        values[1] = this.creationDate;
        values[2] = this.createdBy;
        values[3] = this.lastUpdateDate;
        values[4] = this.lastUpdatedBy;
        values[5] = this.parentEntityId;
        values[6] = this.parentEntityPrimaryKey;
        values[7] = this.author != null ? this.author.getRawCode() : null;
        values[8] = this.authoredDate;
        values[9] = this.noteContextValue;
        values[10] = this.noteContextVisibleValue;
        values[11] = this.note;

        return values;
    }    
    
   /**
    * @see com.solbevex.core.arch.DataBean#loadFieldValues(java.lang.Object[])
    */
    public void loadFieldValues(Object[] values) 
    {    
        this.noteEntryId = (Integer)values[0];
        this.creationDate = (Timestamp)values[1];
        this.createdBy = (Integer)values[2];
        this.lastUpdateDate = (Timestamp)values[3];
        this.lastUpdatedBy = (Integer)values[4];
        this.parentEntityId = (Integer)values[5];
        this.parentEntityPrimaryKey = (Integer)values[6];
        this.author = new CodeString(this.author != null ? this.author.getMeaning() : null, values[7]);
        this.author = new CodeString(values[8] != null ? values[8].toString() : null, this.author != null ? this.author.getRawCode() : null);
        this.authorUserName = (String)values[9];
        this.authorFullName = (String)values[10];
        this.authoredDate = (Timestamp)values[11];
        this.noteContextValue = (String)values[12];
        this.noteContextVisibleValue = (String)values[13];
        this.note = (String)values[14];
    }

    /**
     * Deep Clones
     */
    public void deepCloneInternal()
    {
        // cloneable objects
        if (this.creationDate != null)
            this.creationDate = (Timestamp) this.creationDate.clone();
        // Timestamps are mutable, so each non-null one is replaced by its own clone, as
        // creationDate is just above; the Integer and String fields are immutable and need no
        // copy.
        if (this.lastUpdateDate != null)
            this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
        if (this.authoredDate != null)
            this.authoredDate = (Timestamp) this.authoredDate.clone();

    }
    
    /**
     * Deserialize DataBean from the input we're passed. All data fields will be
     * set regardless of the current state of their values (loaded or not).
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The superclass state comes first, matching writeExternal, which writes it before the
        // flag bytes.
        super.readExternal(in);

        // ObjectInput.read returns an int, and the cast keeps its low 8 bits. At end of stream it
        // returns -1, which becomes a byte with all bits set and marks every field in this group
        // as null.
        byte flags = (byte) in.read();

        // A set bit means the field is null and has no bytes in the stream. Example: with
        // noteEntryId and author null, 1 | 128 = 0x81 was written; read returns 129 and the cast
        // gives -127. The byte widens with sign extension, so flags & 1 is 1 and flags & 128 is
        // 128, and both fields read as null.
        boolean noteEntryIdIsNull = (flags & 1<<0) > 0;
        boolean creationDateIsNull = (flags & 1<<1) > 0;
        boolean createdByIsNull = (flags & 1<<2) > 0;
        boolean lastUpdateDateIsNull = (flags & 1<<3) > 0;
        boolean lastUpdatedByIsNull = (flags & 1<<4) > 0;
        boolean parentEntityIdIsNull = (flags & 1<<5) > 0;
        boolean parentEntityPrimaryKeyIsNull = (flags & 1<<6) > 0;
        boolean authorIsNull = (flags & 1<<7) > 0;

        // The second byte covers the remaining six fields; writeExternal never sets its bits 6 and
        // 7.
        flags = (byte) in.read();
        boolean authorUserNameIsNull = (flags & 1<<0) > 0;
        boolean authorFullNameIsNull = (flags & 1<<1) > 0;
        boolean authoredDateIsNull = (flags & 1<<2) > 0;
        boolean noteContextValueIsNull = (flags & 1<<3) > 0;
        boolean noteContextVisibleValueIsNull = (flags & 1<<4) > 0;
        boolean noteIsNull = (flags & 1<<5) > 0;
        
        // Values follow in the same order as the flags, each read only when its flag is clear.
        // Integer fields are read as an int, timestamps as a long of milliseconds, author as an
        // object and strings as modified UTF-8. Any change to this order or to these types must be
        // mirrored in writeExternal.
        if (noteEntryIdIsNull)
            this.noteEntryId = null;
        else
            this.noteEntryId = new Integer(in.readInt());

        // new Timestamp(long) rebuilds the time from milliseconds, so any sub-millisecond nanos of
        // the written value do not survive the round trip.
        if (creationDateIsNull)
            this.creationDate = null;
        else
            this.creationDate = new Timestamp(in.readLong());

        if (createdByIsNull)
            this.createdBy = null;
        else
            this.createdBy = new Integer(in.readInt());

        if (lastUpdateDateIsNull)
            this.lastUpdateDate = null;
        else
            this.lastUpdateDate = new Timestamp(in.readLong());

        if (lastUpdatedByIsNull)
            this.lastUpdatedBy = null;
        else
            this.lastUpdatedBy = new Integer(in.readInt());

        if (parentEntityIdIsNull)
            this.parentEntityId = null;
        else
            this.parentEntityId = new Integer(in.readInt());

        if (parentEntityPrimaryKeyIsNull)
            this.parentEntityPrimaryKey = null;
        else
            this.parentEntityPrimaryKey = new Integer(in.readInt());

        if (authorIsNull)
            this.author = null;
        else
            this.author = (CodeString)in.readObject();

        if (authorUserNameIsNull)
            this.authorUserName = null;
        else
            this.authorUserName = in.readUTF();

        if (authorFullNameIsNull)
            this.authorFullName = null;
        else
            this.authorFullName = in.readUTF();

        if (authoredDateIsNull)
            this.authoredDate = null;
        else
            this.authoredDate = new Timestamp(in.readLong());

        if (noteContextValueIsNull)
            this.noteContextValue = null;
        else
            this.noteContextValue = in.readUTF();

        if (noteContextVisibleValueIsNull)
            this.noteContextVisibleValue = null;
        else
            this.noteContextVisibleValue = in.readUTF();

        if (noteIsNull)
            this.note = null;
        else
            this.note = in.readUTF();

    }

    /**
     * Serialize DataBean and write it to the output we're passed.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        byte flags = (byte)0;

        // Each bit is set for a null field. 1<<7 is 128, which is outside the byte range, but the
        // compound |= narrows it. When author alone is null, flags becomes -128, and out.write
        // keeps the low 8 bits and writes 0x80.
        flags |= (this.noteEntryId == null ? 1<<0 : 0);
        flags |= (this.creationDate == null ? 1<<1 : 0);
        flags |= (this.createdBy == null ? 1<<2 : 0);
        flags |= (this.lastUpdateDate == null ? 1<<3 : 0);
        flags |= (this.lastUpdatedBy == null ? 1<<4 : 0);
        flags |= (this.parentEntityId == null ? 1<<5 : 0);
        flags |= (this.parentEntityPrimaryKey == null ? 1<<6 : 0);
        flags |= (this.author == null ? 1<<7 : 0);
        out.write(flags);

        flags = (byte)0;
        flags |= (this.authorUserName == null ? 1<<0 : 0);
        flags |= (this.authorFullName == null ? 1<<1 : 0);
        flags |= (this.authoredDate == null ? 1<<2 : 0);
        flags |= (this.noteContextValue == null ? 1<<3 : 0);
        flags |= (this.noteContextVisibleValue == null ? 1<<4 : 0);
        flags |= (this.note == null ? 1<<5 : 0);
        out.write(flags);

        flags = (byte)0;
        // Values are written only for non-null fields, in the order of the flag bits, so the
        // reader can use the flags to tell which values to expect.
        if (this.noteEntryId != null)
            out.writeInt(this.noteEntryId.intValue());

        if (this.creationDate != null)
            out.writeLong(this.creationDate.getTime());

        if (this.createdBy != null)
            out.writeInt(this.createdBy.intValue());

        if (this.lastUpdateDate != null)
            out.writeLong(this.lastUpdateDate.getTime());

        if (this.lastUpdatedBy != null)
            out.writeInt(this.lastUpdatedBy.intValue());

        if (this.parentEntityId != null)
            out.writeInt(this.parentEntityId.intValue());

        if (this.parentEntityPrimaryKey != null)
            out.writeInt(this.parentEntityPrimaryKey.intValue());

        // author is written as a whole object through Java serialization, while every other field
        // is written as a primitive or a UTF string.
        if (this.author != null)
            out.writeObject(this.author);

        // writeUTF throws UTFDataFormatException when a string's modified UTF-8 form exceeds 65535
        // bytes, which bounds the length of each string field, the note text included.
        if (this.authorUserName != null)
            out.writeUTF(this.authorUserName);

        if (this.authorFullName != null)
            out.writeUTF(this.authorFullName);

        if (this.authoredDate != null)
            out.writeLong(this.authoredDate.getTime());

        if (this.noteContextValue != null)
            out.writeUTF(this.noteContextValue);

        if (this.noteContextVisibleValue != null)
            out.writeUTF(this.noteContextVisibleValue);

        if (this.note != null)
            out.writeUTF(this.note);

    }

}
