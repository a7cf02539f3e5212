/*
 * Wraps a FieldSetupDataBean as a business bean, creating a new data bean by default or adopting
 * one that is passed in.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataPacket;

public class FieldSetup extends BaseFieldSetupBizBean{
	
	public  FieldSetup() {
        bean = new FieldSetupDataBean();
    }

    public FieldSetup(FieldSetupDataBean bean) {
        this.bean = bean;
    }

    public void applyReturnPacket(DataPacket packet) {
        
    }

    public Object deepClone()
    {
        return null;
    }
}
