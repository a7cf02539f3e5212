package com.solbevex.dsh.server;

import com.melsaro.dashboard.arch.host.DashboardSessionProvider;
import com.melsaro.dashboard.arch.provider.DashboardDataProvider;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;
import com.melsaro.dashboard.arch.provider.FieldValueMap;
import com.melsaro.dashboard.arch.provider.PortletDataSet;
import com.melsaro.dashboard.arch.provider.PortletDataSourceColumn;
import com.melsaro.dashboard.arch.provider.PortletType;
import com.melsaro.dashboard.arch.provider.UserAuthentication;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The dashboard host's part, in short (the host itself is not part of this program): it creates
 * the application's data and session providers as the host does, and shows a page of a portlet's
 * data as the host asks for it: the session of the request, the columns of the portlet's data
 * source, and the rows of the page, which it keeps in the session for the next request of the same
 * page.
 */
public class DashboardHostExample {

    /** The session attribute prefix of the page shown last of a portlet. */
    public static final String PAGE_ATTRIBUTE = "com.melsaro.dashboard.page.";

    private final DashboardDataProvider dataProvider;

    private final DashboardSessionProvider sessionProvider;

    /** The provider classes of this application that the host is configured with. */
    public static final String DATA_PROVIDER_CLASS = "com.solbevex.dsh.server.ITGDashboardDataProvider";

    public static final String SESSION_PROVIDER_CLASS = "com.solbevex.dsh.server.ITGDashboardSessionProvider";

    /**
     * The providers of this application, created as the host creates them from its configuration.
     */
    public DashboardHostExample() throws ReflectiveOperationException {
        this((DashboardDataProvider) create(DATA_PROVIDER_CLASS), (DashboardSessionProvider) create(SESSION_PROVIDER_CLASS));
    }

    /**
     * A provider by its class name: the class's getInstance() when it has one (a shared provider),
     * else a new instance.
     */
    static Object create(String className) throws ReflectiveOperationException {
        Class c = Class.forName(className);
        try {
            // getInstance is called as a static method without arguments. The data provider here
            // has one, so every host shares its single instance.
            return c.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
        } catch (NoSuchMethodException e) {
            // Needs a public constructor without arguments.
            return c.newInstance();
        }
    }

    public DashboardHostExample(DashboardDataProvider dataProvider, DashboardSessionProvider sessionProvider) {
        this.dataProvider = dataProvider;
        this.sessionProvider = sessionProvider;
    }

    /**
     * The rows startingRow to startingRow + rowsPerPage - 1 of all the columns of a data source for
     * the user and the portlet's preferences. The same page asked again in the session is given
     * from the session.
     */
    public PortletDataSet showPortlet(HttpServletRequest request, String userId, String dataSourceId, FieldValueMap preferences,
        int startingRow, int rowsPerPage) throws DashboardDataProviderException {
        HttpSession session = sessionProvider.getSession(request);
        // The key holds every argument, with the preferences in their string form. Once stored, a
        // page is never refreshed by this class.
        String key = PAGE_ATTRIBUTE + dataSourceId + "." + userId + "." + startingRow + "." + rowsPerPage + "." + preferences;
        PortletDataSet page = (PortletDataSet) session.getAttribute(key);
        if (page != null) {
            return page;
        }
        // The provider always gets exactly one locale. A request without one falls back to the JVM
        // default.
        List locales = Collections.singletonList(request.getLocale() == null ? Locale.getDefault() : request.getLocale());
        PortletType type = new PortletType(dataSourceId, null);
        PortletDataSourceColumn[] columns = dataProvider.getPortletDataSourceColumns(dataSourceId, type, locales);
        // Every column of the data source is asked for, in the provider's order.
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].getName();
        }
        // The ending row is inclusive: startingRow 1 and 10 rows per page ask for rows 1 to 10. No
        // sort column or order is given.
        page = dataProvider.getPortletDataSet(dataSourceId, type, new UserAuthentication(userId), preferences, names, startingRow,
            startingRow + rowsPerPage - 1, null, null, locales);
        session.setAttribute(key, page);
        return page;
    }
}
