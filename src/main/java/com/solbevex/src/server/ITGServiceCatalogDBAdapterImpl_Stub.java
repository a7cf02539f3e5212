/*
 * Client-side proxy for the catalog DB adapter, offering keyed wrappers around its persistence
 * operations. Each method places its arguments, in declared order, in an Object array and passes
 * it with a signature string to the inherited invoke, casting any result to the declared type. All
 * of them rethrow RemoteException, AppException and any RuntimeException unchanged, and wrap every
 * other Throwable in UnexpectedException with the original message.
 */
package com.solbevex.src.server;

public class ITGServiceCatalogDBAdapterImpl_Stub
	extends com.solbevex.rmi.RemoteStub
	implements com.solbevex.core.arch.RemoteDBAdapter {
    private static final long serialVersionUID = 1L;

    /**
     * batchTransaction goes in slot 1 and connection in slot 2, matching the type order in the
     * signature string; swapping them would send each value to the wrong parameter.
     */
    public com.solbevex.core.arch.DataPacket saveWrapper( com.solbevex.core.arch.BizObject bizObject, com.solbevex.core.arch.RemoteBatchTransaction batchTransaction, com.solbevex.core.server.RemoteServerConnection connection )
         throws com.solbevex.rmi.RemoteException,com.solbevex.core.server.AppException {

	try {
            Object[] parameters = new Object[3];
            parameters[ 0 ] = bizObject;
            parameters[ 1 ] = batchTransaction;
            parameters[ 2 ] = connection;
            return (com.solbevex.core.arch.DataPacket)super.invoke( "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
                                                                    parameters );
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
    public void flushCache( java.lang.Integer[] keys )
         throws com.solbevex.rmi.RemoteException,com.solbevex.core.server.AppException {

	try {
            Object[] parameters = new Object[1];
            // The Integer[] is stored as a single element rather than passed as the parameter
            // array itself. Because an Integer[] is also an Object[], passing it directly would
            // spread the keys out as separate arguments.
            parameters[ 0 ] = keys;
            super.invoke( "flushCache([Ljava.lang.Integer;)V",
				   parameters );
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            // Both checked exceptions and Errors land here, since neither is a RuntimeException;
            // the message and the original throwable are both passed to the wrapper.
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
    public com.solbevex.core.arch.BizObject[] loadWrapper( java.lang.Integer[] keys, com.solbevex.core.server.RemoteServerConnection connection )
         throws com.solbevex.rmi.RemoteException,com.solbevex.core.server.AppException {

	try {
            Object[] parameters = new Object[2];
            parameters[ 0 ] = keys;
            parameters[ 1 ] = connection;
            // The result is cast to BizObject[], so a single remote call returns one array for the
            // whole keys array.
            return (com.solbevex.core.arch.BizObject[])super.invoke( "loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
							     parameters );
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
    public com.solbevex.core.arch.BizObject copyWrapper( java.lang.Integer key, java.lang.Object newInfo, com.solbevex.core.server.RemoteServerConnection connection )
         throws com.solbevex.rmi.RemoteException,com.solbevex.core.server.AppException {

	try {
            Object[] parameters = new Object[3];
            parameters[ 0 ] = key;
            parameters[ 1 ] = newInfo;
            parameters[ 2 ] = connection;
            // A null result from the remote side casts without error and is returned as null.
            return (com.solbevex.core.arch.BizObject)super.invoke( "copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
								   parameters );
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
    /**
     * Returns nothing and discards the invoke result, so success is signalled only by the absence
     * of an exception.
     */
    public void deleteWrapper( java.lang.Class beanClass, java.lang.Integer[] keys, com.solbevex.core.server.RemoteServerConnection connection, com.solbevex.core.arch.TransactionContext txn, com.solbevex.core.arch.RemoteBatchTransaction batchTransaction )
         throws com.solbevex.rmi.RemoteException,com.solbevex.core.server.AppException {

	try {
            Object[] parameters = new Object[5];
            parameters[ 0 ] = beanClass;
            parameters[ 1 ] = keys;
            parameters[ 2 ] = connection;
            parameters[ 3 ] = txn;
            parameters[ 4 ] = batchTransaction;
            super.invoke( "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
				   parameters );
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
}
