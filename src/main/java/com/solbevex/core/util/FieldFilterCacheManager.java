package com.solbevex.core.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.FieldFilterAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;

/********************************************************************************
* This class controls the caching of field filter packets.
* This follows the singleton pattern.
* This class is extending  com.solbevex.core.server.BaseCacheManager
*  for managing field filter packets.
*/
public class  FieldFilterCacheManager extends BaseCacheManager {


/*
* shared instance of the field filter cache
*/
protected static FieldFilterCacheManager cacheInstance =
                                   new FieldFilterCacheManager();

/**
 * Stays null until preloadValidationIDs runs. Until then the cached lookups in FieldFilterUtils
 * return false.
 */
protected static Hashtable fieldFilterValidationIDs = null;
protected static Hashtable fieldFilterComponents = null;

    /**
    * This method returns the name of the resource used as the cache manager name.
      * @return The name of this manager
      */
      public String getName(){
        return ResourceUtil.getValue("KNTA_Resources",
                                        "FIELD_FILTER_ENTITY_NAME.TXT");
      }

    /**
     * This method returns the type of cache associated with the subclass.
     * @return The cache type
     */
     public Integer getType() {
         // Cache type identifier reported to BaseCacheManager.
         return new Integer(6);
     }

	/**
	 * This method loads the set of field filter packets from the source.
	 * @param serverCon The solbevex server connection.
	 * @param key An Integer specifying cachekey
	 * @return The collection of field filter packets
	 */
     public Object loadFromSource(ServerConnectionImpl serverCon, Object key)
                throws com.solbevex.core.server.AppException {
          return FieldFilterAgent.loadFieldFilters(serverCon, (Integer)key);
     }

     /**
      * On a miss the packet is fetched through the plugin and stored under the screen id, so later
      * calls are served from the cache.
      */
     public FieldFilterPacket retrieveData(RemoteBasePlugin plugin, Integer screenId) throws AppException {

     	try	{
			FieldFilterPacket fp = null;
     		fp = (FieldFilterPacket)getCacheItem(screenId);
			if (fp == null) {
				fp = plugin.getFieldFilters(screenId);
				addCacheElement((Object)screenId, (Object)fp);
			}
            return fp;
     	} catch(com.solbevex.rmi.RemoteException re) {
          throw new AppException("KNTA_Messages",
                                "PLUGIN_INTERNAL_ERROR",re.getMessage()
                                +"\n"+StringUtils.getStackTrace(re));
     	} 
     }

     /**
     * Get the instance of the field filter cache.
     *
     * @return The cache instance
     */
     public static FieldFilterCacheManager getInstance() {
          // The single instance is created when the class loads, so this never returns null.
          return cacheInstance;
     }

	/**
	 * The validation table is replaced before the component fetch. If that fetch fails, the new
	 * validation table stays with the old component table.
	 */
	public void preloadValidationIDs() throws com.solbevex.core.server.AppException {
		try{
			fieldFilterValidationIDs = SessionManager.sysPlugin.getFieldFilterValidationIDs();
			fieldFilterComponents = SessionManager.sysPlugin.getFieldFilterComponents();
		}
		catch(RemoteException re){
			throw new com.solbevex.core.server.AppException(re);
		}
	}

	public Hashtable getFieldFilterValidationIDs(){
		return fieldFilterValidationIDs;
	}

	public Hashtable getFieldFilterComponents(){
		return fieldFilterComponents;
	}
}
