/*
 * Checks that QueryCapsule's multi-value filter helper leaves the WHERE text unchanged when the
 * chosen value is only the "%" wildcard.
 */
package com.solbevex.core.capsule;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.util.CodeString;

import org.junit.Test;

public class QueryCapsuleTest {

    @Test
    public void multiValueFilterOfOnlyWildcardAddsNoCondition() {
        QueryCapsule qc = new QueryCapsule();
        // The fields array is sized to COL_INFO so that parameter index 1 exists.
        qc.setCapsuleFields(new Object[QueryCapsule.COL_INFO.length]);
        qc.setQueryParameterAt(1, new CodeString("All", "%"));
        StringBuffer sb = new StringBuffer("WHERE 1 = 1");

        QueryCapsule.executeQueryHelperMulti(sb, qc, 1, "r.status_code IN ", "");

        assertEquals("WHERE 1 = 1", sb.toString());
    }
}
