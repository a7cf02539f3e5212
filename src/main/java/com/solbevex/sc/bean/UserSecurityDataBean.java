/*
 * Holds one user-security record as a data bean with ten nullable fields. Seven of them are saved,
 * while userFullName, securityGroupName and userEnabledFlag are loaded alongside them but never
 * saved. Setters for the saved fields call checkMutability and afterChange before they assign.
 * applyReturnPacket copies the key and audit values back after a save and then calls afterSave.
 * The field order is shared by extractSavableFieldValues, loadFieldValues, the two Externalizable
 * methods and the descriptor, so a new field has to go in the same position in each of them.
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

public class UserSecurityDataBean extends DataBean
{
  /**
   * Descriptor singleton that maps these properties to columns; getDescriptor returns the same
   * instance for every bean.
   */
  protected static UserSecurityDataBeanDescriptor descriptor = UserSecurityDataBeanDescriptor.ME;

  /**
   * Class-wide maps handed to the base class through getGetterMethods and getSetterMethods; all
   * instances share the same two maps.
   */
  protected static Map getterMethods = new HashMap();

  protected static Map setterMethods = new HashMap();

  protected Integer userSecurityId;

  protected Timestamp creationDate;

  protected Integer createdBy;

  protected Timestamp lastUpdateDate;

  protected Integer lastUpdatedBy;

  protected Integer userId;

  protected String userFullName;

  protected Integer securityGroupId;

  protected String securityGroupName;

  protected Boolean userEnabledFlag;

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
   * Copies the values a save produced back into the bean. In bean state 0 the packet's primary key
   * (when not null), user and timestamp also fill the id and creation fields. In every state the
   * last-update pair is overwritten, so a later save refreshes only those two.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    if (getBeanState() == 0) {
      if (packet.getPrimaryKey() != null)
        userSecurityId = packet.getPrimaryKey();
      createdBy = packet.getUserId();
      creationDate = packet.getTimestamp();
    }
    lastUpdatedBy = packet.getUserId();
    lastUpdateDate = packet.getTimestamp();
    afterSave();
  }

  public Integer getUserSecurityId()
  {
    return userSecurityId;
  }

  /**
   * In each saved-field setter, checkMutability and afterChange run before the assignment, so both
   * see the bean as it was before the new value is stored.
   */
  public void setUserSecurityId(Integer userSecurityId) {
    checkMutability();
    afterChange();
    this.userSecurityId = userSecurityId;
  }

  public Timestamp getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(Timestamp creationDate) {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }

  public Integer getCreatedBy()
  {
    return createdBy;
  }

  public void setCreatedBy(Integer createdBy) {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }

  public Timestamp getLastUpdateDate()
  {
    return lastUpdateDate;
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }

  public Integer getLastUpdatedBy()
  {
    return lastUpdatedBy;
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public Integer getUserId()
  {
    return userId;
  }

  public void setUserId(Integer userId) {
    checkMutability();
    afterChange();
    this.userId = userId;
  }

  public String getUserFullName()
  {
    return userFullName;
  }

  /**
   * Unlike the saved fields, this setter skips checkMutability and afterChange; the descriptor
   * marks the property READ_ONLY and extractSavableFieldValues leaves it out.
   */
  public void setUserFullName(String userFullName) {
    this.userFullName = userFullName;
  }

  public Integer getSecurityGroupId()
  {
    return securityGroupId;
  }

  public void setSecurityGroupId(Integer securityGroupId) {
    checkMutability();
    afterChange();
    this.securityGroupId = securityGroupId;
  }

  public String getSecurityGroupName()
  {
    return securityGroupName;
  }

  public void setSecurityGroupName(String securityGroupName) {
    this.securityGroupName = securityGroupName;
  }

  public Boolean getUserEnabledFlag()
  {
    return userEnabledFlag;
  }

  public void setUserEnabledFlag(Boolean userEnabledFlag) {
    this.userEnabledFlag = userEnabledFlag;
  }

  /**
   * Returns only the seven saved fields, ending with securityGroupId at index 6; the three
   * read-only fields are left out.
   */
  public Object[] extractSavableFieldValues()
  {
    Object[] values = new Object[7];
    values[0] = userSecurityId;
    values[1] = creationDate;
    values[2] = createdBy;
    values[3] = lastUpdateDate;
    values[4] = lastUpdatedBy;
    values[5] = userId;
    values[6] = securityGroupId;

    return values;
  }

  /**
   * Expects at least ten entries in the order userSecurityId, creationDate, createdBy,
   * lastUpdateDate, lastUpdatedBy, userId, userFullName, securityGroupId, securityGroupName,
   * userEnabledFlag. A shorter array throws ArrayIndexOutOfBoundsException and a wrong element
   * type throws ClassCastException. Fields are assigned directly, without checkMutability or
   * afterChange.
   */
  public void loadFieldValues(Object[] values)
  {
    userSecurityId = (Integer)values[0];
    creationDate = (Timestamp)values[1];
    createdBy = (Integer)values[2];
    lastUpdateDate = (Timestamp)values[3];
    lastUpdatedBy = (Integer)values[4];
    userId = (Integer)values[5];
    userFullName = (String)values[6];
    securityGroupId = (Integer)values[7];
    securityGroupName = (String)values[8];
    userEnabledFlag = (Boolean)values[9];
  }

  /**
   * Timestamp is mutable, so each non-null timestamp is replaced by its own copy; the Integer,
   * String and Boolean fields are immutable and can stay shared.
   */
  public void deepCloneInternal()
  {
    if (creationDate != null)
      creationDate = ((Timestamp)creationDate.clone());
    if (lastUpdateDate != null)
      lastUpdateDate = ((Timestamp)lastUpdateDate.clone());
  }

  /**
   * Reads the layout that writeExternal writes: base-class data, two flag bytes, then one value
   * for each field whose flag bit is clear, in the same field order.
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    // A set bit means the field is null; bits 0x1 through 0x80 of this first byte cover the first
    // eight fields. The byte is sign-extended when masked, but the mask keeps only the tested bit,
    // so 0x80 still tests true.
    byte flags = (byte)in.read();

    boolean userSecurityIdIsNull = (flags & 0x1) > 0;
    boolean creationDateIsNull = (flags & 0x2) > 0;
    boolean createdByIsNull = (flags & 0x4) > 0;
    boolean lastUpdateDateIsNull = (flags & 0x8) > 0;
    boolean lastUpdatedByIsNull = (flags & 0x10) > 0;
    boolean userIdIsNull = (flags & 0x20) > 0;
    boolean userFullNameIsNull = (flags & 0x40) > 0;
    boolean securityGroupIdIsNull = (flags & 0x80) > 0;

    // The second flag byte uses only its two low bits, for securityGroupName and userEnabledFlag.
    flags = (byte)in.read();

    boolean securityGroupNameIsNull = (flags & 0x1) > 0;
    boolean userEnabledFlagIsNull = (flags & 0x2) > 0;

    if (userSecurityIdIsNull)
      userSecurityId = null;
    else
      userSecurityId = new Integer(in.readInt());
    if (creationDateIsNull)
      creationDate = null;
    else
      creationDate = new Timestamp(in.readLong());
    if (createdByIsNull)
      createdBy = null;
    else
      createdBy = new Integer(in.readInt());
    if (lastUpdateDateIsNull)
      lastUpdateDate = null;
    else
      lastUpdateDate = new Timestamp(in.readLong());
    if (lastUpdatedByIsNull)
      lastUpdatedBy = null;
    else
      lastUpdatedBy = new Integer(in.readInt());
    if (userIdIsNull)
      userId = null;
    else
      userId = new Integer(in.readInt());
    if (userFullNameIsNull)
      userFullName = null;
    else
      userFullName = in.readUTF();
    if (securityGroupIdIsNull)
      securityGroupId = null;
    else
      securityGroupId = new Integer(in.readInt());
    if (securityGroupNameIsNull)
      securityGroupName = null;
    else
      securityGroupName = in.readUTF();
    if (userEnabledFlagIsNull)
      userEnabledFlag = null;
    else
      userEnabledFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
  }

  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // Base-class data goes first because readExternal calls super.readExternal before it reads the
    // flag bytes.
    super.writeExternal(out);

    // Example: with userSecurityId and userFullName null and every other field set, the first byte
    // is 1 | 64 = 0x41 and the second is 0. The value section then has no int for the id and no
    // string for the name.
    byte flags = 0;

    flags = (byte)(flags | (userSecurityId == null ? 1 : 0));
    flags = (byte)(flags | (creationDate == null ? 2 : 0));
    flags = (byte)(flags | (createdBy == null ? 4 : 0));
    flags = (byte)(flags | (lastUpdateDate == null ? 8 : 0));
    flags = (byte)(flags | (lastUpdatedBy == null ? 16 : 0));
    flags = (byte)(flags | (userId == null ? 32 : 0));
    flags = (byte)(flags | (userFullName == null ? 64 : 0));
    // 128 does not fit a signed byte, but the cast keeps the low eight bits, so the bit survives
    // as 0x80.
    flags = (byte)(flags | (securityGroupId == null ? 128 : 0));
    out.write(flags);

    flags = 0;

    flags = (byte)(flags | (securityGroupName == null ? 1 : 0));
    flags = (byte)(flags | (userEnabledFlag == null ? 2 : 0));
    out.write(flags);

    flags = 0;

    // Values follow in flag-bit order, and null fields write nothing, so a reader can only find
    // each value through the flags. writeUTF throws UTFDataFormatException when a string's
    // encoding exceeds 65535 bytes.
    if (userSecurityId != null)
      out.writeInt(userSecurityId.intValue());
    if (creationDate != null)
      out.writeLong(creationDate.getTime());
    if (createdBy != null)
      out.writeInt(createdBy.intValue());
    if (lastUpdateDate != null)
      out.writeLong(lastUpdateDate.getTime());
    if (lastUpdatedBy != null)
      out.writeInt(lastUpdatedBy.intValue());
    if (userId != null)
      out.writeInt(userId.intValue());
    if (userFullName != null)
      out.writeUTF(userFullName);
    if (securityGroupId != null)
      out.writeInt(securityGroupId.intValue());
    if (securityGroupName != null)
      out.writeUTF(securityGroupName);
    if (userEnabledFlag != null)
      out.writeBoolean(userEnabledFlag.booleanValue());
  }
}
