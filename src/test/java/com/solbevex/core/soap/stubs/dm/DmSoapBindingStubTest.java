package com.solbevex.core.soap.stubs.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.soap.stubs.common.ErrorMessage;
import com.solbevex.core.soap.stubs.common.LoginAccount;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.RequestHeader;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demand management binding stub against a small Axis endpoint on loopback: the war's
 * server-config.wsdd with the Request service pointed at a small port implementation made here.
 */
public class DmSoapBindingStubTest {

    /**
     * Shared by all tests; set in startEndpoint and stopped in stopEndpoint.
     */
    private static SimpleAxisServer server;
    private static URL endpoint;

    /** A small DmPT: counts what it is sent and refuses an unknown user as the real one does. */
    public static class SmallDm implements DmPT {
        /**
         * Operations the tests never call answer with the same refusal an unknown user gets.
         */
        public CreateResponse create(RequestHeader header, CreateBody body) throws ProcessingError {
            throw refusal();
        }

        /**
         * Echoes one Request per Identifier, in order, carrying its id and the identifier's server
         * URL, so a test can see that the array, the body subtype and the URI all crossed the
         * wire.
         */
        public ReadResponse read(RequestHeader header, ReadBody body) throws ProcessingError {
            check(header);
            Identifier[] ids = ((DmRequestsByID) body).getIdentifier();
            Request[] requests = new Request[ids.length];
            for (int i = 0; i < ids.length; i++) {
                requests[i] = new Request();
                requests[i].setIdentifier(ids[i].getId());
                requests[i].setRequestType("Bug from " + ids[i].getServerURL());
            }
            DmRequests response = new DmRequests();
            response.setRequest(requests);
            return response;
        }

        public int update(RequestHeader header, UpdateBody body) throws ProcessingError {
            throw refusal();
        }

        /**
         * Returns the number of identifiers received, e.g. 2 for ids 10 and 11.
         */
        public int delete(RequestHeader header, DeleteBody body) throws ProcessingError {
            check(header);
            return ((DeleteDMRequest) body).getIdentifier().length;
        }

        public int execute(RequestHeader header, ExecuteBody body) throws ProcessingError {
            throw refusal();
        }

        /**
         * Only the user name admin passes; the password is not looked at.
         */
        private static void check(RequestHeader header) throws ProcessingError {
            LoginAccount account = (LoginAccount) header.getCredentials();
            if (!"admin".equals(account.getUsername())) {
                throw refusal();
            }
        }

        /**
         * Code 8 and its text go both into the ErrorMessage array and into message1 and the fault
         * string, which the fault test reads back field by field.
         */
        private static ProcessingError refusal() {
            ProcessingError error = new ProcessingError();
            error.setErrorMessage(new ErrorMessage[] {new ErrorMessage(8, "Could not authenticate")});
            error.setMessage1("Error 8: Could not authenticate");
            error.setFaultString("Error 8: Could not authenticate");
            return error;
        }
    }

    @BeforeClass
    public static void startEndpoint() throws Exception {
        // A relative path, resolved against the working directory, so the tests must run from the
        // module root.
        String wsdd = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/server-config.wsdd")),
            StandardCharsets.UTF_8);
        // Routes the Request service to SmallDm; String.replace leaves the text unchanged if the
        // provider name is absent.
        wsdd = wsdd.replace("com.solbevex.crt.openapi.webservices2.DemandManagementServiceProvider", SmallDm.class.getName());
        // its own engine: SimpleAxisServer keeps one engine for all its instances in a static field,
        // so a server started before in the same JVM would answer with that one's services
        server = new SimpleAxisServer() {
            // Built lazily from this server's own config; the method is synchronized so concurrent
            // requests share one engine.
            private AxisServer engine;

            public synchronized AxisServer getAxisServer() {
                if (engine == null) {
                    engine = new AxisServer(getMyConfig());
                }
                return engine;
            }
        };
        server.setMyConfig(new FileProvider(new ByteArrayInputStream(wsdd.getBytes(StandardCharsets.UTF_8))));
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        server.setServerSocket(socket);
        server.start(true);
        // The real port is read back from the socket because 0 was asked for.
        endpoint = new URL("http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/Request");
    }

    @AfterClass
    public static void stopEndpoint() {
        server.stop();
    }

    /**
     * Fills every header field; SmallDm inspects only the credentials, which decide between an
     * answer and a refusal.
     */
    private static RequestHeader header(String user) {
        RequestHeader header = new RequestHeader();
        header.setCredentials(new LoginAccount(user, "secret"));
        header.setOrigin("test");
        header.setTransactionName("t1");
        header.setAuditNote("note");
        return header;
    }

    private static Identifier id(String id) throws Exception {
        return new Identifier(new org.apache.axis.types.URI("http://remote.example/itg"), id);
    }

    @Test
    public void locatorStubSendsTheCallAndReturnsTheAnswer() throws Exception {
        DmPT port = new DmServiceLocator().getdmSoapPort(endpoint);
        DeleteDMRequest body = new DeleteDMRequest();
        body.setIdentifier(new Identifier[] {id("10"), id("11")});
        assertEquals(2, port.delete(header("admin"), body));
    }

    @Test
    public void subtypesAndArraysOfBeansGoBothWays() throws Exception {
        DmPT port = new DmServiceLocator().getdmSoapPort(endpoint);
        DmRequestsByID body = new DmRequestsByID();
        body.setIdentifier(new Identifier[] {id("7"), id("8"), id("9")});
        // The method is declared to return ReadResponse; the assertions check that the DmRequests
        // subtype and its Request array survive deserialization, with requests[1] holding id 8.
        ReadResponse response = port.read(header("admin"), body);
        assertTrue(response instanceof DmRequests);
        Request[] requests = ((DmRequests) response).getRequest();
        assertEquals(3, requests.length);
        assertEquals("8", requests[1].getIdentifier());
        assertEquals("Bug from http://remote.example/itg", requests[1].getRequestType());
    }

    @Test
    public void processingErrorComesBackAsItsOwnTypeWithItsMessages() throws Exception {
        DmPT port = new DmServiceLocator().getdmSoapPort(endpoint);
        try {
            // nobody fails SmallDm's check, so the server sends a fault that the stub has to turn
            // back into a ProcessingError.
            port.delete(header("nobody"), new DeleteDMRequest(new Identifier[] {id("1")}));
            fail("the endpoint refuses an unknown user");
        } catch (ProcessingError e) {
            assertNotNull(e.getErrorMessage());
            assertEquals(1, e.getErrorMessage().length);
            assertEquals(8, e.getErrorMessage()[0].getCode());
            assertEquals("Could not authenticate", e.getErrorMessage()[0].getMessage());
            assertEquals("Error 8: Could not authenticate", e.getMessage1());
        }
    }

    @Test
    public void stubWithoutEndpointRefusesToCall() throws Exception {
        try {
            // A stub built without an endpoint URL; the call is expected to end in Axis's
            // NoEndPointException, which is a RemoteException.
            new DmSoapBindingStub(null).delete(header("admin"), new DeleteDMRequest());
            fail("no endpoint, no call");
        } catch (RemoteException e) {
            assertTrue(e instanceof org.apache.axis.NoEndPointException);
        }
    }
}
