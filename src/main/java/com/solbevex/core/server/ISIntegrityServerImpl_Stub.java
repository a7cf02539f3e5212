/*
 * Acts as a client-side proxy for RemoteISIntegrityServer: each interface method packs its
 * arguments into an Object array, calls the inherited invoke with a string key that names the
 * method and its parameter and return types, and turns the Object reply into the declared return
 * type by a cast or by unboxing. Every method handles failure the same way. Checked exceptions the
 * method declares are rethrown unchanged, unchecked exceptions pass through as they are, and any
 * other Throwable is wrapped in UnexpectedException with the original message and cause. The class
 * declares no instance fields, so its methods share no state here and need no call order among
 * themselves.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.packet.ServerRegionalSettingsPacket;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.util.LicenseException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Every method follows one template: build the argument array, call invoke, convert the reply,
 * then sort any Throwable into rethrow-as-is or wrap. To change a method's exception list, add or
 * remove a catch clause for that type above the final Throwable catch. That catch must stay last,
 * because Java rejects a catch for a subtype placed after a catch for its supertype.
 */
public class ISIntegrityServerImpl_Stub extends RemoteStub implements RemoteISIntegrityServer {
    /**
     * Fixes the serialization version used if instances of this class are serialized, so a change
     * to the class shape does not alter the identity that serialization checks.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Empty body: the class declares no instance fields, so construction sets up only what the
     * implicit call to the RemoteStub constructor provides.
     */
    public ISIntegrityServerImpl_Stub() {
    }

    /**
     * No arguments, so invoke gets an empty array; the reply must be a Boolean to be unboxed.
     */
    public boolean isAcceptingConnections() throws RemoteException {
        try {
            Object result = invoke("isAcceptingConnections()Z", new Object[]{});
            // The cast sits inside the try: a reply of another type throws ClassCastException and
            // a null reply throws NullPointerException on unboxing. Both are RuntimeExceptions, so
            // the branch below rethrows them unchanged.
            return ((Boolean) result).booleanValue();
        } catch (RemoteException e) {
            // RemoteException is rethrown untouched, so the caller receives it with its own type
            // and stack instead of a wrapper.
            throw e;
        } catch (Throwable t) {
            // Unchecked exceptions need no declaration, so they leave as they are, including any
            // raised by the cast or unboxing above.
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            // Anything left, such as an Error or a checked exception this method does not declare,
            // is wrapped rather than rethrown. getMessage may return null, and the original is
            // kept as the cause for diagnosis.
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The boolean is boxed with new Boolean because the argument array holds only objects; the
     * method returns void, so the reply is not read.
     */
    public void setAcceptingConnections(boolean flag) throws RemoteException {
        try {
            Object result = invoke("setAcceptingConnections(Z)V", new Object[]{new Boolean(flag)});
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same shape as isAcceptingConnections: no arguments and a Boolean reply, so a null reply ends
     * as a NullPointerException rethrown through the RuntimeException branch.
     */
    public boolean shutdownInProgress() throws RemoteException {
        try {
            Object result = invoke("shutdownInProgress()Z", new Object[]{});
            return ((Boolean) result).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * A void call with no arguments; success shows only as invoke returning without throwing, and
     * any failure reaches the caller through the catch clauses.
     */
    public void cleanupForShutdown() throws RemoteException {
        try {
            Object result = invoke("cleanupForShutdown()V", new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply is only cast to String, so a null reply is returned as null rather than failing,
     * unlike the boolean getters that unbox.
     */
    public String getServerName() throws RemoteException {
        try {
            Object result = invoke("getServerName()Ljava.lang.String;", new Object[]{});
            return (java.lang.String) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * AppException gets its own rethrow clause. Without it, an AppException would reach the
     * Throwable branch and be wrapped in UnexpectedException, unless it is a RuntimeException.
     */
    public RemoteDBAdapter getDBAdapter(String s) throws RemoteException, AppException {
        try {
            // The single String goes into a one-element array, and the reply object is handed back
            // after a cast to RemoteDBAdapter with no other processing.
            Object result = invoke("getDBAdapter(Ljava.lang.String;)Lcom.solbevex.core.arch.RemoteDBAdapter;", new Object[]{s});
            return (RemoteDBAdapter) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same pattern as getDBAdapter with a RemoteAgent reply. The catches for AppException and
     * RemoteException only rethrow, so their order does not change what the caller sees.
     */
    public RemoteAgent getAgent(String s) throws AppException, RemoteException {
        try {
            Object result = invoke("getAgent(Ljava.lang.String;)Lcom.solbevex.core.arch.RemoteAgent;", new Object[]{s});
            return (RemoteAgent) result;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Forwards one String and returns the Integer reply as cast, so a null reply becomes a null
     * Integer, not an exception.
     */
    public Integer getNewId(String s) throws AppException, RemoteException {
        try {
            Object result = invoke("getNewId(Ljava.lang.String;)Ljava.lang.Integer;", new Object[]{s});
            return (java.lang.Integer) result;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Both overloads pass a plain Object array, so at the invoke call the key string alone tells
     * them apart. The key must list both parameter types in the same order as the array: the
     * String first, then the connection.
     */
    public Integer getNewId(String s, RemoteServerConnection remoteserverconnection) throws AppException, RemoteException {
        try {
            Object result = invoke("getNewId(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.Integer;", new Object[]{s, remoteserverconnection});
            return (java.lang.Integer) result;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Two strings and a boolean are packed in declaration order, with the boolean boxed.
     * AuthenticationException and PasswordExpiredException are rethrown unchanged so the caller
     * can tell them apart from RemoteException.
     */
    public boolean controlServices(String s, String s1, boolean flag) throws AuthenticationException, PasswordExpiredException, RemoteException {
        try {
            // The parameter part of the key follows the array order, two strings and then the
            // boolean. The key, the array and the signature must change together.
            Object result = invoke("controlServices(Ljava.lang.String;&0;Z)Z", new Object[]{s, s1, new Boolean(flag)});
            return ((Boolean) result).booleanValue();
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The int is boxed with new Integer and passed on unchanged; its meaning belongs to the remote
     * implementation, not to this proxy.
     */
    public boolean scheduleShutdown(String s, String s1, int i) throws AuthenticationException, PasswordExpiredException, RemoteException {
        try {
            // The Boolean reply is unboxed, so it must not be null, or the caller gets a
            // NullPointerException.
            Object result = invoke("scheduleShutdown(Ljava.lang.String;&0;I)Z", new Object[]{s, s1, new Integer(i)});
            return ((Boolean) result).booleanValue();
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Two strings in order, a Boolean reply, and the same three declared exceptions as
     * scheduleShutdown, each rethrown as is.
     */
    public boolean cancelScheduledShutdown(String s, String s1) throws AuthenticationException, PasswordExpiredException, RemoteException {
        try {
            Object result = invoke("cancelScheduledShutdown(Ljava.lang.String;&0;)Z", new Object[]{s, s1});
            return ((Boolean) result).booleanValue();
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * obj is passed as a single Object element, and null goes in as a null element. IOException is
     * declared, so it has its own rethrow clause next to RemoteException.
     */
    public void fireMultiServerEvent(Object obj) throws RemoteException, IOException {
        try {
            Object result = invoke("fireMultiServerEvent(Ljava.lang.Object;)V", new Object[]{obj});
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same handling as fireMultiServerEvent: one Object argument, void reply, and IOException and
     * RemoteException rethrown unchanged. Only the key differs.
     */
    public void flushMultiServerCache(Object obj) throws IOException, RemoteException {
        try {
            Object result = invoke("flushMultiServerCache(Ljava.lang.Object;)V", new Object[]{obj});
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * No arguments and no reply; the declared IOException and RemoteException pass through, and
     * any other checked exception is wrapped.
     */
    public void flushValidationCaches() throws RemoteException, IOException {
        try {
            Object result = invoke("flushValidationCaches()V", new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Identical in shape to flushValidationCaches apart from the key; the reply is ignored because
     * the method is void.
     */
    public void resetServerCacheCounters() throws IOException, RemoteException {
        try {
            Object result = invoke("resetServerCacheCounters()V", new Object[]{});
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Returns the reply cast to a raw HashMap; no copy is made here, and the raw type means key
     * and value types are not checked by this cast.
     */
    public HashMap getCacheNames() throws RemoteException {
        try {
            Object result = invoke("getCacheNames()Ljava.util.HashMap;", new Object[]{});
            return (java.util.HashMap) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same as getCacheNames but with its own key; a null reply is returned as null.
     */
    public HashMap getOldCacheNames() throws RemoteException {
        try {
            Object result = invoke("getOldCacheNames()Ljava.util.HashMap;", new Object[]{});
            return (java.util.HashMap) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply is cast to long[]. A null reply is returned as null, and an array of another
     * element type fails the cast with ClassCastException, which leaves through the
     * RuntimeException branch.
     */
    public long[] forceGC() throws IOException, RemoteException {
        try {
            Object result = invoke("forceGC()[J", new Object[]{});
            return (long[]) result;
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Two booleans are boxed separately and kept in parameter order; swapping them in the array
     * would send each value to the other parameter on the remote side.
     */
    public void setJDBCLoggingEnabled(boolean flag, boolean flag1) throws RemoteException {
        try {
            Object result = invoke("setJDBCLoggingEnabled(ZZ)V", new Object[]{new Boolean(flag), new Boolean(flag1)});
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Boolean getter with no arguments; the reply is unboxed, so it must be a non-null Boolean.
     */
    public boolean isJDBCLoggingEnabled() throws RemoteException {
        try {
            Object result = invoke("isJDBCLoggingEnabled()Z", new Object[]{});
            return ((Boolean) result).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Three strings in order. Each of the five declared checked exceptions has its own rethrow
     * clause. If a new one is added to the signature without a clause, it arrives wrapped in
     * UnexpectedException.
     */
    public LogonPacket logon(String s, String s1, String s2) throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
        try {
            Object result = invoke("logon(Ljava.lang.String;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (LicenseException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Four-string overload of logon. It differs from the three-string one only in the fourth array
     * element and the extra parameter entry in the key.
     */
    public LogonPacket logon(String s, String s1, String s2, String s3) throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
        try {
            Object result = invoke("logon(Ljava.lang.String;&0;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (LicenseException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same arguments, reply type and exception set as the three-string logon; only the method name
     * in the key differs.
     */
    public LogonPacket logonByLogonId(String s, String s1, String s2) throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
        try {
            Object result = invoke("logonByLogonId(Ljava.lang.String;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (LicenseException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Four-string overload of logonByLogonId, paired with the three-string version the same way as
     * the two logon overloads.
     */
    public LogonPacket logonByLogonId(String s, String s1, String s2, String s3) throws RemoteException, AuthenticationException, PasswordExpiredException, LicenseException, AppException {
        try {
            Object result = invoke("logonByLogonId(Ljava.lang.String;&0;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (LicenseException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Declares neither PasswordExpiredException nor LicenseException, so either one raised by
     * invoke would come back wrapped in UnexpectedException unless it is a RuntimeException.
     */
    public LogonPacket webLogonByLogonId(String s, String s1, String s2, String s3, String s4) throws RemoteException, AuthenticationException, AppException {
        try {
            Object result = invoke("webLogonByLogonId(Ljava.lang.String;&0;&0;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3, s4});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The Hashtable is added as the sixth array element after the five strings, and the key ends
     * its parameter list with the Hashtable type to match. A null table is passed as a null
     * element.
     */
    public LogonPacket webLogonByLogonId(String s, String s1, String s2, String s3, String s4, Hashtable hashtable) throws RemoteException, AuthenticationException, AppException {
        try {
            Object result = invoke("webLogonByLogonId(Ljava.lang.String;&0;&0;&0;&0;Ljava.util.Hashtable;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3, s4, hashtable});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Adds LockException to the rethrown set and drops PasswordExpiredException, which would
     * therefore be wrapped if invoke raised it as a checked exception.
     */
    public LogonPacket logonChangePassword(String s, String s1, String s2, String s3) throws RemoteException, AuthenticationException, LicenseException, AppException, LockException {
        try {
            Object result = invoke("logonChangePassword(Ljava.lang.String;&0;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (LicenseException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (LockException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * A single key string in, a LogonPacket out by cast. Only RemoteException is declared, so
     * every other checked failure arrives as UnexpectedException.
     */
    public LogonPacket getLogonPacketByOneTimeKey(String oneTimeKey) throws RemoteException {
        try {
            Object result = invoke("getLogonPacketByOneTimeKey(Ljava.lang.String;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{oneTimeKey});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Five strings in order, with the same three exceptions passed through as webLogonByLogonId.
     */
    public LogonPacket webLogon(String s, String s1, String s2, String s3, String s4) throws RemoteException, AuthenticationException, AppException {
        try {
            Object result = invoke("webLogon(Ljava.lang.String;&0;&0;&0;&0;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3, s4});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Overload with a trailing Hashtable, built the same way as the six-argument
     * webLogonByLogonId.
     */
    public LogonPacket webLogon(String s, String s1, String s2, String s3, String s4, Hashtable hashtable) throws RemoteException, AuthenticationException, AppException {
        try {
            Object result = invoke("webLogon(Ljava.lang.String;&0;&0;&0;&0;Ljava.util.Hashtable;)Lcom.solbevex.core.packet.LogonPacket;", new Object[]{s, s1, s2, s3, s4, hashtable});
            return (LogonPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * No arguments, and the reply is cast to String; a null reply is returned as null.
     */
    public String getStatus() throws RemoteException {
        try {
            Object result = invoke("getStatus()Ljava.lang.String;", new Object[]{});
            return (java.lang.String) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Mixes argument kinds: two strings, the capsule passed as an object and the int boxed, all in
     * signature order. The String reply is returned as cast.
     */
    public String envUpdatePassword(String s, String s1, PseudoCapsule pseudocapsule, int i) throws AuthenticationException, AppException, PasswordExpiredException, RemoteException {
        try {
            Object result = invoke("envUpdatePassword(Ljava.lang.String;&0;Lcom.solbevex.core.capsule.PseudoCapsule;I)&0;", new Object[]{s, s1, pseudocapsule, new Integer(i)});
            return (java.lang.String) result;
        } catch (AuthenticationException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Returns the raw List from the reply without copying or checking element types; AppException
     * is rethrown as is.
     */
    public List getWaitingExecutions() throws AppException, RemoteException {
        try {
            Object result = invoke("getWaitingExecutions()Ljava.util.List;", new Object[]{});
            return (java.util.List) result;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same as getWaitingExecutions except for the key.
     */
    public List getRunningExecutions() throws AppException, RemoteException {
        try {
            Object result = invoke("getRunningExecutions()Ljava.util.List;", new Object[]{});
            return (java.util.List) result;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply must be a Float for the unboxing cast; a Double or Integer reply would fail with
     * ClassCastException rather than being converted.
     */
    public float getLoad() throws RemoteException {
        try {
            Object result = invoke("getLoad()F", new Object[]{});
            return ((Float) result).floatValue();
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * One packet argument and a Boolean reply; a null packet is sent as a null element.
     */
    public boolean openEntityOnClient(SmartURLPacket smarturlpacket) throws RemoteException {
        try {
            Object result = invoke("openEntityOnClient(Lcom.solbevex.core.packet.SmartURLPacket;)Z", new Object[]{smarturlpacket});
            return ((Boolean) result).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Same shape as openEntityOnClient, with its own key.
     */
    public boolean openEntityOnClientAll(SmartURLPacket smarturlpacket) throws RemoteException {
        try {
            Object result = invoke("openEntityOnClientAll(Lcom.solbevex.core.packet.SmartURLPacket;)Z", new Object[]{smarturlpacket});
            return ((Boolean) result).booleanValue();
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Six arguments: four strings, then the boxed int and the boxed boolean, in that order. The
     * key lists them the same way, and the reply is cast to String.
     */
    public String importSRCData(String s, String s1, String s2, String s3, int i, boolean flag) throws RemoteException, AuthenticationException, PasswordExpiredException,
            LicenseException, AppException {
        try {
            Object result = invoke("importSRCData(Ljava.lang.String;&0;&0;&0;IZ)&0;", new Object[]{s, s1, s2, s3, new Integer(i), new Boolean(flag)});
            return (java.lang.String) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (LicenseException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Four strings and a void reply. AppException and PasswordExpiredException join
     * RemoteException and AuthenticationException in the rethrown set.
     */
    public void sendMessage(String s, String s1, String s2, String s3) throws RemoteException, AuthenticationException, AppException, PasswordExpiredException {
        try {
            Object result = invoke("sendMessage(Ljava.lang.String;&0;&0;&0;)V", new Object[]{s, s1, s2, s3});
        } catch (RemoteException e) {
            throw e;
        } catch (AuthenticationException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Unlike getServerRegionalSettingsPacket, which declares only RemoteException, this method
     * also rethrows AppException unchanged.
     */
    public ServerRegionalSettingsPacket loadServerRegionalSettingsPacket() throws RemoteException, AppException {
        try {
            Object result = invoke("loadServerRegionalSettingsPacket()Lcom.solbevex.core.packet.ServerRegionalSettingsPacket;", new Object[]{});
            return (ServerRegionalSettingsPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * No arguments; the reply is cast to the packet type, and a null reply is returned as null.
     */
    public ServerRegionalSettingsPacket getServerRegionalSettingsPacket() throws RemoteException {
        try {
            Object result = invoke("getServerRegionalSettingsPacket()Lcom.solbevex.core.packet.ServerRegionalSettingsPacket;", new Object[]{});
            return (ServerRegionalSettingsPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply is returned as the Calendar object from invoke with no time zone or locale
     * handling here.
     */
    public Calendar getServerDateAndTime() throws RemoteException {
        try {
            Object result = invoke("getServerDateAndTime()Ljava.util.Calendar;", new Object[]{});
            return (java.util.Calendar) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The compiler picks this overload over the capsule form by the first parameter type. Each
     * overload sends its own key, so the two stay distinct at invoke.
     */
    public ServerAdminPacket getServerAdminReport(Locale locale, int i) throws RemoteException, AppException {
        try {
            Object result = invoke("getServerAdminReport(Ljava.util.Locale;I)Lcom.solbevex.core.packet.ServerAdminPacket;", new Object[]{locale, new Integer(i)});
            return (ServerAdminPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Declares only RemoteException, unlike the Locale overload, so an AppException raised here
     * would be wrapped unless it is unchecked.
     */
    public ServerAdminPacket getServerAdminReport(UserRegionalSettingsCapsule usersettings, int i) throws RemoteException {
        try {
            Object result = invoke("getServerAdminReport(Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;I)Lcom.solbevex.core.packet.ServerAdminPacket;", new Object[]{usersettings,
                    new Integer(i)});
            return (ServerAdminPacket) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply must be a ServerAdminPacket array for the cast to succeed; an Object array holding
     * packets would still fail with ClassCastException.
     */
    public ServerAdminPacket[] getServerAdminReports(UserRegionalSettingsCapsule usersettings, int i) throws AppException, RemoteException {
        try {
            Object result = invoke("getServerAdminReports(Lcom.solbevex.core.capsule.UserRegionalSettingsCapsule;I)[Lcom.solbevex.core.packet.ServerAdminPacket;", new Object[]{usersettings,
                    new Integer(i)});
            return (ServerAdminPacket[]) result;
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * One string in and a Boolean out, unboxed, so a null reply ends as a NullPointerException.
     */
    public boolean cancelLocalReport(String s) throws AppException, RemoteException {
        try {
            Object result = invoke("cancelLocalReport(Ljava.lang.String;)Z", new Object[]{s});
            return ((Boolean) result).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * No arguments; the key object is returned as the cast reply, and null passes through as null.
     */
    public ElGamalPublicKey getPublicKey() throws RemoteException {
        try {
            Object result = invoke("getPublicKey()Lcom.solbevex.sc.security.ElGamalPublicKey;", new Object[]{});
            return (ElGamalPublicKey) result;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Two strings and no reply. Completing without an exception is the only sign of success, and
     * authentication failures come back as their own types.
     */
    public void immediateShutdown(String s, String s1) throws AuthenticationException, PasswordExpiredException, RemoteException {
        try {
            Object result = invoke("immediateShutdown(Ljava.lang.String;&0;)V", new Object[]{s, s1});
        } catch (AuthenticationException e) {
            throw e;
        } catch (PasswordExpiredException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }
}
