package com.solbevex.core.web.table.adapter;

/**
 * A SimpleCell is an adapted cell from the Table model to a view. It has a value and
 * a description (AKA value vs get)
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class SimpleCell extends BaseCell {

    public static int LIMIT_STRING_DEFAULT_SIZE = 40;

    protected String value;

    protected String mDescription;


    /**
     * Build a new cell with a given name, value, table adapter, visibility and a default description
     *
     * @param name String
     * @param value Object
     * @param tbl TableUIAdapter
     * @param visible boolean
     */
    public SimpleCell(String name, Object value, TableUIAdapter tbl, boolean visible) {
        super(name, tbl, visible);
        // A null value throws here.
        String result = value.toString();
        String locDescription = result;
        this.value = result;
        mDescription = locDescription;
        htmlStyle = "table-text"; //NON-NLS
    }


    /**
     * Build a new simple cell with a pre-computed value and description
     *
     * @param name String
     * @param value String
     * @param tbl TableUIAdapter
     * @param visible boolean
     * @param description String
     */
    protected SimpleCell(String name, String value, TableUIAdapter tbl, boolean visible, String description) {
        super(name, tbl, visible);
        this.value = value;
        mDescription = description;
        htmlStyle = "table-text"; //NON-NLS
    }


    /**
     * Displays the value set in this cell
     *
     * @return String the value contained in this cell
     */
    public String getValue() {
        return value;
    }


    /**
     * AKA toString()
     *
     * @return String the toString representation of the value set in this cell
     */
    public String getEncodedValue() {
        return value;
    }


    /**
     * Returns the tooltip text for the cell
     *
     * @param toolTipString String
     * @return String
     */
    protected String getTooltipForCell(String toolTipString) {
        return toolTipString;
    }

    /**
     * Returns the text displayed in the cell
     *
     * @param text String
     * @return String
     */
    protected String getCellText(String text) {
        return text;
    }


    /**
     * return the content of the <TD> cell
     *
     * @return StringBuffer
     */
    @SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
    public StringBuffer getContent() {

        String toolTipDescription = mDescription;

        StringBuffer buff = new StringBuffer();

        // The result is discarded, so no tooltip is added to the output.
        getTooltipForCell(toolTipDescription);

        String fixLengthStr = getCellText(this.getValue());
        // The value is escaped before output. The trailing "&nbsp" keeps empty text from
        // collapsing the cell.
        buff.append(escapeHtml(fixLengthStr))
                .append("&nbsp"); //NON-NLS


        return buff;
    }

    // Replaces the five characters that are special in HTML text and attributes. Null passes
    // through as null.
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break; //NON-NLS
                case '<': out.append("&lt;"); break; //NON-NLS
                case '>': out.append("&gt;"); break; //NON-NLS
                case '"': out.append("&quot;"); break; //NON-NLS
                case '\'': out.append("&#39;"); break; //NON-NLS
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Set a new display value
     *
     * @param value String
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return String
     */
    public String toString() {
        return value;
    }


    /**
     * Gets the description.
     *
     * @return Returns a String
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets the description.
     *
     * @param description The description to set
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * @return boolean
     */
    public boolean isCellEmpty() {
        // Empty when the value is null or "".
        return !(value != null &&
                (value.length() != 0));
    }
}
