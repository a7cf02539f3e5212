/*
 * Exercises the broker's remote calls end to end over loopback. setUp starts a server broker on a
 * free port, binds a CounterImpl in its local registry and creates a second, client broker. Each
 * test looks the object up by URL and calls it through the stub it gets back. The hand-written
 * CounterImpl_Stub at the end turns each interface call into invoke with an encoded method
 * signature, then sorts what is thrown into declared, remote, runtime and UnexpectedException.
 * Because the tests share the two brokers and impl, tearDown closes both brokers and clears the
 * system properties that tests set.
 */
package com.solbevex.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.solbevex.core.server.RMIInputStreamImpl;
import com.solbevex.core.server.RMIInputStreamImpl_Stub;
import com.solbevex.core.server.RemoteRMIInputStream;
import com.solbevex.rmi.server.RemoteServer;
import com.solbevex.rmi.server.Unreferenced;

/**
 * Remote calls on loopback between two brokers of this process, through a registry lookup and
 * a _Stub class written the way the program's stubs are.
 */
public class ObjectBrokerTest {

    /** A remote interface as the program declares them. */
    public interface Counter extends Remote {
        /**
         * The label is passed twice so that the encoded signature repeats a String parameter,
         * which the stub writes as the back reference &0; (see
         * signatureBackReferencesCountEveryToken).
         */
        int add(String label, int amount, String again) throws CounterException, RemoteException;

        /**
         * Reports the caller's host as the server saw it during the call; over loopback the test
         * expects 127.0.0.1.
         */
        String clientHost() throws RemoteException;

        /**
         * Returns a fresh server-side object, so the broker has to export it and hand the client a
         * stub instead of a copy.
         */
        Counter child() throws RemoteException;

        /**
         * Throws either an undeclared checked exception or a runtime one, so a test can see how
         * each kind crosses the connection.
         */
        void fail(boolean checked) throws RemoteException;

        /**
         * Compares on the server, which shows whether an argument passed as a stub turns back into
         * the original object there.
         */
        boolean same(Counter other) throws RemoteException;
    }

    public static class CounterException extends Exception {
        private static final long serialVersionUID = 1L;

        public CounterException(String message) {
            super(message);
        }
    }

    /**
     * Server-side object; it implements Unreferenced so that a test can see when the broker
     * reports that no client holds a reference any more.
     */
    public static class CounterImpl implements Counter, Unreferenced {
        /**
         * Running sum of every accepted add; tests read it directly on the server object to check
         * that the call really ran there.
         */
        int total;

        /**
         * Volatile because unreferenced() is called on a broker thread while the test thread polls
         * the flag.
         */
        volatile boolean unreferenced;

        public int add(String label, int amount, String again) throws CounterException {
            // A negative amount is refused before total changes, so the declared CounterException
            // travels back and total keeps its old value.
            if (amount < 0) {
                throw new CounterException("negative " + label);
            }
            total += amount;
            return total;
        }

        public String clientHost() {
            try {
                // This only works while a remote call is being served; a direct local call throws
                // ServerNotActiveException, which is turned into null here.
                return RemoteServer.getClientHost();
            } catch (com.solbevex.rmi.ServerNotActiveException ex) {
                return null;
            }
        }

        public Counter child() {
            return new CounterImpl();
        }

        public void fail(boolean checked) throws RemoteException {
            if (checked) {
                // a checked exception that add's stub does not declare reaches it wrapped
                sneaky(new java.io.FileNotFoundException("undeclared"));
            }
            throw new IllegalStateException("runtime");
        }

        /**
         * Throws t without a throws clause: fixing the type parameter to RuntimeException lets the
         * compiler accept a checked FileNotFoundException leaving fail.
         */
        private static void sneaky(Throwable t) {
            CounterImpl.<RuntimeException>sneakyThrow(t);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
            // Generic erasure leaves the cast unchecked at run time, so the checked throwable is
            // thrown unchanged.
            throw (T) t;
        }

        public boolean same(Counter other) {
            // Identity, not equals: this is true only when the argument arrived as this very
            // object, never when it arrived as a stub of it.
            return other == this;
        }

        public void unreferenced() {
            // Called by the broker; objectNoLongerHeldIsUnreferenced waits for this flag.
            unreferenced = true;
        }
    }

    private ObjectBroker server;

    private ObjectBroker client;

    private CounterImpl impl;

    private String url;

    @Before
    public void setUp() throws Exception {
        // Set before either broker is created, so both are built with this lease value; tearDown
        // clears it again.
        System.setProperty("com.solbevex.rmi.dgc.leaseValue", "600");
        // Port 0 lets the broker take any free port; getPort() reports the one it got, and url is
        // built from it.
        server = new ObjectBroker("localhost", 0);
        impl = new CounterImpl();
        // The registry binds the object itself: the local lookup in
        // callThroughStubRunsMethodOnServerObject returns impl, not a stub.
        server.getLocalRegistry().rebind("Counter", impl);
        // A second broker in the same process acts as client, so calls go through a socket instead
        // of a direct reference.
        client = new ObjectBroker();
        url = "rmi://localhost:" + server.getPort() + "/Counter";
    }

    @After
    public void tearDown() {
        // server.close() also runs after lookupErrors has already closed the server, so close has
        // to tolerate a second call.
        client.close();
        server.close();
        System.clearProperty("com.solbevex.rmi.dgc.leaseValue");
        // Cleared after every test because rmisUrlCallsOverSslWithTheServersKeyStore sets it, and
        // it would otherwise stay in force for later tests.
        System.clearProperty("com.solbevex.rmi.handshakeTimeout");
    }

    @Test
    public void remoteStreamIsReadThroughItsStub() throws Exception {
        byte[] data = "remote bytes".getBytes("UTF-8");
        server.getLocalRegistry().rebind("Stream", new RMIInputStreamImpl(new ByteArrayInputStream(data), 4));
        RemoteRMIInputStream in = (RemoteRMIInputStream) client.lookup("rmi://localhost:" + server.getPort() + "/Stream");
        // The lookup yields the program's stub class for the stream, not a generic proxy.
        assertTrue(in instanceof RMIInputStreamImpl_Stub);
        assertEquals('r', in.read());
        // The data is 12 bytes: after reading 'r', 11 remain; read(3) then gives "emo", read(100)
        // returns only the 8 bytes left, and a read at the end of the stream returns null rather
        // than an empty array.
        assertEquals(11, in.available());
        assertEquals("emo", new String(in.read(3), "UTF-8"));
        assertEquals("te bytes", new String(in.read(100), "UTF-8"));
        assertNull(in.read(10));
    }

    @Test
    public void declaredIOExceptionOfTheStreamReachesTheCaller() throws Exception {
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw new IOException("disk gone");
            }
        };
        server.getLocalRegistry().rebind("Broken", new RMIInputStreamImpl(broken));
        RemoteRMIInputStream in = (RemoteRMIInputStream) client.lookup("rmi://localhost:" + server.getPort() + "/Broken");
        try {
            // The stream's own IOException must arrive with its message intact instead of being
            // reported as a RemoteException.
            in.read();
            fail();
        } catch (RemoteException ex) {
            fail("the stream's own exception must not turn into a transport failure: " + ex);
        } catch (IOException ex) {
            assertEquals("disk gone", ex.getMessage());
        }
    }

    @Test
    public void callThroughStubRunsMethodOnServerObject() throws Exception {
        Counter counter = (Counter) client.lookup(url);
        assertTrue(counter instanceof CounterImpl_Stub);
        // 5, then 5 + 7 = 12: total persists across calls because every call reaches the one bound
        // object.
        assertEquals(5, counter.add("a", 5, "a"));
        assertEquals(12, counter.add("b", 7, "b"));
        assertEquals(12, impl.total);
        assertEquals("127.0.0.1", counter.clientHost());
        // A local lookup returns the bound object itself, which is the same instance whose total
        // the remote calls changed.
        assertSame(impl, server.getLocalRegistry().lookup("Counter"));
    }

    @Test
    public void declaredExceptionComesBackAsItself() throws Exception {
        Counter counter = (Counter) client.lookup(url);
        try {
            // -1 is refused on the server, and the stub rethrows the declared CounterException
            // with its message "negative " + label.
            counter.add("minus", -1, "minus");
            fail();
        } catch (CounterException ex) {
            assertEquals("negative minus", ex.getMessage());
        }
    }

    @Test
    public void undeclaredCheckedExceptionIsWrappedAndRuntimeOnePassesThrough() throws Exception {
        Counter counter = (Counter) client.lookup(url);
        try {
            // fail(true) throws FileNotFoundException, which the fail method does not declare, so
            // the stub wraps it in UnexpectedException with that cause.
            counter.fail(true);
            fail();
        } catch (UnexpectedException ex) {
            assertTrue(ex.getCause() instanceof java.io.FileNotFoundException);
        }
        try {
            // A runtime exception passes through the stub unchanged.
            counter.fail(false);
            fail();
        } catch (IllegalStateException ex) {
            assertEquals("runtime", ex.getMessage());
        }
    }

    @Test
    public void lookupErrors() throws Exception {
        try {
            // An unbound name gives NotBoundException whose message is just the name.
            client.lookup("rmi://localhost:" + server.getPort() + "/Nothing");
            fail();
        } catch (NotBoundException ex) {
            assertEquals("Nothing", ex.getMessage());
        }
        try {
            // A scheme other than rmi or rmis is refused as malformed.
            client.lookup("http://localhost/Counter");
            fail();
        } catch (MalformedURLException ex) {
            // expected
        }
        int port = server.getPort();
        // Closing the server frees its port, so nothing listens there and the next lookup fails
        // with ConnectException.
        server.close();
        try {
            client.lookup("rmi://localhost:" + port + "/Counter");
            fail();
        } catch (ConnectException ex) {
            // expected
        }
    }

    @Test
    public void returnedObjectIsExportedAndComesBackAsItself() throws Exception {
        Counter counter = (Counter) client.lookup(url);
        // child is a new server-side CounterImpl; its add changes only its own total, which is why
        // impl.total stays 0.
        Counter child = counter.child();
        assertNotNull(child);
        assertEquals(3, child.add("c", 3, "c"));
        assertEquals(0, impl.total);
        // the stub of the server's own object turns back into the object there
        assertTrue(counter.same(counter));
        // The child's stub turns back into the child object on the server, which is not impl.
        assertTrue(!counter.same(child));
    }

    @Test
    public void objectNoLongerHeldIsUnreferenced() throws Exception {
        Counter counter = (Counter) client.lookup(url);
        // Created on the client side; once it is sent to the server, the server's stub is the only
        // remote reference to it.
        CounterImpl local = new CounterImpl();
        // passed to the server, the client's own object travels as a proxy stub
        assertTrue(!counter.same(local));
        // Polls for up to ten seconds, running the garbage collector every 100 ms so that the
        // server-side stub can be collected and the reference released.
        long end = System.currentTimeMillis() + 10000;
        while (!local.unreferenced && System.currentTimeMillis() < end) {
            System.gc();
            Thread.sleep(100);
        }
        assertTrue(local.unreferenced);
        // impl is still bound in the registry and held through the client's stub, so it must not
        // be reported unreferenced.
        assertTrue(!impl.unreferenced);
    }

    @Test
    public void rmisUrlCallsOverSslWithTheServersKeyStore() throws Exception {
        File keystore = File.createTempFile("broker", ".p12");
        // createTempFile only reserves a unique name; the file is deleted so that keytool can
        // create a new keystore at that path.
        keystore.delete();
        // Runs the JDK's keytool to create a self-signed RSA key pair in a PKCS12 store, with one
        // password for both the store and the key.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret")
            .redirectErrorStream(true).start();
        // An exit code of 0 means keytool wrote the keystore.
        assertEquals(0, keytool.waitFor());
        // This broker serves SSL with the keystore's key, on a port of its own.
        ObjectBroker ssl = new ObjectBroker("localhost", 0, keystore.getPath(), "secret");
        try {
            ssl.getLocalRegistry().rebind("Counter", new CounterImpl());
            String sslUrl = "rmis://localhost:" + ssl.getPort() + "/Counter";
            // The default client broker accepts the self-signed certificate over an rmis URL.
            Counter counter = (Counter) client.lookup(sslUrl);
            assertEquals(4, counter.add("s", 4, "s"));
            // the self-signed certificate is refused where the server must be trusted
            ObjectBroker checking = new ObjectBroker(true);
            try {
                checking.lookup(sslUrl);
                fail();
            } catch (ConnectException ex) {
                // expected
            } finally {
                // Closed in finally, so the checking broker does not outlive the test whichever
                // way the lookup ends.
                checking.close();
            }
            // a plain rmi: URL does not reach the SSL port (the greeting times out)
            System.setProperty("com.solbevex.rmi.handshakeTimeout", "1000");
            try {
                client.lookup("rmi://localhost:" + ssl.getPort() + "/Counter");
                fail();
            } catch (RemoteException ex) {
                // expected
            }
        } finally {
            ssl.close();
            keystore.delete();
        }
    }

    @Test
    public void signatureBackReferencesCountEveryToken() throws Exception {
        java.lang.reflect.Method add = Counter.class.getMethod("add", new Class[] {String.class, Integer.TYPE, String.class});
        // Integer.TYPE is encoded as I; the third parameter repeats the token at index 0, so it is
        // written as &0;.
        assertEquals("add(Ljava.lang.String;I&0;)I", Signature.encode(add));
        // Tokens are numbered 0 to 4: String[], int[], Timestamp[], int[] written out again, and
        // &0;, so index 4 resolves to String[].
        Signature sig = Signature.parse("lock([Ljava.lang.String;[I[Ljava.sql.Timestamp;[I&0;)V");
        assertEquals("[Ljava.lang.String;", sig.getParameters()[4]);
        assertEquals("[I", sig.getParameters()[3]);
        // Lx.A; is 0, String is 1, the three &1; are 2 to 4, Integer is 5 and &5; is 6, so index 6
        // is Integer: back references take an index of their own.
        sig = Signature.parse("loadPortletTypes(Lx.A;Ljava.lang.String;&1;&1;&1;Ljava.lang.Integer;&5;Z)Ljava.util.List;");
        assertEquals("Ljava.lang.Integer;", sig.getParameters()[6]);
        try {
            // &1; with no token before it has nothing to refer to and is refused.
            Signature.parse("m(&1;)V");
            fail();
        } catch (IllegalArgumentException ex) {
            // expected
        }
    }

    /** The stub of CounterImpl, written as the program's _Stub classes are. */
        public static class CounterImpl_Stub extends RemoteStub implements ObjectBrokerTest.Counter {
        private static final long serialVersionUID = 1L;

        /**
         * Declared CounterException and RemoteException are rethrown as they are, other runtime
         * exceptions pass through, and any other throwable is wrapped in UnexpectedException.
         */
        public int add(String label, int amount, String again) throws ObjectBrokerTest.CounterException, RemoteException {
            try {
                return ((Integer) invoke("add(Ljava.lang.String;I&0;)I", new Object[] {label, new Integer(amount), again})).intValue();
            } catch (ObjectBrokerTest.CounterException e) {
                throw e;
            } catch (RemoteException e) {
                throw e;
            } catch (Throwable e) {
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                throw new UnexpectedException(e.getMessage(), e);
            }
        }

        public String clientHost() throws RemoteException {
            return (String) call("clientHost()Ljava.lang.String;", new Object[0]);
        }

        public ObjectBrokerTest.Counter child() throws RemoteException {
            // The encoded return type names the nested interface with $, as in its binary class
            // name.
            return (ObjectBrokerTest.Counter) call("child()Lcom.solbevex.rmi.ObjectBrokerTest$Counter;", new Object[0]);
        }

        public void fail(boolean checked) throws RemoteException {
            // The boolean is boxed; since fail declares only RemoteException, a checked exception
            // from the server reaches the caller through call as UnexpectedException.
            call("fail(Z)V", new Object[] {Boolean.valueOf(checked)});
        }

        public boolean same(ObjectBrokerTest.Counter other) throws RemoteException {
            return ((Boolean) call("same(Lcom.solbevex.rmi.ObjectBrokerTest$Counter;)Z", new Object[] {other})).booleanValue();
        }

        /**
         * Shared by every method that declares only RemoteException: it rethrows that and runtime
         * exceptions unchanged, and wraps anything else.
         */
        private Object call(String signature, Object[] args) throws RemoteException {
            try {
                return invoke(signature, args);
            } catch (RemoteException e) {
                throw e;
            } catch (Throwable e) {
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }
}
