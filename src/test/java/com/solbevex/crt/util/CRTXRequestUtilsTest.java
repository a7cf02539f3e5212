/*
 * Looks up the contact of user 7 in an in-memory H2 kcrt_contacts table through
 * CRTXRequestUtils.getAssociatedContact, which takes its session from the server connection it is
 * given. The result is the full name, phone number and email address as a list, in that order.
 */
package com.solbevex.crt.util;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

public class CRTXRequestUtilsTest {

    @Test
    public void theContactOfAUserIsFound() throws Exception {
        // There is no DB_CLOSE_DELAY, so the in-memory database lasts only while con stays open,
        // which holds for the whole test.
        final Connection con = DriverManager.getConnection("jdbc:h2:mem:crtxrequestutils", "sa", "");
        try {
            Statement st = con.createStatement();
            st.execute("create table kcrt_contacts (full_name varchar(80), phone_number varchar(30), "
                + "email_address varchar(80), user_id int)");
            st.execute("insert into kcrt_contacts values ('Ann Lee', '555-0101', 'ann@example.com', 7)");

            // Every session wraps the same connection and release does nothing. The connection
            // therefore stays open across calls until the finally block closes it.
            ServerConnectionImpl user = new ServerConnectionImpl(null, new Integer(7)) {
                public DBSession getNewDBSession() {
                    return DBSession.getStandaloneDBSession(this, con);
                }

                public void releaseDBSession(DBSession dbs) {
                }

                public boolean getTraceMode() {
                    return false;
                }
            };
            assertEquals(Arrays.asList(new String[] { "Ann Lee", "555-0101", "ann@example.com" }),
                CRTXRequestUtils.getAssociatedContact("7", user));
        } finally {
            con.close();
        }
    }
}
