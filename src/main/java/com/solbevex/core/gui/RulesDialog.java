/*
 * Builds and drives the Swing panel that creates or edits a rule: name, description, enabled flag
 * and event, plus either a simple set of default fields or an advanced set of dependency and
 * result tables with SQL, switched through a card layout. The constructors build the widgets and
 * register them in screenComponents. showNewDialog or showEditDialog then set up the state
 * managers, let RulesBoss fill the screen, attach listeners and open one shared dialog pane. The
 * panel listens for auto-locking from its inputs, and requestLock (also called before rows are
 * removed) takes the lock through the rules panel and moves the rule to the ready-to-save state.
 * actionPerformed routes button commands; OK, Add and Apply validate the input and hand the packet
 * to RulesBoss, while the nested table model, selection listener and mouse adapter keep table text
 * and button states in step with the rows.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.RulesResultTableModel;
import com.solbevex.core.util.StringUtils;
import com.solbevex.sc.bean.Validation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Acts as its own action listener for every button and the type selector, and as the auto-locking
 * listener for every editable input, so all user events come back to actionPerformed or
 * requestLock.
 */
public class RulesDialog extends CLCommonPanel implements ActionListener, CLAutoLockingListener {
  // constants for dependencies and result tables
  private static final int SELECT_NO = 0;
  /**
   * Each value is an index into the six state names given to the table state managers in
   * setupStateManager, in the same order; the NO_EDIT variants are chosen when RulesBoss says the
   * user cannot edit rules.
   */
  private static final int SELECT_LN = 1;
  private static final int SELECT_MLN = 2;
  private static final int NO_EDIT = 3;
  private static final int NO_EDIT_SELECT_LN = 4;
  private static final int NO_EDIT_SELECT_MLN = 5;
  /**
   * These start at -1 and are replaced by resource-bundle values in the static block before any
   * instance exists; they set column width limits on the result table.
   */
  private static int FIELD_MIN_WIDTH = -1;
  private static int COLUMN_MAX_WIDTH = -1;
  private static int TOKEN_MIN_WIDTH = -1;
  /**
   * Column positions in the result table model that receive the width limits in
   * initAdvancedDefaultLayout.
   */
  private static final int FIELD_INDEX = 0;
  private static final int COLUMN_INDEX = 1;
  private static final int TOKEN_INDEX = 2;
  public static final int SPECIFIC_VALUE_COL = 2;
  public static final int ALL_VALUE_COL = 3;
  public static final int MAX_NAME_LEN = 50;  
  public static final int MAX_DESC_LEN = 300;  
  public static final int MAX_SQL_LEN = 2000;
  /**
   * Passed to Home.load as the key of the Validation attached to the workflow field in the simple
   * layout.
   */
  private static int WORKFLOW_VALIDATION_ID = 1177;

  static
  {
    // Runs once when the class loads, so a change to these resource values takes effect only in a
    // new class load.
    FIELD_MIN_WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_MIN_WIDTH.NUM");
    COLUMN_MAX_WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "COLUMN_MAX_WIDTH.NUM");
    TOKEN_MIN_WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "TOKEN_MIN_WIDTH.NUM");
  }

  // constants for modes
  private static final int READ_ONLY = 0;
  /**
   * Indices into ruleStateManager's states, in the order Read Only, Edit Open, Ready to Save; only
   * EDIT_SAVE lets okAction save.
   */
  private static final int EDIT_OPEN = 1;
  private static final int EDIT_SAVE = 2;

  // constants for actions
  protected static final String ACTION_NEW_DEPENDENCIES = "NewDependencies";
  protected static final String ACTION_EDIT_DEPENDENCIES = "EditDependencies";
  protected static final String ACTION_REMOVE_DEPENDENCIES = "RemoveDependencies";
  protected static final String ACTION_NEW_RESULTS = "NewResults";
  protected static final String ACTION_REMOVE_RESULTS = "RemoveResults";
  protected static final String ACTION_DPND_TABLE = "DependenciesTable";
  protected static final String ACTION_RESULT_TABLE = "ResultTable";
  protected static final String ACTION_TOKEN = "Tokens";
  protected static final String ACTION_TYPE_CHANGE = "TYPE_CHANGE";

  /**
   * Set by showNewDialog and showEditDialog; okAction uses it to choose between addAction and
   * applyAction.
   */
  private boolean isNew = false;

  // dialogPane to hold this plugin
  public CLDialogPane dialogPane = new ContainingDialogPane(this, false);

  protected CLLabel ruleNameLabel, descriptionLabel, enabledLabel;
  protected CLLabel ruleEventLabel, resultLabel, sqlLabel;
  protected CLLabel ruleTypeLabel, departmentLabel, applicationLabel, workflowLabel, assignedToUserLabel, assignedToGroupLabel;

  protected CLTextField ruleNameTF, descriptionTF;
  protected CLYesNoBG enabledYesNoBG;
  protected CLComboBox ruleEventComboBox, ruleTypeComboBox;

  protected CLPanel dpndPanel, resultPanel, sqlValuePanel, dpndButtonPanel;
  protected CLPanel resultButtonPanel, resultTablePanel, defaultTypePanel;
  protected CLPanel simpleConditionPanel, simpleResultPanel, simplePanel, advancedPanel;
  protected CellDisplayableTable dpndTable, resultTable;
  protected CLTableModel dpndTableModel;
  protected RulesResultTableModel rulesResultTableModel;

  protected CLButton newDpndButton, newResultButton, editDpndButton, removeDpndButton;
  protected CLButton removeResultButton, okButton, saveButton, cancelButton;

  protected CLScrollPane dpndScrollPane, resultScrollPane, sqlValueScrollPane;
  protected CLTextArea resultSqlValueTextArea;
  protected CLLayout clLayout, simpleDefLayout, advancedDefLayout;
  protected CLSplitPane resultSplitPane;
  /**
   * Indexed by RuleCapsule column position and sized to RuleCapsule.COL_INFO.length, so slot n
   * holds the widget for capsule column n; slots with no widget stay null.
   */
  protected CLCommonGuiMethods[] screenComponents;

  protected RulesBoss rulesBoss;
  protected CLButton tokensButton;

  /**
   * The two table managers switch the table buttons as selection changes; ruleStateManager
   * switches the form inputs and the save button between read-only, open and ready-to-save.
   */
  protected StateManager dpndTableStateManager, resultTableStateManager, ruleStateManager;

  protected Map fields;

  protected boolean canUserEditRule = true;
  protected DPComponent defaultDeptDPComponent, defaultApplicationDPComponent, defaultWorkflowDPComponent;
  protected DPComponent defaultUserDPComponent, defaultGroupDPComponent;
  protected CardLayout cardLayout;
  /**
   * Stored and returned for RulesBoss; nothing in this panel reads it.
   */
  protected RuleCapsule uneditedRuleCapsule;

  /**
   * Static, so it is shared by every instance: while one rules dialog is showing, showDialog on
   * any other instance returns without showing anything. cancelAction clears it.
   */
  protected static boolean isDialogOpen = false;
  /**
   * Lock object for the check-and-set of isDialogOpen in showDialog, so two callers cannot both
   * see false and both open a dialog.
   */
  private static Object forIsDialogSyncBlock = new Object();
  
  /**
   * The card name currently shown; switchRuleType compares a requested type with it to decide
   * whether to ask for confirmation.
   */
  String currentRuleType = "SIMPLE";
  
  /**
   * Builds both the advanced and simple layouts; because the simple one is built last, its
   * ruleTypeComboBox and currentRuleType of SIMPLE are the ones kept. fieldHash must hold the five
   * field keys read in initSimpleDefaultLayout.
   */
  public RulesDialog(RulesBoss rulesBoss, Map fieldHash) {
    this.rulesBoss = rulesBoss;
    this.fields = fieldHash;
    // initLayout must run first: it creates clLayout and defaultTypePanel, which both later
    // layouts add to.
    initLayout();
    initAdvancedDefaultLayout();
    initSimpleDefaultLayout();
    setupScreenComponents();
    cardLayout.show(defaultTypePanel, "SIMPLE");
  }

  /**
   * @param rulesBoss The rulesBoss to set.
   */
  public RulesDialog(RulesBoss rulesBoss) {
    // Builds only the advanced layout, so fields stays null, the five default-field components
    // stay null, and the type selector is never added to the screen or given listeners.
    this.rulesBoss = rulesBoss;
    initLayout();
    initAdvancedDefaultLayout();
    setupScreenComponents();
    cardLayout.show(defaultTypePanel, "ADVANCED");
  }

  /**
   * Creates the common header inputs in grid rows 1 to 4 and the card panel in row 6; row 5 is
   * left for the type selector that initSimpleDefaultLayout adds.
   */
  private void initLayout() {
    ruleNameLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RULE_NAME.TXT"));
    ruleNameLabel.setRequired(true);
    ruleNameLabel.appendColon();

    ruleNameTF = new CLTextField();
    // The text field is given the label text and required flag of its label so that its own
    // messages name the field the user sees.
    ruleNameTF.setLabelText(ruleNameLabel.getText());
    ruleNameTF.setRequired(ruleNameLabel.isRequired());
    ruleNameTF.setLengthConstraintEnabled(true);
    ruleNameTF.setLengthConstraint(MAX_NAME_LEN);    

    descriptionLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION.TXT"));
    descriptionLabel.appendColon();

    descriptionTF = new CLTextField();
    descriptionTF.setLengthConstraintEnabled(true);
    descriptionTF.setLengthConstraint(MAX_DESC_LEN);    

    enabledLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"));
    enabledLabel.appendColon();

    enabledYesNoBG = new CLYesNoBG();
    enabledYesNoBG.setSelected(true);

    ruleEventLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RULE_EVENT.TXT"));
    ruleEventLabel.appendColon();

    ruleEventComboBox = new CLComboBox();
    ruleEventComboBox.setComponentID("RtRlEvComboBox");
    // Fills the event choices; verifyUserInputAdvanced later reads the selected code and compares
    // it with ON_CREATION.
    ValidationManager.load(ruleEventComboBox);
    
    defaultTypePanel = new CLPanel();
    cardLayout = new CardLayout();
    defaultTypePanel.setLayout(cardLayout);
    
    clLayout = new CLLayout(this);
    clLayout.add(ruleNameLabel, 1, 1, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    clLayout.add(ruleNameTF, 2, 1, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));

    clLayout.add(descriptionLabel, 1, 2, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    clLayout.add(descriptionTF, 2, 2, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));

    clLayout.add(enabledLabel, 1, 3, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    clLayout.add(enabledYesNoBG, 2, 3, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));

    clLayout.add(ruleEventLabel, 1, 4, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    clLayout.add(ruleEventComboBox, 2, 4, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));
    
    clLayout.add(defaultTypePanel, 1, 6, 4, 1, 1.0, 20.0, 98, 99,
        new Insets(1, 1, 1, 1));

    // These buttons come from CLCommonPanel; their listeners and action commands are set later in
    // initListeners and the show methods.
    okButton = getOkButton();
    saveButton = getSaveButton();
    cancelButton = getCancelButton();

    setStatusbarLabel(rulesBoss.getStatusMessage());
  }
  
  /**
   * With forceChange false and a different type, the user is asked to confirm; a confirm result of
   * 1 vetoes the change and the selector is put back to the current type. With forceChange true,
   * or the same type, the card is switched at once.
   */
  private void switchRuleType(String ruleType, boolean forceChange)
  {
    boolean vetoed = false;
    if(!currentRuleType.equals(ruleType) && !forceChange)
    {
      String m = null;
      // The message is filled with three labels: for a switch away from SIMPLE the order is
      // simple, advanced, simple, and the reverse for ADVANCED; any other current type leaves m
      // null.
      if(currentRuleType.equals("SIMPLE"))
        m = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RULE_TYPE_CHANGE"), new String[]{ResourceUtil.getValue("KNTA_Resources", "SIMPLE_DEFAULTS.TXT"),ResourceUtil.getValue("KNTA_Resources", "ADVANCED_DEFAULTS.TXT"),ResourceUtil.getValue("KNTA_Resources", "SIMPLE_DEFAULTS.TXT")});
      else if(currentRuleType.equals("ADVANCED"))
        m = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RULE_TYPE_CHANGE"), new String[]{ResourceUtil.getValue("KNTA_Resources", "ADVANCED_DEFAULTS.TXT"),ResourceUtil.getValue("KNTA_Resources", "SIMPLE_DEFAULTS.TXT"),ResourceUtil.getValue("KNTA_Resources", "ADVANCED_DEFAULTS.TXT")});
      
      int option = CLOptionPane.showConfirmDialog(this, m, ResourceUtil.getValue("KNTA_Resources", "WARNING_TITLE.TXT"), 0, CLOptionPane.INFORMATION_MESSAGE);
      vetoed = (option == 1);
    }
    if(!vetoed)
    {
      currentRuleType = ruleType;
      cardLayout.show(defaultTypePanel, ruleType);
    }
    else
    {
      // Only the code part of the CodeString is set, with an empty meaning, so the selector shows
      // the type that is still active.
      ruleTypeComboBox.setData(new CodeString("", currentRuleType));
    }      
  }
  
  /**
   * Builds the SIMPLE card from the field definitions in fields; the keys DEPARTMENT_CODE,
   * APPLICATION_CODE, WORKFLOW_ID, ASSIGNED_TO_USER_ID and ASSIGNED_TO_GROUP_ID must all be
   * present, since a missing one leaves f null and f.getPrompt() throws NullPointerException.
   */
  private void initSimpleDefaultLayout()
  {
    currentRuleType = "SIMPLE";
    Field f = null;
    //---------------
    // conditions panel
    //---------------
    simpleConditionPanel = new CLPanel();
    simpleConditionPanel.setBevelStyle(3);
    simpleConditionPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "DEPENDENCIES.TXT"));
    
    f = (Field) fields.get("DEPARTMENT_CODE");
    departmentLabel = new CLLabel(f.getPrompt());
    // Each field goes through buildDPComponentFromRHTField, which sets its flags on a copy of the
    // field and returns null if the build fails.
    defaultDeptDPComponent = buildDPComponentFromRHTField(f, false);
    
    f = (Field) fields.get("APPLICATION_CODE");
    applicationLabel = new CLLabel(f.getPrompt());
    defaultApplicationDPComponent = buildDPComponentFromRHTField(f, false);
    
    CLLayout internalLayout = new CLLayout(simpleConditionPanel);
    internalLayout.add(departmentLabel, 1, 1, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    internalLayout.add((Component)defaultDeptDPComponent, 2, 1, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));        
    
    internalLayout.add(applicationLabel, 1, 2, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    internalLayout.add((Component)defaultApplicationDPComponent, 2, 2, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));

    
    //---------------
    // results panel
    //---------------
    simpleResultPanel = new CLPanel();
    simpleResultPanel.setBevelStyle(3);
    simpleResultPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "RESULTS.TXT"));
    
    f = (Field) fields.get("WORKFLOW_ID");
    workflowLabel = new CLLabel(f.getPrompt());
    workflowLabel.setRequired(true);
    // The loaded Validation replaces the one on the workflow field definition; if loading fails,
    // the error is shown and the field keeps its existing validation.
    try {
      Validation validation;
      validation = (Validation) Home.load(Validation.class, new Integer(RulesDialog.WORKFLOW_VALIDATION_ID), SessionManager.serverCon);
      f.setValidation(validation);
    }
    catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
    // Workflow is the only simple field built as required, matching the single check in
    // verifyUserInputSimple.
    defaultWorkflowDPComponent = buildDPComponentFromRHTField(f, true);
    
    f = (Field) fields.get("ASSIGNED_TO_USER_ID");
    assignedToUserLabel = new CLLabel(f.getPrompt());
    defaultUserDPComponent = buildDPComponentFromRHTField(f, false);
    
    f = (Field) fields.get("ASSIGNED_TO_GROUP_ID");
    assignedToGroupLabel = new CLLabel(f.getPrompt());
    defaultGroupDPComponent = buildDPComponentFromRHTField(f, false);
    
    internalLayout = new CLLayout(simpleResultPanel);
    internalLayout.add(workflowLabel, 1, 1, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    internalLayout.add((Component)defaultWorkflowDPComponent, 2, 1, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));        
    
    internalLayout.add(assignedToUserLabel, 1, 2, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    internalLayout.add((Component)defaultUserDPComponent, 2, 2, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));
    
    internalLayout.add(assignedToGroupLabel, 1, 3, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    internalLayout.add((Component)defaultGroupDPComponent, 2, 3, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));
    
    simplePanel = new CLPanel();
    // The filler takes the third row with a larger weight so the two bordered panels stay at the
    // top of the card.
    CLPanel filler = new CLPanel();
    filler.setCLBackground(3);
    filler.setCLForeground(3);
    
    simpleDefLayout = new CLLayout(simplePanel);
    simpleDefLayout.add(simpleConditionPanel, 1, 1, 4, 1, 1.0, 20.0, 98, 99,
        new Insets(1, 1, 1, 1));
    simpleDefLayout.add(simpleResultPanel, 1, 2, 4, 1, 1.0, 20.0, 98, 99,
        new Insets(1, 1, 1, 1));
    simpleDefLayout.add(filler, 1, 3, 4, 1, 1.0, 25.0, 98, 99,
        new Insets(1, 1, 1, 1));
    
    ruleTypeLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RULE_TYPE.TXT"));
    ruleTypeLabel.appendColon();

    // Replaces the combo built at the end of initAdvancedDefaultLayout, so this one, filled by
    // ValidationManager and placed at grid row 5, is the one used in screenComponents, listeners
    // and state.
    ruleTypeComboBox = new CLComboBox();
    ruleTypeComboBox.setComponentID("RtRlTyComboBox");
    ValidationManager.load(ruleTypeComboBox);  
    
    clLayout.add(ruleTypeLabel, 1, 5, 1, 1, 1.0, 1.0, 110, 101,
        new Insets(1, 1, 1, 1));
    clLayout.add(ruleTypeComboBox, 2, 5, 3, 1, 15.0, 1.0, 104, 99,
        new Insets(1, 1, 1, 1));
    
    defaultTypePanel.add("SIMPLE", simplePanel);
    
    // Changing any simple default field sends auto-locking to this panel, which locks the rule and
    // enables saving, like the header inputs do.
    defaultDeptDPComponent.addDPAutoLockingListener(this);
    defaultDeptDPComponent.setDPAutoLockingEnabled(true);

    defaultApplicationDPComponent.addDPAutoLockingListener(this);
    defaultApplicationDPComponent.setDPAutoLockingEnabled(true);

    defaultWorkflowDPComponent.addDPAutoLockingListener(this);
    defaultWorkflowDPComponent.setDPAutoLockingEnabled(true);
    
    defaultUserDPComponent.addDPAutoLockingListener(this);
    defaultUserDPComponent.setDPAutoLockingEnabled(true);

    defaultGroupDPComponent.addDPAutoLockingListener(this);
    defaultGroupDPComponent.setDPAutoLockingEnabled(true);
        
  }

  /**
   * Builds the ADVANCED card: a dependency table with New, Edit and Remove buttons, and a split
   * pane with the result table and its buttons on one side and the required SQL text on the other.
   */
  private void initAdvancedDefaultLayout() {
    currentRuleType = "ADVANCED";
    //---------------
    // dependencies panel
    //---------------
    dpndTableModel = new DTTableModel(this, new TablePacket(), rulesBoss.getRuleDependenciesColInfo());
    dpndTable = new CellDisplayableTable();
    dpndTable.setModel(dpndTableModel);
    dpndTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
    // Gives the column at display index 1 an italic version of the font of cell 0,0, same family
    // and size.
    dpndTable.setFontAtDisplayIndex(1, new Font(dpndTable.getFontAt(0, 0).getName(), Font.ITALIC, dpndTable.getFontAt(0, 0).getSize()));

    dpndScrollPane = new CLScrollPane();
    dpndScrollPane.setOpaque(true);
    dpndScrollPane.getViewport().add(dpndTable);

    newDpndButton = new CLButton();
    newDpndButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"));
    editDpndButton = new CLButton();
    // Users who cannot edit rules still get this button, shown as View, because the table state
    // keeps it active for a single selection in no-edit mode.
    if (rulesBoss.getCanUserEditRules()) {
      editDpndButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT.TXT"));
    }
    else {
      editDpndButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_BUTTON_CAPTION.TXT"));
    }
    removeDpndButton = new CLButton();
    removeDpndButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE.TXT"));
    dpndButtonPanel = new CLPanel();
    dpndButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    dpndButtonPanel.add(newDpndButton);
    dpndButtonPanel.add(editDpndButton);
    dpndButtonPanel.add(removeDpndButton);

    dpndPanel = new CLPanel();
    dpndPanel.setLayout(new BorderLayout(2, 0));
    dpndPanel.setBevelStyle(3);
    dpndPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "DEPENDENCIES.TXT"));
    dpndPanel.add(dpndScrollPane, BorderLayout.CENTER);
    dpndPanel.add(dpndButtonPanel, BorderLayout.SOUTH);

    //---------------
    // results panel
    //---------------
    rulesResultTableModel = new RulesResultTableModel(new TablePacket(), rulesBoss.getRuleResultsColInfo());
    resultTable = new CellDisplayableTable();
    resultTable.setModel(rulesResultTableModel);
    resultTable.setPreferredScrollableViewportSize(new Dimension(10, 10));

    // Auto-resize is off so the width limits on the next lines hold instead of being changed to
    // fit the viewport.
    resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    resultTable.getColumnModel().getColumn(COLUMN_INDEX).setMaxWidth(COLUMN_MAX_WIDTH);                    
    resultTable.getColumnModel().getColumn(FIELD_INDEX).setMinWidth(FIELD_MIN_WIDTH);    
    resultTable.getColumnModel().getColumn(TOKEN_INDEX).setMinWidth(TOKEN_MIN_WIDTH);  

    resultTable.setFontAtDisplayIndex(1, new Font(resultTable.getFontAt(0, 0).getName(), Font.ITALIC, resultTable.getFontAt(0, 0).getSize()));

    resultScrollPane = new CLScrollPane();
    resultScrollPane.setOpaque(true);
    resultScrollPane.getViewport().add(resultTable);

    resultLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RESULTS.TXT"));
    resultLabel.setRequired(true);
    resultLabel.appendColon();

    newResultButton = new CLButton();
    newResultButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"));
    removeResultButton = new CLButton();
    removeResultButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE.TXT"));

    resultButtonPanel = new CLPanel();
    resultButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    resultButtonPanel.add(newResultButton);
    resultButtonPanel.add(removeResultButton);

    resultTablePanel = new CLPanel();
    resultTablePanel.setLayout(new BorderLayout(2, 0));
    resultTablePanel.setAutoscrolls(true);
    resultTablePanel.add(resultLabel, BorderLayout.NORTH);
    resultTablePanel.add(resultScrollPane, BorderLayout.CENTER);
    resultTablePanel.add(resultButtonPanel, BorderLayout.SOUTH);

    sqlLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SQL.TXT"));
    sqlLabel.setRequired(true);
    sqlLabel.appendColon();

    resultSqlValueTextArea = new CLTextArea();
    resultSqlValueTextArea.setLineWrap(true);
    resultSqlValueTextArea.setLabelText(sqlLabel.getText());
    resultSqlValueTextArea.setRequired(sqlLabel.isRequired());
    resultSqlValueTextArea.setLengthConstraintEnabled(true);
    resultSqlValueTextArea.setLengthConstraint(MAX_SQL_LEN);    

    sqlValueScrollPane = new CLScrollPane();
    sqlValueScrollPane.setAutoscrolls(true);
    sqlValueScrollPane.getViewport().add(resultSqlValueTextArea);

    sqlValuePanel = new CLPanel();
    sqlValuePanel.setLayout(new BorderLayout(2, 2));
    sqlValuePanel.add(sqlLabel, BorderLayout.NORTH);
    sqlValuePanel.add(sqlValueScrollPane, BorderLayout.CENTER);

    resultSplitPane = new CLSplitPane();
    resultSplitPane.add(resultTablePanel);
    resultSplitPane.add(sqlValuePanel);
    // Gives the result table side 440 pixels before the SQL pane.
    resultSplitPane.setDividerLocation(440);

    resultPanel = new CLPanel();
    resultPanel.setLayout(new BorderLayout(2, 2));
    resultPanel.add(resultSplitPane, BorderLayout.CENTER);
    resultPanel.setBevelStyle(3);
    resultPanel.setAutoscrolls(false);

    advancedPanel = new CLPanel();
    advancedDefLayout = new CLLayout(advancedPanel);
    advancedDefLayout.add(dpndPanel, 1, 1, 4, 1, 1.0, 20.0, 98, 99,
        new Insets(1, 1, 1, 1));
    advancedDefLayout.add(resultPanel, 1, 2, 4, 1, 1.0, 20.0, 98, 99,
        new Insets(1, 1, 1, 1));
    
    defaultTypePanel.add("ADVANCED", advancedPanel);
    
    // Gives the advanced-only constructor a non-null selector fixed to ADVANCED, so
    // verifyUserInput takes the advanced checks; it is never added to the layout.
    ruleTypeComboBox = new CLComboBox();
    ruleTypeComboBox.setComponentID("RtRlTyComboBox");
    ruleTypeComboBox.setData(new CodeString("", "ADVANCED"));     
  }

  /**
   * Called from the show methods after RulesBoss has filled the screen, so values set during setup
   * arrive before auto-locking is switched on.
   */
  private void initListeners() {
    newDpndButton.addActionListener(this);
    newDpndButton.setActionCommand(RulesDialog.ACTION_NEW_DEPENDENCIES);
    newResultButton.addActionListener(this);
    newResultButton.setActionCommand(RulesDialog.ACTION_NEW_RESULTS);
    editDpndButton.addActionListener(this);
    editDpndButton.setActionCommand(RulesDialog.ACTION_EDIT_DEPENDENCIES);
    removeResultButton.addActionListener(this);
    removeResultButton.setActionCommand(RulesDialog.ACTION_REMOVE_RESULTS);
    removeDpndButton.addActionListener(this);
    removeDpndButton.setActionCommand(RulesDialog.ACTION_REMOVE_DEPENDENCIES);

    // Lets a double-click on one dependency row open its editor through TableMouseAdapter.
    dpndTable.addMouseListener(new TableMouseAdapter(this));

    ruleNameTF.addAutoLockingListener(this);
    descriptionTF.addAutoLockingListener(this);
    ruleEventComboBox.addAutoLockingListener(this);
    enabledYesNoBG.addAutoLockingListener(this);
    resultSqlValueTextArea.addAutoLockingListener(this);

    ruleNameTF.setAutoLockingEnabled(true);
    descriptionTF.setAutoLockingEnabled(true);
    ruleEventComboBox.setAutoLockingEnabled(true);
    enabledYesNoBG.setAutoLockingEnabled(true);
    resultSqlValueTextArea.setAutoLockingEnabled(true);

    okButton.addActionListener(this);
    okButton.setActionCommand("OK");
    saveButton.addActionListener(this);    
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("Cancel");
    
    // Only the two-argument constructor sets fields, and only there is the selector on screen, so
    // only then does it react to changes.
    if(fields != null)
    {
      ruleTypeComboBox.setActionCommand(ACTION_TYPE_CHANGE);
      ruleTypeComboBox.addActionListener(this);
      ruleTypeComboBox.addAutoLockingListener(this);
      ruleTypeComboBox.setAutoLockingEnabled(true);
    }
  }

  /**
   * Registers each widget at the slot of the RuleCapsule column it shows, for RulesBoss to use
   * through getScreenComponents; with the one-argument constructor the five default-field slots
   * hold null.
   */
  private void setupScreenComponents() {
    screenComponents = new CLCommonGuiMethods[RuleCapsule.COL_INFO.length];
    screenComponents[6] = ruleNameTF;
    screenComponents[7] = descriptionTF;
    screenComponents[10] = ruleEventComboBox;
    screenComponents[12] = enabledYesNoBG;
    
    screenComponents[11] = resultSqlValueTextArea;

    screenComponents[13] = (CLCommonGuiMethods) defaultDeptDPComponent;
    
    screenComponents[15] = (CLCommonGuiMethods)defaultWorkflowDPComponent;
    screenComponents[17] = (CLCommonGuiMethods)defaultGroupDPComponent;
    
    screenComponents[14] = (CLCommonGuiMethods)defaultApplicationDPComponent;
    screenComponents[16] = (CLCommonGuiMethods)defaultUserDPComponent;
    
    //used for ruleTypeComboBox
    screenComponents[18] = ruleTypeComboBox;
  }

  /**
   * Built again on each show; each int array gives one flag per state in the order of the names,
   * so the edit dependency button, for example, is flagged only in SELECTED_ONE and
   * NO_EDIT_SELECT_LN, that is when exactly one row is selected.
   */
  protected void setupStateManager() {
    dpndTableStateManager = new StateManager(new DefaultState(new String[]{"SELECT_NO", "SELECTED_ONE",
        "SELECTED_MULTI", "NO_EDIT", "NO_EDIT_SELECT_LN", "NO_EDIT_SELECT_MLN"}));
    resultTableStateManager = new StateManager(new DefaultState(new String[]{"SELECT_NO", "SELECTED_ONE",
        "SELECTED_MULTI", "NO_EDIT", "NO_EDIT_SELECT_LN", "NO_EDIT_SELECT_MLN"}));
    ruleStateManager = new StateManager(new DefaultState(new String[]{"Read Only", "Edit Open", "Ready to Save"}));
    
    try {
      // Remove is flagged for one or more selected rows, and only in the editable states.
      dpndTableStateManager.addStateChild(removeDpndButton, new int[]{0, 1, 1, 0, 0, 0});
      dpndTableStateManager.addStateChild(editDpndButton, new int[]{0, 1, 0, 0, 1, 0});
      dpndTableStateManager.addStateChild(newDpndButton, new int[]{1, 1, 1, 0, 0, 0});
      resultTableStateManager.addStateChild(removeResultButton, new int[]{0, 1, 1, 0, 0, 0});
      resultTableStateManager.addStateChild(newResultButton, new int[]{1, 1, 1, 0, 0, 0});
      
        // Save is flagged only in Ready to Save; the inputs are flagged in both Edit Open and
        // Ready to Save.
        ruleStateManager.addStateChild(saveButton, new int[]{0, 0, 1});
        ruleStateManager.addStateChild(ruleNameTF, new int[]{0, 1, 1});
        ruleStateManager.addStateChild(descriptionTF, new int[]{0, 1, 1});
        ruleStateManager.addStateChild(ruleEventComboBox, new int[]{0, 1, 1});
        ruleStateManager.addStateChild(enabledYesNoBG, new int[]{0, 1, 1});
        ruleStateManager.addStateChild(resultSqlValueTextArea, new int[]{0, 1, 1});
        // These checks let the advanced-only constructor, where the default-field components are
        // null, share this setup.
        if (defaultDeptDPComponent != null)
          ruleStateManager.addStateChild((StateListener)defaultDeptDPComponent, new int[]{0, 1, 1});
        if (defaultWorkflowDPComponent != null)
          ruleStateManager.addStateChild((StateListener)defaultWorkflowDPComponent, new int[]{0, 1, 1});
        if (defaultUserDPComponent != null)
          ruleStateManager.addStateChild((StateListener)defaultUserDPComponent, new int[]{0, 1, 1});
        if (defaultGroupDPComponent != null)
          ruleStateManager.addStateChild((StateListener)defaultGroupDPComponent, new int[]{0, 1, 1});
        if (defaultApplicationDPComponent != null)
          ruleStateManager.addStateChild((StateListener)defaultApplicationDPComponent, new int[]{0, 1, 1});
        if (ruleTypeComboBox != null)
          ruleStateManager.addStateChild(ruleTypeComboBox, new int[]{0, 1, 1});
      // Tables start with nothing selected; the rule starts read-only, and the show methods raise
      // it afterwards.
      dpndTableStateManager.setState(rulesBoss.getCanUserEditRules() ? RulesDialog.SELECT_NO : RulesDialog.NO_EDIT);
      resultTableStateManager.setState(rulesBoss.getCanUserEditRules() ? RulesDialog.SELECT_NO : RulesDialog.NO_EDIT);
      ruleStateManager.setState(READ_ONLY);
    }
    catch (StateException stateEx) {
      CLOptionPane.showMessageDialog(this, stateEx);
    }
    dpndTable.addCLTableSelectionListener(new TableSelectionListener(dpndTable, dpndTableStateManager));
    // The result table listener is created with pairing on, so rows are selected two at a time.
    resultTable.addCLTableSelectionListener(new TableSelectionListener(resultTable, resultTableStateManager, true));
  }
  
  /**
   * Sets the copy's required flag from the argument, clears display-only and multi, and builds a
   * component from it; f keeps its own flags. Any exception is shown to the user and null is
   * returned.
   */
  protected DPComponent buildDPComponentFromRHTField(Field f, boolean required) {
    DPComponent ret = null;
    try {
      Field fClone = f.shallowCopy();
      fClone.setRequiredFlag(required ? "Y" : "N");
      fClone.setDisplayOnlyFlag("N");
      fClone.setMultiFlag(Boolean.FALSE);
      ret = DPComponentBuilder.buildDPComponent(fClone, null);
    }
    catch (Exception e) {
      CLOptionPane.showMessageDialog(this, e);
    }
    return ret;
  }  

  /**
   * selectedIndex is passed to RulesBoss to load that rule into the screen; the state managers
   * must exist first because RulesBoss fills the tables.
   */
  public void showEditDialog(int selectedIndex) {
    isNew = false;
    setupStateManager();
    rulesBoss.setupRulesDialog(this, selectedIndex);
    // Forced so the card simply follows the type loaded into the selector, with no confirmation.
    if(ruleTypeComboBox != null)
      switchRuleType(((CodeString)ruleTypeComboBox.getData()).getCodeAsString(), true);
    initListeners();
    saveButton.setActionCommand("Apply");
    saveButton.setLabel(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
    // Editing opens in Edit Open, so Save stays off until an input change or removal calls
    // requestLock; users who cannot edit stay read-only.
    if (rulesBoss.getCanUserEditRules()) ruleStateManager.setState(EDIT_OPEN);
    showDialog();
  }

  /**
   * Loads a blank rule with index -1 and starts in Ready to Save, so Save and OK act without a
   * lock request.
   */
  public void showNewDialog() {
    isNew = true;
    setupStateManager();
    rulesBoss.setupRulesDialog(this, -1);
    initListeners();
    saveButton.setActionCommand("Add");
    saveButton.setLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
    ruleStateManager.setState(EDIT_SAVE);
    showDialog();
  }

  /**
   * Returns at once if any rules dialog is already open; otherwise marks the flag and shows this
   * panel with the title and size taken from resources.
   */
  public void showDialog() {
    synchronized(forIsDialogSyncBlock)
    {
      if(isDialogOpen)
        return;
      else
        isDialogOpen = true;
    }    
    // The same panel is set as both plugin and alternate panel of the pane.
    dialogPane.setPluginPanel(this);
    dialogPane.setAlternatePanel(this);
    dialogPane.showDialogPane(ResourceUtil.getValue("KNTA_Resources", "RULES_DIALOG.TXT"), ResourceUtil.getValueAsInt(
      "KNTA_Resources", "RULE_DIALOG_WIDTH.NUM"), ResourceUtil.getValueAsInt("KNTA_Resources",
      "RULE_DIALOG_HEIGHT.NUM"));
  }

  public void setUneditedRuleCapsule(RuleCapsule rc) {
    uneditedRuleCapsule = rc;
  }

  public RuleCapsule getUneditedRuleCapsule() {
    return uneditedRuleCapsule;
  }

  /**
   * Swaps the packet into the model and then resets selection and button states through
   * updateResultsTable.
   */
  public void setResultsTable(TablePacket tp) {
    rulesResultTableModel.setTablePacket(tp);
    updateResultsTable();
  }

  public void setDependenciesTable(TablePacket tp) {
    dpndTableModel.setTablePacket(tp);
    updateDependenciesTable();
  }

  /**
   * Saves only in Ready to Save; in any other state OK just closes. If the save is vetoed or
   * fails, the dialog stays open so the user can correct it.
   */
  private void okAction() {
    boolean vetoed = false;
    if (ruleStateManager.getState() == EDIT_SAVE) {
      if (isNew)
        vetoed = addAction();
      else
        vetoed = applyAction();
    }
    if (!vetoed) cancelAction();
  }

  /**
   * Returns true when the save was blocked, false after a successful add. After success the form
   * is cleared and reloaded as a new blank rule, so the dialog can take another entry when Add is
   * used.
   */
  private boolean addAction() {
    try {
      verifyUserInput();
      rulesBoss.addRulesPacket();
      clearAction();
      return false;
    }
    catch (VetoActionException veto) {
      return true;
    }
    catch (AppException e) {
      // Two duplicate errors get their own message from resources; any other AppException is shown
      // as is.
      if (e.getMessageName().equals("DUP_ROW_RULES")) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_ROW_RULES"));
        return true;
      }
      else if (e.getMessageName().equals("DUP_SIMPLE_RULE_DEPENDENCIES")) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_SIMPLE_RULE_DEPENDENCIES"));
        return true;
      }
      CLOptionPane.showMessageDialog(this, e);
      return true;
    }
  }

  private boolean applyAction() {
    try {
      verifyUserInput();
      rulesBoss.updateRulesPacket();
      // After a successful update the rule goes back to Edit Open, which turns Save off until the
      // next change.
      ruleStateManager.setState(EDIT_OPEN);
      return false;
    }
    catch (VetoActionException veto) {
      return true;
    }
    catch (AppException e) {
      if (e.getMessageName().equals("DUP_ROW_RULES")) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_ROW_RULES"));
        return true;
      }
      else if (e.getMessageName().equals("DUP_SIMPLE_RULE_DEPENDENCIES")) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUP_SIMPLE_RULE_DEPENDENCIES"));
        return true;
      }
      CLOptionPane.showMessageDialog(this, e);
      return true;
    }
  }

  /**
   * Closing is the only place that clears isDialogOpen, which lets the next showDialog call open.
   */
  private void cancelAction() {
    dialogPane.hideDialogPane();
    isDialogOpen = false;
  }

  /**
   * Resets each input, sets enabled back to Y and blanks the default-field components that exist,
   * then asks RulesBoss to load a new rule again.
   */
  private void clearAction() {
    ruleNameTF.setText("");
    descriptionTF.setText("");
    resultSqlValueTextArea.setText("");
    enabledYesNoBG.setData("Y");
    if(defaultDeptDPComponent != null)
      defaultDeptDPComponent.setDPData(DBConstants.BLANK_CS);
    if(defaultWorkflowDPComponent != null)
      defaultWorkflowDPComponent.setDPData(DBConstants.BLANK_CS);
    if(defaultUserDPComponent != null)
      defaultUserDPComponent.setDPData(DBConstants.BLANK_CS);
    if(defaultGroupDPComponent != null)
      defaultGroupDPComponent.setDPData(DBConstants.BLANK_CS);
    if(defaultApplicationDPComponent != null)
      defaultApplicationDPComponent.setDPData(DBConstants.BLANK_CS);
    rulesBoss.setupRulesDialog(this, -1);
  }

  /**
   * A missing rule name is checked first for both types; then the selector picks the checks. A
   * null selector, or one set to ADVANCED, gives the advanced checks; any other code gives the
   * simple ones.
   */
  private void verifyUserInput() throws VetoActionException {
    Object compValue = ruleNameTF.getData();
    if (compValue == null || ((String) compValue).length() == 0) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
          new String[]{ruleNameLabel.getText()}));
      ruleNameTF.requestFocus();
      throw new VetoActionException();
    }
    // Any veto from the checks below propagates, and addAction or applyAction return true without
    // saving.
    if(ruleTypeComboBox != null && !((CodeString)ruleTypeComboBox.getData()).getCodeAsString().equals("ADVANCED"))
      verifyUserInputSimple();
    else
      verifyUserInputAdvanced();
  }

  /**
   * Throws when the workflow component has no value or an empty code, for example BLANK_CS after
   * clearAction.
   */
  private void verifyUserInputSimple() throws VetoActionException {
    //only verify the workflow since it's the only required field in simple default
    Object compValue = defaultWorkflowDPComponent.getDPData();
    if (compValue == null || ((CodeString)compValue).getCodeAsString().length() == 0) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
          new String[]{workflowLabel.getText()}));
      newResultButton.requestFocus();
      throw new VetoActionException();
    }
    // validateData runs on the user and group components when they are autocomplete fields; an
    // InvalidDataException from them is caught and does not stop the save.
    try { if(defaultUserDPComponent instanceof CLAutoCompTextField) ((CLAutoCompTextField)defaultUserDPComponent).validateData(); } catch(InvalidDataException ide) {}
    try { if(defaultGroupDPComponent instanceof CLAutoCompTextField) ((CLAutoCompTextField)defaultGroupDPComponent).validateData(); } catch(InvalidDataException ide) {} 
  }

  /**
   * Checks run in order and the first failure shows its message and throws: at least one result
   * row, non-empty SQL, no invalid tokens, dependencies unless the event is ON_CREATION, all
   * fields valid in RulesBoss, and no table tokens in SQL for ON_CREATION.
   */
  private void verifyUserInputAdvanced() throws VetoActionException {
    if (resultTable.getRowCount() == 0) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
          new String[]{resultLabel.getText()}));
      newResultButton.requestFocus();
      throw new VetoActionException();
    }
    Object compValue = resultSqlValueTextArea.getData();
    if (compValue == null || ((String) compValue).length() == 0) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
          new String[]{sqlLabel.getText()}));
      resultSqlValueTextArea.requestFocus();
      throw new VetoActionException();
    }
    if (rulesBoss.hasInvalidTokens(compValue.toString())) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RULESQL_HAS_INVALID_TOKEN").getMessage(
          new String[]{sqlLabel.getText()}));
      resultSqlValueTextArea.requestFocus();
      throw new VetoActionException();
    }
    // rule event other than creation
    CodeString cs = (CodeString) ruleEventComboBox.getData();
    // For any event other than ON_CREATION a rule with no dependency rows is refused; for
    // ON_CREATION an empty dependency table is allowed.
    if (!cs.getCodeAsString().equals("ON_CREATION") && dpndTable.getRowCount() == 0) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DPND_TABLE_CANT_BE_BLANK").getMessage(
          ResourceUtil.getValue("KNTA_Resources", "DEPENDENCIES.TXT")));
      throw new VetoActionException();
    }      
    if(!rulesBoss.allValidFields())
    {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RULE_VALIDATE_ERROR"), ResourceUtil.getMessage("KNTA_Messages", "RULE_VALIDATE_ERROR_DTL").getMessage());
      throw new VetoActionException();
    }    
    // This pairing is checked last, so a rule on ON_CREATION first passes the token and field
    // checks above.
    if (cs.getCodeAsString().equals("ON_CREATION") && rulesBoss.hasTableTokens(compValue.toString())) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RULE_VALIDATE_ERROR"), ResourceUtil.getMessage("KNTA_Messages", "RULE_VALIDATE_ERROR_TBL_TOKENS_CREATION_ERROR").getMessage());
      throw new VetoActionException();
    }      
  }

  /**
   * If the rules panel refuses the lock, LockException propagates and the state is left unchanged;
   * only a granted lock moves to Ready to Save.
   */
  public void requestLock(Object source) throws LockException {
    rulesBoss.getRulesPanel().requestLock(source);
    ruleStateManager.setState(EDIT_SAVE);
  }

  /**
   * Commands are compared as plain strings; OK, Cancel, Add and Apply are set in initListeners and
   * the show methods, the others in initListeners; Tokens is handled here though no button in this
   * panel is given that command.
   */
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    if (command.equals(RulesDialog.ACTION_NEW_RESULTS)) {
      newResults();
    } else if (command.equals(RulesDialog.ACTION_REMOVE_RESULTS)) {
      removeResults();
    } else if (command.equals(RulesDialog.ACTION_NEW_DEPENDENCIES)) {
      newDependencies();
    } else if (command.equals(RulesDialog.ACTION_EDIT_DEPENDENCIES)) {
      editDependencies();
    } else if (command.equals(RulesDialog.ACTION_REMOVE_DEPENDENCIES)) {
      removeDependencies();
    } else if (command.equals("OK")) {
      okAction();
    } else if (command.equals("Add")) {
      // Add and Apply keep the dialog open whatever the result; only OK and Cancel close it.
      addAction();
    } else if (command.equals("Apply")) {
      applyAction();
    } else if (command.equals("Cancel")) {
      cancelAction();
    } else if (command.equals(ACTION_TOKEN)) {
      TokenBoss.openTokenBuilder();
    } else if(command.equals(ACTION_TYPE_CHANGE)) {
      // Passes forceChange false so the user confirms a switch to the other type.
      switchRuleType(((CodeString)ruleTypeComboBox.getData()).getCodeAsString(), false);
    }
  }

  public CLCommonGuiMethods[] getScreenComponents() {
    return screenComponents;
  }

  /**
   * Refuses a new result when RulesBoss reports the packet's result list full; otherwise opens a
   * ResultsDialog on the same RulesBoss.
   */
  private void newResults() {
    if (rulesBoss.getRulesPacket().isResultsFull()) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RULES_RESULT_FULL_ERROR"));
    }
    else {
      ResultsDialog rd = new ResultsDialog(rulesBoss);
      rd.showDialog();
    }
  }

  /**
   * Removing counts as an edit, so the lock is taken first; if it is refused the rows are left as
   * they are.
   */
  private void removeResults() {
    try {
      requestLock(this);
    }
    catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
      return;
    }
    // The indices are view row numbers as selected, passed unchanged to RulesBoss.
    int[] index = resultTable.getSelectedRows();
    rulesBoss.deleteResults(index);
  }

  /**
   * Selection is cleared before the state is reset so the selection listener and the buttons agree
   * that nothing is selected.
   */
  public void updateResultsTable() {
    resultTable.clearSelection();
    resultTableStateManager.setState(rulesBoss.getCanUserEditRules() ? SELECT_NO : NO_EDIT);
    rulesResultTableModel.updateTable();
  }

  /**
   * Same full-check as newResults, but opens a DependenciesDialog in new mode.
   */
  private void newDependencies() {
    if (rulesBoss.getRulesPacket().isDependenciesFull()) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RULES_DEPENDENCIES_FULL_ERROR"));
    }
    else {
      DependenciesDialog dd = new DependenciesDialog(rulesBoss);
      dd.showNewDialog();
    }
  }

  /**
   * Uses the single selected row; the double-click path ensures exactly one, and the button is
   * active only with one selected.
   */
  private void editDependencies() {
    int index = dpndTable.getSelectedRow();
    DependenciesDialog dd = new DependenciesDialog(rulesBoss);
    RuleDependenciesCapsule rdc = rulesBoss.getRuleDependenciesCapsule(index);
    // Both flags compare the field's string form with Y.
    boolean isDeleted = rdc.getFieldAt(RuleDependenciesCapsule.DELETED_FLAG).toString().equals("Y");
    boolean isInvalidated = rdc.getFieldAt(RuleDependenciesCapsule.INVALID_COMPONENT_TYPE_FLAG).toString().equals("Y");
    // A deleted row cannot be edited: after the message, the selected rows are removed, which also
    // requests the lock.
    if(isDeleted)
    {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "ATTEMPT_TO_EDIT_DELETED_FIELD"));
      removeDependencies();
    }
    else
    {
      // An invalidated row is still opened for editing after a warning that names the field from
      // the meaning of its PARAMETER_SET_FIELD_ID CodeString.
      if(isInvalidated)
      {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "ATTEMPT_TO_EDIT_INVALIDATED_FIELD"), new String[]{((CodeString)rdc.getFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID)).getMeaning()});
      }
      dd.showEditDialog(rdc);
    }
  }

  /**
   * Same reset order as updateResultsTable, for the dependency table.
   */
  public void updateDependenciesTable() {
    dpndTable.clearSelection();
    dpndTableStateManager.setState(rulesBoss.getCanUserEditRules() ? SELECT_NO : NO_EDIT);
    dpndTableModel.updateTable();
  }

  /**
   * Mirrors removeResults: lock first, then pass the selected view rows to RulesBoss.
   */
  private void removeDependencies() {
    try {
      requestLock(this);
    }
    catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
      return;
    }
    int[] index = dpndTable.getSelectedRows();
    rulesBoss.deleteDependencies(index);
  }

  /**
   * Table model for dependency rows; it maps each display column through visibleColumns to a
   * capsule field and changes the text of the column whose field index is 8.
   */
  public static class DTTableModel extends CellDisplayableTableModel {
    
    private final RulesDialog owner;

    public DTTableModel(RulesDialog owner, TablePacket tp, ColumnInfo[] colinfo) { 
      this.owner = owner;
      this.setTablePacket(tp);
      this.setColumnInfo(colinfo);
    }

    //return specified fields and associated data for the dependencies table

    public Object getValueAt(int row, int col) {
      // With no rows every cell is null.
      if (!isTableEmpty()) {
        BaseCapsule capsule = (BaseCapsule) dataList.get(row);
        // Field 15 equal to Y gives the deleted-row text; field 16 equal to Y gives the
        // invalidated-row text; either one makes column 8 show the please-remove text.
        boolean isDeleted = capsule.getFieldAt(15).toString().equals("Y");
        boolean isInvalidCompType = capsule.getFieldAt(16).toString().equals("Y");
        
        if (!isDeleted && !isInvalidCompType)
        {
          // For a normal row, when field 10 equals Y the column-8 cell shows the all-values text
          // instead of the stored value.
          if(visibleColumns[col] == 8 && capsule.getFieldAt(10).equals("Y"))
            return ResourceUtil.getValue("KNTA_Resources", "ALLVALUES.TXT");
          else
          {            
            Object fieldValue = capsule.getVisibleValueForFieldAt(visibleColumns[col]);
            // Stored values joined by #@# are shown with commas: A#@#B#@#C is shown as A,B,C.
            if(visibleColumns[col] == 8 && fieldValue.toString().indexOf("#@#") != -1)
              fieldValue = StringUtils.replaceString(fieldValue.toString(), "#@#", ",");
            return fieldValue;
          }
        }
        else
        {
          // Checked before the deleted test, so on a flagged row column 8 always shows the
          // please-remove text.
          if(visibleColumns[col] == 8)
            return ResourceUtil.getValue("KNTA_Resources", "PLEASE_REMOVE.TXT");
          
          if(isDeleted)
          {
            return ResourceUtil.getValue("KNTA_Resources", "DELETED_FIELD.TXT");
          }
          else
          {
            // On an invalidated row each other column shows the invalidated text followed by the
            // field's value, for example that text then Dept.
            Object fieldValue = capsule.getVisibleValueForFieldAt(visibleColumns[col]);
            return new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "INVALIDATED_FIELD.TXT")).append(fieldValue.toString()).toString();
          }
        }
      }
      return null;
    }
  }

  /**
   * Keeps a table's button state in step with how many rows are selected; with selectTwoRows it
   * also makes selection cover both rows of each pair.
   */
  public class TableSelectionListener implements CLTableSelectionListener {
    CLTable sourceTable;
    StateManager tableStateManager;
    boolean selectTwoRows = false;

    public TableSelectionListener(CLTable sourceTable, StateManager tableStateManager) {
      this.sourceTable = sourceTable;
      this.tableStateManager = tableStateManager;
    }

    public TableSelectionListener(CLTable sourceTable, StateManager tableStateManager, boolean selectTwoRows) {
      this.sourceTable = sourceTable;
      this.tableStateManager = tableStateManager;
      this.selectTwoRows = selectTwoRows;
    }

    /**
     * Does nothing when the table has no rows.
     */
    public void selectionChanged(ListSelectionEvent e) {
      // Counted before pairing, so the state follows the user's own selection: clicking row 2 also
      // selects row 3, yet rows is 1 and the one-row state is set.
      int rows = sourceTable.getSelectedRows().length;

      int totalRows = sourceTable.getRowCount();
      if (totalRows <= 0) return;

      // Rows are treated as pairs 0-1, 2-3 and so on: an even row also selects the next row and an
      // odd row the one before, so selecting 5 adds 4.
      if (selectTwoRows) //for results
      {
        int[] selectedRow = sourceTable.getSelectedRows();

        // The listener is turned off while extra rows are selected so those changes do not call
        // this method again.
        sourceTable.setCLTableSelectionListenerEnabled(false);
        for (int i = 0; i < selectedRow.length; i++) {
          if (selectedRow[i] % 2 == 0) {
            sourceTable.setRowSelected(selectedRow[i] + 1);
          }
          else {
            sourceTable.setRowSelected(selectedRow[i] - 1);
          }
        }
        sourceTable.setCLTableSelectionListenerEnabled(true);
      }

      // Zero, one, or more selected rows select the matching editable or no-edit state.
      switch (rows) {
        case 0:
          tableStateManager.setState(rulesBoss.getCanUserEditRules() ? SELECT_NO : NO_EDIT);
          break;
        case 1:
          tableStateManager.setState(rulesBoss.getCanUserEditRules() ? SELECT_LN : NO_EDIT_SELECT_LN);
          break;
        default:
          tableStateManager.setState(rulesBoss.getCanUserEditRules() ? SELECT_MLN : NO_EDIT_SELECT_MLN);
          break;
      }//end switch
    }
  }

  /**
   * Dialog pane that holds the rules panel and initializes the token builder once for each
   * showing.
   */
  public static class ContainingDialogPane extends CLDialogPane {
    
    private boolean isTokenBuilderInitialized;
    private final RulesDialog owner;

    public ContainingDialogPane(RulesDialog owner, boolean hasCommonPnl) {
      super(hasCommonPnl);
      this.owner = owner;
      this.isTokenBuilderInitialized = false;
      // Not reusable, so each showing is a fresh window.
      setReusable(false);
    }

    /**
     * The token builder is initialized only on the first visibility event after a show, and the
     * pane is then brought to the front.
     */
    public void dialogMadeVisible() {
      setComponentToFocus(null); // forcibly set the focus on the dialog's pane, rather than the first field
      if (!isTokenBuilderInitialized) {
        TokenBoss.initTokenBuilderForDialog();
        isTokenBuilderInitialized = true;
        this.toFront();
      }
    }

    /**
     * Clearing the flag on hide makes the next showing initialize the token builder again.
     */
    public void hideDialogPane() {
      super.hideDialogPane();
      this.isTokenBuilderInitialized = false;
    }
  }
  
  /**
   * Opens the dependency editor on a double-click when exactly one dependency row is selected.
   */
  static class TableMouseAdapter extends MouseAdapter {

    /**
     * Starts true and is false only while editDependencies runs, so a release that arrives during
     * that call does not open a second editor.
     */
    boolean tooManyClicks;
    private final RulesDialog owner;

    TableMouseAdapter(RulesDialog owner) {
      this.owner = owner;
      tooManyClicks = true;
    }

    /**
     * Acts on release with a click count of exactly 2; a third click in the same burst has count 3
     * and is ignored.
     */
    public void mouseReleased(MouseEvent e) {
      if (e.getClickCount() == 2 && owner.dpndTable.getSelectedRowCount() == 1 && tooManyClicks) {
        tooManyClicks = false;
        owner.editDependencies();
        tooManyClicks = true;
      }
    }
  }
}
