package com.solbevex.core.web.table.adapter;

/**
 * A bar cell that shows a fixed-size bar (empty, half or full) next to the percent value.
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class SquareBarWithNumberCell extends BarWithNumberCell {

    public SquareBarWithNumberCell(String name, Object value, TableUIAdapter tbl, boolean visible) {
        super(name, value, tbl, visible);

        // With divider 1, the padding equals the bar lengths below, such as 10 for full.
        sizeDivider =  1;
    }

    /**
     * @return StringBuffer
     */
    public StringBuffer getContent() {

        StringBuffer progressBar = new StringBuffer(200);

        if (mValue == null) {
            return progressBar.append("&nbsp");
        }
        // Any value other than exactly 0 or 100 shows the same half bar, 4 and 4. For example, 99
        // looks the same as 1.
        int remainder = 4;
        int val = 4;
        if (mValue.intValue() == 100)
        {
            remainder = 0;
            val = 10;
        }
        else if (mValue.intValue() == 0)
        {
            remainder = 10;
            val = 0;
        }
        return   buildBar(remainder, val);


    }

}
