/*
 * Server and client halves share one broker. The accept thread hands each socket to its own
 * thread, which reads framed requests and answers each one through dispatch. In the other
 * direction, request borrows a pooled Connection, sends one frame and reads one reply. Both
 * directions go through MarshalOutputStream and MarshalInputStream, so every exported object that
 * is written becomes a stub via stubFor, and every stub that is read is either mapped back to the
 * local object or adopted into the held table. The export tables are guarded by this broker's
 * monitor, while held and pools each use their own. A single lease thread alternates renewLeases
 * and collect, so the leases this broker holds and the leases it grants are kept by the same loop.
 */
package com.solbevex.rmi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.solbevex.rmi.server.Unreferenced;

/**
 * Carries remote calls between processes over TCP (or SSL for <code>rmis:</code> URLs).
 * <p>
 * A broker made with a host and port listens there and holds a {@link Registry} of named
 * objects; other processes reach them with {@link #lookup(String)}. An object that implements
 * {@link Remote} is exported when it is bound or passed in a call, and travels as the
 * <code>_Stub</code> of its class (a proxy of its remote interfaces where there is none); a stub
 * that comes back to the broker that exported it turns into the object again. Each call sends
 * the object's number, the method signature and the arguments, runs the method and sends back
 * its result or the exception it threw.
 * <p>
 * Exported objects stay while a registry name holds them or some broker holds a live stub of
 * them: holders renew a lease on them (system property
 * <code>com.solbevex.rmi.dgc.leaseValue</code>, milliseconds, 10 minutes by default); when the
 * last lease ends the object is no longer exported and, if it is {@link Unreferenced}, told so.
 * A broker that exports objects without a port of its own (callbacks from a client) listens on
 * a free port of the address in <code>com.solbevex.rmi.server.hostname</code>.
 */
public class ObjectBroker {

    /**
     * First int each side sends on a new connection; serve drops a connection whose first int
     * differs, and the Connection constructor throws.
     */
    static final int MAGIC = 0x53425231;

    /**
     * Operation codes: each request starts with one of these as an int, and dispatch reads the
     * rest of the request according to it.
     */
    static final int OP_LOOKUP = 1;

    static final int OP_CALL = 2;

    /**
     * OP_DIRTY sets or renews a holder's leases on the listed object ids and OP_CLEAN gives them
     * up; both carry the holder's id and a long array of ids.
     */
    static final int OP_DIRTY = 3;

    static final int OP_CLEAN = 4;

    /**
     * Status byte that starts each reply: request returns the value for RETURN, throws it for
     * EXCEPTION, and throws NotBoundException with the carried name for NOT_BOUND.
     */
    static final byte RETURN = 0;

    static final byte EXCEPTION = 1;

    static final byte NOT_BOUND = 2;

    /**
     * Used by Endpoint.parse when the URL names no port.
     */
    static final int DEFAULT_PORT = 1099;

    /**
     * Set by dispatch only while an exported method runs, so getCallingHost sees the client's
     * address on that thread and null on any other.
     */
    private static final ThreadLocal CALLING_HOST = new ThreadLocal();

    /**
     * Shared portless broker; getDefault replaces it once it has been closed.
     */
    private static ObjectBroker defaultBroker;

    /**
     * Its id goes into every stub this broker makes and is the holder name in its lease requests;
     * local compares it to tell this broker's own stubs from foreign ones.
     */
    private final BrokerUID uid = new BrokerUID();

    private final boolean checkServerTrusted;

    /**
     * Consulted first by resolveClass; volatile because connection and caller threads read it.
     */
    private volatile ClassResolver classResolver;

    /**
     * Read once per connection at its handshake, so a change applies only to connections opened
     * afterwards.
     */
    private volatile long threadTimeout;

    /**
     * Fixed at construction; it sets how long a lease, the grace period after an unbind, and the
     * window for a freshly sent stub keep an object exported, and it also sets the lease thread's
     * period.
     */
    private final long leaseValue;

    private final Registry registry = new Registry(this);

    // server side
    private ServerSocket serverSocket;

    private volatile Thread acceptThread;

    /**
     * Host that stubs of the exported objects carry; stubFor copies it into each stub together
     * with localPort and localSsl.
     */
    private String advertisedHost;

    private int localPort;

    private boolean localSsl;

    /**
     * Host used for the lazy listen of a portless broker; null in brokers made by the public
     * constructors.
     */
    private final String configuredHost;

    /**
     * Maps an object id (boxed Long) to its Export; dispatch and lease look objects up here.
     */
    private final Map exports = new HashMap();

    /**
     * Maps each implementation to its Export by identity, so two distinct objects that are equal
     * still get separate ids.
     */
    private final Map exportsByObject = new IdentityHashMap();

    /**
     * Ids start at 1 and only grow, so within one broker an id is not handed to a second object.
     */
    private long nextObjectId = 1;

    /**
     * Sockets accepted and still being served; close closes them so their serving threads end.
     */
    private final List serverConnections = new ArrayList();

    // client side
    private final Map pools = new HashMap();

    /**
     * Maps a stub's refKey to its Held entry; guarded by its own monitor, which the lease thread
     * also waits on.
     */
    private final Map held = new HashMap();

    /**
     * Created on the first SSL connection and then kept.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * Started at most once, by listen or adopt; stays null in a broker that neither listens nor
     * receives stubs.
     */
    private Thread leaseThread;

    /**
     * Set only in close; the accept, serve and lease loops check it to end.
     */
    private volatile boolean closed;

    /**
     * A broker for calls out of this process, that does not verify the certificate of an SSL
     * server.
     */
    public ObjectBroker() {
        this(false);
    }

    /**
     * A broker for calls out of this process.
     *
     * @param checkServerTrusted whether an SSL server's certificate must be trusted by this
     *        process's trust store
     */
    public ObjectBroker(boolean checkServerTrusted) {
        this.checkServerTrusted = checkServerTrusted;
        this.configuredHost = null;
        // Read from the system property once, so later changes to the property do not affect this
        // broker.
        this.leaseValue = leaseValue();
    }

    /**
     * A broker that listens on the port and holds the registry there.
     *
     * @param host the name that stubs of the objects exported here give for this process
     */
    public ObjectBroker(String host, int port) throws IOException {
        // keepAlive is true here, so the accept thread is not a daemon and keeps the process
        // running while the broker listens.
        this(false);
        listen(host, port, null, null, true);
    }

    /**
     * A broker that listens with SSL on the port, with the key in the key store.
     */
    public ObjectBroker(String host, int port, String keystore, String passphrase) throws IOException {
        this(false);
        listen(host, port, keystore, passphrase, true);
    }

    /**
     * Used only by getDefault; such a broker starts listening on a free port the first time it
     * exports something.
     */
    private ObjectBroker(String host) {
        this.checkServerTrusted = false;
        this.configuredHost = host;
        this.leaseValue = leaseValue();
    }

    private static long leaseValue() {
        try {
            long value = Long.parseLong(System.getProperty("com.solbevex.rmi.dgc.leaseValue", "600000"));
            // A value of zero or below, or one that is not a number, falls back to the default;
            // for example, "-5" gives 600000.
            return value > 0 ? value : 600000L;
        } catch (NumberFormatException ex) {
            return 600000L;
        }
    }

    /**
     * How long the greeting that opens a connection may take (system property
     * com.solbevex.rmi.handshakeTimeout, milliseconds, 30 seconds by default), so that a peer that
     * speaks another protocol (plain against SSL) is not waited for without end.
     */
    static int handshakeTimeout() {
        try {
            int value = Integer.parseInt(System.getProperty("com.solbevex.rmi.handshakeTimeout", "30000"));
            // Zero and negative values also fall back, since a socket timeout of 0 would wait
            // without end.
            return value > 0 ? value : 30000;
        } catch (NumberFormatException ex) {
            return 30000;
        }
    }

    static synchronized ObjectBroker getDefault() {
        // A closed default broker is replaced, so a caller does not receive a broker that is
        // already closed at that moment.
        if (defaultBroker == null || defaultBroker.closed) {
            defaultBroker = new ObjectBroker((String) null);
        }
        return defaultBroker;
    }

    /**
     * The address of the client whose call the current thread is serving, or null.
     */
    public static String getCallingHost() {
        return (String) CALLING_HOST.get();
    }

    public BrokerUID getBrokerUID() {
        return uid;
    }

    public void setClassResolver(ClassResolver resolver) {
        this.classResolver = resolver;
    }

    /**
     * Sets how long a thread serving a connection waits for the next call before it closes the
     * connection and ends; 0 waits without end.
     */
    public void setThreadTimeout(long millis) {
        this.threadTimeout = millis;
    }

    public Registry getLocalRegistry() {
        return registry;
    }

    /**
     * Prints this broker's state for the server's admin report: where it listens, the objects it
     * exports with their leases, and the remote objects it holds stubs of.
     */
    public synchronized void dump(java.io.PrintWriter out) {
        out.println("ObjectBroker " + getBrokerUID() + (serverSocket == null ? " (not listening)"
                : " listening on " + (localSsl ? "rmis://" : "rmi://") + advertisedHost + ":" + localPort));
        out.println("Exported objects: " + exports.size());
        for (Iterator it = exports.values().iterator(); it.hasNext();) {
            Export e = (Export) it.next();
            out.println("  #" + e.id + " " + e.impl.getClass().getName() + (e.bound ? " (bound)" : "")
                    + " leases: " + e.leases.size());
        }
        out.println("Remote objects held: " + held.size());
        out.flush();
    }

    /**
     * The port this broker listens on, or -1 if it does not listen.
     */
    public synchronized int getPort() {
        return serverSocket == null ? -1 : localPort;
    }

    // ------------------------------------------------------------------ listening

    private synchronized void listen(String host, int port, String keystore, String passphrase, boolean keepAlive)
            throws IOException {
        ServerSocket socket;
        // A key store makes an SSL server socket. The port may be 0, in which case localPort reads
        // back the port the system picked.
        if (keystore != null) {
            socket = serverSslContext(keystore, passphrase).getServerSocketFactory().createServerSocket(port);
            localSsl = true;
        } else {
            socket = new ServerSocket(port);
            localSsl = false;
        }
        serverSocket = socket;
        localPort = socket.getLocalPort();
        // The system property wins over the host argument; the local address is used only when
        // neither gives a name.
        String name = System.getProperty("com.solbevex.rmi.server.hostname");
        if (name == null || name.length() == 0) {
            name = host;
        }
        if (name == null || name.length() == 0) {
            name = InetAddress.getLocalHost().getHostAddress();
        }
        advertisedHost = name;
        acceptThread = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "ObjectBroker-accept-" + localPort);
        // ensureListening passes keepAlive false, so the accept thread of a lazily listening
        // broker is a daemon and does not keep the process alive.
        acceptThread.setDaemon(!keepAlive);
        acceptThread.start();
        // Leases granted here are collected only by the lease thread, so it starts as soon as
        // objects can be exported.
        startLeaseThread();
    }

    private void ensureListening() throws RemoteException {
        // The check and the listen run under this broker's lock, so concurrent exports open only
        // one server socket.
        synchronized (this) {
            if (closed) {
                throw new RemoteException("Broker is closed");
            }
            if (serverSocket != null) {
                return;
            }
            try {
                // Port 0 lets the system pick a free port, and keepAlive false makes the accept
                // thread a daemon.
                listen(configuredHost, 0, null, null, false);
            } catch (IOException ex) {
                throw new RemoteException("Cannot listen for calls to exported objects: " + ex.getMessage(), ex);
            }
        }
    }

    private static SSLContext serverSslContext(String keystore, String passphrase) throws IOException {
        File file = new File(keystore);
        String home = System.getProperty("com.solbevex.core.server.HOME");
        // A relative path that does not exist in the working directory is looked up under the
        // server home property instead; for example, keystore conf/keys with the home set becomes
        // home/conf/keys.
        if (!file.isAbsolute() && !file.exists() && home != null) {
            file = new File(home, keystore);
        }
        char[] password = passphrase == null ? null : passphrase.toCharArray();
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = new FileInputStream(file);
            try {
                store.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            // Only key managers are given, so the platform's default trust managers and random
            // source apply.
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            IOException io = new IOException("Cannot use key store " + file + ": " + ex.getMessage());
            io.initCause(ex);
            throw io;
        }
    }

    private void acceptLoop() {
        while (!closed) {
            final Socket socket;
            try {
                // An accept failure while the broker is open is retried; close makes accept throw,
                // and the closed flag then ends the loop.
                socket = serverSocket.accept();
            } catch (IOException ex) {
                if (closed) {
                    return;
                }
                continue;
            }
            // The socket is registered before its serving thread starts and removed in that
            // thread's finally, so close can reach every connection still open.
            synchronized (serverConnections) {
                serverConnections.add(socket);
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        serve(socket);
                    } finally {
                        closeQuietly(socket);
                        synchronized (serverConnections) {
                            serverConnections.remove(socket);
                        }
                    }
                }
            }, "ObjectBroker-connection-" + socket.getRemoteSocketAddress());
            // Serving threads are daemons, so only the accept thread can keep the process alive.
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket socket) {
        String client = socket.getInetAddress().getHostAddress();
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // threadTimeout is read once here, and the same value is sent to the client so it can
            // judge how long an idle pooled connection stays usable.
            long timeout = threadTimeout;
            // The handshake gets its own timeout, so a peer that never sends the opening int, such
            // as an SSL client on a plain port, does not hold this thread.
            socket.setSoTimeout(handshakeTimeout());
            if (in.readInt() != MAGIC) {
                return;
            }
            out.writeInt(MAGIC);
            out.writeLong(timeout);
            out.flush();
            // After the handshake, the idle timeout governs the wait for the next request; 0 waits
            // without end.
            socket.setSoTimeout(timeout > 0 ? (int) timeout : 0);
            while (!closed) {
                int length;
                try {
                    // A timeout or end of stream while waiting for the next length ends the
                    // connection quietly, and the finally in acceptLoop closes the socket.
                    length = in.readInt();
                } catch (SocketTimeoutException ex) {
                    return;
                } catch (EOFException ex) {
                    return;
                }
                // Each request and each reply is one frame: an int length followed by that many
                // bytes. The request is read fully before dispatch, so a reply always follows a
                // complete request.
                byte[] request = new byte[length];
                in.readFully(request);
                byte[] reply = dispatch(request, client);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException ex) {
            // the client went away
        }
    }

    /**
     * Decodes one request, runs it and encodes the reply. Failures in decoding or running become
     * an EXCEPTION reply, so the connection goes on to the next request.
     */
    private byte[] dispatch(byte[] request, String client) {
        byte status;
        Object value;
        try {
            // The marshalling stream resolves stubs as they are read, so arguments that are stubs
            // of this broker's own objects arrive as the objects themselves.
            ObjectInputStream in = new MarshalInputStream(new ByteArrayInputStream(request), this);
            int op = in.readInt();
            if (op == OP_CALL) {
                // Read with readLong because request writes Long payload items with writeLong;
                // both sides keep the order op, id, signature, arguments.
                long id = in.readLong();
                String signature = (String) in.readObject();
                Object[] args = (Object[]) in.readObject();
                // An id that collect or close has already removed is reported to the caller as a
                // RemoteException.
                Object target = exported(id);
                if (target == null) {
                    throw new RemoteException("No such object in table: " + id);
                }
                Method method;
                try {
                    method = Signature.find(target.getClass(), signature);
                } catch (NoSuchMethodException ex) {
                    throw new RemoteException("Unrecognized method: " + ex.getMessage());
                }
                CALLING_HOST.set(client);
                try {
                    // A null argument array stands for a method without parameters.
                    value = method.invoke(target, args == null ? new Object[0] : args);
                    status = RETURN;
                } catch (InvocationTargetException ex) {
                    // The method's own exception goes back as the value, and the caller's request
                    // rethrows it unchanged.
                    value = ex.getCause();
                    status = EXCEPTION;
                } catch (IllegalArgumentException ex) {
                    throw new RemoteException("Arguments do not fit " + signature + ": " + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    throw new RemoteException("Cannot call " + signature + ": " + ex.getMessage());
                } finally {
                    CALLING_HOST.remove();
                }
            } else if (op == OP_LOOKUP) {
                String name = (String) in.readObject();
                try {
                    value = registry.lookup(name);
                    status = RETURN;
                } catch (NotBoundException ex) {
                    // The reply carries the name so the caller can build NotBoundException from
                    // it.
                    value = name;
                    status = NOT_BOUND;
                }
            } else if (op == OP_DIRTY || op == OP_CLEAN) {
                String holder = (String) in.readObject();
                long[] ids = (long[]) in.readObject();
                // The holder is the sending broker's id; a dirty request sets that holder's expiry
                // on each listed id, and a clean request removes it.
                lease(holder, ids, op == OP_DIRTY);
                value = null;
                status = RETURN;
            } else {
                throw new RemoteException("Unknown operation " + op);
            }
        } catch (RemoteException ex) {
            value = ex;
            status = EXCEPTION;
        } catch (Exception ex) {
            value = new RemoteException("Error unmarshalling call: " + ex, ex);
            status = EXCEPTION;
        }
        try {
            // Marshalling the reply can itself fail, for example when the result or the exception
            // cannot be serialized; the caller then receives a RemoteException describing that
            // failure instead.
            return marshalReply(status, value);
        } catch (IOException ex) {
            try {
                return marshalReply(EXCEPTION, new RemoteException("Error marshalling the reply: " + ex));
            } catch (IOException ex2) {
                throw new IllegalStateException(ex2.toString());
            }
        }
    }

    private byte[] marshalReply(byte status, Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Written through the marshalling stream, so a remote object returned by the method is
        // exported and sent as its stub.
        ObjectOutputStream out = new MarshalOutputStream(bytes, this);
        out.writeByte(status);
        out.writeObject(value);
        out.close();
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------------ export table

    private static final class Export {
        final long id;

        final Object impl;

        /**
         * Null when the class has no _Stub class; then interfaces lists the remote interfaces for
         * a proxy stub.
         */
        final Class stubClass;

        final Class[] interfaces;

        /**
         * True while a registry name holds the object; collect keeps bound objects whatever their
         * leases.
         */
        boolean bound;

        /**
         * Time in milliseconds until which collect keeps the object even with no lease, covering a
         * stub in transit or a recent unbind.
         */
        long pendingUntil;

        /**
         * Maps a holder broker's id to its lease expiry in milliseconds (a Long).
         */
        final Map leases = new HashMap();

        Export(long id, Object impl, Class stubClass, Class[] interfaces) {
            this.id = id;
            this.impl = impl;
            this.stubClass = stubClass;
            this.interfaces = interfaces;
        }
    }

    private synchronized Export export(Object impl) throws RemoteException {
        // Exporting the same object again returns its existing entry and id.
        Export export = (Export) exportsByObject.get(impl);
        if (export != null) {
            return export;
        }
        // A stub needs an address, so a portless broker starts listening here before its first
        // export.
        ensureListening();
        Class stubClass = stubClass(impl.getClass());
        Class[] interfaces = null;
        if (stubClass == null) {
            interfaces = remoteInterfaces(impl.getClass());
        }
        export = new Export(nextObjectId++, impl, stubClass, interfaces);
        exports.put(new Long(export.id), export);
        exportsByObject.put(impl, export);
        return export;
    }

    void bindExport(Remote obj) throws RemoteException {
        // Stubs and proxy stubs stand for objects elsewhere, so binding one exports nothing here.
        if (obj instanceof RemoteStub || isProxyStub(obj)) {
            return;
        }
        synchronized (this) {
            export(obj).bound = true;
        }
    }

    synchronized void unbindExport(Remote obj) {
        Export export = (Export) exportsByObject.get(obj);
        if (export != null) {
            export.bound = false;
            // The object stays exported for one lease period after it is unbound, so stubs already
            // handed out can still take leases on it.
            export.pendingUntil = System.currentTimeMillis() + leaseValue;
        }
    }

    private synchronized Object exported(long id) {
        Export export = (Export) exports.get(new Long(id));
        return export == null ? null : export.impl;
    }

    private static Class stubClass(Class type) {
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                // Loads the class name plus _Stub from the same loader without initializing it.
                // For Impl extends Base it tries Impl_Stub and then Base_Stub, and the first that
                // extends RemoteStub is used.
                Class stub = Class.forName(c.getName() + "_Stub", false, c.getClassLoader());
                if (RemoteStub.class.isAssignableFrom(stub)) {
                    return stub;
                }
            } catch (ClassNotFoundException ex) {
                // try the superclass
            } catch (LinkageError ex) {
                // try the superclass
            }
        }
        return null;
    }

    private static Class[] remoteInterfaces(Class type) {
        List list = new ArrayList();
        // Only the interfaces each class names directly are checked, walking up the superclasses;
        // each one that extends Remote is kept once, in the order found.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (Remote.class.isAssignableFrom(interfaces[i]) && !list.contains(interfaces[i])) {
                    list.add(interfaces[i]);
                }
            }
        }
        return (Class[]) list.toArray(new Class[list.size()]);
    }

    static boolean isProxyStub(Object obj) {
        return obj != null && Proxy.isProxyClass(obj.getClass())
                && Proxy.getInvocationHandler(obj) instanceof ProxyStub;
    }

    /**
     * Exports the object if it is not yet, gives it a lease for the receiver to take over, and
     * returns the stub that travels in its place.
     */
    Object stubFor(Object impl) throws IOException {
        Export export;
        String host;
        int port;
        boolean ssl;
        synchronized (this) {
            export = export(impl);
            // max keeps any longer window already set; within this window the receiver's lease
            // thread has to send its dirty request.
            export.pendingUntil = Math.max(export.pendingUntil, System.currentTimeMillis() + leaseValue);
            // The address fields are copied under the lock, and the stub is built outside it.
            host = advertisedHost;
            port = localPort;
            ssl = localSsl;
        }
        try {
            if (export.stubClass != null) {
                RemoteStub stub = (RemoteStub) export.stubClass.newInstance();
                stub.setRef(uid.getId(), export.id, host, port, ssl);
                return stub;
            }
            // Without a _Stub class, the stub is a dynamic proxy over the remote interfaces,
            // created in the implementation's class loader.
            ProxyStub handler = new ProxyStub();
            handler.setRef(uid.getId(), export.id, host, port, ssl);
            return Proxy.newProxyInstance(impl.getClass().getClassLoader(), export.interfaces, handler);
        } catch (InstantiationException ex) {
            throw new RemoteException("Cannot create the stub of " + impl.getClass().getName(), ex);
        } catch (IllegalAccessException ex) {
            throw new RemoteException("Cannot create the stub of " + impl.getClass().getName(), ex);
        }
    }

    private void lease(String holder, long[] ids, boolean dirty) {
        // All ids in one request get the same expiry, computed before the lock is taken.
        long until = System.currentTimeMillis() + leaseValue;
        synchronized (this) {
            for (int i = 0; i < ids.length; i++) {
                Export export = (Export) exports.get(new Long(ids[i]));
                // Ids that are no longer exported, for example already collected, are skipped
                // without error.
                if (export == null) {
                    continue;
                }
                if (dirty) {
                    export.leases.put(holder, new Long(until));
                } else {
                    export.leases.remove(holder);
                    // A clean request from a holder ends the pending window, so the object can go
                    // at the next collect once no name and no other lease holds it.
                    export.pendingUntil = 0;
                }
            }
        }
    }

    /**
     * Stops exporting the objects that no name and no lease holds, and tells them.
     */
    void collect() {
        long now = System.currentTimeMillis();
        List gone = new ArrayList();
        synchronized (this) {
            for (Iterator it = exports.values().iterator(); it.hasNext();) {
                Export export = (Export) it.next();
                for (Iterator leases = export.leases.values().iterator(); leases.hasNext();) {
                    // Expired leases are dropped first, so a holder that stopped renewing no
                    // longer counts.
                    if (((Long) leases.next()).longValue() < now) {
                        leases.remove();
                    }
                }
                if (!export.bound && export.leases.isEmpty() && export.pendingUntil < now) {
                    it.remove();
                    exportsByObject.remove(export.impl);
                    gone.add(export.impl);
                }
            }
        }
        // Unreferenced callbacks run after the lock is released, so they can call back into this
        // broker.
        for (Iterator it = gone.iterator(); it.hasNext();) {
            Object impl = it.next();
            if (impl instanceof Unreferenced) {
                try {
                    ((Unreferenced) impl).unreferenced();
                } catch (Throwable ex) {
                    // the object's own failure does not stop the others
                }
            }
        }
    }

    // ------------------------------------------------------------------ client side

    /**
     * Finds the object bound under the name of the URL <code>rmi://host:port/name</code> or
     * <code>rmis://host:port/name</code> (port 1099 if none is given).
     */
    public Remote lookup(String url) throws RemoteException, NotBoundException, MalformedURLException {
        Endpoint endpoint = Endpoint.parse(url);
        Object result;
        try {
            // The lookup request carries only the name; the host, port and SSL flag choose the
            // connection.
            result = request(endpoint, OP_LOOKUP, new Object[] {endpoint.name});
        } catch (NotBoundException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new RemoteException("Lookup of " + url + " failed: " + ex, ex);
        }
        if (!(result instanceof Remote)) {
            throw new RemoteException("Lookup of " + url + " did not return a remote object");
        }
        return (Remote) result;
    }

    Object call(RemoteStub stub, String signature, Object[] args) throws Throwable {
        if (closed) {
            throw new RemoteException("Broker is closed");
        }
        // The call goes to the host, port and transport the stub carries; a call endpoint has no
        // name.
        Endpoint endpoint = new Endpoint(stub.host, stub.port, stub.ssl, null);
        return request(endpoint, OP_CALL, new Object[] {new Long(stub.objectId), signature, args});
    }

    private Object request(Endpoint endpoint, int op, Object[] payload) throws Throwable {
        byte[] message;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new MarshalOutputStream(bytes, this);
            out.writeInt(op);
            for (int i = 0; i < payload.length; i++) {
                // Long items are written as primitive longs. The object id of a call is the only
                // Long payload, matching the readLong in dispatch.
                if (payload[i] instanceof Long) {
                    out.writeLong(((Long) payload[i]).longValue());
                } else {
                    out.writeObject(payload[i]);
                }
            }
            // Closing the object stream flushes it into the byte buffer, so the whole request is
            // known before a connection is taken.
            out.close();
            message = bytes.toByteArray();
        } catch (RemoteException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RemoteException("Error marshalling arguments: " + ex, ex);
        }
        Connection connection = borrow(endpoint);
        byte[] reply;
        try {
            reply = connection.exchange(message);
        } catch (IOException ex) {
            connection.close();
            // Retried only when the connection came from the pool and its reply length never
            // arrived; in every other case the failure goes to the caller.
            if (!connection.reused || connection.replyStarted) {
                throw new RemoteException("Error during the call to " + endpoint + ": " + ex, ex);
            }
            // A pooled connection that the other side had closed: no reply began, so the call
            // is made again on a new connection.
            synchronized (pools) {
                // Every other pooled connection to that endpoint is closed and dropped too, so the
                // retry opens a new socket.
                LinkedList stale = (LinkedList) pools.remove(endpoint.key());
                for (Iterator it = stale == null ? null : stale.iterator(); it != null && it.hasNext();) {
                    ((Connection) it.next()).close();
                }
            }
            // The retry is made once, and a second failure is reported.
            connection = borrow(endpoint);
            try {
                reply = connection.exchange(message);
            } catch (IOException ex2) {
                connection.close();
                throw new RemoteException("Error during the call to " + endpoint + ": " + ex2, ex2);
            }
        }
        // The reply has been read in full, so the connection goes back to the pool before
        // unmarshalling; a failed exchange never returns its connection.
        giveBack(connection);
        byte status;
        Object value;
        try {
            ObjectInputStream in = new MarshalInputStream(new ByteArrayInputStream(reply), this);
            status = in.readByte();
            value = in.readObject();
        } catch (ClassNotFoundException ex) {
            throw new RemoteException("Error unmarshalling the reply: " + ex, ex);
        } catch (IOException ex) {
            throw new RemoteException("Error unmarshalling the reply: " + ex, ex);
        }
        if (status == EXCEPTION) {
            // An exception thrown by the remote method arrives as the value and is thrown here as
            // it is, checked or not.
            throw (Throwable) value;
        } else if (status == NOT_BOUND) {
            throw new NotBoundException((String) value);
        }
        return value;
    }

    private Connection borrow(Endpoint endpoint) throws RemoteException {
        String key = endpoint.key();
        synchronized (pools) {
            // Pooled connections are taken oldest first; stale ones are closed and discarded until
            // a fresh one turns up.
            LinkedList pool = (LinkedList) pools.get(key);
            while (pool != null && !pool.isEmpty()) {
                Connection c = (Connection) pool.removeFirst();
                if (c.isFresh()) {
                    // Marked so that request may retry a failure on it.
                    c.reused = true;
                    c.replyStarted = false;
                    return c;
                }
                c.close();
            }
        }
        try {
            Socket socket;
            if (endpoint.ssl) {
                // SSL sockets are created unconnected so that connect works the same way for both
                // kinds; the greeting runs in the Connection constructor.
                socket = sslSocketFactory().createSocket();
            } else {
                socket = new Socket();
            }
            socket.connect(new InetSocketAddress(endpoint.host, endpoint.port));
            return new Connection(key, socket);
        } catch (IOException ex) {
            // A failed connect and a failed greeting both become ConnectException.
            throw new ConnectException("Connection refused to host: " + endpoint.host + ":" + endpoint.port + "; " + ex, ex);
        }
    }

    private void giveBack(Connection connection) {
        // After close, connections that were in use when it ran are closed instead of pooled.
        if (closed) {
            connection.close();
            return;
        }
        synchronized (pools) {
            LinkedList pool = (LinkedList) pools.get(connection.key);
            if (pool == null) {
                pool = new LinkedList();
                pools.put(connection.key, pool);
            }
            // isFresh measures the idle time from this moment.
            connection.lastUsed = System.currentTimeMillis();
            pool.addLast(connection);
        }
    }

    private synchronized SSLSocketFactory sslSocketFactory() throws IOException {
        // Built once and then kept; with checkServerTrusted, the platform's default factory and
        // trust store apply.
        if (sslSocketFactory == null) {
            if (checkServerTrusted) {
                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            } else {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[] {new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }}, null);
                    sslSocketFactory = context.getSocketFactory();
                } catch (Exception ex) {
                    IOException io = new IOException("Cannot set up SSL: " + ex);
                    io.initCause(ex);
                    throw io;
                }
            }
        }
        return sslSocketFactory;
    }

    /** One connection to another broker, reused call after call. */
    private static final class Connection {
        final String key;

        final Socket socket;

        final DataInputStream in;

        final DataOutputStream out;

        /**
         * The idle timeout the server sent in the handshake; 0 when the server waits without end.
         */
        final long serverTimeout;

        long lastUsed;

        /**
         * True when borrowed from the pool; request retries only such connections.
         */
        boolean reused;

        /**
         * Set once the reply length has been read and reset on each borrow; a failure after it is
         * not retried.
         */
        boolean replyStarted;

        Connection(String key, Socket socket) throws IOException {
            this.key = key;
            this.socket = socket;
            try {
                socket.setTcpNoDelay(true);
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                // Only the greeting is bounded by the handshake timeout; later reads wait without
                // end, since a call may run long.
                socket.setSoTimeout(handshakeTimeout());
                out.writeInt(MAGIC);
                out.flush();
                if (in.readInt() != MAGIC) {
                    throw new IOException("Not an object broker");
                }
                serverTimeout = in.readLong();
                socket.setSoTimeout(0);
            } catch (IOException ex) {
                // A failed greeting closes the socket before the exception leaves, so no
                // half-opened connection remains.
                closeQuietly(socket);
                throw ex;
            }
            lastUsed = System.currentTimeMillis();
        }

        byte[] exchange(byte[] message) throws IOException {
            out.writeInt(message.length);
            out.write(message);
            out.flush();
            int length = in.readInt();
            replyStarted = true;
            byte[] reply = new byte[length];
            in.readFully(reply);
            return reply;
        }

        /** Whether the server surely still waits on this connection. */
        boolean isFresh() {
            // Reused only within half the server's idle timeout, leaving a margin before the
            // server drops it; with 60000 ms it counts as fresh for under 30000 ms after use. A
            // server timeout of 0 or less keeps it fresh while the socket is open.
            return !socket.isClosed() && (serverTimeout <= 0 || System.currentTimeMillis() - lastUsed < serverTimeout / 2);
        }

        void close() {
            closeQuietly(socket);
        }
    }

    /** Where a registry or an exported object is reached. */
    static final class Endpoint {
        final String host;

        final int port;

        final boolean ssl;

        final String name;

        Endpoint(String host, int port, boolean ssl, String name) {
            this.host = host;
            this.port = port;
            this.ssl = ssl;
            this.name = name;
        }

        static Endpoint parse(String url) throws MalformedURLException {
            if (url == null) {
                throw new MalformedURLException("null URL");
            }
            String rest = url.trim();
            boolean ssl = false;
            if (rest.startsWith("rmis:")) {
                ssl = true;
                rest = rest.substring(5);
            } else if (rest.startsWith("rmi:")) {
                rest = rest.substring(4);
            } else if (rest.indexOf("://") >= 0) {
                throw new MalformedURLException("Not an rmi: or rmis: URL: " + url);
            }
            if (rest.startsWith("//")) {
                rest = rest.substring(2);
            }
            int slash = rest.indexOf('/');
            String authority = slash < 0 ? rest : rest.substring(0, slash);
            String name = slash < 0 ? "" : rest.substring(slash + 1);
            String host = authority;
            int port = DEFAULT_PORT;
            // The last colon splits the host from the port; a port that is not a number, as in
            // "h:x/Reg", is rejected.
            int colon = authority.lastIndexOf(':');
            if (colon >= 0) {
                host = authority.substring(0, colon);
                try {
                    port = Integer.parseInt(authority.substring(colon + 1));
                } catch (NumberFormatException ex) {
                    throw new MalformedURLException("Bad port in " + url);
                }
            }
            if (host.length() == 0) {
                host = "localhost";
            }
            if (name.length() == 0) {
                throw new MalformedURLException("No name in " + url);
            }
            return new Endpoint(host, port, ssl, name);
        }

        String key() {
            // The prefix keeps SSL and plain connections to the same host and port in separate
            // pools and separate lease requests.
            return (ssl ? "s:" : "p:") + host + ":" + port;
        }

        public String toString() {
            return (ssl ? "rmis://" : "rmi://") + host + ":" + port;
        }
    }

    // ------------------------------------------------------------------ references held here

    /** The live stubs of one remote object that this broker received. */
    private static final class Held {
        final Endpoint endpoint;

        final long objectId;

        /**
         * Weak references, so an entry here does not keep its stubs alive.
         */
        final List stubs = new ArrayList();

        Held(Endpoint endpoint, long objectId) {
            this.endpoint = endpoint;
            this.objectId = objectId;
        }

        /**
         * Prunes the stubs that were garbage collected or released and reports whether any remain.
         */
        boolean live() {
            for (Iterator it = stubs.iterator(); it.hasNext();) {
                RemoteStub stub = (RemoteStub) ((WeakReference) it.next()).get();
                if (stub == null || stub.released) {
                    it.remove();
                }
            }
            return !stubs.isEmpty();
        }
    }

    /**
     * Takes over a stub that arrived here: this broker carries its calls and keeps its lease.
     */
    void adopt(RemoteStub stub) {
        // From now on, calls through the stub go through this broker.
        stub.broker = this;
        synchronized (held) {
            // Stubs of the same remote object share one entry under the stub's refKey; the first
            // such stub fixes the endpoint the leases go to.
            Held h = (Held) held.get(stub.refKey());
            if (h == null) {
                h = new Held(new Endpoint(stub.host, stub.port, stub.ssl, null), stub.objectId);
                held.put(stub.refKey(), h);
            }
            h.stubs.add(new WeakReference(stub));
        }
        // Renewing the new lease is left to the lease thread; meanwhile the sending broker keeps
        // the object for its own lease period through stubFor's pending window.
        startLeaseThread();
    }

    void release(RemoteStub stub) {
        synchronized (held) {
            // Wakes the lease thread early, so the round in which Held.live drops released stubs
            // runs without waiting out the period.
            held.notifyAll();
        }
    }

    /**
     * Returns the object if the stub stands for one that this broker exports, else null.
     */
    synchronized Object local(RemoteStub stub) {
        // Stubs from other brokers give null, and so do stubs of this broker's objects that are no
        // longer exported.
        if (!uid.getId().equals(stub.brokerId)) {
            return null;
        }
        return exported(stub.objectId);
    }

    private synchronized void startLeaseThread() {
        // Started only once, and a closed broker starts none.
        if (leaseThread != null || closed) {
            return;
        }
        leaseThread = new Thread(new Runnable() {
            public void run() {
                leaseLoop();
            }
        }, "ObjectBroker-leases");
        leaseThread.setDaemon(true);
        leaseThread.start();
    }

    private void leaseLoop() {
        // Renews about three times per lease, at least 100 ms apart; the default 600000 gives
        // 200000 ms, and a lease of 200 gives 100 ms.
        long period = Math.max(100L, leaseValue / 3);
        while (!closed) {
            // Each round first renews the leases this broker holds, then drops the exports here
            // whose leases have run out.
            renewLeases();
            collect();
            synchronized (held) {
                try {
                    // Waits on the held monitor so that release and close can cut the wait short;
                    // an interrupt ends the thread.
                    held.wait(period);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }

    /**
     * Renews the leases on the objects this broker holds stubs of, and gives up those whose
     * stubs are all gone.
     */
    void renewLeases() {
        Map dirty = new HashMap();
        Map clean = new HashMap();
        synchronized (held) {
            for (Iterator it = held.values().iterator(); it.hasNext();) {
                Held h = (Held) it.next();
                Map target = dirty;
                // An entry with no live stub leaves the table, and its id goes into a clean
                // request instead of a dirty one.
                if (!h.live()) {
                    it.remove();
                    target = clean;
                }
                // Ids are grouped per endpoint key, so one request per remote broker and operation
                // carries them all; three objects of one server give one dirty request with three
                // ids.
                String key = h.endpoint.key();
                Object[] entry = (Object[]) target.get(key);
                if (entry == null) {
                    entry = new Object[] {h.endpoint, new ArrayList()};
                    target.put(key, entry);
                }
                ((List) entry[1]).add(new Long(h.objectId));
            }
        }
        // Sent after the held lock is released, since each send is a network call.
        send(dirty, OP_DIRTY);
        send(clean, OP_CLEAN);
    }

    private void send(Map byEndpoint, int op) {
        for (Iterator it = byEndpoint.values().iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            List ids = (List) entry[1];
            long[] array = new long[ids.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ((Long) ids.get(i)).longValue();
            }
            try {
                // The holder id sent is this broker's uid, the key under which the server files
                // the lease.
                request((Endpoint) entry[0], op, new Object[] {uid.getId(), array});
            } catch (Throwable ex) {
                // the holder tries again on the next round; the server ends the lease if it never
                // hears from it
            }
        }
    }

    // ------------------------------------------------------------------ classes

    Class resolveClass(String name) throws ClassNotFoundException {
        // The order is the configured resolver, then the thread's context loader, then this
        // class's loader; only the last failure reaches the caller.
        ClassResolver resolver = classResolver;
        if (resolver != null) {
            try {
                return resolver.findClass(name);
            } catch (ClassNotFoundException ex) {
                // fall back to the loaders below
            }
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException ex) {
                // fall back to this package's loader
            }
        }
        return Class.forName(name, false, ObjectBroker.class.getClassLoader());
    }

    // ------------------------------------------------------------------ closing

    /**
     * Stops listening, closes the connections and gives up the leases this broker holds.
     */
    public void close() {
        List sockets;
        synchronized (this) {
            if (closed) {
                return;
            }
            // Clearing every stub list makes all entries look dead, so the renewLeases below sends
            // clean requests for all of them and empties the table.
            synchronized (held) {
                for (Iterator it = held.values().iterator(); it.hasNext();) {
                    Held h = (Held) it.next();
                    h.stubs.clear();
                }
            }
        }
        // Runs before closed is set, so the connections it opens go to the pool and are closed
        // with the others below.
        renewLeases();
        synchronized (this) {
            closed = true;
            if (serverSocket != null) {
                closeQuietly(serverSocket);
            }
            // Exports are dropped here without calling unreferenced on them.
            exports.clear();
            exportsByObject.clear();
        }
        // the port is free once the accept thread has left accept()
        Thread accepting = acceptThread;
        // The accept thread is not joined from itself, and the wait is bounded at 5 seconds.
        if (accepting != null && accepting != Thread.currentThread()) {
            try {
                accepting.join(5000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (serverConnections) {
            // Copied under the lock and closed outside it, since the serving threads remove their
            // sockets from the list as they end.
            sockets = new ArrayList(serverConnections);
        }
        for (Iterator it = sockets.iterator(); it.hasNext();) {
            closeQuietly((Socket) it.next());
        }
        synchronized (pools) {
            for (Iterator it = pools.values().iterator(); it.hasNext();) {
                LinkedList pool = (LinkedList) it.next();
                for (Iterator c = pool.iterator(); c.hasNext();) {
                    ((Connection) c.next()).close();
                }
            }
            pools.clear();
        }
        synchronized (held) {
            // Wakes the lease thread, which then sees closed and ends.
            held.notifyAll();
        }
    }

    static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ex) {
            // already gone
        }
    }

    static void closeQuietly(ServerSocket socket) {
        try {
            socket.close();
        } catch (IOException ex) {
            // already gone
        }
    }

    // ------------------------------------------------------------------ streams

    /** Writes exported objects as their stubs. */
    static final class MarshalOutputStream extends ObjectOutputStream {
        private final ObjectBroker broker;

        MarshalOutputStream(OutputStream out, ObjectBroker broker) throws IOException {
            super(out);
            this.broker = broker;
            // Without this call, replaceObject would not be consulted.
            enableReplaceObject(true);
        }

        protected Object replaceObject(Object obj) throws IOException {
            // Every remote object written that is not already a stub is exported and replaced,
            // whether it is an argument, a result or nested inside one.
            if (obj instanceof Remote && !(obj instanceof RemoteStub) && !isProxyStub(obj)) {
                return broker.stubFor(obj);
            }
            return obj;
        }
    }

    /** Reads stubs, turning those of this broker's own objects back into the objects. */
    static final class MarshalInputStream extends ObjectInputStream {
        private final ObjectBroker broker;

        MarshalInputStream(InputStream in, ObjectBroker broker) throws IOException {
            super(in);
            this.broker = broker;
            enableResolveObject(true);
        }

        /**
         * Falls back to the stream's default resolution when the broker's loaders do not find the
         * class.
         */
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return broker.resolveClass(desc.getName());
            } catch (ClassNotFoundException ex) {
                return super.resolveClass(desc);
            }
        }

        protected Class resolveProxyClass(String[] names) throws IOException, ClassNotFoundException {
            Class[] interfaces = new Class[names.length];
            for (int i = 0; i < names.length; i++) {
                interfaces[i] = broker.resolveClass(names[i]);
            }
            // The proxy class is defined in the loader of the first interface; if that loader
            // cannot see all of the interfaces, the default resolution is tried.
            ClassLoader loader = interfaces.length > 0 ? interfaces[0].getClassLoader() : null;
            try {
                return Proxy.getProxyClass(loader, interfaces);
            } catch (IllegalArgumentException ex) {
                return super.resolveProxyClass(names);
            }
        }

        protected Object resolveObject(Object obj) throws IOException {
            // A proxy stub's handler is read and resolved before the proxy that holds it, and it
            // is adopted only when it stands for another broker's object.
            if (obj instanceof ProxyStub) {
                ProxyStub stub = (ProxyStub) obj;
                if (broker.local(stub) == null) {
                    broker.adopt(stub);
                }
                return obj;
            }
            if (obj instanceof RemoteStub) {
                RemoteStub stub = (RemoteStub) obj;
                Object local = broker.local(stub);
                // A stub of one of this broker's live exports turns back into the object, so a
                // callback passed out and sent back reaches the implementation directly.
                if (local != null) {
                    return local;
                }
                broker.adopt(stub);
                return stub;
            }
            if (isProxyStub(obj)) {
                // A proxy whose handler points at one of this broker's own exports is replaced by
                // the object; otherwise the proxy stays, and its handler was already adopted
                // above.
                Object local = broker.local((RemoteStub) Proxy.getInvocationHandler(obj));
                if (local != null) {
                    return local;
                }
            }
            return obj;
        }
    }
}
