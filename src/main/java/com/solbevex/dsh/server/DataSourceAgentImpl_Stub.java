/*
 * Client-side proxy for the remote data-source agent. Each method forwards its call through
 * RemoteStub.invoke, naming the target by a signature string and packing the arguments into an
 * Object array, then casts the reply to the declared type. Failures are sorted the same way in
 * every method: RemoteException and AppException are rethrown unchanged, and other
 * RuntimeExceptions propagate as they are. Anything else, Errors included, is wrapped in an
 * UnexpectedException that keeps the original as its cause.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteStub;

public class DataSourceAgentImpl_Stub extends RemoteStub implements RemoteDataSourceAgent {
    /**
     * Fixed at 1 so that serialized stubs keep matching across recompiles of this class.
     */
    private static final long serialVersionUID = 1L;

    public com.solbevex.core.arch.QueryResult findDependentPortletDefinitions(com.solbevex.core.server.RemoteServerConnection serverCon, int dataSourceId)
            throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            return (com.solbevex.core.arch.QueryResult) this
                    .invoke(
                            "findDependentPortletDefinitions(Lcom.solbevex.core.server.RemoteServerConnection;I)Lcom.solbevex.core.arch.QueryResult;",
                            new Object[] { serverCon, new Integer(dataSourceId) });
        } catch (com.solbevex.rmi.RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new com.solbevex.rmi.UnexpectedException(exception.getMessage(), exception);
        }
    }

    public java.lang.Integer getIDFromName(java.lang.String dataSourceName, com.solbevex.core.server.RemoteServerConnection serverCon) throws com.solbevex.core.server.AppException,
            com.solbevex.rmi.RemoteException {
        try {
            // The argument array follows the parameter order of the signature string: name first,
            // then connection.
            return (java.lang.Integer) this.invoke("getIDFromName(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.Integer;",
                    new Object[] { dataSourceName, serverCon });
        } catch (com.solbevex.core.server.AppException ae) {
            throw ae;
        } catch (com.solbevex.rmi.RemoteException re) {
            throw re;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new com.solbevex.rmi.UnexpectedException(exception.getMessage(), exception);
        }
    }

    public int getDefaultTimeout() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // An empty argument array is sent, and the boxed Integer reply is unwrapped with
            // intValue to give the int result.
            return ((Integer) this.invoke("getDefaultTimeout()I", new Object[] {})).intValue();
        } catch (com.solbevex.rmi.RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new com.solbevex.rmi.UnexpectedException(exception.getMessage(), exception);
        }
    }

}
