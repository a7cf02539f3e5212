/*
 * Handles the edit form submit for the package summary chart portlet: it saves the basic
 * preferences, copies each submitted search field into portlet preferences, then turns the
 * GROUP_BY choice into a pair of SQL column expressions. A GROUP_BY code found in the user-data
 * token map (after its first two characters are dropped) yields the field's parameter column plus
 * a display expression wrapped for datetime, multi-value or restricted visibility. Any other code
 * is looked up in the static header map instead. The pair and the field details are saved, the
 * preferences are stored, and the portlet switches to view mode.
 */
package com.solbevex.dlv.portlet.handler;

import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dlv.portlet.helper.PackageDisplayHelper;
import com.solbevex.dlv.portlet.helper.PackageSummaryChartDisplayHelper;
import com.solbevex.dlv.portlet.loader.PackageQueryBuilder;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * Package Summary Chart edit action handler
 *
 */

public class PackageSummaryChartEditActionHandler extends EditPortletActionHandler {

    /**
     * Header GROUP_BY codes mapped to column pairs; the hidden column is read with getCodeAsString
     * and the display column with getMeaning in the non-user-data branch of doAction.
     */
    protected static Map packageHdrTokenNameHash = null;
    static {
        // Filled once at class load and only read afterwards; it holds five entries.
        packageHdrTokenNameHash = new HashMap(20);
        packageHdrTokenNameHash.put("CREATED_BY", new CodeString("CREATED_BY_FULL_NAME", "CREATED_BY"));
        packageHdrTokenNameHash.put("ASSIGNED_TO_USER_ID", new CodeString("ASSIGNED_TO_FULL_NAME", "ASSIGNED_TO_USER_ID"));
        packageHdrTokenNameHash.put("ASSIGNED_TO_GROUP_ID", new CodeString("ASSIGNED_GROUP_NAME", "ASSIGNED_TO_GROUP_ID"));
        packageHdrTokenNameHash.put("WORKFLOW_ID", new CodeString("WORKFLOW_NAME", "WORKFLOW_ID"));
        packageHdrTokenNameHash.put("PRIORITY_CODE", new CodeString("PRIORITY_MEANING", "PRIORITY_CODE"));

    }

    /**
     * Saves the edited preferences, including the group-by columns, and switches to view mode.
     */
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper) throws PortletException, IOException {
        try {
            // The inherited basic preferences are saved before the package-specific ones below.
            saveBasicPreferences(request, helper);
            // The helper passed in must be this subtype, or the cast throws ClassCastException.
            PackageSummaryChartDisplayHelper packageSummaryChartDisplayHelper = (PackageSummaryChartDisplayHelper) helper;
            ServerConnectionImpl serverCon = SessionData.getServerConnection(request.getPortletSession());

            // Its values are SearchFieldPacket objects; the map serves both the field processing
            // and the GROUP_BY lookup below.
            Map userDataTokenHash = PackageQueryBuilder.getUserDataTokenHash(serverCon);

            // This must run before the next statement, because it is the same helper object whose
            // getPreferenceValues then feeds the submitted values to processFields.
            packageSummaryChartDisplayHelper.setPreferencesFromRequest();

            // store the preferences retrieved
            List searchFields = SearchUtils.processFields(helper.getPreferenceValues(), null, null, userDataTokenHash, serverCon);
            for (int i = 0; i < searchFields.size(); i++) {
                SearchFieldPacket packet = (SearchFieldPacket) searchFields.get(i);
                // The key joins the packet's token prefix and token; the stored value is the
                // decoded parameter value.
                savePreference(request, packet.getTokenPrefix() + packet.getToken(), CodeString.decode(packet.getParameterValue()));
            }
            //
            // Save the columns by which the resulting chart of this portlet
            // will be grouped by
            //
            String hiddenValueColumn;
            String visibleValueColumn;
            // The first two characters of the GROUP_BY code are dropped before the lookup, so a
            // code "U_ABC" looks up "ABC". A null result means the choice is a header field.
            SearchFieldPacket groupBySfp = (SearchFieldPacket) userDataTokenHash.get(getParameter(request, "GROUP_BY").getCodeAsString()
                    .substring("U_".length()));
            if (groupBySfp != null) {
                // The hidden column is the raw parameter column, and the visible one starts as its
                // VISIBLE_ twin; for column C that gives C and VISIBLE_C.
                hiddenValueColumn = groupBySfp.getParameterColumn();
                visibleValueColumn = "VISIBLE_" + groupBySfp.getParameterColumn();

                // Convert outside applied function call to be applied primarily
                // on the LEFT field...
                // eg(where TO_CHAR(KNTA_data_type.to_cldate(user_data_varchar_8)) = 'Mar 14, 2007 09:36:45')

                // Datetime field
                if (groupBySfp.getComponentType() == 7) {
                    // Component type 7 takes this branch and skips the multi-value wrap, so at
                    // most one of the two wraps is applied before the visibility wrap.
                    visibleValueColumn = "TO_CHAR(KNTA_data_type.to_cldate(" + visibleValueColumn + "), '" + "Mon DD, YYYY HH24:MI:SS" + "')";
                } else {
                    // Multi-enabled field
                    if (groupBySfp.isMultiEnabled()) {
                        // The field's values are joined into one comma-separated string, so each
                        // package gives a single grouping value.
                        visibleValueColumn = "knta_multi.to_comma_sep(" + visibleValueColumn + ")";
                    }
                }

                // For group by values, visible only to certain groups
                // Apply restriction on grouping value on the USER_DATA column visibility 
                // configuration to allow null values to be displayed to all users.
                if (!groupBySfp.isVisibleToAll()) {
                    // This wraps whatever expression was built above. When the check returns 'Y'
                    // the real value is shown; otherwise the literal '<Restricted>' is shown. A
                    // restricted datetime field, for example, ends as
                    // DECODE(check,'Y',TO_CHAR(...),'<Restricted>').
                    visibleValueColumn = "DECODE(" + "kdlv_fls_check.package_ud_fls_check(user_data_set_context_id," + groupBySfp.getParameterColumnNumber()
                            + "," + "sys_token_value.user_id" + ",package_id)" + ",'Y'," + visibleValueColumn + ",'" + "<Restricted>" + "')" + " ";
                }

                // store other info as well into preferences
                savePreference(request, PackageDisplayHelper.GROUP_BY_FIELDTYPE, new CodeString(groupBySfp.getParameterType(), groupBySfp
                        .getParameterType()));
                // parameter column number of the field
                Integer cn = groupBySfp.getParameterColumnNumber();
                // The column number is saved only when the field has one.
                if (cn != null) {
                    savePreference(request, PackageDisplayHelper.GROUP_BY_PARAMETERCOLUMNNUMBER, new CodeString(cn.toString(), cn.toString()));
                }

                // VISIBLE_TO_ALL field
                String tmp = groupBySfp.isVisibleToAll() ? "Y" : "N";
                // The value is Y or N, taken from the field's visible-to-all flag.
                if (tmp != null && !"".equals(tmp)) {
                    savePreference(request, PackageDisplayHelper.GROUP_BY_IS_VISIBLE_TO_ALL, new CodeString(tmp, tmp));
                }
            } else {
                // The raw GROUP_BY code is used here with no prefix dropped; it must equal one of
                // the five header keys.
                CodeString cs = (CodeString) packageHdrTokenNameHash.get(getParameter(request, "GROUP_BY").getCodeAsString());
                hiddenValueColumn = cs.getCodeAsString();
                visibleValueColumn = cs.getMeaning();
            }

            // keep both hidden and visible values                                    
            savePreference(request, PackageDisplayHelper.GROUP_BY_COLUMNS, new CodeString(visibleValueColumn, hiddenValueColumn));

            // This persists every savePreference call above in one store, before the mode switch,
            // so the view renders the saved values.
            request.getPreferences().store();

            setViewPortletMode(request, response);
        } catch (AppException ae) {
            // Callers see only PortletException; the AppException is kept as its cause.
            throw new PortletException(ae);
        }

    }

}
