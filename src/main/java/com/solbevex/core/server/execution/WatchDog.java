package com.solbevex.core.server.execution;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DatabaseDependent;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ThreadedService;
import com.solbevex.core.util.TimeUtils;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

/**
 * WatchDog Abstract Base Class.
 */
public abstract class WatchDog implements DatabaseDependent, ThreadedService {
  public static String WATCHDOG_NAME = "Watch Dog";
  protected ISIntegrityServerImpl server;
  protected static final boolean DEBUG = true;
  /**
   * Shared by all watch dogs; each constructor resets it to false and doRun failures set it to
   * false.
   */
  protected static boolean running = false;
  /**
   * Per instance, so shutdownNotify or stopThread stops only this watch dog's loop, and a watch
   * dog started afterwards runs.
   */
  protected volatile boolean shuttingdown = false;
  /**
   * Shared by all watch dogs and reset to 0 whenever any watch dog is constructed.
   */
  protected static int numInProgress = 0;
  protected Thread runner = null;
  protected String name;
  protected Hashtable exeCallbackInfoTable;
  protected boolean isConnected;
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");
  
  public String getWatchDogName() {
    return WATCHDOG_NAME;
  }
  
  public abstract String getWatchDogIntervalName();
  
  /**
   * Holds the execution listeners and the execution contexts registered for one execution batch.
   */
  protected class ExecutionCallbackInfo {
    List executionListeners;
    Hashtable executionContextTable;
    
    ExecutionCallbackInfo(List executionListeners) {
      this.executionListeners = executionListeners;
      this.executionContextTable = new Hashtable();
    }
    
    protected List getExecutionListeners() {
      return this.executionListeners;
    }
    
    protected void addExecutionContext(ExecutionContext exeContext) {
      // Contexts are keyed by step transaction ID; a second context with the same ID is ignored
      // and the first one is kept.
      Integer stepTxnID = new Integer(exeContext.getStepTransactionID());
      if (this.executionContextTable.get(stepTxnID) == null) {
        this.executionContextTable.put(stepTxnID, exeContext);
      }
    }
    
    protected ExecutionContext getExecutionContext(int stepTxnID) {
      return (ExecutionContext)this.executionContextTable.get(new Integer(stepTxnID));
    }
    
    protected ExecutionContext removeExecutionContext(int stepTxnID) {
      return (ExecutionContext)this.executionContextTable.remove(new Integer(stepTxnID));
    }
    
    /**
     * True once every registered step transaction of the batch has been removed, so the batch
     * entry can be dropped.
     */
    protected boolean canDelete() {
      return (this.executionContextTable.size() == 0);
    }
  }
  
  /**
   * A class used for collecting the stats from different watch dogs.
   */
  public class WatchDogStats {
    
    int numInProgress = 0;
    int numCompleted = 0;
    
    WatchDogStats() {
    }
    
    public void setNumInProgress(int numInProgress) {
      this.numInProgress = numInProgress;
    }
    
    public void setNumCompleted(int numCompleted) {
      this.numCompleted = numCompleted;
    }
    
    public int getNumInProgress() {
      return this.numInProgress;
    }
    
    public int getNumCompleted() {
      return this.numCompleted;
    }
    
  }
  
  /**
   * WatchDog Constructor
   */
  public WatchDog() {
    this(WatchDog.WATCHDOG_NAME);
  }
  
  /**
   * WatchDog Constructor
   */
  public WatchDog(String name) {
    this.name = name;
    this.isConnected = false;
    this.exeCallbackInfoTable = new Hashtable();
    // This resets the static flags, so building a new watch dog clears state shared with watch
    // dogs already running.
    running = false;
    numInProgress = 0;
  }
  
  /**
   * Get the WatchDog Name.
   */
  public String getName() {
    return this.name;
  }
  
  /**
   * Check if the watchdog is enabled
   * @return boolean
   */
  public boolean isEnabled() {
    return true;
  }
  
  /**
   * Marks the watch dog as shutting down.
   */
  public void shutdownNotify() {
    shuttingdown = true;
  }
  
  /**
   * Reports whether the watch dog is shutting down.
   * @return boolean
   */
  public boolean verifyShutdown() {
    return (shuttingdown);
  }
  
  /**
   * Initializes the watch dog with the server and marks it as connected.
   * @param server
   */
  public void init(ISIntegrityServerImpl server) {
    this.server = server;
    this.isConnected = true;
  }
  
  /**
   * This watchdog does not care if the database comes back.  Specific endpoint
   * startup procedures recover from this on their own.
   */
  public boolean isRestartable() {
    return true;
  }
  
  /**
   * When this happens, the connection is gone so prevent querying
   * until it comes back.
   */
  public void dbConnectionLost() {
    this.isConnected = false;
  }
  
  /**
   * When the database comes back, initialize and start contact again.
   * @throws SQLException
   * @throws AppException
   */
  public void dbConnectionRestart() throws SQLException, AppException {
    // Re-running init only restores the connected flag; the server reference is reused unchanged.
    this.init(this.server);
  }
  
  /**
   * Wakes up a thread waiting on this watch dog.
   */
  public synchronized void watch() {
    notify();
  }
  
  /**
   * This method is used to register an execution for watching.
   * 
   * @param batchID
   * @param exeContext
   * @param executionListeners
   */
  public void registerExecutionListeners(int batchID, ExecutionContext exeContext, List executionListeners) {
    Integer bid = new Integer(batchID);
    // The first registration for a batch fixes its listener list; later calls for the same batch
    // add contexts but ignore their listeners.
    ExecutionCallbackInfo exeCallbackInfo = (ExecutionCallbackInfo)exeCallbackInfoTable.get(bid);
    if (exeCallbackInfo == null) {
      // Do not find a any previous registers for a particular execution batch ID.
      exeCallbackInfo = new ExecutionCallbackInfo(executionListeners);
      exeCallbackInfoTable.put(bid, exeCallbackInfo);
    }
    exeCallbackInfo.addExecutionContext(exeContext);
  }
  
  /**
   * Removes the execution context of a step transaction from its batch, dropping the batch once empty.
   * @param batchID
   * @param stepTxnID
   */
  protected ExecutionContext removeExecutionContext(int batchID, int stepTxnID) {
    Integer bid = new Integer(batchID);
    ExecutionCallbackInfo exeCallbackInfo = (ExecutionCallbackInfo)exeCallbackInfoTable.get(bid);
    // An unknown batch returns null and the table is left unchanged.
    if (exeCallbackInfo == null) {
      return null;
    } else {
      ExecutionContext exeContext = exeCallbackInfo.removeExecutionContext(stepTxnID);
      // The batch stays registered while any step transaction remains, so its listeners stay
      // reachable.
      if (exeCallbackInfo.canDelete()) {
        this.exeCallbackInfoTable.remove(bid);
      }
      return exeContext;
    }
  }
  
  /**
   * Sleeps until the database connection is back or shutdown starts.
   */
  protected void waitForDatabase() {
    // Checks once a minute; an interrupt is only logged, so shutdownNotify is the way to end the
    // wait early.
    while (!isConnected && !shuttingdown) {
      logger.log(LogLevel.DEBUG, "" + getWatchDogName() + ": no connection -- sleeping...");
      try {
        Thread.sleep(60000);
      } catch (InterruptedException ex) {
        logger.log(LogLevel.ERROR, ex);
      }
    }
  }
  
  /**
   * This is required by the ThreadedService class
   * This method will start the watch dog and wait forever.  This method
   * is run from a separate thread and calls the processing that is needed
   * for a particular watchdog.
   *
   */
  public void start() {
    this.runner = new Thread() {
      public void run() {
        try {
          // The whole loop holds this watch dog's monitor, so watch() and any other synchronized
          // method wait until doRun calls wait() or the loop ends.
          synchronized (WatchDog.this) {
            while (!interrupted() && !shuttingdown) {
              try {
                doRun();
              } catch (Throwable e) {
                logger.log(LogLevel.ERROR, e);
                // After a failure the loop backs off ten times the configured interval, e.g. 30
                // seconds becomes 30 * 1000 * 10 = 300000 ms.
                running = false;
                TimeUtils.sleep(Server.getIntServerProperty(getWatchDogIntervalName()) * 1000 * 10);
              }
            }
          }
        } finally {
          // Runs however the loop ends, including an unchecked exception thrown while backing off.
          Logger.cleanupForThread();
        }
      }
    };
    this.runner.setName(getWatchDogName());
    // A daemon thread does not keep the JVM alive at shutdown.
    this.runner.setDaemon(true);
    this.runner.setPriority(3);
    this.runner.start();
  }
  
  /**
   * This is a required method for the ThreadedService Class.  This method
   * will cause the thread to stop.
   *
   */
  public void stopThread() {
    if (this.runner != null) {
      // Set before interrupting so the loop stops even if the interrupt is swallowed by a sleep or
      // wait.
      shuttingdown = true;
      this.runner.interrupt();
      // Clearing runner makes later stopThread calls do nothing until start runs again.
      this.runner = null;
    }
  }
  
  /**
   * This method has to be implemented by the extending classes.  This contains
   * the specific processing by the implemented class.  This may be called from
   * a separate thread.
   *
   * @throws AppException
   * @throws SQLException
   */
  protected abstract void doRun() throws AppException, SQLException;
  
  /**
   * Builds an execution context for the given user, step transaction and package line.
   * @param whoUserID
   * @param stepTxnID
   */
  protected ExecutionContext buildExecutionContext(int whoUserID, int stepTxnID, int packageID, int packageLineID, int concRequestID) {
    ExecutionContext exeContext = new ExecutionContext();
    exeContext.setWhoUserID(whoUserID);
    exeContext.setStepTransactionID(stepTxnID);
    exeContext.setDLVContext(packageID, packageLineID, null);
    exeContext.setConcRequestID(new Integer(concRequestID));
    return exeContext;
  }
  
  /**
   * Builds execution results from a result value; unknown values are treated as an error.
   * @param resultValue
   * @param message
   */
  protected ExecutionResults buildExecutionResults(int batchID, ExecutionContext exeContext, String resultValue, String message) {
    ExecutionResults exeResults = new ExecutionResults(exeContext, batchID);
    exeResults.setMessage(message);
    // Values are compared case-sensitively; anything else, including lowercase, is reported as an
    // error with the value quoted in the message.
    if (resultValue.equals("SUCCESS")) {
      exeResults.succeed();
    } else if (resultValue.equals("FAILURE")) {
      exeResults.fail();
    } else if (resultValue.equals("ERROR")) {
      exeResults.error();
    } else {
      message = "" + this.getClass().getName() + ": Invalid EXECUTION_RESULT found!" + " [" + resultValue + "] " + message;
      logger.log(LogLevel.ERROR, message);
      exeResults.setMessage(message);
      exeResults.error();
    }
    return exeResults;
  }
  
  /**
   * Notifies the Execution Listeners about Execution Results.
   * @param exeContext
   * @param resultValue
   * @param visibleUserStatusValue
   */
  protected void notifyExecutionListeners(List executionListeners, int batchID, ExecutionContext exeContext, String resultValue,
      String visibleUserStatusValue) {
    ExecutionResults exeResults = buildExecutionResults(batchID, exeContext, resultValue, visibleUserStatusValue);
    // Listeners are notified from last to first.
    for (int index = executionListeners.size() - 1; index >= 0; index--) {
      ExecutionListener currentListener = (ExecutionListener)executionListeners.get(index);
      currentListener.handleExecutionResults(exeResults, 1);
    }
  }
}
