/*
 * Business bean wrapping a DistributionPageDataBean, with constructors for an empty bean, for a
 * new bean with a server-issued id, and for wrapping an existing data bean. deepClone goes through
 * a private constructor that deep-clones the wrapped data bean. applyReturnPacket forwards this
 * bean's part of a save result to it.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionPage extends BaseDistributionPageBizBean
{

    public DistributionPage()
    {
    }

    public DistributionPage(RemoteServerConnection serverCon)
        throws AppException
    {
        this();
        // The data-bean Class is loaded once, cached in the static field, and passed with the
        // connection to BizBean.newId; the returned id becomes the module distribution page id.
        setModuleDistPageId(
            BizBean.newId(
                distributionPageDataBeanClass==null?distributionPageDataBeanClass
                        = loadClass("com.solbevex.dsh.bean."
                            + "DistributionPageDataBean")
                : distributionPageDataBeanClass,
                serverCon));
    }

    public DistributionPage(DistributionPageDataBean bean)
    {
        super(bean);
    }

    private DistributionPage(DistributionPage copy)
    {
        this.bean = (DistributionPageDataBean)copy.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket returnPacket)
        throws AppException
    {
        DataBeanReturnPacket dbrip =
            returnPacket.getDataBeanPacket(this);
        // A null packet means the save result has nothing for this bean, so the data bean is left
        // alone.
        if (dbrip != null)
            bean.applyReturnPacket(dbrip);
    }

    public Object deepClone() {
        return new DistributionPage(this);
    }

    static Class loadClass(String className)
        throws NoClassDefFoundError
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static Class distributionPageDataBeanClass;
}
