package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;

/**
 * What a detail screen's boss tells the workbench (or the panel) that lists its entities: a row
 * changed, and the user asked from the detail screen to copy or delete the entity.
 */
public interface CLWorkbenchUpdatable {

    /** The row of the capsule is left as it is; the table is only redrawn. */
    int UPDATE_NONE = 0;
    /** The capsule was inserted. */
    int UPDATE_INSERT = 1;
    /** The capsule was saved: its row is replaced, or added when the table lacks it. */
    int UPDATE_SAVE = 2;
    /** The capsule was deleted: its row is removed. */
    int UPDATE_DELETE = 3;

    /**
     * @param action one of UPDATE_NONE, UPDATE_INSERT, UPDATE_SAVE, UPDATE_DELETE
     * @param lc the capsule of the changed entity (may be null for UPDATE_NONE)
     */
    public void updateTable(int action, LockableCapsule lc);

    /**
     * Called when the user asks, from the detail screen, to delete the entity of the capsule.
     */
    public void deleteEntityFromDetail(LockableCapsule lc);

    /**
     * Called when the user asks, from the detail screen, to copy the entity of the capsule.
     */
    public void copyEntityFromDetail(LockableCapsule lc);
}
