/*
 * Serves as the process-wide cache of scoring-key domain packets, created once as a static
 * instance and reached through getInstance. The constructor reads the size limit and optional
 * timeout from server properties, and the cache is off when the limit is zero or negative. Misses
 * are filled through ScoringKeyAgent.loadScoreDomain. An entry is reloaded when the agent reports
 * that its validation-enabled flag has changed.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.CacheElement;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pfm.packet.ScoreDomainPacket;

public class ScoringKeyCacheManager extends BaseCacheManager {

    protected static Logger logger = LogManager.getLogger("com.solbevex.pfm");

    protected static ScoringKeyCacheManager cacheInstance = new ScoringKeyCacheManager();

    protected ScoringKeyCacheManager() {
        // A limit of 0 or below leaves the cache disabled, and the timeout property is then never
        // read.
        limit = Server.getIntServerProperty("SCORING_KEY_CACHE_SIZE");
        enabled = (limit > 0);
        staleCheckInterval = 1;
        // The default lifetime is 2 * 60 * 60 = 7200 seconds (two hours), used when the optional
        // property is absent.
        timeOutSec = (2 * 60 * 60);

        if (enabled) {
            try {
                // Any exception while reading the property is swallowed, so the 7200-second
                // default stays.
                timeOutSec = Server.getIntServerProperty("SCORING_KEY_CACHE_TIMEOUT"); // optional server property, in seconds
            } catch (Exception e) {}
        }
    }

    public String getName() {
        return ResourceUtil.getValue("KPFM_Resources", "SCORING_KEY.TXT");
    }

    public Integer getType() {
        return new Integer(5);
    }

    public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException {

        // Keys must be Integer, or the cast throws ClassCastException.
        return ScoringKeyAgent.loadScoreDomain(serverCon, (Integer) key);
    }

    public static ScoringKeyCacheManager getInstance() {
        return cacheInstance;
    }

    public boolean isStale(ServerConnectionImpl serverCon, Object key, CacheElement obj) {

        // A missing element counts as stale, so the caller reloads it from the source.
        if (obj == null)
            return true;

        ScoreDomainPacket packet = (ScoreDomainPacket) obj.getItem();

        // stale if the validation enabled flag has changed

        boolean staleFlag = true;

        // staleFlag starts true, so an AppException from the check is only logged and the entry is
        // still treated as stale and reloaded.
        try {

            staleFlag = ScoringKeyAgent.isValidationEnabledFlagChanged(serverCon, packet);

        } catch (AppException ae) {

            logger.log(LogLevel.ERROR, ae);
        }

        return staleFlag;
    }
}
