package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 *          BizBean Descriptor Object
 *  
 *  <b>Description</b>
 *  
 *  Information about the Module bean.
 * 
 *  @see    Module
 *  
 */

public class ModuleBizBeanDescriptor
    extends BizBeanDescriptor {

    /**
     * Single shared instance; the constructor is private.
     */
    public final static ModuleBizBeanDescriptor ME = new ModuleBizBeanDescriptor();

    private ModuleBizBeanDescriptor() {
        // Binds this bean type to the module data bean's column and table layout.
        super(ModuleDataBeanDescriptor.ME);
        setIsBizObject(true);
    }

}
