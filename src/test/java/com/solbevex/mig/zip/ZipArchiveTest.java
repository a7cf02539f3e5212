/*
 * Creates a new archive through the factory at a path in a temporary folder, expects it to report
 * open, and expects isOpen to be false after close.
 */
package com.solbevex.mig.zip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newArchiveIsOpenUntilClosed() throws Exception {
        ZipArchive zip = ZipArchive.newArchive(new File(tmp.getRoot(), "bundle.zip").getPath());
        assertTrue(zip.isOpen());
        zip.close();
        assertFalse(zip.isOpen());
    }
}
