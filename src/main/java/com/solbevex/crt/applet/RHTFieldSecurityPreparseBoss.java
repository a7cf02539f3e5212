/*
 * Overrides the serverCall step of FieldSecurityPreparseBoss so the preparse data goes to
 * SessionManager.riPlugin as an RHT field security preparse event, with AppException and
 * RemoteException passed on to the caller.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.rmi.RemoteException;

public class RHTFieldSecurityPreparseBoss extends FieldSecurityPreparseBoss {

	protected void serverCall(FieldSecurityPreparseServerEventProvider data) throws AppException, RemoteException {
		SessionManager.riPlugin.fireRHTFieldSecurityPreparseEvent(data);
	}

}
