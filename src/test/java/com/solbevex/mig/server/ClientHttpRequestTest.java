/*
 * Starts the JDK's built-in HTTP server on the loopback address with a system-chosen port. Its
 * handler records the request's Content-Type and body, then answers with two custom headers and
 * the body "exported". The test builds a ClientHttpRequest, sets two plain fields and one file
 * field, posts it, and reads the answer's body and headers. It then checks the multipart encoding
 * the server received: part headers, values, the file part's name and type, and the closing
 * boundary.
 */
package com.solbevex.mig.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The migrator's loopback form post (as BaseDashboardObjectAgent sends its dashboard export and
 * import): fields and an uploaded bundle in one multipart form, the result read from the
 * response's headers and body.
 */
public class ClientHttpRequestTest {

    /**
     * Stopped in tearDown so that each test frees its port.
     */
    private HttpServer server;

    private String received;

    private String contentType;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dashboard", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[1024];
                // Copies until read returns -1 at the end of the body.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                received = body.toString("UTF-8");
                byte[] answer = "exported".getBytes("UTF-8");
                exchange.getResponseHeaders().add("migrator-result", "SUCCESS");
                exchange.getResponseHeaders().add("export-length", Integer.toString(answer.length));
                // The content length is the answer's 8 bytes.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void formPostedAndAnswerRead() throws Exception {
        // The port is read back from the server because it was chosen at start; the context
        // "/dashboard" matches this longer path by prefix.
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort()
            + "/dashboard/app/migrator/ExportResult.jsp?IS_WINDOID=Y";
        ClientHttpRequest request = new ClientHttpRequest(url);
        // Before post there is no response, so a header asks for null.
        assertNull(request.getHeaderField("migrator-result"));
        // The Integer is sent as its text "12", as the multipart check below shows.
        request.setParameter("KEYID", new Integer(12));
        request.setParameter(".trial", "Y");
        request.setParameter(".importFromFile", "bundle", new ByteArrayInputStream("<bundle/>".getBytes("UTF-8")));

        InputStream in = request.post();
        byte[] buf = new byte[64];
        int n = in.read(buf);
        in.close();
        assertEquals("exported", new String(buf, 0, n, "UTF-8"));
        assertEquals("SUCCESS", request.getHeaderField("migrator-result"));
        // "8" is the byte length of "exported" that the handler sent.
        assertEquals("8", request.getHeaderField("export-length"));

        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after '=' in the header; each part starts with "--" plus the
        // boundary.
        String boundary = contentType.substring(contentType.indexOf('=') + 1);
        assertTrue(received, received.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"KEYID\"\r\n\r\n12\r\n"));
        assertTrue(received, received.contains("name=\".trial\"\r\n\r\nY\r\n"));
        // The file part carries the given file name and the octet-stream type before its raw
        // bytes.
        assertTrue(received, received.contains("name=\".importFromFile\"; filename=\"bundle\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n<bundle/>\r\n"));
        // The form ends with the boundary followed by "--".
        assertTrue(received, received.endsWith("--" + boundary + "--\r\n"));
    }
}
