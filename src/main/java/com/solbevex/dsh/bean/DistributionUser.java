/*
 * Wraps a DistributionUserDataBean held in the inherited bean field. The connection constructor
 * assigns a fresh id through BizBean.newId, the copy path deep-clones the data bean, and
 * applyReturnPacket forwards this object's part of a save result to the data bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionUser extends BaseDistributionUserBizBean {
    
    public DistributionUser() {
    }
    public DistributionUser(RemoteServerConnection conn) throws AppException {
        this();
        // The data bean class is resolved on first use and cached in the static field, so later
        // calls skip the Class.forName lookup.
        setDistributionUserId(BizBean.newId(distributionUserDataBeanClass != null ? distributionUserDataBeanClass : (distributionUserDataBeanClass = classForName("com.solbevex.dsh.bean.DistributionUserDataBean")), conn));
    }

    static Class distributionUserDataBeanClass;

    public DistributionUser(DistributionUserDataBean dataBean) {
        super(dataBean);
    }

    private DistributionUser(DistributionUser me) {
        bean = (DistributionUserDataBean) me.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket packet) throws AppException {
        DataBeanReturnPacket mrp = packet.getDataBeanPacket(this);
        // A packet with no entry for this object leaves the bean unchanged.
        if (mrp != null) {
            bean.applyReturnPacket(mrp);
        }
    }

    public Object deepClone() {
        return new DistributionUser(this);
    }
    
    static Class classForName(String type) {
        try {
            return Class.forName(type);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked lookup failure into an Error, so callers need not declare
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
