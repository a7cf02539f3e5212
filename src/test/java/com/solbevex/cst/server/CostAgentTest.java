/*
 * Calls CostAgent.updateTaskActualCost against JDBC proxies instead of a database, then checks
 * that the labor cost reaches parameter 4 of the procedure with every digit intact. The connection
 * proxy answers only prepareCall, with a statement proxy that records every two-argument setter
 * call into bound. A CallableStatementInfo built by hand describes the procedure's parameters, and
 * the server connection hands that description out for any key it is asked for.
 */
package com.solbevex.cst.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Updating a task's actual labor cost through the stored procedure.
 */
public class CostAgentTest {

    /** The local labor cost reaches the procedure with all its digits. */
    @Test
    public void actualLaborCostKeepsItsDigits() throws Exception {
        // Maps the first argument of each setter, the parameter index, to the value bound there.
        final Map bound = new HashMap();
        final CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {CallableStatement.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    // Catches two-argument setters such as setInt(index, value) or
                    // setBigDecimal(index, value). A setter with any other number of arguments is
                    // not recorded.
                    if (m.getName().startsWith("set") && args != null && args.length == 2) {
                        bound.put(args[0], args[1]);
                    }
                    // Methods with a primitive return type must not get null from a proxy handler,
                    // because Java would throw NullPointerException when unboxing it. So int
                    // methods get 0 and boolean methods get false, while every other method gets
                    // null.
                    if (m.getReturnType() == int.class) {
                        return new Integer(0);
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
        final Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Connection.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return "prepareCall".equals(m.getName()) ? cs : null;
                }
            });
        final CallableStatementInfo csi = new CallableStatementInfo("KDRV_PROJECT_COSTS_UTIL.UPDATE_TM_ACTUAL_LABOR");
        csi.add(CallableStatementInfo.IN, "P_TASK_ID", Types.INTEGER);
        csi.add(CallableStatementInfo.IN, "P_RESOURCE_ID", Types.INTEGER);
        csi.add(CallableStatementInfo.IN, "P_LAST_UPDATED_BY", Types.INTEGER);
        // P_ACTUAL_LABOR_LCL is the fourth parameter added and is declared NUMERIC. The check at
        // the end reads the value bound at index 4.
        csi.add(CallableStatementInfo.IN, "P_ACTUAL_LABOR_LCL", Types.NUMERIC);
        csi.add(CallableStatementInfo.IN, "P_ACTUAL_LABOR_BSE", Types.NUMERIC);
        csi.add(CallableStatementInfo.IN, "P_SOURCE", Types.VARCHAR);
        csi.add(CallableStatementInfo.IN, "P_SOURCE_TYPE", Types.INTEGER);
        csi.add(CallableStatementInfo.OUT, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(CallableStatementInfo.OUT, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(CallableStatementInfo.OUT, "O_MESSAGE", Types.VARCHAR);
        // The add calls list the parameters in procedure order, and build runs only after all of
        // them are added.
        csi.build();
        ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(7)) {
            // Any key returns csi, so whichever statement name updateTaskActualCost asks for gets
            // this description.
            public CallableStatementInfo getCallableStatementInfo(String key) {
                return csi;
            }

            public boolean getTraceMode() {
                return false;
            }
        };

        CostAgent.updateTaskActualCost(serverCon, DBSession.getStandaloneDBSession(serverCon, con), new Integer(30100),
            new Integer(7), new BigDecimal("12345678.91"), null);

        // compareTo ignores scale, so 12345678.910 would still pass. The value goes through
        // toString, so a double bound as 1.234567891E7 parses to the same number. A float would
        // have rounded the value to 12345679 and failed.
        assertEquals(0, new BigDecimal("12345678.91").compareTo(new BigDecimal(bound.get(new Integer(4)).toString())));
    }
}
