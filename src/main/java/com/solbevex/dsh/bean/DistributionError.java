/*
 * Business wrapper around a DistributionErrorDataBean. The connection constructor obtains a new id
 * from BizBean.newId for the data bean class and stores it. deepClone copies the wrapped bean, and
 * applyReturnPacket forwards only the part of a returned packet that belongs to this object.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionError extends BaseDistributionErrorBizBean
{
    /**
     * Caches the DistributionErrorDataBean class after the first lookup by classForName, so later
     * constructors skip Class.forName.
     */
    static Class distributionErrorDataBeanClass;

    public DistributionError()
    {
    }

    public DistributionError(RemoteServerConnection serverCon)
        throws AppException
    {
        this();
        setDistributionErrorId(BizBean.newId(distributionErrorDataBeanClass == null ? (distributionErrorDataBeanClass = classForName("com.solbevex.dsh.bean.DistributionErrorDataBean")) : distributionErrorDataBeanClass, serverCon));
    }

    public DistributionError(DistributionErrorDataBean bean)
    {
        super(bean);
    }

    private DistributionError(DistributionError c)
    {
        bean = (DistributionErrorDataBean)c.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket returnPacket)
        throws AppException
    {
        DataBeanReturnPacket returnBeanPacket = returnPacket.getDataBeanPacket(this);
        // A packet with no entry for this object leaves the bean unchanged.
        if(returnBeanPacket != null)
            bean.applyReturnPacket(returnBeanPacket);
    }

    public Object deepClone()
    {
        return new DistributionError(this);
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
     * message, so the lookup can sit inside a constructor expression.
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
