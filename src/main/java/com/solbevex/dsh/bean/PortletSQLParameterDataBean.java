/*
 * Holds one row of the KNTA_PORTLET_SQL_PARAMETERS table as a mutable bean whose eleven fields map
 * to columns through the singleton PortletSQLParameterDataBeanDescriptor. Persistence code reads
 * the fields as a positional array from extractSavableFieldValues and fills them back with
 * loadFieldValues, both using the same index order as the descriptor's property list. After a
 * save, applyReturnPacket copies the returned key, user and time into the audit fields.
 * readExternal and writeExternal give a compact binary form: two bytes of null flags followed by
 * only the non-null values, in a fixed field order that both methods must keep identical.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.util.HashMap;
import java.util.Map;

public class PortletSQLParameterDataBean extends DataBean
{
  protected static PortletSQLParameterDataBeanDescriptor descriptor = PortletSQLParameterDataBeanDescriptor.ME;
  /**
   * Both maps are static, so every instance shares them, and they are exposed through
   * getGetterMethods and getSetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  protected Integer portletSqlParameterId;
  protected java.sql.Timestamp creationDate;
  protected Integer createdBy;
  protected java.sql.Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Integer portletId;
  protected String parameter;
  protected String parameterResolvedValue;
  protected Integer seq;
  protected Boolean resolvedFlag;
  protected String sqlClause;


  public DataBeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  protected Map getGetterMethods() { return getterMethods; }
  protected Map getSetterMethods() { return setterMethods; }

  public void applyReturnPacket(DataBeanReturnPacket returnPacket)

  {
    // state 0: bean has not been saved yet
    if (getBeanState() == 0)
    {
      // A null key in the packet leaves any existing id in place rather than clearing it.
      if (returnPacket.getPrimaryKey() != null)
      {
        portletSqlParameterId = returnPacket.getPrimaryKey();
      }

      // Creator fields are set only on the first save, while later saves reach only the two lines
      // below; for example, user 7 creating and user 9 updating leaves createdBy at 7 and
      // lastUpdatedBy at 9.
      createdBy = returnPacket.getUserId();
      creationDate = returnPacket.getTimestamp();
    }

    lastUpdatedBy = returnPacket.getUserId();
    lastUpdateDate = returnPacket.getTimestamp();
    // afterSave runs last, after every audit field has been written.
    afterSave();

  }


  public Integer getPortletSqlParameterId() { return portletSqlParameterId; }
 /**
  * Each setter calls checkMutability and afterChange before assigning, so if either call throws,
  * the field keeps its old value.
  */
 public void setPortletSqlParameterId(Integer portletSqlParameterId) { checkMutability(); afterChange(); this.portletSqlParameterId = portletSqlParameterId; }

  public java.sql.Timestamp getCreationDate() { return creationDate; }
 public void setCreationDate(java.sql.Timestamp creationDate) { checkMutability(); afterChange(); this.creationDate = creationDate; }

  public Integer getCreatedBy() { return createdBy; }
 public void setCreatedBy(Integer createdBy) { checkMutability(); afterChange(); this.createdBy = createdBy; }

  public java.sql.Timestamp getLastUpdateDate() { return lastUpdateDate; }
 public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) { checkMutability(); afterChange(); this.lastUpdateDate = lastUpdateDate; }

  public Integer getLastUpdatedBy() { return lastUpdatedBy; }
 public void setLastUpdatedBy(Integer lastUpdatedBy) { checkMutability(); afterChange(); this.lastUpdatedBy = lastUpdatedBy; }

  public Integer getPortletId() { return portletId; }
 public void setPortletId(Integer portletId) { checkMutability(); afterChange(); this.portletId = portletId; }

  public String getParameter() { return parameter; }
 public void setParameter(String parameter) { checkMutability(); afterChange(); this.parameter = parameter; }

  public String getParameterResolvedValue() { return parameterResolvedValue; }
 public void setParameterResolvedValue(String parameterResolvedValue) { checkMutability(); afterChange(); this.parameterResolvedValue = parameterResolvedValue; }

  public Integer getSeq() { return seq; }
 public void setSeq(Integer seq) { checkMutability(); afterChange(); this.seq = seq; }

  public Boolean getResolvedFlag() { return resolvedFlag; }
 public void setResolvedFlag(Boolean resolvedFlag) { checkMutability(); afterChange(); this.resolvedFlag = resolvedFlag; }

  public String getSqlClause() { return sqlClause; }
 public void setSqlClause(String sqlClause) { checkMutability(); afterChange(); this.sqlClause = sqlClause; }

  public Object[] extractSavableFieldValues()
  {
    // Index order here must match loadFieldValues and the property order in the descriptor: slot 0
    // is the id and slot 10 is sqlClause.
    Object[] values = new Object[11];
    values[0] = portletSqlParameterId;
    values[1] = creationDate;
    values[2] = createdBy;
    values[3] = lastUpdateDate;
    values[4] = lastUpdatedBy;
    values[5] = portletId;
    values[6] = parameter;
    values[7] = parameterResolvedValue;
    values[8] = seq;
    values[9] = resolvedFlag;
    values[10] = sqlClause;
    return values;
  }

  /**
   * Expects an array of at least eleven entries in the order written by extractSavableFieldValues,
   * and a wrong type in any slot throws ClassCastException. Unlike the setters, it assigns
   * directly without calling checkMutability or afterChange.
   */
  public void loadFieldValues(Object[] fields)
  {
    portletSqlParameterId = (Integer)fields[0];
    creationDate = (java.sql.Timestamp)fields[1];
    createdBy = (Integer)fields[2];
    lastUpdateDate = (java.sql.Timestamp)fields[3];
    lastUpdatedBy = (Integer)fields[4];
    portletId = (Integer)fields[5];
    parameter = (String)fields[6];
    parameterResolvedValue = (String)fields[7];
    seq = (Integer)fields[8];
    resolvedFlag = (Boolean)fields[9];
    sqlClause = (String)fields[10];
  }

  /**
   * Only the two Timestamps are cloned because Timestamp is mutable; the Integer, String and
   * Boolean fields are immutable and can stay shared with the copy.
   */
  public void deepCloneInternal()
  {
    if (creationDate != null)
    {
      creationDate = (java.sql.Timestamp)creationDate.clone();
    }
    if (lastUpdateDate != null)
    {
      lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
    }
  }

  /**
   * Must read in exactly the order writeExternal writes: base state first, then the two flag
   * bytes, then each non-null value in field order.
   */
  public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException
  {
      super.readExternal(in);
      // null flags, one bit per field, packed into two bytes
      byte b_01 = (byte)in.read();

      // A set bit means null; for example, a first byte of 0x40 marks only parameter as null.
      boolean portletSqlParameterIdIsNull = (b_01 & 0x1) > 0;
      boolean creationDateIsNull = (b_01 & 0x2) > 0;
      boolean createdByIsNull = (b_01 & 0x4) > 0;
      boolean lastUpdateDateIsNull = (b_01 & 0x8) > 0;
      boolean lastUpdatedByIsNull = (b_01 & 0x10) > 0;
      boolean portletIdIsNull = (b_01 & 0x20) > 0;
      boolean parameterIsNull = (b_01 & 0x40) > 0;
      boolean parameterResolvedValueIsNull = (b_01 & 0x80) > 0;


      // Only the low three bits of the second byte are used.
      b_01 = (byte)in.read();

      boolean seqIsNull = (b_01 & 0x1) > 0;
      boolean resolvedFlagIsNull = (b_01 & 0x2) > 0;
      boolean sqlClauseIsNull = (b_01 & 0x4) > 0;

      if (portletSqlParameterIdIsNull)
      { portletSqlParameterId = null; }
      else
      { portletSqlParameterId = new Integer(in.readInt()); }

      // Timestamps travel as epoch milliseconds from getTime, so sub-millisecond nanos on the
      // sending side are not restored.
      if (creationDateIsNull)
      { creationDate = null; }
      else
      { creationDate = new java.sql.Timestamp(in.readLong()); }

      if (createdByIsNull)
      { createdBy = null; }
      else
      { createdBy = new Integer(in.readInt()); }

      if (lastUpdateDateIsNull)
      { lastUpdateDate = null; }
      else
      { lastUpdateDate = new java.sql.Timestamp(in.readLong()); }

      if (lastUpdatedByIsNull)
      { lastUpdatedBy = null; }
      else
      { lastUpdatedBy = new Integer(in.readInt()); }

      if (portletIdIsNull)
      { portletId = null; }
      else
      { portletId = new Integer(in.readInt()); }

      if (parameterIsNull)
      { parameter = null; }
      else
      { parameter = in.readUTF(); }

      if (parameterResolvedValueIsNull)
      { parameterResolvedValue = null; }
      else
      { parameterResolvedValue = in.readUTF(); }

      if (seqIsNull)
      { seq = null; }
      else
      { seq = new Integer(in.readInt()); }

      if (resolvedFlagIsNull)
      { resolvedFlag = null; }
      else
      { resolvedFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE; }

      if (sqlClauseIsNull)
      { sqlClause = null; }
      else
      { sqlClause = in.readUTF(); }

  }

  public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
  {
    super.writeExternal(out);
    byte b_01 = 0;

      // A set bit marks a null field, and these bit positions must match the masks in
      // readExternal.
      b_01 |= portletSqlParameterId == null?1:0;
      b_01 |= creationDate == null?2:0;
      b_01 |= createdBy == null?4:0;
      b_01 |= lastUpdateDate == null?8:0;
      b_01 |= lastUpdatedBy == null?16:0;
      b_01 |= portletId == null?32:0;
      b_01 |= parameter == null?64:0;
      // -128 is the byte value of bit 0x80, the eighth flag.
      b_01 |= parameterResolvedValue == null?-128:0;

      // write(int) sends only the low eight bits.
      out.write(b_01);
    b_01 = 0;


      b_01 |= seq == null?1:0;
      b_01 |= resolvedFlag == null?2:0;
      b_01 |= sqlClause == null?4:0;

      out.write(b_01);

      // Null fields write nothing, so the reader relies on the flag bytes to know which values
      // follow.
      if (portletSqlParameterId != null)
      {
        out.writeInt(portletSqlParameterId.intValue());
      }

      if (creationDate != null)
      {
        out.writeLong(creationDate.getTime());
      }

      if (createdBy != null)
      {
        out.writeInt(createdBy.intValue());
      }

      if (lastUpdateDate != null)
      {
        out.writeLong(lastUpdateDate.getTime());
      }

      if (lastUpdatedBy != null)
      {
        out.writeInt(lastUpdatedBy.intValue());
      }

      if (portletId != null)
      {
        out.writeInt(portletId.intValue());
      }

      if (parameter != null)
      {
        // writeUTF throws UTFDataFormatException when the modified UTF-8 form exceeds 65535 bytes,
        // which bounds all three string fields.
        out.writeUTF(parameter);
      }

      if (parameterResolvedValue != null)
      {
        out.writeUTF(parameterResolvedValue);
      }

      if (seq != null)
      {
        out.writeInt(seq.intValue());
      }

      if (resolvedFlag != null)
      {
        out.writeBoolean(resolvedFlag.booleanValue());
      }

      if (sqlClause != null)
      {
        out.writeUTF(sqlClause);
      }

  }
}
