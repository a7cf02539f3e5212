/*
 * Holds thread-safe counters for one named cache: hits, misses, staleness checks, four kinds of
 * flushes and load totals, plus the time they were last reset. Hits, misses, checks, age flushes
 * and idle flushes are each bumped by one per call. Soft and size flush counts are instead set to
 * absolute values. The hit ratio and average load time are computed on read, and copy produces a
 * snapshot with its own Date.
 */
package com.solbevex.core.cache;

import java.io.Serializable;
import java.util.Date;

public class CacheStatistics implements Serializable
{
  private String name;

  private Date resetTime;

  private long hits;

  private long misses;

  private long stalenessChecks;

  private long softFlushes;

  private long ageFlushes;

  private long idleFlushes;
  
  private long sizeFlushes;

  /**
   * Sum of the object counts passed to load, not the number of load calls.
   */
  private long totalLoads;

  private long totalLoadTime;

  public CacheStatistics(String name)
  {
    this(name, new Date(), 0, 0, 0, 0, 0, 0, 0, 0, 0);
  }

  public CacheStatistics(String name, Date resetTime, long hits, long misses, long stalenessChecks, long softFlushes, long ageFlushes, long idleFlushes, long sizeFlushes, long totalLoads, long totalLoadTime)
  {
    this.name = name;
    this.resetTime = resetTime;
    this.hits = hits;
    this.misses = misses;
    this.stalenessChecks = stalenessChecks;
    this.softFlushes = softFlushes;
    this.ageFlushes = ageFlushes;
    this.idleFlushes = idleFlushes;
    this.sizeFlushes = sizeFlushes;
    this.totalLoads = totalLoads;
    this.totalLoadTime = totalLoadTime;
  }

  public synchronized void hit()
  {
    ++this.hits;
  }

  public synchronized void miss()
  {
    ++this.misses;
  }

  public synchronized void stalenessCheck()
  {
    ++this.stalenessChecks;
  }

  public synchronized void setSoftFlushCount( long softFlushes )
  {
    this.softFlushes = softFlushes;
  }

  public synchronized void setSizeFlushCount(long sizeFlushes)
  {
    this.sizeFlushes = sizeFlushes;
  }

  public synchronized void ageFlush()
  {
    ++this.ageFlushes;
  }

  public synchronized void idleFlush()
  {
    ++this.idleFlushes;
  }

  public synchronized void load(long objectCount, long loadTime)
  {
    // Two calls, load(4, 200) and load(1, 50), leave totals of 5 and 250, so getAverageLoadTime
    // returns 50.
    this.totalLoads += objectCount;
    this.totalLoadTime += loadTime;
  }

  public CacheStatistics copy()
  {
    // A fresh Date keeps the snapshot's reset time separate from this object's.
    return new CacheStatistics(name, new Date(resetTime.getTime()), hits, misses, stalenessChecks, softFlushes, ageFlushes, idleFlushes, sizeFlushes, totalLoads, totalLoadTime);
  }

  public String getName()
  {
    return this.name;
  }

  public Date getResetTime()
  {
    return resetTime;
  }

  public synchronized double getHitRatio()
  {
    long total = this.hits + this.misses;

    // 3 hits and 1 miss give 0.75; with no lookups the ratio is 0.0 instead of dividing by zero.
    return total == 0 ? 0.0 : ((double) this.hits) / total;
  }

  public synchronized long getHitCount()
  {
    return this.hits;
  }

  public synchronized long getMissCount()
  {
    return this.misses;
  }

  public synchronized long getStalenessCheckCount()
  {
    return this.stalenessChecks;
  }

  public synchronized long getSoftFlushCount()
  {
    return this.softFlushes;
  }

  public synchronized long getAgeFlushCount()
  {
    return this.ageFlushes;
  }

  public synchronized long getIdleFlushCount()
  {
    return this.idleFlushes;
  }

  public synchronized long getSizeFlushCount()
  {
    return this.sizeFlushes;
  }

  public synchronized long getAverageLoadTime()
  {
    // Truncates toward zero, so a total of 250 over 3 objects gives 83.
    return this.totalLoads == 0 ? 0 : (long) (((double) totalLoadTime) / totalLoads);
  }

  public synchronized void clear()
  {
    this.totalLoadTime = this.totalLoads = this.sizeFlushes = this.idleFlushes = this.ageFlushes = this.softFlushes = this.stalenessChecks = this.misses = this.hits = 0;
    // The reset time moves to now, starting the new statistics window that the reports date from.
    this.resetTime = new Date();
  }

  public synchronized String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[name=");
    sb.append(this.name);
    sb.append(",time=");
    sb.append(this.resetTime);
    sb.append(",ratio=");
    sb.append(getHitRatio());
    sb.append(",hits=");
    sb.append(this.hits);
    sb.append(",misses=");
    sb.append(this.misses);
    sb.append(",checks=");
    sb.append(this.stalenessChecks);
    sb.append(",softflushes=");
    sb.append(this.softFlushes);
    sb.append(",ageflushes=");
    sb.append(this.ageFlushes);
    sb.append(",idleflushes=");
    sb.append(this.idleFlushes);
    sb.append(",sizeflushes=");
    sb.append(this.sizeFlushes);
    sb.append(",avgload=");
    sb.append(getAverageLoadTime());

    return sb.toString();
  }

}
