/*
 * Client-side proxy for the service-catalog agent. Each method packs its arguments, in declared
 * order, into an Object array and passes it with a signature string to the inherited invoke, which
 * names the remote method to run. Results come back as Object and are cast to the declared return
 * type. Every method follows the same exception rule: AppException, RemoteException and any
 * RuntimeException pass through unchanged, while any other Throwable, checked exceptions and
 * Errors alike, is wrapped in UnexpectedException with its message.
 */
package com.solbevex.src.server;

public class ITGServiceCatalogAgentImpl_Stub
	extends com.solbevex.rmi.RemoteStub
	implements com.solbevex.src.server.RemoteITGServiceCatalogAgent {
    private static final long serialVersionUID = 1L;

    /**
     * The slot order must match the order of types in the signature string. userId goes in the
     * third slot, which is where the server-side addRestrictionData takes the id it writes as
     * created_by and last_updated_by. The method returns nothing, so the invoke result is dropped.
     */
    public void addRestrictionData( com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer catalogId, java.lang.Integer userId, java.util.List securityGroupIds, java.util.List orgUnitIds )
         throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException {

	try {
            Object[] parameters = new Object[5];
            parameters[ 0 ] = connection;
            parameters[ 1 ] = catalogId;
            parameters[ 2 ] = userId;
            parameters[ 3 ] = securityGroupIds;
            parameters[ 4 ] = orgUnitIds;
            super.invoke( "addRestrictionData(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Ljava.util.List;&3;)V",
				   parameters );
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            // An Error is not a RuntimeException, so it falls to the else branch and is wrapped
            // rather than rethrown as it is.
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
    public java.util.List loadTopLevelCategories( com.solbevex.core.server.RemoteServerConnection connection, com.solbevex.src.security.UserCredentials credentials, java.lang.Integer catalogId )
         throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException {

	try {
            Object[] parameters = new Object[3];
            parameters[ 0 ] = connection;
            parameters[ 1 ] = credentials;
            parameters[ 2 ] = catalogId;
            // If the remote side returns something other than a List, this cast throws
            // ClassCastException inside the try. Being a RuntimeException, it passes straight out
            // through the handler below.
            return (java.util.List)super.invoke( "loadTopLevelCategories(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;",
                                                  parameters );
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( com.solbevex.rmi.RemoteException log ) {
            throw log;
	} catch ( java.lang.Throwable e ) {
            if ( e instanceof java.lang.RuntimeException ) {
			throw (java.lang.RuntimeException)e;
            } else {
			throw new com.solbevex.rmi.UnexpectedException( e.getMessage(), e );
            }
	}
    }
    public java.util.List loadAllCatalogs( com.solbevex.core.server.RemoteServerConnection connection, com.solbevex.src.security.UserCredentials credentials )
         throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException {

	try {
            Object[] parameters = new Object[2];
            parameters[ 0 ] = connection;
            parameters[ 1 ] = credentials;
            return (java.util.List)super.invoke( "loadAllCatalogs(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;)Ljava.util.List;",
                                                  parameters );
	} catch ( com.solbevex.core.server.AppException log ) {
            throw log;
	} catch ( com.solbevex.rmi.RemoteException log ) {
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
