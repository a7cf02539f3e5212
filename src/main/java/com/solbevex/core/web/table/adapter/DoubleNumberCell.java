package com.solbevex.core.web.table.adapter;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A DoubleNumberCell is a specialized version of a SimpleCell that formats a Double using the current locale
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class DoubleNumberCell extends SimpleCell {

    /**
     * Format the given Double object (from a Double value) according to the format structure for the current locale
     * This method is used when the cell content is set
     *
     * @param value Object
     * @return String
     */
    protected static String buildDoubleFromValue(Object value) {
        // NaN shows as "---" instead of the formatted symbol.
        if(value instanceof Double && ((Double)value).isNaN())
            return "---";
        try {
            Object[] objs = {value};
            return MessageFormat.format("{0,number,#.##}", objs);
        }
        catch (Exception e) {
            return value.toString();
        }
    }

    public static Double formatDouble(Double d) {
         Object[] objs = {d};
        // The text is rounded to two decimals using the root locale, so the decimal
        // separator is a dot that Double.valueOf accepts.
        String val = new MessageFormat("{0,number,#.##}", Locale.ROOT).format(objs);

        return Double.valueOf(val);
    }

    /**
     * Constructor
     *
     * @param name String
     * @param value Object
     * @param tbl TableUIAdapter
     * @param visible boolean
     */
    public DoubleNumberCell(String name, Object value, TableUIAdapter tbl, boolean visible) {

        super(name, buildDoubleFromValue(value), tbl, visible, buildDoubleFromValue(value));
        htmlStyle = "";
    }

}
