package com.solbevex.ex.util;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Cache of validation value lists; a list expires after timeOutSec and is checked against the
 * validation's last update date every staleCheckInterval seconds.
 */
public class EXListCacheManager extends BaseCacheManager
{
    /**
     * Logger for this class
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.express");
    
    /**
     * Cache instance - a singleton
     */
    protected static EXListCacheManager cacheInstance = new EXListCacheManager();

    /**
    * Last check time (in seconds) and last update date of the cached lists,
    * keyed by validation ID
    */
    protected Hashtable timestampsByID;    
    protected Hashtable updateDatesByID;
        
        
    /**
     * Constructor for the list cache, using the number of items in the cache that is
     * indicated by the VALIDATION_VALUE_CACHE_SIZE server.conf property.
     */
    protected EXListCacheManager()
    {
        limit=Server.getIntServerProperty("VALIDATION_VALUE_CACHE_SIZE");
        // A size of zero or less disables the cache, and the ID tables stay null.
        enabled = (limit>0);
        // Both values are seconds: 60 between stale checks, 3600 until a list expires when no
        // timeout property can be read.
        staleCheckInterval=60;
        timeOutSec=3600;

        if (enabled)
        {
            timestampsByID = new Hashtable(limit);
            updateDatesByID = new Hashtable(limit);
            
            try
            {
                timeOutSec = Server.getIntServerProperty("VALIDATION_VALUE_CACHE_TIMEOUT");
            }
            catch (Exception ex)
            {
                //log it, timeOutSec keeps the value set above
                logger.log(LogLevel.ERROR, ex);
            }
        }
    }

	/**
	* @see <code>BaseCacheManager</code>
	*/
	public String getName()
	{
		return ResourceUtil.getValue("KNTA_Resources", "VALIDATION_VALUE_NAME.TXT");
	}
	
	
	/**
	* @see <code>BaseCacheManager</code>
	*/
	public Integer getType()
	{
		// Cache type code 7 for this manager.
		return new Integer(7);
	}

	
	/**
	* @see <code>BaseCacheManager</code>
	*/
	public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException
	{
		throw new IllegalArgumentException("Method loadFromSource should not be used in the EXListCacheManager.  See method loadList.");
	}

		
    /**
     * Accessor for the cache instance
     */
    public static EXListCacheManager getInstance()
    {
        return cacheInstance;
    }

    
    /**
     * Returns a copy of the cached list for the validation, or null if it is
     * not cached or out of date.
     */
    public List loadList(ServerConnectionImpl serverCon, Integer validationID)
    {
        //if the cache is disabled, return
        if (enabled == false)
            return null;

        // Cache keys are the ID as a String, so cacheList must be called with the same string
        // form.
        String valIDStr = validationID.toString();
            
        //try to get from the cache
        List list = (List)this.cache.get(valIDStr);

        if (list == null)
        {
            //object is not in cache, record a miss
            super.misses++;
        }
        else if (timedOut(valIDStr, timeOutSec) == true)
        {
            //object HAS expired... update accordingly
            updateCacheArea(valIDStr);
            // An expired list is removed from all three tables and reported as null.
            list = null;
        }
        else if (timedOut(valIDStr, staleCheckInterval) == true)
        {
            //object is due for a stale test
            try
            {
                Validation val = (Validation)Home.load(Validation.class, validationID, serverCon);
                // A newer last update date in the database than the cached one means the cached
                // list is stale; it stays in the cache but null is returned.
                if (val.getEntityLastUpdateDate().after((Timestamp)this.updateDatesByID.get(valIDStr)) == true)
                {
                    //object HAS been updated in the database since it was cached
                    //so, update accordingly and return null
                    super.misses++;
                    list = null;
                }
                else
                {
                    //it has not been updated on disk, so keep the object in the cache
                    timestampsByID.put(valIDStr, new Long((System.currentTimeMillis() / 1000)));
                }
            }
            catch (AppException ex)
            {
                //should not happen, log it and return null
                logger.log(LogLevel.ERROR, ex);
                return null;
            }
        }
        else
        {
            //object is found, not yet out of date, and not yet due for a stale test
            super.hits++;
        }
        
        // Callers get copies so changes to the returned options never reach the cached list.
        return cloneList(list);
    }


    /**
     * Null in gives null out; every element must be an EXOptionInfo, and copy drops its required
     * flag, component type and data mask.
     */
    public static List cloneList(List list)
    {
        List newList = null;
        if (list != null)
        {
            newList = new ArrayList(list.size());
            for (int i=0; i < list.size(); i++)
            {
                EXOptionInfo option = (EXOptionInfo)list.get(i);
                newList.add(option.copy());
            }
        }
        return newList;
    }
    
    /**
     * Both stamps are in seconds; a list checked at 1000 with timeoutTime 60 times out from 1061
     * on.
     */
    protected boolean timedOut(String validationID, int timeoutTime)
    {
		//get the cached "last check" time
		long stamp=((Long)timestampsByID.get(validationID)).intValue();
		long current=System.currentTimeMillis()/1000;
		
		//timed out if the last check is older than timeoutTime seconds
        return (current - stamp) > timeoutTime;
    }

	
    /**
     * Caches a copy of the list, replacing any list already cached
     * for the validation.
     */
    public void cacheList(String validationID, List list, Timestamp updateDate)
    {
        //if the cache is disabled, return
        if (enabled == false)
            return;

        timestampsByID.put(validationID, new Long((System.currentTimeMillis() / 1000)));
        updateDatesByID.put(validationID, updateDate);
        cache.put(validationID, cloneList(list));
    }

    public void flush()
    {
        super.flush();

        //if the cache is disabled, the ID tables are null
        if (enabled == false)
            return;

        // Cleared under the same lock as the base cache flush so the tables stay consistent with
        // the cache.
        synchronized(lock)
        {
            updateDatesByID.clear();
            timestampsByID.clear();
        }
    }

    public void updateCacheArea(Object key)
    {
        super.updateCacheArea(key);

        //if the cache is disabled, the ID tables are null
        if (enabled == false)
            return;

        updateDatesByID.remove(key);
        timestampsByID.remove(key);
    }
    
}
