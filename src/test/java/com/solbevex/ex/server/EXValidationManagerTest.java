/*
 * Runs a literal two-row SELECT on an in-memory H2 database through getValidationListFromSQLWithDB
 * and checks that the rows become options in query order. A null DEFAULT_FLAG must give a
 * non-default option and 'Y' a default one.
 */
package com.solbevex.ex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.ex.util.EXOptionInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.Test;

public class EXValidationManagerTest {

    @Test
    public void anOptionWithoutDefaultFlagIsKeptAsNotDefault() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:h2:mem:exvalidation");
        try {
            // The columns are named CODE, MEANING and DEFAULT_FLAG; the CAST gives the null a
            // VARCHAR type so that the UNION ALL branches line up.
            List options = EXValidationManager.getValidationListFromSQLWithDB(c,
                    "SELECT 'A' AS CODE, 'Apple' AS MEANING, CAST(NULL AS VARCHAR) AS DEFAULT_FLAG"
                    + " UNION ALL SELECT 'B', 'Banana', 'Y'");

            assertEquals(2, options.size());
            assertEquals("A", ((EXOptionInfo) options.get(0)).getCode());
            assertFalse(((EXOptionInfo) options.get(0)).isDefault());
            assertTrue(((EXOptionInfo) options.get(1)).isDefault());
        } finally {
            c.close();
        }
    }
}
