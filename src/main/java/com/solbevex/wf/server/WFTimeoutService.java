/*
 * Periodically processes workflow step timeouts. Each run reads all step timeouts, builds a queue
 * of timeout events from them and hands each event to the workflow engine. Passes repeat while the
 * flag that buildTimeoutEventQueue sets in a one-element array stays true, bounded by the
 * configured iteration count. A failure while loading or while running one event is logged and
 * does not stop the remaining work.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.Queue;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.util.List;

public class WFTimeoutService extends PluggableDBDependentService
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.wf");
  /**
   * At least 1; bounds the number of load-and-run passes in one run.
   */
  protected int serviceIterations;

  public WFTimeoutService()
  {
    setIntervalInSeconds(Server.getIntServerProperty("WF_TIMEOUT_REAPER_INTERVAL"));

    this.serviceIterations = Server.getIntServerProperty("WF_TIMEOUT_REAPER_ITERATIONS");

    // A zero or negative property value becomes 1, so a connected run always makes at least one
    // pass.
    if (this.serviceIterations <= 0)
    {
      this.serviceIterations = 1;
    }
  }

  public void runService()
  {
    DBSession session = null;
    Queue timeoutEventQueue = null;
    EngineEventPseudoCapsule timeoutEvent = null;
    // A one-element array lets buildTimeoutEventQueue hand back a second result; it starts true so
    // the first pass always happens.
    boolean[] timeoutInSameEntity = new boolean[1];
    int remainingIterations = this.serviceIterations;

    timeoutInSameEntity[0] = true;

    // The next run time is still computed, so the service keeps being scheduled while
    // disconnected.
    if (!(this.isConnected))
    {
      logger.log(LogLevel.ERROR, "Workflow Timeout Reaper: no connection -- skipping timeouts");
      computeNextRunTime();
      return;
    }

    while (timeoutInSameEntity[0])
    {
      if (remainingIterations <= 0)
        break;
      try
      {
        // If loading fails, the flag keeps its previous value and the queue stays as it was, so
        // only the pass count ends the loop.
        session = this.serverImpl.getDBConnectionBroker().getNewDBSession(null);

        List stepTimeouts = StepTimeoutAgent.getAllStepTimeouts(session.getConnection());

        logger.log(LogLevel.DEBUG, new StringBuffer().append("COUNT(stepTimeouts): ").append(stepTimeouts.size()).toString());

        timeoutEventQueue = StepTimeoutAgent.buildTimeoutEventQueue(stepTimeouts, timeoutInSameEntity);

        logger.log(LogLevel.DEBUG, new StringBuffer().append("COUNT(timeoutEvents): ").append(timeoutEventQueue.size()).toString());
      }
      catch (Throwable t)
      {
        logger.log(LogLevel.ERROR, "unexpected error while loading step timeouts", t);
      }
      finally
      {
        // Computed on every pass, after the load and before that pass's events are run.
        computeNextRunTime();

        if (session != null)
        {
          // Released before the events run, so no session is held while the engine processes them.
          this.serverImpl.getDBConnectionBroker().releaseDBSession(session);
          session = null;
        }
      }

      // Events are popped one at a time; a failure on one is logged with that event and the rest
      // still run.
      while ((timeoutEventQueue != null) && (!(timeoutEventQueue.empty())))
      {
        try
        {
          timeoutEvent = (EngineEventPseudoCapsule)timeoutEventQueue.pop();

          logger.log(LogLevel.DEBUG, timeoutEvent);

          WorkflowEngineAgent.handleWorkflowEngineEvent(this.serverImpl, timeoutEvent, 1);
        }
        catch (Throwable t)
        {
          logger.log(LogLevel.ERROR, "unexpected error while requesting time event", t);
          logger.log(LogLevel.ERROR, timeoutEvent);
        }

      }

      // Each pass counts against the limit whether or not it loaded anything.
      --remainingIterations;
    }
  }
}
