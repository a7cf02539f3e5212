/*
 * Business wrapper around a DistributionImpactedUserDataBean, built in the same way as
 * DistributionError. Creating it with a connection asks BizBean.newId for a new id for that data
 * bean class and stores it through setDistImpactedUserId. deepClone copies the wrapped bean, and
 * applyReturnPacket hands on only the packet entry for this object.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionImpactedUser extends BaseDistributionImpactedUserBizBean
{
    /**
     * Holds the data bean class once classForName has found it; until then it is null, and the
     * next constructor looks it up.
     */
    static Class distributionImpactedUserDataBeanClass;

    public DistributionImpactedUser()
    {
    }

    public DistributionImpactedUser(RemoteServerConnection serverCon)
        throws AppException
    {
        this();
        setDistImpactedUserId(BizBean.newId(distributionImpactedUserDataBeanClass == null ? (distributionImpactedUserDataBeanClass = classForName("com.solbevex.dsh.bean.DistributionImpactedUserDataBean")) : distributionImpactedUserDataBeanClass, serverCon));
    }

    public DistributionImpactedUser(DistributionImpactedUserDataBean bean)
    {
        super(bean);
    }

    private DistributionImpactedUser(DistributionImpactedUser c)
    {
        // The copy gets its own deep clone of the source bean rather than a shared reference.
        bean = (DistributionImpactedUserDataBean)c.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket returnPacket)
        throws AppException
    {
        DataBeanReturnPacket returnBeanPacket = returnPacket.getDataBeanPacket(this);
        if(returnBeanPacket != null)
            bean.applyReturnPacket(returnBeanPacket);
    }

    public Object deepClone()
    {
        return new DistributionImpactedUser(this);
    }

    /**
     * Rethrows a failed lookup as NoClassDefFoundError with the original message.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
