/*
 * Lets the user choose who approves time sheets and who approves billing, each as either a single
 * resource or a resource group, and keeps the choice in the capsule. Each of the two rows pairs a
 * type combo box from the component set with a card panel that holds a resource field and a group
 * field. The combo's code decides which card is shown. Construction builds the widgets, loads the
 * stored type and approver from the capsule, then registers listeners. After that, combo changes
 * swap cards and clear the hidden field, and text changes in any field write its code string back
 * to the capsule.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ApprovalPanel extends CLPanel implements ActionListener, CLAutoCompTextListener, StateListener {
  /**
   * Card names shared by both card panels; a type code read from a combo box or the capsule is
   * used directly as the card name, so these must match the codes.
   */
  private static final String RESOURCE = "RESOURCE";
  private static final String GROUP = "GROUP";
  private static final String ACTION_SELECT_TIME_APPROVAL_TYPE ="SelectTimeApprovalType";
  private static final String ACTION_SELECT_BILLING_APPROVAL_TYPE ="SelectBillingApprovalType";

  CLLayout layout;

  CLPanel timeCardPanel;
  CLPanel billingCardPanel;

  UserAutoCompTextField timeResourceAutoComp;
  CLAutoCompTextField timeResourceGroupAutoComp;

  UserAutoCompTextField billingResourceAutoComp;
  CLAutoCompTextField billingResourceGroupAutoComp;

  CLComboBox timeApprovalComboBox;
  CLComboBox billingAppovalComboBox; 

   private DefaultInternalFrame parentFrame;
  private ComponentSet componentSet;
  private BaseCapsule capsule;
  
  /**
   * Each type index addresses both a combo box in the component set and the stored type field in
   * the capsule. The matching data index is the capsule field that holds the chosen approver for
   * that row.
   */
  private int approvalTypeCodeIndex;
  private int approvalIndex;
  private int billingTypeCodeIndex;
  private int billingIndex;
  
  public ApprovalPanel(DefaultInternalFrame parentFrame, ComponentSet componentSet, BaseCapsule capsule,
                       int approvalTypeCodeIndex, int approvalIndex, int billingTypeCodeIndex, int billingIndex) {
    this.parentFrame = parentFrame;
    this.componentSet = componentSet;
    this.capsule = capsule;

    this.approvalTypeCodeIndex = approvalTypeCodeIndex;
    this.approvalIndex = approvalIndex;
    this.billingTypeCodeIndex = billingTypeCodeIndex;
    this.billingIndex = billingIndex;
    
    // The order matters: the defaults need the fields built first, and listeners are added last,
    // so loading the capsule's values happens before this panel listens to the combos and fields.
    constructGui();
    setDefaults();
    setupListeners();
  }
  
  protected void constructGui() {
    layout = new CLLayout(this);

    //Build the TMG specific stuff
    setupApprovalSubPanels();

    // The combo boxes are looked up by the type indexes, and the casts require those components to
    // be CLComboBox instances.
    timeApprovalComboBox = (CLComboBox) componentSet.getComponent(approvalTypeCodeIndex);
    billingAppovalComboBox = (CLComboBox) componentSet.getComponent(billingTypeCodeIndex); 
    
    //Add labels, combo boxes and card panels to the layout
    layout.add((Component) componentSet.getComponentLabel(approvalTypeCodeIndex), 1, 1, 1, 1, 3, 13);
    layout.add(timeApprovalComboBox, 2, 1, 1, 1, 2, 17);
    layout.add(timeCardPanel,3,1,2,1,2,17);
        
    layout.add((Component) componentSet.getComponentLabel(billingTypeCodeIndex), 1, 2, 1, 1, 3, 13);
    layout.add(billingAppovalComboBox, 2, 2, 1, 1, 2, 17);
    layout.add(billingCardPanel,3,2,2,1,2,17);
    
    
  }
  
  /**
   * Both card panels are built the same way. The resource field is added first under RESOURCE and
   * the group field under GROUP, so CardLayout shows the resource card until told otherwise.
   */
  private void setupApprovalSubPanels() {
    timeCardPanel = new CLPanel();
    timeCardPanel.setLayout(new CardLayout(0, 0));
    timeResourceAutoComp = new UserAutoCompTextField();
    timeResourceAutoComp.setCompName("RsIfHdTimeApprovalResource");
    timeResourceAutoComp.setPlugin(SessionManager.sysPlugin);
    timeResourceAutoComp.setLabelText(ResourceUtil.getValue("KTMG_Resources",
        "TIME_SHEET_APPROVER_RESOURCE_PROMPT.TXT"));
    timeResourceAutoComp.setAutoCompTextChangeOnClear(true);
    timeResourceGroupAutoComp = new CLAutoCompTextField();
    timeResourceGroupAutoComp.setCompName("RsIfHdTimeApprovalResourceGroup");
    timeResourceGroupAutoComp.setPlugin(SessionManager.sysPlugin);
    timeResourceGroupAutoComp.setLabelText(ResourceUtil.getValue("KTMG_Resources",
        "TIME_SHEET_APPROVER_RESOURCE_GROUP_PROMPT.TXT"));
    timeResourceGroupAutoComp.setAutoCompTextChangeOnClear(true);
    timeCardPanel.add(timeResourceAutoComp, ApprovalPanel.RESOURCE);
    timeCardPanel.add(timeResourceGroupAutoComp, ApprovalPanel.GROUP);


    //Billing panel
    billingCardPanel = new CLPanel();
    billingCardPanel.setLayout(new CardLayout(0, 0));
    billingResourceAutoComp = new UserAutoCompTextField();
    billingResourceAutoComp.setCompName("RsIfHdBillingApprovalResource");
    billingResourceAutoComp.setPlugin(SessionManager.sysPlugin);
    billingResourceAutoComp.setLabelText(ResourceUtil.getValue("KTMG_Resources",
        "BILLING_APPROVER_RESOURCE_PROMPT.TXT"));
    billingResourceAutoComp.setAutoCompTextChangeOnClear(true);
    billingResourceGroupAutoComp = new CLAutoCompTextField();
    billingResourceGroupAutoComp.setCompName("RsIfHdBillingApprovalResourceGroup");
    billingResourceGroupAutoComp.setPlugin(SessionManager.sysPlugin);
    billingResourceGroupAutoComp.setLabelText(ResourceUtil.getValue("KTMG_Resources",
        "BILLING_APPROVER_RESOURCE_GROUP_PROMPT.TXT"));
    billingResourceGroupAutoComp.setAutoCompTextChangeOnClear(true);   
    billingCardPanel.add(billingResourceAutoComp, ApprovalPanel.RESOURCE);
    billingCardPanel.add(billingResourceGroupAutoComp, ApprovalPanel.GROUP);
  }
  
  protected void setDefaults() {

    setupAutoComp(timeResourceAutoComp,timeResourceGroupAutoComp,approvalTypeCodeIndex,approvalIndex);
    setupAutoComp(billingResourceAutoComp,billingResourceGroupAutoComp,billingTypeCodeIndex,billingIndex);
  }
  
  /**
   * Reads the row's stored type, which may be a CodeString or a plain String, and loads the stored
   * approver into the matching field. For example, a stored type of "GROUP" puts the approver
   * value into the group field and flips the card. If no type is stored, both fields stay empty
   * and the resource card stays visible.
   */
  private void setupAutoComp(CLAutoCompTextField resourceAutoComp, CLAutoCompTextField resourceGroupAutoComp, int typeIndex, int dataIndex) {
    Object f = capsule.getFieldAt(typeIndex);
    if (f != null) {
      String s;
      if (f instanceof CodeString) {
        s = ((CodeString) f).getCodeAsString();
      }
      else {
        s = (String) f;
      }    
      // Any value other than "RESOURCE", including "GROUP", takes the group branch.
      if (s.equals(ApprovalPanel.RESOURCE)) {
        resourceAutoComp.setData(capsule.getFieldAt(dataIndex));
      } else {
        // The group field's parent is the card panel it was added to. Showing GROUP is needed here
        // because the resource card is the one visible by default.
        resourceGroupAutoComp.setData(capsule.getFieldAt(dataIndex));
        ((CardLayout) resourceGroupAutoComp.getParent().getLayout()).show(resourceGroupAutoComp.getParent(), ApprovalPanel.GROUP);
      }
    }              
  }
  
  protected void setupListeners() {
    timeApprovalComboBox.addActionListener(this);
    timeApprovalComboBox.setActionCommand(ACTION_SELECT_TIME_APPROVAL_TYPE);
    billingAppovalComboBox.addActionListener(this);
    billingAppovalComboBox.setActionCommand(ACTION_SELECT_BILLING_APPROVAL_TYPE);
    
    // All four fields get the parent frame as auto-locking listener and this panel as text
    // listener, including whichever field is currently hidden.
    CLAutoCompTextField[] autoComps = {
        timeResourceAutoComp,
        timeResourceGroupAutoComp,
        billingResourceAutoComp,
        billingResourceGroupAutoComp};

    for (int i = 0; i < autoComps.length; i++) {
      autoComps[i].addAutoLockingListener(parentFrame);
      autoComps[i].setAutoLockingEnabled(true);
      autoComps[i].addAutoCompTextListener(this);
    }
  }
  
  /**
   * Marks all four fields, visible or not, with the same required flag; validateData then checks
   * only the field that matches each combo's current type.
   */
  public void setApprovalAutoCompsRequired(boolean required) {
    timeResourceAutoComp.setRequired(required, timeResourceAutoComp.getLabelText());
    timeResourceGroupAutoComp.setRequired(required, timeResourceGroupAutoComp.getLabelText());
    billingResourceAutoComp.setRequired(required, billingResourceAutoComp.getLabelText());
    billingResourceGroupAutoComp.setRequired(required, billingResourceGroupAutoComp.getLabelText());
  }
  
  public void validateData() throws VetoActionException {
    try {
      Object data = timeApprovalComboBox.getData();
      String type = (data instanceof CodeString) ? ((CodeString) data).getCodeAsString() : (String) data;
      // A null or non-"RESOURCE" type validates the group field. For example, an empty time combo
      // means timeResourceGroupAutoComp is the one checked.
      if (ApprovalPanel.RESOURCE.equals(type))
        timeResourceAutoComp.validateData();
      else
        timeResourceGroupAutoComp.validateData();

      data = billingAppovalComboBox.getData();
      type = (data instanceof CodeString) ? ((CodeString) data).getCodeAsString() : (String) data;
      if (ApprovalPanel.RESOURCE.equals(type))
        billingResourceAutoComp.validateData();
      else
        billingResourceGroupAutoComp.validateData();
      
    } catch (InvalidDataException e) {
      // Focus moves to the failing field when the exception names one, and the failure is then
      // turned into a veto of the action.
      if (e.getComponent() != null) {
        e.getComponent().requestFocus();
      }
      throw new VetoActionException();
    }
  }
  
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(ACTION_SELECT_TIME_APPROVAL_TYPE)) {
      Object data = timeApprovalComboBox.getData();
      String type = (data instanceof CodeString) ? ((CodeString) data).getCodeAsString() : (String) data;
      // A null type, meaning nothing is selected, leaves both the card and the field values as
      // they are.
      if (type != null) {
        ((CardLayout) timeCardPanel.getLayout()).show(timeCardPanel, type);
        // Clearing the field of the other type keeps only one value per row, matching the card now
        // shown.
        if (ApprovalPanel.GROUP.equals(type))
          timeResourceAutoComp.setData(null);
        else if (ApprovalPanel.RESOURCE.equals(type))
          timeResourceGroupAutoComp.setData(null);
      }
    } else if (command.equals(ACTION_SELECT_BILLING_APPROVAL_TYPE)) {
      Object data = billingAppovalComboBox.getData();
      String type = (data instanceof CodeString) ? ((CodeString) data).getCodeAsString() : (String) data;
      if (type != null) {
        ((CardLayout) billingCardPanel.getLayout()).show(billingCardPanel, type);
        if (ApprovalPanel.GROUP.equals(type))
          billingResourceAutoComp.setData(null);
        else if (ApprovalPanel.RESOURCE.equals(type))
          billingResourceGroupAutoComp.setData(null);
      }      
    }
  }
  
  /**
   * Both fields of a row write to the same capsule slot, so the stored value is the code string of
   * whichever field in that row last fired.
   */
  public void autoCompTextChanged(CLAutoCompTextEvent e) {
    if ((e.getSource() == timeResourceAutoComp) || (e.getSource() == timeResourceGroupAutoComp)){
      capsule.setFieldAt(approvalIndex, ((CLAutoCompTextField)e.getSource()).getCodeString());
    }
    else if ((e.getSource() == billingResourceAutoComp) || (e.getSource() == billingResourceGroupAutoComp)){
      capsule.setFieldAt(billingIndex, ((CLAutoCompTextField)e.getSource()).getCodeString());
    }    
  }
  
  /**
   * Forwards the state to the four approver fields only; the combo boxes are not changed here.
   */
  public void setState(int state) {
    timeResourceAutoComp.setState(state);
    timeResourceGroupAutoComp.setState(state);
    billingResourceAutoComp.setState(state);
    billingResourceGroupAutoComp.setState(state);
  }  
}
