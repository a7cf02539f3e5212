/*
 * Checks that handing a SearchOperator's own getOperator result back to setOperator leaves the
 * visible text and hidden code from its constructor unchanged.
 */
package com.solbevex.core.querybuilder.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchOperatorTest {

    @Test
    public void operatorReadAndSetBackKeepsItsTextAndCode() {
        SearchOperator op = new SearchOperator("COMPARISON_OPERATOR", "Equals", "EQUALS", false);
        op.setOperator(op.getOperator());
        assertEquals("Equals", op.getVisibleValue());
        assertEquals("EQUALS", op.getHiddenValue());
    }
}
