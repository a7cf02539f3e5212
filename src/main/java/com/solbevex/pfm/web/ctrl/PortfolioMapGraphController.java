/*
 * Builds a bubble-chart portfolio map and the texts shown around it. The inherited parameter
 * packet holds the user's choices and is the shared state. constructGraphDataPacket sends it to
 * the session's remote plugin, then labels the axes, scales large money axes, colors and names
 * each data set, and attaches an HTML hover label and drill-down link to each point. The text
 * builders read the same packet to describe bubble size, bubble color and the active filters.
 * validateGraphParameters and checkUserAccess are protected overrides that check required
 * parameters and the user's right to view the graph.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.InteractivePageParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Graph controller whose parameter packet lists hidden parameters and whose data packet stays null
 * until constructGraphDataPacket fills it from the plugin.
 */
public class PortfolioMapGraphController extends BaseGraphController {

    /**
     * Drill-down base for request-backed points; the request ID is appended directly, so the
     * string must end with the parameter's '='.
     */
    private static final String DRILL_DOWN_URL = "/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=";
    /**
     * Drill-down base for project points that carry a project plan ID; the ID string is appended
     * directly after '='.
     */
    private static final String DRILL_DOWN_URL_PROJECT = "/itg/project/ViewProject.do?projectId=";
    /**
     * Data-set names matched exactly (case-sensitive) against GraphDataSet.getName when bubbles
     * are colored by HEALTH.
     */
    private static final String PROJECT_HEALTH_RED = "RED";
    private static final String PROJECT_HEALTH_YELLOW = "YELLOW";
    private static final String PROJECT_HEALTH_GREEN = "GREEN";
    private static final String PROJECT_HEALTH_NONE = "NONE";
    /**
     * Six-digit hex color strings passed to GraphDataSet.setColor, one per health name above; the
     * uncategorized one applies to any data set whose name matches none of the four.
     */
    private static final String PROJECT_HEALTH_RED_COLOR = "CC0000";
    private static final String PROJECT_HEALTH_YELLOW_COLOR = "FFCC00";
    private static final String PROJECT_HEALTH_GREEN_COLOR = "669966";
    private static final String PROJECT_HEALTH_NONE_COLOR = "00CCCC";
    private static final String PROJECT_HEALTH_UNCATEGORIZED_COLOR = "CCCCCC";

    /**
     * Parameter names registered as hidden on the packet in the constructor; they hold
     * multi-selections and classification filters that constructFilteredByText later spells out in
     * words.
     */
    private static final String[] hiddenParameterNames = new String[] {
            "SELECTED_ACTIVE_PROJECTS", "SELECTED_ACTIVE_ASSETS", "SELECTED_SUBMITTED_PROPOSALS", "BUSINESS_UNIT",
            "BUSINESS_OBJECTIVE", "PROJECT_CLASS", "ASSET_CLASS" };
    
    /**
     * Built from the double 2.0, which is exact in binary, so this BigDecimal equals 2 exactly; it
     * doubles the minimum z value when bubble sizes are shifted.
     */
    private static final BigDecimal BIG_DECIMAL_TWO = new BigDecimal(2.0);

    /**
     * Sets up a fresh interactive parameter packet; the data packet starts null, so nothing is
     * drawn until constructGraphDataPacket succeeds.
     */
    public PortfolioMapGraphController() {
        graphParameterPacket = new InteractivePageParameterPacket();

        // Hidden names go in as a set, so any repeated name would collapse to one entry.
        HashSet set = new HashSet(Arrays.asList(hiddenParameterNames));
        ((InteractivePageParameterPacket) graphParameterPacket).setHiddenParameters(set);

        graphDataPacket = null;
    }

    /**
     * Fetches graph data for the current parameters and decorates it in place. The steps run in a
     * fixed order: axis titles first, since they decide which axes hold money; then the minimum x,
     * y and z are read before any scaling; then scaling; then per-data-set and per-point changes.
     * Any exception other than AppException is wrapped in AppException.
     */
    public void constructGraphDataPacket(HttpServletRequest request) throws AppException {
        // getSession(false) does not create a session, so the caller must already have one that
        // holds the remote plugin.
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try {
            // The result replaces graphDataPacket, so a later call discards the previous graph.
            graphDataPacket = plugin.retrievePortfolioMapGraphInfo(graphParameterPacket);

            // if we can't get anything from the plugin, just return
            // since we can't do anything
            if (graphDataPacket == null) {
                return;
            }

            // get the image map name
            String mapName = "PortfolioMap" + graphDataPacket.hashCode();
            // The name comes from this packet's hash code and is stored as extra info for the view
            // to use as the HTML image-map name.
            graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);
            boolean isXAxisDollarAxis = false;
            boolean isYAxisDollarAxis = false;

            // get the x axis title
            String xAxis = graphParameterPacket.getStringParameter("HORIZONTAL_AXIS");
            // The title is the readable meaning of the coded axis parameter, not its code.
            String xAxisTitle = CodeString.getMeaning(graphParameterPacket.getParameter("HORIZONTAL_AXIS"));
            // ROI, NPV, BUDGET and BENEFIT are money axes; for these the base currency symbol is
            // appended in parentheses, e.g. a title "Budget" becomes "Budget($)".
            if ("ROI".equals(xAxis) || "NPV".equals(xAxis) || "BUDGET".equals(xAxis)
                    || "BENEFIT".equals(xAxis)) {
                isXAxisDollarAxis = true;
                xAxisTitle += "(" + Currency.getBaseCurrency(plugin.getServerConnection()).getCurrencySymbol() + ")";
            }

            // get the y axis title and sub title
            String yAxis = graphParameterPacket.getStringParameter("VERTICAL_AXIS");
            // Stays null when the vertical axis is not a money axis; Y_AXIS_SUBTITLE is then
            // stored as null.
            String yAxisSubTitle = null;
            String yAxisTitle = CodeString.getMeaning(graphParameterPacket.getParameter("VERTICAL_AXIS"));

            if ("ROI".equals(yAxis) || "NPV".equals(yAxis) || "BUDGET".equals(yAxis)
                    || "BENEFIT".equals(yAxis)) {
                isYAxisDollarAxis = true;
                // For the y axis the currency goes into a separate subtitle, not into the title.
                yAxisSubTitle = "(" + Currency.getBaseCurrency(plugin.getServerConnection()).getCurrencySymbol()
                        + ")";
            }

            // find the minimum x, y, and z value
            BigDecimal minXValue = ChartUtils.findMinBigDecimalXValue(graphDataPacket);
            BigDecimal minYValue = ChartUtils.findMinBigDecimalYValue(graphDataPacket);
            BigDecimal minZValue = ChartUtils.findMinBigDecimalZValue(graphDataPacket);

            // scale down the x values by a factor of 1,000
            if (isXAxisDollarAxis && minXValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0) {
                graphDataPacket = ChartUtils.scaleDownBigDecimalXValues(graphDataPacket,
                        PFMConstants.SCALE_DOWN_BY_1000);
                // Cuts the title at its first '(', which is the currency suffix added above
                // because this branch needs a money axis, and appends the localized "in thousands"
                // text instead.
                xAxisTitle = xAxisTitle.substring(0, xAxisTitle.indexOf('('))
                        + PFMUtils.getCurrencyInThousandsMessage(request);
            }

            // scale down the y values by a factor of 1,000
            if (isYAxisDollarAxis && minYValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0) {
                graphDataPacket = ChartUtils.scaleDownBigDecimalYValues(graphDataPacket,
                        PFMConstants.SCALE_DOWN_BY_1000);
                // yAxisSubTitle is non-null here because isYAxisDollarAxis was set only together
                // with it.
                yAxisSubTitle = yAxisSubTitle.substring(0, yAxisSubTitle.indexOf('('))
                        + PFMUtils.getCurrencyInThousandsMessage(request);
            }

            // These extra-info keys carry the titles and display flags to the view: a flat chart
            // with hover labels.
            graphDataPacket.addExtraInfo("X_AXIS_TITLE", xAxisTitle);
            graphDataPacket.addExtraInfo("Y_AXIS_TITLE", yAxisTitle);
            graphDataPacket.addExtraInfo("Y_AXIS_SUBTITLE", yAxisSubTitle);
            graphDataPacket.addExtraInfo("IS_3D", "N");
            graphDataPacket.addExtraInfo("USE_HOVER", "Y");

            // do some modification of the datasets
            String bubbleColor = graphParameterPacket.getStringParameter("BUBBLE_COLOR");
            // Data sets and their points are changed in place inside the packet's own list.
            List graphDataSetList = graphDataPacket.getGraphDataSetList();

            for (int i = 0; i < graphDataSetList.size(); i++) {
                GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);

                // Red, yellow and green get a color and a localized legend from the key
                // SUMMARY_CONDITION_<name>.TXT, e.g. SUMMARY_CONDITION_RED.TXT; NONE and unknown
                // names get only a color and keep their legend.
                if ("HEALTH".equals(bubbleColor)) {
                    if (dataSet.getName().equals(PROJECT_HEALTH_RED)) {
                        dataSet.setColor(PROJECT_HEALTH_RED_COLOR);
                        dataSet.setLegend(ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_"
                                + dataSet.getName() + ".TXT"));
                    } else if (dataSet.getName().equals(PROJECT_HEALTH_YELLOW)) {
                        dataSet.setColor(PROJECT_HEALTH_YELLOW_COLOR);
                        dataSet.setLegend(ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_"
                                + dataSet.getName() + ".TXT"));
                    } else if (dataSet.getName().equals(PROJECT_HEALTH_GREEN)) {
                        dataSet.setColor(PROJECT_HEALTH_GREEN_COLOR);
                        dataSet.setLegend(ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_"
                                + dataSet.getName() + ".TXT"));
                    } else if (dataSet.getName().equals(PROJECT_HEALTH_NONE)) {
                        dataSet.setColor(PROJECT_HEALTH_NONE_COLOR);
                    } else {
                        dataSet.setColor(PROJECT_HEALTH_UNCATEGORIZED_COLOR);
                    }
                } else if ("TYPE".equals(bubbleColor)) {
                    // In TYPE mode the incoming legend holds the raw entity type; values other
                    // than Project, Asset and Proposal are left as they are.
                    String pfmType = dataSet.getLegend();

                    if ("Project".equals(pfmType)) {
                        dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT.TXT"));
                    } else if ("Asset".equals(pfmType)) {
                        dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET.TXT"));
                    } else if ("Proposal".equals(pfmType)) {
                        dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "PFM_PROPOSAL.TXT"));
                    }
                }

                String categoryValue;

                // add the category name
                if("INVALID".equals(dataSet.getName())) {
                    categoryValue = PFMUtils.getInvalidCategoryLabel(bubbleColor);              
                } else if("UNSPECIFIED".equals(dataSet.getName())) {
                    categoryValue = PFMUtils.getUnspecifiedCategoryLabel(bubbleColor);             
                } else {
                    categoryValue = dataSet.getLegend();
                }

                // The legend is written back even when unchanged, so the color-mode step and the
                // INVALID/UNSPECIFIED override both end in this single assignment.
                dataSet.setLegend(categoryValue);

                List graphPoints = dataSet.getGraphPoints();

                // Each point carries its entity facts as extra info; in this loop they feed only
                // the hover label and the drill-down link.
                for (int j = 0; j < graphPoints.size(); j++) {
                    GraphPoint gp = (GraphPoint) graphPoints.get(j);
                    Integer requestID = (Integer) gp.getExtraInfo("PFM_REQUEST_ID");
                    String pfmType = (String) gp.getExtraInfo("PFM_ENTITY_TYPE");
                    String pfmName = (String) gp.getExtraInfo("PFM_ENTITY_NAME");
                    BigDecimal budgetTotal = (BigDecimal) gp.getExtraInfo("BUDGET_TOTAL");
                    BigDecimal benefitTotal = (BigDecimal) gp.getExtraInfo("BENEFIT_TOTAL");
                    BigDecimal resourceTotal = (BigDecimal) gp.getExtraInfo("RESOURCE_TOTAL");

                    // construct the detail to be displayed when hover for each
                    // data point
                    StringBuffer labelBuffer = new StringBuffer(1001);

                    labelBuffer.append("<table class=\"field-value\" cellpadding=\"1\" cellspacing=\"0\">");

                    // PFM Name
                    labelBuffer.append("<tr><td nowrap><b>");

                    // The name prompt depends on the entity type; an unknown type adds no prompt,
                    // leaving only the bold tags.
                    if ("Project".equals(pfmType)) {
                        labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_NAME_PROMPT.TXT"));
                    } else if ("Asset".equals(pfmType)) {
                        labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET_NAME_PROMPT.TXT"));
                    } else if ("Proposal".equals(pfmType)) {
                        labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "PFM_PROPOSAL_NAME_PROMPT.TXT"));
                    }

                    labelBuffer.append("</b> ");
                    if (pfmName != null) {
                        // Entity names are escaped because the label is HTML, so a name such as
                        // "R&D <new>" is shown as text instead of becoming markup.
                        labelBuffer.append(escapeHtml(pfmName));
                    } else {
                        labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "NO_NAME.TXT"));
                    }
                    labelBuffer.append("</td></tr>");

                    // budget total
                    labelBuffer.append("<tr><td nowrap><b>");
                    labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "TOTAL_BUDGET_PROMPT.TXT"));
                    labelBuffer.append("</b> ");
                    // Budget and benefit come from the unscaled extra-info values and are
                    // formatted as currency, so the hover shows full amounts even when the axis is
                    // in thousands.
                    labelBuffer.append(PFMUtils.formatCurrencyValue(request, budgetTotal));
                    labelBuffer.append("</td></tr>");

                    // benefit total
                    labelBuffer.append("<tr><td nowrap><b>");
                    labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "TOTAL_BENEFIT_PROMPT.TXT"));
                    labelBuffer.append("</b> ");
                    labelBuffer.append(PFMUtils.formatCurrencyValue(request, benefitTotal));
                    labelBuffer.append("</td></tr>");

                    // resource total
                    labelBuffer.append("<tr><td nowrap><b>");
                    labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "TOTAL_RESOURCE_PROMPT.TXT"));
                    labelBuffer.append("</b> ");
                    // The resource total is formatted by NumberFormatter with the session's
                    // settings and followed by the person-months label.
                    labelBuffer.append("" + NumberFormatter.formatNumber(request.getSession(), resourceTotal.toString(), true));
                    labelBuffer.append(" ");
                    labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "PERSON_MONTHS_LABEL.TXT"));
                    labelBuffer.append("</td></tr>");

                    labelBuffer.append("</table>");

                    // construct the link for drill down
                    String drillDownLink = "";

                    // Projects link to their project page when a plan ID is present and otherwise
                    // to the request detail by request ID; assets and proposals always use the
                    // request detail.
                    if ("Project".equals(pfmType)) {
                        String projectId = (String) gp.getExtraInfo("PFM_PROJECT_PLAN_ID");

                        if (projectId == null) {
                            drillDownLink = constructDrillDownURL(DRILL_DOWN_URL, requestID.toString());
                        } else {
                            drillDownLink = constructDrillDownURL(DRILL_DOWN_URL_PROJECT, projectId);
                        }
                    } else {
                        drillDownLink = constructDrillDownURL(DRILL_DOWN_URL, requestID.toString());
                    }

                    // Link and label are set on the point in place.
                    gp.setLink(drillDownLink);
                    gp.setLabel(labelBuffer.toString());

                    // When any z value is negative, every z is shifted by minus twice the minimum
                    // so bubble sizes become positive: with a minimum of -5, z = -5 becomes 5 and
                    // z = 3 becomes 13, so the smallest bubble ends at the minimum's absolute
                    // value. Axis index 2 is the z value.
                    if (minZValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) < 0) {
                        BigDecimal zValue = (BigDecimal) gp.getAxisValue(2);
                        BigDecimal temp = zValue.subtract(minZValue.multiply(BIG_DECIMAL_TWO));

                        gp.setAxisValue(2, temp);
                    }
                }
            }

        } catch (AppException ae) {
            // AppException is rethrown unchanged so it is not wrapped twice; anything else,
            // including runtime exceptions, becomes an AppException.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    // escapes HTML special characters so entity names render as plain text in the hover label
    private static String escapeHtml(String text) {
        // Capacity equals the input length; each escape lengthens the output, so the buffer may
        // grow.
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Five characters become entities and all others are copied unchanged, e.g. "a<b"
            // becomes "a&lt;b"; '&' is replaced too, so text already shaped like "&lt;" is shown
            // literally.
            switch (c) {
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '&':
                escaped.append("&amp;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Returns the localized bubble-size prompt, a space, and the meaning of the decoded
     * BUBBLE_SIZE code string; when the parameter is missing or empty, only the prompt and the
     * trailing space are returned.
     */
    public String constructBubbleSizeByText() {
        StringBuffer bubbleSizeByText = new StringBuffer(301);

        bubbleSizeByText.append(ResourceUtil.getValue("KPFM_Resources", "BUBBLE_SIZE_PROMPT.TXT"));
        bubbleSizeByText.append(" ");

        String value = graphParameterPacket.getParameter("BUBBLE_SIZE");

        if (value != null && !value.equals("")) {
            // decode turns the stored parameter into a code string whose meaning is the
            // user-facing text.
            bubbleSizeByText.append(CodeString.decode(value).getMeaning());
        }

        return bubbleSizeByText.toString();
    }

    /**
     * Same pattern as constructBubbleSizeByText, applied to BUBBLE_COLOR.
     */
    public String constructBubbleColorByText() {
        StringBuffer bubbleColorByText = new StringBuffer(301);

        bubbleColorByText.append(ResourceUtil.getValue("KPFM_Resources", "BUBBLE_COLOR_PROMPT.TXT"));
        bubbleColorByText.append(" ");

        String value = graphParameterPacket.getParameter("BUBBLE_COLOR");

        if (value != null && !value.equals("")) {
            bubbleColorByText.append(CodeString.decode(value).getMeaning());
        }

        return bubbleColorByText.toString();
    }

    /**
     * Builds one line describing the active filters as parts joined by ". ". The project part is
     * written first with no leading separator; the asset part and every later part start with the
     * separator, and the proposal part is always written. Multi-value selections are stored with
     * "#@#" between items and shown with ", ". Ranges read as greater-than x, "and", less-than y,
     * with the "and" present only when both bounds exist.
     */
    public String constructFilteredByText(HttpServletRequest request) {
        StringBuffer filterText = new StringBuffer(3000);

        // Portlets get the filter text without the leading "filtered by" label.
        if (!isPortlet) {
            filterText.append(ResourceUtil.getValue("KNTA_Resources", "FILTERED_BY_LABEL.TXT"));
            filterText.append(" ");
        }

        String visibleDelimiter = ", ";
        String separator = ". ";
        String value = graphParameterPacket.getParameter("INCLUDE_PROJECTS_IN_GRAPH");

        // The decoded meaning, not the code, is compared with ALL and SELECTED; any other
        // non-empty value is reported as no active projects.
        if (value != null && !value.equals("")) {
            value = CodeString.decode(value).getMeaning();

            if ("ALL".equals(value)) {
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_ALL_ACTIVE_PROJECTS.TXT"));
            } else if ("SELECTED".equals(value)) {
                filterText
                        .append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_SELECTED_ACTIVE_PROJECTS.TXT"));
                filterText.append(" ");

                // For SELECTED, the chosen projects are appended, e.g. a meaning of "Alpha#@#Beta"
                // is shown as "Alpha, Beta"; if the list parameter is empty, only the prompt and a
                // space remain.
                value = graphParameterPacket.getParameter("SELECTED_ACTIVE_PROJECTS");
                if (value != null && !value.equals("")) {
                    filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(),
                            "#@#", visibleDelimiter));
                }
            } else {
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_NO_ACTIVE_PROJECTS.TXT"));
            }
        }

        value = graphParameterPacket.getParameter("INCLUDE_ASSETS_IN_GRAPH");
        if (value != null && !value.equals("")) {
            // The separator is written before the asset part only when that parameter is present.
            filterText.append(separator);

            value = CodeString.decode(value).getMeaning();

            if ("ALL".equals(value)) {
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_ALL_ACTIVE_ASSETS.TXT"));
            } else if ("SELECTED".equals(value)) {
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_SELECTED_ACTIVE_ASSETS.TXT"));
                filterText.append(" ");

                value = graphParameterPacket.getParameter("SELECTED_ACTIVE_ASSETS");
                if (value != null && !value.equals("")) {
                    filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(),
                            "#@#", visibleDelimiter));
                }
            } else {
                filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_NO_ACTIVE_ASSETS.TXT"));
            }
        }

        // for the proposals parameter, if value is NULL, default is NONE
        value = graphParameterPacket.getParameter("INCLUDE_PROPOSALS_IN_GRAPH");

        // A blank or whitespace-only value counts as NONE, so the proposal part appears even when
        // the parameter was never set; validateGraphParameters does not require it.
        if (value == null || "".equals(value.trim())) {
            value = "NONE";
        } else {
            value = CodeString.decode(value).getMeaning();
        }

        filterText.append(separator);

        if ("ALL".equals(value)) {
            String txt = ResourceUtil.getValue("KPFM_Resources", "INCLUDE_ALL_SUBMITTED_PROPOSALS.TXT");
            filterText.append(txt);
        } else if ("SELECTED".equals(value)) {
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_SELECTED_SUBMITTED_PROPOSALS.TXT"));
            filterText.append(" ");

            value = graphParameterPacket.getParameter("SELECTED_SUBMITTED_PROPOSALS");
            if (value != null && !value.equals("")) {
                filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(),
                        "#@#", visibleDelimiter));
            }
        } else {
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "INCLUDE_NO_SUBMITTED_PROPOSALS.TXT"));
        }

        value = graphParameterPacket.getParameter("BUSINESS_UNIT");
        // A classification filter is shown only when its decoded code is non-empty; a selection
        // with an empty code adds nothing, not even the separator.
        if (value != null && !value.equals("") && !CodeString.decode(value).getCodeAsString().equals("")) {
            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SCEN_CONTENT_BUSINESS_UNIT.TXT"));
            filterText.append(" - ");
            filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#",
                    visibleDelimiter));
        }

        value = graphParameterPacket.getParameter("BUSINESS_OBJECTIVE");
        if (value != null && !value.equals("") && !CodeString.decode(value).getCodeAsString().equals("")) {
            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "BUSINESS_OBJECTIVE.TXT"));
            filterText.append(" - ");
            filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#",
                    visibleDelimiter));
        }

        value = graphParameterPacket.getParameter("PROJECT_CLASS");
        if (value != null && !value.equals("") && !CodeString.decode(value).getCodeAsString().equals("")) {
            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "PROJECT_CLASS.TXT"));
            filterText.append(" - ");
            filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#",
                    visibleDelimiter));
        }

        value = graphParameterPacket.getParameter("ASSET_CLASS");
        if (value != null && !value.equals("") && !CodeString.decode(value).getCodeAsString().equals("")) {
            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "ASSET_CLASS.TXT"));
            filterText.append(" - ");
            filterText.append(StringUtils.replaceString(CodeString.decode(value).getMeaning(), "#@#",
                    visibleDelimiter));
        }

        // Each range filter below has the same shape, and its part is added when either bound is
        // present.
        String greaterThan = graphParameterPacket.getParameter("VALUE_GREATER");
        String lessThan = graphParameterPacket.getParameter("VALUE_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            // Records whether the lower bound was written, so the "and" word is placed only
            // between two bounds.
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "SCORING_KEY_VALUE.TXT"));
            filterText.append(" - ");

            // Number-valued bounds are formatted by NumberFormatter with the session's settings.
            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(greaterThan).getMeaning(),
                        true));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(lessThan).getMeaning(), true));
            }
        }

        greaterThan = graphParameterPacket.getParameter("RISK_GREATER");
        lessThan = graphParameterPacket.getParameter("RISK_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "SCORING_KEY_RISK.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(greaterThan).getMeaning(),
                        true));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(lessThan).getMeaning(), true));
            }
        }

        greaterThan = graphParameterPacket.getParameter("SCORE_GREATER");
        lessThan = graphParameterPacket.getParameter("SCORE_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "PFM_SCEN_CONTENT_SCORE.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(greaterThan).getMeaning(),
                        true));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(lessThan).getMeaning(), true));
            }
        }

        // Budget, benefit, ROI and NPV bounds use CurrencyFormatter instead, with the same
        // arguments for both bounds.
        greaterThan = graphParameterPacket.getParameter("BUDGET_TOTAL_GREATER");
        lessThan = graphParameterPacket.getParameter("BUDGET_TOTAL_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "BUDGET_TOTAL.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(greaterThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(lessThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }
        }

        greaterThan = graphParameterPacket.getParameter("BENEFIT_TOTAL_GREATER");
        lessThan = graphParameterPacket.getParameter("BENEFIT_TOTAL_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "BENEFIT_TOTAL.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(greaterThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(lessThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }
        }

        // Resource totals are numbers, not money, so they are formatted by NumberFormatter again.
        greaterThan = graphParameterPacket.getParameter("RESOURCE_TOTAL_GREATER");
        lessThan = graphParameterPacket.getParameter("RESOURCE_TOTAL_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "RESOURCE_TOTAL.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(greaterThan).getMeaning(),
                        true));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(lessThan).getMeaning(), true));
            }
        }

        // ROI bounds are formatted as currency, like the NPV bounds below.
        greaterThan = graphParameterPacket.getParameter("ROI_GREATER");
        lessThan = graphParameterPacket.getParameter("ROI_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "RETURN_ON_INVESTMENT.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(greaterThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(lessThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }
        }

        greaterThan = graphParameterPacket.getParameter("NPV_GREATER");
        lessThan = graphParameterPacket.getParameter("NPV_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "NET_PRESENT_VALUE.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(greaterThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(CurrencyFormatter.format(request.getSession(), CodeString.decode(lessThan)
                        .getMeaning(), true, true, "(", ")", 0));
            }
        }

        // The custom-field range is the last part, and its bounds are plain numbers.
        greaterThan = graphParameterPacket.getParameter("CFV_GREATER");
        lessThan = graphParameterPacket.getParameter("CFV_LESS");

        if ((greaterThan != null && !greaterThan.equals(""))
           || (lessThan != null && !lessThan.equals(""))) {
            boolean hasGreaterThan = false;

            filterText.append(separator);
            filterText.append(ResourceUtil.getValue("KPFM_Resources", "CUSTOM_FIELD_VALUE.TXT"));
            filterText.append(" - ");

            if (greaterThan != null && !greaterThan.equals("")) {
                hasGreaterThan = true;
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "GREATER_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(greaterThan).getMeaning(),
                        true));
            }

            if (lessThan != null && !lessThan.equals("")) {
                filterText.append(" ");
                if (hasGreaterThan) {
                    filterText.append(ResourceUtil.getValue("KNTA_Resources", "KNTA_AND.TXT"));
                    filterText.append(" ");
                }
                filterText.append(ResourceUtil.getValue("KNTA_Resources", "LESS_THAN.TXT"));
                filterText.append(" ");
                filterText.append(NumberFormatter.formatNumber(request.getSession(), CodeString.decode(lessThan).getMeaning(), true));
            }
        }

        // The capacity of 3000 is only a starting size; longer text still fits.
        return filterText.toString();
    }

    /**
     * Delegates the permission check for viewing this graph to PFMUtils.
     */
    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        PFMUtils.canUserViewPFMGraph(request);
    }

    /**
     * Joins the base URL and the ID. Outside a portlet the result is wrapped in a javascript call
     * to openWindoid, e.g. DRILL_DOWN_URL_PROJECT with ID "42" gives
     * "javascript:openWindoid('/itg/project/ViewProject.do?projectId=42');", while a portlet gets
     * the bare URL.
     */
    private String constructDrillDownURL(String drillDownBaseURL, String linkId) {
        StringBuffer link = new StringBuffer(1000);

        if (!isPortlet) {
            link.append("javascript:openWindoid('");
        }
        link.append(drillDownBaseURL);
        link.append(linkId);
        if (!isPortlet) {
            link.append("');");
        }
        return link.toString();
    }

    /**
     * Requires the project and asset inclusion settings, both axes, bubble color and bubble size;
     * the proposal setting and all filters are optional, and constructFilteredByText treats a
     * missing proposal setting as NONE.
     */
    protected void validateGraphParameters(HttpServletRequest request) throws AppException {
        PFMUtils.checkRequiredParameter(graphParameterPacket, "INCLUDE_PROJECTS_IN_GRAPH");
        PFMUtils.checkRequiredParameter(graphParameterPacket, "INCLUDE_ASSETS_IN_GRAPH");
        PFMUtils.checkRequiredParameter(graphParameterPacket, "HORIZONTAL_AXIS");
        PFMUtils.checkRequiredParameter(graphParameterPacket, "VERTICAL_AXIS");
        PFMUtils.checkRequiredParameter(graphParameterPacket, "BUBBLE_COLOR");
        PFMUtils.checkRequiredParameter(graphParameterPacket, "BUBBLE_SIZE");
    }
}
