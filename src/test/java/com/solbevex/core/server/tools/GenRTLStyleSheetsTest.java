package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GenRTLStyleSheets tool, which writes a right-to-left copy of each style sheet of a
 * deployed server.
 */
public class GenRTLStyleSheetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One job: every style sheet under the server's web folder gets a mirrored _rtl copy. */
    @Test
    public void styleSheetsOfADeployedServerGetAMirroredCopy() throws Exception {
        File css = new File(tmp.getRoot(), "server/itg1/deploy/itg.war/web/css");
        css.mkdirs();
        File sheet = new File(css, "main.css");
        FileWriter w = new FileWriter(sheet);
        // Every left becomes right and every right becomes left, in property names as well as in
        // values.
        w.write(".a { padding-left: 2px; border-right: 0; text-align: left }\n");
        w.close();

        // No server is named here, yet the sheet under server/itg1 is still found and mirrored.
        GenRTLStyleSheets.main(new String[] { "-solbevexHome", tmp.getRoot().getPath() });

        File rtl = new File(css, "main_rtl.css");
        // The copy is read as ISO-8859-1 and trimmed, so only its text is compared, not its line
        // ending.
        assertEquals(".a { padding-right: 2px; border-left: 0; text-align: right }",
                     new String(Files.readAllBytes(rtl.toPath()), "ISO-8859-1").trim());

        // a second run mirrors the sheet again but never the copy
        GenRTLStyleSheets.main(new String[] { "-solbevexHome", tmp.getRoot().getPath(), "itg1" });
        assertFalse(new File(css, "main_rtl_rtl.css").exists());
    }
}
