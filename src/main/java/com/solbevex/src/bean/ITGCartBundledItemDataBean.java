/*
 * Holds the eight column values of one bundled cart item, described by the shared
 * ITGCartBundledItemDataBeanDescriptor. Setters check mutability and mark the bean changed before
 * storing a value. applyReturnPacket copies the key, user and time from a save result.
 * extractSavableFieldValues, loadFieldValues and the externalized form all use one fixed field
 * order. The externalized form is one null-flag byte followed by the non-null values.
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

public class ITGCartBundledItemDataBean extends DataBean {

   // The following attributes are not transported, so they needn't be cleared:
   //  descriptor, getterMethods, setterMethods.

   protected static ITGCartBundledItemDataBeanDescriptor descriptor = ITGCartBundledItemDataBeanDescriptor.ME;

   /**
    * Static, so one map is shared by every instance and returned by getGetterMethods.
    */
   protected static Map getterMethods = new HashMap();

   /**
    * Likewise a single shared map, returned by getSetterMethods.
    */
   protected static Map setterMethods = new HashMap();

   /**
    * Primary key. It is filled from a save return packet only while the bean is new and the packet
    * carries a key.
    */
   protected Integer id;
   protected Integer parentCartServiceItemId;
   protected String serviceItemId;
   protected Integer orderBundledItemId;
   protected Timestamp creationDate;
   protected Integer createdBy;
   protected Timestamp lastUpdateDate;
   protected Integer lastUpdatedBy;

   //
   // DataBean Implementation
   //


   public DataBeanDescriptor getDescriptor () {
      return descriptor;
   }




   protected Map getGetterMethods () {
      return getterMethods;
   }




   protected Map getSetterMethods () {
      return setterMethods;
   }




   /**
    * Records a save result. A new bean (state 0) takes the generated key, if any, plus the creator
    * and creation time. Every save sets the last updater and update time from the same packet.
    * afterSave runs only after all of these fields are set.
    */
   public void applyReturnPacket (DataBeanReturnPacket pDp) {
      // creation fields are only set for a bean that has not been saved yet
      if (getBeanState() == 0) {
         // A null key leaves any id already assigned in place, such as one set when the business
         // bean was built.
         if (pDp.getPrimaryKey() != null) {
            id = pDp.getPrimaryKey();
         }
         createdBy = pDp.getUserId();
         creationDate = pDp.getTimestamp();
      }
      lastUpdatedBy = pDp.getUserId();
      lastUpdateDate = pDp.getTimestamp();
      afterSave();
   }




   //
   // SETTERS/GETTERS
   //

   public Integer getId () {
      return id;
   }




   /**
    * If checkMutability throws, the field keeps its old value and afterChange has not run.
    * afterChange runs before the new value is stored, and every setter below follows this order.
    */
   public void setId (Integer pValue) {
      checkMutability();
      afterChange();
      id = pValue;
   }




   public Integer getParentCartServiceItemId () {
      return parentCartServiceItemId;
   }




   public void setParentCartServiceItemId (Integer pValue) {
      checkMutability();
      afterChange();
      parentCartServiceItemId = pValue;
   }




   public String getServiceItemId () {
      return serviceItemId;
   }




   public void setServiceItemId (String pValue) {
      checkMutability();
      afterChange();
      serviceItemId = pValue;
   }




   public Integer getOrderBundledItemId () {
      return orderBundledItemId;
   }




   public void setOrderBundledItemId (Integer pValue) {
      checkMutability();
      afterChange();
      orderBundledItemId = pValue;
   }




   public Timestamp getCreationDate () {
      return creationDate;
   }




   public void setCreationDate (Timestamp pValue) {
      checkMutability();
      afterChange();
      creationDate = pValue;
   }




   public Integer getCreatedBy () {
      return createdBy;
   }




   public void setCreatedBy (Integer pValue) {
      checkMutability();
      afterChange();
      createdBy = pValue;
   }




   public Timestamp getLastUpdateDate () {
      return lastUpdateDate;
   }




   public void setLastUpdateDate (Timestamp pValue) {
      checkMutability();
      afterChange();
      lastUpdateDate = pValue;
   }




   public Integer getLastUpdatedBy () {
      return lastUpdatedBy;
   }




   public void setLastUpdatedBy (Integer pValue) {
      checkMutability();
      afterChange();
      lastUpdatedBy = pValue;
   }


   /**
    * Index order 0 to 7 matches loadFieldValues and the descriptor's property order. A value at
    * index 3 reads back as orderBundledItemId only while those lists agree.
    */
   public Object[] extractSavableFieldValues () {
      Object values[] = new Object[8];
      values[0] = id;
      values[1] = parentCartServiceItemId;
      values[2] = serviceItemId;
      values[3] = orderBundledItemId;
      values[4] = creationDate;
      values[5] = createdBy;
      values[6] = lastUpdateDate;
      values[7] = lastUpdatedBy;
      return values;
   }

   /**
    * Assigns fields directly, with no checkMutability or afterChange. The array needs at least
    * eight entries of the cast types, otherwise ArrayIndexOutOfBoundsException or
    * ClassCastException is thrown. Null entries are accepted.
    */
   public void loadFieldValues (Object pValues[]) {
      id = (Integer) pValues[0];
      parentCartServiceItemId = (Integer) pValues[1];
      serviceItemId = (String) pValues[2];
      orderBundledItemId = (Integer) pValues[3];
      creationDate = (Timestamp) pValues[4];
      createdBy = (Integer) pValues[5];
      lastUpdateDate = (Timestamp) pValues[6];
      lastUpdatedBy = (Integer) pValues[7];
   }


   /**
    * Timestamp is mutable, so both dates are replaced by copies. The Integer and String fields are
    * immutable and can stay shared.
    */
   public void deepCloneInternal () {
      if (creationDate != null) {
         creationDate = (Timestamp) creationDate.clone();
      }

      if (lastUpdateDate != null) {
         lastUpdateDate = (Timestamp) lastUpdateDate.clone();
      }

   }




   //
   // SERIALIZATION
   //

   public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
      // Superclass state is read first, the same order writeExternal writes it.
      super.readExternal(in);
      boolean idIsNull;
      boolean parentCartServiceItemIdIsNull;
      boolean serviceItemIdIsNull;
      boolean orderBundledItemIdIsNull;
      boolean creationDateIsNull;
      boolean createdByIsNull;
      boolean lastUpdateDateIsNull;
      boolean lastUpdatedByIsNull;
      byte nullFlags;
      // each bit of the leading byte marks one null field
      nullFlags = (byte) in.read();
      // A flags byte of 5 (bits 1 and 4) means id and serviceItemId are null, and nothing is read
      // for them. At end of stream, read returns -1, which becomes 0xFF and marks all eight fields
      // null.
      idIsNull = (nullFlags & 1) > 0;
      parentCartServiceItemIdIsNull = (nullFlags & 2) > 0;
      serviceItemIdIsNull = (nullFlags & 4) > 0;
      orderBundledItemIdIsNull = (nullFlags & 8) > 0;
      creationDateIsNull = (nullFlags & 16) > 0;
      createdByIsNull = (nullFlags & 32) > 0;
      lastUpdateDateIsNull = (nullFlags & 64) > 0;
      lastUpdatedByIsNull = (nullFlags & 128) > 0;


      // Values are read in the fixed field order, each only when its flag bit is clear.
      if (idIsNull)
         id = null;
      else
         id = new Integer(in.readInt());
      if (parentCartServiceItemIdIsNull)
         parentCartServiceItemId = null;
      else
         parentCartServiceItemId = new Integer(in.readInt());
      if (serviceItemIdIsNull)
         serviceItemId = null;
      else
         serviceItemId = in.readUTF();
      if (orderBundledItemIdIsNull)
         orderBundledItemId = null;
      else
         orderBundledItemId = new Integer(in.readInt());
      if (creationDateIsNull)
         creationDate = null;
      else
         creationDate = new Timestamp(in.readLong());
      if (createdByIsNull)
         createdBy = null;
      else
         createdBy = new Integer(in.readInt());
      if (lastUpdateDateIsNull)
         lastUpdateDate = null;
      else
         lastUpdateDate = new Timestamp(in.readLong());
      if (lastUpdatedByIsNull)
         lastUpdatedBy = null;
      else
         lastUpdatedBy = new Integer(in.readInt());

   }

   public void writeExternal (ObjectOutput out) throws IOException {
      super.writeExternal(out);
      // Example: with only orderBundledItemId and lastUpdatedBy null, the byte is 8 | 128 = 136.
      // write keeps its low eight bits.
      byte nullFlags = 0;
      nullFlags |= id == null ? 1 : 0;
      nullFlags |= parentCartServiceItemId == null ? 2 : 0;
      nullFlags |= serviceItemId == null ? 4 : 0;
      nullFlags |= orderBundledItemId == null ? 8 : 0;
      nullFlags |= creationDate == null ? 16 : 0;
      nullFlags |= createdBy == null ? 32 : 0;
      nullFlags |= lastUpdateDate == null ? 64 : 0;
      nullFlags |= lastUpdatedBy == null ? 128 : 0;
      out.write(nullFlags);
      nullFlags = 0;

      // Non-null values follow in the order readExternal expects. Moving one write would misalign
      // every later field.
      if (id != null)
         out.writeInt(id.intValue());
      if (parentCartServiceItemId != null)
         out.writeInt(parentCartServiceItemId.intValue());

      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
      if (serviceItemId != null)
         out.writeUTF(serviceItemId);
      if (orderBundledItemId != null)
         out.writeInt(orderBundledItemId.intValue());

      // Dates travel as epoch milliseconds, so any sub-millisecond nanos of a Timestamp are not
      // kept.
      if (creationDate != null)
         out.writeLong(creationDate.getTime());
      if (createdBy != null)
         out.writeInt(createdBy.intValue());

      if (lastUpdateDate != null)
         out.writeLong(lastUpdateDate.getTime());
      if (lastUpdatedBy != null)
         out.writeInt(lastUpdatedBy.intValue());


   }


}
