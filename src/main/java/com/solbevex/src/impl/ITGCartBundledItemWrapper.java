/*
 * Adapts an ITGCartBundledItem bean to the CartBundledItem model by turning its Integer ids into
 * strings on each call. The wrapper holds a reference to the bean, so later changes to the bean
 * show through.
 */
package com.solbevex.src.impl;

import com.solbevex.src.bean.ITGCartBundledItem;
import com.solbevex.src.model.CartBundledItem;

public class ITGCartBundledItemWrapper implements CartBundledItem
{

	protected ITGCartBundledItem bundledItem;

	public ITGCartBundledItemWrapper(ITGCartBundledItem bundledItem)
	{
		this.bundledItem = bundledItem;
	}

	public String getId()
	{
		return bundledItem.getId().toString();
	}

	public String getServiceItemId()
	{
		return bundledItem.getServiceItemId().toString();
	}

	public String getParentCartServiceItemId()
	{
		return bundledItem.getParentCartServiceItemId().toString();
	}

	public String getOrderBundledItemId()
	{
		Integer id = bundledItem.getOrderBundledItemId();
		// The order link can be absent, so null is passed on instead of calling toString on it.
		if (id != null)
		{
			return id.toString();
		}
		else
		{
			return null;
		}
	}
}
