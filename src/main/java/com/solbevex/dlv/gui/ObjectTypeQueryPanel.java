/*
 * Builds the query form for object types. The constructor lays out label and input pairs for name,
 * query, description, category, accelerator and enabled flag in a GridBag inner panel. It then
 * fills the three criteria combo boxes, records the five criteria components in screenComponents,
 * and turns on auto locking for each one. The order matters: setupAutoLocking walks
 * screenComponents, so setupGuiDataLink must run first. initializeComponents has five values that
 * line up with those five components: empty strings for the two text fields and ALL_CODESTRING for
 * the three combo boxes.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.SwingConstants;

public class ObjectTypeQueryPanel extends com.solbevex.core.gui.beans.CLPanel {
  public List componentList;
  /**
   * Filled by setupGuiDataLink and null until then, so nothing that reads it may run before that
   * call.
   */
  public CLCommonGuiMethods[] screenComponents;

  public ObjectTypeQueryPanel() {
  
    // innerPanel goes North and fillerPanel Center, so extra height goes to the filler and the
    // criteria rows keep their preferred height at the top.
    setLayout(new BorderLayout(0, 0));
    setSize(300, 240);
    innerPanel = new CLPanel();
    GridBagLayout innerPanelGridBag = new GridBagLayout();
    innerPanel.setLayout(innerPanelGridBag);
    innerPanel.setBounds(0, 0, 300, 196);
    innerPanel.setBevelStyle(1);
    this.add("North", innerPanel);
    objectNameLabel = new CLLabel();
    objectNameLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OBJECT_TYPE_NAME_PROMPT.TXT"));
    // Each label gets the same component ID as the input it describes.
    objectNameLabel.setComponentID("OtWbQpNametextfield");
    objectNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // Once the GridBagLayout lays out the panel, it replaces these setBounds values on child
    // components. Position comes from the constraints and the order of add calls.
    objectNameLabel.setBounds(2, 67, 94, 15);
    GridBagConstraints c = new GridBagConstraints();
    // Labels anchor EAST with no fill, so the right-aligned text sits next to its input. The
    // 3-pixel bottom and right insets separate the rows and columns.
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(objectNameLabel, c);
    innerPanel.add(objectNameLabel);
    objectTypeNameTextField = new CLTextField();
    objectTypeNameTextField.setLengthConstraintEnabled(true);
    // Once the constraint is enabled, the name input is limited to 240 characters. The description
    // field below uses the same limit.
    objectTypeNameTextField.setLengthConstraint(240);
    objectTypeNameTextField.setBounds(100, 65, 543, 19);
    objectTypeNameTextField.setComponentID("OtWbQpNametextfield");
    c = new GridBagConstraints();
    // Inputs get weight 10 so that they, not the labels, take most of the extra width.
    c.weightx = 10.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(objectTypeNameTextField, c);
    innerPanel.add(objectTypeNameTextField);
    queryNameLabel = new CLLabel();
    queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
    queryNameLabel.setComponentID("OtWbQpQuerycombo");
    queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    queryNameLabel.setBounds(64, 40, 32, 15);
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameLabel, c);
    innerPanel.add(queryNameLabel);
    queryNameComboBox = new CLComboBox();
    queryNameComboBox.setCLFont(0);
    queryNameComboBox.setBounds(100, 34, 543, 27);
    queryNameComboBox.setComponentID("OtWbQpQuerycombo");
    c = new GridBagConstraints();
    // REMAINDER ends the row after the query combo. Each row then holds two label and input pairs:
    // name with query, description with category, and accelerator with enabled.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 10.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameComboBox, c);
    innerPanel.add(queryNameComboBox);
    objectDescLabel = new CLLabel();
    objectDescLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
    objectDescLabel.setComponentID("OtWbQpDesctextfield");
    objectDescLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    objectDescLabel.setBounds(2, 67, 94, 15);
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(objectDescLabel, c);
    innerPanel.add(objectDescLabel);
    objectDescTextField = new CLTextField();
    objectDescTextField.setLengthConstraintEnabled(true);
    objectDescTextField.setLengthConstraint(240);
    objectDescTextField.setBounds(100, 65, 543, 19);
    objectDescTextField.setComponentID("OtWbQpDesctextfield");
    c = new GridBagConstraints();
    c.weightx = 10.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(objectDescTextField, c);
    innerPanel.add(objectDescTextField);
    objectCategoryLabel = new CLLabel();
    objectCategoryLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OBJECT_CATEGORY_PROMPT.TXT"));
    objectCategoryLabel.setComponentID("OtWbQpObjcatcombo");
    objectCategoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    objectCategoryLabel.setBounds(0, 0, 0, 0);
    c = new GridBagConstraints();
    // GridBag gives a column the largest weight among its cells. With this label and the enabled
    // label at 1, the four columns weigh 0, 10, 1, 10, so extra width splits 0, 10/21, 1/21 and
    // 10/21.
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(objectCategoryLabel, c);
    innerPanel.add(objectCategoryLabel);
    objectCategoryComboBox = new CLComboBox();
    objectCategoryComboBox.setBounds(98, 109, 547, 27);
    objectCategoryComboBox.setComponentID("OtWbQpObjcatcombo");
    c = new GridBagConstraints();
    // Ends the second row, so the accelerator label starts the third.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 10.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(objectCategoryComboBox, c);
    innerPanel.add(objectCategoryComboBox);
    acceleratorLabel = new CLLabel();
    acceleratorLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ACCELERATOR_PROMPT.TXT"));
    acceleratorLabel.setComponentID("OtWbQpAccelcombo");
    acceleratorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    acceleratorLabel.setBounds(0, 0, 0, 0);
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(acceleratorLabel, c);
    innerPanel.add(acceleratorLabel);
    // The accelerator combo carries no REMAINDER, so the enabled label follows it in the same row.
    acceleratorComboBox = new CLComboBox();
    acceleratorComboBox.setBounds(98, 109, 547, 27);
    acceleratorComboBox.setComponentID("OtWbQpAccelcombo");
    c = new GridBagConstraints();
    c.weightx = 10.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(acceleratorComboBox, c);
    innerPanel.add(acceleratorComboBox);
    enabledLabel = new CLLabel();
    enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
    enabledLabel.setComponentID("OtWbQpEnabledflagcombobox");
    enabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    enabledLabel.setBounds(0, 0, 0, 0);
    c = new GridBagConstraints();
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledLabel, c);
    innerPanel.add(enabledLabel);
    enabledComboBox = new CLComboBox();
    enabledComboBox.setBounds(98, 109, 547, 27);
    enabledComboBox.setComponentID("OtWbQpEnabledflagcombobox");
    c = new GridBagConstraints();
    // Ends the third and last criteria row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 10.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 3, 3);
    ((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledComboBox, c);
    innerPanel.add(enabledComboBox);
    fillerPanel = new CLPanel();
    fillerPanel.setCLBackground(3);
    fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    fillerPanel.setBounds(0, 0, 578, 20);
    // The filler in the Center slot takes whatever height the criteria rows do not need.
    this.add("Center", fillerPanel);
      // Set the codes and meanings of the Combo Box
      setupComboBoxes();
        // Collect the query components
      setupGuiDataLink();      
	// Enable auto locking on the components
    setupAutoLocking();
  }
  
  /**
   * This method populates the combo box values and sets
   * their return type.
   */
  protected void setupComboBoxes() {
    
    // Each criteria combo is loaded with ALL_CODESTRING, which is also its starting value in
    // initializeComponents.
    ValidationManager.load(objectCategoryComboBox, TextConstants.ALL_CODESTRING);
    objectCategoryComboBox.setReturnType(1);
        
    ValidationManager.load(acceleratorComboBox, TextConstants.ALL_CODESTRING);
    acceleratorComboBox.setReturnType(1);

	// The query combo is not loaded here; it is laid out but is not among the criteria components.
	ValidationManager.load(enabledComboBox, TextConstants.ALL_CODESTRING);
    enabledComboBox.setReturnType(1);

  }
    
  /**
   * Collects the components that hold the query criteria.
   */
    protected void setupGuiDataLink() {
        // The order must match initializeComponents: the two text fields first, then the three
        // combo boxes.
        screenComponents = new CLCommonGuiMethods[] {
                objectTypeNameTextField,  
                objectDescTextField,  
                objectCategoryComboBox, 
                acceleratorComboBox,
                enabledComboBox};
    }


	/**
	 * Enables auto locking on all of the components for this panel.
	 */
	protected void setupAutoLocking() {
       // Each element is cast to CLAutoLocking, so any component added to screenComponents must
       // implement it or this loop throws ClassCastException.
       for (int i = 0; i < screenComponents.length; i++) {
            ((CLAutoLocking)screenComponents[i]).setAutoLockingEnabled(true);
       }
	}

  /**
   * Refreshes the combo box values of the screen
   */
   public void refresh() {
       // Updates the same three combo boxes that setupComboBoxes loaded, using the same
       // ALL_CODESTRING argument. The text fields are left unchanged.
       ValidationManager.refresh(acceleratorComboBox, TextConstants.ALL_CODESTRING);
       ValidationManager.refresh(objectCategoryComboBox, TextConstants.ALL_CODESTRING);
       ValidationManager.refresh(enabledComboBox, TextConstants.ALL_CODESTRING);
   }
  
  /**
   * One starting value per entry of screenComponents, at the same index. Adding a criteria
   * component means adding a value here in the matching position.
   */
  public static final Object[] initializeComponents = { 
    "", "",
    TextConstants.ALL_CODESTRING, TextConstants.ALL_CODESTRING,
    TextConstants.ALL_CODESTRING 
    };
    
  /**
   * Package-private fields, all assigned in the constructor before the helper methods that read
   * them are called.
   */
  com.solbevex.core.gui.beans.CLPanel innerPanel;
  com.solbevex.core.gui.beans.CLPanel fillerPanel;
  com.solbevex.core.gui.beans.CLLabel queryNameLabel;
  com.solbevex.core.gui.beans.CLComboBox queryNameComboBox;
  com.solbevex.core.gui.beans.CLLabel objectNameLabel;
  com.solbevex.core.gui.beans.CLTextField objectTypeNameTextField;
  com.solbevex.core.gui.beans.CLLabel objectCategoryLabel;
  com.solbevex.core.gui.beans.CLComboBox objectCategoryComboBox;
  com.solbevex.core.gui.beans.CLLabel acceleratorLabel;
  com.solbevex.core.gui.beans.CLComboBox acceleratorComboBox;
  com.solbevex.core.gui.beans.CLLabel objectDescLabel;
  com.solbevex.core.gui.beans.CLTextField objectDescTextField;
  com.solbevex.core.gui.beans.CLLabel enabledLabel;
  com.solbevex.core.gui.beans.CLComboBox enabledComboBox;
  

}
