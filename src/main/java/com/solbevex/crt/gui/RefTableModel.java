/*
 * Serves a fixed three-row, six-column table to a Swing JTable. Column headers come from resource
 * lookups made once, when the model is built, and every cell value comes from a constant array. No
 * setter or edit support is added, so AbstractTableModel's defaults keep every cell read-only.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.util.ResourceUtil;

import javax.swing.table.AbstractTableModel;

public class RefTableModel extends AbstractTableModel {
  private boolean DEBUG = true;
  
  /**
   * The order here must match the column order of every row in data, because getValueAt and
   * getColumnName index both arrays by the same column number.
   */
  final String[] columnNames = {
                                  ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"),
                                  ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_NAME.TXT"),
                                  ResourceUtil.getValue("KCRT_Resources", "STATUS_COLUMN_NAME.TXT"),
                                  ResourceUtil.getValue("KCRT_Resources", "DESCRIPTION_COLUMN_NAME.TXT"),
                                  ResourceUtil.getValue("KCRT_Resources", "REFERENCED_BY_COLUMN_NAME.TXT"),
                                  ResourceUtil.getValue("KCRT_Resources", "REFERENCED_ON_COLUMN_NAME.TXT") };
                                  
  final Object[][] data = {
                            {"Duplicate Request", "10034", "Approved",
                              "", "Alex Sample", "10-OCT-98"},
                            {"Parent Request", "10012", "Eligible",
                              "", "Jordan Example", "03-JUN-98"},
                            {"Package", "10865", "Pending",
                              "Vacation Request", "Casey Placeholder", "20-SEP-98"}
  };
  
  // No need to override addTableModelListener and removeTableModelListener
  // since they properly maintain the listener list.

  public Object getValueAt(int rowIndex, int columnIndex) {
    return data[rowIndex][columnIndex];
  }
  
  public int getRowCount() {
    return data.length;
  }
  
  public int getColumnCount() {
    return columnNames.length;
  }
  
  public String getColumnName(int column) {
    return columnNames[column];
  }
  
  /*
   * JTable uses this method to determine the default renderer/
   * editor for each cell.
   */
  public Class getColumnClass(int columnIndex) {
    // Takes the class from row 0, so every column reports String, and it relies on data having at
    // least one row.
    return getValueAt(0, columnIndex).getClass();
  }

}
