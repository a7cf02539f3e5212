/*
 * Describes NotifTxnDetailDataBean for persistence. Each of its nine properties is paired with a
 * column name and a number or timestamp type, notifTxnDetailId is marked as the id, and the table
 * and sequence names are set. The private constructor leaves ME as the one instance built here.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class NotifTxnDetailDataBeanDescriptor extends DataBeanDescriptor
{

    public static final NotifTxnDetailDataBeanDescriptor ME = new NotifTxnDetailDataBeanDescriptor();

    private NotifTxnDetailDataBeanDescriptor()
    {
        addNumberProperty("notifTxnDetailId", "NOTIF_TXN_DETAIL_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("notifTxnParentId", "NOTIF_TXN_PARENT_ID");
        addNumberProperty("detailKeyId", "DETAIL_KEY_ID");
        addNumberProperty("sourceKeyId", "SOURCE_KEY_ID");
        addTimestampProperty("reminderDate", "REMINDER_DATE");
        setIdProperty("notifTxnDetailId");
        setTableName("KNTA_NOTIF_TXN_DETAILS");
        setSequenceName("KNTA_NOTIF_TXN_DETAILS_S");
    }
}
