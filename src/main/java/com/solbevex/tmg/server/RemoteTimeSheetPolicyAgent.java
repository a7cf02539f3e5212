package com.solbevex.tmg.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

/**
 * Agent for time sheet policy lookups; every call takes the server connection whose database the
 * query runs against.
 */
public interface RemoteTimeSheetPolicyAgent extends RemoteAgent {
    /**
     * Get PeriodTypeDurationCode method.
     *
     * @param serverCon
     * @param periodTypeID
     * @return String
     * @exception AppException
     * @exception RemoteException
     */
    public String getPeriodTypeDurationCode(
            RemoteServerConnection serverCon, Integer periodTypeID)
            throws AppException, RemoteException;
}
