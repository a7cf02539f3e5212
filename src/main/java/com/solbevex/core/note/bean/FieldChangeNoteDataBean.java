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

/**
 * Data bean class.
 */
@SuppressWarnings({"unused"})
public class FieldChangeNoteDataBean extends DataBean {

    // Single shared descriptor instance; every bean of this class reports the same column and
    // table mapping.
    protected static FieldChangeNoteDataBeanDescriptor descriptor = FieldChangeNoteDataBeanDescriptor.ME;

    // Shared by all instances and handed to the base class through getGetterMethods.
    protected static Map getterMethods = new HashMap();

    // Shared by all instances and handed to the base class through getSetterMethods.
    protected static Map setterMethods = new HashMap();

    protected Integer fieldChangeNoteId;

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

    protected String oldColumnValue;

    protected String oldVisibleColumnValue;

    protected String newColumnValue;

    protected String newVisibleColumnValue;

    protected String columnPrompt;

    // Returns the shared singleton, so callers can compare descriptors by identity.
    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    // Copies the server's save results into this bean. The primary key and creator fields are
    // taken only while getBeanState() is 0. The last-updated pair is overwritten on every save.
    // afterSave runs last, so it sees the new values.
    public void applyReturnPacket(DataBeanReturnPacket packet) {

        if ( getBeanState() == 0 ) {
            // A null key in the packet leaves any existing id unchanged instead of clearing it.
            if (packet.getPrimaryKey() != null) this.fieldChangeNoteId = packet.getPrimaryKey();
            this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
        }

    // These two fields are applied for every bean state, unlike the creator fields above.
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();

        this.afterSave();
    }


    /**
     * Get method for field fieldChangeNoteId.
     * @return the value of field fieldChangeNoteId.
     */

    public Integer getFieldChangeNoteId() {
        return fieldChangeNoteId;
    }

    /**
     * Set method for field fieldChangeNoteId.
     * @param fieldChangeNoteId new value of field fieldChangeNoteId.
     */

    public void setFieldChangeNoteId(Integer fieldChangeNoteId) {
        // Every tracked setter checks mutability and marks the bean changed before it assigns the
        // new value.
        checkMutability();
        afterChange();

        this.fieldChangeNoteId = fieldChangeNoteId;
    }

    /**
     * Get method for field creationDate.
     * @return the value of field creationDate.
     */

    public Timestamp getCreationDate() {
        return creationDate;
    }

    /**
     * Set method for field creationDate.
     * @param creationDate new value of field creationDate.
     */

    public void setCreationDate(Timestamp creationDate) {
        checkMutability();
        afterChange();

        this.creationDate = creationDate;
    }

    /**
     * Get method for field createdBy.
     * @return the value of field createdBy.
     */

    public Integer getCreatedBy() {
        return createdBy;
    }

    /**
     * Set method for field createdBy.
     * @param createdBy new value of field createdBy.
     */

    public void setCreatedBy(Integer createdBy) {
        checkMutability();
        afterChange();

        this.createdBy = createdBy;
    }

    /**
     * Get method for field lastUpdateDate.
     * @return the value of field lastUpdateDate.
     */

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Set method for field lastUpdateDate.
     * @param lastUpdateDate new value of field lastUpdateDate.
     */

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();

        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Get method for field lastUpdatedBy.
     * @return the value of field lastUpdatedBy.
     */

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    /**
     * Set method for field lastUpdatedBy.
     * @param lastUpdatedBy new value of field lastUpdatedBy.
     */

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        checkMutability();
        afterChange();

        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * Get method for field parentEntityId.
     * @return the value of field parentEntityId.
     */

    public Integer getParentEntityId() {
        return parentEntityId;
    }

    /**
     * Set method for field parentEntityId.
     * @param parentEntityId new value of field parentEntityId.
     */

    public void setParentEntityId(Integer parentEntityId) {
        checkMutability();
        afterChange();

        this.parentEntityId = parentEntityId;
    }

    /**
     * Get method for field parentEntityPrimaryKey.
     * @return the value of field parentEntityPrimaryKey.
     */

    public Integer getParentEntityPrimaryKey() {
        return parentEntityPrimaryKey;
    }

    /**
     * Set method for field parentEntityPrimaryKey.
     * @param parentEntityPrimaryKey new value of field parentEntityPrimaryKey.
     */

    public void setParentEntityPrimaryKey(Integer parentEntityPrimaryKey) {
        checkMutability();
        afterChange();

        this.parentEntityPrimaryKey = parentEntityPrimaryKey;
    }

    /**
     * Get method for field author.
     * @return the value of field author.
     */

    public CodeString getAuthor() {
        return author;
    }

    /**
     * Set method for field author.
     * @param author new value of field author.
     */

    public void setAuthor(CodeString author) {
        // If the bean is immutable, checkMutability is called before afterChange, so a rejected
        // write is never marked as a change.
        checkMutability();
        afterChange();

        // Normalizes the code to an Integer, so extractSavableFieldValues always writes an Integer
        // author code. A null author, or one with a null raw code, is stored as given.
        if (author != null) {
           Object codeval = author.getRawCode();
           if (codeval != null && !(codeval instanceof Integer)) {
               // Rebuilds the CodeString and keeps its meaning. The caller's instance is replaced,
               // not modified.
               author = new CodeString(author.getMeaning(), author.getCodeAsInteger());
           }
        }

        this.author = author;
    }

    /**
     * Get method for field authorUserName.
     * @return the value of field authorUserName.
     */

    public String getAuthorUserName() {
        return authorUserName;
    }

    /**
     * Set method for field authorUserName.
     * @param authorUserName new value of field authorUserName.
     */

    public void setAuthorUserName(String authorUserName) {

        // Unlike the tracked setters, this one neither checks mutability nor calls afterChange.
        // Setting it does not mark the bean changed.
        this.authorUserName = authorUserName;
    }

    /**
     * Get method for field authorFullName.
     * @return the value of field authorFullName.
     */

    public String getAuthorFullName() {
        return authorFullName;
    }

    /**
     * Set method for field authorFullName.
     * @param authorFullName new value of field authorFullName.
     */

    public void setAuthorFullName(String authorFullName) {

        // Like setAuthorUserName, this setter assigns the value directly, with no mutability check
        // and no afterChange call.
        this.authorFullName = authorFullName;
    }

    /**
     * Get method for field authoredDate.
     * @return the value of field authoredDate.
     */

    public Timestamp getAuthoredDate() {
        return authoredDate;
    }

    /**
     * Set method for field authoredDate.
     * @param authoredDate new value of field authoredDate.
     */

    public void setAuthoredDate(Timestamp authoredDate) {
        checkMutability();
        afterChange();

        this.authoredDate = authoredDate;
    }

    /**
     * Get method for field noteContextValue.
     * @return the value of field noteContextValue.
     */

    public String getNoteContextValue() {
        return noteContextValue;
    }

    /**
     * Set method for field noteContextValue.
     * @param noteContextValue new value of field noteContextValue.
     */

    public void setNoteContextValue(String noteContextValue) {
        checkMutability();
        afterChange();

        this.noteContextValue = noteContextValue;
    }

    /**
     * Get method for field noteContextVisibleValue.
     * @return the value of field noteContextVisibleValue.
     */

    public String getNoteContextVisibleValue() {
        return noteContextVisibleValue;
    }

    /**
     * Set method for field noteContextVisibleValue.
     * @param noteContextVisibleValue new value of field noteContextVisibleValue.
     */

    public void setNoteContextVisibleValue(String noteContextVisibleValue) {
        checkMutability();
        afterChange();

        this.noteContextVisibleValue = noteContextVisibleValue;
    }

    /**
     * Get method for field oldColumnValue.
     * @return the value of field oldColumnValue.
     */

    public String getOldColumnValue() {
        return oldColumnValue;
    }

    /**
     * Set method for field oldColumnValue.
     * @param oldColumnValue new value of field oldColumnValue.
     */

    public void setOldColumnValue(String oldColumnValue) {
        checkMutability();
        afterChange();

        this.oldColumnValue = oldColumnValue;
    }

    /**
     * Get method for field oldVisibleColumnValue.
     * @return the value of field oldVisibleColumnValue.
     */

    public String getOldVisibleColumnValue() {
        return oldVisibleColumnValue;
    }

    /**
     * Set method for field oldVisibleColumnValue.
     * @param oldVisibleColumnValue new value of field oldVisibleColumnValue.
     */

    public void setOldVisibleColumnValue(String oldVisibleColumnValue) {
        checkMutability();
        afterChange();

        this.oldVisibleColumnValue = oldVisibleColumnValue;
    }

    /**
     * Get method for field newColumnValue.
     * @return the value of field newColumnValue.
     */

    public String getNewColumnValue() {
        return newColumnValue;
    }

    /**
     * Set method for field newColumnValue.
     * @param newColumnValue new value of field newColumnValue.
     */

    public void setNewColumnValue(String newColumnValue) {
        checkMutability();
        afterChange();

        this.newColumnValue = newColumnValue;
    }

    /**
     * Get method for field newVisibleColumnValue.
     * @return the value of field newVisibleColumnValue.
     */

    public String getNewVisibleColumnValue() {
        return newVisibleColumnValue;
    }

    /**
     * Set method for field newVisibleColumnValue.
     * @param newVisibleColumnValue new value of field newVisibleColumnValue.
     */

    public void setNewVisibleColumnValue(String newVisibleColumnValue) {
        checkMutability();
        afterChange();

        this.newVisibleColumnValue = newVisibleColumnValue;
    }

    /**
     * Get method for field columnPrompt.
     * @return the value of field columnPrompt.
     */

    public String getColumnPrompt() {
        return columnPrompt;
    }

    /**
     * Set method for field columnPrompt.
     * @param columnPrompt new value of field columnPrompt.
     */

    public void setColumnPrompt(String columnPrompt) {
        checkMutability();
        afterChange();

        this.columnPrompt = columnPrompt;
    }

    // Returns 16 slots in descriptor property order. authorUserName and authorFullName have no
    // slot. Author contributes only its raw code, in slot 7. Slot 8 onward is shifted by one
    // relative to a field-per-slot layout: authoredDate is slot 8 and columnPrompt is slot 15.
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[16];

        values[0] = this.fieldChangeNoteId;
        values[1] = this.creationDate;
        values[2] = this.createdBy;
        values[3] = this.lastUpdateDate;
        values[4] = this.lastUpdatedBy;
        values[5] = this.parentEntityId;
        values[6] = this.parentEntityPrimaryKey;
        // Stores the code, not the CodeString. A null author becomes a null slot.
        values[7] = this.author != null ? this.author.getRawCode() : null;
        values[8] = this.authoredDate;
        values[9] = this.noteContextValue;
        values[10] = this.noteContextVisibleValue;
        values[11] = this.oldColumnValue;
        values[12] = this.oldVisibleColumnValue;
        values[13] = this.newColumnValue;
        values[14] = this.newVisibleColumnValue;
        values[15] = this.columnPrompt;

        return values;
    }

    // Reads fields back by fixed index positions. A cast throws ClassCastException if a slot holds
    // the wrong type.
    public void loadFieldValues(Object[] values) {
        this.fieldChangeNoteId = (Integer) values[0];
        this.creationDate = (Timestamp) values[1];
        this.createdBy = (Integer) values[2];
        this.lastUpdateDate = (Timestamp) values[3];
        this.lastUpdatedBy = (Integer) values[4];
        this.parentEntityId = (Integer) values[5];
        this.parentEntityPrimaryKey = (Integer) values[6];
        // author code comes from values[7], its meaning from values[8]
        this.author = new CodeString( this.author != null ? this.author.getMeaning() : null, values[7]);
        // Replaces the CodeString built on the previous line and keeps its raw code. A null
        // values[8] gives a null meaning.
        this.author = new CodeString( values[8] != null ? values[8].toString() : null, this.author != null ? this.author.getRawCode() : null );
        this.authorUserName = (String) values[9];
        this.authorFullName = (String) values[10];
        this.authoredDate = (Timestamp) values[11];
        this.noteContextValue = (String) values[12];
        this.noteContextVisibleValue = (String) values[13];
        this.oldColumnValue = (String) values[14];
        this.oldVisibleColumnValue = (String) values[15];
        this.newColumnValue = (String) values[16];
        this.newVisibleColumnValue = (String) values[17];
        this.columnPrompt = (String) values[18];
    }

    // Timestamp is mutable, so each non-null date is replaced with its own copy, and a clone does
    // not share date state with its source. Integer and String fields are immutable and are left
    // shared.
    public void deepCloneInternal() {
        this.creationDate = (Timestamp) ((this.creationDate != null) ? this.creationDate.clone() : null);
        this.lastUpdateDate = (Timestamp) ((this.lastUpdateDate != null) ? this.lastUpdateDate.clone() : null);
        this.authoredDate = (Timestamp) ((this.authoredDate != null) ? this.authoredDate.clone() : null);
    }

    // The read order must match writeExternal exactly: the base class state first, then three flag
    // bytes, then the non-null values in field order. Adding a field means updating both methods
    // and the bit layout together.
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // null flags, one bit per field, followed by the non-null values
        byte _b = (byte)in.read();
        // A set bit means null. Example: a first byte of 0x81 marks fieldChangeNoteId and author
        // as null, so neither value is read from the stream.
        boolean fieldChangeNoteIdIsNull = ( (_b & 0x1) > 0 );
        boolean creationDateIsNull = ( (_b & 0x2) > 0 );
        boolean createdByIsNull = ( (_b & 0x4) > 0 );
        boolean lastUpdateDateIsNull = ( (_b & 0x8) > 0 );
        boolean lastUpdatedByIsNull = ( (_b & 0x10) > 0 );
        boolean parentEntityIdIsNull = ( (_b & 0x20) > 0 );
        boolean parentEntityPrimaryKeyIsNull = ( (_b & 0x40) > 0 );
        boolean authorIsNull = ( (_b & 0x80) > 0 );
        // The second byte covers fields 9 through 16, bits 0x1 to 0x80.
        _b = (byte)in.read();
        boolean authorUserNameIsNull = ( (_b & 0x1) > 0 );
        boolean authorFullNameIsNull = ( (_b & 0x2) > 0 );
        boolean authoredDateIsNull = ( (_b & 0x4) > 0 );
        boolean noteContextValueIsNull = ( (_b & 0x8) > 0 );
        boolean noteContextVisibleValueIsNull = ( (_b & 0x10) > 0 );
        boolean oldColumnValueIsNull = ( (_b & 0x20) > 0 );
        boolean oldVisibleColumnValueIsNull = ( (_b & 0x40) > 0 );
        boolean newColumnValueIsNull = ( (_b & 0x80) > 0 );
        // Only the two low bits of the third byte are used, for the last two fields.
        _b = (byte)in.read();
        boolean newVisibleColumnValueIsNull = ( (_b & 0x1) > 0 );
        boolean columnPromptIsNull = ( (_b & 0x2) > 0 );


        if (fieldChangeNoteIdIsNull) this.fieldChangeNoteId = null;
        else this.fieldChangeNoteId = new Integer( in.readInt() );
        // Rebuilt from epoch milliseconds only. Any sub-millisecond nanos set before writing are
        // not restored.
        if (creationDateIsNull) this.creationDate = null;
        else this.creationDate = new Timestamp( in.readLong() );
        if (createdByIsNull) this.createdBy = null;
        else this.createdBy = new Integer( in.readInt() );
        if (lastUpdateDateIsNull) this.lastUpdateDate = null;
        else this.lastUpdateDate = new Timestamp( in.readLong() );
        if (lastUpdatedByIsNull) this.lastUpdatedBy = null;
        else this.lastUpdatedBy = new Integer( in.readInt() );
        if (parentEntityIdIsNull) this.parentEntityId = null;
        else this.parentEntityId = new Integer( in.readInt() );
        if (parentEntityPrimaryKeyIsNull) this.parentEntityPrimaryKey = null;
        else this.parentEntityPrimaryKey = new Integer( in.readInt() );
        // Author is the only field written as a full object, so its class must be serializable on
        // both ends.
        if (authorIsNull) this.author = null;
        else this.author = (CodeString) in.readObject();
        // readUTF expects the modified UTF-8 form written by writeUTF.
        if (authorUserNameIsNull) this.authorUserName = null;
        else this.authorUserName = in.readUTF();
        if (authorFullNameIsNull) this.authorFullName = null;
        else this.authorFullName = in.readUTF();
        if (authoredDateIsNull) this.authoredDate = null;
        else this.authoredDate = new Timestamp( in.readLong() );
        if (noteContextValueIsNull) this.noteContextValue = null;
        else this.noteContextValue = in.readUTF();
        if (noteContextVisibleValueIsNull) this.noteContextVisibleValue = null;
        else this.noteContextVisibleValue = in.readUTF();
        if (oldColumnValueIsNull) this.oldColumnValue = null;
        else this.oldColumnValue = in.readUTF();
        if (oldVisibleColumnValueIsNull) this.oldVisibleColumnValue = null;
        else this.oldVisibleColumnValue = in.readUTF();
        if (newColumnValueIsNull) this.newColumnValue = null;
        else this.newColumnValue = in.readUTF();
        if (newVisibleColumnValueIsNull) this.newVisibleColumnValue = null;
        else this.newVisibleColumnValue = in.readUTF();
        if (columnPromptIsNull) this.columnPrompt = null;
        else this.columnPrompt = in.readUTF();
    }

    // The layout is the base class state, then three null-flag bytes, then each non-null field in
    // declaration order. 18 fields need three bytes, with 6 bits of the last byte left unused.
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        // Each bit is set when its field is null, matching the checks in readExternal.
        byte _b = (byte)0;
        _b |= ( (this.fieldChangeNoteId == null) ?  0x1 : 0 );
        _b |= ( (this.creationDate == null) ?  0x2 : 0 );
        _b |= ( (this.createdBy == null) ?  0x4 : 0 );
        _b |= ( (this.lastUpdateDate == null) ?  0x8 : 0 );
        _b |= ( (this.lastUpdatedBy == null) ?  0x10 : 0 );
        _b |= ( (this.parentEntityId == null) ?  0x20 : 0 );
        _b |= ( (this.parentEntityPrimaryKey == null) ?  0x40 : 0 );
        _b |= ( (this.author == null) ?  0x80 : 0 );
        out.write(_b);
        _b = (byte)0;
        _b |= ( (this.authorUserName == null) ?  0x1 : 0 );
        _b |= ( (this.authorFullName == null) ?  0x2 : 0 );
        _b |= ( (this.authoredDate == null) ?  0x4 : 0 );
        _b |= ( (this.noteContextValue == null) ?  0x8 : 0 );
        _b |= ( (this.noteContextVisibleValue == null) ?  0x10 : 0 );
        _b |= ( (this.oldColumnValue == null) ?  0x20 : 0 );
        _b |= ( (this.oldVisibleColumnValue == null) ?  0x40 : 0 );
        _b |= ( (this.newColumnValue == null) ?  0x80 : 0 );
        out.write(_b);
        _b = (byte)0;
        _b |= ( (this.newVisibleColumnValue == null) ?  0x1 : 0 );
        _b |= ( (this.columnPrompt == null) ?  0x2 : 0 );
        out.write(_b);
        // Reset after the last flag byte is written; it is not read again in this method.
        _b = (byte)0;

        if (this.fieldChangeNoteId != null) out.writeInt( this.fieldChangeNoteId.intValue() );
        // Writes only getTime(), so precision is limited to milliseconds.
        if (this.creationDate != null) out.writeLong( this.creationDate.getTime() );
        if (this.createdBy != null) out.writeInt( this.createdBy.intValue() );
        if (this.lastUpdateDate != null) out.writeLong( this.lastUpdateDate.getTime() );
        if (this.lastUpdatedBy != null) out.writeInt( this.lastUpdatedBy.intValue() );
        if (this.parentEntityId != null) out.writeInt( this.parentEntityId.intValue() );
        if (this.parentEntityPrimaryKey != null) out.writeInt( this.parentEntityPrimaryKey.intValue() );
        if (this.author != null) out.writeObject( this.author );
        // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes.
        if (this.authorUserName != null) out.writeUTF( this.authorUserName );
        if (this.authorFullName != null) out.writeUTF( this.authorFullName );
        if (this.authoredDate != null) out.writeLong( this.authoredDate.getTime() );
        if (this.noteContextValue != null) out.writeUTF( this.noteContextValue );
        if (this.noteContextVisibleValue != null) out.writeUTF( this.noteContextVisibleValue );
        if (this.oldColumnValue != null) out.writeUTF( this.oldColumnValue );
        if (this.oldVisibleColumnValue != null) out.writeUTF( this.oldVisibleColumnValue );
        if (this.newColumnValue != null) out.writeUTF( this.newColumnValue );
        if (this.newVisibleColumnValue != null) out.writeUTF( this.newVisibleColumnValue );
        if (this.columnPrompt != null) out.writeUTF( this.columnPrompt );
    }

}
