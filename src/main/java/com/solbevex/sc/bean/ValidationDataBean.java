/*
 * Holds one validation record as nullable fields plus two 20-slot CodeString arrays, and moves
 * that state between three shapes. Getters and setters read and write the typed fields,
 * extractSavableFieldValues and loadFieldValues use flat Object arrays, and writeExternal and
 * readExternal use a compact binary form. Every setter runs the inherited checkMutability and
 * afterChange before assigning, while applyReturnPacket, loadFieldValues, readExternal and
 * deepCloneInternal assign fields directly. applyReturnPacket folds a save result's id, user and
 * timestamp into the audit fields and then calls afterSave. readExternal must consume exactly the
 * flag bytes and values writeExternal emits, in the same order, after the base class has handled
 * its own part.
 */
package com.solbevex.sc.bean;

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

/**
 * Relies on the inherited getBeanState, checkMutability, afterChange and afterSave, and on the
 * base class's own readExternal and writeExternal.
 */
public class ValidationDataBean extends DataBean {

  /**
   * Static, so one descriptor object is shared by every instance and returned unchanged by
   * getDescriptor.
   */
  protected static ValidationDataBeanDescriptor descriptor = ValidationDataBeanDescriptor.ME;

  /**
   * Class-wide maps that start empty here; because they are static, any entry added through one
   * instance is seen by all.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  /**
   * Primary key; applyReturnPacket fills it from a save result only while the bean state is 0 and
   * the packet carries a non-null key.
   */
  protected Integer validationId;
  /**
   * creationDate and createdBy are set by applyReturnPacket only in bean state 0, while
   * lastUpdateDate, lastUpdatedBy and entityLastUpdateDate are refreshed on every applied packet.
   */
  protected java.sql.Timestamp creationDate;
  protected Integer createdBy;
  protected java.sql.Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  /**
   * applyReturnPacket always sets this to the same timestamp it puts in lastUpdateDate.
   */
  protected java.sql.Timestamp entityLastUpdateDate;
  protected String validationName;
  protected String description;
  /**
   * For single CodeString fields like this one, extractSavableFieldValues exports only the raw
   * code, while loadFieldValues expects both a raw code slot and a meaning slot.
   */
  protected CodeString componentType;
  protected CodeString validationType;
  protected Integer maxLength;
  protected Integer decimalPlaces;
  protected CodeString dataMask;
  protected String dataDelimiter;
  protected CodeString dateFormat;
  protected CodeString timeFormat;
  protected CodeString lookupType;
  protected String validationSql;
  protected Boolean enabledFlag;
  protected Boolean baseFileNameFlag;
  protected Boolean useInWorkflowFlag;
  protected CodeString envBehavior;
  /**
   * Unlike the other CodeString fields, setAltEnv rebuilds a value whose raw code is not an
   * Integer before storing it.
   */
  protected CodeString altEnv;
  protected String altEnvToken;
  protected String altSvrPath;
  protected String altCliPath;
  protected String userInstructions;
  protected Integer parameterSetContextId;
  protected String mdlViewNameRoot;

  public DataBeanDescriptor getDescriptor() {
      return descriptor;
  }


  /**
   * Returns the shared static map itself, not a copy, so a caller that changes it changes it for
   * every instance.
   */
  protected java.util.Map getGetterMethods() {
    return getterMethods;
  }

  /**
   * Same sharing as getGetterMethods: the one static map is handed out to every caller.
   */
  protected java.util.Map getSetterMethods() {
    return setterMethods;
  }

  /**
   * Merges a save result into the audit fields. With getBeanState() equal to 0 it also takes the
   * packet's primary key, when non-null, and records the packet's user and timestamp as creator
   * and creation date. In every state the packet's user and timestamp become the last-update
   * values. Fields are assigned directly, so the setters' checkMutability and afterChange calls do
   * not run here.
   */
  public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
    if (getBeanState() == 0) {
      // A null key leaves any existing validationId in place rather than clearing it.
      if (returnPacket.getPrimaryKey() != null) {
        this.validationId = returnPacket.getPrimaryKey();
      }
      this.createdBy = returnPacket.getUserId();
      this.creationDate = returnPacket.getTimestamp();
    }
    // The same Timestamp object goes into lastUpdateDate and entityLastUpdateDate, and into
    // creationDate in state 0, so these fields share one instance until deepCloneInternal gives
    // each its own clone.
    this.lastUpdatedBy = returnPacket.getUserId();
    this.lastUpdateDate = returnPacket.getTimestamp();
    this.entityLastUpdateDate = returnPacket.getTimestamp();
    // Runs only after every field above holds the new values, so it sees the saved state.
    afterSave();
  }

  /**
   * Twenty slots, all null at construction; indexes outside 0 to 19 throw
   * ArrayIndexOutOfBoundsException in getParameter and setParameter.
   */
  protected CodeString parameter [] = new CodeString [ 20 ];
  protected Integer userDataSetContextId;
  /**
   * Same shape as parameter: twenty slots, null until set, indexed 0 to 19.
   */
  protected CodeString userData [] = new CodeString [ 20 ];
  protected Boolean useBindVariablesFlag;
  public Integer getValidationId() { 
    return validationId;
  }

  /**
   * checkMutability runs first and afterChange second, both while the old value is still in place;
   * if either throws, the assignment is never reached and the field keeps its old value.
   */
  public void setValidationId(Integer validationId) {
    checkMutability();
    afterChange();
    this.validationId = validationId;
  }

  public java.sql.Timestamp getCreationDate() { 
    return creationDate;
  }

  /**
   * Stores the caller's Timestamp reference as is, so later changes to that object show through
   * this bean.
   */
  public void setCreationDate(java.sql.Timestamp creationDate) {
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

  public java.sql.Timestamp getLastUpdateDate() { 
    return lastUpdateDate;
  }

  public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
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

  public java.sql.Timestamp getEntityLastUpdateDate() { 
    return entityLastUpdateDate;
  }

  /**
   * applyReturnPacket overwrites this on every applied packet, so a value set here lasts only
   * until the next save result is applied.
   */
  public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate) {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }

  public String getValidationName() { 
    return validationName;
  }

  public void setValidationName(String validationName) {
    checkMutability();
    afterChange();
    this.validationName = validationName;
  }

  public String getDescription() { 
    return description;
  }

  public void setDescription(String description) {
    checkMutability();
    afterChange();
    this.description = description;
  }

  public CodeString getComponentType() { 
    return componentType;
  }

  /**
   * The CodeString is stored as given, including null, with none of the code conversion that
   * setAltEnv performs.
   */
  public void setComponentType(CodeString componentType) {
    checkMutability();
    afterChange();
    this.componentType = componentType;
  }

  public CodeString getValidationType() { 
    return validationType;
  }

  public void setValidationType(CodeString validationType) {
    checkMutability();
    afterChange();
    this.validationType = validationType;
  }

  public Integer getMaxLength() { 
    return maxLength;
  }

  /**
   * Any Integer is accepted, including null or a negative value; no range is checked here.
   */
  public void setMaxLength(Integer maxLength) {
    checkMutability();
    afterChange();
    this.maxLength = maxLength;
  }

  public Integer getDecimalPlaces() { 
    return decimalPlaces;
  }

  public void setDecimalPlaces(Integer decimalPlaces) {
    checkMutability();
    afterChange();
    this.decimalPlaces = decimalPlaces;
  }

  public CodeString getDataMask() { 
    return dataMask;
  }

  public void setDataMask(CodeString dataMask) {
    checkMutability();
    afterChange();
    this.dataMask = dataMask;
  }

  public String getDataDelimiter() { 
    return dataDelimiter;
  }

  public void setDataDelimiter(String dataDelimiter) {
    checkMutability();
    afterChange();
    this.dataDelimiter = dataDelimiter;
  }

  public CodeString getDateFormat() { 
    return dateFormat;
  }

  public void setDateFormat(CodeString dateFormat) {
    checkMutability();
    afterChange();
    this.dateFormat = dateFormat;
  }

  public CodeString getTimeFormat() { 
    return timeFormat;
  }

  public void setTimeFormat(CodeString timeFormat) {
    checkMutability();
    afterChange();
    this.timeFormat = timeFormat;
  }

  public CodeString getLookupType() { 
    return lookupType;
  }

  public void setLookupType(CodeString lookupType) {
    checkMutability();
    afterChange();
    this.lookupType = lookupType;
  }

  public String getValidationSql() { 
    return validationSql;
  }

  public void setValidationSql(String validationSql) {
    checkMutability();
    afterChange();
    this.validationSql = validationSql;
  }

  public Boolean getEnabledFlag() { 
    return enabledFlag;
  }

  /**
   * As a Boolean this has a third, null state, which writeExternal records through a flag bit
   * instead of writing a value byte.
   */
  public void setEnabledFlag(Boolean enabledFlag) {
    checkMutability();
    afterChange();
    this.enabledFlag = enabledFlag;
  }

  public Boolean getBaseFileNameFlag() { 
    return baseFileNameFlag;
  }

  public void setBaseFileNameFlag(Boolean baseFileNameFlag) {
    checkMutability();
    afterChange();
    this.baseFileNameFlag = baseFileNameFlag;
  }

  public Boolean getUseInWorkflowFlag() { 
    return useInWorkflowFlag;
  }

  public void setUseInWorkflowFlag(Boolean useInWorkflowFlag) {
    checkMutability();
    afterChange();
    this.useInWorkflowFlag = useInWorkflowFlag;
  }

  public CodeString getEnvBehavior() { 
    return envBehavior;
  }

  public void setEnvBehavior(CodeString envBehavior) {
    checkMutability();
    afterChange();
    this.envBehavior = envBehavior;
  }

  public CodeString getAltEnv() { 
    return altEnv;
  }

  /**
   * Runs checkMutability and afterChange, then normalizes the value before storing it. A null
   * argument is stored as null. When the raw code is of some other type, such as a String, a
   * replacement CodeString is built from the same meaning and the result of getCodeAsInteger().
   * Later exports through extractSavableFieldValues and writeExternal then see the converted
   * value.
   */
  public void setAltEnv(CodeString altEnv) {
    checkMutability();
    afterChange();
    // keep the environment code stored as an Integer
    if( altEnv != null )
    {
      // Read as an Object so the instanceof test below can inspect its runtime type.
      Object codeval = altEnv.getRawCode();
      // An Integer code, or a null one, leaves the caller's own instance to be stored unchanged.
      if( codeval != null && !(codeval instanceof Integer) )
      {
        // Builds a replacement rather than changing the argument, so the caller's CodeString keeps
        // its original code.
        altEnv = new CodeString(altEnv.getMeaning(), altEnv.getCodeAsInteger());
      }
    }
    this.altEnv = altEnv;
  }

  public String getAltEnvToken() { 
    return altEnvToken;
  }

  public void setAltEnvToken(String altEnvToken) {
    checkMutability();
    afterChange();
    this.altEnvToken = altEnvToken;
  }

  public String getAltSvrPath() { 
    return altSvrPath;
  }

  public void setAltSvrPath(String altSvrPath) {
    checkMutability();
    afterChange();
    this.altSvrPath = altSvrPath;
  }

  public String getAltCliPath() { 
    return altCliPath;
  }

  public void setAltCliPath(String altCliPath) {
    checkMutability();
    afterChange();
    this.altCliPath = altCliPath;
  }

  public String getUserInstructions() { 
    return userInstructions;
  }

  public void setUserInstructions(String userInstructions) {
    checkMutability();
    afterChange();
    this.userInstructions = userInstructions;
  }

  public Integer getParameterSetContextId() { 
    return parameterSetContextId;
  }

  public void setParameterSetContextId(Integer parameterSetContextId) {
    checkMutability();
    afterChange();
    this.parameterSetContextId = parameterSetContextId;
  }

  public String getMdlViewNameRoot() { 
    return mdlViewNameRoot;
  }

  public void setMdlViewNameRoot(String mdlViewNameRoot) {
    checkMutability();
    afterChange();
    this.mdlViewNameRoot = mdlViewNameRoot;
  }

  public Integer getUserDataSetContextId() { 
    return userDataSetContextId;
  }

  /**
   * Exported at slot 69 by extractSavableFieldValues and read from slot 77 by loadFieldValues.
   */
  public void setUserDataSetContextId(Integer userDataSetContextId) {
    checkMutability();
    afterChange();
    this.userDataSetContextId = userDataSetContextId;
  }

  public Boolean getUseBindVariablesFlag() { 
    return useBindVariablesFlag;
  }

  /**
   * Takes the final slot, 110, in the exported array, and is the only field in the fifth flag byte
   * of writeExternal.
   */
  public void setUseBindVariablesFlag(Boolean useBindVariablesFlag) {
    checkMutability();
    afterChange();
    this.useBindVariablesFlag = useBindVariablesFlag;
  }

  /**
   * Valid indexes are 0 to 19 while the array is the one allocated here; readExternal may replace
   * it with the deserialized array, whose length then sets the range, or with null.
   */
  public CodeString getParameter( int index ) { 
    return parameter[index];
  }

  /**
   * Replaces one slot only; afterChange runs once per call, so filling all 20 slots triggers it 20
   * times.
   */
  public void setParameter( int index, CodeString parameter ) {
    checkMutability();
    afterChange();
    this.parameter[index] = parameter;
  }

  /**
   * A constant matching the allocation size; it does not follow the array's actual length after
   * readExternal replaces the array.
   */
  public int getParameterSize() { 
    return 20;
  }

  /**
   * Same index rules as getParameter, applied to the userData array.
   */
  public CodeString getUserData( int index ) { 
    return userData[index];
  }

  public void setUserData( int index, CodeString userData ) {
    checkMutability();
    afterChange();
    this.userData[index] = userData;
  }

  /**
   * Constant 20, like getParameterSize, independent of the userData array's current length.
   */
  public int getUserDataSize() { 
    return 20;
  }

  /**
   * Flattens the bean into a 111-slot array. Slots 0 to 28 hold the scalar fields in declaration
   * order, with each CodeString field reduced to its raw code. Each parameter entry i takes two
   * slots, raw code at 29+2i and meaning at 30+2i, so parameter[3] lands in 35 and 36. Slot 69
   * holds userDataSetContextId, each userData entry i uses 70+2i and 71+2i, and slot 110 holds
   * useBindVariablesFlag. A null CodeString yields null in each of its slots.
   */
  public Object[] extractSavableFieldValues() {

    // 111 is 29 scalar slots, 40 for the parameter pairs, 1 for userDataSetContextId, 40 for the
    // userData pairs and 1 for the flag; adding a field means changing this size and every later
    // index.
    Object[] values = new Object[111];
    values[0] = validationId;
    values[1] = creationDate;
    values[2] = createdBy;
    values[3] = lastUpdateDate;
    values[4] = lastUpdatedBy;
    values[5] = entityLastUpdateDate;
    values[6] = validationName;
    values[7] = description;
    // The meaning of a single CodeString field is not placed in the array; only the raw code is.
    values[8] = (componentType != null) ? componentType.getRawCode() : null;
    values[9] = (validationType != null) ? validationType.getRawCode() : null;
    values[10] = maxLength;
    values[11] = decimalPlaces;
    values[12] = (dataMask != null) ? dataMask.getRawCode() : null;
    values[13] = dataDelimiter;
    values[14] = (dateFormat != null) ? dateFormat.getRawCode() : null;
    values[15] = (timeFormat != null) ? timeFormat.getRawCode() : null;
    values[16] = (lookupType != null) ? lookupType.getRawCode() : null;
    values[17] = validationSql;
    values[18] = enabledFlag;
    values[19] = baseFileNameFlag;
    values[20] = useInWorkflowFlag;
    values[21] = (envBehavior != null) ? envBehavior.getRawCode() : null;
    // A value stored through setAltEnv has already had its code passed through getCodeAsInteger;
    // values stored by loadFieldValues or readExternal have not.
    values[22] = (altEnv != null) ? altEnv.getRawCode() : null;
    values[23] = altEnvToken;
    values[24] = altSvrPath;
    values[25] = altCliPath;
    values[26] = userInstructions;
    values[27] = parameterSetContextId;
    values[28] = mdlViewNameRoot;
    // Array entries export both raw code and meaning, unlike the single CodeString fields above.
    values[29] = (parameter[0] != null) ? parameter[0].getRawCode() : null;
    values[30] = (parameter[0] != null) ? parameter[0].getMeaning() : null;
    values[31] = (parameter[1] != null) ? parameter[1].getRawCode() : null;
    values[32] = (parameter[1] != null) ? parameter[1].getMeaning() : null;
    values[33] = (parameter[2] != null) ? parameter[2].getRawCode() : null;
    values[34] = (parameter[2] != null) ? parameter[2].getMeaning() : null;
    values[35] = (parameter[3] != null) ? parameter[3].getRawCode() : null;
    values[36] = (parameter[3] != null) ? parameter[3].getMeaning() : null;
    values[37] = (parameter[4] != null) ? parameter[4].getRawCode() : null;
    values[38] = (parameter[4] != null) ? parameter[4].getMeaning() : null;
    values[39] = (parameter[5] != null) ? parameter[5].getRawCode() : null;
    values[40] = (parameter[5] != null) ? parameter[5].getMeaning() : null;
    values[41] = (parameter[6] != null) ? parameter[6].getRawCode() : null;
    values[42] = (parameter[6] != null) ? parameter[6].getMeaning() : null;
    values[43] = (parameter[7] != null) ? parameter[7].getRawCode() : null;
    values[44] = (parameter[7] != null) ? parameter[7].getMeaning() : null;
    values[45] = (parameter[8] != null) ? parameter[8].getRawCode() : null;
    values[46] = (parameter[8] != null) ? parameter[8].getMeaning() : null;
    values[47] = (parameter[9] != null) ? parameter[9].getRawCode() : null;
    values[48] = (parameter[9] != null) ? parameter[9].getMeaning() : null;
    values[49] = (parameter[10] != null) ? parameter[10].getRawCode() : null;
    values[50] = (parameter[10] != null) ? parameter[10].getMeaning() : null;
    values[51] = (parameter[11] != null) ? parameter[11].getRawCode() : null;
    values[52] = (parameter[11] != null) ? parameter[11].getMeaning() : null;
    values[53] = (parameter[12] != null) ? parameter[12].getRawCode() : null;
    values[54] = (parameter[12] != null) ? parameter[12].getMeaning() : null;
    values[55] = (parameter[13] != null) ? parameter[13].getRawCode() : null;
    values[56] = (parameter[13] != null) ? parameter[13].getMeaning() : null;
    values[57] = (parameter[14] != null) ? parameter[14].getRawCode() : null;
    values[58] = (parameter[14] != null) ? parameter[14].getMeaning() : null;
    values[59] = (parameter[15] != null) ? parameter[15].getRawCode() : null;
    values[60] = (parameter[15] != null) ? parameter[15].getMeaning() : null;
    values[61] = (parameter[16] != null) ? parameter[16].getRawCode() : null;
    values[62] = (parameter[16] != null) ? parameter[16].getMeaning() : null;
    values[63] = (parameter[17] != null) ? parameter[17].getRawCode() : null;
    values[64] = (parameter[17] != null) ? parameter[17].getMeaning() : null;
    values[65] = (parameter[18] != null) ? parameter[18].getRawCode() : null;
    values[66] = (parameter[18] != null) ? parameter[18].getMeaning() : null;
    values[67] = (parameter[19] != null) ? parameter[19].getRawCode() : null;
    values[68] = (parameter[19] != null) ? parameter[19].getMeaning() : null;
    // Sits between the two arrays, so the userData pairs start at 70 rather than directly after
    // 68.
    values[69] = userDataSetContextId;
    values[70] = (userData[0] != null) ? userData[0].getRawCode() : null;
    values[71] = (userData[0] != null) ? userData[0].getMeaning() : null;
    values[72] = (userData[1] != null) ? userData[1].getRawCode() : null;
    values[73] = (userData[1] != null) ? userData[1].getMeaning() : null;
    values[74] = (userData[2] != null) ? userData[2].getRawCode() : null;
    values[75] = (userData[2] != null) ? userData[2].getMeaning() : null;
    values[76] = (userData[3] != null) ? userData[3].getRawCode() : null;
    values[77] = (userData[3] != null) ? userData[3].getMeaning() : null;
    values[78] = (userData[4] != null) ? userData[4].getRawCode() : null;
    values[79] = (userData[4] != null) ? userData[4].getMeaning() : null;
    values[80] = (userData[5] != null) ? userData[5].getRawCode() : null;
    values[81] = (userData[5] != null) ? userData[5].getMeaning() : null;
    values[82] = (userData[6] != null) ? userData[6].getRawCode() : null;
    values[83] = (userData[6] != null) ? userData[6].getMeaning() : null;
    values[84] = (userData[7] != null) ? userData[7].getRawCode() : null;
    values[85] = (userData[7] != null) ? userData[7].getMeaning() : null;
    values[86] = (userData[8] != null) ? userData[8].getRawCode() : null;
    values[87] = (userData[8] != null) ? userData[8].getMeaning() : null;
    values[88] = (userData[9] != null) ? userData[9].getRawCode() : null;
    values[89] = (userData[9] != null) ? userData[9].getMeaning() : null;
    values[90] = (userData[10] != null) ? userData[10].getRawCode() : null;
    values[91] = (userData[10] != null) ? userData[10].getMeaning() : null;
    values[92] = (userData[11] != null) ? userData[11].getRawCode() : null;
    values[93] = (userData[11] != null) ? userData[11].getMeaning() : null;
    values[94] = (userData[12] != null) ? userData[12].getRawCode() : null;
    values[95] = (userData[12] != null) ? userData[12].getMeaning() : null;
    values[96] = (userData[13] != null) ? userData[13].getRawCode() : null;
    values[97] = (userData[13] != null) ? userData[13].getMeaning() : null;
    values[98] = (userData[14] != null) ? userData[14].getRawCode() : null;
    values[99] = (userData[14] != null) ? userData[14].getMeaning() : null;
    values[100] = (userData[15] != null) ? userData[15].getRawCode() : null;
    values[101] = (userData[15] != null) ? userData[15].getMeaning() : null;
    values[102] = (userData[16] != null) ? userData[16].getRawCode() : null;
    values[103] = (userData[16] != null) ? userData[16].getMeaning() : null;
    values[104] = (userData[17] != null) ? userData[17].getRawCode() : null;
    values[105] = (userData[17] != null) ? userData[17].getMeaning() : null;
    values[106] = (userData[18] != null) ? userData[18].getRawCode() : null;
    values[107] = (userData[18] != null) ? userData[18].getMeaning() : null;
    values[108] = (userData[19] != null) ? userData[19].getRawCode() : null;
    values[109] = (userData[19] != null) ? userData[19].getMeaning() : null;
    // Slot 110 is the last; the array has no spare slots.
    values[110] = useBindVariablesFlag;
    return values;
  }

  /**
   * Rebuilds every field from an array of at least 119 slots in which each CodeString, single or
   * in an array, takes two slots: raw code, then meaning. Single CodeString fields therefore take
   * one more slot each here than in the 111-slot array extractSavableFieldValues builds. Plain
   * values are cast directly, so a wrong type in a slot throws ClassCastException and a shorter
   * array throws ArrayIndexOutOfBoundsException. No checkMutability or afterChange call is made,
   * and the existing parameter and userData arrays are filled in place rather than replaced.
   */
  public void loadFieldValues(Object[] pValues) {
    validationId = (Integer)pValues[0];
    creationDate = (java.sql.Timestamp)pValues[1];
    createdBy = (Integer)pValues[2];
    lastUpdateDate = (java.sql.Timestamp)pValues[3];
    lastUpdatedBy = (Integer)pValues[4];
    entityLastUpdateDate = (java.sql.Timestamp)pValues[5];
    validationName = (String)pValues[6];
    description = (String)pValues[7];
    // Each CodeString takes two steps: this one sets the raw code from slot 8 and carries over the
    // old meaning, and the next replaces that meaning with slot 9's toString() while keeping the
    // raw code just set. The old meaning is therefore discarded, and because the first step always
    // creates an object, the field ends as a non-null CodeString even when both slots are null.
    componentType = new CodeString((componentType != null) ? componentType.getMeaning() : null, pValues[8]);
    // The null check on componentType always passes at this point, since the line above has just
    // assigned a new object; a null slot 9 gives a null meaning.
    componentType = new CodeString((pValues[9] != null) ? pValues[9].toString() : null, (componentType != null) ? componentType.getRawCode() : null);
    validationType = new CodeString((validationType != null) ? validationType.getMeaning() : null, pValues[10]);
    validationType = new CodeString((pValues[11] != null) ? pValues[11].toString() : null, (validationType != null) ? validationType.getRawCode() : null);
    // maxLength and decimalPlaces take single slots 12 and 13, between the validationType pair and
    // the dataMask pair at 14 and 15.
    maxLength = (Integer)pValues[12];
    decimalPlaces = (Integer)pValues[13];
    dataMask = new CodeString((dataMask != null) ? dataMask.getMeaning() : null, pValues[14]);
    dataMask = new CodeString((pValues[15] != null) ? pValues[15].toString() : null, (dataMask != null) ? dataMask.getRawCode() : null);
    // dataDelimiter is at 16, followed by dateFormat at 17 and 18, timeFormat at 19 and 20, and
    // lookupType at 21 and 22.
    dataDelimiter = (String)pValues[16];
    dateFormat = new CodeString((dateFormat != null) ? dateFormat.getMeaning() : null, pValues[17]);
    dateFormat = new CodeString((pValues[18] != null) ? pValues[18].toString() : null, (dateFormat != null) ? dateFormat.getRawCode() : null);
    timeFormat = new CodeString((timeFormat != null) ? timeFormat.getMeaning() : null, pValues[19]);
    timeFormat = new CodeString((pValues[20] != null) ? pValues[20].toString() : null, (timeFormat != null) ? timeFormat.getRawCode() : null);
    lookupType = new CodeString((lookupType != null) ? lookupType.getMeaning() : null, pValues[21]);
    lookupType = new CodeString((pValues[22] != null) ? pValues[22].toString() : null, (lookupType != null) ? lookupType.getRawCode() : null);
    // validationSql at 23 and the three flags at 24 to 26 sit between the lookupType pair and the
    // envBehavior pair at 27 and 28.
    validationSql = (String)pValues[23];
    enabledFlag = (Boolean)pValues[24];
    baseFileNameFlag = (Boolean)pValues[25];
    useInWorkflowFlag = (Boolean)pValues[26];
    envBehavior = new CodeString((envBehavior != null) ? envBehavior.getMeaning() : null, pValues[27]);
    envBehavior = new CodeString((pValues[28] != null) ? pValues[28].toString() : null, (envBehavior != null) ? envBehavior.getRawCode() : null);
    // altEnv is loaded as given; the Integer conversion in setAltEnv is not applied on this path.
    altEnv = new CodeString((altEnv != null) ? altEnv.getMeaning() : null, pValues[29]);
    altEnv = new CodeString((pValues[30] != null) ? pValues[30].toString() : null, (altEnv != null) ? altEnv.getRawCode() : null);
    // altEnvToken through mdlViewNameRoot fill slots 31 to 36, before the parameter pairs begin.
    altEnvToken = (String)pValues[31];
    altSvrPath = (String)pValues[32];
    altCliPath = (String)pValues[33];
    userInstructions = (String)pValues[34];
    parameterSetContextId = (Integer)pValues[35];
    mdlViewNameRoot = (String)pValues[36];
    // parameter[i] reads its raw code from 37+2i and its meaning from 38+2i, so parameter[19] uses
    // 75 and 76.
    parameter[0] = new CodeString((parameter[0] != null) ? parameter[0].getMeaning() : null, pValues[37]);
    parameter[0] = new CodeString((pValues[38] != null) ? pValues[38].toString() : null, (parameter[0] != null) ? parameter[0].getRawCode() : null);
    parameter[1] = new CodeString((parameter[1] != null) ? parameter[1].getMeaning() : null, pValues[39]);
    parameter[1] = new CodeString((pValues[40] != null) ? pValues[40].toString() : null, (parameter[1] != null) ? parameter[1].getRawCode() : null);
    parameter[2] = new CodeString((parameter[2] != null) ? parameter[2].getMeaning() : null, pValues[41]);
    parameter[2] = new CodeString((pValues[42] != null) ? pValues[42].toString() : null, (parameter[2] != null) ? parameter[2].getRawCode() : null);
    parameter[3] = new CodeString((parameter[3] != null) ? parameter[3].getMeaning() : null, pValues[43]);
    parameter[3] = new CodeString((pValues[44] != null) ? pValues[44].toString() : null, (parameter[3] != null) ? parameter[3].getRawCode() : null);
    parameter[4] = new CodeString((parameter[4] != null) ? parameter[4].getMeaning() : null, pValues[45]);
    parameter[4] = new CodeString((pValues[46] != null) ? pValues[46].toString() : null, (parameter[4] != null) ? parameter[4].getRawCode() : null);
    parameter[5] = new CodeString((parameter[5] != null) ? parameter[5].getMeaning() : null, pValues[47]);
    parameter[5] = new CodeString((pValues[48] != null) ? pValues[48].toString() : null, (parameter[5] != null) ? parameter[5].getRawCode() : null);
    parameter[6] = new CodeString((parameter[6] != null) ? parameter[6].getMeaning() : null, pValues[49]);
    parameter[6] = new CodeString((pValues[50] != null) ? pValues[50].toString() : null, (parameter[6] != null) ? parameter[6].getRawCode() : null);
    parameter[7] = new CodeString((parameter[7] != null) ? parameter[7].getMeaning() : null, pValues[51]);
    parameter[7] = new CodeString((pValues[52] != null) ? pValues[52].toString() : null, (parameter[7] != null) ? parameter[7].getRawCode() : null);
    parameter[8] = new CodeString((parameter[8] != null) ? parameter[8].getMeaning() : null, pValues[53]);
    parameter[8] = new CodeString((pValues[54] != null) ? pValues[54].toString() : null, (parameter[8] != null) ? parameter[8].getRawCode() : null);
    parameter[9] = new CodeString((parameter[9] != null) ? parameter[9].getMeaning() : null, pValues[55]);
    parameter[9] = new CodeString((pValues[56] != null) ? pValues[56].toString() : null, (parameter[9] != null) ? parameter[9].getRawCode() : null);
    parameter[10] = new CodeString((parameter[10] != null) ? parameter[10].getMeaning() : null, pValues[57]);
    parameter[10] = new CodeString((pValues[58] != null) ? pValues[58].toString() : null, (parameter[10] != null) ? parameter[10].getRawCode() : null);
    parameter[11] = new CodeString((parameter[11] != null) ? parameter[11].getMeaning() : null, pValues[59]);
    parameter[11] = new CodeString((pValues[60] != null) ? pValues[60].toString() : null, (parameter[11] != null) ? parameter[11].getRawCode() : null);
    parameter[12] = new CodeString((parameter[12] != null) ? parameter[12].getMeaning() : null, pValues[61]);
    parameter[12] = new CodeString((pValues[62] != null) ? pValues[62].toString() : null, (parameter[12] != null) ? parameter[12].getRawCode() : null);
    parameter[13] = new CodeString((parameter[13] != null) ? parameter[13].getMeaning() : null, pValues[63]);
    parameter[13] = new CodeString((pValues[64] != null) ? pValues[64].toString() : null, (parameter[13] != null) ? parameter[13].getRawCode() : null);
    parameter[14] = new CodeString((parameter[14] != null) ? parameter[14].getMeaning() : null, pValues[65]);
    parameter[14] = new CodeString((pValues[66] != null) ? pValues[66].toString() : null, (parameter[14] != null) ? parameter[14].getRawCode() : null);
    parameter[15] = new CodeString((parameter[15] != null) ? parameter[15].getMeaning() : null, pValues[67]);
    parameter[15] = new CodeString((pValues[68] != null) ? pValues[68].toString() : null, (parameter[15] != null) ? parameter[15].getRawCode() : null);
    parameter[16] = new CodeString((parameter[16] != null) ? parameter[16].getMeaning() : null, pValues[69]);
    parameter[16] = new CodeString((pValues[70] != null) ? pValues[70].toString() : null, (parameter[16] != null) ? parameter[16].getRawCode() : null);
    parameter[17] = new CodeString((parameter[17] != null) ? parameter[17].getMeaning() : null, pValues[71]);
    parameter[17] = new CodeString((pValues[72] != null) ? pValues[72].toString() : null, (parameter[17] != null) ? parameter[17].getRawCode() : null);
    parameter[18] = new CodeString((parameter[18] != null) ? parameter[18].getMeaning() : null, pValues[73]);
    parameter[18] = new CodeString((pValues[74] != null) ? pValues[74].toString() : null, (parameter[18] != null) ? parameter[18].getRawCode() : null);
    parameter[19] = new CodeString((parameter[19] != null) ? parameter[19].getMeaning() : null, pValues[75]);
    parameter[19] = new CodeString((pValues[76] != null) ? pValues[76].toString() : null, (parameter[19] != null) ? parameter[19].getRawCode() : null);
    // Slot 77 separates the two arrays, so userData[i] reads 78+2i and 79+2i, ending with
    // userData[19] at 116 and 117.
    userDataSetContextId = (Integer)pValues[77];
    userData[0] = new CodeString((userData[0] != null) ? userData[0].getMeaning() : null, pValues[78]);
    userData[0] = new CodeString((pValues[79] != null) ? pValues[79].toString() : null, (userData[0] != null) ? userData[0].getRawCode() : null);
    userData[1] = new CodeString((userData[1] != null) ? userData[1].getMeaning() : null, pValues[80]);
    userData[1] = new CodeString((pValues[81] != null) ? pValues[81].toString() : null, (userData[1] != null) ? userData[1].getRawCode() : null);
    userData[2] = new CodeString((userData[2] != null) ? userData[2].getMeaning() : null, pValues[82]);
    userData[2] = new CodeString((pValues[83] != null) ? pValues[83].toString() : null, (userData[2] != null) ? userData[2].getRawCode() : null);
    userData[3] = new CodeString((userData[3] != null) ? userData[3].getMeaning() : null, pValues[84]);
    userData[3] = new CodeString((pValues[85] != null) ? pValues[85].toString() : null, (userData[3] != null) ? userData[3].getRawCode() : null);
    userData[4] = new CodeString((userData[4] != null) ? userData[4].getMeaning() : null, pValues[86]);
    userData[4] = new CodeString((pValues[87] != null) ? pValues[87].toString() : null, (userData[4] != null) ? userData[4].getRawCode() : null);
    userData[5] = new CodeString((userData[5] != null) ? userData[5].getMeaning() : null, pValues[88]);
    userData[5] = new CodeString((pValues[89] != null) ? pValues[89].toString() : null, (userData[5] != null) ? userData[5].getRawCode() : null);
    userData[6] = new CodeString((userData[6] != null) ? userData[6].getMeaning() : null, pValues[90]);
    userData[6] = new CodeString((pValues[91] != null) ? pValues[91].toString() : null, (userData[6] != null) ? userData[6].getRawCode() : null);
    userData[7] = new CodeString((userData[7] != null) ? userData[7].getMeaning() : null, pValues[92]);
    userData[7] = new CodeString((pValues[93] != null) ? pValues[93].toString() : null, (userData[7] != null) ? userData[7].getRawCode() : null);
    userData[8] = new CodeString((userData[8] != null) ? userData[8].getMeaning() : null, pValues[94]);
    userData[8] = new CodeString((pValues[95] != null) ? pValues[95].toString() : null, (userData[8] != null) ? userData[8].getRawCode() : null);
    userData[9] = new CodeString((userData[9] != null) ? userData[9].getMeaning() : null, pValues[96]);
    userData[9] = new CodeString((pValues[97] != null) ? pValues[97].toString() : null, (userData[9] != null) ? userData[9].getRawCode() : null);
    userData[10] = new CodeString((userData[10] != null) ? userData[10].getMeaning() : null, pValues[98]);
    userData[10] = new CodeString((pValues[99] != null) ? pValues[99].toString() : null, (userData[10] != null) ? userData[10].getRawCode() : null);
    userData[11] = new CodeString((userData[11] != null) ? userData[11].getMeaning() : null, pValues[100]);
    userData[11] = new CodeString((pValues[101] != null) ? pValues[101].toString() : null, (userData[11] != null) ? userData[11].getRawCode() : null);
    userData[12] = new CodeString((userData[12] != null) ? userData[12].getMeaning() : null, pValues[102]);
    userData[12] = new CodeString((pValues[103] != null) ? pValues[103].toString() : null, (userData[12] != null) ? userData[12].getRawCode() : null);
    userData[13] = new CodeString((userData[13] != null) ? userData[13].getMeaning() : null, pValues[104]);
    userData[13] = new CodeString((pValues[105] != null) ? pValues[105].toString() : null, (userData[13] != null) ? userData[13].getRawCode() : null);
    userData[14] = new CodeString((userData[14] != null) ? userData[14].getMeaning() : null, pValues[106]);
    userData[14] = new CodeString((pValues[107] != null) ? pValues[107].toString() : null, (userData[14] != null) ? userData[14].getRawCode() : null);
    userData[15] = new CodeString((userData[15] != null) ? userData[15].getMeaning() : null, pValues[108]);
    userData[15] = new CodeString((pValues[109] != null) ? pValues[109].toString() : null, (userData[15] != null) ? userData[15].getRawCode() : null);
    userData[16] = new CodeString((userData[16] != null) ? userData[16].getMeaning() : null, pValues[110]);
    userData[16] = new CodeString((pValues[111] != null) ? pValues[111].toString() : null, (userData[16] != null) ? userData[16].getRawCode() : null);
    userData[17] = new CodeString((userData[17] != null) ? userData[17].getMeaning() : null, pValues[112]);
    userData[17] = new CodeString((pValues[113] != null) ? pValues[113].toString() : null, (userData[17] != null) ? userData[17].getRawCode() : null);
    userData[18] = new CodeString((userData[18] != null) ? userData[18].getMeaning() : null, pValues[114]);
    userData[18] = new CodeString((pValues[115] != null) ? pValues[115].toString() : null, (userData[18] != null) ? userData[18].getRawCode() : null);
    userData[19] = new CodeString((userData[19] != null) ? userData[19].getMeaning() : null, pValues[116]);
    userData[19] = new CodeString((pValues[117] != null) ? pValues[117].toString() : null, (userData[19] != null) ? userData[19].getRawCode() : null);
    // Slot 118 is the highest index read, which sets the 119-slot minimum.
    useBindVariablesFlag = (Boolean)pValues[118];
  }

  /**
   * Gives this bean its own copies of the mutable parts it holds by reference: each non-null
   * Timestamp is replaced by a clone, and both CodeString arrays are replaced by fresh 20-slot
   * arrays. The array copy is shallow, so the CodeString elements and the single CodeString fields
   * stay shared with anything else that refers to them. Both arrays must be non-null and hold at
   * least 20 elements, or System.arraycopy throws.
   */
  public void deepCloneInternal() {
    // Timestamp is mutable, so without the clone a setTime on a shared instance would change this
    // bean's date as well.
    if (this.creationDate != null) { this.creationDate = (Timestamp)this.creationDate.clone(); }
    if (this.lastUpdateDate != null) { this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone(); }
    if (this.entityLastUpdateDate != null) { this.entityLastUpdateDate = (Timestamp)this.entityLastUpdateDate.clone(); }
    CodeString[] _tmpCSarr = null;
    _tmpCSarr = new CodeString[20];
    // Copies exactly 20 elements, so a longer array restored by readExternal keeps only its first
    // 20 here.
    System.arraycopy( this.parameter, 0, _tmpCSarr, 0, 20 );
    this.parameter = _tmpCSarr;
  _tmpCSarr = new CodeString[20];
    System.arraycopy( this.userData, 0, _tmpCSarr, 0, 20 );
    this.userData = _tmpCSarr;
  }

  /**
   * Restores the fields from the stream after the base class reads its own data. Five flag bytes
   * come first, one bit per field in declaration order, with a set bit meaning null; the fifth
   * byte uses only bit 1, for useBindVariablesFlag. Values for the non-null fields follow in that
   * same order with no markers between them, so this read sequence must stay aligned with
   * writeExternal or every later field is misread.
   */
  public void readExternal(ObjectInput pIn) throws IOException, ClassNotFoundException {
    // Must come first, because writeExternal writes the base part before these flag bytes.
    super.readExternal(pIn);
    // read() returns an int, and the cast keeps its low 8 bits. For 192, meaning validationName
    // and description are null, the byte is -64, but the masks test only low bits: -64 & 64 is 64
    // and -64 & 128 is 128, both above 0, while -64 & 1 is 0.
    byte _b = (byte)pIn.read();
    boolean validationIdIsNull = (_b & 1) > 0;
    boolean creationDateIsNull = (_b & 2) > 0;
    boolean createdByIsNull = (_b & 4) > 0;
    boolean lastUpdateDateIsNull = (_b & 8) > 0;
    boolean lastUpdatedByIsNull = (_b & 16) > 0;
    boolean entityLastUpdateDateIsNull = (_b & 32) > 0;
    boolean validationNameIsNull = (_b & 64) > 0;
    boolean descriptionIsNull = (_b & 128) > 0;
    // Each later flag byte is read the same way; at end of stream read() returns -1, which casts
    // to all bits set and marks all eight fields of that byte null.
    _b = (byte)pIn.read();
    boolean componentTypeIsNull = (_b & 1) > 0;
    boolean validationTypeIsNull = (_b & 2) > 0;
    boolean maxLengthIsNull = (_b & 4) > 0;
    boolean decimalPlacesIsNull = (_b & 8) > 0;
    boolean dataMaskIsNull = (_b & 16) > 0;
    boolean dataDelimiterIsNull = (_b & 32) > 0;
    boolean dateFormatIsNull = (_b & 64) > 0;
    boolean timeFormatIsNull = (_b & 128) > 0;
    _b = (byte)pIn.read();
    boolean lookupTypeIsNull = (_b & 1) > 0;
    boolean validationSqlIsNull = (_b & 2) > 0;
    boolean enabledFlagIsNull = (_b & 4) > 0;
    boolean baseFileNameFlagIsNull = (_b & 8) > 0;
    boolean useInWorkflowFlagIsNull = (_b & 16) > 0;
    boolean envBehaviorIsNull = (_b & 32) > 0;
    boolean altEnvIsNull = (_b & 64) > 0;
    boolean altEnvTokenIsNull = (_b & 128) > 0;
    _b = (byte)pIn.read();
    boolean altSvrPathIsNull = (_b & 1) > 0;
    boolean altCliPathIsNull = (_b & 2) > 0;
    boolean userInstructionsIsNull = (_b & 4) > 0;
    boolean parameterSetContextIdIsNull = (_b & 8) > 0;
    boolean mdlViewNameRootIsNull = (_b & 16) > 0;
    boolean parameterIsNull = (_b & 32) > 0;
    boolean userDataSetContextIdIsNull = (_b & 64) > 0;
    boolean userDataIsNull = (_b & 128) > 0;
    _b = (byte)pIn.read();
    // Only bit 1 of the fifth byte is tested; its other seven bits are ignored.
    boolean useBindVariablesFlagIsNull = (_b & 1) > 0;
    if (validationIdIsNull) {
      this.validationId = null;
    } else {
      // Integers take 4 bytes through readInt, matching writeInt in writeExternal.
      this.validationId = new Integer(pIn.readInt());
    }
    if (creationDateIsNull) {
      this.creationDate = null;
    } else {
      // Timestamps travel as the millisecond count from getTime, so only millisecond precision
      // survives the round trip and any sub-millisecond nanos are dropped.
      this.creationDate = new Timestamp(pIn.readLong());
    }
    if (createdByIsNull) {
      this.createdBy = null;
    } else {
      this.createdBy = new Integer(pIn.readInt());
    }
    if (lastUpdateDateIsNull) {
      this.lastUpdateDate = null;
    } else {
      this.lastUpdateDate = new Timestamp(pIn.readLong());
    }
    if (lastUpdatedByIsNull) {
      this.lastUpdatedBy = null;
    } else {
      this.lastUpdatedBy = new Integer(pIn.readInt());
    }
    if (entityLastUpdateDateIsNull) {
      this.entityLastUpdateDate = null;
    } else {
      this.entityLastUpdateDate = new Timestamp(pIn.readLong());
    }
    if (validationNameIsNull) {
      this.validationName = null;
    } else {
      // readUTF pairs with writeUTF, which puts a two-byte length before the encoded text.
      this.validationName = pIn.readUTF();
    }
    if (descriptionIsNull) {
      this.description = null;
    } else {
      this.description = pIn.readUTF();
    }
    if (componentTypeIsNull) {
      this.componentType = null;
    } else {
      // CodeString values are read through readObject rather than a fixed-width read; the cast
      // throws ClassCastException if the stream holds another type.
      this.componentType = (CodeString)pIn.readObject();
    }
    if (validationTypeIsNull) {
      this.validationType = null;
    } else {
      this.validationType = (CodeString)pIn.readObject();
    }
    if (maxLengthIsNull) {
      this.maxLength = null;
    } else {
      this.maxLength = new Integer(pIn.readInt());
    }
    if (decimalPlacesIsNull) {
      this.decimalPlaces = null;
    } else {
      this.decimalPlaces = new Integer(pIn.readInt());
    }
    if (dataMaskIsNull) {
      this.dataMask = null;
    } else {
      this.dataMask = (CodeString)pIn.readObject();
    }
    if (dataDelimiterIsNull) {
      this.dataDelimiter = null;
    } else {
      this.dataDelimiter = pIn.readUTF();
    }
    if (dateFormatIsNull) {
      this.dateFormat = null;
    } else {
      this.dateFormat = (CodeString)pIn.readObject();
    }
    if (timeFormatIsNull) {
      this.timeFormat = null;
    } else {
      this.timeFormat = (CodeString)pIn.readObject();
    }
    if (lookupTypeIsNull) {
      this.lookupType = null;
    } else {
      this.lookupType = (CodeString)pIn.readObject();
    }
    if (validationSqlIsNull) {
      this.validationSql = null;
    } else {
      this.validationSql = pIn.readUTF();
    }
    if (enabledFlagIsNull) {
      this.enabledFlag = null;
    } else {
      // Maps the primitive to the shared Boolean.TRUE and Boolean.FALSE constants instead of
      // allocating a new Boolean.
      this.enabledFlag = pIn.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (baseFileNameFlagIsNull) {
      this.baseFileNameFlag = null;
    } else {
      this.baseFileNameFlag = pIn.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (useInWorkflowFlagIsNull) {
      this.useInWorkflowFlag = null;
    } else {
      this.useInWorkflowFlag = pIn.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (envBehaviorIsNull) {
      this.envBehavior = null;
    } else {
      this.envBehavior = (CodeString)pIn.readObject();
    }
    if (altEnvIsNull) {
      this.altEnv = null;
    } else {
      // altEnv is restored as serialized, without the Integer conversion that setAltEnv applies.
      this.altEnv = (CodeString)pIn.readObject();
    }
    if (altEnvTokenIsNull) {
      this.altEnvToken = null;
    } else {
      this.altEnvToken = pIn.readUTF();
    }
    if (altSvrPathIsNull) {
      this.altSvrPath = null;
    } else {
      this.altSvrPath = pIn.readUTF();
    }
    if (altCliPathIsNull) {
      this.altCliPath = null;
    } else {
      this.altCliPath = pIn.readUTF();
    }
    if (userInstructionsIsNull) {
      this.userInstructions = null;
    } else {
      this.userInstructions = pIn.readUTF();
    }
    if (parameterSetContextIdIsNull) {
      this.parameterSetContextId = null;
    } else {
      this.parameterSetContextId = new Integer(pIn.readInt());
    }
    if (mdlViewNameRootIsNull) {
      this.mdlViewNameRoot = null;
    } else {
      this.mdlViewNameRoot = pIn.readUTF();
    }
    if (parameterIsNull) {
      this.parameter = null;
    } else {
      // The whole array is read as one object, so its length is whatever was written, and a set
      // null bit leaves parameter null instead of holding a 20-slot array.
      this.parameter = (CodeString[])pIn.readObject();
    }
    if (userDataSetContextIdIsNull) {
      this.userDataSetContextId = null;
    } else {
      this.userDataSetContextId = new Integer(pIn.readInt());
    }
    if (userDataIsNull) {
      this.userData = null;
    } else {
      // Read like parameter: one object whose length is as written, or null when its bit is set.
      this.userData = (CodeString[])pIn.readObject();
    }
    if (useBindVariablesFlagIsNull) {
      this.useBindVariablesFlag = null;
    } else {
      this.useBindVariablesFlag = pIn.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
  }

  /**
   * Writes the base part, then five flag bytes marking null fields, then each non-null field's
   * value in the order readExternal expects. A null field writes nothing beyond its bit, so the
   * stream length varies with how many fields are set.
   */
  public void writeExternal(ObjectOutput pOut) throws IOException {
    super.writeExternal(pOut);
    // byte |= int narrows implicitly, so 128 ends up as bit 7 of a negative byte; write(int) emits
    // the low 8 bits, which puts 128 back on the wire.
    byte _b = 0;
    _b |= (this.validationId == null ? 1 : 0);
    _b |= (this.creationDate == null ? 2 : 0);
    _b |= (this.createdBy == null ? 4 : 0);
    _b |= (this.lastUpdateDate == null ? 8 : 0);
    _b |= (this.lastUpdatedBy == null ? 16 : 0);
    _b |= (this.entityLastUpdateDate == null ? 32 : 0);
    _b |= (this.validationName == null ? 64 : 0);
    _b |= (this.description == null ? 128 : 0);
    // First flag byte: validationId through description, bits 1 to 128 in declaration order.
    pOut.write(_b);
    _b =0;
    _b |= (this.componentType == null ? 1 : 0);
    _b |= (this.validationType == null ? 2 : 0);
    _b |= (this.maxLength == null ? 4 : 0);
    _b |= (this.decimalPlaces == null ? 8 : 0);
    _b |= (this.dataMask == null ? 16 : 0);
    _b |= (this.dataDelimiter == null ? 32 : 0);
    _b |= (this.dateFormat == null ? 64 : 0);
    _b |= (this.timeFormat == null ? 128 : 0);
    pOut.write(_b);
    _b =0;
    _b |= (this.lookupType == null ? 1 : 0);
    _b |= (this.validationSql == null ? 2 : 0);
    _b |= (this.enabledFlag == null ? 4 : 0);
    _b |= (this.baseFileNameFlag == null ? 8 : 0);
    _b |= (this.useInWorkflowFlag == null ? 16 : 0);
    _b |= (this.envBehavior == null ? 32 : 0);
    _b |= (this.altEnv == null ? 64 : 0);
    _b |= (this.altEnvToken == null ? 128 : 0);
    pOut.write(_b);
    _b =0;
    _b |= (this.altSvrPath == null ? 1 : 0);
    _b |= (this.altCliPath == null ? 2 : 0);
    _b |= (this.userInstructions == null ? 4 : 0);
    _b |= (this.parameterSetContextId == null ? 8 : 0);
    _b |= (this.mdlViewNameRoot == null ? 16 : 0);
    _b |= (this.parameter == null ? 32 : 0);
    _b |= (this.userDataSetContextId == null ? 64 : 0);
    _b |= (this.userData == null ? 128 : 0);
    pOut.write(_b);
    _b =0;
    _b |= (this.useBindVariablesFlag == null ? 1 : 0);
    // The fifth byte is written even though it holds a single bit, since readExternal always reads
    // five.
    pOut.write(_b);
    _b =0;

    if (this.validationId != null) {
      // Writes a 4-byte int, which readExternal reads back with readInt.
      pOut.writeInt(this.validationId.intValue());
    }
    if (this.creationDate != null) {
      // getTime gives milliseconds since the epoch, written as 8 bytes.
      pOut.writeLong(this.creationDate.getTime());
    }
    if (this.createdBy != null) {
      pOut.writeInt(this.createdBy.intValue());
    }
    if (this.lastUpdateDate != null) {
      pOut.writeLong(this.lastUpdateDate.getTime());
    }
    if (this.lastUpdatedBy != null) {
      pOut.writeInt(this.lastUpdatedBy.intValue());
    }
    if (this.entityLastUpdateDate != null) {
      pOut.writeLong(this.entityLastUpdateDate.getTime());
    }
    if (this.validationName != null) {
      // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes, which
      // limits every String field written this way, validationSql and userInstructions included.
      pOut.writeUTF(this.validationName);
    }
    if (this.description != null) {
      pOut.writeUTF(this.description);
    }
    if (this.componentType != null) {
      // CodeString values and the two arrays go through writeObject, matching the readObject calls
      // in readExternal.
      pOut.writeObject(this.componentType);
    }
    if (this.validationType != null) {
      pOut.writeObject(this.validationType);
    }
    if (this.maxLength != null) {
      pOut.writeInt(this.maxLength.intValue());
    }
    if (this.decimalPlaces != null) {
      pOut.writeInt(this.decimalPlaces.intValue());
    }
    if (this.dataMask != null) {
      pOut.writeObject(this.dataMask);
    }
    if (this.dataDelimiter != null) {
      pOut.writeUTF(this.dataDelimiter);
    }
    if (this.dateFormat != null) {
      pOut.writeObject(this.dateFormat);
    }
    if (this.timeFormat != null) {
      pOut.writeObject(this.timeFormat);
    }
    if (this.lookupType != null) {
      pOut.writeObject(this.lookupType);
    }
    if (this.validationSql != null) {
      pOut.writeUTF(this.validationSql);
    }
    if (this.enabledFlag != null) {
      pOut.writeBoolean(this.enabledFlag.booleanValue());
    }
    if (this.baseFileNameFlag != null) {
      pOut.writeBoolean(this.baseFileNameFlag.booleanValue());
    }
    if (this.useInWorkflowFlag != null) {
      pOut.writeBoolean(this.useInWorkflowFlag.booleanValue());
    }
    if (this.envBehavior != null) {
      pOut.writeObject(this.envBehavior);
    }
    if (this.altEnv != null) {
      pOut.writeObject(this.altEnv);
    }
    if (this.altEnvToken != null) {
      pOut.writeUTF(this.altEnvToken);
    }
    if (this.altSvrPath != null) {
      pOut.writeUTF(this.altSvrPath);
    }
    if (this.altCliPath != null) {
      pOut.writeUTF(this.altCliPath);
    }
    if (this.userInstructions != null) {
      pOut.writeUTF(this.userInstructions);
    }
    if (this.parameterSetContextId != null) {
      pOut.writeInt(this.parameterSetContextId.intValue());
    }
    if (this.mdlViewNameRoot != null) {
      pOut.writeUTF(this.mdlViewNameRoot);
    }
    if (this.parameter != null) {
      // The whole array goes out as one object, with its current length and any null slots inside
      // it.
      pOut.writeObject(this.parameter);
    }
    if (this.userDataSetContextId != null) {
      pOut.writeInt(this.userDataSetContextId.intValue());
    }
    if (this.userData != null) {
      pOut.writeObject(this.userData);
    }
    if (this.useBindVariablesFlag != null) {
      // Last value this class writes; nothing follows it.
      pOut.writeBoolean(this.useBindVariablesFlag.booleanValue());
    }
  }

}
