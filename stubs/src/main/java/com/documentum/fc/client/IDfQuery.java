/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfQuery {
    int DF_READ_QUERY = 0;
    int DF_QUERY = 1;
    int DF_CACHE_QUERY = 2;
    int DF_EXEC_QUERY = 3;

    void setDQL(String dql);

    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
