/*
 * Builds two tabular admin reports over every cache the default CacheManager holds, adding one row
 * per cache to a ServerAdminPacket as it iterates the manager's cache map entries. createReport
 * shows hit, flush, load-time and limit statistics, with a prefix giving the time window the
 * statistics cover. createSizeReport shows object counts and approximate memory use. leftPad and
 * formatTime turn raw numbers into aligned, readable text for both reports.
 */
package com.solbevex.core.cache;

import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.server.ServerConfigAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class CacheReporter
{

  public static ServerAdminPacket createReport()
  {
    final String[] header = { "Title",
                             "Hits",
                             "Misses",
                             "Hit Ratio",
                             "Flushes (O/I/S/M)",
                             "Avg Load Time",
                             "Stale Checks",
                             "Object Count/Max",
                             "Max Age",
                             "Max Idle",
                             "Stale Grace",
                              "Distributed" };

    ServerAdminPacket sap = new ServerAdminPacket("CacheManager Stats", "ISIntegrityServerImpl.getServerAdminReport", header, ServerConfigAgent.getServerName(), ServerConfigAgent.getServerURL());
    // Prints at most two decimals and drops trailing zeros, so a ratio of 0.75 prints as 0.75 and
    // 1.0 prints as 1.
    DecimalFormat formatter = new DecimalFormat("0.##");

    // The warning row is added, but the loop below still lists every cache.
    if (!CacheManager.getDefault().isEnabled())
    {
      sap.addRow(new String[] { "*** CACHES ARE DISABLED ***", "", "", "", "", "", "", "", "", "", "" });
    }

    Date resetTime = null;
    Iterator iter = CacheManager.getDefault().iterateCaches();
    while (iter.hasNext())
    {
      // iterateCaches walks map entries, so the cache is the entry's value.
      Cache c = (Cache)(((Map.Entry)(iter.next())).getValue());
      CacheStatistics s = c.getStats();
      // Only the first cache's reset time dates the report window.
      if (resetTime == null)
        resetTime = s.getResetTime();

      // The columns from average load time through stale grace show "-" for a disabled cache, and
      // a zero duration also shows "-" through formatTime.
      sap.addRow( new String[] { c.getTitle(),
                               "" + s.getHitCount(),
                               "" + s.getMissCount(),
                               formatter.format(s.getHitRatio()),
                               "" + s.getAgeFlushCount() + " / " + s.getIdleFlushCount() + " / " + s.getSoftFlushCount() + " / " + s.getSizeFlushCount(),
                               !c.isEnabled() ? "-" : formatTime(s.getAverageLoadTime()),
                               !c.isEnabled() ? "-" : "" + s.getStalenessCheckCount(),
                               !c.isEnabled() ? "-" :"" + c.getObjectCount() + " / " + c.getMaxSize(),
                               !c.isEnabled() ? "-" :"" + formatTime(c.getMaxAge()),
                               !c.isEnabled() ? "-" :"" + formatTime(c.getMaxIdleTime()),
                               !c.isEnabled() ? "-" :"" + formatTime(c.getStalenessCheckGraceInterval()),
                               c.isDistributed() ? "Yes" : "No"
                               }
      );
    }

    // With no caches there is no reset time, and the window prefix is omitted.
    if (resetTime != null)
    {
      Date now = new Date();
      // Elapsed time since the reset; for example, 7200000 ms prints as "2 hours".
      String diff = formatTime(now.getTime() - resetTime.getTime());
      sap.setReportPrefix("Cache statistics for: " + resetTime + " - " + now + " (" + diff + ")\n\n");
    }
    // The legend decodes the four counts in the Flushes (O/I/S/M) column.
    sap.setReportSuffix("\n\nFlush types: O=Old Object / I=Idle Object / S=Soft References Reclaimed / M=Max Cache Size Reached");

    return sap;
  }

  public static ServerAdminPacket createSizeReport()
  {
    final String[] header = { "Name", "Object Count", "Cache Size (KB)", "Avg Bytes/Object" };
    ServerAdminPacket sap = new ServerAdminPacket("CacheManager Sizes", "ISIntegrityServerImpl.getServerAdminReport", header, ServerConfigAgent.getServerName(), ServerConfigAgent.getServerURL());

    // Unlike createReport, a disabled manager gets only the warning row and no per-cache rows.
    if (!CacheManager.getDefault().isEnabled())
    {
      sap.addRow(new String[] { "*** CACHES ARE DISABLED ***", "", "", "" });
    }
    else
    {

      Iterator iter = CacheManager.getDefault().iterateCaches();
      while (iter.hasNext())
      {
        Cache c = (Cache)(((Map.Entry)(iter.next())).getValue());
        String countString = "-";
        String totalString = "-";
        String avgString = "-";
        try
        {
          long count = c.getObjectCount();
          countString = "" + count;

          // The size is divided by 1000 for the KB column, so 250000 shows as 250. The average is
          // skipped when the count is 0, which avoids dividing by zero.
          long size = c.getApproximateSize(100);
          totalString = "" + (size / 1000);

          if (count > 0)
            avgString = "" + (size / count);
        }
        catch (IOException nse)
        {
          // On IOException the row keeps whatever was filled in before it: the count if it was
          // already read, and "-" for the rest.
          ;
        }

        sap.addRow(new String[] { c.getTitle(), leftPad(countString), leftPad(totalString), leftPad(avgString) });

      }
    }
    return sap;
  }

  /**
   * Pads on the left with spaces to the 16-character width of the widest header, so "42" gets 14
   * leading spaces; strings of 16 characters or more come back unchanged.
   */
  private static String leftPad(String s)
  {
    StringBuffer sb = null;
    final String target = "Avg Bytes/Object";
    for (sb = new StringBuffer(s); sb.length() < target.length(); sb = new StringBuffer(" ").append(sb.toString()))
      ;
    return sb.toString();
  }

  /**
   * Scales a millisecond count to the largest unit below the next threshold, truncating. For
   * example, 90000 gives "1 min" and 7200000 gives "2 hours". Exactly one hour, day or year uses
   * the singular form, and 0 gives "-".
   */
  private static String formatTime(long time)
  {
    if (time == 0)
      return "-";
    if (time < 1000)
      return "" + time + " ms";
    if (time < 60000)
      return "" + (time / 1000) + " sec";
    if (time < 3600000)
      return "" + (time / 60000) + " min";

    if (time == 3600000)
      return "" + (time / 3600000) + " hour";
    else if (time < 86400000)
      return "" + (time / 3600000) + " hours";

    if (time == 86400000)
      return "" + (time / 86400000) + " day";
    else if (time < 31536000000L)
      return "" + (time / 86400000) + " days";

    if (time == 31536000000L)
      return "" + (time / 31536000000L) + " year";

    return "" + (time / 31536000000L) + " years";
  }

}
