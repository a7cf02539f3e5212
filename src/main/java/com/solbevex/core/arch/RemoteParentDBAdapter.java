/*
 * Adds a loadWrapper overload that takes a LoaderContext instead of a server connection.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

public interface RemoteParentDBAdapter extends RemoteDBAdapter
{
   BizObject[] loadWrapper(Integer[] keys, LoaderContext loaderCtx) throws RemoteException, AppException;
}
