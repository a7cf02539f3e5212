/*
 * Loads portlet content on a bounded pool of worker threads and lets callers collect each result
 * later by portlet ID. loadPortletContentAsync records a LoaderJob in the jobs map and hands it to
 * the Runner. getPortletContent looks the job up and blocks until the worker stores content or an
 * error. All jobs share the server connection, user ID and username captured in the constructor.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.Runner;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletContent;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PortletContentLoader
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.web"); 

  private Runner runner = null;
  private Map    jobs   = null;
  private ServerConnectionImpl serverCon;
  private Integer userID;
	private String Username;


  /**
   * The pool size comes from the PORTLET_LOADER_MAX_THREADS server property, default 4; an
   * unparsable value such as "four" is logged and falls back to 4.
   */
  private static int MAX_THREADS = 4;
  static {
    String prop = Server.getStringServerProperty("PORTLET_LOADER_MAX_THREADS", "4"); 
    int maxThreads = 0;
    try {
       maxThreads = Integer.parseInt(prop);
    } catch (Exception ex) {
      logger.log(LogLevel.ERROR, ex);
      maxThreads = 4;
    }

    MAX_THREADS = maxThreads;
  }

  private static final boolean debug = false;

  public PortletContentLoader(RemoteBasePlugin plugin)
  {
    this.runner = new Runner(MAX_THREADS);
    this.jobs   = new HashMap();
    try {
      // A RemoteException while fetching the connection is rethrown as a RuntimeException, so
      // construction fails.
      this.serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    } catch (RemoteException ex) {
       throw new RuntimeException("internal error: " + ex.getMessage());
    }
    this.userID = this.serverCon.getUserID();
    this.Username = this.serverCon.getUsername();
  }

  public void loadPortletContentAsync(Portlet p, int startingRowNo, int endingRowNo, List queryParamValues, Hashtable requestParams)
  {
    LoaderJob job = new LoaderJob(p, startingRowNo, endingRowNo, queryParamValues, requestParams);
    Integer id = p.getPortletId();
    // Jobs are keyed by portlet ID, so loading the same portlet again replaces the earlier job in
    // the map.
    jobs.put(id, job);
    runner.doRun(job);
  }

  public PortletContent getPortletContent(Portlet p) throws AppException
  {
    return getPortletContent(p.getPortletId());
  }


  public PortletContent getPortletContent(Integer portletID) throws AppException
  {
    LoaderJob job = (LoaderJob) jobs.get(portletID);
    // Asking for a portlet that was never passed to loadPortletContentAsync raises a
    // RuntimeException, not an AppException.
    if (job == null) {
      throw new RuntimeException("no such portlet: " + portletID);
    }
    return job.doWait();
  }


  class LoaderJob implements Runnable
  {
    Portlet p;
    AppException error;
    PortletContent portletContent;
    int startingRowNo;
    int endingRowNo;
    List queryParamValues;
    Hashtable requestParams;
    /**
     * Set under the job's lock before notify, so a caller that starts waiting after the worker has
     * finished returns at once.
     */
    boolean notified = false;

    LoaderJob(Portlet p, int startingRowNo, int endingRowNo, List queryParamValues, Hashtable requestParams)
    {
      this.p = p;
      this.startingRowNo = startingRowNo;
      this.endingRowNo = endingRowNo;
      this.queryParamValues = queryParamValues;
      this.requestParams = requestParams;
    }

    synchronized void doNotify(PortletContent portletContent)
    {
      this.notified = true;
      this.portletContent = portletContent;
      this.notify();
    }

    synchronized void doNotify(AppException error)
    {
      this.notified = true;
      this.error = error;
      this.notify();
    }

    synchronized PortletContent doWait() throws AppException
    {
      // The flag is checked again in a loop, so a wakeup without a result keeps waiting; an
      // interrupt becomes an AppException.
      while (!this.notified) {
        try {
          this.wait();
        } catch (InterruptedException ex) {
          throw new AppException(ex);
        }
      }

      // A stored error is rethrown on the caller's thread in place of content.
      if (this.error != null) {
        throw this.error;
      }

      return this.portletContent;
    }


    public void run()
    {
      PortletContent portletContent = null;
      try {
		portletContent = p.loadContent(PortletContentLoader.this.serverCon, PortletContentLoader.this.userID,PortletContentLoader.this.Username,
                                        this.startingRowNo, this.endingRowNo, this.queryParamValues, false, this.requestParams);
      } 
      catch (AppException ex) {
          // Failures are stored through doNotify and the method returns early; an Exception other
          // than AppException is wrapped first.
          doNotify(ex);
		  return;
      }
      catch (Exception ex) {
          doNotify(new AppException(ex));
		  return;
      }
	  finally {
          // Per-thread logger state is cleared on each exit from the try, before the success
          // notification below.
          Logger.cleanupForThread();
      }

      doNotify(portletContent);
    }

  }
}
