/*
 * Checks that the webservices2 transformer servlet does not open a connection to a remote server
 * its configuration lacks. A local socket on a system-chosen port is named as the remote server in
 * a proxied request's query. doPost runs on a daemon thread, and the test then checks that no
 * connection queued on the socket and that the status is 500.
 */
package com.solbevex.core.openapi.webservices2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.core.web.WebTestSupport;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Collections;

import javax.servlet.ServletInputStream;

import org.junit.Test;

/**
 * The transformer servlet forwards a SOAP request only to a remote server that
 * conf/webservices.conf lists.
 */
public class WebServiceTransformerServletTest {

    @Test
    public void anUnconfiguredRemoteServerIsNotConnected() throws Exception {
        // The backlog holds any connection the servlet makes until the accept below, so the check
        // still works after doPost has returned.
        ServerSocket remote = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        final String query = "REMOTE_SERVER_URL=http://127.0.0.1:" + remote.getLocalPort();
        final WebTestSupport.Request request = new WebTestSupport.Request() {
            public Object invoke(Object p, Method m, Object[] a) {
                // Only the query string, the header names and a small XML body are answered here;
                // other calls go to WebTestSupport's default handling.
                if (m.getName().equals("getQueryString")) return query;
                if (m.getName().equals("getHeaderNames")) return Collections.enumeration(headers.keySet());
                if (m.getName().equals("getInputStream")) return new ServletInputStream() {
                    private final ByteArrayInputStream body = new ByteArrayInputStream("<x/>".getBytes());

                    public int read() {
                        return body.read();
                    }
                };
                return super.invoke(p, m, a);
            }
        };
        final WebTestSupport.Response response = new WebTestSupport.Response();
        Thread call = new Thread() {
            public void run() {
                try {
                    new WebServiceTransformerServlet().doPost(request.proxy(), response.proxy());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        call.setDaemon(true);
        call.start();
        // The join is bounded to five seconds so a hung doPost cannot block the test.
        call.join(5000);

        remote.setSoTimeout(100);
        try {
            // A successful accept means the servlet connected; the 100 ms timeout ending in
            // SocketTimeoutException is the passing path.
            remote.accept().close();
            fail("the servlet connected to a server that conf/webservices.conf does not list");
        } catch (SocketTimeoutException e) {
            // no connection was opened
        } finally {
            remote.close();
        }
        assertEquals(500, response.status);
    }
}
