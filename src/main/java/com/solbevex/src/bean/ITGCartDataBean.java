/*
 * Holds the nine column values of one cart, described by the shared ITGCartDataBeanDescriptor.
 * Setters check mutability and mark the bean changed before storing. applyReturnPacket copies the
 * key, user and time from a save result, including an entity-level update time. One fixed field
 * order is shared by extractSavableFieldValues, loadFieldValues and the externalized form. Nine
 * fields need two null-flag bytes ahead of the non-null values.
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

public class ITGCartDataBean extends DataBean {

   // The following attributes are not transported, so they needn't be cleared:
   //  descriptor, getterMethods, setterMethods.

   protected static ITGCartDataBeanDescriptor descriptor = ITGCartDataBeanDescriptor.ME;

   /**
    * Static, so one map is shared by every cart instance and returned by getGetterMethods.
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
   protected String catalogId;
   protected Integer requestedForId;
   protected Integer orderId;
   protected Timestamp creationDate;
   protected Integer createdBy;
   protected Timestamp lastUpdateDate;
   protected Integer lastUpdatedBy;
   /**
    * Entity-level update time. It is set on every save, unlike the creation fields, which are
    * limited to new beans.
    */
   protected Timestamp entityLastUpdateDate;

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
    * and creation time. Every save then stamps the last updater and both update times with the
    * packet's user and timestamp. afterSave runs only once all fields are set.
    */
   public void applyReturnPacket (DataBeanReturnPacket pDp) {
      // creation fields are only set for a bean that has not been saved yet
      if (getBeanState() == 0) {
         // A null key keeps whatever id the bean already has.
         if (pDp.getPrimaryKey() != null) {
            id = pDp.getPrimaryKey();
         }
         createdBy = pDp.getUserId();
         creationDate = pDp.getTimestamp();
      }
      lastUpdatedBy = pDp.getUserId();
      lastUpdateDate = pDp.getTimestamp();
      // The packet's timestamp is used for both update times, so after a save they are always
      // equal.
      entityLastUpdateDate = pDp.getTimestamp();
      afterSave();
   }




   //
   // SETTERS/GETTERS
   //

   public Integer getId () {
      return id;
   }




   /**
    * If checkMutability throws, nothing changes and afterChange has not run. afterChange runs
    * before the value is stored, and every setter below follows this order.
    */
   public void setId (Integer pValue) {
      checkMutability();
      afterChange();
      id = pValue;
   }




   public String getCatalogId () {
      return catalogId;
   }




   public void setCatalogId (String pValue) {
      checkMutability();
      afterChange();
      catalogId = pValue;
   }




   public Integer getRequestedForId () {
      return requestedForId;
   }




   public void setRequestedForId (Integer pValue) {
      checkMutability();
      afterChange();
      requestedForId = pValue;
   }




   public Integer getOrderId () {
      return orderId;
   }




   public void setOrderId (Integer pValue) {
      checkMutability();
      afterChange();
      orderId = pValue;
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




   public Timestamp getEntityLastUpdateDate () {
      return entityLastUpdateDate;
   }




   public void setEntityLastUpdateDate (Timestamp pValue) {
      checkMutability();
      afterChange();
      entityLastUpdateDate = pValue;
   }


   /**
    * Index 8 holds entityLastUpdateDate. The order 0 to 8 must stay the same as loadFieldValues
    * for values to round-trip to the right fields.
    */
   public Object[] extractSavableFieldValues () {
      Object values[] = new Object[9];
      values[0] = id;
      values[1] = catalogId;
      values[2] = requestedForId;
      values[3] = orderId;
      values[4] = creationDate;
      values[5] = createdBy;
      values[6] = lastUpdateDate;
      values[7] = lastUpdatedBy;
      values[8] = entityLastUpdateDate;
      return values;
   }

   /**
    * Assigns fields directly, with no checkMutability or afterChange. The array needs at least
    * nine entries of the cast types, or an ArrayIndexOutOfBoundsException or ClassCastException is
    * thrown.
    */
   public void loadFieldValues (Object pValues[]) {
      id = (Integer) pValues[0];
      catalogId = (String) pValues[1];
      requestedForId = (Integer) pValues[2];
      orderId = (Integer) pValues[3];
      creationDate = (Timestamp) pValues[4];
      createdBy = (Integer) pValues[5];
      lastUpdateDate = (Timestamp) pValues[6];
      lastUpdatedBy = (Integer) pValues[7];
      entityLastUpdateDate = (Timestamp) pValues[8];
   }


   /**
    * The three Timestamps are mutable, so each is replaced by its own copy. Integer and String
    * fields are immutable and stay shared.
    */
   public void deepCloneInternal () {
      if (creationDate != null) {
         creationDate = (Timestamp) creationDate.clone();
      }

      if (lastUpdateDate != null) {
         lastUpdateDate = (Timestamp) lastUpdateDate.clone();
      }

      if (entityLastUpdateDate != null) {
         entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
      }

   }




   //
   // SERIALIZATION
   //

   public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
      // Superclass state is read first, mirroring writeExternal.
      super.readExternal(in);
      boolean idIsNull;
      boolean catalogIdIsNull;
      boolean requestedForIdIsNull;
      boolean orderIdIsNull;
      boolean creationDateIsNull;
      boolean createdByIsNull;
      boolean lastUpdateDateIsNull;
      boolean lastUpdatedByIsNull;
      boolean entityLastUpdateDateIsNull;
      byte nullFlags;
      // each bit of the leading bytes marks one null field, eight fields per byte
      nullFlags = (byte) in.read();
      // A first byte of 9 (bits 1 and 8) means id and orderId are null. At end of stream, read
      // returns -1, which becomes 0xFF and marks every field of that byte null.
      idIsNull = (nullFlags & 1) > 0;
      catalogIdIsNull = (nullFlags & 2) > 0;
      requestedForIdIsNull = (nullFlags & 4) > 0;
      orderIdIsNull = (nullFlags & 8) > 0;
      creationDateIsNull = (nullFlags & 16) > 0;
      createdByIsNull = (nullFlags & 32) > 0;
      lastUpdateDateIsNull = (nullFlags & 64) > 0;
      lastUpdatedByIsNull = (nullFlags & 128) > 0;
      // The ninth field needs a second byte, and only its lowest bit is used. A second byte of 1
      // means entityLastUpdateDate is null.
      nullFlags = (byte) in.read();
      entityLastUpdateDateIsNull = (nullFlags & 1) > 0;


      // Values are read in the fixed field order, each only when its flag bit is clear.
      if (idIsNull)
         id = null;
      else
         id = new Integer(in.readInt());
      if (catalogIdIsNull)
         catalogId = null;
      else
         catalogId = in.readUTF();
      if (requestedForIdIsNull)
         requestedForId = null;
      else
         requestedForId = new Integer(in.readInt());
      if (orderIdIsNull)
         orderId = null;
      else
         orderId = new Integer(in.readInt());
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
      if (entityLastUpdateDateIsNull)
         entityLastUpdateDate = null;
      else
         entityLastUpdateDate = new Timestamp(in.readLong());

   }

   public void writeExternal (ObjectOutput out) throws IOException {
      super.writeExternal(out);
      // Example: with catalogId and orderId null, the first byte is 2 | 8 = 10. The second byte is
      // 0 or 1, depending on entityLastUpdateDate.
      byte nullFlags = 0;
      nullFlags |= id == null ? 1 : 0;
      nullFlags |= catalogId == null ? 2 : 0;
      nullFlags |= requestedForId == null ? 4 : 0;
      nullFlags |= orderId == null ? 8 : 0;
      nullFlags |= creationDate == null ? 16 : 0;
      nullFlags |= createdBy == null ? 32 : 0;
      nullFlags |= lastUpdateDate == null ? 64 : 0;
      nullFlags |= lastUpdatedBy == null ? 128 : 0;
      out.write(nullFlags);
      nullFlags = 0;
      // The second byte is always written, even when entityLastUpdateDate is set, because
      // readExternal always reads two bytes.
      nullFlags |= entityLastUpdateDate == null ? 1 : 0;
      out.write(nullFlags);
      nullFlags = 0;

      // Non-null values follow in the order readExternal expects. Reordering one write shifts
      // every later field.
      if (id != null)
         out.writeInt(id.intValue());

      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
      if (catalogId != null)
         out.writeUTF(catalogId);

      if (requestedForId != null)
         out.writeInt(requestedForId.intValue());

      if (orderId != null)
         out.writeInt(orderId.intValue());

      // Dates are written as epoch milliseconds, so sub-millisecond nanos are dropped on the round
      // trip.
      if (creationDate != null)
         out.writeLong(creationDate.getTime());
      if (createdBy != null)
         out.writeInt(createdBy.intValue());

      if (lastUpdateDate != null)
         out.writeLong(lastUpdateDate.getTime());
      if (lastUpdatedBy != null)
         out.writeInt(lastUpdatedBy.intValue());

      if (entityLastUpdateDate != null)
         out.writeLong(entityLastUpdateDate.getTime());

   }


}
