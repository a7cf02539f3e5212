/*
 * Checks that a DemandFieldCapsule built with Integer 42 as its third constructor argument binds
 * that value with setInt at parameter index 7 when it fills the save statement. A reflection proxy
 * records the setInt calls, so no database is needed.
 */
package com.solbevex.dem.capsule;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.solbevex.core.db.CallableStatementInfo;

public class DemandFieldCapsuleTest {

    @Test
    public void capsuleBuiltWithIntegerValidationIdBindsItOnSave() throws Exception {
        final Map ints = new HashMap();
        // Each setInt call stores its index and value in ints; every other statement method does
        // nothing and returns null.
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CallableStatement.class }, (proxy, method, args) -> {
                    if (method.getName().equals("setInt"))
                        ints.put(args[0], args[1]);
                    return null;
                });
        DemandFieldCapsule cap = new DemandFieldCapsule(new Integer(3), "Region", new Integer(42), null, false);
        cap.setFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID, new Integer(1));
        cap.setFieldAt(DemandFieldCapsule.LAST_UPDATED_BY, new Integer(2));
        cap.setFieldAt(DemandFieldCapsule.DEMAND_SET_ID, new Integer(5));

        cap.setCallableStatement(new CallableStatementInfo("KDEM_DEMAND_FIELDS_TH.Save"), cs, 0);

        assertEquals(new Integer(42), ints.get(new Integer(7)));
    }
}
