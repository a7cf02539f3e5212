/*
 * Client-side proxy for the distribution agent. Each method packs its arguments into an array in
 * declaration order, passes them to invoke along with a string naming the target method and its
 * parameter types, and casts the returned object to the declared return type. AppException and
 * RemoteException pass through unchanged, and runtime exceptions are rethrown as they are. Any
 * other throwable is wrapped in UnexpectedException with its message and cause.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ModuleDistributionAgentImpl_Stub extends RemoteStub implements RemoteModuleDistributionAgent {

	private static final long serialVersionUID = 1L;
	
	public Integer getImpactedUserCount(RemoteServerConnection serverCon, Integer moduleDistID, Integer moduleID)
			throws AppException, RemoteException {

			try
			{
			    // The array length and slot order must match the parameter list named in the
			    // invoke string.
			    Object[] params = new Object[3];
			    params[0] = serverCon;
			    params[1] = moduleDistID;
			    params[2] = moduleID;
			    // A null result casts to null. A result of another type raises ClassCastException,
			    // which the last catch rethrows unchanged because it is a runtime exception.
			    Object result = invoke("getImpactedUserCount(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)&1;", params);
			    return (Integer)result;
			}
			catch (AppException e)
			{
			    throw e;
			}
			catch (RemoteException e)
			{
			    throw e;
			}
			catch (Throwable e)
			{
			    // Errors are not RuntimeExceptions, so an OutOfMemoryError, for example, reaches
			    // the caller wrapped in UnexpectedException rather than as itself.
			    if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			    else
				throw new UnexpectedException(e.getMessage(), e);
			}
	}

	public BizBeanCollection loadDistributionImpactedUsers(RemoteServerConnection serverCon, Integer moduleDistID) throws AppException, RemoteException {
	
			try
			{
			    Object[] params = new Object[2];
			    params[0] = serverCon;
			    params[1] = moduleDistID;
			    // The result is cast to BizBeanCollection; a null result is returned as null.
			    Object result = invoke("loadDistributionImpactedUsers(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.arch.BizBeanCollection;", params);
			    return (BizBeanCollection)result;
			}
			catch (AppException e)
			{
			    throw e;
			}
			catch (RemoteException e)
			{
			    throw e;
			}
			catch (Throwable e)
			{
			    if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			    else
				throw new UnexpectedException(e.getMessage(), e);
			}
	}

	public QueryResult getImpactedUsers(RemoteServerConnection serverCon, Integer moduleDistID, Integer moduleID, String sortBy, String sortOrder) throws AppException, RemoteException {
	
		try
			{
			    Object[] params = new Object[5];
			    params[0] = serverCon;
			    params[1] = moduleDistID;
			    params[2] = moduleID;
			    params[3] = sortBy;
			    params[4] = sortOrder;
			    // sortBy and sortOrder are sent exactly as the caller gave them; the stub does no
			    // checking or trimming of its own.
			    Object result = invoke("getImpactedUsers(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Ljava.lang.String;&3;)Lcom.solbevex.core.arch.QueryResult;", params);
			    return (QueryResult)result;
			}
			catch (AppException e)
			{
			    throw e;
			}
			catch (RemoteException e)
			{
			    throw e;
			}
			catch (Throwable e)
			{
			    if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			    else
				throw new UnexpectedException(e.getMessage(), e);
			}
	}

}
