/*
 * Remote lookup of the CurrencyLine for one entity, found by its entity type string and id through
 * the caller's RemoteServerConnection.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.rmi.RemoteException;

public interface RemoteCurrencyLineAgent extends RemoteAgent
{
    public CurrencyLine getCurrencyLine(RemoteServerConnection rsc, String entityType, Integer entityId) throws AppException, RemoteException;

}
