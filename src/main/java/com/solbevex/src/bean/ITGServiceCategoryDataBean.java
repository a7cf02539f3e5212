/*
 * Holds the fifteen persisted fields of a service category and moves them between the object, a
 * positional value array and a compact externalized stream form. Every setter calls
 * checkMutability and then afterChange before it assigns. If the check throws, the field keeps its
 * old value. After a save, applyReturnPacket writes the key, user id and timestamp back into the
 * audit fields. The array indexes in extractSavableFieldValues and loadFieldValues and the bit and
 * field order in writeExternal and readExternal follow the property order registered in the
 * descriptor. They must stay in step with each other.
 */
package com.solbevex.src.bean;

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
 * DataBean for the Service Category object.
 */
public class ITGServiceCategoryDataBean extends DataBean
{
    /**
     * A static singleton, so every instance returns the same descriptor from getDescriptor.
     */
    protected static ITGServiceCategoryDataBeanDescriptor descriptor = ITGServiceCategoryDataBeanDescriptor.ME;
    
    /**
     * Static, so these getter and setter maps are shared by every instance instead of being built
     * per bean.
     */
    protected static Map getterMethods = new HashMap();
    
    protected static Map setterMethods = new HashMap();

    public DataBeanDescriptor getDescriptor()
    {
        return descriptor;
    }
    
    protected Map getGetterMethods()
    {
        return getterMethods;
    }
    
    protected Map getSetterMethods()
    {
        return setterMethods;
    }
    
    /**
     * Example: a new bean (state 0) saved with a packet carrying key 42, user 7 and time T ends
     * with id 42, createdBy 7, creationDate T, lastUpdatedBy 7 and lastUpdateDate T. An already
     * saved bean changes only the two last-update fields. Fields are assigned directly, so
     * checkMutability and afterChange are not triggered, and afterSave runs only after all of them
     * are set.
     */
    public void applyReturnPacket(DataBeanReturnPacket returnPacket)
    {
        // bean state 0: newly created, not yet saved
        if (getBeanState() == 0)
        {
            // A packet without a key leaves any existing id in place.
            if (returnPacket.getPrimaryKey() != null)
            {
                serviceCategoryId = returnPacket.getPrimaryKey();
            }
            createdBy = returnPacket.getUserId();
            creationDate = returnPacket.getTimestamp();
        }
        lastUpdatedBy = returnPacket.getUserId();
        lastUpdateDate = returnPacket.getTimestamp();
        afterSave();
    }
    /**
     * The descriptor's id property. On a first save it is filled from the return packet when the
     * packet carries a key.
     */
    protected java.lang.Integer serviceCategoryId;
    public java.lang.Integer getServiceCategoryId()
    {
        return serviceCategoryId;
    }   
    
    public void setServiceCategoryId(java.lang.Integer serviceCategoryId)
    {
        // Checking first means a rejected change never reaches the field or the change
        // notification.
        this.checkMutability();
        this.afterChange();
        this.serviceCategoryId = serviceCategoryId;
    }
    protected java.sql.Timestamp creationDate;
    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }   
    
    public void setCreationDate(java.sql.Timestamp creationDate)
    {
        this.checkMutability();
        this.afterChange();
        this.creationDate = creationDate;
    }
    protected java.lang.Integer createdBy;
    public java.lang.Integer getCreatedBy()
    {
        return createdBy;
    }   
    
    public void setCreatedBy(java.lang.Integer createdBy)
    {
        this.checkMutability();
        this.afterChange();
        this.createdBy = createdBy;
    }
    protected java.sql.Timestamp lastUpdateDate;
    public java.sql.Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }   
    
    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
    {
        this.checkMutability();
        this.afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }
    protected java.lang.Integer lastUpdatedBy;
    public java.lang.Integer getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }   
    
    public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy)
    {
        this.checkMutability();
        this.afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }
    protected java.lang.Integer serviceCatalogId;
    public java.lang.Integer getServiceCatalogId()
    {
        return serviceCatalogId;
    }   
    
    public void setServiceCatalogId(java.lang.Integer serviceCatalogId)
    {
        this.checkMutability();
        this.afterChange();
        this.serviceCatalogId = serviceCatalogId;
    }
    protected java.lang.Integer parentCategoryId;
    public java.lang.Integer getParentCategoryId()
    {
        return parentCategoryId;
    }   
    
    public void setParentCategoryId(java.lang.Integer parentCategoryId)
    {
        this.checkMutability();
        this.afterChange();
        this.parentCategoryId = parentCategoryId;
    }
    /**
     * The descriptor registers this as the user id property.
     */
    protected String serviceCategoryName;
    public String getServiceCategoryName()
    {
        return serviceCategoryName;
    }   
    
    public void setServiceCategoryName(String serviceCategoryName)
    {
        this.checkMutability();
        this.afterChange();
        this.serviceCategoryName = serviceCategoryName;
    }

    protected String description;
    public String getDescription()
    {
        return this.description;
    }
    public void setDescription(String description)
    {
        this.checkMutability();
        this.afterChange();
        this.description = description;
    }
   
    protected java.lang.Integer defaultServiceReqTypeId;
    public java.lang.Integer getDefaultServiceReqTypeId()
    {
        return this.defaultServiceReqTypeId;
    }
    public void setDefaultServiceReqTypeId(java.lang.Integer defaultServiceReqTypeId)
    {
        this.checkMutability();
        this.afterChange();
        this.defaultServiceReqTypeId = defaultServiceReqTypeId;
    }
    
    protected String source;
    public String getSource()
    {
        return this.source;
    }
    public void setSource(String source)
    {
        this.checkMutability();
        this.afterChange();
        this.source = source;
    }
    
    protected String sourceTypeCode;
    public String getSourceTypeCode()
    {
        return this.sourceTypeCode;
    }
    public void setSourceTypeCode(String sourceTypeCode)
    {
        this.checkMutability();
        this.afterChange();
        this.sourceTypeCode = sourceTypeCode;
    }
    
    protected Integer state;
    public Integer getState() {
        return state;
    }
    public void setState(Integer state) {
        this.checkMutability();
        this.afterChange();
        this.state = state;
    }
    
    /**
     * This and pathNameList are plain strings, so in the stream they are bounded by the length
     * limit of writeUTF.
     */
    protected String pathIdList;
    public String getPathIdList() {
        return pathIdList;
    }
    public void setPathIdList(String pathIdList) {
        this.checkMutability();
        this.afterChange();
        this.pathIdList = pathIdList;
    }
    
    protected String pathNameList;
    public String getPathNameList() {
        return pathNameList;
    }
    public void setPathNameList(String pathNameList) {
        this.checkMutability();
        this.afterChange();
        this.pathNameList = pathNameList;
    }
    
    /**
     * Index order matches the descriptor: for example, slot 0 is the id, slot 7 is the name and
     * slot 14 is pathNameList. The array holds the field references themselves, not copies.
     */
    public Object[] extractSavableFieldValues()
    {
        Object[] valuesArray = new Object[15];
        valuesArray[0] = this.serviceCategoryId;
        valuesArray[1] = this.creationDate;
        valuesArray[2] = this.createdBy;
        valuesArray[3] = this.lastUpdateDate;
        valuesArray[4] = this.lastUpdatedBy;
        valuesArray[5] = this.serviceCatalogId;
        valuesArray[6] = this.parentCategoryId;
        valuesArray[7] = this.serviceCategoryName;
        valuesArray[8] = this.description;
        valuesArray[9] = this.defaultServiceReqTypeId;
        valuesArray[10] = this.source;
        valuesArray[11] = this.sourceTypeCode;
        valuesArray[12] = this.state;
        valuesArray[13] = this.pathIdList;
        valuesArray[14] = this.pathNameList;
        
        return valuesArray;
    }

    /**
     * Assigns fields directly and bypasses the setters, so there is no mutability check and no
     * change record. The array needs at least 15 entries of the matching types. A shorter array
     * throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. Null
     * entries become null fields.
     */
    public void loadFieldValues(Object[] valuesArray)
    {
        serviceCategoryId = (java.lang.Integer) valuesArray[0];
        creationDate = (java.sql.Timestamp) valuesArray[1];
        createdBy = (java.lang.Integer) valuesArray[2];
        lastUpdateDate = (java.sql.Timestamp) valuesArray[3];
        lastUpdatedBy = (java.lang.Integer) valuesArray[4];
        serviceCatalogId = (java.lang.Integer) valuesArray[5];
        parentCategoryId = (java.lang.Integer) valuesArray[6];
        serviceCategoryName = (String) valuesArray[7];
        description = (String) valuesArray[8];
        defaultServiceReqTypeId = (java.lang.Integer) valuesArray[9];
        source = (String) valuesArray[10];
        sourceTypeCode = (String) valuesArray[11];
        state = (java.lang.Integer) valuesArray[12];
        pathIdList = (String) valuesArray[13];
        pathNameList = (String) valuesArray[14];
    }
    
    /**
     * Timestamps are mutable, so each non-null one gets its own copy. Integer and String fields
     * are immutable and can stay shared.
     */
    public void deepCloneInternal()
    {
        if (creationDate != null)
        {
            creationDate = (java.sql.Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null)
        {
            lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
        }
    }

    /**
     * Reads the superclass state first, mirroring writeExternal. It then reads two header bytes
     * whose set bits mark null fields. The first byte covers the first eight fields, from 0x1 to
     * 0x80, and the second covers the remaining seven, from 0x1 to 0x40. Bit 0x80 still tests true
     * after the byte is sign-extended: byte 0x80 becomes int 0xFFFFFF80, and ANDed with 0x80 that
     * gives 0x80.
     */
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException 
    { 
        super.readExternal(in);
        byte header = (byte) in.read();
        boolean serviceCategoryIdIsNull = (header & 0x1) > 0;
        boolean creationDateIsNull = (header & 0x2) > 0;
        boolean createdByIsNull = (header & 0x4) > 0;
        boolean lastUpdateDateIsNull = (header & 0x8) > 0;
        boolean lastUpdatedByIsNull = (header & 0x10) > 0;
        boolean serviceCatalogIdIsNull = (header & 0x20) > 0;
        boolean parentCategoryIdIsNull = (header & 0x40) > 0;
        boolean serviceCategoryNameIsNull = (header & 0x80) > 0;
        
        header = (byte) in.read();
        boolean descriptionIsNull = (header & 0x1) > 0;
        boolean defaultServiceReqTypeIdIsNull = (header & 0x2) > 0;
        boolean sourceIsNull = (header & 0x4) > 0;
        boolean sourceTypeCodeIsNull = (header & 0x8) > 0;
        boolean stateIsNull = (header & 0x10) > 0;
        boolean pathIdListIsNull = (header & 0x20) > 0;
        boolean pathNameListIsNull = (header & 0x40) > 0;
        
        // Values follow in field order, and only non-null fields appear in the stream. Integers
        // take 4 bytes, timestamps take 8 bytes of epoch milliseconds, and strings use modified
        // UTF.
        if (serviceCategoryIdIsNull)
        {
            this.serviceCategoryId = null;
        }
        else
        {
            this.serviceCategoryId = new java.lang.Integer(in.readInt());
        }
        
        if (creationDateIsNull)
        {
            this.creationDate = null;
        }
        else
        {
            // Rebuilt from milliseconds only, so any sub-millisecond nanos of the original are not
            // restored.
            this.creationDate = new java.sql.Timestamp(in.readLong());
        }
        
        if (createdByIsNull)
        {
            this.createdBy = null;
        }
        else
        {
            this.createdBy = new java.lang.Integer(in.readInt());
        }
        
        if (lastUpdateDateIsNull)
        {
            this.lastUpdateDate = null;
        }
        else
        {
            this.lastUpdateDate = new java.sql.Timestamp(in.readLong());
        }
        
        if (lastUpdatedByIsNull)
        {
            this.lastUpdatedBy = null;
        }
        else
        {
            this.lastUpdatedBy = new java.lang.Integer(in.readInt());
        }
        
        if (serviceCatalogIdIsNull)
        {
            this.serviceCatalogId = null;
        }
        else
        {
            this.serviceCatalogId = new java.lang.Integer(in.readInt());
        }
        
        if (parentCategoryIdIsNull)
        {
            this.parentCategoryId = null;
        }
        else
        {
            this.parentCategoryId = new java.lang.Integer(in.readInt());
        }
        
        if (serviceCategoryNameIsNull)
        {
            this.serviceCategoryName = null;
        }
        else
        {
            this.serviceCategoryName = in.readUTF();
        }
        
        if (descriptionIsNull)
        {
            this.description = null;
        }
        else
        {
            this.description = in.readUTF();
        }
        
        if (defaultServiceReqTypeIdIsNull)
        {
            this.defaultServiceReqTypeId = null;
        }
        else
        {
            this.defaultServiceReqTypeId = new java.lang.Integer(in.readInt());
        }
        
        if (sourceIsNull)
        {
            this.source = null;
        }
        else
        {
            this.source = in.readUTF();
        }  
        
        if (sourceTypeCodeIsNull)
        {
            this.sourceTypeCode = null;
        }
        else
        {
            this.sourceTypeCode = in.readUTF();
        }
        
        if (stateIsNull)
        {
            this.state = null;
        }
        else
        {
            this.state = new java.lang.Integer(in.readInt());
        }
        
        if (pathIdListIsNull)
        {
            this.pathIdList = null;
        }
        else
        {
            this.pathIdList = in.readUTF();
        }
        
        if (pathNameListIsNull)
        {
            this.pathNameList = null;
        }
        else
        {
            this.pathNameList = in.readUTF();
        }
    }
    
    /**
     * Example: a bean with only serviceCatalogId and serviceCategoryName set writes a first header
     * of 0x5F (1+2+4+8+0x10+0x40) and a second header of 0x7F. It then writes one int and one UTF
     * string. writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535
     * bytes.
     */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException 
    { 
        super.writeExternal(out);

        // The compound |= narrows each int back to byte. Bit 0x80 lands in the sign bit, and
        // out.write emits only the low 8 bits.
        byte header = 0;
        header |= (serviceCategoryId == null ? 0x1 : 0);
        header |= (creationDate == null ? 0x2 : 0);
        header |= (createdBy == null ? 0x4 : 0);
        header |= (lastUpdateDate == null ? 0x8 : 0);
        header |= (lastUpdatedBy == null ? 0x10 : 0);
        header |= (serviceCatalogId == null ? 0x20 : 0);
        header |= (parentCategoryId == null ? 0x40 : 0);
        header |= (serviceCategoryName == null ? 0x80 : 0);
        
        out.write(header);
        
        header = 0;
        header |= (description == null ? 0x1 : 0);
        header |= (defaultServiceReqTypeId == null ? 0x2 : 0);
        header |= (source == null ? 0x4 : 0);
        header |= (sourceTypeCode == null ? 0x8 : 0);
        header |= (state == null ? 0x10 : 0);
        header |= (pathIdList == null ? 0x20 : 0);
        header |= (pathNameList == null ? 0x40 : 0);
        
        out.write(header);

        header = 0;
        // Values must be written in exactly the order readExternal reads them, or every later
        // field is misread.
        if (serviceCategoryId != null) {
            out.writeInt(serviceCategoryId.intValue());
        }
        
        if (creationDate != null) {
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
        
        if (serviceCatalogId != null) {
            out.writeInt(serviceCatalogId.intValue());
        }
        
        if (parentCategoryId != null) {
            out.writeInt(parentCategoryId.intValue());
        }
        
        if (serviceCategoryName != null) {
            out.writeUTF(serviceCategoryName);
        }
        
        if (description != null) {
            out.writeUTF(description);
        }
        
        if (defaultServiceReqTypeId != null) {
            out.writeInt(defaultServiceReqTypeId.intValue());
        }
        
        if (source != null) {
            out.writeUTF(source);
        }
        
        if (sourceTypeCode != null) {
            out.writeUTF(sourceTypeCode);
        }
        
        if (state != null) {
            out.writeInt(state.intValue());
        }
        
        if (pathIdList != null) {
            out.writeUTF(pathIdList);
        }
        
        if (pathNameList != null) {
            out.writeUTF(pathNameList);
        }
   }



}
