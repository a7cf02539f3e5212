/*
 * Adapts one ITGCartServiceItem bean to the CartServiceItem model. Ids come back as strings and
 * the quantity as a Long. Bundled items are looked up or listed through the bean, and each is
 * wrapped in a new ITGCartBundledItemWrapper, so callers only ever see model types.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.src.bean.ITGCartBundledItem;
import com.solbevex.src.bean.ITGCartServiceItem;
import com.solbevex.src.model.CartBundledItem;
import com.solbevex.src.model.CartServiceItem;
import com.solbevex.src.util.TypeConversionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGCartServiceItemWrapper implements CartServiceItem
{

	protected ITGCartServiceItem item;

	public ITGCartServiceItemWrapper(ITGCartServiceItem item)
	{
		this.item = item;
	}

	public String getId()
	{
		return item.getId().toString();
	}

	public String getCartId()
	{
		return item.getCartId().toString();
	}

	public String getServiceItemId()
	{
		return item.getServiceItemId().toString();
	}

	public Long getQuantity()
	{
		// The bean stores the quantity as an Integer; TypeConversionUtil widens it to the Long the
		// model uses.
		return TypeConversionUtil.integerToLong(item.getQuantity());
	}

	public String getOrderServiceItemId()
	{
		Integer id = item.getOrderServiceItemId();
		if (id != null)
		{
			return id.toString();
		}
		else
		{
			return null;
		}
	}

	public CartBundledItem getBundledItemById(String cartBundledItemId)
	{
		// A null id gives null instead of failing in the Integer constructor; a non-numeric id
		// still raises NumberFormatException.
		if (cartBundledItemId == null)
		{
			return null;
		}
		else
		{
			ITGCartBundledItem bundledItem = item.getBundledItemById(new Integer(cartBundledItemId));
			if (bundledItem != null)
			{
				return new ITGCartBundledItemWrapper(bundledItem);
			}
			else
			{
				return null;
			}
		}
	}

	public List getBundledItems()
	{
		BizBeanCollection bundledItems = item.getBundledItems();
		// A null collection is reported as an empty list, so callers can iterate without a null
		// check. The returned list is a new ArrayList of wrappers, so adding to it or removing
		// from it does not change the item.
		if (bundledItems == null)
		{
			return new ArrayList(0);
		}
		else
		{
			List retVal = new ArrayList(bundledItems.size());
			for (Iterator itr = bundledItems.iterator(); itr.hasNext();)
			{
				ITGCartBundledItem bundledItem = (ITGCartBundledItem)itr.next();
				retVal.add(new ITGCartBundledItemWrapper(bundledItem));
			}
			return retVal;
		}
	}
}
