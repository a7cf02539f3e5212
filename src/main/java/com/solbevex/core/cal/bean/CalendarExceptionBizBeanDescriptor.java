package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/** A descriptor class for the BizBean class {@link com.solbevex.core.cal.bean.CalendarException} */
public class CalendarExceptionBizBeanDescriptor extends BizBeanDescriptor {
	public static final CalendarExceptionBizBeanDescriptor ME = new CalendarExceptionBizBeanDescriptor();

	/**
	 * It adds no children or save actions; only the data bean descriptor is passed on.
	 */
	private CalendarExceptionBizBeanDescriptor() {
		super(CalendarExceptionDataBeanDescriptor.ME);
	}
}
