package com.solbevex.core.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.LockException;

import java.awt.Component;
import java.util.List;

/**
 * A panel that lists entities and takes more of them from an entity selection
 * (EntitySelectionDialogPane): the rows chosen in the search result are added to it.
 */
public interface EntityAdditionPanel {

    /** The capsules of the entities the panel lists. */
    public List getEntityCapsules();

    /** The capsules of the entities a new search should leave out (already listed). */
    public List getInclusionCapsules();

    /**
     * Adds the entities of the rows (Integer row numbers of the result).
     *
     * @return whether they were added
     */
    public boolean addEntity(QueryResult results, List rows, Component source);

    /** Asks for the lock of the listing entity before it changes. */
    public void fireLockRequest(Object source) throws LockException;
}
