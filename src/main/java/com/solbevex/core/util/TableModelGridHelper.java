package com.solbevex.core.util;

import javax.swing.table.TableModel;

/**
 * This Class defines methods that consumers of a TableModel can use
 * to determine whether or not a gridLine should be drawn
 * or does the Cell require AutoEdit or AutoSelect
*/
public interface TableModelGridHelper {
   /**
    * Lets a table model decide where grid lines are drawn, row by row and column by column.
    */
   public boolean rowNeedsBottomHorizontalLine(int rowIndex);
   public boolean columnNeedsRightVerticalLine(int colIndex, TableModel tm);
   /**
    * Tells a table whether a multi-row cell should be selected automatically.
    */
   public boolean isMultiRowAutoselect(TableModel tm);
}
