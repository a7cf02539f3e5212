/*
 * Runs ImpactAnalysisInteg against an in-process HTTP server bound to a free loopback port and
 * started once for the class. The server checks the Basic Authorization header and answers 401
 * with "bad account" when it differs. Otherwise it returns three ci elements for the RFC-7 cis
 * path, an impact with a scoring element for the RFC-7 run path, and an empty impact for anything
 * else. Each request's method and path is recorded in calls, so tests can check which requests the
 * client made.
 */
package com.melsaro.btointeg.logics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.btointeg.datamodel.MamApiException;
import com.melsaro.btointeg.datamodel.MamCredentials;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The impact-analysis client against a small asset manager on loopback.
 */
public class ImpactAnalysisIntegTest {

    private static HttpServer server;
    private static String base;
    /**
     * Holds "METHOD path" for every request from all tests of the class, since it is never
     * cleared. Tests therefore only check whether an entry is present.
     */
    private static final List calls = new ArrayList();

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port; the port is read back after start to build
        // base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/mam/impactanalysis/rfc/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                calls.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
                String body;
                int status = 200;
                // The header must match exactly what a client sends for the expected account. A
                // wrong password yields status 401, and the refused-account test looks for that
                // status and body in the exception message.
                if (!("Basic " + Base64.getEncoder().encodeToString("amuser:secret".getBytes("UTF-8"))).equals(auth)) {
                    status = 401;
                    body = "bad account";
                } else if (ex.getRequestURI().getPath().endsWith("/RFC-7/cis")) {
                    body = "<cis><ci id='a'/><ci id='b'/><ci id='c'/></cis>";
                } else if (ex.getRequestURI().getPath().endsWith("/RFC-7/run")) {
                    body = "<impact><ci id='a'/><scoring code='3' meaning='High'/></impact>";
                } else {
                    body = "<impact/>";
                }
                byte[] bytes = body.getBytes("UTF-8");
                // Sending the exact length gives the client a fixed-length body instead of a
                // chunked one.
                ex.sendResponseHeaders(status, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/mam";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void countsTheSelectedCisAndRunsTheAnalysis() throws Exception {
        ImpactAnalysisInteg mam = new ImpactAnalysisInteg();
        MamCredentials cred = new MamCredentials(base, "amuser", "secret");
        assertEquals(3, mam.countSelectedCis(cred, "RFC-7"));
        Document result = mam.runImpact(cred, "RFC-7");
        // The scoring element's code and meaning come back as a two-element array.
        assertArrayEquals(new String[] {"3", "High"}, mam.getImpactScoring(result));
        assertTrue(calls.contains("POST /mam/impactanalysis/rfc/RFC-7/run"));
    }

    @Test
    public void resultWithoutScoringHasNoImpact() throws Exception {
        ImpactAnalysisInteg mam = new ImpactAnalysisInteg();
        // A base ending in a slash must still reach the context. RFC-8 gets the empty impact,
        // which has no scoring, so the result is null.
        assertNull(mam.getImpactScoring(mam.runImpact(new MamCredentials(base + "/", "amuser", "secret"), "RFC-8")));
    }

    @Test
    public void refusedAccountIsAnApiError() {
        try {
            new ImpactAnalysisInteg().countSelectedCis(new MamCredentials(base, "amuser", "wrong"), "RFC-7");
            fail("the asset manager refuses the account");
        } catch (MamApiException e) {
            // indexOf > 0 requires the status and body to appear after some leading text in the
            // message, not at its start.
            assertTrue(e.getMessage(), e.getMessage().indexOf("401 bad account") > 0);
        }
    }
}
