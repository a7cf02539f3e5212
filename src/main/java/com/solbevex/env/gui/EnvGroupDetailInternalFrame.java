/*
 * Drives a detail window for an environment group by wiring four tab sheets taken from the
 * component set and keeping the execution order tab's enabled state in step with a combo box. init
 * sizes the frame, then calls setupSubPanels before adding the tab listener and hooking up the
 * combo box, because both read the tab sheet fields. Selecting a tab loads that sheet on demand,
 * passing it the group ID from the capsule and the environment ID string from the environment tab.
 * Before a save, the application code sheet is applied first, and any exception from it vetoes the
 * save.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvGroupCapsule;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EnvGroupDetailInternalFrame extends DefaultInternalFrame {
    protected CLTabbedPane tabbedPanel;
    protected EnvGroupIFEnvTabsheet envTabsheet;
    protected EnvGroupIFHostTabsheet hostTabsheet;
    protected EnvGroupIFAppTabsheet appTabsheet;
    protected EnvGroupIFExecOrderTabsheet execTabsheet;
    private CLComboBox execOrderComboBox;
    private CLComboBox sourceEnvComboBox;
    private final String EXEC_ORDER_SELECTION_EVENT = "EgIfExecOrderSelection";

    public void init(DefaultBoss boss) {
	super.init(boss);
	// Width and height come from resource strings, so a non-numeric value makes parseInt throw
	// NumberFormatException and stops init here.
	int width = Integer.parseInt(ResourceUtil.getValue("KENV_Resources", "ENV_GROUP_FRAME_WIDTH.NUM"));
	int height = Integer.parseInt(ResourceUtil.getValue("KENV_Resources", "ENV_GROUP_FRAME_HEIGHT.NUM"));
	setSize(width, height);
	setMinimumSize(new Dimension(600, 500));
	setResizable(true);

	setupSubPanels(boss);
	setupTabChangerListener();

	// The combo box is looked up by its localized label, so this resource text must match the key
	// the component set stores it under.
	execOrderComboBox = (CLComboBox) componentSet.getComponent(ResourceUtil.getValue("KENV_Resources", "EXECUTION_ORDER_LABEL.TXT"));
	execOrderComboBox.setActionCommand(EXEC_ORDER_SELECTION_EVENT);
	execOrderComboBox.addActionListener(this);
    }

    /**
     * Fill the control in with data
     * 
     * @param dp
     *            DynamicPacket containing the data
     */
    public void populate(DynamicPacket dp) {
	super.populate(dp);
	// Runs after super.populate so the combo box already holds the loaded value when the tab's
	// enabled state is derived from it.
	updateExecOrderTab();
    }

    protected void cleanup() {
	envTabsheet.close();
	super.cleanup();
    }

    /**
     * Override default method from DefaultInternalFrame. Applies the data of the application code, environment and execution order tabs; vetoes the save if
     * the application code tab cannot be applied.
     */
    public void verifyBeforeSave() throws VetoActionException {

	try {
	    appTabsheet.apply(((Integer) getCapsule().getFieldAt(EnvGroupCapsule.ENV_GROUP_ID)), (String) envTabsheet.getData());
	} catch (Exception e) {
	    // Any failure from the application tab becomes a plain veto, and the environment and
	    // execution order sheets are then not applied. This includes the veto that apply throws
	    // when an application code has no primary source.
	    throw new VetoActionException();
	}

	envTabsheet.apply();
	execTabsheet.apply((String) envTabsheet.getData());

    }

    protected void actionAfterReload() {
    }

    public void customActionPerformed(ActionEvent event) {
	String command = event.getActionCommand();
	if (command.equals(EXEC_ORDER_SELECTION_EVENT))
	    updateExecOrderTab();
    }

    protected void setupSubPanels(DefaultBoss boss) {
	tabbedPanel = (CLTabbedPane) componentSet.getComponent("Tab Pane");

	envTabsheet = (EnvGroupIFEnvTabsheet) componentSet.getComponent(ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENTS.TXT"));
	hostTabsheet = (EnvGroupIFHostTabsheet) componentSet.getComponent(ResourceUtil.getValue("KENV_Resources", "HOSTS_TAB_LABEL.TXT"));
	appTabsheet = (EnvGroupIFAppTabsheet) componentSet.getComponent(ResourceUtil.getValue("KENV_Resources", "APPLICATION_CODES_TAB_LABEL.TXT"));
	execTabsheet = (EnvGroupIFExecOrderTabsheet) componentSet.getComponent(ResourceUtil.getValue("KENV_Resources",
		"SERIAL_EXECUTION_ORDER_TAB_LABEL.TXT"));
	sourceEnvComboBox = (CLComboBox) componentSet.getComponent(ResourceUtil.getValue("KENV_Resources", "SOURCE_ENV_NO_APP_CODE_LABEL.TXT"));
	/*
	 * Initialize the panels used in the EnvGroup Detail IF
	 */
	envTabsheet.init(this, boss, sourceEnvComboBox);
	appTabsheet.init(this, boss);
	execTabsheet.init(this, boss);

	// The Execution Order tab starts disabled
	tabbedPanel.setEnabledPanel(execTabsheet, false);
    }

    protected void setupTabChangerListener() {
	// Load the data of a tab when it gets selected
	tabbedPanel.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		try {
		    if (tabbedPanel.getSelectedComponent() == envTabsheet) {
			// ...Do not load any data
		    } else {
			if (tabbedPanel.getSelectedComponent() == hostTabsheet) {
			    // The host and application tabs are given the environment IDs currently held by
			    // the environment tab, so switching tabs picks up its present selection.
			    hostTabsheet.populate((Integer) (getCapsule().getFieldAt(EnvGroupCapsule.ENV_GROUP_ID)), (String) envTabsheet.getData());
			} else if (tabbedPanel.getSelectedComponent() == appTabsheet) {
			    appTabsheet.populate((Integer) (getCapsule().getFieldAt(EnvGroupCapsule.ENV_GROUP_ID)), (String) envTabsheet.getData());
			} else if (tabbedPanel.getSelectedComponent() == execTabsheet) {
			    execTabsheet.showTab((String) envTabsheet.getData());
			}
		    }
		} catch (Exception ex) {
		    // Exceptions from loading a tab are shown in a dialog against the tab pane instead of
		    // leaving the listener.
		    CLOptionPane.showMessageDialog(tabbedPanel, ex);
		}
	    }

	});
    }

    /**
     * Returns the capsule held by the boss
     */
    public EnvGroupCapsule getCapsule() {
	return (EnvGroupCapsule) boss.getCapsule();
    }

    private void updateExecOrderTab() {
	// If nothing is selected (null), the execution order tab keeps its current state.
	Object temp = execOrderComboBox.getData();

	if (temp != null) {
	    String selection = ((CodeString) execOrderComboBox.getData()).getCodeAsString();

	    // For example, code "Y" disables the tab and, if it is showing, moves the selection back
	    // to the environment tab. Any other code, such as "N", enables it.
	    if (selection.equals("Y")) {
		tabbedPanel.setEnabledPanel(execTabsheet, false);
		// Change out of the tab if I'm in it
		if (tabbedPanel.getSelectedComponent() == execTabsheet)
		    tabbedPanel.setSelectedComponent(envTabsheet);
	    } else {
		tabbedPanel.setEnabledPanel(execTabsheet, true);
	    }
	}
    }

}
