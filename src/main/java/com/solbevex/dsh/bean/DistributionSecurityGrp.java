/*
 * Wraps a DistributionSecurityGrpDataBean. The server-connection constructor sets a new id from
 * BizBean.newId, passing the data bean's Class, which is looked up by name on first use.
 * applyReturnPacket passes this object's part of a DataPacket to the bean, and deepClone builds a
 * new instance around a deep copy of the bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionSecurityGrp extends BaseDistributionSecurityGrpBizBean {

    /**
     * Starts null; the id-allocating constructor fills it on first use and reuses it on later
     * calls.
     */
    static Class distributionSecurityGrpDataBeanClass;

    public DistributionSecurityGrp() {
    }

    public DistributionSecurityGrp(RemoteServerConnection serverCon) throws AppException {
        this();
        setDistSecurityGrpId(
            BizBean.newId(
            		distributionSecurityGrpDataBeanClass == null ? (distributionSecurityGrpDataBeanClass = classForName("com.solbevex.dsh.bean.DistributionSecurityGrpDataBean")) : distributionSecurityGrpDataBeanClass, serverCon));
    }

    public DistributionSecurityGrp(DistributionSecurityGrpDataBean bean) {
        super(bean);
    }

    /**
     * Sets bean to c.bean.deepClone() rather than sharing c's bean, and does not go through the
     * bean-taking base constructor.
     */
    private DistributionSecurityGrp(DistributionSecurityGrp c) {
        this.bean = (DistributionSecurityGrpDataBean)c.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket p)
            throws AppException {
            DataBeanReturnPacket mp = p.getDataBeanPacket(this);
            if (mp != null)
                this.bean.applyReturnPacket(mp);
        }

    public Object deepClone() {
        return new DistributionSecurityGrp(this);
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
