/*
 * Builds a five-row table in an in-memory H2 database and runs, through QueryAgent, a query
 * request that skips its first two rows, then checks the row count and the first value.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * Running a query request on a connection.
 */
public class QueryAgentTest {

    /** Skipping the first rows starts the result at the row right after them. */
    @Test
    public void skippedRowsAreLeftOutAndTheNextRowComesFirst() throws Exception {
        // The in-memory database lives only as long as this connection, which the finally block
        // closes.
        Connection con = DriverManager.getConnection("jdbc:h2:mem:queryagent");
        try {
            Statement s = con.createStatement();
            s.execute("create table numbers (n int)");
            s.execute("insert into numbers values (1), (2), (3), (4), (5)");
            s.close();
            QueryRequest req = new QueryRequest();
            req.addSQL("select n from numbers order by n");
            req.skipFirstRows(2);
            QueryResult res = QueryAgent.executeQuery(con, req);
            assertEquals(3, res.getRowCount());
            // Rows 1 and 2 are skipped, so 3, 4 and 5 remain: three rows, and cell (0,0) holds 3.
            assertEquals(Integer.valueOf(3), res.getInteger(0, 0));
        } finally {
            con.close();
        }
    }
}
