package com.solbevex.core.util;

import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * Creates the argument list of a date conversion, e.g. ('2000-01-31', 'YYYY-MM-DD'), from a timestamp.
 */
public class DateStatement {

    public static String createDateStatement(Timestamp ts) {

        String l_dateStrYMD = null;

        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, so the first token matches the
        // YYYY-MM-DD pattern.
        StringTokenizer st1 = new StringTokenizer(ts.toString(), " ");
        l_dateStrYMD = st1.nextToken();

        String stmt = new String("('" + l_dateStrYMD + "', 'YYYY-MM-DD')");

        return stmt;
    }
}
