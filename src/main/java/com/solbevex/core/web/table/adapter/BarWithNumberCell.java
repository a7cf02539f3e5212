/*
 * Renders a whole-number percent as a two-part HTML bar followed by the number and a percent sign.
 * getContent turns the value into a filled width and a remainder, buildBar lays both out as padded
 * table cells scaled down by getSizeDivider, and getHtml wraps the result in a td whose class
 * comes from getStyle and, through it, the table's frameStyle. A null value marks the cell empty,
 * and BaseCell.getHtml then draws it instead.
 */
package com.solbevex.core.web.table.adapter;

import java.text.MessageFormat;

/**
 * A progress bar cell that displays a percent value next to the bar.
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class BarWithNumberCell extends BaseCell {

    protected static final String DEFAULT_BAR_COLOR = "#578184";

    // Stays null when the constructor gets null or anything that is not an Integer, because the
    // failed cast below is caught and ignored.
    protected Integer mValue;

    // CSS classes of the filled part of the bar.
    protected static String PROGRESS_BAR_STYLE_COLOR = "column-progress-bar healthyellow";
    // CSS class of the unfilled remainder of the bar.
    protected static String PROGRESS_BAR_STYLE = "column-progress-bar";

    // Every bar width is divided by this before it is written as padding; with 2, a full 100
    // percent becomes 50.
    protected int sizeDivider;


    public BarWithNumberCell(String name, Object value, TableUIAdapter tbl, boolean visible) {
        super(name, tbl, visible);
        try
        {
            mValue = (Integer) value;
        }
        catch (Exception e)
        {
        }

        htmlStyle = "table-text"; //NON-NLS

        sizeDivider =  2;
    }


    protected String getValueAsString()
    {

        if (mValue == null)
        {
            return "";
        }
        Object[] objs = null;
        // Integer division runs before the Double is built, so 2500 yields 2 and prints "2", while
        // 999 stays under the threshold and prints "999".
        if (mValue.intValue() / 1000 >= 1)
        {
            objs = new Object[]{new Double(mValue.intValue() / 1000)};
            return MessageFormat.format("{0,number,#.##}", objs); //NON-NLS
        }
        else
        {
            objs = new Object[]{mValue};
            return MessageFormat.format("{0,number,#.##}", objs); //NON-NLS
        }

    }


    protected int getSizeDivider() {
        return sizeDivider;
    }


    /**
     * @return String
     */
    public String getValue() {

        return "This is graph " + getValueAsString();
    }

    /**
     * @return String
     */
    public String getEncodedValue() {
        return "This is encoded graph " + getValueAsString();
    }

    /**
     * @return StringBuffer
     */
    public StringBuffer getContent() {

        StringBuffer progressBar = new StringBuffer(200);

        if (mValue == null) {
            return progressBar.append("&nbsp");
        }
         // Values above 100 clamp the remainder to 0, so buildBar leaves out the second cell; 70
         // gives remainder 30, written as paddings 35 and 15.
         int remainder = Math.max(0, 100 - mValue.intValue());
        return buildBar(remainder, mValue);


    }


    protected StringBuffer buildBar(int remainder, int val) {
        StringBuffer progressBar = new StringBuffer(200);
        progressBar.append("<table cellspacing='0' cellpadding='0'>\n" + //NON-NLS
                "\t\t\t\t<tr>\n" + //NON-NLS
                "\t\t\t\t\t<td valign=\"center\">\n" +
                "<table border='1' bordercolor='#578184' cellspacing='0' cellpadding='0' " + //NON-NLS
                "class='portlet-progress-bar'>\n" + //NON-NLS
                "\t<tr>")
                .append("<td style='padding-left: "); //NON-NLS
        // The padding number is written with no unit suffix.
        progressBar.append(val / getSizeDivider());
        progressBar.append(";"); //NON-NLS
        progressBar.append("' "); //NON-NLS

        progressBar.append("class='").append(PROGRESS_BAR_STYLE_COLOR).append("'");
        progressBar.append("></td>"); //NON-NLS
        if (remainder > 0) {
            progressBar.append("<td style='padding-left: "); //NON-NLS
            progressBar.append(remainder / getSizeDivider());
            progressBar.append("; "); //NON-NLS
            progressBar.append("' "); //NON-NLS

            progressBar.append("class='").append(PROGRESS_BAR_STYLE).append("'");
            progressBar.append("></td>"); //NON-NLS

        }
        progressBar.append("</tr>\n" + //NON-NLS
                "</table>\n" + //NON-NLS
                "</td>"); //NON-NLS

        //cell above adds the bar
        progressBar.append("<td nowrap style='padding-left: 5;' class='table-text-skills' valign='center' width='100%'>\n"); //NON-NLS
        // The label prints mValue, not val, so a subclass passing its own widths still shows the
        // real percent.
        progressBar.append(mValue).append("%").append("</td>\n"); //NON-NLS

        return progressBar.append("</tr></table>"); //NON-NLS
    }

    @Override
    public String getHtml() {
        // A non-empty cell gets a bare td without the attributes and span that BaseCell.getHtml
        // adds.
        if (!isCellEmpty()) {
            StringBuffer buff = new StringBuffer();

            buff.append("<td nowrap class=\"") //NON-NLS
                    .append(getStyle())
                    .append("\">\n\t\t\t").append(getContent()).append("</td>"); //NON-NLS

            return buff.toString();
        }
        // For an empty cell the parent prints getContent's "&nbsp" when visible, or nothing when
        // hidden.
        return super.getHtml();
    }

    @Override
    public boolean isCellEmpty() {
        return mValue == null;
    }
}
