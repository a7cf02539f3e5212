/*
 * Builds a procedure description with 54 VARCHAR IN parameters and a proxy statement that records
 * every setter call by parameter index, then lets a new OrgUnitCapsule bind itself and checks the
 * value bound to the first parameter.
 */
package com.solbevex.rsc.capsule;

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

/**
 * The event an org unit hands the stored procedure when it is saved.
 */
public class OrgUnitCapsuleTest {

    @Test
    public void aNewOrgUnitIsSavedAsAPlainInsert() throws Exception {
        CallableStatementInfo csi = new CallableStatementInfo("KRSC_ORG_UNITS_PKG.SAVE_ORG_UNIT");
        // The parameters are named P1 to P54; build() follows the last add.
        for (int i = 1; i <= 54; i++) {
            csi.add(CallableStatementInfo.IN, "P" + i, Types.VARCHAR);
        }
        csi.build();
        final Map bound = new HashMap();
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CallableStatement.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().startsWith("set")) {
                            // Each setter's first two arguments are kept as index to value, so a
                            // later set on the same index replaces the earlier value, and setNull
                            // would store its type code as the value.
                            bound.put(args[0], args[1]);
                        }
                        return null;
                    }
                });

        // A freshly made capsule has no key, so this is the case of a new org unit.
        new OrgUnitCapsule().setCallableStatement(csi, cs, 0);

        // A new org unit has no key yet, so the procedure must generate one.
        assertEquals("INSERT", bound.get(new Integer(1)));
    }
}
