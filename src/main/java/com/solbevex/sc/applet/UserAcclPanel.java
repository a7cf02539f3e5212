/*
 * Abstract base for one accelerator's editing panel: a top strip holds default and enabled yes/no
 * groups, and below it, in a scroll pane, sits a subclass-built panel of accelerator-specific
 * fields. The constructor builds both parts, then wires action commands, validators, auto-lock
 * listeners and the screenComponents array, in that order. screenComponents maps
 * PlugTabInstanceCapsule field indexes to widgets. populateComponents copies a capsule's fields
 * into them and gatherData writes them back, treating slots from 9 upward as value/meaning pairs.
 * The yes/no groups send lock requests to this panel, and its requestLock locks the parent data
 * item and marks this accelerator's capsule dirty.
 */
package com.solbevex.sc.applet;

import com.solbevex.ac.capsule.PlugTabInstanceCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * UserAcceleration panel.<P> Base panel for an Accelerator: common default/enabled fields
 * on top and accelerator-specific fields supplied by the subclass below.
 */

public abstract class UserAcclPanel extends CLPanel implements ActionListener, CLGuiConstant, CLAutoLocking, CLAutoLockingListener {

	/**
	 * Owning tab; its userDIF supplies the state manager, the lock and the boss used to look up
	 * this accelerator's capsule.
	 */
	public UserAcceleratorDataTab userAcclDataTab;
	/**
	 * Indexed like PlugTabInstanceCapsule.COL_INFO; null slots are skipped by each loop that reads
	 * the array.
	 */
	public CLCommonGuiMethods[] screenComponents;

	public UserAcclPanel(UserAcceleratorDataTab userAcclDataTab) {
		this.userAcclDataTab = userAcclDataTab;

		setLayout(new BorderLayout(0, 0));
		//================================= Common Fields
		add("North", createCommonFieldsPanel());
		//================================= Special Fields
		CLPanel sfpContainer = new CLPanel();
		// The special-fields panel sits at North of this container with a filler panel in Center,
		// so it keeps its preferred height and any extra space goes to the filler.
		add("Center", new CLScrollPane(sfpContainer));
		sfpContainer.setLayout(new BorderLayout());
		// Called from the superclass constructor, so the subclass implementation runs before the
		// subclass's own field initializers and constructor body.
		sfpContainer.add("North", createSpecialFieldsPanel());

		CLPanel fillerPanel = new CLPanel();
		sfpContainer.add("Center", fillerPanel);

		// one-off wake ups
		setActionCommandStrings();
		// These calls use the yes/no groups built in createCommonFieldsPanel, so they must stay
		// after it; setupGuiDataLink runs last and creates screenComponents only after the special
		// fields exist.
		setupValidatableObjects();
		setupAutoLockListener(this);
		setupGuiDataLink();
	}

	private CLPanel createCommonFieldsPanel() {

		CLPanel commonFieldsPanel = new CLPanel();
		commonFieldsPanel.setLayout(new GridBagLayout());

		// Default

		CLLabel defaultLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SET_AS_DEFAULT_ACCELERATOR_PROMPT.TXT"));
		defaultLabel.setComponentID("UrIFAcclDefaultAccl");
		defaultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		commonFieldsPanel.add(defaultLabel, gbc);

		defaultYesNoBG = new CLYesNoBG();
		defaultYesNoBG.setComponentID(defaultLabel.getComponentID());
		gbc = new GridBagConstraints();
		// Labels get weight 1 and yes/no groups weight 20, so nearly all extra width goes to the
		// groups; the enabled group ends the row with REMAINDER.
		gbc.weightx = 20.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		commonFieldsPanel.add(defaultYesNoBG, gbc);

		// Enabled
		CLLabel enabledLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabledLabel.setComponentID("UrIFAcclEnabled");
		enabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		commonFieldsPanel.add(enabledLabel, gbc);

		enabledYesNoBG = new CLYesNoBG();
		enabledYesNoBG.setComponentID(enabledLabel.getComponentID());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 20.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		commonFieldsPanel.add(enabledYesNoBG, gbc);

		return commonFieldsPanel;
	}
	// accelerator-specific fields, supplied by the subclass

	protected abstract CLPanel createSpecialFieldsPanel();

	// Actions
	protected final static String defaultYesNoBGCommand = "defaultYesNoBGCommand";
	protected final static String enabledYesNoBGCommand = "enabledYesNoBGCommand";

	protected void setActionCommandStrings() {
		defaultYesNoBG.setActionCommand(defaultYesNoBGCommand);
		defaultYesNoBG.addActionListener(this);

		enabledYesNoBG.setActionCommand(enabledYesNoBGCommand);
		enabledYesNoBG.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Commands are matched against the strings set in setActionCommandStrings; anything else
		// is ignored.
		if (cmd.equals(defaultYesNoBGCommand)) {
			defaultYesNoBG_actionPerformed();
		} else if (cmd.equals(enabledYesNoBGCommand)) {
			enabledYesNoBG_actionPerformed();
		}
	}

	protected void defaultYesNoBG_actionPerformed() {
		// Refreshes field enablement first, then hands this panel to the tab's
		// clearDefaultAcceleratorExcept.
		setPanelState();
		// clear other default accelerator
		userAcclDataTab.clearDefaultAcceleratorExcept(this);
	}

	protected void enabledYesNoBG_actionPerformed() {
		if (enabledYesNoBG.isSelected()) {
			setSpecialFieldsEnabled(true);
		} else {
			setSpecialFieldsEnabled(false);
		}
	}

	protected void setSpecialFieldsEnabled(boolean enable) {
		// Walks every slot from 9 up, value and meaning slots alike; for example, with a COL_INFO
		// length of 13 it visits slots 9 through 12.
		for (int i = 9; i < PlugTabInstanceCapsule.COL_INFO.length; i++) {
			JComponent comp = (JComponent) screenComponents[i];
			if (comp != null) {
				comp.setEnabled(enable);
			}
		}
	}

	protected void setupValidatableObjects() {
	}

	protected void setupGuiDataLink() {
		// Only slot 7, the enabled group, is filled here; slots from 9 up stay null unless set
		// elsewhere, and the default group is not mapped.
		screenComponents = new CLCommonGuiMethods[PlugTabInstanceCapsule.COL_INFO.length];
		screenComponents[7] = enabledYesNoBG;
	}

	// setup AutoLock connections
	protected void setupAutoLockListener(CLAutoLockingListener autoLockListener) {

		// Both groups send lock requests to the given listener; the constructor passes this panel
		// itself.
		defaultYesNoBG.setAutoLockingEnabled(true);
		enabledYesNoBG.setAutoLockingEnabled(true);

		defaultYesNoBG.addAutoLockingListener(autoLockListener);
		enabledYesNoBG.addAutoLockingListener(autoLockListener);
	}

	// Validators
	protected String checkMissingFields() throws InvalidDataException {
		// Returns an empty string, meaning no alerts, unless a subclass overrides it.
		String alerts = "";
		return alerts;
	}

	public void refresh() {
	}

	public CLCommonGuiMethods[] getScreenComponents() {
		return screenComponents;
	}

	// define enable state of the fields
	public void setPanelState() {
		// State 0 disables every field, and states 1 to 3 enable both yes/no groups and let the
		// enabled group decide the special fields; any other state leaves the fields as they are.
		int newState = userAcclDataTab.userDIF.getStateManager().getState();
		switch (newState) {
			case 0 :
				setEnabled(false);
				break;
			case 1 :
			case 2 :
			case 3 :
				defaultYesNoBG.setEnabled(true);
				enabledYesNoBG.setEnabled(true);
				if (enabledYesNoBG.isSelected()) {
					setSpecialFieldsEnabled(true);
				} else {
					setSpecialFieldsEnabled(false);
				}
				break;
			default :
				break;
		}

	}

	public void setEnabled(boolean enable) {
		// Overrides the component-level setEnabled so the change reaches the yes/no groups and the
		// special fields; super.setEnabled is not called.
		defaultYesNoBG.setEnabled(enable);
		enabledYesNoBG.setEnabled(enable);
		setSpecialFieldsEnabled(enable);
	}

	// CLAutoLock
	public void setAutoLockingEnabled(boolean lockingEnabled) {
		autoLockingSupport.setAutoLockingEnabled(lockingEnabled);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener listener) {
		autoLockingSupport.addAutoLockingListener(listener);
	}

	public void removeAutoLockingListener(CLAutoLockingListener listener) {
		autoLockingSupport.removeAutoLockingListener(listener);
	}

	public void fireLockRequest(Object source) throws LockException {
		if (autoLockingSupport != null) {
			autoLockingSupport.fireLockRequest(source);
		}
	}
	/**
	 * @exception LockException Obtain lock on parent Data Item to edit this sub-component
	 */
	public void requestLock(Object source) throws LockException {
		try {
			// If this throws AppException or RemoteException, a dialog shows the error and the
			// capsule is not marked dirty; a LockException passes on to the caller.
			userAcclDataTab.userDIF.requestLock(source);
			// dirty this plug tab instance
			PlugTabInstanceCapsule ptic = ((UserBoss) userAcclDataTab.userDIF.getBoss()).getPlugTabInstanceCapsuleForAccl(getAcceleratorName());
			ptic.setDirty(true);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(userAcclDataTab.userDIF, ae);
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(userAcclDataTab.userDIF, re);
		}
	}

	/**
	 * Return the name of the Accelerator
	 */
	public abstract String getAcceleratorName();

	// setData/ getData
	public void populateComponents(PlugTabInstanceCapsule ptic) {
		Object[] data = ptic.getCapsuleFields();
		CodeString cs = (CodeString) ptic.getFieldAt(PlugTabInstanceCapsule.ACCELERATOR_ID);
		cs.getMeaning();

		// Slot 7 goes straight into the enabled group; the default group is not loaded from the
		// capsule.
		enabledYesNoBG.setData(data[7]);

		// fields come in value/meaning pairs
		for (int param = 9; param < PlugTabInstanceCapsule.COL_INFO.length; param += 2) {
			// Only the value slot of each pair (9, 11, 13, ...) is loaded into a widget; meaning
			// slots are not read here.
			CLCommonGuiMethods comp = screenComponents[param];
			if (comp != null) {
				comp.setData(data[param]);
			}
		}

		// Runs last so the special fields' enablement follows the enabled value just loaded.
		setPanelState();
	}

	public void gatherData(PlugTabInstanceCapsule ptic) {

		//=======================================  yesno
		ptic.setFieldAt(PlugTabInstanceCapsule.ENABLED_FLAG, enabledYesNoBG.getData());

		// ===================================================
		// fields come in value/meaning pairs
		for (int param = 9; param < PlugTabInstanceCapsule.COL_INFO.length; param += 2) {
			// A CodeString value is split, with its code at param and its meaning at param + 1;
			// any other value is written to both, so a widget at slot 9 holding plain text writes
			// it to slots 9 and 10.
			CLCommonGuiMethods comp = screenComponents[param];
			if (comp != null) {
				Object data = comp.getData();
				if (data instanceof CodeString) {
					ptic.setFieldAt(param, ((CodeString) data).getCode());
					ptic.setFieldAt(param + 1, ((CodeString) data).getMeaning());
				} else {
					ptic.setFieldAt(param, data);
					ptic.setFieldAt(param + 1, data);
				}
			}

		}
	}

	// panel fields
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);
	/**
	 * Built in createCommonFieldsPanel; gatherData does not write it into the capsule.
	 */
	public CLYesNoBG defaultYesNoBG;

	/**
	 * Mapped to screenComponents slot 7 and written back through ENABLED_FLAG.
	 */
	protected CLYesNoBG enabledYesNoBG;
}
