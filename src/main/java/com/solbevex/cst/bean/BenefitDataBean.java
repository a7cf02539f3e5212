/*
 * Holds one benefit record as a mutable bean on top of DataBean, with audit fields, several
 * CodeString fields and a fixed block of 20 user-data CodeStrings. Setters run the base-class
 * checkMutability and afterChange hooks before storing, and some of them rebuild CodeStrings so
 * their codes are Integers. applyReturnPacket copies the key, user and timestamp returned by a
 * save into the bean, then calls afterSave. extractSavableFieldValues and loadFieldValues move
 * field values in and out of positional Object arrays. writeExternal and readExternal serialize
 * the bean as three null-mask bytes followed by the non-null fields, and the two must keep the
 * same order.
 */
package com.solbevex.cst.bean;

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

public class BenefitDataBean extends DataBean {

   /**
    * One descriptor instance is shared by every bean of this class and is returned by
    * getDescriptor.
    */
   protected static BenefitDataBeanDescriptor descriptor = BenefitDataBeanDescriptor.ME;
   /**
    * These static maps are shared by all instances and handed to the base class through
    * getGetterMethods and getSetterMethods; nothing in this class fills them.
    */
   protected static Map getterMethods = new HashMap();
   protected static Map setterMethods = new HashMap();

   protected Integer benefitId;
   protected Timestamp creationDate;
   /**
    * applyReturnPacket puts the saving user's id from the packet into this CodeString's code.
    */
   protected CodeString createdBy;
   protected Timestamp lastUpdateDate;
   protected Integer lastUpdatedBy;
   protected Timestamp entityLastUpdateDate;
   protected String benefitName;
   protected CodeString status;
   protected String description;
   protected CodeString initiationRequest;
   protected CodeString startPeriod;
   protected CodeString endPeriod;
   protected Boolean activeFlag;
   protected Boolean showActualsFlag;
   protected Integer entryPeriodTypeId;
   protected String periodType;
   protected Integer userDataSetContextId;
   protected CodeString region;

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
    * Propagates server-driven state back to the bean.
    * For example, primary keys and timestamps are set by applying the return packet.
    */
   public void applyReturnPacket(DataBeanReturnPacket packet) {
      // bean state 0: the bean has not been saved yet
      if (getBeanState() == 0) {
         // A null primary key in the packet leaves any benefitId already set in place.
         if (packet.getPrimaryKey() != null) {
            benefitId = packet.getPrimaryKey();
         }
         // A new CodeString is built rather than mutating the old one: an existing meaning is kept
         // and the code becomes the packet's user id, and with no prior value the meaning is the
         // empty string.
         if (createdBy!=null)
            createdBy = new CodeString( createdBy.getMeaning(), packet.getUserId() );
         else
            createdBy = new CodeString( "", packet.getUserId());
         // creationDate is only set on this first-save branch, so later saves never move it.
         creationDate = packet.getTimestamp();
      }
      // These three fields are refreshed on every save, new or existing, and all take the same
      // packet timestamp.
      lastUpdatedBy = packet.getUserId();
      lastUpdateDate = packet.getTimestamp();
      entityLastUpdateDate = packet.getTimestamp();

      // afterSave runs only after every field has been updated from the packet.
      afterSave();
   }

   /**
    * Holds 20 slots, matching getUserDataSize and the loops of pairs in the value-array methods;
    * deepCloneInternal and readExternal replace the whole array, and readExternal may set it to
    * null.
    */
   protected CodeString[] userData = new CodeString[20];

   public Integer getBenefitId() {
      return benefitId;
   }

   public void setBenefitId(Integer benefitId) {
      // Each guarded setter calls checkMutability and then afterChange before the new value is
      // stored, so a failing check leaves the field unchanged.
      checkMutability();
      afterChange();
      this.benefitId = benefitId;
   }

   public Timestamp getCreationDate() {
      return creationDate;
   }

   public void setCreationDate(Timestamp creationDate) {
      checkMutability();
      afterChange();
      this.creationDate = creationDate;
   }

   public CodeString getCreatedBy() {
      return createdBy;
   }

   public void setCreatedBy(CodeString createdBy) {
      checkMutability();
      afterChange();
      // A null CodeString, or one whose raw code is null or already an Integer, is stored as
      // given. Any other raw code is replaced by a new CodeString holding the same meaning and the
      // result of getCodeAsInteger. startPeriod, endPeriod and region get the same treatment,
      // while status and initiationRequest do not.
      if (createdBy != null) {
         Object codeval = createdBy.getRawCode();
         if (codeval != null) {
            if (!(codeval instanceof Integer)) {
               createdBy = new CodeString(createdBy.getMeaning(), createdBy.getCodeAsInteger());
            }
         }
      }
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

   public Timestamp getEntityLastUpdateDate() {
      return entityLastUpdateDate;
   }

   public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
      checkMutability();
      afterChange();
      this.entityLastUpdateDate = entityLastUpdateDate;
   }

   public String getBenefitName() {
      return benefitName;
   }

   public void setBenefitName(String benefitName) {
      checkMutability();
      afterChange();
      this.benefitName = benefitName;
   }

   public CodeString getStatus() {
      return status;
   }

   public void setStatus(CodeString status) {
      checkMutability();
      afterChange();
      // status is stored as passed, with no conversion of its code to an Integer.
      this.status = status;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      checkMutability();
      afterChange();
      this.description = description;
   }

   public CodeString getInitiationRequest() {
      return initiationRequest;
   }

   public void setInitiationRequest(CodeString initiationRequest) {
      checkMutability();
      afterChange();
      this.initiationRequest = initiationRequest;
   }

   public CodeString getStartPeriod() {
      return startPeriod;
   }

   public void setStartPeriod(CodeString startPeriod) {
      checkMutability();
      afterChange();
      if (startPeriod != null) {
         Object codeval = startPeriod.getRawCode();
         if (codeval != null) {
            if (!(codeval instanceof Integer)) {
               // The same Integer conversion as in setCreatedBy applies here, so a stored
               // startPeriod with a non-null code always holds an Integer code.
               startPeriod = new CodeString(startPeriod.getMeaning(), startPeriod.getCodeAsInteger());
            }
         }
      }
      this.startPeriod = startPeriod;
   }

   public CodeString getEndPeriod() {
      return endPeriod;
   }

   public void setEndPeriod(CodeString endPeriod) {
      checkMutability();
      afterChange();
      if (endPeriod != null) {
         Object codeval = endPeriod.getRawCode();
         if (codeval != null) {
            if (!(codeval instanceof Integer)) {
               endPeriod = new CodeString(endPeriod.getMeaning(), endPeriod.getCodeAsInteger());
            }
         }
      }
      this.endPeriod = endPeriod;
   }

   public Boolean getActiveFlag() {
      return activeFlag;
   }

   public void setActiveFlag(Boolean activeFlag) {
      checkMutability();
      afterChange();
      this.activeFlag = activeFlag;
   }

   public Boolean getShowActualsFlag() {
      return showActualsFlag;
   }

   public void setShowActualsFlag(Boolean showActualsFlag) {
      checkMutability();
      afterChange();
      this.showActualsFlag = showActualsFlag;
   }

   public Integer getEntryPeriodTypeId() {
      return entryPeriodTypeId;
   }

   public void setEntryPeriodTypeId(Integer entryPeriodTypeId) {
      checkMutability();
      afterChange();
      this.entryPeriodTypeId = entryPeriodTypeId;
   }

   public String getPeriodType() {
      return periodType;
   }

   public void setPeriodType(String periodType) {
      this.periodType = periodType;
   }

   public Integer getUserDataSetContextId() {
      return userDataSetContextId;
   }

   public void setUserDataSetContextId(Integer userDataSetContextId) {
      checkMutability();
      afterChange();
      this.userDataSetContextId = userDataSetContextId;
   }

   public CodeString getRegion() {
      return region;
   }

   public void setRegion(CodeString region) {
      checkMutability();
      afterChange();
      if (region != null) {
         Object codeval = region.getRawCode();
         if (codeval != null) {
            if (!(codeval instanceof Integer)) {
               region = new CodeString(region.getMeaning(), region.getCodeAsInteger());
            }
         }
      }
      this.region = region;
   }

   /**
    * index must be in 0..19. Anything else throws ArrayIndexOutOfBoundsException, and a null
    * userData array throws NullPointerException.
    */
   public CodeString getUserData(int index) { return this.userData[index]; }
   public void setUserData(int index, CodeString value) { checkMutability(); afterChange(); this.userData[index] = value; }
   /**
    * Returns the constant 20 rather than userData.length, so it stays 20 even if the array has
    * been replaced.
    */
   public int getUserDataSize() { return 20; }
   /**
    * Builds 57 entries: 17 single fields in slots 0..16, then two per user-data slot (17 + 20 × 2
    * = 57). CodeString fields contribute only their raw code, and null fields become null entries.
    */
   public Object[] extractSavableFieldValues() {
      Object[] values = new Object[57];
      values[0] = benefitId;
      values[1] = creationDate;
      // Only the code of createdBy is saved here. Its meaning is not part of the array.
      values[2] = createdBy != null ? createdBy.getRawCode() : null;
      values[3] = lastUpdateDate;
      values[4] = lastUpdatedBy;
      values[5] = entityLastUpdateDate;
      values[6] = benefitName;
      values[7] = status != null ? status.getRawCode() : null;
      values[8] = description;
      values[9] = initiationRequest != null ? initiationRequest.getRawCode() : null;
      values[10] = startPeriod != null ? startPeriod.getRawCode() : null;
      values[11] = endPeriod != null ? endPeriod.getRawCode() : null;
      values[12] = activeFlag;
      values[13] = showActualsFlag;
      values[14] = entryPeriodTypeId;
      values[15] = userDataSetContextId;
      values[16] = region != null ? region.getRawCode() : null;
      // User-data slot i is stored as its code at 17 + 2i and its meaning at 18 + 2i. For example,
      // slot 0 goes to 17 and 18, and slot 19 goes to 55 and 56.
      values[17] = userData[0] != null ? userData[0].getRawCode() : null;
      values[18] = userData[0] != null ? userData[0].getMeaning() : null;
      values[19] = userData[1] != null ? userData[1].getRawCode() : null;
      values[20] = userData[1] != null ? userData[1].getMeaning() : null;
      values[21] = userData[2] != null ? userData[2].getRawCode() : null;
      values[22] = userData[2] != null ? userData[2].getMeaning() : null;
      values[23] = userData[3] != null ? userData[3].getRawCode() : null;
      values[24] = userData[3] != null ? userData[3].getMeaning() : null;
      values[25] = userData[4] != null ? userData[4].getRawCode() : null;
      values[26] = userData[4] != null ? userData[4].getMeaning() : null;
      values[27] = userData[5] != null ? userData[5].getRawCode() : null;
      values[28] = userData[5] != null ? userData[5].getMeaning() : null;
      values[29] = userData[6] != null ? userData[6].getRawCode() : null;
      values[30] = userData[6] != null ? userData[6].getMeaning() : null;
      values[31] = userData[7] != null ? userData[7].getRawCode() : null;
      values[32] = userData[7] != null ? userData[7].getMeaning() : null;
      values[33] = userData[8] != null ? userData[8].getRawCode() : null;
      values[34] = userData[8] != null ? userData[8].getMeaning() : null;
      values[35] = userData[9] != null ? userData[9].getRawCode() : null;
      values[36] = userData[9] != null ? userData[9].getMeaning() : null;
      values[37] = userData[10] != null ? userData[10].getRawCode() : null;
      values[38] = userData[10] != null ? userData[10].getMeaning() : null;
      values[39] = userData[11] != null ? userData[11].getRawCode() : null;
      values[40] = userData[11] != null ? userData[11].getMeaning() : null;
      values[41] = userData[12] != null ? userData[12].getRawCode() : null;
      values[42] = userData[12] != null ? userData[12].getMeaning() : null;
      values[43] = userData[13] != null ? userData[13].getRawCode() : null;
      values[44] = userData[13] != null ? userData[13].getMeaning() : null;
      values[45] = userData[14] != null ? userData[14].getRawCode() : null;
      values[46] = userData[14] != null ? userData[14].getMeaning() : null;
      values[47] = userData[15] != null ? userData[15].getRawCode() : null;
      values[48] = userData[15] != null ? userData[15].getMeaning() : null;
      values[49] = userData[16] != null ? userData[16].getRawCode() : null;
      values[50] = userData[16] != null ? userData[16].getMeaning() : null;
      values[51] = userData[17] != null ? userData[17].getRawCode() : null;
      values[52] = userData[17] != null ? userData[17].getMeaning() : null;
      values[53] = userData[18] != null ? userData[18].getRawCode() : null;
      values[54] = userData[18] != null ? userData[18].getMeaning() : null;
      values[55] = userData[19] != null ? userData[19].getRawCode() : null;
      values[56] = userData[19] != null ? userData[19].getMeaning() : null;
      return values;
   }
    /**
     * Reads positional values straight into fields with casts, so an entry of the wrong type
     * throws ClassCastException. The highest index read is 63, so the array needs at least 64
     * entries. Every CodeString field, user-data slots included, ends up as a non-null CodeString
     * even when both of its source entries are null.
     */
    public void loadFieldValues(Object[] values) {
      benefitId = (Integer) values[0];
      creationDate = (Timestamp) values[1];
      // Each CodeString is built in two steps. The first takes the code from one entry and keeps
      // the old meaning, and the second takes the meaning from the toString of the next entry and
      // keeps the code just set.
      createdBy = new CodeString(createdBy != null ? createdBy.getMeaning() : null, values[2]);
      createdBy = new CodeString(values[3] !=null ? values[3].toString() : null, createdBy != null ? createdBy.getRawCode() : null);
      lastUpdateDate = (Timestamp) values[4];
      lastUpdatedBy = (Integer) values[5];
      entityLastUpdateDate = (Timestamp) values[6];
      benefitName = (String) values[7];
      status = new CodeString(status != null ? status.getMeaning() : null, values[8]);
      status = new CodeString(values[9] !=null ? values[9].toString() : null, status != null ? status.getRawCode() : null);
      description = (String) values[10];
      initiationRequest = new CodeString(initiationRequest != null ? initiationRequest.getMeaning() : null, values[11]);
      initiationRequest = new CodeString(values[12] !=null ? values[12].toString() : null, initiationRequest != null ? initiationRequest.getRawCode() : null);
      startPeriod = new CodeString(startPeriod != null ? startPeriod.getMeaning() : null, values[13]);
      startPeriod = new CodeString(values[14] !=null ? values[14].toString() : null, startPeriod != null ? startPeriod.getRawCode() : null);
      endPeriod = new CodeString(endPeriod != null ? endPeriod.getMeaning() : null, values[15]);
      endPeriod = new CodeString(values[16] !=null ? values[16].toString() : null, endPeriod != null ? endPeriod.getRawCode() : null);
      activeFlag = (Boolean) values[17];
      showActualsFlag = (Boolean) values[18];
      entryPeriodTypeId = (Integer) values[19];
      periodType = (String) values[20];
      userDataSetContextId = (Integer) values[21];
      region = new CodeString(region != null ? region.getMeaning() : null, values[22]);
      region = new CodeString(values[23] !=null ? values[23].toString() : null, region != null ? region.getRawCode() : null);
      // For user-data slot k, the code comes from entry 24 + 2k and the meaning from 25 + 2k; for
      // example, k = 19 reads 62 and 63.
      userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, values[24]);
      userData[0] = new CodeString(values[25] !=null ? values[25].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
      userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, values[26]);
      userData[1] = new CodeString(values[27] !=null ? values[27].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
      userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, values[28]);
      userData[2] = new CodeString(values[29] !=null ? values[29].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
      userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, values[30]);
      userData[3] = new CodeString(values[31] !=null ? values[31].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
      userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, values[32]);
      userData[4] = new CodeString(values[33] !=null ? values[33].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
      userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, values[34]);
      userData[5] = new CodeString(values[35] !=null ? values[35].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
      userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, values[36]);
      userData[6] = new CodeString(values[37] !=null ? values[37].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
      userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, values[38]);
      userData[7] = new CodeString(values[39] !=null ? values[39].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
      userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, values[40]);
      userData[8] = new CodeString(values[41] !=null ? values[41].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
      userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, values[42]);
      userData[9] = new CodeString(values[43] !=null ? values[43].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
      userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, values[44]);
      userData[10] = new CodeString(values[45] !=null ? values[45].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
      userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, values[46]);
      userData[11] = new CodeString(values[47] !=null ? values[47].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
      userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, values[48]);
      userData[12] = new CodeString(values[49] !=null ? values[49].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
      userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, values[50]);
      userData[13] = new CodeString(values[51] !=null ? values[51].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
      userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, values[52]);
      userData[14] = new CodeString(values[53] !=null ? values[53].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
      userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, values[54]);
      userData[15] = new CodeString(values[55] !=null ? values[55].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
      userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, values[56]);
      userData[16] = new CodeString(values[57] !=null ? values[57].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
      userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, values[58]);
      userData[17] = new CodeString(values[59] !=null ? values[59].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
      userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, values[60]);
      userData[18] = new CodeString(values[61] !=null ? values[61].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
      userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, values[62]);
      userData[19] = new CodeString(values[63] !=null ? values[63].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);
    }

   /**
    * Replaces the three timestamps with clones, so changing one here does not change the bean it
    * was copied from. Fields not listed keep their references.
    */
   public void deepCloneInternal() {
      if (creationDate != null) {
         creationDate = (Timestamp) creationDate.clone();
      }
      if (lastUpdateDate != null) {
         lastUpdateDate = (Timestamp) lastUpdateDate.clone();
      }
      if (entityLastUpdateDate != null) {
         entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
      }
          // The bean gets its own new 20-slot array, but System.arraycopy copies references, so
          // the CodeString elements themselves stay shared with the source.
          CodeString[] _tmpCSarr = new CodeString[20];
          System.arraycopy(this.userData, 0, _tmpCSarr, 0, 20);
          this.userData = _tmpCSarr;
   }

   /**
    * Reads what writeExternal wrote. The base-class state comes first, then three mask bytes in
    * which a set bit marks a null field, then only the non-null fields, in the same fixed order.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);

      byte _b;
      boolean benefitIdIsNull;
      boolean creationDateIsNull;
      boolean createdByIsNull;
      boolean lastUpdateDateIsNull;
      boolean lastUpdatedByIsNull;
      boolean entityLastUpdateDateIsNull;
      boolean benefitNameIsNull;
      boolean statusIsNull;
      boolean descriptionIsNull;
      boolean initiationRequestIsNull;
      boolean startPeriodIsNull;
      boolean endPeriodIsNull;
      boolean activeFlagIsNull;
      boolean showActualsFlagIsNull;
      boolean entryPeriodTypeIdIsNull;
      boolean periodTypeIsNull;
      boolean userDataSetContextIdIsNull;
      boolean regionIsNull;
      boolean userDataIsNull;

// The byte cast is harmless for the top bit: a mask of 0x81 becomes the byte -127, and -127 & 0x80
// is still 128, so the statusIsNull test stays correct.
_b =(byte)in.read();

      benefitIdIsNull = (_b & 0x1) > 0;
      creationDateIsNull = (_b & 0x2) > 0;
      createdByIsNull = (_b & 0x4) > 0;
      lastUpdateDateIsNull = (_b & 0x8) > 0;
      lastUpdatedByIsNull = (_b & 0x10) > 0;
      entityLastUpdateDateIsNull = (_b & 0x20) > 0;
      benefitNameIsNull = (_b & 0x40) > 0;
      statusIsNull = (_b & 0x80) > 0;


_b =(byte)in.read();

      descriptionIsNull = (_b & 0x1) > 0;
      initiationRequestIsNull = (_b & 0x2) > 0;
      startPeriodIsNull = (_b & 0x4) > 0;
      endPeriodIsNull = (_b & 0x8) > 0;
      activeFlagIsNull = (_b & 0x10) > 0;
      showActualsFlagIsNull = (_b & 0x20) > 0;
      entryPeriodTypeIdIsNull = (_b & 0x40) > 0;
      periodTypeIsNull = (_b & 0x80) > 0;


// The third byte uses only its three low bits, for userDataSetContextId, region and the whole
// userData array.
_b =(byte)in.read();

      userDataSetContextIdIsNull = (_b & 0x1) > 0;
      regionIsNull = (_b & 0x2) > 0;
      userDataIsNull = (_b & 0x4) > 0;


      // The reads below must follow exactly the field order of writeExternal. Skipping or
      // reordering one shifts every later value.
      if (benefitIdIsNull) {
         benefitId = null;
      } else {
            benefitId = new Integer(in.readInt());
      }

      if (creationDateIsNull) {
         creationDate = null;
      } else {
         // Timestamps travel as epoch milliseconds from getTime and are rebuilt with the long
         // constructor.
         creationDate = new Timestamp(in.readLong());
      }

      if (createdByIsNull) {
         createdBy = null;
      } else {
         // CodeStrings go through Java object serialization, so CodeString must itself be
         // serializable.
         createdBy = (CodeString) in.readObject();
      }

      if (lastUpdateDateIsNull) {
         lastUpdateDate = null;
      } else {
         lastUpdateDate = new Timestamp(in.readLong());
      }

      if (lastUpdatedByIsNull) {
         lastUpdatedBy = null;
      } else {
            lastUpdatedBy = new Integer(in.readInt());
      }

      if (entityLastUpdateDateIsNull) {
         entityLastUpdateDate = null;
      } else {
         entityLastUpdateDate = new Timestamp(in.readLong());
      }

      if (benefitNameIsNull) {
         benefitName = null;
      } else {
            // Strings are read in the modified UTF-8 form of DataInput, matching writeUTF on the
            // write side.
            benefitName = in.readUTF();
      }

      if (statusIsNull) {
         status = null;
      } else {
         status = (CodeString) in.readObject();
      }

      if (descriptionIsNull) {
         description = null;
      } else {
            description = in.readUTF();
      }

      if (initiationRequestIsNull) {
         initiationRequest = null;
      } else {
         initiationRequest = (CodeString) in.readObject();
      }

      if (startPeriodIsNull) {
         startPeriod = null;
      } else {
         startPeriod = (CodeString) in.readObject();
      }

      if (endPeriodIsNull) {
         endPeriod = null;
      } else {
         endPeriod = (CodeString) in.readObject();
      }

      if (activeFlagIsNull) {
         activeFlag = null;
      } else {
               // A boolean is read and mapped to the shared Boolean constants rather than a new
               // Boolean object.
               activeFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
      }

      if (showActualsFlagIsNull) {
         showActualsFlag = null;
      } else {
               showActualsFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
      }

      if (entryPeriodTypeIdIsNull) {
         entryPeriodTypeId = null;
      } else {
            entryPeriodTypeId = new Integer(in.readInt());
      }

      if (periodTypeIsNull) {
         periodType = null;
      } else {
            periodType = in.readUTF();
      }

      if (userDataSetContextIdIsNull) {
         userDataSetContextId = null;
      } else {
            userDataSetContextId = new Integer(in.readInt());
      }

      if (regionIsNull) {
         region = null;
      } else {
         region = (CodeString) in.readObject();
      }

      if (userDataIsNull) {
         userData = null;
      } else {
         // The user-data block is read as one serialized array object, so its length is whatever
         // was written rather than a fixed 20.
         userData = (CodeString[]) in.readObject();
      }

   }

   /**
    * Writes base-class state, then three null-mask bytes, then each non-null field. Fields that
    * are null take no space beyond their bit, and readExternal depends on this exact order.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      super.writeExternal(out);
      byte _b = 0;

      // Each bit is set when its field is null. For example, with only benefitId and status null,
      // the first byte is 0x01 | 0x80 = 0x81.
      _b |= benefitId == null ? (byte)0x1 : 0;
      _b |= creationDate == null ? (byte)0x2 : 0;
      _b |= createdBy == null ? (byte)0x4 : 0;
      _b |= lastUpdateDate == null ? (byte)0x8 : 0;
      _b |= lastUpdatedBy == null ? (byte)0x10 : 0;
      _b |= entityLastUpdateDate == null ? (byte)0x20 : 0;
      _b |= benefitName == null ? (byte)0x40 : 0;
      _b |= status == null ? (byte)0x80 : 0;


// ObjectOutput.write(int) emits the low 8 bits, so the byte written matches the mask built above.
out.write(_b);

      _b = 0;

      _b |= description == null ? (byte)0x1 : 0;
      _b |= initiationRequest == null ? (byte)0x2 : 0;
      _b |= startPeriod == null ? (byte)0x4 : 0;
      _b |= endPeriod == null ? (byte)0x8 : 0;
      _b |= activeFlag == null ? (byte)0x10 : 0;
      _b |= showActualsFlag == null ? (byte)0x20 : 0;
      _b |= entryPeriodTypeId == null ? (byte)0x40 : 0;
      _b |= periodType == null ? (byte)0x80 : 0;


out.write(_b);

      _b = 0;

      _b |= userDataSetContextId == null ? (byte)0x1 : 0;
      _b |= region == null ? (byte)0x2 : 0;
      _b |= userData == null ? (byte)0x4 : 0;


out.write(_b);

      _b = 0;

      // Values are written only for non-null fields. Their presence is known on read from the mask
      // bits already written.
      if (benefitId != null) {
         out.writeInt(benefitId.intValue());
      }

      if (creationDate != null) {
         // Only the millisecond value from getTime is written for each timestamp.
         out.writeLong(creationDate.getTime());
      }

      if (createdBy != null) {
         out.writeObject(createdBy);
      }

      if (lastUpdateDate != null) {
         out.writeLong(lastUpdateDate.getTime());
      }

      if (lastUpdatedBy != null) {
         out.writeInt(lastUpdatedBy.intValue());
      }

      if (entityLastUpdateDate != null) {
         out.writeLong(entityLastUpdateDate.getTime());
      }

      if (benefitName != null) {
         // writeUTF throws UTFDataFormatException when the encoded string is longer than 65535
         // bytes, so this limit applies to benefitName, description and periodType.
         out.writeUTF(benefitName);
      }

      if (status != null) {
         out.writeObject(status);
      }

      if (description != null) {
         out.writeUTF(description);
      }

      if (initiationRequest != null) {
         out.writeObject(initiationRequest);
      }

      if (startPeriod != null) {
         out.writeObject(startPeriod);
      }

      if (endPeriod != null) {
         out.writeObject(endPeriod);
      }

      if (activeFlag != null) {
               out.writeBoolean(activeFlag.booleanValue());
      }

      if (showActualsFlag != null) {
               out.writeBoolean(showActualsFlag.booleanValue());
      }

      if (entryPeriodTypeId != null) {
         out.writeInt(entryPeriodTypeId.intValue());
      }

      if (periodType != null) {
         out.writeUTF(periodType);
      }

      if (userDataSetContextId != null) {
         out.writeInt(userDataSetContextId.intValue());
      }

      if (region != null) {
         out.writeObject(region);
      }

      if (userData != null) {
         // The entire user-data array, null elements included, is written as a single object.
         out.writeObject(userData);
      }

   }

}
