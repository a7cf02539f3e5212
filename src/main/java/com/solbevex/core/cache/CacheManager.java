/*
 * Builds and runs a set of named caches from a properties configuration, optionally joined to a
 * JGroups NotificationBus so cache events travel between cluster members. loadFromFile reads the
 * properties, and the constructor records the file's modification time and calls init, which opens
 * the bus when distributed, starts a MaintenanceThread and creates one Cache per "cache.<name>"
 * key prefix. doMaintenance runs each cache's maintenance and, when the file has changed, calls
 * destroy and repeats init with the reloaded properties. Outgoing events are wrapped with the
 * cluster-name hash, and incoming ones are applied only when that hash matches.
 */
package com.solbevex.core.cache;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.jgroups.Address;
import org.jgroups.blocks.NotificationBus;

public class CacheManager {

  private boolean autoReloadCacheDotConf;
  private boolean enabled;
  private long interval;
  private Map caches;
  private MaintenanceThread mt;
  private NotificationBus bus;
  private File configFile;
  /**
   * Stays 0 without a config file; doMaintenance compares the file's current timestamp against it
   * to spot edits.
   */
  private long configFileLastModified = 0;
  private String clusterName = "DEFAULT";
  private int clusterNameHash;
  /**
   * Remains 0 when not distributed, because only the bus branch of init assigns it.
   */
  private int addressHash = 0;
  /**
   * Process-wide instance, null until setDefault is called.
   */
  private static CacheManager cacheManager = null;

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.cache");

  /**
   * The distributed flag overwrites any "distributed" entry in props, and the cluster name is
   * assigned before init because init names the bus with it.
   */
  private CacheManager(Properties props, boolean distributed, File configFile, String clusterName) throws AppException {
    markConfigFile(configFile);
    props.setProperty("distributed", String.valueOf(distributed));

    if (clusterName != null) {
      this.clusterName = clusterName;
    }
    init(props);

    // Generate an hash of the cluster name used to identify the cluster.
    this.clusterNameHash = Math.abs(this.clusterName.hashCode());

    // Log info
    logger.log(LogLevel.DEBUG, "cache: cache initialized");
    logger.log(LogLevel.DEBUG, "cache: cluster_id=[" + clusterNameHash + "]");
    logger.log(LogLevel.DEBUG, "cache: cluster_name=[" + this.clusterName + "]");
    logger.log(LogLevel.DEBUG, "cache: server_id=[" + addressHash + "]");
  }

  private void init(Properties props) throws AppException {

    // Each init builds a fresh sorted map, so a reload never keeps caches from the previous
    // configuration.
    this.caches = Collections.synchronizedMap(new TreeMap());

    logger.log(LogLevel.DEBUG, "cache: initializing cache manager");
    
    try {
        String enabledString = props.getProperty("enabled", "true");
        // Any value other than "false" in any case enables, so "no" still leaves the manager
        // enabled.
        this.enabled = !(enabledString.equalsIgnoreCase("false"));
  
        String suppressReloadString = props.getProperty("suppress-conf-reload", "false");
        // Reloading stays on unless the property is exactly "true", ignoring case.
        this.autoReloadCacheDotConf = !(suppressReloadString.equalsIgnoreCase("true"));

        this.interval = PropertiesAccessor.getDuration(props, "maintenance-thread.interval", 10000);

        String distributed = props.getProperty("distributed", "true");

        String properties = props.getProperty("protocol.stack", "");

        // Case-sensitive match; callers of init always set this from String.valueOf, giving "true"
        // or "false".
        if (distributed.equals("true")) {
          logger.log(LogLevel.DEBUG, "cache: initializing multicast");
          this.bus = new NotificationBus(clusterName, properties);

          // Finally, start the notification bus to add your cache system as part
          // of a group
          this.bus.start();
          this.bus.getChannel().setOpt(3, Boolean.FALSE);

          /* Now, register the consumer that receives the group's notifications */
          this.bus.setConsumer(new NotificationBus.Consumer() {
            public void handleNotification(Serializable event) {
              CacheManager.this.handleNotification(event);
            }

            public Serializable getCache() {
              // Returns a fixed label rather than any cache contents.
              return "Solbevex Cache";
            }

            public void memberJoined(Address addr) {
              logger.log(LogLevel.DEBUG, "cache: member joined group " + addr);
            }

            public void memberLeft(Address addr) {
              logger.log(LogLevel.DEBUG, "cache: member left group " + addr);
            }
          });
          // Taken only after start, once the bus has its local address; sent as the sender id in
          // broadcasts.
          addressHash = Math.abs(this.bus.getLocalAddress().hashCode());
        } else {
          this.bus = null;
        }

        // Start the MaintenanceThread.
        this.mt = new MaintenanceThread(this);
        // The thread is started before the caches exist, so an early pass can find the map empty.
        this.mt.start();

        // Creating Cache(s).
        initCaches(props);

    } catch (Exception ex) {
      // Any failure, including bus startup, reaches the caller as one AppException.
      throw new AppException(ex);
    }
  }

  private void markConfigFile(File configFile) {
    this.configFile = configFile;
    if (configFile != null) {
      configFileLastModified = configFile.lastModified();
    }
  }

  private void initCaches(Properties props) throws AppException {
    // A set, so the many keys of one cache, such as "cache.users.size" and "cache.users.ttl",
    // yield a single Cache.
    Set names = new HashSet();

    // Extract Cache(s) name from configuration properties.
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      String s = (String) e.nextElement();
      String name = getCacheNameFromKey(s);
      if (name != null) {
        names.add(name);
      }
    }

    // Creating Cache(s).
    Iterator iter = names.iterator();
    synchronized (this.caches) {
      while (iter.hasNext()) {
        String name = (String) iter.next();
        // Each Cache gets the whole property set and reads its own keys from it.
        this.caches.put(name, new Cache(this, name, props));
        logger.log(LogLevel.DEBUG, "cache: creating space " + name);
      }
    }
  }

  /**
   * Strips "cache." and cuts at the next dot: "cache.users.size" gives "users", "cache.users"
   * gives "users", and keys without the prefix give null.
   */
  private String getCacheNameFromKey(String key) {
    if (!key.startsWith("cache."))
      return null;

    String name = key.substring(6);
    int dot = name.indexOf(".");
    if (dot >= 0)
      name = name.substring(0, dot);

    return name;
  }

  public void setInterval(long interval) {
    this.interval = interval;

    if (this.mt != null) {
      // Lets a running thread pick up the new interval; after destroy there is no thread and only
      // the field changes.
      this.mt.reset();
    }
  }

  public long getInterval() {
    return interval;
  }

  public Cache getCache(String name) {
    return (Cache) (caches.get(name));
  }

  void doMaintenance() {
    // Doing maintenance in each Cache.
    Iterator iter = null;
    synchronized (this.caches) {
      // Copies the values under the map lock, so maintenance runs unlocked and caches added
      // meanwhile do not disturb the loop.
      iter = new ArrayList(this.caches.values()).iterator();
    }
    while (iter.hasNext()) {
      Cache cache = (Cache) iter.next();
      cache.maintenance();
    }

    // Checking "cache.conf" modification.
    if (autoReloadCacheDotConf && this.configFile != null) {
      try {
        long nowMod = this.configFile.lastModified();
        // Only a strictly newer timestamp triggers a reload.
        if (nowMod > this.configFileLastModified) {
          logger.log(LogLevel.DEBUG, "cache: cache.conf file change detected");
          // The timestamp is recorded before loading, so a file that fails to load is not retried
          // until it changes again.
          markConfigFile(this.configFile);
          Properties p = loadProperties(configFile);
          // Keeps the current mode, since the file's own "distributed" value would otherwise
          // decide it.
          p.setProperty("distributed", String.valueOf(this.bus != null));
          // Ends the current maintenance thread and bus; init then starts new ones.
          destroy();
          init(p);
        }
      } catch (AppException e) {
        // Rethrown unchecked because doMaintenance declares no checked exceptions.
        throw new RuntimeException("Exception during cache.conf uptake: " + e);
      }
    }
  }

  public void destroy() {
    if (this.mt != null) {
      this.mt.end();
      this.mt = null;
    }

    if (this.bus != null) {
      this.bus.stop();
      this.bus = null;
    }

    // Only empties the map; Cache objects already returned by getCache are still held by their
    // callers.
    this.caches.clear();

    logger.log(LogLevel.DEBUG, "cache: cache destroyed");
  }

  private void handleNotification(Serializable event) {
    boolean msgAccepted = false;

    // Examine the event to determine if it is a solbevex cache event
    if (event instanceof ClusterMessage) {

      // Explode the cluster message envelope
      ClusterMessage cm = (ClusterMessage) event;

      // Check if the cluster hash value matches
      if (cm.getClusterId() == this.clusterNameHash) {
        logger.log(LogLevel.DEBUG, "cache: message accepted - " + event);

        // Handle the cache message if cluster hash matches
        CacheEvent e = (CacheEvent) cm.getMessage();
        e.apply(this);
        msgAccepted = true;
      }
    }

    if (!msgAccepted) {
      logger.log(LogLevel.DEBUG, "cache: message rejected - " + event);
    }
  }

  public void broadcast(CacheEvent event) {
    // Without a bus nothing is sent, so a local manager ignores broadcasts.
    if (this.bus != null) {

      // Wrap the cache event in a ClusterMessage envelope.
      ClusterMessage cm = new ClusterMessage(this.clusterNameHash, this.addressHash, event);
      this.bus.sendNotification(cm);
      logger.log(LogLevel.DEBUG, "cache: message sent - " + cm);
    }
  }

  public void clear() {
    Iterator iter = caches.entrySet().iterator();

    while (iter.hasNext()) {
      Map.Entry e = (Map.Entry) (iter.next());
      Cache c = (Cache) e.getValue();
      c.removeAll();
    }
  }

  public static CacheManager loadFromFile(String path, boolean distributed, String clusterName) throws AppException {
    File configFile = new File(path);
    Properties props = loadProperties(configFile);
    // The same File is kept so later reloads can compare its modification time.
    return new CacheManager(props, distributed, configFile, clusterName);
  }

  private static Properties loadProperties(File file) throws AppException {
    FileInputStream fin = null;
    try {
      fin = new FileInputStream(file);
      Properties props = new Properties();
      props.load(fin);
      return props;
    } catch (IOException ex) {
      throw new AppException(ex);
    } finally {
      // Close errors are swallowed so they cannot replace the loaded properties or the original
      // exception.
      if (fin != null) {
        try {
          fin.close();
        } catch (Exception ignore) {
          ;
        }
      }
    }
  }

  public static CacheManager getDefault() {
    return cacheManager;
  }

  public static void setDefault(CacheManager cm) {
    cacheManager = cm;
  }

  public Iterator iterateCaches() {
    // Entries map cache names to Cache objects and come straight from the live synchronized map.
    return this.caches.entrySet().iterator();
  }

  public boolean isEnabled() {
    return enabled;
  }
}
