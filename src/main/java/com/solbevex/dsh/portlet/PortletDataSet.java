package com.solbevex.dsh.portlet;

import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.StringUtils;

import java.text.Format;
import java.util.Map;

/**
 * One of the possible return types for {@link IDataProvider#getData}.  Contains a tabular data set to be displayed
 * within a portlet.  Contains the window into the full data set described by startingRow inclusive and endingRow inclusive.  The totalRows indicates
 * the total number of rows in the data, rather than just those returned within the data
 *
 */
public class PortletDataSet
  extends com.melsaro.dashboard.arch.provider.PortletDataSet
  implements DeepCloneable {

  /**
   * Constructs a new <code>PortletDataSet</code>.
   *
   * @param columnNames the list of names of the columns in this result.
   * @param data the actual data, organized row-by-row. The first index is the row, the second index is the column.
   * @param startingRow the first row of data to be returned
   * @param totalRows the total number of rows available
   * @param portletFooter the footer text
   */
  public PortletDataSet(String[] columnNames, String[][] data, int startingRow, int totalRows, String portletFooter) {
    // Dates are passed through as they are and a null format array is given, so every column gets
    // the default formatting.
    super(columnNames, data, startingRow, totalRows, portletFooter, false /* leave dates unformatted */, (Format[][]) null /* assume default formatting for all columns */);
  }

  /**
   * The outer arrays and the row arrays are copied, so a change to a cell through the clone (for
   * example setStringDataSetColumn) does not change this set.
   */
  public Object deepClone() {
    String[][] data = getData().clone();
    for (int i = 0; i < data.length; i++) {
      if (data[i] != null) {
        data[i] = data[i].clone();
      }
    }
    return new PortletDataSet(getColumnNames().clone(), data, getStartingRow(), getTotalRows(), getPortletFooter());
  }

  /**
   * Returns the column number for the given column name
   *
   * @param columnName Column Name
   * @return Column Number
   */
  public int getColumnNumber(String columnName) {
    // The first exact, case-sensitive match wins, so for duplicate column names this returns the
    // lowest index. A null columnName throws NullPointerException.
    for (int i = 0; i < getColumnNames().length; i++) {
      if (columnName.equals(getColumnNames()[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns a String array with all the values of the specified column.
   *
   * @param columnName Column that will be returned as a String Array
   * @return Column
   */
  public String[] getStringDataSetColumn(String columnName) {
    // The result has one entry per row of the returned window, not per row of totalRows. With no
    // rows it is an empty array.
    String[] columnData = new String[getData().length];

    int columnNumber = getColumnNumber(columnName);
    if (columnNumber >= 0) {
      for (int rowNumber = 0; rowNumber < columnData.length; rowNumber++) {
        try {
          columnData[rowNumber] = getData()[rowNumber][columnNumber];
        }
        catch (ArrayIndexOutOfBoundsException e) {
          // The exception is rethrown unchanged. A row shorter than columnNumber + 1 aborts the
          // whole call.
          throw e;
        }
      }
    } else {
      // An unknown column is an error here, not an array of nulls.
      throw new RuntimeException("Column " + columnName + " is not available in dataset.");
    }

    return columnData;
  }

  /**
   * Sets all the values of the specified column.
   *
   * @param columnName Column that will be set
   * @param columnData Column data
   */
  public void setStringDataSetColumn(String columnName, String[] columnData) {
    // Make sure that the passed in column length is correct
    if (columnData.length != getData().length) {
      throw new RuntimeException("Length of formatted dataset being set does not match the original dataset length");
    }

    // The length check comes before the column lookup, so a wrong length is reported even when the
    // column name is also unknown.
    int columnNumber = getColumnNumber(columnName);

    if (columnNumber >= 0) {
      for (int rowNumber = 0; rowNumber < columnData.length; rowNumber++) {
        try {
          // This writes into this set's own row arrays; a clone from deepClone does not see the change.
          getData()[rowNumber][columnNumber] = columnData[rowNumber];
        }
        catch (ArrayIndexOutOfBoundsException e) {
          throw e;
        }
      }
    } else {
      throw new RuntimeException("Column " + columnName + " is not available in dataset.");
    }
  }

  /**
   * Returns a String array with all the values of the specified column after doing a mapping.
   *
   * @param columnName Column that will be returned as a String Array
   * @param mapping Mapping that will be used to map specific column to user defined strings
   * @return String array containing Column data
   */
  public String[] getStringDataSetColumnMapping(String columnName, Map mapping) {
    String[] originalColumn = getStringDataSetColumn(columnName);

    String[] mappedColumn = new String[originalColumn.length];
    for (int i = 0; i < mappedColumn.length; i++) {
      // A value with no entry in the mapping becomes null. A value that maps to something other
      // than a String throws ClassCastException.
      mappedColumn[i] = (String) mapping.get(originalColumn[i]);
    }

    return mappedColumn;
  }

  /**
   * return tokenized String
   *
   * @param tokenizedString tokenized String
   * @return String array
   */
  public String[] getTokenizedStringColumn(String tokenizedString) {
    // Each [name] token in tokenizedString is replaced per row with that column's value. For
    // example "[A]-[B]" with A="x" and B="y" gives "x-y".
    String[] tokens = StringUtils.tokenizeBetween('[', ']', tokenizedString);

    // Make the resolveData array as long as there are number of rows
    String[] resolvedData = new String[getData().length];

    for (int rowNumber = 0; rowNumber < getData().length; rowNumber++) {
      resolvedData[rowNumber] = tokenizedString;

      for (int j = 0; j < tokens.length; j++) {
        // An unknown token name gives -1, and the array access below then throws
        // ArrayIndexOutOfBoundsException.
        int columnNumber = getColumnNumber(tokens[j]);

        if ((getData()[rowNumber][columnNumber] != null) && !"".equals(getData()[rowNumber][columnNumber])) {
          resolvedData[rowNumber] = StringUtils.replaceString(resolvedData[rowNumber], "[" + tokens[j] + "]", getData()[rowNumber][columnNumber]);
        } else {
          // One empty or null token value makes the row null. A later token that has a value then
          // passes null into replaceString.
          resolvedData[rowNumber] = null;
        }
      }
    }

    return resolvedData;
  }

  /**
   * Returns the ending row of this portlet data set instance; that is, (startingRow + num rows - 1)
   *
   * @return ending row of this portlet data set instance
   */
  public int getEndingRow() {
    // For example startingRow 11 with 10 rows gives 20. With no rows the result is startingRow -
    // 1.
    return this.getStartingRow() + this.getData().length - 1;
  }
}
