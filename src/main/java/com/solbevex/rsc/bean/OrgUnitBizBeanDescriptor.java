/*
 * Builds the single org unit business-object descriptor on top of the data bean descriptor and
 * marks it as a business object.
 */
package com.solbevex.rsc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class OrgUnitBizBeanDescriptor extends BizBeanDescriptor {

    public static final OrgUnitBizBeanDescriptor ME = new OrgUnitBizBeanDescriptor();

    private OrgUnitBizBeanDescriptor() {
        super(OrgUnitDataBeanDescriptor.ME);

        setIsBizObject(true);

    }
}
