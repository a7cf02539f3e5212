package com.solbevex.core.web.table.adapter;

/**
 *  An HeaderCell specialzed version of the SimpleCell used for column headers
 */
public class HeaderCell extends SimpleCell {

    private boolean isSortable = false;

    private String forward;

    private String dataid;

    /**
     * The column's cell class is stored as a fully qualified name in
     * SkillTableUIAdapter.getColumns.
     */
    private String mClassName;


    /**
     *  Constructor for a specilized HeaderCell
     *
     * @param value String
     * @param sortable boolean
     * @param description String
     * @param dataid String
     * @param visible boolean
     * @param className String
     */
    public HeaderCell(String value, boolean sortable, String description, String dataid,
            boolean visible, String className) {

        // The header text doubles as the cell name, value and description. The table is null, so
        // frameStyle must not be called on a header.
        super(value, value, null, visible, value);

        // Replaces the value-based description that the super constructor set.
        mDescription = description;
        isSortable = sortable;
        this.dataid = dataid;
        mClassName = className;

        // Set after the super constructor so that it overrides "table-text".
        htmlStyle = "list-prompt-L";
    }

    /**
     * Shows if the column can be ordered by this column
     *
     * @return boolean
     */
    public boolean isSortable() {
        return isSortable;
    }

    /**
     * Same as isSortable
     *
     * @return boolean
     */
    public boolean getSortable() {
        return isSortable;
    }

    /**
     * Set if the table can be sorted by this column
     *
     * @param sortable boolean
     */
    public void setSortable(boolean sortable) {
        isSortable = sortable;
    }

    /**
     * display the name of this cell
     *
     * @return String
     */
    public String toString() {
        return getValue();
    }

    /**
     * Get the forward to be called when the header is clicked
     *
     * @return String
     */
    public String getForward() {
        return forward;
    }

    /**
     * Set the forward to be called when the header is clicked
     *
     * @param forward String
     */
    public void setForward(String forward) {
        this.forward = forward;
    }

    /**
     * get the cell name
     *
     * @return String
     */
    public String getValue() {
        return value;
    }

    /**
     * get the dataid
     *
     * @return String
     */
    public String getDataid() {
        return dataid;
    }

    /**
     * Set a new dataid
     *
     * @param dataid String
     */
    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    /**
     * get the cell class name
     *
     * @return String
     */
    public String getClassName() {
        return mClassName;
    }

    /**
     * Set a new cell class name
     *
     * @param className String
     */
    public void setClass(String className) {
        mClassName = className;
    }
}
