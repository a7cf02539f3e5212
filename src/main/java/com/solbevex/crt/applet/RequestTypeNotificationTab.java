/*
 * Notifications tab of the request-type internal frame, built on NotificationPanel. The
 * constructor only adds an informational label; init() must be called afterwards to create the
 * inner RequestTypeNotificationSource, hand it to the base panel and register a
 * RequestTypeNotificationTabBoss with the frame. The source forwards list and save-table access
 * back to this tab and all locking to the frame, and reports a fixed notification type. Each
 * notification edit gets its own RequestTypeNotificationBoss, and new notifications are added both
 * to the save table and to the table's list.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.NotificationSource;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.sc.bean.Validation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * This class extends the NotificationPanel.
 * 
 */
public class RequestTypeNotificationTab extends NotificationPanel  implements CLUnlockingParent
{

    // Instance Fields
    protected boolean isViewOnly = false;
    /**
     * Assigned in init(); null before that, so getNotificationTypePacket needs init() to have run.
     */
    protected NotificationSource source;
    /**
     * Set by setUnlockingListener and cleared by removeUnlockingListener; whatever value it holds
     * is passed to each boss, and through it to each dialog, created afterwards.
     */
    protected CLUnlockingListener unlockingListener;
    protected RequestTypeNotificationTabBoss tabBoss;

    protected RequestTypeInternalFrame iframe;

    /**
     * Column metadata given to the table model in setupTableModel, one entry per notification
     * column. The five entries with a resource-bundle label also carry an integer, 1 through 5
     * each used once, and INTERVAL_ID and PARAMETER_SET_FIELD_ID add a MeaningInfo naming
     * INTERVAL_MEANING and PROMPT.
     */
    public static ColumnInfo[] COL_INFO = {
         new ColumnInfo("NOTIFICATION_ID",Types.INTEGER, false ),
         new ColumnInfo("CREATED_BY",Types.INTEGER ),
         new ColumnInfo("CREATION_DATE",Types.TIMESTAMP ),
         new ColumnInfo("LAST_UPDATED_BY",Types.INTEGER  ),
         new ColumnInfo("LAST_UPDATE_DATE",Types.TIMESTAMP  ),
         new ColumnInfo("ENTITY_LAST_UPDATE_DATE",Types.TIMESTAMP   ),
         new ColumnInfo("DESCRIPTION",Types.VARCHAR,
					ResourceUtil.getValue( "KNTA_Resources","DESCRIPTION_COLUMN_LABEL.TXT" ), 3, false ),
         new ColumnInfo("NOTIFICATION_TYPE_ID",Types.INTEGER, false  ),
         new ColumnInfo("CONDITION_VALUE",Types.VARCHAR, false  ),
         new ColumnInfo("EVENT_VALUE",Types.VARCHAR  ),
         new ColumnInfo("VISIBLE_EVENT_VALUE",Types.VARCHAR,
					ResourceUtil.getValue( "KNTA_Resources", "VALUE.TXT" ), 2, false  ),
         new ColumnInfo("ENABLED_FLAG",Types.VARCHAR,
					ResourceUtil.getValue( "KNTA_Resources","ENABLED_COLUMN_LABEL.TXT" ),
					5, false   ),
         new ColumnInfo("INTERVAL_ID",Types.INTEGER,
					ResourceUtil.getValue( "KNTA_Resources","INTERVAL_COLUMN_LABEL.TXT" ),
					4, false,
                    new MeaningInfo("INTERVAL_MEANING")  ),
         new ColumnInfo("NOTIF_TYPE_MESSAGE_ID",Types.INTEGER, false  ),
         new ColumnInfo("SUBJECT",Types.VARCHAR   ),
         new ColumnInfo("PARENT_TEXT",Types.VARCHAR   ),
         new ColumnInfo("NOTIFICATION_COLUMN_ID",Types.INTEGER   ),
         new ColumnInfo("DELETE_FLAG",Types.VARCHAR    ),
         new ColumnInfo("REMINDER_DAYS",Types.INTEGER   ),
         new ColumnInfo("REMINDER_FLAG",Types.VARCHAR    ),
         new ColumnInfo("HAS_PENDING_NOTIFICATIONS",Types.VARCHAR, false    ),
         new ColumnInfo("FROM_ADDRESS",Types.VARCHAR    ),
         new ColumnInfo("FROM_RECIPIENT_TYPE_CODE",Types.VARCHAR    ),
         new ColumnInfo("FROM_TOKEN_TYPE_CODE",Types.VARCHAR    ),
         new ColumnInfo("REPLY_TO_ADDRESS",Types.VARCHAR    ),
         new ColumnInfo("REPLY_TO_RECIPIENT_TYPE_CODE",Types.VARCHAR    ),
         new ColumnInfo("REPLY_TO_TOKEN_TYPE_CODE",Types.VARCHAR    ),
         new ColumnInfo("CONTENT_TYPE_CODE",Types.VARCHAR    ),
         new ColumnInfo("NOTIFICATION_SET_ID",Types.INTEGER, false    ),
         new ColumnInfo("NOTIFICATION_FORMAT_CODE",Types.VARCHAR    ),
         new ColumnInfo("PARAMETER_SET_FIELD_ID",Types.INTEGER,
					ResourceUtil.getValue( "KNTA_Resources", "FIELD_COLUMN_LABEL.TXT"), 1, false,
                    new MeaningInfo("PROMPT")  ),
         new ColumnInfo("SEND_ON_SUBMIT_FLAG",Types.VARCHAR ),
    } ; 


    /**
     * Constructor for the RequestTypeNotificationTab
     *
     */
    public RequestTypeNotificationTab(RequestTypeInternalFrame iframe) {
        // Store the containing internal frame
        this.iframe = iframe;

		// Header strip above the table: one resource label anchored west with 3-pixel top and left
		// insets; weightx 1.0 with fill NONE lets the cell take the spare width while the label
		// keeps its size at the left edge.
		CLPanel notifInfoPanel = new CLPanel();
		notifInfoPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets(3, 3, 0, 0);
		CLLabel notifInfoLabel = new CLLabel( ResourceUtil.getValue( "KCRT_Resources","RT_NOTIF_INFO.TXT" ) );
		((GridBagLayout) notifInfoPanel.getLayout()).setConstraints(notifInfoLabel, gbc);
		notifInfoPanel.add(notifInfoLabel);

		this.add("North", notifInfoPanel);
    }

    public void init() {
        // The source must exist before super.init and the tab boss, both of which receive it.
        source = new RequestTypeNotificationSource();

        // initialize the super notification panel
        super.init(source);

        // Prepare the RequestTypeNotificationTabBoss
        tabBoss = new RequestTypeNotificationTabBoss(this, (RequestTypeNotificationSource) source);

        // Register with the internal frame as the notifications sub boss
        iframe.setSubBoss( 11,  tabBoss);
    }

    protected NotificationBoss createNotificationBoss() throws AppException {
        // A new boss per call, using the source's notification type and the unlocking listener
        // current at that moment.
        return new RequestTypeNotificationBoss(iframe, notificationSource.getNotificationType(), unlockingListener);
    }

    public void setViewOnly(boolean viewOnly) {
        this.isViewOnly = viewOnly;
        // Re-runs the state manager setup after storing the flag; the inner source reports this
        // flag through isViewOnly.
        initStateManager();
    }

    public boolean getViewOnly() {
        return this.isViewOnly;
    }

    protected void setupTableModel() {
        CLTableModel tm = new CLTableModel();
        tm.setColumnInfo(COL_INFO);
        notificationTable.setModel(tm);
    }

    public boolean hasNotifications() {
        // False for both a null and an empty list.
        List notifs = getNotifications();
        if (notifs != null)
            return notifs.size() > 0;
        else
            return false;
    }

    protected NotificationTypePacket getNotificationTypePacket() {
        // Looks the packet up by the source's type, which is always
        // CRT_NOTIFICATION_ON_FIELD_CHANGE.
        return getNotificationTypePacket( source.getNotificationType() );
    }
	
	protected void doNewNotification() throws AppException, LockException {
		// Marks the source busy only while the boss collects the new notification; a null packet
		// leaves the save table and the list untouched.
		notificationSource.setBusy(true);
		NotificationBoss notifBoss = initNotificationBoss(null);
		// 2 is the create action
		NotificationSavePacket ns = notifBoss.getResults(NotificationBoss.NEW_NOTIF);
		notificationSource.setBusy(false);

		if (ns != null)
		{
			// Flagged dirty and placed in the save table, which gatherRequestType later copies
			// onto the request type.
			ns.setDirty(true);
			addNotificationToSave(ns);

			// Add the newly created notification to the list of notifs for the table
			NotificationCapsule capsuleForTable = new NotificationCapsule(ns.getNotification().getNotificationTypeID(), ns.getNotification().getMessageType());
			// The table row is a separate capsule created with the same type and message type and
			// filled by copyInto.
			ns.copyInto(capsuleForTable);
			CapsuleUtils.addCapsule(getNotifications(), capsuleForTable);
			((CLTableModel)notificationTable.getModel()).updateTable();
			// Requests the frame lock through the inner source, with the source as requestor.
			notificationSource.setMadeNotificationChanges();
	   }
    }
	
	public void setUnlockingListener(CLUnlockingListener cul) {
		unlockingListener = cul;
	}
	
	public void removeUnlockingListener() {
		unlockingListener = null;
	}
    /**
     * This inner class implements the NotificationSource interface
     * need for the super NotificationPanel.
     */
    public class RequestTypeNotificationSource implements NotificationSource {

        public RequestTypeNotificationSource() {
        }

        public NotificationQueryPacket getNotificationPacketForID(Integer objID) {
            // Returns null for every id.
            return null;
        }

        public List getNotifications() {
            return RequestTypeNotificationTab.this.getNotifications();
        }

        public Hashtable getNotificationsToSave() {
            return RequestTypeNotificationTab.this.getNotificationsToSave();
        }

        public void setNotifications(List notifs) {
            RequestTypeNotificationTab.this.setNotifications(notifs);
        }

        public void setNotificationsToSave(Hashtable notifs) {
            RequestTypeNotificationTab.this.setNotificationsToSave(notifs);
        }

        public void requestLock(Object requestor) throws LockException {
            // Locking is delegated to the internal frame; the source passes the requestor through
            // unchanged.
            iframe.requestLock(requestor);
        }

        public boolean isViewOnly() {
            return getViewOnly();
        }

        public String getNotificationSourceName() {

        	// Names the notifications after the loaded request type's key, or the localized
        	// NEW.TXT text when no request type is loaded.
        	RequestType rt = iframe.getRequestType();
        	if (rt != null)
        	{
 	  		  return rt.getKey().toString();
        	}
	  		return ResourceUtil.getValue( "KNTA_Resources","NEW.TXT" );

	  	 }

        public Validation getEventValidation() {
            // No event validation is supplied, so both validation getters return null.
            return null;
        }

        public Integer getEventValidationID() {
            return null;
        }

        public Integer getNotificationType() {
            return DBConstants.CRT_NOTIFICATION_ON_FIELD_CHANGE;
        }

        /**
         * Nothing to load; the packet comes from the tab's getNotificationTypePacket.
         */
        public void loadNotificationTypePacket() {
        }

        public NotificationTypePacket getNotificationTypePacket() {
            return RequestTypeNotificationTab.this.getNotificationTypePacket();
        }

        public void setMadeNotificationChanges() {
            // A LockException is shown to the user in a message dialog over the tab instead of
            // being thrown to the caller.
            try {
                iframe.requestLock(this);
            }
            catch(LockException le) {
                CLOptionPane.showMessageDialog(RequestTypeNotificationTab.this, le);
            }
            RequestType requestType = iframe.getRequestType();
        }

     	/**
     	 * Empty body: calls to set the busy flag do nothing through this source.
     	 */
     	public void setBusy(boolean busy)
		{
		}

        public boolean isLocked() {
            return iframe.isLocked();
        }

        public void releaseLock(Object requestor) {
            iframe.releaseLock(requestor);
        }
    }

}
