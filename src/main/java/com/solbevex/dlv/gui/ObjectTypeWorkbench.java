/*
 * Object type workbench that plugs an object type query panel and a query boss into the base
 * workbench and opens detail frames through ObjectTypeBoss for new and existing entities. Copying
 * goes through a copy dialog and deletion through the session plugin. Both keep the shared
 * "OBJECT_TYPE_NAMES" list in step, so other screens see added or removed names. Refresh preserves
 * the query values the user has entered.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.client.ObjectTypeBoss;
import com.solbevex.rmi.RemoteException;

/**
 * Patchworks Object TypeWorkbench Window
 */
public class ObjectTypeWorkbench extends CLWorkbench
{
    // instance fields
    ObjectTypeQueryPanel otQueryPanel;
    QueryBoss            otQueryBoss;

    public ObjectTypeWorkbench()
    {
        super();

        // instantiate the appropriate query panel
        otQueryPanel = new ObjectTypeQueryPanel();

        // create the query boss and set up the workbench
        otQueryBoss = new QueryBoss(SessionManager.aiPlugin);
        // The panel and boss must exist before this call, since the base workbench is given the
        // panel's components, its name combo box, the boss and the panel itself.
        setUpWorkbench(otQueryPanel.screenComponents, otQueryPanel.queryNameComboBox, otQueryBoss, otQueryPanel);

        // Initial focus goes to the first query component, so the component array must not be
        // empty.
        setComponentToFocus(otQueryPanel.screenComponents[0]);
    }

    // the following methods are abstracts to be overridden
    protected ColumnInfo[] getColumnInfo()
    {
        return ObjectTypeCapsule.COL_INFO;
    }

    public int getEntityID()
    {
        return 26;
    }

    public void newEntity()
    {
        // create a new boss, make it use this workbench,
        // and obtain an internal from from it.
        ObjectTypeBoss boss = new ObjectTypeBoss();

        // The boss is linked back to this workbench before the detail frame is created from it.
        boss.setWorkbench(this);

        ObjectTypeDetailInternalFrame rtDetail = boss.createInternalFrame();

        getScreen().addInternalFrame(rtDetail);
        rtDetail.toFront();
    }

    /**
     * The capsule is cast to ObjectTypeCapsule. On success the boss's capsule is returned. On an
     * AppException or RemoteException the error is shown in a dialog and the capsule passed in is
     * returned unchanged.
     */
    protected LockableCapsule openEntity(LockableCapsule capsule)
    {
        try
        {
            // create a new boss from the capsule, make it use this workbench,
            // and obtain an internal from from it.
            ObjectTypeBoss boss = new ObjectTypeBoss((ObjectTypeCapsule)capsule);
            boss.setWorkbench(this);

            ObjectTypeDetailInternalFrame rtDetail = boss.createInternalFrame();

            getScreen().addInternalFrame(rtDetail);
            rtDetail.toFront();
            return boss.getObjectTypeCapsule();
        }
        catch (AppException e)
        {
            CLOptionPane.showMessageDialog(this, e);
            return capsule;
        }
        catch (RemoteException r)
        {
            CLOptionPane.showMessageDialog(this, r);
            return capsule;
        }
    }

    protected void clearQuery()
    {
        // Resets every query component to the panel's initial values.
        QueryBoss.populateComponents(otQueryPanel.screenComponents, ObjectTypeQueryPanel.initializeComponents);
    }

    /**
     * A null copy from the dialog means no copy was made, and VetoActionException tells the caller
     * to abandon the action. Otherwise the new name and ID are announced as created, but they join
     * the list only when the enabled flag is "Y". For example, a copy with flag "N" is announced
     * but not listed.
     */
    protected LockableCapsule copyEntity(LockableCapsule capsule) throws RemoteException, AppException, VetoActionException
    {
        ObjectTypeCopyDialog otcd = new ObjectTypeCopyDialog((ObjectTypeCapsule)capsule);
        otcd.setPromptEditCopy(false);
        otcd.showCopyDialog();
        if (otcd.getCopy() == null)
        {
            throw new VetoActionException();
        }

        // Update the object type cache
        ObjectTypeCapsule copiedObjCap = (ObjectTypeCapsule)otcd.getCopy();
        CodeString objCS = new CodeString((String)copiedObjCap.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME), (Integer)copiedObjCap.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID));
        ListManager.newItemCreated("OBJECT_TYPE_NAMES", objCS);
        if (copiedObjCap.getFieldAt(ObjectTypeCapsule.ENABLED_FLAG).equals("Y"))
        {
            ListManager.addListItem("OBJECT_TYPE_NAMES", objCS);
        }

        return copiedObjCap;
    }

    /**
     * The array is re-typed element by element because the plugin takes ObjectTypeCapsule[]. All
     * deletions go to the server in one call. Cached names are removed only after that call
     * returns, so a thrown exception leaves the list untouched.
     */
    protected void deleteEntity(LockableCapsule lcaps[]) throws RemoteException, AppException
    {
        ObjectTypeCapsule[] otCaps;
        otCaps = new ObjectTypeCapsule[lcaps.length];
        for (int i = 0; i < lcaps.length; i++)
        {
            otCaps[i] = (ObjectTypeCapsule)lcaps[i];
        }
        SessionManager.aiPlugin.deleteObjectTypes(otCaps);

        // Update the object type cache
        for (int i = 0; i < otCaps.length; i++)
        {
            CodeString objCS = new CodeString((String)otCaps[i].getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME), (Integer)otCaps[i].getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID));
            ListManager.removeListItem("OBJECT_TYPE_NAMES", objCS);
        }
    }

    public int[] getScreenAccessLock()
    {
        int[] al = {1023};

        return al;
    }

    public void refresh()
    {
        // Query values are gathered before the panel refresh and written back after it, so entries
        // survive the refresh. Gathering them afterwards would lose what the user typed.
        Object[] capsuleData = QueryBoss.gatherData(otQueryPanel.screenComponents, null);
        otQueryPanel.refresh();
        QueryBoss.populateComponents(otQueryPanel.screenComponents, capsuleData);
        super.refresh();
    }

}
