/*
 * Tests several text and stream helpers with inputs built in memory and exact expected results:
 * password rules, property loading, regex tokenizing, incremental UTF-8 decoding in two stream
 * types, byte counting and Base64 decoding.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class StreamsAndTextTest {

    @Test
    public void passwordRulesCountLengthDigitsAndSpecials() {
        // Going by the cases below, the arguments are a minimum length of 6, a maximum of 10, one
        // digit and one special character; a maximum of 0 lifts the upper bound.
        PasswordConstraints c = new PasswordConstraints(6, 10, 1, 1);
        assertTrue(c.checkPassword("abc1d!"));
        assertFalse("too short", c.checkPassword("ab1!"));
        assertFalse("too long", c.checkPassword("abcdefgh1!x"));
        assertFalse("no digit", c.checkPassword("abcdef!"));
        assertFalse("no special", c.checkPassword("abcdef1"));
        assertFalse(c.checkPassword(null));
        assertTrue("no maximum", new PasswordConstraints(1, 0, 0, 0).checkPassword("a very long password indeed"));
    }

    @Test
    public void backslashesInPropertyFilesStayAsWritten() throws IOException {
        BackslashProperties p = new BackslashProperties();
        // The file text reads ORA_TOP=C:\oracle\bin, whose single backslashes java.util.Properties
        // would drop; a backslash at a line end still joins the next line, whose leading spaces
        // are skipped, giving "one two".
        p.load(new ByteArrayInputStream("ORA_TOP=C:\\oracle\\bin\nLONG=one \\\n  two\n".getBytes("ISO-8859-1")));
        assertEquals("C:\\oracle\\bin", p.getProperty("ORA_TOP"));
        assertEquals("one two", p.getProperty("LONG"));
    }

    @Test
    public void regexTokensAsTheDocumentQueryUsesThem() {
        // Alternatives are a tilde, a minus, a double-quoted run or a run of characters that are
        // neither space nor quote; the greedy .* makes a quoted token run to the last quote.
        String pattern = "~|-|\".*\"|[\\S&&[^\"]]+";
        List tokens = new ArrayList();
        for (Iterator it = new RETokenizer("budget -draft \"q3 plan\" OR x", pattern, false); it.hasNext();) {
            tokens.add(it.next());
        }
        assertEquals("[budget, -, draft, \"q3 plan\", OR, x]", tokens.toString());
        List withDelims = new ArrayList();
        // With the flag on, the text between matches comes back as a token of its own, here the
        // comma.
        for (Iterator it = new RETokenizer("a,b", "[a-z]", true); it.hasNext();) {
            withDelims.add(it.next());
        }
        assertEquals("[a, ,, b]", withDelims.toString());
    }

    @Test
    public void writerOutputStreamDecodesCharactersSplitBetweenWrites() throws IOException {
        StringWriter sw = new StringWriter();
        WriterOutputStream out = new WriterOutputStream(sw);
        // é takes two bytes in UTF-8 and € three, so writing one byte at a time splits both across
        // writes.
        byte[] bytes = "é€x".getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) out.write(bytes[i]);
        out.close();
        assertEquals("é€x", sw.toString());
    }

    @Test
    public void bufferedCharStreamReadsUtf8Characters() throws IOException {
        KBufferedCharInputStream in = new KBufferedCharInputStream(new ByteArrayInputStream("aé€".getBytes("UTF-8")));
        assertEquals('a', in.read());
        assertEquals('é', in.read());
        assertEquals('€', in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void countingStreamMeasuresSerializedSize() throws IOException {
        CountingOutputStream counter = new CountingOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(counter);
        out.flush();
        assertTrue(counter.getCount() > 0);
        counter.reset();
        out.write(new byte[100]);
        out.flush();
        // After reset only bytes written since are counted; ObjectOutputStream may add block
        // headers, hence at least 100.
        assertTrue(counter.getCount() >= 100);
        assertEquals("hello", new String(Base64.decode("aGVs\r\nbG8=".getBytes())));
    }
}
