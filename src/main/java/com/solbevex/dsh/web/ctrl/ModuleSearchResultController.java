package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.ctrl.SearchResultController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.DistributionImpactedUser;
import com.solbevex.dsh.bean.Module;
import com.solbevex.dsh.bean.ModuleDistribution;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Controller objects typically manage one or more JSP pages. The controller object drives the processing of the request
 * controlling what happens prior to the page being rendered.
 *
 */
public class ModuleSearchResultController extends SearchResultController {

    /**
     * Set by search(); stays null until a PROCESS_SEARCH or PROCESS_DELETE request has run, so
     * getResults() can return null.
     */
    protected QueryResult results;

    /**
     * Validates that user can configure modules.
     *
     * @param request current request being processed
     * @exception AppException if an error occurs
     */
    protected void checkSecurity(HttpServletRequest request) throws AppException {
        try {
            HttpSession session = request.getSession(false);
            AccessKey ak = SessionData.getUserInfoPacket(session).getAccessKey();
            // Both numbered rights must be held; lacking either one rejects the request with
            // CANNOT_CONFIGURE_MODULES.
            if (!ak.canUnlock(8) || !ak.canUnlock(1089)) {
                throw new AppException("KDSH_Messages", "CANNOT_CONFIGURE_MODULES");
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Process request triggers delete or query.
     *
     * @param request request being serviced
     * @exception AppException if an error occurs
     */
    public void processRequest(HttpServletRequest request) throws AppException {
        checkSecurity(request);
        // A PROCESS_FLAG other than the two values handled here, or none at all, does nothing
        // beyond the security check.
        if ("PROCESS_SEARCH".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
            setPagingParameters(request);
            search(request);
        } else if ("PROCESS_DELETE".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
            setPagingParameters(request);
            // MODULE_ID must be a decimal integer; a missing or non-numeric value makes
            // Integer.valueOf throw before any delete is attempted.
            delete(request, Integer.valueOf(request.getParameter("MODULE_ID")));
        }
    }

    /**
     * Reads date range from HTTP request. Returns query date range in the format <code>FROM#@#TO</code>
     *
     * @param request current request
     * @param dateType date range type (CREATED_RANGE, UPDATED_RANGE or PUBLISHED_RANGE).
     * @return date range string in the format <code>FROM#@#TO</code>.
     */
    public String getDateRange(HttpServletRequest request, String dateType) {
        StringBuffer buf = new StringBuffer();
        if (dateType.equals("CREATED_RANGE")) {
            String value = request.getParameter("CREATED_RANGE_FROM");
            // An empty FROM becomes -1 so the string always has a left side, for example "-1#@#"
            // when neither bound is given.
            if ((value == null) || value.equals("")) buf.append("-1");
            else buf.append(WebBaseController.getTimestampParameter(request, "CREATED_RANGE_FROM").toString());
            buf.append("#@#");
            value = request.getParameter("CREATED_RANGE_TO");
            // An empty TO appends nothing, leaving the text after the separator empty, for example
            // "2020-01-01 00:00:00.0#@#".
            if ((value == null) || value.equals("")) ;
            else buf.append(WebBaseController.getTimestampParameter(request, "CREATED_RANGE_TO").toString());
            return buf.toString();
        } else if (dateType.equals("UPDATED_RANGE")) {
            String value = request.getParameter("UPDATED_RANGE_FROM");
            if ((value == null) || value.equals("")) buf.append("-1");
            else buf.append(WebBaseController.getTimestampParameter(request, "UPDATED_RANGE_FROM").toString());
            buf.append("#@#");
            value = request.getParameter("UPDATED_RANGE_TO");
            if ((value == null) || value.equals("")) ;
            else buf.append(WebBaseController.getTimestampParameter(request, "UPDATED_RANGE_TO").toString());
            return buf.toString();
        } else if (dateType.equals("PUBLISHED_RANGE")) {
            String value = request.getParameter("PUBLISHED_RANGE_FROM");
            if ((value == null) || value.equals("")) buf.append("-1");
            else buf.append(WebBaseController.getTimestampParameter(request, "PUBLISHED_RANGE_FROM").toString());
            buf.append("#@#");
            value = request.getParameter("PUBLISHED_RANGE_TO");
            if ((value == null) || value.equals("")) ;
            else buf.append(WebBaseController.getTimestampParameter(request, "PUBLISHED_RANGE_TO").toString());
            return buf.toString();
        }
        // An unrecognised dateType yields an empty string, not a "FROM#@#TO" value.
        return "";
    }

    /**
     * Search for Modules.
     *
     * @param request current request
     * @exception AppException if an error occurs
     */
    public void search(HttpServletRequest request) throws AppException {
        try {
            HttpSession session = request.getSession(false);
            RemoteServerConnection serverCon = SessionData.getServerConnection(session);
            SearchPacket sPacket = new SearchPacket();
            Map paramMap = createFilterMap(request);
            sPacket.setParameters(paramMap);
            results = Module.executeSearch(serverCon, sPacket);
        } catch (AppException ae) {
            // Search errors go to handleSearchAppException instead of being rethrown, so results
            // keeps its previous value if that handler does not throw.
            handleSearchAppException(ae);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Delete Module.
     *
     * @param request current request
     * @param moduleID Module ID to delete
     * @exception AppException if an error occurs
     */
    public void delete(HttpServletRequest request, Integer moduleID) throws AppException {
        HttpSession session = request.getSession(false);
        RemoteServerConnection serverCon = SessionData.getServerConnection(session);
        try {
            Module m = (Module) Home.load(Module.class, moduleID, serverCon);
            // A module that no longer loads is skipped silently, so deleting an already-removed ID
            // is not an error.
            if (m != null) Home.delete(Module.class, m, serverCon);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
        // The list is searched again after the delete so the page shows the current rows; this
        // runs only if the delete did not throw.
        search(request);
    }

    /**
     * Get usage information for specified module.
     *
     * @param request current request
     * @param moduleID module identifier for which usage list is required
     * @return a query result describing the module usage
     * @exception AppException if an error occurs
     */
    public static QueryResult getModuleUsage(HttpServletRequest request, Integer moduleID) throws AppException {
        try {
            // Defaults to ascending by last name.
            return getModuleUsage(request, moduleID, "LAST_NAME", "A");
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Get usage information for specified module.
     *
     * @param request current request
     * @param moduleID module identifier for which usage list is required
     * @param sortBy The column that the results will be sorted by.
     * @param sortOrder The order for sort direction. (<code>D</code>escending or <code>A</code>scending)
     * @return a query result describing the module usage
     * @exception AppException if an error occurs
     */
    public static QueryResult getModuleUsage(HttpServletRequest request, Integer moduleID, String sortBy, String sortOrder) throws AppException {
        try {
            HttpSession session = request.getSession(false);
            RemoteServerConnection serverCon = SessionData.getServerConnection(session);
            return Module.getModuleUsage(serverCon, moduleID, sortBy, sortOrder);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Returns users that can be impacted by the current distribution in sorted order of last name.
     *
     * @param request request in session
     * @param removeAll (<code>true</code> to check all the removed usage, <code>false</code> otherwise)
     * @param isRemove (<code>true</code> there are removals, <code>false</code> otherwise)
     * @param moduleID module identifier
     * @exception AppException if an error occurs
     * @return QueryResult containing list of users to impact.
     */
    public static QueryResult getImpactedUsers(HttpServletRequest request, boolean removeAll, boolean isRemove, Integer moduleID) throws AppException {
        try {
            // Defaults to ascending by last name, matching getModuleUsage.
            return getImpactedUsers(request, removeAll, isRemove, moduleID, "LAST_NAME", "A");
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Returns users that can be impacted by the current distribution.
     *
     * @param request request in session
     * @param removeAll (<code>true</code> to check all the removed usage, <code>false</code> otherwise)
     * @param isRemove (<code>true</code> there are removals, <code>false</code> otherwise)
     * @param moduleID module identifier
     * @param sortBy user list sort by attribute
     * @param sortOrder user list sort by order
     * @exception AppException if an error occurs
     * @return QueryResult containing list of users to impact.
     */
    public static QueryResult getImpactedUsers(HttpServletRequest request, boolean removeAll, boolean isRemove, Integer moduleID, String sortBy, String sortOrder) throws AppException {
        try {
            HttpSession session = request.getSession(false);
            RemoteServerConnection serverCon = SessionData.getServerConnection(session);

            //retrieve the distributionID from the request
            Integer moduleDistID = Integer.valueOf(request.getParameter("MODULE_DISTRIBUTION_ID"));
            // If we are working with a saved impacted list, just pull the data directly off the
            // distribution object.
            ModuleDistribution md = (ModuleDistribution) Home.load(ModuleDistribution.class, moduleDistID, serverCon);
            // Once a distribution has left NEW status its impacted list is stored, so the stored
            // users are returned and removeAll, isRemove, sortBy and sortOrder are ignored.
            if (!"NEW".equals(md.getStatusCode())) {
                // Fill a query result with the data from the bbc and return it.
                QueryResult impactedUsers = new QueryResult();
                // The column order here fixes the indexes used by setValue below: 0 first name
                // through 5 user ID.
                impactedUsers.addColumn("first_name", String.class);
                impactedUsers.addColumn("last_name", String.class);
                impactedUsers.addColumn("username", String.class);
                impactedUsers.addColumn("email_address", String.class);
                impactedUsers.addColumn("phone_number", String.class);
                impactedUsers.addColumn("user_id", Integer.class);

                BizBeanCollection bbc = md.getDistributionImpactedUsers();
                int count = 0;
                for (Iterator it = bbc.iterator(); it.hasNext(); ) {
                    DistributionImpactedUser diu = (DistributionImpactedUser) it.next();
                    // Each addRow appends one row, so count always equals the index of that row.
                    impactedUsers.addRow();
                    impactedUsers.setValue(0, count, diu.getFirstName());
                    impactedUsers.setValue(1, count, diu.getLastName());
                    impactedUsers.setValue(2, count, diu.getUsername());
                    impactedUsers.setValue(3, count, diu.getEmailAddress());
                    impactedUsers.setValue(4, count, diu.getPhoneNumber());
                    impactedUsers.setValue(5, count, diu.getUserId());

                    count++;
                }
                return impactedUsers;
            }

            // If everything is removed, return the entire module usage.
            if (removeAll) {
                // With every usage removed, the whole current usage is the impacted set.
                return getModuleUsage(request, moduleID, sortBy, sortOrder);
            }

            QueryResult results = ModuleDistribution.getImpactedUsers(serverCon, moduleDistID, moduleID, sortBy, sortOrder);
            if (!isRemove) {
                // No removals, show the full impacted list.
                return results;
            }

            // Keep only the impacted users that are in the current module usage.
            QueryResult usage = getModuleUsage(request, moduleID, sortBy, sortOrder);
            // Iterate in reverse so deleting rows does not shift the remaining indexes.
            int rowCount = results.getRowCount();
            // Removing rows from the end keeps the lower indexes valid for the rest of the loop.
            for (int i = (rowCount - 1); i >= 0; i--) {
                Object primaryKey = results.getPrimaryKey(i);
                // A row is kept only when its primary key also appears in the module usage; -1
                // means the key was not found there.
                if (usage.getRowIndex(primaryKey) == -1) {
                    results.deleteRow(primaryKey);
                }
            }
            return results;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Returns the count of user that can be impacted by the current distribution.
     *
     * @param request request in session
     * @param moduleDistID module distribution identifer for which the impacted objects are to be found.
     * @param moduleID of the module for which it is to be found.
     * @param viewType (IMPACT, IMPACT_REMOVE) nature of view.
     * @param removeAllFlag (<code>Y</code> to check all the removed impacts, <code>N</code> otherwise)
     * @return Integer the impacted user.
     * @exception AppException if an error occurs
     */
    public static Integer getImpactedUserCount(HttpServletRequest request, Integer moduleDistID, Integer moduleID, String viewType, String removeAllFlag) throws AppException {
        HttpSession session = request.getSession(false);
        RemoteServerConnection serverCon = SessionData.getServerConnection(session);
        // Only exactly "Y" turns removeAll on; null or any other value turns it off.
        boolean removeAll = "Y".equals(removeAllFlag) ? true : false;
        try {
            ModuleDistribution md = (ModuleDistribution) Home.load(ModuleDistribution.class, moduleDistID, serverCon);
            // Saved distributions are counted from their stored impacted users, which matches what
            // getImpactedUsers returns for them.
            if (!"NEW".equals(md.getStatusCode())) {
                BizBeanCollection bbc = md.getDistributionImpactedUsers();

                return new Integer(bbc.size());
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
        if ("IMPACT_REMOVE".equals(viewType)) {
            // Counts rows from the full filtered list, which also needs MODULE_DISTRIBUTION_ID in
            // the request, not only the moduleDistID argument.
            QueryResult results = getImpactedUsers(request, removeAll, true, moduleID);
            return new Integer(results.getRowCount());
        } else return ModuleDistribution.getImpactedUserCount(serverCon, moduleDistID, moduleID);
    }

    /**
     * Selects details for specified Module.
     *
     * @param request current request
     * @param moduleID module ID to select
     * @return a Module object
     */
    public Module getModule(HttpServletRequest request, Integer moduleID) throws AppException {
        HttpSession session = request.getSession(false);
        RemoteServerConnection serverCon = SessionData.getServerConnection(session);
        // Security is checked before the load, so a caller without the rights gets
        // CANNOT_CONFIGURE_MODULES even when the ID is invalid.
        checkSecurity(request);
        Module m = (Module) Home.load(Module.class, moduleID, serverCon);
        if (m == null) throw new AppException("KDSH_Messages", "INVALID_MODULE");
        return m;
    }

    // --------------------------- Subclass Protected Methods ---------------------------
    /**
     * Builds the search filter map from the request parameters.
     *
     * @param request
     * @return Map
     */
    protected Map createFilterMap(HttpServletRequest request) {
        Map paramMap = new HashMap();
        // The module name filter is added only when the parameter is present and non-empty; the
        // timestamp filters are always put, even when absent.
        if ((request.getParameter("MODULE_NAME") != null) && !"".equals(request.getParameter("MODULE_NAME")))
            paramMap.put("MODULE_NAME", WebBaseController.getStringPackageParameter(request, "MODULE_NAME"));
        paramMap.put("CREATED_RANGE_FROM", WebBaseController.getTimestampParameter(request, "CREATED_RANGE_FROM"));
        paramMap.put("CREATED_RANGE_TO", WebBaseController.getTimestampParameter(request, "CREATED_RANGE_TO"));
        paramMap.put("UPDATED_RANGE_FROM", WebBaseController.getTimestampParameter(request, "UPDATED_RANGE_FROM"));
        paramMap.put("UPDATED_RANGE_TO", WebBaseController.getTimestampParameter(request, "UPDATED_RANGE_TO"));
        paramMap.put("PUBLISHED_RANGE_FROM", WebBaseController.getTimestampParameter(request, "PUBLISHED_RANGE_FROM"));
        paramMap.put("PUBLISHED_RANGE_TO", WebBaseController.getTimestampParameter(request, "PUBLISHED_RANGE_TO"));
        paramMap.put("PUBLISHED_TO_USERS", WebBaseController.getStringPackageParameter(request, "PUBLISHED_TO_USERS"));
        // Only the presence of SHOW_ONLY_CHANGED matters, not its value.
        if ((request.getParameter("SHOW_ONLY_CHANGED") != null)) paramMap.put("SHOW_ONLY_CHANGED", "Y");
        paramMap.put("SORT_ORDER", WebBaseController.getStringPackageParameter(request, "SORT_ORDER"));
        paramMap.put("SORT_BY", WebBaseController.getStringPackageParameter(request, "SORT_BY"));
        return paramMap;
    }

    public QueryResult getResults() {
        return results;
    }
}
