/*
 * Holds one row of bundled-service data as nullable wrapper fields: eight writable columns and
 * thirteen read-only descriptive ones. The static descriptor maps each property to a column. After
 * a save, applyReturnPacket copies the key and audit values back onto the bean. loadFieldValues
 * takes all twenty-one values by fixed index, while extractSavableFieldValues returns only the
 * first eight. writeExternal and readExternal share a compact format of three null-flag bytes
 * followed by the non-null values, and the two must keep the same field order.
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

public  class ITGBundledServiceDataBean extends com.solbevex.core.arch.DataBean  {
    /**
     * Shared by every instance and returned by getDescriptor, so all beans of this class report
     * the same property-to-column mapping.
     */
    protected static ITGBundledServiceDataBeanDescriptor descriptor = ITGBundledServiceDataBeanDescriptor.ME;
    /**
     * These maps belong to the class, not to an instance, and reach the superclass through
     * getGetterMethods and getSetterMethods; anything stored in them is visible to every instance.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    public ITGBundledServiceDataBean() {
    }

    /**
     * On the first save (state 0), the primary key is copied only when the packet carries one, so
     * a key set earlier through setBundledItemId survives a packet with a null key. The creator
     * fields are filled from the packet's user and timestamp. The last-update fields are
     * overwritten on every save from the same packet values. afterSave runs only after all fields
     * are set.
     */
    public void applyReturnPacket(DataBeanReturnPacket aPacket) {
        // state 0: bean has not been saved yet
        if (getBeanState() == 0) {
            if (aPacket.getPrimaryKey() != null) {
                bundledItemId = aPacket.getPrimaryKey();
            }
            createdBy = aPacket.getUserId();
            creationDate = aPacket.getTimestamp();
        }
        lastUpdatedBy = aPacket.getUserId();
        lastUpdateDate = aPacket.getTimestamp();
        afterSave();
    }

    protected  Integer bundledItemId;
    protected  Timestamp creationDate;
    protected  Integer createdBy;
    protected  Timestamp lastUpdateDate;
    protected  Integer lastUpdatedBy;
    protected  Integer serviceItemId;
    protected  Integer parentServiceItemId;
    protected  Boolean requiredFlag;
    /**
     * From here on the fields are marked READ_ONLY in the descriptor; extractSavableFieldValues
     * leaves them out, but loadFieldValues and serialization still carry them.
     */
    protected  Integer serviceCategoryID;
    protected  String serviceItemName;
    protected  String description;
    protected  String shortDescription;
    protected  String imageLocation;
    protected  String relatedInfoURL;
    protected  String serviceProvider;
    protected  Integer serviceRequestTypeId;
    protected  Boolean showOnCheckoutFlag;
    protected  Double price;
    protected  Integer timeEstimate;
    protected  String timeEstimateTypeCode;
    protected  Integer maxOrderQuantity;

    public Integer getBundledItemId() {
        return bundledItemId;
    }

    /**
     * Each writable setter runs checkMutability and then afterChange before assigning, so if
     * checkMutability throws, the field keeps its old value.
     */
    public void setBundledItemId(Integer bundledItemId) {
        checkMutability();
        afterChange();
        this.bundledItemId = bundledItemId;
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

    public Integer getServiceItemId() {
        return serviceItemId;
    }

    public void setServiceItemId(Integer serviceItemId) {
        checkMutability();
        afterChange();
        this.serviceItemId = serviceItemId;
    }

    public Integer getParentServiceItemId() {
        return parentServiceItemId;
    }

    public void setParentServiceItemId(Integer parentServiceItemId) {
        checkMutability();
        afterChange();
        this.parentServiceItemId = parentServiceItemId;
    }

    public Boolean getRequiredFlag() {
        return requiredFlag;
    }

    public void setRequiredFlag(Boolean requiredFlag) {
        checkMutability();
        afterChange();
        this.requiredFlag = requiredFlag;
    }

    public Integer getServiceCategoryID() {
        return serviceCategoryID;
    }

    /**
     * This setter and each one after it assign directly, with no checkMutability or afterChange
     * call, unlike the setters for the eight writable fields above.
     */
    public void setServiceCategoryID(Integer serviceCategoryID) {
        this.serviceCategoryID = serviceCategoryID;
    }

    public String getServiceItemName() {
        return serviceItemName;
    }

    public void setServiceItemName(String serviceItemName) {
        this.serviceItemName = serviceItemName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public String getRelatedInfoURL() {
        return relatedInfoURL;
    }

    public void setRelatedInfoURL(String relatedInfoURL) {
        this.relatedInfoURL = relatedInfoURL;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public Integer getServiceRequestTypeId() {
        return serviceRequestTypeId;
    }

    public void setServiceRequestTypeId(Integer serviceRequestTypeId) {
        this.serviceRequestTypeId = serviceRequestTypeId;
    }

    public Boolean getShowOnCheckoutFlag() {
        return showOnCheckoutFlag;
    }

    public void setShowOnCheckoutFlag(Boolean showOnCheckoutFlag) {
        this.showOnCheckoutFlag = showOnCheckoutFlag;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getTimeEstimate() {
        return timeEstimate;
    }

    public void setTimeEstimate(Integer timeEstimate) {
        this.timeEstimate = timeEstimate;
    }

    public String getTimeEstimateTypeCode() {
        return timeEstimateTypeCode;
    }

    public void setTimeEstimateTypeCode(String timeEstimateTypeCode) {
        this.timeEstimateTypeCode = timeEstimateTypeCode;
    }

    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public void setMaxOrderQuantity(Integer maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    /**
     * Returns only the eight writable columns, at indices 0 to 7 in descriptor order; no read-only
     * field is included.
     */
    public Object[] extractSavableFieldValues() {
        Object[] vo = new Object[8];
        vo[0] = bundledItemId;
        vo[1] = creationDate;
        vo[2] = createdBy;
        vo[3] = lastUpdateDate;
        vo[4] = lastUpdatedBy;
        vo[5] = serviceItemId;
        vo[6] = parentServiceItemId;
        vo[7] = requiredFlag;
        return vo;
    }

    /**
     * Expects at least 21 elements in descriptor order: 0 to 7 are the writable columns and 8 to
     * 20 the read-only ones. A shorter array throws ArrayIndexOutOfBoundsException partway
     * through, and an element of the wrong type throws ClassCastException; in both cases the
     * fields assigned before the failing index keep their new values. A null element sets its
     * field to null. No mutability check or change notification is made.
     */
    public void loadFieldValues(Object vo[]) {
            bundledItemId = (Integer)vo[0];
            creationDate = (Timestamp)vo[1];
            createdBy = (Integer)vo[2];
            lastUpdateDate = (Timestamp)vo[3];
            lastUpdatedBy = (Integer)vo[4];
            serviceItemId = (Integer)vo[5];
            parentServiceItemId = (Integer)vo[6];
            requiredFlag = (Boolean)vo[7];
            serviceCategoryID = (Integer)vo[8];
            serviceItemName = (String)vo[9];
            description = (String)vo[10];
            shortDescription = (String)vo[11];
            imageLocation = (String)vo[12];
            relatedInfoURL = (String)vo[13];
            serviceProvider = (String)vo[14];
            serviceRequestTypeId = (Integer)vo[15];
            showOnCheckoutFlag = (Boolean)vo[16];
            price = (Double)vo[17];
            timeEstimate = (Integer)vo[18];
            timeEstimateTypeCode = (String)vo[19];
            maxOrderQuantity = (Integer)vo[20];
    }

    /**
     * Timestamp is mutable, so each non-null date is replaced by its own copy and is no longer
     * shared with the source. The Integer, Boolean, Double and String fields are immutable and
     * stay shared. Null dates stay null.
     */
    public void deepCloneInternal() {
        if (creationDate != null) {
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
    }

//-----------------------------------------------------------------------
// Custom serialization support
//-----------------------------------------------------------------------
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The superclass state comes first in the stream, because writeExternal writes it before
        // the flag bytes.
        super.readExternal(in);
        
        // Three flag bytes follow, one bit per field in field order from 0x01 to 0x80, and a set
        // bit means the field is null. For example, a first byte of 0x81 means bundledItemId and
        // requiredFlag are null and the other six fields in that group have values. At end of
        // stream, read returns -1, which casts to a byte with every bit set, so every field in
        // that group reads as null.
        byte _b = (byte) in.read();        
        boolean bundledItemIdIsNull = (_b & 0x01) > 0;       
        boolean creationDateIsNull = (_b & 0x02) > 0;       
        boolean createdByIsNull = (_b & 0x04) > 0;       
        boolean lastUpdateDateIsNull = (_b & 0x08) > 0;       
        boolean lastUpdatedByIsNull = (_b & 0x10) > 0;       
        boolean serviceItemIdIsNull = (_b & 0x20) > 0;       
        boolean parentServiceItemIdIsNull = (_b & 0x40) > 0;       
        boolean requiredFlagIsNull = (_b & 0x80) > 0;
       
        _b = (byte) in.read();
        boolean serviceCategoryIDIsNull = (_b & 0x01) > 0;
        boolean serviceItemNameIsNull = (_b & 0x02) > 0;
        boolean descriptionIsNull = (_b & 0x04) > 0;
        boolean shortDescriptionIsNull = (_b & 0x08) > 0;
        boolean imageLocationIsNull = (_b & 0x10) > 0;
        boolean relatedInfoURLIsNull = (_b & 0x20) > 0;
        boolean serviceProviderIsNull = (_b & 0x40) > 0;
        boolean serviceRequestTypeIdIsNull = (_b & 0x80) > 0;
        
        // Only the low five bits of the third byte carry flags; bits 0x20 to 0x80 are not read.
        _b = (byte) in.read();
        boolean showOnCheckoutFlagIsNull = (_b & 0x01) > 0;
        boolean priceIsNull = (_b & 0x02) > 0;
        boolean timeEstimateIsNull = (_b & 0x04) > 0;
        boolean timeEstimateTypeCodeIsNull = (_b & 0x08) > 0;
        boolean maxOrderQuantityIsNull = (_b & 0x10) > 0;    
    
        // Values are read in exactly the order writeExternal writes them, and only for fields
        // whose null bit is clear; reading one out of order would shift every later value.
        // Integers take four bytes, timestamps an eight-byte millisecond count, booleans one byte,
        // doubles eight bytes, and strings modified UTF-8 with a two-byte length prefix.
        if (bundledItemIdIsNull) 
            bundledItemId = null;
        else
            bundledItemId = new Integer(in.readInt());
        if (creationDateIsNull) 
            creationDate = null;
        else
            creationDate = new java.sql.Timestamp(in.readLong());
        if (createdByIsNull) 
            createdBy = null;
        else
            createdBy = new Integer(in.readInt());
        if (lastUpdateDateIsNull) 
            lastUpdateDate = null;
        else
            lastUpdateDate = new java.sql.Timestamp(in.readLong());
        if (lastUpdatedByIsNull) 
            lastUpdatedBy = null;
        else
            lastUpdatedBy = new Integer(in.readInt());
        if (serviceItemIdIsNull) 
            serviceItemId = null;
        else
            serviceItemId = new Integer(in.readInt());
        if (parentServiceItemIdIsNull) 
            parentServiceItemId = null;
        else
            parentServiceItemId = new Integer(in.readInt());
        // Maps the byte read to the shared Boolean constants rather than allocating a new object.
        if (requiredFlagIsNull) 
            requiredFlag = null;
        else
            requiredFlag = (in.readBoolean()) ? Boolean.TRUE : Boolean.FALSE;
        if (serviceCategoryIDIsNull) 
            serviceCategoryID = null;
        else
            serviceCategoryID = new Integer(in.readInt());
        if (serviceItemNameIsNull) 
            serviceItemName = null;
        else
            serviceItemName = in.readUTF();
        if (descriptionIsNull) 
            description = null;
        else
            description = in.readUTF();
        if (shortDescriptionIsNull) 
            shortDescription = null;
        else
            shortDescription = in.readUTF();
        if (imageLocationIsNull) 
            imageLocation = null;
        else
            imageLocation = in.readUTF();
        if (relatedInfoURLIsNull) 
            relatedInfoURL = null;
        else
            relatedInfoURL = in.readUTF();
        if (serviceProviderIsNull) 
            serviceProvider = null;
        else
            serviceProvider = in.readUTF();
        if (serviceRequestTypeIdIsNull) 
            serviceRequestTypeId = null;
        else
            serviceRequestTypeId = new Integer(in.readInt());
        if (showOnCheckoutFlagIsNull) 
            showOnCheckoutFlag = null;
        else
            showOnCheckoutFlag = (in.readBoolean()) ? Boolean.TRUE : Boolean.FALSE;
        if (priceIsNull) 
            price = null;
        else
            price = new Double(in.readDouble());
        if (timeEstimateIsNull) 
            timeEstimate = null;
        else
            timeEstimate = new Integer(in.readInt());
        if (timeEstimateTypeCodeIsNull) 
            timeEstimateTypeCode = null;
        else
            timeEstimateTypeCode = in.readUTF();
        if (maxOrderQuantityIsNull) 
            maxOrderQuantity = null;
        else
            maxOrderQuantity = new Integer(in.readInt());
    }
    
    /**
     * Writes the superclass state, then three null-flag bytes, then each non-null value;
     * readExternal must mirror this layout. out.write keeps only the low eight bits of its int
     * argument, so a sign-extended byte such as 0x80 is still written as one byte.
     */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        super.writeExternal(out);

        // A field's bit is set when the field is null. With only description and price null, the
        // three bytes written are 0x00, 0x04 and 0x02.
        byte _b = 0;
        _b |= (bundledItemId == null) ? 0x01 : 0x00;        
        _b |= (creationDate == null) ? 0x02 : 0x00;        
        _b |= (createdBy == null) ? 0x04 : 0x00;        
        _b |= (lastUpdateDate == null) ? 0x08 : 0x00;        
        _b |= (lastUpdatedBy == null) ? 0x10 : 0x00;        
        _b |= (serviceItemId == null) ? 0x20 : 0x00;        
        _b |= (parentServiceItemId == null) ? 0x40 : 0x00;        
        _b |= (requiredFlag == null) ? 0x80 : 0x00;
        out.write(_b);
        _b = 0;
        _b |= (serviceCategoryID == null) ? 0x01 : 0x00;
        _b |= (serviceItemName == null) ? 0x02 : 0x00;
        _b |= (description == null) ? 0x04 : 0x00;
        _b |= (shortDescription == null) ? 0x08 : 0x00;
        _b |= (imageLocation == null) ? 0x10 : 0x00;
        _b |= (relatedInfoURL == null) ? 0x20 : 0x00;
        _b |= (serviceProvider == null) ? 0x40 : 0x00;
        _b |= (serviceRequestTypeId == null) ? 0x80 : 0x00;
        out.write(_b);
        _b = 0;
        _b |= (showOnCheckoutFlag == null) ? 0x01 : 0x00;
        _b |= (price == null) ? 0x02 : 0x00;
        _b |= (timeEstimate == null) ? 0x04 : 0x00;
        _b |= (timeEstimateTypeCode == null) ? 0x08 : 0x00;
        _b |= (maxOrderQuantity == null) ? 0x10 : 0x00;
        out.write(_b);
        _b = 0;
        // Each null check here must agree with the flag bit set above, so that readExternal reads
        // exactly the values written; the wrappers are unboxed for writing.
        if (bundledItemId != null)
            out.writeInt(bundledItemId);
        // getTime keeps milliseconds only, so any part of the Timestamp finer than a millisecond
        // is lost across a write and read.
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (createdBy != null)
            out.writeInt(createdBy);
        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy);
        if (serviceItemId != null)
            out.writeInt(serviceItemId);
        if (parentServiceItemId != null)
            out.writeInt(parentServiceItemId);
        if (requiredFlag != null)
            out.writeBoolean(requiredFlag.booleanValue());
        if (serviceCategoryID != null)
            out.writeInt(serviceCategoryID);
        // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535 bytes,
        // which stops the write partway through.
        if (serviceItemName != null)
            out.writeUTF(serviceItemName);
        if (description != null)
            out.writeUTF(description);
        if (shortDescription != null)
            out.writeUTF(shortDescription);
        if (imageLocation != null)
            out.writeUTF(imageLocation);
        if (relatedInfoURL != null)
            out.writeUTF(relatedInfoURL);
        if (serviceProvider != null)
            out.writeUTF(serviceProvider);
        if (serviceRequestTypeId != null)
            out.writeInt(serviceRequestTypeId);
        if (showOnCheckoutFlag != null)
            out.writeBoolean(showOnCheckoutFlag.booleanValue());
        if (price != null)
            out.writeDouble(price.doubleValue());
        if (timeEstimate != null)
            out.writeInt(timeEstimate);
        if (timeEstimateTypeCode != null)
            out.writeUTF(timeEstimateTypeCode);
        if (maxOrderQuantity != null)
            out.writeInt(maxOrderQuantity);
    }
}
