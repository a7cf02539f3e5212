package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Caches ResourceBundle objects in the static <B>ResourceCacheManager.cache</B>
 * table, keyed by the bundle name followed by the locale string unless a full
 * key is given.
 */
public class ResourceCacheManager {

	/**
	 * All instances share one logger, counters and cache because these fields are static.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.cache");

	protected static int hitCount = 0;
	protected static int missCount = 0;
	/**
	 * Hashtable gives synchronized get and put, but the counters below are plain ints and can lose
	 * updates under concurrent calls.
	 */
	protected static Hashtable cache = new Hashtable();

	protected ResourceBundle resBundle;
	
	public Object retrieveData(String filename, String extraData, Locale theLocale) {
		return retrieveData(null, filename, extraData, theLocale);
	}
	
	public Object retrieveData(String bundleKey, String filename, String extraData, Locale theLocale) {
		
		Object target = null;
		
		// for "com." names that are not *_Messages bundles, keep only the part after the last dot
		if(filename.startsWith("com.") && filename.indexOf("_Messages") < 0 ) {
			// For example "com.solbevex.Foo" becomes "Foo", while "com.solbevex.Foo_Messages" stays
			// as given.
			filename = filename.substring(filename.lastIndexOf('.') + 1);			
		}
		try {
			if (null == bundleKey) {
				// The default key is filename plus extraData, so callers must pass a locale string
				// in extraData for different locales to get separate entries.
				bundleKey = new StringBuffer().append(filename)
				.append(extraData)
				.toString();
			}
			target = cache.get(bundleKey);
			if (target == null) {
				// getBundle throws MissingResourceException rather than returning null, so nothing
				// is cached for a bundle that cannot be found.
				target = ResourceBundle.getBundle(filename, theLocale);
				if(target != null) {
					cache.put(bundleKey, target);

					missCount++;
					logger.log(LogLevel.DEBUG, new StringBuffer()
					.append("Resource cache missed for bundle ")
					.append(bundleKey)
					.toString());
					// The ratio is logged only on a miss; for example 3 hits and 1 miss logs "3 /
					// 4".
					logger.log(LogLevel.DEBUG, new StringBuffer()
					.append("Resource cache hit ratio is ")
					.append(hitCount)
					.append(" / ")
					.append(hitCount + missCount)
					.append(" for bundle ")
					.append(bundleKey)
					.toString());
				}
			} else {
				hitCount++;
			}

			return target;
		}
		catch(MissingResourceException mre) {
			logger.log(LogLevel.ERROR, mre);
			// The error is logged here and then rethrown unchanged to the caller.
			throw mre;
		}
	}
}
