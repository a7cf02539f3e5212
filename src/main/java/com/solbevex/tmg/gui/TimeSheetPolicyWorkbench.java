/*
 * Sets up the query workbench for time-sheet policies: the constructor binds the policy
 * descriptor, turns on the max-rows option and adds the global policy buttons. The same command is
 * attached to two buttons, one in the button panel and one beside the new-entity button, and both
 * route through SymAction, which opens the global time-sheet policy setup dialog.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIWorkbench;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.bean.TimeSheetPolicyBizBeanDescriptor;
import com.solbevex.tmg.client.GlobalTimeSheetPolicySetupDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TimeSheetPolicyWorkbench extends OJIWorkbench {
    private static final String SETUP_GLOBAL_POLICY_CMD = "SetupGlobalPolicy";

    public TimeSheetPolicyWorkbench(int queryEntityID, int entityID) {
        super(queryEntityID, entityID);
        setDescriptor(TimeSheetPolicyBizBeanDescriptor.ME);
        enableMaxRows();
        setupGlobalTimeSheetPolicyButton();
    }
    
    protected boolean canDelete(Integer[] keys) throws AppException {
        return super.canDelete(keys);
    }    

    /*
     * Utility routine to add the setup global time sheet policy button panel
     */
    protected void setupGlobalTimeSheetPolicyButton() {
        String lbl = null;
        CLButton epsButton;
        // button in the button panel
        epsButton = new CLButton();
        lbl = ResourceUtil.getValue("KTMG_Resources", "SET_GLOBAL_TS_POLICY.TXT");
        epsButton.setText(lbl);
        epsButton.addActionListener(new SymAction());
        epsButton.setActionCommand(SETUP_GLOBAL_POLICY_CMD);
        getButtonPanel().add(epsButton);
        // Add as well next to the New button
        epsButton = new CLButton();
        epsButton.setText(ResourceUtil.getValue("KTMG_Resources", "SET_GLOBAL_TS_POLICY.TXT"));
        epsButton.addActionListener(new SymAction());
        epsButton.setActionCommand(SETUP_GLOBAL_POLICY_CMD);
        newEntityButton.getParent().add(epsButton);
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            String actionCommand = event.getActionCommand();
            if (actionCommand.equals(SETUP_GLOBAL_POLICY_CMD)) {
                // Busy is set only while the dialog is built and is cleared before it is shown;
                // any exception from building or showing it is reported in a message dialog over
                // the workbench.
                SessionManager.setBusy(true);
                try {
                    GlobalTimeSheetPolicySetupDialog tspshd = new GlobalTimeSheetPolicySetupDialog();
                    SessionManager.setBusy(false);
                    tspshd.showDialogPane();
                } catch (Exception e) {
                    CLOptionPane.showMessageDialog(TimeSheetPolicyWorkbench.this, e);
                }
            }
        }
    }
}
