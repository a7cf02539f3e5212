/*
 * Checks how DataBeanLoader binds query parameters and limits a fetch, with dynamic proxies
 * standing in for Connection, PreparedStatement and ResultSet. The connection answers only
 * prepareStatement; its statements record each setter call's index and value in bound, and
 * executeQuery returns a result set driven by rows. Each next call decrements rows, and every
 * column reads as null. Because the result set refuses last and getRow, any row count the loader
 * reports has to come from calling next.
 */
package com.solbevex.core.arch;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.solbevex.sc.bean.AccessSecurityDataBean;

/**
 * DataBeanLoader on a connection whose statements record their parameters and answer a
 * forward-only result set of empty rows.
 */
public class DataBeanLoaderTest {

    /**
     * Maps the parameter index, which is the first argument of a setter, to the bound value; a
     * parameter the loader never sets leaves no entry.
     */
    private final Map bound = new HashMap();

    /**
     * Rows that next still reports: 5 gives five true answers, then false.
     */
    private int rows;

    @Test
    public void aNullForeignKeyIsSkippedWhenBinding() throws Exception {
        // With ACCESS_GRANT_ID null and SECURITY_GROUP_ID 5, exactly one setter is called, binding
        // 5 at index 1, so the null key gets neither a value nor a placeholder index.
        new DataBeanLoader(connection(), AccessSecurityDataBean.class,
            new String[] {"ACCESS_GRANT_ID", "SECURITY_GROUP_ID"}, new Object[] {null, new Integer(5)}, null);

        assertEquals(1, bound.size());
        assertEquals(new Integer(5), bound.get(new Integer(1)));
    }

    @Test
    public void aLimitedFetchReturnsTheLimitAndCountsAllRows() throws Exception {
        rows = 5;
        DataBeanLoader loader = new DataBeanLoader(connection(), AccessSecurityDataBean.class,
            "ACCESS_SECURITY_ID", new Integer(3));
        // With 5 rows and a limit of 2, fetch returns 2 beans while getTotal is 5, so the loader
        // keeps calling next past the limit to count the rest.
        loader.setMaxFetchSize(2);

        assertEquals(2, loader.fetch().size());
        assertEquals(5, loader.getTotal());
    }

    private Connection connection() {
        return (Connection) proxy(Connection.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only prepareStatement is answered; every other Connection method falls through
                // to the throw below.
                if (method.getName().equals("prepareStatement")) {
                    return proxy(PreparedStatement.class, new InvocationHandler() {
                        public Object invoke(Object p, Method m, Object[] a) {
                            // Every setX method of PreparedStatement takes the parameter index
                            // first and the value second.
                            if (m.getName().startsWith("set")) {
                                bound.put(a[0], a[1]);
                            } else if (m.getName().equals("executeQuery")) {
                                return resultSet();
                            }
                            return null;
                        }
                    });
                }
                // An unchecked exception thrown by the handler reaches the caller of the proxied
                // method unchanged.
                throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    /** Every column of every row is null; the cursor only moves forward. */
    private ResultSet resultSet() {
        return (ResultSet) proxy(ResultSet.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws SQLException {
                String name = m.getName();
                if (name.equals("next")) {
                    // Postfix decrement: with rows at 1 this answers true and leaves 0, so the
                    // following call answers false.
                    return Boolean.valueOf(rows-- > 0);
                } else if (name.equals("wasNull")) {
                    // wasNull is always true, so every column read looks like SQL NULL.
                    return Boolean.TRUE;
                } else if (name.equals("last") || name.equals("getRow")) {
                    // last and getRow throw as they may on a forward-only cursor, so the loader
                    // cannot jump to the end to count rows.
                    throw new SQLException("forward only");
                }
                // Getters with a primitive return type must get a boxed value, since a null
                // returned for a primitive makes the proxy throw NullPointerException.
                Class type = m.getReturnType();
                if (type == Integer.TYPE) return new Integer(0);
                if (type == Float.TYPE) return new Float(0);
                if (type == Double.TYPE) return new Double(0);
                if (type == Long.TYPE) return new Long(0);
                if (type == Boolean.TYPE) return Boolean.FALSE;
                return null;
            }
        });
    }

    private Object proxy(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, handler);
    }
}
