/*
 * Holds a table as an ordered list of column cells and an ordered list of rows. Each row keeps its
 * cells both in insertion order and by name, and carries a set of string type tags. Subclasses
 * define the columns through setColumns and fill rows through createRow or addRow. A row made by
 * createRow is part of the table only once passed to addRow(Row). Row and Cell are inner classes,
 * so each instance belongs to an enclosing model.
 */
package com.solbevex.core.web.table.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract public class TableDataModel {
  /** row types **/
  public static String FIRST_ROW = "FIRST_ROW";
  /**
   * Tags go into a row's type set, so one row can carry several, such as both first and last of a
   * section.
   */
  public static String TITLE_ROW = "TITLE_ROW";
  public static String LAST_ROW = "LAST_ROW";
  public static String FIRST_SECTION_ROW = "FIRST_SECTION_ROW";
  public static String LAST_SECTION_ROW = "LAST_SECTION_ROW";
  public static String REGULAR_ROW = "REGULAR_ROW";
  public static String EMPTY_ROW = "EMPTY_ROW";
  public static String TOTALS_ROW = "TOTALS_ROW";
  public static String AVAILABLE_CAPACITY_ROW = "AVAILABLE_CAPACITY_ROW";

  // using it to pass work item entity type

  public static final String VALUE_DELIMITER = "@####@";
  /**
   * A named cell with a mutable value and an optional class name, which stays null when the
   * two-argument constructor is used.
   */
  public class Cell extends BaseCell {
    private Object mValue;
    private String mClassName;

    public Cell(String name, Object value) {
      super(name);
      mValue = value;
    }

    public Cell(String name, Object value, String className) {
      super(name);
      mValue = value;
      mClassName = className;
    }

    public Object getValue() {
      return mValue;
    }

    public void setValue(Object value) {
      mValue = value;
    }

    public String getClassName() {
      return mClassName;
    }

    public void setClassName(String value) {
      mClassName = value;
    }

    public String toString() {
      return new StringBuffer().append(super.toString()).append("mValue='").append(mValue).append("'").toString();
    }
  }

  /**
   * Cells are kept in a list for positional access and in a map for lookup by name. Adding a
   * second cell under an existing name keeps both in the list, but the map returns only the newer
   * one.
   */
  public class Row {
    protected Set rowTypes;
    protected List mCells = new ArrayList();
    protected Map  mNameToCellMap = new HashMap();
    protected TableDataModel mDataModel;

    /**
     * Called by addRow(Row), linking the row to the model that holds it.
     */
    private void setDataModel(TableDataModel dataModel) {
      mDataModel = dataModel;
    }

    public Row() {
      rowTypes = new HashSet();
    }

    public int getColumnsSize() {
      return mCells.size();
    }

    public BaseCell getCell(int i) {
      return (BaseCell) mCells.get(i);
    }

    public String toString() {
      return new StringBuffer().append("mCells=").append(mCells == null ? null : new StringBuffer().append("size:").append(mCells.size()).append(mCells).toString()).append("\n").toString();
    }

    public void addCell(String name, Object value) {
      Cell cell = new Cell(name, value);
      mCells.add(cell);
      mNameToCellMap.put(name, cell);
    }
    
    public void addCell(String name, Object value, String className) {
      Cell cell = new Cell(name, value, className);
      mCells.add(cell);
      mNameToCellMap.put(name, cell);
    }
    
    /**
     * Returns null for a name no cell was added under.
     */
    public Cell getCellByName(String name) {
      return (Cell) mNameToCellMap.get(name);
    }

    public Set getRowTypes() {
      return rowTypes;
    }

    public void addType(String type) {
      rowTypes.add(type);
    }
    public void removeType(String type) {
      rowTypes.remove(type);
    }
  }

  protected List mColumnNames = new ArrayList();
  protected List mRows = new ArrayList();

  public void addRow(Row row) {
    row.setDataModel(this);
    mRows.add(row);
  }

  /**
   * The new row is not in the table until it is passed to addRow(Row).
   */
  public Row createRow() {
    return new Row();
  }

  public Row getRow(int i) {
    return (Row) mRows.get(i);
  }

  public int getColumnsSize() {
    return mColumnNames.size();
  }

  public int getRowsSize() {
    return mRows.size();
  }

  public List getColumns() {
    return mColumnNames;
  }

  public abstract void setColumns();

  public void sortTable(String name, int order) {

  }

  /**
   * Appends a new empty row and returns it for the caller to fill.
   */
  public Row addRow() {
    Row row = new Row();
    addRow(row);
    return row;
  }

 
}
