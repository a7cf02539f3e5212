package com.solbevex.dlv.portlet.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A group-by choice other than environment or object type gives one row of totals: the select
 * list starts with the first sum and no GROUP BY is added.
 */
public class PackageActivityQueryBuilderTest {

    @Test
    public void anUngroupedChoiceSelectsOnlyTheTotals() {
        PackageActivityQueryBuilder b = new PackageActivityQueryBuilder();

        // Spaces are removed so the check holds however the select list is spaced.
        assertTrue(b.constructSelectClause("NONE").replace(" ", "").startsWith("SELECTsum("));
        // NONE gives an empty string, not a bare GROUP BY.
        assertEquals("", b.constructGroupByClause("NONE"));
    }
}
