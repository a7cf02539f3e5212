/*
 * Checks that denormalizing a restriction on category 12 reaches the category and item under it
 * but not those under category 123, whose paths begin with the same text, 1#@#12. It builds the
 * needed tables in an in-memory H2 database, calls the method by reflection, then counts and sums
 * the rows written.
 */
package com.solbevex.src.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class ITGServiceCategoryAgentImplTest {

    @Test
    public void aRestrictionOfCategory12StaysOutOfCategory123() throws Exception {
        Connection con = DriverManager.getConnection("jdbc:h2:mem:categoryagent;MODE=Oracle", "sa", "");
        try {
            Statement st = con.createStatement();
            st.execute("create sequence itg_src_restriction_items_s");
            st.execute("create table itg_src_restriction_items (src_restriction_item_id int, creation_date date,"
                    + " created_by int, last_update_date date, last_updated_by int, parent_type_code int, parent_id int,"
                    + " originator_type_code int, originator_id int, restriction_type_code int, restriction_id int)");
            st.execute("create table itg_service_categories (service_category_id int, path_id_list varchar(80))");
            st.execute("create table itg_service_items (service_item_id int, path_id_list varchar(80))");
            // category 60 and item 70 are under category 12; category 61 and item 71 are under category 123
            st.execute("insert into itg_service_categories values (60, '1#@#12'), (61, '1#@#123')");
            // Item 70 lists both 12 and 60 in its path, yet the expected count of 2 means it gets
            // a single row.
            st.execute("insert into itg_service_items values (70, '1#@#12#@#60'), (71, '1#@#123')");

            Method denormalize = ITGServiceCategoryAgentImpl.class.getDeclaredMethod("denormalizeRestrictions",
                    new Class[] {Connection.class, Integer.class, Integer.class, Integer.class, int.class});
            denormalize.setAccessible(true);
            denormalize.invoke(ITGServiceCategoryAgentImpl.ME,
                    new Object[] {con, new Integer(7), new Integer(12), null, new Integer(2)});

            ResultSet rs = st.executeQuery("select count(*), sum(parent_id) from itg_src_restriction_items");
            rs.next();
            assertEquals(2, rs.getInt(1));
            // 130 is 60 + 70, and a row for 61 or 71 under category 123 would fail both checks.
            assertEquals(130, rs.getInt(2));
        } finally {
            con.close();
        }
    }
}
