/*
 * Holds the single business-bean descriptor for SQL parameters, built by passing the SQL parameter
 * data-bean descriptor to the superclass.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PortletSQLParameterBizBeanDescriptor extends BizBeanDescriptor {

    public static final PortletSQLParameterBizBeanDescriptor ME = new PortletSQLParameterBizBeanDescriptor();

    private PortletSQLParameterBizBeanDescriptor() {

        super(PortletSQLParameterDataBeanDescriptor.ME);
    }
}
