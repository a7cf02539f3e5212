/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The rows of a query result, read one after the other. */
public class DfCollection extends DfTypedObject implements IDfCollection {
    private final Iterator rows;
    private boolean closed = false;
    /** The number of columns, known before the first row is read. */
    private final int columns;

    DfCollection(List rows) {
        this.rows = new ArrayList(rows).iterator();
        this.columns = rows.isEmpty() ? 0 : ((Map) rows.get(0)).size();
    }

    public int getAttrCount() throws DfException {
        return columns;
    }

    public boolean next() throws DfException {
        if (closed) {
            throw new DfException("DM_API_E_COLLECTION_CLOSED", "The collection is closed");
        }
        if (!rows.hasNext()) {
            attrs = new java.util.LinkedHashMap();
            return false;
        }
        attrs = (Map) rows.next();
        return true;
    }

    public void close() throws DfException {
        closed = true;
    }
}
