/*
 * Drives the example dashboard host against a stub provider and a fake request whose session is
 * backed by a map. The stub records the columns, user, row range and call count of each data
 * request. Through showPortlet the tests check that the host asks for every column the source
 * declares and turns a start row and a page size into a row range. They also check that it passes
 * preferences and the user id through, and that it returns the same page from the session when the
 * same page is asked for again. Creating the session provider by its class name and an empty
 * provider are covered too.
 */
package com.solbevex.dsh.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melsaro.dashboard.arch.provider.EmptyDashboardDataProvider;
import com.melsaro.dashboard.arch.provider.FieldValue;
import com.melsaro.dashboard.arch.provider.FieldValueMap;
import com.melsaro.dashboard.arch.provider.PortletDataSet;
import com.melsaro.dashboard.arch.provider.PortletDataSourceColumn;
import com.melsaro.dashboard.arch.provider.PortletType;
import com.melsaro.dashboard.arch.provider.UserAuthentication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * A provider asked for a portlet's data through the example host, with the application's session
 * provider.
 */
public class DashboardHostExampleTest {

    /** A provider with one data source of two columns; it counts the data calls. */
    static class OneSourceProvider extends EmptyDashboardDataProvider {
        /**
         * The caching test reads this count to tell whether the host went to the provider or to
         * the session.
         */
        int dataCalls;
        String[] lastColumns;
        String lastUser;
        int lastStart, lastEnd;

        public PortletDataSourceColumn[] getPortletDataSourceColumns(String id, PortletType type, List locales) {
            return new PortletDataSourceColumn[] {new PortletDataSourceColumn(PortletDataSourceColumn.TYPE_TEXT, "NAME"),
                new PortletDataSourceColumn(PortletDataSourceColumn.TYPE_NUMBER, "PRIORITY")};
        }

        public PortletDataSet getPortletDataSet(String id, PortletType type, UserAuthentication user, FieldValueMap prefs,
            String[] columns, int start, int end, String sortColumn, String sortOrder, List locales) {
            dataCalls++;
            lastColumns = columns;
            lastUser = user.getUserId();
            lastStart = start;
            lastEnd = end;
            // The first STATUS label is echoed into the first cell so that the test can see the
            // preferences arrive; with no values the cell says "any".
            String status = prefs.getFieldValues("STATUS").length == 0 ? "any" : prefs.getFieldValues("STATUS")[0].getLabel();
            // One row is returned whatever range is asked for, with 12 as the total row count.
            return new PortletDataSet(columns, new String[][] {{"Fix login (" + status + ")", "1"}}, start, 12, null, false, null);
        }
    }

    /** A request whose getSession gives one session, kept in a map. */
    private static HttpServletRequest request() {
        // Each call to request() makes a new map, so only calls that share one request object also
        // share session state.
        final Map attributes = new HashMap();
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[] {HttpSession.class}, new InvocationHandler() {
                // Only getAttribute and setAttribute are handled; every other session method
                // answers null.
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("getAttribute")) {
                        return attributes.get(args[0]);
                    }
                    if (m.getName().equals("setAttribute")) {
                        attributes.put(args[0], args[1]);
                    }
                    return null;
                }
            });
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    // getSession is matched by name alone, so every getSession overload returns
                    // the same session.
                    return m.getName().equals("getSession") ? session : null;
                }
            });
    }

    @Test
    public void hostAsksTheProviderForAPageOfAllColumns() throws Exception {
        OneSourceProvider provider = new OneSourceProvider();
        DashboardHostExample host = new DashboardHostExample(provider, new ITGDashboardSessionProvider());
        FieldValueMap prefs = new FieldValueMap();
        prefs.putFieldValues("STATUS", new FieldValue[] {new FieldValue("OPEN", "Open")});

        // Trace: start 11 with page size 10 gives end 20 (11 + 10 - 1), and the user id "30001"
        // reaches the provider through user.getUserId().
        PortletDataSet page = host.showPortlet(request(), "30001", "42", prefs, 11, 10);
        // The columns are exactly the names from getPortletDataSourceColumns, in their declared
        // order.
        assertArrayEquals(new String[] {"NAME", "PRIORITY"}, provider.lastColumns);
        assertEquals("30001", provider.lastUser);
        assertEquals(11, provider.lastStart);
        assertEquals(20, provider.lastEnd);
        assertEquals("Fix login (Open)", page.getData()[0][0]);
        // The total comes from the provider's 12, not from the single row returned.
        assertEquals(12, page.getTotalRows());
    }

    @Test
    public void samePageInTheSessionIsNotAskedAgain() throws Exception {
        OneSourceProvider provider = new OneSourceProvider();
        DashboardHostExample host = new DashboardHostExample(provider, new ITGDashboardSessionProvider());
        // One request is kept so that all three calls share a session; calling request() again
        // would give an empty session and another data call.
        HttpServletRequest request = request();
        PortletDataSet first = host.showPortlet(request, "1", "42", new FieldValueMap(), 1, 10);
        // The same object comes back for identical arguments, and the provider is asked once;
        // start row 11 is a different page, so it is asked again.
        assertSame(first, host.showPortlet(request, "1", "42", new FieldValueMap(), 1, 10));
        assertEquals(1, provider.dataCalls);
        host.showPortlet(request, "1", "42", new FieldValueMap(), 11, 10);
        assertEquals(2, provider.dataCalls);
    }

    @Test
    public void hostCreatesTheSessionProviderByItsClassName() throws Exception {
        // create builds an ITGDashboardSessionProvider from the class name constant, and its
        // getSession returns the request's own session object.
        Object sessionProvider = DashboardHostExample.create(DashboardHostExample.SESSION_PROVIDER_CLASS);
        HttpServletRequest request = request();
        assertSame(request.getSession(), ((ITGDashboardSessionProvider) sessionProvider).getSession(request));
    }

    @Test
    public void emptyProviderAnswersAnEmptyPage() throws Exception {
        // EmptyDashboardDataProvider yields a page with no rows and a total of 0 rather than null.
        DashboardHostExample host = new DashboardHostExample(new EmptyDashboardDataProvider(), new ITGDashboardSessionProvider());
        PortletDataSet page = host.showPortlet(request(), "1", "42", new FieldValueMap(), 1, 10);
        assertEquals(0, page.getData().length);
        assertEquals(0, page.getTotalRows());
    }
}
