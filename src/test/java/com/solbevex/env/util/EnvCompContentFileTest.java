/*
 * Writes two rows with EnvCompContentFile, reopens the same file and reads them back, using a
 * configuration manager stub whose leaf types are fixed, so that no database is needed. The first
 * row holds one value of each leaf type, including difference and display flag sets; the second
 * row has no values. The checks cover each typed value, the flag positions, nulls for unset
 * values, and null from readObjectRow once the end is reached.
 */
package com.solbevex.env.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The content file of an environment comparison: the object rows extracted from one environment,
 * written with their typed values and read back for the comparison.
 */
public class EnvCompContentFileTest implements EIFileDataTypeConstants {

    /**
     * A fresh temporary directory for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One configuration (id 5) whose leaves are of these types; no database needed. */
    private static final int[] TYPES = {STRING, INTEGER, LONG, BOOLEAN, DOUBLE, FLOAT, DATE, DIFFERENCE_FLAG, DISPLAY_FLAG};

    /**
     * The null constructor argument is enough because both leaf lookups are overridden, and they
     * answer TYPES for every config id.
     */
    private static EnvCompConfigManager config() {
        return new EnvCompConfigManager(null) {
            public int[] getLeafTypes(int configID) {
                return TYPES;
            }

            public int getNumberOfLeafChildren(int configID) {
                return TYPES.length;
            }
        };
    }

    @Test
    public void rowsWrittenAndReadBack() throws Exception {
        String name = new File(tmp.getRoot(), "env1.dat").getPath();
        DifferenceFlags diff = new DifferenceFlags();
        // Flag positions 3 and 40 are sparse, and 40 lies well past the nine leaves; position 4 is
        // left unset and must read back as IDENTICAL.
        diff.setDifferentAt(3);
        diff.setLeftOnlyAt(40);
        DisplayFlags display = new DisplayFlags();
        display.setDisplayAt(2);

        // Opened with false here and with true at the reading step below.
        EnvCompContentFile out = new EnvCompContentFile(config(), name, false);
        EnvCompContentFileRow row = new EnvCompContentFileRow(2, "KNTA_USERS", 5, TYPES.length);
        // The values cover a negative int, a long above the int range (1L << 40 = 1099511627776),
        // and fractions exact in binary (2.5, 0.25), so equals holds after the round trip.
        Object[] values = {"ann", new Integer(-7), new Long(1L << 40), Boolean.TRUE, new Double(2.5), new Float(0.25f),
                           new Date(1200000000000L), diff, display};
        for (int i = 0; i < values.length; i++) row.setObject(i, values[i]);
        out.writeObjectRow(row);
        EnvCompContentFileRow empty = new EnvCompContentFileRow(3, "EMPTY", 5, TYPES.length);
        out.writeObjectRow(empty);
        out.close();

        EnvCompContentFile in = new EnvCompContentFile(config(), name, true);
        EnvCompContentFileRow back = in.readObjectRow();
        assertEquals(2, back.getLevel());
        assertEquals("KNTA_USERS", back.getName());
        assertEquals(5, back.getConfigID());
        // Only the first seven values are compared with equals; the two flag objects are checked
        // position by position.
        for (int i = 0; i < 7; i++) assertEquals(values[i], back.getObject(i));
        DifferenceFlags diffBack = (DifferenceFlags) back.getObject(7);
        assertEquals(DifferenceFlags.DIFFERENT, diffBack.getFlagAt(3));
        assertEquals(DifferenceFlags.LEFT_ONLY, diffBack.getFlagAt(40));
        assertEquals(DifferenceFlags.IDENTICAL, diffBack.getFlagAt(4));
        assertTrue(((DisplayFlags) back.getObject(8)).getFlagAt(2));

        // values never set read back as null, and the end marker ends the file
        EnvCompContentFileRow emptyBack = in.readObjectRow();
        assertEquals("EMPTY", emptyBack.getName());
        for (int i = 0; i < TYPES.length; i++) assertNull(emptyBack.getObject(i));
        // Null after the last row marks the end of the file.
        assertNull(in.readObjectRow());
        in.close();
    }
}
