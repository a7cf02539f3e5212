/*
 * Checks that loading a dynamic panel for a request detail context runs its lookup query against
 * real tables. An in-memory H2 database gets empty parameter set tables and one request type row.
 * A ServerConnectionImpl subclass hands out sessions over that single connection, and the load
 * must end in an AppException named INVALID_CONTEXT_ID rather than an SQL failure.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.DPContextPacket;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

public class DynamicPanelAgentTest {

    @Test
    public void aRequestDetailContextQueryRuns() throws Exception {
        // This is the only connection to the database, so closing it in the finally block also
        // drops the in-memory database, since no close delay is set.
        final Connection con = DriverManager.getConnection("jdbc:h2:mem:dynamicpanelagent", "sa", "");
        try {
            Statement st = con.createStatement();
            st.execute("create table knta_parameter_sets (parameter_set_id int, parameter_set_type varchar(30), "
                + "enabled_flag char(1), table_name varchar(30), context_column varchar(30), num_columns int)");
            st.execute("create table knta_parameter_set_contexts (parameter_set_context_id int, "
                + "parameter_set_id int, entity_id int, enabled_flag char(1), context_value varchar(30))");
            st.execute("create table kcrt_request_types (request_type_id int)");
            st.execute("insert into kcrt_request_types values (50521)");

            // Every session wraps the same connection, and releaseDBSession does nothing, so that
            // connection stays open until the test closes it; trace mode is off.
            ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(7)) {
                public DBSession getNewDBSession() {
                    return DBSession.getStandaloneDBSession(this, con);
                }

                public void releaseDBSession(DBSession dbs) {
                }

                public boolean getTraceMode() {
                    return false;
                }
            };
            try {
                DynamicPanelAgent.load(serverCon, new DPContextPacket("KCRT_REQUEST_DETAILS", "PARAMETER",
                    "REQUEST_TYPE_ID", "50521", new Integer(0), "REQD"));
                // Getting here means load returned normally, which the test counts as a failure.
                fail();
            } catch (AppException e) {
                // No parameter set is configured, so the query runs and finds no context.
                assertEquals("INVALID_CONTEXT_ID", e.getMessageName());
            }
        } finally {
            con.close();
        }
    }
}
