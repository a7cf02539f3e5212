/*
 * Shows and edits the notifications attached to a time sheet policy by adapting the generic
 * NotificationPanel to the policy editor. populateChildData builds an inner
 * TimeSheetPolicyNotificationSource for the policy, loads its notifications through the parent
 * frame's TimeSheetPolicyBoss and passes the source to super.init. gatherChildData copies the
 * pending notification changes onto the policy bean before it is saved. The inner source mostly
 * delegates back to the outer panel for the notification list, the pending-save table, lock
 * requests and the view-only state. When the source reports changes it sets a flag, and
 * handlePostSave uses that flag to reload from the server once after a save; setParentFrame must
 * be called before loading because the boss lookups read parentFrame.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.PostSaveListener;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.NotificationSource;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationPanel;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;
import com.solbevex.tmg.bean.TimeSheetPolicy;
import com.solbevex.tmg.client.TimeSheetNotificationBoss;
import com.solbevex.tmg.client.TimeSheetPolicyBoss;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as the policy editor's child manager for notifications, receiving the editor state, the
 * lock listener and the save callbacks.
 */
public class
    TimeSheetPolicyNotificationPanel extends NotificationPanel
    implements CLAutoLockingParent, ChildBizBeanManager, StateListener, PostSaveListener
{
    /**
     * Holds the bean last passed to populateChildData or gatherChildData; handlePostSave reads its
     * policy id to reload.
     */
    private TimeSheetPolicy timeSheetPolicy;
    /**
     * Holds the edit state set through setState; values 0 and 4 make the panel view-only, and the
     * starting value 1 leaves it editable.
     */
    private int state = 1;
    /**
     * Set through setAutoLockingListener; while it is null, lock requests are silently skipped.
     */
    private CLAutoLockingListener listener;
    /**
     * Set by the inner source when the user edits notifications and cleared in handlePostSave, so
     * that each batch of changes triggers only one reload.
     */
    private boolean notificationsChanged = false;

    /**
     * Created in populateChildData; gatherChildData and handlePostSave dereference it, so they
     * rely on a prior successful populate.
     */
    private NotificationSource timeSheetNoticationSource;

    TimeSheetNotificationBoss timeSheetNotificationBoss;

    protected TimeSheetPolicyInternalFrame parentFrame;

    private static final boolean PARTIAL_ROW = false;

    public TimeSheetPolicyNotificationPanel()
    {
        super();
    }

    public void setParentFrame(TimeSheetPolicyInternalFrame frame)
    {
        this.parentFrame = frame;
    }

    /**
     * Builds the boss from the notification type of the current source and hands it the parent
     * frame, so setParentFrame must already have run.
     */
    protected NotificationBoss createNotificationBoss()
        throws AppException
    {
        timeSheetNotificationBoss = new TimeSheetNotificationBoss(notificationSource.getNotificationType());
        timeSheetNotificationBoss.setTimeSheetPolicyInternalFrame(parentFrame);

        return timeSheetNotificationBoss;
    }

    /**
     * For example, state 4 gives true and state 1 gives false; any value other than 0 or 4 counts
     * as editable.
     */
    private boolean getViewOnly()
    {
        // states 0 and 4 are read-only
        if (state == 0 || state == 4)
            return true;
        return false;
    }

    /**
     * Defines the table columns in order; setupTableModel installs this array as the column layout
     * of the notification table.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
        new ColumnInfo("NOTIFICATION_ID", Types.INTEGER, false),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("NOTIFICATION_TYPE_ID", Types.INTEGER, false),
        new ColumnInfo("CONDITION_VALUE", Types.VARCHAR, false),
        new ColumnInfo("EVENT_VALUE", Types.VARCHAR),
        new ColumnInfo("VISIBLE_EVENT_VALUE", Types.VARCHAR, ResourceUtil.getValue("KTMG_Resources", "SEND_COLUMN_HEADER.TXT"), 1, false),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, false),
        new ColumnInfo("INTERVAL_ID", Types.INTEGER, false),
        new ColumnInfo("NOTIF_TYPE_MESSAGE_ID", Types.INTEGER, false),
        new ColumnInfo("SUBJECT", Types.VARCHAR),
        new ColumnInfo("PARENT_TEXT", Types.VARCHAR),
        new ColumnInfo("NOTIFICATION_COLUMN_ID", Types.INTEGER),
        new ColumnInfo("DELETE_FLAG", Types.VARCHAR),
        new ColumnInfo("REMINDER_DAYS", Types.INTEGER),
        new ColumnInfo("REMINDER_FLAG", Types.VARCHAR),
        new ColumnInfo("HAS_PENDING_NOTIFICATIONS", Types.VARCHAR, false),
        new ColumnInfo("FROM_ADDRESS", Types.VARCHAR),
        new ColumnInfo("FROM_RECIPIENT_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("FROM_TOKEN_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("REPLY_TO_ADDRESS", Types.VARCHAR),
        new ColumnInfo("REPLY_TO_RECIPIENT_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("REPLY_TO_TOKEN_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("CONTENT_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("NOTIFICATION_SET_ID", Types.INTEGER, false),
        new ColumnInfo("NOTIFICATION_FORMAT_CODE", Types.VARCHAR),
        new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER, false, new MeaningInfo("PROMPT")),
        new ColumnInfo("SEND_ON_SUBMIT_FLAG", Types.VARCHAR),
        new ColumnInfo("MINUTE_OFFSET", Types.INTEGER, false), };

    /**
     * Replaces any earlier model with a fresh one on each call, so rows held by the old model are
     * dropped.
     */
    protected void setupTableModel()
    {
        CLTableModel tm = new CLTableModel();
        tm.setColumnInfo(COL_INFO);
        notificationTable.setModel(tm);
    }

    public void setAutoLockingListener(CLAutoLockingListener l)
    {
        listener = l;
    }

    /**
     * Does nothing, so the listener set earlier stays in place.
     */
    public void removeAutoLockingListener()
    {
    }

    /**
     * Casts the top-level bean to a policy, then creates the source, fills it with the stored
     * notifications, and only then initializes the base panel with it. Any failure, including a
     * failed cast, is shown in a dialog, and the base panel is not initialized.
     */
    public void populateChildData(BizBean topLevelBean)
    {
        timeSheetPolicy = (TimeSheetPolicy) topLevelBean;
        try
        {
            timeSheetNoticationSource = new TimeSheetPolicyNotificationSource(timeSheetPolicy);
            // Loads notifications through the frame's boss, keyed by the policy id.
            timeSheetNoticationSource.setNotifications(getBoss().loadNotifications(timeSheetPolicy.getPolicyId()));
            super.init(timeSheetNoticationSource);
        } catch (Exception e)
        {
            CLOptionPane.showMessageDialog(parentFrame, e);
        }
    }

    /**
     * Hands the source's pending additions, edits and deletions to the policy so they are saved
     * with it.
     */
    public void gatherChildData(BizBean topLevelBean)
    {
        timeSheetPolicy = (TimeSheetPolicy) topLevelBean;
        timeSheetPolicy.setNotificationDataToSave(timeSheetNoticationSource.getNotificationsToSave());
    }

    /**
     * Reloads only when changes were reported. The flag is cleared before the reload, so a reload
     * that fails is not tried again on the next save.
     */
    public void handlePostSave(BizBean topLevelBean, DataPacket packet)
    {
        if (notificationsChanged)
        {
            notificationsChanged = false;
            try
            {
                // Clears the pending changes first, since they have just been saved and must not
                // be submitted again.
                setNotificationsToSave(null);
                timeSheetNoticationSource.setNotifications(getBoss().loadNotifications(timeSheetPolicy.getPolicyId()));
                populateComponents();
            } catch (Exception e)
            {
                CLOptionPane.showMessageDialog(parentFrame, e);
            }
        }
    }

    public void refresh()
    {
    }

    /**
     * Stores the state without checking its range; getViewOnly reads it each time it is called.
     */
    public void setState(int _state)
    {
        state = _state;
    }

    /**
     * Casts the frame's boss, which assumes the parent frame was set up with a
     * TimeSheetPolicyBoss.
     */
    private TimeSheetPolicyBoss getBoss()
    {
        return (TimeSheetPolicyBoss) parentFrame.getBoss();
    }

    private void fireLockRequest() throws LockException
    {
        fireLockRequest(this);
    }

    /**
     * Passes the originating object through to the listener; a LockException from the listener
     * propagates to the caller.
     */
    private void fireLockRequest(Object source) throws LockException
    {
        if (listener != null)
        {
            listener.requestLock(source);
        }
    }

    /**
     * Presents this policy to the base notification panel as a notification source. List,
     * save-table, lock and view-only calls are routed back to the enclosing panel instance.
     */
    public class TimeSheetPolicyNotificationSource implements NotificationSource
    {
        /**
         * Both type packets are fetched once when the source is constructed, and
         * getNotificationTypePacket then chooses between them.
         */
        protected final NotificationTypePacket notificationTypePacketForReminder = NotificationPanel.getNotificationTypePacket(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
        protected final NotificationTypePacket notificationTypePacketForRejection = NotificationPanel.getNotificationTypePacket(DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION);
        private TimeSheetPolicy tsp;
        private Integer notificationType;

        /**
         * Starts with the reminder type; setNotificationType can switch it later.
         */
        public TimeSheetPolicyNotificationSource(TimeSheetPolicy _tsp)
        {
            tsp = _tsp;
            //initially only use the reminder notifications
            notificationType = DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE;
        }

        /**
         * Returns null for every id.
         */
        public NotificationQueryPacket getNotificationPacketForID(Integer id)
        {
            return null;
        }

        public List getNotifications()
        {
            return TimeSheetPolicyNotificationPanel.this.getNotifications();
        }

        public java.util.Hashtable getNotificationsToSave()
        {
            return TimeSheetPolicyNotificationPanel.this.getNotificationsToSave();
        }

        public void setNotifications(List notifs)
        {
            TimeSheetPolicyNotificationPanel.this.setNotifications(notifs);
        }

        public void setNotificationsToSave(java.util.Hashtable notifs)
        {
            TimeSheetPolicyNotificationPanel.this.setNotificationsToSave(notifs);
        }

        public void requestLock(Object source) throws LockException
        {
            TimeSheetPolicyNotificationPanel.this.fireLockRequest(source);
        }

        public boolean isViewOnly()
        {
            return TimeSheetPolicyNotificationPanel.this.getViewOnly();
        }

        /**
         * A policy that has not been saved yet shows the localized "new" label instead of its
         * name.
         */
        public String getNotificationSourceName()
        {
            if (tsp.isNew())
            {
                return ResourceUtil.getValue("KNTA_Resources", "NEW.TXT");
            }
            return tsp.getPolicyName();
        }

        /**
         * Gives the reminder packet only for the on-date type; every other type value gets the
         * rejection packet.
         */
        public NotificationTypePacket getNotificationTypePacket()
        {
            if (getNotificationType().equals(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE))
                return notificationTypePacketForReminder;
            else
                return notificationTypePacketForRejection;
        }

        public Validation getEventValidation()
        {
            return null;
        }

        public Integer getEventValidationID()
        {
            return null;
        }

        /**
         * Forwards to the session-wide busy indicator rather than to anything local to this panel.
         */
        public void setBusy(boolean busy)
        {
            SessionManager.setBusy(busy);
        }

        public Integer getNotificationType()
        {
            return notificationType;
        }

        public void setNotificationType(Integer notificationType)
        {
            this.notificationType = notificationType;
        }

        /**
         * Takes the lock status from the policy bean, not from the auto-locking listener.
         */
        public boolean isLocked()
        {
            return tsp.isLocked();
        }

        /**
         * Does nothing; lock release is not handled here.
         */
        public void releaseLock(Object source)
        {
        }

        /**
         * Calls the getter and discards the result, because both packets are already held in
         * fields.
         */
        public void loadNotificationTypePacket()
        {
            getNotificationTypePacket();
        }

        /**
         * Marks the enclosing panel so that the next post-save callback reloads the notifications.
         */
        public void setMadeNotificationChanges()
        {
            TimeSheetPolicyNotificationPanel.this.notificationsChanged = true;
        }

    }

}
