/*
 * Sets ContentImporter's private static version fields by reflection and runs its private
 * checkVersionToInstall, expecting no exception for an install of 10.0 over 9.0.
 */
package com.solbevex.dem.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class ContentImporterTest {

    /**
     * The null target works because the fields are static; the values stay set for later code in
     * the same class loader.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = ContentImporter.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void installingVersion10Over9IsAllowed() throws Exception {
        set("acceleratorWasPreviouslyEnabled", Boolean.TRUE);
        set("oldAccelVersion", "9.0");
        set("solVersion", "10.0");
        set("SolbevexVersion", "7.5");
        set("solCoreVersion", "7.5");
        set("mainLog", new PrintWriter(new StringWriter()));
        Method check = ContentImporter.class.getDeclaredMethod("checkVersionToInstall");
        check.setAccessible(true);

        // throws when the newer version is refused as a downgrade
        check.invoke(null);
    }
}
