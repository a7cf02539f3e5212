/*
 * Supplies the recipient business-bean descriptor as a singleton, built on top of the recipient
 * data-bean descriptor.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class NotifTxnRecipientBizBeanDescriptor extends BizBeanDescriptor
{
  public static final NotifTxnRecipientBizBeanDescriptor ME = new NotifTxnRecipientBizBeanDescriptor();

  private NotifTxnRecipientBizBeanDescriptor()
  {
    super(NotifTxnRecipientDataBeanDescriptor.ME);
  }
}
