package com.solbevex.sc.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.client.NotificationTemplateBoss;

/**
 * Workbench for querying, opening, copying and deleting notification templates.
 */
public class NotificationTemplateWorkbench extends CLWorkbench
{
    NotificationTemplateQueryPanel notificationTemplateQueryPanel;
    QueryBoss notificationTemplateQueryBoss;

    /**
     * Returns the column information.
     */
    protected ColumnInfo[] getColumnInfo()
    {
        return NotificationTemplateCapsule.COL_INFO;
    }

    /**
     * Returns the entity ID.
     */
    public int getEntityID()
    {
        // Must agree with the entity number passed to TokenBoss in
        // NotificationTemplateScreen.init.
        return 34;
    }

    /**
     * Returns the lock required for screen access.
     */

    public int[] getScreenAccessLock()
    {
        return (new int[]
                { 1015 });
    }

    /**
     * Brings up the Object editor to create a new object.
     */

    public void newEntity()
    {
        // Create NotificationTemplateBoss
        NotificationTemplateBoss boss = new NotificationTemplateBoss();

        // Set the Workbench
        boss.setWorkbench(this);

        // Create InternalFrame
        NotificationTemplateInternalFrame internalFrame = boss
                .createInternalFrame();

        // Add frame to screen
        getScreen().addInternalFrame(internalFrame);

        // Brings the new editor in front of the workbench.
        internalFrame.toFront();

        // Make sure all frames are sized and visible
        internalFrame.sizeComponents();
    }

    /**
     * Creates the object editor for the given object.
     */

    protected LockableCapsule openEntity(LockableCapsule capsule)
            throws AppException, RemoteException
    {
        // get the NotificationTemplate object
        NotificationTemplateCapsule ntc = (NotificationTemplateCapsule) capsule;

        // Create NotificationTemplateBoss
        NotificationTemplateBoss boss = new NotificationTemplateBoss(
                (NotificationTemplateCapsule) capsule);

        // Set the Workbench
        boss.setWorkbench(this);

        // Create InternalFrame
        NotificationTemplateInternalFrame internalFrame = boss
                .createInternalFrame();

        // Add frame to screen
        getScreen().addInternalFrame(internalFrame);

        internalFrame.toFront();

        // Returns the capsule held by the boss, which may not be the object passed in.
        return boss.getCapsule();
    }

    /**
     * Creates and pops up the copy dialog.
     */

    protected LockableCapsule copyEntity(LockableCapsule capsule)
            throws RemoteException, AppException, VetoActionException
    {
        NotificationTemplateCopyDialog ntcd = new NotificationTemplateCopyDialog(
                (NotificationTemplateCapsule) capsule);
        // don't prompt for adding to Edit
        ntcd.setPromptEditCopy(false);

        // show copy dialog
        ntcd.showCopyDialog();

        // check to see if the dialog was cancelled.
        if (ntcd.getCopy() == null)
        {
            // A null copy means the dialog was cancelled; throwing here stops the copy action.
            throw new VetoActionException();
        }

        return (NotificationTemplateCapsule) ntcd.getCopy();
    }

    /**
     * Delete the array of objects
     */
    protected void deleteEntity(LockableCapsule[] lcaps)
            throws RemoteException, AppException
    {
        // Casts every capsule to the template type so all of them go to the server in one delete
        // call.
        NotificationTemplateCapsule ntcaps[] = new NotificationTemplateCapsule[lcaps.length];
        for (int i = 0; i < lcaps.length; i++)
        {
            ntcaps[i] = (NotificationTemplateCapsule) lcaps[i];
        }

        SessionManager.sysPlugin.deleteNotificationTemplates(ntcaps);
    }

    protected void clearQuery()
    {
        notificationTemplateQueryPanel.clearPanel();
    }

    public NotificationTemplateWorkbench()
    {
        super();

        setComponentID("MtWb");

        // Notification Template query panel
        notificationTemplateQueryPanel = new NotificationTemplateQueryPanel();

        // Common Entity Workbench layout
        notificationTemplateQueryBoss = new QueryBoss(
                SessionManager.sysPlugin);
        // The query panel must already be built, since its screenComponents array and combo box
        // are read here.
        setUpWorkbench(notificationTemplateQueryPanel.screenComponents,
                notificationTemplateQueryPanel.queryNameComboBox,
                notificationTemplateQueryBoss, notificationTemplateQueryPanel);

        // Puts initial focus on the template name field, the first entry in screenComponents.
        setComponentToFocus(notificationTemplateQueryPanel.screenComponents[0]);

    }

}
