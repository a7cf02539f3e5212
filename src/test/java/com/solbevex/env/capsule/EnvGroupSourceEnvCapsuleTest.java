/*
 * Saves an environment group primary-source capsule into a proxy CallableStatement that records
 * each setter's parameter index and value, then checks which value reached which procedure
 * parameter. The helper save describes a six-parameter procedure and hands it to the capsule. The
 * helper source fills a capsule with last-updated-by user 7, a group and an environment. Each test
 * then reads the recorded map by index.
 */
package com.solbevex.env.capsule;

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
 * What a primary source environment of an environment group hands the stored procedure when it is
 * saved.
 */
public class EnvGroupSourceEnvCapsuleTest {

    /**
     * Maps parameter index to bound value and is filled by every set call on the proxy; a later
     * set on the same index overwrites the earlier one.
     */
    private final Map bound = new HashMap();

    private void save(EnvGroupSourceEnvCapsule cap) throws Exception {
        CallableStatementInfo csi = new CallableStatementInfo("KENV_ENV_GROUP_PRIM_SOURCES_TH.PROCESS_ROW");
        // Six VARCHAR IN parameters, P1 to P6, so indexes 1 through 6 exist for the capsule to
        // bind.
        for (int i = 1; i <= 6; i++) {
            csi.add(CallableStatementInfo.IN, "P" + i, Types.VARCHAR);
        }
        csi.build();
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CallableStatement.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // JDBC setters all take the index first and the value second; for setNull
                        // that second argument is the SQL type code. All other calls return null.
                        if (m.getName().startsWith("set")) {
                            bound.put(args[0], args[1]);
                        }
                        return null;
                    }
                });
        cap.setCallableStatement(csi, cs, 0);
    }

    private static EnvGroupSourceEnvCapsule source(Integer envGroupId, Integer environmentId) {
        EnvGroupSourceEnvCapsule cap = new EnvGroupSourceEnvCapsule();
        // The field array is sized to the column table so every setFieldAt index below is in
        // range; unset fields stay null.
        cap.setCapsuleFields(new Object[EnvGroupSourceEnvCapsule.COL_INFO.length]);
        cap.setFieldAt(EnvGroupSourceEnvCapsule.LAST_UPDATED_BY, new Integer(7));
        cap.setFieldAt(EnvGroupSourceEnvCapsule.ENV_GROUP_ID, envGroupId);
        cap.setFieldAt(EnvGroupSourceEnvCapsule.ENVIRONMENT_ID, environmentId);
        return cap;
    }

    @Test
    public void aNewPrimarySourceIsSavedWithItsGroupAndEnvironment() throws Exception {
        save(source(new Integer(30), new Integer(40)));

        // Index 1 carries the action, and a capsule fresh from new is saved as an insert.
        assertEquals("INSERT", bound.get(new Integer(1)));
        // Index 3 gets last-updated-by 7, index 4 the group 30 and index 5 the environment 40, all
        // as set by source.
        assertEquals(new Integer(7), bound.get(new Integer(3)));
        assertEquals(new Integer(30), bound.get(new Integer(4)));
        assertEquals(new Integer(40), bound.get(new Integer(5)));
    }

    @Test
    public void thePrimarySourceOfAnAppCodeIsSavedWithThatAppCode() throws Exception {
        EnvGroupSourceEnvCapsule cap = source(new Integer(30), new Integer(40));
        cap.setFieldAt(EnvGroupSourceEnvCapsule.APP_CODE, "WEB");
        save(cap);

        // The app code goes to index 6; the first test leaves it unset.
        assertEquals("WEB", bound.get(new Integer(6)));
    }
}
