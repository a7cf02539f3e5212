/*
 * Registers one dependent with the static reconnection agent, reports a lost connection, and
 * checks that the dependent was told exactly once and was no longer registered afterwards.
 */
package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A lost database connection reaches every registered dependent.
 */
public class DBReconnectionAgentTest {

    static class Dependent implements DatabaseDependent {
        int lost;
        public void dbConnectionLost() { lost++; }
        public boolean isRestartable() { return false; }
        public void dbConnectionRestart() { }
    }

    @Test
    public void theOnlyDependentIsNotifiedAndDropped() throws Exception {
        DBReconnectionAgent.init();
        Dependent only = new Dependent();
        DBReconnectionAgent.addDependent(only);

        DBReconnectionAgent.dbConnectionLost();

        assertEquals(1, only.lost);
        // A false result from removeDependent shows that the agent had already dropped it.
        assertFalse(DBReconnectionAgent.removeDependent(only));
    }
}
