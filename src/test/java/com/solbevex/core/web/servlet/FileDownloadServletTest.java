/*
 * Checks that FileDownloadServlet, whose DIRECTORY_NAME init parameter points at a temporary
 * folder, serves the file named by the path info with a text type and an inline disposition. It
 * also checks that the servlet refuses a path that climbs out of that folder and forwards to the
 * error page instead.
 */
package com.solbevex.core.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.web.WebTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDownloadServletTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new servlet is built and initialised for each call, so no state carries over between
     * tests.
     */
    private FileDownloadServlet servlet() throws Exception {
        FileDownloadServlet s = new FileDownloadServlet();
        Map params = new HashMap();
        params.put("DIRECTORY_NAME", folder.getRoot().getAbsolutePath() + "/");
        s.init(WebTestSupport.config(params));
        return s;
    }

    @Test
    public void downloadsAFileOfItsDirectory() throws Exception {
        // The content is written as UTF-8 and read back as UTF-8, so the final assertion compares
        // it byte for byte.
        byte[] content = "line one\nline two\n".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "report.txt"));
        out.write(content);
        out.close();

        WebTestSupport.Request r = new WebTestSupport.Request();
        r.pathInfo = "/report.txt";
        WebTestSupport.Response res = new WebTestSupport.Response();
        servlet().service((HttpServletRequest) r.proxy(), (HttpServletResponse) res.proxy());

        assertEquals("text/plain", res.contentType);
        assertEquals("inline; filename=report.txt", res.headers.get("Content-Disposition"));
        assertEquals("line one\nline two\n", res.bytes.toString("UTF-8"));
    }

    @Test
    public void refusesPathsOutOfItsDirectory() throws Exception {
        // The file lies in the parent of the served folder, outside the directory the servlet may
        // serve, and the nanoTime suffix keeps its name from clashing with other files there.
        File secret = new File(folder.getRoot().getParentFile(), "outside-" + System.nanoTime() + ".txt");
        FileOutputStream out = new FileOutputStream(secret);
        out.write("secret".getBytes("UTF-8"));
        out.close();
        try {
            WebTestSupport.Request r = new WebTestSupport.Request();
            // Joined naively to the served directory, "/../" plus the name would reach the file
            // outside.
            r.pathInfo = "/../" + secret.getName();
            WebTestSupport.Response res = new WebTestSupport.Response();
            servlet().service((HttpServletRequest) r.proxy(), (HttpServletResponse) res.proxy());
            assertTrue(res.bytes.toString("UTF-8").indexOf("secret") < 0);
            // the error page tells the user
            assertEquals("/web/knta/global/Error.jsp", r.attributes.get(WebTestSupport.FORWARDED_TO));
        } finally {
            // The TemporaryFolder rule cleans up only its own folder, so the outside file is
            // deleted here.
            secret.delete();
        }
    }
}
