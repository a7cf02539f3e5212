package com.solbevex.core.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The socket factory of LDAP over SSL: LDAPObject names this class in the
 * java.naming.ldap.factory.socket environment property, and JNDI gets the factory through
 * getDefault. The server's certificates are trusted from the key store given to init (the
 * LDAP_KEYSTORE property, relative paths under the server's home), or from the JVM's default
 * trust store when none is given.
 */
public class SSLClientSocketFactory extends SocketFactory {

    /**
     * Shared by every instance that getDefault hands out. Each init replaces it, and it stays null
     * until init or the first socket.
     */
    private static SocketFactory sslFactory;

    /**
     * Sets up the SSL context from the trust key store; called before each LDAP over SSL
     * connection.
     */
    public static synchronized void init(String keyStore, String password) throws AppException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            if (keyStore == null || keyStore.trim().length() == 0) {
                tmf.init((KeyStore) null);
            } else {
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                InputStream in = new FileInputStream(ServerConfigAgent.getAbsoluteFilePath(keyStore.trim()));
                try {
                    ks.load(in, password == null ? null : password.toCharArray());
                } finally {
                    in.close();
                }
                tmf.init(ks);
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered and only the server
            // is checked.
            context.init(null, tmf.getTrustManagers(), null);
            sslFactory = context.getSocketFactory();
        } catch (Exception ex) {
            // On any failure, such as a missing file or a wrong password, sslFactory keeps its
            // earlier value.
            throw new AppException(ex);
        }
    }

    /** Called by JNDI to get the factory of the LDAP connections. */
    public static SocketFactory getDefault() {
        // A new instance per call is cheap, because all of them delegate to the shared static
        // factory, so a later init reaches them too.
        return new SSLClientSocketFactory();
    }

    /**
     * This locks the class like init, so a lazy default setup cannot interleave with an explicit
     * init.
     */
    private static synchronized SocketFactory delegate() throws IOException {
        if (sslFactory == null) {
            try {
                init(null, null);
            } catch (AppException ex) {
                throw new IOException(ex.getMessage(), ex);
            }
        }
        return sslFactory;
    }

    public Socket createSocket() throws IOException {
        return delegate().createSocket();
    }

    public Socket createSocket(String host, int port) throws IOException {
        return delegate().createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate().createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate().createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate().createSocket(address, port, localAddress, localPort);
    }
}
