/*
 * Runs the XML checker in a child JVM against a temporary file and asserts on its exit code and
 * printed messages. check writes the XML to a new temp file and starts java with the current class
 * path, passing the file's name and its folder as -name and -sub plus any extra options. It
 * collects the merged output into out and returns the exit code. The tests expect 0 for a passing
 * file and 1 for a failing one, and look for phrases in out.
 */
package com.solbevex.ac.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML checker as its command line runs it (it ends the JVM with its exit code, so each check
 * runs in a JVM of its own).
 */
public class XMLCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the merged output of the most recent check run; the assertTrue calls read it after
     * check has returned.
     */
    private String out;

    private int check(String xml, String... options) throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(xml);
        w.close();
        // The child uses the java binary of the running JVM and the same class path, and runs
        // headless so no display is needed.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
            XMLChecker.class.getName(), "-name", f.getName(), "-sub", f.getParent()));
        cmd.addAll(Arrays.asList(options));
        // redirectErrorStream merges stderr into stdout, so one stream carries every message the
        // checker prints.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        // Drains the output until read returns -1 at end of stream; reading it all before waitFor
        // keeps the child from stalling on a full pipe.
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        out = bytes.toString("UTF-8");
        return p.waitFor();
    }

    @Test
    public void wellFormedFilePasses() throws Exception {
        assertEquals(out, 0, check("<?xml version=\"1.0\"?><package><line id=\"1\"/></package>"));
        assertTrue(out, out.contains("is wellformed"));
    }

    @Test
    public void brokenOrInvalidFileFails() throws Exception {
        // The line element is never closed, so the file is not well formed and the checker exits
        // with 1 even without validation.
        assertEquals(out, 1, check("<?xml version=\"1.0\"?><package><line></package>"));

        String dtd = "<?xml version=\"1.0\"?><!DOCTYPE package [<!ELEMENT package (line)*><!ELEMENT line EMPTY>]>";
        // "-v Y" turns on validation against the inline DTD, which allows only line elements
        // inside package.
        assertEquals(out, 0, check(dtd + "<package><line/></package>", "-v", "Y"));
        assertTrue(out, out.contains("is valid"));
        // well formed, but against its DTD: only the validating check refuses it
        assertEquals(out, 0, check(dtd + "<package><other/></package>"));
        assertEquals(out, 1, check(dtd + "<package><other/></package>", "-v", "Y"));
        // A refused validation prints a message containing the "***** Parsing" marker.
        assertTrue(out, out.contains("***** Parsing"));
    }
}
