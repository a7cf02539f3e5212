/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.common;

import java.util.Date;

/** A time attribute; an unset time (nulldate) gives a null date. */
public class DfTime implements IDfTime {
    private final Date date;

    public DfTime(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
