/*
 * Holds the ten column values of one mix entry and moves them between fields, value arrays and a
 * compact binary stream. Every setter except setMixMeaning calls checkMutability and then
 * afterChange before storing; mixMeaning, which the descriptor marks READ_ONLY, is also the one
 * field left out of extractSavableFieldValues. applyReturnPacket copies key and audit values from
 * a return packet and then calls afterSave. readExternal and writeExternal share one layout: two
 * null-bitmask bytes, then each non-null field in declaration order. The descriptor and the two
 * method maps are static and shared by all instances.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class OptMixEntryDataBean extends DataBean
{
   protected static OptMixEntryDataBeanDescriptor descriptor;
   /**
    * The static block leaves both maps empty, and every instance shares them.
    */
   protected static Map getterMethods;
   protected static Map setterMethods;
   protected Integer optMixEntryId;
   protected Timestamp creationDate;
   protected Integer createdBy;
   protected Timestamp lastUpdateDate;
   protected Integer lastUpdatedBy;
   protected Integer optParametersId;
   protected String mixTypeCode;
   protected String mixCode;
   protected String mixMeaning;
   protected Integer mixThreshold;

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

   public void applyReturnPacket(DataBeanReturnPacket rp)
   {
      // Only in bean state 0, the state resetAsNewCopy in OptMixEntry sets on a fresh copy, are
      // the id and creation fields taken from the packet.
      if (this.getBeanState() == 0)
      {
         // A null primary key in the packet keeps the id already held, such as one assigned from
         // BizBean.newId.
         if (rp.getPrimaryKey() != null)
            this.optMixEntryId = rp.getPrimaryKey();
         this.createdBy = rp.getUserId();
         this.creationDate = rp.getTimestamp();
      }
      // Update audit fields are stamped in every state; fields are assigned directly, so
      // checkMutability and afterChange are not called here.
      this.lastUpdatedBy = rp.getUserId();
      this.lastUpdateDate = rp.getTimestamp();
      this.afterSave();
   }

   public Integer getOptMixEntryId()
   {
      return this.optMixEntryId;
   }

   public void setOptMixEntryId(Integer v)
   {
      // If checkMutability throws, afterChange is skipped and the field keeps its old value; the
      // same order holds in each guarded setter.
      this.checkMutability();
      this.afterChange();
      this.optMixEntryId = v;
   }

   public Timestamp getCreationDate()
   {
      return this.creationDate;
   }

   public void setCreationDate(Timestamp v)
   {
      this.checkMutability();
      this.afterChange();
      this.creationDate = v;
   }

   public Integer getCreatedBy()
   {
      return this.createdBy;
   }

   public void setCreatedBy(Integer v)
   {
      this.checkMutability();
      this.afterChange();
      this.createdBy = v;
   }

   public Timestamp getLastUpdateDate()
   {
      return this.lastUpdateDate;
   }

   public void setLastUpdateDate(Timestamp v)
   {
      this.checkMutability();
      this.afterChange();
      this.lastUpdateDate = v;
   }

   public Integer getLastUpdatedBy()
   {
      return this.lastUpdatedBy;
   }

   public void setLastUpdatedBy(Integer v)
   {
      this.checkMutability();
      this.afterChange();
      this.lastUpdatedBy = v;
   }

   public Integer getOptParametersId()
   {
      return this.optParametersId;
   }

   public void setOptParametersId(Integer v)
   {
      this.checkMutability();
      this.afterChange();
      this.optParametersId = v;
   }

   public String getMixTypeCode()
   {
      return this.mixTypeCode;
   }

   public void setMixTypeCode(String v)
   {
      this.checkMutability();
      this.afterChange();
      this.mixTypeCode = v;
   }

   public String getMixCode()
   {
      return this.mixCode;
   }

   public void setMixCode(String v)
   {
      this.checkMutability();
      this.afterChange();
      this.mixCode = v;
   }

   public String getMixMeaning()
   {
      return this.mixMeaning;
   }

   public void setMixMeaning(String v)
   {
      // Unlike the other setters this skips checkMutability and afterChange; the descriptor marks
      // the property READ_ONLY.
      this.mixMeaning = v;
   }

   public Integer getMixThreshold()
   {
      return this.mixThreshold;
   }

   public void setMixThreshold(Integer v)
   {
      this.checkMutability();
      this.afterChange();
      this.mixThreshold = v;
   }

   public Object[] extractSavableFieldValues()
   {
      // Nine values in declaration order without mixMeaning: index 6 is mixTypeCode, 7 is mixCode
      // and 8 is mixThreshold.
      Object[] result = new Object[]{this.optMixEntryId, this.creationDate, this.createdBy, this.lastUpdateDate, this.lastUpdatedBy, this.optParametersId, this.mixTypeCode, this.mixCode, this.mixThreshold};
      return result;
   }

   public void loadFieldValues(Object[] fieldValues)
   {
      // Expects ten values including mixMeaning, so mixThreshold sits at index 9 here but at 8 in
      // extractSavableFieldValues; a shorter array throws ArrayIndexOutOfBoundsException.
      this.optMixEntryId = (Integer)fieldValues[0];
      this.creationDate = (Timestamp)fieldValues[1];
      this.createdBy = (Integer)fieldValues[2];
      this.lastUpdateDate = (Timestamp)fieldValues[3];
      this.lastUpdatedBy = (Integer)fieldValues[4];
      this.optParametersId = (Integer)fieldValues[5];
      this.mixTypeCode = (String)fieldValues[6];
      this.mixCode = (String)fieldValues[7];
      this.mixMeaning = (String)fieldValues[8];
      this.mixThreshold = (Integer)fieldValues[9];
   }

   public void deepCloneInternal()
   {
      // Timestamp is mutable, so each one is replaced by its own copy; the Integer and String
      // fields are immutable and can stay shared.
      if (this.creationDate != null)
         this.creationDate = (Timestamp)this.creationDate.clone();
      if (this.lastUpdateDate != null)
         this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
      // Superclass state comes first in the stream, in step with writeExternal.
      super.readExternal(in);
      // A set bit means that field was null and has no data in the stream; masking single bits
      // works even when the byte cast goes negative, and at end of stream read returns -1, which
      // sets every bit and reads all eight fields as null.
      byte nullIndicatorA = (byte)in.read();
      boolean nullIndicatorA0 = (nullIndicatorA & 1) > 0;
      boolean nullIndicatorA1 = (nullIndicatorA & 2) > 0;
      boolean nullIndicatorA2 = (nullIndicatorA & 4) > 0;
      boolean nullIndicatorA3 = (nullIndicatorA & 8) > 0;
      boolean nullIndicatorA4 = (nullIndicatorA & 16) > 0;
      boolean nullIndicatorA5 = (nullIndicatorA & 32) > 0;
      boolean nullIndicatorA6 = (nullIndicatorA & 64) > 0;
      boolean nullIndicatorA7 = (nullIndicatorA & 128) > 0;
      // The second byte carries just two flags, bit 1 for mixMeaning and bit 2 for mixThreshold.
      nullIndicatorA = (byte)in.read();
      boolean nullIndicatorB0 = (nullIndicatorA & 1) > 0;
      boolean nullIndicatorB1 = (nullIndicatorA & 2) > 0;
      // Fields are read in the order writeExternal wrote them; any change of order or type on one
      // side must be made on the other.
      if (nullIndicatorA0)
         this.optMixEntryId = null;
      else
         this.optMixEntryId = new Integer(in.readInt());
      if (nullIndicatorA1)
         this.creationDate = null;
      else
         this.creationDate = new Timestamp(in.readLong());
      if (nullIndicatorA2)
         this.createdBy = null;
      else
         this.createdBy = new Integer(in.readInt());
      if (nullIndicatorA3)
         this.lastUpdateDate = null;
      else
         this.lastUpdateDate = new Timestamp(in.readLong());
      if (nullIndicatorA4)
         this.lastUpdatedBy = null;
      else
         this.lastUpdatedBy = new Integer(in.readInt());
      if (nullIndicatorA5)
         this.optParametersId = null;
      else
         this.optParametersId = new Integer(in.readInt());
      if (nullIndicatorA6)
         this.mixTypeCode = null;
      else
         this.mixTypeCode = in.readUTF();
      if (nullIndicatorA7)
         this.mixCode = null;
      else
         this.mixCode = in.readUTF();
      if (nullIndicatorB0)
         this.mixMeaning = null;
      else
         this.mixMeaning = in.readUTF();
      if (nullIndicatorB1)
         this.mixThreshold = null;
      else
         this.mixThreshold = new Integer(in.readInt());
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // Example: with createdBy and mixMeaning null and all else set, the first byte is 4, the
      // second is 1, and neither field writes data below.
      byte nullIndicatorA = 0;
      nullIndicatorA = (byte)(nullIndicatorA | (this.optMixEntryId != null ? 0 : 1));
      nullIndicatorA = (byte)(nullIndicatorA | (this.creationDate != null ? 0 : 2));
      nullIndicatorA = (byte)(nullIndicatorA | (this.createdBy != null ? 0 : 4));
      nullIndicatorA = (byte)(nullIndicatorA | (this.lastUpdateDate != null ? 0 : 8));
      nullIndicatorA = (byte)(nullIndicatorA | (this.lastUpdatedBy != null ? 0 : 16));
      nullIndicatorA = (byte)(nullIndicatorA | (this.optParametersId != null ? 0 : 32));
      nullIndicatorA = (byte)(nullIndicatorA | (this.mixTypeCode != null ? 0 : 64));
      nullIndicatorA = (byte)(nullIndicatorA | (this.mixCode != null ? 0 : 128));
      // ObjectOutput.write(int) keeps the low eight bits, so bit 128 survives the negative byte
      // value.
      out.write(nullIndicatorA);
      nullIndicatorA = 0;
      nullIndicatorA = (byte)(nullIndicatorA | (this.mixMeaning != null ? 0 : 1));
      nullIndicatorA = (byte)(nullIndicatorA | (this.mixThreshold != null ? 0 : 2));
      out.write(nullIndicatorA);
      if (this.optMixEntryId != null)
         out.writeInt(this.optMixEntryId.intValue());
      if (this.creationDate != null)
         out.writeLong(this.creationDate.getTime());
      if (this.createdBy != null)
         out.writeInt(this.createdBy.intValue());
      if (this.lastUpdateDate != null)
         out.writeLong(this.lastUpdateDate.getTime());
      if (this.lastUpdatedBy != null)
         out.writeInt(this.lastUpdatedBy.intValue());
      if (this.optParametersId != null)
         out.writeInt(this.optParametersId.intValue());
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
      if (this.mixTypeCode != null)
         out.writeUTF(this.mixTypeCode);
      if (this.mixCode != null)
         out.writeUTF(this.mixCode);
      if (this.mixMeaning != null)
         out.writeUTF(this.mixMeaning);
      if (this.mixThreshold != null)
         out.writeInt(this.mixThreshold.intValue());
   }

   static
   {
      descriptor = OptMixEntryDataBeanDescriptor.ME;
      getterMethods = new HashMap();
      setterMethods = new HashMap();
   }
}
