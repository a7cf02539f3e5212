package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.BubbleGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.web.ctrl.PortfolioMapGraphController;
import com.solbevex.pfm.web.util.PFMUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This is the display helper class for the Portfolio Map Chart.
 * It contains logic to get the data and create the HTML for display.
 */
public class PortfolioMapGraphDisplayHelper extends PFMChartPortletDisplayHelper {
    /**
     * The chart HTML comes from graphCtrl rendering the packet that pmGraphCtrl loaded.
     */
    private PortfolioMapGraphController pmGraphCtrl = new PortfolioMapGraphController();
    private BubbleGraphController graphCtrl = new BubbleGraphController();
    private HttpServletRequest request;
    private boolean hasData = false;
    private GraphDataPacket gdPacket;

    /** 
     * HIDDEN_FIELD_TOKENS is used for the tokens for the fields to be hidden.
     */
    public static final String HIDDEN_FIELD_TOKENS = "HIDDEN_FIELD_TOKENS"; 
    
    /** 
     * hiddenFieldTokens is the list for the tokens for the fields to be hidden.
     */
    private List hiddenFieldTokens = new ArrayList(5);
    
    /**
     * These stay null until retrieveHiddenFields runs, and so do their getters.
     */
    private List excludedFinancialMetrics;
    private List excludedCategorizations;

    public void initialize(PageContext pageContext) throws AppException {
        graphCtrl.setStyleSheets(new String[]{"/web/knta/global/css/ChartDefault.css", "/web/knta/global/css/BubbleChart.css"});

        graphCtrl.setHeight(getImageHeight());
        graphCtrl.setWidth(getImageWidth());

        request = (HttpServletRequest) pageContext.getRequest();
        pmGraphCtrl.initialize(request, true);
        gdPacket = pmGraphCtrl.getGraphDataPacket();
        // Only a null packet counts as no data.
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
     * The bubble size and color captions are placed above the chart, each in its own div, and the
     * output starts from a 1000 character buffer. Returns null when there is no data.
     */
    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        if (hasData) {
            String colorStyle = "bkcolor7 defaultleftpadE";
            StringBuffer chartHTML = new StringBuffer(1000);
            chartHTML.append("<div class='helpful-text' style='padding-top:2px; padding-bottom:2px' nowrap>\n");
            chartHTML.append(pmGraphCtrl.constructBubbleSizeByText());
            chartHTML.append("\n</div>\n");
            chartHTML.append("<div class='helpful-text' style='padding-top:2px; padding-bottom:2px' nowrap>\n");
            chartHTML.append(pmGraphCtrl.constructBubbleColorByText());
            chartHTML.append("\n</div>\n");
            chartHTML.append("<div>\n");
            chartHTML.append(graphCtrl.getHTML(pageContext, gdPacket));
            chartHTML.append("</div>\n");
            return chartHTML.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns "" for an unset preference, so pages can print the value without a null check.
     */
    public Object getNotNullPreferenceValue(String name) {
        Object o = getPreferenceValue(name);
        if (o != null) {
            return o;
        } else {
            return "";
        }
    }

    /**
     * This method will return an array containing the preferences accepted by the portlet.
     * @return String[]  Array of preference names accepted by the portlet
     */
    public String[] getPreferenceNames() {
        // Paired *_GREATER and *_LESS names bound each metric from below and above. The ROI, NPV
        // and CFV pairs may be hidden by retrieveHiddenFields.
        return new String[]{"INCLUDE_PROJECTS_IN_GRAPH", "SELECTED_ACTIVE_PROJECTS", "INCLUDE_ASSETS_IN_GRAPH",
                            "SELECTED_ACTIVE_ASSETS", "INCLUDE_PROPOSALS_IN_GRAPH",
                            "SELECTED_SUBMITTED_PROPOSALS", "BUSINESS_UNIT",
                            "BUSINESS_OBJECTIVE", "PROJECT_CLASS", "ASSET_CLASS",
                            "VALUE_GREATER", "VALUE_LESS",
                            "RISK_GREATER", "RISK_LESS", "SCORE_GREATER",
                            "SCORE_LESS", "BUDGET_TOTAL_GREATER",
                            "BUDGET_TOTAL_LESS", "BENEFIT_TOTAL_GREATER",
                            "BENEFIT_TOTAL_LESS", "RESOURCE_TOTAL_GREATER",
                            "RESOURCE_TOTAL_LESS", "ROI_GREATER", "ROI_LESS",
                            "NPV_GREATER", "NPV_LESS", "CFV_GREATER",
                            "CFV_LESS",
                            "HORIZONTAL_AXIS", "VERTICAL_AXIS",
                            "BUBBLE_COLOR", "BUBBLE_SIZE"};        
    }
    
    /**
     * This method fills in the hiddenFieldTokens list and the excluded option lists
     * from the PFM configuration.
     * @param request The request object
     */
    public void retrieveHiddenFields(HttpServletRequest request) throws AppException {
        try {
            // getSession(false) does not create a session. If there is none, the failure that
            // follows reaches the caller as an AppException.
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            PFMConfigCapsule pfmConfigCap = plugin.loadPFMConfiguration();
            
            // Each disabled feature adds a token. ROI, NPV and CFV are tokens for the metric, not
            // for the full preference names.
            if(!pfmConfigCap.isProjectClassEnabled()) {
                hiddenFieldTokens.add("PROJECT_CLASS");
            }
            if(!pfmConfigCap.isAssetClassEnabled()) {
                hiddenFieldTokens.add("ASSET_CLASS");
            }
            if(!pfmConfigCap.isROIEnabled()) {
                hiddenFieldTokens.add("ROI");
            }
            if(!pfmConfigCap.isNPVEnabled()) {
                hiddenFieldTokens.add("NPV");
            }
            if(!pfmConfigCap.isCFVEnabled()) {
                hiddenFieldTokens.add("CFV");
            }
            
            // The excluded option lists are built from the same configuration, so they agree with
            // the hidden tokens.
            excludedFinancialMetrics = PFMUtils.constructFinancialMetricsExcludedOptions(pfmConfigCap);
            excludedCategorizations = PFMUtils.constructCategorizationExcludedOptions(pfmConfigCap);
        } catch(AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
     
    }

    /**
     * This method will return a boolean indicating whether the field is hidden.
     * @return boolean  boolean indicating whether the field is hidden
     */
    public boolean isFieldHidden(String field) {
        // This is an exact match, so "ROI_GREATER" is not reported as hidden even when "ROI" is.
        return hiddenFieldTokens.contains(field);
    }

    public List getExcludedFinancialMetrics() {
        return excludedFinancialMetrics;
    }
    
    public List getExcludedCategorizations() {
        return excludedCategorizations;
    }

    /**
     * Returning null means this chart takes no columns from the portlet data source.
     */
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

        String text = pmGraphCtrl.constructFilteredByText(request);
        return text;
    }

    /**
     * Given a preference name, return the name of the component to be used.
     */
    public String getPreferenceComponentName(String preferenceName) {
        
        // Range preferences and the INCLUDE_*_IN_GRAPH flags get null, meaning no named component.
        // Both axes share one component.
        if (preferenceName.equals("SELECTED_ACTIVE_PROJECTS")) {
            return "PfmSelectedActiveProjects";
        } else if (preferenceName.equals("SELECTED_ACTIVE_ASSETS")) {
            return "PfmSelectedActiveAssets";
        } else if (preferenceName.equals("SELECTED_SUBMITTED_PROPOSALS")) {
            return "PfmSubmittedProposals";
        } else if (preferenceName.equals("BUSINESS_UNIT")) {
            return "PfmBusinessUnit";
        } else if (preferenceName.equals("BUSINESS_OBJECTIVE")) {
            return "PfmBusinessObjective";
        } else if (preferenceName.equals("PROJECT_CLASS")) {
            return "PfmProjectClass";
        } else if (preferenceName.equals("ASSET_CLASS")) {
            return "PfmAssetClass";
        } else if (preferenceName.equals("HORIZONTAL_AXIS")) {
            return "PfmPortfolioAxis";
        } else if (preferenceName.equals("VERTICAL_AXIS")) {
            return "PfmPortfolioAxis";
        } else if (preferenceName.equals("BUBBLE_COLOR")) {
            return "PfmPortfolioBubbleColor";
        } else if (preferenceName.equals("BUBBLE_SIZE")) {
            return "PfmPortfolioBubbleSize";
        } else {
            return null;
        }
    }

    /**
     * Indicate that the preferences must be edited before the portlet is first shown.
     */
    protected boolean requiresEditBeforeFirstView() {
        return true;
    }
}
