/*
 * Business-bean descriptor for User, built once as the shared ME instance over the user data-bean
 * descriptor and marked as a business object.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * SC Module: UserBizBeanDescriptor
 */
public class UserBizBeanDescriptor extends BizBeanDescriptor
{
    public static final UserBizBeanDescriptor ME = new UserBizBeanDescriptor();

    private UserBizBeanDescriptor()
    {
        super(UserDataBeanDescriptor.ME);
        setIsBizObject(true);
    }

}
