package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.packet.NotificationReturnPacket;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The RequestTypeNotificationTabBoss transfers notification data between the
 * RequestType and the notification tab. This Boss does not interact with the user.
 *
 * This class implements RequestTypeBossManageable and is intended for use with a
 * RequestTypeBoss and RequestTypeInternalFrame.
 */
public class RequestTypeNotificationTabBoss extends BaseBoss implements RequestTypeBossManageable
{

    // Instance Fields
    protected RequestTypeNotificationTab.RequestTypeNotificationSource notificationSource;
	protected List newNotifications;
	protected boolean doLoadData = false;
	
	protected RequestTypeNotificationTab notificationTab;

	//Instance objects
	protected CodeString fieldValidationSqlCS;

    // Constructor
    public RequestTypeNotificationTabBoss(RequestTypeNotificationTab notificationTab, RequestTypeNotificationTab.RequestTypeNotificationSource source) {
    	this.notificationTab = notificationTab;
        this.notificationSource = source;
    }

    /**
     * This method is responsible for loading the notifications of the supplied requestType
     * into the panel
     */
    public void populateFromRequestType(RequestTypeInternalFrame requestTypeIF, RequestType requestType) throws AppException {
        // Assumes requestType is not null; displayRequestTypeSubInfo checks this before calling.
        notificationSource.setNotifications(requestType.getNotifications());
    }

    /**
     * This method is responsible for copying the data held by the
     * notification panel into the total request type. This should not
     * worry about saving the object.
     */
    public void gatherRequestType(RequestTypeInternalFrame requestTypeIF, RequestType requestType) throws AppException {

        // Apply first, so edits still open in the panel reach the save set before it is read.
        notificationTab.apply();
	    requestType.setNotificationSavePackets(notificationSource.getNotificationsToSave());
	    // newNotifications is kept, because applyRequestTypeReturnPacket reinstalls it after the
	    // save.
	    newNotifications = CapsuleUtils.getValidCapsules(notificationSource.getNotifications());
	    requestType.setNotifications(newNotifications);
    }

    /**
	 * This method uses the notificationsToSave Hashtable to see if
	 * any new rows were created. If so, it updates values in the
	 * objects, in the hashtable or the List.
	 */
	public static void applyReturnPacket(List notifications, Hashtable notificationsToSave, DataPacket returnPacket) throws AppException {
		//  We get a return packet and the list of notifications that were saved. We should update
		//  the notifications listed below and in notificationsToSave that were not part of the master
		//  list itself.
		
		if( notificationsToSave != null ) {
			
			int i;
	
			// place the notifications that changes in the notifications listed on notificationsToSave
			for (i = 0; i < notifications.size(); i++){
				NotificationCapsule nc = (NotificationCapsule) notifications.get(i);
				NotificationSavePacket np = (NotificationSavePacket) notificationsToSave.get(nc.getID());
						
		 		if (np != null)
					notifications.set(i, np.getNotification());
			}
			
			// get the results for notifications and place it on the save objects itself
			
			List notificationReturnPackets = (List)returnPacket.getObject("notifications");
			// find the notifRP that are not bound to any notifications
			for(i = 0; i < notificationReturnPackets.size(); i++) {
				
				NotificationReturnPacket notifRP = (NotificationReturnPacket)notificationReturnPackets.get(i);
				if( notifRP != null) {
					// search the notifications matching the corresponding return packets
				
					NotificationSavePacket notifSP = getNextMatchingNotificationSavePacket(notifRP.getRecipientPackets().length, notificationsToSave);
					if( notifSP != null) {
						notifSP.applyReturnPacket(notifRP);
					}
				}
			}	
		}
	}
	
	public void applyRequestTypeReturnPacket(RequestTypeInternalFrame requestTypeIF, DataPacket returnPacket) throws AppException {
		Hashtable notificationsToSave = notificationSource.getNotificationsToSave();
		notificationSource.setNotifications(newNotifications);
		
		// Go through the notificationsToSave **Hashtable** and remove all items
		// that were deleted, and re-key all items.
		Hashtable newKeys = new Hashtable();
		// Deleted packets are dropped and the rest are keyed again by their current IDs, since a
		// save can assign new IDs to new notifications.
		for (Enumeration e = notificationsToSave.elements();e.hasMoreElements();)
		{
			NotificationSavePacket np = (NotificationSavePacket)e.nextElement();
			if (np.isDelete())
			{
				// Removing from the table while enumerating its elements is allowed by Hashtable,
				// but newKeys is what gets installed.
				notificationsToSave.remove(np.getNotification().getID());
			} else {
				newKeys.put(np.getNotification().getID(), np);
			}
		}

		notificationSource.setNotificationsToSave(newKeys);

	}

	/**
	 * This method finds a notification save packet whose number of recipients
	 * to save matches the given numRecipients, and removes it from the
	 * available notifications.
	 *
	 * It does this directly on the notificationSave packets
	 */
	private static NotificationSavePacket getNextMatchingNotificationSavePacket(int numRecipients, Hashtable availableNotifications) {
	    NotificationSavePacket notifSP = null;
	    
	    if (availableNotifications == null)
	        return null;
	    
	    for (Enumeration n = availableNotifications.elements(); n.hasMoreElements();)
	    {
    	    notifSP = (NotificationSavePacket)n.nextElement();
			// Packets with no recipient list never match, even when numRecipients is 0.
			if (notifSP.getRecipientsToSave() != null &&
		    	    	notifSP.getRecipientsToSave().size() == numRecipients) {
				availableNotifications.remove(notifSP.getNotification().getID());
				return notifSP;
	    	}
        }
        return null;
	}

	/**
	 * Updates the notification panel with data from the specified request type.
	 * Only fetches data once.
	 */
	public void displayRequestTypeSubInfo(RequestTypeInternalFrame requestTypeIF)
	throws AppException, RemoteException
	{
	    // Make sure we only load data once.
	    if (!doLoadData) {
	        // The flag is set before loading, so a failed load is not tried again.
	        doLoadData = true;
	        RequestTypeBoss parentBoss =( RequestTypeBoss ) requestTypeIF.getBoss();
	        RequestType requestType = parentBoss.getRequestType();

	        if (requestType != null) {
                populateFromRequestType(requestTypeIF, requestType);
            }
		}
	}

}
