/*
 * Checks that the LIKE filter builder puts the value into the bound parameters with its apostrophe
 * intact and a trailing %.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DBUtilsTest {

    @Test
    public void aBoundLikeValueKeepsItsApostrophe() {
        List params = new ArrayList();
        DBUtils.createPSUnindexedLikeFilter("LAST_NAME", "O'Brien", false, params);
        assertEquals("O'Brien%", params.get(0));
    }
}
