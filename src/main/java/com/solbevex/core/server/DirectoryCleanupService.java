/*
 * Periodically deletes files in the generated web content directory whose last modification is
 * older than a configured lifetime. The constructor converts the interval and lifetime properties
 * from days, which may be fractional, into seconds. runService checks that the directory exists
 * and is a directory, then removes stale entries one level deep.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.web.util.WebUtils;

import java.io.File;

/**
 * Deletes files older than X days in the generated web content directory.
 * 
 */
public class DirectoryCleanupService extends PluggableService {

  ///////////////////////////////////////////////////////////////////////////
  /////////////////////      ATTRIBUTES       ///////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  
  protected static Logger logger = LogManager.getLogger("com.solbevex.services");

  long fileLifetimeInSeconds;

  public DirectoryCleanupService() {
    super();
    
    // Defaults are 1 day between runs and 7 days of lifetime. A non-numeric value makes new Float
    // throw NumberFormatException.
    final Float intervalInDays = 
                  new Float(Server.
                    getStringServerProperty("WEB_FILE_CACHE_CLEANING_INTERVAL_IN_DAYS", "1"));
    final Float fileLifetimeInDays = 
                  new Float(Server.
                    getStringServerProperty("WEB_FILE_CACHE_LIFETIME_IN_DAYS", "7"));

    // For example, 1.5 days gives 1.5 × 86400 = 129600 seconds; the cast drops any fraction of a
    // second.
    setIntervalInSeconds((long)(intervalInDays.floatValue() * 86400.0F));
    fileLifetimeInSeconds = (long)(fileLifetimeInDays.floatValue() * 86400.0F);
  }

  public void runService() {

    final File dir = new File(WebUtils.getGeneratedContentDirectory());

    if (!dir.exists()){
      logger.log(LogLevel.ERROR, "DirectoryCleanupService: " + dir.getName()
                                         + " does not exist");
    } else {
      if (!dir.isDirectory()){
        logger.log(LogLevel.ERROR, "DirectoryCleanupService: " + dir.getName()
                                         + " is not a directory");
      } else {
        // The next run time is set only on this branch, before any file is deleted.
        computeNextRunTime();
        cleanupDirectory(dir);
      }
    }
  }

  private void cleanupDirectory(final File dir){
    final String [] filenames = dir.list();
    final long currTimeMills = System.currentTimeMillis();

    for (int i = 0; i < filenames.length; i++){
      final File file = new File(dir, filenames[i]);

      // Age and lifetime are compared in milliseconds. A lifetime of 7 days is 604800 s, so a file
      // must be more than 604800000 ms old to be deleted. Files whose delete fails are logged at
      // DEBUG and skipped.
      if ((currTimeMills- file.lastModified()) >
          (1000* fileLifetimeInSeconds)) {
        if (!file.delete() ) {
          logger.log(LogLevel.DEBUG, "DirectoryCleanupService: cleanupDirectory: failed deleting "
                                             +file.getName() );
        }
      }
    }
 }
}
