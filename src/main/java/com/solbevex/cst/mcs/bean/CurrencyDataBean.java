/*
 * Holds one persistable currency record of twelve values on top of DataBean: an identifier,
 * creation and update audit fields, a separate entity last-update timestamp, a name, code and
 * symbol, the display decimals, and two string flags. Each setter calls checkMutability and
 * afterChange before it stores the value. After a save, applyReturnPacket writes the key and audit
 * values back and puts the packet timestamp into both update dates. Fields move to and from an
 * Object array by fixed index and are externalized as two null-flag bytes followed by the non-null
 * values, all in declaration order.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class CurrencyDataBean extends DataBean {
  /**
   * Every instance returns this one CurrencyDataBeanDescriptor.ME from getDescriptor.
   */
  protected static CurrencyDataBeanDescriptor descriptor = CurrencyDataBeanDescriptor.ME;
  /**
   * Static, so all instances of this class share one getter map and one setter map.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  protected Integer currencyId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Timestamp entityLastUpdateDate;
  protected String currencyName;
  protected String currencyCode;
  protected String currencySymbol;
  protected Integer displayDecimals;
  protected String baseCurrencyFlag;
  protected String enabledFlag;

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
   * When getBeanState() returns 0, it takes the primary key (a null key keeps the current id) and
   * sets createdBy and creationDate. In every state it sets the last-update user and timestamp. It
   * writes the fields directly, without checkMutability or afterChange, and calls afterSave last.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet) {
    if (getBeanState() == 0) {
      if (packet.getPrimaryKey() != null)
        this.currencyId = packet.getPrimaryKey();
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
	// Unlike the currency cell bean, this one also stamps entityLastUpdateDate with the packet
	// timestamp, so after each save it matches lastUpdateDate.
	this.entityLastUpdateDate = packet.getTimestamp();
    afterSave();
  }

  //========================================================//
  // Fields Accessor Methods
  //========================================================//
  public Integer getCurrencyId() {
    return currencyId;
  }
  /**
   * As in every setter here, checkMutability runs first and afterChange runs while the old value
   * is still in place; the assignment comes last and happens even if the value has not changed.
   */
  public void setCurrencyId(Integer currencyId) {
    checkMutability();
    afterChange();
    this.currencyId = currencyId;
  }

  public Timestamp getCreationDate() {
    return creationDate;
  }
  public void setCreationDate(Timestamp creationDate) {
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
  /**
   * Setting this directly does not touch lastUpdateDate; only applyReturnPacket moves the two
   * together.
   */
  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }

  public String getCurrencyName() {
    return currencyName;
  }
  public void setCurrencyName(String currencyName) {
    checkMutability();
    afterChange();
    this.currencyName = currencyName;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }
  public void setCurrencyCode(String currencyCode) {
    checkMutability();
    afterChange();
    this.currencyCode = currencyCode;
  }

  public String getCurrencySymbol() {
    return currencySymbol;
  }
  public void setCurrencySymbol(String currencySymbol) {
    checkMutability();
    afterChange();
    this.currencySymbol = currencySymbol;
  }

  public Integer getDisplayDecimals() {
    return displayDecimals;
  }
  public void setDisplayDecimals(Integer displayDecimals) {
    checkMutability();
    afterChange();
    this.displayDecimals = displayDecimals;
  }

  public String getBaseCurrencyFlag() {
    return baseCurrencyFlag;
  }
  public void setBaseCurrencyFlag(String baseCurrencyFlag) {
    checkMutability();
    afterChange();
    this.baseCurrencyFlag = baseCurrencyFlag;
  }

  public String getEnabledFlag() {
    return enabledFlag;
  }
  public void setEnabledFlag(String enabledFlag) {
    checkMutability();
    afterChange();
    this.enabledFlag = enabledFlag;
  }

  //========================================================//
  // Required methods for Persistence and uniquing and copying
  //========================================================//

  public Object[] extractSavableFieldValues() {
    // Slot order matches the field declarations and the flag bits. loadFieldValues reads the same
    // twelve indices, so the two methods must change together.
    Object[] fields = new Object[12];
    fields[0] = currencyId;
    fields[1] = creationDate;
    fields[2] = createdBy;
    fields[3] = lastUpdateDate;
    fields[4] = lastUpdatedBy;
    fields[5] = entityLastUpdateDate;
    fields[6] = currencyName;
    fields[7] = currencyCode;
    fields[8] = currencySymbol;
    fields[9] = displayDecimals;
    fields[10] = baseCurrencyFlag;
    fields[11] = enabledFlag;
    return fields;
  }

  /**
   * Casts each slot into its field without checks or change tracking. A slot of the wrong type
   * throws ClassCastException after the earlier fields are already set.
   */
  public void loadFieldValues(Object[] fields) {
    currencyId = (Integer) fields[0];
    creationDate = (Timestamp) fields[1];
    createdBy = (Integer) fields[2];
    lastUpdateDate = (Timestamp) fields[3];
    lastUpdatedBy = (Integer) fields[4];
    entityLastUpdateDate = (Timestamp) fields[5];
    currencyName = (String) fields[6];
    currencyCode = (String) fields[7];
    currencySymbol = (String) fields[8];
    displayDecimals = (Integer) fields[9];
    baseCurrencyFlag = (String) fields[10];
    enabledFlag = (String) fields[11];
  }

  /**
   * Clones the three mutable Timestamp fields when they are non-null. The String and Integer
   * fields are immutable and stay shared.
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
  }

  //========================================================//
  // Serialization
  //   Two null-flag bytes, then the non-null values in field order.
  //========================================================//

  public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException {
    // The superclass state is read first, mirroring writeExternal, and every read after it must
    // follow the write order exactly.
    super.readExternal(in);
    // A set bit marks a null field; this byte covers the first eight fields, from bit 1 to bit
    // 128. The cast turns bit 128 into a negative byte, but the int mask still detects it.
    byte flags = (byte) in.read();
    boolean currencyId_isNull = (flags & 1) > 0;
    boolean creationDate_isNull = (flags & 2) > 0;
    boolean createdBy_isNull = (flags & 4) > 0;
    boolean lastUpdateDate_isNull = (flags & 8) > 0;
    boolean lastUpdatedBy_isNull = (flags & 16) > 0;
    boolean entityLastUpdateDate_isNull = (flags & 32) > 0;
    boolean currencyName_isNull = (flags & 64) > 0;
    boolean currencyCode_isNull = (flags & 128) > 0;

    // Only the low four bits are used here, from 1 to 8, for currencySymbol, displayDecimals,
    // baseCurrencyFlag and enabledFlag.
    flags = (byte) in.read();
    boolean currencySymbol_isNull = (flags & 1) > 0;
    boolean displayDecimals_isNull = (flags & 2) > 0;
    boolean baseCurrencyFlag_isNull = (flags & 4) > 0;
    boolean enabledFlag_isNull = (flags & 8) > 0;

    if (currencyId_isNull) {
      this.currencyId = null;
    } else {
      this.currencyId = new Integer(in.readInt());
    }
    if (creationDate_isNull) {
      this.creationDate = null;
    } else {
      // Timestamps travel as epoch milliseconds, so anything finer than a millisecond does not
      // survive the round trip.
      this.creationDate = new Timestamp(in.readLong());
    }
    if (createdBy_isNull) {
      this.createdBy = null;
    } else {
      this.createdBy = new Integer(in.readInt());
    }
    if (lastUpdateDate_isNull) {
      this.lastUpdateDate = null;
    } else {
      this.lastUpdateDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedBy_isNull) {
      this.lastUpdatedBy = null;
    } else {
      this.lastUpdatedBy = new Integer(in.readInt());
    }
    if (entityLastUpdateDate_isNull) {
      this.entityLastUpdateDate = null;
    } else {
      this.entityLastUpdateDate = new Timestamp(in.readLong());
    }
    if (currencyName_isNull) {
      this.currencyName = null;
    } else {
      this.currencyName = in.readUTF();
    }
    if (currencyCode_isNull) {
      this.currencyCode = null;
    } else {
      this.currencyCode = in.readUTF();
    }
    if (currencySymbol_isNull) {
      this.currencySymbol = null;
    } else {
      this.currencySymbol = in.readUTF();
    }
    if (displayDecimals_isNull) {
      this.displayDecimals = null;
    } else {
      this.displayDecimals = new Integer(in.readInt());
    }
    if (baseCurrencyFlag_isNull) {
      this.baseCurrencyFlag = null;
    } else {
      this.baseCurrencyFlag = in.readUTF();
    }
    if (enabledFlag_isNull) {
      this.enabledFlag = null;
    } else {
      this.enabledFlag = in.readUTF();
    }
  }

  /**
   * Writes the superclass state, then two flag bytes, then each non-null value in declaration
   * order. Example: if only currencySymbol and enabledFlag are null, the first byte is 0, the
   * second is 1 | 8 = 9, and ten values follow.
   */
  public void writeExternal(java.io.ObjectOutput out) throws IOException {
    super.writeExternal(out);
    byte flags = 0;
    flags |= (currencyId == null ? 1 : 0);
    flags |= (creationDate == null ? 2 : 0);
    flags |= (createdBy == null ? 4 : 0);
    flags |= (lastUpdateDate == null ? 8 : 0);
    flags |= (lastUpdatedBy == null ? 16 : 0);
    flags |= (entityLastUpdateDate == null ? 32 : 0);
    flags |= (currencyName == null ? 64 : 0);
    // The compound |= narrows to byte, so 128 is stored as -128, and out.write still emits the
    // byte 128.
    flags |= (currencyCode == null ? 128 : 0);
    out.write(flags);

    flags = 0;
    flags |= (currencySymbol == null ? 1 : 0);
    flags |= (displayDecimals == null ? 2 : 0);
    flags |= (baseCurrencyFlag == null ? 4 : 0);
    flags |= (enabledFlag == null ? 8 : 0);
    out.write(flags);

    flags = 0;
    if (currencyId != null) {
      out.writeInt(currencyId.intValue());
    }
    if (creationDate != null) {
      out.writeLong(creationDate.getTime());
    }
    if (createdBy != null) {
      out.writeInt(createdBy.intValue());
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
    if (currencyName != null) {
      // Each string is written with writeUTF as length-prefixed modified UTF-8, and writeUTF
      // throws UTFDataFormatException if the encoded string is longer than 65535 bytes.
      out.writeUTF(currencyName);
    }
    if (currencyCode != null) {
      out.writeUTF(currencyCode);
    }
    if (currencySymbol != null) {
      out.writeUTF(currencySymbol);
    }
    if (displayDecimals != null) {
      out.writeInt(displayDecimals.intValue());
    }
    if (baseCurrencyFlag != null) {
      out.writeUTF(baseCurrencyFlag);
    }
    if (enabledFlag != null) {
      out.writeUTF(enabledFlag);
    }
  }

}
