/*
 * Builds the demand filters that demand chart portlets render with, starting from the field
 * defaults of a demand set and overlaying the user's saved portlet preferences. initialize picks
 * the demand set, either from the hidden preference value or from the controller's default, and
 * stores the merged result in the shared demandFilters field. getPreferenceSummary calls
 * initialize when that field is still null, then turns the filters into display text. Remote and
 * date-parse failures are rethrown as AppException.
 */
package com.solbevex.dem.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.web.ctrl.DemandFilterController;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.rmi.RemoteException;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

public abstract class DemandDisplayHelper extends ChartPortletDisplayHelper {

    // Demand Filters
    // ==============
    protected DemandFilterPacket demandFilters = null;

    // Initializes the demand filter values for this display helper
    // ============================================================
    protected void initialize() throws AppException {
        try {
            RemoteBasePlugin plugin = (RemoteBasePlugin) getServerConnection().getServerPlugin("Base");

            // Obtain the demand set
            // =====================
            Integer demSetID = null;
            // The hidden value is parsed with new Integer, so a non-numeric value throws
            // NumberFormatException, which is not wrapped in AppException.
            if (getPreferenceHiddenValue("DEMAND_SET_PARAMETER") != null) {
                demSetID = new Integer(getPreferenceHiddenValue("DEMAND_SET_PARAMETER"));
            } else {
                demSetID = DemandFilterController.getDefaultDemandSetID(plugin);
            }

            // Initialize the demand filters appropriately
            // ===========================================
            try {
                demandFilters = getDemandFiltersWithPersonalization(plugin, demSetID);
            } catch (ParseException pe) {
                pe.printStackTrace();
                // ParseException can only come from the periodStartDate branch of the
                // personalization loop.
                throw new AppException(pe);
            }
        } catch (RemoteException re) {
            // Wraps RemoteException from the plugin lookup, the default demand set lookup or the
            // demand field fetch.
            throw new AppException(re);
        }
    }

    // Returns the preference names used by the demand portlet display helpers
    // =======================================================================
    public String[] getPreferenceNames() {
        // Each name here matches a branch in getDemandFiltersWithPersonalization, and a new array
        // is built on every call.
        String[] preferenceNames = {"periodType", "DEMAND_SET_PARAMETER", "demandUnitType", "orderBy",
                "sortOrder", "groupBy", "demandType", "demandDisposition", "futurePeriods", "pastPeriods",
                "requireSLAException", "stripePastDemand", "stripeFutureDemand"};
        return preferenceNames;
    }

    // Initializes the filters appropriately based on the demand field packet and portlet preferences
    // ==============================================================================================
    public DemandFilterPacket getDemandFiltersWithPersonalization(RemoteBasePlugin plugin, Integer demandSetID)
            throws RemoteException, AppException, ParseException {
        // Passing "N" means saved preferences are always applied on this path.
        return getDemandFiltersWithPersonalization(plugin, demandSetID, "N");
    }

    public DemandFilterPacket getDemandFiltersWithPersonalization(RemoteBasePlugin plugin, Integer demandSetID,
                                                                  String demandSetChanged) throws RemoteException, AppException, ParseException {
        DemandFilterPacket demandFilters = new DemandFilterPacket();

        // ... and initialize the filter to the defaults
        // =============================================
        DemandFieldPacket demandFieldPacket = DemandFilterController.getDemandFields(plugin, demandSetID);

        demandFilters.setDemandFieldPacket(demandFieldPacket);

        // ... and, in turn, then apply personalization
        // ============================================
        if (getPreferenceValues() != null && "Y".equals(demandSetChanged) == false) {
            Iterator keys = getPreferenceValues().keySet().iterator();
            String name, hiddenValue, codestring;
            CodeString value;
            while (keys.hasNext()) {
                name = keys.next().toString();
                value = getPreferenceValues().getCodeString(name);
                // A preference with no stored code is skipped, so its default from the demand
                // field packet stays in place.
                if (value == null) {
                    continue;
                }
                // Scalar settings take the bare code, while category values, order, grouping, type
                // and disposition take the whole CodeString in its encoded form.
                hiddenValue = value.getCodeAsString();
                codestring = value.encode();
                // Category names are checked first, so a demand field category whose name matches
                // one of the fixed settings below is set as a category instead.
                if (demandFieldPacket.hasCategory(name)) {
                    demandFieldPacket.setValue(name, codestring);
                } else if (name.equals("periodType")) {
                    demandFilters.setPeriodType(hiddenValue);
                } else if (name.equals("DEMAND_SET_PARAMETER")) {
                    demandFilters.setDemandSet(hiddenValue);
                } else if (name.equals("demandUnitType")) {
                    demandFilters.setDemandUnitType(hiddenValue);
                } else if (name.equals("orderBy")) {
                    demandFilters.setOrderBy(codestring);
                } else if (name.equals("sortOrder")) {
                    demandFilters.setSortOrder(hiddenValue);
                } else if (name.equals("groupBy")) {
                    demandFilters.setGroupBy(codestring);
                } else if (name.equals("demandType")) {
                    demandFilters.setDemandType(codestring);
                } else if (name.equals("demandDisposition")) {
                    demandFilters.setDemandDisposition(codestring);
                } else if (name.equals("futurePeriods")) {
                    // parseInt turns "3" into 3, and a non-numeric value throws
                    // NumberFormatException.
                    demandFilters.setFuturePeriods(Integer.parseInt(hiddenValue));
                } else if (name.equals("pastPeriods")) {
                    demandFilters.setPastPeriods(Integer.parseInt(hiddenValue));
                } else if (name.equals("excludeRejectedDemand")) {
                    // Boolean.valueOf is true only for "true" in any letter case, so "Y" gives
                    // false here, whereas the stripe flags below test for "Y".
                    demandFilters.setExcludeRejectedDemand(Boolean.valueOf(hiddenValue));
                } else if (name.equals("excludeSatisfiedDemand")) {
                    demandFilters.setExcludeSatisfiedDemand(Boolean.valueOf(hiddenValue));
                } else if (name.equals("excludeUnsatisfiedDemand")) {
                    demandFilters.setExcludeUnsatisfiedDemand(Boolean.valueOf(hiddenValue));
                } else if (name.equals("requireSLAException")) {
                    demandFilters.setRequireSLAException(Boolean.valueOf(hiddenValue));
                } else if (name.equals("periodStartDate")) {
                    // The date is read with the server connection's settings, and the cast
                    // requires that connection to be a ServerConnectionImpl.
                    Date periodStartDate = DateFormatter.parseDateTime(hiddenValue, (ServerConnectionImpl) plugin.getServerConnection());
                    demandFilters.setPeriodStartDate(periodStartDate);
                } else if (name.equals("stripePastDemand")) {
                    demandFilters.setStripePastDemand("Y".equals(hiddenValue));
                } else if (name.equals("stripeFutureDemand")) {
                    demandFilters.setStripeFutureDemand("Y".equals(hiddenValue));
                }
            }
            // Preference names that match no branch are ignored.
            return demandFilters;
        } else {
            return demandFilters;
        }
    }

    public boolean getDisplayPreferenceSummary() {
        return true; // override to not render preference summary information
    }

    public String getPreferenceSummary(PageContext pageContext) throws AppException {
        if (demandFilters == null) {
            initialize();
        }
        // Joins the filter description, the localized grouped-by label and the meaning of the
        // group-by value, with single spaces between them; getGroupBy must not return null here.
        return new StringBuffer().append(DemandFilterController.getFilterDescription(getUserRegionalSettings(), getTimeZone(), demandFilters)).append(" ").append(
                ResourceUtil.getValue("KNTA_Resources", "GROUPED_BY_LABEL.TXT")).append(" ").append(
                demandFilters.getGroupBy().getMeaning()).toString();
    }

    // Provides a url to change the demand set for the portlet
    // =======================================================
    public PortletURL getChangeDemandSetURL() {
        // The cast holds only while rendering, and the "changeDemandSet" action parameter routes
        // the request to that action.
        PortletURL url = ((RenderResponse) getPortletResponse()).createActionURL();
        url.setParameter("action", "changeDemandSet");
        return url;
    }


}
