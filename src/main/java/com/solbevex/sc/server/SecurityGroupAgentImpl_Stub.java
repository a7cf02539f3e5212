/*
 * Client-side proxy for the remote security-group agent. Each method packs its arguments into an
 * Object array in parameter order and passes it to the inherited invoke(...) together with a
 * method-signature string. It then casts the returned Object to the declared return type. Every
 * method handles failures the same way: AppException and RemoteException pass through unchanged,
 * other RuntimeExceptions are rethrown as they are, and anything else is wrapped in
 * UnexpectedException. The methods keep no state of their own, so they can be called in any order.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.bean.SecurityGroup;

import java.util.List;

///////////////////////////////////////////////////////////////
//  AgentImpl Stub Class
///////////////////////////////////////////////////////////////

public class SecurityGroupAgentImpl_Stub extends RemoteStub implements RemoteSecurityGroupAgent {

    /**
     * An explicit serialVersionUID keeps the serialized form of the stub compatible across
     * recompiles, as long as the value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor does nothing, because the stub declares no fields of its own.
     */
    public SecurityGroupAgentImpl_Stub() {
    }

    /**
     * Forwards the call to the server through invoke(...).
     * 
     * @see com.solbevex.rmi.RemoteStub#invoke(java.lang.String, java.lang.Object[])
     */
    public List loadSecurityGroupUsers( RemoteServerConnection connection, java.lang.Integer id )
        throws AppException, RemoteException {
        try {
            // The array length and the order of its elements must match the parameter list encoded
            // in the signature string below.
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = id;
            // The signature string names the remote method with its parameter and return types, so
            // it must be edited whenever the interface method changes. If the result has another
            // type, the cast throws ClassCastException, which then leaves through the
            // RuntimeException branch below.
            return (List)invoke(
                "loadSecurityGroupUsers(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;",
                args );
        } catch ( AppException e ) {
            // Application errors are rethrown before the generic catch, so the caller sees the
            // original AppException rather than a wrapper.
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Throwable e ) {
            // Errors and checked exceptions are not RuntimeExceptions, so they fall through to the
            // wrapping on the next line.
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            // The original throwable is kept as the cause; its message may be null.
            throw new UnexpectedException( e.getMessage(), e );
        }
    } // loadSecurityGroupUsers method

    /**
     * Forwards the call to the server through invoke(...).
     * 
     * @see com.solbevex.rmi.RemoteStub#invoke(java.lang.String, java.lang.Object[])
     */
    public SecurityGroup getSecurityGroupByName( RemoteServerConnection connection, java.lang.String name )
        throws AppException, RemoteException {
        try {
            // The two arguments are ordered connection first, then name, matching the String
            // parameter in the signature.
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = name;
            // A null result passes the cast and is returned as null.
            return (SecurityGroup)invoke(
                "getSecurityGroupByName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.sc.bean.SecurityGroup;",
                args );
        } catch ( AppException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Throwable e ) {
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            throw new UnexpectedException( e.getMessage(), e );
        }
    } // getSecurityGroupByName method

    /**
     * Forwards the call to the server through invoke(...).
     * 
     * @see com.solbevex.rmi.RemoteStub#invoke(java.lang.String, java.lang.Object[])
     */
    public BizBeanCollection loadUserSecurity( RemoteServerConnection connection, java.lang.Integer id )
        throws AppException, RemoteException {
        try {
            // The integer id goes at index 1, after the connection, as in the other id-based
            // calls.
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = id;
            // The declared return type in the signature is BizBeanCollection, so the cast must
            // stay in step with it.
            return (BizBeanCollection)invoke(
                "loadUserSecurity(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.arch.BizBeanCollection;",
                args );
        } catch ( AppException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Throwable e ) {
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            throw new UnexpectedException( e.getMessage(), e );
        }
    } // loadUserSecurity method

    /**
     * Forwards the call to the server through invoke(...).
     * 
     * @see com.solbevex.rmi.RemoteStub#invoke(java.lang.String, java.lang.Object[])
     */
    public List loadAllAccessSecurity( RemoteServerConnection connection ) throws AppException, RemoteException {
        try {
            // This call takes only the connection, so the argument array has a single slot.
            Object[] args = new Object[1];
            args[0] = connection;
            // The signature has one parameter and a List return type, matching the one-element
            // array.
            return (List)invoke(
                "loadAllAccessSecurity(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", args );
        } catch ( AppException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Throwable e ) {
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            throw new UnexpectedException( e.getMessage(), e );
        }
    } // loadAllAccessSecurity method

    /**
     * Forwards the call to the server through invoke(...).
     * 
     * @see com.solbevex.rmi.RemoteStub#invoke(java.lang.String, java.lang.Object[])
     */
    public java.lang.String[] loadSecurityGroupNameAndDescription( RemoteServerConnection connection, java.lang.Integer id )
        throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = id;
            // The "[Ljava.lang.String;" suffix declares a String array return type, which is why
            // the result is cast to String[].
            return (java.lang.String[])invoke(
                "loadSecurityGroupNameAndDescription(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)[Ljava.lang.String;",
                args );
        } catch ( AppException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Throwable e ) {
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            throw new UnexpectedException( e.getMessage(), e );
        }
    } // loadSecurityGroupNameAndDescription method

    /**
     * Forwards the call to the server through invoke(...).
     * 
     * @see com.solbevex.rmi.RemoteStub#invoke(java.lang.String, java.lang.Object[])
     */
    public ReferenceListPacket loadSecurityGroupReferenceList( RemoteServerConnection connection, java.lang.Integer id )
        throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = id;
            // The result is cast to ReferenceListPacket, the return type named at the end of the
            // signature.
            return (ReferenceListPacket)invoke(
                "loadSecurityGroupReferenceList(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.packet.ReferenceListPacket;",
                args );
        } catch ( AppException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Throwable e ) {
            if ( e instanceof RuntimeException )
                throw (RuntimeException)e;
            // This uses the same wrapping rule as every other method in the stub.
            throw new UnexpectedException( e.getMessage(), e );
        }
    } // loadSecurityGroupReferenceList method
} // SecurityGroupAgentImpl_Stub class
