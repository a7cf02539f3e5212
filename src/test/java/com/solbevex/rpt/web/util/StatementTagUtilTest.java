/*
 * Binds value text into an in-memory H2 database in Oracle mode through StatementTagUtil and
 * ParameterizedStatement, then reads the values back to check that each was bound as its declared
 * data type. It also checks that bad text and unknown type names are refused, and, on a proxy
 * CallableStatement, which SQL type code each out-parameter type name registers.
 */
package com.solbevex.rpt.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.db.ParameterizedStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The report tags' parameter binding: a tag's value text is bound as its declared data type.
 */
public class StatementTagUtilTest {

    private Connection con;

    @Before
    public void setUp() throws Exception {
        // Oracle mode provides the dual table that the queries select from; the in-memory database
        // lives as long as this connection, which tearDown closes.
        con = DriverManager.getConnection("jdbc:h2:mem:rpt;MODE=Oracle", "sa", "");
    }

    @After
    public void tearDown() throws Exception {
        con.close();
    }

    @Test
    public void valuesAreBoundByTheirDataType() throws Exception {
        ParameterizedStatement stmt = new ParameterizedStatement(con,
            "select cast(:N as int) + 1, cast(:D as date), cast(:S as varchar(20)), cast(:M as decimal(10,2)) from dual where cast(:X as int) is null");
        // "41" bound as INTEGER makes cast(:N as int) + 1 yield 42.
        StatementTagUtil.setRegularParamValue(stmt, "N", "41", "INTEGER", null, null);
        StatementTagUtil.setRegularParamValue(stmt, "D", "2026-03-04", "DATE", null, null);
        StatementTagUtil.setRegularParamValue(stmt, "S", "o'brien", "STRING", null, null);
        // BigDecimal.equals also compares scale, so the result must come back as 12.50 with scale
        // 2.
        StatementTagUtil.setRegularParamValue(stmt, "M", "12.50", "BIGDECIMAL", null, null);
        // an empty value binds SQL NULL, whatever the type
        StatementTagUtil.setRegularParamValue(stmt, "X", " ", "INTEGER", null, null);
        ResultSet rs = stmt.executeQuery();
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        assertEquals(java.sql.Date.valueOf("2026-03-04"), rs.getDate(2));
        assertEquals("o'brien", rs.getString(3));
        assertEquals(new java.math.BigDecimal("12.50"), rs.getBigDecimal(4));
        stmt.close();

        stmt = new ParameterizedStatement(con, "select cast(:A as timestamp), cast(:B as int) from dual");
        // Parameters can also be addressed by position: 1 is :A and 2 is :B.
        StatementTagUtil.setRegularParamValue(stmt, 1, "2026-03-04 10:11:12", "TIMESTAMP", null, null);
        // the NULL type binds NULL even for a value
        StatementTagUtil.setRegularParamValue(stmt, 2, "5", "NULL", null, null);
        rs = stmt.executeQuery();
        assertTrue(rs.next());
        assertEquals(java.sql.Timestamp.valueOf("2026-03-04 10:11:12"), rs.getTimestamp(1));
        assertNull(rs.getObject(2));
        stmt.close();
    }

    @Test
    public void badValueOrTypeIsRefused() throws Exception {
        ParameterizedStatement stmt = new ParameterizedStatement(con, "select cast(:N as int) from dual");
        try {
            // Text that does not parse is reported as JspException, while an unknown type name
            // below raises IllegalArgumentException.
            StatementTagUtil.setRegularParamValue(stmt, "N", "forty", "INTEGER", null, null);
            fail("text that is no number must not be bound as INTEGER");
        } catch (JspException expected) {
        }
        try {
            StatementTagUtil.setRegularParamValue(stmt, "N", "1", "MONEY", null, null);
            fail("an unknown data type must be refused");
        } catch (IllegalArgumentException expected) {
        }
        stmt.close();
    }

    @Test
    public void outParametersAreRegisteredByTypeName() throws Exception {
        final List registered = new ArrayList();
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {CallableStatement.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("registerOutParameter"))
                        registered.add(args[0] + ":" + args[1]);
                    return null;
                }
            });
        // Type names match regardless of case, since "date" registers Types.DATE; CURSOR registers
        // the code -10 that the assertion expects.
        StatementTagUtil.registerOutParamValue(cs, 1, "CURSOR");
        StatementTagUtil.registerOutParamValue(cs, 2, "date");
        StatementTagUtil.registerOutParamValue(cs, 3, "STRING");
        assertEquals("[1:-10, 2:" + Types.DATE + ", 3:" + Types.VARCHAR + "]", registered.toString());
    }
}
