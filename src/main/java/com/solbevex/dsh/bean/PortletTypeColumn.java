/*
 * Business-bean wrapper for a PortletTypeColumnDataBean. The no-argument constructor creates an
 * empty data bean, and deepClone copies only the data bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;

public class PortletTypeColumn
    extends BasePortletTypeColumnBizBean
{
	public PortletTypeColumn()
	{
		this(new PortletTypeColumnDataBean());
	}

	public PortletTypeColumn(PortletTypeColumnDataBean bean)
	{
		super();
		this.bean = bean;
	}

	// Private deep clone constructor for use by deepClone()
	private PortletTypeColumn(PortletTypeColumn c)
	{
		super();
		this.bean = (PortletTypeColumnDataBean) c.bean.deepClone();
	}

	public Object deepClone()
	{
		return new PortletTypeColumn(this);
	}

	/**
	 * The data bean is updated only when the packet holds an entry for this column; otherwise it
	 * is left as is.
	 */
	public void applyReturnPacket(DataPacket v)
	{
		DataBeanReturnPacket mp = v.getDataBeanPacket(this);
		if (mp != null)
		{
			bean.applyReturnPacket(mp);
		}
	}

}
