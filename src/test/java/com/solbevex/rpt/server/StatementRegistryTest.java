/*
 * Checks that unregistering a report id closes only that report's statements, even when the id is
 * a prefix of another registered id. The statements are proxies that record their name in closed
 * when close() is called.
 */
package com.solbevex.rpt.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StatementRegistryTest {

    /**
     * Names in the order close() was called; every proxy made by statement() adds to this one
     * list.
     */
    private final List closed = new ArrayList();

    private Statement statement(final String name) {
        return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Statement.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("close")) {
                            closed.add(name);
                        }
                        // Every other Statement method returns null; a method with a primitive
                        // return type would fail when unboxing that null.
                        return null;
                    }
                });
    }

    @Test
    public void unregisteringOneReportLeavesAReportWhoseIdItPrefixes() throws Exception {
        StatementRegistry registry = new StatementRegistry();
        registry.registerStatement("1", "main", statement("report 1"));
        registry.registerStatement("12", "main", statement("report 12"));

        // "1" is a prefix of "12", yet only report 1's statement may be closed.
        registry.unregisterStatements("1");
        assertEquals(1, closed.size());
        assertEquals("report 1", closed.get(0));

        registry.unregisterStatements("12");
        assertEquals(2, closed.size());
        assertEquals("report 12", closed.get(1));
    }
}
