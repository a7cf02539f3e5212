/*
 * Checks how PendingExecCallbackCapsule fills the parameters of the
 * KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW call. Before each test, the static serverProperties
 * field of Server is swapped by reflection for properties holding a scheduled task interval and
 * priority. After each test the old value is put back, so later tests see it again. The test
 * builds a callback from an engine execution event, records each setter call of a proxy
 * CallableStatement by parameter index, and checks a few positions.
 */
package com.solbevex.wf.capsule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An execution callback that could not be applied at once is queued as a pending callback row
 * through its stored procedure.
 */
public class PendingExecCallbackCapsuleTest {

    /**
     * The reflected field and its previous value are kept so that restore() can put the old value
     * back after each test.
     */
    private Field serverProperties;
    private Object oldProperties;

    @Before
    public void schedulingProperties() throws Exception {
        Properties props = new Properties();
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "WF_SCHEDULED_TASK_INTERVAL", "60");
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "WF_SCHEDULED_TASK_PRIORITY", "5");
        // The field is static, so get and set take null as their target object.
        serverProperties = Server.class.getDeclaredField("serverProperties");
        serverProperties.setAccessible(true);
        oldProperties = serverProperties.get(null);
        serverProperties.set(null, props);
    }

    @After
    public void restore() throws Exception {
        serverProperties.set(null, oldProperties);
    }

    /** A new callback has no id yet and, like most executions, no child request or environments. */
    @Test
    public void aNewCallbackFromAnEngineEventIsQueued() throws Exception {
        EngineEventPseudoCapsule event = new EngineEventPseudoCapsule(new Integer(1), "IR", new Integer(30), null);
        event.initExecutionCallbackEvent("101", new Integer(40), "SUCCESS", "Succeeded", null, null, null,
                "Succeeded", new Integer(7), null, null, null, null);
        PendingExecCallbackCapsule cap = new PendingExecCallbackCapsule(event);

        // Twenty-three IN parameters are registered and built, so every position the capsule sets
        // has an entry.
        CallableStatementInfo csi = new CallableStatementInfo("KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW");
        for (int i = 1; i <= 23; i++) {
            csi.add(CallableStatementInfo.IN, "P" + i, Types.INTEGER);
        }
        csi.build();
        final Map values = new HashMap();
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CallableStatement.class }, (proxy, method, args) -> {
                    if (method.getName().startsWith("set")) {
                        values.put(args[0], method.getName().equals("setNull") ? null : args[1]);
                    }
                    return null;
                });

        cap.setCallableStatement(csi, cs, 0);

        // Positions 2 and 16 must have been set to null explicitly, not skipped. Position 14
        // carries the 7 given to the event, and position 19 carries the 1 given as its first
        // constructor argument.
        assertEquals("QUEUE", values.get(new Integer(1)));
        assertTrue(values.containsKey(new Integer(2)));
        assertNull(values.get(new Integer(2)));
        assertEquals(new Integer(7), values.get(new Integer(14)));
        assertTrue(values.containsKey(new Integer(16)));
        assertNull(values.get(new Integer(16)));
        assertEquals(new Integer(1), values.get(new Integer(19)));
    }
}
