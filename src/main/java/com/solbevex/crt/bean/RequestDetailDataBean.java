/*
 * Holds nine scalar fields and a fixed set of 50 CodeString parameters, and moves them between
 * several forms. extractSavableFieldValues flattens the bean into a 109-slot array, and
 * loadFieldValues reads the same layout back. writeExternal and readExternal stream the bean
 * behind two null-flag bytes, and each must keep the other's field order. Setters go through the
 * base class's checkMutability and afterChange. Loading, streaming, deep cloning and
 * applyReturnPacket write the fields directly. After a save, applyReturnPacket copies the key,
 * user and timestamp from the packet into the audit fields and then calls afterSave.
 */
package com.solbevex.crt.bean;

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

public class RequestDetailDataBean extends DataBean {
  /**
   * A single static descriptor instance, returned by getDescriptor for every bean of this class.
   */
  protected static RequestDetailDataBeanDescriptor descriptor = RequestDetailDataBeanDescriptor.ME;
  /**
   * Static, so every instance of this class shares one map, which getGetterMethods hands to the
   * base class; nothing shown here fills it.
   */
  protected static Map getterMethods = new HashMap();
  /**
   * Shared by all instances in the same way as getterMethods, and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();

  /**
   * Besides its setter, applyReturnPacket also fills this field with the packet's primary key
   * after a save in bean state 0.
   */
  protected Integer requestDetailId;
  /**
   * Written by applyReturnPacket only while the bean state is 0; after that it keeps its value
   * unless a setter, load or stream read replaces it.
   */
  protected Integer createdBy;
  protected Timestamp creationDate;
  protected Timestamp lastUpdateDate;
  /**
   * applyReturnPacket overwrites this field and lastUpdateDate on every call, whatever the bean
   * state.
   */
  protected Integer lastUpdatedBy;
  protected Integer requestId;
  protected Integer requestTypeId;
  protected Integer batchNumber;
  protected Integer parameterSetContextId;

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
   * Runs after a save to pull server-assigned values back into the bean. In state 0 it takes the
   * key, creator and creation time. In every state it refreshes the last-update user and time. It
   * then calls afterSave.
   */
  public void applyReturnPacket (DataBeanReturnPacket returnPacket) {
      // createdBy and creationDate are only set inside this branch, so in any other state they
      // keep the values already held.
      if ((getBeanState() == 0)) { 
      // Newly inserted rows only -- copy generated values to existing row
        if (returnPacket.getPrimaryKey() != null) {
          // A null key in the packet leaves the current id as it is rather than clearing it, while
          // the user and timestamp below are copied even when null.
          requestDetailId = returnPacket.getPrimaryKey();
         
        }
         createdBy = returnPacket.getUserId();
         creationDate = returnPacket.getTimestamp();
      }
    // All database rows -- always update these values to reflect most recent l.u.d. & l.u.b
    lastUpdatedBy = returnPacket.getUserId();
    // These assignments bypass the setters, so checkMutability and afterChange do not run here and
    // the save does not mark the bean as changed again.
    lastUpdateDate = returnPacket.getTimestamp();

    // Called last, so afterSave already sees all four audit fields updated from the packet.
    afterSave();
  }


  /**
   * The length 50 is also hard-coded in getParameterSize, deepCloneInternal and the 109-slot
   * layout of extractSavableFieldValues and loadFieldValues, so all of them must change together.
   * readExternal can replace this array with one of a different length, or with null.
   */
  protected CodeString[] parameter = new CodeString[50];

 
  public Integer getRequestDetailId() {
    return requestDetailId;
  }
  
  /**
   * checkMutability runs first, so if it throws, neither afterChange nor the assignment happens.
   * afterChange runs before the field is written, so anything it triggers still sees the old
   * value. Every setter in this class uses this same order.
   */
  public void setRequestDetailId(Integer newVal) {
    checkMutability ();
    afterChange ();
    requestDetailId = newVal;
  }
  public Integer getCreatedBy() {
    return createdBy;
  }
  
  public void setCreatedBy(Integer newVal) {
    checkMutability ();
    afterChange ();
    createdBy = newVal;
  }
  public Timestamp getCreationDate() {
    return creationDate;
  }
  
  public void setCreationDate(Timestamp newVal) {
    checkMutability ();
    afterChange ();
    creationDate = newVal;
  }
  public Timestamp getLastUpdateDate() {
    return lastUpdateDate;
  }
  
  public void setLastUpdateDate(Timestamp newVal) {
    checkMutability ();
    afterChange ();
    lastUpdateDate = newVal;
  }
  public Integer getLastUpdatedBy() {
    return lastUpdatedBy;
  }
  
  public void setLastUpdatedBy(Integer newVal) {
    checkMutability ();
    afterChange ();
    lastUpdatedBy = newVal;
  }
  public Integer getRequestId() {
    return requestId;
  }
  
  public void setRequestId(Integer newVal) {
    checkMutability ();
    afterChange ();
    requestId = newVal;
  }
  public Integer getRequestTypeId() {
    return requestTypeId;
  }
  
  public void setRequestTypeId(Integer newVal) {
    checkMutability ();
    afterChange ();
    requestTypeId = newVal;
  }
  public Integer getBatchNumber() {
    return batchNumber;
  }
  
  public void setBatchNumber(Integer newVal) {
    checkMutability ();
    afterChange ();
    batchNumber = newVal;
  }
  public Integer getParameterSetContextId() {
    return parameterSetContextId;
  }
  
  public void setParameterSetContextId(Integer newVal) {
    checkMutability ();
    afterChange ();
    parameterSetContextId = newVal;
  }
  

  /**
   * sparse_index must be 0 to 49. Any other value throws ArrayIndexOutOfBoundsException, and a
   * bean whose array was streamed in as null throws NullPointerException. An unset slot returns
   * null.
   */
  public CodeString getParameter (int sparse_index) {
     return parameter[sparse_index];
  }

  /**
   * Stores the CodeString reference itself, so later changes to that object show through this
   * bean. The index has the same 0 to 49 range as getParameter.
   */
  public void setParameter (int sparse_index, CodeString value) {
     checkMutability ();
     afterChange ();
     parameter[sparse_index] = value;
  }

  /**
   * A constant that matches the initial array length, not the live array.length, so it can
   * disagree after readExternal has replaced the array.
   */
  public int getParameterSize() {
     return 50;
  }

  
  /**
   * Builds the flat column array that loadFieldValues reads back. Indices 0 to 8 hold the scalar
   * fields. Parameter i takes the pair at 9+2i (raw code) and 10+2i (meaning).
   */
  public Object[] extractSavableFieldValues () {
    // 109 = 9 scalar fields + 50 parameters × 2 values each.
    Object[] results = new Object[109];
      
    // Scalar values go in as the bean's own Integer and Timestamp objects, so Timestamps are
    // shared with the caller.
    results[0] = requestDetailId;
    results[1] = createdBy;
    results[2] = creationDate;
    results[3] = lastUpdateDate;
    results[4] = lastUpdatedBy;
    results[5] = requestId;
    results[6] = requestTypeId;
    results[7] = batchNumber;
    results[8] = parameterSetContextId;

    // An empty slot yields two nulls, so a missing parameter and one with both parts null look the
    // same in this array.
    results[9] = parameter[0] != null ? parameter[0].getRawCode() : null; 
    results[10] = parameter[0] != null ? parameter[0].getMeaning() : null; 

    results[11] = parameter[1] != null ? parameter[1].getRawCode() : null; 
    results[12] = parameter[1] != null ? parameter[1].getMeaning() : null; 

    results[13] = parameter[2] != null ? parameter[2].getRawCode() : null; 
    results[14] = parameter[2] != null ? parameter[2].getMeaning() : null; 

    results[15] = parameter[3] != null ? parameter[3].getRawCode() : null; 
    results[16] = parameter[3] != null ? parameter[3].getMeaning() : null; 

    results[17] = parameter[4] != null ? parameter[4].getRawCode() : null; 
    results[18] = parameter[4] != null ? parameter[4].getMeaning() : null; 

    results[19] = parameter[5] != null ? parameter[5].getRawCode() : null; 
    results[20] = parameter[5] != null ? parameter[5].getMeaning() : null; 

    results[21] = parameter[6] != null ? parameter[6].getRawCode() : null; 
    results[22] = parameter[6] != null ? parameter[6].getMeaning() : null; 

    results[23] = parameter[7] != null ? parameter[7].getRawCode() : null; 
    results[24] = parameter[7] != null ? parameter[7].getMeaning() : null; 

    results[25] = parameter[8] != null ? parameter[8].getRawCode() : null; 
    results[26] = parameter[8] != null ? parameter[8].getMeaning() : null; 

    results[27] = parameter[9] != null ? parameter[9].getRawCode() : null; 
    results[28] = parameter[9] != null ? parameter[9].getMeaning() : null; 

    results[29] = parameter[10] != null ? parameter[10].getRawCode() : null; 
    results[30] = parameter[10] != null ? parameter[10].getMeaning() : null; 

    results[31] = parameter[11] != null ? parameter[11].getRawCode() : null; 
    results[32] = parameter[11] != null ? parameter[11].getMeaning() : null; 

    results[33] = parameter[12] != null ? parameter[12].getRawCode() : null; 
    results[34] = parameter[12] != null ? parameter[12].getMeaning() : null; 

    results[35] = parameter[13] != null ? parameter[13].getRawCode() : null; 
    results[36] = parameter[13] != null ? parameter[13].getMeaning() : null; 

    results[37] = parameter[14] != null ? parameter[14].getRawCode() : null; 
    results[38] = parameter[14] != null ? parameter[14].getMeaning() : null; 

    results[39] = parameter[15] != null ? parameter[15].getRawCode() : null; 
    results[40] = parameter[15] != null ? parameter[15].getMeaning() : null; 

    results[41] = parameter[16] != null ? parameter[16].getRawCode() : null; 
    results[42] = parameter[16] != null ? parameter[16].getMeaning() : null; 

    results[43] = parameter[17] != null ? parameter[17].getRawCode() : null; 
    results[44] = parameter[17] != null ? parameter[17].getMeaning() : null; 

    results[45] = parameter[18] != null ? parameter[18].getRawCode() : null; 
    results[46] = parameter[18] != null ? parameter[18].getMeaning() : null; 

    results[47] = parameter[19] != null ? parameter[19].getRawCode() : null; 
    results[48] = parameter[19] != null ? parameter[19].getMeaning() : null; 

    // Example of the pairing: parameter 20 goes to 9 + 2×20 = 49 for the raw code and 50 for the
    // meaning.
    results[49] = parameter[20] != null ? parameter[20].getRawCode() : null; 
    results[50] = parameter[20] != null ? parameter[20].getMeaning() : null; 

    results[51] = parameter[21] != null ? parameter[21].getRawCode() : null; 
    results[52] = parameter[21] != null ? parameter[21].getMeaning() : null; 

    results[53] = parameter[22] != null ? parameter[22].getRawCode() : null; 
    results[54] = parameter[22] != null ? parameter[22].getMeaning() : null; 

    results[55] = parameter[23] != null ? parameter[23].getRawCode() : null; 
    results[56] = parameter[23] != null ? parameter[23].getMeaning() : null; 

    results[57] = parameter[24] != null ? parameter[24].getRawCode() : null; 
    results[58] = parameter[24] != null ? parameter[24].getMeaning() : null; 

    results[59] = parameter[25] != null ? parameter[25].getRawCode() : null; 
    results[60] = parameter[25] != null ? parameter[25].getMeaning() : null; 

    results[61] = parameter[26] != null ? parameter[26].getRawCode() : null; 
    results[62] = parameter[26] != null ? parameter[26].getMeaning() : null; 

    results[63] = parameter[27] != null ? parameter[27].getRawCode() : null; 
    results[64] = parameter[27] != null ? parameter[27].getMeaning() : null; 

    results[65] = parameter[28] != null ? parameter[28].getRawCode() : null; 
    results[66] = parameter[28] != null ? parameter[28].getMeaning() : null; 

    results[67] = parameter[29] != null ? parameter[29].getRawCode() : null; 
    results[68] = parameter[29] != null ? parameter[29].getMeaning() : null; 

    results[69] = parameter[30] != null ? parameter[30].getRawCode() : null; 
    results[70] = parameter[30] != null ? parameter[30].getMeaning() : null; 

    results[71] = parameter[31] != null ? parameter[31].getRawCode() : null; 
    results[72] = parameter[31] != null ? parameter[31].getMeaning() : null; 

    results[73] = parameter[32] != null ? parameter[32].getRawCode() : null; 
    results[74] = parameter[32] != null ? parameter[32].getMeaning() : null; 

    results[75] = parameter[33] != null ? parameter[33].getRawCode() : null; 
    results[76] = parameter[33] != null ? parameter[33].getMeaning() : null; 

    results[77] = parameter[34] != null ? parameter[34].getRawCode() : null; 
    results[78] = parameter[34] != null ? parameter[34].getMeaning() : null; 

    results[79] = parameter[35] != null ? parameter[35].getRawCode() : null; 
    results[80] = parameter[35] != null ? parameter[35].getMeaning() : null; 

    results[81] = parameter[36] != null ? parameter[36].getRawCode() : null; 
    results[82] = parameter[36] != null ? parameter[36].getMeaning() : null; 

    results[83] = parameter[37] != null ? parameter[37].getRawCode() : null; 
    results[84] = parameter[37] != null ? parameter[37].getMeaning() : null; 

    results[85] = parameter[38] != null ? parameter[38].getRawCode() : null; 
    results[86] = parameter[38] != null ? parameter[38].getMeaning() : null; 

    results[87] = parameter[39] != null ? parameter[39].getRawCode() : null; 
    results[88] = parameter[39] != null ? parameter[39].getMeaning() : null; 

    results[89] = parameter[40] != null ? parameter[40].getRawCode() : null; 
    results[90] = parameter[40] != null ? parameter[40].getMeaning() : null; 

    results[91] = parameter[41] != null ? parameter[41].getRawCode() : null; 
    results[92] = parameter[41] != null ? parameter[41].getMeaning() : null; 

    results[93] = parameter[42] != null ? parameter[42].getRawCode() : null; 
    results[94] = parameter[42] != null ? parameter[42].getMeaning() : null; 

    results[95] = parameter[43] != null ? parameter[43].getRawCode() : null; 
    results[96] = parameter[43] != null ? parameter[43].getMeaning() : null; 

    results[97] = parameter[44] != null ? parameter[44].getRawCode() : null; 
    results[98] = parameter[44] != null ? parameter[44].getMeaning() : null; 

    results[99] = parameter[45] != null ? parameter[45].getRawCode() : null; 
    results[100] = parameter[45] != null ? parameter[45].getMeaning() : null; 

    results[101] = parameter[46] != null ? parameter[46].getRawCode() : null; 
    results[102] = parameter[46] != null ? parameter[46].getMeaning() : null; 

    results[103] = parameter[47] != null ? parameter[47].getRawCode() : null; 
    results[104] = parameter[47] != null ? parameter[47].getMeaning() : null; 

    results[105] = parameter[48] != null ? parameter[48].getRawCode() : null; 
    results[106] = parameter[48] != null ? parameter[48].getMeaning() : null; 

    // The last parameter, 49, lands at 9 + 2×49 = 107 and 108, the final index of the 109-slot
    // array.
    results[107] = parameter[49] != null ? parameter[49].getRawCode() : null; 
    results[108] = parameter[49] != null ? parameter[49].getMeaning() : null; 

    return results;
  }

  /**
   * The reverse of extractSavableFieldValues with the same index layout. fieldValues needs at
   * least 109 entries, and each of slots 0 to 8 must hold an Integer or a Timestamp as cast, or
   * the method throws. Fields are assigned directly, so checkMutability and afterChange are not
   * called.
   */
  public void loadFieldValues (Object[] fieldValues) {
    // A value of the wrong type throws ClassCastException, and fields already assigned above it
    // stay changed.
    requestDetailId = (Integer) fieldValues[0];
    createdBy = (Integer) fieldValues[1];
    creationDate = (Timestamp) fieldValues[2];
    lastUpdateDate = (Timestamp) fieldValues[3];
    lastUpdatedBy = (Integer) fieldValues[4];
    requestId = (Integer) fieldValues[5];
    requestTypeId = (Integer) fieldValues[6];
    batchNumber = (Integer) fieldValues[7];
    parameterSetContextId = (Integer) fieldValues[8];

   // Each parameter gets its raw code first, then its meaning while keeping that raw code

    parameter[0] = new CodeString (parameter[0] != null ? parameter[0].getMeaning() : null, fieldValues[9]);
    // The first construction borrows whatever meaning the slot held before loading, and this
    // second one replaces it with the loaded meaning. For example, with raw code "X" at index 9
    // and the number 5 at index 10, the slot ends as meaning "5" with raw code "X". Every slot
    // ends non-null even when both stored values are null.
    parameter[0] = new CodeString (fieldValues[10] != null ? fieldValues[10].toString() : null,
                                     parameter[0] != null ? parameter[0].getRawCode() : null);

    // The meaning comes from index 9+2i+1 through toString, while the raw code at 9+2i is passed
    // on as the object it is.
    parameter[1] = new CodeString (parameter[1] != null ? parameter[1].getMeaning() : null, fieldValues[11]);
    parameter[1] = new CodeString (fieldValues[12] != null ? fieldValues[12].toString() : null,
                                     parameter[1] != null ? parameter[1].getRawCode() : null);

    parameter[2] = new CodeString (parameter[2] != null ? parameter[2].getMeaning() : null, fieldValues[13]);
    parameter[2] = new CodeString (fieldValues[14] != null ? fieldValues[14].toString() : null,
                                     parameter[2] != null ? parameter[2].getRawCode() : null);

    parameter[3] = new CodeString (parameter[3] != null ? parameter[3].getMeaning() : null, fieldValues[15]);
    parameter[3] = new CodeString (fieldValues[16] != null ? fieldValues[16].toString() : null,
                                     parameter[3] != null ? parameter[3].getRawCode() : null);

    parameter[4] = new CodeString (parameter[4] != null ? parameter[4].getMeaning() : null, fieldValues[17]);
    parameter[4] = new CodeString (fieldValues[18] != null ? fieldValues[18].toString() : null,
                                     parameter[4] != null ? parameter[4].getRawCode() : null);

    parameter[5] = new CodeString (parameter[5] != null ? parameter[5].getMeaning() : null, fieldValues[19]);
    parameter[5] = new CodeString (fieldValues[20] != null ? fieldValues[20].toString() : null,
                                     parameter[5] != null ? parameter[5].getRawCode() : null);

    parameter[6] = new CodeString (parameter[6] != null ? parameter[6].getMeaning() : null, fieldValues[21]);
    parameter[6] = new CodeString (fieldValues[22] != null ? fieldValues[22].toString() : null,
                                     parameter[6] != null ? parameter[6].getRawCode() : null);

    parameter[7] = new CodeString (parameter[7] != null ? parameter[7].getMeaning() : null, fieldValues[23]);
    parameter[7] = new CodeString (fieldValues[24] != null ? fieldValues[24].toString() : null,
                                     parameter[7] != null ? parameter[7].getRawCode() : null);

    parameter[8] = new CodeString (parameter[8] != null ? parameter[8].getMeaning() : null, fieldValues[25]);
    parameter[8] = new CodeString (fieldValues[26] != null ? fieldValues[26].toString() : null,
                                     parameter[8] != null ? parameter[8].getRawCode() : null);

    parameter[9] = new CodeString (parameter[9] != null ? parameter[9].getMeaning() : null, fieldValues[27]);
    parameter[9] = new CodeString (fieldValues[28] != null ? fieldValues[28].toString() : null,
                                     parameter[9] != null ? parameter[9].getRawCode() : null);

    parameter[10] = new CodeString (parameter[10] != null ? parameter[10].getMeaning() : null, fieldValues[29]);
    parameter[10] = new CodeString (fieldValues[30] != null ? fieldValues[30].toString() : null,
                                     parameter[10] != null ? parameter[10].getRawCode() : null);

    parameter[11] = new CodeString (parameter[11] != null ? parameter[11].getMeaning() : null, fieldValues[31]);
    parameter[11] = new CodeString (fieldValues[32] != null ? fieldValues[32].toString() : null,
                                     parameter[11] != null ? parameter[11].getRawCode() : null);

    parameter[12] = new CodeString (parameter[12] != null ? parameter[12].getMeaning() : null, fieldValues[33]);
    parameter[12] = new CodeString (fieldValues[34] != null ? fieldValues[34].toString() : null,
                                     parameter[12] != null ? parameter[12].getRawCode() : null);

    parameter[13] = new CodeString (parameter[13] != null ? parameter[13].getMeaning() : null, fieldValues[35]);
    parameter[13] = new CodeString (fieldValues[36] != null ? fieldValues[36].toString() : null,
                                     parameter[13] != null ? parameter[13].getRawCode() : null);

    parameter[14] = new CodeString (parameter[14] != null ? parameter[14].getMeaning() : null, fieldValues[37]);
    parameter[14] = new CodeString (fieldValues[38] != null ? fieldValues[38].toString() : null,
                                     parameter[14] != null ? parameter[14].getRawCode() : null);

    parameter[15] = new CodeString (parameter[15] != null ? parameter[15].getMeaning() : null, fieldValues[39]);
    parameter[15] = new CodeString (fieldValues[40] != null ? fieldValues[40].toString() : null,
                                     parameter[15] != null ? parameter[15].getRawCode() : null);

    parameter[16] = new CodeString (parameter[16] != null ? parameter[16].getMeaning() : null, fieldValues[41]);
    parameter[16] = new CodeString (fieldValues[42] != null ? fieldValues[42].toString() : null,
                                     parameter[16] != null ? parameter[16].getRawCode() : null);

    parameter[17] = new CodeString (parameter[17] != null ? parameter[17].getMeaning() : null, fieldValues[43]);
    parameter[17] = new CodeString (fieldValues[44] != null ? fieldValues[44].toString() : null,
                                     parameter[17] != null ? parameter[17].getRawCode() : null);

    parameter[18] = new CodeString (parameter[18] != null ? parameter[18].getMeaning() : null, fieldValues[45]);
    parameter[18] = new CodeString (fieldValues[46] != null ? fieldValues[46].toString() : null,
                                     parameter[18] != null ? parameter[18].getRawCode() : null);

    parameter[19] = new CodeString (parameter[19] != null ? parameter[19].getMeaning() : null, fieldValues[47]);
    parameter[19] = new CodeString (fieldValues[48] != null ? fieldValues[48].toString() : null,
                                     parameter[19] != null ? parameter[19].getRawCode() : null);

    parameter[20] = new CodeString (parameter[20] != null ? parameter[20].getMeaning() : null, fieldValues[49]);
    parameter[20] = new CodeString (fieldValues[50] != null ? fieldValues[50].toString() : null,
                                     parameter[20] != null ? parameter[20].getRawCode() : null);

    parameter[21] = new CodeString (parameter[21] != null ? parameter[21].getMeaning() : null, fieldValues[51]);
    parameter[21] = new CodeString (fieldValues[52] != null ? fieldValues[52].toString() : null,
                                     parameter[21] != null ? parameter[21].getRawCode() : null);

    parameter[22] = new CodeString (parameter[22] != null ? parameter[22].getMeaning() : null, fieldValues[53]);
    parameter[22] = new CodeString (fieldValues[54] != null ? fieldValues[54].toString() : null,
                                     parameter[22] != null ? parameter[22].getRawCode() : null);

    parameter[23] = new CodeString (parameter[23] != null ? parameter[23].getMeaning() : null, fieldValues[55]);
    parameter[23] = new CodeString (fieldValues[56] != null ? fieldValues[56].toString() : null,
                                     parameter[23] != null ? parameter[23].getRawCode() : null);

    // Parameter 24 reads its raw code from 9 + 2×24 = 57 and its meaning from 58, the same pair
    // extractSavableFieldValues wrote.
    parameter[24] = new CodeString (parameter[24] != null ? parameter[24].getMeaning() : null, fieldValues[57]);
    parameter[24] = new CodeString (fieldValues[58] != null ? fieldValues[58].toString() : null,
                                     parameter[24] != null ? parameter[24].getRawCode() : null);

    parameter[25] = new CodeString (parameter[25] != null ? parameter[25].getMeaning() : null, fieldValues[59]);
    parameter[25] = new CodeString (fieldValues[60] != null ? fieldValues[60].toString() : null,
                                     parameter[25] != null ? parameter[25].getRawCode() : null);

    parameter[26] = new CodeString (parameter[26] != null ? parameter[26].getMeaning() : null, fieldValues[61]);
    parameter[26] = new CodeString (fieldValues[62] != null ? fieldValues[62].toString() : null,
                                     parameter[26] != null ? parameter[26].getRawCode() : null);

    parameter[27] = new CodeString (parameter[27] != null ? parameter[27].getMeaning() : null, fieldValues[63]);
    parameter[27] = new CodeString (fieldValues[64] != null ? fieldValues[64].toString() : null,
                                     parameter[27] != null ? parameter[27].getRawCode() : null);

    parameter[28] = new CodeString (parameter[28] != null ? parameter[28].getMeaning() : null, fieldValues[65]);
    parameter[28] = new CodeString (fieldValues[66] != null ? fieldValues[66].toString() : null,
                                     parameter[28] != null ? parameter[28].getRawCode() : null);

    parameter[29] = new CodeString (parameter[29] != null ? parameter[29].getMeaning() : null, fieldValues[67]);
    parameter[29] = new CodeString (fieldValues[68] != null ? fieldValues[68].toString() : null,
                                     parameter[29] != null ? parameter[29].getRawCode() : null);

    parameter[30] = new CodeString (parameter[30] != null ? parameter[30].getMeaning() : null, fieldValues[69]);
    parameter[30] = new CodeString (fieldValues[70] != null ? fieldValues[70].toString() : null,
                                     parameter[30] != null ? parameter[30].getRawCode() : null);

    parameter[31] = new CodeString (parameter[31] != null ? parameter[31].getMeaning() : null, fieldValues[71]);
    parameter[31] = new CodeString (fieldValues[72] != null ? fieldValues[72].toString() : null,
                                     parameter[31] != null ? parameter[31].getRawCode() : null);

    parameter[32] = new CodeString (parameter[32] != null ? parameter[32].getMeaning() : null, fieldValues[73]);
    parameter[32] = new CodeString (fieldValues[74] != null ? fieldValues[74].toString() : null,
                                     parameter[32] != null ? parameter[32].getRawCode() : null);

    parameter[33] = new CodeString (parameter[33] != null ? parameter[33].getMeaning() : null, fieldValues[75]);
    parameter[33] = new CodeString (fieldValues[76] != null ? fieldValues[76].toString() : null,
                                     parameter[33] != null ? parameter[33].getRawCode() : null);

    parameter[34] = new CodeString (parameter[34] != null ? parameter[34].getMeaning() : null, fieldValues[77]);
    parameter[34] = new CodeString (fieldValues[78] != null ? fieldValues[78].toString() : null,
                                     parameter[34] != null ? parameter[34].getRawCode() : null);

    parameter[35] = new CodeString (parameter[35] != null ? parameter[35].getMeaning() : null, fieldValues[79]);
    parameter[35] = new CodeString (fieldValues[80] != null ? fieldValues[80].toString() : null,
                                     parameter[35] != null ? parameter[35].getRawCode() : null);

    parameter[36] = new CodeString (parameter[36] != null ? parameter[36].getMeaning() : null, fieldValues[81]);
    parameter[36] = new CodeString (fieldValues[82] != null ? fieldValues[82].toString() : null,
                                     parameter[36] != null ? parameter[36].getRawCode() : null);

    parameter[37] = new CodeString (parameter[37] != null ? parameter[37].getMeaning() : null, fieldValues[83]);
    parameter[37] = new CodeString (fieldValues[84] != null ? fieldValues[84].toString() : null,
                                     parameter[37] != null ? parameter[37].getRawCode() : null);

    parameter[38] = new CodeString (parameter[38] != null ? parameter[38].getMeaning() : null, fieldValues[85]);
    parameter[38] = new CodeString (fieldValues[86] != null ? fieldValues[86].toString() : null,
                                     parameter[38] != null ? parameter[38].getRawCode() : null);

    parameter[39] = new CodeString (parameter[39] != null ? parameter[39].getMeaning() : null, fieldValues[87]);
    parameter[39] = new CodeString (fieldValues[88] != null ? fieldValues[88].toString() : null,
                                     parameter[39] != null ? parameter[39].getRawCode() : null);

    parameter[40] = new CodeString (parameter[40] != null ? parameter[40].getMeaning() : null, fieldValues[89]);
    parameter[40] = new CodeString (fieldValues[90] != null ? fieldValues[90].toString() : null,
                                     parameter[40] != null ? parameter[40].getRawCode() : null);

    parameter[41] = new CodeString (parameter[41] != null ? parameter[41].getMeaning() : null, fieldValues[91]);
    parameter[41] = new CodeString (fieldValues[92] != null ? fieldValues[92].toString() : null,
                                     parameter[41] != null ? parameter[41].getRawCode() : null);

    parameter[42] = new CodeString (parameter[42] != null ? parameter[42].getMeaning() : null, fieldValues[93]);
    parameter[42] = new CodeString (fieldValues[94] != null ? fieldValues[94].toString() : null,
                                     parameter[42] != null ? parameter[42].getRawCode() : null);

    parameter[43] = new CodeString (parameter[43] != null ? parameter[43].getMeaning() : null, fieldValues[95]);
    parameter[43] = new CodeString (fieldValues[96] != null ? fieldValues[96].toString() : null,
                                     parameter[43] != null ? parameter[43].getRawCode() : null);

    parameter[44] = new CodeString (parameter[44] != null ? parameter[44].getMeaning() : null, fieldValues[97]);
    parameter[44] = new CodeString (fieldValues[98] != null ? fieldValues[98].toString() : null,
                                     parameter[44] != null ? parameter[44].getRawCode() : null);

    parameter[45] = new CodeString (parameter[45] != null ? parameter[45].getMeaning() : null, fieldValues[99]);
    parameter[45] = new CodeString (fieldValues[100] != null ? fieldValues[100].toString() : null,
                                     parameter[45] != null ? parameter[45].getRawCode() : null);

    parameter[46] = new CodeString (parameter[46] != null ? parameter[46].getMeaning() : null, fieldValues[101]);
    parameter[46] = new CodeString (fieldValues[102] != null ? fieldValues[102].toString() : null,
                                     parameter[46] != null ? parameter[46].getRawCode() : null);

    parameter[47] = new CodeString (parameter[47] != null ? parameter[47].getMeaning() : null, fieldValues[103]);
    parameter[47] = new CodeString (fieldValues[104] != null ? fieldValues[104].toString() : null,
                                     parameter[47] != null ? parameter[47].getRawCode() : null);

    parameter[48] = new CodeString (parameter[48] != null ? parameter[48].getMeaning() : null, fieldValues[105]);
    parameter[48] = new CodeString (fieldValues[106] != null ? fieldValues[106].toString() : null,
                                     parameter[48] != null ? parameter[48].getRawCode() : null);

    // Last pair, parameter 49, read from 107 and 108. After this every one of the 50 slots holds a
    // fresh CodeString.
    parameter[49] = new CodeString (parameter[49] != null ? parameter[49].getMeaning() : null, fieldValues[107]);
    parameter[49] = new CodeString (fieldValues[108] != null ? fieldValues[108].toString() : null,
                                     parameter[49] != null ? parameter[49].getRawCode() : null);

  }
  
    /**
     * Gives this bean its own copies of its mutable holders: both Timestamps are cloned and the
     * parameter array is rebuilt. The Integer fields are immutable, so they are left as they are.
     */
    public void deepCloneInternal () {
    if (creationDate != null) {
      // Timestamp is mutable, so without this clone a change made through one bean's Timestamp
      // would show through any other bean holding the same object.
      creationDate = (Timestamp) creationDate.clone();
    }
    if (lastUpdateDate != null) {
      lastUpdateDate = (Timestamp) lastUpdateDate.clone();
    }
      // Only the array is new. The loop copies references, so each CodeString element is still the
      // same object as in the previous array.
      CodeString[] temp_parameter = new CodeString[50];

    // Indexes the current array up to 49, so the array must exist and hold at least 50 slots.
    for (int i = 0; i < 50; i++) {
      temp_parameter[i] = parameter[i];
    }
    parameter = temp_parameter;
  }


    /**
     * Must read exactly what writeExternal wrote, in the same order. First the base class data,
     * then two flag bytes, then only the non-null values.
     */
    public void readExternal (ObjectInput s) throws IOException, ClassNotFoundException {
    super.readExternal (s);
    // In the first flag byte, bits 1 through 128 mark requestDetailId, createdBy, creationDate,
    // lastUpdateDate, lastUpdatedBy, requestId, requestTypeId and batchNumber as null, in that
    // order.
    byte flags = (byte) s.read ();
    boolean requestDetailIdIsNull = (flags & 1) > 0;
    boolean createdByIsNull = (flags & 2) > 0;
    boolean creationDateIsNull = (flags & 4) > 0;
    boolean lastUpdateDateIsNull = (flags & 8) > 0;
    boolean lastUpdatedByIsNull = (flags & 16) > 0;
    boolean requestIdIsNull = (flags & 32) > 0;
    boolean requestTypeIdIsNull = (flags & 64) > 0;
    // The byte is sign-extended when masked, but the test still works. Flag byte 0x80 is -128,
    // which widens to 0xFFFFFF80, and & 128 gives 128 > 0, so batchNumber is read as null.
    boolean batchNumberIsNull = (flags & 128) > 0;
    // Second byte: bit 1 marks parameterSetContextId as null and bit 2 marks the parameter array
    // as null.
    flags = (byte) s.read ();
    boolean parameterSetContextIdIsNull = (flags & 1) > 0;
    boolean parameterIsNull = (flags & 2) > 0;

    // Values which are null (as per flags) will not be written out
    // to the stream.

   if (requestDetailIdIsNull) {
      requestDetailId = null;
    } else {
      // Null fields take up no bytes in the stream, so each readInt or readLong must come in the
      // same order as the writes. For example, first flags 2 means requestDetailId is read here
      // and createdBy is skipped.
      requestDetailId = new Integer (s.readInt ());
    }
   if (createdByIsNull) {
      createdBy = null;
    } else {
      createdBy = new Integer (s.readInt ());
    }
   if (creationDateIsNull) {
      creationDate = null;
    } else {
      // The stream carries epoch milliseconds only, so any fraction of a Timestamp below one
      // millisecond is not restored.
      creationDate = new Timestamp (s.readLong ());
    }
   if (lastUpdateDateIsNull) {
      lastUpdateDate = null;
    } else {
      lastUpdateDate = new Timestamp (s.readLong ());
    }
   if (lastUpdatedByIsNull) {
      lastUpdatedBy = null;
    } else {
      lastUpdatedBy = new Integer (s.readInt ());
    }
   if (requestIdIsNull) {
      requestId = null;
    } else {
      requestId = new Integer (s.readInt ());
    }
   if (requestTypeIdIsNull) {
      requestTypeId = null;
    } else {
      requestTypeId = new Integer (s.readInt ());
    }
   if (batchNumberIsNull) {
      batchNumber = null;
    } else {
      batchNumber = new Integer (s.readInt ());
    }
   if (parameterSetContextIdIsNull) {
      parameterSetContextId = null;
    } else {
      parameterSetContextId = new Integer (s.readInt ());
    }
   if (parameterIsNull) {
      // A null array here makes getParameter, setParameter, extractSavableFieldValues and
      // deepCloneInternal throw NullPointerException until a new array is set.
      parameter = null;
    } else {
      // The array comes back at whatever length was written, which can differ from the 50 that
      // getParameterSize and the other methods assume.
      parameter = (CodeString[]) s .readObject ();
    }
  }

    /**
     * Writes the base class data, then two null-flag bytes, then each non-null value in the order
     * readExternal expects. Any field added or reordered here must change there as well.
     */
    public void writeExternal (ObjectOutput s) throws IOException {
    super.writeExternal (s);
    byte flags = 0;
    flags |= (requestDetailId == null) ? 1 : 0;
    flags |= (createdBy == null) ? 2 : 0;
    flags |= (creationDate == null) ? 4 : 0;
    flags |= (lastUpdateDate == null) ? 8 : 0;
    flags |= (lastUpdatedBy == null) ? 16 : 0;
    flags |= (requestId == null) ? 32 : 0;
    flags |= (requestTypeId == null) ? 64 : 0;
    // Compound |= on a byte narrows again after each step, so setting bit 128 leaves flags
    // negative, which readExternal's mask handles.
    flags |= (batchNumber == null) ? 128 : 0;
    // write(int) writes only the low 8 bits, so all eight flags fit in this one byte.
    s.write (flags);
    flags = 0;
    flags |= (parameterSetContextId == null) ? 1 : 0;
    // The parameter array is flagged as a whole; its null elements are handled inside the
    // serialized array, not by these bits.
    flags |= (parameter == null) ? 2 : 0;
    s.write (flags);
    flags = 0;

 if (requestDetailId != null) {
      // writeInt unboxes the Integer, which the null check above makes safe to do.
      s.writeInt (requestDetailId);
    }
 if (createdBy != null) {
      s.writeInt (createdBy);
    }
 if (creationDate != null) {
      // Only getTime's milliseconds are written, the counterpart of new Timestamp(long) in
      // readExternal.
      s.writeLong (creationDate.getTime ());
    }
 if (lastUpdateDate != null) {
      s.writeLong (lastUpdateDate.getTime ());
    }
 if (lastUpdatedBy != null) {
      s.writeInt (lastUpdatedBy);
    }
 if (requestId != null) {
      s.writeInt (requestId);
    }
 if (requestTypeId != null) {
      s.writeInt (requestTypeId);
    }
 if (batchNumber != null) {
      s.writeInt (batchNumber);
    }
 if (parameterSetContextId != null) {
      s.writeInt (parameterSetContextId);
    }
 if (parameter != null) {
      // Java serialization writes the whole array, so every CodeString element must itself be
      // serializable for this call to succeed.
      s .writeObject (parameter);
    }
  }
}
