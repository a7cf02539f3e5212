/*
 * Tests the local-file side of ConfigurationFileTools with JUnit 4 inside a TemporaryFolder that
 * is created fresh for each test and removed afterwards. One test writes, reads, copies and
 * deletes a file. The other checks that an empty path, a missing file and a destination that is
 * not a directory are each refused.
 */
package com.hp.ppm.aws.s3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration files kept on the local file system (a path that is not s3://...).
 */
public class ConfigurationFileToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localFileWrittenReadCopiedAndDeleted() throws IOException {
        String path = new File(tmp.getRoot(), "conf/server/server.conf").getPath();
        // The write must succeed even though conf/server does not yet exist in the fresh folder.
        assertTrue(ConfigurationFileTools.writeFile(new ByteArrayInputStream("A=1\r\nB=2".getBytes("UTF-8")), path));

        // lines come back each ended by \n, whatever the file had
        assertEquals("A=1\nB=2\n", ConfigurationFileTools.readFileAsString(path));
        // readFile, unlike readFileAsString, returns the bytes as stored, so the CR LF is still
        // there. The 8-byte content fits in the 32-byte buffer.
        InputStream in = ConfigurationFileTools.readFile(path);
        byte[] raw = new byte[32];
        int n = in.read(raw);
        in.close();
        assertEquals("A=1\r\nB=2", new String(raw, 0, n, "UTF-8"));

        // a local source directory is copied as a subdirectory of the destination
        File dest = tmp.newFolder("backup");
        ConfigurationFileTools.copyFiles(new File(tmp.getRoot(), "conf").getPath(), dest.getPath());
        assertEquals("A=1\nB=2\n", ConfigurationFileTools.readFileAsString(new File(dest, "conf/server/server.conf").getPath()));

        assertTrue(ConfigurationFileTools.deleteFile(path));
        assertFalse(new File(path).exists());
        // After deletion, readFileAsString returns an empty string rather than throwing.
        assertEquals("", ConfigurationFileTools.readFileAsString(path));
    }

    @Test
    public void refusesMissingNamesAndTargets() throws IOException {
        try {
            ConfigurationFileTools.readFile("");
            fail("an empty path must be refused");
        } catch (RuntimeException expected) {
        }
        try {
            // Deleting a file that does not exist throws IOException rather than returning false.
            ConfigurationFileTools.deleteFile(new File(tmp.getRoot(), "none.conf").getPath());
            fail("deleting a file that is not there must fail");
        } catch (IOException expected) {
        }
        File notADir = tmp.newFile("plain.txt");
        try {
            // Copying into a plain file is refused with IllegalArgumentException.
            ConfigurationFileTools.copyFiles(tmp.getRoot().getPath(), notADir.getPath());
            fail("the destination must be a directory");
        } catch (IllegalArgumentException expected) {
        }
    }
}
