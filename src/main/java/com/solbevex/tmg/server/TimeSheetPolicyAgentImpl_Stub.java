/*
 * Client-side proxy for the duration-code lookup: it forwards the call through invoke, naming the
 * method by its signature string and passing the arguments in order, and returns the result cast
 * to String.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class TimeSheetPolicyAgentImpl_Stub extends RemoteStub implements RemoteTimeSheetPolicyAgent {
    /**
	 * For serialization purposes.
	 */
	private static final long serialVersionUID = 1L;

	public String getPeriodTypeDurationCode(RemoteServerConnection serverCon, Integer periodTypeID)
            throws AppException, RemoteException
    {
        try {
            return (String) invoke(
                    "getPeriodTypeDurationCode(Lcom.solbevex.core.server.RemoteServerConnection;" +
                    "Ljava.lang.Integer;)Ljava.lang.String;",
                    new Object [] { serverCon, periodTypeID });
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }
}
