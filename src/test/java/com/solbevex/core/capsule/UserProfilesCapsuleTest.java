/*
 * Checks how a user profiles capsule binds a new profile to a stored procedure call. A proxy
 * CallableStatement records each set call in a map, keyed by its parameter index and holding the
 * value, with setNull recorded as null. The test then reads the bound values from that map.
 */
package com.solbevex.core.capsule;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.db.CallableStatementInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UserProfilesCapsuleTest {

    @Test
    public void newProfileBindsItsMissingIdAsNull() throws Exception {
        final Map bound = new HashMap();
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {CallableStatement.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // A setter's first argument is the parameter index, so the map key is that
                        // index; setNull stores null in place of its SQL type argument.
                        if (m.getName().startsWith("set"))
                            bound.put(args[0], m.getName().equals("setNull") ? null : args[1]);
                        return null;
                    }
                });
        CallableStatementInfo csi = new CallableStatementInfo("KNTA_USER_PROFILES_TH.PROCESS_ROW");
        for (int i = 1; i <= 22; i++)
            csi.add(1, "P" + i, Types.VARCHAR);
        csi.build();
        UserProfilesCapsule upc = new UserProfilesCapsule();
        upc.setDefaults(new Integer(1), new Integer(2), null);
        // as the agent does before saving
        upc.setFieldAt(UserProfilesCapsule.MAX_ROWS_PORTLETS, new Integer(50));

        upc.setCallableStatement(csi, cs, 0);

        // Index 1 must hold the row action for a new profile, and index 20 the maximum portlet
        // rows set above.
        assertEquals("INSERT", bound.get(new Integer(1)));
        assertEquals(null, bound.get(new Integer(2)));
        assertEquals(new Integer(50), bound.get(new Integer(20)));
    }
}
