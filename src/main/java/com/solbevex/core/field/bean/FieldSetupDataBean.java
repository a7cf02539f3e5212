/*
 * Holds one row of field-setup settings as a bean of nullable values: an integer key, audit stamps
 * for who created and last changed the row and when, a reference to a parameter set field, and
 * thirteen Boolean allow-flags. Setters pass each change through checkMutability and afterChange
 * before storing it. applyReturnPacket fills the key and audit stamps from a save result and then
 * calls afterSave. extractSavableFieldValues and loadFieldValues move all nineteen values to and
 * from a positional array. writeExternal and readExternal stream the same values as a three-byte
 * null bitmask followed by the non-null values only, with column metadata coming from the shared
 * FieldSetupDataBeanDescriptor singleton.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends DataBean by supplying the descriptor and accessor maps through overridden getters, plus
 * field-by-field array and stream conversion for its nineteen values.
 */
public class FieldSetupDataBean extends DataBean {
    /**
     * One descriptor instance is shared by every bean of this class, and getDescriptor returns it.
     */
    protected static FieldSetupDataBeanDescriptor descriptor = FieldSetupDataBeanDescriptor.ME;

    /**
     * Class-wide maps shared by all instances, handed out through getGetterMethods and
     * getSetterMethods; they are raw Map types, so their entries are unchecked.
     */
    protected static Map getterMethods = new HashMap();

    protected static Map setterMethods = new HashMap();

    /**
     * Primary key; it stays null until it is set directly, loaded, or filled from a return
     * packet's primary key.
     */
    protected Integer parameterSetFieldSetupId;

    /**
     * applyReturnPacket writes creationDate and createdBy only when getBeanState() is 0, but
     * writes lastUpdateDate and lastUpdatedBy on every call.
     */
    protected Timestamp creationDate;

    protected Integer createdBy;

    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    protected Integer parameterSetFieldId;

    /**
     * This and each later flag is a nullable Boolean with three states (true, false or null), and
     * the stream format keeps the null case distinct.
     */
    protected Boolean allowPromptFlag;

    protected Boolean allowDescriptionFlag;

    protected Boolean allowEnabledFlag;

    protected Boolean allowValidationFlag;

    protected Boolean allowMultiFlag;

    protected Boolean allowEditableFlag;

    protected Boolean allowTransHistoryFlag;

    protected Boolean allowDispInSearchFlag;

    protected Boolean allowNotesHistoryFlag;

    protected Boolean allowSearchValidationFlag;

    protected Boolean allowDefaultFlag;

    protected Boolean allowVisibleSecurityFlag;

    protected Boolean allowEditableSecurityFlag;

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Copies the save result into the bean. Example: state 0 with primary key 42, user 7 and time
     * T gives id 42, createdBy 7, lastUpdatedBy 7, and both dates T. In any other state, the same
     * packet changes only lastUpdatedBy and lastUpdateDate. These fields are assigned directly, so
     * checkMutability and afterChange are not called here.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {

        if (getBeanState() == 0) {

            // A null primary key leaves any id already on the bean untouched instead of clearing
            // it.
            if (packet.getPrimaryKey() != null) {
                parameterSetFieldSetupId = packet.getPrimaryKey();
            }

            createdBy = packet.getUserId();

            creationDate = packet.getTimestamp();

        }

        // Runs in every state, so each applied packet refreshes the last-update stamp.
        lastUpdatedBy = packet.getUserId();

        lastUpdateDate = packet.getTimestamp();

        // Called only after all stamps are assigned, so afterSave sees the final values.
        afterSave();
    }

    public Integer getParameterSetFieldSetupId() {
        return parameterSetFieldSetupId;
    }

    /**
     * Every setter in this class follows the same order: checkMutability, then afterChange, then
     * the assignment. If checkMutability throws, neither afterChange nor the assignment happens.
     * afterChange runs while the field still holds its old value.
     */
    public void setParameterSetFieldSetupId(Integer parameterSetFieldSetupId) {
        checkMutability();

        afterChange();

        this.parameterSetFieldSetupId = parameterSetFieldSetupId;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        checkMutability();

        afterChange();

        this.creationDate = creationDate;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        checkMutability();

        afterChange();

        this.createdBy = createdBy;
    }

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        checkMutability();

        afterChange();

        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        checkMutability();

        afterChange();

        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getParameterSetFieldId() {
        return parameterSetFieldId;
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId) {
        checkMutability();

        afterChange();

        this.parameterSetFieldId = parameterSetFieldId;
    }

    public Boolean getAllowPromptFlag() {
        return allowPromptFlag;
    }

    public void setAllowPromptFlag(Boolean allowPromptFlag) {
        checkMutability();

        afterChange();

        this.allowPromptFlag = allowPromptFlag;
    }

    public Boolean getAllowDescriptionFlag() {
        return allowDescriptionFlag;
    }

    public void setAllowDescriptionFlag(Boolean allowDescriptionFlag) {
        checkMutability();

        afterChange();

        this.allowDescriptionFlag = allowDescriptionFlag;
    }

    public Boolean getAllowEnabledFlag() {
        return allowEnabledFlag;
    }

    public void setAllowEnabledFlag(Boolean allowEnabledFlag) {
        checkMutability();

        afterChange();

        this.allowEnabledFlag = allowEnabledFlag;
    }

    public Boolean getAllowValidationFlag() {
        return allowValidationFlag;
    }

    public void setAllowValidationFlag(Boolean allowValidationFlag) {
        checkMutability();

        afterChange();

        this.allowValidationFlag = allowValidationFlag;
    }

    public Boolean getAllowMultiFlag() {
        return allowMultiFlag;
    }

    public void setAllowMultiFlag(Boolean allowMultiFlag) {
        checkMutability();

        afterChange();

        this.allowMultiFlag = allowMultiFlag;
    }

    public Boolean getAllowEditableFlag() {
        return allowEditableFlag;
    }

    public void setAllowEditableFlag(Boolean allowEditableFlag) {
        checkMutability();

        afterChange();

        this.allowEditableFlag = allowEditableFlag;
    }

    public Boolean getAllowTransHistoryFlag() {
        return allowTransHistoryFlag;
    }

    public void setAllowTransHistoryFlag(Boolean allowTransHistoryFlag) {
        checkMutability();

        afterChange();

        this.allowTransHistoryFlag = allowTransHistoryFlag;
    }

    public Boolean getAllowDispInSearchFlag() {
        return allowDispInSearchFlag;
    }

    public void setAllowDispInSearchFlag(Boolean allowDispInSearchFlag) {
        checkMutability();

        afterChange();

        this.allowDispInSearchFlag = allowDispInSearchFlag;
    }

    public Boolean getAllowNotesHistoryFlag() {
        return allowNotesHistoryFlag;
    }

    public void setAllowNotesHistoryFlag(Boolean allowNotesHistoryFlag) {
        checkMutability();

        afterChange();

        this.allowNotesHistoryFlag = allowNotesHistoryFlag;
    }

    public Boolean getAllowSearchValidationFlag() {
        return allowSearchValidationFlag;
    }

    public void setAllowSearchValidationFlag(Boolean allowSearchValidationFlag) {
        checkMutability();

        afterChange();

        this.allowSearchValidationFlag = allowSearchValidationFlag;
    }

    public Boolean getAllowDefaultFlag() {
        return allowDefaultFlag;
    }

    public void setAllowDefaultFlag(Boolean allowDefaultFlag) {
        checkMutability();

        afterChange();

        this.allowDefaultFlag = allowDefaultFlag;
    }

    public Boolean getAllowVisibleSecurityFlag() {
        return allowVisibleSecurityFlag;
    }

    public void setAllowVisibleSecurityFlag(Boolean allowVisibleSecurityFlag) {
        checkMutability();

        afterChange();

        this.allowVisibleSecurityFlag = allowVisibleSecurityFlag;
    }

    public Boolean getAllowEditableSecurityFlag() {
        return allowEditableSecurityFlag;
    }

    public void setAllowEditableSecurityFlag(Boolean allowEditableSecurityFlag) {
        checkMutability();

        afterChange();

        this.allowEditableSecurityFlag = allowEditableSecurityFlag;
    }

    /**
     * Returns a new 19-slot array with one slot per field, in declaration order, which is also the
     * order in which the descriptor registers its properties. Null fields give null slots.
     */
    public Object[] extractSavableFieldValues() {

        // Slot indexes are fixed and loadFieldValues reads the same index for each field. Adding
        // or reordering a field means changing both methods, the descriptor and the stream code
        // together.
        Object[] values = new Object[19];

        values[0] = this.parameterSetFieldSetupId;
        values[1] = this.creationDate;
        values[2] = this.createdBy;
        values[3] = this.lastUpdateDate;
        values[4] = this.lastUpdatedBy;
        values[5] = this.parameterSetFieldId;
        values[6] = this.allowPromptFlag;
        values[7] = this.allowDescriptionFlag;
        values[8] = this.allowEnabledFlag;
        values[9] = this.allowValidationFlag;
        values[10] = this.allowMultiFlag;
        values[11] = this.allowEditableFlag;
        values[12] = this.allowTransHistoryFlag;
        values[13] = this.allowDispInSearchFlag;
        values[14] = this.allowNotesHistoryFlag;
        values[15] = this.allowSearchValidationFlag;
        values[16] = this.allowDefaultFlag;
        values[17] = this.allowVisibleSecurityFlag;
        values[18] = this.allowEditableSecurityFlag;

        return values;
    }

    /**
     * Assigns straight to the fields, bypassing checkMutability and afterChange. It needs at least
     * 19 entries of the types cast below, and null entries are accepted. A shorter array throws
     * ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException, possibly after
     * earlier fields have already been overwritten.
     */
    public void loadFieldValues(Object[] values) {

        this.parameterSetFieldSetupId = (Integer)values[0];
        this.creationDate = (Timestamp)values[1];
        this.createdBy = (Integer)values[2];
        this.lastUpdateDate = (Timestamp)values[3];
        this.lastUpdatedBy = (Integer)values[4];
        this.parameterSetFieldId = (Integer)values[5];
        this.allowPromptFlag = (Boolean)values[6];
        this.allowDescriptionFlag = (Boolean)values[7];
        this.allowEnabledFlag = (Boolean)values[8];
        this.allowValidationFlag = (Boolean)values[9];
        this.allowMultiFlag = (Boolean)values[10];
        this.allowEditableFlag = (Boolean)values[11];
        this.allowTransHistoryFlag = (Boolean)values[12];
        this.allowDispInSearchFlag = (Boolean)values[13];
        this.allowNotesHistoryFlag = (Boolean)values[14];
        this.allowSearchValidationFlag = (Boolean)values[15];
        this.allowDefaultFlag = (Boolean)values[16];
        this.allowVisibleSecurityFlag = (Boolean)values[17];
        this.allowEditableSecurityFlag = (Boolean)values[18];

    }

    /**
     * Timestamp is mutable, so each non-null date is replaced by its own copy, and a bean that
     * shared these references stops sharing them. Integer and Boolean values are immutable and can
     * stay shared.
     */
    public void deepCloneInternal() {

        if (creationDate != null) {
            creationDate = (Timestamp)creationDate.clone();
        }

        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp)lastUpdateDate.clone();
        }

    }

    /**
     * Reads in exactly the order writeExternal wrote: superclass data, three bitmask bytes, then
     * each non-null value in declaration order. A change to the order or width in one method must
     * be mirrored in the other, or every later value is read from the wrong bytes.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        super.readExternal(in);

        // Three leading bytes carry one "is null" bit per field; values follow only for non-null fields
        byte flags = (byte)in.read();

        // in.read returns an int that is narrowed to byte and sign-extended again in the & below.
        // Masking with a single bit still yields 0 or that bit, so > 0 also works for 0x80.
        // Example: a first byte of 0x42 marks creationDate (0x02) and allowPromptFlag (0x40) as
        // null. At end of stream, read returns -1, which becomes 0xFF and marks all eight fields
        // null.
        boolean parameterSetFieldSetupIdIsNull = (flags & 0x01) > 0;

        boolean creationDateIsNull = (flags & 0x02) > 0;

        boolean createdByIsNull = (flags & 0x04) > 0;

        boolean lastUpdateDateIsNull = (flags & 0x08) > 0;

        boolean lastUpdatedByIsNull = (flags & 0x10) > 0;

        boolean parameterSetFieldIdIsNull = (flags & 0x20) > 0;

        boolean allowPromptFlagIsNull = (flags & 0x40) > 0;

        boolean allowDescriptionFlagIsNull = (flags & 0x80) > 0;

        // The second byte covers the next eight fields in declaration order, again from the lowest
        // bit up.
        flags = (byte)in.read();

        boolean allowEnabledFlagIsNull = (flags & 0x01) > 0;

        boolean allowValidationFlagIsNull = (flags & 0x02) > 0;

        boolean allowMultiFlagIsNull = (flags & 0x04) > 0;

        boolean allowEditableFlagIsNull = (flags & 0x08) > 0;

        boolean allowTransHistoryFlagIsNull = (flags & 0x10) > 0;

        boolean allowDispInSearchFlagIsNull = (flags & 0x20) > 0;

        boolean allowNotesHistoryFlagIsNull = (flags & 0x40) > 0;

        boolean allowSearchValidationFlagIsNull = (flags & 0x80) > 0;

        // Only the low three bits of the third byte are used; the other five are ignored.
        flags = (byte)in.read();

        boolean allowDefaultFlagIsNull = (flags & 0x01) > 0;

        boolean allowVisibleSecurityFlagIsNull = (flags & 0x02) > 0;

        boolean allowEditableSecurityFlagIsNull = (flags & 0x04) > 0;

        if (parameterSetFieldSetupIdIsNull) {
            parameterSetFieldSetupId = null;
        } else {
            // A non-null Integer takes four bytes from readInt.
            parameterSetFieldSetupId = new Integer(in.readInt());
        }

        if (creationDateIsNull) {
            creationDate = null;
        } else {
            // Timestamps arrive as epoch milliseconds, so any sub-millisecond nanoseconds on the
            // written value are lost in the round trip.
            creationDate = new java.sql.Timestamp(in.readLong());
        }

        if (createdByIsNull) {
            createdBy = null;
        } else {
            createdBy = new Integer(in.readInt());
        }

        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = new java.sql.Timestamp(in.readLong());
        }

        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        } else {
            lastUpdatedBy = new Integer(in.readInt());
        }

        if (parameterSetFieldIdIsNull) {
            parameterSetFieldId = null;
        } else {
            parameterSetFieldId = new Integer(in.readInt());
        }

        if (allowPromptFlagIsNull) {
            allowPromptFlag = null;
        } else {
            // Each Boolean takes one byte from readBoolean, and Boolean.valueOf returns the shared
            // TRUE or FALSE constant.
            allowPromptFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowDescriptionFlagIsNull) {
            allowDescriptionFlag = null;
        } else {
            allowDescriptionFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowEnabledFlagIsNull) {
            allowEnabledFlag = null;
        } else {
            allowEnabledFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowValidationFlagIsNull) {
            allowValidationFlag = null;
        } else {
            allowValidationFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowMultiFlagIsNull) {
            allowMultiFlag = null;
        } else {
            allowMultiFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowEditableFlagIsNull) {
            allowEditableFlag = null;
        } else {
            allowEditableFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowTransHistoryFlagIsNull) {
            allowTransHistoryFlag = null;
        } else {
            allowTransHistoryFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowDispInSearchFlagIsNull) {
            allowDispInSearchFlag = null;
        } else {
            allowDispInSearchFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowNotesHistoryFlagIsNull) {
            allowNotesHistoryFlag = null;
        } else {
            allowNotesHistoryFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowSearchValidationFlagIsNull) {
            allowSearchValidationFlag = null;
        } else {
            allowSearchValidationFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowDefaultFlagIsNull) {
            allowDefaultFlag = null;
        } else {
            allowDefaultFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowVisibleSecurityFlagIsNull) {
            allowVisibleSecurityFlag = null;
        } else {
            allowVisibleSecurityFlag = Boolean.valueOf(in.readBoolean());
        }

        if (allowEditableSecurityFlagIsNull) {
            allowEditableSecurityFlag = null;
        } else {
            allowEditableSecurityFlag = Boolean.valueOf(in.readBoolean());
        }

    }

    /**
     * Writes superclass data, then a null bitmask of three bytes covering nineteen bits, then only
     * the non-null values. Null fields therefore cost one bit and no value bytes.
     */
    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeExternal(out);

        // Null bitmask first (three bytes), then the values of the non-null fields
        byte flags = 0;

        // The compound |= narrows back to byte implicitly, so adding 0x80 stores -128. out.write
        // keeps only the low eight bits and emits 0x80.
        flags |= (parameterSetFieldSetupId == null) ? 0x01 : 0;

        flags |= (creationDate == null) ? 0x02 : 0;

        flags |= (createdBy == null) ? 0x04 : 0;

        flags |= (lastUpdateDate == null) ? 0x08 : 0;

        flags |= (lastUpdatedBy == null) ? 0x10 : 0;

        flags |= (parameterSetFieldId == null) ? 0x20 : 0;

        flags |= (allowPromptFlag == null) ? 0x40 : 0;

        flags |= (allowDescriptionFlag == null) ? 0x80 : 0;

        // The bitmask must precede the values so readExternal knows which values follow before it
        // reads any.
        out.write(flags);

        flags = 0;

        flags |= (allowEnabledFlag == null) ? 0x01 : 0;

        flags |= (allowValidationFlag == null) ? 0x02 : 0;

        flags |= (allowMultiFlag == null) ? 0x04 : 0;

        flags |= (allowEditableFlag == null) ? 0x08 : 0;

        flags |= (allowTransHistoryFlag == null) ? 0x10 : 0;

        flags |= (allowDispInSearchFlag == null) ? 0x20 : 0;

        flags |= (allowNotesHistoryFlag == null) ? 0x40 : 0;

        flags |= (allowSearchValidationFlag == null) ? 0x80 : 0;

        out.write(flags);

        flags = 0;

        // The third byte holds the last three fields in bits 0x01 to 0x04, and its upper five bits
        // stay zero.
        flags |= (allowDefaultFlag == null) ? 0x01 : 0;

        flags |= (allowVisibleSecurityFlag == null) ? 0x02 : 0;

        flags |= (allowEditableSecurityFlag == null) ? 0x04 : 0;

        out.write(flags);

        flags = 0;

        // Values follow in declaration order, with nulls skipped: Integers as four bytes,
        // Timestamps as eight-byte millisecond counts, and Booleans as one byte. Example: with
        // every field set, 3 + 4*4 + 2*8 + 13 = 48 bytes follow the superclass data.
        if (parameterSetFieldSetupId != null) {
            out.writeInt(parameterSetFieldSetupId.intValue());
        }

        if (creationDate != null) {
            // getTime gives milliseconds since the epoch, the same unit readExternal passes to the
            // Timestamp constructor.
            out.writeLong(creationDate.getTime());
        }

        if (createdBy != null) {
            out.writeInt(createdBy.intValue());
        }

        if (lastUpdateDate != null) {
            out.writeLong(lastUpdateDate.getTime());
        }

        if (lastUpdatedBy != null) {
            out.writeInt(lastUpdatedBy.intValue());
        }

        if (parameterSetFieldId != null) {
            out.writeInt(parameterSetFieldId.intValue());
        }

        if (allowPromptFlag != null) {
            out.writeBoolean(allowPromptFlag.booleanValue());
        }

        if (allowDescriptionFlag != null) {
            out.writeBoolean(allowDescriptionFlag.booleanValue());
        }

        if (allowEnabledFlag != null) {
            out.writeBoolean(allowEnabledFlag.booleanValue());
        }

        if (allowValidationFlag != null) {
            out.writeBoolean(allowValidationFlag.booleanValue());
        }

        if (allowMultiFlag != null) {
            out.writeBoolean(allowMultiFlag.booleanValue());
        }

        if (allowEditableFlag != null) {
            out.writeBoolean(allowEditableFlag.booleanValue());
        }

        if (allowTransHistoryFlag != null) {
            out.writeBoolean(allowTransHistoryFlag.booleanValue());
        }

        if (allowDispInSearchFlag != null) {
            out.writeBoolean(allowDispInSearchFlag.booleanValue());
        }

        if (allowNotesHistoryFlag != null) {
            out.writeBoolean(allowNotesHistoryFlag.booleanValue());
        }

        if (allowSearchValidationFlag != null) {
            out.writeBoolean(allowSearchValidationFlag.booleanValue());
        }

        if (allowDefaultFlag != null) {
            out.writeBoolean(allowDefaultFlag.booleanValue());
        }

        if (allowVisibleSecurityFlag != null) {
            out.writeBoolean(allowVisibleSecurityFlag.booleanValue());
        }

        if (allowEditableSecurityFlag != null) {
            out.writeBoolean(allowEditableSecurityFlag.booleanValue());
        }

    }

}
