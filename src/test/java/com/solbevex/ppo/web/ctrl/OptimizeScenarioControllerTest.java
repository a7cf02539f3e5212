/*
 * Calls the controller's private createITGProjects by reflection with one budget running from
 * period 101 to period 106. It runs over a fake JDBC chain that records every setInt and refuses
 * to run the query. The period lookup must bind the budget's start period id first and its end
 * period id second. The query failure comes back as an InvocationTargetException, which is ignored
 * because only the recorded bindings are checked.
 */
package com.solbevex.ppo.web.ctrl;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.ppo.optimizer.OptimizerProject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The period range over which a scenario's budgets and benefits are read.
 */
public class OptimizeScenarioControllerTest {

    /** The periods are loaded up to the end period of the budget, not its start period. */
    @Test
    public void periodRangeEndsAtTheBudgetsEndPeriod() throws Exception {
        // Maps parameter index to int value from every setInt on the statement; a later bind of
        // the same index overwrites the earlier one.
        final Map bound = new HashMap();
        final PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {PreparedStatement.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws SQLException {
                    if ("setInt".equals(m.getName())) {
                        bound.put(args[0], args[1]);
                    }
                    // Throwing at executeQuery ends the work after the binds are recorded, so no
                    // result set has to be faked.
                    if ("executeQuery".equals(m.getName())) {
                        throw new SQLException("no periods here");
                    }
                    return null;
                }
            });
        final Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Connection.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    // Every prepareStatement call returns the same recording statement, whatever
                    // SQL it is given; other Connection calls return null.
                    return "prepareStatement".equals(m.getName()) ? ps : null;
                }
            });
        // Sessions wrap the fake connection, while release and trace mode are stubbed so nothing
        // else is reached.
        ServerConnectionImpl serverCon = new ServerConnectionImpl(null, new Integer(7)) {
            public DBSession getNewDBSession() {
                return DBSession.getStandaloneDBSession(this, con);
            }

            public void releaseDBSession(DBSession dbs) {
            }

            public boolean getTraceMode() {
                return false;
            }
        };
        Budget budget = new Budget();
        // The codes 101 and 106 differ, so the assertions can tell which period was bound at which
        // index.
        budget.setStartPeriod(new CodeString("Jan", new Integer(101)));
        budget.setEndPeriod(new CodeString("Jun", new Integer(106)));
        List budgets = new ArrayList();
        budgets.add(budget);
        List benefits = new ArrayList();
        benefits.add(new Benefit());

        // createITGProjects is private, so it is looked up by its exact parameter types and made
        // accessible.
        Method create = OptimizeScenarioController.class.getDeclaredMethod("createITGProjects",
            new Class[] {List.class, List.class, ServerConnectionImpl.class, OptimizerProject[].class});
        create.setAccessible(true);
        try {
            create.invoke(new OptimizeScenarioController(),
                new Object[] {budgets, benefits, serverCon, new OptimizerProject[] {new OptimizerProject()}});
        } catch (InvocationTargetException e) {
            // the fake connection holds no periods
        }

        // Index 1 must hold the start period 101 and index 2 the end period 106; binding the start
        // twice would put 101 at index 2 and fail here.
        assertEquals(new Integer(101), bound.get(new Integer(1)));
        assertEquals(new Integer(106), bound.get(new Integer(2)));
    }
}
