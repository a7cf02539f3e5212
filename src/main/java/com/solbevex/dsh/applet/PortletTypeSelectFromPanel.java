/*
 * Provides the editor tab where a portlet type's SELECT columns and FROM clause are defined; the
 * WHERE, GROUP BY, HAVING and ORDER BY parts are shown read-only. The owning dialog calls init
 * once with the portlet type, its column collection, the default-displayed set and a sequence
 * array. The panel then edits that column collection in place: add, apply, remove and row
 * selection all work on it. A state manager switches the controls between no-selection, one-row,
 * multi-row and view-only states. getPortletType rebuilds the SELECT text from the columns and
 * writes it, with the FROM text, back into the portlet type, and validateData checks the tab
 * before it is saved.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.util.PortletClientUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * A panel that is also its own listener for button actions, auto-locking, text changes in the
 * column name, focus and table selection, so every UI event goes through the methods of this
 * class.
 */
public class PortletTypeSelectFromPanel extends CLPanel
  implements ActionListener, CLAutoLockingListener, 
      CLListeningTFListener, FocusListener, CLTableSelectionListener
    
{
    /**
     * Switches the enabled setup of the controls between the four states registered in
     * setupStateManager; its indices 0 to 3 match the COLUMN_STATE_* and VIEW_ONLY constants.
     */
    protected StateManager selectStateManager;
    /**
     * Created and attached to the table only when the dialog is editable; in view-only mode it
     * stays null.
     */
    protected MouseAdapter columnsMouseAdapter;
    CLPanel columnFieldsPanel;
    CLListeningTextField columnNameTF;
    CLTextField columnAliasTF;
    CLComboBox columnTypeCB;
    CLCheckBox addAsDisplayColumn;
    CLButton addButton;
    CLButton applyButton;
    CLButton clearButton;
    CLScrollPane tableScrollPane;
    CLPanel columnsTablePanel;
    CLTable columnsTable;
    CLPanel removeButtonPanel;
    CLButton removeButton;
    CLScrollPane fromClauseScrollPane;
    CLTextArea fromClauseTA;
    CLScrollPane whereClauseScrollPane;
    CLTextArea whereClauseTA;
    CLTextArea helpTextTA;
    CLLabel columnNameLabel;
    CLLabel columnAliasLabel;
    CLButton enlargeButton;
    PortletType portletType;
    /**
     * Working list of columns that the table, the SELECT rebuild and all edit actions share; after
     * the first populateComponents it refers to the clone made by setAllColumns, not to the
     * collection passed to init.
     */
    BizBeanCollection clonePortletTypeColumns;
    /**
     * Set of columns shown by default; removeColumns prunes it and PTCTableModel reads it to fill
     * the default-displayed column.
     */
    PortletColumnSet cloneDefaultDisplayedColumns;
    /**
     * Passed unchanged to PortletTypeColumnDialog when a new column is added as a display column.
     */
    int[] sequence;
    PortletTypeDataSourceDialog parent;
    boolean isTabSelected;
    protected static String ACTION_ADD_NEW_COLUMN = "ACTION_ADD_NEW_COLUMN";
    protected static String ACTION_APPLY_COLUMN_CHANGES = "ACTION_APPLY_COLUMN_CHANGES";
    protected static String ACTION_CLEAR_COLUMN_FIELDS = "ACTION_CLEAR_COLUMN_FIELDS";
    protected static String ACTION_REMOVE_COLUMN = "ACTION_REMOVE_COLUMN";
    protected static String ACTION_EDIT_COLUMN = "ACTION_EDIT_COLUMN";
    protected static String ACTION_ENLARGE_FROM_CLAUSE = "ACTION_ENLARGE_FROM_CLAUSE";
    protected final int COLUMN_STATE_NO_SELECTION = 0;
    protected final int COLUMN_STATE_ONE_SELECTION = 1;
    protected final int COLUMN_STATE_MULTI_SELECTION = 2;
    protected final int VIEW_ONLY = 3;
    /**
     * Alias that copyColumnName last derived from the column name; while the alias field still
     * equals it (ignoring case), edits to the name keep overwriting the alias.
     */
    String oldColumnName = "";
    private static String DEFAULT_FROM_CLAUSE = "FROM ";
    /**
     * True until init has run populateComponents once; only that first fill loads the columns and
     * the FROM clause.
     */
    private boolean firstTime = true;
    /**
     * Built once on first use by getTCMap and shared by every instance of the panel.
     */
    public static TableModelColumnMap PTCOL_MAP = null;
    /**
     * Upper bound on the generated SELECT text; checkSelectLength uses the same value written as
     * 25000.
     */
    protected final int MAX_LENGTH = 25000;
    static Class portletTypeColumnClass;

    /**
     * Builds the layout: a titled select area with help text, column name, alias and type fields,
     * the display checkbox, Add/Apply/Clear buttons, the column table and a Remove button. Below
     * it sit the required FROM clause with an Enlarge button and a read-only area for the
     * remaining clauses. The column fields turn off auto-locking, so typing in them requests no
     * lock; the actions request it explicitly. The FROM clause keeps auto-locking on. Input is
     * capped at 1000 characters for the name, 30 for the alias and 4000 for the FROM text.
     */
    public PortletTypeSelectFromPanel() {
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);
        columnFieldsPanel = new CLPanel();
        columnFieldsPanel.setBevelStyle(2);
        columnFieldsPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "SELECT_PANEL_TITLE.TXT"));
        columnFieldsPanel.setComponentID("PtSelFrmPnlSelect");
        columnFieldsPanel.setLayout(new GridBagLayout());
        LayoutConstructor columnFieldsLayout = new LayoutConstructor(columnFieldsPanel);
        layout.add(columnFieldsPanel, 0, 1, 1.0D, 1.0D, 101, 98);
        helpTextTA = new CLTextArea();
        helpTextTA.setBounds(0, 0, 20, 40);
        helpTextTA.setRows(2);
        helpTextTA.setEditable(false);
        helpTextTA.setBorder(null);
        helpTextTA.setBackground(columnFieldsPanel.getBackground());
        helpTextTA.setText(ResourceUtil.getValue("KNTA_Resources", "SELECT_FROM_TAB_DEFINITION_TEXT.TXT"));
        columnFieldsLayout.add(helpTextTA, 0, 6, 1.0D, 0.0D, 119, 104);
        columnNameLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "COLUMN_PROMPT.TXT"));
        columnNameTF = new CLListeningTextField(40);
        columnNameTF.setComponentID("PtSelFrmPnlColumnName");
        columnNameTF.setEditable(true);
        columnNameTF.setAutoLockingEnabled(false);
        columnNameTF.addCLListeningTFListener(this);
        columnNameTF.addFocusListener(this);
        columnNameTF.setLengthConstraintEnabled(true);
        columnNameTF.setLengthConstraint(1000);
        columnNameLabel.setLabelFor(columnNameTF);
        columnFieldsLayout.add(columnNameLabel, 0, 1, 0.0D, 0.0D, 101, 110);
        columnFieldsLayout.add(columnNameTF, 1, 5, 1.0D, 0.0D, 101, 104);
        columnAliasLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "COLUMN_ALIAS_PROMPT.TXT"));
        columnAliasTF = new CLTextField(20);
        columnAliasTF.setComponentID("PtSelFrmPnlColumnAlias");
        columnAliasTF.setEditable(true);
        columnAliasTF.setAutoLockingEnabled(false);
        columnAliasTF.setLengthConstraintEnabled(true);
        columnAliasTF.setLengthConstraint(30);
        columnAliasTF.setDataMask(2);
        columnAliasLabel.setLabelFor(columnAliasTF);
        columnFieldsLayout.add(columnAliasLabel, 0, 1, 0.0D, 0.0D, 101, 110);
        columnFieldsLayout.add(columnAliasTF, 1, 2, 1.0D, 0.0D, 101, 104);
        CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "COLUMN_TYPE_PROMPT.TXT"));
        columnTypeCB = new CLComboBox();
        columnTypeCB.setComponentID("PtSelFrmPnlColumnType");
        columnTypeCB.setAutoLockingEnabled(false);
        label.setLabelFor(columnTypeCB);
        columnFieldsLayout.add(label, 3, 1, 0.0D, 0.0D, 101, 110);
        columnFieldsLayout.add(columnTypeCB, 4, 2, 1.0D, 0.0D, 101, 104);
        // Fills the column type choices before any data is loaded, so clearColumnFields can select
        // a default entry.
        ValidationManager.load(columnTypeCB);
        label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_AS_DISPLAY_COLUMN_PROMPT.TXT"));
        addAsDisplayColumn = new CLCheckBox();
        addAsDisplayColumn.setComponentID("PtSelFrmPnlAddAsDisplayColumn");
        addAsDisplayColumn.setAutoLockingEnabled(false);
        label.setLabelFor(addAsDisplayColumn);
        columnFieldsLayout.add(addAsDisplayColumn, 0, 1, 0.0D, 0.0D, 101, 110);
        columnFieldsLayout.add(label, 1, 1, 0.0D, 0.0D, 119, 110);
        addButton = new CLButton();
        addButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        addButton.setComponentID("PtSelFrmPnlAddNewColumnbutton");
        columnFieldsLayout.add(addButton, 2, 1, 1.0D, 0.0D, 99, 110);
        applyButton = new CLButton();
        applyButton.setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
        applyButton.setComponentID("PtSelFrmPnlApplyColumnbutton");
        columnFieldsLayout.add(applyButton, 3, 1, 1.0D, 0.0D, 99, 110);
        clearButton = new CLButton();
        clearButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
        clearButton.setComponentID("PtSelFrmPnlClearColumnbutton");
        columnFieldsLayout.add(clearButton, 4, 1, 1.0D, 0.0D, 99, 110);
        addButton.setActionCommand(ACTION_ADD_NEW_COLUMN);
        addButton.addActionListener(this);
        applyButton.setActionCommand(ACTION_APPLY_COLUMN_CHANGES);
        applyButton.addActionListener(this);
        clearButton.setActionCommand(ACTION_CLEAR_COLUMN_FIELDS);
        clearButton.addActionListener(this);
        columnsTablePanel = new CLPanel();
        columnsTablePanel.setLayout(new GridBagLayout());
        LayoutConstructor columnsTableLayout = new LayoutConstructor(columnsTablePanel);
        columnFieldsLayout.add(columnsTablePanel, 0, 80, 1.0D, 1.0D, 101, 98);
        tableScrollPane = new CLScrollPane();
        tableScrollPane.setBounds(0, 0, 20, 40);
        columnsTableLayout.add(tableScrollPane, 0, 80, 1.0D, 1.0D, 101, 98);
        columnsTable = new CLTable();
        columnsTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
        columnsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        columnsTable.setCellSelectionEnabled(false);
        columnsTable.setRowSelectionAllowed(true);
        columnsTable.setColumnSelectionAllowed(false);
        tableScrollPane.getViewport().add(columnsTable);
        removeButtonPanel = new CLPanel();
        removeButtonPanel.setLayout(new GridBagLayout());
        LayoutConstructor removeButtonLayout = new LayoutConstructor(removeButtonPanel);
        columnFieldsLayout.add(removeButtonPanel, 0, 80, 0.0D, 0.0D, 101, 104);
        removeButton = new CLButton();
        removeButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
        removeButton.setComponentID("PtSelFrmPnlRemoveColumnbutton");
        removeButtonLayout.add(removeButton, 0, 1, 0.0D, 0.0D, 99, 110);
        removeButton.setActionCommand(ACTION_REMOVE_COLUMN);
        removeButton.addActionListener(this);
        label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FROM_CLAUSE_PROMPT.TXT"));
        label.setRequired(true);
        layout.add(label, 0, 1, 0.0D, 0.0D, 119, 110);
        fromClauseScrollPane = new CLScrollPane();
        fromClauseScrollPane.setOpaque(true);
        fromClauseScrollPane.setBounds(0, 0, 20, 40);
        fromClauseTA = new CLTextArea();
        fromClauseTA.setBounds(0, 0, 20, 40);
        fromClauseTA.setLengthConstraintEnabled(true);
        fromClauseTA.setAutoLockingEnabled(true);
        fromClauseTA.setComponentID("PtSelFrmPnlFromClause");
        fromClauseTA.setRows(3);
        fromClauseTA.setRequired(true, StringUtils.removeString(label.getText(), ":"));
        fromClauseTA.setLengthConstraint(4000);
        fromClauseScrollPane.getViewport().add(fromClauseTA);
        layout.add(fromClauseScrollPane, 0, 1, 1.0D, 0.0D, 101, 104);
        enlargeButton = new CLButton();
        enlargeButton.setText(ResourceUtil.getValue("KNTA_Resources", "ENLARGE_BUTTON_CAPTION.TXT"));
        enlargeButton.setComponentID("PtFrFilPnlEnlargeFromClausebutton");
        layout.add(enlargeButton, 0, 1, 1.0D, 0.0D, 99, 110);
        enlargeButton.setActionCommand(ACTION_ENLARGE_FROM_CLAUSE);
        enlargeButton.addActionListener(this);
        label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "WHERE_GROUPBY_HAVING_ORDERBY_CLAUSE_PROMPT.TXT"));
        layout.add(label, 0, 1, 0.0D, 0.0D, 119, 110);
        whereClauseScrollPane = new CLScrollPane();
        whereClauseScrollPane.setOpaque(true);
        whereClauseScrollPane.setBounds(0, 0, 20, 40);
        whereClauseTA = new CLTextArea();
        whereClauseTA.setBounds(0, 0, 20, 40);
        whereClauseTA.setLengthConstraintEnabled(false);
        whereClauseTA.setComponentID("PtSelFrmPnlWhereClause");
        whereClauseTA.setRows(4);
        // Shows the other clauses only; populateComponents fills it, and nothing here writes it
        // back to the portlet type.
        whereClauseTA.setEditable(false);
        whereClauseScrollPane.getViewport().add(whereClauseTA);
        layout.add(whereClauseScrollPane, 0, 1, 1.0D, 0.0D, 101, 104);
    }

    /**
     * Order matters: parent must be set before setupAutoLocking and populateComponents use it. The
     * state manager and table model must exist before populateComponents, because setAllColumns
     * casts the table model and columnsTableDataChanged sets the state. In view-only mode the
     * panel is put into state 3 and gets no mouse or selection listeners, so rows cannot be loaded
     * for editing.
     */
    public void init(PortletType pt, BizBeanCollection columns, PortletTypeDataSourceDialog dataSrcDlg, PortletColumnSet defaultDisplayedColumns, int[] sequence)
    {
        portletType = pt;
        clonePortletTypeColumns = columns;
        cloneDefaultDisplayedColumns = defaultDisplayedColumns;
        this.sequence = sequence;
        parent = dataSrcDlg;
        setupAutoLocking();
        isTabSelected = true;
        setupStateManager();
        setupColumnsTableModel();
        populateComponents(pt, columns);
        firstTime = false;

        if(parent.isViewOnly())
        {
            selectStateManager.setState(3);
        } else
        {
            columnsMouseAdapter = new PortletTypeSelectFromPanelClosure(this);
            columnsTable.addMouseListener(columnsMouseAdapter);
            columnsTable.addCLTableSelectionListener(this);
        }
    }

    /**
     * Replaces the FROM clause text area content with the given text.
     */
    protected void setFromClause(String fromClause)
    {
        fromClauseTA.setText(fromClause);
    }

    /**
     * Registers the owning dialog as the FROM clause's auto-locking listener; populateComponents
     * pairs it with removeAutoLocking.
     */
    private void setupAutoLocking()
    {
        fromClauseTA.addAutoLockingListener(parent);
    }

    private void removeAutoLocking()
    {
        fromClauseTA.removeAutoLockingListener(parent);
    }

    /**
     * Lazily builds the six table columns, mapping each header to a bean property. The fourth and
     * fifth are both bound to displayableFlag, but PTCTableModel answers column index 4 from the
     * default-displayed set instead.
     */
    public static TableModelColumnMap getTCMap()
    {
        if(PTCOL_MAP == null)
        {
            PTCOL_MAP = new TableModelColumnMap();
            PTCOL_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN.TXT"), "dbColumn");
            PTCOL_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_TYPE_ROW_LABEL.TXT"), "columnType");
            PTCOL_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_ALIAS_ROW_LABEL.TXT"), "columnAlias");
            PTCOL_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_TYPE_DISPLAYABLE.TXT"), "displayableFlag");
            PTCOL_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_TYPE_DEFAULT_DISPLAYED.TXT"), "displayableFlag");
            PTCOL_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_TYPE_REQUIRED_DEFAULT.TXT"), "mandatoryFlag");
        }
        return PTCOL_MAP;
    }

    /**
     * Refreshes the server session's active time before any command; a RemoteException there is
     * ignored, so the command still runs. It then dispatches on the action command string to the
     * matching handler.
     */
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            SessionManager.serverCon.updateActiveTime();
        }
        catch(RemoteException re) { }
        if(event.getActionCommand().equals(ACTION_ADD_NEW_COLUMN))
        {
            ACTION_ADD_NEW_COLUMN_actionPerformed(event);

        } else
        if(event.getActionCommand().equals(ACTION_APPLY_COLUMN_CHANGES))
        {
            ACTION_APPLY_COLUMN_CHANGES_actionPerformed(event);

        } else
        if(event.getActionCommand().equals(ACTION_CLEAR_COLUMN_FIELDS))
        {
            ACTION_CLEAR_COLUMN_FIELDS_actionPerformed(event);

        } else
        if(event.getActionCommand().equals(ACTION_REMOVE_COLUMN))
        {
            ACTION_REMOVE_COLUMN_actionPerformed(event);

        } else
        if(event.getActionCommand().equals(ACTION_EDIT_COLUMN))
        {
            ACTION_EDIT_COLUMN_actionPerformed(event);

        } else
        if(event.getActionCommand().equals(ACTION_ENLARGE_FROM_CLAUSE))
        {
            ACTION_ENLARGE_FROM_CLAUSE_actionPerformed(event);

        }
    }

    /**
     * Validates the fields, takes the lock, creates the column through the portlet type, fills it
     * from the fields with every option flag false, and appends it to the working list.
     * checkSelectLength then rebuilds the SELECT text and, if it is too long, removes the new
     * column and vetoes. Only after that does it open the column dialog for display columns, then
     * refresh the table and clear the fields. A veto from any step just resets the status bar.
     */
    protected void ACTION_ADD_NEW_COLUMN_actionPerformed(ActionEvent event)
    {
        try
        {
            validateColumnFields(true);
            requestLock(addButton);
            PortletTypeColumn col = portletType.addColumn(SessionManager.serverCon);
            col.setDbColumn(columnNameTF.getText());
            col.setColumnAlias(columnAliasTF.getText());
            col.setColumnType((CodeString)columnTypeCB.getData());
            // The alias also becomes the prompt and the maximized prompt.
            col.setPrompt(columnAliasTF.getText());
            col.setMaximizedPrompt(columnAliasTF.getText());
            col.setHyperlinkFlag(Boolean.FALSE);
            col.setMandatoryFlag(Boolean.FALSE);
            col.setTruncateFlag(Boolean.FALSE);
            col.setToolTipFlag(Boolean.FALSE);
            col.setAllowUserSortByFlag(Boolean.FALSE);
            col.setDefaultOrderByFlag(Boolean.FALSE);

            if(addAsDisplayColumn.isSelected())
                col.setDisplayableFlag(Boolean.TRUE);
            else
            	col.setDisplayableFlag(Boolean.FALSE);
            clonePortletTypeColumns.add(col);
            checkSelectLength(true);

            if(addAsDisplayColumn.isSelected())
            {
                PortletTypeColumnDialog columnDialog = new PortletTypeColumnDialog(this, clonePortletTypeColumns, cloneDefaultDisplayedColumns, sequence, columnAliasTF.getText());
                columnDialog.showDialog();
            }
            columnsTableDataChanged();
            ACTION_CLEAR_COLUMN_FIELDS_actionPerformed(event);
        }
        catch(AppException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
        catch(LockException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
        catch(VetoActionException e)
        {
            parent.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        }
    }

    /**
     * Updates the single selected row in place; the Apply button is only set up for the
     * one-selection state. The display flag is not changed here.
     */
    protected void ACTION_APPLY_COLUMN_CHANGES_actionPerformed(ActionEvent event)
    {
        try
        {
            validateColumnFields(false);
            requestLock(applyButton);
            int index = columnsTable.getSelectedRow();
            PortletTypeColumn col = (PortletTypeColumn)clonePortletTypeColumns.get(index);
            // The base select clause read here is the one stored by the last getPortletType call.
            int initLength = portletType.getBaseSelectClause().length();
            int removeLength = col.getDbColumn().length() + col.getColumnAlias().length();
            int addLength = columnNameTF.getData().toString().length() + columnAliasTF.getData().toString().length();
            // The new length is estimated from the stored clause, which was last rebuilt by
            // getPortletType. That clause also holds "SELECT ", a space per column and ", "
            // separators, so only the name and alias lengths are swapped. For example, a
            // 24990-character clause that replaces a 10-character name and alias with 25 characters
            // gives 25005, and the change is refused. This limit is MAX_LENGTH, the same 25000
            // used when adding.
            if(initLength - removeLength + addLength > MAX_LENGTH)
            {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "SELECT_LENGTH_EXCEEDED_MESSAGE"));
                throw new VetoActionException();
            }
            col.setDbColumn((String)columnNameTF.getData());
            col.setColumnAlias((String)columnAliasTF.getData());
            col.setColumnType((CodeString)columnTypeCB.getData());
            ACTION_CLEAR_COLUMN_FIELDS_actionPerformed(event);
        }
        catch(LockException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
        catch(VetoActionException e)
        {
            parent.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        }
    }

    /**
     * Returns the editor to the no-selection state with empty fields and focus in the column name,
     * which every successful add, apply and remove ends with.
     */
    protected void ACTION_CLEAR_COLUMN_FIELDS_actionPerformed(ActionEvent event)
    {
        clearColumnFields();
        columnsTable.clearSelection();
        selectStateManager.setState(0);
        columnNameTF.requestFocus();
    }

    /**
     * Deletes every selected row, not just one, after taking the lock.
     */
    protected void ACTION_REMOVE_COLUMN_actionPerformed(ActionEvent event)
    {
        try
        {
            requestLock(removeButton);
            doDeleteColumns(columnsTable.getSelectedRows());
            ACTION_CLEAR_COLUMN_FIELDS_actionPerformed(event);
        }
        catch(LockException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Loads the selected row into the fields. selectionChanged calls it with a null event, which
     * it does not use. oldColumnName is set so that later edits to the name keep following the
     * loaded alias.
     */
    protected void ACTION_EDIT_COLUMN_actionPerformed(ActionEvent event)
    {
        PortletTypeColumn col = (PortletTypeColumn)clonePortletTypeColumns.get(columnsTable.getSelectedRow());
        columnNameTF.setData(col.getDbColumn());
        columnAliasTF.setData(col.getColumnAlias());
        columnTypeCB.setData(col.getColumnType());
        addAsDisplayColumn.setSelected(col.getDisplayableFlag().booleanValue());
        oldColumnName = columnNameTF.getText();
    }

    /**
     * Opens the larger FROM clause editor with the current text, the view-only flag and this
     * panel.
     */
    protected void ACTION_ENLARGE_FROM_CLAUSE_actionPerformed(ActionEvent event)
    {
        String fClause = (String)fromClauseTA.getData();
        PortletTypeEditFromClauseDialog fDlg = new PortletTypeEditFromClauseDialog();
        fDlg.init(fClause, parent.isViewOnly(), this);
    }

    /**
     * Removes the column from the working list only; it does not refresh the table or touch the
     * default-displayed set.
     */
    public void removePortletTypeColumn(PortletTypeColumn col)
    {
        clonePortletTypeColumns.remove(col);
    }

    /**
     * Resets the fields and oldColumnName, so the next name typed fills an empty alias again.
     */
    protected void clearColumnFields()
    {
        columnNameTF.setData(null);
        columnAliasTF.setData(null);
        columnTypeCB.selectDefault();
        addAsDisplayColumn.setSelected(false);
        oldColumnName = "";
    }

    /**
     * Makes name and alias required, validates both, then rejects a duplicate alias. Any
     * InvalidDataException moves focus to the offending field when one is given, and becomes a
     * VetoActionException, which the action handlers catch.
     */
    protected void validateColumnFields(boolean adding)
        throws VetoActionException
    {
        try
        {
            columnNameTF.setRequired(true, StringUtils.removeString(columnNameLabel.getText(), ":"));
            columnNameTF.validateData();
            columnAliasTF.setRequired(true, StringUtils.removeString(columnAliasLabel.getText(), ":"));
            columnAliasTF.setDataValidated(false);
            columnAliasTF.validateData();
            if(isDuplicateAlias(adding))
            {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "NON_UNIQUE_ALIAS_MESSAGE"));
                throw new InvalidDataException(columnAliasTF);
            }
        }
        catch(InvalidDataException e)
        {
            if(e.getComponent() != null)
                e.getComponent().requestFocus();
            throw new VetoActionException();
        }
    }

    /**
     * Compares the trimmed alias field exactly, case-sensitively, with each stored alias. When
     * adding, any match is a duplicate. When applying, the selected row's own column is skipped by
     * identity, so keeping an unchanged alias passes. For example, aliases NAME and SALARY with
     * row 0 selected: applying NAME is allowed, SALARY is a duplicate.
     */
    protected boolean isDuplicateAlias(boolean adding)
    {
        String alias = columnAliasTF.getText().trim();
        Iterator it = clonePortletTypeColumns.iterator();
        do
        {
            if(!it.hasNext())
                break;
            PortletTypeColumn col = (PortletTypeColumn)it.next();
            if(adding)
            {
                if(col.getColumnAlias().equals(alias))
                    return true;
                continue;
            }
            if(col.getColumnAlias().equals(alias) && col != (PortletTypeColumn)clonePortletTypeColumns.get(columnsTable.getSelectedRow()))
                return true;
        } while(true);
        return false;
    }

    /**
     * Joins the columns as "SELECT col alias" separated by ", ". For example (e.ename, NAME) and
     * (e.sal, SALARY) give "SELECT e.ename NAME, e.sal SALARY". An empty list gives an empty
     * string, because "SELECT " is only written for index 0. Both clauses are trimmed and stored
     * on the portlet type, which is returned.
     */
    public PortletType getPortletType()
    {
        int size = clonePortletTypeColumns.size();
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < size; i++)
        {
            if(i == 0)
                buf.append("SELECT ");
            PortletTypeColumn col = (PortletTypeColumn)clonePortletTypeColumns.get(i);
            buf.append(col.getDbColumn());
            buf.append(" ");
            buf.append(col.getColumnAlias());
            if(i < size - 1)
                buf.append(", ");
        }

        portletType.setBaseSelectClause(buf.toString().trim());
        portletType.setBaseFromClause(((String)fromClauseTA.getData()).trim());
        return portletType;
    }

    public BizBeanCollection getPortletTypeColumns()
    {
        return clonePortletTypeColumns;
    }

    /**
     * Stores the current clauses on the portlet type as a side effect, then vetoes with a message
     * when the SELECT text exceeds 25000 characters.
     */
    private void checkSelectLength(boolean columnJustAdded)
        throws VetoActionException
    {
        getPortletType();
        if(portletType.getBaseSelectClause().length() > 25000)
        {
            // Only the add path drops the last element, straight after the new column is appended.
            // validateData passes false, so no existing column is discarded.
            if(columnJustAdded)
                clonePortletTypeColumns.remove(clonePortletTypeColumns.get(clonePortletTypeColumns.size() - 1));
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "SELECT_LENGTH_EXCEEDED_MESSAGE"));
            throw new VetoActionException();
        }
    }

    /**
     * Removes the rows, then reloads the table model, which also clears the selection.
     */
    protected void doDeleteColumns(int[] beanIndices)
    {
        removeColumns(beanIndices);
        columnsTableDataChanged();
    }

    /**
     * Looks up all beans by index first, then removes them. Removing while indexing would shift
     * later rows, so for example rows 1 and 3 would hit the wrong bean. Each removed column is
     * also dropped from the default-displayed set.
     */
    protected void removeColumns(int[] beanIndices)
    {
        List removeMe = new ArrayList(beanIndices.length);
        for(int i = 0; i < beanIndices.length; i++)
            removeMe.add(clonePortletTypeColumns.get(beanIndices[i]));

        PortletTypeColumn ptc;
        for(Iterator it = removeMe.iterator(); it.hasNext(); clonePortletTypeColumns.remove(ptc))
        {
            ptc = (PortletTypeColumn)it.next();
            PortletClientUtils.removeFromDefaultDisplayedColumn(ptc, cloneDefaultDisplayedColumns);
        }

    }

    /**
     * Works on the clone of the given collection and hands its beans to the table model.
     */
    protected void setAllColumns(BizBeanCollection allColumns)
    {
        clonePortletTypeColumns = (BizBeanCollection)allColumns.clone();
        ((BizBeanTableModel)columnsTable.getModel()).setBeans(clonePortletTypeColumns.iterator());
        columnsTable.colWidthChanged(null);
        columnsTableDataChanged();
    }

    /**
     * Reloads the table from the working list. The state goes back to 0 only when editable, so
     * view-only keeps state 3.
     */
    protected void columnsTableDataChanged()
    {
        columnsTable.clearSelection();
        ((BizBeanTableModel)columnsTable.getModel()).setBeans(clonePortletTypeColumns.iterator());
        if(!parent.isViewOnly())
            selectStateManager.setState(0);
    }

    /**
     * Accepts the tab only when both column name and alias are empty, so a half-entered column is
     * not silently lost. It then checks the SELECT length, then that the FROM clause is more than
     * the bare "FROM" keyword (compared trimmed and ignoring case), then the text area's own
     * validation, and finally that at least one column exists. Each failure shows a message and
     * throws with the field to focus.
     */
    public void validateData()
        throws InvalidDataException
    {
        if(columnNameTF.getText().equals("") && columnAliasTF.getText().equals(""))
        {
            try
            {
                checkSelectLength(false);
            }
            catch(VetoActionException e)
            {
                throw new InvalidDataException(columnNameTF);
            }
            if(fromClauseTA.getText().trim().equalsIgnoreCase(DEFAULT_FROM_CLAUSE.trim()))
            {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "FROM_CLAUSE_IS_REQUIRED_MESSAGE"));
                throw new InvalidDataException(fromClauseTA);
            }
            fromClauseTA.validateData();
            if(clonePortletTypeColumns.size() == 0)
            {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "ATLEAST_ONE_SELECT_IS_REQUIRED_MESSAGE"));
                throw new InvalidDataException(columnNameTF);
            }
        } else
        {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "ADD_COLUMN_OR_CLEAR_COLUMN_FIELDS"));
            throw new InvalidDataException(columnNameTF);
        }
    }

    /**
     * Detaches the dialog as auto-locking listener while filling fields in code, and reattaches it
     * at the end. Columns and the FROM clause are loaded only on the first call.
     */
    protected void populateComponents(PortletType pt, BizBeanCollection columns)
    {
        removeAutoLocking();
        if(firstTime)
            setAllColumns(columns);
        if(pt != null)
        {
            if(firstTime)
            {
                Object obj = pt.getBaseFromClause();
                // By operator precedence this reads: text is null, or text is empty and the stored
                // clause is null or empty. In that case both the field and the portlet type get
                // "FROM ". Otherwise a non-null stored clause overwrites the field.
                if(fromClauseTA.getText() == null || fromClauseTA.getText().equals("") && (obj == null || ((String)obj).equals("")))
                {
                    fromClauseTA.setData(DEFAULT_FROM_CLAUSE);
                    pt.setBaseFromClause(DEFAULT_FROM_CLAUSE);
                } else
                if(obj != null)
                    fromClauseTA.setData((String)obj);
            }
            // Joins the non-empty WHERE, GROUP BY, HAVING and ORDER BY parts with newlines. For
            // example "WHERE a = 1" and "ORDER BY b" give two lines, with no blank line for the
            // missing parts.
            StringBuffer buf = new StringBuffer();
            Object obj = pt.getBaseWhereClause();
            if(obj != null && !((String)obj).equals(""))
                buf.append(pt.getBaseWhereClause());
            obj = pt.getBaseGroupByClause();
            if(obj != null && !((String)obj).equals(""))
            {
                if(buf.length() > 0)
                    buf.append("\n");
                buf.append((String)obj);
            }
            obj = pt.getBaseHavingClause();
            if(obj != null && !((String)obj).equals(""))
            {
                if(buf.length() > 0)
                    buf.append("\n");
                buf.append((String)obj);
            }
            obj = pt.getBaseOrderByClause();
            if(obj != null && !((String)obj).equals(""))
            {
                if(buf.length() > 0)
                    buf.append("\n");
                buf.append((String)obj);
            }
            whereClauseTA.setData(buf.toString());
        }
        setupAutoLocking();
    }

    /**
     * Marks the portlet as invalid before asking the owning dialog for the lock; a LockException
     * from the dialog reaches the caller after the flag is already set.
     */
    public void requestLock(Object source)
        throws LockException
    {
        portletType.setPortletInvalid(true);
        parent.requestLock(source);
    }

    /**
     * Nothing to release here; the lock stays with the owning dialog.
     */
    public void releaseLock(Object source)
    {
    }

    protected void setupColumnsTableModel()
    {
        // The PortletTypeColumn class is looked up once and cached in the static field.
        BizBeanTableModel model = new PTCTableModel(this, getTCMap(), portletTypeColumnClass != null ? portletTypeColumnClass : (portletTypeColumnClass = classForName("com.solbevex.dsh.bean.PortletTypeColumn")));
        columnsTable.setModel(model);
    }

    protected boolean isTabSelected()
    {
        return isTabSelected;
    }

    /**
     * init sets this to true; afterwards only this setter changes it.
     */
    protected void setTabSelected(boolean value)
    {
        isTabSelected = value;
    }

    protected void setFocus()
    {
        columnNameTF.requestFocus();
    }

    /**
     * Each change to the name field may update the alias through copyColumnName.
     */
    public void listeningTFChanged(CLListeningTFEvent e)
    {
        if(columnNameTF == e.getSource())
            copyColumnName();
    }

    public void focusGained(FocusEvent e)
    {
    }

    /**
     * Temporary focus loss, such as switching windows, does not copy the name.
     */
    public void focusLost(FocusEvent e)
    {
        if(!e.isTemporary() && e.getSource() == columnNameTF)
            copyColumnName();
    }

    /**
     * Fills the alias only while it is empty or still equals the last copied name. Names
     * containing "(" are not copied, but oldColumnName is still updated. A dotted name keeps only
     * the text after the first dot: "e.ename" gives "ename", and "a.b.c" gives "b.c".
     */
    protected void copyColumnName()
    {
        String alias = columnAliasTF.getText();
        String name = columnNameTF.getText();
        if(alias == null || alias.equals("") || alias.equalsIgnoreCase(oldColumnName))
        {
            if(name.indexOf("(") == -1)
                if(name.indexOf(".") == -1)
                    columnAliasTF.setData(name);
                else
                    columnAliasTF.setData(name.substring(name.indexOf(".") + 1));
            oldColumnName = columnNameTF.getText();
        }
    }

    /**
     * Maps the number of selected rows to a state: 0 rows gives state 0, 1 row loads that row into
     * the fields and gives state 1, and more rows clear the fields and give state 2. Nothing
     * changes while in view-only state 3.
     */
    public void selectionChanged(ListSelectionEvent e)
    {
        if(selectStateManager.getState() != 3)
        {
            int rows = columnsTable.getSelectedRows().length;
            switch(rows)
            {
            case 0:
                selectStateManager.setState(0);
                break;

            case 1:
                ACTION_EDIT_COLUMN_actionPerformed(null);
                selectStateManager.setState(1);
                break;

            default:
                clearColumnFields();
                selectStateManager.setState(2);
                break;
            }
        }
    }

    /**
     * Delegates to the owning dialog.
     */
    public BizBeanCollection getFilterFields()
    {
        return parent.getFilterFields();
    }

    /**
     * Each int array has one entry per state, in the order of the names given to DefaultState. For
     * example, removeButton gets 1 for the one- and multi-selection states and 0 otherwise, and
     * enlargeButton gets 1 in all four. A StateException while registering is ignored, which
     * leaves any later controls unregistered.
     */
    protected void setupStateManager()
    {
        DefaultState d = new DefaultState(new String[] {
            "COLUMN_STATE_NO_SELECTION", "COLUMN_STATE_ONE_SELECTION", "COLUMN_STATE_MULTI_SELECTION", "VIEW_ONLY"
        });
        selectStateManager = new StateManager(d);
        try
        {
            selectStateManager.addStateChild(removeButton, new int[] {
                0, 1, 1, 0
            });
            selectStateManager.addStateChild(addButton, new int[] {
                1, 0, 0, 0
            });
            selectStateManager.addStateChild(applyButton, new int[] {
                0, 1, 0, 0
            });
            selectStateManager.addStateChild(clearButton, new int[] {
                1, 1, 0, 0
            });
            selectStateManager.addStateChild(addAsDisplayColumn, new int[] {
                1, 0, 0, 0
            });
            selectStateManager.addStateChild(columnNameTF, new int[] {
                1, 1, 0, 0
            });
            selectStateManager.addStateChild(columnTypeCB, new int[] {
                1, 1, 0, 0
            });
            selectStateManager.addStateChild(columnAliasTF, new int[] {
                1, 1, 0, 0
            });
            selectStateManager.addStateChild(fromClauseTA, new int[] {
                1, 1, 1, 0
            });
            selectStateManager.addStateChild(enlargeButton, new int[] {
                1, 1, 1, 1
            });
        }
        catch(StateException c) { }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className)
    {
        Class clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
        return clazz;
    }
    
    /**
     * Bean table model that keeps a link to the panel, so the default-displayed column reflects
     * the panel's current set whenever a cell is read.
     */
    static class PTCTableModel extends BizBeanTableModel
    {
        private final PortletTypeSelectFromPanel panel;
        
        public PTCTableModel(PortletTypeSelectFromPanel panel, TableModelColumnMap map, Class bizBeanClass)
        {
            super(map, bizBeanClass);
            this.panel = panel;
        }

        public Object getValueAt(int row, int column)
        {
            // Column index 4 is the default-displayed column; its value is computed from the set
            // rather than read from the bean property mapped in getTCMap.
            if(column == 4)
            {
                PortletTypeColumn ptc = (PortletTypeColumn)getBean(row);
                if(PortletClientUtils.isDefaultDisplayedColumn(ptc, panel.cloneDefaultDisplayedColumns))
                    return new Boolean(true);
                else
                    return new Boolean(false);
            } else
            {
                return super.getValueAt(row, column);
            }
        }

        
    }
}
