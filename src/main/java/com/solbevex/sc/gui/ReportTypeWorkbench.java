package com.solbevex.sc.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.gui.DefaultWorkbench;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

/**************************************************************************************************
 * Workbench for Report Types.
 **************************************************************************************************/

public class ReportTypeWorkbench extends DefaultWorkbench
{
    /**
     * <P>
     * Constructs an instance.
     *
     * @param queryEntityID
     *            the integer value of the entity id for the entity
     * @param contentEntityID
     *            the integer value for the entity ID for the entity
     */
    public ReportTypeWorkbench(int queryEntityID, int contentEntityID)
    {
        // Both IDs pass through without checks, so any range or validity rule is
        // DefaultWorkbench's.
        super(queryEntityID, contentEntityID);
    }

    /**
     * <P>
     * Constructs an instance.
     *
     * @param queryEntityID
     *            the integer value of the entity id for the entity
     * @param contentEntityID
     *            the integer value for the entity ID for the entity
     * @param canDelete
     *            passed on to DefaultWorkbench
     */
    public ReportTypeWorkbench(int queryEntityID, int contentEntityID, boolean canDelete)
    {
        // canDelete is never read in this class; its effect comes only from DefaultWorkbench.
        super(queryEntityID, contentEntityID, canDelete);
    }

    /**
     * <P>
     * Opens the given entity through DefaultWorkbench's openEntity.
     * </P>
     *
     * @param aResult
     *            the entity to open.
     * @return the entity opened.
     * @exception AppException
     * @exception RemoteException
     */
    protected LockableCapsule openEntity(LockableCapsule aResult) throws AppException, RemoteException
    {
        // Delegates unchanged, so the result and any AppException or RemoteException come straight
        // from DefaultWorkbench.openEntity; nothing specific to report types happens on open.
        return super.openEntity(aResult);
    }
}
