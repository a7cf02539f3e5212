package com.solbevex.core.web.table.adapter;

/**
 * This is the base class for all displayed cells in the adapter
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public abstract class BaseCell implements ICell {

    protected String mName;

    protected TableUIAdapter mMainTable;

    // Set by Row.addCell. frameStyle in table adapters reads it, so a cell must be added to a row
    // before its HTML is built.
    protected Row mOwnRow;

    protected boolean mIsVisible;

    // Position inside the owning row. Row.addCell sets it, and it drives left and right frame
    // styles.
    protected int mCellIndex;

    public static final String NAVIGATION_FUNCTION = "Navigation(contextNav);return false;"; //NON-NLS

    // Subclasses overwrite this in their constructors after super() runs.
    protected String htmlStyle;

    protected boolean mDrillDown;

    protected boolean bHasBottomStyle;


    /**
     * @param name String
     * @param tbl TableUIAdapter
     * @param visible boolean
     */
    public BaseCell(String name, TableUIAdapter tbl, boolean visible) {
        mName = name;
        mMainTable = tbl;
        mIsVisible = visible;
        mCellIndex = 0;
        mDrillDown = false;
        htmlStyle = ""; //NON-NLS
        bHasBottomStyle = false;
    }

    /**
     * @return String
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name String
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * @return TableUIAdapter
     */
    public TableUIAdapter getTable() {
        return mMainTable;
    }

    /**
     * @param tbl TableUIAdapter
     */
    public void setTable(TableUIAdapter tbl) {
        mMainTable = tbl;
    }

    /**
     * Wraps the value in single quotes for use as a JavaScript parameter
     *
     * @param value String
     * @return StringBuffer
     */
    @SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
    public static StringBuffer buildJScripParam(String value) {
        // The value is inserted as is. Quotes inside it are not escaped.
        StringBuffer buff = new StringBuffer("'");
        buff.append(value).append("'");

        return buff;
    }

    /**
     * Get the top parrent of this cell
     *
     * @return Row
     */
    public Row getOwnRow() {
        return mOwnRow;
    }

    /**
     * Set a new row for this cell
     *
     * @param ownRow Row
     */
    public void setOwnRow(Row ownRow) {
        mOwnRow = ownRow;
    }

    /**
     * @return boolean
     */
    public boolean getVisible() {
        return mIsVisible;
    }

    /**
     * @return int
     */
    public int getCellIndex() {
        return mCellIndex;
    }

    /**
     * @param cellIndex int
     */
    public void setCellIndex(int cellIndex) {
        mCellIndex = cellIndex;
    }

    /**
     * @return true if the cell is a drill down cell
     */
    public boolean getIsDrillDown() {
        return mDrillDown;
    }

    /**
     * @param drillDown The is drillDown to set.
     */
    public void setDrillDown(boolean drillDown) {
        mDrillDown = drillDown;
    }

    /**
     * @return String
     */
    @SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
    public String getHtml() {
        // Hidden cells produce an empty string, not an empty td.
        if (mIsVisible) {
            StringBuffer buff2 = new StringBuffer();

            buff2.append("<td ").append(this.getAttributes()).append(" class=\"") //NON-NLS
                    .append(getStyle())
                    .append("\">\n\t\t\t").append("<span class=\"").append(spanDataStyle()).append("\" style='display:block;overflow:hidden'>"). //NON-NLS
                    append(getContent()).append("</span>\n</td>"); //NON-NLS
            return buff2.toString();
        }
        else {
            return ""; //NON-NLS
        }
    }

    /**
     * @return String
     */
    public String getAttributes() {
        return "nowrap ";
    }

    /**
     * @return String
     */
    @SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
    public String getStyle() {
        // Combines the cell's own style with the table's frame style. The table must be set, or
        // this fails.
        return htmlStyle + " " + frameStyle(this); //NON-NLS
    }

    /**
     * @param cell BaseCell
     * @return String
     */
    @SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
    protected String frameStyle(BaseCell cell) {
        // The argument is ignored. The table always receives this cell.
        return getTable().frameStyle(this).toString();

    }

    /**
     * @return boolean
     */
    public boolean isCellEmpty() {
        return false;
    }

    /**
     * @return the bHasBottomStyle
     */
    public boolean isHasBottomStyle() {
        return bHasBottomStyle;
    }

    /**
     * @param b the bHasBottomStyle to set
     */
    public void setHasBottomStyle(boolean b) {
        bHasBottomStyle = b;
    }

    /**
     * @return String
     */
    public String spanDataStyle() {
        return "";
    }
}
