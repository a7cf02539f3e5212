/*
 * Client-side proxy for the request agent: each method forwards its call to a remote
 * implementation through the inherited invoke method and returns the remote result. Every method
 * follows the same path: it packs its arguments into an Object array in declared order, boxing
 * primitives, then passes that array to invoke with a descriptor string naming the remote method
 * and its parameter and return types, and casts or unboxes the returned object. Remote failures
 * come back as exceptions: the declared checked types and any RuntimeException are rethrown
 * unchanged, and any other Throwable is wrapped in UnexpectedException with its message and cause.
 * The stub keeps no state of its own, so calls need no particular order.
 */
package com.solbevex.crt.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.rmi.RemoteException;

/**
 * Implements RemoteRequestAgent, so callers can hold this proxy where the remote interface is
 * expected; the actual work runs wherever invoke sends the call.
 */
public class RequestAgentImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.crt.server.RemoteRequestAgent {
    /**
     * An explicit serialVersionUID keeps Java serialization from computing a default from the
     * class shape, so small edits to this class do not change its serialized identity.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Takes no arguments; any connection state the stub needs is handled by the RemoteStub
     * superclass.
     */
    public RequestAgentImpl_Stub() {
        super();
    }

    /**
     * Two-argument overload; the remote side tells it apart from the three-argument form only by
     * the descriptor string passed to invoke.
     */
    public java.util.List getUpdatedPFMEntities(com.solbevex.core.server.RemoteServerConnection connection, com.solbevex.crt.bean.Request crtRequest) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            // The array length and slot order must match the parameter list in the descriptor
            // below, or the remote side would bind arguments to the wrong parameters.
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = crtRequest;
            // The descriptor text is what picks the remote method, so renaming the method or
            // changing a parameter type here without updating this string would no longer reach
            // the same remote method.
            return (java.util.List) invoke("getUpdatedPFMEntities(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.crt.bean.Request;)Ljava.util.List;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            // Application errors raised remotely reach the caller as the same AppException rather
            // than being wrapped.
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            // Unchecked exceptions pass through as they are; only checked Throwables not declared
            // by this method get wrapped, so the method still meets its throws clause.
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Same remote operation as the two-argument form plus a flag; the trailing Z in its descriptor
     * marks the extra primitive boolean parameter.
     */
    public java.util.List getUpdatedPFMEntities(com.solbevex.core.server.RemoteServerConnection connection, com.solbevex.crt.bean.Request crtRequest, boolean includeChanged) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[3];
            _arguments[0] = connection;
            _arguments[1] = crtRequest;
            // The primitive flag must be boxed to fit the Object array; the descriptor still
            // declares it as a primitive boolean.
            _arguments[2] = new Boolean(includeChanged);
            return (java.util.List) invoke("getUpdatedPFMEntities(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.crt.bean.Request;Z)Ljava.util.List;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Sends the request id and user id as Integer objects, so null values are placed in the array
     * unchanged.
     */
    public com.solbevex.crt.packet.SecuredRequestFieldsPacket getSecuredFields(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId, java.lang.Integer userID) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[3];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            _arguments[2] = userID;
            return (com.solbevex.crt.packet.SecuredRequestFieldsPacket) invoke("getSecuredFields(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)Lcom.solbevex.crt.packet.SecuredRequestFieldsPacket;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Returns whatever RequestDataBean the remote side produces; a null result passes through the
     * cast as null.
     */
    public com.solbevex.crt.bean.RequestDataBean reloadHeader(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            return (com.solbevex.crt.bean.RequestDataBean) invoke("reloadHeader(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.crt.bean.RequestDataBean;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Declares only RemoteException, so it has no AppException clause; any Throwable that is
     * neither a RemoteException nor a RuntimeException is wrapped in UnexpectedException.
     */
    public void deleteRequestLogs(com.solbevex.core.server.RemoteServerConnection connection, java.util.List requestLogList) throws
            com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestLogList;
            invoke("deleteRequestLogs(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.util.List;)V"
                    , _arguments);
            // The remote method returns void, so the result of invoke is discarded.
            return;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Returns a Boolean object, so a null result from the remote side reaches the caller as null,
     * unlike isUserParticipant, which unboxes.
     */
    public java.lang.Boolean isUserAllowedToEdit(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            return (java.lang.Boolean) invoke("isUserAllowedToEdit(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.lang.Boolean;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Takes a primitive int and returns a primitive boolean, so both values are boxed on the way
     * out and back.
     */
    public boolean isUserParticipant(com.solbevex.core.server.RemoteServerConnection connection, int requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = new Integer(requestId);
            // The remote result arrives as a Boolean and is unboxed here to match the primitive
            // return type.
            return ((java.lang.Boolean) invoke("isUserParticipant(Lcom.solbevex.core.server.RemoteServerConnection;I)Z"
                    , _arguments)).booleanValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * The remote result is cast straight to a primitive boolean array; its length and the meaning
     * of each slot are set by the remote implementation.
     */
    public boolean[] getRequestUserAccess(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId, java.lang.Integer userID) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[3];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            _arguments[2] = userID;
            return (boolean[]) invoke("getRequestUserAccess(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)[Z"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Cast to an Integer array, so entries may be null as sent by the remote side.
     */
    public java.lang.Integer[] getWorkflowIdFromRequestId(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            return (java.lang.Integer[]) invoke("getWorkflowIdFromRequestId(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)[Ljava.lang.Integer;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Unlike the other methods, the connection comes last here; the array slots and the descriptor
     * follow that order, so both must change together.
     */
    public java.lang.String checkWorkflowStepEligibility(java.lang.Integer requestId,
            java.lang.Integer workflowId,
            java.lang.Integer stepId,
            RequestDiffBuilder diffBuilder,
            RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] _arguments = new Object[5];
            _arguments[0] = requestId;
            _arguments[1] = workflowId;
            _arguments[2] = stepId;
            _arguments[3] = diffBuilder;
            _arguments[4] = connection;
            return (java.lang.String) invoke("checkWorkflowStepEligibility(Ljava.lang.Integer;&0;&0;Lcom.solbevex.crt.diff.RequestDiffBuilder;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.String;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Passes the connection and request id in that order and returns the Integer the remote side
     * produces, null included.
     */
    public java.lang.Integer getProjectIdFromPFMRequestId(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            return (java.lang.Integer) invoke("getProjectIdFromPFMRequestId(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)&1;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Three-argument overload; the boolean is boxed into slot 2, and the Z in the descriptor keeps
     * it separate from the two-argument form below.
     */
    public java.util.List removeBudgetAndBenefitLinks(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId, boolean budget) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[3];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            _arguments[2] = new Boolean(budget);
            return (java.util.List) invoke("removeBudgetAndBenefitLinks(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Z)Ljava.util.List;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Returns the raw List from the remote side without copying or checking its element types.
     */
    public java.util.List getReferences(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            return (java.util.List) invoke("getReferences(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Two-argument overload of removeBudgetAndBenefitLinks, reached through its own descriptor
     * without the boolean flag.
     */
    public java.util.List removeBudgetAndBenefitLinks(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[2];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            return (java.util.List) invoke("removeBudgetAndBenefitLinks(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Forwards the view depth as an Integer exactly as given, including null.
     */
    public com.solbevex.wf.packet.WFStatusPanelQueryPacket loadWFStatus(com.solbevex.core.server.RemoteServerConnection connection, java.lang.Integer requestId, java.lang.Integer viewDepthAsInt) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[3];
            _arguments[0] = connection;
            _arguments[1] = requestId;
            _arguments[2] = viewDepthAsInt;
            return (com.solbevex.wf.packet.WFStatusPanelQueryPacket) invoke("loadWFStatus(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;)Lcom.solbevex.wf.packet.WFStatusPanelQueryPacket;"
                    , _arguments);
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }

    /**
     * Sends only the connection and unboxes the Boolean result to the primitive return type.
     */
    public boolean canUserOverrideParticipant(com.solbevex.core.server.RemoteServerConnection conn) throws
            com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
        try {
            Object[] _arguments = new Object[1];
            _arguments[0] = conn;
            return ((java.lang.Boolean) invoke("canUserOverrideParticipant(Lcom.solbevex.core.server.RemoteServerConnection;)Z"
                    , _arguments)).booleanValue();
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (Throwable _exception) {
            if (_exception instanceof RuntimeException) throw (RuntimeException) _exception;
            else throw new com.solbevex.rmi.UnexpectedException(_exception.getMessage(), _exception);
        }
    }
}
