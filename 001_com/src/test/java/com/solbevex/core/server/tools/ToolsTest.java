package com.solbevex.core.server.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tools that run without a server or a database.
 */
public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One job: the CharacterEncoder turns \\u escapes into the bytes of the named encoding. */
    @Test
    public void characterEncoderUnescapesIntoTheTargetEncoding() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = new File(tmp.getRoot(), "out.txt");
        FileWriter w = new FileWriter(in);
        w.write("caf\\u00e9 \\u4e2d\n");
        w.close();

        CharacterEncoder.main(new String[] { "-unescape", in.getPath(), out.getPath(), "UTF-8" });

        String expected = "caf\u00e9 \u4e2d" + System.getProperty("line.separator");
        assertArrayEquals(expected.getBytes("UTF-8"), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void characterEncoderKeepsEscapesTheEncodingCannotHold() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = new File(tmp.getRoot(), "out.txt");
        FileWriter w = new FileWriter(in);
        w.write("\\u00e9\\u4e2d\n");
        w.close();

        CharacterEncoder.main(new String[] { "-unescape", in.getPath(), out.getPath(), "ISO-8859-1" });

        String expected = "\u00e9\\u4e2d" + System.getProperty("line.separator");
        assertArrayEquals(expected.getBytes("ISO-8859-1"), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void characterEncoderEscapesWhatIsNotAscii() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = new File(tmp.getRoot(), "out.txt");
        FileOutputStream fos = new FileOutputStream(in);
        fos.write("a\u00e9b\n".getBytes("ISO-8859-1"));
        fos.close();

        CharacterEncoder.main(new String[] { "-escape", in.getPath(), out.getPath(), "ISO-8859-1" });

        String text = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1").trim();
        // the reader of the escape mode decodes with the platform default: a non-ASCII byte is
        // written as one escape whatever that default is
        assertEquals('a', text.charAt(0));
        assertEquals("\\u", text.substring(1, 3));
        assertEquals('b', text.charAt(text.length() - 1));
    }

    @Test
    public void argumentsFollowTheirDefinition() throws Exception {
        Hashtable map = ToolUtils.parseArgs(new String[] { "-name", "my", "server", "-debug" }, "+name,debug");
        assertEquals("my server", map.get("name"));
        assertEquals("", map.get("debug"));
        assertNull(map.get("other"));

        assertArgRefused(new String[] { "-name" }, "+name", "expected value for '-name'");
        assertArgRefused(new String[] { "-debug", "x" }, "debug", "unexpected argument: x");
        assertArgRefused(new String[] { "-other" }, "debug", "invalid argument: '-other'");
        assertArgRefused(new String[] { "loose" }, "debug", "unexpected argument: loose");
    }

    private static void assertArgRefused(String[] args, String def, String message) {
        try {
            ToolUtils.parseArgs(args, def);
            fail("expected: " + message);
        } catch (ArgException expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
