/*
 * Receives workflow engine outcomes for one distribution and either sends each to the client at
 * once or queues a packet for later delivery. Every handle method branches on notify: 1 calls the
 * inherited immediate send, and any other value builds a packet and adds it to eventQueue.
 * DistEngineResultListenerMonitor drains that queue. A deferred success is queued as an empty
 * success packet, which the monitor replaces with buildSuccessPacketForDistPackage when it sends.
 * handleSynchronousResults also sets timeSinceClientDataClean, the window that buildSuccessPacket
 * uses when listing changed cell statuses.
 */
package com.solbevex.wf.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.Queue;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rm.server.DistributionAgent;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

import java.sql.Timestamp;

/**
 * Listener for the WorkflowEngine server subsystem. Deferred notifications are queued and sent to the client by the
 * DistEngineResultListenerMonitor.
 */
public class DistEngineResultsListener extends BaseEngineResultsListener {
    protected static Logger logger = LogManager.getLogger("com.solbevex.wf");

    /**
     * Created once in the constructor and never replaced; the monitor reads it through
     * getEventQueue.
     */
    private Queue eventQueue = null;

    public DistEngineResultsListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent) {
        super(serverCon, engineEvent);
        eventQueue = new Queue();
    }

    public Queue getEventQueue() {
        return eventQueue;
    }

    /**
     * Builds the full success packet. The distribution ID comes from the originating event's
     * source set ID field. Changed cell statuses are added only for non-release events, the
     * distribution header is always added, and notes only when a note changed.
     */
    protected WFStatusPanelRefreshPacket buildSuccessPacket() throws AppException {
        WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();
        refreshPacket.setEngineEventSucceeded(true);
        Integer distributionID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
        if (!isReleaseEvent()) {
            Integer userID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.LAST_UPDATED_BY);
            // Lists statuses changed since timeSinceClientDataClean, as edited by the event's
            // last-updated-by user.
            refreshPacket.setUpdatedStatuses(DistStatusPanelAgent.getUpdatedCellStatuses(serverCon, timeSinceClientDataClean, distributionID, userID));
        }
        DistributionCapsule distCapsule = DistributionAgent.loadDistributionHeader(serverCon, distributionID);
        refreshPacket.setSourceHeaderCapsule(distCapsule);
        if (getIsNoteUpdated()) {
            refreshPacket.setUpdatedNoteCollection(DistributionAgent.getNote(serverCon, distributionID));
        }

        return refreshPacket;
    }

    /**
     * A lighter success packet for deferred delivery: the success flag plus notes if a note
     * changed, with no header and no cell statuses. The monitor calls it at send time, so notes
     * are read then, not when the event finished.
     */
    protected WFStatusPanelRefreshPacket buildSuccessPacketForDistPackage() throws AppException {
        WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();
        refreshPacket.setEngineEventSucceeded(true);
        Integer distributionID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
        if (getIsNoteUpdated()) {
            refreshPacket.setUpdatedNoteCollection(DistributionAgent.getNote(serverCon, distributionID));
        }

        return refreshPacket;
    }

    /**
     * A placeholder that carries only the success flag; its content is built later by the monitor.
     */
    protected WFStatusPanelRefreshPacket buildEmptySuccessPacketForDistPackage() throws AppException {
        WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();
        refreshPacket.setEngineEventSucceeded(true);
        return refreshPacket;
    }

    /**
     * The following methods queue the packets instead of sending them; the queue is emptied by the
     * DistEngineResultListenerMonitor. A notify value of 1 sends to the client immediately, any other value defers.
     */

    protected void sendDeferredSuccessToClient() {
        try {
            // Errors while building or queuing are logged and swallowed so the engine callback
            // never throws; the packet is then lost.
            eventQueue.add(buildEmptySuccessPacketForDistPackage());
        } catch (Throwable e) {
            logger.log(LogLevel.ERROR, getClass().getName() + ": error or exception thrown while generating generating or sending refresh packet", e);
        }
    }

    protected void sendDeferredFailureToClient(Exception failure) {
        try {
            // A failure packet is built immediately, so it keeps the exception's details until the
            // monitor sends it unchanged.
            eventQueue.add(buildFailurePacket(failure));
        } catch (Throwable e) {
            logger.log(LogLevel.ERROR, getClass().getName() + ": error or exception thrown while generating generating or sending refresh packet", e);
        }
    }

    protected void sendDeferredMessageToClient(Message failure, String[] msgArgs) {
        try {
            eventQueue.add(buildMessagePacket(failure, msgArgs));
        } catch (Throwable e) {
            logger.log(LogLevel.ERROR, getClass().getName() + ": error or exception thrown while generating generating or sending refresh packet", e);
        }
    }

    public void handleSynchronousException(Exception e, int notify) {

        if (notify == 1) {
            sendFailureToClient(e);
        } else {
            sendDeferredFailureToClient(e);
        }
    }

    public void handleSynchronousMessage(Message m, int notify) {
        handleSynchronousMessage(m, null, notify);
    }

    public void handleSynchronousMessage(Message m, String[] msgArgs, int notify) {
        if (notify == 1) {
            sendMessageToClient(m, msgArgs);
        } else {
            sendDeferredMessageToClient(m, msgArgs);
        }
    }

    /**
     * Resets the change time to the event start time minus 30 seconds. This change time is used to list the
     * differences for the clients.
     */
    public void handleSynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule originatingEvent, int notify) {
        // An event starting at 100000 ms gives a window start of 70000 ms. It is set before
        // sending so any success packet built afterwards uses this window.
        timeSinceClientDataClean = new Timestamp(results.getEventStartTime().getTime() - 30 * 1000);

        if (notify == 1) {
            sendSuccessToClient();
        } else {
            sendDeferredSuccessToClient();
        }
    }

    public void handleAsynchronousException(Exception e, int notify) {
        if (notify == 1) {
            sendFailureToClient(e);
        } else {
            sendDeferredFailureToClient(e);
        }

    }

    public void handleAsynchronousMessage(Message m, int notify) {
        handleAsynchronousMessage(m, null, notify);
    }

    public void handleAsynchronousMessage(Message m, String[] msgArgs, int notify) {
        if (notify == 1) {
            sendMessageToClient(m, msgArgs);
        } else {
            sendDeferredMessageToClient(m, msgArgs);
        }
    }

    public void handleAsynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule callbackEvent, boolean wereWorkflowsUpdated, int notify) {
        // If no workflows were updated, nothing is sent or queued.
        if (wereWorkflowsUpdated) {
            if (notify == 1) {
                sendSuccessToClient();
            } else {
                sendDeferredSuccessToClient();
            }
        }
    }

    /**
     * An execution callback always counts as success; it carries no failure path here.
     */
    public void handleAsynchronousResults(ExecutionCallback execCallback, int notify) {
        if (notify == 1) {
            sendSuccessToClient();
        } else {
            sendDeferredSuccessToClient();
        }
    }
}
