/*
 * Holds one row of section-layout data as eight savable fields plus a read-only
 * inherited-from-header flag, with column metadata taken from the shared
 * SectionLayoutDataBeanDescriptor singleton. Setters of savable fields call checkMutability and
 * afterChange before storing, and applyReturnPacket copies the key and timestamps back after a
 * save and then calls afterSave. extractSavableFieldValues and loadFieldValues move state through
 * positional Object arrays. writeExternal and readExternal stream it as two null-flag bytes
 * followed by each non-null value. All four methods depend on the same field order.
 */
package com.solbevex.core.field.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * SectionLayoutDataBean DataBean class for Table KNTA_SECTION_LAYOUTS
 */

public class SectionLayoutDataBean
    extends com.solbevex.core.arch.DataBean
{

    ////////////////////////////////////////////////////////////////////////
    // Member Variable Declarations

    protected static SectionLayoutDataBeanDescriptor descriptor =
        SectionLayoutDataBeanDescriptor.ME;

    /**
     * Static, so every instance of this class shares these maps; getGetterMethods and
     * getSetterMethods hand these same maps to the base class.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    
    /**
     * The eight savable fields are declared in the order used by extractSavableFieldValues,
     * loadFieldValues and the external stream format.
     */
    protected java.lang.Integer sectionLayoutId;
    protected java.sql.Timestamp creationDate;
    protected java.sql.Timestamp lastUpdateDate;
    protected java.lang.Integer sectionId;
    protected java.lang.String sectionTypeCode;
    protected java.lang.Integer seq;
    protected java.lang.Integer entityId;
    protected java.lang.Integer entityPrimaryKey;

    //Non-Savable Field.
    protected java.lang.Boolean inheritedFromHeaderFlag;

    ////////////////////////////////////////////////////////////////////////
    // Abstract Method Implementations

    public com.solbevex.core.arch.DataBeanDescriptor getDescriptor()
    { return descriptor; }

    protected java.util.Map getGetterMethods()
    { return getterMethods; }

    protected java.util.Map getSetterMethods()
    { return setterMethods; }

    public void applyReturnPacket(com.solbevex.core.arch.DataBeanReturnPacket p)
    {
        // Only in bean state 0 are the id and creation date taken from the packet; in any other
        // state both keep their current values.
        if ( getBeanState() == 0 )
        {
            // A null primary key leaves any existing sectionLayoutId in place.
            if ( p.getPrimaryKey() != null )
                sectionLayoutId = (p.getPrimaryKey());
            creationDate = (p.getTimestamp());
        }

        // The last update date is taken from the packet in every state, so in state 0 both dates
        // come from p.getTimestamp().
        lastUpdateDate = (p.getTimestamp());

        // afterSave runs only after all fields have been updated from the packet.
        afterSave();
    }


    ////////////////////////////////////////////////////////////////////////
    // Getters/Setters

    //
    // SECTION_LAYOUT_ID  java.lang.Integer
    //
    public java.lang.Integer getSectionLayoutId()
    { return sectionLayoutId; }

    public void setSectionLayoutId(java.lang.Integer newValue)
    {
        // The mutability check comes first, so afterChange and the assignment run only if it
        // returns normally; every savable setter below follows this order.
        checkMutability();
        afterChange();
        sectionLayoutId = newValue;
    }



    //
    // CREATION_DATE  java.sql.Timestamp
    //
    public java.sql.Timestamp getCreationDate()
    { return creationDate; }

    public void setCreationDate(java.sql.Timestamp newValue)
    {
        checkMutability();
        afterChange();
        creationDate = newValue;
    }



    //
    // LAST_UPDATE_DATE  java.sql.Timestamp
    //
    public java.sql.Timestamp getLastUpdateDate()
    { return lastUpdateDate; }

    public void setLastUpdateDate(java.sql.Timestamp newValue)
    {
        checkMutability();
        afterChange();
        lastUpdateDate = newValue;
    }


    //
    // SECTION_ID  java.lang.Integer
    //
    public java.lang.Integer getSectionId()
    { return sectionId; }

    public void setSectionId(java.lang.Integer newValue)
    {
        checkMutability();
        afterChange();
        sectionId = newValue;
    }



    //
    // SECTION_TYPE_CODE  java.lang.String
    //
    public java.lang.String getSectionTypeCode()
    { return sectionTypeCode; }

    public void setSectionTypeCode(java.lang.String newValue)
    {
        checkMutability();
        afterChange();
        sectionTypeCode = newValue;
    }



    //
    // SEQ  java.lang.Integer
    //
    public java.lang.Integer getSeq()
    { return seq; }

    public void setSeq(java.lang.Integer newValue)
    {
        checkMutability();
        afterChange();
        seq = newValue;
    }


    //
    // ENTITY_ID  java.lang.Integer
    //
    public java.lang.Integer getEntityId()
    { return entityId; }

    public void setEntityId(java.lang.Integer newValue)
    {
        checkMutability();
        afterChange();
        entityId = newValue;
    }


    //
    // ENTITY_PRIMARY_KEY  java.lang.Integer
    //
    public java.lang.Integer getEntityPrimaryKey()
    { return entityPrimaryKey; }

    public void setEntityPrimaryKey(java.lang.Integer newValue)
    {
        checkMutability();
        afterChange();
        entityPrimaryKey = newValue;
    }


    //
    // INHERITED_FROM_HEADER_FLAG  java.lang.Boolean
    //
    public java.lang.Boolean getInheritedFromHeaderFlag()
    { return inheritedFromHeaderFlag; }

    public void setInheritedFromHeaderFlag(java.lang.Boolean newValue)
    {
        // Unlike the savable setters, this one skips checkMutability and afterChange, and the
        // value is not part of extractSavableFieldValues.
        inheritedFromHeaderFlag = newValue;
    }


    ////////////////////////////////////////////////////////////////////////
    // Marshalling/CopyState Methods

    public Object[] extractSavableFieldValues()
    {
        // Exactly eight slots, one per savable field; inheritedFromHeaderFlag is left out.
        Object[] result = new Object[8];

        result[0] = sectionLayoutId;
        result[1] = creationDate;
        result[2] = lastUpdateDate;
        result[3] = sectionId;
        result[4] = sectionTypeCode;
        result[5] = seq;
        result[6] = entityId;
        result[7] = entityPrimaryKey;
        
        return result;
    }

    /**
     * Expects an array of at least nine entries in field order, the ninth being
     * inheritedFromHeaderFlag. A shorter array throws ArrayIndexOutOfBoundsException, and a wrong
     * type at any slot throws ClassCastException. Values are assigned directly, without
     * checkMutability or afterChange.
     */
    public void loadFieldValues(Object[] newVals)
    {
        int i = 0;
        sectionLayoutId   = (java.lang.Integer) newVals[i++];
        creationDate      = (java.sql.Timestamp) newVals[i++];
        lastUpdateDate    = (java.sql.Timestamp) newVals[i++];
        sectionId         = (java.lang.Integer) newVals[i++];
        sectionTypeCode   = (java.lang.String) newVals[i++];
        seq               = (java.lang.Integer) newVals[i++];
        entityId              = (java.lang.Integer) newVals[i++];
        entityPrimaryKey      = (java.lang.Integer) newVals[i++];
        inheritedFromHeaderFlag      = (java.lang.Boolean) newVals[i++];
    }

    /**
     * Only the two Timestamps are copied, because Timestamp is mutable while Integer, String and
     * Boolean values are immutable and can stay shared.
     */
    public void deepCloneInternal()
    {
        if ( creationDate != null )
            creationDate = (java.sql.Timestamp) creationDate.clone();

        if ( lastUpdateDate != null )
            lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
    }

    public void readExternal(java.io.ObjectInput in)
        throws java.io.IOException, ClassNotFoundException
    {
        super.readExternal(in);

        // The first byte holds one null flag per bit for the eight savable fields in field order,
        // from bit 1 for sectionLayoutId up to bit 128 for entityPrimaryKey. A set bit means the
        // value is null and nothing follows for it in the stream.
        byte flags1 = (byte) in.read();
        boolean nSLID = (flags1 & 1) > 0;
        boolean nCDAT = (flags1 & 2) > 0;
        boolean nLUDAT = (flags1 & 4) > 0;
        boolean nSI = (flags1 & 8) > 0;
        boolean nSTC = (flags1 & 16) > 0;
        boolean nS = (flags1 & 32) > 0;
        boolean nEID = (flags1 & 64) > 0;
        boolean nEPK = (flags1 & 128) > 0;
        // The second byte uses only bit 1, for inheritedFromHeaderFlag.
        flags1 = (byte) in.read();
        boolean nIHFF = (flags1 & 1) > 0;
        
        // Values are read in the order writeExternal wrote them. For example, a first byte of 33
        // (bits 1 and 32) makes sectionLayoutId and seq null, so the next value read is
        // creationDate's long.
        if ( nSLID ) sectionLayoutId = null;
            else sectionLayoutId = new java.lang.Integer(in.readInt());

        if ( nCDAT ) creationDate = null;
            else creationDate = new java.sql.Timestamp(in.readLong());

        if ( nLUDAT ) lastUpdateDate = null;
            else lastUpdateDate = new java.sql.Timestamp(in.readLong());
        
        if ( nSI ) sectionId = null;
            else sectionId = new java.lang.Integer(in.readInt());
        
        if ( nSTC ) sectionTypeCode = null;
            else sectionTypeCode = in.readUTF();
        
        if ( nS ) seq = null;
            else seq = new java.lang.Integer(in.readInt());
        
        if ( nEID ) entityId = null;
        else entityId = new java.lang.Integer(in.readInt());
        
        if ( nEPK ) entityPrimaryKey = null;
        else entityPrimaryKey = new java.lang.Integer(in.readInt());
        
        if ( nIHFF ) inheritedFromHeaderFlag = null;
        else inheritedFromHeaderFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Must stay in step with readExternal: the base class state first, then both flag bytes, then
     * each non-null value in field order.
     */
    public void writeExternal(java.io.ObjectOutput out)
        throws java.io.IOException
    {
        super.writeExternal(out);

        byte flags1 = 0;
        flags1 |= (sectionLayoutId == null) ? 1  : 0;
        flags1 |= (creationDate == null) ? 2  : 0;
        flags1 |= (lastUpdateDate == null) ? 4  : 0;
        flags1 |= (sectionId == null) ? 8  : 0;
        flags1 |= (sectionTypeCode == null) ? 16  : 0;
        flags1 |= (seq == null) ? 32  : 0;
        flags1 |= (entityId == null) ? 64 : 0;
        flags1 |= (entityPrimaryKey == null) ? 128 : 0;
        // write(int) stores only the low eight bits, which are exactly the eight flag bits.
        out.write(flags1);
        flags1 = 0;
        flags1 |= (inheritedFromHeaderFlag == null) ? 1  : 0;
        out.write(flags1);
        flags1 = 0;
        
        if ( sectionLayoutId != null )
            out.writeInt(sectionLayoutId.intValue());

        // Timestamps are written as milliseconds from getTime, so sub-millisecond nanos are not
        // carried over.
        if ( creationDate != null )
            out.writeLong(creationDate.getTime());

        if ( lastUpdateDate != null )
            out.writeLong(lastUpdateDate.getTime());

        if ( sectionId != null )
            out.writeInt(sectionId.intValue());

        // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes.
        if ( sectionTypeCode != null )
            out.writeUTF(sectionTypeCode);

        if ( seq != null )
            out.writeInt(seq.intValue());
        
        if ( entityId != null )
            out.writeInt(entityId.intValue());
        
        if ( entityPrimaryKey != null )
            out.writeInt(entityPrimaryKey.intValue());
        
        // Written last, matching the read order.
        if ( inheritedFromHeaderFlag != null )
            out.writeBoolean(inheritedFromHeaderFlag.booleanValue());
        
    }






}
