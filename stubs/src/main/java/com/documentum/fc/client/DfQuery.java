/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public class DfQuery implements IDfQuery {
    private String dql;

    public void setDQL(String dql) {
        this.dql = dql;
    }

    /**
     * The query type is ignored here, unlike DFC, which runs the query in the mode it names.
     */
    public IDfCollection execute(IDfSession session, int queryType) throws DfException {
        if (dql == null) {
            throw new DfException("DM_QUERY_E_SYNTAX", "No query");
        }
        DfSession s = (DfSession) session;
        s.checkConnected();
        return Dql.run(s, dql);
    }
}
