/*
 * Wraps a PortletTypeWSInfoDataBean as a business bean: constructors create an empty bean, adopt a
 * given one, allocate a server id, or deep-copy another wrapper, and save results reach the
 * wrapped bean through applyReturnPacket.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class PortletTypeWSInfo extends BasePortletTypeWSInfoBizBean {

	static Class portletTypeWSInfoDataBeanClass;

	public PortletTypeWSInfo()
	{
		this(new PortletTypeWSInfoDataBean());
	}

	public PortletTypeWSInfo(PortletTypeWSInfoDataBean bean)
	{
		this.bean = bean;
	}

	/**
	 * Creates a new instance with a freshly allocated id from the server.
	 */
	PortletTypeWSInfo(RemoteServerConnection serverCon) throws AppException
	{
		this();
		// The data bean Class is cached in the static field after its first lookup, so later calls
		// skip Class.forName.
		setPortletTypeWSInfoId(BizBean.newId(portletTypeWSInfoDataBeanClass != null ? portletTypeWSInfoDataBeanClass : (portletTypeWSInfoDataBeanClass = classForName("com.solbevex.dsh.bean.PortletTypeWSInfoDataBean")), serverCon));
	}

	private PortletTypeWSInfo(PortletTypeWSInfo obj)
	{
		bean = (PortletTypeWSInfoDataBean) obj.bean.deepClone();
	}

	public Object deepClone()
	{
		return new PortletTypeWSInfo(this);
	}

	public void applyReturnPacket(DataPacket packet)
	{
		DataBeanReturnPacket returnPacket = packet.getDataBeanPacket(this);
		// A packet with no entry for this bean leaves the bean unchanged.
		if (returnPacket != null)
		{
			bean.applyReturnPacket(returnPacket);
		}
	}

	static Class classForName(java.lang.String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Rethrows the checked failure as an Error so callers need not declare it.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
