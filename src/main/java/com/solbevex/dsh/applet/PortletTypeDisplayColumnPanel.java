/*
 * Edits which columns of a portlet type are shown by default and in what order. It uses a
 * transposed grid in which each column bean is a table column and each of its properties is a row,
 * with a fixed row-header table holding the row labels. A combo box picks one of three views: the
 * default layout, the columns flagged displayable, or the mandatory layout columns. The two
 * layout-based views reach type columns through a hash that pairs layout entries with type columns
 * by portlet type column id. Column selection events drive a five-state TransitionManager whose
 * StateManager enables the New, Edit and Remove buttons, while the arrow buttons swap adjacent
 * layout entries and renumber their sequence. populateChildData or populate must run before the
 * views show data, gatherChildData writes the ordered layout back to the bean, and postLoadProcess
 * sets the 38- or 80-character limit shown beside the running width total.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PostSaveListener;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.CLColWidthChangeEvent;
import com.solbevex.core.gui.CLColWidthChangeListener;
import com.solbevex.core.gui.CLColWidthTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.util.PortletClientUtils;
import com.solbevex.dsh.util.PortletTypeConstants;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The interfaces let the panel serve as its own button, combo box and column-model listener, and
 * take part in the child bean, locking, view-only and save/load callbacks declared below.
 */
public class PortletTypeDisplayColumnPanel 
extends CLPanel
implements ActionListener, TableColumnModelListener, StateListener, CLAutoLocking, ViewOnlyListener, 
CLUnlockingParent, ChildBizBeanManager, ComponentGroupUser, PostSaveListener, SaveLoadListener 
{
   /**
    * Every column defined on the portlet type. The displayable view filters this by its
    * displayable flag, and isAllDisplayableColumnsAdded compares its size with the layout's.
    */
   public BizBeanCollection portletTypeColumns = new BizBeanCollection();
   /**
    * Ordered default layout whose list order is the display order. gatherChildData and swapColumns
    * write 1-based sequence numbers from positions in this list.
    */
   public PortletColumnSet defaultDisplayedColumns = new PortletColumnSet();
   public static final int[] DEFAULT_SEQUENCE = {0};
   /**
    * Scratch list reused by all three view builders. Each one clears it, refills it and returns
    * it, so a list obtained earlier changes its contents on the next call.
    */
   ArrayList tmpDisplayedColumns = new ArrayList();
   /**
    * Maps each layout entry (a PortletColumn) to the PortletTypeColumn with the same portlet type
    * column id. It is created lazily by setupDisplayedToPTColumnHash and read by the default and
    * required views.
    */
   private Hashtable displayedToPTColumnHash;
   /**
    * Handed unchanged to every PortletTypeColumnDialog by getDialog; nothing in this panel writes
    * to it.
    */
   private int[] sequence = {0};
   protected int portlet_column_id = -1;
   /**
    * Returned by getSelectedIndex unless exactly one column is selected. It also equals the -1
    * that JTable.columnAtPoint gives for a point outside all columns, which ColumnMouseAdapter
    * relies on.
    */
   static protected final int INVALID_COLUMN = -1;
   /**
    * Holds the lock listeners. fireLockRequest delegates here before data changes, so a
    * LockException can stop the change.
    */
   protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);
   protected StateManager stateManager;
   /**
    * When set, getDialog passes it to each dialog it creates.
    */
   protected CLUnlockingListener unlockingListener;
   protected CustomEntityProvider customEntityProvider;
   protected String tokenPrefix, entityName;
   protected Integer parentEntityID;
   protected TokenBoss.CustomEntity entityNode;
   /**
    * State values. They index the names given to DefaultState and the enablement arrays in
    * setupStateManager, and 0 and 1 double as selection counts in columnSelectionChanged.
    */
   static final public int NONE_SELECTED = 0;
   static final public int SINGLE_SELECT = 1;
   static final public int MLT_SELECT = 2;
   static final public int NO_EDIT = 3;
   static final public int NO_EDIT_SELECT = 4;
   protected TransitionManager transManager;
   /**
    * Events fed to transManager from selection changes and from removal.
    */
   static final public int SELECT_SINGLE_DISPLAY_COLUMN = 0;
   static final public int SELECT_MLT_DISPLAY_COLUMN = 1;
   static final public int CLEAR_SELECTION = 2;
   protected static final String NEW_ACTION = "New";
   protected static final String EDIT_ACTION = "Edit";
   protected static final String REMOVE_ACTION = "Remove";
   /**
    * View ids kept in currentView; each one pairs with the combo box data code declared three
    * lines below it.
    */
   protected static final int DEFAULT_DISPLAY = 1;
   protected static final int DISPLAYABLE = 2;
   protected static final int REQUIRED_DISPLAY = 3;
   protected static final String DEFAULT_DISPLAY_CODE = "DISPLAYED_BY_DEFAULT";
   protected static final String DISPLAYABLE_CODE = "AVAILABLE_FOR_DISPLAY";
   protected static final String REQUIRED_DISPLAY_CODE = "REQUIRED_DEFAULT_DISPLAY";
   /**
    * Starts on the default layout view. updateDisplayColumnTable changes it only when the combo
    * data matches one of the three codes; otherwise the previous view stays.
    */
   protected int currentView = DEFAULT_DISPLAY;
   protected CLScrollPane cLScrollPane2;
   protected CLPanel displayColumnButtonPanel;
   protected CLPanel displaySelectColumnPanel;
   protected CLComboBox displaySelectColumn;
   protected CLButton displayColumnNewButton;
   protected CLButton displayColumnEditButton;
   protected CLButton displayColumnRemoveButton;
   protected CLScrollArrows columnMoveArrows;
   protected boolean defaultOrderByExists;
   protected BizBeanPropertyComponentGroup parentEntitySpecifier;
   protected CLPanel bottomPanel;
   protected CLLabel columnWidthLabel;
   // default
   protected int maxCharWidth = 38;
   /**
    * Last computed sum of layout character widths; updateCurrentPortletWidth and getCurrentWidth
    * both reset and recompute it.
    */
   protected int currentWidth = 0;
   protected CLScrollPane scrollPane1;
   /**
    * The fixed table shows the property labels in the row header; columnsTable shows one table
    * column per column bean.
    */
   protected DisplayColumnTable fixedTable;
   protected DisplayColumnTable columnsTable;
   protected DisplayColumnTableModel fixedTableModel;
   protected DisplayColumnTableModel columnsTableModel;
   /**
    * Limits chosen by setMaxCharWidth. postLoadProcess picks the wide one when the portlet type's
    * default width code is 2.
    */
   final static public int MAX_NARROW_CHARS = 38;
   final static public int MAX_WIDE_CHARS = 80;
   final static public String LEFT_ACTION = "left";
   final static public String RIGHT_ACTION = "right";
   /**
    * Blank header text returned for every table column by DisplayColumnTableModel.getColumnName.
    */
   final public static String NO_NAME = "                     ";
   /**
    * Preferred widths returned by DisplayColumnTableModel.getPreferredColumnWidth for the fixed
    * table and the scrolling table respectively.
    */
   final public static int FIXED_WIDTH = 17;
   final public static int COLUMN_WIDTH = 16;
   
   /**
    * Order matters here. initLayout creates the buttons that setupStateManager registers, and
    * setState needs both the state manager and the Edit button. setupTableModel then rebuilds both
    * models before registerListeners attaches to columnsTable, and updateState finally sets the
    * arrows from the empty selection.
    */
   public PortletTypeDisplayColumnPanel() {
      initLayout();
      setupStateManager();
      setupTransitionManager();
      setState(NONE_SELECTED);
      setupTableModel();
      registerListeners();
      updateState();
   }
   
   /**
    * Puts fixedTable inside a JViewport set as the scroll pane's row header, so the label rows
    * stay in place while the data columns scroll horizontally. resetRowHeaderSize depends on that
    * row-header view being a JViewport.
    */
   protected void initLayout() {
      setLayout(new BorderLayout(0, 0));
      setSize(430, 270);
      columnsTable = new DisplayColumnTable(this, false);
      fixedTable = new DisplayColumnTable(this, true);
      scrollPane1 = new CLScrollPane(columnsTable);
      JViewport viewport = new JViewport();
      viewport.setView(fixedTable);
      scrollPane1.setRowHeaderView(viewport);
      scrollPane1.setOpaque(true);
      scrollPane1.setCLBackground(0);
      scrollPane1.setBounds(0, 0, 20, 40);
      scrollPane1.setComponentID("DshPtTyDisplayColumnTable");
      add(BorderLayout.CENTER, scrollPane1);
      setupDisplayColumnTable();
      addBottomPanel();
      // setupColumnDisplay creates the combo box that updateDisplayColumnTable reads, and
      // addBottomPanel creates the arrows it disables, so both must run before this call.
      setupColumnDisplay();
      updateDisplayColumnTable();
   }
   
   protected void setupColumnDisplay() {
      displaySelectColumnPanel = new CLPanel();
      displaySelectColumnPanel.setLayout(new java.awt.GridBagLayout());
      displaySelectColumnPanel.setSize(new Dimension(400, 100));
      displaySelectColumnPanel.setBorder(new javax.swing.border.EmptyBorder(4, 4, 4, 4));
      GridBagConstraints c = new GridBagConstraints();
      CLTextArea displaySelectColumnMesssage = new CLTextArea();
      displaySelectColumnMesssage.setBounds(0, 0, 20, 40);
      displaySelectColumnMesssage.setRows(3);
      displaySelectColumnMesssage.setEditable(false);
      displaySelectColumnMesssage.setBorder(null);
      displaySelectColumnMesssage.setBackground(displaySelectColumnPanel.getBackground());
      displaySelectColumnMesssage.setText(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_SELECT_PROMPT.TXT"));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.fill = c.BOTH;
      displaySelectColumnPanel.add(displaySelectColumnMesssage, c);
      displaySelectColumn = new CLComboBox();
      displaySelectColumn.setAutoLockingEnabled(false);
      displaySelectColumn.setComponentID("WbPtDpDisplayTypeCombo");
      displaySelectColumn.setReturnType(1);
      ValidationManager.load(displaySelectColumn);
      c.gridy = 1;
      c.fill = c.NONE;
      c.anchor = c.LINE_START;
      displaySelectColumnPanel.add(displaySelectColumn, c);
      add(displaySelectColumnPanel, BorderLayout.NORTH);
   }
   
   /**
    * Returns the shared tmpDisplayedColumns filled for the current view, or null if currentView
    * holds none of the three view ids.
    */
   protected ArrayList getCurrentViewColumns() {
      switch (currentView) {
         case DEFAULT_DISPLAY :
            return getDefaultDisplayColumns();
         case DISPLAYABLE :
            return getAvailableDisplayedColumns();
         case REQUIRED_DISPLAY :
            return getRequiredDisplayedColumns();
      }
      return null;
   }
   
   /**
    * Walks the layout in order and keeps the mapped type column for each entry, so the table order
    * follows the layout order. Entries with no hash match are skipped: layout [A, B, C] where B
    * has no type column gives [typeA, typeC]. The hash must already exist whenever the layout has
    * entries, since it is dereferenced here.
    */
   protected ArrayList getDefaultDisplayColumns() {
      Iterator iter = defaultDisplayedColumns.iterator();
      Object ptc;
      tmpDisplayedColumns.clear();
      while (iter.hasNext()) {
         PortletColumn pc = (PortletColumn)iter.next();
         ptc = displayedToPTColumnHash.get(pc);
         if (ptc != null)
            tmpDisplayedColumns.add(ptc);
      }
      return tmpDisplayedColumns;
   }
   
   /**
    * Same walk as getDefaultDisplayColumns, but only layout entries whose mandatory flag is set
    * are kept, still in layout order.
    */
   protected ArrayList getRequiredDisplayedColumns() {
      Iterator iter = defaultDisplayedColumns.iterator();
      Object ptc;
      tmpDisplayedColumns.clear();
      while (iter.hasNext()) {
         PortletColumn pc = (PortletColumn)iter.next();
         if (pc.getMandatoryFlag()) { // special filter
            ptc = displayedToPTColumnHash.get(pc);
            if (ptc != null)
               tmpDisplayedColumns.add(ptc);
         }
      }
      return tmpDisplayedColumns;
   }
   
   /**
    * Unlike the other two views, this reads portletTypeColumns directly in collection order and
    * keeps those flagged displayable; it does not need the hash.
    */
   protected ArrayList getAvailableDisplayedColumns() {
      Iterator iter = portletTypeColumns.iterator();
      tmpDisplayedColumns.clear();
      while (iter.hasNext()) {
         PortletTypeColumn ptc = (PortletTypeColumn)iter.next();
         if (ptc.getDisplayableFlag()) { // special filter
            tmpDisplayedColumns.add(ptc);
         }
      }
      return tmpDisplayedColumns;
   }
   
   /**
    * Resolves the view from the combo's data code and installs a freshly built model over that
    * view's columns. The arrows are switched off here; only updateState, which runs after a
    * selection change, turns them back on.
    */
   public void updateDisplayColumnTable() {
      String code = (String)displaySelectColumn.getData();
      if (DEFAULT_DISPLAY_CODE.equals(code)) {
         currentView = DEFAULT_DISPLAY;
      }
      else if (DISPLAYABLE_CODE.equals(code)) {
         currentView = DISPLAYABLE;
      }
      else if (REQUIRED_DISPLAY_CODE.equals(code)) {
         currentView = REQUIRED_DISPLAY;
      }
      columnsTableModel = new DisplayColumnTableModel(this, false, getCurrentViewColumns());
      columnsTable.setModel(columnsTableModel);
      columnsTable.setColumnSelectionAllowed(true); // column swapping
      columnsTable.setRowSelectionAllowed(false);
      disableArrowButtons();
   }
   
   public void disableArrowButtons() {
      ((CLButton)columnMoveArrows.getLeftArrowButton()).setEnabled(false);
      ((CLButton)columnMoveArrows.getRightArrowButton()).setEnabled(false);
   }
   
   public boolean hasAnyDefaultDisplayedColumn() {
      return defaultDisplayedColumns.size() > 0;
   }
   
   public int[] getSequence() {
      return sequence;
   }
   
   /**
    * Auto resize is off on both tables, so columns keep their own widths and the scroll pane
    * scrolls horizontally instead of squeezing them.
    */
   protected void setupDisplayColumnTable() {
      fixedTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
      fixedTable.setAutoscrolls(true);
      fixedTable.setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);
      fixedTable.setComponentID("DpClFixedTable");
      columnsTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
      columnsTable.setAutoscrolls(true);
      columnsTable.setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);
      columnsTable.setComponentID("DpClTable");
   }
   
   /**
    * The fixed table allows no selection. The scrolling table selects whole columns only, and
    * those columns are what the arrows and buttons act on. Each getCurrentViewColumns call refills
    * the shared list before its model is built.
    */
   protected void setupTableModel() {
      fixedTableModel = new DisplayColumnTableModel(this, true, getCurrentViewColumns());
      fixedTable.setModel(fixedTableModel);
      fixedTable.setColumnSelectionAllowed(false);
      fixedTable.setRowSelectionAllowed(false);
      
      columnsTableModel = new DisplayColumnTableModel(this, false, getCurrentViewColumns());
      columnsTable.setModel(columnsTableModel);
      columnsTable.setColumnSelectionAllowed(true); // column swapping
      columnsTable.setRowSelectionAllowed(false);
   }
   
   /**
    * Builds the New, Edit and Remove buttons, with Edit and Remove starting disabled. It also
    * builds the arrows, wired to actionPerformed through their action commands, and the width
    * label beneath.
    */
   protected void addBottomPanel() {
      displayColumnButtonPanel = new CLPanel();
      displayColumnButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
      displayColumnNewButton = new CLButton();
      displayColumnNewButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
      displayColumnNewButton.setActionCommand(NEW_ACTION);
      displayColumnNewButton.setComponentID("DpClNew");
      displayColumnNewButton.setOpaque(false);
      displayColumnButtonPanel.add(displayColumnNewButton);
      displayColumnEditButton = new CLButton();
      displayColumnEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
      displayColumnEditButton.setActionCommand(EDIT_ACTION);
      displayColumnEditButton.setComponentID("CmFpEdit");
      displayColumnEditButton.setOpaque(false);
      displayColumnEditButton.setEnabled(false);
      displayColumnButtonPanel.add(displayColumnEditButton);
      displayColumnRemoveButton = new CLButton();
      displayColumnRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
      displayColumnRemoveButton.setActionCommand(REMOVE_ACTION);
      displayColumnRemoveButton.setComponentID("CmFpRemove");
      displayColumnRemoveButton.setOpaque(false);
      displayColumnRemoveButton.setEnabled(false);
      displayColumnButtonPanel.add(displayColumnRemoveButton);
      columnMoveArrows = new CLScrollArrows();
      columnMoveArrows.setButtonStyle(2);
      ((CLButton)columnMoveArrows.getLeftArrowButton()).setActionCommand(LEFT_ACTION);
      ((CLButton)columnMoveArrows.getLeftArrowButton()).addActionListener(this);
      ((CLButton)columnMoveArrows.getLeftArrowButton()).setComponentID("DshPtTyLeft");
      ((CLButton)columnMoveArrows.getRightArrowButton()).setActionCommand(RIGHT_ACTION);
      ((CLButton)columnMoveArrows.getRightArrowButton()).addActionListener(this);
      ((CLButton)columnMoveArrows.getRightArrowButton()).setComponentID("DshPtTyRight");
      displayColumnButtonPanel.add(columnMoveArrows);
      bottomPanel = new com.solbevex.core.gui.beans.CLPanel();
      bottomPanel.setLayout(new java.awt.GridBagLayout());
      LayoutConstructor bottomLayout = new LayoutConstructor(bottomPanel);
      // Label text from resource strings, the maximum and the summed width. With a 38 maximum and
      // widths summing to 30 it ends "(… 38 …): 30".
      String label = new StringBuffer()
      .append(ResourceUtil.getValue("KNTA_Resources", "CURRENT_PORTLET_WIDTH_PROMPT.TXT"))
      .append(" (") 
      .append(ResourceUtil.getValue("KNTA_Resources", "MAXIMUM.TXT")).append(" ")
      .append(maxCharWidth).append(" ")
      .append(ResourceUtil.getValue("KNTA_Resources", "CHARACTERS.TXT")).append("): ")
      .append(getCurrentWidth()).toString();
      columnWidthLabel = new CLLabel(label);
      bottomLayout.add(columnWidthLabel, 1, 1, 1, 0.0D, 0.0D, 101, 110);
      bottomLayout.add(displayColumnButtonPanel, 0, 2, 2,
        1.0,0.0, 99, 104);
      add(BorderLayout.SOUTH, bottomPanel);
   }
   
   
   /**
    * The arrows were wired in addBottomPanel. Here the three buttons, the combo box, the column
    * selection listener and the double-click adapter on columnsTable are attached, all reporting
    * to this panel.
    */
   protected void registerListeners() {
      displayColumnNewButton.addActionListener(this);
      displayColumnRemoveButton.addActionListener(this);
      displayColumnEditButton.addActionListener(this);
      columnsTable.getColumnModel().addColumnModelListener(this);
      ColumnMouseAdapter lMouseAction = new ColumnMouseAdapter(this);
      columnsTable.addMouseListener(lMouseAction);
      displaySelectColumn.addActionListener(this);
   }
   
  
   
   protected void setupStateManager() {
      DefaultState d = new DefaultState(new String[]{"None-Selected", "Single-Select", "Multiple-Select", "No-Edit", "No-Edit-Select"});
      stateManager = new StateManager(d);
      
      try {
         // enablement per state: None-Selected, Single-Select, Multiple-Select, No-Edit, No-Edit-Select
         stateManager.addStateChild(displayColumnNewButton, new int[]{1, 1, 1, 0, 0});
         // Remove is enabled only while one or more columns are selected in an editable state.
         stateManager.addStateChild(displayColumnRemoveButton, new int[]{0, 1, 1, 0, 0});
         // Edit is enabled only with a single selection, in Single-Select or No-Edit-Select, so it
         // goes off when several columns are selected.
         stateManager.addStateChild(displayColumnEditButton, new int[]{0, 1, 0, 0, 1});
      }
      catch (StateException c) {
         CLOptionPane.showMessageDialog(this, c);
      }
   }
   
   public StateManager getStateManager() {
      return stateManager;
   }
   
   /**
    * 5 is the number of states, matching the five names given to DefaultState; the three names
    * label the three events.
    */
   protected void setupTransitionManager() {
      transManager = new TransitionManager(5, new String[]{"Select Single Display Column", "Select Multiple Display Column", "Clear Selection"});
      addTransitions(transManager);
   }
   
   /**
    * The editable states follow the selection count. The two no-edit states only move between
    * themselves: a single selection leads to NO_EDIT_SELECT, where Edit is enabled, and a multiple
    * selection or a clear returns to NO_EDIT.
    */
   protected void addTransitions(TransitionManager trans) {
      trans.addTransition(NONE_SELECTED,   SELECT_SINGLE_DISPLAY_COLUMN,    SINGLE_SELECT);
      trans.addTransition(NONE_SELECTED,   SELECT_MLT_DISPLAY_COLUMN, MLT_SELECT);
      trans.addTransition(NONE_SELECTED,   CLEAR_SELECTION,          NONE_SELECTED);
      
      trans.addTransition(SINGLE_SELECT,   SELECT_SINGLE_DISPLAY_COLUMN,    SINGLE_SELECT);
      trans.addTransition(SINGLE_SELECT,   SELECT_MLT_DISPLAY_COLUMN, MLT_SELECT);
      trans.addTransition(SINGLE_SELECT,   CLEAR_SELECTION,          NONE_SELECTED);
      
      trans.addTransition(MLT_SELECT,      SELECT_SINGLE_DISPLAY_COLUMN,    SINGLE_SELECT);
      trans.addTransition(MLT_SELECT,      SELECT_MLT_DISPLAY_COLUMN, MLT_SELECT);
      trans.addTransition(MLT_SELECT,      CLEAR_SELECTION,          NONE_SELECTED);
      
      trans.addTransition(NO_EDIT,         SELECT_SINGLE_DISPLAY_COLUMN,    NO_EDIT_SELECT);
      trans.addTransition(NO_EDIT,         SELECT_MLT_DISPLAY_COLUMN, NO_EDIT);
      trans.addTransition(NO_EDIT,         CLEAR_SELECTION,          NO_EDIT);
      
      trans.addTransition(NO_EDIT_SELECT,  SELECT_SINGLE_DISPLAY_COLUMN,    NO_EDIT_SELECT);
      trans.addTransition(NO_EDIT_SELECT,  SELECT_MLT_DISPLAY_COLUMN, NO_EDIT);
      trans.addTransition(NO_EDIT_SELECT,  CLEAR_SELECTION,          NO_EDIT);
   }
   
   /*
    *@param ptbo e.g., portlet type BizBean
    */
   public void populateChildData(BizBean ptbo) {
      // The layout must be stored first, because populatePortletTypeColumns rebuilds the hash and
      // the table from both collections.
      PortletType pt = (PortletType)ptbo;
      populateDefaultDisplayedColumns(pt.getDefaultLayout());
      populatePortletTypeColumns(pt.getColumns());
   }
   
   /*
    *@param ptbo e.g., portlet type BizBean
    */
   public void gatherChildData(BizBean ptbo) {
      // Renumbers sequence numbers 1..n from the current list order before writing both
      // collections back. A layout [C, A, B] gets C=1, A=2, B=3.
      for (int i = 0; i < this.defaultDisplayedColumns.size(); i++) {
         PortletColumn pc = (PortletColumn)this.defaultDisplayedColumns.get(i);
         pc.setSequenceNumber(new Integer(i+1));
      }
      PortletType pt = (PortletType)ptbo;
      pt.setDefaultLayout(this.defaultDisplayedColumns);
      pt.setColumns(this.portletTypeColumns);
   }
   
   public void refresh() {
   }
   
   public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
      parentEntitySpecifier = pes;
   }
   
   public CLTable getTable() {
      return columnsTable;
   }
   
   protected int[] getSelectedTableColumns() {
      return columnsTable.getSelectedColumns();
   }
   
   /**
    * Drops the selection before the data is replaced, then rebuilds the hash, the width label and
    * the table. The hash comes first because the table reads it.
    */
   public void populatePortletTypeColumns(BizBeanCollection ptCols) {
      columnsTable.clearSelection();
      this.portletTypeColumns = ptCols;
      setupDisplayedToPTColumnHash();
      updateCurrentPortletWidth();
      updateDisplayColumnTable();
   }
   
   /**
    * Same as populatePortletTypeColumns, but it also replaces the layout set before the hash is
    * rebuilt.
    */
   public void populate(BizBeanCollection ptCols, PortletColumnSet pCols) {
      columnsTable.clearSelection();
      this.portletTypeColumns = ptCols;
      this.defaultDisplayedColumns = pCols;
      setupDisplayedToPTColumnHash();
      updateCurrentPortletWidth();
      updateDisplayColumnTable();
   }
   
   /**
    * Only stores the set. The hash, width label and table stay as they were until a later populate
    * or update call.
    */
   public void populateDefaultDisplayedColumns(PortletColumnSet cols) {
      this.defaultDisplayedColumns = cols;
   }
   
   public BizBeanCollection getPortletTypeColumns() {
      return portletTypeColumns;
   }
   
   public PortletColumnSet getDefaultDisplayedColumns() {
      return defaultDisplayedColumns;
   }
   
   /**
    * setComponentGroup must have been called first; the group supplies the bean being edited.
    */
   public PortletType getPortletType() {
      return (PortletType)parentEntitySpecifier.getBean();
   }
   
   /**
    * Finds the filter fields panel as the tab whose title equals the filter-tab resource text,
    * inside the component labelled TAB_PANE. The component group must be an OJIComponentSet.
    */
   public BizBeanCollection getFilterFields() {
      CLTabbedPane tabPane = (CLTabbedPane)((OJIComponentSet)parentEntitySpecifier).getComponentByLabel("TAB_PANE");
      BizBeanCollection fields =((PortletTypeFilterFieldPanel)tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT")))).getFields();
      return fields;
   }
   
   /**
    * A nested loop pairs each layout entry with the first type column whose id equals its portlet
    * type column id. For example, layout id 7 against type ids [3, 7, 9] maps to the second.
    * Entries with no match get no key, and the cost grows with layout size times column count.
    */
   public void setupDisplayedToPTColumnHash() {
      if (displayedToPTColumnHash == null) {
         displayedToPTColumnHash = new Hashtable();
      }
      displayedToPTColumnHash.clear();
      for (int i = 0; i < defaultDisplayedColumns.size(); i++) {
         PortletColumn pc = (PortletColumn)defaultDisplayedColumns.get(i);
         int pcID = pc.getPortletTypeColumnId();
         Iterator jt = portletTypeColumns.iterator();
         while (jt.hasNext()) {
            PortletTypeColumn ptCol = (PortletTypeColumn)jt.next();
            int ptcID = ptCol.getPortletTypeColumnId();
            if (ptcID == pcID) {
               displayedToPTColumnHash.put(pc, ptCol);
               break;
            }
         }
      }
   }
   
   /**
    * Set portlet type invalid flag to true.
    *
    */
   public void update() {
      // Rebuilds the hash, width label and table from the current collections, and marks the
      // portlet invalid.
      setupDisplayedToPTColumnHash();
      updateCurrentPortletWidth();
      getPortletType().setPortletInvalid(true); 
      updateDisplayColumnTable();
   }
   
   /**
    * A selection of {2} gives 2; {1, 3} or an empty selection gives INVALID_COLUMN.
    */
   private int getSelectedIndex() {
      int[] selected = getSelectedTableColumns();
      return selected.length == 1 ? selected[0] : INVALID_COLUMN;
   }
   
   /**
    * Swap two columns in the defaultDisplaySet, containing all the 
    * default displayed columns. Columns are numbered
    * from 0, thus 0 = first column
    *
    */
   
   public void swapColumns(int columnIndex1, int columnIndex2) {
      // Both indexes must lie in 0..size-1 of the layout; otherwise an IllegalArgumentException
      // with a resource message is thrown.
      if (columnIndex1 <  0 || columnIndex2 < 0 ) {
         throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_GREATER_THAN_ZERO_ERROR.TXT"));
      }
      if (columnIndex1 >=  defaultDisplayedColumns.size() 
         || columnIndex2 >= defaultDisplayedColumns.size()) {
         throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "STEP_INDEX_MUST_BE_SMALLER_THAN_STEP_NUMBER_ERROR.TXT"));
      }
      
      // Swapping 1 and 2 in [A, B, C] sets B's sequence to 3 and C's to 2, then reorders the list
      // to [A, C, B].
      PortletColumn pc1 = (PortletColumn)defaultDisplayedColumns.get(columnIndex1);
      PortletColumn pc2 = (PortletColumn)defaultDisplayedColumns.get(columnIndex2);
      
      // swap the selection sequence #
      pc1.setSequenceNumber(new Integer(columnIndex2+1));
      pc2.setSequenceNumber(new Integer(columnIndex1+1));
      
      // Sequence numbers are set before the list swap, so each column ends up holding the 1-based
      // number of the position it moves into.
      defaultDisplayedColumns.swap(columnIndex1, columnIndex2);
      getPortletType().setPortletInvalid(true);
   }
   
   
   /**
    * Outside the default view both arrows stay off, because only the layout order can change. In
    * the default view, left needs a single selection past the first column and right needs one
    * before the last. With 4 layout columns, index 3 enables only left. View-only mode disables
    * both.
    */
   public void updateState() {
      if (currentView == DISPLAYABLE || currentView == REQUIRED_DISPLAY) {
         disableArrowButtons();
      }
      else {
         int index = getSelectedIndex();
         ((CLButton)columnMoveArrows.getLeftArrowButton()).setEnabled(!isViewOnly() && index > 0);
         ((CLButton)columnMoveArrows.getRightArrowButton()).setEnabled(!isViewOnly() && (index >= 0 && index < defaultDisplayedColumns.size() - 1));
      }
   }
   
   /**
    * Sums the layout's character widths, treating null as 0 (10, null and 20 give 30), and
    * rewrites the label with the current maximum. The maximum is only shown here, not enforced.
    */
   public void updateCurrentPortletWidth() {
      currentWidth = 0;
      for (int i = 0; i < defaultDisplayedColumns.size(); i++) {
         PortletColumn pc = (PortletColumn)defaultDisplayedColumns.get(i);
         Integer charWidth = pc.getCharacterWidth();
         if (charWidth != null) {
            currentWidth += charWidth.intValue();
         }
      }
      String label = new StringBuffer()
      .append(ResourceUtil.getValue("KNTA_Resources", "CURRENT_PORTLET_WIDTH_PROMPT.TXT"))
      .append(" (").append(ResourceUtil.getValue("KNTA_Resources", "MAXIMUM.TXT")).append(" ").append(maxCharWidth)
      .append(" ").append(ResourceUtil.getValue("KNTA_Resources", "CHARACTERS.TXT")).append("): ")
      .append(currentWidth).toString();
      columnWidthLabel.setData(label);
   }
   
   /**
    * Same sum as updateCurrentPortletWidth without touching the label; it also overwrites
    * currentWidth.
    */
   public int getCurrentWidth() {
      currentWidth = 0;
      for (int i = 0; i < defaultDisplayedColumns.size(); i++) {
         PortletColumn pc = (PortletColumn)defaultDisplayedColumns.get(i);
         Integer charWidth = pc.getCharacterWidth();
         if (charWidth != null)
            currentWidth += charWidth.intValue();
      }
      return currentWidth;
   }
   public int getMaxCharWidth() {
      return maxCharWidth;
   }
   
   /**
    * true selects MAX_NARROW_CHARS (38), false selects MAX_WIDE_CHARS (80).
    */
   public void setMaxCharWidth(boolean narrow) {
      if (narrow)
         maxCharWidth = MAX_NARROW_CHARS;
      else
         maxCharWidth = MAX_WIDE_CHARS;
   }
   
   
   /**
    * Every action first extends the server session's active time. A RemoteException there is
    * ignored, so the action still runs.
    */
   public void actionPerformed(ActionEvent event) {
         try {
         // extend the active time with the server connection
         SessionManager.serverCon.updateActiveTime();
      }
      catch (RemoteException re) {}
      // Buttons are told apart by action command and the combo box by its source; anything else is
      // treated as an arrow.
      if (event.getActionCommand().equals(NEW_ACTION)) {
         newButtonPressed();
      }
      else if (event.getActionCommand().equals(REMOVE_ACTION)) {
         removeButtonPressed();
      }
      else if (event.getActionCommand().equals(EDIT_ACTION)) {
         editButtonPressed();
      }
      else if (event.getSource() == displaySelectColumn) {
         updateDisplayColumnTable();
      }
      else {
         try {
            int index = getSelectedIndex();
            if (event.getActionCommand().equals(LEFT_ACTION)) {
               // The lock request comes first, so a LockException skips the swap and is shown by
               // the catch below.
               fireLockRequest((CLButton)columnMoveArrows.getLeftArrowButton());
               swapColumns(index, index - 1);
               // Reloads beans into the installed model instead of replacing it, then selects the
               // moved column at its new index. That selection change also reaches
               // columnSelectionChanged.
               columnsTableModel.setBeans(getCurrentViewColumns().iterator());
               columnsTable.setColumnSelectionInterval(index - 1, index - 1);
               updateState();
            }
            else if (event.getActionCommand().equals(RIGHT_ACTION)) {
               // Mirror of the left case: it swaps with the next column and selects index + 1.
               fireLockRequest((CLButton)columnMoveArrows.getRightArrowButton());
               swapColumns(index, index + 1);
               columnsTableModel.setBeans(getCurrentViewColumns().iterator());
               columnsTable.setColumnSelectionInterval(index + 1, index + 1);
               updateState();
            }
         }
         catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
         }
      }
   }
   
   /**
    * Refuses when the type has no columns or every column is already in the layout; otherwise it
    * opens the column dialog with no column to edit.
    */
   protected void newButtonPressed() {
      if (portletTypeColumns.size() == 0) {
         CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources", "NO_COLUMNS_CREATED.TXT"));
      }
      else if ( isAllDisplayableColumnsAdded() ) {
         CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources", "ALL_COLUMNS_ADDED.TXT"));
      }
      else {
         PortletTypeColumnDialog columnDialog = getDialog(1, null);
         columnDialog.showDialog();
      }
   }
   /**
    * A size comparison only: 5 type columns and 5 layout entries count as all added.
    */
   protected boolean isAllDisplayableColumnsAdded() {
      return portletTypeColumns.size() == defaultDisplayedColumns.size();
   }
   
   /**
    * Locks first, so a LockException leaves everything unchanged. Selected indexes refer to the
    * current view list. Each selected column is removed from the layout, and its default order by,
    * displayable, mandatory and user-sort flags are cleared.
    */
   protected void removeButtonPressed() {
      try
      {
         fireLockRequest(displayColumnRemoveButton);
         int[] selected = getSelectedTableColumns();
         // With nothing selected, the method returns after the lock request without changing
         // anything.
         if (selected == null || selected.length < 1)
         {
            return;
         }
         ArrayList current = getCurrentViewColumns();
         for (int i = selected.length - 1; i >= 0; i--) {
            PortletTypeColumn ptCol = (PortletTypeColumn)current.get(selected[i]);
            PortletClientUtils.removeFromDefaultDisplayedColumn(ptCol, defaultDisplayedColumns);
            ptCol.setDefaultOrderByFlag(Boolean.FALSE);
            // attributes that should be cleaned up as well   			
            ptCol.setDisplayableFlag(Boolean.FALSE);
            ptCol.setMandatoryFlag(Boolean.FALSE);
            ptCol.setAllowUserSortByFlag(Boolean.FALSE);
         }
         getTable().clearSelection();
         // Removal empties the selection, so the state machine takes its clear event: editable
         // states go to NONE_SELECTED and no-edit states to NO_EDIT.
         transManager.doTransition(stateManager, CLEAR_SELECTION);
         updateCurrentPortletWidth();
         getPortletType().setPortletInvalid(true);
         updateDisplayColumnTable();
      }
      catch (LockException e)
      {
         CLOptionPane.showMessageDialog(this, e);
      }
      catch ( TransitionException t ) {
         CLOptionPane.showMessageDialog(this, t);
      }
   }
   
   
   
   /**
    * Opens the dialog on the first selected column of the current view, so at least one column
    * must be selected; selected[0] fails otherwise. The dialog's state argument is
    * SELECT_SINGLE_DISPLAY_COLUMN in either no-edit state and NO_EDIT otherwise.
    */
   protected void editButtonPressed() {
      int[] selected = getSelectedTableColumns();
      PortletColumn pc = null;
      PortletTypeColumn ptCol = null;
      ArrayList current = getCurrentViewColumns();
      ptCol = (PortletTypeColumn)current.get(selected[0]);
      if (stateManager.getState() == NO_EDIT || stateManager.getState() == NO_EDIT_SELECT) {
         PortletTypeColumnDialog columnDialog = getDialog(SELECT_SINGLE_DISPLAY_COLUMN, ptCol);
         columnDialog.showDialog();
      }
      else {
         PortletTypeColumnDialog columnDialog = getDialog(NO_EDIT, ptCol);
         columnDialog.showDialog();
      }
   }
   
   /**
    * Passes the panel's own collections and sequence array, with nothing copied here. When an
    * unlocking listener is set, the dialog receives it and initInitiallyLocked is called.
    */
   protected PortletTypeColumnDialog getDialog(int state, PortletTypeColumn ptCol) {
      PortletTypeColumnDialog columnDialog = new PortletTypeColumnDialog(this, ptCol, portletTypeColumns, defaultDisplayedColumns, sequence, state);
      if (unlockingListener != null) {
         columnDialog.setUnlockingListener(unlockingListener);
         columnDialog.initInitiallyLocked();
      }
      return columnDialog;
   }
   
   /**
    * Only direct calls change the Edit caption: NO_EDIT shows the View caption and any other value
    * the Edit caption. Transitions made through transManager skip this method, so the caption set
    * here carries into NO_EDIT_SELECT.
    */
   public void setState(int stateValue) {
      if (stateValue == NO_EDIT) {
         displayColumnEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_BUTTON_CAPTION.TXT"));
      }
      else {
         displayColumnEditButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
      }
      stateManager.setState(stateValue);
   }
   
   public void setAutoLockingEnabled(boolean f) {
      autoLockingSupport.setAutoLockingEnabled(f);
   }
   
   public boolean getAutoLockingEnabled() {
      return autoLockingSupport.getAutoLockingEnabled();
   }
   
   public void addAutoLockingListener(CLAutoLockingListener l) {
      autoLockingSupport.addAutoLockingListener(l);
   }
   
   public void removeAutoLockingListener(CLAutoLockingListener l) {
      autoLockingSupport.removeAutoLockingListener(l);
   }
   
   /**
    * Callers run this before changing data, so a refused lock throws and stops the change.
    */
   public void fireLockRequest(Object source) throws LockException {
      autoLockingSupport.fireLockRequest(source);
   }
   
   public void setUnlockingListener(CLUnlockingListener cul) {
      unlockingListener = cul;
   }
   
   public void removeUnlockingListener() {
      unlockingListener = null;
   }
   
   
   /**
    * Switches the panel to view-only mode when b is true.
    */
   public void setViewOnly(boolean b)
   {
      // Only true has an effect; false leaves the current state as it is.
      if (b)
      {
         setState(PortletTypeDisplayColumnPanel.NO_EDIT);
      }
   }
   
   /**
    * Returns true while the panel is in one of the no-edit states.
    */
   public boolean isViewOnly()
   {
      return stateManager.getState() == NO_EDIT || stateManager.getState() == NO_EDIT_SELECT;
   }
   
   public void handlePostSave(BizBean topLevelBean, DataPacket packet) {
   }
   
   
   public void columnAdded(TableColumnModelEvent e) {
   }
   
   public void columnMarginChanged(ChangeEvent e) {
   }
   
   public void columnMoved(TableColumnModelEvent e) {
   }
   
   public void columnRemoved(TableColumnModelEvent e) {
   }
   
   /**
    * Maps the selected column count to an event: 0 clears, 1 selects single, and 2 or more selects
    * multiple. Events with a negative first index are ignored, and updateState then refreshes the
    * arrows.
    */
   public void columnSelectionChanged(ListSelectionEvent event) {
      if (event.getFirstIndex() >= 0) {
         try {
            switch (columnsTable.getSelectedColumnCount()) {
               case NONE_SELECTED: transManager.doTransition(stateManager, CLEAR_SELECTION); break;
               case SINGLE_SELECT: transManager.doTransition(stateManager, SELECT_SINGLE_DISPLAY_COLUMN); break;
               default: transManager.doTransition(stateManager, SELECT_MLT_DISPLAY_COLUMN); break;
            }
            updateState();
         }
         catch ( TransitionException t ) {
            CLOptionPane.showMessageDialog(this, t);
         }
      }
   }
   
   public void preSaveProcess() {
   }
   
   /**
    * Default width code 2 selects the 80-character limit; any other code, or null, keeps 38.
    * getDefaultWidth() itself must return a non-null value.
    */
   public void postLoadProcess() {
      Integer defaultWidth = getPortletType().getDefaultWidth().getCodeAsInteger();
      if (defaultWidth != null && defaultWidth.intValue() == 2)
         setMaxCharWidth(false);
      else
         setMaxCharWidth(true);
      updateCurrentPortletWidth();
   }
   
   /**
    * Passes hasFocus as false, so no cell draws the focus border, and takes each cell's font from
    * DisplayColumnTable.getFontAt.
    */
   static class ColumnTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
      private final PortletTypeDisplayColumnPanel panel;
      
      ColumnTableCellRenderer(PortletTypeDisplayColumnPanel panel) {
         this .panel = panel;
      }
      
      public Component getTableCellRendererComponent(
         JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
         setFont(((DisplayColumnTable)table).getFontAt(row, column));
         return this;
      }
      
   }
   
   /**
    * A CLTable in either the fixed row-header role or the scrolling data role. The flag decides
    * selection, width adjustment and resize handling.
    */
   static class DisplayColumnTable extends CLTable {
      
      boolean fixed;
      public DisplayColumnTable(PortletTypeDisplayColumnPanel panel, boolean fixed) {
         super();
         this.panel = panel;
         if (fixed) {
            super.setColumnSelectionAllowed(false);
         }
         else {
            super.setColumnSelectionAllowed(true);
         }
         super.setRowSelectionAllowed(false);
         super.setAutoResizeMode(CLTable.AUTO_RESIZE_OFF);
         this.fixed = fixed;
         // The model reports String.class for every column, so this renderer draws all cells.
         setDefaultRenderer(String.class, new ColumnTableCellRenderer(panel));
      }
      
      /**
       * The row header's view is the JViewport installed in initLayout. Sizing it to this table's
       * preferred size keeps the header exactly as wide as the label column.
       */
      protected void resetRowHeaderSize(){
         JViewport viewport = (JViewport)panel.scrollPane1.getRowHeader().getView();
         viewport.setPreferredSize(getPreferredSize());
      }
      
      /**
       * The fixed table never stretches to its viewport; it resizes the row header instead.
       */
      protected void adjustWidthToViewport(int tableWidth) {
         if (!fixed)
            super.adjustWidthToViewport(tableWidth);
         else
            resetRowHeaderSize();
      }
      
      /**
       * Unlike JTable's own version, this does not install the table header as the scroll pane's
       * column header, so the blank NO_NAME headers are never shown. The fixed table's grandparent
       * is the row-header viewport rather than a JScrollPane, so the checks leave it untouched.
       */
      protected void configureEnclosingScrollPane() 
      {
         Container p = getParent();
         if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
               JScrollPane scrollPane = (JScrollPane)gp;
               // Make certain we are the viewPort's view and not, for
               // example, the rowHeaderView of the scrollPane -
               // an implementor of fixed columns might do this.
               JViewport viewport = scrollPane.getViewport();
               if (viewport == null || viewport.getView() != this) {
                  return;
               }
               scrollPane.getViewport().setBackingStoreEnabled(true);
               scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
            }
         }
      }
      
      
      /**
       * Asks the model using the model column index and falls back to the table font when the
       * model returns null, which it always does for the scrolling table.
       */
      public Font getFontAt(int row, int column) {
         Font f = ((DisplayColumnTableModel)getModel()).getFontAt(row, convertColumnIndexToModel(column));
         return f != null ? f : getFont();
      }
      
      // implementation of ComponentListener
      public void componentHidden(ComponentEvent e) {
      }
      
      public void componentMoved(ComponentEvent e) {
      }
      
      /**
       * Only the fixed table reacts: it resizes the row header and revalidates the scroll pane.
       */
      public void componentResized(ComponentEvent e) {
         if (fixed) {
            resetRowHeaderSize();
            panel.scrollPane1.revalidate();
         }
      }
      
      public void componentShown(ComponentEvent e) {
      }
   
      private final PortletTypeDisplayColumnPanel panel;
      
   }
   
   // transposed view: each bean is a table column, each bean property a table row
   public static class DisplayColumnTableModel extends AbstractTableModel
      implements TableModelListener, CLColWidthTableModel , CLColWidthChangeListener {
      
      /**
       * Copies the given beans into a BizBeanTableModel whose columns come from the display
       * columns map, and listens to it so its changes are re-fired from this model. The inner
       * model's column count becomes this model's row count.
       */
      public DisplayColumnTableModel(PortletTypeDisplayColumnPanel panel, boolean forFixedTable, Collection cols) {
         this .panel = panel;
         fixedColumnNumber = 1;  // make sure only use [0] as fixed column
         wl = null;
         model = new BizBeanTableModel(PortletTypeColumn.class);
         model.addBeans(cols.iterator());
         model.addTableModelListener(this);
         this.forFixedTable = forFixedTable;
         model.setColumnMap(PortletTypeConstants.getDisplayColumnsMap());
      }
      
      public String getColumnName(int col) {
         return NO_NAME;
      }
      
      public Class getColumnClass(int col) {
         return String.class;
      }
      
      public int getPreferredColumnWidth(int col)
      {
         return forFixedTable ? FIXED_WIDTH : COLUMN_WIDTH;
      }
      
      /**
       * The fixed table's label cells use a CLGuiUtils font. null tells
       * DisplayColumnTable.getFontAt to use the table's own font.
       */
      public Font getFontAt(int row, int column)
      {
         if (forFixedTable)
         {
            return CLGuiUtils.getFont(2);
         }
         return null;
      }
      
      /**
       * Fixed-table rows 0 to 5 return the label texts. Any other row, and every cell of the
       * scrolling table, reads the inner model with row and column swapped: cell (3, 2) here is
       * property 3 of bean 2.
       */
      public Object getValueAt(int row, int col) {
         if (forFixedTable) {
            if (row == 0) {
               return ResourceUtil.getValue("KNTA_Resources", "COLUMN_TITLE_ROW_LABEL.TXT");
            }
            else if (row == 1) {
               return ResourceUtil.getValue("KNTA_Resources", "COLUMN_ALIAS_ROW_LABEL.TXT");
            }
            else if (row == 2) {
               return ResourceUtil.getValue("KNTA_Resources", "COLUMN_TYPE_ROW_LABEL.TXT");
            }
            else if (row == 3) {
               return ResourceUtil.getValue("KNTA_Resources", "COLUMN_WIDTH_ROW_LABEL.TXT");
            }
            else if (row == 4) {
               return ResourceUtil.getValue("KNTA_Resources", "TOOL_TIP_ROW_LABEL.TXT");
            }
            else if (row == 5) {
               return ResourceUtil.getValue("KNTA_Resources", "HYPERLINK_ROW_LABEL.TXT");
            }
         }
         return model.getValueAt(col, row);
      }

      /**
       * The fixed table always has its single label column; the scrolling table has one column per
       * bean.
       */
      public int getColumnCount() {
         return forFixedTable ? fixedColumnNumber : model.getRowCount();
      }
      
      /**
       * One row per mapped property, the same in both tables.
       */
      public int getRowCount() {
         return model.getColumnCount();
      }
      
      /**
       * Edits go to the inner model with the indexes swapped back; each edit is also printed to
       * standard output.
       */
      public void setValueAt(Object obj, int row, int col) {
         System.out.println("SetValueAt(" + row + "," + col + ") => " + obj);
         // must inverse the row and col, when setting
         model.setValueAt(obj, col, row);
      }
      
      public void updateTable() {
         model.updateTable();
      }
      
      /**
       * Replaces the beans while keeping this model installed; the arrow handlers call this after
       * a swap.
       */
      public void setBeans(Iterator it) {
         model.setBeans(it);
      }
      
      // forward changes of the underlying bean model
      public void tableChanged(TableModelEvent e) {
         fireTableChanged(e);
      }
      
      
      // implementation of CLColWidthChangeListener
      public void addCLColWidthChangeListener( CLColWidthChangeListener l ) {
         // Only one width listener is held: adding a listener replaces the previous one, and
         // removal does nothing.
         wl = l;
      }
      
      public void removeCLColWidthChangeListener(CLColWidthChangeListener l) {
      }

      /**
       * Forwards to the single held listener, so one must have been added before any event
       * arrives.
       */
      public void colWidthChanged(CLColWidthChangeEvent e) {
         wl.colWidthChanged(e);
      }
      
      protected BizBeanTableModel model;
      protected boolean forFixedTable;
      protected final int fixedColumnNumber; 
      private CLColWidthChangeListener wl;
      private final PortletTypeDisplayColumnPanel panel;

   }
   
   // opens the edit dialog on a double click of a single selected column
   static class ColumnMouseAdapter extends MouseAdapter {
      private final PortletTypeDisplayColumnPanel panel;
      
      ColumnMouseAdapter(PortletTypeDisplayColumnPanel panel) {
         this .panel = panel;
      }

      
      /**
       * Acts on release for columnsTable only, when the point is over a column, exactly one column
       * is selected and the click is a double click. It then opens the editor just as the Edit
       * button does.
       */
      public void mouseReleased(MouseEvent e) {
         if (e.getSource() == panel.columnsTable) {
            Point p = e.getPoint();
            if (panel.columnsTable.columnAtPoint(p) != INVALID_COLUMN 
              && panel.columnsTable.getSelectedColumnCount() == 1) {
               if (e.getClickCount() == 2) {
                  panel.editButtonPressed();
               }
            }
         }
      }
      
   }
   
   /**
    * Kept in the inherited listenerList under the AddRemoveFieldListener key, which keeps these
    * listeners apart from listeners of other types.
    */
   public synchronized void addAddRemoveFieldListener ( AddRemoveFieldListener lt )
   {
      listenerList.add( AddRemoveFieldListener.class, lt );
   }
   public synchronized void removeAddRemoveFieldListener( AddRemoveFieldListener lt )
   {
      listenerList.remove( AddRemoveFieldListener.class, lt );
   } 

}
