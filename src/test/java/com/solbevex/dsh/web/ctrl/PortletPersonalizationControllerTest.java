package com.solbevex.dsh.web.ctrl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PortletPersonalizationControllerTest {

    /** A text value with an apostrophe stays one SQL string literal. */
    @Test
    public void aTextValueWithAnApostropheStaysOneLiteral() {
        // The apostrophe is doubled, and a newline ends the condition.
        StringBuffer where = PortletPersonalizationController.appendAndCondition(new StringBuffer(), "LAST_NAME", "O'Brien", true);
        assertEquals(" AND LAST_NAME='O''Brien'\n", where.toString());
    }
}
