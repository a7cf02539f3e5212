/*
 * Builds the criteria panel for a user data query: a grid-bag panel at the top holds label and
 * combo pairs for the query name, user data type and enabled flag, above a filler panel. The two
 * criteria combos are filled through ValidationManager and start on the ALL choice or the enabled
 * combo's default, and clearQuery puts them back into that state. Only those two combos are
 * registered as screen components; the query name combo is not.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Query panel contains the criteria of the user data query.
 */
public class UserDataBuilderQueryPanel extends CLPanel 
{
  public List componentList;
  
  /**
   * Built by setupGuiDataLink to hold the user data type combo and then the enabled combo.
   */
  public CLCommonGuiMethods[] screenComponents;
  
  CLPanel innerPanel;
  CLPanel fillerPanel;
  CLLabel queryNameLabel;
  CLComboBox queryNameCB;
  CLLabel userDataTypeLabel;
  CLComboBox userDataTypeCB;
  CLLabel enabledChoiceLabel;
  CLComboBox enabledChoice;
  
  /**
   * Constructs an instance of the query panel which is composed
   * of a built in layout manager.
   */
  public UserDataBuilderQueryPanel() 
  {    
    // The inner panel goes in North and the filler in Center, so any extra height goes to the
    // filler and the criteria stay at the top.
    setLayout(new BorderLayout(0, 0));
    setSize(300, 240);    
    
    innerPanel = new CLPanel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    innerPanel.setLayout(gridBagLayout);
    // Under the layout managers, these fixed bounds and those on the child components below are
    // replaced when the container is laid out.
    innerPanel.setBounds(0, 0, 300, 196);
    
	this.innerPanel.setBevelStyle( 1 );

    add("North", innerPanel);

    queryNameLabel = new CLLabel();
    queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
    // The label and its combo share one component id, and the other two pairs follow the same
    // pattern.
    queryNameLabel.setComponentID("UdWbQpQuerycombo");
    queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    queryNameLabel.setBounds(64, 40, 32, 15);
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    // Prompt labels are anchored east without fill, so they sit right-aligned against the combo
    // that follows.
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.NONE;
    gridBagConstraints4.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameLabel, gridBagConstraints4);
    innerPanel.add(queryNameLabel);

    queryNameCB = new CLComboBox();
    queryNameCB.setCLFont(java.awt.Font.PLAIN);
    queryNameCB.setBounds(100, 34, 543, 27);
    queryNameCB.setComponentID("UdWbQpQuerycombo");
    gridBagConstraints4 = new GridBagConstraints();
    // REMAINDER ends the grid row after the query name combo, so the user data type label starts a
    // new row.
    gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.insets = new Insets(3, 3, 0, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameCB, gridBagConstraints4);
    innerPanel.add(queryNameCB);

    userDataTypeLabel = new CLLabel();
    userDataTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "USER_DATA_TYPE_PROMPT.TXT"));
    userDataTypeLabel.setComponentID("UdWbQpUserDataType");
    userDataTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    userDataTypeLabel.setBounds(2, 67, 94, 15);
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.NONE;
    gridBagConstraints4.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(userDataTypeLabel, gridBagConstraints4);
    innerPanel.add(userDataTypeLabel);

    userDataTypeCB = new CLComboBox();
    userDataTypeCB.setBounds(100, 65, 543, 19);
    userDataTypeCB.setComponentID("UdWbQpUserDataType");
    // This combo does not end its row, so the enabled label and combo are placed to its right;
    // since both combos have weightx 1.0, they split the extra width.
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.insets = new Insets(3, 3, 0, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(userDataTypeCB, gridBagConstraints4);
    innerPanel.add(userDataTypeCB);

    enabledChoiceLabel = new CLLabel();
    enabledChoiceLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
    enabledChoiceLabel.setComponentID("UdWbQpEnableChoice");
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.NONE;
    // The bottom inset of 3 on the enabled pair adds space below the last row.
    gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledChoiceLabel, gridBagConstraints4);
    innerPanel.add(enabledChoiceLabel);

    enabledChoice = new CLComboBox();
    enabledChoice.setComponentID("UdWbQpEnableChoice");
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledChoice, gridBagConstraints4);
    innerPanel.add(enabledChoice);
    
    fillerPanel = new CLPanel();
    fillerPanel.setCLBackground(3);
    fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    fillerPanel.setBounds(0, 0, 578, 20);
    add("Center", fillerPanel);
    
    // register the query components.
    setupGuiDataLink();
    // calls on the ValidationManager to load the combobox with data.
    ValidationManager.load(userDataTypeCB);
    // set the return type and then select all values
    userDataTypeCB.setReturnType(0);
    userDataTypeCB.setData(TextConstants.ALL_CODESTRING);
	// re-enable auto locking after reloading the data.
    userDataTypeCB.setAutoLockingEnabled(true);
    
    // Auto-locking is enabled on the enabled combo before its choices are loaded, whereas the type
    // combo gets it only after its load.
    enabledChoice.setAutoLockingEnabled(true);
    
    // now select all values in the enabled box
    enabledChoice.setData(TextConstants.ALL_CODESTRING);
    
    // This reloads the enabled choices and calls selectDefault, so the combo starts on its default
    // entry rather than on the ALL value set just before.
    setupEnabledFlagChoices(); 
  } 

  /**
   * Used to set up the screen components.
   */
  public void setupGuiDataLink()
  {
    // The array is rebuilt on each call, keeping the type combo first and the enabled combo
    // second.
    screenComponents = new CLCommonGuiMethods[]
    {
      userDataTypeCB, enabledChoice
    };
  }
  
  /**
   * Used to clear criteria from the query.
   */
  public void clearQuery()
  {
    // Restores the state the constructor ends with: ALL for the type and the default entry for the
    // enabled flag.
    userDataTypeCB.setData(TextConstants.ALL_CODESTRING);
    enabledChoice.selectDefault();
  }
  
/**
* Load the choices for the enabled flag.
*
*/
private final void setupEnabledFlagChoices()
{
  // The ALL codestring is passed to the load, and the return type is set to 1, where the type
  // combo uses 0.
  ValidationManager.load(enabledChoice, TextConstants.ALL_CODESTRING);
  enabledChoice.selectDefault();
  enabledChoice.setReturnType(1);      
}
}
