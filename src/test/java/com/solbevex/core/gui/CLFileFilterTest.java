/*
 * Checks CLFileFilter, built from one bare extension and one upper-case extension with a leading
 * dot. Matching ignores case and the dot, a directory passes, a null file or a name with no
 * extension is refused, and the first extension becomes the default.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CLFileFilterTest {

    /**
     * The second extension is given as .TXT, yet notes.txt is accepted, so the filter drops the
     * dot and compares without regard to case.
     */
    private final CLFileFilter filter = new CLFileFilter(new String[] { "csv", ".TXT" }, "Data files");

    @Test
    public void filesWithOneOfTheExtensionsPassInAnyCase() {
        assertTrue(filter.accept(new File("report.csv")));
        assertTrue(filter.accept(new File("REPORT.CSV")));
        assertTrue(filter.accept(new File("notes.txt")));
    }

    @Test
    public void otherFilesAndNamesWithoutExtensionAreRefused() {
        assertFalse(filter.accept(new File("report.xls")));
        assertFalse(filter.accept(new File("report")));
        // A name ending in a bare dot has an empty extension, and like a null file it is refused
        // rather than raising an error.
        assertFalse(filter.accept(new File("report.")));
        assertFalse(filter.accept(null));
    }

    @Test
    public void directoriesAlwaysPassSoTheUserCanBrowse() {
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
    }

    @Test
    public void theFirstExtensionIsTheDefault() {
        assertEquals("csv", filter.getDefaultExtension());
        assertEquals("Data files", filter.getDescription());
    }
}
