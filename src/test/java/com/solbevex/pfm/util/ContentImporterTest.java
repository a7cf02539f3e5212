/*
 * Drives the importer's private static members through reflection: each test sets static fields
 * directly, calls a private static method and checks the result. The first test sets solution
 * version 2.0, built for core 9.0, on platform version 10.0, and expects the version check to fail
 * with a message asking for a newer solution. The second writes a solution.properties file
 * containing blank lines and expects the core version to be read anyway.
 */
package com.solbevex.pfm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentImporterTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Passes null as the target because the fields are static; setAccessible allows writes to
     * private fields.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = ContentImporter.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void aSolutionForCore9OnSolbevex10AsksForANewerSolution() throws Exception {
        set("acceleratorWasPreviouslyEnabled", Boolean.FALSE);
        set("solVersion", "2.0");
        set("SolbevexVersion", "10.0");
        set("solCoreVersion", "9.0");
        set("mainLog", new PrintWriter(new StringWriter()));
        Method check = ContentImporter.class.getDeclaredMethod("checkVersionToInstall");
        check.setAccessible(true);

        try {
            // Reflection wraps anything the method throws in InvocationTargetException, so the
            // message is read from its cause.
            check.invoke(null);
            fail("a solution built for another core version must not install");
        } catch (InvocationTargetException e) {
            String message = e.getCause().getMessage();
            // not "Please upgrade Solbevex to version 9.0"
            assertTrue(message, message.startsWith("Please download latest version of the solution"));
        }
    }

    @Test
    public void aBlankLineInTheSolutionPropertiesIsSkipped() throws Exception {
        FileWriter w = new FileWriter(dir.newFile("solution.properties"));
        w.write("Solution properties\nVERSION:2.0\n\nCORE_VERSION:9.0\n\n");
        w.close();
        set("zipPath", dir.getRoot().getPath());
        set("solCoreVersion", null);
        Method read = ContentImporter.class.getDeclaredMethod("setPropertyParameters");
        read.setAccessible(true);

        read.invoke(null);

        Field core = ContentImporter.class.getDeclaredField("solCoreVersion");
        core.setAccessible(true);
        assertEquals("9.0", core.get(null));
    }
}
