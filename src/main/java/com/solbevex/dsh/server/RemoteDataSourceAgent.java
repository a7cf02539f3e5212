/*
 * Declares the remote data source operations, each callable across the remote boundary and able to
 * fail with `RemoteException` or `AppException`.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

public interface RemoteDataSourceAgent extends RemoteAgent
{

    public Integer getIDFromName(String dsid, RemoteServerConnection con)
            throws AppException, RemoteException;
    /**
     * Takes no connection, so the value does not depend on the calling user.
     */
    public int getDefaultTimeout() throws RemoteException, AppException;
    /**
     * The connection id is a primitive `int`, so callers cannot pass null.
     */
    public QueryResult findDependentPortletDefinitions(RemoteServerConnection con, int connectionID) throws RemoteException, AppException;
}
