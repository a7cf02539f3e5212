/*
 * Builds and runs the editor screen for one validation definition. A header holds the name,
 * description, enabled and workflow flags and the component type; below it, a card panel shows the
 * settings card for the chosen type (text area, text field, date, file or directory chooser,
 * drop-down, auto-complete, table, or blank). Widgets reach the ValidationBoss through the
 * screenComponents map. The first edit on any widget reaches requestLock through auto-locking
 * listeners, which locks the record and moves the shared nine-state commonPanelStateManager from
 * clean to dirty; that manager's child lists set each registered widget per state. OK, Save and
 * doPendingSaves all run checkValidatableObjects before saveValidation, and the nested
 * SQLPanelListener keeps the column header table and its buttons in step. The updatingDisplay flag
 * must be set around programmatic refreshes so that the action and lock handlers ignore the events
 * those refreshes cause.
 */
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
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.EntitySecurityDialogPane;
import com.solbevex.core.gui.ReferenceListDialog;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;
import java.awt.CardLayout;
import javax.swing.JOptionPane;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StatusBarStateChanger;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.MetalayerConstants;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.ListSelectionModel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import com.solbevex.core.client.ValidationManager;
import java.util.HashMap;
import com.solbevex.core.gui.CLListeningTFEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import com.solbevex.core.gui.SortedBizBeanTableModel;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.Message;
import com.solbevex.sc.bean.SqlHeader;
import com.solbevex.sc.gui.PanelListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import com.solbevex.core.util.DBUtils;

/**
 * Subclasses supply save, closeWindow and closeInternalFrame. The panel registers itself as the
 * listener for most of its own widgets, so the one actionPerformed, requestLock, focus, item and
 * document callback each serve many sources and must tell them apart by action command or event
 * source.
 */
public abstract class ValidationDetailPanel extends CLCommonPanel implements CLAutoLockingListener, ActionListener, LookupPanelListener, DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener {

  /**
   * Set by updateState and populateComponents while they push data into widgets. While it is true,
   * actionPerformed and requestLock return at once, so programmatic changes neither run handlers
   * nor lock the record.
   */
  private boolean updatingDisplay = false;
  /**
   * Maps data keys such as validationName or validationSql to the widget that holds that value;
   * setupGuiDataLink builds it and getScreenComponents hands it out. The altSvrPath and altCliPath
   * keys are added only when an environment override option of STATIC or TOKEN is chosen, and they
   * are repointed on each such choice.
   */
  protected Map screenComponents;

  /**
   * Alias for this panel, set in the constructor. Status bar text and the standard OK, Save and
   * Cancel buttons are reached through it.
   */
  CLCommonPanel validationCommonPanel;
  CLPanel headerPanel;

  CLLabel nameLabel;
  /**
   * This panel listens to the field's document, so every insert or removal reaches changedUpdate
   * and renames the bean at once. updateState detaches that listener while it refreshes.
   */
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
  /**
   * Card for the text field component type. When that card is showing, checkValidatableObjects
   * hands part of the save checks to this panel's own checkValidatableObjects.
   */
  TextFieldValidationPanel textFieldPanel;

  CLPanel fileChooserPanel;
  CLPanel innerFileChooserPanel;
  CLLabel baseFileNameLabel;
  CLCheckBox baseFileNameCheckBox;
  CLLabel envOverrideOptionLabel;
  CLComboBox envOverrideOptionBox;
  /**
   * Holds the FillerPanel, StaticPanel and TokenPanel override cards. setPanelState moves it
   * between the file and directory chooser panels, so both component types share one set of
   * override fields.
   */
  CLPanel fileCardPanel;
  CLPanel fileChooserFillerPanel;
  CLPanel envOverrideStaticPanel;
  CLLabel staticOverEnvLabel;
  /**
   * Required and validated on tab. At save, checkValidatableObjects checks it only for file or
   * directory choosers with the STATIC option selected.
   */
  CLAutoCompTextField stcOverAutoComp;
  CLLabel stcSvrBPLabel;
  CLTextField stcSvrBPTextField;
  CLLabel stcCliBPLabel;
  CLTextField stcCliBPTextField;
  CLPanel envOverTknPanel;
  CLLabel tknOverEnvLabel;
  /**
   * Counterpart of stcOverAutoComp for the TOKEN option: at save it is checked only when a file or
   * directory chooser uses TOKEN.
   */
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
  /**
   * One text area shared by the drop-down and auto-complete cards. A Swing component has a single
   * parent, so switchSqlTextArea moves it into whichever scroll pane belongs to the card being
   * shown. getValidationSQL reads it.
   */
  CLTextArea sqlTextArea;
  CLPanel dropDowncLPanel1;
  CLButton dropDownTokenButton;
  LookupPanel dropDownLookupPanel;


  CLPanel autoCompPanel;
  CLComboBox autoCompValTypeComboBox;
  CLLabel autoCompValTypeLabel;
  CLTabbedPane autoCompTabbedPane;
  CLPanel autoCompCardPanel;
  /**
   * Holds the starts-with and contains buttons, which are exclusive. populateAutocompleteFields
   * picks one by setting its data to Y, and the lookup SQL builders read containsButton to choose
   * the query ending.
   */
  protected CLCheckboxGroup selectionModeGroup;
  protected CLRadioButton startsWithButton;
  protected CLRadioButton containsButton;
  protected CLCheckboxGroup expectedListLengthGroup;
  protected CLRadioButton shortButton;
  protected CLRadioButton longButton;
  /**
   * Page size for auto-complete results. It is enabled only for long lists in editable states, and
   * validated at save only when the component type is auto-complete.
   */
  protected CLTextField numResultsTextField;
  /**
   * Has an effect only for the SQL_USER auto-complete type. enableDisableResourceFinderCheckBox
   * clears it in every other case, so isResourceFinderAutoComplete is false outside that type.
   */
  protected CLCheckBox resourceFinderCheckBox;
  ValidationFilterFieldPanel filterFieldPanel;
  ValidationFilterFieldLayoutPanel filterLayoutPanel;

  LookupPanel autoCompLookupPanel;

  CLPanel sqlPanel;
  CLSplitPane cLSplitPane1;
  CLScrollPane cLScrollPane1;
  /**
   * Holds the SQL header table and its buttons. valTypeComboBox_actionPerformed moves it between
   * cLScrollPane1 for SQL types and commandsHeaderContainerPanel for command types.
   */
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
  /**
   * No container receives this panel in the constructor. It goes into commandsHeaderContainerPanel
   * only when the COMMAND_DELIM type is chosen, and is removed again for COMMAND_FIXED_WIDTH.
   */
  CLPanel dataDelimiterPanel;
  CLLabel dataDelimiterLabel;
  CLTextField dataDelimiterTF;

  //table validations:
  protected CLPanel tablePanel;
  protected TableColumnHeaderPanel tableHeaderPanel;
  /**
   * Form layout tab of the table component. commonPanelStateManager drives it with
   * FieldLayoutPanel mode values instead of the plain numbers used for ordinary fields.
   */
  protected FieldLayoutPanel tableHeaderLayoutPanel;
  protected CLTextArea userInstructionsTA;

  protected CLLabel mdlViewNameLabel;
  protected CLTextField mdlViewNamePrefix;
  protected CLTextField mdlViewNameTextField;
  protected CLPrefixedTextPanel mdlViewNamePanel;

  CLButton referencesButton;
  protected CLButton ownershipButton;
  protected EntitySecurityPanel ownershipPanel;

  /**
   * Created near the end of the constructor, once the header buttons, arrows and table exist. It
   * owns the header table model and the state of the header buttons.
   */
  protected SQLPanelListener sqlListener;


  /**
   * Assigned in the constructor only after setupComboBoxes and setupGuiDataLink have run, so code
   * reached before that point cannot use it.
   */
  protected ValidationBoss valBoss;

  /**
   * Card currently shown. It starts at PANELSTATE_TEXT_AREA to match the card the constructor
   * shows first. The validators and the isValidation tests branch on it.
   */
  protected int panelState = PANELSTATE_TEXT_AREA;
  /**
   * Holds the lock state, one of the nine values NOT_EDITABLE through SEEDED_DATA. Much of the
   * code compares against those values as bare numbers.
   */
  StateManager commonPanelStateManager;
  ValidationTCRulesPanel valTCRulesPanel;


  //States:
  protected static final int PANELSTATE_BLANK = 0;
  /**
   * Values passed to setPanelState. compTypeComboBox_actionPerformed never asks for
   * PANELSTATE_RESOURCE_POOL, but setPanelState still maps it to the blank card.
   */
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
  /**
   * Each lock state value is also the index of its name in setupStateManager's list and of its
   * slot in every addStateChild array, so they must stay 0 to 8 in this order. Elsewhere they
   * appear as bare numbers: 2 and 3 are the new states, 4 and 5 dirty, 6 and 7 clean; the numeric
   * variant of each pair comes first.
   */
  static final int VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY = 1;
  static final int EDIT_NEW_NUMERIC = 2;
  static final int EDIT_NEW_NON_NUMERIC = 3;
  static final int EDIT_DIRTY_NUMERIC = 4;
  static final int EDIT_DIRTY_NON_NUMERIC = 5;
  static final int EDIT_CLEAN_NUMERIC = 6;
  static final int EDIT_CLEAN_NON_NUMERIC = 7;
  static final int SEEDED_DATA = 8;

  /**
   * These match the literal limits of 150 and 400 that the constructor puts on the name and
   * description fields.
   */
  public static final int MAX_NAME_LENGTH = 150;
  public static final int MAX_DESC_LENGTH = 400;

  /**
   * These numbers match the order of the state names in SQLPanelListener.setupStateManager, whose
   * handlers set the header table states as bare numbers.
   */
  protected static final int EDIT_SELECT = 1;
  protected static final int EDIT_NO_SELECT = 2;
  protected static final int EDIT_SELECT_ONLY = 3;
  protected static final int EDIT_SELECT_AT_TOP = 4;
  protected static final int EDIT_SELECT_AT_BOTTOM = 5;
  protected static final int EDIT_SELECT_REQUIRED = 6;

  /**
   * Compared in TimeDateValidationMethod. A date card with both combos on NONE fails validation,
   * while NONE in only one of them passes.
   */
  protected static String DATE_FORMAT_NONE_CODE = "NONE";
  protected static String TIME_FORMAT_NONE_CODE = "NONE";

  //actions
  protected static String ACTION_SELECT_COMPONENT_TYPE = "SelectCompType";
  /**
   * Set on widgets in the constructor and in SQLPanelListener, and matched by string equality in
   * the two actionPerformed methods. The OK, Save, Cancel, Close, Copy, Delete and Revert commands
   * are matched as plain literals instead.
   */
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

  /**
   * Auto-complete lookup queries share this start and select only code and meaning, without the
   * default flag the drop-down query reads.
   */
  protected static String AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning FROM knta_lookups WHERE lookup_type = \'";
  /**
   * Keeps literal ? marks in its text. A row matches when the upper-cased meaning starts with the
   * upper-cased ? value and also starts with the first character of ? in either upper or lower
   * case. Rows come in seq order.
   */
  protected static String AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END = "\' and enabled_flag = \'Y\' "
      + "  and UPPER(meaning) like UPPER('?%') "
      + "  and (meaning like upper(substr('?',1,1)) || '%' "
      + "    or meaning like lower(substr('?',1,1)) || '%')  order by seq";
  /**
   * Contains form of the query above: the meaning must contain the ? value anywhere, ignoring
   * case, and must contain its first character in upper or lower case.
   */
  protected static String AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END = "\' and enabled_flag = \'Y\' "
      + "  and UPPER(meaning) like UPPER('%?%') "
      + "  and (meaning like '%' || upper(substr('?',1,1)) || '%' "
      + "    or meaning like '%' || lower(substr('?',1,1)) || '%')  order by seq";

  /**
   * Default SQL for the SQL_USER type. It finds users whose first, last, full or user name starts
   * with the ? value, ignoring case, and whose start and end dates bracket the current date,
   * ordered by full name; the [FILTER_FIELD_SQL] marker stays in the text. The code recognises
   * this default by exact string equality with the SQL area, so any edit, even whitespace, makes
   * it count as custom SQL.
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

  /**
   * Checked in array order by checkValidatableObjects, which stops at the first failure.
   * setupValidatableObjects fills it, and setValidatableObjectArray can replace it.
   */
  protected Validatable[] validatableObjectArray;

  /**
   * Declared for subclasses. The OK and Save handlers in this class go through saveValidation, not
   * this method.
   */
  protected abstract void save() throws VetoCloseException;

  /**
   * Called by close after cleanup has detached the lookup panel listeners.
   */
  protected abstract void closeWindow();

  /**
   * Called for the Close command. That path skips the cleanup step that close performs.
   */
  protected abstract void closeInternalFrame();

  /**
   * Called by auto-locking widgets before their first edit, and directly by the header buttons. It
   * locks the record through valBoss, then moves a clean state to the dirty state of the same
   * numeric kind, and NOT_EDITABLE or SEEDED_DATA to state 1. The new states and the dirty states
   * stay as they are.
   */
  public void requestLock(Object source) throws LockException {
    // Programmatic updates fire the same widget events. Returning here keeps populateComponents
    // and updateState from locking the record.
    if (isUpdatingDisplay())
      return;

    try {
      // The lock is taken before the state changes, so a failed lock leaves the state as it was
      // and comes back to the caller as a LockException wrapping the AppException.
      valBoss.lock();

      String dataMaskCode;

      // A new validation has no saved data mask, so the unsaved combo choice decides. Otherwise
      // the saved mask decides, even if the combo now shows another one. Example: a saved NUMERIC
      // validation in EDIT_CLEAN_NUMERIC moves to EDIT_DIRTY_NUMERIC.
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
        // A user who cannot edit the validation can still change lookups or the workflow flag;
        // state 1 records that such a change is pending, so OK will save it.
        if (commonPanelStateManager.getState() == NOT_EDITABLE || commonPanelStateManager.getState() == SEEDED_DATA)
          commonPanelStateManager.setState(VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY);
      }

    } catch (AppException e) {
      throw new LockException(e);
    }
  }

  /**
   * Runs on every change to the name document; insertUpdate and removeUpdate forward here. If the
   * validation is linked to a lookup type, the name is treated as that type's meaning and the SQL
   * is rebuilt. In every case the raw name goes into the bean at once, so the bean tracks typing
   * before any save.
   */
  public void changedUpdate(DocumentEvent e) {
    // getLookupPanel returns null for types other than drop-down and auto-complete; in that case
    // the SQL is left alone.
    if (valBoss.getValidation().isLinkedToLookupType() && getLookupPanel() != null)
      changedLookupType(getLookupPanel(), nameTextField.getText());

    valBoss.getValidation().changeValidationName(nameTextField.getText());
  }

  public void removeUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  public void insertUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  /**
   * Called back by a LookupPanel when its codes become dirty or clean. Going dirty follows the
   * same transitions as requestLock, without taking a lock. Going clean reverses them: a dirty
   * state returns to the clean state of the same numeric kind, and state 1 returns to SEEDED_DATA
   * or NOT_EDITABLE.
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
      if (commonPanelStateManager.getState() == EDIT_DIRTY_NUMERIC || commonPanelStateManager.getState() == EDIT_DIRTY_NON_NUMERIC) {
        if (dataMaskCode.equals("NUMERIC"))
          commonPanelStateManager.setState(EDIT_CLEAN_NUMERIC);
        else
          commonPanelStateManager.setState(EDIT_CLEAN_NON_NUMERIC);
      } else if (commonPanelStateManager.getState() == VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY) {
        // An owner of seeded data returns to SEEDED_DATA with the commands panel view only, as
        // updateState sets it for that case; anyone else returns to NOT_EDITABLE.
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
   * Rewrites the SQL from the lookup type meaning, but only once the validation has at least one
   * lookup; with none, the SQL text is untouched. The source's identity picks the drop-down or
   * auto-complete query. For auto-complete, the contains radio button picks between the contains
   * and starts-with endings.
   */
  public void changedLookupType(LookupPanel source, String newTypeMeaning) {
    //Show the SQL relevant to the selected lookup type
    if (!valBoss.getValidation().getLookups().isEmpty()) {

      if (source == dropDownLookupPanel) {
        sqlTextArea.setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(newTypeMeaning) + DROPDOWN_SELECT_LOOKUP_QUERY_END);
      } else if (source == autoCompLookupPanel) {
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
    // Loading combos during updateState or populateComponents fires actions. Ignoring them here
    // keeps those loads from switching cards or opening dialogs.
    if (isUpdatingDisplay())
      return;
    // The command string alone chooses the handler; a command that matches none of the branches is
    // ignored.
    String command = event.getActionCommand();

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

  /**
   * Both token buttons send ACTION_OPEN_TOKENS here. The constructor prepares the token builder
   * for this screen.
   */
  protected void tokenButton_actionPerformed(ActionEvent ev) {
    TokenBoss.openTokenBuilder();
  }

  void closeValidation_actionPerformed(ActionEvent ev) {
    closeInternalFrame();
  }

  /**
   * Copy and delete pass the current business object to the workbench. This panel does not change
   * its own state afterwards.
   */
  void copyValidation_actionPerformed(ActionEvent ev) {
    valBoss.getWorkbench().copyEntityFromDetail(valBoss.getBizObject());
  }

  void deleteValidation_actionPerformed(ActionEvent ev) {
    valBoss.getWorkbench().deleteEntityFromDetail(valBoss.getBizObject());
  }

  /**
   * Throws away edits by reloading from the server. The busy flag is set around the reload and
   * cleared in finally, so failures clear it too. Failures only change the status text, because
   * reload has already shown the error dialog.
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
   * Maps the chosen component type code to a panel state and shows that card, then updates the
   * workflow checkbox and the MDL view name root. Budget, financial benefit and staffing profile
   * first call loadBaseValidation with their code. Any code not listed gives the blank card.
   */
  public void compTypeComboBox_actionPerformed(ActionEvent ev) {

    // With no selection, nothing changes: no card switch and no flag update.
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

    // A validation opened for workflow had its checkbox fixed on and disabled by
    // initForWorkflowOnly, so it is left alone. Otherwise only drop-down, auto-complete and text
    // field may be used in workflow, and only by a user with both validation and lookup access;
    // other types clear and disable the checkbox.
    if (!valBoss.isForWorkflow()) {
      if (isCanUseInWorkflowComponentType(compSelected)) {
        boolean canEditWorkflowFlag = valBoss.userHasValidationAccess() && valBoss.userHasLookupAccess();
        useInWorkflowCheckBox.setEnabled(canEditWorkflowFlag);
      } else {
        useInWorkflowCheckBox.setSelected(false);
        useInWorkflowCheckBox.setEnabled(false);
      }
    }

    // Runs last, so the view name root follows the new type: a table gets a default built from the
    // name, and any other type gets a blank root.
    defaultMDLNameRoot();
  }

    /**
     * Fails when the validation is checked by lookup, on either the drop-down or the auto-complete
     * card, but has no lookup codes yet. The message is shown before the throw, so callers only
     * need to move focus.
     */
    protected class LookupCodeValidationMethod implements ValidateMethod {
        public void validate(Validatable cmp) throws InvalidDataException {
            if (isValidationLookup() && valBoss.getValidation().getLookups().isEmpty()) {
                CLOptionPane.showMessageDialog(ValidationDetailPanel.this, 
                		ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_LOOKUP_CODE").getMessage()
                	);

                throw new InvalidDataException(cmp);
            }
        }
    }

    /**
     * Checks only the date card. Choosing NONE for both the date and the time format is rejected;
     * NONE for just one of them passes.
     */
    protected class TimeDateValidationMethod implements ValidateMethod
	{
		public void validate(Validatable cmp) throws InvalidDataException
		{
			String dateSelected;
			String timeSelected;
			
			if (panelState == PANELSTATE_DATE)
			{
			   dateSelected = (String)((CodeString)dateComboBox.getData()).getCode();
			   timeSelected = (String)((CodeString)timeComboBox.getData()).getCode();
	            
			   if (dateSelected.equals(DATE_FORMAT_NONE_CODE) &&
			       timeSelected.equals(TIME_FORMAT_NONE_CODE))
			   {
			     CLOptionPane.showMessageDialog(ValidationDetailPanel.this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_DATE_TIME_FORMAT").getMessage());

			     throw new InvalidDataException(cmp);
			   }
			}
		}
	}

	
	/**
	 * Method: dataMaskComboBox_actionPerformed
	 * This method defines the action taken when the state of the dataMaskComboBox changes
	 * If "NUMERIC" is selected the decimal state is enabled, otherwise it is disabled
	 * 
	 * */
	public void dataMaskComboBox_actionPerformed(ActionEvent ev)
  {
     // With no selection nothing changes. Otherwise the state moves straight to 4 (dirty numeric)
     // or 5 (dirty non-numeric) whatever it was, which through the state children also changes the
     // decimal field. This handler does not call requestLock.
     if ((CodeString)dataMaskComboBox.getData() == null)
        return;
        
     String dataMaskSelected = (String)((CodeString)dataMaskComboBox.getData()).getCode();
   
     if (dataMaskSelected.equals("NUMERIC"))
     {
        commonPanelStateManager.setState(4);
     }
     else
     {
        commonPanelStateManager.setState(5);
     }
  }


	    
	/**
	 * Method: okButton_actionPerformed
	 * This method defines the action taken when the OK button is pressed 
	 * 
	 * */
	
	protected void okButton_actionPerformed(ActionEvent ev)
	{
	        // A validation failure has already shown its message and moved focus, so its exception
	        // is dropped below and the window stays open. Application and server errors are shown
	        // in a dialog, and the window also stays open.
	        try
			{
		   		checkValidatableObjects();
				// States 1 to 5 may hold pending changes: state 1 (lookup or workflow edits), the
				// two new states and the two dirty states. These save, then close. The clean,
				// not-editable and seeded states just close.
				if (commonPanelStateManager.getState() == 4
					|| commonPanelStateManager.getState() == 5
					|| commonPanelStateManager.getState() == 2
					|| commonPanelStateManager.getState() == 3
					|| commonPanelStateManager.getState() == 1
					)
				{
					// Do the save
					saveValidation();
					// close the window
					close();
				}
				else
				{
					// close the window
					close();
				}
			}
			catch (InvalidDataException ex)
			{
			} 			
			catch (AppException e)
			{
                CLOptionPane.showMessageDialog(this, e);
			}
			catch (RemoteException e)
			{
				CLOptionPane.showMessageDialog(this, e);
			}
	}
	
	/**
	 * Method: saveButton_actionPerformed
	 * This method defines the action taken when the Save button is pressed 
	 * 
	 * */
	 
	protected void saveButton_actionPerformed(ActionEvent ev)
	{
        // Validates, saves, then calls updateState, which sets the clean, not-editable or seeded
        // state from the saved record. Any failure leaves the state as it was and writes a failure
        // status. Only application and server errors also show a dialog, since validators show
        // their own.
        try
		{
            checkValidatableObjects();
            saveValidation();
            updateState();

			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());					
                } catch (InvalidDataException ex)
                {
			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());					  
         } catch (AppException e)
         {
              CLOptionPane.showMessageDialog(this, e);					

			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());					  
         } catch (RemoteException r)
         {
             CLOptionPane.showMessageDialog(this, r);					

			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());					  
         }
	}
	
	/**
	 * Method: cancelButton_actionPerformed
	 * This method defines the action taken when the Cancel button is pressed 
	 * 
	 * */
	protected void cancelButton_actionPerformed(ActionEvent ev)
	{
		// Releases the lock on the validation bean, then closes without saving. If unlocking
		// fails, the error is shown and the window stays open.
		try
		{
			valBoss.getValidation().unlock();		
			close();
		}
		catch (AppException e)
		{
           CLOptionPane.showMessageDialog(this, e);					
		}
      
	}
	
	/**
	 * Method: valTypeComboBox_actionPerformed
	 * This method defines the action taken when the state of the valTypeComboBox changes
	 * Note: the param "ev" may be null because this method is called from more than one place
	 * Once we know which valtype was selected the method either shows the lookuppanel or a textarea for a SQLquery
	 * to be entered.   
	 * 
	 * */
	
	public void valTypeComboBox_actionPerformed(ActionEvent ev)
	{
		// Without a lookup type on the validation nothing happens, not even the card switch.
		if (valBoss.getValidation().getLookupType() == null)
		{
			return;
		}

		// The lookup type code is used to rebuild lookup SQL when the user moves away from lookup
		// validation.
		String lt = valBoss.getValidation().getLookupType().getCodeAsString();
		
		// The combo read depends on the card shown. With any other card, the method does nothing
		// beyond the lookup type check.
		boolean forDropDown = panelState == PANELSTATE_DROPDOWN;
		boolean forAutoComp = panelState == PANELSTATE_AUTOCOMP;

		if (forDropDown)
		{
			CodeString cs = (CodeString)dropDownValTypeComboBox.getData();
			if (cs == null) {
				return;
			}
			String valSelected = (String)cs.getCode();			

			// L means checked by lookup; every other code shows the SQL card.
			if (valSelected.equals("L"))
			{
				((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "lookupPanel");
			}
			else
			{
				((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "sqlPanel");
			
				// Warn the user about changing type
				if (!valBoss.getValidation().getLookups().isEmpty() && ev != null)
				{	
					// Asked only when lookups exist and the call came from a real event; a null
					// event changes cards without asking. Yes writes a drop-down query that
					// selects this lookup type's enabled codes. No returns the combo to L and
					// shows the lookup card again.
					int result = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KNTA_Messages", "VALIDATION_TYPE_CHANGE_WARNING").getMessage(),
										"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (result == JOptionPane.YES_OPTION)
					{
							((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "sqlPanel");											  
						sqlTextArea.setText(
						new StringBuffer().append(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN).
						append(StringUtils.parseQuotes(lt)).
						append(DROPDOWN_SELECT_LOOKUP_QUERY_END).toString());
				
					}
					else
					{
						// Going back to L keeps lookup validation; the lookup card is shown
						// straight after.
						dropDownValTypeComboBox.setSelectedItem(new CodeString(null, "L"));
						((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "lookupPanel");
					}
				}
			}
		}
		else if (forAutoComp)
		{
			
            // Called first so the filter tabs follow the type before the type-specific work below.
            enableDisableFilterFields();
			CodeString cs = (CodeString)autoCompValTypeComboBox.getData();
			if (cs == null) {
				return;
			}
			String valSelected = (String)cs.getCode();	
            

			
            try {
                if (valSelected.equals("L"))
                {
                                  ((CardLayout)autoCompCardPanel.getLayout()).show(autoCompCardPanel, "lookupPanel");
                }
                else if (valSelected.equals("COMMAND_DELIM"))
                {
                                  ((CardLayout)autoCompCardPanel.getLayout()).show(autoCompCardPanel, "commandsPanel");                    

					// Invalidate, reparent, validate: adding columnHeaderPanel and
					// dataDelimiterPanel here takes them out of their previous parents, and
					// validate lays the container out again.
					commandsHeaderContainerPanel.invalidate();

					commandsHeaderContainerPanel.add("Center",columnHeaderPanel);
					commandsHeaderContainerPanel.add("South", dataDelimiterPanel);
					commandsHeaderContainerPanel.validate();
                    
                    // Leaving SQL_USER while the SQL is still the untouched default user query
                    // restores the default headers and filter fields; custom SQL is kept.
                    if (sqlTextArea.getText().equals(AUTOCOMP_SELECT_USER_QUERY))
                    {
                        undoSqlUserEffects();
                    }
                       
                }
                else if (valSelected.equals("COMMAND_FIXED_WIDTH"))
                {
                                  ((CardLayout)autoCompCardPanel.getLayout()).show(autoCompCardPanel, "commandsPanel");
					commandsHeaderContainerPanel.invalidate();
					commandsHeaderContainerPanel.add("Center",columnHeaderPanel);
					// Fixed width has no delimiter, so the delimiter panel is taken out and its
					// value cleared.
					commandsHeaderContainerPanel.remove(dataDelimiterPanel);
					dataDelimiterTF.setData("");
					commandsHeaderContainerPanel.validate();

                    if (sqlTextArea.getText().equals(AUTOCOMP_SELECT_USER_QUERY))
                    {
                        undoSqlUserEffects();
                    }
                                  
                }
                else
                {
                    ((CardLayout) autoCompCardPanel.getLayout()).show(autoCompCardPanel, "sqlPanel");
                    cLScrollPane1.invalidate();
                    // columnHeaderPanel goes back into the SQL split pane's scroll pane, leaving
                    // the commands container.
                    cLScrollPane1.getViewport().add(columnHeaderPanel);
                    cLScrollPane1.validate();
                    
                    // convert original lookup query to be sql query compatible.
                    if (!valBoss.getValidation().getLookups().isEmpty()) {
	                    if (containsButton.isSelected())
	                    {
	                        sqlTextArea.setText(
	                            new StringBuffer().append(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN).
	                            append(StringUtils.parseQuotes(lt)).
	                            append(AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END).toString());                        	
	                    }
	                    else
	                    {
	                        sqlTextArea.setText(
	                            new StringBuffer().append(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN).
	                            append(StringUtils.parseQuotes(lt)).
	                            append(AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END).toString());
	                    }
                    }

                    if ("SQL_USER".equals(valSelected))
                    {
                        // Only an empty SQL text gets the default user query and default user
                        // headers; existing SQL is kept. User filter fields are created in either
                        // case.
                        if ("".equals(sqlTextArea.getText()))
                        {
                            sqlTextArea.setText(AUTOCOMP_SELECT_USER_QUERY);
                            valBoss.getValidation().replaceWithDefaultUserHeaders();
                            sqlListener.refreshHeaders();
                        }                      

						filterFieldPanel.createUserFields();
                    }
                    else
                    {
                        if (sqlTextArea.getText().equals(AUTOCOMP_SELECT_USER_QUERY))
                        {
                            undoSqlUserEffects();
                        }
                    }
                }
                // Refreshes the list length, selection mode and resource finder controls for the
                // new type. The no-argument list length call may also change which of short and
                // long is selected.
                enableDisableShortLongButtons();
                enableDisableContainsStartsWithButtons();
                enableDisableResourceFinderCheckBox();
            }
            catch (Exception e)
            {
                // Any exception from the moves above is wrapped in an AppException and shown over
                // the screen manager. Whatever card was reached stays on screen.
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), new AppException(e));
            }                              
                            
		}
	}

        /**
         * Undoes the SQL_USER setup: default headers, empty SQL, and a filter list holding only
         * the cull text field. The header table and field table are refreshed last, after the
         * beans have changed.
         */
        private void undoSqlUserEffects()
        {
            valBoss.getValidation().revertUserHeadersBackToDefaults();
            sqlTextArea.setText("");
            filterFieldPanel.removeAllFields();
            filterLayoutPanel.getTableModel().clear();
            filterFieldPanel.createCullTextField();
            sqlListener.refreshHeaders();
            filterFieldPanel.refreshFieldTable();
        }
        
	/**
	 * Shows which entities use this validation. An unsaved validation has no id, so an empty
	 * packet is shown without asking the server. Any error is shown over the screen manager.
	 */
	public void referencesButton_actionPerformed(ActionEvent ev)
	{
		try
		{
			Integer validationID = valBoss.getValidation().getValidationId(); 
			ReferenceListPacket referenceList = null;

			if (validationID == null)
			{
				referenceList = new ReferenceListPacket();
			}
			else
			{
				referenceList = valBoss.getValidation().loadReferenceListForValidation(SessionManager.serverCon);
			}
			
			ReferenceListDialog refDialog = new ReferenceListDialog(referenceList);
			refDialog.showReferenceListDialog();
		}
		catch (Exception e)
		{
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		
		}
			
	}
	
    
	/**
	 * Method: ownershipButton_actionPerformed
	 * This method defines the action taken when the ownershipButton is hit
	 * This method launches a dialog when it is invoked.  The dialog is view only
	 * in some states of the panel's state manager.
	 * 
	 * */
	
	public void ownershipButton_actionPerformed(ActionEvent ev)
	{
			// The dialog wraps the shared ownershipPanel and reports edits to this panel through
			// auto-locking, so a change of ownership locks the validation like any other edit.
			// This panel is also the dialog's unlocking listener.
			EntitySecurityDialogPane dlg = new EntitySecurityDialogPane(ownershipPanel);			
			dlg.setAutoLockingEnabled(true);
			dlg.addAutoLockingListener(this);
			dlg.setUnlockingListener(this);
		
		// View only in NOT_EDITABLE (0) and SEEDED_DATA (8); state 1 still allows edits.
		if (commonPanelStateManager.getState() == 0 || commonPanelStateManager.getState() == 8)
		{
		   dlg.setViewOnly(true);
		}
		
		dlg.setVisible(true);
		
	}
	
	/**
	 * Saves through valBoss with the session busy flag on. finally clears the flag even when the
	 * save throws, and the exception reaches the caller unchanged.
	 */
	protected void saveValidation() throws AppException, RemoteException
	{
	   try
	   {
         SessionManager.setBusy(true);
		   valBoss.save();   
	   }
	   finally
	   {
         SessionManager.setBusy(false);
	   }

	}
	
	/**
	 * Switches the override card and repoints the altSvrPath and altCliPath keys at the pair of
	 * base path fields now visible. DEFAULT shows the filler and leaves the keys as they were.
	 */
	public void envOverrideOptionBox_actionPerformed(ActionEvent evt)
	{
		
		// Needs a selection; the combo's three items, with codes DEFAULT, STATIC and TOKEN, are
		// built in the constructor.
		String newVal = ((CodeString)envOverrideOptionBox.getData()).getCodeAsString();		
		CardLayout layout = (CardLayout)fileCardPanel.getLayout();
		
		if ("DEFAULT".equals(newVal))
		{
			layout.show(fileCardPanel,"FillerPanel");	
		}
		else if ("STATIC".equals(newVal))
		{
			layout.show(fileCardPanel,"StaticPanel");
			
			// setup environment preference absolute path info
			screenComponents.put("altSvrPath", stcSvrBPTextField);
			screenComponents.put("altCliPath", stcCliBPTextField);
			
			// Non-empty values move across so the paths survive a switch. Example: switching from
			// TOKEN to STATIC with token server path /srv/a and an empty token client path copies
			// /srv/a to the static server path and leaves the static client path as it was.
			if (!tknSvrBPTextField.getData().equals(""))
				stcSvrBPTextField.setData(tknSvrBPTextField.getData());						
			if (!tknCliBPTextField.getData().equals(""))
				stcCliBPTextField.setData(tknCliBPTextField.getData());		
						
		}
		else if ("TOKEN".equals(newVal))
		{
			layout.show(fileCardPanel,"TokenPanel");
			
			// Same move in the other direction: the token fields become the registered paths, and
			// non-empty static values are copied into them.
			screenComponents.put("altSvrPath", tknSvrBPTextField);
			screenComponents.put("altCliPath", tknCliBPTextField);
						
			if (!stcSvrBPTextField.getData().equals(""))
				tknSvrBPTextField.setData(stcSvrBPTextField.getData());						
			if (!stcCliBPTextField.getData().equals(""))
				tknCliBPTextField.setData(stcCliBPTextField.getData());		

		}											 
		
	}
                                           

	/**
	 * True only on the auto-complete card with COMMAND_DELIM or COMMAND_FIXED_WIDTH. This test and
	 * the ones below cast the combo data directly, so they need a selection.
	 */
	public boolean isValidationCommand()
	{
	return (panelState == PANELSTATE_AUTOCOMP && (((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_DELIM") 
        || ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_FIXED_WIDTH")));
	}

	public boolean isFixedWidthCommand()
	{
	return (panelState == PANELSTATE_AUTOCOMP && ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_FIXED_WIDTH"));
	}

	public boolean isUserAutoComplete()
	{
	return (panelState == PANELSTATE_AUTOCOMP && ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("SQL_USER"));
	}

	/**
	 * Compares the string form of the checkbox data with Y, so any other value gives false. It is
	 * false outside SQL_USER.
	 */
	public boolean isResourceFinderAutoComplete()
	{
		return isUserAutoComplete() && "Y".equals(resourceFinderCheckBox.getData().toString());
	}
	
	public boolean isTableComponent()
	{
	return (panelState == PANELSTATE_TABLE);
	}	

	/**
	 * True for the L type on either the drop-down or the auto-complete card; only the combo of the
	 * current card is read.
	 */
	public boolean isValidationLookup()
	{
		   return (panelState == PANELSTATE_DROPDOWN
				   && ((String)((CodeString)dropDownValTypeComboBox.getData()).getCode()).equals("L"))
				   ||
				   (panelState == PANELSTATE_AUTOCOMP
				   && ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("L"));
	}

	/**
	 * Marks each field validatable and gives it its label for messages and its rule, then builds
	 * validatableObjectArray. Rules with no field of their own are wrapped in ValidatableObject so
	 * they run in the same loop.
	 */
	protected void setupValidatableObjects()
	{

		// The name is not validated on tab; ValNameValidationMethod runs at save.
		// setExclusiveString receives the apostrophe and question mark characters.
		nameTextField.setValidatable(true);
		nameTextField.setLabelText(nameLabel.getText());
		nameTextField.setValidateOnTab(false);
		nameTextField.setValidateMethod(new ValNameValidationMethod());
		nameTextField.setExclusiveString("\'?");
		
		// The override fields get no validate method here. They are in the array so
		// checkValidatableObjects can pick the one that matches the override option.
		stcOverAutoComp.setValidatable(true);
		stcOverAutoComp.setLabelText(staticOverEnvLabel.getText());
		stcOverAutoComp.setValidateOnTab(true);
		
		tknOverEnvTextField.setValidatable(true);
		tknOverEnvTextField.setLabelText(tknOverEnvLabel.getText());
		tknOverEnvTextField.setValidateOnTab(false);

		// Length and decimal are validated on tab; their rules clamp out-of-range values and mark
		// the field validated.
		lengthTextField.setValidatable(true);
		lengthTextField.setLabelText(lengthLabel.getText());
		lengthTextField.setValidateOnTab(true);
		lengthTextField.setValidateMethod(new LengthValidationMethod());
		
		decimalTextField.setValidatable(true);
		decimalTextField.setLabelText(decimalLabel.getText());
		decimalTextField.setValidateOnTab(true);
		decimalTextField.setValidateMethod(new DecimalValidationMethod());
	
	   // The date and time rule is attached to dateComboBox; the lookup, SQL text and SQL header
	   // rules have no component.
	   Validatable time = new ValidatableObject(dateComboBox, new TimeDateValidationMethod(), false);

        Validatable lookup = new ValidatableObject(null, new LookupCodeValidationMethod(), false);

	    Validatable sqlTextValidation = new ValidatableObject(null, new SqlTextValidationMethod(), false);  
    
	    Validatable sql = new ValidatableObject(null, new SqlHeaderValidationMethod(), false);  
	    
		// The delimiter is not validated on tab; its rule only matters for COMMAND_DELIM and runs
		// at save.
		dataDelimiterTF.setValidatable(true);
		dataDelimiterTF.setLabelText(dataDelimiterLabel.getText());
		dataDelimiterTF.setValidateOnTab(false);
		dataDelimiterTF.setValidateMethod(new DataDelimiterValidationMethod());
		
		// The MDL view name is validated only for a table. In the array built next, order decides
		// which error the user sees first, because checking stops at the first failure: name,
		// length, decimal, date, lookup, SQL text, SQL headers, delimiter, view name, then the two
		// override fields.
		mdlViewNameTextField.setValidatable(true);
		mdlViewNameTextField.setLabelText(mdlViewNameLabel.getText());
		mdlViewNameTextField.setValidateOnTab(false);


		// add the elements into the Validatable Array
		validatableObjectArray = new Validatable[] {nameTextField, lengthTextField, decimalTextField, time, lookup,
													sqlTextValidation, sql, dataDelimiterTF, mdlViewNameTextField,
													stcOverAutoComp, tknOverEnvTextField};
			
	}

    /**
     * StateManager that re-runs the panel's four auto-complete enable rules after every state
     * change. Lock moves such as clean to dirty therefore also update the filter tabs, list
     * length, selection mode and resource finder controls. All those widgets must exist before the
     * first setState.
     */
    protected static class CommonPanelStateManager extends StateManager {

        private final ValidationDetailPanel validationPanel;

        /**
         * Keeps the panel so setState can call back into it.
         */
        public CommonPanelStateManager(ValidationDetailPanel validationPanel, DefaultState state) {
            super(state);
            this.validationPanel = validationPanel;
        }

        /**
         * Sets the state of this StateManager, then calls
         * validationPanel.enableDisableFilterFields, validationPanel.enableDisableShortLongButtons(false),
         * validationPanel.enableDisableContainsStartsWithButtons and
         * validationPanel.enableDisableResourceFinderCheckBox.
         * 
         * @param theState
         *            the state you want to set this StateManager into
         */
        public void setState(int theState) {
            super.setState(theState);
            validationPanel.enableDisableFilterFields();
            // false keeps a state change from overwriting the user's short or long choice; only
            // enablement is recomputed.
            validationPanel.enableDisableShortLongButtons(false);
            validationPanel.enableDisableContainsStartsWithButtons();
            validationPanel.enableDisableResourceFinderCheckBox();
        }
    }

    /**
     * Registers each widget with one value per lock state, in the order of the names below. Most
     * edit fields share the pattern 0 0 1 1 1 1 1 1 0: one value in NOT_EDITABLE, state 1 and
     * SEEDED_DATA, another in the six new, dirty and clean states.
     */
    protected void setupStateManager() {
        // The order of the names fixes the state numbers: NOT_EDITABLE is 0 and SEEDED_DATA is 8,
        // matching the int constants of this class.
        DefaultState defaultState = new DefaultState(new String[] { "NOT_EDITABLE",
                "VAL_NOT_EDITABLE_BUT_LOOKUP_OR_WORKFLOW_FLAG_DIRTY",
                "EDIT_NEW_NUMERIC", "EDIT_NEW_NON_NUMERIC",
                "EDIT_DIRTY_NUMERIC", "EDIT_DIRTY_NON_NUMERIC",
                "EDIT_CLEAN_NUMERIC", "EDIT_CLEAN_NON_NUMERIC",
                "SEEDED_DATA" });

        commonPanelStateManager = new CommonPanelStateManager(this, defaultState);
        
        // The status bar changer gets 1 in NOT_EDITABLE, 2 in SEEDED_DATA and 0 everywhere else,
        // so only those two states give it a non-zero value.
        StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(validationCommonPanel,
                EntityInfo.getEntityName(13));

        try {
            // The form layout panel takes FieldLayoutPanel modes: READ_ONLY in states 0, 1 and 8,
            // SELECT_NO_TAB in the six edit states.
            commonPanelStateManager.addStateChild(tableHeaderLayoutPanel, new int[] {
                    FieldLayoutPanel.READ_ONLY,
                    FieldLayoutPanel.READ_ONLY,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.SELECT_NO_TAB,
                    FieldLayoutPanel.READ_ONLY });

            // The column header panel uses 3 in states 0, 1 and 8 and 0 in the edit states, the
            // reverse shape of the plain field arrays.
            commonPanelStateManager.addStateChild(tableHeaderPanel, new int[] { 3, 3, 0, 0, 0, 0, 0, 0, 3 });

            commonPanelStateManager.addStateChild(mdlViewNameTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(userInstructionsTA, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(valTCRulesPanel, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tokenButton, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(dropDownTokenButton, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(nameTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(descTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(validationEnabledCheckBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(sqlTextArea, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(compTypeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(lengthTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            // Decimals are only editable in the numeric edit states
            commonPanelStateManager.addStateChild(decimalTextField, new int[] { 0, 0, 1, 0, 1, 0, 1, 0, 0 });

            commonPanelStateManager.addStateChild(dataMaskComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(dateComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(baseFileNameCheckBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(useBindableCheckBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(envOverrideOptionBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(timeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(dropDownValTypeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(autoCompValTypeComboBox, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            // Save differs from most fields: it has 1 in states 1 to 5 and 0 in the clean states 6
            // and 7 as well as in 0 and 8. That matches okButton, which saves only in states 1 to
            // 5.
            commonPanelStateManager.addStateChild(validationCommonPanel.getStandardButton("Save"),
                    new int[] { 0, 1, 1, 1, 1, 1, 0, 0, 0 });

            // Only the status bar changer has a non-zero value in NOT_EDITABLE.
            commonPanelStateManager.addStateChild(statusBarStateChanger, new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 2 });

            commonPanelStateManager.addStateChild(dataDelimiterTF, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tknOverEnvTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tknSvrBPTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });

            commonPanelStateManager.addStateChild(tknCliBPTextField, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });
            
            commonPanelStateManager.addStateChild(ownershipPanel, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });
            
            commonPanelStateManager.addStateChild(textFieldPanel, new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0 });
        }
        catch (StateException e) {
            e.printStackTrace();
        }
    }

    public EntitySecurityPanel getOwnershipPanel() {
        return ownershipPanel;
    }

    /**
     * Returns the text wherever the shared area currently sits.
     */
    public String getValidationSQL() {
        return sqlTextArea.getText();
    }

    /**
     * Sets which panel should be displayed on the card panel and records the new panel state.
     * 
     * @param state
     *            the panel state to show
     */
    protected void setPanelState(int state) {
        switch (state) {
        // The text area card holds only the mask, decimal and length fields, so nothing is loaded
        // here.
        case PANELSTATE_TEXT_AREA:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "textAreaPanel");
            break;
        case PANELSTATE_DROPDOWN:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "dropDownPanel");
            // The shared SQL area moves into the drop-down pane before SQL is written, so the text
            // shows on this card.
            switchSqlTextArea(2);
            // Sets the lookup type again as a CodeString whose code and display are both the type
            // string, then fills the drop-down lookup panel from the validation.
            String lookuptype = valBoss.getValidation().getLookupTypeAsString();
            valBoss.getValidation().setLookupType(new CodeString(lookuptype, lookuptype));
            valBoss.populateLookupPanel(dropDownLookupPanel);
            // When codes exist, the SQL becomes the drop-down lookup query, replacing any text
            // that was there.
            if (!valBoss.getValidation().getLookups().isEmpty()) {
                sqlTextArea.setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(lookuptype)
                        + DROPDOWN_SELECT_LOOKUP_QUERY_END);
            }
            break;
        case PANELSTATE_AUTOCOMP:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "autoCompPanel");
            // Moves the SQL area back into the auto-complete pane.
            switchSqlTextArea(4);
            // Headers are created only when none exist, and the table is refreshed only then.
            if (valBoss.getValidation().createDefaultHeadersIfEmpty()) {
                sqlListener.refreshHeaders();
            }

            String lookuptype2 = valBoss.getValidation().getLookupTypeAsString();
            valBoss.getValidation().setLookupType(new CodeString(lookuptype2, lookuptype2));
            valBoss.populateLookupPanel(autoCompLookupPanel);
            if (!valBoss.getValidation().getLookups().isEmpty()) {
                if (containsButton.isSelected()) {
                    sqlTextArea.setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(lookuptype2)
                            + AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
                } else {
                    sqlTextArea.setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN + StringUtils.parseQuotes(lookuptype2)
                            + AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
                }
            }

            // With no filter fields yet, the layout is cleared and a single cull text field is
            // created, the same starting point undoSqlUserEffects leaves.
            BizBeanCollection fields = filterFieldPanel.getFields();
            if ((fields == null) || (fields.size() == 0)) {
                filterLayoutPanel.getTableModel().clear();
                filterFieldPanel.createCullTextField();
            }
            // Loads selection mode, list length, page size and resource finder from the validation
            // parameters.
            populateAutocompleteFields();
            break;
        case PANELSTATE_FILE_CHOOSER:
            // Move the environment override controls and the file card panel over to the file chooser panel
            Component[] components = innerDirChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == envOverrideOptionLabel) {
                    innerDirChooserPanel.remove(envOverrideOptionLabel);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionLabel, gbc);

                    innerFileChooserPanel.add(envOverrideOptionLabel);
                }
                else if (components[i] == envOverrideOptionBox) {
                    innerDirChooserPanel.remove(envOverrideOptionBox);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionBox, gbc);

                    innerFileChooserPanel.add(envOverrideOptionBox);
                }
            }

            // fileCardPanel goes to the centre of the file chooser panel only if the directory
            // panel holds it now; adding it takes it out of the directory panel.
            components = dirChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == fileCardPanel) {
                    cardPanel.remove(fileCardPanel);
                    fileChooserPanel.add(fileCardPanel, BorderLayout.CENTER);
                    fileChooserPanel.invalidate();
                    break;
                }
            }
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "fileChooserPanel");

            break;
        case PANELSTATE_DIRECTORY_CHOOSER:
            // Move the environment override controls and the file card panel over to the directory chooser panel
            components = innerFileChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == envOverrideOptionLabel) {
                    innerFileChooserPanel.remove(envOverrideOptionLabel);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerDirChooserPanel.getLayout()).setConstraints(envOverrideOptionLabel, gbc);

                    innerDirChooserPanel.add(envOverrideOptionLabel);
                }
                else if (components[i] == envOverrideOptionBox) {
                    innerFileChooserPanel.remove(envOverrideOptionBox);
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerDirChooserPanel.getLayout()).setConstraints(envOverrideOptionBox, gbc);

                    innerDirChooserPanel.add(envOverrideOptionBox);
                }
            }

            // Takes fileCardPanel back from the file chooser panel if it is there.
            components = fileChooserPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] == fileCardPanel) {
                    cardPanel.remove(fileCardPanel);
                    dirChooserPanel.add(fileCardPanel, BorderLayout.CENTER);
                    dirChooserPanel.invalidate();
                    break;
                }
            }

            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "dirChooserPanel");
            break;
        // Table, date and text field cards are only shown here; nothing is loaded.
        case PANELSTATE_TABLE:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tablePanel");
            break;
        case PANELSTATE_DATE:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "datePanel");
            break;
        // These types have no settings card. compTypeComboBox_actionPerformed has already loaded
        // their base validation.
        case PANELSTATE_BUDGET:
        case PANELSTATE_STAFFING_PROFILE:
        case PANELSTATE_RESOURCE_POOL:
        case PANELSTATE_FINANCIAL_BENEFIT: 
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "blankPanel");
            break;
        case PANELSTATE_TEXT_FIELD:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "textFieldPanel");
            break;
        default:
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "blankPanel");
        }
        // Set after the card work, so code inside the cases above, such as
        // populateAutocompleteFields, still sees the previous state.
        panelState = state;
    }

    /**
     * Refreshes the state of the ValidationAppletGUI.
     */
    public synchronized void updateState() {
        // Gotta do some voodoo to avoid modified flags being set
        updatingDisplay = true;
        // The name field's document listener is removed so that setting the name neither renames
        // the bean nor rebuilds SQL; it is added back at the end.
        nameTextField.getDocument().removeDocumentListener(this);
        // The lookup panels and the header listener get 2 when editable and 0 otherwise; for the
        // header listener, 2 is EDIT_NO_SELECT and 0 NOT_EDITABLE.
        if (valBoss.isLookupTypeEditable()) {
            dropDownLookupPanel.setState(2);
            autoCompLookupPanel.setState(2);
        }
        else {
            dropDownLookupPanel.setState(0);
            autoCompLookupPanel.setState(0);
        }
        if (valBoss.isValidationEditable()) {
            sqlListener.setState(2);
        }
        else {
            sqlListener.setState(0);
        }
        // A new validation starts in EDIT_NEW_NON_NUMERIC (3), whatever the mask combo shows;
        // picking NUMERIC afterwards moves it to state 4.
        if (valBoss.getValidation().isNew()) {
            commonPanelStateManager.setState(3);
        }
        else if (valBoss.isValidationEditable()) {
            // Saved records the user can edit start clean, numeric or not by the saved data mask.
            String dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
            if (dataMaskCode.equals("NUMERIC")) {
                commonPanelStateManager.setState(6);
            }
            else {
                commonPanelStateManager.setState(7);
            }
        } else if (valBoss.userHasOwnershipAccess() == true && valBoss.isSeedData()){
        	commonPanelStateManager.setState(8);
        	commandsPanel.setViewOnly(true);
        	filterFieldPanel.setViewOnly(true);
        	
        } else {
            // Everyone else gets a read-only screen. The commands, filter field and filter layout
            // panels are not state children, so they are set view only by hand.
            commonPanelStateManager.setState(0);
            commandsPanel.setViewOnly(true);
            filterFieldPanel.setViewOnly(true);
            filterLayoutPanel.setViewOnly(true);
        }

        nameTextField.getDocument().addDocumentListener(this);
        // Cleared only after the listener is back, so events raised during the refresh are
        // ignored.
        updatingDisplay = false;
    }

    /**
     * Fills the widgets from the validation through valBoss, then sets the lock state. updateState
     * clears the flag at its end, before this method does.
     */
    public synchronized void populateComponents() {
        updatingDisplay = true;
        valBoss.populateGUIComponents();
        updateState();
        updatingDisplay = false;
    }

    /**
     * @return whether the gui is in the process of updating the display
     */
    public synchronized boolean isUpdatingDisplay() {
        // Synchronized like the methods that set the flag, so callers on any thread read its
        // current value.
        return updatingDisplay;
    }

    /**
     * Builds every card and widget, then wires them in a fixed order. Combos are loaded before
     * listeners are registered, so loading runs no handlers. The SQL listener needs the header
     * buttons and table, the state manager needs all its children, and the validators need the
     * label texts. The boss is told about this panel before anything else.
     */
    public ValidationDetailPanel(ValidationBoss boss) {
        boss.setDetailPanel(this);
        TokenBoss.initTokenBuilder(this, 8, SessionManager.sysPlugin);
        TokenBoss.setupTokenFrameForScreen(getClass());

        setLayout(new BorderLayout(0, 0));
        // Size comes from getFrameSize, 650 by 500.
        setSize(getFrameSize().width, getFrameSize().height);
        // The common panel is this panel, so the header goes North and the card panel Center of
        // the panel itself.
        validationCommonPanel = this;
        validationCommonPanel.setLayout(new BorderLayout(0, 0));

        GridBagConstraints gbc;
        headerPanel = new com.solbevex.core.gui.beans.CLPanel();
        {
            GridBagLayout _tempLayout_14_ = new GridBagLayout();
            headerPanel.setLayout(_tempLayout_14_);
            headerPanel.setBounds(4, 4, 578, 90);
            validationCommonPanel.add("North", headerPanel);
            nameLabel = new com.solbevex.core.gui.beans.CLLabel();
            nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"));
            // A label and its field share one component id, here and in the pairs below.
            nameLabel.setComponentID("VaIfNametext");
            nameLabel.setBounds(67, 14, 37, 15);
            nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(nameLabel, gbc);
            headerPanel.add(nameLabel);
            nameTextField = new com.solbevex.core.gui.beans.CLListeningTextField();
            nameTextField.setComponentID("VaIfNametext");
            nameTextField.setBounds(104, 12, 50, 19);

            // The name is capped at 150 characters, the value of MAX_NAME_LENGTH.
            nameTextField.setLengthConstraintEnabled(true);
            nameTextField.setLengthConstraint(150);
            gbc = new GridBagConstraints();
            // REMAINDER ends the grid row, so each label and field pair forms a row; the enabled
            // checkbox has no REMAINDER and shares its row with the workflow pair.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(nameTextField, gbc);
            headerPanel.add(nameTextField);
            descLabel = new com.solbevex.core.gui.beans.CLLabel();
            descLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
            descLabel.setComponentID("VaIfDesctext");
            descLabel.setBounds(38, 33, 66, 15);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(descLabel, gbc);
            headerPanel.add(descLabel);
            descTextField = new com.solbevex.core.gui.beans.CLTextField();
            descTextField.setComponentID("VaIfDesctext");
            descTextField.setBounds(104, 31, 50, 19);

            descTextField.setLengthConstraintEnabled(true);
            // The description cap of 400 matches MAX_DESC_LENGTH.
            descTextField.setLengthConstraint(400);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(descTextField, gbc);
            headerPanel.add(descTextField);
            validationEnabledLabel = new com.solbevex.core.gui.beans.CLLabel();
            validationEnabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
            validationEnabledLabel.setComponentID("VaIfEnabledcheck");
            validationEnabledLabel.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(validationEnabledLabel, gbc);
            headerPanel.add(validationEnabledLabel);
            validationEnabledCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
            validationEnabledCheckBox.setComponentID("VaIfEnabledcheck");
            validationEnabledCheckBox.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(validationEnabledCheckBox, gbc);
            headerPanel.add(validationEnabledCheckBox);
            useInWorkflowLabel = new com.solbevex.core.gui.beans.CLLabel();
            useInWorkflowLabel.setText(ResourceUtil.getValue("KSNC_Resources", "USE_IN_WORKFLOW_PROMPT.TXT"));
            useInWorkflowLabel.setComponentID("VaIfUseinworkflowcheckbox");
            useInWorkflowLabel.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(useInWorkflowLabel, gbc);
            headerPanel.add(useInWorkflowLabel);
            useInWorkflowCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
            useInWorkflowCheckBox.setComponentID("VaIfUseinworkflowcheckbox");
            useInWorkflowCheckBox.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(useInWorkflowCheckBox, gbc);
            headerPanel.add(useInWorkflowCheckBox);
            compLabel = new com.solbevex.core.gui.beans.CLLabel();
            compLabel.setText(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"));
            compLabel.setComponentID("VaIfCompcombo");
            compLabel.setBounds(4, 56, 100, 15);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(compLabel, gbc);
            headerPanel.add(compLabel);
            compTypeComboBox = new com.solbevex.core.gui.beans.CLComboBox();
            compTypeComboBox.setComponentID("VaIfCompcombo");
            compTypeComboBox.setBounds(104, 50, 25, 27);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(compTypeComboBox, gbc);
            headerPanel.add(compTypeComboBox);

        }
        // Each card is added under a string name, and setPanelState shows cards by those names; a
        // renamed card would no longer appear.
        cardPanel = new com.solbevex.core.gui.beans.CLPanel();
        cardPanel.setBevelStyle(3);
        {
            CardLayout _tempLayout_15_ = new CardLayout(0, 0);
            cardPanel.setLayout(_tempLayout_15_);
            cardPanel.setBounds(0, 0, 578, 270);
            validationCommonPanel.add("Center", cardPanel);
            blankPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                blankPanel.setCLBackground(3);
                BorderLayout _tempLayout_16_ = new BorderLayout(0, 0);
                blankPanel.setLayout(_tempLayout_16_);
                blankPanel.setVisible(false);
                blankPanel.setBounds(0, 0, 20, 40);
                cardPanel.add("blankPanel", blankPanel);
            }
            datePanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_17_ = new BorderLayout(0, 0);
                datePanel.setLayout(_tempLayout_17_);
                datePanel.setVisible(false);
                datePanel.setBounds(0, 0, 20, 40);
                cardPanel.add("datePanel", datePanel);
                innerDatePanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerDatePanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_18_ = new GridBagLayout();
                    innerDatePanel.setLayout(_tempLayout_18_);
                    innerDatePanel.setBounds(0, 0, 20, 40);
                    datePanel.add("North", innerDatePanel);
                    dateLabel = new com.solbevex.core.gui.beans.CLLabel();
                    dateLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DATE_FORMAT_PROMPT.TXT"));
                    dateLabel.setComponentID("VaIfDpDatecombo");
                    dateLabel.setBounds(0, 0, 20, 40);
                    gbc = new GridBagConstraints();
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(dateLabel, gbc);
                    innerDatePanel.add(dateLabel);
                    dateComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    dateComboBox.setComponentID("VaIfDpDatecombo");
                    dateComboBox.setBounds(0, 0, 130, 40);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 5.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 0, 3);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(dateComboBox, gbc);
                    innerDatePanel.add(dateComboBox);
                    timeLabel = new com.solbevex.core.gui.beans.CLLabel();
                    timeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "TIME_FORMAT_PROMPT.TXT"));
                    timeLabel.setComponentID("VaIfDpTimecombo");
                    timeLabel.setBounds(0, 0, 20, 40);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 5, 0);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(timeLabel, gbc);
                    innerDatePanel.add(timeLabel);
                    timeComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    timeComboBox.setComponentID("VaIfDpTimecombo");
                    timeComboBox.setBounds(0, 0, 130, 40);
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    gbc.weightx = 5.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 5, 3);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(timeComboBox, gbc);
                    innerDatePanel.add(timeComboBox);
                    dateFillerPanel = new com.solbevex.core.gui.beans.CLPanel();
                    dateFillerPanel.setCLForeground(3);
                    dateFillerPanel.setCLBackground(3);
                    dateFillerPanel.setBounds(0, 0, 20, 40);
                    datePanel.add("Center", dateFillerPanel);

                }

            }
            // The text field card is a panel class of its own, given this panel and the boss.
            textFieldPanel = new TextFieldValidationPanel(this, boss);

            textFieldPanel.setVisible(false);
            textFieldPanel.setBounds(0, 0, 578, 210);
            cardPanel.add("textFieldPanel", textFieldPanel);
            textAreaPanel = new com.solbevex.core.gui.beans.CLPanel();

            {

                BorderLayout _tempLayout_19_ = new BorderLayout(0, 0);
                textAreaPanel.setLayout(_tempLayout_19_);
                textAreaPanel.setVisible(false);
                textAreaPanel.setBounds(0, 0, 578, 210);
                cardPanel.add("textAreaPanel", textAreaPanel);
                innerTextAreaPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerTextAreaPanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_20_ = new GridBagLayout();
                    innerTextAreaPanel.setLayout(_tempLayout_20_);
                    innerTextAreaPanel.setBounds(0, 0, 578, 50);
                    textAreaPanel.add("North", innerTextAreaPanel);
                    dataTypeLabel = new com.solbevex.core.gui.beans.CLLabel();
                    dataTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DATA_MASK_PROMPT.TXT"));
                    dataTypeLabel.setComponentID("VaIfTpDatacombo");
                    dataTypeLabel.setBounds(0, 4, 107, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(dataTypeLabel, gbc);
                    innerTextAreaPanel.add(dataTypeLabel);
                    dataMaskComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    dataMaskComboBox.setComponentID("VaIfTaDatacombo");
                    dataMaskComboBox.setBounds(0, 0, 130, 40);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 0, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(dataMaskComboBox, gbc);
                    innerTextAreaPanel.add(dataMaskComboBox);
                    decimalLabel = new com.solbevex.core.gui.beans.CLLabel();
                    decimalLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DECIMAL_PLACES_PROMPT.TXT"));
                    decimalLabel.setComponentID("VaIfTpDecimaltext");
                    decimalLabel.setBounds(0, 4, 107, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 3, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(decimalLabel, gbc);
                    innerTextAreaPanel.add(decimalLabel);
                    decimalTextField = new com.solbevex.core.gui.beans.CLTextField();
                    // The decimal and length fields get the same data mask value; their validators
                    // parse the text with Integer.parseInt.
                    decimalTextField.setDataMask(3);
                    decimalTextField.setBounds(0, 0, 130, 40);
                    decimalTextField.setComponentID("VaIfTpDecimaltext");
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = 17;
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 3, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(decimalTextField, gbc);
                    innerTextAreaPanel.add(decimalTextField);
                    lengthLabel = new com.solbevex.core.gui.beans.CLLabel();
                    lengthLabel.setText(ResourceUtil.getValue("KSNC_Resources", "MAX_LENGTH_PROMPT.TXT"));
                    lengthLabel.setComponentID("VaIfTpLengthtext");
                    lengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                    lengthLabel.setBounds(109, 17, 71, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 3, 0);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(lengthLabel, gbc);
                    innerTextAreaPanel.add(lengthLabel);
                    lengthTextField = new com.solbevex.core.gui.beans.CLTextField();
                    lengthTextField.setDataMask(3);
                    lengthTextField.setBounds(0, 0, 71, 15);
                    lengthTextField.setComponentID("VaIfTpLengthtext");
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    gbc.weightx = 20.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 3, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(lengthTextField, gbc);
                    innerTextAreaPanel.add(lengthTextField);
                    textFillerPanel = new com.solbevex.core.gui.beans.CLPanel();
                    textFillerPanel.setCLForeground(3);
                    textFillerPanel.setCLBackground(3);
                    textFillerPanel.setBounds(0, 0, 20, 40);
                    textAreaPanel.add("Center", textFillerPanel);


                }

            }
            fileChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_21_ = new BorderLayout(0, 0);
                fileChooserPanel.setLayout(_tempLayout_21_);
                fileChooserPanel.setVisible(false);
                fileChooserPanel.setBounds(0, 0, 578, 210);
                cardPanel.add("fileChooserPanel", fileChooserPanel);
                innerFileChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerFileChooserPanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_22_ = new GridBagLayout();
                    innerFileChooserPanel.setLayout(_tempLayout_22_);
                    innerFileChooserPanel.setBounds(0, 0, 578, 50);
                    fileChooserPanel.add("North", innerFileChooserPanel);

                    // Starts inside the file chooser panel; setPanelState later moves it to
                    // whichever chooser is shown.
                    fileCardPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        fileCardPanel.setLayout(new CardLayout());
                        fileChooserPanel.add("Center", fileCardPanel);

                    }

                    baseFileNameLabel = new com.solbevex.core.gui.beans.CLLabel();
                    baseFileNameLabel.setText(ResourceUtil.getValue("KSNC_Resources", "BASE_FILE_NAME_ONLY_PROMPT.TXT"));
                    baseFileNameLabel.setComponentID("VaIfFcBasefilename");
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(baseFileNameLabel, gbc);
                    innerFileChooserPanel.add(baseFileNameLabel);
                    baseFileNameCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
                    baseFileNameCheckBox.setComponentID("VaIfFcBasefilename");
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(baseFileNameCheckBox, gbc);
                    innerFileChooserPanel.add(baseFileNameCheckBox);

                    // The override label and combo start in the file chooser's inner panel at row
                    // 1; setPanelState moves them for the directory chooser.
                    envOverrideOptionLabel = new com.solbevex.core.gui.beans.CLLabel();

                    envOverrideOptionLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ENVIRONMENT_OVERRIDE_BEHAVIOR_PROMPT.TXT"));
                    envOverrideOptionLabel.setComponentID("VaIfFcEnvOverrideOptn");

                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionLabel, gbc);
                    innerFileChooserPanel.add(envOverrideOptionLabel);

                    envOverrideOptionBox = new CLComboBox();
                    final String DEFAULT_STR = ResourceUtil.getValue("KSNC_Resources", "DEFAULT_BEHAVIOR_COMBOBOX_ITEM.TXT");
                    final String STATIC_STR = ResourceUtil.getValue("KSNC_Resources", "STATIC_ENVIRONMENT_OVERRIDE_COMBOBOX_ITEM.TXT");
                    final String TOKEN_STR = ResourceUtil.getValue("KSNC_Resources", "TOKEN-BASED_ENVIRONMENT_OVERRIDE_COMBOBOX_ITEM" +
                            ".TXT");
                    // The codes DEFAULT, STATIC and TOKEN are what
                    // envOverrideOptionBox_actionPerformed and checkValidatableObjects compare
                    // against; the display strings come from resources.
                    CodeString[] comboItems = new CodeString[3];
                    comboItems[0] = new CodeString(DEFAULT_STR, "DEFAULT");
                    comboItems[1] = new CodeString(STATIC_STR, "STATIC");
                    comboItems[2] = new CodeString(TOKEN_STR, "TOKEN");
                    envOverrideOptionBox.setComboBoxCodeStringItems(comboItems);
                    envOverrideOptionBox.setComponentID("VaIfFcEnvOverriteOptn");
                    envOverrideOptionBox.setActionCommand(ACTION_SELECT_ENV_OVERRIDE_TYPE);

                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionBox, gbc);
                    innerFileChooserPanel.add(envOverrideOptionBox);

                    {
                        envOverrideStaticPanel = new com.solbevex.core.gui.beans.CLPanel();
                        {
                            final GridBagLayout gbl = new GridBagLayout();
                            envOverrideStaticPanel.setLayout(gbl);
                            envOverrideStaticPanel.setVisible(false);


                            // StaticPanel, TokenPanel and FillerPanel are the card names the
                            // override handler shows.
                            fileCardPanel.add("StaticPanel", envOverrideStaticPanel);
                        }//endof envOverrideStaticPanel
                        {
                            envOverTknPanel = new CLPanel();
                            {
                                final GridBagLayout gbl = new GridBagLayout();
                                envOverTknPanel.setLayout(gbl);
                                envOverTknPanel.setVisible(false);

                                fileCardPanel.add("TokenPanel", envOverTknPanel);
                            }
                        }//end of envOverTknPanel

                    }

                }
            }

            //create all components
            {
                {
                    //row1
                    //envOverrideStaticPanel
                    {
                        staticOverEnvLabel = new CLLabel();

                        staticOverEnvLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_ENVIRONMENT_PROMPT.TXT"));
                        staticOverEnvLabel.setComponentID("VaIfFcStOvrEnvOptn");
                        staticOverEnvLabel.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(staticOverEnvLabel, gbc);
                        envOverrideStaticPanel.add(staticOverEnvLabel);

                        stcSvrBPLabel = new CLLabel();
                        stcSvrBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_SERVER_BASEPATH_PROMPT.TXT"));
                        stcSvrBPLabel.setComponentID("VaIfFcStOvrSvrPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcSvrBPLabel, gbc);
                        envOverrideStaticPanel.add(stcSvrBPLabel);

                        stcCliBPLabel = new CLLabel();
                        stcCliBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_CLIENT_BASEPATH_PROMPT.TXT"));
                        stcCliBPLabel.setComponentID("VaIfFcStOvrCliPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcCliBPLabel, gbc);
                        envOverrideStaticPanel.add(stcCliBPLabel);

                        // Takes its component id and name from its label and is required; at save
                        // it is checked only for STATIC.
                        stcOverAutoComp = new CLAutoCompTextField();
                        stcOverAutoComp.setComponentID(staticOverEnvLabel.getComponentID());
                        stcOverAutoComp.setCompName(staticOverEnvLabel.getComponentID());
                        stcOverAutoComp.setPlugin(SessionManager.aiPlugin);
                        stcOverAutoComp.setLabelName(staticOverEnvLabel);
                        stcOverAutoComp.setAutoLockingEnabled(true);

                        stcOverAutoComp.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcOverAutoComp, gbc);
                        envOverrideStaticPanel.add(stcOverAutoComp);

                        stcSvrBPTextField = new CLTextField();
                        stcSvrBPTextField.setComponentID("VaIfFcStOvrSvrPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcSvrBPTextField, gbc);
                        envOverrideStaticPanel.add(stcSvrBPTextField);

                        stcCliBPTextField = new CLTextField();
                        stcCliBPTextField.setComponentID("VaIfFcStOvrCliPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcCliBPTextField, gbc);
                        envOverrideStaticPanel.add(stcCliBPTextField);
                    }//endof envOverrideStaticPanel
                    {
                        //row2 envOverrideTokenPanel
                        tknOverEnvLabel = new CLLabel();
                        tknOverEnvLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ENVIRONMENT_TOKEN_PROMPT.TXT"));
                        tknOverEnvLabel.setComponentID("VaIfFcTkOvrEnvOptn");
                        tknOverEnvLabel.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.weightx = 0;
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknOverEnvLabel, gbc);
                        envOverTknPanel.add(tknOverEnvLabel);

                        tknSvrBPLabel = new CLLabel();
                        tknSvrBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_SERVER_BASEPATH_PROMPT.TXT"));
                        tknSvrBPLabel.setComponentID("VaIfFcTkOvrSvrPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknSvrBPLabel, gbc);
                        envOverTknPanel.add(tknSvrBPLabel);

                        tknCliBPLabel = new CLLabel();
                        tknCliBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_CLIENT_BASEPATH_PROMPT.TXT"));
                        tknCliBPLabel.setComponentID("VaIfFcTkOvrCliPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknCliBPLabel, gbc);
                        envOverTknPanel.add(tknCliBPLabel);

                        // Required; at save it is checked only when the TOKEN option is selected.
                        tknOverEnvTextField = new CLTextField();
                        tknOverEnvTextField.setComponentID("VaIfFcTkOvrEnv");

                        tknOverEnvTextField.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknOverEnvTextField, gbc);
                        envOverTknPanel.add(tknOverEnvTextField);

                        tknSvrBPTextField = new CLTextField();
                        tknSvrBPTextField.setComponentID("VaIfFcTkOvrSvrPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknSvrBPTextField, gbc);
                        envOverTknPanel.add(tknSvrBPTextField);

                        tknCliBPTextField = new CLTextField();
                        tknCliBPTextField.setComponentID("VaIfFcTkOvrCliPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknCliBPTextField, gbc);
                        envOverTknPanel.add(tknCliBPTextField);
                    }//endof envOverrideTknPanel

                    {
                        //filler
                        fileChooserFillerPanel = new CLPanel();
                        fileChooserFillerPanel.setCLBackground(3);
                        fileChooserFillerPanel.setVisible(false);
                        // The filler is the card shown for the DEFAULT option and at start.
                        fileCardPanel.add("FillerPanel", fileChooserFillerPanel);
                    }

                    ((CardLayout) fileCardPanel.getLayout()).show(fileCardPanel, "FillerPanel");

                }

            }
            // Starts with only an empty inner panel; the override controls and fileCardPanel are
            // moved in when the directory type is chosen.
            dirChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_25_ = new BorderLayout(0, 0);
                dirChooserPanel.setLayout(_tempLayout_25_);
                dirChooserPanel.setVisible(false);
                dirChooserPanel.setBounds(0, 0, 578, 210);
                cardPanel.add("dirChooserPanel", dirChooserPanel);
                innerDirChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerDirChooserPanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_26_ = new GridBagLayout();
                    innerDirChooserPanel.setLayout(_tempLayout_26_);
                    innerDirChooserPanel.setBounds(0, 0, 578, 50);
                    dirChooserPanel.add("North", innerDirChooserPanel);

                }

            }
            dropDownPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_27_ = new BorderLayout(0, 0);
                dropDownPanel.setLayout(_tempLayout_27_);
                dropDownPanel.setVisible(false);
                dropDownPanel.setBounds(0, 0, 578, 200);
                cardPanel.add("dropDownPanel", dropDownPanel);
                dropDownValTypePanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    GridBagLayout _tempLayout_28_ = new GridBagLayout();
                    dropDownValTypePanel.setLayout(_tempLayout_28_);
                    dropDownValTypePanel.setBounds(6, 10, 566, 33);
                    dropDownPanel.add("North", dropDownValTypePanel);
                    dropDownValTypeLabel = new com.solbevex.core.gui.beans.CLLabel();
                    dropDownValTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VALIDATED_BY_PROMPT.TXT"));
                    dropDownValTypeLabel.setComponentID("VaIfLpValcombo");
                    dropDownValTypeLabel.setBounds(28, 9, 76, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 3, 0);
                    ((GridBagLayout) dropDownValTypePanel.getLayout()).setConstraints(dropDownValTypeLabel, gbc);
                    dropDownValTypePanel.add(dropDownValTypeLabel);
                    dropDownValTypeComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    dropDownValTypeComboBox.setComponentID("VaIfLpValcombo");
                    gbc = new GridBagConstraints();
                    gbc.weightx = 10.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 3, 0);
                    ((GridBagLayout) dropDownValTypePanel.getLayout()).setConstraints(dropDownValTypeComboBox, gbc);
                    dropDownValTypePanel.add(dropDownValTypeComboBox);

                }
                dropDownPanel.add("North", dropDownValTypePanel);
                dropDownCardPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    dropDownCardPanel.setBevelStyle(3);
                    CardLayout _tempLayout_30_ = new CardLayout(0, 0);
                    dropDownCardPanel.setLayout(_tempLayout_30_);
                    dropDownCardPanel.setBounds(0, 0, 578, 270);
                    dropDownPanel.add("Center", dropDownCardPanel);

                    // changedLookupType and getLookupPanel tell the two lookup panels apart by
                    // object identity.
                    dropDownLookupPanel = new LookupPanel(this, boss, true);
                    dropDownCardPanel.add("lookupPanel", dropDownLookupPanel);

                    dropDownSqlTextPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        BorderLayout _tempLayout_32_ = new BorderLayout(0, 0);
                        dropDownSqlTextPanel.setLayout(_tempLayout_32_);
                        dropDownSqlTextPanel.setVisible(false);
                        dropDownSqlTextPanel.setBounds(0, 0, 20, 40);
                        dropDownCardPanel.add("sqlPanel", dropDownSqlTextPanel);
                        dropDownSqlLabel = new com.solbevex.core.gui.beans.CLLabel();
                        dropDownSqlLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SQL_PROMPT.TXT"));
                        dropDownSqlLabel.setComponentID("VaIfSpSqltext");
                        dropDownSqlLabel.setBounds(0, 0, 33, 100);
                        dropDownSqlTextPanel.add("North", dropDownSqlLabel);
                        dropDownSqlScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
                        {
                            dropDownSqlScrollPane.setOpaque(true);
                            dropDownSqlScrollPane.setBounds(0, 0, 50, 50);
                            dropDownSqlTextPanel.add("Center", dropDownSqlScrollPane);
                            // Created inside the drop-down SQL pane, then added to the
                            // auto-complete SQL pane further down, which moves it there;
                            // switchSqlTextArea moves it back and forth later.
                            sqlTextArea = new com.solbevex.core.gui.beans.CLTextArea();
                            sqlTextArea.setLineWrap(true);
                            sqlTextArea.setComponentID("VaIfSpSqltext");
                            sqlTextArea.setAutoscrolls(false);
                            sqlTextArea.setBounds(0, 0, 50, 50);
                            dropDownSqlScrollPane.getViewport().add(sqlTextArea);

                        }
                        dropDowncLPanel1 = new com.solbevex.core.gui.beans.CLPanel();
                        {
                            dropDowncLPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
                            dropDowncLPanel1.setBounds(0, 0, 20, 40);
                            dropDownSqlTextPanel.add("South", dropDowncLPanel1);
                            dropDownTokenButton = new CLButton();
                            dropDownTokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
                            // This Tokens command is replaced by ACTION_OPEN_TOKENS at the end of
                            // the constructor; the same happens to tokenButton.
                            dropDownTokenButton.setActionCommand("Tokens");
                            dropDownTokenButton.setComponentID("VaIfSpTokenbutton");
                            dropDownTokenButton.setHorizontalTextPosition(SwingConstants.CENTER);
                            dropDownTokenButton.setBounds(0, 0, 75, 25);
                            dropDowncLPanel1.add(dropDownTokenButton);

                        }

                    }
                    ((CardLayout) dropDownCardPanel.getLayout()).show(dropDownCardPanel, "lookupPanel");

                }

            }
            autoCompPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_33_ = new BorderLayout(0, 0);
                autoCompPanel.setLayout(_tempLayout_33_);
                autoCompPanel.setVisible(false);
                autoCompPanel.setBounds(0, 0, 578, 200);
                cardPanel.add("autoCompPanel", autoCompPanel);

                autoCompValTypeLabel = new CLLabel();
                autoCompValTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VALIDATED_BY_PROMPT.TXT"));
                autoCompValTypeLabel.setComponentID("VaIfApValcombo");
                autoCompValTypeComboBox = new CLComboBox();
                autoCompValTypeComboBox.setComponentID("VaIfApValcombo");

                CLLabel selectionModeLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "INTERACTIVE_SELECTION_MODE_PROMPT" +
                        ".TXT"));
                // Starts-with and contains are exclusive in this group; populateAutocompleteFields
                // chooses one by setting its data to Y.
                selectionModeGroup = new CLCheckboxGroup();
                startsWithButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "STARTS_WITH_LABEL.TXT"));
                containsButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "CONTAINS_LABEL.TXT"));
                selectionModeGroup.add(startsWithButton);
                selectionModeGroup.add(containsButton);

                CLLabel expectedListLengthLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EXPECTED_LIST_LENGTH_PROMPT.TXT"))
                ;
                // Short and long are exclusive; only these two buttons get an item listener, which
                // refreshes the filter tabs.
                expectedListLengthGroup = new CLCheckboxGroup();
                shortButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "SHORT_LABEL.TXT"));
                longButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "LONG_LABEL.TXT"));
                expectedListLengthGroup.add(shortButton);
                expectedListLengthGroup.add(longButton);

                CLLabel numResultsPageLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "NUM_RESULTS_PER_PAGE_PROMPT.TXT"));
                numResultsTextField = new CLTextField();
                numResultsTextField.setDataMask(3);
                // Required, with its label text used in messages; validated at save only for
                // auto-complete.
                numResultsTextField.setRequired(true, numResultsPageLabel.getText());

                // The resource finder panel is built but not placed in the header layout.
                CLLabel resourceFinderLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RESOURCE_FINDER.TXT") + ":");
                resourceFinderCheckBox = new CLCheckBox();

                CLPanel autoCompHeaderPanel = new CLPanel();
                CLLayout autoCompHeaderLayout = new CLLayout(autoCompHeaderPanel);
                CLPanel autoCompValTypePanel = new CLPanel();
                autoCompValTypePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                autoCompValTypePanel.add(autoCompValTypeLabel);
                autoCompValTypePanel.add(autoCompValTypeComboBox);

                CLPanel expectedListLengthPanel = new CLPanel();
                expectedListLengthPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                expectedListLengthPanel.add(expectedListLengthLabel);
                expectedListLengthPanel.add(shortButton);
                expectedListLengthPanel.add(longButton);

                CLPanel selectionModePanel = new CLPanel();
                selectionModePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                selectionModePanel.add(selectionModeLabel);
                selectionModePanel.add(startsWithButton);
                selectionModePanel.add(containsButton);

                CLPanel numResultsPanel = new CLPanel();
                numResultsPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                numResultsPanel.add(numResultsPageLabel);
                numResultsPanel.add(numResultsTextField);

                CLPanel resourceFinderPanel = new CLPanel();
                resourceFinderPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                resourceFinderPanel.add(resourceFinderLabel);
                resourceFinderPanel.add(resourceFinderCheckBox);

                autoCompHeaderLayout.add(autoCompValTypePanel, 1, 1, 1, 1, 1.0, 1.0, 110, 119, new Insets(0,
                        3, 0, 3));
                autoCompHeaderLayout.add(expectedListLengthPanel, 2, 1, 1, 1, 1.0, 1.0, 110, 119, new Insets(0
                        , 3, 0, 3));
                autoCompHeaderLayout.add(selectionModePanel, 1, 2, 1, 1, 1.0, 1.0, 110, 119, new Insets(0, 3,
                        0, 3));
                autoCompHeaderLayout.add(numResultsPanel, 2, 2, 1, 1, 1.0, 1.0, 110, 119, new Insets(0, 3, 0,
                        3));

                autoCompPanel.add("North", autoCompHeaderPanel);
                autoCompTabbedPane = new CLTabbedPane();
                autoCompTabbedPane.setLayout(null);
                autoCompPanel.add("Center", autoCompTabbedPane);
                autoCompCardPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    autoCompCardPanel.setBevelStyle(3);

                    CardLayout _tempLayout_35_ = new CardLayout(0, 0);
                    autoCompCardPanel.setLayout(_tempLayout_35_);
                    autoCompCardPanel.setBounds(0, 0, 578, 270);
                    // The configuration tab is index 0, which enableDisableFilterFields selects
                    // when the filter tabs are disabled.
                    autoCompTabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "CONFIGURATION_TAB_LABEL.TXT"), autoCompCardPanel);

                    filterFieldPanel = new ValidationFilterFieldPanel();

                    // The filter field tab gets the boss, and the filter layout tab is set up with
                    // this panel and the field panel.
                    filterFieldPanel.setValidationBoss(boss);
                    autoCompTabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"), filterFieldPanel);
                    filterLayoutPanel = new ValidationFilterFieldLayoutPanel();
                    filterLayoutPanel.setup(this, filterFieldPanel);
                    autoCompTabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "FILTER_LAYOUT_TAB_LABEL.TXT"), filterLayoutPanel);


                    autoCompLookupPanel = new LookupPanel(this, boss, false);
                    autoCompCardPanel.add("lookupPanel", autoCompLookupPanel);

                    // The SQL card is a split pane: the column header panel above, the SQL area
                    // with the token button and bind variable flag below.
                    sqlPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        BorderLayout _tempLayout_37_ = new BorderLayout(0, 0);
                        sqlPanel.setLayout(_tempLayout_37_);
                        sqlPanel.setVisible(false);
                        sqlPanel.setBounds(0, 0, 543, 130);
                        autoCompCardPanel.add("sqlPanel", sqlPanel);
                        cLSplitPane1 = new com.solbevex.core.gui.beans.CLSplitPane();
                        {
                            sqlPanel.add("Center", cLSplitPane1);
                            cLSplitPane1.setBounds(0, 0, 543, 40);
                            cLScrollPane1 = new com.solbevex.core.gui.beans.CLScrollPane();
                            {
                                cLScrollPane1.setOpaque(true);
                                cLScrollPane1.setBounds(0, 0, 20, 40);
                                cLSplitPane1.add(cLScrollPane1);
                                columnHeaderPanel = new com.solbevex.core.gui.beans.CLPanel();
                                {
                                    columnHeaderPanel.setAutoscrolls(true);
                                    BorderLayout _tempLayout_1319_ = new BorderLayout(0, 0);
                                    columnHeaderPanel.setLayout(_tempLayout_1319_);
                                    columnHeaderPanel.setBounds(0, 0, 20, 40);
                                    cLScrollPane1.getViewport().add(columnHeaderPanel);
                                    sqlHeaderLabel = new com.solbevex.core.gui.beans.CLLabel();
                                    sqlHeaderLabel.setText(ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADERS_PROMPT.TXT"));
                                    sqlHeaderLabel.setComponentID("VaIfSpSqlheader");
                                    sqlHeaderLabel.setBounds(0, 0, 20, 40);
                                    columnHeaderPanel.add("North", sqlHeaderLabel);
                                    sqlHeaderScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
                                    {
                                        sqlHeaderScrollPane.setOpaque(true);
                                        sqlHeaderScrollPane.setBounds(0, 0, 50, 60);
                                        columnHeaderPanel.add("Center", sqlHeaderScrollPane);
                                        sqlHeaderTable = new com.solbevex.core.gui.beans.CLTable();
                                        {
                                            sqlHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                                            sqlHeaderTable.setBounds(0, 0, 20, 30);
                                            sqlHeaderScrollPane.getViewport().add(sqlHeaderTable);
                                            sqlHeaderScrollPane.setComponentID("VaIfSpSqlheader");
                                        }
                                    }
                                    sqlButtonPanel = new com.solbevex.core.gui.beans.CLPanel();
                                    {
                                        sqlButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
                                        sqlButtonPanel.setBounds(0, 0, 566, 46);
                                        columnHeaderPanel.add("South", sqlButtonPanel);
                                        newHeaderButton = new CLButton();
                                        newHeaderButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
                                        newHeaderButton.setActionCommand("New");
                                        newHeaderButton.setComponentID("ClBsNew");
                                        newHeaderButton.setBounds(159, 10, 59, 25);
                                        sqlButtonPanel.add(newHeaderButton);

                                        // The header buttons start disabled; SQLPanelListener's
                                        // state manager sets them once it is built.
                                        newHeaderButton.setEnabled(false);
                                        editHeaderButton = new CLButton();
                                        editHeaderButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
                                        editHeaderButton.setActionCommand("Edit");
                                        editHeaderButton.setComponentID("ClBsEdit");
                                        editHeaderButton.setBounds(223, 10, 55, 25);
                                        sqlButtonPanel.add(editHeaderButton);

                                        editHeaderButton.setEnabled(false);
                                        deleteHeaderButton = new CLButton();
                                        deleteHeaderButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"
                                        ));
                                        deleteHeaderButton.setActionCommand("Delete");
                                        deleteHeaderButton.setComponentID("ClBsDelete");
                                        deleteHeaderButton.setBounds(283, 10, 71, 25);
                                        sqlButtonPanel.add(deleteHeaderButton);

                                        deleteHeaderButton.setEnabled(false);
                                        sqlHeaderScrollArrows = new com.solbevex.core.gui.beans.CLScrollArrows();
                                        // An IllegalArgumentException from setButtonStyle is
                                        // ignored and the arrows keep their default style.
                                        try {
                                            sqlHeaderScrollArrows.setButtonStyle(0);
                                        } catch (IllegalArgumentException e) {
                                        }
                                        sqlHeaderScrollArrows.setBounds(359, 9, 48, 28);
                                        sqlButtonPanel.add(sqlHeaderScrollArrows);

                                        sqlHeaderScrollArrows.setEnabled(false);
                                    }
                                }
                            }
                            sqlTextPanel = new com.solbevex.core.gui.beans.CLPanel();
                            {
                                sqlTextPanel.setAutoscrolls(true);
                                BorderLayout _tempLayout_1320_ = new BorderLayout(0, 0);
                                sqlTextPanel.setLayout(_tempLayout_1320_);
                                sqlTextPanel.setBounds(0, 0, 20, 40);
                                cLSplitPane1.add(sqlTextPanel);
                                sqlLabel = new com.solbevex.core.gui.beans.CLLabel();
                                sqlLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SQL_PROMPT.TXT"));
                                sqlLabel.setComponentID("VaIfSpSqltext");
                                sqlLabel.setBounds(0, 0, 33, 100);
                                sqlTextPanel.add("North", sqlLabel);
                                sqlScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
                                {
                                    sqlScrollPane.setOpaque(true);
                                    sqlScrollPane.setBounds(0, 0, 50, 50);
                                    sqlTextPanel.add("Center", sqlScrollPane);
                                    // Adding the area here moves it from the drop-down pane, so
                                    // after construction it sits in the auto-complete SQL pane.
                                    sqlScrollPane.getViewport().add(sqlTextArea);

                                }
                                cLPanel1 = new com.solbevex.core.gui.beans.CLPanel();
                                {
                                    cLPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
                                    cLPanel1.setBounds(0, 0, 20, 40);
                                    sqlTextPanel.add("South", cLPanel1);
                                    tokenButton = new CLButton();
                                    tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
                                    tokenButton.setActionCommand("Tokens");
                                    tokenButton.setComponentID("VaIfSpTokenbutton");
                                    tokenButton.setHorizontalTextPosition(SwingConstants.CENTER);
                                    tokenButton.setBounds(0, 0, 75, 25);
                                    cLPanel1.add(tokenButton);

                                    String bindLabelStr = ResourceUtil.getValue("KNTA_Resources", "USE_BIND_VARIABLES_CAPTION.TXT");
                                    useBindableLabel = new CLLabel();
                                    useBindableLabel.setText(bindLabelStr);
                                    useBindableLabel.setComponentID("VaIfUseBindablecheckbox");

                                    useBindableLabel.setBounds(80, 0, 20, 40);
                                    cLPanel1.add(useBindableLabel);

                                    useBindableCheckBox = new CLCheckBox();
                                    useBindableCheckBox.setComponentID("VaIfUseBindablecheckbox");

                                    useBindableCheckBox.setBounds(80, 0, 20, 40);
                                    cLPanel1.add(useBindableCheckBox);
                                }
                            }

                        }
                        ((CardLayout) autoCompCardPanel.getLayout()).show(autoCompCardPanel, "sqlPanel");

                    }
                    // The card for command types: a split pane whose upper part holds
                    // commandsHeaderContainerPanel, filled on demand with the header and delimiter
                    // panels, and whose lower part holds the commands panel.
                    autocompCommandsPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        autocompCommandsPanel.setLayout(new java.awt.BorderLayout(0, 0));
                        autocompCommandsPanel.setVisible(false);
                        autocompCommandsPanel.setBounds(0, 0, 543, 130);
                        cLSplitPane2 = new com.solbevex.core.gui.beans.CLSplitPane();
                        {
                            autocompCommandsPanel.add("Center", cLSplitPane2);
                            cLSplitPane2.setBounds(0, 0, 543, 40);
                            cLScrollPane2 = new com.solbevex.core.gui.beans.CLScrollPane();
                            {
                                cLScrollPane2.setOpaque(true);

                                cLScrollPane2.setBounds(0, 0, 20, 40);
                                cLSplitPane2.add(cLScrollPane2);
                                commandsHeaderContainerPanel = new com.solbevex.core.gui.beans.CLPanel();
                                {
                                    commandsHeaderContainerPanel.setLayout(new BorderLayout(0, 5));
                                    cLScrollPane2.getViewport().add(commandsHeaderContainerPanel);

                                    commandsPanel = new CommandsPanel();
                                    cLSplitPane2.add(new CLScrollPane(commandsPanel));
                                }

                            }

                        }
                        autoCompCardPanel.add("commandsPanel", autocompCommandsPanel);

                    }
                }

            }
            // Built here but only added to commandsHeaderContainerPanel when COMMAND_DELIM is
            // chosen.
            dataDelimiterPanel = new CLPanel();
            {
                dataDelimiterPanel.setLayout(new GridBagLayout());
                dataDelimiterPanel.setBevelStyle(1);
                dataDelimiterLabel = new CLLabel();

                dataDelimiterLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DATA_DELIMITER_PROMPT.TXT"));
                dataDelimiterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                dataDelimiterLabel.setComponentID("VaIfDatadelimiter");

                dataDelimiterLabel.setRequired(true);
                gbc = new GridBagConstraints();
                gbc.gridwidth = 1;
                gbc.weightx = 1.0;
                gbc.anchor = GridBagConstraints.EAST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3, 3, 0, 3);
                ((GridBagLayout) dataDelimiterPanel.getLayout()).setConstraints(dataDelimiterLabel, gbc);
                dataDelimiterPanel.add(dataDelimiterLabel);
                dataDelimiterTF = new CLTextField();
                dataDelimiterTF.setComponentID("VaIfDatadelimiter");

                gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 10.0;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3, 3, 0, 3);
                ((GridBagLayout) dataDelimiterPanel.getLayout()).setConstraints(dataDelimiterTF, gbc);
                dataDelimiterPanel.add(dataDelimiterTF);

            }
            // Table card: user instructions, the MDL view name, and tabs for columns, form layout
            // and rules.
            tablePanel = new CLPanel();
            cardPanel.add("tablePanel", tablePanel);
            CLLayout tableLayout = new CLLayout(tablePanel);
            CLLabel userInstructionsLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "USER_INSTRUCTION.TXT"));
            tableLayout.add(userInstructionsLabel, 1, 1, 1, 1, 0.0, 0.0, 2, 13);
            CLScrollPane userInstructionScrollPane = new CLScrollPane();
            userInstructionsTA = new CLTextArea(3, 40);
            userInstructionsTA.setComponentID("VaIfUserInstructions");
            // User instructions are capped at 1800 characters.
            userInstructionsTA.setLengthConstraint(1800);
            userInstructionsTA.setLengthConstraintEnabled(true);
            userInstructionsTA.setAutoscrolls(false);
            userInstructionScrollPane.getViewport().add(userInstructionsTA);
            tableLayout.add(userInstructionScrollPane, 2, 1, 2, 2, 0.0, 0.0, 2, 17);

            mdlViewNameLabel = new CLLabel();
            mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "META_LAYER_VIEW_NAME_PROMPT.TXT"));
            mdlViewNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            mdlViewNameLabel.setComponentID("ItIf_MDL_View_Name");
            mdlViewNameLabel.setRequired(true);
            tableLayout.add(mdlViewNameLabel, 1, 3, 1, 1, 0.0, 0.0, 2, 13);

            // Fixed prefix text from MetalayerConstants, shown ahead of the editable root.
            mdlViewNamePrefix = new CLTextField();
            mdlViewNamePrefix.setText(MetalayerConstants.REQUEST_TYPE_MDL_VIEW_NAME_PREFIX);
            mdlViewNamePrefix.setHorizontalAlignment(SwingConstants.RIGHT);
            mdlViewNamePrefix.setComponentID("ItIf_MDL_View_Prefix");
            mdlViewNamePrefix.setRequired(false);
            mdlViewNamePrefix.setLengthConstraint(10);

            mdlViewNameTextField = new CLTextField();
            mdlViewNameTextField.setComponentID("ItIf_MDL_View_Text");
            mdlViewNamePrefix.setHorizontalAlignment(SwingConstants.LEFT);
            mdlViewNameTextField.setLengthConstraintEnabled(true);
            // Root capped at 20 characters, with the exclusive characters and the ALPHA_DB mask;
            // defaultMDLNameRoot fills it from the validation name.
            mdlViewNameTextField.setLengthConstraint(20);
            mdlViewNameTextField.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
            mdlViewNameTextField.setDataMaskCode("ALPHA_DB");
            mdlViewNameTextField.setRequired(true);

            mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel, mdlViewNamePrefix, mdlViewNameTextField);
            tableLayout.add(mdlViewNamePanel, 2, 3, 2, 1, 1.0, 0.0, 2, 17);

            CLTabbedPane tableTabPane = new CLTabbedPane();
            tableLayout.add(tableTabPane, 1, 4, 3, 10, 1.0, 1.0, 1, 13);

            tableHeaderPanel = new TableColumnHeaderPanel();
            tableTabPane.add(tableHeaderPanel, ResourceUtil.getValue("KNTA_Resources", "TABLE_COLUMNS.TXT"));
            // The layout panel is built with the header panel, and the header panel is then given
            // the layout panel, so each can reach the other.
            tableHeaderLayoutPanel = new TableColumnHeaderLayoutPanel(this, tableHeaderPanel);
            tableHeaderLayoutPanel.setTabOptionPanelVisible(false);
            tableHeaderPanel.setLayoutPanel(tableHeaderLayoutPanel);
            tableTabPane.add(tableHeaderLayoutPanel, ResourceUtil.getValue("KNTA_Resources", "FORM_LAYOUT.TXT"));
            try {
                // create and init ValidationTCRulesPanel
                final ValidationTCRulesBoss valTCRulesBoss = new ValidationTCRulesBoss(boss.isValidationEditable(), boss, this);
                valTCRulesPanel = new ValidationTCRulesPanel(valTCRulesBoss, tableHeaderPanel);
                // preload tc data for ValidationTCRulesBoss
                valTCRulesBoss.loadRulesContextPacket(boss.getValidation().getTableComponent());
                // preload the list of tc columns so that all widgets can be updated with the latest
                valTCRulesBoss.preLoadValidationSqlCS();
                tableTabPane.add(valTCRulesPanel, ResourceUtil.getValue("KNTA_Resources", "RULES_TAB.TXT"));
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(this, ae);
            } catch (RemoteException r) {
                CLOptionPane.showMessageDialog(this, r);
            }


            referencesButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "USED_BY_BUTTON_CAPTION.TXT"));
            referencesButton.setActionCommand(ACTION_OPEN_REFERENCES);
            referencesButton.setComponentID("VaIfReferencesbutton");
            // References and Ownership become custom buttons of the common panel;
            // registerListeners routes their commands to actionPerformed.
            addCustomButton(referencesButton);
            ownershipButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_BUTTON.TXT"));
            ownershipButton.setActionCommand(ACTION_OPEN_OWNERSHIP);
            addCustomButton(ownershipButton);

            // The ownership panel is shared with the dialog from ownershipButton_actionPerformed
            // and is also a state child, so its editability follows the lock state.
            ownershipPanel = new EntitySecurityPanel(ResourceUtil.getValue("KSNC_Resources", "EDIT_VALIDATIONS_ACCESS_GRANT.TXT"),
                    new Integer(1004));

            ownershipPanel.setEntityData(13, EntityInfo.getEntityName(13));


        }

        // Minimum sizes keep both split panes usable; both dividers start at 270.
        setMinimumSize(new Dimension(650, 360));
        cLScrollPane1.setMinimumSize(new Dimension(50, 150));
        sqlTextPanel.setMinimumSize(new Dimension(50, 150));
        sqlHeaderTable.setPreferredScrollableViewportSize(new Dimension(200, 80));
        commandsHeaderContainerPanel.setMinimumSize(new Dimension(50, 150));
        commandsPanel.setMinimumSize(new Dimension(50, 150));
        cLSplitPane1.setDividerLocation(270);
        cLSplitPane2.setDividerLocation(270);

        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "textAreaPanel");

        validationCommonPanel.disableScroll();

        // Commands are set before listeners are added, so every event carries the command
        // actionPerformed matches on.
        compTypeComboBox.setActionCommand(ACTION_SELECT_COMPONENT_TYPE);
        dataMaskComboBox.setActionCommand(ACTION_SELECT_DATA_MASK);

        nameLabel.setRequired(true);
        compLabel.setRequired(true);
        dropDownSqlLabel.setRequired(true);
        sqlHeaderLabel.setRequired(true);
        sqlLabel.setRequired(true);
        // Single row selection: every header button handler acts on getSelectedRow.
        sqlHeaderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sqlHeaderTable.setCellSelectionEnabled(false);
        sqlHeaderTable.setRowSelectionAllowed(true);
        sqlHeaderTable.setColumnSelectionAllowed(false);

        // Combos are filled before registerListeners makes this panel their listener, so loading
        // runs no handler; valBoss is still unassigned at this point.
        setupComboBoxes();
        setupGuiDataLink();

        valBoss = boss;
        tokenButton.setActionCommand(ACTION_OPEN_TOKENS);
        dropDownTokenButton.setActionCommand(ACTION_OPEN_TOKENS);


        dropDownValTypeComboBox.setActionCommand(ACTION_SELECT_VALIDATION_TYPE);
        autoCompValTypeComboBox.setActionCommand(ACTION_SELECT_VALIDATION_TYPE);

        registerListeners();

        // Needs the header buttons, arrows and table built above, and a boss whose validation has
        // its SQL headers.
        sqlListener = new SQLPanelListener(this, valBoss);
        // setupStateManager needs the common panel's Save button and every child widget.
        // setupAutoLocking then connects the edit widgets to requestLock, and
        // setupValidatableObjects reads the label texts.
        setupStateManager();
        setupAutoLocking();
        setupValidatableObjects();
        validationCommonPanel.setStatusbarLabel(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE")
                .getMessage());

        // Workflow validations have their type list and workflow flag restricted last, after the
        // listeners exist, because initForWorkflowOnly removes this panel as a listener and adds
        // it back.
        if (valBoss.isValidationForWorkflow()) {
            initForWorkflowOnly();
        }
    }

	/**
	 * Adds this panel as action, item or auto-locking listener to widgets that setupAutoLocking
	 * does not cover. Only the short and long buttons get an item listener, which is why
	 * itemStateChanged only refreshes the filter tabs.
	 */
	protected void registerListeners() {
		textFieldPanel.setAutoLockingEnabled(true);
		textFieldPanel.addAutoLockingListener(this);

		// Override option changes reach envOverrideOptionBox_actionPerformed through
		// actionPerformed.
		envOverrideOptionBox.addActionListener(this);

		// auto-complete range
		startsWithButton.setAutoLockingEnabled(true);
		// Changing the selection mode counts as an edit and requests the lock.
		containsButton.setAutoLockingEnabled(true);
		startsWithButton.addAutoLockingListener(this);
		containsButton.addAutoLockingListener(this);

		// list length
		shortButton.addItemListener(this);
		// The list length buttons both refresh the filter tabs and request the lock.
		longButton.addItemListener(this);
		shortButton.setAutoLockingEnabled(true);
		longButton.setAutoLockingEnabled(true);
		shortButton.addAutoLockingListener(this);
		longButton.addAutoLockingListener(this);

		// number of results
		numResultsTextField.setAutoLockingEnabled(true);
		// Editing the page size requests the lock.
		numResultsTextField.addAutoLockingListener(this);

		// toggle resource finder
		resourceFinderCheckBox.setAutoLockingEnabled(true);
		resourceFinderCheckBox.addAutoLockingListener(this);

		// filter fields
		filterFieldPanel.setAutoLockingEnabled(true);
		// Edits in the filter field tab and the rules tab request the lock as well.
		filterFieldPanel.addAutoLockingListener(this);

		// Rules Tab
		valTCRulesPanel.setAutoLockingEnabled(true);
		valTCRulesPanel.addAutoLockingListener(this);

		// references
		referencesButton.addActionListener(this);

		// ownership
		ownershipButton.addActionListener(this);

		// Both token buttons, both type combos and the component type combo send their commands to
		// actionPerformed.
		tokenButton.addActionListener(this);
		dropDownTokenButton.addActionListener(this);
		dropDownValTypeComboBox.addActionListener(this);
		autoCompValTypeComboBox.addActionListener(this);

		compTypeComboBox.addActionListener(this);

		// timeFormat or dateFormat combos have no extra listeners

		// useBindables checkbox has no extra listeners

		// DATA MASK
		dataMaskComboBox.addActionListener(this);

		// actionPerformed matches these buttons by the literal commands OK, Save and Cancel.
		validationCommonPanel.getStandardButton("OK").addActionListener(this);
		validationCommonPanel.getStandardButton("Save").addActionListener(this);
		validationCommonPanel.getStandardButton("Cancel").addActionListener(this);
	}

	public Map getScreenComponents() {
		return screenComponents;
	}

	/**
	 * Builds the key-to-widget map handed out by getScreenComponents. The override path keys are
	 * not added here; envOverrideOptionBox_actionPerformed adds them.
	 */
	void setupGuiDataLink() {
		screenComponents = new HashMap();

		// Main Tab
		screenComponents.put("validationName", nameTextField);
		screenComponents.put("description", descTextField);
		screenComponents.put("componentType", compTypeComboBox);

		// Text Field Tab
		screenComponents.put("maxLength", lengthTextField);
		// The text field card's values, including the delimiter of the command type.
		screenComponents.put("decimalPlaces", decimalTextField);
		screenComponents.put("dataMask", dataMaskComboBox);
		screenComponents.put("dataDelimiter", dataDelimiterTF);

		// Date/Time Tab
		screenComponents.put("dateFormat", dateComboBox);
		screenComponents.put("timeFormat", timeComboBox);

		// Data Source Tab
		screenComponents.put("baseFileNameFlag", baseFileNameCheckBox);
		// Flags from the header and the file chooser.
		screenComponents.put("useInWorkflowFlag", useInWorkflowCheckBox);
		screenComponents.put("enabledFlag", validationEnabledCheckBox);

		// Environment Tab
		screenComponents.put("envBehavior", envOverrideOptionBox);
		// The static override uses the auto-complete field and the token override the text field;
		// both are in the map whatever option is chosen.
		screenComponents.put("altEnv", stcOverAutoComp);
		screenComponents.put("altEnvToken", tknOverEnvTextField);

		// Drop Down & Auto Complete Tab
		screenComponents.put("useBindVariablesFlag", useBindableCheckBox);
		screenComponents.put("userInstructions", userInstructionsTA);
		screenComponents.put("mdlViewNameRoot", mdlViewNameTextField);

		// The shared SQL area serves both drop-down and auto-complete.
		screenComponents.put("validationSql", sqlTextArea);

	}

	public TableColumnHeaderPanel getTableColumnHeaderPanel() {
		return tableHeaderPanel;
	}

	/**
	 * Chosen from the component type combo, not from panelState; null for any type except
	 * auto-complete and drop-down.
	 */
	public LookupPanel getLookupPanel() {
		if (isValidationAutocomplete()) {
			return autoCompLookupPanel;
		} else {
			if (isValidationDropDown()) {
				return dropDownLookupPanel;
			} else {
				return null;
			}
		}
	}

	public CommandsPanel getCommandsPanel() {
		return commandsPanel;
	}

	public ValidationFilterFieldPanel getFilterFieldPanel() {
		return filterFieldPanel;
	}

	public ValidationFilterFieldLayoutPanel getFilterFieldLayoutPanel() {
		return filterLayoutPanel;
	}

	/**
	 * Returns whichever server path field the override handler last registered, or null before
	 * STATIC or TOKEN has been chosen, because the HashMap has no such key until then.
	 */
	public CLTextField getAltSvrPathTextField() {
		return (CLTextField) screenComponents.get("altSvrPath");
	}

	public CLTextField getAltCliPathTextField() {
		return (CLTextField) screenComponents.get("altCliPath");
	}

	/**
	 * These type tests cast the combo data directly and need a selection.
	 */
	protected boolean isValidationAutocomplete() {
		String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();
		return compSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE);
	}

	/**
	 * True for the budget, financial benefit and staffing profile codes, compared with equals.
	 */
	protected boolean isValidationBudgetStaffingProfileOrResourcePool() {
		String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();
		return compSelected.equals(Validation.COMP_CODE_FOR_BUDGET)
				|| compSelected.equals(Validation.COMP_CODE_FOR_FINANCIAL_BENEFIT)
				|| compSelected.equals(Validation.COMP_CODE_FOR_STAFFING_PROFILE);
	}

	protected boolean isValidationDropDown() {
		String compSelected = (String) ((CodeString) compTypeComboBox.getData()).getCode();
		return compSelected.equals(Validation.COMP_CODE_FOR_DROPDOWN);
	}

	/**
	 * Clears the value lists of both the auto-complete and the drop-down
	 * lookup panels.
	 */
	public void clearLookup() {
		autoCompLookupPanel.getCodeTableModel().clear();
		dropDownLookupPanel.getCodeTableModel().clear();
	}

	/**
	 * Any type other than auto-complete, including types with no validation type, gets the
	 * drop-down combo.
	 */
	public CLComboBox getValidationTypeField() {
		if (isValidationAutocomplete()) {
			return autoCompValTypeComboBox;
		} else {
			return dropDownValTypeComboBox;
		}
	}

	public SQLPanelListener getSqlListener() {
		return sqlListener;
	}

	public Dimension getFrameSize() {
		return new Dimension(650, 500);
	}

	/**
	 * Trimmed, unlike the raw text that changedUpdate puts into the bean.
	 */
	public String getValidationName() {
		return nameTextField.getText().trim();
	}

	/**
	 * This method must be called to set up auto. locking for this object
	 * 
	 */
	protected void setupAutoLocking() {
		// Main panel
		nameTextField.setAutoLockingEnabled(true);
		// Every editable widget reports its first edit to requestLock. The name field also drives
		// the MDL default through listeningTFChanged and the MDL check through focusLost.
		nameTextField.addAutoLockingListener(this);
		nameTextField.addCLListeningTFListener(this);
		nameTextField.addFocusListener(this);

		descTextField.setAutoLockingEnabled(true);
		descTextField.addAutoLockingListener(this);

		validationEnabledCheckBox.setAutoLockingEnabled(true);
		validationEnabledCheckBox.addAutoLockingListener(this);

		useInWorkflowCheckBox.setAutoLockingEnabled(true);
		useInWorkflowCheckBox.addAutoLockingListener(this);

		useBindableCheckBox.setAutoLockingEnabled(true);
		useBindableCheckBox.addAutoLockingListener(this);

		compTypeComboBox.setAutoLockingEnabled(true);
		compTypeComboBox.addAutoLockingListener(this);

		// TextField panel
		dataMaskComboBox.setAutoLockingEnabled(true);
		// Data mask, length and decimal of the text area card.
		dataMaskComboBox.addAutoLockingListener(this);

		lengthTextField.setAutoLockingEnabled(true);
		lengthTextField.addAutoLockingListener(this);

		decimalTextField.setAutoLockingEnabled(true);
		decimalTextField.addAutoLockingListener(this);

		// Validation type combos and the SQL area of both drop-down and auto-complete.
		dropDownValTypeComboBox.setAutoLockingEnabled(true);
		dropDownValTypeComboBox.addAutoLockingListener(this);

		sqlTextArea.setAutoLockingEnabled(true);
		sqlTextArea.addAutoLockingListener(this);

		autoCompValTypeComboBox.setAutoLockingEnabled(true);
		autoCompValTypeComboBox.addAutoLockingListener(this);

		dateComboBox.setAutoLockingEnabled(true);
		dateComboBox.addAutoLockingListener(this);

		timeComboBox.setAutoLockingEnabled(true);
		timeComboBox.addAutoLockingListener(this);

		baseFileNameCheckBox.setAutoLockingEnabled(true);
		baseFileNameCheckBox.addAutoLockingListener(this);

		// Environment
		envOverrideOptionBox.setAutoLockingEnabled(true);
		// All six override widgets request the lock on edit, on both cards.
		envOverrideOptionBox.addAutoLockingListener(this);

		stcOverAutoComp.setAutoLockingEnabled(true);
		stcOverAutoComp.addAutoLockingListener(this);

		stcSvrBPTextField.setAutoLockingEnabled(true);
		stcSvrBPTextField.addAutoLockingListener(this);

		stcCliBPTextField.setAutoLockingEnabled(true);
		stcCliBPTextField.addAutoLockingListener(this);

		tknOverEnvTextField.setAutoLockingEnabled(true);
		tknOverEnvTextField.addAutoLockingListener(this);

		tknSvrBPTextField.setAutoLockingEnabled(true);
		tknSvrBPTextField.addAutoLockingListener(this);

		tknCliBPTextField.setAutoLockingEnabled(true);
		tknCliBPTextField.addAutoLockingListener(this);

		dataDelimiterTF.setAutoLockingEnabled(true);
		dataDelimiterTF.addAutoLockingListener(this);

		// The commands panel, ownership panel and table widgets lock the record on edit too.
		commandsPanel.setAutoLockingEnabled(true);
		commandsPanel.addAutoLockingListener(this);

		ownershipPanel.setAutoLockingEnabled(true);
		ownershipPanel.addAutoLockingListener(this);

		userInstructionsTA.setAutoLockingEnabled(true);
		userInstructionsTA.addAutoLockingListener(this);

		mdlViewNameTextField.setAutoLockingEnabled(true);
		mdlViewNameTextField.addAutoLockingListener(this);

		tableHeaderPanel.setAutoLockingEnabled(true);
		tableHeaderPanel.addAutoLockingListener(this);

		// The table header panel also reports lock releases to releaseLock.
		tableHeaderPanel.setUnlockingListener(this);
	}

	// moves the shared SQL text area into the scroll pane of the given component type
	private void switchSqlTextArea(int type) {
		// Adding the area to a viewport takes it out of the other one. 4 targets the auto-complete
		// SQL pane and 2 the drop-down pane; these values are separate from the PANELSTATE
		// numbers, and any other value leaves the area where it is.
		switch (type) {
		case 4:
			sqlScrollPane.getViewport().add(sqlTextArea);
			break;

		case 2:
			dropDownSqlScrollPane.getViewport().add(sqlTextArea);
			break;

		default:
			// Nothing to do
		}

	}

	/**
	 * Loads each combo's items through ValidationManager, then sets the starting choices: the L
	 * code for the drop-down type and SQL for the auto-complete type.
	 */
	protected void setupComboBoxes() {
		ValidationManager.load(compTypeComboBox);
		ValidationManager.load(dateComboBox);
		ValidationManager.load(compTypeComboBox);
		ValidationManager.load(timeComboBox);
		ValidationManager.load(dataMaskComboBox);
		ValidationManager.load(dropDownValTypeComboBox);
		dropDownValTypeComboBox.setSelectedItem(new CodeString(null, "L"));
		ValidationManager.load(autoCompValTypeComboBox);
		autoCompValTypeComboBox.setSelectedItem(new CodeString(null, "SQL"));

	}

	protected void initForWorkflowOnly() {
		// Component type: only allow types that can be used in workflow
		compTypeComboBox.removeActionListener(this);
		compTypeComboBox.setAutoLockingEnabled(false);
		compTypeComboBox.setComboBoxCodeStringItems(getCanUseInWorkflowComponentTypes());
		compTypeComboBox.addActionListener(this);
		compTypeComboBox.setAutoLockingEnabled(true);

		// disable and set "use in workflow" checkbox
		useInWorkflowCheckBox.setAutoLockingEnabled(false);
		// The workflow flag is forced on and disabled, with auto-locking off first so setting it
		// does not request a lock.
		useInWorkflowLabel.setEnabled(false);
		useInWorkflowCheckBox.setSelected(true);
		useInWorkflowCheckBox.setEnabled(false);
	}

	/**
	 * Fixed order drop-down, auto-complete, text field; an entry is null if the combo lacks that
	 * code.
	 */
	protected CodeString[] getCanUseInWorkflowComponentTypes() {
		CodeString[] allComponentCSs = compTypeComboBox.getComboBoxCodeStringItems();
		CodeString[] workflowCSs = new CodeString[3];
		workflowCSs[0] = getComponentCSforCode(allComponentCSs, Validation.COMP_CODE_FOR_DROPDOWN);
		workflowCSs[1] = getComponentCSforCode(allComponentCSs, Validation.COMP_CODE_FOR_AUTOCOMPLETE);
		workflowCSs[2] = getComponentCSforCode(allComponentCSs, Validation.COMP_CODE_FOR_TEXTFIELD);
		return workflowCSs;
	}

	/**
	 * Linear search by code equality; returns null when no item has the code.
	 */
	protected CodeString getComponentCSforCode(CodeString[] allComponentCSs, String code) {
		for (int i = 0; i < allComponentCSs.length; i++) {
			if (code.equals(allComponentCSs[i].getCode())) {
				return allComponentCSs[i];
			}
		}
		// this is an error condition
		return null;
	}

	/**
	 * The same three types that getCanUseInWorkflowComponentTypes lists.
	 */
	protected boolean isCanUseInWorkflowComponentType(String componentCode) {
		return componentCode.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE)
				|| componentCode.equals(Validation.COMP_CODE_FOR_DROPDOWN)
				|| componentCode.equals(Validation.COMP_CODE_FOR_TEXTFIELD);
	}

	protected void close() {
		// detach lookup panel listeners before closing
		cleanup();
		closeWindow();
	}

	protected void cleanup() {
		dropDownLookupPanel.setLookupPanelListener(null);
		autoCompLookupPanel.setLookupPanelListener(null);
	}

	/**
	 * The data mask is read before the reload, while the current bean is still in place. The type
	 * combo is reset to its first item, the lock released, and the record loaded by primary key
	 * and shown again. Each failure is shown and rethrown, with a LockException wrapped as an
	 * AppException.
	 */
	protected void reload() throws RemoteException, AppException {

		String dataMaskCode;
		if (valBoss.getValidation().isNew()) {
			dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
		} else {
			dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
		}

		try {
			compTypeComboBox.setSelectedIndex(0);
			valBoss.unLock();
			valBoss.load(valBoss.getValidation().getPrimaryKey());
			populateComponents();
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw e;
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw new AppException(e);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw e;
		}

		// A state still dirty after populateComponents becomes the clean state of the mask read
		// earlier; for example, NUMERIC gives 6.
		if (commonPanelStateManager.getState() == 4
				|| commonPanelStateManager.getState() == 5) {
			if (dataMaskCode.equals("NUMERIC")) {
				commonPanelStateManager.setState(6);
			} else {
				commonPanelStateManager.setState(7);
			}
		}
	}

	/**
	 * Saves before the screen closes. Any validation, application or server failure becomes a
	 * VetoCloseException, which stops the close; validation messages were already shown, and the
	 * others are shown here.
	 */
	public void doPendingSaves() throws VetoCloseException {
		String dataMaskCode;
		if (valBoss.getValidation().isNew()) {
			dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
		} else {
			dataMaskCode = valBoss.getValidation().getDataMask().getCodeAsString();
		}

		try {

			checkValidatableObjects();
			saveValidation();
			// After a save the state is clean, numeric or not by the mask read before saving.
			if (dataMaskCode.equals("NUMERIC")) {
				commonPanelStateManager.setState(6);
			} else {
				commonPanelStateManager.setState(7);
			}

		} catch (InvalidDataException e) {
			throw new VetoCloseException();
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			throw new VetoCloseException();
		} catch (RemoteException r) {
			CLOptionPane.showMessageDialog(this, r);
			throw new VetoCloseException();
		}
	}

	public boolean isLocked() {
		// Reads the lock flag from the bean, not from the panel state.
		return valBoss.getValidation().isLocked();
	}

	public void releaseLock(Object source) {

		try {
			// Only dirty (4, 5) and clean (6, 7) states release the lock; new records, state 1,
			// NOT_EDITABLE and SEEDED_DATA return without calling unLock.
			if (commonPanelStateManager.getState() != 4
					&& commonPanelStateManager.getState() != 5
					&& commonPanelStateManager.getState() != 6
					&& commonPanelStateManager.getState() != 7) {
				return;
			}
			// Unlocking comes first; if it throws, the state is unchanged and the error is shown.
			valBoss.unLock();
			// The numeric states 4 and 6 are moved to 6. The non-numeric states 5 and 7 are moved
			// to 7.
			if (commonPanelStateManager.getState() == 4 || commonPanelStateManager.getState() == 6) {
				commonPanelStateManager.setState(6);
			} else {
				commonPanelStateManager.setState(7);
			}
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	protected void populateAutocompleteFields() {
		// Parameters 0 to 3 hold selection mode, list length, results per page and resource
		// finder.
		CodeString selectionMode = valBoss.getValidation().getParameter(0);
		CodeString listLength = valBoss.getValidation().getParameter(1);
		CodeString numResultsPerPage = valBoss.getValidation().getParameter(2);
		CodeString resourceFinder = valBoss.getValidation().getParameter(3);

		// STARTS_WITH is the default value
		if (selectionMode != null && "CONTAINS".equals(selectionMode.getCodeAsString())) {
			containsButton.setData("Y");
		} else {
			startsWithButton.setData("Y");
		}

		// LONG is the default value
		if (listLength != null && "SHORT".equals(listLength.getCodeAsString())) {
			shortButton.setData("Y");
		} else {
			longButton.setData("Y");
		}

		if (numResultsPerPage != null) {
			try {
				// Example: a page size parameter of 25 shows 25, while a non-numeric value such as
				// abc, or a missing parameter, shows Validation.DEFAULT_NUM_RESULTS_PER_PAGE.
				Integer value = Integer.valueOf(numResultsPerPage.getCode().toString());
				numResultsTextField.setData(value);
			} catch (NumberFormatException nfe) {
				numResultsTextField.setData(Validation.DEFAULT_NUM_RESULTS_PER_PAGE);
			}
		} else {
			numResultsTextField.setData(Validation.DEFAULT_NUM_RESULTS_PER_PAGE);
		}

		// The resource finder CodeString is passed as it is, null included.
		resourceFinderCheckBox.setData(resourceFinder);
	}

	/**
	 * Reverse of populateAutocompleteFields: each parameter is written with the same string as
	 * code and display. Page size and resource finder come from getData().toString(), so both
	 * fields must hold a value.
	 */
	protected void gatherAutocompleteFields() {
		if ("Y".equals(containsButton.getData())) {
			valBoss.getValidation().setParameter(
					0,
					new CodeString("CONTAINS", "CONTAINS"));
		} else {
			valBoss.getValidation().setParameter(
					0,
					new CodeString("STARTS_WITH",
							"STARTS_WITH"));
		}
		if ("Y".equals(shortButton.getData())) {
			valBoss.getValidation().setParameter(
					1,
					new CodeString("SHORT", "SHORT"));
		} else {
			valBoss.getValidation().setParameter(
					1,
					new CodeString("LONG", "LONG"));
		}
		valBoss.getValidation().setParameter(
				2,
				new CodeString(numResultsTextField.getData().toString(), numResultsTextField.getData().toString()));

		valBoss.getValidation().setParameter(
				3,
				new CodeString(resourceFinderCheckBox.getData().toString(), resourceFinderCheckBox.getData()
						.toString()));
	}

	// enable or disable short/long buttons, set default values if not for user-type
	// auto-completes
	public void enableDisableShortLongButtons() {
		// The no-argument form also resets the short or long choice.
		enableDisableShortLongButtons(true);

	}

	// enable or disable short/long buttons, set default values if not for user-type
	// auto-completes
	public void enableDisableShortLongButtons(boolean changeValues) {
		// set values if not a user auto complete and we should set values
		if (changeValues) {
			// A user auto-complete forces long and a lookup forces short. Any other type selects
			// long only if the saved parameter says LONG; otherwise the buttons keep their
			// selection.
			if (isUserAutoComplete()) {
				longButton.setSelected(true);
			} else if (isValidationLookup()) {
				shortButton.setSelected(true);
			} else if (valBoss.getValidation() != null) {
				CodeString listLength = valBoss.getValidation().getParameter(1);
				if (listLength != null && "LONG".equals(listLength.getCodeAsString())) {
					longButton.setSelected(true);
				}
			}
			// text field values are not set here
		}
		// disable long/short for user-type auto completes and lookups
		switch (commonPanelStateManager.getState()) {
		// In NOT_EDITABLE, state 1 and SEEDED_DATA both buttons are off. Elsewhere they are on,
		// except for user auto-completes and lookups, whose length was set above.
		case 0:
		case 1:
		case 8:
			// visible, but disabled
			longButton.setEnabled(false);
			shortButton.setEnabled(false);
			break;
		default:
			longButton.setEnabled(!(isUserAutoComplete() || isValidationLookup()));
			shortButton.setEnabled(!(isUserAutoComplete() || isValidationLookup()));
		}
	}

	// enable or disable them if the validation is for commands
	public void enableDisableFilterFields() {
		// Command types never use filter fields. Other types enable both filter tabs only for long
		// lists. Example: long selected in an editable state enables both tabs and the page size
		// field; short disables them and shows the first tab.
		if (isValidationCommand()) {
			autoCompTabbedPane.setEnabledPanel(filterFieldPanel, false);
			autoCompTabbedPane.setEnabledPanel(filterLayoutPanel, false);
		} else {
			autoCompTabbedPane.setEnabledPanel(filterFieldPanel, longButton.isSelected());
			autoCompTabbedPane.setEnabledPanel(filterLayoutPanel, longButton.isSelected());
		}

		switch (commonPanelStateManager.getState()) {
		case 0:
		case 1:
		case 8:
			// visible, but disabled
			numResultsTextField.setEnabled(false);
			break;
		default:
			numResultsTextField.setEnabled(longButton.isSelected());
		}

		// Selecting tab 0, the configuration tab, keeps a disabled filter tab from staying on
		// screen.
		if (shortButton.isSelected() || isValidationCommand()) {
			autoCompTabbedPane.setSelectedIndex(0);
		}
	}

    public void enableDisableContainsStartsWithButtons() {
        // Off in states 0, 1 and 8; otherwise on except for SQL_USER.
        switch (commonPanelStateManager.getState()) {
        case 0:
        case 1:
        case 8:
            startsWithButton.setEnabled(false);
            containsButton.setEnabled(false);
            break;
        default:
            startsWithButton.setEnabled(!isUserAutoComplete());
            containsButton.setEnabled(!isUserAutoComplete());
            break;
        }
    }

    /**
     * Checks if the ResourceFinder Check Box should be enabled. Enables the
     * checkbox if we are not in a loading state and it is an autocomplete field
     * otherwise disables and deselects it.
     */
    public void enableDisableResourceFinderCheckBox() {
        // Outside SQL_USER, and in states 0, 1 and 8, the box is also cleared, so
        // isResourceFinderAutoComplete becomes false.
        if (!isUserAutoComplete()) {
            resourceFinderCheckBox.setEnabled(false);
            resourceFinderCheckBox.setSelected(false);
        } else {
            switch (commonPanelStateManager.getState()) {
            case 0:
            case 1:
            case 8:
                resourceFinderCheckBox.setEnabled(false);
                resourceFinderCheckBox.setSelected(false);
                break;
            default:
                resourceFinderCheckBox.setEnabled(true);
                break;
            }
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // Only the short and long buttons are registered for item events.
        enableDisableFilterFields();
    }

    // State management stuff

    public StateManager getCommonPanelStateManager() {
        return commonPanelStateManager;
    }

    /**
     * A new manager does not inherit the children that setupStateManager registered.
     */
    public void setCommonPanelStateManager(StateManager stateManager) {
        commonPanelStateManager = stateManager;
    }

    protected void setValidatableObjectArray(Validatable[] validArray) {
        validatableObjectArray = validArray;
    }

    protected void handleInvalidDataException(InvalidDataException ex) {
        // Moves focus to the failing field when the exception carries one.
        if (ex.getComponent() != null) {
            ex.getComponent().requestFocus();
        }
    }

    /**
     * Runs before every save. It first rebuilds lookup SQL, then runs each validatable that
     * reports itself unvalidated, then the table, auto-complete and text field checks. The first
     * failure moves focus and is rethrown.
     */
    protected void checkValidatableObjects() throws InvalidDataException {
        try {
            // For lookup validation the SQL is rebuilt from the lookup type, so the SQL saved with
            // a lookup validation is the query for its current type.
            if (panelState == PANELSTATE_DROPDOWN
                    && ((String) ((CodeString) dropDownValTypeComboBox
                            .getData()).getCode()).equals("L")) {
                sqlTextArea
                        .setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN
                                + StringUtils.parseQuotes(valBoss
                                        .getValidation()
                                        .getLookupTypeAsString())
                                + DROPDOWN_SELECT_LOOKUP_QUERY_END);
            } else if (panelState == PANELSTATE_AUTOCOMP
                    && ((String) ((CodeString) autoCompValTypeComboBox
                            .getData()).getCode()).equals("L")) {
            	if (containsButton.isSelected())
            		sqlTextArea
                        .setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN
                                + StringUtils.parseQuotes(valBoss
                                        .getValidation()
                                        .getLookupTypeAsString())
                                + AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
            	else
            		sqlTextArea
                    .setText(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN
                            + StringUtils.parseQuotes(valBoss
                                    .getValidation()
                                    .getLookupTypeAsString())
                            + AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
            }

            String compSelected = (String) ((CodeString) compTypeComboBox
                    .getData()).getCode();
            String envOption = ((CodeString) envOverrideOptionBox.getData())
                    .getCodeAsString();
            // Rules in the loop: the MDL view name only for a table; for file and directory
            // choosers, an override field only when its option is chosen; the override fields
            // never for other types; everything else every time. Example: a file chooser with
            // TOKEN checks tknOverEnvTextField and skips stcOverAutoComp.
            for (int ctr = 0; ctr < validatableObjectArray.length; ctr++) {
                if (!validatableObjectArray[ctr].isDataValidated()) {
                    // ensure everything is validated except for the
                    // environment override fields which are validated separately
                    if (mdlViewNameTextField != validatableObjectArray[ctr]) { // mdl
                                                                                // is
                                                                                // handled
                                                                                // differently
                                                                                // (table
                                                                                // component
                                                                                // only)
                        // everything else
                        if (compSelected
                                .equals(Validation.COMP_CODE_FOR_DIRECTORY_CHOOSER)
                                || compSelected
                                        .equals(Validation.COMP_CODE_FOR_FILE_CHOOSER)) {
                            // validate an environment override component only
                            // if the environment override option selects it
                            if (("STATIC"
                                    .equals(envOption)
                                    && stcOverAutoComp == validatableObjectArray[ctr])
                                    || ("TOKEN"
                                            .equals(envOption) && tknOverEnvTextField == validatableObjectArray[ctr]))
                                validatableObjectArray[ctr].validateData();
                            // always validate everything else
                            else if ((stcOverAutoComp != validatableObjectArray[ctr])
                                    && (tknOverEnvTextField != validatableObjectArray[ctr]))
                                validatableObjectArray[ctr].validateData();
                        } else if (stcOverAutoComp != validatableObjectArray[ctr]
                                && tknOverEnvTextField != validatableObjectArray[ctr])
                            validatableObjectArray[ctr].validateData();
                    } else {
                        // validate table name only if table is showing
                        if (compSelected
                                .equals(Validation.COMP_CODE_FOR_TABLE))
                            validatableObjectArray[ctr].validateData();
                    }
                }
            }
            // a table component needs at least one field
            if (compSelected.equals(Validation.COMP_CODE_FOR_TABLE)
                    && tableHeaderPanel.getFields().isEmpty()) {
                // A table needs at least one column field. The error is raised with the view name
                // field.
                CLOptionPane.showMessageDialog(tableHeaderPanel, ResourceUtil
                        .getMessage("KNTA_Messages", "NO_TABLE_FIELDS_ERROR"));
                throw new InvalidDataException(mdlViewNameTextField);
            }
            // if autocomplete is the value selected for component, make sure to
            // validate the num results text field
            if (compSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE)) {
                // The page size is validated here because it is not in validatableObjectArray.
                numResultsTextField.validateData();
            }
            if (panelState == PANELSTATE_TEXT_FIELD)
            {
                // The text field card keeps its own validators.
                getTextFieldValidationPanel().checkValidatableObjects();
            }
        } catch (InvalidDataException ex) {
            handleInvalidDataException(ex);
            throw ex;
        }

    }

    // Defaults the MDL name root whenever the listening name text field changes
    public void listeningTFChanged(CLListeningTFEvent e) {
        defaultMDLNameRoot();
    }

    /**
     * For a table, the root is filled from the name only while it is blank, so a root the user
     * typed is kept; for other types it is cleared. The name passes through
     * StringUtils.formatStringForDB first.
     */
    public void defaultMDLNameRoot() {

        String currentMDLNameRoot = mdlViewNamePanel.getRootText();
        if (isTableComponent()) {
            // only set the name if the MDL name is blank
            if (currentMDLNameRoot.equals("")) {
                // Format the name to something that gracefully fits into the DB
                String defaultMDLNameRoot = StringUtils.formatStringForDB(
                        nameTextField.getData().toString());
                mdlViewNamePanel.setRootText(defaultMDLNameRoot);
            }
        } else {
            // always set the mdl name back to blank if it's not table component
            mdlViewNamePanel.setRootText("");
        }
    }

    // only the name field is handled here
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {

        // Only a permanent focus loss from the editable name field runs the MDL check; a temporary
        // loss, such as switching windows, does not. An InvalidDataException from the check is
        // dropped, so leaving the field is never blocked.
        if ((!e.isTemporary()) && (e.getSource() == nameTextField)
                && nameTextField.isEditable()) {
            try {
                validateMDLFieldData(nameTextField);
            } catch (InvalidDataException ve) {
            }

        }
    }

    protected void validateMDLFieldData(CLListeningTextField mdlField)
            throws InvalidDataException {
        // blank fields are not validated
        if (!mdlField.getText().trim().equals(""))
            mdlField.validateMDL();
    }

    public TextFieldValidationPanel getTextFieldValidationPanel() {
        return textFieldPanel;
    }
	
    /**
     * Owns the SQL column header table: its model, its seven-state button manager and the New,
     * Edit, Delete and arrow buttons. Each button handler first calls requestLock on the detail
     * panel, then changes the headers on the validation and updates the table and state. States
     * are set as bare numbers in the order of the names in setupStateManager.
     */
    static class SQLPanelListener implements PanelListener, ActionListener {
    	StateManager sqlStateManager;
    	ValidationBoss sqlBoss;
    	TableModelColumnMap sqlHeaderTableColumnMap;
    	SortedBizBeanTableModel sqlHeaderTableModel;
    	SQLHAdptr sqlHeaderTableMouseAction;
    	
        private final ValidationDetailPanel detailPanel;

		public boolean saveFields() throws AppException, RemoteException
		{
			// Reads the drop-down type combo whatever card is shown: false for lookup validation,
			// true for any other type.
			CodeString cs = (CodeString) detailPanel.dropDownValTypeComboBox.getData();
			String valSelected = (String)cs.getCode();
			if (valSelected.equals("L"))
			{
				return false;
			}
			
			return true;
		}

		public void actionPerformed(ActionEvent ev)
		{
			// Commands come from the five header buttons wired in the constructor; any other
			// command is ignored.
			String command = ev.getActionCommand();

			if (command.equals(ValidationDetailPanel.ACTION_NEW_COLUMN_HEADER)) {
				newHeaderButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_EDIT_COLUMN_HEADER)) {
				editHeaderButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_DELETE_COLUMN_HEADER)) {
				deleteHeaderButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_SCROLLUP_COLUMN_HEADER)) {
				scrollUpButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_SCROLLDOWN_COLUMN_HEADER)) {
				scrollDownButton_actionPerformed(ev);
			}
				
		}
        
        /**
         * Forwards mouse releases on the header table to sqlHeaderTable_mouseReleased, which sets
         * the button state from the selection.
         */
        static class SQLHAdptr extends MouseAdapter {
       		private final SQLPanelListener listener;
       		
    		SQLHAdptr(SQLPanelListener listener) {
    			this.listener = listener;
    		}

            public void mouseReleased(MouseEvent e) {
                if (e.getSource() == listener.detailPanel.sqlHeaderTable) {
                    listener.sqlHeaderTable_mouseReleased(e);
                }
            }
        }

        protected void newHeaderButton_actionPerformed(ActionEvent ev) {
            try {
            	// The lock comes first, so adding a header marks the panel dirty even if the
            	// dialog is then cancelled.
            	detailPanel.requestLock(detailPanel.newHeaderButton);

            	// clear the selection of any row
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
            	// A selected row is cleared and the buttons set to EDIT_NO_SELECT (2) before the
            	// dialog opens.
            	if(index != -1) {
            		sqlStateManager.setState(2);
            		detailPanel.sqlHeaderTable.clearSelection();
            	}
            	
                // The dialog comes from the boss with 0 and no header; a null result means nothing
                // is shown.
                SqlHeaderDialog d = sqlBoss.setupSqlHeaderDialog(0, null);

                // No dialog was set up, so show nothing
                if (d == null) {
                	return;
                }
                
                d.showDetailDialog();
                // Disposed once showDetailDialog returns; the table is not refreshed here.
                d.doDispose();
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(detailPanel, e);
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(detailPanel, e);
            }
        }

        protected void editHeaderButton_actionPerformed(ActionEvent ev) {
            try {
            	// Also called with a null event on double click. It edits the bean at the selected
            	// row through the detail panel's boss, the same object as sqlBoss, passing 1 and
            	// that header.
            	detailPanel.requestLock(detailPanel.editHeaderButton);
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
            	SqlHeader header = (SqlHeader) sqlHeaderTableModel.getBean(index);

            	SqlHeaderDialog dlg = detailPanel.valBoss.setupSqlHeaderDialog(1, header);
                dlg.showDetailDialog();
                dlg.doDispose();
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(detailPanel,ae);
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        protected void deleteHeaderButton_actionPerformed(ActionEvent ev) {
            try {
            	// Removes the selected header. Only if removal succeeds are the selection cleared,
            	// the state set to EDIT_NO_SELECT and the table reloaded.
            	detailPanel.requestLock(detailPanel.deleteHeaderButton);
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
                if (sqlBoss.getValidation().removeHeader((SqlHeader) sqlHeaderTableModel.getBean(index))) {
                	sqlStateManager.setState( 2 );
                	detailPanel.sqlHeaderTable.clearSelection();
                    refreshHeaders();
                }
            } catch (LockException e) {
				CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        public void scrollUpButton_actionPerformed(ActionEvent ev) 
        {
            try
            {
				// moveHeaderSeqLower moves the selected header up one row and the selection
				// follows it. Example with three headers: row 2 is EDIT_SELECT_AT_BOTTOM (5);
				// moving up selects row 1 and state 1; moving again selects row 0 and
				// EDIT_SELECT_AT_TOP (4).
				detailPanel.requestLock(detailPanel.sqlHeaderScrollArrows.getUpArrowButton());
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
                SqlHeader header = ((SqlHeader) sqlHeaderTableModel.getBean(index));
                if (sqlBoss.getValidation().moveHeaderSeqLower(header))
                {
                    sqlHeaderTableModel.updateTable();
                    detailPanel.sqlHeaderTable.setRowSelectionInterval(index - 1,index - 1);
                    if (sqlStateManager.getState() == 5)
                    	sqlStateManager.setState( 1 );
                    if ((index -1) == 0)
                    	sqlStateManager.setState( 4 );
                }
            } catch(LockException e) {
				CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        public void scrollDownButton_actionPerformed(ActionEvent ev) 
        {
            try 
            {
            	// Mirror of scrolling up. Example with three headers: row 0 at the top (4) becomes
            	// row 1 in state 1, and reaching the last row, size minus 1, gives 5.
            	detailPanel.requestLock(detailPanel.sqlHeaderScrollArrows.getDownArrowButton());
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
            	SqlHeader header = (SqlHeader) sqlHeaderTableModel.getBean(index);
            	if (sqlBoss.getValidation().moveHeaderSeqHigher(header)) 
            	{
            		sqlHeaderTableModel.updateTable();
                    detailPanel.sqlHeaderTable.setRowSelectionInterval(index + 1,index + 1);
                    if (sqlStateManager.getState() == 4)
                    	sqlStateManager.setState( 1 );
                    if ((index + 1) == (sqlBoss.getValidation().getSqlHeaders().size() - 1))
                    	sqlStateManager.setState( 5 );
                }
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        protected void sqlHeaderTable_mouseReleased(MouseEvent ev) {
            // Acts only for an editable validation with headers. Example with three headers: no
            // selection gives 2, row 0 gives 4, row 2 gives 5 and row 1 gives 1. A single header
            // is both first and last and gives 3, EDIT_SELECT_ONLY.
            if (sqlBoss.isValidationEditable() && !sqlBoss.getValidation().getSqlHeaders().isEmpty()) {
            	int rows = detailPanel.sqlHeaderTable.getSelectedRows().length;
            	switch(rows) {
					case(0):
						sqlStateManager.setState( 2 );
						break;
					default:
						if (detailPanel.sqlHeaderTable.getSelectedRow() == 0)
						{
							if (detailPanel.sqlHeaderTable.getSelectedRow() == (sqlBoss.getValidation().getSqlHeaders().size() - 1))
								sqlStateManager.setState( 3 );
							else
								sqlStateManager.setState( 4 );
						}
						else if (detailPanel.sqlHeaderTable.getSelectedRow() == (sqlBoss.getValidation().getSqlHeaders().size() - 1))
							sqlStateManager.setState( 5 );
						else 
							sqlStateManager.setState( 1 );
						// Check for double click to launch edit mode for object
						if (ev.getClickCount() > 1) {
							// A double click on a selected row opens the edit dialog after the
							// state is set.
							editHeaderButton_actionPerformed(null);
						}
						break;
            	}
            }
        }

        /**
         * Reloads the beans from the validation's headers, then resizes and redraws; call it after
         * any change to the header list.
         */
        public void refreshHeaders() {
            sqlHeaderTableModel.setBeans(sqlBoss.getValidation().getSqlHeaders().iterator());
            sqlHeaderTableModel.resize();
            sqlHeaderTableModel.updateTable();
        }

        protected void setupStateManager() {
            // The order of the names fixes the numbers 0 to 6 used by the handlers and by the
            // panel's EDIT_SELECT constants.
            DefaultState d = new DefaultState(new String[] {"NOT_EDITABLE", "EDIT_SELECT", "EDIT_NO_SELECT", "EDIT_SELECT_ONLY", "EDIT_SELECT_AT_TOP", "EDIT_SELECT_AT_BOTTOM", "EDIT_SELECT_REQUIRED"});
            sqlStateManager = new StateManager(d);

            try
            {
				// Values per button: New is 0 only in NOT_EDITABLE; Edit is also 0 with no
				// selection; Delete is also 0 in EDIT_SELECT_REQUIRED. The up arrow has 1 only in
				// EDIT_SELECT and at the bottom, the down arrow only in EDIT_SELECT and at the
				// top, so neither moves a header past an end.
				sqlStateManager.addStateChild(detailPanel.newHeaderButton, new int[] {0,1,1,1,1,1,1});
				sqlStateManager.addStateChild(detailPanel.editHeaderButton, new int[] {0,1,0,1,1,1,1});
				sqlStateManager.addStateChild(detailPanel.deleteHeaderButton, new int[] {0,1,0,1,1,1,0});
				sqlStateManager.addStateChild((CLButton) detailPanel.sqlHeaderScrollArrows.getUpArrowButton(), new int[] {0,1,0,0,0,1,0});
				sqlStateManager.addStateChild((CLButton) detailPanel.sqlHeaderScrollArrows.getDownArrowButton(), new int[] {0,1,0,0,1,0,0});

				if (sqlBoss.isValidationEditable()) {
					sqlStateManager.setState( 2 );
				} else {
					sqlStateManager.setState( 0 );
				}
            } catch (StateException c) {}
        }

        public void setState(int state)
		{
			sqlStateManager.setState(state);
		}

        /**
         * Four columns bound to the columnSequence, columnHeader, displayedFlag and columnWidth
         * properties. The displayed column, index 2, gets the boolean renderer, and rows sort by
         * sequence, column 0.
         */
        public void setupTableModel() {
            sqlHeaderTableColumnMap = new TableModelColumnMap();
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","SEQ_COLUMN_LABEL.TXT"),"columnSequence");
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources","COLUMN_HEADER_COLUMN_HEADER.TXT"),"columnHeader");
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","DISPLAYED_COLUMN_LABEL.TXT"),"displayedFlag");
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources","COLUMN_WIDTH_COLUMN_LABEL.TXT"),"columnWidth");
            sqlHeaderTableColumnMap.setColumnRenderer(2, new BooleanVisibleDisplayRenderer());
            sqlHeaderTableModel = new SortedBizBeanTableModel(sqlHeaderTableColumnMap,SqlHeader.class);
            sqlHeaderTableModel.setColumnToSortBy(0);
            sqlHeaderTableModel.setBeans(sqlBoss.getValidation().getSqlHeaders().iterator());
            sqlHeaderTableModel.resize();
            detailPanel.sqlHeaderTable.setModel(sqlHeaderTableModel);
            detailPanel.sqlHeaderTable.clearSelection();
            sqlHeaderTableModel.updateTable();
        }

        /**
         * The detail panel's header widgets must exist before this runs. Button commands are set
         * to the panel's column header actions and this listener is added; then the state manager
         * is built before the table model.
         */
        public SQLPanelListener(ValidationDetailPanel detailPanel, ValidationBoss boss) {
            this.detailPanel = detailPanel;
        	sqlBoss = boss;
            
            detailPanel.newHeaderButton.setActionCommand(ValidationDetailPanel.ACTION_NEW_COLUMN_HEADER);
            detailPanel.editHeaderButton.setActionCommand(ValidationDetailPanel.ACTION_EDIT_COLUMN_HEADER);
            detailPanel.deleteHeaderButton.setActionCommand(ValidationDetailPanel.ACTION_DELETE_COLUMN_HEADER);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getUpArrowButton()).setActionCommand(ValidationDetailPanel.ACTION_SCROLLUP_COLUMN_HEADER);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getDownArrowButton()).setActionCommand(ValidationDetailPanel.ACTION_SCROLLDOWN_COLUMN_HEADER);

            detailPanel.newHeaderButton.addActionListener(this);
            detailPanel.editHeaderButton.addActionListener(this);
            detailPanel.deleteHeaderButton.addActionListener(this);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getUpArrowButton()).addActionListener(this);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getDownArrowButton()).addActionListener(this);

            SQLHAdptr sqlHeaderTableMouseAction = new SQLHAdptr(this);
            detailPanel.sqlHeaderTable.addMouseListener(sqlHeaderTableMouseAction);

            setupStateManager();
            setupTableModel();
        }
	}
        	
	/**
	 * Checks the column headers only for auto-complete; a missing selection passes. Delimited
	 * commands need a displayed header plus the SQL rules; fixed width also needs a width on every
	 * header; SQL and SQL_USER need the SQL rules; L needs nothing.
	 */
	protected class SqlHeaderValidationMethod implements ValidateMethod
	{

		public void validate(Validatable comp) throws InvalidDataException
		{
			CodeString cs = null;
			cs = (CodeString) compTypeComboBox.getData();
			if(cs == null){
				return;
			} 
    		String compTypeSelected = (String)cs.getCode();

			if (compTypeSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE))
			{
	    		cs = (CodeString) autoCompValTypeComboBox.getData();
	    		if(cs == null){
	    		    return;
	    		} 
	    		String valSelected = (String)cs.getCode();
				if (valSelected.equals("COMMAND_DELIM"))
				{
					validateColumnHeadersForCommandDelim(comp);
				}
				else if (valSelected.equals("COMMAND_FIXED_WIDTH"))
				{
					validateColumnHeadersForCommandFixed(comp);
				}
				else if (valSelected.equals("SQL") || "SQL_USER".equals(valSelected))
				{
					validateColumnHeadersForSQL(comp);
				}
			}
		}
		
		private void validateColumnHeadersForCommandDelim(Validatable comp) throws InvalidDataException
		{
			// There must be at least one displayed column header.
			checkOneDisplayedColumnHeader(comp, ResourceUtil.getMessage("KNTA_Messages","VAL_BY_CMD_DELIM_RULES"));
			
			// Do all the SQL rules, too.
			validateColumnHeadersForSQL(comp);
		}
		
		/**
		 * Passes as soon as any header has its displayed flag set. With none, or with no headers
		 * at all, it shows the given message and fails.
		 */
		private void checkOneDisplayedColumnHeader(Validatable comp, Message msg) throws InvalidDataException
		{			
			Iterator i = valBoss.getValidation().getSqlHeaders().iterator();
			while (i.hasNext())
			{
				SqlHeader header = (SqlHeader) i.next();
				if (header.getDisplayedFlag())
				{
					// We found a displayed column, so we're done.
					return;
				}
			}

			CLOptionPane.showMessageDialog(ValidationDetailPanel.this,msg.getMessage());
			throw new InvalidDataException(comp);
		}
		
		private void validateColumnHeadersForCommandFixed(Validatable comp) throws InvalidDataException
		{
			// There must be at least one displayed column header.
			checkOneDisplayedColumnHeader(comp, ResourceUtil.getMessage("KNTA_Messages","VAL_BY_CMD_FIXED_RULES"));
			
			// Do all the SQL rules, too.
			validateColumnHeadersForSQL(comp);

			// All column headers must have a specified width.
			boolean allWidthsSpecified = true;
			// Stops at the first header without a width. Example: widths 10, null, 5 fail at the
			// second header.
			Iterator i = valBoss.getValidation().getSqlHeaders().iterator();
			while (i.hasNext())
			{
				SqlHeader header = (SqlHeader) i.next();
				if (header.getColumnWidth() == null)
				{
					allWidthsSpecified = false;
					break;
				}
			}

			if (allWidthsSpecified)
			{
				return;
			}

			CLOptionPane.showMessageDialog(ValidationDetailPanel.this,ResourceUtil.getMessage("KNTA_Messages","VAL_BY_CMD_FIXED_RULES").getMessage());
			throw new InvalidDataException(comp);
		}
		
		private void validateColumnHeadersForSQL(Validatable comp) throws InvalidDataException
		{
			// We need at least 2 columns.
			BizBeanCollection sqlHeaders = valBoss.getValidation().getSqlHeaders();
			// Example: headers id hidden, name shown, code shown pass; id shown, name shown fail,
			// and a single header fails too.
			if (sqlHeaders.size() >= 2) {
				// The first column can't be visible and the second must.
				SqlHeader sh0 = (SqlHeader)sqlHeaders.get(0);
				SqlHeader sh1 = (SqlHeader)sqlHeaders.get(1);

				if (!sh0.getDisplayedFlag() && sh1.getDisplayedFlag())
				{
					return;
				}
			}
			
			// Any other case breaks the SQL rules
			CLOptionPane.showMessageDialog(ValidationDetailPanel.this,ResourceUtil.getMessage("KNTA_Messages","VAL_BY_SQL_RULES").getMessage());
			throw new InvalidDataException(comp);
		}
	}

    /**
     * Rebuilds lookup SQL the same way checkValidatableObjects does, then requires SQL text: on
     * the auto-complete card unless a command type is chosen, and on the drop-down card in every
     * case. Non-empty text on either card must pass DBUtils.isSelectStatement; other cards are not
     * checked.
     */
    protected class SqlTextValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp)
                throws InvalidDataException
        {
            // "L" is the lookup validation type
            if (panelState == PANELSTATE_DROPDOWN &&
                ((String)((CodeString)dropDownValTypeComboBox.getData()).
                 getCode()).equals("L"))
            {
                sqlTextArea.setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN +
                                    StringUtils.parseQuotes(
                        valBoss.getValidation().getLookupTypeAsString()) +
                                    DROPDOWN_SELECT_LOOKUP_QUERY_END);
            }
            else if (panelState == PANELSTATE_AUTOCOMP &&
                     ((String)((CodeString)autoCompValTypeComboBox.getData()).
                      getCode()).equals("L"))
            {
                if ((containsButton.isSelected()))
                {
                    sqlTextArea.setText(
                            AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN +
                            StringUtils.parseQuotes(
                                    valBoss.getValidation().
                                    getLookupTypeAsString()) +
                            AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
                }
                else
                {
                    sqlTextArea.setText(
                            AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN +
                            StringUtils.parseQuotes(
                                    valBoss.getValidation().
                                    getLookupTypeAsString()) +
                            AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
                }
            }
            
            if (panelState == PANELSTATE_AUTOCOMP &&
                sqlTextArea.getText().trim().equals(""))
            {
                // Command types are exempt from the empty-SQL check.
                if (!((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_DELIM") &&                    
                    !((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_FIXED_WIDTH"))
                {
                    CLOptionPane.showMessageDialog(
                            ValidationDetailPanel.this,
                            ResourceUtil.getMessage("KNTA_Messages",
                                                "REQUIRED_FIELD_ERROR").
                            getMessage(new String[]
                                       {sqlLabel.getText()}));
                    throw new InvalidDataException(comp);
                }
            }
            else if (panelState == PANELSTATE_DROPDOWN &&
                     sqlTextArea.getText().trim().equals(""))
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "REQUIRED_FIELD_ERROR").
                        getMessage(new String[]
                                   {sqlLabel.getText()}));
                throw new InvalidDataException(comp);
            }
            // Text that is present must be a SELECT statement as judged by
            // DBUtils.isSelectStatement; the message names the SQL label.
            if (panelState == PANELSTATE_AUTOCOMP &&
            !sqlTextArea.getText().trim().equals("") &&
            !DBUtils.isSelectStatement(sqlTextArea.getText()))
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "NOT_SELECT_ERROR").
                        getMessage(new String[]
                                   {sqlLabel.getText()}));
                throw new InvalidDataException(comp);
            }
            else if (panelState == PANELSTATE_DROPDOWN &&
                     !sqlTextArea.getText().trim().equals("") &&
                     !DBUtils.isSelectStatement(sqlTextArea.getText()))
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "NOT_SELECT_ERROR").
                        getMessage(new String[]
                                   {sqlLabel.getText()}));
                throw new InvalidDataException(comp);
            }
        }
   }

    /**
     * Checks only the text area card. Out-of-range values are clamped to 0 to 4 and the field is
     * marked validated; only a NUMERIC mask also shows the bounds message and fails. Example: 7
     * becomes 4 and -1 becomes 0; with a non-numeric mask the clamp happens without a message.
     */
    protected class DecimalValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            //DECIMAL Validation
            if (panelState == PANELSTATE_TEXT_AREA)
            {
                String decimalStr = decimalTextField.getText();
                String dataMaskCode = ((
                        CodeString)dataMaskComboBox.getData()).
                        getCodeAsString();
  
                if (decimalStr != null && !decimalStr.equals(""))
                {
                    // Parsed with Integer.parseInt; the message names the bounds 0 and 4.
                    int decimalPlaces = Integer.parseInt(decimalStr);                    
                    if ((decimalPlaces > 4)
                            || (decimalPlaces < 0))
                    {                        
                        if (decimalPlaces > 4) {
                            
                            decimalTextField.setText(Integer.toString(4));
                        } else {
                            
                            decimalTextField.setText(Integer.toString(0));
                        }
                            
                        // Marking it validated before any throw means the next save skips this
                        // check and accepts the corrected value.
                        comp.setDataValidated(true);
                        
                        if (dataMaskCode.equals("NUMERIC"))
                        {
                            CLOptionPane.showMessageDialog(
                                ValidationDetailPanel.this,
                                ResourceUtil.getMessage("KNTA_Messages",
                                    "DECIMAL_PLACES_BOUNDS_EXCEEDED").
                                    getMessage(new String[]
                                    {Integer.toString(0),
                                    Integer.toString(4)}));
         
                            throw new InvalidDataException(decimalTextField);
                        }
                    }
                }
                else
                {
                    // A blank decimal field becomes 0; a NUMERIC mask still reports it and fails,
                    // so the user sees the filled-in value.
                    decimalTextField.setText(Integer.toString(0));
                    comp.setDataValidated(true);
                    if (dataMaskCode.equals("NUMERIC"))
                    {
                        CLOptionPane.showMessageDialog(
                            ValidationDetailPanel.this,
                            ResourceUtil.getMessage("KNTA_Messages",
                                "DECIMAL_PLACES_BOUNDS_EXCEEDED").
                                getMessage(new String[]
                                    {Integer.toString(0),
                                    Integer.toString(4)}));

                            throw new InvalidDataException(decimalTextField);
                    }
                }
            }
        }                
    }
    
    /**
     * Checks only the text area card. A blank value becomes 200 and out-of-range values are
     * clamped to 1 to 200; each such correction is reported and fails, whatever the mask. Example:
     * 250 becomes 200, 0 becomes 1, 120 passes.
     */
    protected class LengthValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            //LENGTH Validation
            if (panelState == PANELSTATE_TEXT_AREA)
            {
                String lengthStr = lengthTextField.getText();
                
                if (lengthStr == null || lengthStr.equals(""))
                {
                    lengthTextField.setText(Integer.toString(200));
                    
                    // Marked validated before the throw, so the next save skips this check and
                    // accepts the filled-in value.
                    comp.setDataValidated(true);
                    
                    CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "MAX_LENGTH_BOUNDS_EXCEEDED").getMessage());

                    throw new InvalidDataException(lengthTextField);
                }
                else
                {
                    int length = Integer.parseInt(lengthStr);
                    
                    if (length > 200 || length < 1)
                    {
                        if (length > 200) {
                            lengthTextField.setText(
                                Integer.toString(200));
                        } else {
                            
                            lengthTextField.setText(Integer.toString(1));
                        }
                        
                        comp.setDataValidated(true);    
                        
                        CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "MAX_LENGTH_BOUNDS_EXCEEDED").getMessage());

                        throw new InvalidDataException(lengthTextField);
                    }
                }
            }
        }                
    }
    
    protected class DataDelimiterValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            // Required only for COMMAND_DELIM on the auto-complete card; whitespace alone counts
            // as empty.
            String text = dataDelimiterTF.getText().trim();
            
            //The data delimiter must be filled if the
            //associated validation is a delimited validation
            if (text.equals("") && panelState == PANELSTATE_AUTOCOMP &&
                ((String)((CodeString)autoCompValTypeComboBox.
                getData()).getCode()).equals("COMMAND_DELIM"))
            {
                    CLOptionPane.showMessageDialog(dataDelimiterTF,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "REQUIRED_FIELD_ERROR")
                        .getMessage(new String[] {dataDelimiterLabel.getText()}));

                    throw new InvalidDataException(comp);
            }
        }                
    }
    
    protected class ValNameValidationMethod implements ValidateMethod
    {
        /**
         * Rejects a name that is blank after trimming, and any name containing an apostrophe; both
         * messages appear over the name field.
         */
        public void validate(Validatable comp) throws InvalidDataException
        {
            //NAME Validation
            String text = nameTextField.getText().trim();
            if (text.equals(""))
            {
                CLOptionPane.showMessageDialog(
                        nameTextField,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "REQUIRED_FIELD_ERROR").
                        getMessage(new String[]
                                   {nameLabel.getText()}));

                 throw new InvalidDataException(comp);
            }
            else if (text.indexOf('\'') != -1)
            {
                CLOptionPane.showMessageDialog(
                        nameTextField,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "INVALID_VALIDATION_NAME").getMessage());                                                        

                 throw new InvalidDataException(comp);
            }   
        }
    }
}
