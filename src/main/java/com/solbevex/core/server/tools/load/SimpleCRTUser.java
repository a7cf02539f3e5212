/*
 * Drives repeated timed loads of Request beans. After logging on, each loop picks a REQUEST_ID,
 * loads it through Home.load while its Timer records start and finish, and then sleeps a random
 * time. A failed load is logged and the loop goes on. A failed logon ends the user without a
 * logoff. Username and password default to "admin".
 */
package com.solbevex.core.server.tools.load;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;

import java.util.Properties;
import java.util.StringTokenizer;

public class SimpleCRTUser extends VirtualUser {
  public SimpleCRTUser() {}

  /**
   * Resolved on the first load and then reused by every instance.
   */
  static Class requestClass;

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
   * Example: "[10, 100]" splits on brackets, spaces and commas into 10 and 100. Math.random is
   * below 1 and the cast truncates, so the result falls in 10 to 99.
   */
  long getSleepTime() {
    String s = getStringParam("SLEEP_TIME_IN_SECONDS", "[10, 100]");
    StringTokenizer tokens = new StringTokenizer(s, "[] ,");
    long min = Long.parseLong(tokens.nextToken());
    long max = Long.parseLong(tokens.nextToken());
    return (long) (min + (max - min) * Math.random());
  }

  /**
   * The default of Integer.MAX_VALUE keeps the loop going until the process is stopped.
   */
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
      int requestID = getRandomIntParamFromList("REQUEST_ID", 3000);
      try {
        log("loading Request " + requestID);

        long t1 = timer.started();

        long t2;
        try {
          Home.load(requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass,
              new Integer(requestID), getServerConnection());
        } finally {
          t2 = timer.finished();
        }
        log("loaded Request " + requestID + " in " + (t2 - t1) + " ms");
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

  /**
   * Wraps the checked exception in an Error. Because of that, it escapes run's catch blocks and
   * ends the user without a logoff.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
