/*
 * Business bean wrapping a DistributionOrgUnitDataBean, with constructors for an empty bean, for a
 * new bean whose id comes from the server, and for wrapping an existing data bean. deepClone
 * copies through a private constructor that deep-clones the wrapped data bean. applyReturnPacket
 * passes this bean's part of a save result down to it.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DistributionOrgUnit extends BaseDistributionOrgUnitBizBean
{

    public DistributionOrgUnit()
    {
    }

    public DistributionOrgUnit(RemoteServerConnection serverCon)
        throws AppException
    {
        this();
        // The data-bean Class is loaded on first use and cached in the static field, then passed
        // with the connection to BizBean.newId; a missing class surfaces as NoClassDefFoundError.
        setDistOrgUnitId(
            BizBean.newId(
                distributionOrgUnitDataBeanClass==null?distributionOrgUnitDataBeanClass
                        = loadClass("com.solbevex.dsh.bean."
                            + "DistributionOrgUnitDataBean")
                : distributionOrgUnitDataBeanClass,
                serverCon));
    }

    public DistributionOrgUnit(DistributionOrgUnitDataBean bean)
    {
        super(bean);
    }

    private DistributionOrgUnit(DistributionOrgUnit copy)
    {
        this.bean = (DistributionOrgUnitDataBean)copy.bean.deepClone();
    }

    public void applyReturnPacket(DataPacket returnPacket)
        throws AppException
    {
        DataBeanReturnPacket dbrip =
            returnPacket.getDataBeanPacket(this);
        // A null packet means the result holds nothing for this bean, so the data bean stays
        // unchanged.
        if (dbrip != null)
            bean.applyReturnPacket(dbrip);
    }

    public Object deepClone() {
        return new DistributionOrgUnit(this);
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

    static Class distributionOrgUnitDataBeanClass;
}
