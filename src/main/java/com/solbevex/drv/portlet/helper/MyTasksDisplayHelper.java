/*
 * Loads the enabled filter fields of data source 24 over the user's server connection and keeps
 * them in filterHash, keyed by parameter token. It also declares the preference names this
 * task-list portlet stores, the validation id for four of them, and the token values for the
 * master project preference. loadFilterData must run before isFieldEnabled can report any token as
 * enabled.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class MyTasksDisplayHelper extends ListPortletDisplayHelper {
    protected static Logger logger = LogManager.getLogger("com.solbevex.drv");

    // Preference names
    public static final String MASTER_PROJECT = "MASTER_PROJECT_ID";
    public static final String SUBPROJECT = "SUBPROJECT_ID";
    public static final String TASK_STATE = "TASK_STATE_ID";
    public static final String TASKS_STARTING_DAYS = "TASKS_STARTING_DAYS";
    public static final String TASKS_FINISHING_DAYS = "TASKS_FINISHING_DAYS";

    public static final String READY_FOR_ACTION_CB = "TASKS_READY_FOR_ACTION";
    public static final String PREDECESSOR_PERCENT_COMPLETE_CB = "PERCENT_COMPLETE_CB";
    public static final String PREDECESSOR_PERCENT_COMPLETE = "PREDECESSOR_PERCENT_COMPLETE";

    public static final String SORT_BY = "SORT_BY";
    public static final String SORT_BY_ORDER = "SORT_BY_ORDER";

    /**
     * Filter fields keyed by parameter token. It stays null until loadFilterData gets a non-null
     * filter list, and a null list leaves any earlier map as it was.
     */
    protected Map filterHash;

    /**
     * Cached DataSource Class, filled on the first loadFilterData call through classForName so
     * later calls skip the reflective lookup.
     */
    static Class dataSourceClass;

    /**
     * A function to load all the filters of datasource 24 in a hashmap.
     * 
     * @param pageContext
     * @throws com.solbevex.core.server.AppException
     */
    public void loadFilterData(PageContext pageContext) throws AppException {

        try {
            HttpServletRequest request = (HttpServletRequest) pageContext
                    .getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData
                    .getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin
                    .getServerConnection();

            // The ternary assigns the cache and uses it in one step, then loads data source 24 by
            // class and id.
            DataSource mtds = (DataSource) Home
                    .load(
                            dataSourceClass == null ? (dataSourceClass = classForName("com.solbevex.dsh.bean.DataSource"))
                                    : dataSourceClass, new Integer(24),
                            serverCon);

            List filterFields = mtds.getEnabledFilters();
            if (filterFields != null) {
                // The initial capacity is size times 1.25, truncated: 8 fields give 10, and an
                // empty list gives an empty map. Each successful call replaces the map instead of
                // merging into it.
                filterHash = new HashMap((int) (filterFields.size() * 1.25));
                Iterator i = filterFields.iterator();
                while (i.hasNext()) {
                    DataSourceFilterField field = (DataSourceFilterField) i
                            .next();
                    String token = field.getParameterToken();
                    // Fields sharing a token overwrite one another, so the last one in list order
                    // wins.
                    filterHash.put(token, field);
                }
            }

        } catch (AppException ae) {
            // An AppException is rethrown as it is, so it is not wrapped twice.
            throw ae;
        } catch (Exception e) {
            // Other exceptions, such as a failed cast, are wrapped here. A NoClassDefFoundError
            // from classForName is an Error, so it passes through both catches.
            throw new AppException(e);
        }
    }

    protected Map constructAllRenderers() {
        // No renderer map is built for this helper.
        return null;
    }

    public String[] getPreferenceNames() {
        // A new array is built on each call, with MAX_ROWS and MAX_PAGE_MAX_ROWS given as literals
        // beside the constants.
        return new String[] { MASTER_PROJECT, SUBPROJECT, TASK_STATE,
                TASKS_STARTING_DAYS, TASKS_FINISHING_DAYS, READY_FOR_ACTION_CB,
                PREDECESSOR_PERCENT_COMPLETE_CB,
                PREDECESSOR_PERCENT_COMPLETE, SORT_BY, SORT_BY_ORDER, "MAX_ROWS",
                "MAX_PAGE_MAX_ROWS" };
    }

    public boolean isFieldEnabled(String token) {
        // Until loadFilterData has filled filterHash, every token counts as disabled.
        if (filterHash == null)
            return false;
        if (filterHash.get(token) != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns validation id for particular preference.
     * 
     * @throws PortletException
     */
    public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName)
            throws PortletException {

        // Four preferences get fixed validation ids and any other name goes to the superclass. A
        // null preferenceName throws NullPointerException at the first equals.
        if (preferenceName.equals(MASTER_PROJECT)) {
            return new Integer(2680);
        } else if (preferenceName.equals(SUBPROJECT)) {
            return new Integer(1204);
        } else if (preferenceName.equals(TASK_STATE)) {
            return new Integer(1202);
        } else if (preferenceName.equals(SORT_BY)) {
            return new Integer(1203);
        } else {
            return super.getPreferenceValidationId(serverCon, preferenceName);
        }
    }

    /**
     * Maps preference tokens to the values shown for the preferences.
     * 
     * @throws PortletException
     */
    public HashMap getPreferenceTokenValues() throws PortletException {
        // Only the MASTER_PROJECT_ID preference is mapped, to its id and name tokens.
        HashMap tokenValues = new HashMap();

        // getting token Values for the preference name MASTER_PROJECT_ID
        addPreferenceTokenValue(tokenValues, MASTER_PROJECT, "MASTER_PROJECT_ID",
                "MASTER_PROJECT_NAME");

        return tokenValues;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * loadFilterData's lazy cache needs no extra handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
