/*
 * Presents notification intervals to the migration framework as a single-table entity. It has one
 * top row data model, no child models and no ownership. Import may create rows but never replace
 * them, and createEmptyCapsule hands out a NotificationIntervalCapsule for that one model.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.sc.capsule.NotificationIntervalCapsule;

public class NotificationIntervalAgent
extends BaseSolbevexObjectAgent
implements EntityAgent
{
    public int getEntityId()
    {
        return 35;
    }

    public String getEntityBaseViewName()
    {
        return ENTITY_BASE_VIEW_NAME;
    }

    public RowDataModel getTopRowDataModel()
    {
        return NOTIFICATION_INTERVALS_DATA_MODEL;
    }

    public RowDataModel[] getChildRowDataModels()
    {
        return null;
    }

    public boolean hasOwnership()
    {
        return false;
    }

    public boolean canCreate(ImportFlags importFlags)
    {
        return true;
    }

    /**
     * Returns false whatever the flags are, unlike canCreate.
     */
    public boolean canReplace(ImportFlags importFlags)
    {
        return false;
    }

    /**
     * Compared by reference, so only the static model itself gets a capsule. A clone or any other
     * model yields null.
     */
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
    {
        if (rowDataModel == NOTIFICATION_INTERVALS_DATA_MODEL)
            return new NotificationIntervalCapsule();
        else
            return null;
    }

    protected boolean getAgentDebugLevel()
    {
        return DEBUG;
    }

    /**
     * Static finals are set when the class loads, before any method can run, so declaring them
     * after their uses is harmless.
     */
    private static final RowDataModel NOTIFICATION_INTERVALS_DATA_MODEL = new RowDataModel(null, "KNTA_NOTIF_INTERVALS_MIGE_V", "INTERVAL_ID", "INTERVAL_NAME", "KNTA_NOTIFICATION_INTERVALS_S", null, "KNTA_NOTIFICATION_INTERVALS_TH.PROCESS_ROW", "KNTA_NOTIFICATION_INTERVALS", 0);
    private static final String ENTITY_BASE_VIEW_NAME = "KNTA_NOTIF_INTERVALS";
    private static final boolean DEBUG = false;
}
