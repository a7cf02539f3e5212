/*
 * Checks ConditionParser.parseCondition on a null field value, which compares false instead of
 * throwing, and on LIKE with a%a, where a lone a cannot match both the leading and the trailing a.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConditionParserTest {

    @Test
    public void anEmptyFieldIsComparedWithoutFailing() {
        assertFalse(ConditionParser.parseCondition(null, "LIKE", "a%"));
        assertFalse(ConditionParser.parseCondition(null, "<", "5"));
    }

    @Test
    public void aWildcardDoesNotReuseMatchedCharacters() {
        assertFalse(ConditionParser.parseCondition("a", "LIKE", "a%a"));
        assertTrue(ConditionParser.parseCondition("aba", "LIKE", "a%a"));
    }
}
