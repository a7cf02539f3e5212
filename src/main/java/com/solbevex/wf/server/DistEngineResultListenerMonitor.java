/*
 * Keeps one DistEngineResultsListener per user and distribution, and runs one background thread
 * that delivers their queued packets to the clients. getListenerInstance creates or reuses a
 * listener and starts the thread if it is not running. serverConnectionClosed and cleanup remove
 * entries. On each pass the thread walks every listener and pops all of its packets. For each
 * listener, the first success packet is replaced by one rebuilt at send time and later success
 * packets are dropped; failures and messages pass through unchanged. The thread then sleeps for
 * the nap time and exits when interrupted or when stop clears runner.
 */
package com.solbevex.wf.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerConnectionListener;
import com.solbevex.core.util.Queue;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides periodic access to the clients' DistEngineResultsListener queues and sends the queued packets to the
 * clients. The queues are polled at a fixed rate (DIST_ENGINE_MONITOR_SLEEP_TIME, 5 seconds by default); several
 * queued success packets of one listener are sent as a single success packet.
 */
public class DistEngineResultListenerMonitor implements Runnable, ServerConnectionListener {
    protected static Logger logger = LogManager.getLogger("com.solbevex.wf");

    /**
     * Static, so each new monitor overwrites the value for all instances.
     */
    protected static long DEFAULT_NAP_TIME = 5000;

    /**
     * Keys are "userID-distributionID" strings, e.g. "42-7"; values are DistEngineResultsListener.
     */
    protected Hashtable resultListeners = new Hashtable();
    /**
     * The loop in run keeps going only while this still refers to the running thread, so nulling
     * it ends the loop.
     */
    protected Thread runner = null;

    public DistEngineResultListenerMonitor() {
        try {

            // A value that does not parse as a number is logged and replaced with 5000 ms.
            DEFAULT_NAP_TIME = Server.getLongServerProperty("DIST_ENGINE_MONITOR_SLEEP_TIME");
        } catch (NumberFormatException nex) {
            logger.log(LogLevel.ERROR, nex);
            DEFAULT_NAP_TIME = 5000;
        }
    }

    /**
     * Returns an <code>DistEngineResultsListener</code>. Creates one if it does not already exist. Reuses one
     * otherwise.
     * 
     * @param serverCon
     *            <code>ServerConnectionImpl</code>
     * @param engineEvent
     *            <code>EngineEventPseudoCapsule</code>
     * @param distributionID
     *            <code>Integer</code>
     * @return <code>DistEngineResultsListener</code>
     */
    public DistEngineResultsListener getListenerInstance(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent, Integer distributionID) {

        Integer userID = serverCon.getUserID();
        // User 42 and distribution 7 give key "42-7"; the user, not the connection, is part of the
        // key.
        String s = userID.toString() + "-" + distributionID.toString();
        DistEngineResultsListener resultListener = (DistEngineResultsListener) resultListeners.get(s);
        if (resultListener == null) {
            // The engineEvent argument is used only when a listener is first created; later calls
            // with the same key ignore it.
            resultListener = new DistEngineResultsListener(serverCon, engineEvent);
            resultListeners.put(s, resultListener);
        }
        // Called on every lookup; it does nothing while the thread is already running.
        start();
        return (resultListener);
    }

    /**
     * Nothing happens at closing; listeners are removed only once the connection has closed.
     */
    public void serverConnectionClosing(ServerConnectionImpl serverCon) {

    }

    /**
     * On receipt, this class removes all resultListeners associated to this serverCon.
     * 
     * @param serverCon
     *            <code>ServerConnectionImpl</code>
     */
    public void serverConnectionClosed(ServerConnectionImpl serverCon) {
        Enumeration e = resultListeners.keys();
        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            DistEngineResultsListener resultListener = (DistEngineResultsListener) resultListeners.get(s);
            // Removes every listener bound to this connection, across all of its distributions.
            if (resultListener.serverCon.equals(serverCon)) {
                resultListeners.remove(s);
            }
        }
    }

    /**
     * Cleans the listeners for the given distributions.
     * 
     * @param serverCon
     *            <code>ServerConnectionImpl</code>
     * @param distributionIDs
     *            <code>Integer[]</code>
     */
    public void cleanup(ServerConnectionImpl serverCon, Integer[] distributionIDs) {
        // Because keys carry only the user ID, this also removes that user's listeners created
        // through other connections.
        Integer userID = serverCon.getUserID();

        for (int i = 0; i < distributionIDs.length; i++) {
            String s = userID.toString() + "-" + distributionIDs[i].toString();
            resultListeners.remove(s);
        }
    }

    /**
     * Synchronized so that two concurrent first lookups cannot each create a runner thread.
     */
    public synchronized void start() {
        if (!isRunning()) {
            runner = new Thread(this, "DistEngineResultListenerMonitor");
            runner.start();
        }
    }

    public void stop() {
        if (isRunning()) {
            // The interrupt breaks the thread out of its sleep; nulling runner makes the loop
            // condition fail even if the interrupt is not observed.
            runner.interrupt();
            runner = null;
        }
    }

    public boolean isRunning() {
        return (runner != null);
    }

    public void run() {
        while (runner == Thread.currentThread() && !Thread.interrupted()) {
            try {
                long napTime = DEFAULT_NAP_TIME;
                Enumeration e = resultListeners.keys();
                boolean hasAlreadySentSuccessEvent = false;
                while (e.hasMoreElements()) {
                    String cs = (String) e.nextElement();
                    // Takes the text after the first "-": "42-7" gives "7", i.e. distribution 7.
                    String distIDStr = cs.substring(cs.indexOf("-") + 1);
                    Integer distributionID = Integer.valueOf(distIDStr);
                    DistEngineResultsListener resultListener = (DistEngineResultsListener) resultListeners.get(cs);
                    Queue q = resultListener.getEventQueue();
                    if (q != null) {
                        // Empties the whole queue each pass, so packets queued during a nap are
                        // all sent on the next pass.
                        while (!q.empty()) {
                            WFStatusPanelRefreshPacket packet = (WFStatusPanelRefreshPacket) q.pop();
                            if (packet.engineEventSucceeded()) {
                                if (hasAlreadySentSuccessEvent) {
                                    continue;
                                } else {
                                    // Three queued success packets for one listener lead to one
                                    // send, built from the listener's current note state; the
                                    // other two are skipped.
                                    packet = resultListener.buildSuccessPacketForDistPackage();
                                    hasAlreadySentSuccessEvent = true;
                                }
                            }

                            // Sends to the listener's own connection, under an event name derived
                            // from "DIST_PKG" and the distribution ID.
                            resultListener.serverCon.fireServerEvent(WFStatusPanelRefreshPacket.getEventName("DIST_PKG", distributionID), packet);
                        }
                    }
                    // Reset after each listener, so every listener still gets its own single
                    // success packet in the same pass.
                    hasAlreadySentSuccessEvent = false;
                }
                // A configured nap time of zero or less skips sleeping, so passes run back to
                // back.
                if (napTime > 0) {
                    Thread.currentThread().sleep(napTime);
                }
            } catch (InterruptedException ex) {
                break;
            } catch (Throwable t) {
                logger.log(LogLevel.ERROR, "DistEngineResultListenerMonitor caught an exception", t);
            } finally {
                Logger.cleanupForThread();
            }
        }
    }

}
