package com.solbevex.core.arch;

import com.melsaro.itg.util.integration.QueryResultSet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Column-oriented table of query values: each column is a List of row values kept in columnData,
 * so every column List holds exactly rowCount entries, and rows are found by position or through
 * the primary key column.
 */
public class QueryResult implements java.io.Serializable, QueryResultSet
{
   public int getColumnCount()
   {
      return columnNames.size();
   }

   public String[] getColumnNames()
   {
      String[] rv = new String[columnNames.size()];
      for (int i = 0; i < rv.length; i++)
      {
         rv[i] = (String) columnNames.get(i);
      }
      return rv;
   }

   /**
    * Get's the column index, given the column name.
    * @param columnName the case-insensitive column name to lookup
    * @return the column position (0 to n-1), or -1 if the column doesn't exist.
    */
   public final int getColumnIndex(String columnName)
   {
      // Names are stored upper-cased, so lookup is case-insensitive; a null name throws
      // NullPointerException rather than returning -1.
      Integer idx = (Integer) columnNameMap.get(columnName.toUpperCase());
      if (idx == null)
      {
         return -1;
      }
      return idx.intValue();
   }

   /**
    * Get a column's name, given an index.
    * @param columnIndex the 0 ... n-1 number representing the column
    * @return the column name
    */
   public String getColumnName(int columnIndex)
   {
      return (String) columnNames.get(columnIndex);
   }

   
   /**
    * Get a column's type, given the column name.
    */
   public Class getColumnType(String columnName)
   {
      return getColumnType(checkColumnIndex(columnName));
   }

   /**
    * Get a column's type, given an index.
    */
   public Class getColumnType(int columnIndex)
   {
      return (Class) columnTypes.get(columnIndex);
   }

   
   /**
    * Get an iterator of column values, given the column name.
    */
   public Iterator getColumnValues(String columnName)
   {
      return getColumnValues(checkColumnIndex(columnName));
   }

   /**
    * Get an iterator of column values, given an index.
    */
   public Iterator getColumnValues(int columnIndex)
   {
      return new CellIterator(columnIndex, false);
   }

   /**
    * Get a two dimensional array of row/column values for this query result.
    */
   public Object[][] getAllValues()
   {
      int rc = getRowCount();
      int cc = getColumnCount();
      Object[][] rv = new Object[rc][];
      for (int i=0; i < rc; i++)
      {
         rv[i] = new Object[cc];
         for (int j=0; j < cc; j++)
         {
            rv[i][j] = getValue(j, i);
         }
      }
      return rv;
   }

   
   public int getRowCount()
   {
      return rowCount;
   }

   /**
    * Get the column name used for this QueryResult's primary key.
    */
   public String getPrimaryKeyColumnName()
   {
      return getColumnName(pkColumn);
   }

   /**
    * Get the index of the column used for this QueryResult's primary key.
    */
   public int getPrimaryKeyColumnIndex()
   {
      return pkColumn;
   }

   /**
    * Get the column name for any user-facing unique keys for this QueryResult.
    */
   public String getUserKeyColumnName()
   {
      return getColumnName(ukColumn);
   }

   /**
    * Get the index of the column used for this QueryResult's user key.
    */
   public int getUserKeyColumnIndex()
   {
      return ukColumn;
   }

   /**
    * Using the primary key value in the column named by getPrimaryKeyColumnName,
    * return the index of the row in this query result.
    * @param primaryKey
    * @return -1 if the row doesn't exist, 0 ... n-1 otherwise.
    */
   public final int getRowIndex(Object primaryKey)
   {
      // The primary key map is built lazily on first lookup and dropped by deletes and key-column
      // changes; duplicate key values keep the last row index, and an empty result yields an empty
      // map.
      if (pkMap == null)
      {
         pkMap = new HashMap();
         // Guards the case where pkColumn still points at column 0 but no columns exist yet.
         if (pkColumn < columnData.size())
         {
            for (int i=0; i < rowCount; i++)
               pkMap.put(getValue(pkColumn, i), new Integer(i));
         }
      }
      // Keys are matched with equals, so an Integer key does not find a BigDecimal-valued cell of
      // the same number.
      Integer idx = (Integer) pkMap.get(primaryKey);
      if (idx == null)
      {
         return -1;
      }
      return idx.intValue();
   }

   /**
    * Get the value of a particular row, identified by primary key.
    */
   public Iterator getRowValues(Object primaryKey)
   {
      return getRowValues(checkRowIndex(primaryKey));
   }

   /**
    * Get the value of a paritcular row, given a 0 .. n-1 row index.
    */
   public Iterator getRowValues(int rowIndex)
   {
      return new CellIterator(rowIndex, true);
   }

   /**
    * Get the primary key value for a given row.
    * @param rowIndex the 0 ... n-1 position of an existing row.
    * @return the primary key value for the row.
    */
   public Object getPrimaryKey(int rowIndex)
   {
      return getValue(pkColumn, rowIndex);
   }

   /**
    * Get the user key value for a given row.
    * @param primaryKey the primary key for an existing row.
    * @return the user key (defined by caller) for the primary key row.
    */
   public Object getUserKey(Object primaryKey)
   {
      return getUserKey(checkRowIndex(primaryKey));
   }

   /**
    * Get the user key value for a given row.
    * @param rowIndex the position of the user key row (0 to n-1)
    * @return the user key (defined by caller) for this row.
    */
   public Object getUserKey(int rowIndex)
   {
      return getValue(ukColumn, rowIndex);
   }

   /**
    * Get a field value, by column name and row index
    * @param columnName the name of the column to use
    * @param rowIndex the row of the field
    * @return the value in the field
    */
   public Object getValue(String columnName, int rowIndex)
   {
      return getValue(checkColumnIndex(columnName), rowIndex);
   }

   /**
    * Get a field value, by column name and primary key
    * @param columnName the name of the column to use
    * @param primaryKey the primary key value for the row
    * @return the value of the field
    */
   public Object getValue(String columnName, Object primaryKey)
   {
      return getValue(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value, by column index and primary key
    * @param columnIndex the 0 to N-1 index of the column
    * @param primaryKey the primary key value of the row in question
    * @return the value of the field
    */
   public Object getValue(int columnIndex, Object primaryKey)
   {
      return getValue(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value, by column index and row index.
    * @param columnIndex the 0 to N-1 index of the column
    * @param rowIndex the row of the field
    * @return the value of the field
    */
   public Object getValue(int columnIndex, int rowIndex)
   {
      return ((List) columnData.get(columnIndex)).get(rowIndex);
   }

   /**
    * Determine if a particular field value is NULL
    * @param columnName the case-insensitive name of the column to check
    * @param primaryKey the primary key of the row to check
    * @return true if the value is null, false otherwise
    */
   public boolean isNull(String columnName, Object primaryKey)
   {
      return isNull(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Determine if a particular field value is NULL
    * @param columnIndex the index of the column to check
    * @param primaryKey the primary key of the row to check
    * @return true if the value is null, false otherwise
    */
   public boolean isNull(int columnIndex, Object primaryKey)
   {
      return isNull(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Determine if a particular field value is NULL
    * @param columnName the case-insensitive name of the column to check
    * @param rowIndex the 0 to N-1 index of the row to check
    * @return true if the value is null, false otherwise
    */
   public boolean isNull(String columnName, int rowIndex)
   {
      return isNull(checkColumnIndex(columnName), rowIndex);
   }

   /**
    * Determine if a particular field value is NULL
    * @param columnIndex the index of the column to check
    * @param rowIndex the the 0 to N-1 index of the row to check
    * @return true if the value is null, false otherwise
    */
   public boolean isNull(int columnIndex, int rowIndex)
   {
      return ((List) columnData.get(columnIndex)).get(rowIndex) == null;
   }

   /**
    * Get a field value as a String, by column name and primary key
    * @param columnName the name of the column to use
    * @param primaryKey the primary key value for the row
    * @return the value of the field
    */
   public String getString(String columnName, Object primaryKey)
   {
      return getString(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a String, by column name and row index
    * @param columnName the name of the column to use
    * @param rowIndex the row of the field
    * @return the value of the field
    */
   public String getString(String columnName, int rowIndex)
   {
      return getString(checkColumnIndex(columnName), rowIndex);
   }
      
   /**
    * Get a field value as a String, by column index and primary key
    * @param columnIndex the 0 to N-1 index of the column
    * @param primaryKey the primary key value of the row in question
    * @return the value of the field
    */
   public String getString(int columnIndex, Object primaryKey)
   {
      return getString(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a String, by column index and row index.
    * @param columnIndex the 0 to N-1 index of the column
    * @param rowIndex the row of the field
    * @return the value of the field
    */
   public String getString(int columnIndex, int rowIndex)
   {
      Object val = ((List) columnData.get(columnIndex)).get(rowIndex);
      if (val == null) return null;
      
      return val.toString();
   }

   
   /**
    * Get a field value as an int, by column name and primary key
    */
   public int getInt(String columnName, Object primaryKey)
   {
      return getInt(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as an int, by column name and row index
    */
   public int getInt(String columnName, int rowIndex)
   {
      return getInt(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as an int, by column index and primary key
    */
   public int getInt(int columnIndex, Object primaryKey)
   {
      return getInt(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as an int, by column index and row index
    */
   public int getInt(int columnIndex, int rowIndex)
   {
      // Throws ClassCastException unless the cell holds an Integer, and NullPointerException on a
      // null cell; getInteger returns null instead.
      return ((Integer) ((List) columnData.get(columnIndex)).get(rowIndex)).intValue();
   }

   
   /**
    * Get a field value as a Integer, by column name and primary key
    */
   public Integer getInteger(String columnName, Object primaryKey)
   {
      return getInteger(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a Integer, by column name and row index
    */
   public Integer getInteger(String columnName, int rowIndex)
   {
      return getInteger(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as a Integer, by column index and primary key
    */
   public Integer getInteger(int columnIndex, Object primaryKey)
   {
      return getInteger(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a Integer, by column index and row index
    */
   public Integer getInteger(int columnIndex, int rowIndex)
   {
      return (Integer) ((List) columnData.get(columnIndex)).get(rowIndex);
   }

   
   /**
    * Get a field value as a Boolean, by column name and primary key
    */
   public Boolean getBoolString(String columnName, Object primaryKey)
   {
      return getBoolString(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a Boolean, by column name and row index
    */
   public Boolean getBoolString(String columnName, int rowIndex)
   {
      return getBoolString(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as a Boolean, by column index and primary key
    */
   public Boolean getBoolString(int columnIndex, Object primaryKey)
   {
      return getBoolString(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a Boolean, by column index and row index
    */
   public Boolean getBoolString(int columnIndex, int rowIndex)
   {
      String s = getString(columnIndex, rowIndex);
      // Only an exact "Y" is TRUE; "y" or "N" gives FALSE, and a null cell throws
      // NullPointerException.
      if (s.equals("Y"))
      {
         return Boolean.TRUE;
      }
      
      return Boolean.FALSE;
   }
   
   /**
    * Get a field value as an float, by column name and primary key
    */
   public float getFloat(String columnName, Object primaryKey)
   {
      return getFloat(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as an float, by column name and row index
    */
   public float getFloat(String columnName, int rowIndex)
   {
      return getFloat(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as an float, by column index and primary key
    */
   public float getFloat(int columnIndex, Object primaryKey)
   {
      return getFloat(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as an float, by column index and row index
    */
   public float getFloat(int columnIndex, int rowIndex)
   {
      // Requires a Float cell; a Double or BigDecimal value throws ClassCastException, as does
      // getDouble for non-Double values.
      return ((Float) ((List) columnData.get(columnIndex)).get(rowIndex)).floatValue();
   }

   
   /**
    * Get a field value as an double, by column name and primary key
    */
   public double getDouble(String columnName, Object primaryKey)
   {
      return getDouble(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as an double, by column name and row index
    */
   public double getDouble(String columnName, int rowIndex)
   {
      return getDouble(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as an double, by column index and primary key
    */
   public double getDouble(int columnIndex, Object primaryKey)
   {
      return getDouble(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as an double, by column index and row index
    */
   public double getDouble(int columnIndex, int rowIndex)
   {
      return ((Double) ((List) columnData.get(columnIndex)).get(rowIndex)).doubleValue();
   }

   
   /**
    * Get a field value as a Number, by column index and row index
    */
   public Number getNumber(int columnIndex, int rowIndex)
   {
      return (Number) ((List) columnData.get(columnIndex)).get(rowIndex);
   }

   
   /**
    * Get a field value as a Timestamp, by column name and primary key
    */
   public Timestamp getTimestamp(String columnName, Object primaryKey)
   {
      return getTimestamp(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a Timestamp, by column name and row index
    */
   public Timestamp getTimestamp(String columnName, int rowIndex)
   {
      return getTimestamp(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as a Timestamp, by column index and primary key
    */
   public Timestamp getTimestamp(int columnIndex, Object primaryKey)
   {
      return getTimestamp(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a Timestamp, by column index and row index
    */
   public Timestamp getTimestamp(int columnIndex, int rowIndex)
   {
      return (Timestamp) ((List) columnData.get(columnIndex)).get(rowIndex);
   }

   
   /**
    * Get a field value as a BigDecimal, by column name and primary key
    */
   public BigDecimal getBigDecimal(String columnName, Object primaryKey)
   {
      return getBigDecimal(checkColumnIndex(columnName), checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a BigDecimal, by column name and row index
    */
   public BigDecimal getBigDecimal(String columnName, int rowIndex)
   {
      return getBigDecimal(checkColumnIndex(columnName), rowIndex);
   }
   
   /**
    * Get a field value as a BigDecimal, by column index and primary key
    */
   public BigDecimal getBigDecimal(int columnIndex, Object primaryKey)
   {
      return getBigDecimal(columnIndex, checkRowIndex(primaryKey));
   }

   /**
    * Get a field value as a BigDecimal, by column index and row index
    */
   public BigDecimal getBigDecimal(int columnIndex, int rowIndex)
   {
      return (BigDecimal) ((List) columnData.get(columnIndex)).get(rowIndex);
   }

   
   /**
    * Add a column to the QueryResult
    * @param columnName the name of the column to add.
    * @param cType the Class of the column, such as Integer.class or BigInteger.class
    * @return the (0 ... n-1) index of the column
    */
   public int addColumn(String columnName, Class cType)
   {
      int idx = columnNames.size();
      insertColumn(columnName, cType, idx);
      return idx;
   }

   public int insertColumn(String columnName, Class cType, String insertBefore)
   {
      // With a null insertBefore, -1 is passed on and the list add below throws
      // IndexOutOfBoundsException.
      int idx = -1;
      if (insertBefore != null)
      {
         idx = checkColumnIndex(insertBefore);
      }
      insertColumn(columnName, cType, idx);
      return idx;
   }

   /**
    * Insert a column into a given position in the QueryResult
    * @param columnName the name of the column to add.
    * @param cType the Class of the column, such as Integer.class or BigInteger.class
    * @param insertBefore the (0 ... n) index at which the new column is placed
    */
   public void insertColumn(String columnName, Class cType, int insertBefore)
   {
      if (cType == null)
      {
         throw new IllegalArgumentException("Column must have a type.");
      }
      
      columnNames.size();
      int idx = insertBefore;
      List newCol = new ArrayList(rowCount);
      
      // First adjust everyone's index around.
      for (Iterator itr = columnNameMap.keySet().iterator(); itr.hasNext();)
      {
         Object key = itr.next();
         int val = ((Integer) columnNameMap.get(key)).intValue();
         // Existing columns at or after the insert position shift right by one, so for columns
         // A,B,C inserting at 1 moves B to 2 and C to 3.
         if (val >= insertBefore)
         {
            columnNameMap.put(key, new Integer(val + 1));
         }
      }
      
      // Then add the new one.
      columnNameMap.put(columnName.toUpperCase(), new Integer(idx));
      columnNames.add(idx, columnName);
      columnTypes.add(idx, cType);
      columnData.add(idx, newCol);
      
      // Finally add blanks to all existing rows.
      for (int i=0; i < rowCount; i++)
      {
         // Fills the new column with nulls so it keeps the same length as every other column.
         newCol.add(null);
      }
      
      // Keeps the key columns pointing at the same data after the shift; inserting at 0 with
      // pkColumn 0 moves it to 1.
      if (columnData.size() > 1 && insertBefore <= pkColumn)
      {
         pkColumn++;
      }
      if (columnData.size() > 1 && insertBefore <= ukColumn)
      {
         ukColumn++;
      }
   }

   /**
    * Delete a column from the QueryResult
    * @param columnName the name of the column to delete.
    */
   public void deleteColumn(String columnName)
   {
      deleteColumn(checkColumnIndex(columnName));
   }

   /**
    * Delete a column from the QueryResult
    * @param columnIndex the index of the column to delete.
    */
   public void deleteColumn(int columnIndex)
   {
      // The map holds upper-cased names, so the name is upper-cased for removal; later columns'
      // stored positions shift down by one.
      columnNameMap.remove(getColumnName(columnIndex).toUpperCase());
      for (Iterator itr = columnNameMap.keySet().iterator(); itr.hasNext();)
      {
         Object key = itr.next();
         int val = ((Integer) columnNameMap.get(key)).intValue();
         if (val > columnIndex)
         {
            columnNameMap.put(key, new Integer(val - 1));
         }
      }
      columnNames.remove(columnIndex);
      columnTypes.remove(columnIndex);
      columnData.remove(columnIndex);
      
      // Nuke the primary key column pointer if we are deleting it.
      if (columnIndex == pkColumn) {
         // Deleting the key column falls back to column 0 and discards the map, since the old keys
         // no longer apply.
         pkMap = null;
         pkColumn = 0;
      } else if (columnIndex < pkColumn) {
         pkColumn--;
      }
      
      // Nuke the user key column number we are deleting it.
      if (columnIndex == ukColumn) {
         ukColumn = 0;
      } else if (columnIndex < ukColumn) {
         ukColumn--;
      }
   }
   
   /**
    * Add an empty row to the end of the QueryResult
    * @return the (0 ... n-1) position of the new row
    */
   public int addRow() {
      int idx = rowCount;
      insertRow(idx);
      return idx;
   }

   /**
    * Insert an empty row at a given position.  All row values will be NULL.
    * @param rowIndex the 0 ... n position to insert; n adds a row at the end of the QueryResult.
    */
   public void insertRow(int rowIndex)
   {
      // Position rowCount is allowed and appends at the end.
      if (rowIndex < 0 || rowIndex > rowCount)
      {
         throw new IllegalArgumentException("Cannot insert row beyond the end of the QueryResult");
      }

      int cCount = columnData.size();
      for (int i=0; i < cCount; i++)
      {
         List col = (List) columnData.get(i);
         // Every column receives a null at the same position so row alignment across columns is
         // preserved.
         col.add(rowIndex, null);
      }
      rowCount++;
      // Rows after the insert point moved down, so the key map is rebuilt on next lookup.
      if (rowIndex < rowCount - 1)
      {
         pkMap = null;
      }
   }
   
   /**
    * Delete a row identified by primary key.
    * @param primaryKey the row's primary key
    * @return the (0 ... n-1) position of that row
    */
   public int deleteRow(Object primaryKey)
   {
      int idx = checkRowIndex(primaryKey);
      deleteRow(idx);
      return idx;
   }

   /**
    * Delete the row in a given position
    * @param rowIndex the 0 ... n-1 position to delete.
    */
   public void deleteRow(int rowIndex)
   {
      if (rowIndex < 0 || rowIndex >= rowCount)
      {
         throw new IllegalArgumentException("Cannot delete non-existant row");
      }
      
      int cCount = columnData.size();
      
      if (pkMap != null)
      {
         // Removing the last row leaves all other indexes valid, so only its key is dropped; any
         // earlier row shifts the rest, so the map is discarded and rebuilt on next lookup.
         if (rowIndex == rowCount - 1)
         {
            pkMap.remove(((List) columnData.get(pkColumn)).get(rowIndex));
         }
         else
         {
            pkMap = null;
         }
      }
      
      for (int i=0; i < cCount; i++)
      {
         List col = (List) columnData.get(i);
         col.remove(rowIndex);
      }
      rowCount--;
   }
   

   /**
    * Set a field in the QueryResult.
    * @param columnName the target column
    * @param rowPrimaryKey the primary key of the row to set
    * @param value the value to set (String, Integer, Timestamp, etc)
    */
   public void setValue(String columnName, Object rowPrimaryKey, Serializable value) {
      setValue(checkColumnIndex(columnName), checkRowIndex(rowPrimaryKey), value);
   }

   /**
    * Set a field in the QueryResult.
    * @param columnIndex the target (0..n-1) column
    * @param rowPrimaryKey the primary key of the row to set
    * @param value the value to set (String, Integer, Timestamp, etc)
    */
   public void setValue(int columnIndex, Object rowPrimaryKey, Serializable value) {
      setValue(columnIndex, checkRowIndex(rowPrimaryKey), value);
   }

   /**
    * Set a field in the QueryResult.
    * @param columnName the target column
    * @param rowIndex the 0..n-1 target row
    * @param value the value to set (String, Integer, Timestamp, etc)
    */
   public void setValue(String columnName, int rowIndex, Serializable value) {
      setValue(checkColumnIndex(columnName), rowIndex, value);
   }

   /**
    * Set a field in the QueryResult.
    * @param columnIndex the target (0..n-1) column
    * @param rowIndex the 0..n-1 target row
    * @param value the value to set (String, Integer, Timestamp, etc)
    */
   public void setValue(int columnIndex, int rowIndex, Serializable value) {
      List col = (List) columnData.get(columnIndex);

      Object prevValue = col.get(rowIndex);
      // The key map is updated in step so lookups by the new key value find this row; if another
      // row already had that key value, its entry is replaced.
      if (columnIndex == pkColumn && pkMap != null)
      {
         pkMap.remove(prevValue);
         pkMap.put(value, new Integer(rowIndex));
      }
      
      col.set(rowIndex, value);
   }

   /**
    * Set the name of the QueryResult's primary key column.  This method
    * should rarely be used, since it has the side effect of flushing the
    * primary key-to-row-index map.
    * @param columnName the case-insensitive name of the new primary key column.
    */
   public void setPrimaryKeyColumn(String columnName)
   {
      setPrimaryKeyColumn(checkColumnIndex(columnName));
   }
   
   /**
    * Set the name of the QueryResult's primary key column.  This method
    * should rarely be used, since it has the side effect of flushing the
    * primary key-to-row-index map.
    * @param columnIndex the 0 to N-1 index of the new primary key column
    */
   public void setPrimaryKeyColumn(int columnIndex)
   {
      // Returning early keeps an existing key map when the column is unchanged.
      if (columnIndex == pkColumn) return;
      if (columnIndex < 0 || columnIndex >= columnData.size())
      {
         throw new IndexOutOfBoundsException("Cannot set primary key on non-existant column.");
      }
      pkColumn = columnIndex;
      // The map was built from the old key column and must be rebuilt from the new one.
      pkMap = null;
   }

   /**
    * Set the name of the QueryResult's user-facing key column.
    * @param columnName the case-insensitive name of the new user key column.
    */
   public void setUserKeyColumn(String columnName)
   {
      setUserKeyColumn(checkColumnIndex(columnName));
   }
   
   /**
    * Set the name of the QueryResult's user facing key column.
    * @param columnIndex the 0 to N-1 index of the new user key column
    */
   public void setUserKeyColumn(int columnIndex)
   {
      if (columnIndex == ukColumn) return;
      if (columnIndex < 0 || columnIndex >= columnData.size())
      {
         throw new IndexOutOfBoundsException("Cannot set user key on non-existant column.");
      }
      ukColumn = columnIndex;
   }
   
   /**
    * Use to iterate over the values of all rows in this QueryResult
    */
   public Iterator getRows()
   {
      return new RowIterator();
   }
   

   /**
    * Each element is a CellIterator over one row's values, read live from this result.
    */
   private class RowIterator implements Iterator
   {
      private int pos = 0;
      public boolean hasNext()
      {
         return pos < getRowCount();
      }
      public Object next()
      {
         Iterator rv = getRowValues(pos);
         pos++;
         return rv;
      }
      public void remove()
      {
         throw new UnsupportedOperationException("Cannot remove using read-only iterator.");
      }
   }   
   
   private class CellIterator implements Iterator
   {
      private int row = 0;
      private int col = 0;
      private boolean isRow = false;
      
      /**
       * pos is a row index for a row iterator and a column index for a column iterator; the other
       * coordinate starts at 0.
       */
      public CellIterator(int pos, boolean isRow)
      {
         this.isRow = isRow;
         if (isRow)
         {
            row = pos;
         }
         else
         {
            col = pos;
         }
      }

      public boolean hasNext()
      {
         // Bounds are rechecked on every call, so rows or columns added while iterating are
         // included.
         return (isRow ? col < getColumnCount() : row < getRowCount());
      }
      public Object next()
      {
         Object rv = getValue(col, row);
         if (isRow)
         {
            col++;
         }
         else
         {
            row++;
         }
         return rv;
      }
      public void remove()
      {
         throw new UnsupportedOperationException("Cannot remove using read-only iterator.");
      }
   }
    
   
   public final int checkColumnIndex(String columnName)
   {
      int idx = getColumnIndex(columnName);
      if (idx == -1)
      {
         StringBuffer colNames = new StringBuffer();
         String[] cns = getColumnNames();
         for (int i=0; i < cns.length; i++)
         {
            colNames.append(cns[i]).append(" ");
         }
         throw new IndexOutOfBoundsException("Column [" + columnName + "] does not exist in this query result.  "
                                   + (cns.length == 0
                                         ? "QueryResult contains no columns."
                                         : ("Column must be one of: [ " + colNames + "]")));
      }
      return idx;
   }
   
   public final int checkRowIndex(Object primaryKey)
   {
      int idx = getRowIndex(primaryKey);
      if (idx == -1)
      {
         // A null primary key throws NullPointerException while building this message.
         throw new IndexOutOfBoundsException("Row with primary key [" + primaryKey.toString()
                                 + "] does not exist in this query result.  "
                                 + "(QueryResult contains " + getRowCount() + " rows.)");
      }
      return idx;
   }

   //================================= Below here are all the internal data structures and micellaneous methods.
   //=================================================================================================================
   
   ///////////////////////////////////////////////////////////////////////////
   // Column Meta Data
   //
   // Column names map case-insensitively (upper-cased) to column positions,
   // alongside the ordered column names and their types.
   ///////////////////////////////////////////////////////////////////////////
   private Map columnNameMap = new HashMap(16);
   private List columnNames = new ArrayList(16);
   private List columnTypes = new ArrayList(16);
   private int ukColumn = 0;
   private int pkColumn = 0;
   
   ///////////////////////////////////////////////////////////////////////////
   // Row Meta Data
   //
   // We store both the raw number of rows, as well as a map keyed on the
   // primary key value pointing to the row index.
   //
   // The pkMap is the only lazily initialized data structure in QueryResult,
   // it is not created at all if getRowIndex is not called.  Furthermore,
   // it is destroyed fairly agressively whenever any row or primary key
   // is deleted, since unless it is the last row in the set it cannot be updated
   // without looping over every row in the set.
   ///////////////////////////////////////////////////////////////////////////
   private Map pkMap = null;
   private int rowCount = 0;

   ///////////////////////////////////////////////////////////////////////////
   // Column Data.
   //
   // This is the data: one List of row values per column.
   ///////////////////////////////////////////////////////////////////////////
   private List columnData = new ArrayList(16);
    

   /**
    * Reorders the rows of this QueryResult.  Row i of the result is taken from
    * the row at position rowPositions[i] of the current data.
    */
   public void setSortKeys(Integer[] rowPositions)
   {
      List originalColumnData = null;
      List originalColumnNames = null;
      List originalColumnTypes = null;
      
      //-------------------------------------------------------------
      // Map each current primary key to its sort position.
      //-------------------------------------------------------------
      pkMap = new HashMap();
      for (int i=0; i < rowCount; i++)
      {
         // This map is replaced below by setValue calls on the key column, since pkMap is left
         // non-null and each set updates it.
         pkMap.put(getValue(pkColumn, i), rowPositions[i]);
      }

      int cCount = getColumnCount();
      int oldPkCol = getPrimaryKeyColumnIndex();
      int oldUkCol = getUserKeyColumnIndex();
      
      //-------------------------
      // Steal all the old stuff.
      //-------------------------
      originalColumnData = this.columnData;
      originalColumnNames = this.columnNames;
      originalColumnTypes = this.columnTypes;

      //-------------------------------------------------------------------
      // Copy in fresh stuff.  Running through addColumn lets us use its
      // methods for updating the internal map, and lets us have some sanity checks.
      //-------------------------------------------------------------------
      this.columnData = new ArrayList(16);
      this.columnNames = new ArrayList(16);
      this.columnTypes = new ArrayList(16);
      this.rowCount = 0;
      this.pkColumn = 0;
      this.ukColumn = 0;
      
      // 1. Add new columns
      for (int i=0; i < cCount; i++)
      {
         String cName = originalColumnNames.get(i).toString();
         Class cType = (Class) originalColumnTypes.get(i);
         // Rebuilds names, types and the name map from scratch through addColumn; the name map
         // itself is never cleared, so its entries are simply overwritten with the same positions.
         addColumn(cName, cType);
      }
      
      // 2. Move pk and uk around
      setPrimaryKeyColumn(oldPkCol);
      setUserKeyColumn(oldUkCol);
      
      // 3. Fill data in, moving by row
      for (int i=0; i < rowPositions.length; i++)
      {
         int rPos = addRow();
         int sortedRowPos = rowPositions[i].intValue();
         for (int col=0; col < cCount; col++)
         {
            setValue(col, rPos, (Serializable) ((List) originalColumnData.get(col)).get(sortedRowPos));
         }
      }
   }
}
