/*
 * Holds the twelve fields of one policy charge-code record and converts them to and from three
 * forms: an eight-element array of savable values, a twelve-element array read by loadFieldValues,
 * and a compact external stream. The setters for the first eight fields call checkMutability and
 * afterChange before assigning. The last four are plain fields without those calls and are left
 * out of the savable array. applyReturnPacket takes server-assigned values after a save and then
 * calls afterSave, and readExternal must consume exactly what writeExternal produces, in the same
 * field order.
 */
package com.solbevex.tmg.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class TimeSheetPolicyChargeCodeDataBean extends DataBean
{
  protected static TimeSheetPolicyChargeCodeDataBeanDescriptor descriptor = TimeSheetPolicyChargeCodeDataBeanDescriptor.ME;

  protected static Map getterMethods = new HashMap();

  protected static Map setterMethods = new HashMap();

  protected Integer policyChargeCodeId;

  protected Timestamp creationDate;

  protected Integer createdBy;

  protected Timestamp lastUpdateDate;

  protected Integer lastUpdatedBy;

  protected Integer policyId;

  protected Integer chargeCodeId;

  protected Float chargePercent;

  protected String chargeCodeName;

  protected String description;

  protected String chargeCodeCategory;

  protected String enabledFlag;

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

  public void applyReturnPacket(DataBeanReturnPacket retPacket)
  {
    // Only in state 0 are the primary key and the creation user and time taken from the packet; in
    // every state the last-update pair is overwritten.
    if (this.getBeanState() == 0)
    {
      // A null primary key in the packet keeps the id already held, such as the one set in the
      // TimeSheetPolicyChargeCode constructor.
      if (retPacket.getPrimaryKey() != null)
      {
        policyChargeCodeId = (retPacket.getPrimaryKey());
      }

      createdBy = (retPacket.getUserId());
      creationDate = (retPacket.getTimestamp());
    }

    lastUpdatedBy = (retPacket.getUserId());
    lastUpdateDate = (retPacket.getTimestamp());

    // Called after all audit fields are updated, so afterSave sees the final values.
    afterSave();
  }

  public Integer getPolicyChargeCodeId()
  {
    return policyChargeCodeId;
  }

  public void setPolicyChargeCodeId(Integer policyChargeCodeId)
  {
    // Both calls run before the assignment, so if checkMutability throws, the field keeps its old
    // value.
    checkMutability();
    afterChange();
    this.policyChargeCodeId = policyChargeCodeId;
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

  public Integer getPolicyId()
  {
    return policyId;
  }

  public void setPolicyId(Integer policyId)
  {
    checkMutability();
    afterChange();
    this.policyId = policyId;
  }

  public Integer getChargeCodeId()
  {
    return chargeCodeId;
  }

  public void setChargeCodeId(Integer chargeCodeId)
  {
    checkMutability();
    afterChange();
    this.chargeCodeId = chargeCodeId;
  }

  public Float getChargePercent()
  {
    return chargePercent;
  }

  public void setChargePercent(Float chargePercent)
  {
    checkMutability();
    afterChange();
    this.chargePercent = chargePercent;
  }

  public String getChargeCodeName()
  {
    return chargeCodeName;
  }

  public void setChargeCodeName(String chargeCodeName)
  {
    // Unlike the eight setters above, these four assign directly, without checkMutability or
    // afterChange.
    this.chargeCodeName = chargeCodeName;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getChargeCodeCategory()
  {
    return chargeCodeCategory;
  }

  public void setChargeCodeCategory(String chargeCodeCategory)
  {
    this.chargeCodeCategory = chargeCodeCategory;
  }

  public String getEnabledFlag()
  {
    return enabledFlag;
  }

  public void setEnabledFlag(String enabledFlag)
  {
    this.enabledFlag = enabledFlag;
  }

  public Object[] extractSavableFieldValues()
  {
    // The order here matches the first eight slots that loadFieldValues reads; the last four
    // fields have no slot.
    Object[] result = new Object[8];
    result[0] = policyChargeCodeId;
    result[1] = creationDate;
    result[2] = createdBy;
    result[3] = lastUpdateDate;
    result[4] = lastUpdatedBy;
    result[5] = policyId;
    result[6] = chargeCodeId;
    result[7] = chargePercent;
    return result;
  }

  public void loadFieldValues(Object[] fields)
  {
    // Expects at least twelve elements; a shorter array throws ArrayIndexOutOfBoundsException at
    // the first missing index, after the earlier fields are already assigned. The eight-element
    // array from extractSavableFieldValues therefore cannot be passed back here.
    policyChargeCodeId = (Integer) fields[0];
    creationDate = (Timestamp) fields[1];
    createdBy = (Integer) fields[2];
    lastUpdateDate = (Timestamp) fields[3];
    lastUpdatedBy = (Integer) fields[4];
    policyId = (Integer) fields[5];
    chargeCodeId = (Integer) fields[6];
    chargePercent = (Float) fields[7];
    chargeCodeName = (String) fields[8];
    description = (String) fields[9];
    chargeCodeCategory = (String) fields[10];
    enabledFlag = (String) fields[11];
  }

  public void deepCloneInternal()
  {
    // Timestamp is mutable, so both dates are replaced with copies; Integer, Float and String are
    // immutable and can stay shared.
    if (creationDate != null)
    {
      creationDate = (Timestamp) creationDate.clone();
    }

    if (lastUpdateDate != null)
    {
      lastUpdateDate = (Timestamp) lastUpdateDate.clone();
    }
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);

    // Two header bytes carry null bits, where a set bit means the field is null and no value
    // follows. For example, a first byte of 0x82 (0x80|0x02) marks creationDate and chargePercent
    // as null, so their readLong and readFloat are skipped.
    byte isNull = (byte) in.read();
    boolean isNeededPolicyChargeCodeId = !((isNull & 0x01) > 0);
    boolean isNeededCreationDate = !((isNull & 0x02) > 0);
    boolean isNeededCreatedBy = !((isNull & 0x04) > 0);
    boolean isNeededLastUpdateDate = !((isNull & 0x08) > 0);
    boolean isNeededLastUpdatedBy = !((isNull & 0x10) > 0);
    boolean isNeededPolicyId = !((isNull & 0x20) > 0);
    boolean isNeededChargeCodeId = !((isNull & 0x40) > 0);
    boolean isNeededChargePercent = !((isNull & 0x80) > 0);
    isNull = (byte) in.read();
    boolean isNeededChargeCodeName = !((isNull & 0x01) > 0);
    boolean isNeededDescription = !((isNull & 0x02) > 0);
    boolean isNeededChargeCodeCategory = !((isNull & 0x04) > 0);
    boolean isNeededEnabledFlag = !((isNull & 0x08) > 0);

    // Values are read in the same fixed order that writeExternal writes them; reading one field
    // out of order would shift every later value.
    if (isNeededPolicyChargeCodeId)
    {
      policyChargeCodeId = new Integer(in.readInt());
    }
    else
    {
      policyChargeCodeId = null;
    }

    if (isNeededCreationDate)
    {
      creationDate = new Timestamp(in.readLong());
    }
    else
    {
      creationDate = null;
    }

    if (isNeededCreatedBy)
    {
      createdBy = new Integer(in.readInt());
    }
    else
    {
      createdBy = null;
    }

    if (isNeededLastUpdateDate)
    {
      lastUpdateDate = new Timestamp(in.readLong());
    }
    else
    {
      lastUpdateDate = null;
    }

    if (isNeededLastUpdatedBy)
    {
      lastUpdatedBy = new Integer(in.readInt());
    }
    else
    {
      lastUpdatedBy = null;
    }

    if (isNeededPolicyId)
    {
      policyId = new Integer(in.readInt());
    }
    else
    {
      policyId = null;
    }

    if (isNeededChargeCodeId)
    {
      chargeCodeId = new Integer(in.readInt());
    }
    else
    {
      chargeCodeId = null;
    }

    if (isNeededChargePercent)
    {
      chargePercent = new Float(in.readFloat());
    }
    else
    {
      chargePercent = null;
    }

    if (isNeededChargeCodeName)
    {
      // readUTF pairs with writeUTF, which accepts only strings whose modified UTF-8 form fits in
      // 65535 bytes; a longer string makes writeExternal throw UTFDataFormatException.
      chargeCodeName = in.readUTF();
    }
    else
    {
      chargeCodeName = null;
    }

    if (isNeededDescription)
    {
      description = in.readUTF();
    }
    else
    {
      description = null;
    }

    if (isNeededChargeCodeCategory)
    {
      chargeCodeCategory = in.readUTF();
    }
    else
    {
      chargeCodeCategory = null;
    }

    if (isNeededEnabledFlag)
    {
      enabledFlag = in.readUTF();
    }
    else
    {
      enabledFlag = null;
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Superclass state is written first, matching readExternal, which calls super.readExternal
    // before reading its own header.
    super.writeExternal(out);

    byte isNull = 0x00;

    isNull |= (policyChargeCodeId != null) ? 0x00 : 0x01;
    isNull |= (creationDate != null) ? 0x00 : 0x02;
    isNull |= (createdBy != null) ? 0x00 : 0x04;
    isNull |= (lastUpdateDate != null) ? 0x00 : 0x08;
    isNull |= (lastUpdatedBy != null) ? 0x00 : 0x10;
    isNull |= (policyId != null) ? 0x00 : 0x20;
    isNull |= (chargeCodeId != null) ? 0x00 : 0x40;
    // 0x80 sets the byte's sign bit; write sends the low eight bits, so the bit arrives intact.
    isNull |= (chargePercent != null) ? 0x00 : 0x80;

    out.write(isNull);

    isNull = 0x00;

    isNull |= (chargeCodeName != null) ? 0x00 : 0x01;
    isNull |= (description != null) ? 0x00 : 0x02;
    isNull |= (chargeCodeCategory != null) ? 0x00 : 0x04;
    // Only the low four bits of the second header byte are used, and the high four are always
    // zero.
    isNull |= (enabledFlag != null) ? 0x00 : 0x08;

    out.write(isNull);

    isNull = 0x00;

    // Only non-null values are written, each at a fixed width: 4 bytes per Integer or Float and 8
    // per Timestamp. A Timestamp is sent as its millisecond time, so nanoseconds below a
    // millisecond are not carried.
    if (policyChargeCodeId != null)
    {
      out.writeInt(policyChargeCodeId.intValue());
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

    if (policyId != null)
    {
      out.writeInt(policyId.intValue());
    }

    if (chargeCodeId != null)
    {
      out.writeInt(chargeCodeId.intValue());
    }

    if (chargePercent != null)
    {
      out.writeFloat(chargePercent.floatValue());
    }

    if (chargeCodeName != null)
    {
      out.writeUTF(chargeCodeName);
    }

    if (description != null)
    {
      out.writeUTF(description);
    }

    if (chargeCodeCategory != null)
    {
      out.writeUTF(chargeCodeCategory);
    }

    if (enabledFlag != null)
    {
      out.writeUTF(enabledFlag);
    }
  }
}
