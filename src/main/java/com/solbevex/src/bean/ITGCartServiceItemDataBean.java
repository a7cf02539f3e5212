/*
 * Persistent record of one cart service item: nine nullable fields that move through flat value
 * arrays, compact externalization and save-result packets. Every public setter calls
 * checkMutability and then afterChange before it stores a value. applyReturnPacket,
 * loadFieldValues and readExternal assign fields directly and skip those calls. The value arrays,
 * the externalized layout and ITGCartServiceItemDataBeanDescriptor all use the same property
 * order: id, cartId, serviceItemId, quantity, orderServiceItemId, creationDate, createdBy,
 * lastUpdateDate, lastUpdatedBy.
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
 *
 * The ITG_CART_SERVICE_ITEMS table stores service requests the requester has
 * put into shopping cart.
 */
public class ITGCartServiceItemDataBean extends DataBean  {

  /**
   * All instances share this one descriptor singleton.
   */
  protected static ITGCartServiceItemDataBeanDescriptor descriptor = ITGCartServiceItemDataBeanDescriptor.ME;
  /**
   * These maps are shared by every instance and start empty here; this class only hands them out
   * through the accessors below.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  
    protected Integer               id; 
    protected Integer               cartId; 
    protected String                serviceItemId; 
    protected Integer               quantity; 
    protected Integer               orderServiceItemId; 
    protected Timestamp             creationDate; 
    protected Integer               createdBy; 
    protected Timestamp             lastUpdateDate; 
    protected Integer               lastUpdatedBy; 
  

  public ITGCartServiceItemDataBean() {
  }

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
   * Bean state 0 counts as unsaved, so the creation fields are filled only then, and the id only
   * when the packet carries a primary key. The last-update fields are set on every call, and
   * afterSave runs last. For a new bean saved by user 12, createdBy and lastUpdatedBy both become
   * 12, and both dates take the packet timestamp.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet) {
    // bean state 0: not yet saved
    if (getBeanState() == 0) {
      if (packet.getPrimaryKey() != null) {
        this.id = packet.getPrimaryKey();
      }
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    afterSave();
  }
  
    public Integer getId() {
        return id;
    }
    
    /**
     * Every setter uses the same order: the mutability check, then afterChange, then the
     * assignment. A check that throws therefore leaves the field unchanged.
     */
    public void setId(Integer id) {
        checkMutability();
        afterChange();
        this.id = id;
    }
    
    public Integer getCartId() {
        return cartId;
    }
    
    public void setCartId(Integer cartId) {
        checkMutability();
        afterChange();
        this.cartId = cartId;
    }
    
    public String getServiceItemId() {
        return serviceItemId;
    }
    
    public void setServiceItemId(String serviceItemId) {
        checkMutability();
        afterChange();
        this.serviceItemId = serviceItemId;
    }
    
    public Integer getQuantity() {
        return quantity;
    }
    
    public void setQuantity(Integer quantity) {
        checkMutability();
        afterChange();
        this.quantity = quantity;
    }
    
    public Integer getOrderServiceItemId() {
        return orderServiceItemId;
    }
    
    public void setOrderServiceItemId(Integer orderServiceItemId) {
        checkMutability();
        afterChange();
        this.orderServiceItemId = orderServiceItemId;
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
    
    /**
     * Index i holds the i-th descriptor property, and loadFieldValues reads the same indexes, so
     * both methods must change together.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[9];
 
        values[0] = this.id;
        values[1] = this.cartId;
        values[2] = this.serviceItemId;
        values[3] = this.quantity;
        values[4] = this.orderServiceItemId;
        values[5] = this.creationDate;
        values[6] = this.createdBy;
        values[7] = this.lastUpdateDate;
        values[8] = this.lastUpdatedBy;

        return values;
    }
    
    /**
     * The array needs at least nine elements of matching types, or ArrayIndexOutOfBoundsException
     * or ClassCastException is thrown; null entries become null fields.
     */
    public void loadFieldValues(Object[] values) {
        this.id = (Integer) values[0];
        this.cartId = (Integer) values[1];
        this.serviceItemId = (String) values[2];
        this.quantity = (Integer) values[3];
        this.orderServiceItemId = (Integer) values[4];
        this.creationDate = (Timestamp) values[5];
        this.createdBy = (Integer) values[6];
        this.lastUpdateDate = (Timestamp) values[7];
        this.lastUpdatedBy = (Integer) values[8];
    }
    
    /**
     * Integer and String fields are immutable, so they stay shared.
     */
    public void deepCloneInternal() {
        // Timestamps are mutable, so they get their own copies
        if (this.creationDate != null) {
            this.creationDate = (Timestamp) this.creationDate.clone();
        }
        if (this.lastUpdateDate != null) {
            this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
        }
    }
    
    /**
     * Reads the layout that writeExternal produces: the superclass data, two null-flag bytes, and
     * then only the non-null values in property order.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        byte _b;
    boolean idIsNull;
    boolean cartIdIsNull;
    boolean serviceItemIdIsNull;
    boolean quantityIsNull;
    boolean orderServiceItemIdIsNull;
    boolean creationDateIsNull;
    boolean createdByIsNull;
    boolean lastUpdateDateIsNull;
    boolean lastUpdatedByIsNull;

        // In the first byte, bits 1 through 128 mark id through lastUpdateDate as null.
        _b = (byte) in.read();
    idIsNull = (_b & (byte) 1) > 0;
    cartIdIsNull = (_b & (byte) 2) > 0;
    serviceItemIdIsNull = (_b & (byte) 4) > 0;
    quantityIsNull = (_b & (byte) 8) > 0;
    orderServiceItemIdIsNull = (_b & (byte) 16) > 0;
    creationDateIsNull = (_b & (byte) 32) > 0;
    createdByIsNull = (_b & (byte) 64) > 0;
    // Masking with the int 128 sign-extends the byte, but bit 7 still survives, so a negative flag
    // byte means lastUpdateDate is null.
    lastUpdateDateIsNull = (_b & 128) > 0;
    // In the second byte only bit 1 is used, for lastUpdatedBy.
    _b = (byte) in.read();
    lastUpdatedByIsNull = (_b & (byte) 1) > 0;

    if (idIsNull) {
      this.id = null;
    }
    else {
      this.id = new Integer(in.readInt());
    }
    if (cartIdIsNull) {
      this.cartId = null;
    }
    else {
      this.cartId = new Integer(in.readInt());
    }
    if (serviceItemIdIsNull) {
      this.serviceItemId = null;
    }
    else {
      this.serviceItemId = in.readUTF();
    }
    if (quantityIsNull) {
      this.quantity = null;
    }
    else {
      this.quantity = new Integer(in.readInt());
    }
    if (orderServiceItemIdIsNull) {
      this.orderServiceItemId = null;
    }
    else {
      this.orderServiceItemId = new Integer(in.readInt());
    }
    if (creationDateIsNull) {
      this.creationDate = null;
    }
    else {
      // Timestamps are rebuilt from epoch milliseconds, so sub-millisecond nanos are not restored.
      this.creationDate = new Timestamp(in.readLong());
    }
    if (createdByIsNull) {
      this.createdBy = null;
    }
    else {
      this.createdBy = new Integer(in.readInt());
    }
    if (lastUpdateDateIsNull) {
      this.lastUpdateDate = null;
    }
    else {
      this.lastUpdateDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull) {
      this.lastUpdatedBy = null;
    }
    else {
      this.lastUpdatedBy = new Integer(in.readInt());
    }

    }

    /**
     * Example: with id 7, quantity 1 and every other field null, this writes flag bytes 0xF6
     * (2+4+16+32+64+128) and 1, then writeInt(7) and writeInt(1). That is ten bytes after the
     * superclass data.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        byte _b;

    _b = (byte) 0;
    _b |= this.id == null ? 1 : 0;
     _b |= this.cartId == null ? (byte) 2 : (byte) 0;
     _b |= this.serviceItemId == null ? (byte) 4 : (byte) 0;
     _b |= this.quantity == null ? (byte) 8 : (byte) 0;
     _b |= this.orderServiceItemId == null ? (byte) 16 : (byte) 0;
     _b |= this.creationDate == null ? (byte) 32 : (byte) 0;
     _b |= this.createdBy == null ? (byte) 64 : (byte) 0;
     _b |= this.lastUpdateDate == null ? (byte) 128 : (byte) 0;
    // The null flags must come before the values, because readExternal uses them to decide which
    // values to read.
    out.write(_b);
    _b = (byte) 0;
    _b |= this.lastUpdatedBy == null ? 1 : 0;
    out.write(_b);
    _b = (byte) 0;

    if (this.id != null)
       out.writeInt(this.id.intValue());
    if (this.cartId != null)
       out.writeInt(this.cartId.intValue());
    // writeUTF throws UTFDataFormatException for a string longer than 65535 encoded bytes.
    if (this.serviceItemId != null)
       out.writeUTF(this.serviceItemId);
    if (this.quantity != null)
       out.writeInt(this.quantity.intValue());
    if (this.orderServiceItemId != null)
       out.writeInt(this.orderServiceItemId.intValue());
    // getTime carries milliseconds only, which matches the readLong in readExternal.
    if (this.creationDate != null)
       out.writeLong(this.creationDate.getTime());
    if (this.createdBy != null)
       out.writeInt(this.createdBy.intValue());
    if (this.lastUpdateDate != null)
       out.writeLong(this.lastUpdateDate.getTime());
    if (this.lastUpdatedBy != null)
       out.writeInt(this.lastUpdatedBy.intValue());
    
    }
}
