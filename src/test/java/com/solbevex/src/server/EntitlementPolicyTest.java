/*
 * Builds a one-row result set in an in-memory H2 database, in which item 100 is restricted to
 * security group 5. It then checks that a user with no groups and no units is refused that item.
 */
package com.solbevex.src.server;

import static org.junit.Assert.assertFalse;

import com.solbevex.sc.bean.User;
import com.solbevex.src.security.UserCredentials;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.Test;

public class EntitlementPolicyTest {

    @Test
    public void aUserWithoutGroupsOrUnitsIsRefusedAGroupRestrictedItem() throws Exception {
        Connection con = DriverManager.getConnection("jdbc:h2:mem:entitlementpolicy", "sa", "");
        try {
            // item 100 is restricted to security group 5
            ResultSet rs = con.createStatement().executeQuery("SELECT 0 RESTRICTION_TYPE_CODE, 5 RESTRICTION_ID,"
                    + " 2 PARENT_TYPE_CODE, 100 PARENT_ID, 2 ORIGINATOR_TYPE_CODE, 100 ORIGINATOR_ID");
            EntitlementPolicy policy = new EntitlementPolicy(new UserCredentials(new User(), new ArrayList(), new ArrayList()));

            // The policy is called twice: first with the only row just fetched, then with the
            // false that rs.next() returns past that row. Only the second result is checked.
            policy.evaluateRestrictions(rs, EntitlementPolicy.TYPE_SERVICE_ITEM, rs.next());
            assertFalse(policy.evaluateRestrictions(rs, EntitlementPolicy.TYPE_SERVICE_ITEM, rs.next()));
        } finally {
            con.close();
        }
    }
}
