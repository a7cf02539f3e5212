package com.solbevex.pfm.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class ContentImporterTest {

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
            check.invoke(null);
            fail("a solution built for another core version must not install");
        } catch (InvocationTargetException e) {
            String message = e.getCause().getMessage();
            // not "Please upgrade Solbevex to version 9.0"
            assertTrue(message, message.startsWith("Please download latest version of the solution"));
        }
    }
}
