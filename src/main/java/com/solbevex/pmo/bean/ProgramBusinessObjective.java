/*
 * Wraps a ProgramBusinessObjectiveDataBean as a business object. The constructors create an empty
 * data bean, create one and assign an id from BizBean.newId over a server connection, or adopt an
 * existing data bean. deepClone and applyReturnPacket both hand their work to that data bean.
 */
package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class ProgramBusinessObjective extends BaseProgramBusinessObjectiveBizBean
{
    static Class programBusinessObjectiveDataBeanClass;
    public ProgramBusinessObjective() 
    {
        bean = new ProgramBusinessObjectiveDataBean();
    }
	
    public ProgramBusinessObjective(RemoteServerConnection rsc) throws AppException
    {
        this();
        // The data bean Class is looked up by name on first use and kept in the static field, so
        // later calls reuse it.
        setProgramBusinessObjectiveId(BizBean.newId((programBusinessObjectiveDataBeanClass == null ? programBusinessObjectiveDataBeanClass = classForName("com.solbevex.pmo.bean.ProgramBusinessObjectiveDataBean") : programBusinessObjectiveDataBeanClass), rsc));
    }
    
    public ProgramBusinessObjective(ProgramBusinessObjectiveDataBean bean) 
    {
        super(bean);
    }
    
    public Object deepClone() 
    {
        ProgramBusinessObjective obj;
        obj = new ProgramBusinessObjective(((ProgramBusinessObjectiveDataBean)bean.deepClone()));
        return obj;
    }
    public void applyReturnPacket(DataPacket p)
    {
        // The packet's "header" entry must be a DataBeanReturnPacket, or the cast throws
        // ClassCastException.
        bean.applyReturnPacket((DataBeanReturnPacket)p.getObject("header"));
    }
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Only ClassNotFoundException is translated into the unchecked error, which keeps the
            // message text.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
