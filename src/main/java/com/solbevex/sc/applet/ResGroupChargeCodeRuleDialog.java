/*
 * Edits one charge code restriction rule for a resource group. A type combo picks which value
 * editor (category, department or client) a card panel shows, and a yes/no group sets the enabled
 * flag. Callers call init() for a new rule or init(rule) for an existing one, then getResult(),
 * which shows the dialog and then returns ccr. OK writes the fields into ccr, Cancel sets ccr to
 * null, and Save (captioned Add) writes the fields, passes ccr to the parent panel and starts a
 * fresh rule. The button listeners are attached only while the dialog is shown.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.entity.CapsuleProvider;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.ComponentConstructor;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.ResGroupCCRule;
import com.solbevex.tmg.gui.ChargeCodeScreen;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

public class ResGroupChargeCodeRuleDialog extends CLDialogPane implements ActionListener {
  /**
   * Card names in valuePanel and keys in valueCompMap; selectValueComponent looks both up by the
   * selected type's code string, so the combo's codes must match these values.
   */
  private static final String CLIENT = "CLIENT";
  private static final String DEPT = "DEPT";
  private static final String CATEGORY = "CATEGORY";

  /**
   * Lets actionPerformed tell a type change apart from the standard OK, Cancel and Save buttons.
   */
  private static final String ACTION_SELECT_TYPE = "SelectType";

  /**
   * Rule being edited; getResult returns it, and it is null after Cancel, which the parent's
   * addData ignores.
   */
  protected ResGroupCCRule ccr;

  protected CLCommonPanel commonPanel;
  protected ResGroupChargeCodeRulePanel parentPanel;

  protected ComponentSet componentSet;
  protected CLComboBox typeCB;
  protected CLPanel valuePanel;
  protected CLYesNoBG enabledBG;

  /**
   * Value editor on the visible card; gatherData reads the rule's value from it, so it must follow
   * the selected type.
   */
  protected Component valueComponent;
  protected Hashtable valueCompMap;
  protected SecurityGroupBoss boss;

  public ResGroupChargeCodeRuleDialog(ResGroupChargeCodeRulePanel parentPanel, CLAutoLockingListener listener) {
    this.parentPanel = parentPanel;
    boss = parentPanel.getBoss();

    // All standard-button lookups below go through this reference to the dialog itself.
    commonPanel = this;
    commonPanel.setPreferredSize(new Dimension(270, 140));

    /* Create a ComponentSet to represent Charge Code */
    ChargeCodeScreen.setupMapsStatic();

    final CLPanel container = new CLPanel();

    // Must be built before initValuePanel runs, since the value editors are taken from this
    // component set.
    componentSet =
      ComponentConstructor.construct(
        DataMapManager.getDataMap(76),
        LayoutMapManager.getLayoutMap(76),
        listener,
        null,
        container,
        (CapsuleProvider) null);

    final CLLayout layout = new CLLayout(commonPanel);
    layout.setDefaultInsets(new Insets(3, 3, 3, 3));

    // TYPE: 
    String componentID = "RgCcrDlgChargeCodeFilterType";
    CLLabel dataLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "TYPE_PROMPT.TXT"));
    dataLabel.setComponentID(componentID);
    dataLabel.setRequired(true);

    typeCB = new CLComboBox();
    typeCB.setReturnType(0);
    typeCB.setActionCommand(ACTION_SELECT_TYPE);
    // Each selection fires the SelectType command, which swaps the visible value card.
    typeCB.addActionListener(this);
    typeCB.setComponentID("RgCcrDlgChargeCodeFilterType");
    typeCB.setRequired(true, dataLabel.getText());
    ValidationManager.load(typeCB);

    layout.add(dataLabel, 1, 1, 1, 1, 3, 13);
    layout.add(typeCB, 2, 1, 1, 1, 3, 17);

    // VALUE: 
    componentID = "RgCcrDlgValue";
    dataLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "VALUE_PROMPT.TXT"));
    dataLabel.setComponentID(componentID);
    dataLabel.setRequired(true);
    // Fills valuePanel and valueCompMap from componentSet, so it must come after the component set
    // is built.
    initValuePanel();
    layout.add(dataLabel, 1, 2, 1, 1, 3, 13);
    layout.add(valuePanel, 2, 2, 1, 1, 2, 17);

    // ENABLED: 
    componentID = "RgCcrDlgEnabled";
    dataLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
    dataLabel.setComponentID(componentID);
    enabledBG = new CLYesNoBG("Y");
    enabledBG.setComponentID(componentID);
    layout.add(dataLabel, 1, 3, 1, 1, 3, 13);
    layout.add(enabledBG, 2, 3, 1, 1, 2, 17);

    // The Save button acts as Add; actionPerformed still routes it by its "Save" command.
    commonPanel.getStandardButton("Save").setLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));

    CLPanel fillerPanel = new CLPanel();
    layout.add(fillerPanel, 1, 4, 2, 1, 10.0, 10.0, 1, 13);

    // Sets valueComponent before any init call; it needs typeCB to already have a selected item.
    selectValueComponent();
  }

  protected void initValuePanel() {
    valueCompMap = new Hashtable();
    valuePanel = new CLPanel();
    valuePanel.setLayout(new CardLayout(0, 0));

    // Each editor is both added as a card and stored in valueCompMap under the same type key.
    Component comp = (Component) componentSet.getComponent(8);
    initValueComponent(comp, valueCompMap, CATEGORY);
    valuePanel.add(comp, CATEGORY);

    comp = (Component) componentSet.getComponent(9);
    initValueComponent(comp, valueCompMap, DEPT);
    valuePanel.add(comp, DEPT);

    comp = (Component) componentSet.getComponent(10);
    initValueComponent(comp, valueCompMap, CLIENT);
    valuePanel.add(comp, CLIENT);
  }

  /**
   * Combo editors get validation rules loaded. Autocomplete fields are marked required and
   * labelled Value, so gatherData's validateData can reject an empty entry.
   */
  protected void initValueComponent(Component comp, Hashtable map, String type) {
    if (comp instanceof CLComboBox)
      ValidationManager.load((CLComboBox) comp);
    else if (comp instanceof CLAutoCompTextField) {
      ((CLAutoCompTextField) comp).setRequired(true);
      ((CLAutoCompTextField) comp).setLabelText(ResourceUtil.getValue("KWFL_Resources", "VALUE_PROMPT.TXT"));
    }
    map.put(type, comp);
  }

  protected void selectValueComponent() {
    // For example, an item whose code is "DEPT" shows the DEPT card and makes the department
    // editor valueComponent.
    CodeString cs = (CodeString) typeCB.getSelectedItem();
    CardLayout cardLayout = (CardLayout) valuePanel.getLayout();
    final String type = cs.getCodeAsString();
    cardLayout.show(valuePanel, type);
    valueComponent = (Component) valueCompMap.get(type);
  }

  public void actionPerformed(ActionEvent event) {
    String action = event.getActionCommand();

    if (action.equals("OK")) {
      ACTION_OK_performed(event);
    } else if (action.equals("Cancel")) {
      ACTION_CANCEL_performed(event);
    } else if (action.equals("Save")) {
      ACTION_ADD_performed(event);
    } else if (action.equals(ACTION_SELECT_TYPE)) {
      selectValueComponent(); // value component is changed, based on type;
    }
  }

  protected void ACTION_OK_performed(ActionEvent event) {
    // If gatherData throws, setVisible(false) is skipped and the dialog stays open with its input.
    try {
      gatherData();
      setVisible(false);
    } catch (InvalidDataException ex) {
    }
  }

  protected void ACTION_CANCEL_performed(ActionEvent event) {
    // A null result tells the caller that nothing was chosen.
    ccr = null;
    setVisible(false);
  }

  protected void ACTION_ADD_performed(ActionEvent event) {
    try {
      // After handing the rule to the parent, init replaces ccr with a new rule, so the dialog
      // stays open for the next entry.
      gatherData();
      parentPanel.addData(ccr);
      init();
    } catch (InvalidDataException ex) {
    }
  }

  public void init() {
    try {
      // The new rule is tied to the boss's security group; the type resets to the first item and
      // enabled to yes.
      ccr = new ResGroupCCRule(SessionManager.serverCon);
      ccr.setSecurityGroupId(boss.getSecurityGroup().getPrimaryKey());

      typeCB.setSelectedIndex(0);
      enabledBG.setSelected(true);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
    }
  }

  public void init(ResGroupCCRule rule) {
    ccr = rule;
    // The type is selected first so that selectValueComponent picks the matching editor, which
    // then receives a clone of the rule's value.
    typeCB.setSelectedItem(ccr.getRestrictionType());
    enabledBG.setData(ccr.getEnabledFlag());
    selectValueComponent();

    Object copy = rule.getValue().clone();
    ((CLCommonGuiMethods) valueComponent).setData(copy);
  }

  public ResGroupCCRule getResult() {
    // Shows the dialog and then returns ccr, which may be a filled rule or null after Cancel.
    setVisible(true);
    return ccr;
  }

  protected void gatherData() throws InvalidDataException {
    // Validation runs before any setter, so a rejected value leaves ccr unchanged.
    if (valueComponent instanceof CLAutoCompTextField)
      ((CLAutoCompTextField) valueComponent).validateData();

    // TYPE: 
    ccr.setRestrictionType((CodeString) typeCB.getData());

    // VALUE: 
    ccr.setValue((CodeString) ((CLCommonGuiMethods) valueComponent).getData());

    // ENABLED: 
    ccr.setEnabledFlag("Y".equals(enabledBG.getData()) ? Boolean.TRUE : Boolean.FALSE);
  }

  public void setVisible(boolean visible) {
    // Attaching on show and detaching on hide keeps a hidden dialog from reacting to its buttons.
    addActionListeners(visible);

    if (visible)
      showDialogPane(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULE_LABEL.TXT"), 0, 0);
    else
      hideDialogPane();
  }

  protected void addActionListeners(boolean add) {
    if (add) {
      commonPanel.getStandardButton("OK").addActionListener(this);
      commonPanel.getStandardButton("Cancel").addActionListener(this);
      commonPanel.getStandardButton("Save").addActionListener(this);
    } else {
      commonPanel.getStandardButton("OK").removeActionListener(this);
      commonPanel.getStandardButton("Cancel").removeActionListener(this);
      commonPanel.getStandardButton("Save").removeActionListener(this);
    }
  }
}
