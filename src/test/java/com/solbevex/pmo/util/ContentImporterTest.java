/*
 * Runs the importer's private static steps through reflection, in their after-logon order, against
 * a temporary solution folder. The server side is a dynamic proxy of the import transaction. Its
 * handler, Txn, records the archive paths and import flags it receives and answers validation,
 * existence and import calls from its fields. A stub base plugin hands that proxy out. The first
 * test imports a reference folder and checks the flags, the report and the install log. The second
 * expects an archive whose top objects exist to be skipped without error, and a failed validation
 * to throw.
 */
package com.solbevex.pmo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.server.BasePluginImpl_Stub;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RemoteImportTransaction;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A solution content import of a small archive, as the importer runs it after logon: the solution
 * properties read, the install log started, the archives of a folder loaded, validated and
 * imported through the server's migrator import transaction (here one that answers as told and
 * records what it is given), a report written for each and the log closed.
 */
public class ContentImporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the transaction was given, and how it answers. */
    static class Txn implements InvocationHandler {
        /**
         * Archive paths passed to loadArchive, in call order.
         */
        final List loaded = new ArrayList();
        ImportFlags flags;
        /**
         * Entity id of the single top object reported. The first test's expectation that
         * validations are replaced rests on this value, 13.
         */
        int topEntityId = 13;
        boolean valid = true;
        boolean existed;
        /**
         * Set once importBundle is called, so a test can tell whether the import was reached.
         */
        boolean imported;

        /**
         * Dispatches on the method name alone. Calls that are not listed return null, and the
         * proxy throws NullPointerException if such a method has a primitive return type, so any
         * such method the importer calls must be listed here.
         */
        public Object invoke(Object proxy, Method m, Object[] args) throws IOException {
            String n = m.getName();
            if (n.equals("loadArchive")) {
                loaded.add(args[0]);
            } else if (n.equals("getTopObjects")) {
                return new SolbevexObject[] {new SolbevexObject(topEntityId, "Validation", 5, "PMO Status", null, null, true, false)};
            } else if (n.equals("setImportFlags")) {
                flags = (ImportFlags) args[0];
            } else if (n.equals("deriveAndValidateBundle")) {
                return Boolean.valueOf(valid);
            } else if (n.equals("topObjectsExisted")) {
                return Boolean.valueOf(existed);
            } else if (n.equals("importBundle")) {
                imported = true;
                return Boolean.TRUE;
            } else if (n.equals("writeReport")) {
                // Writes a small HTML report to the path the importer asks for and returns that
                // path, so the report file exists for the test to check.
                Writer w = new FileWriter((String) args[0]);
                w.write("<html>report</html>");
                w.close();
                return args[0];
            }
            return null;
        }
    }

    /** The server's base plugin as the importer holds it after logon: here it starts the given transaction. */
    private static RemoteBasePlugin plugin(Txn txn) {
        // The proxy implements only RemoteImportTransaction and routes every call to the given
        // Txn.
        final RemoteImportTransaction t = (RemoteImportTransaction) Proxy.newProxyInstance(RemoteImportTransaction.class.getClassLoader(),
            new Class[] {RemoteImportTransaction.class}, txn);
        // Overrides only startMigratorImport; every other call runs the stub's own code.
        return new BasePluginImpl_Stub() {
            public RemoteImportTransaction startMigratorImport() {
                return t;
            }
        };
    }

    /**
     * Rethrows the cause of InvocationTargetException so tests can catch the importer's own
     * exception types, such as BundleValidationException.
     */
    private static Object call(String name, Class[] types, Object[] args) throws Exception {
        Method m = ContentImporter.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    private static void set(String field, Object value) throws Exception {
        Field f = ContentImporter.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A solution folder with its properties and one archive under sub. */
    private File solution(String sub) throws Exception {
        File dir = tmp.newFolder("solution");
        // A title line followed by KEY:value lines; version 2.0 is what the first test expects in
        // the log heading.
        write(new File(dir, "solution.properties"), "PMO solution\nSOLUTION_ID:7\nSOLUTION_NAME:PMO\nVERSION:2.0\nCORE_VERSION:6.0\n");
        File folder = new File(dir, sub);
        folder.mkdirs();
        // The archive holds only two bytes because the proxy never opens it. notes.txt lets the
        // first test confirm that only the .zip file is loaded.
        write(new File(folder, "pmo_status.zip"), "PK");
        write(new File(folder, "notes.txt"), "not an archive");
        set("zipPath", dir.getPath());
        set("debugMode", Boolean.FALSE);
        // The order matters: the properties are read from zipPath first, then startLog opens the
        // install log that later steps write to.
        call("setPropertyParameters", new Class[0], new Object[0]);
        call("startLog", new Class[0], new Object[0]);
        return dir;
    }

    private static void write(File f, String text) throws IOException {
        Writer w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void importsTheArchiveOfAFolderAndLogsIt() throws Exception {
        File dir = solution("REFERENCE");
        Txn txn = new Txn();

        // In these tests the boolean is true for the REFERENCE folder and false for NONREFERENCE.
        call("importAllZipsInFolder", new Class[] {String.class, boolean.class, RemoteBasePlugin.class},
            new Object[] {"REFERENCE", Boolean.TRUE, plugin(txn)});
        // Closes the install log; the log's final tags are only present after this call.
        call("endLog", new Class[0], new Object[0]);

        assertEquals(1, txn.loaded.size());
        assertEquals(dir.getPath() + "/REFERENCE/pmo_status.zip", txn.loaded.get(0));
        assertTrue(txn.imported);
        // reference data of a validation (entity 13): installed, replacing existing validations
        assertEquals(ImportFlags.INSTALL_REF_DATA, txn.flags.getReferenceDataMode());
        assertTrue(txn.flags.getFlag(ImportFlags.REPLACE_EXISTING_VALIDATION));
        assertTrue(!txn.flags.getFlag(ImportFlags.REPLACE_EXISTING_OBJECT_TYPE));

        // The report mirrors the archive's folder under log_1, with .zip replaced by .html.
        assertTrue(new File(dir, "log_1/REFERENCE/pmo_status.html").isFile());
        String log = read(new File(dir, "log_1/installLog.html"));
        assertTrue(log, log.indexOf("Installing PMO Solution version 2.0") >= 0);
        assertTrue(log, log.indexOf("pmo_status.zip") >= 0 && log.indexOf("Complete.") >= 0);
        assertTrue(log, log.endsWith("</body></html>" + System.lineSeparator()));
    }

    @Test
    public void existingObjectsAreSkippedAndAFailedValidationStopsTheInstall() throws Exception {
        solution("NONREFERENCE");
        Txn existing = new Txn();
        // Validation fails here, but the top objects already exist, and the test expects a quiet
        // skip with no exception.
        existing.valid = false;
        existing.existed = true;
        call("importAllZipsInFolder", new Class[] {String.class, boolean.class, RemoteBasePlugin.class},
            new Object[] {"NONREFERENCE", Boolean.FALSE, plugin(existing)});
        assertTrue(!existing.imported);
        // non-reference archives add missing security groups and environments whatever their type
        assertEquals(ImportFlags.DO_NOT_ALTER_REF_DATA, existing.flags.getReferenceDataMode());
        assertTrue(existing.flags.getFlag(ImportFlags.ADD_MISSING_SECURITY_GROUP));

        // Same archive, now new and invalid, so the validation failure must reach the caller as
        // BundleValidationException.
        Txn broken = new Txn();
        broken.valid = false;
        try {
            call("importAllZipsInFolder", new Class[] {String.class, boolean.class, RemoteBasePlugin.class},
                new Object[] {"NONREFERENCE", Boolean.FALSE, plugin(broken)});
            fail("an archive that fails to validate must stop the install");
        } catch (BundleValidationException expected) {
            assertTrue(!broken.imported);
        }
    }
}
