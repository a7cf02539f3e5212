/*
 * Single biz-bean descriptor for calendar setups, created once through ME and built on the
 * calendar setup data-bean descriptor singleton.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class CalendarSetupBizBeanDescriptor extends BizBeanDescriptor {
    public static final CalendarSetupBizBeanDescriptor ME = new CalendarSetupBizBeanDescriptor();

    private CalendarSetupBizBeanDescriptor() {
        super(CalendarSetupDataBeanDescriptor.ME);
    }
}
