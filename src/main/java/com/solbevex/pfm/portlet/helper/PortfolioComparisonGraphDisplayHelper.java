package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.GroupColumnGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.web.ctrl.PortfolioComparisonGraphController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This is the display helper class for the Portfolio Comparison Chart.
 * It contains logic to get the data and create the HTML for display.
 */
public class PortfolioComparisonGraphDisplayHelper extends PFMChartPortletDisplayHelper {
    /**
     * Both controllers are created once per helper. Styles and size are applied to graphCtrl in
     * initialize.
     */
    private PortfolioComparisonGraphController pfCompCtrl = new PortfolioComparisonGraphController();
    private GroupColumnGraphController graphCtrl = new GroupColumnGraphController();
    private HttpServletRequest request;
    private boolean hasData = false;
    private GraphDataPacket gdPacket;

    /**
     * Indicate that the preferences must be edited before the portlet is first shown.
     */
    public boolean requiresEditBeforeFirstView() {
        return true;
    }

    /**
     * Perform initialization, setting request and pfCompCtrl.
     */
    public void initialize(PageContext pageContext) throws AppException {

        // The size and style sheets are set before the data is loaded. They only affect rendering
        // in getChartHTML.
        graphCtrl.setHeight(getImageHeight());
        graphCtrl.setWidth(getImageWidth());
        graphCtrl.setStyleSheets(new String[]{"/web/knta/global/css/ChartDefault.css", "/web/knta/pfm/css/ColumnChart.css", "/web/knta/pfm/css/PortfolioComparisonChart.css"});

        request = (HttpServletRequest)pageContext.getRequest();
        pfCompCtrl.initialize(request, true);
        gdPacket = pfCompCtrl.getGraphDataPacket();
        // Only a null packet counts as no data here. An empty packet still counts as data.
        hasData = (gdPacket != null);
    }

    /**
     * Returns whether chart data exists
     * @return whether chart data exists
     */
    public boolean hasChartData() {
        return hasData;

    }
    /**
     * Returns null when initialize found no packet. Callers should check hasChartData first.
     */
    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        if (hasData) {
            return graphCtrl.getHTML(pageContext, gdPacket);
        } else {
            return null;
        }
    }

    /**
     * This method will return an array containing the preferences accepted by the portlet.
     * These preferences do not correspond *exactly* with the group criteria in the
     * PortfolioComparisonGraphController.
     * @return String[]  Array of preference names accepted by the portlet
     */
    public String[] getPreferenceNames() {
        // The order of these names is the order in which the preferences are listed.
        return new String[]{"BUSINESS_UNIT", "INCLUDE_PROPOSAL_FLAG", "INCLUDE_PROJECT_FLAG", "INCLUDE_ASSET_FLAG", "SELECTED_SUBMITTED_PROPOSALS", "SELECTED_ACTIVE_PROJECTS", "SELECTED_ACTIVE_ASSETS", "DISPLAY_PERIOD_TYPE_ID", "PAST_N_PERIODS", "FUTURE_N_PERIODS", "CATEGORY", "GROUP_BY_CATEGORY"};
    }

    /**
     * Returns the 'checked' tags accordingly.
     */
    public String getChecked(String filterName, String filterValue) {
        // A blank or null name or value never matches, so "" is returned without looking up the
        // preference.
        if (filterValue == null || "".equals(filterValue.trim()) || filterName == null || "".equals(filterName.trim()))
            return "";

        Object o = getPreferenceValue(filterName);
        // The stored preference is compared through toString, so non-string values match by their
        // text form.
        if (o != null && filterValue.equals(o.toString()))
            return "checked";
        else
            return "";
    }

    /**
     * True exactly when getChecked would emit "checked".
     */
    public boolean getEnabledFlag(String filterName, String filterValue) {
        if ("".equals(getChecked(filterName, filterValue))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Access Database and Retrieve the list of PFMConfigurations for
     * client control over what is displayed in which sections of pfm controlled pages
     */
    public PFMConfigCapsule retrievePFMConfigurations(HttpServletRequest request) throws AppException {
       // getSession(false) does not create a session, so a request with no session returns null
       // here. Whatever the plugin lookup then throws is wrapped below.
       try {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            return plugin.loadPFMConfiguration();
        } catch (AppException ae) {
            // AppException is rethrown as it is. Any other exception is wrapped so callers only
            // handle AppException.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    public String[] getNeededDataSourceColumns() {
        return null;
    }

    /**
     * Returns whether a preference summary line is to be displayed in different
     * display modes
     * @return whether a preference summary line is to be displayed in different display modes
     */
    public boolean getDisplayPreferenceSummary() {
        return true;
    }

    /**
     * Returns the preference option summary
     * @param pageContext  The pageContext object
     * @return  The preference option summary
     */
    public String getPreferenceSummary(PageContext pageContext) {

        // This uses the request stored by initialize.
        String text = pfCompCtrl.constructFilteredByText(request);
        return text;
    }

    /**
     * Given a preference name, return the name of the component to be used.
     */
    public String getPreferenceComponentName(String preferenceName) {

        // Preferences not listed here, such as the INCLUDE_*_FLAG names, get null, meaning no
        // named component. Both period counts share one component.
        if (preferenceName.equals("BUSINESS_UNIT")) {
            return "PfmBusinessUnit";
        } else if (preferenceName.equals("SELECTED_SUBMITTED_PROPOSALS")) {
            return "PfmSubmittedProposals";
        } else if (preferenceName.equals("SELECTED_ACTIVE_PROJECTS")) {
            return "PfmSelectedActiveProjects";
        } else if (preferenceName.equals("SELECTED_ACTIVE_ASSETS")) {
            return "PfmSelectedActiveAssets";
        } else if (preferenceName.equals("DISPLAY_PERIOD_TYPE_ID")) {
            return "PfmDisplayPeriods";
        } else if (preferenceName.equals("PAST_N_PERIODS")) {
            return "PfmPeriodNumber";
        } else if (preferenceName.equals("FUTURE_N_PERIODS")) {
            return "PfmPeriodNumber";
        } else if (preferenceName.equals("CATEGORY")) {
            return "PfmComparisonCategories";
        } else if (preferenceName.equals("GROUP_BY_CATEGORY")) {
            return "PfmGroupByCategories";
        } else {
            return null;
        }
    }
}
