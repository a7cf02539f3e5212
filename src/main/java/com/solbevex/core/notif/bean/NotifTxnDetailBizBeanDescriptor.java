/*
 * Holds the single descriptor for notification transaction detail biz beans, built from the detail
 * data bean descriptor.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class NotifTxnDetailBizBeanDescriptor extends BizBeanDescriptor {
	public static final NotifTxnDetailBizBeanDescriptor ME = new NotifTxnDetailBizBeanDescriptor();

	private NotifTxnDetailBizBeanDescriptor() {
		super(NotifTxnDetailDataBeanDescriptor.ME);
	}
}
