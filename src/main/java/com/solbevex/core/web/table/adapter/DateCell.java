package com.solbevex.core.web.table.adapter;

import java.text.DateFormat;
import java.util.Date;

/**
 * A DateCell is a specialized version of a SimpleCell that builds a date from a double parameter
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class DateCell extends SimpleCell {

    /**
     * Format the given Double object (seconds) according to the format structure for the current locale
     *
     * @param tbl TableUIAdapter
     * @param value Object
     * @return String
     */
    protected static String buildDateFromValue(TableUIAdapter tbl, Object value) {

        try
        {
            DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            // The value is read as seconds and multiplied by 1000 to get milliseconds, so 86400.0
            // gives one day after the epoch. The fraction is truncated.
            Date date = new Date(((Double) value).longValue() * 1000);
            return dateFormatter.format(date);
        }
        catch (Exception e)
        {
            return value.toString();
        }
    }

    /**
     * Constructor
     *
     * @param name String
     * @param value Object
     * @param tbl TableUIAdapter
     * @param visible boolean
     */
    public DateCell(String name, Object value, TableUIAdapter tbl, boolean visible) {

        // Formatted twice so that value and description hold equal strings.
        super(name, buildDateFromValue(tbl, value), tbl, visible, buildDateFromValue(tbl, value));
        htmlStyle = "list-data-C";

    }

}
