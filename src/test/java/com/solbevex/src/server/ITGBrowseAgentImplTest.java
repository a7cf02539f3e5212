/*
 * Calls the private getSecuredList through reflection against an in-memory H2 table of restriction
 * rows. Item 101 is closed to everyone, and item 102 has only the access that its category gave
 * it. For a user with no groups or units, the test checks that neither item is listed.
 */
package com.solbevex.src.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.sc.bean.User;
import com.solbevex.src.security.UserCredentials;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ITGBrowseAgentImplTest {

    @Test
    public void aRefusedItemIsNotListedForTheAllowedItemAfterIt() throws Exception {
        Connection con = DriverManager.getConnection("jdbc:h2:mem:browseagent", "sa", "");
        try {
            Statement st = con.createStatement();
            st.execute("create table itg_src_restriction_items (parent_type_code int, parent_id int,"
                    + " originator_type_code int, originator_id int, restriction_type_code int, restriction_id int)");
            // item 101 is closed to everyone; item 102 has only the full access its category 10 gave it
            st.execute("insert into itg_src_restriction_items values (2, 101, 2, 101, 2, null)");
            st.execute("insert into itg_src_restriction_items values (2, 102, 1, 10, 3, null)");
            st.close();

            // The method is private, so it is looked up by its exact parameter types and made
            // accessible before it is invoked on the shared ME instance.
            Method securedList = ITGBrowseAgentImpl.class.getDeclaredMethod("getSecuredList",
                    new Class[] {Connection.class, UserCredentials.class, String.class, Object[].class, int.class});
            securedList.setAccessible(true);
            // The query orders rows by parent and then by originator, so the rows of one item come
            // together. The last argument, 2, is the parent type code of both rows, and null is
            // passed for the Object[] argument.
            List ids = (List) securedList.invoke(ITGBrowseAgentImpl.ME, new Object[] {con,
                    new UserCredentials(new User(), new ArrayList(), new ArrayList()),
                    "select items.* from itg_src_restriction_items items ORDER BY items.parent_type_code,items.parent_id,"
                    + "items.originator_type_code,items.originator_id", null, new Integer(2)});

            assertEquals(0, ids.size());
        } finally {
            con.close();
        }
    }
}
