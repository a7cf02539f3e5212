/*
 * Single shared descriptor that builds on the help data bean's descriptor and marks help beans as
 * business objects.
 */
package com.solbevex.core.help.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class HelpBizBeanDescriptor extends BizBeanDescriptor {
    public static final HelpBizBeanDescriptor ME = new HelpBizBeanDescriptor();

    private HelpBizBeanDescriptor() {
        super(HelpDataBeanDescriptor.ME);
        setIsBizObject(true);
    }
}
