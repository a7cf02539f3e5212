/*
 * Runs the given Runnable on a thread named Life after each heartbeat wait, 300000 ms by default.
 * reset() wakes the wait early so the task runs at once.
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.logging.Logger;

public class Life extends Thread
{

  protected long heartbeat = 5 * 60 * 1000;

  protected Runnable runner;

  protected Object lock = new Object();

  public Life(Runnable runner)
  {
    super("Life");
    this.runner = runner;
  }

  public void setHeartbeat(long heartbeat)
  {
    this.heartbeat = heartbeat;
  }

  public long getHeartbeat()
  {
    return heartbeat;
  }

  public void reset()
  {
    synchronized (lock)
    {
      lock.notify();
    }
  }

  public void run()
  {
    try
    {
      while (!interrupted())
      {
        try
        {
          synchronized (lock)
          {
            // An interrupt during this wait throws InterruptedException and ends the loop;
            // Logger.cleanupForThread runs on every exit.
            lock.wait(heartbeat);
          }
          runner.run();
        }
        catch (InterruptedException ignore)
        {
          // we exit
          break;
        }
      }
    }
    finally
    {
      Logger.cleanupForThread();
    }
  }

}
