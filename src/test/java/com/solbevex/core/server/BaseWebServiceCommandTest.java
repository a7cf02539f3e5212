package com.solbevex.core.server;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.server.execution.ExecutionResults;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The parameter rows of a web service command are read as they are stored.
 */
public class BaseWebServiceCommandTest {

    static class Command extends BaseWebServiceCommand {
        public boolean isTimeable() { return false; }
        public ExecutionResults execute() { return null; }
    }

    /** A record set whose cmd_step column gives the rows in turn. */
    private static ResultSet steps(final String... rows) {
        // A dynamic proxy stands in for a JDBC ResultSet. next moves a cursor that starts at -1
        // over the given rows, and getString returns the current row whatever column is asked. Any
        // other call throws, so a parse that touches another method fails the test.
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
                new Class[] {ResultSet.class}, new InvocationHandler() {
            int row = -1;
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("next"))
                    return Boolean.valueOf(++row < rows.length);
                if (m.getName().equals("getString"))
                    return rows[row];
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    @Test
    public void nonLatinParameterValuesSurviveTheParse() throws Exception {
        Command c = new Command();
        c.parse("ksc_run_web_service", steps("CITY=Zürich", "PRICE=10 €", "ksc_end_of_parameters"));

        assertEquals("Zürich", c.params.getProperty("CITY"));
        assertEquals("10 €", c.params.getProperty("PRICE"));
    }
}
