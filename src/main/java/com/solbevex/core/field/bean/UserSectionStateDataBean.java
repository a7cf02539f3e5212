/*
 * Holds one record of ten nullable values: a numeric key, creation and last-update timestamps with
 * their user ids, a user id, a page name, a parent key, a section name and a Boolean flag. Setters
 * guard each change through the base class, and applyReturnPacket fills the key and audit values
 * after a save. extractSavableFieldValues and loadFieldValues exchange all ten values as an array,
 * and writeExternal and readExternal stream them behind two bytes of null flags. Each pair must
 * keep the same field order on both sides.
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

public class UserSectionStateDataBean extends DataBean
{
   protected static UserSectionStateDataBeanDescriptor descriptor = UserSectionStateDataBeanDescriptor.ME;
   /**
    * The getter and setter maps are shared by all instances and start empty here; the base class
    * reaches them through getGetterMethods and getSetterMethods.
    */
   protected static Map getterMethods = new HashMap();
   protected static Map setterMethods = new HashMap();
   protected Integer userSectionStateId;
   protected Timestamp creationDate;
   protected Integer createdBy;
   protected Timestamp lastUpdateDate;
   protected Integer lastUpdatedBy;
   protected Integer userId;
   protected String pageName;
   protected Integer parentPrimaryKey;
   protected String sectionName;
   protected Boolean expandedFlag;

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
    * Only while getBeanState() is 0 does this take the primary key (when the packet has one) and
    * set the creator fields. The last-updated pair is set on every call, so a first save gives
    * both pairs the same user and timestamp, and later saves leave creationDate unchanged.
    * afterSave runs only after all fields hold their new values.
    */
   public void applyReturnPacket(DataBeanReturnPacket packet)
   {
      if (getBeanState() == 0)
      {
         if (packet.getPrimaryKey() != null)
            userSectionStateId = packet.getPrimaryKey();
         createdBy = packet.getUserId();
         creationDate = packet.getTimestamp();
      }
      lastUpdatedBy = packet.getUserId();
      lastUpdateDate = packet.getTimestamp();
      afterSave();
   }

   public Integer getUserSectionStateId()
   {
      return userSectionStateId;
   }

   /**
    * Every setter calls checkMutability, then afterChange, then assigns. afterChange therefore
    * runs while the field still holds its old value, and nothing is assigned if either call
    * throws.
    */
   public void setUserSectionStateId(Integer userSectionStateId)
   {
      checkMutability();
      afterChange();
      this.userSectionStateId = userSectionStateId;
   }

   public Timestamp getCreationDate()
   {
      return creationDate;
   }

   public void setCreationDate(Timestamp creationDate)
   {
      checkMutability();
      afterChange();
      this.creationDate = creationDate;
   }

   public Integer getCreatedBy()
   {
      return createdBy;
   }

   public void setCreatedBy(Integer createdBy)
   {
      checkMutability();
      afterChange();
      this.createdBy = createdBy;
   }

   public Timestamp getLastUpdateDate()
   {
      return lastUpdateDate;
   }

   public void setLastUpdateDate(Timestamp lastUpdateDate)
   {
      checkMutability();
      afterChange();
      this.lastUpdateDate = lastUpdateDate;
   }

   public Integer getLastUpdatedBy()
   {
      return lastUpdatedBy;
   }

   public void setLastUpdatedBy(Integer lastUpdatedBy)
   {
      checkMutability();
      afterChange();
      this.lastUpdatedBy = lastUpdatedBy;
   }

   public Integer getUserId()
   {
      return userId;
   }

   public void setUserId(Integer userId)
   {
      checkMutability();
      afterChange();
      this.userId = userId;
   }

   public String getPageName()
   {
      return pageName;
   }

   public void setPageName(String pageName)
   {
      checkMutability();
      afterChange();
      this.pageName = pageName;
   }

   public Integer getParentPrimaryKey()
   {
      return parentPrimaryKey;
   }

   public void setParentPrimaryKey(Integer parentPrimaryKey)
   {
      checkMutability();
      afterChange();
      this.parentPrimaryKey = parentPrimaryKey;
   }

   public String getSectionName()
   {
      return sectionName;
   }

   public void setSectionName(String sectionName)
   {
      checkMutability();
      afterChange();
      this.sectionName = sectionName;
   }

   public Boolean getExpandedFlag()
   {
      return expandedFlag;
   }

   public void setExpandedFlag(Boolean expandedFlag)
   {
      checkMutability();
      afterChange();
      this.expandedFlag = expandedFlag;
   }

   /**
    * Slots 0 to 9 follow the order in which the descriptor registers its properties, and
    * loadFieldValues reads them back in that same order.
    */
   public Object[] extractSavableFieldValues()
   {
      Object objs[] = new Object[10];
      objs[0] = userSectionStateId;
      objs[1] = creationDate;
      objs[2] = createdBy;
      objs[3] = lastUpdateDate;
      objs[4] = lastUpdatedBy;
      objs[5] = userId;
      objs[6] = pageName;
      objs[7] = parentPrimaryKey;
      objs[8] = sectionName;
      objs[9] = expandedFlag;
      return objs;
   }

   /**
    * Assigns straight from the array, without the checkMutability and afterChange calls the
    * setters make. The array needs at least ten slots, each holding null or the type cast here;
    * otherwise an ArrayIndexOutOfBoundsException or ClassCastException is thrown.
    */
   public void loadFieldValues(Object objs[])
   {
      userSectionStateId = (Integer)objs[0];
      creationDate = (Timestamp)objs[1];
      createdBy = (Integer)objs[2];
      lastUpdateDate = (Timestamp)objs[3];
      lastUpdatedBy = (Integer)objs[4];
      userId = (Integer)objs[5];
      pageName = (String)objs[6];
      parentPrimaryKey = (Integer)objs[7];
      sectionName = (String)objs[8];
      expandedFlag = (Boolean)objs[9];
   }

   /**
    * Only the Timestamps are copied, because they are mutable; the Integer, String and Boolean
    * values are immutable and can stay shared.
    */
   public void deepCloneInternal()
   {
      if (creationDate != null)
         creationDate = (Timestamp)creationDate.clone();
      if (lastUpdateDate != null)
         lastUpdateDate = (Timestamp)lastUpdateDate.clone();
   }

   public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException
   {
      // Base-class state comes first, matching the order writeExternal uses.
      super.readExternal(in);
      // a set bit marks a null field; only non-null values follow in the stream
      byte packedFlags = (byte)in.read();
      boolean userSectionStateIdIsNull = (packedFlags & 1) > 0;
      boolean creationDateIsNull = (packedFlags & 2) > 0;
      boolean createdByIsNull = (packedFlags & 4) > 0;
      boolean lastUpdateDateIsNull = (packedFlags & 8) > 0;
      boolean lastUpdatedByIsNull = (packedFlags & 16) > 0;
      boolean userIdIsNull = (packedFlags & 32) > 0;
      boolean pageNameIsNull = (packedFlags & 64) > 0;
      boolean parentPrimaryKeyIsNull = (packedFlags & 128) > 0;
      packedFlags = (byte)in.read();
      boolean sectionNameIsNull = (packedFlags & 1) > 0;
      boolean expandedFlagIsNull = (packedFlags & 2) > 0;
      // Integers are read as 4-byte ints and Timestamps as 8-byte millisecond counts, so any
      // sub-millisecond nanoseconds are lost in the round trip.
      if (userSectionStateIdIsNull)
         userSectionStateId = null;
      else
         userSectionStateId = new Integer(in.readInt());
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
      if (userIdIsNull)
         userId = null;
      else
         userId = new Integer(in.readInt());
      if (pageNameIsNull)
         pageName = null;
      else
         pageName = in.readUTF();
      if (parentPrimaryKeyIsNull)
         parentPrimaryKey = null;
      else
         parentPrimaryKey = new Integer(in.readInt());
      if (sectionNameIsNull)
         sectionName = null;
      else
         sectionName = in.readUTF();
      if (expandedFlagIsNull)
         expandedFlag = null;
      else
         expandedFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
   }

   public void writeExternal(ObjectOutput out)
      throws IOException
   {
      super.writeExternal(out);
      // a set bit marks a null field; only non-null values are written after the flags
      byte packedFlags = 0;
      // Example: with only pageName null this byte is 64. Bit 128 makes the byte negative once the
      // compound assignment narrows it, but write sends only the low eight bits, so the reader
      // sees the same pattern.
      packedFlags |= userSectionStateId != null ? 0 : 1;
      packedFlags |= creationDate != null ? 0 : 2;
      packedFlags |= createdBy != null ? 0 : 4;
      packedFlags |= lastUpdateDate != null ? 0 : 8;
      packedFlags |= lastUpdatedBy != null ? 0 : 16;
      packedFlags |= userId != null ? 0 : 32;
      packedFlags |= pageName != null ? 0 : 64;
      packedFlags |= parentPrimaryKey != null ? 0 : 128;
      out.write(packedFlags);
      packedFlags = 0;
      packedFlags |= sectionName != null ? 0 : 1;
      packedFlags |= expandedFlag != null ? 0 : 2;
      out.write(packedFlags);
      packedFlags = 0;
      // A null field writes nothing here; its flag bit alone marks it.
      if (userSectionStateId != null)
         out.writeInt(userSectionStateId.intValue());
      if (creationDate != null)
         out.writeLong(creationDate.getTime());
      if (createdBy != null)
         out.writeInt(createdBy.intValue());
      if (lastUpdateDate != null)
         out.writeLong(lastUpdateDate.getTime());
      if (lastUpdatedBy != null)
         out.writeInt(lastUpdatedBy.intValue());
      if (userId != null)
         out.writeInt(userId.intValue());
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
      if (pageName != null)
         out.writeUTF(pageName);
      if (parentPrimaryKey != null)
         out.writeInt(parentPrimaryKey.intValue());
      if (sectionName != null)
         out.writeUTF(sectionName);
      if (expandedFlag != null)
         out.writeBoolean(expandedFlag.booleanValue());
   }
}
