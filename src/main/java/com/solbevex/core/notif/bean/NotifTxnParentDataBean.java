/*
 * Holds the eighteen column values of one row described by NotifTxnParentDataBeanDescriptor, with
 * change-tracked setters and conversions to and from the persistence layer. Field metadata comes
 * from the shared descriptor singleton, and the two array methods follow its property order. After
 * a save, applyReturnPacket stamps the key and audit fields from the server's reply. writeExternal
 * and readExternal must mirror each other exactly: three null-bitmap bytes, then each non-null
 * value in field order.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class NotifTxnParentDataBean extends DataBean
{
  /**
   * Static, so every instance shares the one descriptor singleton, which getDescriptor hands out.
   */
  protected static NotifTxnParentDataBeanDescriptor descriptor = NotifTxnParentDataBeanDescriptor.ME;

  /**
   * One map for the whole class, shared by every instance and returned by getGetterMethods;
   * nothing in this class adds entries to it.
   */
  protected static Map getterMethods = new HashMap();

  /**
   * Class-wide like getterMethods, and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();

  /**
   * Primary key, named as the id property in the descriptor; on a first save it is filled from the
   * return packet when that packet carries a key.
   */
  protected Integer notifTxnParentId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Integer notificationId;
  protected Integer parentKeyId;
  protected String fromEmailAddress;
  /**
   * READ_ONLY in the descriptor: its setter skips checkMutability and afterChange, and
   * extractSavableFieldValues leaves it out.
   */
  protected Integer fromUserId;
  protected String subject;
  protected String replyToEmailAddress;
  /**
   * READ_ONLY in the descriptor, handled like fromUserId by its setter and by
   * extractSavableFieldValues.
   */
  protected Integer replyToUserId;
  protected String contentTypeCode;
  protected String parentText;
  protected Integer intervalId;
  protected String notificationSentFlag;
  protected String reminderFlag;
  protected String notificationFormatCode;
  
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

  // **************************************************************************
  public void applyReturnPacket(DataBeanReturnPacket mp)
  {
    // The bean state is read before any field changes. On a first save (state 0), the key is taken
    // from the packet only when the packet carries one, so a key already held in notifTxnParentId
    // is kept when the packet's key is null, and the creation pair is set just this once. The
    // last-update pair is refreshed on every save. afterSave runs last, after all stamps are in
    // place.
    int state = getBeanState();
    // state 0: bean has not been saved yet
    if (state == 0)
    {
      if (mp.getPrimaryKey() != null)
      {
        notifTxnParentId = mp.getPrimaryKey();
      }
      createdBy = mp.getUserId();
      creationDate = mp.getTimestamp();
    }
    lastUpdatedBy = mp.getUserId();
    lastUpdateDate = mp.getTimestamp();
    afterSave();
  }

  // **************************************************************************
  public Integer getNotifTxnParentId()
  {
    return notifTxnParentId;
  }

  public void setNotifTxnParentId(Integer notifTxnParentId)
  {
    // checkMutability runs before afterChange and the assignment, so if it throws, neither the
    // change hook nor the new value takes effect; every tracked setter below uses this same order.
    checkMutability();
    afterChange();
    this.notifTxnParentId = notifTxnParentId;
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

  public Integer getNotificationId()
  {
    return notificationId;
  }

  public void setNotificationId(Integer notificationId)
  {
    checkMutability();
    afterChange();
    this.notificationId = notificationId;
  }

  public Integer getParentKeyId()
  {
    return parentKeyId;
  }

  public void setParentKeyId(Integer parentKeyId)
  {
    checkMutability();
    afterChange();
    this.parentKeyId = parentKeyId;
  }

  public String getFromEmailAddress()
  {
    return fromEmailAddress;
  }

  public void setFromEmailAddress(String fromEmailAddress)
  {
    checkMutability();
    afterChange();
    this.fromEmailAddress = fromEmailAddress;
  }

  public Integer getFromUserId()
  {
    return fromUserId;
  }

  public void setFromUserId(Integer fromUserId)
  {
    // Unlike the tracked setters, this one calls neither checkMutability nor afterChange, matching
    // the READ_ONLY flag in the descriptor.
    this.fromUserId = fromUserId;
  }

  public String getSubject()
  {
    return subject;
  }

  public void setSubject(String subject)
  {
    checkMutability();
    afterChange();
    this.subject = subject;
  }

  public String getReplyToEmailAddress()
  {
    return replyToEmailAddress;
  }

  public void setReplyToEmailAddress(String replyToEmailAddress)
  {
    checkMutability();
    afterChange();
    this.replyToEmailAddress = replyToEmailAddress;
  }

  public Integer getReplyToUserId()
  {
    return replyToUserId;
  }

  public void setReplyToUserId(Integer replyToUserId)
  {
    // Same pattern as setFromUserId: READ_ONLY in the descriptor, so neither the check nor the
    // change hook is called.
    this.replyToUserId = replyToUserId;
  }

  public String getContentTypeCode()
  {
    return contentTypeCode;
  }

  public void setContentTypeCode(String contentTypeCode)
  {
    checkMutability();
    afterChange();
    this.contentTypeCode = contentTypeCode;
  }

  public String getParentText()
  {
    return parentText;
  }

  public void setParentText(String parentText)
  {
    checkMutability();
    afterChange();
    this.parentText = parentText;
  }

  public Integer getIntervalId()
  {
    return intervalId;
  }

  public void setIntervalId(Integer intervalId)
  {
    checkMutability();
    afterChange();
    this.intervalId = intervalId;
  }

  public String getNotificationSentFlag()
  {
    return notificationSentFlag;
  }

  public void setNotificationSentFlag(String notificationSentFlag)
  {
    checkMutability();
    afterChange();
    this.notificationSentFlag = notificationSentFlag;
  }

  public String getReminderFlag()
  {
    return reminderFlag;
  }

  public void setReminderFlag(String reminderFlag)
  {
    checkMutability();
    afterChange();
    this.reminderFlag = reminderFlag;
  }

  public String getNotificationFormatCode()
  {
    return notificationFormatCode;
  }

  public void setNotificationFormatCode(String notificationFormatCode)
  {
    checkMutability();
    afterChange();
    this.notificationFormatCode = notificationFormatCode;
  }

  // ******************************************************************
  public Object[] extractSavableFieldValues()
  {
    // Sixteen slots hold the descriptor's eighteen properties in order, minus the READ_ONLY
    // fromUserId and replyToUserId. From index 8 on, positions therefore run one or two behind the
    // descriptor: subject is 8 here but ninth there. The array holds the live field references,
    // including the mutable Timestamps.
    Object[] array = new Object[16];
    array[0] = notifTxnParentId;
    array[1] = creationDate;
    array[2] = createdBy;
    array[3] = lastUpdateDate;
    array[4] = lastUpdatedBy;
    array[5] = notificationId;
    array[6] = parentKeyId;
    array[7] = fromEmailAddress;
    array[8] = subject;
    array[9] = replyToEmailAddress;
    array[10] = contentTypeCode;
    array[11] = parentText;
    array[12] = intervalId;
    array[13] = notificationSentFlag;
    array[14] = reminderFlag;
    array[15] = notificationFormatCode;
    return array;
  }

  // ******************************************************************
  public void loadFieldValues(Object[] array)
  {
    // Expects at least eighteen entries in full descriptor order, with fromUserId at 8 and
    // replyToUserId at 11, so its layout differs from the sixteen-slot savable array. A shorter
    // array throws ArrayIndexOutOfBoundsException, and an entry of the wrong type throws
    // ClassCastException.
    notifTxnParentId = (Integer)array[0];
    creationDate = (Timestamp)array[1];
    createdBy = (Integer)array[2];
    lastUpdateDate = (Timestamp)array[3];
    lastUpdatedBy = (Integer)array[4];
    notificationId = (Integer)array[5];
    parentKeyId = (Integer)array[6];
    fromEmailAddress = (String)array[7];
    fromUserId = (Integer)array[8];
    subject = (String)array[9];
    replyToEmailAddress = (String)array[10];
    replyToUserId = (Integer)array[11];
    contentTypeCode = (String)array[12];
    parentText = (String)array[13];
    intervalId = (Integer)array[14];
    notificationSentFlag = (String)array[15];
    reminderFlag = (String)array[16];
    notificationFormatCode = (String)array[17];
  }

  // ******************************************************************
  public void deepCloneInternal()
  {
    // Timestamp is mutable, so each date is replaced by its own copy and a clone cannot alter the
    // source's dates; Integer and String fields are immutable and stay shared. Null dates stay
    // null.
    if (creationDate != null)
    {
      creationDate = (Timestamp)creationDate.clone();
    }
    if (lastUpdateDate != null)
    {
      lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }
  }

  // Three leading bytes carry one null bit per field, followed by the non-null values in field order
  public void readExternal(ObjectInput pInput) throws IOException, ClassNotFoundException
  {
    // Superclass state comes first, matching writeExternal, which calls super.writeExternal before
    // writing the bitmaps.
    super.readExternal(pInput);
    byte isNull;

    // Bit n of the first byte flags the nth field as null, the second byte covers fields nine to
    // sixteen, and the third byte uses only its two low bits. Example: a second byte of 0x0A sets
    // bits 2 and 8, so subject and replyToUserId come back null and nothing is read for them.
    // Masking the sign-extended byte still gives a positive int, so a set 0x80 bit tests true.
    isNull = (byte)pInput.read();
    boolean isNullNotifTxnParentId = (isNull & 1) > 0;
    boolean isNullCreationDate = (isNull & 2) > 0;
    boolean isNullCreatedBy = (isNull & 4) > 0;
    boolean isNullLastUpdateDate = (isNull & 0x8) > 0;
    boolean isNullLastUpdatedBy = (isNull & 0x10) > 0;
    boolean isNullNotificationId = (isNull & 0x20) > 0;
    boolean isNullParentKeyId = (isNull & 0x40) > 0;
    boolean isNullFromEmailAddress = (isNull & 0x80) > 0;
    isNull = (byte)pInput.read();
    boolean isNullFromUserId = (isNull & 1) > 0;
    boolean isNullSubject = (isNull & 2) > 0;
    boolean isNullReplyToEmailAddress = (isNull & 4) > 0;
    boolean isNullReplyToUserId = (isNull & 0x8) > 0;
    boolean isNullContentTypeCode = (isNull & 0x10) > 0;
    boolean isNullParentText = (isNull & 0x20) > 0;
    boolean isNullIntervalId = (isNull & 0x40) > 0;
    boolean isNullNotificationSentFlag = (isNull & 0x80) > 0;
    isNull = (byte)pInput.read();
    boolean isNullReminderFlag = (isNull & 1) > 0;
    boolean isNullNotificationFormatCode = (isNull & 2) > 0;

    // Each value is read only when its null bit is clear, and in the order writeExternal wrote
    // them. An Integer takes four bytes, a date eight, and a string the length-prefixed modified
    // UTF-8 form of readUTF.
    if (isNullNotifTxnParentId)
    {
      notifTxnParentId = null;
    }
    else
    {
      notifTxnParentId = new java.lang.Integer(pInput.readInt());
    }
    if (isNullCreationDate)
    {
      creationDate = null;
    }
    else
    {
      // The long is the millisecond value written from getTime, so any precision finer than a
      // millisecond in the sender's Timestamp is not restored.
      creationDate = new java.sql.Timestamp(pInput.readLong());
    }
    if (isNullCreatedBy)
    {
      createdBy = null;
    }
    else
    {
      createdBy = new java.lang.Integer(pInput.readInt());
    }
    if (isNullLastUpdateDate)
    {
      lastUpdateDate = null;
    }
    else
    {
      lastUpdateDate = new java.sql.Timestamp(pInput.readLong());
    }
    if (isNullLastUpdatedBy)
    {
      lastUpdatedBy = null;
    }
    else
    {
      lastUpdatedBy = new java.lang.Integer(pInput.readInt());
    }
    if (isNullNotificationId)
    {
      notificationId = null;
    }
    else
    {
      notificationId = new java.lang.Integer(pInput.readInt());
    }
    if (isNullParentKeyId)
    {
      parentKeyId = null;
    }
    else
    {
      parentKeyId = new java.lang.Integer(pInput.readInt());
    }
    if (isNullFromEmailAddress)
    {
      fromEmailAddress = null;
    }
    else
    {
      fromEmailAddress = pInput.readUTF();
    }
    if (isNullFromUserId)
    {
      fromUserId = null;
    }
    else
    {
      fromUserId = new java.lang.Integer(pInput.readInt());
    }
    if (isNullSubject)
    {
      subject = null;
    }
    else
    {
      subject = pInput.readUTF();
    }
    if (isNullReplyToEmailAddress)
    {
      replyToEmailAddress = null;
    }
    else
    {
      replyToEmailAddress = pInput.readUTF();
    }
    if (isNullReplyToUserId)
    {
      replyToUserId = null;
    }
    else
    {
      replyToUserId = new java.lang.Integer(pInput.readInt());
    }
    if (isNullContentTypeCode)
    {
      contentTypeCode = null;
    }
    else
    {
      contentTypeCode = pInput.readUTF();
    }
    if (isNullParentText)
    {
      parentText = null;
    }
    else
    {
      parentText = pInput.readUTF();
    }
    if (isNullIntervalId)
    {
      intervalId = null;
    }
    else
    {
      intervalId = new java.lang.Integer(pInput.readInt());
    }
    if (isNullNotificationSentFlag)
    {
      notificationSentFlag = null;
    }
    else
    {
      notificationSentFlag = pInput.readUTF();
    }
    if (isNullReminderFlag)
    {
      reminderFlag = null;
    }
    else
    {
      reminderFlag = pInput.readUTF();
    }
    if (isNullNotificationFormatCode)
    {
      notificationFormatCode = null;
    }
    else
    {
      notificationFormatCode = pInput.readUTF();
    }
  }

  public void writeExternal(ObjectOutput pOutput) throws IOException
  {
    super.writeExternal(pOutput);
    // All three bitmap bytes are written even when no field is null; a set bit marks a null field.
    // Example: with only reminderFlag and notificationFormatCode null, the bytes are 0, 0 and 3.
    // The compound OR narrows each result back to byte, and write emits its low eight bits.
    byte isNull = 0;

    isNull |= notifTxnParentId == null ? 1 : 0;
    isNull |= creationDate == null ? 2 : 0;
    isNull |= createdBy == null ? 4 : 0;
    isNull |= lastUpdateDate == null ? 8 : 0;
    isNull |= lastUpdatedBy == null ? 16 : 0;
    isNull |= notificationId == null ? 32 : 0;
    isNull |= parentKeyId == null ? 64 : 0;
    isNull |= fromEmailAddress == null ? 128 : 0;
    pOutput.write(isNull);
    isNull = 0;
    isNull |= fromUserId == null ? 1 : 0;
    isNull |= subject == null ? 2 : 0;
    isNull |= replyToEmailAddress == null ? 4 : 0;
    isNull |= replyToUserId == null ? 8 : 0;
    isNull |= contentTypeCode == null ? 16 : 0;
    isNull |= parentText == null ? 32 : 0;
    isNull |= intervalId == null ? 64 : 0;
    isNull |= notificationSentFlag == null ? 128 : 0;
    pOutput.write(isNull);
    isNull = 0;
    isNull |= reminderFlag == null ? 1 : 0;
    isNull |= notificationFormatCode == null ? 2 : 0;
    pOutput.write(isNull);
    isNull = 0;
    // Values follow in field order and are skipped when null, so a reader can only find its place
    // through the bitmap. The Integer fields are unboxed for writeInt, which is safe here because
    // each is checked for null first.
    if (notifTxnParentId != null)
    {
      pOutput.writeInt(notifTxnParentId);
    }
    if (creationDate != null)
    {
      // Only getTime's epoch milliseconds are written.
      pOutput.writeLong(creationDate.getTime());
    }
    if (createdBy != null)
    {
      pOutput.writeInt(createdBy);
    }
    if (lastUpdateDate != null)
    {
      pOutput.writeLong(lastUpdateDate.getTime());
    }
    if (lastUpdatedBy != null)
    {
      pOutput.writeInt(lastUpdatedBy);
    }
    if (notificationId != null)
    {
      pOutput.writeInt(notificationId);
    }
    if (parentKeyId != null)
    {
      pOutput.writeInt(parentKeyId);
    }
    if (fromEmailAddress != null)
    {
      pOutput.writeUTF(fromEmailAddress);
    }
    if (fromUserId != null)
    {
      pOutput.writeInt(fromUserId);
    }
    if (subject != null)
    {
      pOutput.writeUTF(subject);
    }
    if (replyToEmailAddress != null)
    {
      pOutput.writeUTF(replyToEmailAddress);
    }
    if (replyToUserId != null)
    {
      pOutput.writeInt(replyToUserId);
    }
    if (contentTypeCode != null)
    {
      pOutput.writeUTF(contentTypeCode);
    }
    if (parentText != null)
    {
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes. This
      // holds for every string here, including parentText, which the descriptor registers as a
      // CLOB.
      pOutput.writeUTF(parentText);
    }
    if (intervalId != null)
    {
      pOutput.writeInt(intervalId);
    }
    if (notificationSentFlag != null)
    {
      pOutput.writeUTF(notificationSentFlag);
    }
    if (reminderFlag != null)
    {
      pOutput.writeUTF(reminderFlag);
    }
    if (notificationFormatCode != null)
    {
      pOutput.writeUTF(notificationFormatCode);
    }
  }
}
