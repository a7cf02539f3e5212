/*
 * Reads per-cache settings from a Properties set, each under a key of the form
 * cache.<cacheName>.<setting>, through a PropertiesAccessor delegate, and supplies defaults where
 * a setting is absent. Plugin settings (loader, resolver, staleness check) hold class names that
 * getInstance turns into objects. For Singleton subclasses it returns the static ME instance, and
 * otherwise it constructs a new object. A missing class name yields null.
 */
package com.solbevex.core.cache;

import com.solbevex.core.server.AppException;

import java.util.Properties;

class CachePropertiesAccessor
{
  // Delegate.
  PropertiesAccessor access;

  // Cache instance name.
  String cacheName;

  /**
   * Class for com.solbevex.core.util.Singleton, resolved the first time getInstance runs and then
   * shared by every accessor.
   */
  static Class singletonClass;

  CachePropertiesAccessor(Properties props, String cacheName)
  {
    this.cacheName = cacheName;
    this.access = new PropertiesAccessor(props);
  }

  private String qualifiedString(String name)
  {
    // For cacheName "users" and name "maxSize" this gives "cache.users.maxSize".
    return "cache." + cacheName + "." + name;
  }

  @SuppressWarnings("unused")
  private String getStringValue(String param, String defaultValue)
  {
    return access.getString(param, defaultValue);
  }

  long getMaxAge() throws AppException
  {
    // Defaults to 0 when unset, as do the max idle time and the staleness grace interval.
    return access.getDuration(qualifiedString("maxAge"), 0);
  }

  long getMaxIdleTime() throws AppException
  {
    return access.getDuration(qualifiedString("maxIdleTime"), 0);
  }

  int getMaxSize() throws AppException
  {
    // Falls back to 1000 when unset.
    return access.getInt(qualifiedString("maxSize"), 1000);
  }
  
  boolean isEnabled()
  {
    return access.getBoolean(qualifiedString("enabled"), true);  
  }

  boolean isDistributed()
  {
    return access.getBoolean(qualifiedString("distributed"), true);
  }
  
  boolean isCloning()
  {
    return access.getBoolean(qualifiedString("cloning"), true);
  }

  boolean isPartialLoading() {
    return access.getBoolean(qualifiedString("partialLoading"), false);
  }

  long getStalenessCheckGraceInterval() throws AppException
  {
    return access.getDuration(qualifiedString("stalenessCheckGraceInterval"), 0);
  }

  private Object getInstance(String className) throws AppException
  {
    // Any Exception thrown while loading the class, reading ME or constructing the object is
    // wrapped into an AppException by the catch below.
    try
    {
      Class klass = Class.forName(className);

      Class singleClass = singletonClass == null ? (singletonClass = classForName("com.solbevex.core.util.Singleton")) : singletonClass;
      
      // Singletons expose their shared instance through a static "ME" field.
      if (singleClass.isAssignableFrom(klass))
      {
        return klass.getDeclaredField("ME").get(null);
      }
      
      // Non-singletons need an accessible no-argument constructor, and each call yields a new
      // object.
      return klass.newInstance();
    }
    catch (Exception ex)
    {
      throw new AppException(ex);
    }
  }

  ObjectLoader getLoader() throws AppException
  {
    String loaderName = access.getString(qualifiedString("loader"));
    // With no configured class name there is no loader, and callers get null rather than an error.
    if (loaderName == null)
      return null;

    return (ObjectLoader)getInstance(loaderName);
  }

  ObjectResolver getResolver() throws AppException
  {
    String resolverName = access.getString(qualifiedString("resolver"));
    if (resolverName == null)
      return null;

    return (ObjectResolver)getInstance(resolverName);
  }

  StalenessCheck getStalenessCheck() throws AppException
  {
    String stalenessCheckName = access.getString(qualifiedString("stalenessCheck"));
    if (stalenessCheckName == null)
      return null;

    return (StalenessCheck)getInstance(stalenessCheckName);
  }

  String getTitle() throws AppException {
    // The title falls back to the cache name itself.
    return access.getString(qualifiedString("title"), cacheName);
  }

  static Class classForName(String className) 
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing Singleton class is rethrown as an Error, so it escapes getInstance's catch of
      // Exception and is not wrapped as an AppException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
