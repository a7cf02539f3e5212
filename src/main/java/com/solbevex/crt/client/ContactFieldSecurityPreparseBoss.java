/*
 * Supplies the server step of the inherited field-security preparse flow for contacts: serverCall
 * forwards the event data to the session plugin as a contact preparse event.
 */
package com.solbevex.crt.client;

import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.rmi.RemoteException;

public class ContactFieldSecurityPreparseBoss extends FieldSecurityPreparseBoss {
    protected void serverCall(FieldSecurityPreparseServerEventProvider data) throws AppException, RemoteException {
        SessionManager.riPlugin.fireContactFieldSecurityPreparseEvent(data);
    }
}
