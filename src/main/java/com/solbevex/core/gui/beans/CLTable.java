/*
 * Extends JTable with integer-coded font, colour, selection and grid colour properties, a lock
 * request before an edit is committed, and column widths driven by the model. When the model is a
 * CLColWidthTableModel, its per-column widths in characters are multiplied by an average character
 * width and the columns are stretched to fill a surrounding viewport. This runs again on model
 * change, column rebuild and the model's width-change events. Selection events are forwarded to
 * CLTableSelectionListeners, setState enables or disables the table with optional greying, and
 * dates, timestamps and booleans get their own renderers.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLColWidthChangeEvent;
import com.solbevex.core.gui.CLColWidthChangeListener;
import com.solbevex.core.gui.CLColWidthTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.ISortableModel;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CLTable extends JTable implements CLGuiConstant, CLCommonGuiMethods, CLAutoLocking,
          CLColWidthChangeListener, StateListener, CLConstrainable {

  /**
   * Defaults applied by clInit; the plain font, selection-colour and grid-colour setters ignore
   * their arguments, so these codes are the only way those properties change.
   */
  protected int currFont = 1;
  protected int currForeground = 0;
  protected int currBackground = 0;
  protected int currSelectionForeground = 1;
  protected int currSelectionBackground = 13;
  protected int currGridColor = 5;
  protected boolean isTableSelectionListenEnabled = true;
  protected Vector selectionListener = new Vector(1);
  protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
  protected boolean grayOutOnDisable = false;
  protected static CLLayoutConstraints constraints;

  /**
   * Snapshot from saveColumnWidth, one entry per column in column-model order; null until a
   * snapshot is taken or passed in.
   */
  private int[] previousColumnWidth = null;
  
  /**
  * @return int[] array which stores the last widths of the columns 
  */
  public int[] getPreviousColumnWidth() {
    return previousColumnWidth;
  }
    
  /**
  *  Set's previousColumnWidth variable, to store the last widths of the columns  
  */
  public void saveColumnWidth() {
    int numColumns = this.getColumnModel().getColumnCount();
    previousColumnWidth = new int[numColumns];
    for (int i = 0; i < numColumns; i++) 
    {
      previousColumnWidth[i] = this.getColumnModel().getColumn(i).getWidth();
    }
  }
    
  /**
  *  Set's the column's preferred width to previous column widths. 
  */
  public void restorePreviousColumnWidth() {
   // Restores only when the column count still matches the snapshot; the widths go in as preferred
   // widths, so the layout decides the final size.
   if(previousColumnWidth == null) {
     return;
   }
   if (this.getColumnModel().getColumnCount() == previousColumnWidth.length) { 
    for (int i = 0; i < previousColumnWidth.length; i++) {
      this.getColumnModel().getColumn(i).setPreferredWidth(previousColumnWidth[i]);
    }
   }
  }
    
  /**
  * @param newWidth :array which stores the new widths of the columns 
  */
  public void restorePreviousColumnWidth(int[] newWidth) {
    // Replaces the snapshot before restoring; a null array leaves the widths unchanged.
    previousColumnWidth = newWidth;
    restorePreviousColumnWidth();
  }

  /**
   * Only states 0 (disable) and 1 (enable) act; other values leave the table as it is. Greying
   * follows only after setGrayOutOnDisable(true).
   */
  public void setState(int newState) {
    switch (newState) {
      case 0 :
        setEnabled(false);
        if (grayOutOnDisable) grayOutTable(true);
        break;
      case 1 :
        setEnabled(true);
        if (grayOutOnDisable) grayOutTable(false);
        break;
    }
  }
  public void grayOutTable(boolean isGrayOut) {
    // Background code 2 greys the table; code 1 returns to the default set in clInit.
    if (isGrayOut) setCLBackground(2);
    else setCLBackground(1);
  }

  public void setGrayOutOnDisable(boolean b) { grayOutOnDisable = b; }

  /**
   * Static, so it is measured once, as the width of 'o' in the font of the first table that asks,
   * and then shared by every CLTable even if its font differs.
   */
  protected static int AVG_CHAR_WIDTH = 0;
  protected int getAverageCharacterWidth() {
    FontMetrics fm;
    if (AVG_CHAR_WIDTH == 0) {
      fm = getFontMetrics(CLGuiUtils.getFont(getCLFont()));
      AVG_CHAR_WIDTH = fm.charWidth('o');
    }
    return AVG_CHAR_WIDTH;
  }

  // Lets Tab and Shift-Tab move focus instead of being handled by the table.
  public boolean isManagingFocus() { return false; }

  public void setAutoLockingEnabled(boolean f) { autoLockingSupport.setAutoLockingEnabled(f); }
  public boolean getAutoLockingEnabled() { return autoLockingSupport.getAutoLockingEnabled(); }
  public void addAutoLockingListener(CLAutoLockingListener l) { autoLockingSupport.addAutoLockingListener(l); }
  public void removeAutoLockingListener(CLAutoLockingListener l) { autoLockingSupport.removeAutoLockingListener(l); }
  /**
   * editingStopped responds to a LockException from here by cancelling the edit.
   */
  public void fireLockRequest(Object source) throws LockException { autoLockingSupport.fireLockRequest(source); }

  public synchronized void setFont(Font f) {f = null;}
  public void setCLFont(int v) { currFont = v; if (v != 0) super.setFont(CLGuiUtils.getFont(v));}
  public int getCLFont() {return currFont;}
  public void setCLBackground(int v) { currBackground = v; if (v != 0) super.setBackground(CLGuiUtils.getColor(v)); }
  public int getCLBackground() { return currBackground; }
  public void setCLForeground(int v) { currForeground = v; if (v != 0) super.setForeground(CLGuiUtils.getColor(v)); }
  public int getCLForeground() { return currForeground; }
  public void setComponentID(String v) { getAccessibleContext().setAccessibleName(v); }
  public String getComponentID() { return getAccessibleContext().getAccessibleName(); }
  public Accessible getComponentParent() { return getAccessibleContext().getAccessibleParent(); }
  public void setData(Object o) {}
  public Object getData() {return null;}
  /**
   * These setters ignore their argument; use the setCL counterparts.
   */
  public void setSelectionBackground(Color a) {a = null;}
  public void setSelectionForeground(Color a) {a = null;}
  public void setGridColor(Color a) {a = null;}

  /**
   * As with the other setCL methods, a code of 0 is stored without changing the displayed colour.
   */
  public void setCLSelectionBackground(int v) { currSelectionBackground = v; if (v != 0) super.setSelectionBackground(CLGuiUtils.getColor(v)); }
  public int getCLSelectionBackground() { return currSelectionBackground; }
  public void setCLSelectionForeground(int v) { currSelectionForeground = v; if (v != 0) super.setSelectionForeground(CLGuiUtils.getColor(v)); }
  public int getCLSelectionForeground() { return currSelectionForeground; }
  public void setCLGridColor(int v) { currGridColor = v; if (v != 0) super.setGridColor(CLGuiUtils.getColor(v)); }
  public int getCLGridColor() { return currGridColor; }

  /**
   * When disabled, selection events still reach JTable but are not forwarded.
   */
  public void setCLTableSelectionListenerEnabled(boolean v) { isTableSelectionListenEnabled = v; }
  public void addCLTableSelectionListener(CLTableSelectionListener v)  { selectionListener.add(v); }
  public void removeCLTableSelectionListener(CLTableSelectionListener v) { selectionListener.removeElement(v); }

  public void valueChanged(ListSelectionEvent e) {
     super.valueChanged(e);
     // Fields are not yet initialized while the JTable constructor runs, so this check covers any
     // selection event delivered then.
     if (selectionListener == null)
      return;
     if(isTableSelectionListenEnabled){
      for(int i = 0; i < selectionListener.size(); i++){
        if(selectionListener.get(i) != null) {
          ((CLTableSelectionListener)selectionListener.get(i)).selectionChanged(e);
        }
      }
    }

  }

  /**
   * Applies the defaults through the setCL methods, because the plain setters for font, selection
   * and grid colours do nothing; background starts at code 1 rather than the field's 0.
   */
  private void clInit() {
    setCLBackground(1);
    setCLSelectionForeground(currSelectionForeground);
    setCLSelectionBackground(currSelectionBackground);
    setCLGridColor(currGridColor);
    setCLFont(currFont);
  }

  public CLTable() {
      super();
      clInit();
  }
  public CLTable(TableModel tm) {
      super(tm);
      clInit();
  }
  public CLTable(TableModel tm, TableColumnModel tc) {
      super(tm, tc);
      clInit();
  }
  public CLTable(TableModel tm, TableColumnModel tc, ListSelectionModel sm) {
      super(tm, tc, sm);
      clInit();
  }
  public CLTable(int numColumns, int numRows) {
      super(numColumns, numRows);
      clInit();
  }
  public CLTable(List data, List columnNames) {
      super(VectorUtils.convertListToVector(data), VectorUtils.convertListToVector(columnNames));
      clInit();
  }
  public CLTable(Object[][] data, Object[] columnNames) {
      super(data, columnNames);
      clInit();
  }
  /**
   * A lock is requested only when an editor is active; if the request throws LockException the
   * edit is cancelled instead of committed, so the model keeps its old value.
   */
  public void editingStopped(ChangeEvent e) {
    try {
      TableCellEditor editor = getCellEditor();
      Object value = null;
      if (editor != null) {
        value = editor.getCellEditorValue();
        fireLockRequest(this);
      }
      super.editingStopped(e);
    } catch(LockException ex) {
      editingCanceled(e);
    }
  }

  /**
   * Calls super first so updateColWidths reads the new model; the width listener moves from the
   * old model to the new one only when the model object changes, so setting the same model twice
   * does not register twice.
   */
  public void setModel(TableModel newModel) {
    TableModel oldModel = getModel();
    super.setModel(newModel);

    if (newModel instanceof CLColWidthTableModel) {
      updateColWidths();
      if (newModel != oldModel) {
        if (oldModel != null && oldModel instanceof CLColWidthTableModel)
          ((CLColWidthTableModel)oldModel).removeCLColWidthChangeListener(this);
        ((CLColWidthTableModel)newModel).addCLColWidthChangeListener(this);
      }
    }
    // A sortable model also receives the old model when that one was sortable too, otherwise null.
    if (newModel instanceof ISortableModel && newModel != oldModel) {
        if (oldModel instanceof ISortableModel)
            ((ISortableModel)newModel).addMouseListenerToHeaderInTable(this, (ISortableModel)oldModel);
        else
            ((ISortableModel)newModel).addMouseListenerToHeaderInTable(this, null);
    }
  }

  /** Modifies the selection to include a given row specified by index.
    * Note: using this method in a _for_ loop will cause every row to be selected since it
    * adds a selection interval each time it is called
    */
  public void setRowSelected(int index) { getSelectionModel().addSelectionInterval(index, index); }

  /**
   * Static counter shared by all tables; its parity picks the extra pixel. Example: on the first
   * call inc is 1, and 10 characters at 7 pixels give 71; on the next call the same column gets
   * 70.
   */
  static int inc = 0;
  public void colWidthChanged(CLColWidthChangeEvent e) {
    updateColWidths();
  }
  private void updateColWidths() {
    int newWidth, cols, prefWidth, totalWidth;
    CLColWidthTableModel cltm;
    TableColumn column;
    inc++;

    if (getModel() instanceof CLColWidthTableModel) {
      cltm = (CLColWidthTableModel)getModel();
      cols = cltm.getColumnCount();
      totalWidth = 0;
      for (int i=0; i<cols; i++) {
        prefWidth = cltm.getPreferredColumnWidth(i);
        // A width of -1 means the model gives no width, so the column keeps its current one and is
        // left out of totalWidth.
        if (prefWidth != -1) {
          column = getColumnModel().getColumn(i);
          newWidth = prefWidth * getAverageCharacterWidth();
          // alternates by one pixel on each call so the preferred width always changes
          column.setPreferredWidth(newWidth+(inc % 2));
          totalWidth += newWidth;
        }
      }
      // stretch the columns to fill the viewport
      if (cols > 0)
        adjustWidthToViewport(totalWidth);
      if(getTableHeader() != null)
        getTableHeader().resizeAndRepaint();
    }
  }

  /**
   * Acts only when the table sits directly in a JViewport and the columns are narrower than its
   * visible width. The gap is split by integer division over all columns, including those with no
   * model width. Example: extent 500, total 430 and 4 columns give 17 pixels each and leave 2
   * unused.
   */
  protected void adjustWidthToViewport(int tableWidth) {
    int extentWidth;
    Object obj;
    TableModel tm;
    TableColumn column;
    int adjustColWidth, newWidth;

    obj = this.getParent();
    if (obj instanceof JViewport) {
      extentWidth = ((JViewport)obj).getExtentSize().width;
      if (tableWidth < extentWidth) {
        tm = this.getModel();
        adjustColWidth = (extentWidth - tableWidth)/tm.getColumnCount();
        for (int i=0; i<tm.getColumnCount();i++) {
          column = getColumnModel().getColumn(i);
          newWidth = column.getPreferredWidth() + adjustColWidth;
          column.setPreferredWidth(newWidth);
        }
      }
    }
  }

  /**
   * JTable builds new TableColumn objects here, so the model widths are applied again.
   */
  public void createDefaultColumnsFromModel(){
    super.createDefaultColumnsFromModel();
    updateColWidths();
  }

  /**
   * Adds renderers on top of the JTable defaults: Date and Timestamp values are right-aligned and
   * formatted by DateFormatter, Boolean values show as Y or N, null shows as empty text, and any
   * other value as its toString.
   */
  protected void createDefaultRenderers() {
    super.createDefaultRenderers();
    try {
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
        public void setValue(Object value) {
          if (value == null)
            setText("");
          else if (!(value instanceof Date))
            setText(value.toString());
          else
            setText(DateFormatter.formatDateTime((Date)value, 1, 1));
        }
      };

      DefaultTableCellRenderer boolRenderer = new DefaultTableCellRenderer() {
        public void setValue(Object value) {
          if (value == null)
            setText("");
          else if (!(value instanceof Boolean))
            setText(value.toString());
          else
            setText( ((Boolean)value).booleanValue() ? "Y" : "N" );
        }
      };
      renderer.setHorizontalAlignment(SwingConstants.RIGHT);
      // Classes are looked up by name, so a ClassNotFoundException is shown to the user in a
      // dialog rather than thrown.
      setDefaultRenderer(Class.forName("java.util.Date"), renderer);
      setDefaultRenderer(Class.forName("java.sql.Timestamp"), renderer);
      setDefaultRenderer(Class.forName("java.lang.Boolean"), boolRenderer);
    } catch (ClassNotFoundException ce) {
      CLOptionPane.showMessageDialog(this,
        new AppException("KNTA_Messages", "INTERNAL_ERROR",
          ResourceUtil.getValue("KNTA_Resources", "CLASS_NOT_FOUND_IN_CLTABLE_ERROR.TXT")));
    }
  }

  /**
   * A static shared instance, as in CLTabbedPane, so changing it affects every CLTable.
   */
  public CLLayoutConstraints getConstraints(){
    if(constraints == null){
      constraints = new CLLayoutConstraints();
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = 98;
      constraints.insets = new Insets(2,2,2,2);
    }
    return constraints;
  }
  /**
   * This method is used to detect whether there are multiple intervals
   * (selections) in the table.
   */
  public boolean isMultiIntervalSelection() {

    int[] selectedRows;
    int selCount;

    // Fewer than two selected rows cannot form two intervals.
    selCount = getSelectedRowCount();
    if (selCount < 2)
      return false;
    else
      selectedRows = getSelectedRows();
    return isMultiIntervalSelection(selectedRows);
  }
  public boolean isMultiIntervalSelection(int [] selectedRows) {
    if (selectedRows.length < 2)
      return false;

    // Compares each row with the one before it, so the input must be ascending, as getSelectedRows
    // returns it. Example: 2, 3, 5 gives true at 5 since 3 is not 4; 2, 3, 4 gives false.
    for (int i=1; i<selectedRows.length; i++) {
      if (selectedRows[i-1] != selectedRows[i] - 1) { return true; }
    }
    return false;
  }
  /* This method is responsible to stop the cell editing
   * action on table columns moving.
   */
  public void columnMoved(TableColumnModelEvent e) {
    // removeEditor afterwards makes sure no editor stays over a moved column, even if the editor
    // refused to stop.
    if( isEditing() ) {
      TableCellEditor editor = getCellEditor();
      editor.stopCellEditing();
      removeEditor();
    }
    repaint();
  }

}
