package com.solbevex.ex.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.sc.server.UserDataAgent;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;

/**
 * Static cache of user data fields keyed by parameter ID, reloaded after RELOAD_TIMEOUT_SECS and
 * tested for changes every TEST_TIMEOUT_SECS.
 */
public class EXUserDataCacheManager
{
  /**
   * Logger for this class
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.express");
  
  
  /**
   * Checks to see if data has changed
   */
  public static final int TEST_TIMEOUT_SECS = 60;    // 1 minute
  
  /**
   * Reloads data
   */
  public static int RELOAD_TIMEOUT_SECS = 10*60;

  /**
   *  Initial capacity of the cache tables
   */
  public static final int INITIAL_HASHTABLE_SIZE = 25;

  /**
   * Data set Cache - persistent across all resources
   */
  protected static Hashtable cachedFields;

  /**
   * Last check time (in seconds) of the cached items, keyed by parameter ID
   */
  protected static Hashtable timestampsByID;    

  /**
   * Last update date of each cached field, compared with the stored data on each stale test.
   */
  protected static Hashtable updateDatesByID;

  /**
   * Track number of hits
   */
  protected static int hits;
  
  /**
   * Track number of misses
   */
  protected static int misses;
  
  static
  {
    if (Server.getBooleanServerProperty("VALIDATION_CACHE_ENABLED"))
    {
      try
      {
        RELOAD_TIMEOUT_SECS = Server.getIntServerProperty("VALIDATION_CACHE_TIMEOUT");
      }
      catch (Exception ex)
      {
        //don't do anything, the timeout was already set above
      }
    }

    cachedFields = new Hashtable(INITIAL_HASHTABLE_SIZE);
    timestampsByID = new Hashtable(INITIAL_HASHTABLE_SIZE);
    updateDatesByID = new Hashtable(INITIAL_HASHTABLE_SIZE);
    hits=0;
    misses=0;
  }

  /**
   * Return a copy of the cached field for the specified parameter ID, or null
   * if it is not cached or out of date.
   */
  public static List loadfields(ServerConnectionImpl serverCon, Integer paramID)
  {
    //if the cache is disabled, don't cache!
    if (Server.getBooleanServerProperty("VALIDATION_CACHE_ENABLED") == false)
      return null;

    //first, try to get in cache
    List field = (List)cachedFields.get(paramID);

    if (field == null)
        misses++;
    else if (timedOut(paramID, RELOAD_TIMEOUT_SECS) == true)
    {
        // An expired field is dropped from all three tables and reported as null.
        flushField(paramID);
        field = null;
    } 
    else if (timedOut(paramID, TEST_TIMEOUT_SECS) == true)
    {
        try
        {
           // On a change the field stays cached but null is returned, so the caller reloads and
           // calls cacheField again.
           if (UserDataAgent.isUserDataChanged(serverCon,
                                               paramID,
                                               (Timestamp)updateDatesByID.get(paramID)))
           {
             //Validation data has changed
             field = null;
             misses++;
           }
           else
           {
              // Unchanged data restarts the stale-test clock for another TEST_TIMEOUT_SECS.
              timestampsByID.put(paramID, new Long((System.currentTimeMillis() / 1000)));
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
      hits++;
    }
    
    // A copy is returned so callers cannot change the cached field.
    return cloneField(field);
  }  
  
  /**
   * Return a clone of the given field, or null if there is no field.
   */
  public static List cloneField(List field)
  {
    return (field != null) 
        ? VectorUtils.cloneList(field)
        : null;
  }  
  
  /**
   * Returns true if it has timedout
   */
  protected static boolean timedOut(Integer paramID, int timeoutTime)
  {
    //get the cached "last check" time
    long stamp = ((Long)timestampsByID.get(paramID)).intValue();
    long current = System.currentTimeMillis()/1000;
      
    //timed out if the last check is older than timeoutTime seconds
    return ((current - stamp) > timeoutTime);
  }

  /**
   * Caches a copy of the field, replacing any field already cached
   * for the parameter ID.
   */
  public static void cacheField(Integer paramID, List field, Timestamp updateDate)
  {
    cachedFields.put(paramID, cloneField(field));
    updateDatesByID.put(paramID, updateDate);
    timestampsByID.put(paramID, new Long(System.currentTimeMillis() / 1000));
  }
  
  /**
   * Flush all cached fields
   */
  public static void flush()
  {
    cachedFields.clear();
    updateDatesByID.clear();
    timestampsByID.clear();
  }

  /**
   * Flush the cached field of a parameter ID.
   */
  public static void flushField(Integer paramID)
  {
    cachedFields.remove(paramID);
    updateDatesByID.remove(paramID);
    timestampsByID.remove(paramID);
  }
  
  public int getHitCount()
  {
      return hits;
  }

  public int getMissCount()
  {
     return misses;
  }
}
