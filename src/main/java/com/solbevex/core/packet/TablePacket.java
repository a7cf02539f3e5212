package com.solbevex.core.packet;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CLTableModelAccessible;

import java.util.List;
import java.util.Vector;

/**
 * Carries a list of result rows and, for table-model rows, a display width for each column.
 */
public class TablePacket extends BasePacket {
  // maximum column width
  public static final int MAX_COL_LENGTH = 40;
  // minimum column width
  public static final int MIN_COL_LENGTH = 5;

  // column widths
  protected int[] columnWidths;

  // store results in here
  protected List results;

  // the number of rows to try and grab for col width
  public static final int ROWS_FOR_COL_WIDTH = 20;


  public TablePacket(List results) {
    setResultVector(results);
  }


  public TablePacket() {
    results = new Vector(10);
  }


  /**
   * Stores the results and, when the first row is table-model accessible, computes the column widths.
   */
  public void setResultVector(List v) {
    results = v;

    // Widths come from the first row's column info only, so every row is expected to share that
    // layout; an empty or null list leaves columnWidths unset.
    if ((v != null) && (v.size() > 0) && (v.get(0) != null) && (v.get(0) instanceof CLTableModelAccessible)) {
      ColumnInfo[] colInfo = ((CLTableModelAccessible) v.get(0)).getColumnInfo();

      // new column widths
      columnWidths = new int[colInfo.length];
      computeColumnWidths(colInfo);
    }
  }

  /**
   * Every row must be a BaseCapsule, and results must not be null.
   */
  public boolean isDirty() {
    for (int i = 0; i < results.size(); i++)
      if (((BaseCapsule) results.get(i)).isDirty())
        return true;

    return false;
  }

  public List getResultVector() {
    return results;
  }


  private void computeColumnWidths(ColumnInfo[] colInfo) {
    for (int i = 0; i < colInfo.length; i++) {
      int width;
      int maxWidth = 0;

      if (!colInfo[i].isVisible()) {
        // not visible column, ignore
        columnWidths[i] = 0;
      } else {
        // Only the first ROWS_FOR_COL_WIDTH rows are sampled to limit the cost on large results.
        for (int j = 0; ((j < ROWS_FOR_COL_WIDTH) && (results.size() > j)); j++) {
          try {
            // A null field value counts as width 0.
            width = ((CLTableModelAccessible) results.get(j)).getVisibleValueForFieldAt(i).toString().length();
          } catch (NullPointerException e) {
            width = 0;
          }

          if (width > maxWidth) {
            maxWidth = width;
          }
        }

        // now update the columnwidth info
        columnWidths[i] = compute(maxWidth, colInfo[i].getColumnHeader().length());
      }
    }
  }


  public int[] getColumnWidths() {
    return columnWidths;
  }


  /**
   * Returns 0 when no widths were computed; an index past the column count still throws.
   */
  public int getColumnWidth(int capsuleIndex) {
    if (getColumnWidths() != null)
      return columnWidths[capsuleIndex];
    else
      return 0;
  }


  // computes widths from the capsule's field values
  public static int[] getColumnWidthFromCapsule(LockableCapsule cap) {
    if (cap == null)
      return new int[0];

    ColumnInfo[] colInfo = cap.getColumnInfo();
    int[] newColWidths = new int[colInfo.length];

    // Loops over the field count but indexes colInfo, so the two arrays must be the same length;
    // hidden columns keep width 0.
    for (int i = 0; i < cap.getCapsuleFields().length; i++) {
      if (colInfo[i].isVisible()) {
        try {
          newColWidths[i] = cap.getFieldAt(i).toString().length();
        } catch (NullPointerException e) {
          newColWidths[i] = 0;
        }
      }
    }


    return newColWidths;
  }


  // Return the max width of either value1 or value2 within min & max ranges
  protected static int compute(int value1, int value2) {
    // The larger value is clamped to 5..40, for example max(3, 2) gives 5 and max(55, 10) gives
    // 40.
    return Math.max(MIN_COL_LENGTH, Math.min(MAX_COL_LENGTH, Math.max(value1, value2)));
  }
}
