/*
 * Caches demand field packets per demand set, with a size limit and timeout taken from server
 * properties. The cache stores entries under the String form of the demand set id, and each read
 * hands out a clone.
 */
package com.solbevex.dem.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dem.packet.DemandFieldPacket;

public class DemandFieldCacheManager extends BaseCacheManager {

	protected static DemandFieldCacheManager cacheInstance = new DemandFieldCacheManager();

	protected DemandFieldCacheManager() {
		// if limit <= 0, no caching
		limit = Server.getIntServerProperty("DEMAND_FIELDS_CACHE_SIZE");
		enabled = limit > 0;

		// The default timeout is 10 days, 864000 seconds. It is replaced by the timeout property
		// only when caching is on; if reading the property fails, the default is kept.
		timeOutSec = 10 * 24 * 60 * 60;
		if (enabled)
			try {
				timeOutSec = Server.getIntServerProperty("DEMAND_FIELDS_CACHE_TIMEOUT");
			} catch (Exception e) {
			}
	}

	public String getName() {
		return ResourceUtil.getValue("KNTA_Resources", "DEMAND_FIELD_NAME.TXT");
	}

	public Integer getType() {
		return new Integer(6);
	}

	public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {
		DemandFieldPacket fp = null;
		// Keys reach here as Strings, as retrieveData passes them, and are parsed back to Integer
		// for the lookup.
		fp = DemandSetAgent.getDemandFields(serverCon, new Integer((String) key));
		return fp;
	}

	public static DemandFieldCacheManager getInstance() {
		return cacheInstance;
	}

	public Object retrieveData(ServerConnectionImpl serverCon, Object key) throws AppException {
		// Callers pass an Integer, which becomes a String before the lookup, so 5 and "5" share
		// one cache entry.
		DemandFieldPacket fp = (DemandFieldPacket) super.retrieveData(serverCon, ((Integer) key).toString());

		// hand out a copy so callers cannot modify the cached packet
		DemandFieldPacket fpNew = fp.getClone();
		return fpNew;
	}
}
