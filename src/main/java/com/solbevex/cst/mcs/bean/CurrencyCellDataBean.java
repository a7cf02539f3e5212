/*
 * Holds one persistable record of fourteen values on top of DataBean: an identifier, creation and
 * update audit fields, a local currency id, an exchange date and rate, a parent type code and id,
 * and plan and actual amounts in local and base form. Each setter calls checkMutability and
 * afterChange before it stores the value, and applyReturnPacket writes the key and audit values
 * back after a save. The fields move to and from an Object array by fixed index, and they are
 * externalized as two null-flag bytes followed by only the non-null values. The declaration order,
 * array indices, flag bits and descriptor property list all follow the same sequence.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class CurrencyCellDataBean extends DataBean {
  /**
   * Every instance returns this one descriptor from getDescriptor; it is the singleton that maps
   * these fourteen properties to columns.
   */
  protected static CurrencyCellDataBeanDescriptor descriptor = CurrencyCellDataBeanDescriptor.ME;
  /**
   * Static, so all instances of this class share one getter map and one setter map through
   * getGetterMethods and getSetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  protected Integer currencyCellId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Integer localCurrencyId;
  protected Timestamp exchangeDate;
  protected BigDecimal exchangeRate;
  protected String parentTypeCode;
  protected Integer parentId;
  protected BigDecimal planValueLocal;
  protected BigDecimal planValueBase;
  protected BigDecimal actualValueLocal;
  protected BigDecimal actualValueBase;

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
   * Copies the results of a save back into the bean. Only when getBeanState() returns 0 does it
   * take the primary key and set createdBy and creationDate, and a null key leaves the current id
   * in place. In every state it sets lastUpdatedBy and lastUpdateDate from the packet's user and
   * timestamp. Fields are assigned directly, so checkMutability and afterChange are not called
   * here. afterSave runs last, once all the saved values are in place.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet) {
    if (getBeanState() == 0) {
      if (packet.getPrimaryKey() != null)
        this.currencyCellId = packet.getPrimaryKey();
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    afterSave();
  }

  //========================================================//
  // Fields Accessor Methods
  //========================================================//
  public Integer getCurrencyCellId() {
    return currencyCellId;
  }
  /**
   * All setters use this order: checkMutability comes first, then afterChange runs while the field
   * still holds its old value, and only then is the new value stored. No setter compares the old
   * and new values, so setting a field to its current value still calls afterChange.
   */
  public void setCurrencyCellId(Integer currencyCellId) {
    checkMutability();
    afterChange();
    this.currencyCellId = currencyCellId;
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

  public Integer getLocalCurrencyId() {
    return localCurrencyId;
  }
  public void setLocalCurrencyId(Integer localCurrencyId) {
    checkMutability();
    afterChange();
    this.localCurrencyId = localCurrencyId;
  }

  public Timestamp getExchangeDate() {
    return exchangeDate;
  }
  public void setExchangeDate(Timestamp exchangeDate) {
    checkMutability();
    afterChange();
    this.exchangeDate = exchangeDate;
  }

  public BigDecimal getExchangeRate() {
    return exchangeRate;
  }
  public void setExchangeRate(BigDecimal exchangeRate) {
    checkMutability();
    afterChange();
    this.exchangeRate = exchangeRate;
  }

  public String getParentTypeCode() {
    return parentTypeCode;
  }
  public void setParentTypeCode(String parentTypeCode) {
    checkMutability();
    afterChange();
    this.parentTypeCode = parentTypeCode;
  }

  public Integer getParentId() {
    return parentId;
  }
  public void setParentId(Integer parentId) {
    checkMutability();
    afterChange();
    this.parentId = parentId;
  }

  public BigDecimal getPlanValueLocal() {
    return planValueLocal;
  }
  public void setPlanValueLocal(BigDecimal planValueLocal) {
    checkMutability();
    afterChange();
    this.planValueLocal = planValueLocal;
  }

  public BigDecimal getPlanValueBase() {
    return planValueBase;
  }
  public void setPlanValueBase(BigDecimal planValueBase) {
    checkMutability();
    afterChange();
    this.planValueBase = planValueBase;
  }

  public BigDecimal getActualValueLocal() {
    return actualValueLocal;
  }
  public void setActualValueLocal(BigDecimal actualValueLocal) {
    checkMutability();
    afterChange();
    this.actualValueLocal = actualValueLocal;
  }

  public BigDecimal getActualValueBase() {
    return actualValueBase;
  }
  public void setActualValueBase(BigDecimal actualValueBase) {
    checkMutability();
    afterChange();
    this.actualValueBase = actualValueBase;
  }

  //========================================================//
  // Required methods for Persistence and uniquing and copying
  //========================================================//

  public Object[] extractSavableFieldValues() {
    // Slot order matches the field declarations and the descriptor's property list, and
    // loadFieldValues reads the same indices back, so adding or moving a field means changing both
    // methods together. The array holds the field references themselves.
    Object[] fields = new Object[14];
    fields[0] = currencyCellId;
    fields[1] = creationDate;
    fields[2] = createdBy;
    fields[3] = lastUpdateDate;
    fields[4] = lastUpdatedBy;
    fields[5] = localCurrencyId;
    fields[6] = exchangeDate;
    fields[7] = exchangeRate;
    fields[8] = parentTypeCode;
    fields[9] = parentId;
    fields[10] = planValueLocal;
    fields[11] = planValueBase;
    fields[12] = actualValueLocal;
    fields[13] = actualValueBase;
    return fields;
  }

  /**
   * Casts each slot straight into its field with no checks. The array needs at least fourteen
   * slots, a null slot leaves the field null, and a slot of the wrong type throws
   * ClassCastException after the earlier fields have already been assigned. Neither
   * checkMutability nor afterChange is called.
   */
  public void loadFieldValues(Object[] fields) {
    currencyCellId = (Integer) fields[0];
    creationDate = (Timestamp) fields[1];
    createdBy = (Integer) fields[2];
    lastUpdateDate = (Timestamp) fields[3];
    lastUpdatedBy = (Integer) fields[4];
    localCurrencyId = (Integer) fields[5];
    exchangeDate = (Timestamp) fields[6];
    exchangeRate = (BigDecimal) fields[7];
    parentTypeCode = (String) fields[8];
    parentId = (Integer) fields[9];
    planValueLocal = (BigDecimal) fields[10];
    planValueBase = (BigDecimal) fields[11];
    actualValueLocal = (BigDecimal) fields[12];
    actualValueBase = (BigDecimal) fields[13];
  }

  /**
   * Replaces each non-null Timestamp with its own clone, because Timestamp is mutable. The
   * Integer, String and BigDecimal fields are immutable, so their instances can stay shared.
   */
  public void deepCloneInternal() {
	  if (creationDate != null) {
	      creationDate = (Timestamp) creationDate.clone();
  	}
    if (lastUpdateDate != null) {
      lastUpdateDate = (Timestamp) lastUpdateDate.clone();
  	}
	  if (exchangeDate != null) {
	      exchangeDate = (Timestamp) exchangeDate.clone();
	  }
  }

  //========================================================//
  // Serialization
  //   Two null-flag bytes, then the non-null values in field order.
  //========================================================//

  public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException {
    // The superclass state comes first, mirroring super.writeExternal. Every read after it must
    // follow the write order exactly, or later values are taken from the wrong bytes.
    super.readExternal(in);
    // A set bit means the field is null; this byte covers the first eight fields, from bit 1 to
    // bit 128. The cast makes bit 128 a negative byte, but the int mask still isolates it, so
    // (flags & 128) > 0 holds for -128. At end of stream read() returns -1, which becomes a byte
    // with every bit set.
    byte flags = (byte) in.read();
    boolean currencyCellId_isNull = (flags & 1) > 0;
    boolean creationDate_isNull = (flags & 2) > 0;
    boolean createdBy_isNull = (flags & 4) > 0;
    boolean lastUpdateDate_isNull = (flags & 8) > 0;
    boolean lastUpdatedBy_isNull = (flags & 16) > 0;
    boolean localCurrencyId_isNull = (flags & 32) > 0;
    boolean exchangeDate_isNull = (flags & 64) > 0;
    boolean exchangeRate_isNull = (flags & 128) > 0;

    // The remaining six fields use bits 1 through 32. writeExternal never sets bits 64 and 128,
    // and this method ignores them.
    flags = (byte) in.read();
    boolean parentTypeCode_isNull = (flags & 1) > 0;
    boolean parentId_isNull = (flags & 2) > 0;
    boolean planValueLocal_isNull = (flags & 4) > 0;
    boolean planValueBase_isNull = (flags & 8) > 0;
    boolean actualValueLocal_isNull = (flags & 16) > 0;
    boolean actualValueBase_isNull = (flags & 32) > 0;

    if (currencyCellId_isNull) {
      this.currencyCellId = null;
    } else {
      this.currencyCellId = new Integer(in.readInt());
    }
    if (creationDate_isNull) {
      this.creationDate = null;
    } else {
      // The Timestamp is rebuilt from epoch milliseconds, so any precision finer than a
      // millisecond is lost in the round trip.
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
    if (localCurrencyId_isNull) {
      this.localCurrencyId = null;
    } else {
      this.localCurrencyId = new Integer(in.readInt());
    }
    if (exchangeDate_isNull) {
      this.exchangeDate = null;
    } else {
      this.exchangeDate = new Timestamp(in.readLong());
    }
    if (exchangeRate_isNull) {
      this.exchangeRate = null;
    } else {
      // BigDecimal values use standard object serialization, which is why this method declares
      // ClassNotFoundException.
      this.exchangeRate = (BigDecimal) in.readObject();
    }
    if (parentTypeCode_isNull) {
      this.parentTypeCode = null;
    } else {
      this.parentTypeCode = in.readUTF();
    }
    if (parentId_isNull) {
      this.parentId = null;
    } else {
      this.parentId = new Integer(in.readInt());
    }
    if (planValueLocal_isNull) {
      this.planValueLocal = null;
    } else {
      this.planValueLocal = (BigDecimal) in.readObject();
    }
    if (planValueBase_isNull) {
      this.planValueBase = null;
    } else {
      this.planValueBase = (BigDecimal) in.readObject();
    }
    if (actualValueLocal_isNull) {
      this.actualValueLocal = null;
    } else {
      this.actualValueLocal = (BigDecimal) in.readObject();
    }
    if (actualValueBase_isNull) {
      this.actualValueBase = null;
    } else {
      this.actualValueBase = (BigDecimal) in.readObject();
    }
  }

  /**
   * Writes the superclass state, then two null-flag bytes, then each non-null field in declaration
   * order, so a null field costs only its flag bit. Example: if only exchangeRate and
   * actualValueBase are null, the bytes are 128 and 32, and twelve values follow.
   */
  public void writeExternal(java.io.ObjectOutput out) throws IOException {
    super.writeExternal(out);
    // The compound |= narrows the result back to byte, so adding 128 gives -128. out.write keeps
    // the low eight bits, so the stream still receives 128.
    byte flags = 0;
    flags |= (currencyCellId == null ? 1 : 0);
    flags |= (creationDate == null ? 2 : 0);
    flags |= (createdBy == null ? 4 : 0);
    flags |= (lastUpdateDate == null ? 8 : 0);
    flags |= (lastUpdatedBy == null ? 16 : 0);
    flags |= (localCurrencyId == null ? 32 : 0);
    flags |= (exchangeDate == null ? 64 : 0);
    flags |= (exchangeRate == null ? 128 : 0);
    out.write(flags);

    flags = 0;
    flags |= (parentTypeCode == null ? 1 : 0);
    flags |= (parentId == null ? 2 : 0);
    flags |= (planValueLocal == null ? 4 : 0);
    flags |= (planValueBase == null ? 8 : 0);
    flags |= (actualValueLocal == null ? 16 : 0);
    flags |= (actualValueBase == null ? 32 : 0);
    out.write(flags);

    flags = 0;
    if (currencyCellId != null) {
      out.writeInt(currencyCellId.intValue());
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
    if (localCurrencyId != null) {
      out.writeInt(localCurrencyId.intValue());
    }
    if (exchangeDate != null) {
      out.writeLong(exchangeDate.getTime());
    }
    if (exchangeRate != null) {
      // Object serialization keeps both the unscaled value and the scale, so 1.50 comes back as
      // 1.50 and not as 1.5.
      out.writeObject(exchangeRate);
    }
    if (parentTypeCode != null) {
      // writeUTF throws UTFDataFormatException if the encoded string is longer than 65535 bytes.
      out.writeUTF(parentTypeCode);
    }
    if (parentId != null) {
      out.writeInt(parentId.intValue());
    }
    if (planValueLocal != null) {
      out.writeObject(planValueLocal);
    }
    if (planValueBase != null) {
      out.writeObject(planValueBase);
    }
    if (actualValueLocal != null) {
      out.writeObject(actualValueLocal);
    }
    if (actualValueBase != null) {
      out.writeObject(actualValueBase);
    }
  }

}
