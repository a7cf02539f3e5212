/*
 * Drives repeated timed package loads. After logging on, each loop picks a PACKAGE_ID, loads it
 * through the base plugin while its Timer records start and finish, then sleeps a random time. A
 * failed load is logged and the loop continues; a failed logon ends the user without a logoff.
 */
package com.solbevex.core.server.tools.load;

import com.solbevex.core.server.AppException;

import java.util.Properties;
import java.util.StringTokenizer;

public class SimpleDLVUser extends VirtualUser {
  public void init(String url, Properties params, Timer timer, LoadTestDriver driver) {
    super.init(url, params, timer, driver);
  }

  String getUsername() {
    return getStringParam("USERNAME", "admin");
  }

  String getPassword() {
    return getStringParam("PASSWORD", "admin");
  }

  /**
   * Example: "[10, 100]" gives a whole number of seconds from 10 to 99.
   */
  long getSleepTime() {
    String s = getStringParam("SLEEP_TIME_IN_SECONDS", "[10, 100]");
    StringTokenizer tokens = new StringTokenizer(s, "[] ,");
    long min = Long.parseLong(tokens.nextToken());
    long max = Long.parseLong(tokens.nextToken());
    return (long) (min + (max - min) * Math.random());
  }

  int getLoopCount() {
    return getIntParam("LOOP_COUNT", Integer.MAX_VALUE);
  }

  public void run() {
    try {
      log("logging on as: " + getUsername());
      logon(getUsername(), getPassword());
    } catch (Exception ex) {
      log(ex.toString());
      return;
    }
    for (int i = 0; i < getLoopCount(); ++i) {
      int packageID = getRandomIntParamFromList("PACKAGE_ID", 3000);
      try {
        log("loading PKG " + packageID);
        long t1 = timer.started();
        long t2;
        try {
          // finished runs in the finally so that start and end entries stay paired even when the
          // load fails.
          getBasePlugin().loadPackage(new Integer(packageID), false);
        } finally {
          t2 = timer.finished();
        }
        log("loaded PKG " + packageID + " in " + (t2 - t1) + " ms");
        long time = getSleepTime();
        log("sleeping for " + time + " seconds");
        Thread.sleep(time * 1000);
      } catch (AppException e) {
        e.printStackTrace();
        log("detail:");
        log(e.getDetailMessage());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      logoff();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
