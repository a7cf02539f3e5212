/*
 * Builds the single descriptor instance, ME, which maps each bean property to its column and type
 * and names the table, view and key sequence. The private constructor keeps ME the only instance.
 * Registration order matches the field order of the bean's array and stream methods. userID and
 * notifTxnParentId are marked READ_ONLY, and the bean leaves both out of its savable values.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class NotifTxnRecipientDataBeanDescriptor extends DataBeanDescriptor {
  public static final NotifTxnRecipientDataBeanDescriptor ME = new NotifTxnRecipientDataBeanDescriptor();
	
  private NotifTxnRecipientDataBeanDescriptor() {
    addNumberProperty("notifTxnRecipientId", "NOTIF_TXN_RECIPIENT_ID");
    addTimestampProperty( "creationDate", "CREATION_DATE");
    addNumberProperty("createdBy", "CREATED_BY");
    addTimestampProperty( "lastUpdateDate", "LAST_UPDATE_DATE");
    addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
    addNumberProperty("notifTxnDetailId", "NOTIF_TXN_DETAIL_ID");
    addStringProperty("emailAddress", "EMAIL_ADDRESS");
    addNumberProperty("userID", "USER_ID",READ_ONLY);
    addStringProperty("distributionTypeCode", "DISTRIBUTION_TYPE_CODE");
    addNumberProperty("notifTxnParentId", "NOTIF_TXN_PARENT_ID",READ_ONLY);
    setIdProperty("notifTxnRecipientId");
    setTableName("KNTA_NOTIF_TXN_RECIPIENTS");
    setViewName("KDSH_DIST_NOTIF_TXN_RECIPS_V");
    setSequenceName("KNTA_NOTIF_TXN_RECIPIENTS_S");
  } // end constructor

} // end class
