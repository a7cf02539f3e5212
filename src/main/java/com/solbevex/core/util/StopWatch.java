/*
 * Measures elapsed milliseconds; time holds the start time until stop() turns it into the
 * duration.
 */
package com.solbevex.core.util;

public class StopWatch {
   long time = System.currentTimeMillis();
   public void stop() {
      time = System.currentTimeMillis()-time;
   }
   public long getTime() {
      return time;
   }
}
