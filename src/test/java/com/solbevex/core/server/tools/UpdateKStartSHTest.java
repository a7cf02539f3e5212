package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The UpdateKStartSH tool, which sets the heap options of the start script from server.conf.
 */
public class UpdateKStartSHTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * basePath is static. Clearing it after each test keeps the next test from reusing this test's
     * folder.
     */
    @After
    public void forgetBasePath() {
        UpdateKStartSH.basePath = null;
    }

    private static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * One job: the server's start line takes the heap sizes of the primary server (or the
     * defaults); every other line stays as it was.
     */
    @Test
    public void theServerLineTakesTheHeapSizesOfThePrimaryServer() throws Exception {
        File home = tmp.getRoot();
        write(new File(home, "server.conf"),
              "com.solbevex.core.server.SERVER_MAX_HEAP_SIZE=512m\n"
            + "@node2\n"
            + "com.solbevex.core.server.SERVER_INIT_HEAP_SIZE=999m\n");
        new File(home, "bin").mkdir();
        File script = new File(home, "bin/kStart.sh");
        write(script, "#!/bin/sh\n"
            + "java -Xms32m -mx128m com.solbevex.core.server.Server\n"
            + "java -Xmx1m Other\n");

        UpdateKStartSH.generate(script.getPath());

        // The primary server sets no initial heap, so -Xms gets the default 64m. -mx keeps its
        // spelling and takes 512m, and the line without Server stays as it was.
        assertEquals("#!/bin/sh\n"
            + "java -Xms64m -mx512m com.solbevex.core.server.Server\n"
            + "java -Xmx1m Other\n",
            new String(Files.readAllBytes(script.toPath()), "ISO-8859-1"));
        // The script is changed in place; no kStart.sh.new is left behind.
        assertFalse(new File(home, "bin/kStart.sh.new").exists());
    }
}
