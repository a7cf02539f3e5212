package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Detail editor for one validation; subclasses supply save, window closing and MDL defaulting, and
 * valBoss must be set before any listener fires.
 */
public abstract class ValidationDetailPanel extends CLCommonPanel implements CLAutoLockingListener, ActionListener, LookupPanelListener, DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener {

  /**
   * While true, requestLock and actionPerformed return at once, so programmatic screen refreshes
   * do not lock the entity or run handlers.
   */
  private boolean updatingDisplay = false;
  protected Map screenComponents;

  CLCommonPanel validationCommonPanel;
  CLPanel headerPanel;

  CLLabel nameLabel;
  public CLListeningTextField nameTextField;
  CLLabel descLabel;
  CLTextField descTextField;
  CLLabel validationEnabledLabel;
  CLCheckBox validationEnabledCheckBox;
  CLLabel useInWorkflowLabel;
  CLCheckBox useInWorkflowCheckBox;


  CLLabel useBindableLabel;
  CLCheckBox useBindableCheckBox;

  CLLabel compLabel;
  CLComboBox compTypeComboBox;
  CLPanel cardPanel;
  CLPanel blankPanel;

  CLPanel datePanel;
  CLPanel innerDatePanel;
  CLLabel dateLabel;
  CLComboBox dateComboBox;
  CLLabel timeLabel;
  CLComboBox timeComboBox;
  CLPanel dateFillerPanel;

  CLPanel textAreaPanel;
  CLPanel innerTextAreaPanel;
  CLLabel dataTypeLabel;
  CLComboBox dataMaskComboBox;
  CLLabel decimalLabel;
  CLTextField decimalTextField;
  CLLabel lengthLabel;
  CLTextField lengthTextField;
  CLPanel textFillerPanel;
  TextFieldValidationPanel textFieldPanel;

  CLPanel fileChooserPanel;
  CLPanel innerFileChooserPanel;
  CLLabel baseFileNameLabel;
  CLCheckBox baseFileNameCheckBox;
  CLLabel envOverrideOptionLabel;
  CLComboBox envOverrideOptionBox;
  CLPanel fileCardPanel;
  CLPanel fileChooserFillerPanel;
  CLPanel envOverrideStaticPanel;
  CLLabel staticOverEnvLabel;
  CLAutoCompTextField stcOverAutoComp;
  CLLabel stcSvrBPLabel;
  CLTextField stcSvrBPTextField;
  CLLabel stcCliBPLabel;
  CLTextField stcCliBPTextField;
  CLPanel envOverTknPanel;
  CLLabel tknOverEnvLabel;
  CLTextField tknOverEnvTextField;
  CLLabel tknSvrBPLabel;
  CLTextField tknSvrBPTextField;
  CLLabel tknCliBPLabel;
  CLTextField tknCliBPTextField;

  CLPanel dirChooserPanel;
  CLPanel innerDirChooserPanel;

  CLPanel dropDownPanel;
  CLComboBox dropDownValTypeComboBox;
  CLPanel dropDownValTypePanel;
  CLLabel dropDownValTypeLabel;
  CLPanel dropDownCardPanel;
  CLPanel dropDownSqlTextPanel;
  CLLabel dropDownSqlLabel;
  CLScrollPane dropDownSqlScrollPane;
  CLTextArea sqlTextArea;
  CLPanel dropDowncLPanel1;
  CLButton dropDownTokenButton;
  LookupPanel dropDownLookupPanel;


  CLPanel autoCompPanel;
  CLComboBox autoCompValTypeComboBox;
  CLLabel autoCompValTypeLabel;
  CLTabbedPane autoCompTabbedPane;
  CLPanel autoCompCardPanel;
  protected CLCheckboxGroup selectionModeGroup;
  protected CLRadioButton startsWithButton;
  protected CLRadioButton containsButton;
  protected CLCheckboxGroup expectedListLengthGroup;
  protected CLRadioButton shortButton;
  protected CLRadioButton longButton;
  protected CLTextField numResultsTextField;
  protected CLCheckBox resourceFinderCheckBox;
  ValidationFilterFieldPanel filterFieldPanel;
  ValidationFilterFieldLayoutPanel filterLayoutPanel;

  LookupPanel autoCompLookupPanel;

  CLPanel sqlPanel;
  CLSplitPane cLSplitPane1;
  CLScrollPane cLScrollPane1;
  CLPanel columnHeaderPanel;
  CLLabel sqlHeaderLabel;
  CLScrollPane sqlHeaderScrollPane;
  CLTable sqlHeaderTable;
  CLPanel sqlButtonPanel;
  CLButton newHeaderButton;
  CLButton editHeaderButton;
  CLButton deleteHeaderButton;
  CLScrollArrows sqlHeaderScrollArrows;
  CLPanel sqlTextPanel;
  CLLabel sqlLabel;
  CLScrollPane sqlScrollPane;
  CLPanel cLPanel1;
  CLButton tokenButton;
  CLPanel autocompCommandsPanel;
  CLSplitPane cLSplitPane2;
  CLScrollPane cLScrollPane2;
  CLPanel commandsHeaderContainerPanel;
  CommandsPanel commandsPanel;
  CLPanel dataDelimiterPanel;
  CLLabel dataDelimiterLabel;
  CLTextField dataDelimiterTF;

  //table validations:
  protected CLPanel tablePanel;
  protected TableColumnHeaderPanel tableHeaderPanel;
  protected FieldLayoutPanel tableHeaderLayoutPanel;
  protected CLTextArea userInstructionsTA;

  protected CLLabel mdlViewNameLabel;
  protected CLTextField mdlViewNamePrefix;
  protected CLTextField mdlViewNameTextField;
  protected CLPrefixedTextPanel mdlViewNamePanel;

  CLButton referencesButton;
  protected CLButton ownershipButton;
  protected EntitySecurityPanel ownershipPanel;

  protected SQLPanelListener sqlListener;


  protected ValidationBoss valBoss;

  /**
   * Holds one of the PANELSTATE_* values and selects which component-specific panel is shown.
   */
  protected int panelState = PANELSTATE_TEXT_AREA;
  StateManager commonPanelStateManager;
  ValidationTCRulesPanel valTCRulesPanel;


  //States:
  protected static final int PANELSTATE_BLANK = 0;
  protected static final int PANELSTATE_TEXT_AREA = 1;
  protected static final int PANELSTATE_AUTOCOMP = 2;
  protected static final int PANELSTATE_DROPDOWN = 3;
  protected static final int PANELSTATE_DATE = 4;
  protected static final int PANELSTATE_FILE_CHOOSER = 5;
  protected static final int PANELSTATE_DIRECTORY_CHOOSER = 6;
  protected static final int PANELSTATE_TABLE = 7;
  protected static final int PANELSTATE_BUDGET = 8;
  protected static final int PANELSTATE_STAFFING_PROFILE = 9;
  protected static final int PANELSTATE_RESOURCE_POOL = 10;
  protected static final int PANELSTATE_TEXT_FIELD = 11;
  protected static final int PANELSTATE_FINANCIAL_BENEFIT = 12;

  //LOCK STATES:
  static final int NOT_EDITABLE = 0;
  static final int VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY = 1;
  static final int EDIT_NEW_NUMERIC = 2;
  static final int EDIT_NEW_NON_NUMERIC = 3;
  static final int EDIT_DIRTY_NUMERIC = 4;
  static final int EDIT_DIRTY_NON_NUMERIC = 5;
  static final int EDIT_CLEAN_NUMERIC = 6;
  static final int EDIT_CLEAN_NON_NUMERIC = 7;
  static final int SEEDED_DATA = 8;

  public static final int MAX_NAME_LENGTH = 150;
  public static final int MAX_DESC_LENGTH = 400;

  protected static final int EDIT_SELECT = 1;
  protected static final int EDIT_NO_SELECT = 2;
  protected static final int EDIT_SELECT_ONLY = 3;
  protected static final int EDIT_SELECT_AT_TOP = 4;
  protected static final int EDIT_SELECT_AT_BOTTOM = 5;
  protected static final int EDIT_SELECT_REQUIRED = 6;

  protected static String DATE_FORMAT_NONE_CODE = "NONE";
  protected static String TIME_FORMAT_NONE_CODE = "NONE";

  //actions
  protected static String ACTION_SELECT_COMPONENT_TYPE = "SelectCompType";
  protected static String ACTION_SELECT_DATA_MASK = "SelectDataMask";
  protected static String ACTION_SELECT_VALIDATION_TYPE = "SelectValType";
  protected static String ACTION_SELECT_ENV_OVERRIDE_TYPE = "SelectEnvOverrideType";
  protected static String ACTION_NEW_COLUMN_HEADER = "NewColumnHeader";
  protected static String ACTION_EDIT_COLUMN_HEADER = "EditColumnHeader";
  protected static String ACTION_DELETE_COLUMN_HEADER = "DeleteColumnHeader";
  protected static String ACTION_SCROLLUP_COLUMN_HEADER = "ScrollupColumnHeader";
  protected static String ACTION_SCROLLDOWN_COLUMN_HEADER = "ScrolldownColumnHeader";
  protected static String ACTION_OPEN_TOKENS = "OpenTokens";
  protected static String ACTION_OPEN_REFERENCES = "OpenReferences";
  protected static String ACTION_OPEN_OWNERSHIP = "OpenOwnership";

  //SQL for dropdowns:(lookups types)
  protected static String DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning, default_flag FROM knta_lookups WHERE lookup_type = \'";
  protected static String DROPDOWN_SELECT_LOOKUP_QUERY_END = "\' and enabled_flag = \'Y\' ORDER BY seq ";

  protected static String AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning FROM knta_lookups WHERE lookup_type = \'";
  /**
   * Each '?' is replaced later by the typed text; the extra first-letter match repeats the UPPER
   * test in case-sensitive form.
   */
  protected static String AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END = "\' and enabled_flag = \'Y\' "
      + "  and UPPER(meaning) like UPPER('?%') "
      + "  and (meaning like upper(substr('?',1,1)) || '%' "
      + "    or meaning like lower(substr('?',1,1)) || '%')  order by seq";
  protected static String AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END = "\' and enabled_flag = \'Y\' "
      + "  and UPPER(meaning) like UPPER('%?%') "
      + "  and (meaning like '%' || upper(substr('?',1,1)) || '%' "
      + "    or meaning like '%' || lower(substr('?',1,1)) || '%')  order by seq";

  /**
   * Lists users active today: a null start date counts as already started and a null end date as
   * not yet ended. [FILTER_FIELD_SQL] is a marker substituted later with extra conditions.
   */
  protected static String AUTOCOMP_SELECT_USER_QUERY =
      "SELECT user_id, full_name, username, department_meaning, email_address \n"
      + "  FROM knta_users_v users \n"
      + " WHERE (    UPPER(first_name) LIKE UPPER('?' || '%') \n"
      + "         OR UPPER(last_name)  LIKE UPPER('?' || '%') \n"
      + "         OR UPPER(full_name)  LIKE UPPER('?' || '%') \n"
      + "         OR UPPER(username)   LIKE UPPER('?' || '%') \n"
      + "       ) \n"
      + "   AND NVL(start_date, CURRENT_DATE) <= CURRENT_DATE  \n"
      + "   AND NVL(end_date, CURRENT_DATE + 1) > CURRENT_DATE \n"
      + "[FILTER_FIELD_SQL] \n"
      + "ORDER BY full_name";

  protected Validatable[] validatableObjectArray;

  protected abstract void save() throws VetoCloseException;

  protected abstract void closeWindow();

  protected abstract void closeInternalFrame();

  /**
   * Locks the validation on the first edit and moves the screen from a clean state to the matching
   * dirty one. The AppException from locking is rethrown as LockException so the caller can refuse
   * the edit.
   */
  public void requestLock(Object source) throws LockException {
    if (isUpdatingDisplay())
      return;

    try {
      valBoss.lock();

      // A new validation has no stored mask yet, so the mask comes from the combo box; otherwise
      // the saved mask is used. The combo box must hold a CodeString here.
      String dataMaskCode;

      if (valBoss.getValidation().isNew()) {
        dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
      } else {
        dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
      }

      //If clean, switch to dirty...
      if (commonPanelStateManager.getState() == EDIT_CLEAN_NUMERIC || commonPanelStateManager.getState() == EDIT_CLEAN_NON_NUMERIC) {
        if (dataMaskCode.equals("NUMERIC")) {
          commonPanelStateManager.setState(EDIT_DIRTY_NUMERIC);
        } else {
          commonPanelStateManager.setState(EDIT_DIRTY_NON_NUMERIC);
        }
      } else {
        if (commonPanelStateManager.getState() == NOT_EDITABLE || commonPanelStateManager.getState() == SEEDED_DATA)
          commonPanelStateManager.setState(VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY);
      }

    } catch (AppException e) {
      throw new LockException(e);
    }
  }

  /**
   * Every edit to the name field renames the validation. For lookup-linked validations the SQL
   * text is regenerated first, because the lookup type is named after the validation.
   */
  public void changedUpdate(DocumentEvent e) {
    if (valBoss.getValidation().isLinkedToLookupType() && getLookupPanel() != null)
      changedLookupType(getLookupPanel(), nameTextField.getText());

    valBoss.getValidation().changeValidationName(nameTextField.getText());
  }

  /**
   * Removals and insertions are treated the same as attribute changes, so each keystroke re-syncs
   * the name.
   */
  public void removeUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  public void insertUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  /**
   * Moves between clean and dirty lock states when the lookup panel's dirty flag changes. Clearing
   * the flag on a flag-dirty validation returns it to SEEDED_DATA (view-only commands) for an
   * owner of seed data, and to NOT_EDITABLE otherwise.
   */
  public void setLookupDirty(LookupPanel source, boolean isDirty) {
    String dataMaskCode;

    if (valBoss.getValidation().isNew()) {
      dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
    } else {
      dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
    }

    if (isDirty) {
      //If clean, switch to dirty...
      if (commonPanelStateManager.getState() == EDIT_CLEAN_NUMERIC || commonPanelStateManager.getState() == EDIT_CLEAN_NON_NUMERIC) {
        if (dataMaskCode.equals("NUMERIC"))
          commonPanelStateManager.setState(EDIT_DIRTY_NUMERIC);
        else
          commonPanelStateManager.setState(EDIT_DIRTY_NON_NUMERIC);
      } else {
        if (commonPanelStateManager.getState() == NOT_EDITABLE || commonPanelStateManager.getState() == SEEDED_DATA)
          commonPanelStateManager.setState(VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY);
      }
    } else {
      // Only dirty states go back to clean; clean, new and seeded states are left alone when the
      // flag is cleared.
      if (commonPanelStateManager.getState() == EDIT_DIRTY_NUMERIC || commonPanelStateManager.getState() == EDIT_DIRTY_NON_NUMERIC) {
        if (dataMaskCode.equals("NUMERIC"))
          commonPanelStateManager.setState(EDIT_CLEAN_NUMERIC);
        else
          commonPanelStateManager.setState(EDIT_CLEAN_NON_NUMERIC);
      } else if (commonPanelStateManager.getState() == VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY) {
        if (valBoss.userHasOwnershipAccess() && valBoss.isSeedData()) {
          commonPanelStateManager.setState(SEEDED_DATA);
          commandsPanel.setViewOnly(true);
        } else {
          commonPanelStateManager.setState(NOT_EDITABLE);
        }
      }
    }
  }

  /**
   * Regenerates the SQL text only when the validation already has lookups; with an empty lookup
   * list the text area is left as it is.
   */
  public void changedLookupType(LookupPanel source, String newTypeMeaning) {
    //Show the SQL relevant to the selected lookup type
    if (!valBoss.getValidation().getLookups().isEmpty()) {

      if (source == dropDownLookupPanel) {
        sqlTextArea.setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(newTypeMeaning) + DROPDOWN_SELECT_LOOKUP_QUERY_END);
      } else if (source == autoCompLookupPanel) {
        // The auto-complete SQL follows the selection mode radio buttons: "contains" matches
        // anywhere in the meaning, otherwise only the beginning.
        if (containsButton.isSelected())
          sqlTextArea.setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(newTypeMeaning)
              + AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
        else
          sqlTextArea.setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(newTypeMeaning)
              + AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
      }
    }
  }

  /**
   *  Handles an action from the action list for this component.
   */
  public void actionPerformed(ActionEvent event) {
    // Ignores combo and button events fired while the display is being filled in, which would
    // otherwise switch panels or start saves.
    if (isUpdatingDisplay())
      return;
    String command = event.getActionCommand();

    // Commands not listed here are silently ignored.
    if (command.equals(ACTION_OPEN_TOKENS)) {
      tokenButton_actionPerformed(event);
    } else if (command.equals(ACTION_SELECT_COMPONENT_TYPE)) {
      compTypeComboBox_actionPerformed(event);
    } else if (command.equals(ACTION_SELECT_DATA_MASK)) {
      dataMaskComboBox_actionPerformed(event);
    } else if (command.equals("OK")) {
      okButton_actionPerformed(event);
    } else if (command.equals("Save")) {
      saveButton_actionPerformed(event);
    } else if (command.equals("Cancel")) {
      cancelButton_actionPerformed(event);
    } else if (command.equals(ACTION_SELECT_VALIDATION_TYPE)) {
      valTypeComboBox_actionPerformed(event);
    } else if (command.equals(ACTION_SELECT_ENV_OVERRIDE_TYPE)) {
      envOverrideOptionBox_actionPerformed(event);
    } else if (command.equals(ACTION_OPEN_REFERENCES)) {
      referencesButton_actionPerformed(event);
    } else if (command.equals(ACTION_OPEN_OWNERSHIP)) {
      ownershipButton_actionPerformed(event);
    } else if (command.equals("Close")) {
      closeValidation_actionPerformed(event);
    } else if (command.equals("Copy")) {
      copyValidation_actionPerformed(event);
    } else if (command.equals("Delete")) {
      deleteValidation_actionPerformed(event);
    } else if (command.equals("Revert")) {
      revertValidation_actionPerformed(event);
    }
  }

  protected void tokenButton_actionPerformed(ActionEvent ev) {
    TokenBoss.openTokenBuilder();
  }

  void closeValidation_actionPerformed(ActionEvent ev) {
    closeInternalFrame();
  }

  void copyValidation_actionPerformed(ActionEvent ev) {
    valBoss.getWorkbench().copyEntityFromDetail(valBoss.getBizObject());
  }

  void deleteValidation_actionPerformed(ActionEvent ev) {
    valBoss.getWorkbench().deleteEntityFromDetail(valBoss.getBizObject());
  }

  /**
   * Reloads the validation, discarding unsaved edits. The busy flag is cleared in finally so a
   * failed reload does not leave the session busy.
   */
  void revertValidation_actionPerformed(ActionEvent ev) {
    try {
      SessionManager.setBusy(true);
      reload();
      validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT_VALIDATION").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());

    } catch (RemoteException e) {
      validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT_VALIDATION").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    } catch (AppException e) {
      validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT_VALIDATION").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    } finally {
      SessionManager.setBusy(false);
    }
  }

  /**
   * Shows the panel that matches the selected component type, then updates whether the workflow
   * flag can be edited. Returns without changes when nothing is selected.
   */
  public void compTypeComboBox_actionPerformed(ActionEvent ev) {

    if ((CodeString) compTypeComboBox.getData() == null) {
      return;
    }

    String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();

    if (compSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE))
      setPanelState(PANELSTATE_AUTOCOMP);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_DROPDOWN))
      setPanelState(PANELSTATE_DROPDOWN);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_DATE))
      setPanelState(PANELSTATE_DATE);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_TEXTFIELD))
      setPanelState(PANELSTATE_TEXT_FIELD);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_TEXTAREA))
      setPanelState(PANELSTATE_TEXT_AREA);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_FILE_CHOOSER))
      setPanelState(PANELSTATE_FILE_CHOOSER);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_DIRECTORY_CHOOSER))
      setPanelState(PANELSTATE_DIRECTORY_CHOOSER);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_TABLE))
      setPanelState(PANELSTATE_TABLE);
    else if (compSelected.equals(Validation.COMP_CODE_FOR_BUDGET)) {
      // Budget, financial benefit and staffing profile validations load a base validation for
      // their type before the panel is switched.
      valBoss.loadBaseValidation(compSelected);
      setPanelState(PANELSTATE_BUDGET);
    } else if (compSelected.endsWith(Validation.COMP_CODE_FOR_FINANCIAL_BENEFIT)) {
      valBoss.loadBaseValidation(compSelected);
      setPanelState(PANELSTATE_FINANCIAL_BENEFIT);
    } else if (compSelected.equals(Validation.COMP_CODE_FOR_STAFFING_PROFILE)) {
      valBoss.loadBaseValidation(compSelected);
      setPanelState(PANELSTATE_STAFFING_PROFILE);
    }
    else
      setPanelState(PANELSTATE_BLANK);

    // Validations opened for workflow leave the checkbox unchanged. Otherwise the flag is editable
    // only for workflow-capable types, and only when the user has both validation and lookup
    // access; for other types it is cleared and disabled.
    if (!valBoss.isForWorkflow()) {
      if (isCanUseInWorkflowComponentType(compSelected)) {
        boolean canEditWorkflowFlag = valBoss.userHasValidationAccess() && valBoss.userHasLookupAccess();
        useInWorkflowCheckBox.setEnabled(canEditWorkflowFlag);
      } else {
        useInWorkflowCheckBox.setSelected(false);
        useInWorkflowCheckBox.setEnabled(false);
      }
    }

    // Runs after every component-type change so the MDL view name default follows the new type.
    defaultMDLNameRoot();
  }
}
