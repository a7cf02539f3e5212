/*
 * Provides one shared descriptor for user section states, built over the data bean descriptor
 * singleton and marked as not a biz object.
 */
package com.solbevex.core.field.bean;

/**
 * BizBeanDescriptor for user section states.
 */

public class UserSectionStateBizBeanDescriptor
    extends com.solbevex.core.arch.BizBeanDescriptor
{

    public static final UserSectionStateBizBeanDescriptor ME = new UserSectionStateBizBeanDescriptor();

    private UserSectionStateBizBeanDescriptor()
    {
        super(UserSectionStateDataBeanDescriptor.ME);
        
        setIsBizObject(false);
        
        
    }
    
    
}
