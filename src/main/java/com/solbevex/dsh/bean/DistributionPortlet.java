/*
 * Wraps a DistributionPortletDataBean and adds id allocation, return-packet handling and deep
 * copying. The server-connection constructor gets a new id from BizBean.newId using the data
 * bean's Class, which is resolved by name once and then cached. applyReturnPacket passes this
 * object's part of a DataPacket to the bean, and deepClone builds a new instance around a deep
 * copy of the bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionPortlet extends BaseDistributionPortletBizBean {

    /**
     * Holds the Class object after the first lookup, so classForName resolves it by name only once.
     */
    static Class distributionPortletDataBeanClass;

    public DistributionPortlet() {
    }

    public DistributionPortlet(RemoteServerConnection serverCon) throws AppException {
        this();
        setModuleDistPortletId(
            BizBean.newId(
            		distributionPortletDataBeanClass == null ? (distributionPortletDataBeanClass = classForName("com.solbevex.dsh.bean.DistributionPortletDataBean")) : distributionPortletDataBeanClass, serverCon));
    }

    public DistributionPortlet(DistributionPortletDataBean bean) {
        super(bean);
    }

    private DistributionPortlet(DistributionPortlet c) {
        this.bean = (DistributionPortletDataBean)c.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket p)
            throws AppException {
            // If the packet holds nothing for this object, the bean is left untouched.
            DataBeanReturnPacket mp = p.getDataBeanPacket(this);
            if (mp != null)
                this.bean.applyReturnPacket(mp);
        }

    public Object deepClone() {
        return new DistributionPortlet(this);
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // The checked exception is rethrown as an Error so callers need not declare it; only
            // its message is kept.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
