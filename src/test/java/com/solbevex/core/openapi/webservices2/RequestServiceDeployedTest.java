package com.solbevex.core.openapi.webservices2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.dm.DmPT;
import com.solbevex.core.soap.stubs.dm.DmRequestsByID;
import com.solbevex.core.soap.stubs.dm.DmServiceLocator;
import com.solbevex.core.soap.stubs.dm.Identifier;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A SOAP request to the Request service as the war deploys it (its server-config.wsdd) on
 * loopback: the call reaches DemandManagementServiceProvider, whose WebServiceContext refuses it
 * before any database work, and the refusal comes back as a ProcessingError with its code.
 */
public class RequestServiceDeployedTest {

    private static SimpleAxisServer server;
    private static DmPT port;

    /**
     * The wsdd path is relative, so this test has to run with the project root as working
     * directory.
     */
    @BeforeClass
    public static void deploy() throws Exception {
        // the service class comes with the requests part; without it there is nothing deployed to call
        try {
            Class.forName("com.solbevex.crt.openapi.webservices2.DemandManagementServiceProvider");
        } catch (ClassNotFoundException e) {
            // A missing service class skips the whole class instead of failing it.
            Assume.assumeNoException(e);
        }
        // the server's properties as a server without a database would have them
        Properties props = new Properties();
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "ENABLE_WEB_SERVICES", "true");
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "BASE_URL", "http://127.0.0.1/itg");
        // Same reflective set of the static properties as in ProcessingErrorWrapperTest, with the
        // same values.
        Field f = Server.class.getDeclaredField("serverProperties");
        f.setAccessible(true);
        f.set(null, props);

        // its own engine: SimpleAxisServer keeps one engine for all its instances in a static field,
        // so a server started before in the same JVM would answer with that one's services
        server = new SimpleAxisServer() {
            // One engine per server instance, kept here instead of in the shared static field.
            private AxisServer engine;

            // Synchronized so two request threads cannot each build an engine on the first call.
            public synchronized AxisServer getAxisServer() {
                if (engine == null) {
                    // getMyConfig gives the FileProvider set below, so setMyConfig has to happen
                    // before start.
                    engine = new AxisServer(getMyConfig());
                }
                return engine;
            }
        };
        server.setMyConfig(new FileProvider(new FileInputStream("src/main/webapp/WEB-INF/server-config.wsdd")));
        // Port 0 lets the system pick a free port, bound to loopback only; the client URL reads
        // that port back from the socket.
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        server.setServerSocket(socket);
        server.start(true);
        port = new DmServiceLocator().getdmSoapPort(new URL("http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/Request"));
    }

    @AfterClass
    public static void undeploy() {
        // server stays null when deploy was skipped or failed before it was created.
        if (server != null) {
            server.stop();
        }
    }

    private static DmRequestsByID body() throws Exception {
        return new DmRequestsByID(new Identifier[] {new Identifier(new org.apache.axis.types.URI("http://127.0.0.1/itg"), "30001")});
    }

    @Test
    public void callWithoutCredentialsIsRefusedWithCode8() throws Exception {
        try {
            // The header carries no credentials, so body() only has to be well formed.
            port.read(new RequestHeader(null, "test", "t-1", "reading"), body());
            fail("a call without credentials is refused");
        } catch (ProcessingError e) {
            assertEquals(8, e.getErrorMessage()[0].getCode());
            assertEquals("The web service call did not contain any credentials.", e.getErrorMessage()[0].getMessage());
            assertEquals("Error 8: The web service call did not contain any credentials.\n", e.getMessage1());
        }
    }
}
