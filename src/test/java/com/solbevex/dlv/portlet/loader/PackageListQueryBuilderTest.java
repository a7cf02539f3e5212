/*
 * Calls the private static drillDownClauseGenerator by reflection with a restricted column that is
 * not user data. It checks the returned clause text and that the query received no positional
 * parameters.
 */
package com.solbevex.dlv.portlet.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solbevex.core.arch.QueryRequest;

import java.lang.reflect.Method;

import org.junit.Test;

public class PackageListQueryBuilderTest {

    /** Drilling into a restricted column that is not user data adds a plain condition with nothing to bind. */
    @Test
    public void aRestrictedNonUserDataColumnGivesAPlainCondition() throws Exception {
        Method m = PackageListQueryBuilder.class.getDeclaredMethod("drillDownClauseGenerator",
                String.class, String.class, String.class, String.class, String.class, QueryRequest.class, String.class);
        m.setAccessible(true);
        QueryRequest query = new QueryRequest();

        // The target is null because the method is static. The clause is the column name followed
        // by the condition text, whose leading space gives STATUS_NAME = 'New'.
        Object clause = m.invoke(null, "STATUS_NAME", " = 'New'", "HEADER", null, "N", query, "1");

        assertEquals("STATUS_NAME = 'New'", clause);
        assertFalse(query.getPositionalParameters().hasNext());
    }
}
