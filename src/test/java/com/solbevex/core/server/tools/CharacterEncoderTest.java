package com.solbevex.core.server.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CharacterEncoder tool, which runs without a server or a database.
 */
public class CharacterEncoderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One job: the CharacterEncoder decodes the escapes that the target encoding can hold. */
    @Test
    public void characterEncoderUnescapesWhatTheEncodingCanHold() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = new File(tmp.getRoot(), "out.txt");
        FileWriter w = new FileWriter(in);
        // the escape of 'A' is decoded; that of a CJK character has no ISO-8859-1 byte and stays
        w.write("x\\u0041\\u4e2dy\n");
        w.close();

        CharacterEncoder.main(new String[] { "-unescape", in.getPath(), out.getPath(), "ISO-8859-1" });

        // The input line ends in "\n", but the expected output ends in the platform's line
        // separator, so the tool rewrites line endings.
        String expected = "xA\\u4e2dy" + System.getProperty("line.separator");
        // Bytes are compared rather than strings, so this also checks that the output is written
        // in ISO-8859-1, with 'A' as a single byte.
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
        // the non-ASCII character is written as its escape, whatever the platform's encoding
        assertEquals("a\\u00e9b", text);
    }

    @Test
    public void aUtf8FileEscapedAndUnescapedComesBackByteForByte() throws Exception {
        File in = tmp.newFile("in.txt");
        File escaped = new File(tmp.getRoot(), "escaped.txt");
        File back = new File(tmp.getRoot(), "back.txt");
        // The platform line separator is used here so the round trip can match byte for byte. In
        // UTF-8, é takes two bytes and € takes three.
        byte[] text = ("caf\u00e9 \u20ac" + System.getProperty("line.separator")).getBytes("UTF-8");
        FileOutputStream fos = new FileOutputStream(in);
        fos.write(text);
        fos.close();

        CharacterEncoder.main(new String[] { "-escape", in.getPath(), escaped.getPath(), "UTF-8" });
        // After escaping, the file holds only ASCII, so reading it as ISO-8859-1 loses nothing.
        assertEquals("caf\\u00e9 \\u20ac",
                     new String(Files.readAllBytes(escaped.toPath()), "ISO-8859-1").trim());

        CharacterEncoder.main(new String[] { "-unescape", escaped.getPath(), back.getPath(), "UTF-8" });
        assertArrayEquals(text, Files.readAllBytes(back.toPath()));
    }

}
