/*
 * Checks CodeString.encode and decode and the value equality of CodeString. As the tests show, an
 * encoded string is the code length, the meaning length, the code and the meaning joined by dots:
 * encode("42", "Open") gives 2.4.42.Open.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CodeStringTest {

    @Test
    public void encodesAndDecodesCodeAndMeaning() {
        String encoded = CodeString.encode("42", "Open");
        assertEquals("2.4.42.Open", encoded);
        CodeString cs = CodeString.decode(encoded);
        assertEquals("42", cs.getCodeAsString());
        assertEquals("Open", cs.getMeaning());
        assertEquals(Integer.valueOf(42), cs.getCodeAsInteger());
    }

    @Test
    public void meaningMayHoldTheSeparator() {
        CodeString cs = CodeString.decode(CodeString.encode("7", "a.b.c"));
        assertEquals("7", cs.getCodeAsString());
        assertEquals("a.b.c", cs.getMeaning());
    }

    @Test
    public void plainTextIsBothCodeAndMeaning() {
        CodeString cs = CodeString.decode("not encoded");
        assertEquals("not encoded", cs.getMeaning());
        assertEquals("not encoded", cs.getCodeAsString());
        // The header claims 9 characters of meaning but Open has 4, so the whole input is treated
        // as plain text.
        CodeString wrongLength = CodeString.decode("2.9.42.Open");
        assertEquals("2.9.42.Open", wrongLength.getMeaning());
    }

    @Test
    public void multipleValuesAreJoined() {
        // Several values share one CodeString, joined by #@# in both code and meaning; split gives
        // one CodeString per pair.
        String encoded = CodeString.encode("1#@#2", "One#@#Two");
        CodeString cs = CodeString.decode(encoded);
        assertEquals("1#@#2", cs.getCodeAsString());
        assertEquals("One#@#Two", cs.getMeaning());
        assertEquals(2, cs.split().length);
        assertEquals("Two", cs.split()[1].getMeaning());
    }

    @Test
    public void emptyInputGivesAnEmptyCodeString() {
        CodeString cs = CodeString.decode("");
        assertEquals("", cs.getMeaning());
        assertEquals("", cs.getCodeAsString());
        assertEquals("abc", CodeString.decode("3.3.abc.def").getCodeAsString());
    }

    @Test
    public void equalCodeStringsAreFoundInASet() {
        Set set = new HashSet();
        // The constructor takes the meaning first and the code second, which is why it equals the
        // decoded encode("42", "Open").
        set.add(new CodeString("Open", "42"));
        assertTrue(set.contains(new CodeString("Open", "42")));
        assertTrue(set.contains(CodeString.decode(CodeString.encode("42", "Open"))));
    }
}
