/*
 * Builds and wires an editing frame for an override rule held in the capsule supplied by the boss.
 * The frame has a details grid, a framed dependencies box, and a results area that stacks an
 * approval panel over a charge code list. The work item type combo and the work item set field
 * feed named token sources on the shared component set, and both auto-complete fields in the
 * dependencies box use that set as their token provider. Changing the type clears both dependent
 * fields, and changing the set clears the last one. constructGui must run before setupGui,
 * setupListeners, verifyBeforeSave and setupOtherStateChildren, because it assigns the fields they
 * read.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.tmg.capsule.OverrideRuleCapsule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The frame acts as its own listener for combo selections and for auto-complete text changes.
 */
public class OverrideRuleInternalFrame extends DefaultInternalFrame implements ActionListener, CLAutoCompTextListener 
{
    /**
     * This command string is how actionPerformed tells a work item type selection apart from every
     * other action.
     */
    private final static String ACTION_SELECT_WORK_ITEM_TYPE = "SELECT_WI_TYPE";
    private final static String ACTION_SELECT_REGION = "SELECT_REGION";
    
    /**
     * Cast from the boss's capsule, so a boss carrying any other capsule type fails with a
     * ClassCastException in init.
     */
    OverrideRuleCapsule orcap;
    
    CLComboBox workItemTypeCB;

    CLAutoCompTextField workItemSetAutoComp;
    
    ApprovalPanel approvalPanel;
    
    ChargeCodeListPanel chargeCodeListPanel;
    
    /**
     * orcap is assigned before super.init, so it is already set by the time setupResultsPanel
     * hands it to ApprovalPanel. The size is set only after the base initialisation, and the
     * minimum keeps the frame at least 600 by 650.
     */
    public void init(DefaultBoss boss) {
        orcap = (OverrideRuleCapsule) boss.getCapsule();
        super.init(boss);
        
        setMinimumSize(new Dimension(600, 650));
        setSize(new Dimension(800, 650));
    }
    
    /**
     * The details grid and the dependencies box go in one container docked at the top, and the
     * results panel fills the remaining centre space.
     */
    protected void constructGui() {  
        commonPanel.setLayout(new BorderLayout(0, 0));
        
        // main panel: details and dependencies, above the results pane
        CLPanel containerPanel = new CLPanel();
        
		CLLayout layout = new CLLayout(containerPanel);		
		layout.setDefaultInsets(new Insets(3, 3, 3, 3));		
		
        // details panel        
        layout.add((Component) componentSet.getComponentLabel(6), 1, 1, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        // Components 6 and 7 get a span argument of 3 where component 23 gets 1, so the first two
        // stretch across more of the grid.
        layout.add((Component) componentSet.getComponent(6), 2, 1, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        layout.add((Component) componentSet.getComponentLabel(7), 1, 2, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        layout.add((Component) componentSet.getComponent(7), 2, 2, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        layout.add((Component) componentSet.getComponentLabel(23), 1, 3, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        layout.add((Component) componentSet.getComponent(23), 2, 3, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST);
        // The dependencies box takes its own row under the details and gets a span of 4.
        layout.add(setupDependenciesPanel(), 1, 4, 4, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);       
        
        commonPanel.add(BorderLayout.NORTH, containerPanel);
        commonPanel.add(BorderLayout.CENTER, setupResultsPanel());
    }

    /**
     * The work item type combo is kept in a field here, so setupGui and setupListeners depend on
     * this method having run first.
     */
    private CLPanel setupDependenciesPanel() {
        CLPanel depPanelFrame = new CLPanel();
        depPanelFrame.setLayout(new BorderLayout(3, 3));
        depPanelFrame.setTitle(ResourceUtil.getValue("KNTA_Resources", "DEPENDENCIES.TXT"));
        depPanelFrame.setBevelStyle(7);
        
        CLPanel depPanel = new CLPanel();
        CLLayout layout = new CLLayout(depPanel);		
		layout.setDefaultInsets(new Insets(3, 3, 3, 3));
        
        // Component 8 must be a CLComboBox, or this cast throws.
        workItemTypeCB = (CLComboBox)componentSet.getComponent(8);
        
        layout.add((Component) componentSet.getComponentLabel(8), 1, 1, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        layout.add(workItemTypeCB, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        layout.add((Component) componentSet.getComponentLabel(9), 1, 2, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        // Component 9 is the field that setupGui later casts to the work item set auto-complete.
        // Component 10 on the next row is the field that both listeners clear.
        layout.add((Component) componentSet.getComponent(9), 2, 2, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        layout.add((Component) componentSet.getComponentLabel(10), 1, 3, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        layout.add((Component) componentSet.getComponent(10), 2, 3, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        layout.add((Component) componentSet.getComponentLabel(11), 1, 4, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        layout.add((Component) componentSet.getComponent(11), 2, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        layout.add((Component) componentSet.getComponentLabel(12), 1, 5, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        layout.add((Component) componentSet.getComponent(12), 2, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        
        depPanelFrame.add(BorderLayout.CENTER, depPanel);
        
        return depPanelFrame;
    }
    
    /**
     * The approval panel, built from components 15 to 18, gets four extra label and field pairs.
     * Rows 4 and 5 hold components 21 and 22 in the left pair of columns and 19 and 20 in the
     * right pair.
     */
    private CLPanel setupResultsPanel() {
        CLPanel resultsFramePanel = new CLPanel();
        resultsFramePanel.setLayout(new BorderLayout(3, 3));
        resultsFramePanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "RESULTS.TXT"));
        resultsFramePanel.setBevelStyle(7);
        
        approvalPanel = new ApprovalPanel(this, componentSet, orcap, 15, 16, 17, 18);

        // This cast assumes ApprovalPanel lays itself out with a CLLayout, which is what lets rows
        // be appended to it from outside.
        CLLayout approvalLayout = (CLLayout)approvalPanel.getLayout();
        approvalLayout.add((Component) componentSet.getComponentLabel(21), 1, 4, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        approvalLayout.add((Component) componentSet.getComponent(21), 2, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        approvalLayout.add((Component) componentSet.getComponentLabel(22), 1, 5, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        approvalLayout.add((Component) componentSet.getComponent(22), 2, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

        approvalLayout.add((Component) componentSet.getComponentLabel(19), 3, 4, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        approvalLayout.add((Component) componentSet.getComponent(19), 4, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        approvalLayout.add((Component) componentSet.getComponentLabel(20), 3, 5, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.EAST);
        approvalLayout.add((Component) componentSet.getComponent(20), 4, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        
        CLPanel chargeCodesFramePanel = new CLPanel();
        chargeCodesFramePanel.setLayout(new BorderLayout(1, 1));
        chargeCodesFramePanel.setTitle(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_LABEL.TXT"));
        chargeCodesFramePanel.setBevelStyle(1);
        
        // The charge code panel is looked up by name rather than by index, then set up with a
        // capsule class name and this frame's boss before it is added.
        chargeCodeListPanel = (ChargeCodeListPanel) componentSet.getComponent("Charge Code List Panel");
        chargeCodeListPanel.init("com.solbevex.tmg.capsule.ORuleChargeCodeCapsule");
        chargeCodeListPanel.setBoss(boss);
        chargeCodesFramePanel.add(BorderLayout.CENTER, chargeCodeListPanel);
        
        resultsFramePanel.add(BorderLayout.NORTH, approvalPanel);
        resultsFramePanel.add(BorderLayout.CENTER, chargeCodesFramePanel);

        return resultsFramePanel;
   }    
    
    /**
     * If either auto-complete setup throws, the user sees the error in a dialog, and the two token
     * sources below are still registered.
     */
    protected void setupGui() {
        try {
            workItemSetAutoComp = (CLAutoCompTextField)componentSet.getComponent(9);
            workItemSetAutoComp.addTokenValueProvider(componentSet);
            // Each field's validation SQL is fetched by its own component ID. Only the set field
            // gets this frame as a text listener.
            workItemSetAutoComp.setValidationSQL(SessionManager.sysPlugin.getValidationSQL(workItemSetAutoComp.getComponentID()));
            workItemSetAutoComp.addAutoCompTextListener(this);
            
            CLAutoCompTextField autoComp = (CLAutoCompTextField)componentSet.getComponent(10);
            autoComp.addTokenValueProvider(componentSet);
            autoComp.setValidationSQL(SessionManager.sysPlugin.getValidationSQL(autoComp.getComponentID()));
            
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        
        // The type token returns the code part of the CodeString currently held by the combo.
        componentSet.addTokenSource("WORK_ITEM_TYPE_CODE", new ValueFetcher() {
            public String getValue() {
                return ((CodeString)workItemTypeCB.getData()).getCodeAsString();
            }

            public Object getSource() {
                return workItemTypeCB;
            }
        }, ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_PROMPT.TXT"));
        
        // The set token reads the code from the auto-complete field, so it depends on the cast at
        // the top of the try block having succeeded.
        componentSet.addTokenSource("WORK_ITEM_SET_ID", new ValueFetcher() {
            public String getValue() {
                return workItemSetAutoComp.getCodeString().getCodeAsString();
            }

            public Object getSource() {
                return workItemSetAutoComp;
            }
        }, ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_SET_PROMPT.TXT"));
    }

    /**
     * The action command is set on the combo together with the listener, so its events carry
     * ACTION_SELECT_WORK_ITEM_TYPE.
     */
    protected void setupListeners() {
        workItemTypeCB.addActionListener(this);
        workItemTypeCB.setActionCommand(ACTION_SELECT_WORK_ITEM_TYPE);
        
        // The frame is also registered with the charge code panel. Its events take the else branch
        // of actionPerformed unless they carry the type command.
        chargeCodeListPanel.addAutoLockingListener(this);
    }
    
    /**
     * Charge code percentage totals are checked before the approval data. If the first check
     * throws, the approval check is skipped.
     */
    public void verifyBeforeSave() throws VetoActionException {
        chargeCodeListPanel.validatePercentTotals();

        approvalPanel.validateData();
    }

    /**
     * A new work item type clears both the work item set and the field that depends on the set, so
     * no values chosen under the old type remain.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ACTION_SELECT_WORK_ITEM_TYPE)) {
            componentSet.getComponent(9).setData(null);
            componentSet.getComponent(10).setData(null);
        } else {
            // Every command other than the type selection goes on to the base frame's handling.
            super.actionPerformed(e);
        }
    }
    
    /**
     * Events from any other auto-complete source are ignored, and so are events from this field
     * with an ID other than 901.
     */
    public void autoCompTextChanged(CLAutoCompTextEvent e) {
        if (e.getSource() == workItemSetAutoComp) {
            // 901: the work item set was changed, so the dependent field is cleared
            if (e.getID() == 901) {
                componentSet.getComponent(10).setData(null);                
            }
        }
    }
    
    /**
     * Both panels are registered with the same five-entry state array.
     */
    public void setupOtherStateChildren() throws StateException {
        stateManager.addStateChild(approvalPanel, new int[] {0, 1, 1, 1, 0});
        
        stateManager.addStateChild(chargeCodeListPanel, new int[] {0, 1, 1, 1, 0});
    }
}
