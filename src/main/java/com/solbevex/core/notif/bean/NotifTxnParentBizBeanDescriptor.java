/*
 * Builds the single shared descriptor ME on top of NotifTxnParentDataBeanDescriptor.ME, which it
 * passes to the BizBeanDescriptor base.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class NotifTxnParentBizBeanDescriptor extends BizBeanDescriptor
{

    public static final NotifTxnParentBizBeanDescriptor ME = new NotifTxnParentBizBeanDescriptor();

    private NotifTxnParentBizBeanDescriptor()
    {
        super(NotifTxnParentDataBeanDescriptor.ME);
    }
}
