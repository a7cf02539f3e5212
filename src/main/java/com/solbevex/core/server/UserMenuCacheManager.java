package com.solbevex.core.server;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.packet.MenuTreeNodePacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.MenuStateController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Cache manager for the user's personalized menu objects.
 *
 */
public class UserMenuCacheManager
{

	public static String getName()
	{
		return "usermenu";
	}

	/**
	 * Retrieves the menu cache object for the given user's id.
	 * @param userID
	 * @return MenuTreeNodePacket the user's menu
	 */
	public static MenuTreeNodePacket getUserMenu(Integer userID, HttpServletRequest request) 
			throws AppException
	{
		try
		{
			// A null entry means a cache miss and is returned as null for the caller to build and
			// store the menu.
			MenuTreeNodePacket userMenu = (MenuTreeNodePacket)getUserMenuCache().get(userID);
			
			if (userMenu == null) 
			{
				// Save the menu state from the request cookies
				HttpSession session = request.getSession(false);
	        	// On a miss with an established session, the menu open/closed state in the request
	        	// cookies is persisted first so it survives the rebuild. New or absent sessions
	        	// are skipped.
	        	if (session != null && !session.isNew()) 
	        	{
					ServerConnectionImpl serverCon = (ServerConnectionImpl)SessionData
							.getRemoteBasePlugin(session).getServerConnection();
					MenuStateController.saveMenuState(serverCon,
							request.getCookies());
	        	}
			
			}
			
			return userMenu;
		}
		catch(CacheException ce)
		{
			throw new AppException(ce);
		}
		catch(RemoteException re)
		{
			throw new AppException(re);
		}
	}

	/**
	 * Caches the given menu object for the given user's id.
	 * @param userID
	 * @param userMenu the user's menu packet to associate with the cache entry
	 */
	public static void putUserMenu(Integer userID, MenuTreeNodePacket userMenu) 
			throws AppException
	{
		try
		{
			getUserMenuCache().put(userID, userMenu);
		}
		catch(CacheException ce)
		{
			throw new AppException(ce);
		}
	}

	/**
	 * Evicts the menu for a given user's id.
	 * @param userID
	 */
	public static void flushUserMenu(Integer userID) 
			throws AppException
	{
		getUserMenuCache().remove(userID);
	}

	/**
	 * Evicts all user menu entries from the cache.
	 */
	public static void flushUserMenu() 
			throws AppException
	{
		getUserMenuCache().removeAll();
	}

	/**
	 * Throws if the "usermenu" region is not configured rather than returning null, so callers
	 * never need a null check.
	 */
	private static com.solbevex.core.cache.Cache getUserMenuCache() throws AppException
	{
		Cache c = CacheManager.getDefault().getCache(UserMenuCacheManager.getName());
		if (c == null)
		{
			throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"), 
				new String[] {UserMenuCacheManager.getName()});
		}
		return c;
	}
}
