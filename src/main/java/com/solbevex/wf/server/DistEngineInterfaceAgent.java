/*
 * Runs workflow engine events for distributions as tasks on a shared thread pool instead of on the
 * caller's thread. Each public entry point wraps WorkflowEngineAgent.handleWorkflowEngineEvent in
 * an anonymous Thread. That thread's run method chooses a notify type, turns any thrown exception
 * into a listener failure notification, and clears per-thread logging state. The Thread is never
 * started directly; it is passed to a static ThreadPool that is created on first use. The
 * connection-based entry point first gets its listener from the server's monitor, using a cloned
 * event relabelled as a "DIST" source. The server-based entry point takes the caller's listener
 * and always defers notification.
 */
package com.solbevex.wf.server;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.TimeoutException;
import com.solbevex.core.util.ThreadPool;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

/**
 * An extension of ClientEngineInterfaceAgent that fires distribution workflow engine events on a shared thread pool.
 */
public class DistEngineInterfaceAgent extends ClientEngineInterfaceAgent {

    /**
     * Shared by every call in the process; null until the first submission, then reused for all
     * later events.
     */
    protected static ThreadPool threadPool = null;

    /**
     * Fires a distribution workflow engine event for a client connection. Results are collected by a listener kept in
     * the server's DistEngineResultListenerMonitor.
     * 
     * @param serverCon
     * @param engineEvent
     * @param distributionID
     * @throws AppException
     * @throws RemoteException
     */
    public static void fireDistWorkflowEngineEvent(ServerConnectionImpl serverCon, final EngineEventPseudoCapsule engineEvent,
            Integer distributionID) throws RemoteException, AppException {

        // Built before the thread so run can capture it; the monitor hands back the same listener,
        // and so the same queue, for repeated events from one user on one distribution.
        final WorkflowEngineResultsListener engineResultsListener = createDistEngineResultsListener(serverCon, engineEvent, distributionID);

        // A final copy of the parameter, because the anonymous Thread subclass can only capture
        // final locals.
        final ServerConnectionImpl serverCon2 = serverCon;
        Thread newThread = new Thread() {
            public void run() {
                // 1 notifies the client immediately, 2 defers the notification
                int notifyType = 1;
                // This reads the caller's original event, not the "DIST"-relabelled clone. A "CR"
                // source whose event is anything but INSTANCE_SET_CANCEL defers (2). A cancel
                // event from "CR", or any other source type, notifies at once (1).
                if (!"INSTANCE_SET_CANCEL".equals(engineEvent.getFieldAt(EngineEventPseudoCapsule.EVENT)) && "CR".equals((String) engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE))) {
                    notifyType = 2;
                }
                try {
                    // The notify type is passed through so the listener itself decides whether
                    // each result is sent now or queued for the monitor.
                    WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon2, engineEvent, engineResultsListener, notifyType);
                } catch (Exception e) {
                    // The caller has already returned, so failures cannot propagate to it; instead
                    // they reach the client as a failure notice, sent or queued according to
                    // notifyType.
                    engineResultsListener.handleSynchronousException(e, notifyType);
                } finally {
                    // Runs whether handling succeeded or threw, so logging state bound to this
                    // thread is always released.
                    Logger.cleanupForThread();
                }
            }
        };

        // Puts the event code in the thread name, e.g. "WorkflowEngineEventThread
        // (INSTANCE_SET_CANCEL)".
        newThread.setName("WorkflowEngineEventThread (" + engineEvent.getFieldAt(EngineEventPseudoCapsule.EVENT) + ")");
        submitToThreadPool(newThread);
    }

    /**
     * Fires a distribution workflow engine event with the given results listener.
     * 
     * @param server
     * @param engineEvent
     * @param engineResultsListener
     * @throws AppException
     * @throws RemoteException
     */
    public static void fireDistWorkflowEngineEvent(ISIntegrityServerImpl server, final EngineEventPseudoCapsule engineEvent,
            final WorkflowEngineResultsListener engineResultsListener) throws RemoteException, AppException {

        // No ServerConnectionImpl present in this case
        final ISIntegrityServerImpl server2 = server;
        Thread newThread = new Thread() {
            public void run() {
                // Fixed at 2, so every outcome of this variant is queued rather than sent
                // immediately, whatever the event code.
                final int notifyType = 2;
                try {
                    WorkflowEngineAgent.handleWorkflowEngineEvent(server2, engineEvent, engineResultsListener, notifyType);
                } catch (Exception e) {
                    engineResultsListener.handleSynchronousException(e, notifyType);
                } finally {
                    Logger.cleanupForThread();
                }
            }
        };

        newThread.setName("WorkflowEngineEventThread (" + engineEvent.getFieldAt(EngineEventPseudoCapsule.EVENT) + ")");
        submitToThreadPool(newThread);

    }

    /**
     * Creates the pool on first call, sized from the THREAD_POOL_MIN_THREADS and
     * THREAD_POOL_MAX_THREADS server properties, then submits the task. Any failure, including
     * reading the properties, surfaces as AppException.
     */
    private static void submitToThreadPool(Thread newThread) throws AppException {

        try {

            if (threadPool == null) {
                threadPool = new ThreadPool((Server.getIntServerProperty("THREAD_POOL_MIN_THREADS")), (Server.getIntServerProperty("THREAD_POOL_MAX_THREADS")));
            }
            threadPool.submit(newThread);
        } catch (TimeoutException te) {
            throw new AppException(te);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * The event is cloned so the original keeps its own source type code, which the engine
     * thread's notify-type check still reads.
     */
    private static DistEngineResultsListener createDistEngineResultsListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule event, Integer distributionID) {

        DistEngineResultListenerMonitor monitor = serverCon.getServer().getDistEngineResultListenerMonitor();
        EngineEventPseudoCapsule distEvent = (EngineEventPseudoCapsule) event.clone();
        // source type code and source id
        distEvent.setFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE, "DIST");
        distEvent.setFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID, distributionID);
        // If a listener already exists for this user and distribution, it is returned unchanged
        // and distEvent is discarded.
        return monitor.getListenerInstance(serverCon, distEvent, distributionID);
    }
}
