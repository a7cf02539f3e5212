/*
 * Holds the eleven region field values and moves them between three forms: typed fields behind
 * guarded setters, a positional Object array for saving and loading, and a compact externalized
 * byte stream. Setters run the superclass mutability and change hooks before writing a field.
 * applyReturnPacket, loadFieldValues and readExternal assign fields directly instead. After a
 * save, applyReturnPacket copies the key, user and timestamp from the returned packet into the
 * audit fields.
 */
package com.solbevex.core.region.bean;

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

public class RegionDataBean
  extends DataBean
{
  /**
   * This is a shared static singleton, so every region data bean reports the same descriptor.
   */
  protected static RegionDataBeanDescriptor descriptor = RegionDataBeanDescriptor.ME;
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  protected Integer regionId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp entityLastUpdateDate;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected String regionName;
  protected String description;
  protected CodeString calendar;
  protected CodeString currency;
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
  /**
   * The key and the creation fields are taken from the packet only when the bean state is 0, and a
   * null primary key keeps the current regionId. The three last-update fields are overwritten on
   * every call. All of them get the packet's single user id and timestamp, so on that first call
   * creationDate and lastUpdateDate are equal.
   */
  public void applyReturnPacket(DataBeanReturnPacket returnPacket)
  {
    if (getBeanState() == 0)
    {
      if (returnPacket.getPrimaryKey() != null)
        this.regionId = returnPacket.getPrimaryKey();
      this.createdBy = returnPacket.getUserId();
      this.creationDate = returnPacket.getTimestamp();
    }
    this.lastUpdatedBy = returnPacket.getUserId();
    this.lastUpdateDate = returnPacket.getTimestamp();
    this.entityLastUpdateDate = returnPacket.getTimestamp();
    // Runs only after every field has been set, so afterSave sees the new values.
    afterSave();
  }
  public Integer getRegionId()
  {
    return this.regionId;
  }
  /**
   * checkMutability and afterChange both run before the field is written, so if either throws, the
   * old value stays; every setter below keeps the same order.
   */
  public void setRegionId(Integer regionId)
  {
    checkMutability();
    afterChange();
    this.regionId = regionId;
  }
  public Timestamp getCreationDate()
  {
    return this.creationDate;
  }
  public void setCreationDate(Timestamp creationDate)
  {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }
  public Integer getCreatedBy()
  {
    return this.createdBy;
  }
  public void setCreatedBy(Integer createdBy)
  {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }
  public Timestamp getEntityLastUpdateDate()
  {
    return this.entityLastUpdateDate;
  }
  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }
  public Timestamp getLastUpdateDate()
  {
    return this.lastUpdateDate;
  }
  public void setLastUpdateDate(Timestamp lastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }
  public Integer getLastUpdatedBy()
  {
    return this.lastUpdatedBy;
  }
  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }
  public String getRegionName()
  {
    return this.regionName;
  }
  public void setRegionName(String regionName)
  {
    checkMutability();
    afterChange();
    this.regionName = regionName;
  }
  public String getDescription()
  {
    return this.description;
  }
  public void setDescription(String description)
  {
    checkMutability();
    afterChange();
    this.description = description;
  }
  public CodeString getCalendar()
  {
    return this.calendar;
  }
  public void setCalendar(CodeString calendar)
  {
    checkMutability();
    afterChange();
    this.calendar = calendar;
  }
  public CodeString getCurrency()
  {
    return this.currency;
  }
  public void setCurrency(CodeString currency)
  {
    checkMutability();
    afterChange();
    this.currency = currency;
  }
  public String getEnabledFlag()
  {
    return this.enabledFlag;
  }
  public void setEnabledFlag(String enabledFlag)
  {
    checkMutability();
    afterChange();
    this.enabledFlag = enabledFlag;
  }
  /**
   * Slots follow the order in which properties are added in RegionDataBeanDescriptor, from
   * regionId at index 0 to enabledFlag at index 10. The two CodeString fields go out as their raw
   * code only, or as null when the field is null, so their meanings are not included.
   */
  public Object[] extractSavableFieldValues()
  {
    Object[] results = new Object[11];
    results[0] = this.regionId;
    results[1] = this.creationDate;
    results[2] = this.createdBy;
    results[3] = this.entityLastUpdateDate;
    results[4] = this.lastUpdateDate;
    results[5] = this.lastUpdatedBy;
    results[6] = this.regionName;
    results[7] = this.description;
    results[8] = (this.calendar != null) ? this.calendar.getRawCode() : null;
    results[9] = (this.currency != null) ? this.currency.getRawCode() : null;
    results[10] = this.enabledFlag;
    return results;
  }
  /**
   * Fields are assigned directly, so unlike the setters this skips the mutability check and does
   * not mark the bean changed.
   */
  public void loadFieldValues(Object[] data)
  {
    this.regionId = (Integer)data[0];
    this.creationDate = (Timestamp)data[1];
    this.createdBy = (Integer)data[2];
    this.entityLastUpdateDate = (Timestamp)data[3];
    this.lastUpdateDate = (Timestamp)data[4];
    this.lastUpdatedBy = (Integer)data[5];
    this.regionName = (String)data[6];
    this.description = (String)data[7];
    this.calendar = new CodeString((this.calendar != null) ? this.calendar.getMeaning() : null, data[8]);
    this.calendar = new CodeString((data[9] != null) ? data[9].toString() : null, (this.calendar != null) ? this.calendar.getRawCode() : null);
    this.currency = new CodeString((this.currency != null) ? this.currency.getMeaning() : null, data[10]);
    this.currency = new CodeString((data[11] != null) ? data[11].toString() : null, (this.currency != null) ? this.currency.getRawCode() : null);
    this.enabledFlag = (String)data[12];
  }
  /**
   * Timestamp is mutable, so each non-null date is replaced by its own copy and the bean no longer
   * shares that object with another bean. Integer and String values are immutable and can stay
   * shared.
   */
  public void deepCloneInternal()
  {
    if (this.creationDate != null)
      this.creationDate = ((Timestamp)this.creationDate.clone());
    if (this.entityLastUpdateDate != null)
      this.entityLastUpdateDate = ((Timestamp)this.entityLastUpdateDate.clone());
    if (this.lastUpdateDate != null)
      this.lastUpdateDate = ((Timestamp)this.lastUpdateDate.clone());
  }
  /**
   * Must read exactly what writeExternal wrote: the superclass data first, then the two flag
   * bytes, then each non-null value in the same field order and with the same primitive type.
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    // Two flag bytes precede the values; a set bit marks a null field, and only non-null values follow.
    byte nullFlags = (byte)in.read();
    boolean isRegionIdNull = (nullFlags & 0x1) > 0;
    boolean isCreationDateNull = (nullFlags & 0x2) > 0;
    boolean isCreatedByNull = (nullFlags & 0x4) > 0;
    boolean isEntityLastUpdateDateNull = (nullFlags & 0x8) > 0;
    boolean isLastUpdateDateNull = (nullFlags & 0x10) > 0;
    boolean isLastUpdatedByNull = (nullFlags & 0x20) > 0;
    boolean isRegionNameNull = (nullFlags & 0x40) > 0;
    // nullFlags is a byte, so bit 0x80 makes it negative. Promotion to int keeps bit 0x80 after
    // the mask, giving 128, so isDescriptionNull still comes out true.
    boolean isDescriptionNull = (nullFlags & 0x80) > 0;
    nullFlags = (byte)in.read();
    // The second flag byte uses only its low three bits.
    boolean isCalendarNull = (nullFlags & 0x1) > 0;
    boolean isCurrencyNull = (nullFlags & 0x2) > 0;
    boolean isEnabledFlagNull = (nullFlags & 0x4) > 0;
    if (isRegionIdNull)
      this.regionId = null;
    else
      this.regionId = new Integer(in.readInt());
    // Dates travel as epoch milliseconds and are rebuilt as new Timestamp values, so any
    // nanoseconds below a millisecond are lost in the round trip.
    if (isCreationDateNull)
      this.creationDate = null;
    else
      this.creationDate = new Timestamp(in.readLong());
    if (isCreatedByNull)
      this.createdBy = null;
    else
      this.createdBy = new Integer(in.readInt());
    if (isEntityLastUpdateDateNull)
      this.entityLastUpdateDate = null;
    else
      this.entityLastUpdateDate = new Timestamp(in.readLong());
    if (isLastUpdateDateNull)
      this.lastUpdateDate = null;
    else
      this.lastUpdateDate = new Timestamp(in.readLong());
    if (isLastUpdatedByNull)
      this.lastUpdatedBy = null;
    else
      this.lastUpdatedBy = new Integer(in.readInt());
    if (isRegionNameNull)
      this.regionName = null;
    else
      this.regionName = in.readUTF();
    if (isDescriptionNull)
      this.description = null;
    else
      this.description = in.readUTF();
    // CodeString values come back as whole serialized objects, unlike the raw-code-only form used
    // for saving.
    if (isCalendarNull)
      this.calendar = null;
    else
      this.calendar = ((CodeString)in.readObject());
    if (isCurrencyNull)
      this.currency = null;
    else
      this.currency = ((CodeString)in.readObject());
    if (isEnabledFlagNull)
      this.enabledFlag = null;
    else
      this.enabledFlag = in.readUTF();
  }
  /**
   * Example: with regionId 5, regionName set and every other field null, the first byte is 255 - 1
   * - 64 = 190 and the second byte is 7. writeInt(5) and the name in modified UTF-8 follow them.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    byte nullFlags = 0;
    nullFlags |= (this.regionId == null) ? 1 : 0;
    nullFlags |= (this.creationDate == null) ? 2 : 0;
    nullFlags |= (this.createdBy == null) ? 4 : 0;
    nullFlags |= (this.entityLastUpdateDate == null) ? 8 : 0;
    nullFlags |= (this.lastUpdateDate == null) ? 16 : 0;
    nullFlags |= (this.lastUpdatedBy == null) ? 32 : 0;
    nullFlags |= (this.regionName == null) ? 64 : 0;
    nullFlags |= (this.description == null) ? 128 : 0;
    // out.write keeps only the low eight bits of the int, and those are the only bits the flags
    // use.
    out.write(nullFlags);
    nullFlags = 0;
    nullFlags |= (this.calendar == null) ? 1 : 0;
    nullFlags |= (this.currency == null) ? 2 : 0;
    nullFlags |= (this.enabledFlag == null) ? 4 : 0;
    out.write(nullFlags);
    nullFlags = 0;
    // Values follow in flag order and only when non-null, which is how readExternal knows which
    // values to expect.
    if (this.regionId != null)
      out.writeInt(this.regionId.intValue());
    if (this.creationDate != null)
      out.writeLong(this.creationDate.getTime());
    if (this.createdBy != null)
      out.writeInt(this.createdBy.intValue());
    if (this.entityLastUpdateDate != null)
      out.writeLong(this.entityLastUpdateDate.getTime());
    if (this.lastUpdateDate != null)
      out.writeLong(this.lastUpdateDate.getTime());
    if (this.lastUpdatedBy != null)
      out.writeInt(this.lastUpdatedBy.intValue());
    if (this.regionName != null)
      out.writeUTF(this.regionName);
    if (this.description != null)
      out.writeUTF(this.description);
    if (this.calendar != null)
      out.writeObject(this.calendar);
    if (this.currency != null)
      out.writeObject(this.currency);
    if (this.enabledFlag != null)
      out.writeUTF(this.enabledFlag);
  }
}
