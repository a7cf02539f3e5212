/*
 * Caches, per request type id, a Hashtable that maps each search-result-displayable field's
 * parameter token to a SearchFieldPacket describing that field as a search parameter.
 * loadFromSource builds the table and adds the request type's last-update timestamp under a marker
 * key. update removes that marker and stores it as the cache element's entity time. isStale
 * reloads the request type and compares that time with the current last-update date. One shared
 * instance is exposed through getInstance.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.CacheElement;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.ex.util.ExpressUtils;

import java.sql.Timestamp;
import java.util.Hashtable;

public class RequestTypeTokenParameterMapCache extends BaseCacheManager {
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

	protected static RequestTypeTokenParameterMapCache cacheInstance = new RequestTypeTokenParameterMapCache();
	
	protected static final String ENTITY_LAST_UPDATE_DATE_FOR_CACHE = "ENTITY_LAST_UPDATE_DATE_FOR_CACHE";

	/**
	 * A REQUEST_TYPE_CACHE_SIZE of zero or less disables the cache. The 3600-second timeout stays
	 * when the timeout property lookup throws.
	 */
	protected RequestTypeTokenParameterMapCache() {
		limit = Server.getIntServerProperty("REQUEST_TYPE_CACHE_SIZE");
		enabled = (limit > 0);
		staleCheckInterval = 1;
		timeOutSec = 3600;
		if (enabled) {
			try {
				timeOutSec = Server.getIntServerProperty("REQUEST_TYPE_CACHE_TIMEOUT");
			} catch (Exception ex) {
				// keep the default timeout
			}
		}
	}
   
	public String getName() {
                return ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_SEARCH_FIELD.TXT");
	}
   
	public java.lang.Integer getType() {
		return new java.lang.Integer(6);
	}

	/**
	 * Expects the request type id as a String key; maps each displayable
	 * field's parameter token to its search field packet.
	 */
	public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {
		Integer reqTypeId = null;

		Field f = null;
		int compType = -1;
		int batchNumber = -1;
		Integer colNum = null;
		String token = null;
		String prompt = null;

		SearchFieldPacket sfp = null;
		Hashtable tokenParamCache = new Hashtable();
		
		// The key must be a numeric String here; any other object fails the cast.
		reqTypeId = Integer.valueOf((String) key);
		RequestType reqType = (RequestType) Home.load(requestTypeClass==null?(requestTypeClass = loadClassByName("com.solbevex.crt.bean.RequestType")):requestTypeClass, reqTypeId, serverCon);
		// When the request type is not found, an empty table is returned with no marker, so update
		// stores it by load time only.
		if (reqType != null) {
			BizBeanCollection requestTypeFields = reqType.getRequestTypeFields();
			for (int i = 0; i < requestTypeFields.size(); i++) {
				f = (Field) requestTypeFields.get(i);
				if (ExpressUtils.isFieldSearchResultsDisplayable(f)) {
					compType = f.getComponentType().getCodeAsInteger().intValue();
					colNum = f.getParameterColumnNumber().getCodeAsInteger();
					token = f.getParameterToken();
					batchNumber = f.getBatchNumber();
					prompt = f.getDisplayablePrompt();
					// For component type 7, a null format counts as "NONE". Date and time together
					// become 100 and time alone becomes 101, while date only or neither stays 7.
					if (compType == 7) {
						CodeString dateCS = f.getValidation(serverCon).getDateFormat();
						CodeString timeCS = f.getValidation(serverCon).getTimeFormat();
						String dateFormat = (dateCS == null) ?
											"NONE" : dateCS.getCodeAsString();
						String timeFormat = (timeCS == null) ?
											"NONE" : timeCS.getCodeAsString();
						boolean hasDate = true;
						boolean hasTime = true;
						if (dateFormat.equals("NONE")) {
									hasDate = false;
						}
						if (timeFormat.equals("NONE")) {
									hasTime = false;
						}
						if (hasDate & hasTime) {
							compType = 100;
						} else if (hasTime) {
							compType = 101;
						}
					}
					// The parameter column name is "PARAMETER" plus the column number, for example
					// column 5 gives "PARAMETER5".
					sfp = new SearchFieldPacket(token, "P_", "PARAMETER" + colNum.toString(), "PARAMETER", compType, "", batchNumber, prompt,
							colNum, f.isVisibleToAll(), f.isMulti(), f.getValidation(serverCon).getDataMask(),f.isSearchable());
					if (compType == 1) {
						sfp.setDataMask(f.getValidation(serverCon).getDataMask());
					}
					// If two fields share a token, the later field's packet replaces the earlier
					// one.
					tokenParamCache.put(token, sfp);
				}
			}
			// This marker entry rides along only until update strips it before caching.
			tokenParamCache.put(ENTITY_LAST_UPDATE_DATE_FOR_CACHE, reqType.getEntityLastUpdateDate());
		}
		
		return tokenParamCache;
	}

	public static RequestTypeTokenParameterMapCache getInstance() {
		return cacheInstance;
	}

	/**
	 * Accepts an Integer or String key. The baseline is the stored entity update time when
	 * positive, otherwise the load time. For example, a baseline of 1000 against a current update
	 * date of 1500 is stale. A missing request type or any AppException, which is logged, also
	 * counts as stale.
	 */
	public boolean isStale(ServerConnectionImpl serverCon, Object key, CacheElement obj) {
		if (obj == null)
			return true;

		Integer intKey = null;
		if (key instanceof Integer) {
			intKey = (Integer) key;
		} else {
			intKey = Integer.valueOf((String) key);
		}

		try {
			long loadTime = (obj.getEntityLastUpdateTime() > 0) ? obj.getEntityLastUpdateTime() : obj.getLoadTime();
			RequestType reqType = (RequestType) Home.load(requestTypeClass==null?(requestTypeClass = loadClassByName("com.solbevex.crt.bean.RequestType")):requestTypeClass, intKey, serverCon);
			if (reqType == null)
				return true;
			long lastUpdateDate = reqType.getEntityLastUpdateDate().getTime();
			return (loadTime < lastUpdateDate);
		} catch (AppException ae) {
			logger.log(LogLevel.ERROR, ae);
			return true;
		}
	}

	/**
	 * Changes the passed table by removing the marker, then caches it with the extracted time, or
	 * plainly when none was found, and marks the key most recently used.
	 */
	protected void update(Object key, Object item) {
		long lastUpdateDate = 0;
		
		if (item instanceof Hashtable) {
			Hashtable t = (Hashtable)item;
			Timestamp timestamp = (Timestamp)t.get(ENTITY_LAST_UPDATE_DATE_FOR_CACHE);
			if (timestamp != null) {
				lastUpdateDate = timestamp.getTime();
				t.remove(ENTITY_LAST_UPDATE_DATE_FOR_CACHE);
			}
		}
		
		getCache().put(key, (lastUpdateDate == 0) ? new CacheElement(item) : new CacheElement(item, lastUpdateDate));
		updateLRUList(key);

	}

    static Class requestTypeClass;

    static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
