package com.solbevex.core.cache;

/**
 * An ObjectResolver is responsible for storing objects to the cache and retreiving them again.
 * This may include compression or serialization of the objects.
 */
public interface ObjectResolver {
    /**
     * Prepares an object for storage in the cache. This method should be called immediately before
     * an object is put into the cache.
     *
     * @param value the object to encode
     * @param cache some reference to the requesting cache 
     * @return the encoded object
     */
    Object pack(Object value, Cache cache);

    /**
     * Prepares an object for retreival from the cache. This method should be called immediately
     * after the object has been retreived from the cache.
     *
     * @param value a previously encoded object
     * @param cache some reference to the requesting cache 
     * @return the original object 
     */
    Object unpack(Object value, Cache cache);
}
