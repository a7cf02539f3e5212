/*
 * Builds the data and labels for a portfolio comparison chart and its filter caption.
 * constructGraphDataPacket fetches the chart packet from the session's remote plugin and labels
 * each data set and point. It also attaches drill-down links and picks the Y-axis range, scaling
 * values down when the minimum's magnitude is large. It stores the category label in a field that
 * constructFilteredByText later reads, so the caption shows that label only after the packet has
 * been built. validateParameters holds the rule set that the drill-down controller also applies.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortfolioComparisonGraphController extends BaseGraphController
{
    /**
     * Page the drill-down links point to; PFMUtils.buildDrillDownURL turns it into the base link
     * that each data set then extends.
     */
    private final static String DRILL_DOWN_URL = "/itg/web/knta/pfm/PortfolioComparisonGraphDrillDown.jsp";

    /**
     * Localized Y-axis title for the selected category, set by constructGraphDataPacket and reused
     * as the first argument of the "showing by" message in constructFilteredByText.
     */
    private String categoryLabel = null;

    /**
     * Fetches the packet for the current graph parameters, then fills it in place with map name,
     * legends, links, point labels and axis bounds.
     */
    public void constructGraphDataPacket(HttpServletRequest request) throws AppException
    {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try
        {
            // If the plugin returns no packet, the method stops here, so no map name, links or
            // axis info are set.
            graphDataPacket = plugin.retrievePortfolioComparisonGraphInfo(graphParameterPacket);
            if (graphDataPacket == null)
                return;

            // Construct the image map name
            RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
            // The map name joins a fixed prefix, the portlet namespace (empty outside a portlet)
            // and the packet's hash code, so the name varies by portlet and by packet.
            String mapName = new StringBuffer().append("PortfolioComparisonGraph").append(portletResponse != null ? portletResponse.getNamespace() : "").append(graphDataPacket.hashCode()).toString();
            graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);
            graphDataPacket.addExtraInfo("IS_3D", "Y");

            // Construct Y axis title based on the category selected
            String category = graphParameterPacket.getStringParameter("CATEGORY");
            // Only BUDGET, BENEFIT, ROI and NPV set a label; any other category leaves
            // categoryLabel at its previous value, which is null on a fresh controller.
            if ("BUDGET".equals(category))
                categoryLabel = ResourceUtil.getValue("KNTA_Resources", "BUDGET_ENTITY_NAME.TXT");
            else if ("BENEFIT".equals(category))
                categoryLabel = ResourceUtil.getValue("KPFM_Resources", "BENEFIT.TXT");
            else if ("ROI".equals(category))
                categoryLabel = ResourceUtil.getValue("KPFM_Resources", "PFM_SCEN_CONTENT_ROI.TXT");
            else if ("NPV".equals(category))
                categoryLabel = ResourceUtil.getValue("KPFM_Resources", "NPV.TXT");

            graphDataPacket.addExtraInfo("Y_AXIS_TITLE", categoryLabel);

            String groupBy = graphParameterPacket.getStringParameter("GROUP_BY_CATEGORY");

            // The base link carries the graph filter; each data set below appends its own
            // DRILL_DOWN_VALUE parameters to it.
            String baseDrillDownLink = PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL, isPortlet);

            List graphDataSetList = graphDataPacket.getGraphDataSetList();
            String drillDownLink = "";
            // Each data set gets a legend and one drill-down link, and every point in that set
            // reuses the same link.
            for (int i = 0; i < graphDataSetList.size(); i++)
            {
                GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);

                // Construct Drill down link
                if (dataSet.getName().equals("UNSPECIFIED"))
                {
                    dataSet.setLegend(PFMUtils.getUnspecifiedCategoryLabel(groupBy));
                    // UNSPECIFIED passes an empty category, so its link still carries one
                    // DRILL_DOWN_VALUE whose visible part is the legend.
                    drillDownLink = buildDrillDownURL(baseDrillDownLink, "", dataSet.getLegend());
                }
                else if (dataSet.getName().equals("INVALID"))
                {
                    dataSet.setLegend(PFMUtils.getInvalidCategoryLabel(groupBy));
                    // INVALID goes through the List overload, adding one DRILL_DOWN_VALUE per
                    // entry of its CATEGORIES list, or none when that list is null.
                    drillDownLink = buildDrillDownURL(baseDrillDownLink, (List) dataSet.getExtraInfo("CATEGORIES"), dataSet.getLegend());
                }
                else
                {
                    // Ordinary data sets show their own name as legend and link by the single
                    // category string held in CATEGORIES.
                    dataSet.setLegend(dataSet.getName());
                    drillDownLink = buildDrillDownURL(baseDrillDownLink, (String) dataSet.getExtraInfo("CATEGORIES"), dataSet.getLegend());
                }
                dataSet.setLink(drillDownLink);

                // Construct Label for each data point
                List graphPoints = dataSet.getGraphPoints();
                for (int j = 0; j < graphPoints.size(); j++)
                {
                    GraphPoint gp = (GraphPoint) graphPoints.get(j);
                    // The Y value is read from axis index 1 and must be a BigDecimal; it is
                    // formatted as currency here, before the scaling step below.
                    BigDecimal yValue = (BigDecimal) gp.getAxisValue(1);
                    gp.setLink(drillDownLink);
                    gp.setLabel(PFMUtils.formatCurrencyValue(plugin, yValue));
                }

            }

            // Min and max across all data sets' Y values, taken before any scaling and used both
            // for the scale decision and for the axis bounds.
            BigDecimal minValue = ChartUtils.findMinBigDecimalYValue(graphDataPacket);
            BigDecimal maxValue = ChartUtils.findMaxBigDecimalYValue(graphDataPacket);

            // When all values are zero, use a default maximum for the axis range
            if (maxValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0 && minValue.equals(maxValue))
            {
                maxValue = PFMConstants.DEFAULT_DOLLAR_MAX_VALUE;
            }

            // Scaling depends only on the magnitude of the minimum: a minimum of -X scales just as
            // +X does, while a large maximum with a small minimum stays unscaled.
            if (minValue.abs().compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0)
            {
                graphDataPacket = ChartUtils.scaleDownBigDecimalYValues(graphDataPacket, PFMConstants.SCALE_DOWN_BY_1000);
                graphDataPacket.addExtraInfo("Y_AXIS_SUBTITLE", PFMUtils.getCurrencyInThousandsMessage(request));

                if (minValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) < 0)
                {
                    // The axis start is set only for a negative minimum in this branch; bounds are
                    // divided to scale 0 with ROUND_HALF_UP, so a quotient of -2.5 becomes -3 and
                    // 2.5 becomes 3.
                    BigDecimal scaledMin = minValue.divide(PFMConstants.SCALE_DOWN_BY_1000, 0, BigDecimal.ROUND_HALF_UP);
                    graphDataPacket.addExtraInfo("Y_AXIS_START", scaledMin);
                }

                BigDecimal scaledMax = maxValue.divide(PFMConstants.SCALE_DOWN_BY_1000, 0, BigDecimal.ROUND_HALF_UP);
                graphDataPacket.addExtraInfo("Y_AXIS_END", scaledMax);
            }
            else
            {
                // Unscaled values use the base currency symbol as subtitle and take the raw min
                // and max as bounds.
                graphDataPacket.addExtraInfo("Y_AXIS_SUBTITLE", Currency.getBaseCurrency(plugin.getServerConnection()).getCurrencySymbol());

                graphDataPacket.addExtraInfo("Y_AXIS_START", minValue);

                graphDataPacket.addExtraInfo("Y_AXIS_END", maxValue);
            }
        }
        catch (AppException ae)
        {
            // AppExceptions pass through unchanged, so their codes and messages reach the caller
            // as thrown.
            throw ae;
        }
        catch (Exception e)
        {
            // Anything else, such as an UnsupportedEncodingException from link encoding, is
            // wrapped in an AppException.
            throw new AppException(e);
        }

    }

    /**
     * Builds the caption as segments separated by "; ": business unit when set, past and future
     * period counts, included entity kinds, period type, and last the showing-by message.
     */
    public String constructFilteredByText(HttpServletRequest request)
    {
        StringBuffer filterText = new StringBuffer(3000);

        // In a portlet the caption begins directly with the first segment, without the leading
        // label.
        if (!isPortlet)
        {
            filterText.append(ResourceUtil.getValue("KNTA_Resources", "FILTERED_BY_LABEL.TXT"));
            filterText.append(" ");
        }

        // The raw parameter is an encoded code string; its meaning part holds the unit names, with
        // "#@#" turned into commas for display.
        String value = graphParameterPacket.getParameter("BUSINESS_UNIT");
        if (value != null && !value.equals(""))
        {
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SCEN_CONTENT_BUSINESS_UNIT.TXT"));
            filterText.append(" - ");
            // Display BU name instead of BU Id
            filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#", ","));
            filterText.append("; ");
        }

        value = graphParameterPacket.getStringParameter("SHOW_ENTIRE_TIME_RANGE_FLAG");
        filterText.append(ResourceUtil.getValue("KPFM_Resources", "DISPLAY.TXT"));
        filterText.append(" - ");
        value = graphParameterPacket.getStringParameter("PAST_N_PERIODS");
        filterText.append(value);
        filterText.append(" ");
        // A count of exactly "1" picks the singular period label; any other string, including "0",
        // takes the plural.
        if (value.equals("1"))
            filterText.append(ResourceUtil.getValue("KNTA_Resources", "SINGULAR_PAST_PERIOD.TXT"));
        else
            filterText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_PAST_PERIODS.TXT"));
        filterText.append(", ");

        value = graphParameterPacket.getStringParameter("FUTURE_N_PERIODS");
        filterText.append(value);
        filterText.append(" ");
        if (value.equals("1"))
            filterText.append(ResourceUtil.getValue("KNTA_Resources", "SINGULAR_FUTURE_PERIOD.TXT"));
        else
            filterText.append(ResourceUtil.getValue("KRSC_Resources", "VIS_PROMPT_FUTURE_PERIODS.TXT"));
        filterText.append("; ");

        filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_IN_GRAPH.TXT"));
        filterText.append(" - ");
        StringBuffer includeStr = new StringBuffer(100);

        value = graphParameterPacket.getStringParameter("INCLUDE_PROPOSAL_FLAG");
        if ("ALL".equals(value))
            includeStr.append(ResourceUtil.getValue("KPFM_Resources", "PFM_ALL_SUBMITTED_PROPOSALS.TXT"));
        else if ("SELECTED".equals(value))
            includeStr.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SELECTED_PROPOSALS.TXT"));

        value = graphParameterPacket.getStringParameter("INCLUDE_PROJECT_FLAG");
        // A comma goes before a project or asset entry only when its flag is not NONE and an
        // earlier entry exists, so ALL proposals plus SELECTED projects reads as two items joined
        // by one comma.
        if (!"NONE".equals(value) && includeStr.length() > 0)
            includeStr.append(", ");

        if ("ALL".equals(value))
            includeStr.append(ResourceUtil.getValue("KPFM_Resources", "PFM_ALL_ACTIVE_PROJECTS.TXT"));
        else if ("SELECTED".equals(value))
            includeStr.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SELECTED_PROJECTS.TXT"));

        value = graphParameterPacket.getStringParameter("INCLUDE_ASSET_FLAG");
        if (!"NONE".equals(value) && includeStr.length() > 0)
            includeStr.append(", ");

        if ("ALL".equals(value))
            includeStr.append(ResourceUtil.getValue("KPFM_Resources", "ALL_ACTIVE_ASSETS.TXT"));
        else if ("SELECTED".equals(value))
            includeStr.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SELECTED_ASSETS.TXT"));

        filterText.append(includeStr.toString());
        filterText.append("; ");

        filterText.append(ResourceUtil.getValue("KNTA_Resources", "PERIOD.TXT"));
        filterText.append(" - ");
        // The period type is shown by the meaning part of its code string, not by its id.
        filterText.append(CodeString.decode(graphParameterPacket.getParameter("DISPLAY_PERIOD_TYPE_ID")).getMeaning());
        filterText.append("; ");

        // Arguments for the "showing by" message: category label and group-by label
        String[] args = new String[2];
        args[0] = categoryLabel;

        // Groupings other than the three listed leave args[1] null.
        String groupBy = graphParameterPacket.getStringParameter("GROUP_BY_CATEGORY");
        if ("PROJECT_CLASS".equals(groupBy))
            args[1] = ResourceUtil.getValue("KPFM_Resources", "PROJECT_CLASS.TXT");
        else if ("ASSET_CLASS".equals(groupBy))
            args[1] = ResourceUtil.getValue("KPFM_Resources", "ASSET_CLASS.TXT");
        else if ("BUSINESS_OBJECTIVE".equals(groupBy))
            args[1] = ResourceUtil.getValue("KPFM_Resources", "BUSINESS_OBJECTIVE.TXT");
        filterText.append(MessageFormatter.formatMessage(ResourceUtil.getValue("KPFM_Resources", "SHOWING_BY.TXT"), args));

        return filterText.toString();

    }

    /**
     * Access is decided by PFMUtils.canUserViewPFMGraph; any AppException it throws propagates to
     * the caller.
     */
    protected void checkUserAccess(HttpServletRequest request) throws AppException
    {
        PFMUtils.canUserViewPFMGraph(request);
    }

    /**
     * Appends "&DRILL_DOWN_VALUE=", so the base must already carry a query part; the value packs
     * category and visible text with CodeString.encode and is URL-encoded in the server's
     * I18N_ENCODING. A null category leaves the parameter present but empty.
     */
    private String buildDrillDownURL(String baseDrillDownURL, String category, String visibleCategoryValue) throws UnsupportedEncodingException
    {
        StringBuffer link = new StringBuffer(1000);
        link.append(baseDrillDownURL);
        link.append("&");
        link.append("DRILL_DOWN_VALUE");
        link.append("=");
        if (category != null)
        {
            String serverEncoding = Server.getStringServerProperty("I18N_ENCODING");
            link.append(URLEncoder.encode(CodeString.encode(category, visibleCategoryValue), serverEncoding));
        }

        return link.toString();
    }

    /**
     * Appends one DRILL_DOWN_VALUE per list entry, each paired with the same visible text; for
     * entries A and B the link ends with A's parameter then B's, and a null or empty list returns
     * the base unchanged.
     */
    private String buildDrillDownURL(String baseDrillDownURL, List categories, String visibleCategoryValue) throws UnsupportedEncodingException
    {
        StringBuffer link = new StringBuffer(1000);
        link.append(baseDrillDownURL);
        if (categories != null)
        {
            String serverEncoding = Server.getStringServerProperty("I18N_ENCODING");
            for (int i = 0; i < categories.size(); i++)
            {
                link.append("&");
                link.append("DRILL_DOWN_VALUE");
                link.append("=");
                link.append(URLEncoder.encode(CodeString.encode((String) categories.get(i), visibleCategoryValue), serverEncoding));
            }
        }
        return link.toString();
    }

    /**
     * Delegates to the static rule set, so the graph and its drill-down validate alike.
     */
    protected void validateGraphParameters(HttpServletRequest request) throws AppException
    {
        validateParameters(request, graphParameterPacket);
    }

    /**
     * At least one include flag must be non-null, non-empty and not NONE; for example proposal
     * NONE, project empty and asset SELECTED passes on the asset flag. Only then are the five
     * parameters required; otherwise an AppException with code 10 and the must-include message is
     * thrown.
     */
    public static void validateParameters(HttpServletRequest request, HashMapParameterPacket packet) throws AppException
    {
        String includeProposal = packet.getStringParameter("INCLUDE_PROPOSAL_FLAG");
        String includeProject = packet.getStringParameter("INCLUDE_PROJECT_FLAG");
        String includeAsset = packet.getStringParameter("INCLUDE_ASSET_FLAG");

        if (((includeProposal != null && !"".equals(includeProposal)) && !"NONE".equals(includeProposal)) || ((includeProject != null && !"".equals(includeProject)) && !"NONE".equals(includeProject))
                || ((includeAsset != null && !"".equals(includeAsset)) && !"NONE".equals(includeAsset)))
        {
            // Validate the parameters
            PFMUtils.checkRequiredParameter(packet, "DISPLAY_PERIOD_TYPE_ID");
            PFMUtils.checkRequiredParameter(packet, "PAST_N_PERIODS");
            PFMUtils.checkRequiredParameter(packet, "FUTURE_N_PERIODS");
            PFMUtils.checkRequiredParameter(packet, "CATEGORY");
            PFMUtils.checkRequiredParameter(packet, "GROUP_BY_CATEGORY");
        }
        else
            throw new AppException(10, "", ResourceUtil.getValue("KPFM_Resources", "MUST_INCLUDE_PFM_ENTITIES.TXT"));

    }

}
