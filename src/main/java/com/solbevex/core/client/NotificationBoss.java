package com.solbevex.core.client;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.capsule.NotificationUserInfo;
import com.solbevex.core.gui.ChooseDialog;
import com.solbevex.core.gui.NewRecipientDialog;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.rmi.RemoteException;

import java.util.List;

/**
 * Boss used to handle notifications
 */

public abstract class NotificationBoss extends BaseBoss {

	/**
	 * Panel modes passed to getResults; only VIEW_NOTIF opens the detail panel read-only, while
	 * EDIT_NOTIF and NEW_NOTIF are both editable and differ only in what getMode reports.
	 */
	public static final int EDIT_NOTIF = 0;
	public static final int VIEW_NOTIF = 1;
	public static final int NEW_NOTIF = 2;

	/**
	 * Query packet for the current notification.
	 */
	protected NotificationQueryPacket notificationQueryPacket;

	/**
	 * Notification save packet to pass back.
	 */
	protected NotificationSavePacket notificationSavePacket;

	/**
	 * Notification type id
	 */
	protected Integer notificationType;

	/**
	 * The notification detail panel GUI for the current boss
	 */
	protected NotificationDetailPanel notificationDetailPanel;

	/**
	 * mode that this notif will be displayed in
	 */
	protected int mode;

	/**
	 * The notification source - internal frame
	 */
	protected NotificationSource notificationSource;

	/**
	 * Show the dialog and return the result.
	 * 
	 * @return NotificationSavePacket
	 */
	public NotificationSavePacket getResults() {
		// The no-argument form always opens the panel in edit mode.
		return getResults(EDIT_NOTIF);
	}

	/**
	 * Show the dialog and return the result.
	 * 
	 * @return NotificationSavePacket
	 */
	public NotificationSavePacket getResults(int notifMode) {
		// Cleared first so that a dialog closed without gatherData or cacheData setting the packet
		// makes this method return null.
		this.notificationSavePacket = null;
		this.mode = notifMode;
		// The panel is created once and reused, so later calls only re-init and redisplay it.
		if (this.notificationDetailPanel == null) {
			this.notificationDetailPanel = createAsDialog();
		}
		// The second argument is true only for VIEW_NOTIF, which puts the panel in read-only mode.
		this.notificationDetailPanel.init(this, notifMode == VIEW_NOTIF);
		this.notificationDetailPanel.updateDisplay();
		// The save packet returned below is whatever the panel callbacks stored while the panel
		// was visible, so this call must come before the return.
		this.notificationDetailPanel.setVisible(true);
		return this.notificationSavePacket;
	}

	/**
	 * Initialize the notification detail for the specified notification id.
	 * 
	 * @param notificationSource
	 * @param partialNotification
	 * @throws AppException
	 */
	public void init(NotificationSource notificationSource, NotificationCapsule partialNotification) throws AppException {
		try {
			// Compared by reference, so the panel is re-initialised only when a different source
			// object is passed in, not an equal one.
			boolean newSource = this.notificationSource != notificationSource;
			this.notificationSource = notificationSource;
			// A null partial notification means a brand-new notification built from the type's
			// default message; otherwise the stored notification is loaded by its ID.
			if (partialNotification == null) {
				this.notificationQueryPacket = createPacketForNotificationType();
			}
			else {
				this.notificationQueryPacket = createPacketForNotificationID(partialNotification.getID());
			}

			// Must follow the packet assignment, since the panel re-init may read the new packet
			// through this boss.
			this.initForNewSource(newSource);
			this.setIsNotificationNew(partialNotification == null);
		}
		catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Initialize the notification detail from a save packet.
	 * 
	 * @throws AppException
	 */
	public void init(NotificationSource notificationSource, NotificationSavePacket ns) throws AppException {
		try {
			boolean newSource = this.notificationSource != notificationSource;
			this.notificationSource = notificationSource;
			// A fresh type packet supplies the message types and defaults, while the notification
			// and recipients come from the save packet.
			this.notificationQueryPacket = createPacketForNotificationType();
			this.notificationQueryPacket.setNotification(ns.getNotification());
			this.notificationQueryPacket.setRecipients(ns.getRecipients());
			this.initForNewSource(newSource);
			this.setIsNotificationNew(false);
		}
		catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Update the notification type
	 * 
	 * @throws AppException
	 */
	public void updateNotificationType() throws AppException {
		// The recipients are carried over into a packet built for the new type, but the
		// notification fields are reset to that type's default message.
		try {
			// Read from the source before building the packet, so the new packet reflects the
			// source's current type.
			this.notificationType = notificationSource.getNotificationType();
			NotificationQueryPacket newPack = createPacketForNotificationType();
			newPack.setRecipients(notificationQueryPacket.getRecipients());
			notificationQueryPacket = newPack;
			// Update the dialog if we need to
			if (notificationDetailPanel != null) {
				notificationDetailPanel.setMessageTypes(getMessageTypeCodeStrings());
				populateMessageComponents();
			}
			// Always passes true, so an existing panel is re-initialised even when the source
			// itself is unchanged.
			initForNewSource(true);
		}
		catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Return the default message code string of the query packet.
	 * 
	 * @return CodeString
	 */
	public CodeString getDefaultMessageCodeString() {
		return notificationQueryPacket.getDefaultMessageCodeString();
	}

	/**
	 * Return a handle to dialog for this Notification boss
	 * 
	 * @return NotificationDetailPanel
	 */
	public abstract NotificationDetailPanel createAsDialog();

	/**
	 * Initialize any internal data structures required when the source is specified. This is called from init.
	 */
	protected void initForNewSource(boolean newSource) {
		// Does nothing until the panel has been created.
		if (newSource && (notificationDetailPanel != null)) {
			notificationDetailPanel.initForNewSource();
		}
	}

	/**
	 * This is called from within init. The boss should record whether or not the notification is new for
	 * gatherData() and any other method.
	 * 
	 * @param isNew
	 */
	protected void setIsNotificationNew(boolean isNew) {
	}

	/**
	 * Searches for the time interval (the thing we display) given the code (the thing that we are actually pulling
	 * from the database). Returns "-1" if the code is not found.
	 * 
	 * @param intervalID
	 * @return String
	 */
	public String getTimeIntervalForIntervalID(Object intervalID) {
		// Linear search of the source's intervals by code; a null intervalID throws a
		// NullPointerException here.
		CodeString[] timeIntervals = notificationSource.getNotificationTypePacket().getTimeIntervals();
		for (int i = 0; i < timeIntervals.length; i++) {
			if (intervalID.equals(timeIntervals[i].getCode())) {
				return timeIntervals[i].getMeaning();
			}
		}
		// Sentinel returned when no interval code matches.
		return "-1";
	}

	/**
	 * populateComponents.
	 */
	public void populateComponents() {
		// Field values are copied into the panel first, so the reminder and interval handlers
		// below see the loaded values.
		BaseBoss.populateComponents(this.notificationDetailPanel.getNotificationComponents(), notificationQueryPacket.getNotification()
				.getCapsuleFields());
		this.populateEventComponent();
		this.notificationDetailPanel.setRecipients(this.getRecipients());
		this.notificationDetailPanel.setMeaningFromReplyToFields();
		// set the initial state of the reminder selection
		this.notificationDetailPanel.ACTION_SEND_REMINDER_performed(null);
		this.notificationDetailPanel.ACTION_SELECT_INTERVAL_performed(null);
		// Details are shown only when the packet's type allows them.
		if (this.hasDetails()) {
			this.notificationDetailPanel.setMessageDetails(this.getMessageDetails(), this.getAvailableDetails());
		}
	}

	/**
	 * Populate the components which are directly associated with the event of this notification. This will depend on
	 * the application using the notifications.
	 */
	protected abstract void populateEventComponent();

	/**
	 * populateMessageComponents.
	 */
	public void populateMessageComponents() {
		// Refreshes only the message part of the panel, for example after a message type change,
		// and leaves the recipients and event fields alone.
		BaseBoss.populateComponents(this.notificationDetailPanel.getMessageComponents(), notificationQueryPacket.getNotification().getCapsuleFields());
		notificationDetailPanel.setMeaningFromReplyToFields();
		if (this.hasDetails()) {
			this.notificationDetailPanel.setMessageDetails(this.getMessageDetails(), this.getAvailableDetails());
		}
	}

	/**
	 * gatherData.
	 */
	public void gatherData() {
		// The panel's notification fields are written back into the packet's notification capsule
		// before it is copied into the save packet.
		notificationQueryPacket.getNotification().setCapsuleFields(
				gatherData(notificationDetailPanel.getNotificationComponents(),
						notificationQueryPacket.getNotification().getCapsuleFields()));
		this.gatherEventComponent();
		notificationSavePacket = new NotificationSavePacket();
		notificationSavePacket.setNotification(notificationQueryPacket.getNotification());
		notificationSavePacket.setRecipients(this.getRecipients());
		if (this.hasDetails()) {
			// Be careful here, we need to move the details from the list
			// to the cache before getting them out.
			this.setMessageDetails(this.notificationDetailPanel.getMessageDetails());
			notificationSavePacket.setDetails(this.getMessageDetails());
		}
		// Mark it dirty so we update when finally persisted
		notificationSavePacket.setDirty(true);
	}

	/**
	 * Gather the components associated with the event for this notification. This is called from gatherData, we have
	 * just split it out.
	 */
	protected abstract void gatherEventComponent();

	/**
	 * Cache the result
	 */
	public void cacheData() {
		notificationSavePacket = new NotificationSavePacket();
		notificationSavePacket.setNotification(notificationQueryPacket.getNotification());
		notificationSavePacket.setRecipients(this.getRecipients());
		if (this.hasDetails()) {
			// Be careful here, we need to move the details from the list
			// to the cache before getting them out.
			this.setMessageDetails(this.notificationDetailPanel.getMessageDetails());
			notificationSavePacket.setDetails(this.getMessageDetails());
		}
		notificationSavePacket.setDirty(false);
	}

	/**
	 * Clears the cached save packet.
	 */
	public void clearData() {
		notificationSavePacket = null;
	}

	/**
	 * doNewRecipient.
	 */
	public void doNewRecipient() {
		NewRecipientDialog dlg = new NewRecipientDialog(this);
		dlg.init();
		List result = dlg.getResult();
		if (result != null) {
			for (int i = 0; i < result.size(); i++) {
				NotificationRecipientCapsule rc = (NotificationRecipientCapsule) result.get(i);
				if (rc != null) {
					addNewRecipient(rc);
				}
			}
		}
	}

	/**
	 * doEditRecipient.
	 */
	public void doEditRecipient(int capsuleIndex) {
		// The old recipient is captured before the dialog runs, because the list is changed below.
		NotificationRecipientCapsule oldNrc = (NotificationRecipientCapsule) this.getRecipients().get(capsuleIndex);
		NewRecipientDialog dlg = new NewRecipientDialog(this, oldNrc, capsuleIndex);
		List result = dlg.getResult();
		if (result != null) {
			for (int i = 0; i < result.size(); i++) {
				NotificationRecipientCapsule rc = (NotificationRecipientCapsule) result.get(i);
				// Each accepted edit is appended, moved into the edited row's slot, and then the
				// old capsule is removed, so the row keeps its table position.
				if (rc != null && notDuplicateRecipient(rc)) {
					List v = this.getRecipients();
					CapsuleUtils.addCapsule(v, rc);
					// lastIndexOf picks the capsule just appended.
					CapsuleUtils.swapCapsulesAt(v, capsuleIndex, v.lastIndexOf(rc));
					CapsuleUtils.removeCapsule(v, oldNrc);
				}
			}
			// Refreshed whenever the dialog returns a list, even if no recipient was replaced.
			notificationDetailPanel.recipientTableDataChanged();
		}
	}

	/**
	 * Will copy all users, groups and roles of the "parent" notification that is being edited by this one. This method
	 * must be implemented in the subclasses.
	 */
	public abstract void doCopySecurities();

	/**
	 * doDeleteRecipient.
	 */
	public void doDeleteRecipient(int capsuleIndices[]) {
		this.removeRecipient(capsuleIndices);
		notificationDetailPanel.recipientTableDataChanged();
	}

	/**
	 * Set the message to the default for the specified message.
	 */
	public void doSetMessageToDefaults(Integer messageID) {
		notificationQueryPacket.setNotificationToMessage(messageID);
	}

	/**
	 * Choose a user for the from field on the notification detail panel.
	 */
	public void doChooseFrom() {
		NotificationUserInfo old_nrc = this.notificationDetailPanel.getFromFields();
		ChooseDialog cf;
		if (old_nrc == null) {
			cf = new ChooseDialog(this);
		}
		else {
			cf = new ChooseDialog(this, old_nrc);
		}
		NotificationUserInfo cc = cf.getResult();
		if (cc != null) {
			this.notificationDetailPanel.setFromFields(cc);
		}
	}

	/**
	 * Choose a user for the reply-to on the notification detail panel.
	 */
	public void doChooseReplyTo() {
		NotificationUserInfo old_nrc = this.notificationDetailPanel.getReplyToFields();
		ChooseDialog cf;
		if (old_nrc == null) {
			cf = new ChooseDialog(this);
		}
		else {
			cf = new ChooseDialog(this, old_nrc);
		}
		NotificationUserInfo cc = cf.getResult();
		if (cc != null) {
			this.notificationDetailPanel.setReplyToFields(cc);
		}
	}

	/**
	 * Returns true if this Recipient does not already exist, and false otherwise.
	 * 
	 * @param rc
	 * @return boolean
	 */
	private boolean notDuplicateRecipient(NotificationRecipientCapsule rc) {
		List recipients = getRecipients();
		// An empty list can hold no duplicate.
		if (recipients.size() == 0) {
			return true;
		}
		else {
			for (int i = 0; i < recipients.size(); i++) {
				NotificationRecipientCapsule t = (NotificationRecipientCapsule) recipients.get(i);
				// If the field is not empty and it is equal
				if ((t.getFieldAt(NotificationRecipientCapsule.USER_ID) != null
						&& t.getFieldAt(NotificationRecipientCapsule.USER_ID).equals(rc.getFieldAt(NotificationRecipientCapsule.USER_ID)) || t
						.getFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID) != null
						&& t.getFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID).equals(rc.getFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID))
						|| t.getFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS) != null
						&& t.getFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS).equals(rc.getFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS)) || t
						.getFieldAt(NotificationRecipientCapsule.TOKEN) != null
						&& t.getFieldAt(NotificationRecipientCapsule.TOKEN).equals(rc.getFieldAt(NotificationRecipientCapsule.TOKEN)) && t.getFieldAt(
						NotificationRecipientCapsule.RECIPIENT_TYPE_CODE).equals(rc.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE)))
						&& t.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE) != null
						&& t.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE).equals(rc.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE))
						&& !t.isDeleted()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Add the specified new recipient to the list of recipients.
	 * 
	 * @param rc
	 */
	public void addNewRecipient(NotificationRecipientCapsule rc) {
		// Duplicates are silently ignored and the table is not refreshed.
		if (notDuplicateRecipient(rc)) {
			CapsuleUtils.addCapsule(getRecipients(), rc);
			notificationDetailPanel.recipientTableDataChanged();
		}
	}

	protected void removeRecipient(int capsuleIndices[]) {
		// Indices refer to the list as it stood before any removal. The copy keeps them valid
		// while earlier removals shift the live list.
		List copy = VectorUtils.cloneList(getRecipients());
		for (int i = 0; i < capsuleIndices.length; i++) {
			// Get rid of the old capsule by finding it in the new copy to
			// handle possible out of order reloads
			CapsuleUtils.removeCapsule(getRecipients(), (BaseCapsule) copy.get(capsuleIndices[i]));
		}
	}

	/**
	 * NotificationBoss.
	 */
	public NotificationBoss(Integer notificationType) {
		super();
		this.notificationType = notificationType;

	}

	/**
	 * Get the mode for this notification, edit or view.
	 * 
	 * @return
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * getMessageTypeCodeStrings.
	 * 
	 * @return CodeString[]
	 */
	public CodeString[] getMessageTypeCodeStrings() {
		return notificationQueryPacket.getMessageTypeCodeStrings();
	}

	/**
	 * Return the message type.
	 * 
	 * @return
	 */
	public Integer getMessageType() {
		return this.notificationQueryPacket.getNotification().getMessageType();
	}

	/**
	 * getNumRecipients.
	 * 
	 * @return int
	 */
	public int getNumRecipients() {
		// Counts only valid capsules, so the result can be less than the recipient list's size.
		return CapsuleUtils.getNumberOfValidCapsules(this.getRecipients());
	}

	/**
	 * Retrieves recipients of the Notification.
	 * 
	 * @return List
	 */
	public List getRecipients() {
		return notificationQueryPacket.getRecipients();
	}

	/**
	 * Retrieves the notification source.
	 * 
	 * @return NotificationSource
	 */
	public NotificationSource getNotificationSource() {
		return this.notificationSource;
	}

	/**
	 * Are there details for this package.
	 * 
	 * @return boolean
	 */
	public boolean hasDetails() {
		return this.notificationQueryPacket.canHaveDetails();
	}

	/**
	 * Return any details associated with the message.
	 * 
	 * @return List
	 */
	public List getMessageDetails() {
		return this.notificationQueryPacket.getMessageDetails();
	}

	/**
	 * Set the new list of details into the packet.
	 * 
	 * @param newDetails
	 */
	public void setMessageDetails(List newDetails) {
		notificationQueryPacket.setMessageDetails(newDetails);
	}

	/**
	 * Returns the list of all available details for the package.
	 */
	public List getAvailableDetails() {
		return notificationQueryPacket.getAvailableDetails();
	}

	/**
	 * Create a query packet for the type associated with this notification boss.
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws AppException
	 */
	protected NotificationQueryPacket createPacketForNotificationType() throws RemoteException, AppException {
		// The local variable shadows the field; the field is left unchanged until the caller
		// assigns the result.
		NotificationQueryPacket notificationQueryPacket = createNotificationQueryPacket();
		notificationQueryPacket.setNotificationTypePacket(notificationSource.getNotificationTypePacket());
		notificationQueryPacket.setNotificationToDefaultMessage();
		return notificationQueryPacket;
	}

	/**
	 * Create a packet for the specified notification id.
	 * 
	 * @param id
	 * @return
	 * @throws RemoteException
	 * @throws AppException
	 */
	protected NotificationQueryPacket createPacketForNotificationID(Integer id) throws RemoteException, AppException {
		NotificationQueryPacket packet;
		// Prefers a packet the source already holds and fetches a partial packet from the server
		// only when the source has none for this ID.
		if ((packet = notificationSource.getNotificationPacketForID(id)) == null) {
			boolean getDetails = notificationSource.getNotificationTypePacket().canHaveDetails();
			packet = SessionManager.sysPlugin.getPartialPacketForNotificationID(notificationType, id, getDetails);
		}
		// Always re-attached so that packets from either path share the source's current type
		// packet.
		packet.setNotificationTypePacket(notificationSource.getNotificationTypePacket());
		return packet;
	}

	/**
	 * Create a query packet for a notification boss. Override this method to return a subclassed query packet.
	 * 
	 * @return
	 */
	protected NotificationQueryPacket createNotificationQueryPacket() {
		return new NotificationQueryPacket();
	}

}
