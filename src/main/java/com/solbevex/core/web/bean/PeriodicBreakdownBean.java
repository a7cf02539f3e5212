/*
 * Holds everything needed to render a periodic breakdown grid: layout counts, names, visibility
 * and editability flags, formatters, and value arrays indexed as [line][period][column]. The class
 * does no computing of its own beyond row-group index arithmetic and the editability rule. Callers
 * fill it through setters before rendering reads it. Most getters index arrays directly, so each
 * array must be set and sized to match the counts, or the getter throws.
 */
package com.solbevex.core.web.bean;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.HTMLTextValueFormatter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PeriodicBreakdownBean
{
  /**
   * One shared zero-length array serves as the default for the name fields, so their getters
   * return an empty array instead of null until names are set.
   */
  private static final String[] EMPTY_NAMES = new String[0];

  private int lineCount = 0;
  private boolean periodsAreGrouped = false;

  /**
   * Defaults to 1, and setPeriodGroupSize keeps it at least 1.
   */
  private int periodGroupSize = 1;

  private int periodGroupCount = 0;

  private String[] periodGroupNames = EMPTY_NAMES;

  private boolean showGroupColumnNames = false;

  private boolean allowNegativeActuals;

  private boolean allowNegativePlanned;

  private String[] groupColumnNames = EMPTY_NAMES;

  private int monthsPerPeriod = 0;

  private int periodCount;
  private String[] periodNames;
  private boolean[] isPeriodDisabled;
  private int startPeriodOffset;
  private int disabledMonthsAtOffset = 0;

  /**
   * Stays null until setLineCount or setRowEditability assigns it, and isColumnEditable reads it
   * per row.
   */
  private boolean[] rowEditability;

  private int columnCount;
  private int monthCount;
  private boolean showColumnNames;
  private boolean[] columnVisibility;
  private boolean[] columnEditability;
  private String[] columnNames;
  private boolean[] columnDominateEditability; // non-null member causes
                                               // "dominate mode"

  private Double[][][] breakdownValues;
  private Double[][][] originalMonthValues;
  private HTMLTextValueFormatter displayValueFormatter;
  private HTMLTextValueFormatter hiddenValueFormatter;

  private int rowGroupCount;
  private int[] rowGroupSizes;
  private int[][][] cellHeights;

  private Double[][][] colFnValues;
  private HTMLTextValueFormatter colFnValueFormatter;

  private Double[][][] groupFnValues;
  private HTMLTextValueFormatter groupFnValueFormatter;

  private Double[][][][] rowGroupColFnValues;
  private List periodIds;
  private List periodCodeStrings;

  private List periodGroupPeriodIds;

  private Map periodIdToPeriodIndexMap;

  /**
   * Only scalar defaults and empty name arrays are set here. Value arrays, visibility,
   * editability, row group sizes and period lists stay null until their setters run.
   */
  public PeriodicBreakdownBean()
  {
    periodCount = 0;
    periodNames = EMPTY_NAMES;
    isPeriodDisabled = new boolean[0];
    startPeriodOffset = 0;
    columnCount = 1;
    showColumnNames = false;
    columnNames = EMPTY_NAMES;
    monthCount = 0;
    rowGroupCount = 1;
    allowNegativeActuals = false;
    allowNegativePlanned = false;
  }

  public int getMonthCount()
  {
    return monthCount;
  }

  public void setMonthCount(int count)
  {
    monthCount = count;
  }

  public int getLineCount()
  {
    return lineCount;
  }

  /**
   * Builds an all-true row editability array only if none exists yet. A later call with a
   * different count does not resize it, and an array passed to setRowEditability earlier is kept.
   */
  public void setLineCount(int count)
  {
    lineCount = count;
    if (rowEditability == null) {
      rowEditability = new boolean[lineCount];
      Arrays.fill(rowEditability, true);
    }
  }

  public void setRowEditability(boolean[] rows)
  {
    rowEditability = rows;
  }

  public boolean getPeriodsAreGrouped()
  {
    return periodsAreGrouped;
  }

  public void setPeriodsAreGrouped(boolean areGrouped)
  {
    periodsAreGrouped = areGrouped;
  }

  public int getPeriodGroupSize()
  {
    return periodGroupSize;
  }

  public void setPeriodGroupSize(int size)
  {
    // Non-positive sizes are clamped, so 0 or -3 become 1.
    periodGroupSize = (size <= 0) ? 1 : size;
  }

  public int getPeriodGroupCount()
  {
    return periodGroupCount;
  }

  public void setPeriodGroupCount(int count)
  {
    periodGroupCount = count;
  }

  public String[] getPeriodGroupNames()
  {
    return periodGroupNames;
  }

  public void setPeriodGroupNames(String[] names)
  {
    periodGroupNames = names;
  }

  public boolean getShowGroupColumnNames()
  {
    return showGroupColumnNames;
  }

  public void setShowGroupColumnNames(boolean showNames)
  {
    showGroupColumnNames = showNames;
  }

  public String[] getGroupColumnNames()
  {
    return groupColumnNames;
  }

  public void setGroupColumnNames(String[] names)
  {
    groupColumnNames = names;
  }

  public int getPeriodCount()
  {
    return periodCount;
  }

  public void setPeriodCount(int count)
  {
    periodCount = count;
  }

  public int getMonthsPerPeriod()
  {
    return monthsPerPeriod;
  }

  public void setMonthsPerPeriod(int numMonths)
  {
    monthsPerPeriod = numMonths;
  }

  public int getDisabledMonthsAtOffset()
  {
    return disabledMonthsAtOffset;
  }

  public void setDisabledMonthsAtOffset(int count)
  {
    disabledMonthsAtOffset = count;
  }

  public void setPeriodNames(String[] names)
  {
    periodNames = names;
  }

  public String[] getPeriodNames()
  {
    return periodNames;
  }

  /**
   * Until setDisabledPeriods runs, the array has length zero, so any index throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean isPeriodDisabled(int periodIndex)
  {
    return isPeriodDisabled[periodIndex];
  }

  public void setDisabledPeriods(boolean[] periods)
  {
    isPeriodDisabled = periods;
  }

  public int getStartPeriodOffset()
  {
    return startPeriodOffset;
  }

  public void setStartPeriodOffset(int offset)
  {
    startPeriodOffset = offset;
  }

  public int getColumnCount()
  {
    return columnCount;
  }

  public void setColumnCount(int count)
  {
    columnCount = count;
  }

  public boolean getShowColumnNames()
  {
    return showColumnNames;
  }

  public void setShowColumnNames(boolean showNames)
  {
    showColumnNames = showNames;
  }

  /**
   * columnVisibility has no default, so this throws NullPointerException until setColumnVisibility
   * is called.
   */
  public boolean isColumnVisible(int column)
  {
    return columnVisibility[column];
  }

  public void setColumnVisibility(boolean[] cols)
  {
    columnVisibility = cols;
  }

  /**
   * Dominate mode applies to a column only when the dominate array exists, covers the column, and
   * is true there; the column flag alone then decides. Otherwise the row and the column must both
   * be editable. Example: with row 2 locked and column 1 editable, the result is true if
   * dominate[1] is true and false if it is false.
   */
  public boolean isColumnEditable(int row, int column)
  {
    if ((columnDominateEditability != null) && (columnDominateEditability.length > column)
        && (columnDominateEditability[column])) {
      return columnEditability[column];
    }
     else {
      return rowEditability[row] && columnEditability[column];
    }
  }

  public void setColumnEditability(boolean[] cols)
  {
    columnEditability = cols;
  }

  public void setColumnDominateEditability(boolean[] cols)
  {
    columnDominateEditability = cols;
  }

  public String[] getColumnNames()
  {
    return columnNames;
  }

  public void setColumnNames(String[] names)
  {
    columnNames = names;
  }

  public int getRowGroupCount()
  {
    return rowGroupCount;
  }

  public void setRowGroupCount(int numGroups)
  {
    rowGroupCount = numGroups;
  }

  public void setRowGroupSizes(int[] sizes)
  {
    rowGroupSizes = sizes;
  }

  public int getRowGroupSize(int rowGroupIndex)
  {
    return rowGroupSizes[rowGroupIndex];
  }

  /**
   * Sums the sizes of all groups before the requested one. With sizes {3,2,4}, group 2 starts at
   * 3+2 = 5. An index past the end sums every size, which getRowGroupLastIndex relies on for the
   * last group.
   */
  public int getRowGroupFirstIndex(int rowGroupIndex)
  {
    // Without group sizes, all lines form one implicit group 0, and any other index is rejected.
    if (rowGroupSizes == null) {
      if (rowGroupIndex == 0) {
        return 0;
      }
       else {
        throw new IllegalArgumentException("Rows are not grouped, invalid rowGroupIndex: " + rowGroupIndex);
      }
    }

    int firstIndex = 0;
    for (int i = 0; (i < rowGroupSizes.length) && (i < rowGroupIndex); i++) {
      firstIndex += rowGroupSizes[i];
    }

    return firstIndex;
  }

  public int getRowGroupLastIndex(int rowGroupIndex)
  {
    if (rowGroupSizes == null) {
      if (rowGroupIndex == 0) {
        // When lineCount is 0, this returns -1, which gives an empty range.
        return lineCount - 1;
      }
       else {
        throw new IllegalArgumentException("Rows are not grouped, invalid rowGroupIndex: " + rowGroupIndex);
      }
    }

    // The last index is one before the next group's first index. With sizes {3,2,4}, group 1 ends
    // at 5-1 = 4, and group 2 ends at 9-1 = 8.
    int lastIndex = getRowGroupFirstIndex(rowGroupIndex + 1);
    return lastIndex - 1;
  }

  public Double getValue(int line, int period, int column)
  {
    return breakdownValues[line][period][column];
  }

  /**
   * Indexed by month instead of period, so its middle dimension follows monthCount rather than
   * periodCount.
   */
  public Double getOriginalMonthValue(int line, int month, int column)
  {
    return originalMonthValues[line][month][column];
  }

  public void setBreakdownValues(Double[][][] values)
  {
    breakdownValues = values;
  }

  public int getCellHeight(int line, int period, int column)
  {
    // With no heights set, every cell has height 1.
    return (cellHeights == null) ? 1 : cellHeights[line][period][column];
  }

  public void setCellHeights(int[][][] heights)
  {
    cellHeights = heights;
  }

  public void setOriginalMonthValues(Double[][][] values)
  {
    originalMonthValues = values;
  }

  public HTMLTextValueFormatter getDisplayValueFormatter()
  {
    return displayValueFormatter;
  }

  public void setDisplayValueFormatter(HTMLTextValueFormatter formatter)
  {
    displayValueFormatter = formatter;
  }

  public HTMLTextValueFormatter getHiddenValueFormatter()
  {
    return hiddenValueFormatter;
  }

  public void setHiddenValueFormatter(HTMLTextValueFormatter formatter)
  {
    hiddenValueFormatter = formatter;
  }

  /**
   * The first index selects a column-function result row, which is separate from the data lines.
   */
  public Double getColFnValue(int colFnIndex, int period, int column)
  {
    return colFnValues[colFnIndex][period][column];
  }

  public void setColFnValues(Double[][][] values)
  {
    colFnValues = values;
  }

  public Double getRowGroupColFnValue(int rowGroup, int fnIndex, int period, int column)
  {
    // Adds a leading row-group index to the column-function layout, giving one set of function
    // rows per row group.
    return rowGroupColFnValues[rowGroup][fnIndex][period][column];
  }

  public void setRowGroupColFnValues(Double[][][][] values)
  {
    rowGroupColFnValues = values;
  }

  public HTMLTextValueFormatter getColFnValueFormatter()
  {
    return colFnValueFormatter;
  }

  public void setColFnValueFormatter(HTMLTextValueFormatter formatter)
  {
    colFnValueFormatter = formatter;
  }

  public Double getGroupFnValue(int groupFnIndex, int periodGroup, int column)
  {
    // The middle index is a period group, not a period, so this array is sized by
    // periodGroupCount.
    return groupFnValues[groupFnIndex][periodGroup][column];
  }

  public void setGroupFnValues(Double[][][] values)
  {
    groupFnValues = values;
  }

  public HTMLTextValueFormatter getGroupFnValueFormatter()
  {
    return groupFnValueFormatter;
  }

  public void setGroupFnValueFormatter(HTMLTextValueFormatter formatter)
  {
    groupFnValueFormatter = formatter;
  }

  public void setAllowNegativeActuals(boolean _allowNegativeActuals)
  {
    allowNegativeActuals = _allowNegativeActuals;
  }

  public boolean getAllowNegativeActuals()
  {
    return allowNegativeActuals;
  }

  public void setAllowNegativePlanned(boolean _allowNegativePlanned)
  {
    allowNegativePlanned = _allowNegativePlanned;
  }

  public boolean getAllowNegativePlanned()
  {
    return allowNegativePlanned;
  }

  public void setPeriodIdToPeriodIndexMap(Map idToIndexMap)
  {
    // Stored as given; nothing in this class reads the map except its getter.
    periodIdToPeriodIndexMap = idToIndexMap;
  }

  public Map getPeriodIdToPeriodIndexMap()
  {
    return periodIdToPeriodIndexMap;
  }

  public Integer getPeriodId(int periodIndex)
  {
    // Elements must be Integer, or the cast throws ClassCastException. The list must also cover
    // every period index that is asked for.
    return (Integer)periodIds.get(periodIndex);
  }

  public void setPeriodIds(List periodIds)
  {
    this.periodIds = periodIds;
  }

  public CodeString getPeriodCodeString(int periodIndex)
  {
    return (CodeString)periodCodeStrings.get(periodIndex);
  }

  public void setPeriodCodeStrings(List periodCodeStrings)
  {
    this.periodCodeStrings = periodCodeStrings;
  }

  /**
   * @return a period id corresponding to the given period summary group index
   */
  public Integer getPeriodGroupPeriodId(int periodGroupIndex)
  {
    // Indexed by period group, parallel to periodGroupNames, and cast to Integer like the period
    // ids.
    return (Integer)periodGroupPeriodIds.get(periodGroupIndex);
  }

  /***
   * sets collection of period ids corresponding to period groups
   */
  public void setPeriodGroupPeriodIds(List periodGroupPeriodIds)
  {
    this.periodGroupPeriodIds = periodGroupPeriodIds;
  }
}
