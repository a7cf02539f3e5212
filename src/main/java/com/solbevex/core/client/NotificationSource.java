package com.solbevex.core.client;

import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.sc.bean.Validation;

import java.util.Hashtable;
import java.util.List;

/**
 * Supplies notifications, their type data and locking to a NotificationBoss; the boss reads the
 * type packet and notification packets through it.
 */
public interface NotificationSource extends CLUnlockingListener {

	/**
	 * Retrieves notification-packet for a given notification-ID.
	 * 
	 * @param id
	 * @return NotificationQueryPacket
	 */
	public NotificationQueryPacket getNotificationPacketForID(Integer id);

	/**
	 * getNotifications.
	 * 
	 * @return List
	 */
	public List getNotifications();

	/**
	 * getNotificationsToSave.
	 * 
	 * @return Hashtable
	 */
	public Hashtable getNotificationsToSave();

	/**
	 * setNotifications.
	 * 
	 * @param notifications
	 */
	public void setNotifications(List notifications);

	/**
	 * setNotificationsToSave.
	 * 
	 * @param notificationsToSave
	 */
	public void setNotificationsToSave(Hashtable notificationsToSave);

	/**
	 * Request lock on this object.
	 */
	public void requestLock(Object conn) throws LockException;

	/**
	 * isViewOnly.
	 * 
	 * @return boolean
	 */
	public boolean isViewOnly();

	/**
	 * Method that returns a display name for this source. The display name will appear in the notification detail panel
	 * window.
	 * 
	 * @return
	 */
	public String getNotificationSourceName();

	/**
	 * getEventValidation.
	 * 
	 * @return Validation
	 */
	public Validation getEventValidation();

	/**
	 * getEventValidationID.
	 * 
	 * @return Integer
	 */
	public Integer getEventValidationID();

	/**
	 * getNotificationType.
	 * 
	 * @return Integer
	 */
	public Integer getNotificationType();

	/**
	 * loadNotificationTypePacket.
	 */
	public void loadNotificationTypePacket();

	/**
	 * getNotificationTypePacket.
	 * 
	 * @return NotificationTypePacket
	 */
	public NotificationTypePacket getNotificationTypePacket();

	public void setMadeNotificationChanges();

	public void setBusy(boolean isBusy);

}
