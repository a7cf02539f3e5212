package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.RscByCategoryDrillDownPacket;
import com.solbevex.pfm.web.util.PFMUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Drill-down controller for the resource-by-category graph; it reuses
 * ResourceByCategoryGraphController for the access check and filter text so both views follow the
 * same rules.
 */
public class ResourceByCategoryDrillDownController extends BaseGraphDrillDownController {
    /**
     * Constructs the graph drill down data packet and stores it in
     * graphDrillDownDataPacket.
     *
     * @pre The drill down parameter packet in the form has been populated before getting here.
     * @param request - the HTTP request object
     */
    @Override
    public void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException {
        // Get remote plugin
        HttpSession session = request.getSession(false);
        // getSession(false) never creates a session, so session is null when the request has none.
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        try {
            // Construct needed graph datapacket
            graphDrillDownDataPacket = plugin.retrieveResourceByCategoryDrillDownInfo(drillDownParameterPacket);
        } catch (Exception e) {
            // Wrap any failure in a generic application error
            throw new AppException(e);
        }
    }

    public HashMapParameterPacket getDrillDownParameterPacket() {
        return drillDownParameterPacket;
    }

    public List getChildRscPools() {
        // The cast requires graphDrillDownDataPacket to be a RscByCategoryDrillDownPacket; any
        // other type throws ClassCastException.
        List childList = ((RscByCategoryDrillDownPacket) graphDrillDownDataPacket).getChildRscPoolIDs();

        if (childList == null)
            System.out.println("childList: null");
        else
            System.out.println("childList.size(): " + childList.size());

        // May return null, so callers must handle a missing child list.
        return childList;
    }

    public String constructFilteredByText() {
        return ResourceByCategoryGraphController.constructFilteredByText(drillDownParameterPacket, false);
    }

    /**
     * Returns the sub header text using the currently specified category/value
     * information.
     * 
     * @return The text indicating the currently specified category/value
     *         information
     */
    public String getCategorySubHeaderText() {
        String groupBy = drillDownParameterPacket.getStringParameter("GROUP_BY_CATEGORY");
        String drillDownCS = drillDownParameterPacket.getParameter("DRILL_DOWN_VALUE");
        // Only the first element of the parsed meaning is shown in the header.
        String visibleValue = MultiUtils.parse(CodeString.decode(drillDownCS).getMeaning())[0];
        return PFMUtils.getCategorySubHeader(groupBy, visibleValue);
    }

    /**
     * Overridden in order to provide security check.
     *
     * @param request - the HTTP request object
     * @exception AppException - Thrown if there is an application specific error.
     */
    @Override
    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        // Check user access for graph viewing
        ResourceByCategoryGraphController.sharedCheckUserAccess(request);
    }

    protected void validateDrillDownParameters(HttpServletRequest request) throws AppException {
        // All four parameters are required; if any is missing, the drill-down is rejected before
        // any data is retrieved.
        if (drillDownParameterPacket.getStringParameter("DISPLAY_PERIOD_TYPE_ID") == null || drillDownParameterPacket.getStringParameter("PAST_N_PERIODS") == null
                || drillDownParameterPacket.getStringParameter("FUTURE_N_PERIODS") == null || drillDownParameterPacket.getStringParameter("GROUP_BY_CATEGORY") == null)
            throw new AppException("KPFM_Messages", "RSC_BY_CAT_INCOMPLETE_PARAMETERS");
    }
}
