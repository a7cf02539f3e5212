/*
 * Looks up, creates, saves and deletes carts over one RemoteServerConnection, returning each cart
 * as an ITGCartWrapper. Lookups go either by cart id or by catalog id plus requester id. Saving or
 * deleting by id first loads the cart, then calls the wrapper's own locked save or delete.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.bean.ITGCart;
import com.solbevex.src.model.Cart;
import com.solbevex.src.model.CartManager;

public class ITGCartManager implements CartManager
{

	protected RemoteServerConnection rsc;

	public ITGCartManager(RemoteServerConnection rsc)
	{
		this.rsc = rsc;
	}

	public Cart getCart(String cartId) throws AppException
	{
		// A non-numeric cartId raises NumberFormatException from the Integer constructor, since
		// only the two-argument lookup below catches it.
		ITGCart cart = (ITGCart)Home.load(ITGCart.class, new Integer(cartId), rsc);
		if (cart == null)
		{
			return null;
		}
		else
		{
			return new ITGCartWrapper(rsc, cart);
		}
	}

	public Cart getCart(String catalogId, String requestedById) throws AppException
	{
		try
		{
			ITGCart itgCart = ITGCart.load(rsc, catalogId, Integer.valueOf(requestedById));
			if (itgCart == null)
			{
				return null;
			}
			else
			{
				return new ITGCartWrapper(rsc, itgCart);
			}
		}
		catch (NumberFormatException e)
		{
			// A non-numeric requester id surfaces as this message key rather than as a
			// NumberFormatException.
			throw new AppException("SRC_Messages", "INVALID_CATALOG_ID");
		}
	}

	public Cart getCart(String catalogId, String requestedById, String requestedForId) throws AppException
	{
		// Reuses the requester's cart for the catalog. Only when none is found is a new cart built
		// for requestedForId and saved at once, so the caller gets back a cart that has already
		// been stored.
		Cart cart = getCart(catalogId, requestedById);
		if (cart == null)
		{
			cart = new ITGCartWrapper(rsc, catalogId, requestedForId);
			cart.save();
		}
		return cart;
	}

	public void saveCart(String cartId) throws AppException
	{
		Cart cart = getCart(cartId);
		// An unknown id gives a null cart, which the overload below ignores; deleteCart by id
		// behaves the same way.
		saveCart(cart);
	}

	public void saveCart(Cart aCart) throws AppException
	{
		if (aCart != null)
		{
			aCart.save();
		}
	}

	public void deleteCart(String cartId) throws AppException
	{
		Cart cart = getCart(cartId);
		deleteCart(cart);
	}

	public void deleteCart(Cart aCart) throws AppException
	{
		if (aCart != null)
		{
			aCart.delete();
		}
	}
}
