package com.solbevex.cst.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.chart.BubbleChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.cst.web.chart.CurrentCostChartGenerator;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.web.ctrl.InteractivePageController;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Controller for the current cost metrics page.  This page is the basis for viewing of both projects and programs.
 *
 */
public abstract class CurrentCostMetricsController extends InteractivePageController {
    public static final String BUBBLE_SIZE_COLUMN = "BUBBLE_SIZE_COLUMN";
    //Bubble size types
    /**
     * Planned budget
     */
    public static final String BUDGET_BUBBLE_TYPE             = "PLANNED_BUDGET";
    /**
     * Budget actuals
     */
    public static final String BUDGET_ACTUALS_BUBBLE_TYPE     = "ACTUAL_BUDGET";
    /**
     * Approved baseline cost
     */
    public static final String BASELINE_COST_BUBBLE_TYPE      = "TOTAL_BASELINE";
    /**
     * Actual cost at completion
     */
    public static final String ACTUAL_COST_AT_COMPLETION_BUBBLE_TYPE = "ACTUAL_COST_AC";
    
    // index for JS Drawchart function
    public static final int X = 0;
    public static final int Y = 1;
    public static final int SIZE = 2;
    public static final int LINK = 3;
    public static final int HOVER = 4;
    private Boolean hasBudgetAccess;
    protected Boolean hasCostAccess;
    private CustomPortletContent portletContent;
    private String dataMissingEntityNames = "";
    /**
    * Data to generate javascript variable for tooltips on the chart points
    */
    private List bubbleHoverTextValues = new ArrayList();
    private CurrentCostChartGenerator newCostBubbleChart;

    protected SortedMap filterCriterias = new TreeMap();
    private double minXYValue = 0.5;
    private double maxXYValue = 0.8;
    private boolean isChartWithBubbles = true;//true if bubbles exist

    
    /**
     * The page where this controller is used will only exist if the user
     * can unlock one of the cost functions.
     * 
     */
    protected boolean hasAccess(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            hasCostAccess = new Boolean(accessKey.canUnlock(1121) ||
                                        accessKey.canUnlock(1122));
        return hasCostAccess.booleanValue();
    }
    
    /*
     * Builds the null access exception message
     */
    protected void throwNoAccessException() throws AppException {
        throw new com.solbevex.core.server.AppException("KCST_Messages", "NO_PERMISSION_FOR_COST");
    }    

    /**
     * Returns the ID of the portlet this page uses by default.
     * @return the default portlet ID
     */
    protected abstract Integer getDefaultPortletID();

    /*
     * Returns the name of the column holding the ID of the program or project.
     */
    protected abstract String getColumnNameForID();

    /*
     * Returns the name of the column holding the name of the program or project.
     */
    protected abstract String getColumnNameForName();

    /*
     * Creates the link url to program or project.
     */
    protected abstract String createAddressLink(String idValue);

    /*
     * Constructs the custom where clause
     * @return WHERE clause     
     */
    protected abstract StringBuffer constructCustomWhereClause() throws AppException;

    /*
     * Constructs a custom Select clause
     * @return the SELECT clause
     */
    protected abstract String constructCustomSelectClause() throws AppException;

    /*
     * Constructs a custom FROM clause
     * @return the FROM clause  
     */
    protected abstract String constructCustomFromClause() throws AppException;

    /**
     * In order to populate the filter criteria properly, and the chart title correctly, subclasses
     * of this controller must be able to return a list of fields that will come with a title prompt,
     * in the order they will show up.
     * @return A list of field names, in order.
     */
    protected abstract List getOrderedFilterFields();

    /**
     * Generates a title for the chart/legend which shows the required information.
     * @param pageContext 
     * @return Title for the chart and legend
     */
    protected abstract String getLegendTitle(PageContext pageContext);

    
	/**
	 * Reuses the filters when requested, or when the default portlet is shown.
     * 
     * @return true if USE_REQUEST_PARAMETERS is "Y" or the default portlet is used
     */
    protected boolean getIPFilters(HttpServletRequest request) {
        // On the default portlet the filters are always reused, whatever USE_REQUEST_PARAMETERS
        // says.
        return "Y".equals(request.getParameter("USE_REQUEST_PARAMETERS")) ||
               getDefaultPortletID().equals(portletID);
    }
    
    /**
     * Original implementation is overridden in order to only return FALSE if the NOT_BLANK parameter
     * in the request is "Y" and the original implementation returns FALSE.
     * 
     * @return pass-through value of super.useIPPortletForDefaults OR IF NOT_BLANK is not "Y"
     */
    protected boolean useIPPortletForDefaults(HttpServletRequest request) {
        // Portlet defaults are used unless NOT_BLANK is "Y", so a request without NOT_BLANK always
        // gets the portlet defaults.
        return super.useIPPortletForDefaults(request) ||
               !"Y".equals(request.getParameter("NOT_BLANK"));
    }
    
    /**
     * We leave those users who cannot view budget objects unable to see budget data either.
     * 
     * @return true if the user can view a budget
     */ 
    public boolean hasBudgetAccess(HttpServletRequest request) {
        // Computed once per controller instance and then cached, so later changes to the session's
        // access key are not seen.
        if (hasBudgetAccess == null) {
            HttpSession session = request.getSession(false);
            hasBudgetAccess = new Boolean(BudgetUtils.canUserViewABudget(SessionData.getAccessKey(session)));
        }
        return hasBudgetAccess.booleanValue();
    }
    
    /**
     * The default behaviour of this method is overridden in order to provide special functionality for
     * subclasses of CurrentCostMetricsController.  Custom Select, From and Where clauses are constructed
     * when the default portlet is used and the NOT_BLANK parameter is "Y"; the same portlet instance is reused.
     * 
     * @param request
     * @throws AppException
     */
    public void loadPortletContent(HttpServletRequest request)
    throws AppException {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        Portlet portlet = getPortlet();
        
        boolean literalsChanged = false;
        // Custom clauses replace the portlet's own only for the default portlet on a NOT_BLANK
        // request. The literal preparer is passed to loadContent only in that case, so bound
        // literals go with the custom clauses they were built for.
        if (getDefaultPortletID().equals(portletID) &&
            "Y".equals(request.getParameter("NOT_BLANK"))) {
            portlet.setSelectClause(constructCustomSelectClause());
            portlet.setFromClause(constructCustomFromClause());
            portlet.setWhereClause(constructCustomWhereClause().toString());
            literalsChanged = true;
        }

        // set the query timeout value if a different value has been provided
        portlet.updateTimeout((Integer)fieldsHashMap.get("TIMEOUT"));

        try {
            String Username = SessionData.getLogonPacket(session).getUser().
                              getUserName();
            setPortletContent((CustomPortletContent)portlet.loadContent(plugin.
                    getServerConnection(), userID, Username, 0, -1, literalsChanged ? literalPreparer : null, null, false, null));
        } catch (AppException ae) {
            // A query timeout is not an error here. It sets didQueryTimeout and leaves the portlet
            // content as it was, which may be null. Every other AppException is rethrown.
            if (!ae.getMessageName().equalsIgnoreCase("QUERY_TIMED_OUT")) {
                throw ae;
            }
            didQueryTimeout = true;
        } catch (RemoteException re) {
            // Remote failures are wrapped so callers only have to handle AppException.
            throw new com.solbevex.core.server.AppException(re);
        }
    }
    
    /**
     * Sets the portlet content.
     * 
     * @param content
     */
    public void setPortletContent(CustomPortletContent content) {
        this.portletContent = content;
    }
    
    /**
     * Gets the portlet content.
     * 
     * @return the portlet content
     */
    public CustomPortletContent getPortletContent() {
        return this.portletContent;
    }

    /**
     * Gets the names of the programs or projects that could not be drawn, either for lack of access
     * or because of blank chart values.
     * In case there were none, an empty String is returned (ie.  getDataMissingEntityNames().length()
     * is guaranteed to be zero if there were none found).
     * 
     * @return Comma-delimited list of programs or projects found.
     */    
    public String getDataMissingEntityNames() {
        return this.dataMissingEntityNames;
    }

    /**Hover text values of the chart bubbles.
     * @return a List containing one String array per bubble.
     */

	public List getBubbleHoverTextValues() {
        return bubbleHoverTextValues;
    }  
    
  
    /**Chart Generator object.
    * @return BubbleChartGenerator object
    */   
    public BubbleChartGenerator getNewBubbleChart() {
        return newCostBubbleChart;
    }
    
    /**Constructs the where clause based on the parameters.
     * @return String where clause.
     */    
    protected String constructWhereClause() throws AppException {
        // The superclass clause is built with literal binding switched off so it adds no bind
        // values. The caller's setting is then restored before the custom WHERE clause is built,
        // and that custom clause becomes the one used.
        boolean prevBindingLiterals = literalPreparer.getIsBindingLiterals();
        // disable literal binding while the superclass builds its clause
        literalPreparer.setIsBindingLiterals(false);        
        super.constructWhereClause();
        literalPreparer.setIsBindingLiterals(prevBindingLiterals);
        literalPreparer.setCurrentSQLClause("WHERE");       
        whereClause = constructCustomWhereClause();
        return whereClause.toString();
    }
    
    /**Method for setting the filter criteria values.
     * @param fieldName String field name.
     * @param fieldPrompt String field prompt.
     * @param value String value.
     * @param fieldValue CodeString field code value.
     */      
    protected void noteFilterFieldValue(String fieldName, String fieldPrompt, String value, CodeString fieldValue) {
        // Basically we'll use this method in order to attach a sequence number to each
        // value that gets entered in a filter, if and only if it is not currently null
        int fieldIndex = getOrderedFilterFields().indexOf(fieldName);
        // Fields not in getOrderedFilterFields are never noted, so they never show in the filter
        // criteria.
        if (fieldIndex < 0) {
            return;
        } else if (value == null || "".equals(value)) {
            return;  // we don't note null values
        } else {
            // One trailing ":" or "?" is dropped so the prompt reads well inside the formatted
            // note. For example, "Period Type:" becomes "Period Type".
            if (fieldPrompt.endsWith(":") ||
                fieldPrompt.endsWith("?")) {
                fieldPrompt = fieldPrompt.substring(0, fieldPrompt.length()-1);
            }
            String note = "";
            String formattedNote = "";
            // For the bubble size field the note text depends on the chosen size type. An unknown
            // value formats an empty note.
            if (BUBBLE_SIZE_COLUMN.equals(fieldName)) {
                if (BUDGET_BUBBLE_TYPE.equals(value)) {                  
                    note = ResourceUtil.getValue("KCST_Resources", "BUBBLE_SIZE_IS_BUDGET_NOTE.TXT");
                } else if (BUDGET_ACTUALS_BUBBLE_TYPE.equals(value)) {                  
                    note = ResourceUtil.getValue("KCST_Resources", "BUBBLE_SIZE_IS_BUDGET_ACTUALS_NOTE.TXT");
                } else if (BASELINE_COST_BUBBLE_TYPE.equals(value)) {                   
                    note = ResourceUtil.getValue("KCST_Resources", "BUBBLE_SIZE_IS_BASELINE_COST_NOTE.TXT");
                } else if (ACTUAL_COST_AT_COMPLETION_BUBBLE_TYPE.equals(value)) {
                    note = ResourceUtil.getValue("KCST_Resources", "BUBBLE_SIZE_IS_ACTUAL_COST_AT_COMPLETION_NOTE.TXT");
                }
                formattedNote = MessageFormatter.formatMessage(note, fieldPrompt);
            } else if("INCLUDE_SUMMARY_TASKS".equals(fieldName)){                
                formattedNote = fieldPrompt;
            } else {
                note =ResourceUtil.getValue("KCST_Resources", 
                                          "CURRENT_COST_METRICS_FIELD_PROMPT_FORMAT.TXT");
                String[] args = new String[]{
                    fieldPrompt,
                    value
                };
                formattedNote = MessageFormatter.formatMessage(note, args);
            }
              
            // The TreeMap key is the field's list index, so notes come out in list order. A second
            // note for the same field replaces the first.
            filterCriterias.put(new Integer(fieldIndex), formattedNote);
        }
    }
    
    /**Method for retrieving the filter criteria string.
     * @return The filterCriterias.
     */      
    public String getFilterCriterias() {
        StringBuffer criterias = new StringBuffer(200);
        Iterator fIter = filterCriterias.values().iterator();
        while (fIter.hasNext()) {
            // Each note is prefixed with ", " and the leading two characters are cut below. For
            // example, notes "A" and "B" give "A, B". With no notes the result is an empty string.
            criterias.append(", ");
            criterias.append(fIter.next());
        }
        if (criterias.length() > 0) {
            return criterias.substring(2);
        } else {
            return criterias.toString();
        }
    }
    
    /**True if chart bubbles exist.
     * @return isChartWithBubbles boolean value.
     */       
    public boolean isChartWithBubbles() {
        return isChartWithBubbles;
    }
    
    /**Prepare the chart with data.
     * @param pageContext PageContext.
     * @param bubbleColors Bubble color array.
     * @param hoverFormatters Formatters for the bubble hover texts.
     */    
    public void setupChartBean(PageContext pageContext, String []bubbleColors, HTMLTextValueFormatter []hoverFormatters) {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        String portletIDString = getPortletID().toString();
        newCostBubbleChart = new CurrentCostChartGenerator(pageContext);
        LocaleController localeCtrl = (LocaleController)pageContext.getAttribute("localeCtrl");
        
        HashMap valueHash = createBubbles(pageContext, hoverFormatters);
        // Create one double[] per color to use with each condition name.  The last one is not a condition, so we set the color separately
        String[] colorList = new String[] {
            "RED",
            "YELLOW",
            "GREEN",
            "NOT_CONDITION"
        }; 
        // There are three rows per color, holding the X, Y and size series. For color index c they
        // sit at 3c, 3c+1 and 3c+2.
        String[][] values = new String[colorList.length * 3][];        
        String[][] links = new String[colorList.length][];
        String[][] onMouseOvers = new String[colorList.length][];
        String[][] onMouseOuts = new String[colorList.length][];
        
        for (int color = 0; color < colorList.length; color++) {
            // createBubbles puts a list under every one of these four keys, so valueList is never
            // null here.
            List valueList = (List)valueHash.get(colorList[color]);            
            // Create X, Y, Z data arrays
            values[3 * color] = new String[valueList.size()];
            values[3 * color + 1] = new String[valueList.size()];
            values[3 * color + 2] = new String[valueList.size()];
            links[color] = new String[valueList.size()];
            onMouseOvers[color] = new String[valueList.size()];
            onMouseOuts[color] = new String[valueList.size()];
  
            for (int i = 0; i < valueList.size(); i++) {                 
                Object[] curValue = (Object[])valueList.get(i);
                values[3 * color][i] = curValue[0].toString();
                values[3 * color + 1][i] = curValue[1].toString();
                values[3 * color + 2][i] = curValue[2].toString();
				links[color][i] = curValue[3].toString();
                // using portletIDString as part of the hover name in order to be able to show
                // multiple bubble charts on the same form
                onMouseOvers[color][i] = new 
StringBuffer().append("window.status='';showHover(bubblehover_")
.append(portletIDString)
.append("_0_")
.append(curValue[4])
.append(",'BubblePic")
.append(portletIDString)
.append("', event);return true;")
.toString();
		        onMouseOuts[color][i] = "hideHoverText(); ";
            }            
        }
        
        // The condition names double as series names. Their order must match legendLabels and
        // bubbleColors.
        String[] names = colorList;        
        
        String[] legendLabels = new String[] {
            ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_RED.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_YELLOW.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_GREEN.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "BLANK_COST_HEALTH_LEGEND_LABEL.TXT")
        };
        
        newCostBubbleChart.setData(null, values, names, legendLabels, links);
        newCostBubbleChart.setColors(bubbleColors);
        
        newCostBubbleChart.setOnMouseOverStrings(onMouseOvers);
        newCostBubbleChart.setOnMouseOutStrings(onMouseOuts);
        // This must run after createBubbles, which fills the hover list with one entry per drawn
        // bubble.
        isChartWithBubbles = getBubbleHoverTextValues().size() > 0;
        
        newCostBubbleChart.setName(portletIDString);

        BigDecimal numTicks = new BigDecimal(8.0);
        // for large index values, start the axes at zero and end them on a whole number
        if (this.maxXYValue > 2.0d) {
            this.minXYValue = 0.0d;
            this.maxXYValue = Math.ceil(this.maxXYValue);
        }
        // The axis starts 0.1 below the smallest value, is never below 0, and is truncated to one
        // decimal. For example, a min of 0.47 gives 0.3.
        BigDecimal axisStart = new BigDecimal(Math.max(0.0, this.minXYValue - (new BigDecimal(0.1)).doubleValue())).setScale(1, BigDecimal.ROUND_DOWN); 
        // Both axes share one range, and it never ends below 0.8.
        BigDecimal axisEnd = new BigDecimal(Math.max(.8, this.maxXYValue)); 
        // The span is widened so it splits into 8 equal ticks, using one decimal when the range is
        // 8 or less and whole numbers otherwise. For example, start 0.3 and end 1.2 give a step of
        // 0.9/8, rounded up to 0.2, so the end is 0.3 + 1.6 = 1.9.
        int tickScale = (this.maxXYValue - this.minXYValue) > 8 ? 0 : 1;
        axisEnd = axisEnd.subtract(axisStart).divide(numTicks, tickScale, BigDecimal.ROUND_UP).multiply(numTicks).add(axisStart);
        newCostBubbleChart.setYAxisRange(axisStart.doubleValue(), axisEnd.doubleValue());
        newCostBubbleChart.setXAxisRange(axisStart.doubleValue(), axisEnd.doubleValue());

        newCostBubbleChart.setYTitle(ResourceUtil.getValue("KCST_Resources", "SPI_LABEL.TXT"));
        newCostBubbleChart.setXTitle(ResourceUtil.getValue("KCST_Resources", "CPI_LABEL.TXT"));
        newCostBubbleChart.setLegendTitle(getLegendTitle(pageContext));

        // The shaded window is placed at CPI = SPI = 1.0.
        newCostBubbleChart.setWindowIndicator(1.0d, 1.0d, "DBEDDB");
        newCostBubbleChart.setSize(720, 420);
    }
    
    /**
     * @return boolean indicating if a budget is used for displaying bubble sizes, thus requiring budget access.
     */
    public boolean isBudgetAccessRequired() {
        // Bubble sizes that come from a budget require budget access for each row.
        String bubbleSizeColumn = getDefault("BUBBLE_SIZE_COLUMN");
        return (BUDGET_BUBBLE_TYPE.equals(bubbleSizeColumn) || BUDGET_ACTUALS_BUBBLE_TYPE.equals(bubbleSizeColumn));
    }
    
    /**Creates the bubble values for the chart from the portlet content, grouped by cost health.
     * @param pageContext PageContext.
     * @param hoverFormatters Formatters for the bubble hover texts.
     * @return HashMap object.
     */     
    private HashMap createBubbles(PageContext pageContext, HTMLTextValueFormatter[] hoverFormatters) {

        List dataCapsules = this.portletContent.getDataCapsules();
        String bubbleSizeColumn = getDefault("BUBBLE_SIZE_COLUMN");
        // With no size chosen, actual cost at completion is used.
        if (bubbleSizeColumn == null || "".equals(bubbleSizeColumn)) {
            // Using the AC-based dropdown option as default
            bubbleSizeColumn = ACTUAL_COST_AT_COMPLETION_BUBBLE_TYPE;
        }
        Object[][] data = new Object [dataCapsules.size()][];
        data = (Object[][])dataCapsules.toArray(data);
        // sort by bubble size, largest first
        int sizeIndex = this.portletContent.getIndexByColumnName(bubbleSizeColumn);
        // Bubbles are sorted largest first, presumably so that smaller ones are drawn on top and
        // stay visible. Rows with a null size go last.
        Arrays.sort(data, 0, data.length, new BubbleSizeComparator(sizeIndex));
        // Cost access is always checked for every row.
        boolean isCostAccessRequired = true;
        boolean isBudgetAccessRequired = isBudgetAccessRequired();
        int costAccessFlag = this.portletContent.getIndexByColumnName("CAN_VIEW_COST_FLAG");
        int budgetAccessFlag = this.portletContent.getIndexByColumnName("CAN_VIEW_BUDGET_FLAG");
        int xColIndex = this.portletContent.getIndexByColumnName("CPI");
        int yColIndex = this.portletContent.getIndexByColumnName("SPI");
        int zColIndex = sizeIndex;
        int cColIndex = this.portletContent.getIndexByColumnName("COST_HEALTH");
        int idColIndex = this.portletContent.getIndexByColumnName(getColumnNameForID());
        int nameColIndex = this.portletContent.getIndexByColumnName(getColumnNameForName());
        
        StringBuffer isCostAccessRequired_JS = new StringBuffer(data.length * 5);
        StringBuffer isBudgetAccessRequired_JS = new StringBuffer(data.length * 5);
        StringBuffer xITVS_JS = new StringBuffer(data.length * 8);
        StringBuffer yITVS_JS = new StringBuffer(data.length * 8);
        StringBuffer bubbleHrefITVS_JS = new StringBuffer(data.length * 50);
        StringBuffer dataMissingNames = new StringBuffer(200);
        
        HashMap valueHash = new HashMap(4);
        valueHash.put("RED", new ArrayList(data.length/4));
        valueHash.put("YELLOW", new ArrayList(data.length/4));
        valueHash.put("GREEN", new ArrayList(data.length/4));
        valueHash.put("NOT_CONDITION", new ArrayList(data.length/4));
        
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            Object[] currentData = data[i];
            // We'll skip the row if access is missing, or if the x, y or size value is blank
            if ( (isCostAccessRequired && !"Y".equals(currentData[costAccessFlag])) || 
                 (isBudgetAccessRequired && !"Y".equals(currentData[budgetAccessFlag])) ||        
                 null == currentData[xColIndex] ||
                 null == currentData[yColIndex] ||
                 null == currentData[zColIndex] ||
                 "".equals(currentData[xColIndex]) ||
                 "".equals(currentData[yColIndex]) ||
                 "".equals(currentData[zColIndex])) {
                dataMissingNames.append(", ");
                dataMissingNames.append(currentData[nameColIndex]);
            } else {
                Object[] valueArray = new Object[5];

                valueArray[X] = currentData[xColIndex].toString();
                valueArray[Y] = currentData[yColIndex].toString();
                valueArray[SIZE] = currentData[zColIndex].toString();
				valueArray[LINK] = createAddressLink(currentData[idColIndex].toString());
                valueArray[HOVER] = Integer.valueOf(count);
                // Save the min and max for X and Y - used in bounding the axes
                this.minXYValue = Math.min(
                                      ((Number)currentData[xColIndex]).doubleValue(),
                                      this.minXYValue);
                this.maxXYValue = Math.max(
                                      ((Number)currentData[xColIndex]).doubleValue(),
                                      this.maxXYValue);
                this.minXYValue = Math.min(
                                      ((Number)currentData[yColIndex]).doubleValue(),
                                      this.minXYValue);
                this.maxXYValue = Math.max(
                                      ((Number)currentData[yColIndex]).doubleValue(),
                                      this.maxXYValue);
                List toBeAddedList = null;
                // Any COST_HEALTH other than RED, YELLOW or GREEN, including null, falls into the
                // NOT_CONDITION series.
                if ("RED".equals(currentData[cColIndex]) ||
                    "YELLOW".equals(currentData[cColIndex]) ||
                    "GREEN".equals(currentData[cColIndex])) {
                    toBeAddedList = (List)valueHash.get(currentData[cColIndex]);
                } else {
                    // no condition
                    toBeAddedList = (List)valueHash.get("NOT_CONDITION");
                }
                toBeAddedList.add(valueArray);

                String [] hoverValues = new String[hoverFormatters.length];
                for (int h=0; h<hoverFormatters.length; h++) {
                    hoverValues[h] = hoverFormatters[h].format(pageContext, currentData);
                    // Hover texts are escaped because they are written into JavaScript string
                    // literals.
                    hoverValues[h] = WebUtils.escapeForJSStringLiteral(hoverValues[h]);
                }
                this.bubbleHoverTextValues.add(hoverValues);

                count++;
            }
        }
        
        // Strip off the first ", " from the String.
        if (dataMissingNames.length() > 0) {
            this.dataMissingEntityNames = dataMissingNames.substring(2);
        }
        return valueHash;
    }
    
    /**Nested comparator class used for sort purpose.
     */     
    private final class BubbleSizeComparator implements Comparator {
        private final int sizeIndex;
        
        private BubbleSizeComparator(int sizeIndex) {
            this.sizeIndex = sizeIndex;
        }
        
        public int compare(Object o1, Object o2) {
            Number rowAValue = (Number)((Object [])o1)[sizeIndex];
            Number rowBValue = (Number)((Object [])o2)[sizeIndex];
            // Two nulls, or the same object, compare as equal. A null always sorts after any
            // number.
            if (rowAValue == rowBValue) {
                return 0;
            } else if (rowAValue == null) {
                return 1;
            } else if (rowBValue == null) {
                return -1;
            }

            // compare as double values so large and fractional sizes order correctly
            return Double.compare(rowBValue.doubleValue(), rowAValue.doubleValue());
        }
    }
}
