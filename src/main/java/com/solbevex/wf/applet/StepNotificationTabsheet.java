/*
 * Gives a workflow step a notification tab by adapting the step to the generic notification panel.
 * The three-argument init builds an anonymous NotificationSource and hands it to the parent panel.
 * That source sends notification reads and writes to the step, lock requests and releases to the
 * workflow boss, and view-only, dirty and busy signals to the step dialog. The notification type
 * packet is stored as a client property on the workflow screen, keyed by the step's notification
 * type, so it is saved and fetched by that type.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.NotificationSource;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationPanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.bean.WorkflowStep;

import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;

import lombok.SneakyThrows;

public class StepNotificationTabsheet extends NotificationPanel implements ActionListener, CLAutoLockingListener {
	protected WorkflowBoss boss;
	protected WorkflowStep step;
	protected WorkflowStepDialog stepDialog;
	/**
	 * Kept untyped and only passed on to WFNotificationBoss; it stays null when just the
	 * three-argument init is called.
	 */
	protected Object securityPanel;

	/**
	 * Sets up the notification source that is backed by the given workflow step.
	 */
	@SneakyThrows
	public void init(WorkflowBoss boss, WorkflowStep step, WorkflowStepDialog stepDialog) {
		// These fields must be set before super.init, because every callback of the source below
		// reads them through the outer instance.
		this.boss = boss;
		this.step = step;
		this.stepDialog = stepDialog;

		// Each method reads the outer fields at call time, so the source always reflects the step
		// currently held in this tab.
		NotificationSource ns = new NotificationSource() {
			public NotificationQueryPacket getNotificationPacketForID(Integer id) {
				return StepNotificationTabsheet.this.step.getNotificationPacketForID(id);
			}

			public List getNotifications() {
				return StepNotificationTabsheet.this.step.getNotifications();
			}

			public Hashtable getNotificationsToSave() {
				return StepNotificationTabsheet.this.step.getNotificationsToSave();
			}

			public void setNotifications(List notifs) {
				StepNotificationTabsheet.this.step.setNotifications(notifs);
			}

			public void setNotificationsToSave(Hashtable notifs) {
				StepNotificationTabsheet.this.step.setNotificationsToSave(notifs);
			}

			public void requestLock(Object source) throws LockException {
				StepNotificationTabsheet.this.boss.requestLock(source);
			}

			public boolean isViewOnly() {
				return StepNotificationTabsheet.this.stepDialog.viewOnly;
			}

			public String getNotificationSourceName() {
				return "step: " + StepNotificationTabsheet.this.step.getStepName();
			}

			public com.solbevex.sc.bean.Validation getEventValidation() {
				return StepNotificationTabsheet.this.boss.getValidationForStep(StepNotificationTabsheet.this.step);
			}

			public Integer getEventValidationID() {
				return StepNotificationTabsheet.this.step.getResultValidationId();
			}

			public Integer getNotificationType() {
				// Errors are shown to the user instead of being thrown, and the step
				// transaction-status type is returned as the fallback.
				try {
					return StepNotificationTabsheet.this.getNotificationType();
				} catch (AppException e) {
					CLOptionPane.showMessageDialog(StepNotificationTabsheet.this, e);
					return DBConstants.DLV_NOTIFICATION_ON_STEP_TXN_STATUS;
				}
			}

			// Calls the source's own getter, which delegates to the outer class, and discards the
			// result.
			public void loadNotificationTypePacket() {
				getNotificationTypePacket();
			}

			public NotificationTypePacket getNotificationTypePacket() {
				return StepNotificationTabsheet.this.getNotificationTypePacket();
			}

			public boolean isLocked() {
				return StepNotificationTabsheet.this.boss.isLocked();
			}

			public void releaseLock(Object source) {
				try {
					StepNotificationTabsheet.this.boss.unlock(); // Let them back in!!!
				} catch (AppException e) {
					CLOptionPane.showMessageDialog(StepNotificationTabsheet.this, e);
				}
			}

			public void setMadeNotificationChanges() {
				StepNotificationTabsheet.this.stepDialog.setDirty(true);
				StepNotificationTabsheet.this.step.setLastUpdateDate(StepNotificationTabsheet.this.step.getLastUpdateDate());
			}

			public void setBusy(boolean busy) {
				StepNotificationTabsheet.this.stepDialog.setBusy(busy);
			}
		};

		// Passes the finished source to the parent panel, which drives the tab from then on.
		super.init(ns);
	}

	/**
	 * Initializes the panel with the relevant boss objects and the security panel
	 */
	public void init(WorkflowBoss boss, WorkflowStep step, WorkflowStepDialog stepDialog, Object securityPanel) {
		// Assigned before delegating, so it is already in place for anything the three-argument
		// init triggers.
		this.securityPanel = securityPanel;
		init(boss, step, stepDialog);
	}

	/**
	 * A helper method to create the notification boss for the notification type of the step
	 */
	protected NotificationBoss createNotificationBoss() throws AppException {
		// Uses the step's notification type together with the security panel supplied to the
		// four-argument init.
		return new WFNotificationBoss(getNotificationType(), securityPanel);
	}

	/**
	 * A helper method to get the notification type of the step
	 */
	protected Integer getNotificationType() throws AppException {
		return step.getNotificationType();
	}

	/**
	 * Stores the notification type packet on the workflow screen
	 * 
	 * @param ntp
	 *            the packet
	 */
	public void setNotificationTypePacket(NotificationTypePacket ntp) {
		try {
			// The packet is keyed by the notification type, so steps with the same type share one
			// stored packet on that screen.
			stepDialog.getWorkflowInternalFrame().getScreen().putClientProperty(getNotificationType(), ntp);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		}
	}

	/**
	 * Returns the stored notification type packet
	 * 
	 * @return the packet, or null if the notification type could not be determined
	 */
	public NotificationTypePacket getNotificationTypePacket() {
		try {
			// If the type lookup fails, an error dialog is shown on the screen manager and null is
			// returned.
			return getNotificationTypePacket(getNotificationType());
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
			return null;
		}
	}
}
