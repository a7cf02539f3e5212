/*
 * Holds one settings record's nine fields and moves them between the object, a value array and a
 * compact binary stream. Setters call checkMutability and afterChange before assigning, while
 * loadFieldValues and readExternal assign the fields directly. extractSavableFieldValues and
 * loadFieldValues share one index order, which matches the property order in
 * PerProjectSettingsDataBeanDescriptor. writeExternal and readExternal share one null-flag layout
 * and one field order. applyReturnPacket copies the key and the user and time data back after a
 * save.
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

public class PerProjectSettingsDataBean
  extends DataBean
{
  /**
   * Static, so one descriptor and one pair of method maps serve every instance; getDescriptor,
   * getGetterMethods and getSetterMethods return them.
   */
  protected static PerProjectSettingsDataBeanDescriptor descriptor = PerProjectSettingsDataBeanDescriptor.ME;
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  
  protected Integer perProjectSettingsId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Integer optParametersId;
  protected Integer requestId;
  protected String requiredFlag;
  protected String allowTimeShiftFlag;
  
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
   * A bean in state 0 takes the packet's key when it is non-null, and takes the packet's user and
   * time as creator; every bean then takes them as last updater. Example: state 0, key 42, user 7
   * gives id 42, createdBy 7 and lastUpdatedBy 7. In any other state only the two last-update
   * fields change.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    if (getBeanState() == 0)
    {
      if (packet.getPrimaryKey() != null)
      {
        this.perProjectSettingsId = packet.getPrimaryKey();
      }
      
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    
    afterSave();
  }
  
  public Integer getPerProjectSettingsId() {
    return this.perProjectSettingsId;
  }
  
  public void setPerProjectSettingsId(Integer perProjectSettingsId) {
    // checkMutability runs before afterChange and the assignment, so the field changes only if
    // both return normally; every setter below keeps this order.
    checkMutability();
    afterChange();
    this.perProjectSettingsId = perProjectSettingsId;
  }
  
  public Timestamp getCreationDate() {
    return this.creationDate;
  }
  
  public void setCreationDate(Timestamp creationDate) {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }
  
  public Integer getCreatedBy() {
    return this.createdBy;
  }
  
  public void setCreatedBy(Integer createdBy) {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }
  
  public Timestamp getLastUpdateDate() {
    return this.lastUpdateDate;
  }
  
  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }
  
  public Integer getLastUpdatedBy() {
    return this.lastUpdatedBy;
  }
  
  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }
  
  public Integer getOptParametersId() {
    return this.optParametersId;
  }
  
  public void setOptParametersId(Integer optParametersId) {
    checkMutability();
    afterChange();
    this.optParametersId = optParametersId;
  }
  
  public Integer getRequestId() {
    return this.requestId;
  }
  
  public void setRequestId(Integer requestId) {
    checkMutability();
    afterChange();
    this.requestId = requestId;
  }
  
  public String getRequiredFlag() {
    return this.requiredFlag;
  }
  
  public void setRequiredFlag(String requiredFlag) {
    checkMutability();
    afterChange();
    this.requiredFlag = requiredFlag;
  }
  
  public String getAllowTimeShiftFlag() {
    return this.allowTimeShiftFlag;
  }
  
  public void setAllowTimeShiftFlag(String allowTimeShiftFlag) {
    checkMutability();
    afterChange();
    this.allowTimeShiftFlag = allowTimeShiftFlag;
  }
  
  /**
   * Index order 0 to 8 must stay in step with loadFieldValues and with the descriptor's property
   * order.
   */
  public Object[] extractSavableFieldValues()
  {
    Object[] values = new Object[9];
    values[0] = this.perProjectSettingsId;
    values[1] = this.creationDate;
    values[2] = this.createdBy;
    values[3] = this.lastUpdateDate;
    values[4] = this.lastUpdatedBy;
    values[5] = this.optParametersId;
    values[6] = this.requestId;
    values[7] = this.requiredFlag;
    values[8] = this.allowTimeShiftFlag;
    
    return values;
  }
  
  /**
   * Assigns straight to the fields, skipping checkMutability and afterChange. The array needs at
   * least nine entries of the types below, or an index or cast exception is thrown.
   */
  public void loadFieldValues(Object[] values)
  {
    this.perProjectSettingsId = ((Integer)values[0]);
    this.creationDate = ((Timestamp)values[1]);
    this.createdBy = ((Integer)values[2]);
    this.lastUpdateDate = ((Timestamp)values[3]);
    this.lastUpdatedBy = ((Integer)values[4]);
    this.optParametersId = ((Integer)values[5]);
    this.requestId = ((Integer)values[6]);
    this.requiredFlag = ((String)values[7]);
    this.allowTimeShiftFlag = ((String)values[8]);
  }
  
  /**
   * Timestamp is mutable, so each non-null one is replaced by its own clone; Integer and String
   * values are immutable and can stay shared.
   */
  public void deepCloneInternal()
  {
    if (this.creationDate != null) {
      this.creationDate = ((Timestamp)this.creationDate.clone());
    }
    if (this.lastUpdateDate != null) {
      this.lastUpdateDate = ((Timestamp)this.lastUpdateDate.clone());
    }
  }
  
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    // The superclass part comes first, in the same order that writeExternal wrote it.
    super.readExternal(in);
    
    boolean perProjectSettingsIdIsNull = false;
    boolean creationDateIsNull = false;
    boolean createdByIsNull = false;
    boolean lastUpdateDateIsNull = false;
    boolean lastUpdatedByIsNull = false;
    boolean optParametersIdIsNull = false;
    boolean requestIdIsNull = false;
    boolean requiredFlagIsNull = false;
    boolean allowTimeShiftFlagIsNull = false;
    
    // In the first flag byte, bits 0x1 up to 0x80 mark the first eight fields, in field order, as
    // null. A set top bit makes the byte negative, for example -128, but it widens to an int where
    // -128 & 0x80 = 128, so the test still holds.
    byte flags = (byte)in.read();
    perProjectSettingsIdIsNull = (flags & 0x1) > 0;
    creationDateIsNull = (flags & 0x2) > 0;
    createdByIsNull = (flags & 0x4) > 0;
    lastUpdateDateIsNull = (flags & 0x8) > 0;
    lastUpdatedByIsNull = (flags & 0x10) > 0;
    optParametersIdIsNull = (flags & 0x20) > 0;
    requestIdIsNull = (flags & 0x40) > 0;
    requiredFlagIsNull = (flags & 0x80) > 0;
    
    // The second flag byte carries only allowTimeShiftFlag, in bit 0x1.
    flags = (byte)in.read();
    allowTimeShiftFlagIsNull = (flags & 0x1) > 0;

    
    // Values follow only for non-null fields, in the order writeExternal wrote them: four bytes
    // per Integer, eight per Timestamp, and readUTF for strings.
    if (perProjectSettingsIdIsNull)
    {
      this.perProjectSettingsId = null;
    }
    else
    {
      this.perProjectSettingsId = new Integer(in.readInt());
    }
    if (creationDateIsNull)
    {
      this.creationDate = null;
    }
    else
    {
      this.creationDate = new Timestamp(in.readLong());
    }
    if (createdByIsNull)
    {
      this.createdBy = null;
    }
    else
    {
      this.createdBy = new Integer(in.readInt());
    }
    if (lastUpdateDateIsNull)
    {
      this.lastUpdateDate = null;
    }
    else
    {
      this.lastUpdateDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull)
    {
      this.lastUpdatedBy = null;
    }
    else
    {
      this.lastUpdatedBy = new Integer(in.readInt());
    }
    if (optParametersIdIsNull)
    {
      this.optParametersId = null;
    }
    else
    {
      this.optParametersId = new Integer(in.readInt());
    }
    if (requestIdIsNull)
    {
      this.requestId = null;
    }
    else
    {
      this.requestId = new Integer(in.readInt());
    }
    if (requiredFlagIsNull)
    {
      this.requiredFlag = null;
    }
    else
    {
      this.requiredFlag = in.readUTF();
    }
    if (allowTimeShiftFlagIsNull)
    {
      this.allowTimeShiftFlag = null;
    }
    else
    {
      this.allowTimeShiftFlag = in.readUTF();
    }


  }
  
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    
    // Each null field sets its bit; nine fields need two bytes, with allowTimeShiftFlag alone in
    // the second.
    byte flags = 0;
    flags = (byte)(flags | (this.perProjectSettingsId == null ? 1 : 0));
    flags = (byte)(flags | (this.creationDate == null ? 2 : 0));
    flags = (byte)(flags | (this.createdBy == null ? 4 : 0));
    flags = (byte)(flags | (this.lastUpdateDate == null ? 8 : 0));
    flags = (byte)(flags | (this.lastUpdatedBy == null ? 16 : 0));
    flags = (byte)(flags | (this.optParametersId == null ? 32 : 0));
    flags = (byte)(flags | (this.requestId == null ? 64 : 0));
    flags = (byte)(flags | (this.requiredFlag == null ? 128 : 0));
    out.write(flags);
    
    flags = 0;
    flags = (byte)(flags | (this.allowTimeShiftFlag == null ? 1 : 0));
    out.write(flags);
    
    flags = 0;


    
    // Only non-null fields are written. Example: with every field set, requiredFlag "N" and
    // allowTimeShiftFlag "Y", the output is 2 flag bytes, then 36 bytes for five Integers and two
    // longs, then 3 bytes for each one-character UTF string, 44 bytes after the superclass data.
    if (this.perProjectSettingsId != null) {
      out.writeInt(this.perProjectSettingsId.intValue());
    }
    if (this.creationDate != null) {
      // Only the milliseconds from getTime are written, so readExternal rebuilds a Timestamp with
      // millisecond precision.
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
    if (this.optParametersId != null) {
      out.writeInt(this.optParametersId.intValue());
    }
    if (this.requestId != null) {
      out.writeInt(this.requestId.intValue());
    }
    if (this.requiredFlag != null) {
      // writeUTF prefixes a two-byte length, so a string whose encoded form exceeds 65535 bytes
      // fails with UTFDataFormatException.
      out.writeUTF(this.requiredFlag);
    }
    if (this.allowTimeShiftFlag != null) {
      out.writeUTF(this.allowTimeShiftFlag);
    }
  }
}
