/*
 * Shows the references attached to a release, using the shared references panel with release
 * reference types only and entity ID 214. After a save, applyReturnData merges the server's
 * results into the capsule list and redraws the table.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.CommonReferencesPanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ReferenceObserver;

import java.util.Hashtable;
import java.util.List;

public class ReleaseReferencesPanel extends CommonReferencesPanel implements ChildEntityManager, ReturnDataListener {
    public ReleaseReferencesPanel() {
        super(Integer.valueOf(String.valueOf(38)), ReferenceObserver.NULL_REF_OBSERVER);
    }

    public void setLockingListener(CLInternalFrame sourceFrame) {
        // The frame is cast to CLAutoLockingListener, so passing a frame that does not implement
        // it throws ClassCastException.
        super.addAutoLockingListener((CLAutoLockingListener) sourceFrame);
    }

    public void setTabbedPane(CLTabbedPane tabPane) {
        parentTabPane = tabPane;
    }

    public void refresh() {
    }

    public int getEntityID() {
        return 214;
    }

    /**
     * Limits the reference types offered in this panel to the release subset of the packet.
     */
    protected List getFilteredRefTypes(CLRefTypesPacket packet) {
        return packet.getReleaseRefTypeVector();
    }

    public void applyReturnData(Object data) {
        Hashtable resultHash = (Hashtable) data;

        if (resultHash != null) {
            for (int i = 0; i < entityCapsules.size(); i++) {
                CLReferenceCapsule cap = (CLReferenceCapsule) entityCapsules.get(i);

                if (!cap.isDeleted()) {
                    // Only new rows (dirty and not yet marked as updates) get a ReturnPacket,
                    // looked up by the temporary REFERENCE_ID they carried into the save.
                    if (cap.isDirty() && !cap.isUpdate()) {
                        ReturnPacket returnPacket = (ReturnPacket) resultHash.get(cap.getFieldAt(CLReferenceCapsule.REFERENCE_ID));

                        if (returnPacket != null) {
                            cap.applyReturnPacket(returnPacket);
                        }
                    }

                    // Runs for every non-deleted row, including edited existing rows, so nothing
                    // stays flagged for the next save.
                    cap.setDirty(false);
                }
            }
        }

        // This and the table rebuild below still run when the hash is null, so deleted rows
        // disappear even if the server returned nothing.
        CapsuleUtils.removeDeletedCapsules(entityCapsules);

        TablePacket tablePacket = new TablePacket(entityCapsules);
        entityTableModel.setTablePacket(tablePacket);
        entityTableModel.updateTable();
    }
}
