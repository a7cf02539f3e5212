/*
 * Wraps a DataSourceFilterDataBean as a business bean whose copies deep-clone the data bean and
 * can become a new filter. After a save it copies the returned parameter set field id into the
 * data bean, then lets the data bean apply the rest of the packet.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DataSourceFilter extends BaseDataSourceFilterBizBean
{

	public DataSourceFilter()
	{
		bean = new DataSourceFilterDataBean();
	}

	public DataSourceFilter(DataSourceFilterDataBean b)
	{
		super(b);
	}

	protected DataSourceFilter(DataSourceFilter dsf)
	{
		super((DataSourceFilterDataBean)dsf.getDataBean().deepClone());
	}

	protected DataSourceFilter(DataSourceFilter dsf, boolean newFilter, RemoteServerConnection con)
			throws AppException
	{
		super((DataSourceFilterDataBean)dsf.getDataBean().deepClone());
		if (newFilter)
		{
			// The new id comes from BizBean.newId over the given connection; the class object is
			// looked up once and cached in the static field.
			setDataSourceFilterId(BizBean.newId(dataSourceFilterDataBeanClass == null ? (dataSourceFilterDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceFilterDataBean")) : dataSourceFilterDataBeanClass, con));
			setParameterSetFieldId(new Integer(-1));
			setBeanState(0);
		}
	}

	public void applyReturnPacket(DataPacket packet)
	{
		// A packet holding no part for this bean leaves it unchanged.
		DataBeanReturnPacket dbrp = packet.getDataBeanPacket(this);
		if (dbrp != null)
		{
			bean.setParameterSetFieldId(dbrp.getInteger("PARAMETER_SET_FIELD_ID"));
			bean.applyReturnPacket(dbrp);
		}
	}

	public Object deepClone()
	{
		return new DataSourceFilter(this);
	}

	static Class dataSourceFilterDataBeanClass;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
