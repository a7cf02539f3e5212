/*
 * Remote lookups for currencies: the base currency id, a currency id by its code, and the enabled
 * currency ids. The last two use the caller's RemoteServerConnection.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public interface RemoteCurrencyAgent extends RemoteAgent
{
    public Integer getBaseCurrencyId() throws AppException, RemoteException;

    public Integer getCurrencyIdByCode(RemoteServerConnection rsc, String sCurrencyCode) throws AppException, RemoteException;

    public List getAllEnabledCurrencyIds(RemoteServerConnection rsc) throws AppException, RemoteException;

}
