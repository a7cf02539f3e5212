/*
 * Business wrapper around one optimization result project row, holding an OptResultProjectDataBean
 * in the inherited bean field. The server-connected constructor gets a fresh id and links the row
 * to its parent OptResults. The copy constructor backs deepClone, and applyReturnPacket forwards
 * save results to the data bean.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
  * Subclass of com.solbevex.ppo.bean.BaseOptResultProjectBizBean:
  * Implemented business methods of OptResultProject
  *
  */
public class OptResultProject extends BaseOptResultProjectBizBean {
	static Class optResultProjectDataBeanClass;




    protected OptResultProject(RemoteServerConnection serverCon, OptResults parent) throws AppException
    {
        this(new OptResultProjectDataBean());
        // The data bean class is loaded on first use and cached in the static field before newId
        // asks the server for a key.
        Integer newKey = BizBean.newId(optResultProjectDataBeanClass == null ? (optResultProjectDataBeanClass = loadClass("com.solbevex.ppo.bean.OptResultProjectDataBean")): optResultProjectDataBeanClass, serverCon);
        setOptResultProjectId(newKey);
        // The parent's results id becomes this row's link to it; OptResults.addResultProject calls
        // this constructor.
        setOptResultsId(parent.getOptResultsId());
    }

    

    

    public OptResultProject(OptResultProjectDataBean bean)
    {
        super(bean);
    }

    private OptResultProject(OptResultProject original)
    {
        // Only the data bean is copied, through its own deepClone.
        bean = (OptResultProjectDataBean) original.bean.deepClone();
    }

    public Object deepClone()
    {
        return new OptResultProject(this);
    }

    public void applyReturnPacket(DataPacket packet)
    {
        // Nothing happens if the packet holds no entry for this bean.
        DataBeanReturnPacket returnPacket = packet.getDataBeanPacket(this);
        if(returnPacket != null)
            bean.applyReturnPacket(returnPacket);
    }

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
	 * constructors need not declare it.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
