/*
 * Holds one row of a resource-group rule: ids, audit stamps, a security group, two code-string
 * fields and an enabled flag. Each setter runs checkMutability and afterChange before storing its
 * value. applyReturnPacket writes the saved key and audit stamps back onto the bean.
 * extractSavableFieldValues flattens the fields into an array in the descriptor's property order.
 * readExternal and writeExternal move the bean through a compact stream: two null-mask bytes
 * followed by the values that are not null.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.util.CodeString;

public class ResGroupCCRuleDataBean extends DataBean
{
  /**
   * Points at the shared data descriptor singleton, so every instance reports the same property
   * and table metadata.
   */
  protected static ResGroupCCRuleDataBeanDescriptor descriptor = ResGroupCCRuleDataBeanDescriptor.ME;
  /**
   * Static, so one map is shared by every instance; nothing in this class adds entries to it or to
   * the setter map below.
   */
  protected static java.util.Map getterMethods = new java.util.HashMap();
  protected static java.util.Map setterMethods = new java.util.HashMap();
  protected java.lang.Integer resGroupCCRuleId;
  protected java.sql.Timestamp creationDate;
  protected java.lang.Integer createdBy;
  protected java.sql.Timestamp lastUpdateDate;
  protected java.lang.Integer lastUpdatedBy;
  protected java.lang.Integer securityGroupId;
  protected com.solbevex.core.util.CodeString restrictionType;
  protected com.solbevex.core.util.CodeString value;
  protected java.lang.Boolean enabledFlag;

  public DataBeanDescriptor getDescriptor()
  { return descriptor; }

  protected java.util.Map getGetterMethods()
  { return getterMethods; }

  protected java.util.Map getSetterMethods()
  { return setterMethods; }

  /**
   * Copies the result of a save back onto the bean: the key and creator stamps are set only while
   * getBeanState() is 0, and the last-update stamps are set in every state.
   */
  public void applyReturnPacket(com.solbevex.core.arch.DataBeanReturnPacket pckt)
  {
    if (getBeanState() == 0) {
      // A null key in the packet leaves the existing id in place rather than clearing it.
      if (pckt.getPrimaryKey() != null) {
        this.resGroupCCRuleId = pckt.getPrimaryKey();
      }
      this.createdBy = pckt.getUserId();
      this.creationDate = pckt.getTimestamp();
    }

    // On a state-0 bean this uses the same user and timestamp as the creation stamps, so both
    // pairs end up equal.
    this.lastUpdatedBy = pckt.getUserId();
    this.lastUpdateDate = pckt.getTimestamp();
    // Runs only after every stamp is set, so afterSave sees the bean's final audit values.
    afterSave();
  }

  public java.lang.Integer getResGroupCCRuleId()
  { return this.resGroupCCRuleId; }

  public void setResGroupCCRuleId(java.lang.Integer resGroupCCRuleId)
  {
    // checkMutability comes first, so a rejected change leaves both the field and the change
    // tracking untouched; each setter below follows this same order.
    checkMutability();
    afterChange();
    this.resGroupCCRuleId = resGroupCCRuleId;
  }

  public java.sql.Timestamp getCreationDate()
  { return this.creationDate; }

  public void setCreationDate(java.sql.Timestamp creationDate)
  {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }

  public java.lang.Integer getCreatedBy()
  { return this.createdBy; }

  public void setCreatedBy(java.lang.Integer createdBy)
  {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }

  public java.sql.Timestamp getLastUpdateDate()
  { return this.lastUpdateDate; }

  public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }

  public java.lang.Integer getLastUpdatedBy()
  { return this.lastUpdatedBy; }

  public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy)
  {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public java.lang.Integer getSecurityGroupId()
  { return this.securityGroupId; }

  public void setSecurityGroupId(java.lang.Integer securityGroupId)
  {
    checkMutability();
    afterChange();
    this.securityGroupId = securityGroupId;
  }

  public com.solbevex.core.util.CodeString getRestrictionType()
  { return this.restrictionType; }

  public void setRestrictionType(com.solbevex.core.util.CodeString restrictionType)
  {
    checkMutability();
    afterChange();
    this.restrictionType = restrictionType;
  }

  public com.solbevex.core.util.CodeString getValue()
  { return this.value; }

  public void setValue(com.solbevex.core.util.CodeString value)
  {
    checkMutability();
    afterChange();
    this.value = value;
  }

  public java.lang.Boolean getEnabledFlag()
  { return this.enabledFlag; }

  public void setEnabledFlag(java.lang.Boolean enabledFlag)
  {
    checkMutability();
    afterChange();
    this.enabledFlag = enabledFlag;
  }

  /**
   * Returns nine slots in the order the descriptor registers its properties: id, creation date,
   * creator, last update date, last updater, security group, restriction type, value, enabled
   * flag.
   */
  public java.lang.Object[] extractSavableFieldValues()
  {
    java.lang.Object[] fieldValues = new java.lang.Object[9];
    fieldValues[0] = this.resGroupCCRuleId;
    fieldValues[1] = this.creationDate;
    fieldValues[2] = this.createdBy;
    fieldValues[3] = this.lastUpdateDate;
    fieldValues[4] = this.lastUpdatedBy;
    fieldValues[5] = this.securityGroupId;
    // Only the raw code of a CodeString is kept, and a null CodeString gives a null slot; the same
    // rule applies to value below.
    fieldValues[6] = (this.restrictionType != null ? this.restrictionType.getRawCode() : null);
    fieldValues[7] = (this.value != null ? this.value.getRawCode() : null);
    fieldValues[8] = this.enabledFlag;
    return fieldValues;
  }

  public void loadFieldValues(java.lang.Object[] fieldValues)
  {
    // Slots 0 to 5 are read back in the same positions that extractSavableFieldValues writes them.
    this.resGroupCCRuleId = ((java.lang.Integer)fieldValues[0]);
    this.creationDate = ((java.sql.Timestamp)fieldValues[1]);
    this.createdBy = ((java.lang.Integer)fieldValues[2]);
    this.lastUpdateDate = ((java.sql.Timestamp)fieldValues[3]);
    this.lastUpdatedBy = ((java.lang.Integer)fieldValues[4]);
    this.securityGroupId = ((java.lang.Integer)fieldValues[5]);
    this.restrictionType = new CodeString((this.restrictionType != null ? this.restrictionType.getMeaning() : null), fieldValues[6]);
    this.restrictionType = new CodeString((fieldValues[7] != null ? fieldValues[7].toString() : null), (this.restrictionType != null ? this.restrictionType.getRawCode() : null));

    this.value = new CodeString((this.value != null ? this.value.getMeaning() : null), fieldValues[8]);
    this.value = new CodeString((fieldValues[9] != null ? fieldValues[9].toString() : null), (this.value != null ? this.value.getRawCode() : null));

    this.enabledFlag = ((java.lang.Boolean)fieldValues[10]);
  }

  /**
   * Timestamps are mutable, so each non-null one is replaced by its own copy. Integer and Boolean
   * fields are immutable, and the CodeString references stay shared with the source bean.
   */
  public void deepCloneInternal()
  {
    if (this.creationDate != null) {
      this.creationDate = ((java.sql.Timestamp)this.creationDate.clone());
    }
    if (this.lastUpdateDate != null)
      this.lastUpdateDate = ((java.sql.Timestamp)this.lastUpdateDate.clone());
  }

  /**
   * Must read in exactly the order writeExternal writes. The superclass data comes first, then two
   * mask bytes, where a set bit means the field is null and no payload follows. After that come
   * the payloads of the non-null fields in declaration order.
   */
  public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException, java.lang.ClassNotFoundException
  {
    super.readExternal(in);
    // The first mask byte covers the first eight fields, with bits 0x1 to 0x80 in declaration
    // order.
    byte bitsString = (byte)in.read();
    boolean isResGroupCCRuleIdNull = (bitsString & 0x1) > 0;
    boolean isCreationDateNull = (bitsString & 0x2) > 0;
    boolean isCreatedByNull = (bitsString & 0x4) > 0;
    boolean isLastUpdateDateNull = (bitsString & 0x8) > 0;
    boolean isLastUpdatedByNull = (bitsString & 0x10) > 0;
    boolean isSecurityGroupIdNull = (bitsString & 0x20) > 0;
    boolean isRestrictionTypeNull = (bitsString & 0x40) > 0;
    // The byte is sign-extended before the AND. For a mask of 0x80 it holds -128, which becomes
    // 0xFFFFFF80, and ANDed with 0x80 that gives 0x80, so the test is still correct.
    boolean isValueNull = (bitsString & 0x80) > 0;
    // The second mask byte uses only bit 0x1, for enabledFlag.
    bitsString = (byte)in.read();
    boolean isEnabledFlagNull = (bitsString & 0x1) > 0;
    if (isResGroupCCRuleIdNull)
      this.resGroupCCRuleId = null;
    else {
      this.resGroupCCRuleId = new java.lang.Integer(in.readInt());
    }
    if (isCreationDateNull)
      this.creationDate = null;
    else {
      // Rebuilt from epoch milliseconds, so any nanosecond precision below a millisecond is not
      // carried across the stream.
      this.creationDate = new java.sql.Timestamp(in.readLong());
    }
    if (isCreatedByNull)
      this.createdBy = null;
    else {
      this.createdBy = new java.lang.Integer(in.readInt());
    }
    if (isLastUpdateDateNull)
      this.lastUpdateDate = null;
    else {
      this.lastUpdateDate = new java.sql.Timestamp(in.readLong());
    }
    if (isLastUpdatedByNull)
      this.lastUpdatedBy = null;
    else {
      this.lastUpdatedBy = new java.lang.Integer(in.readInt());
    }
    if (isSecurityGroupIdNull)
      this.securityGroupId = null;
    else {
      this.securityGroupId = new java.lang.Integer(in.readInt());
    }
    if (isRestrictionTypeNull)
      this.restrictionType = null;
    else {
      // Unlike extractSavableFieldValues, the stream carries the whole CodeString object, not just
      // its raw code.
      this.restrictionType = ((com.solbevex.core.util.CodeString)in.readObject());
    }
    if (isValueNull)
      this.value = null;
    else {
      this.value = ((com.solbevex.core.util.CodeString)in.readObject());
    }
    // enabledFlag is read last, matching its place as the last payload written.
    if (isEnabledFlagNull)
      this.enabledFlag = null;
    else
      this.enabledFlag = (in.readBoolean() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
  }

  /**
   * Writes the superclass data first, then the two null masks, then each non-null value. For
   * example, if only value and enabledFlag are null, the masks are 0x80 and 0x01 and no payload is
   * written for those two fields.
   */
  public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException
  {
    super.writeExternal(out);
    byte primitiveArrayBitsString = 0;
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.resGroupCCRuleId == null ? 1 : 0));
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.creationDate == null ? 2 : 0));
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.createdBy == null ? 4 : 0));
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.lastUpdateDate == null ? 8 : 0));
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.lastUpdatedBy == null ? 16 : 0));
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.securityGroupId == null ? 32 : 0));
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.restrictionType == null ? 64 : 0));
    // Casting 128 to byte gives -128, but out.write keeps the low eight bits, so 0x80 is what
    // reaches the stream.
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.value == null ? 128 : 0));
    out.write(primitiveArrayBitsString);
    primitiveArrayBitsString = 0;
    primitiveArrayBitsString = (byte)(primitiveArrayBitsString | (this.enabledFlag == null ? 1 : 0));
    out.write(primitiveArrayBitsString);
    primitiveArrayBitsString = 0;
    // Ints take four bytes and timestamps take eight (their getTime milliseconds); the field order
    // must match readExternal's.
    if (this.resGroupCCRuleId != null) {
      out.writeInt(this.resGroupCCRuleId.intValue());
    }
    if (this.creationDate != null) {
      out.writeLong(this.creationDate.getTime());
    }
    if (this.createdBy != null) {
      out.writeInt(this.createdBy.intValue());
    }
    if (this.lastUpdateDate != null) {
      out.writeLong(this.lastUpdateDate.getTime());
    }
    if (this.lastUpdatedBy != null) {
      out.writeInt(this.lastUpdatedBy.intValue());
    }
    if (this.securityGroupId != null) {
      out.writeInt(this.securityGroupId.intValue());
    }
    if (this.restrictionType != null) {
      out.writeObject(this.restrictionType);
    }
    if (this.value != null) {
      out.writeObject(this.value);
    }
    if (this.enabledFlag != null)
      out.writeBoolean(this.enabledFlag.booleanValue());
  }
}
