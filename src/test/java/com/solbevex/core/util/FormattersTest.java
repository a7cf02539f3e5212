/*
 * Checks the telephone formatter, the #@# multi-value helpers and a set of StringUtils helpers by
 * their exact outputs.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class FormattersTest {

    @Test
    public void telephoneNumbersAreParsedAndFormatted() throws ParseException {
        String digits = TelephoneFormatter.parse("(650) 555-0100");
        assertEquals("6505550100", digits);
        assertEquals("(650) 555-0100", TelephoneFormatter.format(digits, "(DDD) DDD-DDDD"));
    }

    @Test
    public void extraDigitsGoInFrontAndMissingOnesDropTheFormatHead() {
        // Eight digits for a seven-D format: the last seven fill it as 234-5678 and the extra
        // leading 1 goes in front, giving 1234-5678.
        assertEquals("1234-5678", TelephoneFormatter.format("12345678", "DDD-DDDD"));
        // Seven digits for ten D's: the format is filled from its end, so the unfilled (DDD) head
        // is dropped, giving 555-0100.
        assertEquals("555-0100", TelephoneFormatter.format("5550100", "(DDD) DDD-DDDD"));
        assertEquals("", TelephoneFormatter.format("", "DDD-DDDD"));
    }

    @Test
    public void multiValuesSplitOnTheDelimiter() {
        String[] parts = MultiUtils.parse("a#@#b#@#c");
        assertEquals(3, parts.length);
        assertEquals("c", parts[2]);
        assertEquals("\"a\",\"b\",\"c\"", MultiUtils.parseToCommaSepQuotes("a#@#b#@#c"));
    }

    @Test
    public void stringUtilsRules() {
        assertEquals("a-b-c", StringUtils.replaceString("a.b.c", ".", "-"));
        assertEquals("00ab", StringUtils.leftPad("ab", 4, '0'));
        assertEquals("ab  ", StringUtils.rightPad("ab", 4));
        // zeroPad pads to two digits, so 7 becomes 07.
        assertEquals("07", StringUtils.zeroPad(7));
        assertEquals("abc", StringUtils.stripDoubleQuotes("\"abc\""));
        assertEquals(true, StringUtils.isAllDigits("0123"));
        assertEquals(false, StringUtils.isAllDigits("01a3"));
        assertEquals(3, StringUtils.countNumberOfChars("a,b,c,d", ','));
        assertEquals("x y", StringUtils.trimRight("x y  "));
    }
}
