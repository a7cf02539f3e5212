/*
 * Builds the refresh packet for a package after a successful engine event. It marks the event as
 * succeeded, adds updated cell statuses from PKGStatusPanelAgent, reloads the package header and,
 * only when notes were updated, reloads the notes.
 */
package com.solbevex.wf.server;

import com.solbevex.core.note.server.NotesDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

public class PKGEngineResultsListener extends BaseEngineResultsListener {

    public PKGEngineResultsListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent) {
        super(serverCon, engineEvent);
    }

    protected WFStatusPanelRefreshPacket buildSuccessPacket() throws AppException {

        WFStatusPanelRefreshPacket refreshPacket = new WFStatusPanelRefreshPacket();

        refreshPacket.setEngineEventSucceeded(true);

        // The event's INSTANCE_SOURCE_SET_ID serves as the package id here and is read again below
        // as the header's source id; originatingEvent and timeSinceClientDataClean are inherited
        // from BaseEngineResultsListener.
        Integer packageID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
        Integer userID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.LAST_UPDATED_BY);

        refreshPacket.setUpdatedStatuses(PKGStatusPanelAgent.getUpdatedCellStatuses(serverCon, timeSinceClientDataClean, packageID, userID));

        Integer sourceID = (Integer) originatingEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
        refreshPacket.setSourceHeaderCapsule(PKGAgent.loadHeader(serverCon, sourceID));

        if (getIsNoteUpdated()) refreshPacket.setUpdatedNoteCollection(NotesDBAdapter.loadNotes(new Integer(1), packageID, serverCon));

        return refreshPacket;
    }

}
