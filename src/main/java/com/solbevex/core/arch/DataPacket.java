/*
 * Holds named objects in a map for transfer between client and server. Its helpers key entries by
 * business bean, so one packet can carry results for many beans.
 */
package com.solbevex.core.arch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* The DataPacket is the unit of information passed between the client
* side and the server-front side of the database server.
*/

public class DataPacket implements Cloneable, Serializable
{
	protected Map objects = new HashMap();

	public Object getObject(String key)
	{
		return this.objects.get(key);
	}

	public void setObject(String key, Object val)
	{
		this.objects.put(key, val);
	}

	public Iterator iterator()
	{
		return this.objects.keySet().iterator();
	}

	// ========================================================================
	// Biz Bean-specific methods
	// ========================================================================
	public Object getObjectForBizBean(BizBean b)
	{
		return this.objects.get(makeKey(b));
	}

	public void setObjectForBizBean(BizBean b, Object val)
	{
		this.objects.put(makeKey(b), val);
	}

	public DataBeanReturnPacket getDataBeanPacket(BizBean b)
	{
		// Shares keys with setObjectForBizBean, so if another type is stored for the same bean,
		// this cast throws ClassCastException.
		return (DataBeanReturnPacket)this.objects.get(makeKey(b));
	}

	public void setDataBeanPacket(BizBean b, DataBeanReturnPacket val)
	{
		this.objects.put(makeKey(b), val);
	}

	public static String makeKey(BizBean b)
	{
		// The key is the bean's class name, a dash, then its key; for example, com.x.Order with
		// key 42 gives com.x.Order-42.
		return b.getClass().getName() + "-" + b.getKey().toString();
	}

	public static Integer extractPrimaryKeyFromKey(String key)
	{
		// Java class names contain no dash, so the first dash marks where the key starts.
		// com.x.Order-42 yields 42, and a non-numeric key throws NumberFormatException.
		return Integer.valueOf(key.substring(key.indexOf('-') + 1));
	}
}
