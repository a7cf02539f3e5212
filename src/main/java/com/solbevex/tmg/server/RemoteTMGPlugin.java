package com.solbevex.tmg.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

/**
 * Remote interface of the TMG plugin.
 */
public interface RemoteTMGPlugin extends RemoteBasePlugin {
    /**
     * Get GlobalTimeSheetPolicy method.
     *
     * @return CodeString
     * @exception RemoteException
     * @exception AppException
     */
    public CodeString getGlobalTimeSheetPolicy() throws RemoteException, AppException;
}
