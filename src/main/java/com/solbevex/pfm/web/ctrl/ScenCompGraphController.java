/*
 * Loads graph data for several keyed graphs on background tasks and lets the request thread
 * collect each result later. loadGraphDataAsync wraps a BaseGraphController in an AGraph, records
 * it under its key and hands it to the Runner. The AGraph's run method initializes the controller
 * from the request, builds the packet and then passes either the packet or an error to doNotify.
 * getGraphData looks the key up and blocks in getLoadedGraphDataPacket until that notification has
 * happened, then returns the packet or rethrows the error.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.Runner;
import com.solbevex.core.web.ctrl.BaseGraphController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ScenCompGraphController {
  public static final String SCEN_COMP_GRAPH_CTRL = "SCEN_COMP_GRAPH_CTRL";

  private Runner runner = new Runner(3);
  /**
   * Maps each key to its AGraph, so a second load with the same key replaces the earlier entry.
   */
  private Map graphs = new HashMap();
  private ServerConnectionImpl serverCon;
  private Integer userID;

  private final static boolean debug = false;

  public void loadGraphDataAsync(HttpServletRequest request, BaseGraphController baseGraphController, String key) {
    // The constructor writes the scenario name and graph id into the controller's parameter packet
    // before the task is queued, so they are in place when run calls initialize.
    AGraph aGraph = new AGraph(request, baseGraphController, key);
    // Registered before the task starts, so getGraphData can find the entry and wait on it while
    // loading is still in progress.
    graphs.put(key, aGraph);
    runner.doRun(aGraph);
  }

  public GraphDataPacket getGraphData(String key) throws AppException {
    AGraph aGraph = (AGraph) graphs.get(key);
    if (aGraph == null) {
      // An unknown key fails with an unchecked exception rather than an AppException.
      throw new RuntimeException("no such scenario: " + key);
    }
    return aGraph.getLoadedGraphDataPacket();
  }

  private class AGraph implements Runnable {
    AppException error;
    GraphDataPacket packet;
    BaseGraphController baseGraphController;
    String key;
    HttpServletRequest request;
    /**
     * Set under the monitor by either doNotify, so a result delivered before any reader calls wait
     * is not lost.
     */
    boolean notified = false;

    public AGraph(HttpServletRequest request, BaseGraphController baseGraphController, String key) {
      this.request = request;
      this.baseGraphController = baseGraphController;
      this.key = key;
      HashMapParameterPacket parameterPacket = baseGraphController.getGraphParameterPacket();
      // The request parameter name is suffixed with the key: key "2" reads SCENARIO_NAME2, and a
      // missing or empty value leaves the packet's scenario name as it was.
      String scenarioName = request.getParameter("SCENARIO_NAME" + key);
      if (scenarioName != null && !"".equals(scenarioName)) {
        parameterPacket.setParameter("SCENARIO_NAME", scenarioName);
      }
      parameterPacket.setParameter("GRAPH_ID", key);
    }

    synchronized void doNotify(GraphDataPacket packet) {
      notified = true;
      this.packet = packet;
      notify();
    }

    synchronized void doNotify(AppException error) {
      notified = true;
      this.error = error;
      notify();
    }

    synchronized GraphDataPacket getLoadedGraphDataPacket() throws AppException {
      // Loops on the flag because wait can return without a notify; once the result has arrived,
      // the loop is skipped.
      while (!notified) {
        try {
          wait();
        } catch (InterruptedException ex) {
          throw new AppException(ex);
        }
      }
      // The error is checked first, so a failed load never returns a packet.
      if (error != null)
        throw error;
      return packet;
    }

    public void run() {
      try {
        GraphDataPacket packet = null;
        try {
          baseGraphController.initialize(request, false);
          packet = baseGraphController.getGraphDataPacket();
        } catch (AppException ex) {
          doNotify(ex);
          return;
        } catch (Exception ex) {
          // Other exceptions are wrapped, so the waiting reader receives an AppException instead
          // of waiting for a packet.
          doNotify(new AppException(ex));
          return;
        }
        doNotify(packet);
      } finally {
        // Runs on the worker thread after success, failure or early return.
        Logger.cleanupForThread();
      }
    }
  }
}
