/*
 * Seeds an in-memory H2 database in Oracle mode with a users table and three environment rows,
 * then calls EnvUpdatePasswordAgent.updatePassword with a PseudoCapsule request and a number
 * choosing the kind of login. The tests read columns back to see which passwords changed, and the
 * return value names the changed environments joined by "|". setUp commits the seed rows with
 * autocommit off, so a test can roll back what the agent did. Each test gets a fresh database
 * because it is dropped when tearDown closes the only connection.
 */
package com.solbevex.env.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.server.AppException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The workbench's "update password" job: the password changes in every environment that logs in
 * as the user with the old password, on an in-memory database shaped like the environment table.
 */
public class EnvUpdatePasswordAgentTest {

    private Connection con;

    @Before
    public void setUp() throws Exception {
        // DB_CLOSE_DELAY=0 drops the in-memory database once its last connection closes, so every
        // setUp starts empty; MODE=Oracle selects H2's Oracle compatibility mode.
        con = DriverManager.getConnection("jdbc:h2:mem:envpw;MODE=Oracle;DB_CLOSE_DELAY=0", "sa", "");
        // The seed rows are committed below, so a later rollback undoes only what a test did.
        con.setAutoCommit(false);
        Statement st = con.createStatement();
        st.execute("create table knta_users (user_id int, username varchar(30))");
        // The request names the user "ann", and the Windows test expects her id 7 in
        // last_updated_by.
        st.execute("insert into knta_users values (7, 'ann')");
        st.execute("create table kenv_environments (environment_name varchar(30), "
            + "server_name varchar(30), server_username varchar(30), server_password varchar(30), server_nt_domain varchar(30), "
            + "client_name varchar(30), client_username varchar(30), client_password varchar(30), client_nt_domain varchar(30), "
            + "db_username varchar(30), db_connection_string varchar(30), db_password varchar(30), mssql_db_name varchar(30), "
            + "last_updated_by int, last_update_date timestamp)");
        // The rows differ on purpose: QA changes the case of the server host, user and domain and
        // has client host host9; PROD has server password "other" and client user "root". Every
        // row shares the database login scott/orcl/old and the database name sales.
        env(st, "DEV",  "host1", "admin", "old", "CORP", "host1", "admin", "old", "CORP");
        env(st, "QA",   "HOST1", "Admin", "old", "corp", "host9", "admin", "old", "CORP");
        env(st, "PROD", "host1", "admin", "other", "CORP", "host1", "root", "old", "CORP");
        con.commit();
        st.close();
    }

    private static void env(Statement st, String name, String sHost, String sUser, String sPw, String sDom,
                            String cHost, String cUser, String cPw, String cDom) throws Exception {
        st.execute("insert into kenv_environments values ('" + name + "', '" + sHost + "', '" + sUser + "', '" + sPw + "', '" + sDom
            + "', '" + cHost + "', '" + cUser + "', '" + cPw + "', '" + cDom + "', 'scott', 'orcl', 'old', 'sales', null, null)");
    }

    @After
    public void tearDown() throws Exception {
        con.close();
    }

    /**
     * Positions 0 and 1 hold the host and domain, 4 and 5 the user, 6 and 7 the old and new
     * passwords, and 9 the user "ann"; 2 and 3 equal every row's db_connection_string and
     * mssql_db_name.
     */
    private static PseudoCapsule request(String host, String domain, String user, String oldPw, String newPw) {
        PseudoCapsule pc = new PseudoCapsule();
        pc.setCapsuleFields(new Object[11]);
        pc.setFieldAt(0, host);
        pc.setFieldAt(1, domain);
        pc.setFieldAt(2, "orcl");
        pc.setFieldAt(3, "sales");
        pc.setFieldAt(4, user);
        pc.setFieldAt(5, user);
        pc.setFieldAt(6, oldPw);
        pc.setFieldAt(7, newPw);
        pc.setFieldAt(9, "ann");
        return pc;
    }

    /**
     * rs.next() is not checked, so the environment must exist.
     */
    private String column(String env, String column) throws Exception {
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery("select " + column + " from kenv_environments where environment_name = '" + env + "'");
        rs.next();
        String value = rs.getString(1);
        st.close();
        return value;
    }

    @Test
    public void windowsPasswordChangesWhereverTheOldOneIsUsed() throws Exception {
        // Trace for choice 1: DEV matches on both server and client; QA's server side matches
        // without case but its client host is host9; PROD fails on the server password "other" and
        // on the client user "root".
        String names = EnvUpdatePasswordAgent.updatePassword(con, request("host1", "CORP", "admin", "old", "new"), 1);

        // host, user and domain match without case; each environment is named once
        assertEquals("DEV|QA", names);
        assertEquals("new", column("DEV", "server_password"));
        assertEquals("new", column("DEV", "client_password"));
        assertEquals("new", column("QA", "server_password"));
        // 7 is ann's user_id, looked up from the user name in the request.
        assertEquals("7", column("QA", "last_updated_by"));
        // another password, another host or another user is left alone
        assertEquals("other", column("PROD", "server_password"));
        assertEquals("old", column("PROD", "client_password"));
        assertEquals("old", column("QA", "client_password"));
    }

    @Test
    public void unixDatabaseAndSqlServerLogins() throws Exception {
        // a Unix user name must match in case: QA's "Admin" is another user
        assertEquals("DEV", EnvUpdatePasswordAgent.updatePassword(con, request("host1", null, "admin", "old", "u2"), 2));
        // QA's server password is unchanged because "Admin" is not "admin" under choice 2.
        assertEquals("old", column("QA", "server_password"));

        // "SCOTT" matches db_username scott for choice 3, and the names come back sorted,
        // DEV|PROD|QA, not in insertion order.
        assertEquals("DEV|PROD|QA", EnvUpdatePasswordAgent.updatePassword(con, request(null, null, "SCOTT", "old", "db2"), 3));
        assertEquals("db2", column("PROD", "db_password"));

        // The old password is db2, which choice 3 just wrote, so choice 4 also works on
        // db_password and sees the earlier change.
        assertEquals("DEV|PROD|QA", EnvUpdatePasswordAgent.updatePassword(con, request(null, null, "scott", "db2", "db3"), 4));
        assertEquals("db3", column("QA", "db_password"));
    }

    @Test
    public void noMatchUnknownChoiceOrMissingRequestFail() throws Exception {
        try {
            // No row uses the old password "wrong", so nothing matches and an AppException is
            // raised.
            EnvUpdatePasswordAgent.updatePassword(con, request("host1", "CORP", "admin", "wrong", "new"), 1);
            fail("a password used nowhere must be reported");
        } catch (AppException expected) {
        }
        try {
            // 7 is not a kind of login that updatePassword accepts.
            EnvUpdatePasswordAgent.updatePassword(con, request("host1", "CORP", "admin", "old", "new"), 7);
            fail("an unknown kind of login must be refused");
        } catch (AppException expected) {
        }
        try {
            // The cast picks the PseudoCapsule overload for the null request.
            EnvUpdatePasswordAgent.updatePassword(con, (PseudoCapsule) null, 1);
            fail("no request, no update");
        } catch (AppException expected) {
        }
        // After the rollback DEV still holds its seeded password.
        con.rollback();
        assertEquals("old", column("DEV", "server_password"));
    }
}
