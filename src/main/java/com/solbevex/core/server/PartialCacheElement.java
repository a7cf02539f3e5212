package com.solbevex.core.server;

import java.sql.Timestamp;

/**
 * Cache entry that can be loaded in parts, each part stored and checked under its own key.
 */
public interface PartialCacheElement
{

    public abstract void clearPartialInfo(Object cacheKey);

    public abstract Object getPartialInfo(Object cacheKey);

    public abstract boolean isPartialInfoLoaded(Object cacheKey);

    public abstract void setPartialInfo(Object cacheKey, Object cacheValue);

    public abstract boolean isPartiallyLoaded();

    /**
     * Marks the part under cacheKey as still current without giving it a new value.
     */
    public abstract void setUnchangedPartialInfo(Object cacheKey);
    
    /**Set the timestamp for the last update of this entity
     */
    public abstract void setEntityLastUpdateDate(Timestamp updateDate);
    
    /**
     * 
     * @return the timestamp for the last update of this entity
     */
    public abstract Timestamp getEntityLastUpdateDate();
}
