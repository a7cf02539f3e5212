/*
 * Presents an ITGCart bean as the Cart model, converting between the string ids callers use and
 * the bean's Integer ids. Reads and in-memory edits go straight to the bean, and items are handed
 * out as new wrapper objects. Changes reach storage only through save. Both save and delete first
 * lock the cart over the shared connection and unlock it afterwards.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.bean.ITGCart;
import com.solbevex.src.bean.ITGCartBundledItem;
import com.solbevex.src.bean.ITGCartServiceItem;
import com.solbevex.src.model.Cart;
import com.solbevex.src.model.CartBundledItem;
import com.solbevex.src.model.CartServiceItem;
import com.solbevex.src.util.TypeConversionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGCartWrapper implements Cart
{

	/**
	 * The wrapped bean; every getter and setter reads or changes it directly.
	 */
	protected ITGCart cart;
	/**
	 * The connection used to lock, save and delete the cart and to add items to it.
	 */
	protected RemoteServerConnection rsc;

	/**
	 * Loads an existing cart by numeric id; a non-numeric id raises NumberFormatException.
	 */
	public ITGCartWrapper(RemoteServerConnection rsc, String cartId) throws AppException
	{
		this.rsc = rsc;
		cart = (ITGCart)Home.load(ITGCart.class, new Integer(cartId), rsc);
	}

	/**
	 * Builds a cart for the catalog and the user it is requested for. ITGCartManager calls save
	 * right after this constructor to store it.
	 */
	public ITGCartWrapper(RemoteServerConnection rsc, String catalogId, String requestedForId) throws AppException
	{
		this.rsc = rsc;
		cart = new ITGCart(rsc, catalogId, new Integer(requestedForId));
	}

	public ITGCartWrapper(RemoteServerConnection rsc, ITGCart cart) throws AppException
	{
		this.rsc = rsc;
		this.cart = cart;
	}

	public String getId()
	{
		return cart.getId().toString();
	}

	public String getCatalogId()
	{
		return cart.getCatalogId();
	}

	public String getRequestedForId()
	{
		return cart.getRequestedForId().toString();
	}

	/**
	 * The requester is the cart's creator, read from the bean's createdBy field.
	 */
	public String getRequestedById()
	{
		return cart.getCreatedBy().toString();
	}

	public String getOrderId()
	{
		Integer id = cart.getOrderId();
		if (id != null)
		{
			return id.toString();
		}
		else
		{
			return null;
		}
	}

	public CartServiceItem getItemById(String cartServiceItemId)
	{
		if (cartServiceItemId == null)
		{
			return null;
		}
		else
		{
			ITGCartServiceItem item = cart.getItemById(new Integer(cartServiceItemId));
			if (item != null)
			{
				return new ITGCartServiceItemWrapper(item);
			}
			else
			{
				return null;
			}
		}
	}

	public CartBundledItem getBundledItemById(String cartServiceItemId, String cartBundledItemId)
	{
		// Both ids are needed. A null id, an unknown service item or an unknown bundled item under
		// it each give null. For example, ids "5" and "9" find cart item 5, then bundled item 9
		// inside it.
		if ((cartServiceItemId != null) && (cartBundledItemId != null))
		{
			ITGCartServiceItem item = cart.getItemById(new Integer(cartServiceItemId));
			if (item != null)
			{
				ITGCartBundledItem bundledItem = item.getBundledItemById(new Integer(cartBundledItemId));
				if (bundledItem != null)
				{
					return new ITGCartBundledItemWrapper(bundledItem);
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	public List getItems()
	{
		BizBeanCollection items = cart.getItems();
		if (items == null)
		{
			return new ArrayList(0);
		}
		else
		{
			// Each item is wrapped anew, so the returned list is a separate copy. Edits to the
			// cart go through the cart's own methods, not through this list.
			List retVal = new ArrayList(items.size());
			for (Iterator itr = items.iterator(); itr.hasNext();)
			{
				ITGCartServiceItem item = (ITGCartServiceItem)itr.next();
				retVal.add(new ITGCartServiceItemWrapper(item));
			}
			return retVal;
		}
	}

	/**
	 * Counts service item entries, with a null collection counted as 0; totalCount below is
	 * computed by the bean instead.
	 */
	public int size()
	{
		BizBeanCollection items = cart.getItems();
		return (items == null ? 0 : items.size());
	}

	public int totalCount()
	{
		return cart.totalCount();
	}

	public boolean isEmpty()
	{
		BizBeanCollection items = cart.getItems();
		// A null item collection counts as empty, matching size returning 0.
		return (items == null ? true : items.isEmpty());
	}

	public void addItem(String serviceItemId, List bundledItemIds) throws AppException
	{
		// The bean is given the connection along with the ids, as it also is in addBundledItem.
		cart.addItem(rsc, serviceItemId, bundledItemIds);
	}
	
	public void addBundledItem(String cartServiceItemId, String bundledItemId) throws AppException
	{
		cart.addBundledItem(rsc, new Integer(cartServiceItemId), bundledItemId);
	}

	public void setRequestedForId(String requestedForId)
	{
		// A null id is ignored, keeping the current requested-for user.
		if (requestedForId != null)
		{
			cart.setRequestedForId(new Integer(requestedForId));
		}
	}

	public void setItemQuantity(String cartServiceItemId, Long quantity)
	{
		// The Long quantity is narrowed to Integer by TypeConversionUtil to match the bean. A null
		// or non-numeric cartServiceItemId raises NumberFormatException.
		cart.setItemQuantity(new Integer(cartServiceItemId), TypeConversionUtil.longToInteger(quantity));
	}

	public void removeItem(String cartServiceItemId)
	{
		// A null id means nothing is removed; removeBundledItem below likewise skips the call if
		// either id is null.
		if (cartServiceItemId != null)
		{
			cart.removeItem(new Integer(cartServiceItemId));
		}
	}

	public void removeBundledItem(String cartServiceItemId, String cartBundledItemId)
	{
		if ((cartServiceItemId != null) && (cartBundledItemId != null))
		{
			cart.removeBundledItem(new Integer(cartServiceItemId), new Integer(cartBundledItemId));
		}
	}

	public void removeAllItems()
	{
		cart.removeAllItems();
	}

	public void save() throws AppException
	{
		try
		{
			// The cart is locked before it is stored. A LockException is wrapped as an
			// AppException. The finally block calls unlock even when locking or saving fails.
			cart.lock(rsc);
			Home.save(cart, rsc);
		}
		catch (LockException le)
		{
			throw new AppException(le);
		}
		finally
		{
			cart.unlock();
		}
	}

	public void delete() throws AppException
	{
		try
		{
			// Follows the same lock, act, unlock sequence as save.
			cart.lock(rsc);
			Home.delete(cart, rsc);
		}
		catch (LockException le)
		{
			throw new AppException(le);
		}
		finally
		{
			cart.unlock();
		}
	}

	public void setOrderId(String orderId)
	{
		// Unlike the setters and removers above, these ids are not screened for null: a null or
		// non-numeric id raises NumberFormatException here and in the two setters below.
		cart.setOrderId(new Integer(orderId));
	}

	public void setOrderServiceItemId(String cartServiceItemId, String orderServiceItemId)
	{
		cart.setOrderServiceItemId(new Integer(cartServiceItemId), new Integer(orderServiceItemId));
	}

	public void setOrderBundledItemId(String cartServiceItemId, String cartBundledItemId, String orderBundledItemId)
	{
		cart.setOrderBundledItemId(new Integer(cartServiceItemId), new Integer(cartBundledItemId), new Integer(orderBundledItemId));
	}
}
