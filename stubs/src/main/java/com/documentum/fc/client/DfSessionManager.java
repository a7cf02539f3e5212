/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see com.documentum.fc.client.Docbase) with only the members the
 * com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Holds one identity a docbase; a session is opened (and authenticated) on first use. */
public class DfSessionManager implements IDfSessionManager {
    private final Map identities = new HashMap();
    private final Map sessions = new HashMap();

    public void setIdentity(String docbaseName, IDfLoginInfo loginInfo) throws DfServiceException {
        if (loginInfo == null || loginInfo.getUser() == null) {
            throw new DfServiceException("DM_SESSION_E_NO_IDENTITY", "No user given for " + docbaseName);
        }
        identities.put(docbaseName, loginInfo);
    }

    public synchronized IDfSession getSession(String docbaseName) throws DfException {
        DfSession s = (DfSession) sessions.get(docbaseName);
        if (s != null && s.isConnected()) {
            return s;
        }
        IDfLoginInfo login = (IDfLoginInfo) identities.get(docbaseName);
        if (login == null) {
            throw new DfIdentityException("DM_SESSION_E_NO_IDENTITY", "No identity set for docbase " + docbaseName);
        }
        Docbase db = Docbase.open(docbaseName);
        db.authenticate(login.getUser(), login.getPassword());
        s = new DfSession(db, login.getUser());
        sessions.put(docbaseName, s);
        return s;
    }

    public synchronized void release(IDfSession session) {
        if (session != null) {
            ((DfSession) session).disconnect();
            sessions.values().remove(session);
        }
    }
}
