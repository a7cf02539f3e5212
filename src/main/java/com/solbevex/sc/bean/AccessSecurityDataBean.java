/*
 * Holds the column values of one access-security row and moves them between the persistence layer
 * and a stream. Values arrive through loadFieldValues in descriptor order and leave for saving
 * through extractSavableFieldValues. After a save, applyReturnPacket stamps the key, creator and
 * updater fields from the server's packet. Setters of the seven stored columns check mutability
 * and record a change, while the five read-only columns are assigned directly. writeExternal and
 * readExternal must keep the same null-flag layout and the same field order, or reads go out of
 * step.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class AccessSecurityDataBean extends DataBean {

  /**
   * Shared by all instances and returned by getDescriptor, so the column list, key, table, view
   * and sequence come from AccessSecurityDataBeanDescriptor.ME.
   */
  protected static AccessSecurityDataBeanDescriptor descriptor = AccessSecurityDataBeanDescriptor.ME;
  /**
   * Class-wide maps handed to the base class through getGetterMethods and getSetterMethods; being
   * static, they are shared by every instance.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  protected Integer accessSecurityId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Integer accessGrantId;
  /**
   * accessGrantName, securityGroupName, category, description and productId are read-only in the
   * descriptor and are not part of extractSavableFieldValues.
   */
  protected String accessGrantName;
  protected Integer securityGroupId;
  protected String securityGroupName;
  protected String category;
  protected String description;
  protected Integer productId;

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
   * Bean state 0 marks a record not yet saved, and only then are the primary key, creator and
   * creation time taken from the packet; a null key in the packet leaves the current id in place.
   * The updater and update time are taken on every call, so a first save gives both pairs the same
   * user and time. Example: a new bean with id 500 and a packet with key null, user 7 and time T
   * keeps id 500, and sets createdBy and lastUpdatedBy to 7 and both dates to T.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet) {
    if (getBeanState() == 0) {
      if (packet.getPrimaryKey() != null) {
        accessSecurityId = packet.getPrimaryKey();
      }
      createdBy = packet.getUserId();
      creationDate = packet.getTimestamp();
    }
    lastUpdatedBy = packet.getUserId();
    lastUpdateDate = packet.getTimestamp();

    // Called after the fields are stamped, so afterSave runs with the saved values already in
    // place.
    afterSave();
  }

  public Integer getAccessSecurityId() {
    return this.accessSecurityId;
  }
  public void setAccessSecurityId(Integer value) {
    // Each stored-column setter calls checkMutability and afterChange before assigning, so if
    // checkMutability throws, the field keeps its old value.
    checkMutability();
    afterChange();
    this.accessSecurityId = value;
  }

  public Timestamp getCreationDate() {
    return this.creationDate;
  }
  public void setCreationDate(Timestamp value) {
    checkMutability();
    afterChange();
    this.creationDate = value;
  }

  public Integer getCreatedBy() {
    return this.createdBy;
  }
  public void setCreatedBy(Integer value) {
    checkMutability();
    afterChange();
    this.createdBy = value;
  }

  public Timestamp getLastUpdateDate() {
    return this.lastUpdateDate;
  }
  public void setLastUpdateDate(Timestamp value) {
    checkMutability();
    afterChange();
    this.lastUpdateDate = value;
  }

  public Integer getLastUpdatedBy() {
    return this.lastUpdatedBy;
  }
  public void setLastUpdatedBy(Integer value) {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = value;
  }

  public Integer getAccessGrantId() {
    return this.accessGrantId;
  }
  public void setAccessGrantId(Integer value) {
    checkMutability();
    afterChange();
    this.accessGrantId = value;
  }

  public String getAccessGrantName() {
    return this.accessGrantName;
  }
  public void setAccessGrantName(String value) {
    // Read-only column: the value is assigned directly, with no mutability check and no change
    // record.
    this.accessGrantName = value;
  }

  public Integer getSecurityGroupId() {
    return this.securityGroupId;
  }
  public void setSecurityGroupId(Integer value) {
    checkMutability();
    afterChange();
    this.securityGroupId = value;
  }

  public String getSecurityGroupName() {
    return this.securityGroupName;
  }
  public void setSecurityGroupName(String value) {
    this.securityGroupName = value;
  }

  public String getCategory() {
    return this.category;
  }
  public void setCategory(String value) {
    this.category = value;
  }

  public String getDescription() {
    return this.description;
  }
  public void setDescription(String value) {
    this.description = value;
  }

  public Integer getProductId() {
    return this.productId;
  }
  public void setProductId(Integer value) {
    this.productId = value;
  }

  public Object[] extractSavableFieldValues() {
    // There are seven slots, one for each stored column in descriptor order. The read-only columns
    // are left out, so index 6 here is securityGroupId, while loadFieldValues reads
    // accessGrantName at index 6.
    Object[] result = new Object[7];

    result[0] = this.accessSecurityId;
    result[1] = this.creationDate;
    result[2] = this.createdBy;
    result[3] = this.lastUpdateDate;
    result[4] = this.lastUpdatedBy;
    result[5] = this.accessGrantId;
    result[6] = this.securityGroupId;

    return result;
  }

  /**
   * Expects at least twelve values in descriptor order, with the read-only columns interleaved
   * among the stored ones. A shorter array throws ArrayIndexOutOfBoundsException and a value of
   * the wrong type throws ClassCastException, and either leaves the earlier fields already
   * overwritten. Fields are assigned directly, bypassing the setters' checks.
   */
  public void loadFieldValues(Object[] fieldValues) {
    this.accessSecurityId = (Integer) fieldValues[0];
    this.creationDate = (Timestamp) fieldValues[1];
    this.createdBy = (Integer) fieldValues[2];
    this.lastUpdateDate = (Timestamp) fieldValues[3];
    this.lastUpdatedBy = (Integer) fieldValues[4];
    this.accessGrantId = (Integer) fieldValues[5];
    this.accessGrantName = (String) fieldValues[6];
    this.securityGroupId = (Integer) fieldValues[7];
    this.securityGroupName = (String) fieldValues[8];
    this.category = (String) fieldValues[9];
    this.description = (String) fieldValues[10];
    this.productId = (Integer) fieldValues[11];
  }

  /**
   * Timestamp is mutable, so each non-null date is replaced by its own copy; Integer and String
   * values are immutable and stay shared.
   */
  public void deepCloneInternal() {
    if (this.creationDate != null) {
      this.creationDate = (Timestamp) this.creationDate.clone();
    }
    if (this.lastUpdateDate != null) {
      this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
    }
  }

  /**
   * This is for optimization. It is used to quickly read primitive types, instead of the
   * serialized object's built-in mechanism.
   */
  public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
    // The superclass state comes first because writeExternal writes it first.
    super.readExternal(in);
    // Two bytes of null flags; a set bit means the field is null
    byte flags = (byte) in.read();
    // In the first byte, bit 0x1 belongs to accessSecurityId and each higher bit to the next field
    // in declaration order, up to 0x80 for securityGroupId.
    boolean accessSecurityIdIsNull = (flags & (byte) 0x1) > 0;
    boolean creationDateIsNull = (flags & (byte) 0x2) > 0;
    boolean createdByIsNull = (flags & (byte) 0x4) > 0;
    boolean lastUpdateDateIsNull = (flags & (byte) 0x8) > 0;
    boolean lastUpdatedByIsNull = (flags & (byte) 0x10) > 0;
    boolean accessGrantIdIsNull = (flags & (byte) 0x20) > 0;
    boolean accessGrantNameIsNull = (flags & (byte) 0x40) > 0;
    boolean securityGroupIdIsNull = (flags & 0x80) > 0;
    // The second byte uses only its four low bits, for the four remaining fields.
    flags = (byte) in.read();
    boolean securityGroupNameIsNull = (flags & (byte) 0x1) > 0;
    boolean categoryIsNull = (flags & (byte) 0x2) > 0;
    boolean descriptionIsNull = (flags & (byte) 0x4) > 0;
    boolean productIdIsNull = (flags & (byte) 0x8) > 0;
    // Values are read in field order and only for fields whose flag is clear: an int takes four
    // bytes, a timestamp an eight-byte millisecond count, and a string modified UTF-8 with a
    // two-byte length.
    if (accessSecurityIdIsNull) {
      accessSecurityId = null;
    } else {
      accessSecurityId = new Integer(in.readInt());
    }
    if (creationDateIsNull) {
      creationDate = null;
    } else {
      creationDate = new Timestamp(in.readLong());
    }
    if (createdByIsNull) {
      createdBy = null;
    } else {
      createdBy = new Integer(in.readInt());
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
    if (accessGrantIdIsNull) {
      accessGrantId = null;
    } else {
      accessGrantId = new Integer(in.readInt());
    }
    if (accessGrantNameIsNull) {
      accessGrantName = null;
    } else {
      accessGrantName = in.readUTF();
    }
    if (securityGroupIdIsNull) {
      securityGroupId = null;
    } else {
      securityGroupId = new Integer(in.readInt());
    }
    if (securityGroupNameIsNull) {
      securityGroupName = null;
    } else {
      securityGroupName = in.readUTF();
    }
    if (categoryIsNull) {
      category = null;
    } else {
      category = in.readUTF();
    }
    if (descriptionIsNull) {
      description = null;
    } else {
      description = in.readUTF();
    }
    if (productIdIsNull) {
      productId = null;
    } else {
      productId = new Integer(in.readInt());
    }
  }

  /**
   * This is for optimization. It is used to quickly write primitive types, instead of the
   * serialized object's built-in mechanism.
   */
  public void writeExternal(final ObjectOutput out) throws IOException {
    super.writeExternal(out);
    // Example: with creationDate and description null and every other field set, the first byte is
    // 0x02 and the second 0x04. Each non-null value then follows in field order, with those two
    // fields skipped.
    byte flags = 0;
    flags |= accessSecurityId == null ? (byte) 0x1 : 0;
    flags |= creationDate == null ? (byte) 0x2 : 0;
    flags |= createdBy == null ? (byte) 0x4 : 0;
    flags |= lastUpdateDate == null ? (byte) 0x8 : 0;
    flags |= lastUpdatedBy == null ? (byte) 0x10 : 0;
    flags |= accessGrantId == null ? (byte) 0x20 : 0;
    flags |= accessGrantName == null ? (byte) 0x40 : 0;
    flags |= securityGroupId == null ? (byte) 0x80 : 0;
    // ObjectOutput.write(int) keeps only the low eight bits, so a flag byte with 0x80 set, which
    // is negative as a Java byte, still goes out as a single byte.
    out.write(flags);
    flags = 0;
    flags |= securityGroupName == null ? (byte) 0x1 : 0;
    flags |= category == null ? (byte) 0x2 : 0;
    flags |= description == null ? (byte) 0x4 : 0;
    flags |= productId == null ? (byte) 0x8 : 0;
    out.write(flags);
    flags = 0;
    if (accessSecurityId != null) {
      out.writeInt(accessSecurityId.intValue());
    }
    if (creationDate != null) {
      // getTime gives milliseconds, so a Timestamp's sub-millisecond nanos are not carried across.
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
    if (accessGrantId != null) {
      out.writeInt(accessGrantId.intValue());
    }
    if (accessGrantName != null) {
      // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535 bytes.
      out.writeUTF(accessGrantName);
    }
    if (securityGroupId != null) {
      out.writeInt(securityGroupId.intValue());
    }
    if (securityGroupName != null) {
      out.writeUTF(securityGroupName);
    }
    if (category != null) {
      out.writeUTF(category);
    }
    if (description != null) {
      out.writeUTF(description);
    }
    if (productId != null) {
      out.writeInt(productId.intValue());
    }
  }

}
