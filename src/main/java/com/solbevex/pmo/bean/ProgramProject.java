/*
 * Business object around a ProgramProjectDataBean, built the same three ways as
 * ProgramBusinessObjective: empty, with a new id from BizBean.newId, or around an existing data
 * bean. Alongside cloning and return-packet handling it offers ten cost getters. Each takes a
 * showInBaseCurrency flag and picks between a pair of inherited getters, the Bse one when the flag
 * is true and the Lcl one when it is false.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.math.BigDecimal;

public class ProgramProject extends BaseProgramProjectBizBean
{
    static Class programProjectDataBeanClass;
    public ProgramProject() 
    {
        bean = new ProgramProjectDataBean();
    }
	
    public ProgramProject(RemoteServerConnection rsc) throws AppException
    {
        this();
        // The Class object is resolved by name on first use and cached in
        // programProjectDataBeanClass; classForName turns a missing class into
        // NoClassDefFoundError.
        setProgramProjectId(BizBean.newId((programProjectDataBeanClass == null ? programProjectDataBeanClass = classForName("com.solbevex.pmo.bean.ProgramProjectDataBean") : programProjectDataBeanClass), rsc));
    }
    
    public ProgramProject(ProgramProjectDataBean bean) 
    {
        super(bean);
    }
    
    public Object deepClone() 
    {
        ProgramProject obj;
        // The copy is built through the data-bean constructor, so no server connection is needed
        // and no new id is requested.
        obj = new ProgramProject(((ProgramProjectDataBean)bean.deepClone()));
        return obj;
    }
    public void applyReturnPacket(DataPacket p)
    {
        bean.applyReturnPacket((DataBeanReturnPacket)p.getObject("header"));
    }

    /**
     * For example, getPlanCapexTotal(true) returns getPlanCapexTotalBse() and
     * getPlanCapexTotal(false) returns getPlanCapexTotalLcl(); each getter below follows the same
     * pattern and passes on whatever the chosen getter returns, null included.
     */
    public BigDecimal getPlanCapexTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getPlanCapexTotalBse() : getPlanCapexTotalLcl();
    }

    public BigDecimal getPlanOpexTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getPlanOpexTotalBse() : getPlanOpexTotalLcl();
    }

    public BigDecimal getPlanTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getPlanTotalBse() : getPlanTotalLcl();
    }

    public BigDecimal getActualCapexTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getActualCapexTotalBse() : getActualCapexTotalLcl();
    }

    public BigDecimal getActualOpexTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getActualOpexTotalBse() : getActualOpexTotalLcl();
    }

    public BigDecimal getActualTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getActualTotalBse() : getActualTotalLcl();
    }

    public BigDecimal getPlanLaborTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getPlanLaborTotalBse() : getPlanLaborTotalLcl();
    }

    public BigDecimal getPlanNonLaborTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getPlanNonLaborTotalBse() : getPlanNonLaborTotalLcl();
    }

    public BigDecimal getActualLaborTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getActualLaborTotalBse() : getActualLaborTotalLcl();
    }

    public BigDecimal getActualNonLaborTotal(boolean showInBaseCurrency)
    {
        return showInBaseCurrency ? getActualNonLaborTotalBse() : getActualNonLaborTotalLcl();
    }

    static Class classForName(String className)
    {
        try
        {
            // Only ClassNotFoundException is translated; the unchecked error keeps its message
            // text.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
