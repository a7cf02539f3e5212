package com.solbevex.core.web.table.adapter;

/**
 * An adapted cell from the model to the view aware of how the HTML should be printed
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public interface ICell {

    /**
     * Displays the value set in this cell
     *
     * @return String the value contained in this cell
     */
    public String getValue();


    /**
     * AKA toString()
     *
     * @return String the toString representation of the value set in this cell
     */
    public String getEncodedValue();


    /**
     * Get the value that should be displayed inside the cell
     *
     * @return StringBuffer the cell content
     */
    public StringBuffer getContent();


    /**
     * Display the model cell name
     *
     * @return String
     */
    public String getName();


    /**
     * Can this cell be displayed on the output?
     * If not then the view will avoid calling getHmtl
     * @return boolean
     */
    public boolean getVisible();


    /**
     * The style classes of the cell
     *
     * @return String the styles
     */
    public String getStyle();


    /**
     * Displays the html for the TD Tag
     *
     * @return String the html to be displayed inside the <TD></TD> Tags
     */
    public abstract String getHtml();

    /**
     * the index of the cell in its row
     *
     * @return int the index of the cell
     */
    public int getCellIndex();

    /**
     * Set the cell index
     *
     * @param cellIndex int
     */
    public void setCellIndex(int cellIndex);


    /**
     * If it returns true no cell will be added in the page
     *
     * @return boolean true-no cell will be printed to the page
     */
    boolean isCellEmpty();
}
