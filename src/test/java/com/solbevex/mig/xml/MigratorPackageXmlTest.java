/*
 * Builds an Environment object with a top row set, a child row set whose row points at the top
 * row, and one child object. It writes the object through the XML file generator into a temporary
 * folder, parses it back with the reader, and compares the fields, rows, column definitions and
 * child. Names and values hold &, double quotes and angle brackets, so the round trip only passes
 * if the writer escapes them and the reader restores them. A second test gives the reader an
 * unknown root element and then a truncated document, and expects an AppException for each.
 */
package com.solbevex.mig.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.ColumnDefinition;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowDefinition;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.TopRowSet;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A migrator package entry (an object with its row sets and children) written as the migrator's
 * XML and read back.
 */
public class MigratorPackageXmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keeps the given column order. The first column gets false as its boolean argument and every
     * later column gets true; each is VARCHAR2 with size 80.
     */
    private static RowDefinition rowDef(String... columns) {
        RowDefinition def = new RowDefinition();
        for (int i = 0; i < columns.length; i++) {
            def.addColumnDef(new ColumnDefinition(columns[i], "VARCHAR2", i > 0, 80));
        }
        return def;
    }

    @Test
    public void objectWrittenAndReadBack() throws Exception {
        SolbevexObject env = new SolbevexObject(4, "Environment", 30100, "DEV & \"test\"", "<dev> box",
                                                new Date(1200000000000L), true, false);
        TopRowSet top = new TopRowSet("KENV_ENVIRONMENTS");
        top.setRowDefinition(rowDef("ENVIRONMENT_NAME", "SERVER_NAME"));
        // The migrator key 30100 matches the object's primary key, and the app row below uses it
        // as its parent key.
        Row envRow = top.createRow("30100");
        envRow.addColumn("ENVIRONMENT_NAME", "DEV & \"test\"");
        envRow.addColumn("SERVER_NAME", "host<1>");
        env.setTopRowSet(top);
        // The second argument names the parent row set, which ties each app row to an environment
        // row.
        ChildRowSet apps = new ChildRowSet("KENV_ENVIRONMENT_APPS", "KENV_ENVIRONMENTS");
        apps.setRowDefinition(rowDef("APP_CODE"));
        apps.createRow("30101", "30100").addColumn("APP_CODE", "GL");
        env.addChildRowSet(apps);
        // The child is created with complete set to true, yet the assertions below expect it to
        // read back without its row sets.
        env.addChildSolbevexObject(new SolbevexObject(9, "Object Type", 12, "Copy", "copies", new Date(0L), true, true));

        // The file lives in the rule's temporary folder, which JUnit deletes after the test.
        String file = new File(tmp.getRoot(), "env.xml").getPath();
        new SolbevexObjectXmlFileGenerator(env, file).generate();
        SolbevexObject back = new SolbevexObjectXmlFileReader().parse(file);

        assertEquals(4, back.getEntityId());
        assertEquals("Environment", back.getEntityName());
        assertEquals(30100, back.getPrimaryKey());
        assertEquals("DEV & \"test\"", back.getName());
        assertEquals("<dev> box", back.getDescription());
        assertTrue(back.isEnabled());
        assertFalse(back.isReference());
        assertTrue(back.isComplete());

        Row row = back.getTopFirstRow();
        assertEquals("30100", row.getMigratorKey());
        assertEquals("host<1>", row.getColumnValue("SERVER_NAME"));
        assertTrue(back.getTopRowSet().getRowDefinition().hasColumn("ENVIRONMENT_NAME"));

        RowSet backApps = back.getRowSet("KENV_ENVIRONMENT_APPS");
        Row app = backApps.getRow("30101");
        assertEquals("30100", app.getParentMigratorKey());
        assertEquals("GL", app.getColumnValue("APP_CODE"));

        // The lookup key is built from the same pair, entity id 9 and primary key 12, that was
        // passed when the child was created.
        SolbevexObject child = back.getChildSolbevexObject(SolbevexObject.getHashKey(9, 12));
        assertEquals("Copy", child.getName());
        assertTrue(child.isReference());
        // children are written in brief: their row sets are not in the package
        assertFalse(child.isComplete());
        assertNull(child.getTopRowSet());
    }

    @Test
    public void unknownElementOrBrokenFileIsRefused() throws Exception {
        File bad = tmp.newFile("bad.xml");
        FileWriter w = new FileWriter(bad);
        // First case: well-formed XML whose only element, TABLE, is expected to be rejected.
        w.write("<?xml version=\"1.0\"?><TABLE NAME=\"KENV_ENVIRONMENTS\"/>");
        w.close();
        try {
            new SolbevexObjectXmlFileReader().parse(bad.getPath());
            fail("an element the migrator does not know must stop the read");
        } catch (AppException expected) {
        }
        File cut = tmp.newFile("cut.xml");
        w = new FileWriter(cut);
        // Second case: the ROW_SET start tag is never closed, so parsing fails part way through.
        // Any exception type other than AppException would fail the test.
        w.write("<?xml version=\"1.0\"?><ROW_SET NAME=\"KENV_ENVIRONMENTS\"");
        w.close();
        try {
            new SolbevexObjectXmlFileReader().parse(cut.getPath());
            fail("a truncated package must not read");
        } catch (AppException expected) {
        }
    }
}
