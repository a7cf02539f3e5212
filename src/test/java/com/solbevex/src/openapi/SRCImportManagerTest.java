/*
 * Runs the import manager on a minimal catalog document with a stub importer and checks that the
 * run never calls unsetTempSourceType. The stub is reached by planting a resource bundle in
 * ResourceUtil's resourceCache under the importer-map key for the current locale, which maps the
 * document's root element to Importer. The finally block removes that entry so later lookups are
 * unaffected.
 */
package com.solbevex.src.openapi;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.ListResourceBundle;

import org.junit.Test;

public class SRCImportManagerTest {

    /**
     * Counts unsetTempSourceType calls; it is static because the manager creates the importer
     * itself, so the test never holds the instance.
     */
    static int unsetCalls;

    /** Stands in for the catalog importer, so only the manager's own steps run. */
    public static class Importer extends SRCXMLImporter {
        /**
         * Ignores the document, so no parsing work runs.
         */
        public void parse(byte[] b) {
        }

        public void unsetTempSourceType() {
            unsetCalls++;
        }
    }

    @Test
    public void aTestRunLeavesTheSourceTypesAlone() throws Exception {
        // the importer map names the stand-in for the catalog root
        Field c = ResourceUtil.class.getDeclaredField("resourceCache");
        c.setAccessible(true);
        // The same key is used for the put and for the remove in finally.
        String key = "com.solbevex.core.openapi.XMLImporterMap" + LocaleUtil.getLocale();
        ((Hashtable) c.get(null)).put(key, new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"src_dataImport.class", Importer.class.getName()}};
            }
        });
        final OpenAPIContext context = new OpenAPIContext(new ServerConnectionImpl(null, new Integer(7)));
        try {
            // Reset right before the run, so only calls made by this run count.
            unsetCalls = 0;
            new SRCImportManager("<src_dataImport></src_dataImport>".getBytes()) {
                {
                    // The instance initializer sets importContext before run is called, so the
                    // manager works with this context.
                    importContext = context;
                }

                // Emptied so that the run opens no log.
                protected void initLog() {
                }
            }.run(true, 0, false, false);
            // Zero calls means that the run left the temporary source type markings in place.
            assertEquals(0, unsetCalls);
        } finally {
            ((Hashtable) c.get(null)).remove(key);
        }
    }
}
