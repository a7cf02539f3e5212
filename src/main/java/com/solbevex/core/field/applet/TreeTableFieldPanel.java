/*
 * Shows a panel's fields as a tree table, with sections as parent rows and fields as children, and
 * keeps the field list, the table model, the tree and the registered tokens in step. Setup needs
 * an order: setupFieldTable, then setupTableModel (it casts the table), then addButtons and
 * registerListeners, with the state and transition managers binding the buttons to selection
 * states. setFields loads data: it caches section layouts, fills the model, builds the tree and
 * reinstalls the renderer once. Later edits (add, remove, rename, section moves, tab moves) update
 * the collection, the model and the tree, then call addTokens to re-register the field tokens.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AbstractTreeTableCellRenderer;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.MovedFieldsEvent;
import com.solbevex.core.gui.MovedFieldsListener;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * Takes section events from ChangedSectionListener and tab moves from MovedFieldsListener, and
 * maps them onto the FieldsTreeTable held in fieldTable.
 */
public abstract class TreeTableFieldPanel
    extends FieldPanel
    implements ChangedSectionListener, MovedFieldsListener {
  protected CLButton collapseAllButton;
  protected CLButton expandAllButton;
  protected CLPanel standardButtonPanel;
  /**
   * Holds the field passed to addField until refreshTreeForNewField puts it into the list, tree
   * and model, so the two calls must happen in that order.
   */
  protected Field newAddition = null;
  /**
   * Guards setTreeColumnRenderer so the renderer and the default expansion are applied once per
   * data load; setFields and refreshTreeForLayoutMove clear it to force a fresh install.
   */
  protected boolean rendererSet = false;
  /**
   * Cache of getSectionLayouts(); null until setFields, resetSectionList or
   * refreshTreeForLayoutMove fills it.
   */
  protected BizBeanCollection sectionLayouts = null;
  /**
   * Token entity registered for header fields in addTokens, kept so the next call can remove it
   * before registering again.
   */
  protected TokenBoss.CustomEntity headerEntityNode;

  static {
    // The throwaway panel is only passed to IconCreator when the icons are built. This block runs
    // before the icon declarations below in textual order, which works because those declarations
    // have no initializer to overwrite the values set here.
    CLPanel c = new CLPanel();
    COLLAPSE_ALL_ICON =
        (ImageIcon)IconCreator.createIcon(c,
            ResourceUtil.getValue("KNTA_Resources",
                "COLLAPSE_ALL.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    EXPAND_ALL_ICON =
        (ImageIcon)IconCreator.createIcon(c,
            ResourceUtil.getValue("KNTA_Resources",
                "EXPAND_ALL.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
  }


  protected static ImageIcon COLLAPSE_ALL_ICON;
  protected static ImageIcon EXPAND_ALL_ICON;

  /**
   * Used both as a button action command and as the key actionPerformed compares against; these
   * are not final, so a change after addButtons would break dispatch.
   */
  protected static String EXPAND_ALL_ACTION = "Expand All";
  protected static String COLLAPSE_ALL_ACTION = "Collapse All";

  /**
   * Matches index 4, "Tab Row Selected", in the transition aliases of setupTransitionManager.
   */
  public static final int SELECT_TAB = 4;
  /**
   * Matches index 6, "Tab-Select", in the state aliases of setupStateManager.
   */
  public static final int TAB_SELECTED = 6;

  /**
   * Constructs a TreeTableFieldPanel.
   */
  public TreeTableFieldPanel() {
    // This flag is later passed to the multi-field dialog built in getDialogForMulti.
    isSecurityEnabled = true;
  }


  public abstract boolean canUserEdit();


  public abstract void setupFieldDefinitionDialog(FieldDefinitionDialog
      dialog);


  protected abstract BizBeanCollection getSectionLayouts();


  /**
   * Called after each section add or remove so getOriginalSectionLayouts reflects the new section
   * list.
   */
  public void resetSectionList() {
    // get a new section layouts BizBeanCollection
    sectionLayouts = getSectionLayouts();
  }


  /**
   * Can return null.
   */
  public final BizBeanCollection getOriginalSectionLayouts() {
    // Returns the cached collection without refreshing it, so it is null before any data or
    // section load.
    return sectionLayouts;
  }


  protected void EXPAND_ALL_ACTION_performed(ActionEvent event) {

    ((FieldsTreeTable)fieldTable).expandAll();
  }


  protected void COLLAPSE_ALL_ACTION_performed(ActionEvent event) {

    ((FieldsTreeTable)fieldTable).collapseAll();
  }


  /**
   * Adds the field registered through addField() to the tree and the table
   */
  public void refreshTreeForNewField() {
    // The field goes into the collection, the tree and the model, and the model is re-sorted so
    // the new row lands inside its section. After that the table is resized and repainted, and the
    // tokens are rebuilt so the new field's token is registered.
    fields.add(newAddition);
    ((FieldsTreeTable)fieldTable).addField((SectionField)newAddition);
    fieldTableModel.addBean(newAddition);
    ((FieldsTabTreeTableModel)fieldTableModel).sortFields();

    fieldTableModel.resize();
    fieldTableModel.updateTable();

    // Has no effect here if the renderer was already installed during setFields.
    setTreeColumnRenderer();
    addTokens();
  }


  /**
   * Re-sorts the model before the tree moves the selected fields from currentTab to
   * destinationTab, so the tree works from the section order of the moved fields.
   */
  public void updateForTabMove(List selected, int currentTab,
      int destinationTab) {
    ((FieldsTabTreeTableModel)fieldTableModel).sortFields();

    ((FieldsTreeTable)fieldTable).updateForTabMove(selected, currentTab,
        destinationTab);

    fieldTableModel.updateTable();
  }


  public void addSection(String name, int sectionIndex) {
    ((FieldsTreeTable)fieldTable).addSection(name, sectionIndex);
    resetSectionList();
  }


  public void removeSection(int tabIndex) {
    ((FieldsTreeTable)fieldTable).removeSection(tabIndex);
    resetSectionList();
  }


  /**
   * Uses the tree itself as the cell renderer for column 0, so the first column draws the expand
   * handles and labels. defaultExpansion runs only together with the install, so a later field
   * addition does not reset what the user has expanded.
   */
  protected void setTreeColumnRenderer() {
    if (rendererSet)
      return;

    AbstractTreeTableCellRenderer root =
        (AbstractTreeTableCellRenderer)((FieldsTreeTable)
        fieldTable).getTree();

    if (root != null) {
      TableColumn tableColumn = fieldTable.getColumnModel().getColumn(0);
      tableColumn.setCellRenderer(root);
    }

    ((FieldsTreeTable)fieldTable).defaultExpansion();
    rendererSet = true;
  }


  public void renameSection(String name, int sectionIndex) {
    ((FieldsTreeTable)fieldTable).renameSection(name, sectionIndex);
  }


  public void renameField(SectionField f) {
    ((FieldsTreeTable)fieldTable).renameField(f);
  }


  /**
   * The model is sorted before the tree reorders, as in moveSectionDown and updateForTabMove.
   */
  public void moveSectionUp(int sectionIndex) {
    ((FieldsTabTreeTableModel)fieldTableModel).sortFields();
    ((FieldsTreeTable)fieldTable).moveSectionUp(sectionIndex);
  }


  public void moveSectionDown(int sectionIndex) {
    ((FieldsTabTreeTableModel)fieldTableModel).sortFields();
    ((FieldsTreeTable)fieldTable).moveSectionDown(sectionIndex);
  }


  protected void addButtons() {
    final String ID = "CmFp";

    // Buttons sit in a flow panel at the bottom of a border panel, which in turn sits at the
    // bottom of this panel; the component IDs share the prefix in ID.
    fieldButtonPanel = new CLPanel();
    fieldButtonPanel.setLayout(new BorderLayout(0, 0));
    add("South", fieldButtonPanel);

    // Standard Buttons
    standardButtonPanel = new CLPanel();
    standardButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    fieldButtonPanel.add("South", standardButtonPanel);

    expandAllButton = new CLButton();
    expandAllButton.setActionCommand(EXPAND_ALL_ACTION);
    expandAllButton.setIcon(EXPAND_ALL_ICON);
    expandAllButton.setMargin(new Insets(0, 0, 0, 0));
    expandAllButton.setEnabled(true);
    expandAllButton.setComponentID(ID + "ExpandAllButton");
    standardButtonPanel.add(expandAllButton);

    collapseAllButton = new CLButton();
    collapseAllButton.setActionCommand(COLLAPSE_ALL_ACTION);
    collapseAllButton.setIcon(COLLAPSE_ALL_ICON);
    collapseAllButton.setMargin(new Insets(0, 0, 0, 0));
    collapseAllButton.setEnabled(true);
    collapseAllButton.setComponentID(ID + "CollapseAllButton");
    standardButtonPanel.add(collapseAllButton);

    fieldNewButton = new CLButton();
    fieldNewButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "NEW_BUTTON_CAPTION.TXT"));
    fieldNewButton.setActionCommand("New");

    fieldNewButton.setComponentID(ID + "New");
    fieldNewButton.setOpaque(false);
    standardButtonPanel.add(fieldNewButton);

    fieldEditButton = new CLButton();
    fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "EDIT_BUTTON_CAPTION.TXT"));
    fieldEditButton.setActionCommand("Edit");
    fieldEditButton.setComponentID(ID + "Edit");
    fieldEditButton.setOpaque(false);
    // Edit and Remove start disabled; the state manager turns them on when a row selection moves
    // it to a state whose flag for them is 1.
    fieldEditButton.setEnabled(false);
    standardButtonPanel.add(fieldEditButton);

    fieldRemoveButton = new CLButton();
    fieldRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources",
        "REMOVE_BUTTON_CAPTION.TXT"));
    fieldRemoveButton.setActionCommand("Remove");
    fieldRemoveButton.setComponentID(ID + "Remove");
    fieldRemoveButton.setOpaque(false);
    fieldRemoveButton.setEnabled(false);
    standardButtonPanel.add(fieldRemoveButton);
  }


  protected void setupTableModel() {
    // fieldClass is looked up once and cached in the static field. The model keeps a reference to
    // the table, so setupFieldTable must already have run.
    fieldTableModel = new FieldsTabTreeTableModel(getColumnInfo(),
        (fieldClass == null ? (fieldClass = classForName("com.solbevex.core.field.bean.Field")) : fieldClass),
        (FieldsTreeTable)fieldTable);
    ((FieldsTreeTable)fieldTable).setTableModel(fieldTableModel);

    ((FieldsTreeTable)fieldTable).setRowSelectionAllowed(true);
    ((FieldsTreeTable)fieldTable).setColumnSelectionAllowed(false);

    ((FieldsTabTreeTableModel)fieldTableModel).fireTableDataChanged();
  }


  protected void setupFieldTable() {
    fieldTable = new FieldsTreeTable(this);

    // The tiny preferred viewport leaves sizing to the enclosing layout. AUTO_RESIZE_OFF keeps
    // column widths fixed and lets the table scroll sideways instead of squeezing its columns.
    fieldTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
    fieldTable.setAutoscrolls(true);

    fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    fieldTable.setComponentID("CmFpTable");
  }


  /**
   * Attach listeners to the buttons and the table
   */
  protected void registerListeners() {
    // The buttons must exist, so addButtons has to run first; each button reports to
    // actionPerformed, which dispatches on the action command.
    fieldNewButton.addActionListener(this);
    fieldRemoveButton.addActionListener(this);
    fieldEditButton.addActionListener(this);
    expandAllButton.addActionListener(this);
    collapseAllButton.addActionListener(this);

    ListSelectionModel selectionModel = fieldTable.getSelectionModel();
    selectionModel.addListSelectionListener(this);
    // Multiple intervals are allowed so the remove and multi-edit paths can receive non-adjacent
    // rows.
    selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    fieldTable.addMouseListener(new MouseAdapter() {
      // On mouse release the table decides what the click meant, for example on a section row.
      public void mouseReleased(MouseEvent e) {
        ((FieldsTreeTable)getTable()).interpretSelection(e);
      }
    });

    fieldTable.addKeyListener(new TreeTableFieldPanelClosure2(this));
  }


  protected FieldDefinitionDialog getDialog(int mode, Field field) {
    FieldDefinitionDialog theDialog = super.getDialog(mode, field);

    setupFieldDefinitionDialog(theDialog);

    return theDialog;
  }


  // Button presses
  public void actionPerformed(ActionEvent event) {
    // Remove works on every selected row, while Edit from the button takes only the first selected
    // row (getSelectedRow); the multi-row edit path goes through editButtonPressed(int[]).
    if (event.getActionCommand().equals("New")) {
      newButtonPressedWrapper();
    } else if (event.getActionCommand().equals("Remove")) {
      removeButtonPressed(fieldTable.getSelectedRows());
    } else if (event.getActionCommand().equals("Edit")) {
      editButtonPressedWrapper(fieldTable.getSelectedRow());
    } else if (event.getActionCommand().equals(EXPAND_ALL_ACTION)) {
      EXPAND_ALL_ACTION_performed(event);
    } else if (event.getActionCommand().equals(COLLAPSE_ALL_ACTION)) {
      COLLAPSE_ALL_ACTION_performed(event);
    }
  }


  /**
   * A null child gets an empty collection so setFields never sees null; anything that is not a
   * BizBeanCollection fails the cast.
   */
  public void setChildData(Object obj) {
    if (obj == null)
      obj = new BizBeanCollection();

    setFields((BizBeanCollection)obj);
  }


  public void setFields(BizBeanCollection newFields) {
    // Selection is cleared before the data is replaced, so no selection points at rows of the old
    // data.
    fieldTable.clearSelection();

    fields = newFields;

    /* this is the place where we retrieve the section layouts
       and keep them to be used later */
    sectionLayouts = getSectionLayouts();

    fieldTableModel.setBeans(fields.iterator());

    ((FieldsTreeTable)fieldTable).setupData(fieldTableModel.getBeans());

    fieldTableModel.resize();

    // Cleared so setTreeColumnRenderer reinstalls the renderer and reapplies default expansion on
    // the freshly built tree.
    rendererSet = false;

    setTreeColumnRenderer();

    fieldTableModel.fireTableDataChanged();

    addTokens();
  }


  public void refreshTreeForLayoutMove() {

    ((FieldsTabTreeTableModel)fieldTableModel).sortFields();

    // The cache is only fetched when empty; a stale non-null cache is reused.
    if (sectionLayouts == null)
      sectionLayouts = getSectionLayouts();

    ((FieldsTreeTable)fieldTable).rebuildTree(fieldTableModel.getBeans(),
        sectionLayouts);

    rendererSet = false;

    setTreeColumnRenderer();

    fieldTableModel.updateTable();
  }


  /**
   * Assigns the field its id and fires the add event for it
   */
  public void addField(Field f) {
    // Copies the new id onto the setup, if there is one, so both objects carry the same id. The
    // add event uses type 1; removal in removeButtonPressed uses 2.
    f.setParameterSetFieldId(new Integer(getFieldId()));
    FieldSetup setup = f.getFieldSetup();
    if (setup != null)
      setup.setParameterSetFieldId(f.getParameterSetFieldId());
    newAddition = f;

    AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 1);
    fireAddRemoveFieldEvent(evt);
  }


  /**
   * Opens the field definition dialog for a new field @see addField()
   */
  protected void newButtonPressed() {
    FieldDefinitionDialog fieldDialog = getDialog(1, null);
    fieldDialog.notifyOfField(fields, null);
    fieldDialog.showDialog();
    fieldDialog.dispose();
  }


  protected void removeButtonPressed(int[] rows) {

    // The lock must be taken first; a LockException skips the whole removal and is shown to the
    // user.
    try {
      fireLockRequest(fieldRemoveButton);

      // The first pass checks every row before anything is removed, so a single dependent or
      // demand-set field cancels the removal for all selected rows. Rows are walked from last to
      // first, so for rows {2, 5} row 5 is handled first and removing it does not shift row 2.
      for (int i = rows.length - 1; i >= 0; i--) {
        Field f = ((FieldsTreeTable)fieldTable).getFieldForRow(rows[i]);

        String token = f.getParameterToken();
        if (areFieldsDependent(token)) {
          CLOptionPane.showMessageDialog(this,
              MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                  "UNABLE_TO_REMOVE_FIELD_DEPENDENT_ON_TOKEN_ERROR.TXT"),
              new String[] {"" + token}));
          return;
        }

        if (f.isUsedByDemandSet()) {
          CLOptionPane.showMessageDialog(this,
              ResourceUtil.getMessage("KNTA_Messages",
                  "FIELD_IS_IN_USE_BY_DEMAND_SET"));
          return;
        }
      }

      // The second pass removes each field from the tree, notifies listeners, then drops it from
      // the collection and the model, again from the highest row down to keep the remaining
      // indexes valid.
      for (int i = rows.length - 1; i >= 0; i--) {
        Field f = ((FieldsTreeTable)fieldTable).getFieldForRow(rows[i]);

        AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 2);

        ((FieldsTreeTable)fieldTable).removeFieldForRow(rows[i]);
        fireAddRemoveFieldEvent(evt);
        fields.remove(f);
        fieldTableModel.removeBean(f);
      }

      getTable().clearSelection();

      // Transition 2 is "Clear Selection", which matches the cleared table selection.
      transManager.doTransition(stateManager, 2);

      fieldTableModel.updateTable();

      addTokens();
    } catch (LockException e) {
      CLOptionPane.showMessageDialog(this, e);
    }

    catch (TransitionException t) {
      CLOptionPane.showMessageDialog(this, t);
    }
  }


  protected void editButtonPressedWrapper(int row) {
    SectionField f = ((FieldsTreeTable)fieldTable).getFieldForRow(row);

    if (f != null) {
      editButtonPressed(f);
      addTokens();
    }
  }


  /**
   * Empty selections are ignored; one or more rows go to editButtonPressed(int[]).
   */
  protected void editButtonPressedWrapper(int[] rows) {
    if (rows.length > 0) {
      editButtonPressed(rows);
    }
  }


  protected void editButtonPressedWrapper(SectionField f) {
    if (f != null) {
      editButtonPressed(f);
      addTokens();
    }
  }


  protected void editButtonPressed(SectionField f) {
    getSelectedTableRows();

    Field thisField = f;

    FieldDefinitionDialog fieldDialog = null;
    // States 3 and 4 (No-Edit and No-Edit-Select) open the dialog in mode 0 without notifyOfField,
    // and the table is left as it was. Other states open mode 3, and after the dialog closes the
    // table is refreshed and the tree label renamed so edits show up.
    if (stateManager.getState() == 3
        || stateManager.getState() == 4) {
      fieldDialog = getDialog(0, thisField);
      fieldDialog.showDialog();
      fieldDialog.dispose();
    } else {
      fieldDialog = getDialog(3, thisField);
      fieldDialog.notifyOfField(fields, thisField);
      fieldDialog.showDialog();
      fieldTableModel.updateTable();
      ((FieldsTreeTable)fieldTable).renameField(f);
      fieldDialog.dispose();
    }
  }


  protected void editButtonPressed(int[] caps) {
    // One row that is not a section row goes to the single-field path. Anything else, including
    // one section row, is expanded into fields by getSelectedFields, using the single dialog when
    // exactly one field results.
    if (caps.length == 1
        && !((FieldsTreeTable)fieldTable).isTabSelected(caps[0])) {
      SectionField thisField = ((FieldsTreeTable)fieldTable).getFieldForRow(
          caps[0]);
      editButtonPressed(thisField);
    } else {
      FieldDefinitionDialog fieldDialog = null;
      if (stateManager.getState() == 3
          || stateManager.getState() == 4) {
        fieldDialog = null;
        List selectedCaps = getSelectedFields(caps);
        if (selectedCaps.size() == 1)
          fieldDialog = getDialog(0, (Field)selectedCaps.get(0));
        else
          fieldDialog = getDialogForMulti(0, selectedCaps);

        fieldDialog.showDialog();
        fieldDialog.dispose();
      } else {
        fieldDialog = null;
        List selectedFields = getSelectedFields(caps);
        if (selectedFields.size() == 1) {
          fieldDialog = getDialog(3, (Field)selectedFields.get(0));
          fieldDialog.notifyOfField(fields, (Field)selectedFields.get(0));
        } else {
          fieldDialog = getDialogForMulti(3, selectedFields);
        }
        fieldDialog.showDialog();
        fieldTableModel.updateTable();
        fieldDialog.dispose();
      }

    }
  }


  /**
   * A collapsed section row contributes all its child fields, while an expanded one contributes
   * nothing because its children are separate rows. Plain rows add their own field. For example, a
   * collapsed section with 3 fields plus one field row gives 4 fields.
   */
  protected List getSelectedFields(int[] selected) {
    List selectedFields = new ArrayList(selected.length * 2);

    for (int i = 0; i < selected.length; i++) {
      if (((FieldsTreeTable)fieldTable).isTabSelected(selected[i])) {
        JTree tree = ((FieldsTreeTable)fieldTable).getTree();
        TreePath rowPath = tree.getPathForRow(selected[i]);
        if (tree.isCollapsed(rowPath)) {
          FieldsMutableTreeNode treeNode =
              (FieldsMutableTreeNode)rowPath.getLastPathComponent();
          int childCount = treeNode.getChildCount();
          for (int j = 0; j < childCount; j++) {
            FieldsMutableTreeNode childNode =
                (FieldsMutableTreeNode)treeNode.getChildAt(j);
            Field childField = (Field)childNode.getBean();
            selectedFields.add(childField);
          }

        }
      } else {
        Field f = ((FieldsTreeTable)fieldTable).getFieldForRow(selected[i]);
        selectedFields.add(f);
      }
    }

    return selectedFields;
  }


  protected FieldDefinitionDialog getDialogForMulti(int mode,
      List selectedFields) {
    FieldDefinitionDialog fieldDialog =
        new FieldDefinitionDialog(this, selectedFields, isSecurityEnabled, mode,
        getFieldTypeConstant(), true);

    // Only when an unlocking listener exists is it handed to the dialog and the dialog started in
    // its locked form.
    if (unlockingListener != null) {
      fieldDialog.setUnlockingListener(unlockingListener);
      fieldDialog.initInitiallyLocked();
    }

    return fieldDialog;
  }


  protected void addTokens() {
    // Without a token prefix no field tokens are registered, but the document and table tokens at
    // the end are still added.
    if (tokenPrefix != null) {
      // Entities registered by the previous call are removed first, so repeated calls replace
      // rather than pile up. With no fields they are only removed and not re-added.
      if (entityNode != null) {
        TokenBoss.removeCustomEntity(customEntityProvider, entityNode);
      }

      if (headerEntityNode != null) {
        TokenBoss.removeCustomEntity(customEntityProvider, headerEntityNode);
      }

      if (fields != null && fields.size() > 0) {
        // Both arrays are sized to the full field count, so slots not filled stay null. For
        // example, 5 fields with 2 ordinary tokens leave 3 null entries in tokens.
        String[] tokens = new String[fields.size()];
        String[] headerTokens = new String[fields.size()];
        int actualTokenIndex = 0;
        int actualHeaderTokenIndex = 0;

        for (int i = 0; i < fields.size(); i++) {
          Field f = (Field)fields.get(i);
          // Fields with no source parameter set id, or 213, give ordinary tokens, where null
          // tokens are skipped. Fields with 906 or 907 give header tokens, where null and empty
          // tokens are skipped. Fields with any other id give none.
          if (f.getSourceParameterSetId() == null
              || f.getSourceParameterSetId().intValue() == 213) {
            Object parameter_token = f.getParameterToken();
            if (parameter_token != null) {
              tokens[actualTokenIndex++] = parameter_token.toString();
            }
          } else if (f.getSourceParameterSetId().intValue() == 906
              || f.getSourceParameterSetId().intValue() == 907) {
            Object parameter_token = f.getParameterToken();
            if (parameter_token != null && !("".equals(parameter_token))) {
              headerTokens[actualHeaderTokenIndex++] = parameter_token.toString();
            }
          }
        }

        entityNode =
            TokenBoss.addCustomEntity(customEntityProvider,
                parentEntityID,
                entityName,
                tokenPrefix,
                tokens);
        // Header tokens go under parent entity 20 rather than parentEntityID, but use the same
        // name and prefix.
        headerEntityNode =
            TokenBoss.addCustomEntity(customEntityProvider,
                new Integer(20),
                entityName,
                tokenPrefix,
                headerTokens);
      }
    }

    addDocumentTokens();
    addTableTokens();
  }


  protected boolean isAllowSecurity(int[] selected) {
    return ((FieldsTreeTable)fieldTable).isAllowSecurity(selected);
  }


  public void changedSection(ChangedSectionEvent e) {
    // Action codes 1 to 5 are add, remove, rename, move up and move down; other codes are ignored,
    // and a rename with a null name is ignored too.
    switch (e.getAction()) {
    case 1:
      addSection(e.getSectionName(), e.getSectionIndex());
      break;

    case 2:
      removeSection(e.getSectionIndex());
      break;

    case 3:
      String newName = e.getSectionName();
      if (newName != null)
        renameSection(newName, e.getSectionIndex());
      break;

    case 4:
      moveSectionUp(e.getSectionIndex());
      break;

    case 5:
      moveSectionDown(e.getSectionIndex());
      break;
    }
  }


  public void fieldsMoved(MovedFieldsEvent e) {
    updateForTabMove(e.getFields(), e.getCurrentSection(),
        e.getDestinationSection());
  }


  public void valueChanged(ListSelectionEvent event) {
    if (event.getSource() == fieldTable.getSelectionModel()
        && event.getFirstIndex() >= 0) {
      try {
        int[] rows = fieldTable.getSelectedRows();

        // No rows fires "Clear Selection" (2). A selection that includes a section row fires "Tab
        // Row Selected" (4). One field row fires "Select Single Field" (0). Several rows fire
        // "Select Multiple Fields No Edit" (3) if isAllowSecurity rejects them, otherwise "Select
        // Multiple Fields" (1).
        switch (fieldTable.getSelectedRowCount()) {
        case 0:
          transManager.doTransition(stateManager, 2);
          break;

        case 1:
          if (((FieldsTreeTable)fieldTable).isTabSelected(rows))
            transManager.doTransition(stateManager, 4);
          else
            transManager.doTransition(stateManager, 0);
          break;

        default:
          if (((FieldsTreeTable)fieldTable).isTabSelected(rows))
            transManager.doTransition(stateManager, 4);
          else if (!isAllowSecurity(rows))
            transManager.doTransition(stateManager, 3);
          else
            transManager.doTransition(stateManager, 1);
          break;
        }
      } catch (TransitionException t) {
        CLOptionPane.showMessageDialog(this, t);
      }
    }
  }


  protected void setupTransitionManager() {
    String[] aliases =
        { "Select Single Field", "Select Multiple Fields", "Clear Selection", "Select Multiple Fields No Edit", "Tab Row Selected" };

    // Seven states and the five transition aliases below, with indexes matching the order of each
    // alias array.
    transManager = new TransitionManager(7, aliases);

    addTransitions(transManager);
  }


  /**
   * Adds all valid state transitions to the transition manager
   */
  protected void addTransitions(TransitionManager transManager) {

    super.addTransitions(transManager);

    // Each call links a state index, a transition index and a target state index. These rows send
    // "Tab Row Selected" to Tab-Select (6), except from No-Edit and No-Edit-Select, which go to
    // No-Edit (3).
    transManager.addTransition(0, 4, 6);

    transManager.addTransition(1, 4, 6);

    transManager.addTransition(2, 4, 6);

    transManager.addTransition(3, 4, 3);

    transManager.addTransition(4, 4, 3);

    transManager.addTransition(5, 4, 6);

    // From Tab-Select, each of the other four transitions leads to Single-Select, Multiple-Select,
    // None-Selected or Multiple-Select-No-Edit; "Tab Row Selected" keeps it in Tab-Select.
    transManager.addTransition(6, 0, 1);

    transManager.addTransition(6, 1, 2);

    transManager.addTransition(6, 2, 0);

    transManager.addTransition(6, 4, 6);

    transManager.addTransition(6, 3, 5);

  }


  /**
   * Creates the state manager
   */
  protected void setupStateManager() {
    String[] aliases =
        { "None-Selected", "Single-Select", "Multiple-Select", "No-Edit", "No-Edit-Select", "Multiple-Select-No-Edit", "Tab-Select" };

    DefaultState d = new DefaultState(aliases);
    stateManager = new StateManager(d);

    // setup the field children
    try {

      // Each array holds one flag per state in alias order. New has 0 only in the two No-Edit
      // states, Remove has 1 only in Single, Multiple and Multiple-No-Edit, and Edit has 1 only in
      // Single-Select and No-Edit-Select.
      stateManager.addStateChild(fieldNewButton, new int[] {
          1, 1, 1, 0, 0, 1, 1
      }
      );

      stateManager.addStateChild(fieldRemoveButton, new int[] {
          0, 1, 1, 0, 0, 1, 0
      }
      );

      stateManager.addStateChild(fieldEditButton, new int[] {
          0, 1, 0, 0, 1, 0, 0
      }
      );

    } catch (StateException c) {
      CLOptionPane.showMessageDialog(this, c);
    }
  }


  /**
   * Returning false means removeButtonPressed never blocks on dependencies unless a subclass
   * overrides this.
   */
  protected boolean areFieldsDependent(String fieldToken) {
    return false;
  }


  public void updateDependenciesWithToken(String oldToken, String newToken) {
  }


  public boolean isCenterColumnText(int col) {
    return false;
  }


  static Class fieldClass;


  /**
   * A missing class becomes a NoClassDefFoundError, an unchecked error, so setupTableModel needs
   * no checked exception handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
