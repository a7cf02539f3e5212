/*
 * Holds the persisted fields of one help content record and enforces change rules on them. Each
 * setter first runs the mutability check, then records the change, then stores the value; the two
 * entity setters also normalize their code string. After a save, applyReturnPacket copies the
 * server's key, user and timestamp into the audit fields and then calls afterSave.
 * extractSavableFieldValues lists the fields in the order the descriptor registers them.
 * writeExternal and readExternal serialize the bean as two null-flag bytes followed by only the
 * non-null values, so the two methods must keep the same field order.
 */
package com.solbevex.core.help.bean;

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

public class HelpDataBean extends DataBean {
    /**
     * The descriptor and method maps are static and shared by all instances.
     */
    protected static HelpDataBeanDescriptor descriptor = HelpDataBeanDescriptor.ME;
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    /**
     * The fields map one-to-one, in this order, onto the properties registered in
     * HelpDataBeanDescriptor.
     */
    protected Integer helpContentId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer entityId;
    protected CodeString entity;
    protected Integer parentEntityId;
    protected CodeString parentEntity;
    protected String helpContents;
    protected String sourceTypeCode;
    protected String source;

    public DataBeanDescriptor getDescriptor() {
        return(descriptor);
    }

    protected Map getGetterMethods() {
        return(getterMethods);
    }

    protected Map getSetterMethods() {
        return(setterMethods);
    }

    public void applyReturnPacket(DataBeanReturnPacket packet) {
        // Creation fields are only taken over for a bean that has not been saved yet
        if (getBeanState() == 0) {
            // A null primary key in the packet leaves the existing id in place.
            if (packet.getPrimaryKey() != null) helpContentId = packet.getPrimaryKey();
            createdBy = packet.getUserId();
            creationDate = packet.getTimestamp();
        }
        // The last-update fields are set after every save, new or not, so for a first save they
        // equal the creation fields.
        lastUpdatedBy = packet.getUserId();
        lastUpdateDate = packet.getTimestamp();
        // Runs only after all the fields are updated.
        afterSave();
    }

    public Integer getHelpContentId() {
        return helpContentId;
    }

    public void setHelpContentId(Integer helpContentId) {
        // The check comes before the change is recorded and the field is assigned, so if it
        // throws, the field keeps its old value; the other setters follow the same order.
        checkMutability();
        afterChange();
        this.helpContentId = helpContentId;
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

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        checkMutability();
        afterChange();
        this.entityId = entityId;
    }

    public CodeString getEntity() {
        return entity;
    }

    public void setEntity(CodeString entity) {
        checkMutability();
        afterChange();
        // The following code changes the rawCode used for an int code string
        // if a non-Integer value has been attempted.
        if (entity != null) {
            Object codeval = entity.getRawCode();
            // For example, a code string whose raw code is a String is rebuilt with the same
            // meaning and a code from getCodeAsInteger. Integer or null raw codes are stored
            // unchanged. Only the parameter is reassigned; the caller's reference is left as it
            // is.
            if (codeval != null && !(codeval instanceof Integer)) entity = new CodeString(entity.getMeaning(), entity.getCodeAsInteger());
        }
        this.entity = entity;
    }

    public Integer getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(Integer parentEntityId) {
        checkMutability();
        afterChange();
        this.parentEntityId = parentEntityId;
    }

    public CodeString getParentEntity() {
        return parentEntity;
    }

    public void setParentEntity(CodeString parentEntity) {
        checkMutability();
        afterChange();
        // The following code changes the rawCode used for an int code string
        // if a non-Integer value has been attempted.
        if (parentEntity != null) {
            Object codeval = parentEntity.getRawCode();
            if (codeval != null && !(codeval instanceof Integer)) parentEntity = new CodeString(parentEntity.getMeaning(), parentEntity.getCodeAsInteger());
        }
        this.parentEntity = parentEntity;
    }

    public String getHelpContents() {
        return helpContents;
    }

    public void setHelpContents(String helpContents) {
        checkMutability();
        afterChange();
        this.helpContents = helpContents;
    }

    public String getSourceTypeCode() {
        return sourceTypeCode;
    }

    public void setSourceTypeCode(String sourceTypeCode) {
        checkMutability();
        afterChange();
        this.sourceTypeCode = sourceTypeCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        checkMutability();
        afterChange();
        this.source = source;
    }

    /**
     * The array has 12 slots in descriptor order. The code-string fields contribute only their raw
     * code, and their meaning is not saved.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[12];
        values[0] = helpContentId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = entityId;
        values[6] = (entity != null ? entity.getRawCode() : null);
        values[7] = parentEntityId;
        values[8] = (parentEntity != null ? parentEntity.getRawCode() : null);
        values[9] = helpContents;
        values[10] = sourceTypeCode;
        values[11] = source;
        return(values);
    }

    public void loadFieldValues(Object[] values) {
        helpContentId = (Integer) values[0];
        creationDate = (Timestamp) values[1];
        createdBy = (Integer) values[2];
        lastUpdateDate = (Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        entityId = (Integer) values[5];
        entity = new CodeString((entity != null ? entity.getMeaning() : null), values[6]);
        entity = new CodeString((values[7] != null ? values[7].toString() : null), (entity != null ? entity.getRawCode() : null));
        parentEntityId = (Integer) values[8];
        parentEntity = new CodeString((parentEntity != null ? parentEntity.getMeaning() : null), values[9]);
        parentEntity = new CodeString((values[10] != null ? values[10].toString() : null), (parentEntity != null ? parentEntity.getRawCode() : null));
        helpContents = (String) values[11];
        sourceTypeCode = (String) values[12];
        source = (String) values[13];
    }

    public void deepCloneInternal() {
        // Timestamp is mutable, so each non-null date is replaced by a clone of its current value.
        if (creationDate != null) creationDate = (Timestamp) creationDate.clone();
        if (lastUpdateDate != null) lastUpdateDate = (Timestamp) lastUpdateDate.clone();
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // The first byte holds the null flags for the first eight fields and the second byte holds
        // flags for the last four; a set bit means the field is null and has no value in the
        // stream.
        byte _b = (byte) in.read();
        // The byte is sign-extended when it is widened to int, but each mask only tests a bit
        // within the low eight bits, so 0x80 still reads correctly.
        boolean helpContentIdIsNull = ((_b & 0x01) > 0);
        boolean creationDateIsNull = ((_b & 0x02) > 0);
        boolean createdByIsNull = ((_b & 0x04) > 0);
        boolean lastUpdateDateIsNull = ((_b & 0x08) > 0);
        boolean lastUpdatedByIsNull = ((_b & 0x10) > 0);
        boolean entityIdIsNull = ((_b & 0x20) > 0);
        boolean entityIsNull = ((_b & 0x40) > 0);
        boolean parentEntityIdIsNull = ((_b & 0x80) > 0);
        _b = (byte) in.read();
        boolean parentEntityIsNull = ((_b & 0x01) > 0);
        boolean helpContentsIsNull = ((_b & 0x02) > 0);
        boolean sourceTypeCodeIsNull = ((_b & 0x04) > 0);
        boolean sourceIsNull = ((_b & 0x08) > 0);
        // Values are read only for non-null fields, in the same order writeExternal writes them.
        if (helpContentIdIsNull) helpContentId = null;
        else helpContentId = new Integer(in.readInt());
        if (creationDateIsNull) creationDate = null;
        else creationDate = new Timestamp(in.readLong());
        if (createdByIsNull) createdBy = null;
        else createdBy = new Integer(in.readInt());
        if (lastUpdateDateIsNull) lastUpdateDate = null;
        else lastUpdateDate = new Timestamp(in.readLong());
        if (lastUpdatedByIsNull) lastUpdatedBy = null;
        else lastUpdatedBy = new Integer(in.readInt());
        if (entityIdIsNull) entityId = null;
        else entityId = new Integer(in.readInt());
        if (entityIsNull) entity = null;
        else entity = (CodeString) in.readObject();
        if (parentEntityIdIsNull) parentEntityId = null;
        else parentEntityId = new Integer(in.readInt());
        if (parentEntityIsNull) parentEntity = null;
        else parentEntity = (CodeString) in.readObject();
        if (helpContentsIsNull) helpContents = null;
        else helpContents = in.readUTF();
        if (sourceTypeCodeIsNull) sourceTypeCode = null;
        else sourceTypeCode = in.readUTF();
        if (sourceIsNull) source = null;
        else source = in.readUTF();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // The superclass state comes first on both sides, before the flag bytes.
        super.writeExternal(out);
        byte _b = 0;
        // For example, a bean with only helpContentId and source set writes 0xFE for the first
        // byte and 0x07 for the second, followed by the id as an int and the source as UTF.
        _b |= (helpContentId == null ? 0x01 : 0x00);
        _b |= (creationDate == null ? 0x02 : 0x00);
        _b |= (createdBy == null ? 0x04 : 0x00);
        _b |= (lastUpdateDate == null ? 0x08 : 0x00);
        _b |= (lastUpdatedBy == null ? 0x10 : 0x00);
        _b |= (entityId == null ? 0x20 : 0x00);
        _b |= (entity == null ? 0x40 : 0x00);
        _b |= (parentEntityId == null ? 0x80 : 0x00);
        // Only the low eight bits of the int are written, so each flag byte takes exactly one byte
        // in the stream.
        out.write(_b);
        _b = 0;
        _b |= (parentEntity == null ? 0x01 : 0x00);
        _b |= (helpContents == null ? 0x02 : 0x00);
        _b |= (sourceTypeCode == null ? 0x04 : 0x00);
        _b |= (source == null ? 0x08 : 0x00);
        out.write(_b);
        _b = 0;
        if (helpContentId != null) out.writeInt(helpContentId.intValue());
        if (creationDate != null) out.writeLong(creationDate.getTime());
        if (createdBy != null) out.writeInt(createdBy.intValue());
        if (lastUpdateDate != null) out.writeLong(lastUpdateDate.getTime());
        if (lastUpdatedBy != null) out.writeInt(lastUpdatedBy.intValue());
        if (entityId != null) out.writeInt(entityId.intValue());
        if (entity != null) out.writeObject(entity);
        if (parentEntityId != null) out.writeInt(parentEntityId.intValue());
        if (parentEntity != null) out.writeObject(parentEntity);
        // writeUTF throws UTFDataFormatException when a string's modified UTF-8 form exceeds 65535
        // bytes, and this applies to helpContents as well.
        if (helpContents != null) out.writeUTF(helpContents);
        if (sourceTypeCode != null) out.writeUTF(sourceTypeCode);
        if (source != null) out.writeUTF(source);
    }
}
