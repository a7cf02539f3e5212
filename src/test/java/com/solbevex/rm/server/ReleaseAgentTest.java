/*
 * Creates an in-memory H2 database in Oracle mode with a KNTA_REFERENCES_V table whose columns
 * follow the reference capsule's column info, and inserts three reference ids. It expects
 * loadPKGDependencies, given the comma-separated list 10001,10003, to return exactly those two
 * capsules in that order.
 */
package com.solbevex.rm.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.ColumnInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ReleaseAgentTest {

    @Test
    public void dependenciesLoadForEveryListedReferenceId() throws Exception {
        // The in-memory database lasts only as long as this connection, so closing it in finally
        // discards the data.
        Connection con = DriverManager.getConnection("jdbc:h2:mem:releaseagent;MODE=Oracle", "sa", "");
        try {
            // the view holds every column that the dependency query reads
            StringBuffer ddl = new StringBuffer("create table KNTA_REFERENCES_V (REFERENCE_ID number");
            // Tracks column names already added; Set.add returns false for a repeated name, which
            // stops a duplicate column from being declared.
            Set names = new HashSet();
            names.add("REFERENCE_ID");
            ColumnInfo[] cols = CLReferenceCapsule.COL_INFO;
            for (int i = 0; i < cols.length; i++) {
                if (names.add(cols[i].getColumnName())) {
                    ddl.append(", ").append(cols[i].getColumnName()).append(' ').append(sqlType(cols[i].getSqlType()));
                }
                // A column with a meaning also needs its meaning column, declared as text.
                if (cols[i].hasMeaning() && names.add(cols[i].getMeaningColumnName())) {
                    ddl.append(", ").append(cols[i].getMeaningColumnName()).append(" varchar(200)");
                }
            }
            Statement st = con.createStatement();
            st.execute(ddl.append(')').toString());
            // Only the ids are filled; every other column stays null.
            st.execute("insert into KNTA_REFERENCES_V (REFERENCE_ID) values (10001)");
            st.execute("insert into KNTA_REFERENCES_V (REFERENCE_ID) values (10002)");
            st.execute("insert into KNTA_REFERENCES_V (REFERENCE_ID) values (10003)");
            st.close();

            List deps = ReleaseAgent.loadPKGDependencies(con, "10001,10003");
            assertEquals(2, deps.size());
            assertEquals("10001", ((CLReferenceCapsule) deps.get(0)).getPrimaryKeyValue());
            assertEquals("10003", ((CLReferenceCapsule) deps.get(1)).getPrimaryKeyValue());
        } finally {
            con.close();
        }
    }

    /**
     * Any JDBC type code that is not listed here falls back to varchar(200).
     */
    private static String sqlType(int type) {
        switch (type) {
        case Types.INTEGER:
        case Types.NUMERIC:
            return "number";
        case Types.DATE:
        case Types.TIMESTAMP:
            return "timestamp";
        default:
            return "varchar(200)";
        }
    }
}
