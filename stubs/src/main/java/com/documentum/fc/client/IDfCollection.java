/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The rows of a query; the attribute getters read the current row. */
public interface IDfCollection extends IDfTypedObject {
    boolean next() throws DfException;

    void close() throws DfException;
}
