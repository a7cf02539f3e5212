/*
 * Supplies the server call for user-data field-security preparse: the inherited preparse flow
 * passes its event provider to serverCall, which forwards it to the sys plugin.
 */
package com.solbevex.sc.client;

import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.rmi.RemoteException;

public class UDFieldSecurityPreparseBoss extends FieldSecurityPreparseBoss {

    protected void serverCall(FieldSecurityPreparseServerEventProvider data) throws AppException, RemoteException {
        SessionManager.sysPlugin.fireUDFieldSecurityPreparseEvent(data);
        
    }  

}
