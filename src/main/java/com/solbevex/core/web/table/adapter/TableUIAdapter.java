package com.solbevex.core.web.table.adapter;

import com.solbevex.core.web.table.model.TableDataModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.PageContext;

/**
 * Base for adapters that turn a TableDataModel into header, row and cell objects for rendering.
 * Subclasses supply the columns; cells are created by reflection from class names.
 */
public abstract class TableUIAdapter {

  // Common row cell types
  public final static String TEXT = "text";
  public final static String GRAPH = "com.melsaro.opal.app.center.view.table.GraphCell";
  public final static String SCALE = "scale";
  public final static String CHECKBOX =
      "com.melsaro.opal.app.center.view.table.CheckBoxCell";
  public final static String DATE = "date";

  // special header types
  public final static String PARENTID = "parentpathid";
  public final static String INDEX = "index";

  public final static String INSTANCELIST = "instancelist";

  public final static String STIRUTRANSACTION = "stirutransactions";
  public final static String WIRUTRANSACTION = "wirutransactions";
  public final static String RUACCROSSJVM = "ruservers";
  public final static String VUACCROSSJVM = "vuservers";

  private List headers;
  private List rows;
  protected List footers;
  protected int emptyRowCounter;

  private boolean mbInteractiveMode;
  protected String sortBy;
  protected String sortedType;
  private String m_baseImgURL;

  protected Locale mUserLocale;

  protected boolean endOfTheSection;

  protected boolean startOfTheSection;
  protected float mMaxValue;
  protected float mSumMax;
  protected int mPathId;
  protected int mTotalRows;
  protected int mRowsToShow;
  protected int mCurRowBuiltIndex;

  public static final int SCALE_LEN = 5;
  private static final int SCALE_WIDTH = 2;

  /**
   * showRows is not stored; mRowsToShow and mTotalRows are set from the model in fillUIModel.
   */
  public TableUIAdapter(int showRows) {
    m_baseImgURL = "";
    sortBy = "";
    sortedType = "";
    headers = new ArrayList();
    rows = new ArrayList();
    footers = new ArrayList();
    emptyRowCounter = 0;
    mbInteractiveMode = true;
    mCurRowBuiltIndex = 0;
    pageContext = null;
    endOfTheSection = false;
    startOfTheSection = false;
  }

  public abstract List getColumns();

  /**
   * Convert a Model to a UI oriented Table - Row- Cell relationship.
   */
  public void fillUIModel(TableDataModel dataModel) {
    // Both counts start as the model's row count; callers may lower mRowsToShow afterwards through
    // setRowsToShow.
    mRowsToShow = mTotalRows = dataModel.getRowsSize();

    // Headers are replaced on every fill, so getColumns must return one header per model column,
    // in the same order as the row cells.
    setHeaders(getColumns());
    int nColSize = headers.size();

    int nRows = dataModel.getRowsSize();
    // An empty model still gets its headers and counts set before returning.
    if (nRows == 0)
      return;

    int i = 0;
    for (i = 0; i < nRows; i++) {
      try {
        Row rowUI = buildUIRow(dataModel.getRow(i), nColSize, i);
        // The UI index is shifted by the number of separator rows added so far, keeping indices
        // unique once addEmptyRow has inserted rows.
        rowUI.setRowIndex(i + emptyRowCounter);
        // A row that throws is reported and skipped, so the rows list can be shorter than the
        // model and later indices are not renumbered.
        addRow(rowUI, true);
      } catch (Exception e) {
        // TODO proper logging
        System.err.println("----------Error " + e);
        e.printStackTrace();
      }
    }
  }

  public int getCurRowBuiltIndex() {
    return mCurRowBuiltIndex;
  }

  /**
   * Converts a Row in the Table Model to a Row in the UI Model
   * 
   * @param row
   * @param nColSize
   * @param index
   * @return Row
   */
  protected Row buildUIRow(
      com.solbevex.core.web.table.model.TableDataModel.Row row, int nColSize,
      int index) {
    // Recorded before any cell is built so cell constructors can read the row being built through
    // getCurRowBuiltIndex.
    mCurRowBuiltIndex = index;
    Row rowUI = new Row(nColSize);

    for (int j = 0; j < nColSize; j++) {

      com.solbevex.core.web.table.model.TableDataModel.Cell cell =
          (com.solbevex.core.web.table.model.TableDataModel.Cell) row
              .getCell(j);
      HeaderCell headerCell = (HeaderCell) headers.get(j);
      ICell cellUI = null;

      // A class name on the model cell overrides the header's class name for this one cell.
      if (cell.getClassName() != null)
        cellUI =
            createCell(headerCell, cell.getClassName(), cell.getValue(),
                row, index);
      else
        cellUI = createCell(headerCell, cell.getValue(), row, index);

      rowUI.addCell(cellUI, j);
    }
    rowUI.setRowTypes(row.getRowTypes());
    return rowUI;
  }

  /**
   * Will be called for each cell to be constructed for the specific
   * implementation of the adapter UI dependant
   * 
   * @param headCell
   * @param value
   */
  protected ICell createCell(HeaderCell headCell, Object value,
      com.solbevex.core.web.table.model.TableDataModel.Row row, int rowIndex) {

    String name = headCell.getName();
    boolean visible = headCell.getVisible();
    ICell cell = null;
    String cellClass = headCell.getClassName();
    cell = createCellObjectFromName(cellClass, name, value, this, visible);
    // createCellObjectFromName returns null on any reflection failure, so a bad class name throws
    // here and the whole row is dropped by fillUIModel.
    cell.setCellIndex(rowIndex);
    return cell;
  }

  /**
   * Will be called for each cell to be constructed for the specific
   * implementation of the adapter UI dependant
   * 
   * @param headCell
   * @param value
   */
  protected ICell createCell(HeaderCell headCell, String cellClassName,
      Object value, com.solbevex.core.web.table.model.TableDataModel.Row row,
      int rowIndex) {

    String name = headCell.getName();
    boolean visible = headCell.getVisible();
    ICell cell = null;
    String cellClass = cellClassName;

    cell = createCellObjectFromName(cellClass, name, value, this, visible);
    cell.setCellIndex(rowIndex);
    return cell;
  }

  private static Class stringClass;

  private static Class objectClass;

  private static Class tableUIAdapterClass;

  /**
   * Instantiates a cell class through its (String, Object, TableUIAdapter,
   * boolean) constructor; returns null if that fails.
   * 
   * @param string
   * @param name
   * @param value
   */
  private ICell createCellObjectFromName(String string, String name,
      Object value, TableUIAdapter tableUIAdapter, boolean visible) {
    try {
      Class cellObjClass = Class.forName(string);
      Constructor constructor =
          cellObjClass
              .getConstructor(new Class[] {
                  stringClass == null ? (stringClass = classForName("java.lang.String"))
                      : stringClass,
                  objectClass == null ? (objectClass = classForName("java.lang.Object"))
                      : objectClass,
                  tableUIAdapterClass == null ? (tableUIAdapterClass = classForName("com.solbevex.core.web.table.adapter.TableUIAdapter"))
                      : tableUIAdapterClass, boolean.class });
      ICell cellObj =
          (ICell) constructor.newInstance(new Object[] {
              name, value, tableUIAdapter, new Boolean(visible) });
      return cellObj;
    } catch (ClassNotFoundException e) {
    } catch (NoSuchMethodException e) {
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    }
    return null;
  }

  /**
   * @return Returns the footers.
   */
  public List getFooters() {
    return footers;
  }

  /**
   * @param footers
   *          The footers to set.
   */
  public void setFooters(List footers) {
    this.footers = footers;
  }

  /**
   * @return Returns all the ICell records in the headers
   */
  public List getHeaders() {
    return headers;
  }

  /**
   * @param headers
   *          The headers to set.
   */
  public void setHeaders(List headers) {
    this.headers = headers;
  }

  /**
   * @return Returns all the ICell records in the rows.
   */
  public List getRows() {
    return rows;
  }

  /**
   * @param rows
   *          The rows to set.
   */
  public void setRows(List rows) {
    this.rows = rows;
  }

  /**
   * Adds a ICell object to HeaderList
   * 
   * @param cell
   */
  public void addHeader(ICell cell) {
    headers.add(cell);
  }

  /**
   * Adds a ICell object to FooterList
   * 
   * @param cell
   */
  public void addFooter(ICell cell) {
    footers.add(cell);
  }

  public void addRow(Row row, boolean calculateMax) {
    rows.add(row);
    // mMaxValue only grows; it is never reset, so refilling the same adapter keeps the previous
    // maximum. With rows whose graph maxima are 3 and 7 it ends at 7.
    if (calculateMax && mMaxValue < row.getMaxGraphRowValue()) {
      mMaxValue = row.getMaxGraphRowValue();
    }
  }

  public String toString() {
    String str = "";
    // All headers belonging to this table
    for (int i = 0; i < headers.size() - 1; i++) {
      str += headers.get(i) + "\t";
    }
    // Throws when there are no headers, because index -1 is read.
    str += headers.get(headers.size() - 1) + "\n";

    // All rows, one per line
    for (int i = 0; i < rows.size(); i++) {

      Row row = (Row) rows.get(i);
      str += row.toString() + "\n";
    }
    return str;
  }

  /**
   * Returns the sortBy.
   * 
   * @return String
   */
  public String getSortBy() {
    return sortBy;
  }

  /**
   * Sets the sortBy.
   * 
   * @param sortBy
   *          The sortBy to set
   */
  public void setSortBy(String sortBy) {
    this.sortBy = sortBy;
  }

  /**
   * Returns the sortedType.
   * 
   * @return String
   */
  public String getSortedType() {
    return sortedType;
  }

  /**
   * Sets the sortedType.
   * 
   * @param sortedType
   *          The sortedType to set
   */
  public void setSortedType(String sortedType) {
    this.sortedType = sortedType;
  }

  public int getScaleLength() {
    return SCALE_LEN;
  }

  public int getImageMaxLen() {
    return 200;
  }

  public String getBaseImgURL() {
    return m_baseImgURL;
  }

  public void setPathId(int pathId) {
    mPathId = pathId;
  }

  /**
   * @return Returns the rowsToShow.
   */
  public int getRowsToShow() {
    return mRowsToShow;
  }

  /**
   * @param rowsToShow
   *          The rowsToShow to set.
   */
  public void setRowsToShow(int rowsToShow) {
    mRowsToShow = rowsToShow;
  }

  /**
   * @return Returns the totalRows.
   */
  public int getTotalRows() {
    return mTotalRows;
  }

  /**
   * @param totalRows
   *          The totalRows to set.
   */
  public void setTotalRows(int totalRows) {
    mTotalRows = totalRows;
  }

  public float getMaxValue() {
    return mMaxValue;
  }

  public float getSumMax() {
    return mSumMax;
  }

  public boolean isInteractiveMode() {
    return mbInteractiveMode;
  }

  public void setInteractiveMode(boolean bInteractiveMode) {
    mbInteractiveMode = bInteractiveMode;
  }

  public Locale getUserLocale() {
    return mUserLocale;
  }

  /**
   * Make empty row for section separation.
   * 
   * @param nColSize
   * @param index
   * @return Row
   */
  protected Row addEmptyRow(int nColSize, int index) {
    Row rowUI = new Row(nColSize);
    rowUI.setRowIndex(index + emptyRowCounter);
    for (int j = 0; j < nColSize; j++) {
      HeaderCell headerCell = (HeaderCell) getHeaders().get(j);
      ICell cellUI = new SimpleSeparatorCell("", "", this, true);
      rowUI.addCell(cellUI, j);
    }
    emptyRowCounter++;
    return rowUI;
  }

  /**
   * Is row start the section
   * 
   * <m> Is row start the section </m>
   */
  public boolean isStartOfTheSection() {
    return startOfTheSection;
  }

  /**
   * @param bIsStartOfTheSection
   */
  public void setStartOfTheSection(boolean bIsStartOfTheSection) {
    startOfTheSection = bIsStartOfTheSection;
  }

  /**
   * Is row end the section
   * 
   * <m> Is row end of the section </m>
   */
  public boolean isEndOfTheSection() {
    return endOfTheSection;
  }

  /**
   * @param bIsEndOfTheSection
   */
  public void setEndOfTheSection(boolean bIsEndOfTheSection) {
    endOfTheSection = bIsEndOfTheSection;
  }

  public StringBuffer frameStyle(BaseCell cell) {
    // Does nothing by default
    return new StringBuffer();
  }

  protected PageContext pageContext;

  public PageContext getPageContext() {
    return pageContext;
  }

  public void setPageContext(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  /**
   * A missing core class is turned into an Error, because the classes looked up here are expected
   * to always be present.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
