/*
 * Builds the singleton metadata for NotifTxnParentDataBean. Each property name is tied to a column
 * name and a type, and the id property, table, view and sequence names are then set. The eighteen
 * registrations follow the bean's field order, which is the order loadFieldValues reads by index.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class NotifTxnParentDataBeanDescriptor extends DataBeanDescriptor
{
  /**
   * Created once when the class loads. The private constructor makes this the only instance, and
   * the bean's static descriptor field points at it.
   */
  public static final NotifTxnParentDataBeanDescriptor ME = new NotifTxnParentDataBeanDescriptor();

  // **************************************************************************
  private NotifTxnParentDataBeanDescriptor()
  {
    addNumberProperty("notifTxnParentId", "NOTIF_TXN_PARENT_ID");
    addTimestampProperty("creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("notificationId", "NOTIFICATION_ID");
    addNumberProperty("parentKeyId", "PARENT_KEY_ID");
    addStringProperty("fromEmailAddress", "FROM_EMAIL_ADDRESS");
    // The READ_ONLY flag here matches the bean, where setFromUserId and setReplyToUserId skip the
    // mutability check and extractSavableFieldValues omits both fields.
    addNumberProperty("fromUserId", "FROM_USER_ID", READ_ONLY);
    addStringProperty("subject", "SUBJECT");
    addStringProperty("replyToEmailAddress", "REPLY_TO_EMAIL_ADDRESS");
    addNumberProperty("replyToUserId", "REPLY_TO_USER_ID", READ_ONLY);
    addStringProperty("contentTypeCode", "CONTENT_TYPE_CODE");
    // The only property registered as a CLOB; every other text field is a plain string property.
    addClobProperty("parentText", "PARENT_TEXT");
    addNumberProperty("intervalId", "INTERVAL_ID");
    addStringProperty("notificationSentFlag", "NOTIFICATION_SENT_FLAG");
    addStringProperty("reminderFlag", "REMINDER_FLAG");
    addStringProperty("notificationFormatCode", "NOTIFICATION_FORMAT_CODE");
    // Names notifTxnParentId as the key, which is the field applyReturnPacket fills from the
    // packet's primary key.
    setIdProperty("notifTxnParentId");
    setTableName("KNTA_NOTIF_TXN_PARENTS");
    setViewName("KDSH_DIST_NOTIF_TXN_PARENTS_V");
    setSequenceName("KNTA_NOTIF_TXN_PARENTS_S");
  }
}
