/*
 * Holds a cell's row, column and width for a detail-panel layout, which can be set one field at a
 * time or all at once from an int array through setAll. The setters and setAll keep column and
 * width within 1..MAX_COL, while the constructors store values as given. The row is never clamped,
 * and any line argument is accepted but dropped.
 */
package com.solbevex.ex.gui;

// class that holds the constraints of EXDetail
// panel; position rowNum, colNum and width cellWidth
public class EXDPConstraints
  implements EXConstraints
{
  public static final int MAX_COL = 3;
  protected int rowNum;
  protected int colNum;
  protected int cellWidth;
  public static int ROW_INDEX = 0;
  public static int COL_INDEX = 1;
  /**
   * Width is read from index 3 only when the array has four entries; shorter arrays read it from
   * index 2, so both {row, col, width} and {row, col, line, width} work.
   */
  public static int WIDTH_INDEX = 3;
  public static int FULL_SET = 4;

  public EXDPConstraints(int newRow, int newCol, int newWidth)
  {
    rowNum = newRow;
    colNum = newCol;
    cellWidth = newWidth;
  }

  public EXDPConstraints(int newRow, int newCol, int newLine, int newWidth)
  {
    this(newRow, newCol, newWidth);
  }

  // checks which constraint set it is: with or without the line entry
  public EXDPConstraints( int[] set) {
      rowNum = set[ROW_INDEX];
      colNum = set[COL_INDEX];
      if( set.length == FULL_SET)
        cellWidth = set[WIDTH_INDEX];
      else
        cellWidth = set[WIDTH_INDEX - 1];
  }

  public void setRow(int newRow) {
    rowNum = newRow;
  }

  public int getRow() {
    return rowNum;
  }

  /**
   * Clamps to 1..MAX_COL: setCol(5) stores 3 and setCol(0) stores 1.
   */
  public void setCol(int newCol) {
    if(newCol>MAX_COL)
      colNum = MAX_COL;
    else if(newCol<1)
      colNum = 1;
    else
      colNum = newCol;
  }

  public int getCol() {
    return colNum;
  }

  public void setWidth(int newWidth) {
    if(newWidth>MAX_COL)
      cellWidth = MAX_COL;
    else if(newWidth<1)
      cellWidth = 1;
    else
      cellWidth = newWidth;
  }

  public int getWidth() {
    return cellWidth;
  }

  public void setAll(int newRow, int newCol, int newWidth) {
    rowNum = newRow;
    setCol(newCol);
    setWidth(newWidth);
  }

  public void setAll(int newRow, int newCol, int newLine, int newWidth) {
    setAll(newRow, newCol, newWidth);
  }

  // to set the constraints from an array of integers
  public void setAll(int[] set) {
      rowNum = set[ROW_INDEX];
      setCol(set[COL_INDEX]);
      if( set.length == FULL_SET)
        setWidth(set[WIDTH_INDEX]);
      else
        setWidth(set[WIDTH_INDEX - 1]);
  }

  public String toString() {
    return new StringBuffer().
      append("DPCons: ").
      append("col=").append(colNum).
      append(" row=").append(rowNum).
      append(" width=").append(cellWidth).
      toString();
  }
}
