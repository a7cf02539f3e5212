/*
 * Business bean around a FieldSecurityDataBean. The constructors create or adopt the data bean,
 * deepClone wraps a deep clone of it, and applyReturnPacket passes on this bean's entry from a
 * packet, skipping the call when the packet holds none.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;

public class FieldSecurity extends BaseFieldSecurityBizBean{
	
	public FieldSecurity() {
        bean = new FieldSecurityDataBean();
    }

    public FieldSecurity(FieldSecurityDataBean bean) {
        this.bean = bean;
    }

    protected FieldSecurity(FieldSecurity src) {
        this((FieldSecurityDataBean)src.bean.deepClone());
    }

    public void applyReturnPacket(DataPacket packet) {
        DataBeanReturnPacket dataBeanPacket = (DataBeanReturnPacket)packet.getObjectForBizBean(this);
        if(dataBeanPacket != null) {
            bean.applyReturnPacket(dataBeanPacket);
        }
    }

    public Object deepClone()
    {
        return new FieldSecurity(this);
    }
	

}
