/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The local client; its configuration (primary_host, primary_port) is kept but the docbases
 * are the directories under the dfc.data.dir system property (see Docbase). */
public class DfClient implements IDfClient {
    private final DfTypedObject config = new DfTypedObject();

    public IDfTypedObject getClientConfig() throws DfException {
        return config;
    }

    public IDfSessionManager newSessionManager() {
        return new DfSessionManager();
    }
}
