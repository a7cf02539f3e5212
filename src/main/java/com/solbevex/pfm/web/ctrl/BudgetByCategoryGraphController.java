/*
 * Builds the data packet for a budget-by-category graph from one data set per category, which the
 * session's remote plugin returns grouped by the request's GROUP_BY_CATEGORY value. When nothing
 * comes back, it drops the graph in a portlet, posts a message for a scenario with no content, or
 * else substitutes a single zero-valued UNSPECIFIED set. It then names the image map and fixes
 * each set's legend. It attaches a drill-down link carrying the category type and the set's
 * category codes to each set and its points, and records the y-value range.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetByCategoryGraphController extends BaseGraphController {

    /**
     * Base page for every drill-down link; PFMUtils.buildDrillDownURL receives it for each data
     * set below.
     */
    private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/BudgetByCategoryGraphDrillDown.jsp";


    /**
     * Fills the inherited graphDataPacket, which is left null when no graph should be drawn; any
     * failure other than AppException, including a non-numeric SCENARIO_NAME, reaches the caller
     * wrapped in an AppException.
     */
    public void constructGraphDataPacket(HttpServletRequest request) throws AppException {

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try {

            String categoryType = request.getParameter("GROUP_BY_CATEGORY");

            // The category type comes from the request rather than the parameter packet, so it may
            // be null; it is used again in the map name and the drill-down link.
            graphDataPacket = plugin.retrieveBudgetByCategoryGraphInfo(graphParameterPacket, categoryType);

            if (graphDataPacket == null || graphDataPacket.isEmpty()) {

                // don't draw "no results" empty graphs in a portal
                if (isPortlet) {
                    graphDataPacket = null;
                    return;
                }

                // if there really are no results because the scenario has no content,
                // place a message in the request informing the user
                int scenarioID = Integer.parseInt(graphParameterPacket.getStringParameter("SCENARIO_NAME"));
                // The message is set only when the scenario itself has no content, and its
                // attribute name carries GRAPH_ID so several graphs on one page keep separate
                // messages.
                if (!plugin.hasScenarioContent(scenarioID)) {
                    graphDataPacket = null;
                    CodeString scenarioNameCS = CodeString.decode(graphParameterPacket.getParameter("SCENARIO_NAME"));
                    request.setAttribute("NO_RESULTS_MESSAGE"+graphParameterPacket.getStringParameter("GRAPH_ID"),
                                          PFMUtils.getNoScenarioContentMessage(scenarioNameCS.getMeaning()));
                    return;
                }

                // The plugin may return null as well as an empty packet; a fresh packet lets the
                // substitute set be added in both cases.
                if (graphDataPacket == null) {
                	graphDataPacket = new GraphDataPacket();
                }
                // The set gets one zero point per existing x value, and its CATEGORIES entry gives
                // the drill-down loop below a value to parse for it.
                GraphDataSet unspecified = new GraphDataSet("UNSPECIFIED");

                unspecified.addExtraInfo("CATEGORIES", "");

                List xValues = graphDataPacket.getXValues();
                for (int i = 0; i < xValues.size(); i++) {
                    Object xValue = xValues.get(i);
                    unspecified.addGraphPoint(new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO));
                }
                graphDataPacket.addGraphDataSet(unspecified);
            }


            // set image map name used to link to and from graph
            String mapName = "BudgetByCategoryGraph"+graphDataPacket.hashCode();
            // Outside a portlet, with categoryType "REGION" and scenario "12", the name is
            // "BudgetByCategoryGraph", then the packet hash code, then "REGION12"; a null
            // categoryType is concatenated as the text "null".
            RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");

            if (portletResponse != null) {
                mapName+= categoryType + portletResponse.getNamespace();
            }
            else {
                mapName+= categoryType + graphParameterPacket.getStringParameter("SCENARIO_NAME");
            }

            graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);

            // always set the 3D property to Y
           graphDataPacket.addExtraInfo("IS_3D", "Y");

            // build the legend and drill down link for each data set
            List graphDataSetList = graphDataPacket.getGraphDataSetList();
            // Each set needs its own link because the DRILL_DOWN_VALUE parameters come from that
            // set's CATEGORIES codes.
            for (int i = 0; i < graphDataSetList.size(); i++) {
                GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);

                // make sure we have a valid category label for this data set
                String categoryValue;
                // Only the placeholder names INVALID and UNSPECIFIED are replaced by labels for
                // the current category type; other sets keep the legend they already carry.
                if ("INVALID".equals(dataSet.getName())) {
                    categoryValue = PFMUtils.getInvalidCategoryLabel(categoryType);
                }
                else if ("UNSPECIFIED".equals(dataSet.getName())) {
                    categoryValue = PFMUtils.getUnspecifiedCategoryLabel(categoryType);
                }
                else {
                    categoryValue = dataSet.getLegend();
                }
                dataSet.setLegend(categoryValue);

                // build the drill down link
                StringBuffer drillDownLink = new StringBuffer(1000);

                // A fresh buffer per set keeps one set's DRILL_DOWN_VALUE parameters out of the
                // next set's link.
                String baseDrillDownLink = PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL,
                                                                              isPortlet, false);
                drillDownLink.append(baseDrillDownLink);

                // add the category type being drilled on to the URL if is is not already filtered on
                if (graphParameterPacket.getStringParameter("GROUP_BY_CATEGORY") == null) {
                    // Outside a portlet the link is text inside a JavaScript string literal, so
                    // the literal is closed, escape() wraps the encoded category type, and the
                    // literal is reopened.
                    drillDownLink.append("&");
                    drillDownLink.append("GROUP_BY_CATEGORY");
                    drillDownLink.append("=");

                    if (!isPortlet) {
                        drillDownLink.append("' + escape('");
                        drillDownLink.append(URLEncoder.encode(categoryType));
                        drillDownLink.append("') + '");
                    }
                    else {
                        drillDownLink.append(URLEncoder.encode(categoryType));
                    }
                }

                // get the category values code for this dataset
                String categoryValuesCode = (String) dataSet.getExtraInfo("CATEGORIES");
                // One DRILL_DOWN_VALUE parameter is appended per parsed code, each a CodeString
                // pairing the set's legend label with that code.
                String[] cvCodes = MultiUtils.parse(categoryValuesCode);

                for (int j = 0; j < cvCodes.length; j++) {
                    CodeString cs = new CodeString(categoryValue, cvCodes[j]);

                    drillDownLink.append("&");
                    drillDownLink.append("DRILL_DOWN_VALUE");
                    drillDownLink.append("=");

                    // The non-portlet value is escaped for a JavaScript string literal and then
                    // URL-encoded twice; the portlet value is URL-encoded once and never enters
                    // JavaScript.
                    if (!isPortlet) {
                        drillDownLink.append("'+ '");
                        drillDownLink.append(URLEncoder.encode(URLEncoder.encode(WebUtils.escapeForJSStringLiteral(cs.encode()))));
                        drillDownLink.append("'+'");
                    }
                    else {
                        drillDownLink.append(URLEncoder.encode(cs.encode()));
                    }
                }

                // Closes the open string literal and parenthesis and ends the statement in the
                // non-portlet link.
                if (!isPortlet) {
                    drillDownLink.append("');");
                }

                // Set the links on each data set and each point
                dataSet.setLink(drillDownLink.toString());

                // Every point shares its set's link, and its label is its axis-1 value formatted
                // as currency for this request.
                List graphPoints = dataSet.getGraphPoints();
                for (int j = 0; j < graphPoints.size(); j++) {
                    GraphPoint gp = (GraphPoint) graphPoints.get(j);
                    BigDecimal yValue = (BigDecimal) gp.getAxisValue(1);
                    gp.setLink(drillDownLink.toString());
                    gp.setLabel(PFMUtils.formatCurrencyValue(request, yValue));
                }



            }


            // minimum y data value
            graphDataPacket.addExtraInfo("MIN_VALUE", ChartUtils.findMinBigDecimalYValue(graphDataPacket));

            // maximum y data value
            BigDecimal maxValue = ChartUtils.findMaxBigDecimalYValue(graphDataPacket);
            // When every y value is zero, for instance when only the substituted UNSPECIFIED set
            // exists, the maximum falls back to DEFAULT_DOLLAR_MAX_VALUE so MAX_VALUE is not zero.
            if (maxValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0) {
                maxValue = PFMConstants.DEFAULT_DOLLAR_MAX_VALUE;
            }
            graphDataPacket.addExtraInfo("MAX_VALUE",maxValue);

        }
        catch(AppException ae) {
            // AppExceptions pass through unchanged, so only other exceptions get wrapped.
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }


    public String constructFilteredByText(HttpServletRequest request) {
        // The filter text depends only on the graph parameter packet; the request is not read.
        return PFMUtils.constructFilteredByText(graphParameterPacket);
    }


    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        // Access and parameter checks delegate to the scenario comparison helpers with this
        // graph's packet and propagate any AppException they throw.
        PFMUtils.canUserViewScenarioComparison(request, graphParameterPacket);
    }


    protected void validateGraphParameters(HttpServletRequest request) throws AppException {
        PFMUtils.validateScenarioComparisonGraphParameters(request, graphParameterPacket, true);
    }

}
