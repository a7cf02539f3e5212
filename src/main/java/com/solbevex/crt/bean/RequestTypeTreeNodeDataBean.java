/*
 * Holds one node of a request-type tree as eleven nullable fields: the entity's keys, ID and name,
 * the same four for its parent entity, a request type's ID and name, and a help URL. Each setter
 * calls checkMutability and afterChange before it stores a value. extractSavableFieldValues and
 * loadFieldValues move the fields through a positional array. writeExternal and readExternal
 * stream them as two null-flag bytes followed by the non-null values, and both must keep the same
 * order. applyReturnPacket takes the key assigned on save.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

public class RequestTypeTreeNodeDataBean extends DataBean {

    /**
     * One descriptor instance is shared by every bean of this class, and getDescriptor returns it.
     */
    protected static RequestTypeTreeNodeDataBeanDescriptor descriptor = RequestTypeTreeNodeDataBeanDescriptor.ME;
    /**
     * These static maps are shared across all instances and are returned by getGetterMethods and
     * getSetterMethods.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer entityPrimaryKey;
    protected String entityUserPrimaryKey;
    protected Integer entityID;
    protected String entityName;
    protected Integer parentEntityPrimaryKey;
    protected String parentEntityUserPrimaryKey;
    protected Integer parentEntityID;
    protected String parentEntityName;
    protected Integer requestTypeID;
    protected String requestTypeName;
    protected String helpURL;

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    public void applyReturnPacket(DataBeanReturnPacket packet) {
        // state 0: bean not yet saved, so take the key assigned on save
        if (getBeanState() == 0) {
            if (packet.getPrimaryKey() != null) {
                entityPrimaryKey = packet.getPrimaryKey();
            }
        }

        // afterSave runs whatever the bean state, even when no key was taken.
        afterSave();
    }

    public java.lang.Integer getEntityPrimaryKey() {
        return entityPrimaryKey;
    }

    /**
     * The field is assigned only after checkMutability and afterChange, so if either call throws,
     * the old value stays.
     */
    public void setEntityPrimaryKey(java.lang.Integer entityPrimaryKey) {
        checkMutability();
        afterChange();
        this.entityPrimaryKey = entityPrimaryKey;
    }

    public java.lang.String getEntityUserPrimaryKey() {
        return entityUserPrimaryKey;
    }

    public void setEntityUserPrimaryKey(java.lang.String entityUserPrimaryKey) {
        checkMutability();
        afterChange();
        this.entityUserPrimaryKey = entityUserPrimaryKey;
    }

    public java.lang.Integer getEntityID() {
        return entityID;
    }

    public void setEntityID(java.lang.Integer entityID) {
        checkMutability();
        afterChange();
        this.entityID = entityID;
    }

    public java.lang.String getEntityName() {
        return entityName;
    }

    public void setEntityName(java.lang.String entityName) {
        checkMutability();
        afterChange();
        this.entityName = entityName;
    }

    public java.lang.Integer getParentEntityPrimaryKey() {
        return parentEntityPrimaryKey;
    }

    public void setParentEntityPrimaryKey(java.lang.Integer parentEntityPrimaryKey) {
        checkMutability();
        afterChange();
        this.parentEntityPrimaryKey = parentEntityPrimaryKey;
    }

    public java.lang.String getParentEntityUserPrimaryKey() {
        return parentEntityUserPrimaryKey;
    }

    public void setParentEntityUserPrimaryKey(java.lang.String parentEntityUserPrimaryKey) {
        checkMutability();
        afterChange();
        this.parentEntityUserPrimaryKey = parentEntityUserPrimaryKey;
    }

    public java.lang.Integer getParentEntityID() {
        return parentEntityID;
    }

    public void setParentEntityID(java.lang.Integer parentEntityID) {
        checkMutability();
        afterChange();
        this.parentEntityID = parentEntityID;
    }

    public java.lang.String getParentEntityName() {
        return parentEntityName;
    }

    public void setParentEntityName(java.lang.String parentEntityName) {
        checkMutability();
        afterChange();
        this.parentEntityName = parentEntityName;
    }

    public java.lang.Integer getRequestTypeID() {
        return requestTypeID;
    }

    public void setRequestTypeID(java.lang.Integer requestTypeID) {
        checkMutability();
        afterChange();
        this.requestTypeID = requestTypeID;
    }

    public java.lang.String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(java.lang.String requestTypeName) {
        checkMutability();
        afterChange();
        this.requestTypeName = requestTypeName;
    }

    public java.lang.String getHelpURL() {
        return helpURL;
    }

    public void setHelpURL(java.lang.String helpURL) {
        checkMutability();
        afterChange();
        this.helpURL = helpURL;
    }

    /**
     * Index order 0 to 10 matches the property order in RequestTypeTreeNodeDataBeanDescriptor and
     * the reads in loadFieldValues, so all three must change together.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[11];
        values[0] = entityPrimaryKey;
        values[1] = entityUserPrimaryKey;
        values[2] = entityID;
        values[3] = entityName;
        values[4] = parentEntityPrimaryKey;
        values[5] = parentEntityUserPrimaryKey;
        values[6] = parentEntityID;
        values[7] = parentEntityName;
        values[8] = requestTypeID;
        values[9] = requestTypeName;
        values[10] = helpURL;
        return values;
    }

    /**
     * Expects at least 11 elements, with Integer or null at 0, 2, 4, 6 and 8 and String or null
     * elsewhere. A shorter array throws ArrayIndexOutOfBoundsException, and a wrong type throws
     * ClassCastException. Fields are set directly, bypassing checkMutability and afterChange.
     */
    public void loadFieldValues(Object[] values) {
        entityPrimaryKey = (Integer) values[0];
        entityUserPrimaryKey = (String) values[1];
        entityID = (Integer) values[2];
        entityName = (String) values[3];
        parentEntityPrimaryKey = (Integer) values[4];
        parentEntityUserPrimaryKey = (String) values[5];
        parentEntityID = (Integer) values[6];
        parentEntityName = (String) values[7];
        requestTypeID = (Integer) values[8];
        requestTypeName = (String) values[9];
        helpURL = (String) values[10];
    }

    public void deepCloneInternal() {
    }

    /**
     * Superclass state is read first, matching writeExternal, and then this class's bytes are read
     * in exactly the order they were written.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // Bits 1 to 128 flag the first eight fields as null. Bit 128 still tests correctly after
        // the byte cast: a read of 0x80 becomes byte -128, which widens to 0xFFFFFF80, and masking
        // it with 128 gives 128 > 0. For example, if only entityID is null, this byte is 4.
        byte nullFlags = (byte) in.read();
        boolean fentityPrimaryKeyNull = ((nullFlags & 1) > 0);
        boolean fentityUserPrimaryKeyNull = ((nullFlags & 2) > 0);
        boolean fentityIDNull = ((nullFlags & 4) > 0);
        boolean fentityNameNull = ((nullFlags & 8) > 0);
        boolean fparentEntityPrimaryKeyNull = ((nullFlags & 16) > 0);
        boolean fparentEntityUserPrimaryKeyNull = ((nullFlags & 32) > 0);
        boolean fparentEntityIDNull = ((nullFlags & 64) > 0);
        boolean fparentEntityNameNull = ((nullFlags & 128) > 0);


        // The second byte uses only bits 1, 2 and 4, for requestTypeID, requestTypeName and
        // helpURL. For example, with only helpURL null it is 4.
        nullFlags = (byte) in.read();
        boolean frequestTypeIDNull = ((nullFlags & 1) > 0);
        boolean frequestTypeNameNull = ((nullFlags & 2) > 0);
        boolean fhelpURLNull = ((nullFlags & 4) > 0);

        // A field whose flag is set consumes no bytes, so each later value depends on every
        // earlier flag being decoded correctly.
        if (fentityPrimaryKeyNull)
            entityPrimaryKey = null;
        else
            entityPrimaryKey = new Integer(in.readInt());
        if (fentityUserPrimaryKeyNull)
            entityUserPrimaryKey = null;
        else
            entityUserPrimaryKey = in.readUTF();
        if (fentityIDNull)
            entityID = null;
        else
            entityID = new Integer(in.readInt());
        if (fentityNameNull)
            entityName = null;
        else
            entityName = in.readUTF();
        if (fparentEntityPrimaryKeyNull)
            parentEntityPrimaryKey = null;
        else
            parentEntityPrimaryKey = new Integer(in.readInt());
        if (fparentEntityUserPrimaryKeyNull)
            parentEntityUserPrimaryKey = null;
        else
            parentEntityUserPrimaryKey = in.readUTF();
        if (fparentEntityIDNull)
            parentEntityID = null;
        else
            parentEntityID = new Integer(in.readInt());
        if (fparentEntityNameNull)
            parentEntityName = null;
        else
            parentEntityName = in.readUTF();
        if (frequestTypeIDNull)
            requestTypeID = null;
        else
            requestTypeID = new Integer(in.readInt());
        if (frequestTypeNameNull)
            requestTypeName = null;
        else
            requestTypeName = in.readUTF();
        if (fhelpURLNull)
            helpURL = null;
        else
            helpURL = in.readUTF();
    }

    /**
     * Writes the superclass state, then two flag bytes, then each non-null value in field order,
     * which readExternal expects.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        byte nullFlags = 0;
        // Each ternary yields an int, and the compound |= narrows it back to byte implicitly, so
        // no explicit cast is needed.
        nullFlags |= entityPrimaryKey == null ? 1 : 0;
        nullFlags |= entityUserPrimaryKey == null ? 2 : 0;
        nullFlags |= entityID == null ? 4 : 0;
        nullFlags |= entityName == null ? 8 : 0;
        nullFlags |= parentEntityPrimaryKey == null ? 16 : 0;
        nullFlags |= parentEntityUserPrimaryKey == null ? 32 : 0;
        nullFlags |= parentEntityID == null ? 64 : 0;
        // 128 does not fit in a signed byte, but the compound assignment's implicit cast stores it
        // as -128 with the same bit pattern.
        nullFlags |= parentEntityName == null ? 128 : 0;
        // write(int) emits only the low eight bits, so the negative byte is written as 0x80.
        out.write(nullFlags);


        nullFlags = 0;
        nullFlags |= requestTypeID == null ? 1 : 0;
        nullFlags |= requestTypeName == null ? 2 : 0;
        nullFlags |= helpURL == null ? 4 : 0;
        out.write(nullFlags);


        nullFlags = 0;

        // Integers take four bytes each through writeInt. Strings go through writeUTF, which
        // prefixes a two-byte length and throws UTFDataFormatException if the encoded form exceeds
        // 65535 bytes.
        if (entityPrimaryKey != null)
            out.writeInt(entityPrimaryKey.intValue());
        if (entityUserPrimaryKey != null)
            out.writeUTF(entityUserPrimaryKey);
        if (entityID != null)
            out.writeInt(entityID.intValue());
        if (entityName != null)
            out.writeUTF(entityName);
        if (parentEntityPrimaryKey != null)
            out.writeInt(parentEntityPrimaryKey.intValue());
        if (parentEntityUserPrimaryKey != null)
            out.writeUTF(parentEntityUserPrimaryKey);
        if (parentEntityID != null)
            out.writeInt(parentEntityID.intValue());
        if (parentEntityName != null)
            out.writeUTF(parentEntityName);
        if (requestTypeID != null)
            out.writeInt(requestTypeID.intValue());
        if (requestTypeName != null)
            out.writeUTF(requestTypeName);
        if (helpURL != null)
            out.writeUTF(helpURL);
    }
}
