/*
 * Renders an SLA exception rollup as a two-series bar chart image with a clickable image map. init
 * must run first: it picks the demand set ID (request parameter, then stored preference, then the
 * default) and builds the filter packet. getChartHTML reads four data set columns and computes
 * each bar's share of the overall total for hover text. For every bar it rewrites one field of
 * that shared packet to build a drill-down URL, and it turns timestamp-like labels into readable
 * dates. It then hands the arrays to SLAExceptionBarChartGenerator and returns the generated map
 * markup followed by an img tag.
 */
package com.solbevex.dem.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.portlet.renderer.SLAExceptionBarChartGenerator;
import com.solbevex.dem.util.DemandUtils;
import com.solbevex.dem.web.ctrl.DemandFilterController;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class SLAExceptionRollupDisplayHelper extends ChartPortletDisplayHelper {

    /**
     * Built in init. getChartHTML overwrites one of its fields for each bar, so after rendering it
     * still holds the last bar's value.
     */
    private DemandFilterPacket demandFilters;
    /**
     * Stays null until init resolves it.
     */
    private Integer demandSetID = null;

    public DemandFilterPacket getDemandFilters() { return demandFilters; }
    public Integer getDemandSetID() { return demandSetID; }

    /* (non-Javadoc)
     * @see com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper#getChartHTML(javax.servlet.jsp.PageContext)
     */
    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        
        String html;
        SLAExceptionBarChartGenerator chartGenerator = new SLAExceptionBarChartGenerator(pageContext);
        
        //We don't want colors set... we use styles instead
        chartGenerator.setUseColorPalatte(false);
        
        // All four arrays are indexed by the same i, so the columns must have equal lengths: the
        // total loop is bounded by count1's length, the link loop by label's.
        String[] labelCodeArray = getPortletDataSet().getStringDataSetColumn("label_code");
        String[] labelArray = getPortletDataSet().getStringDataSetColumn("label");
        String[] cnt1Array = getPortletDataSet().getStringDataSetColumn("count1");
        String[] cnt2Array = getPortletDataSet().getStringDataSetColumn("count2");
        
        ArrayList labels = new ArrayList(labelArray.length);
        ArrayList labelCodes = new ArrayList(labelCodeArray.length);
        ArrayList count1 = new ArrayList(cnt1Array.length);
        ArrayList count2 = new ArrayList(cnt2Array.length);
        ArrayList hyperLinks = new ArrayList(labelArray.length);
        
        //used for onmouseover text
        String[][] onMouseOvers = new String[2][cnt1Array.length]; //There are 2 bars...
        String[][] onMouseOuts = new String[2][cnt1Array.length]; //There are 2 bars...
        
        //get total of exceptions so we can get % of each bar
        int total = 0;
        // Sums both series over every row; for rows (3,1) and (4,2) the total is 10.
        // Integer.parseInt throws NumberFormatException on null or non-numeric counts.
        for (int i = 0; i < cnt1Array.length; i++) {
            total += Integer.parseInt(cnt1Array[i]) + Integer.parseInt(cnt2Array[i]);
        }//end for i...
        
        //make hyperlinks
        for (int i=0; i<labelArray.length; i++) {
            
            labels.add(labelArray[i]);
            labelCodes.add(labelCodeArray[i]);
            count1.add(cnt1Array[i]);
            count2.add(cnt2Array[i]);
            
            // The group-by code decides which filter field receives this bar's encoded code and
            // label. Because the packet is reused, each createURL call sees only the current bar's
            // value in that field.
            if (demandFilters.getGroupBy().getCode().equals("DEMAND_DISPOSITION")) {
                demandFilters.setDemandDisposition(CodeString.encode(labelCodeArray[i], labelArray[i]));
            } else if (demandFilters.getGroupBy().getCode().equals("REQUEST_TYPE_NAME")) {
                demandFilters.setDemandType(CodeString.encode(labelCodeArray[i], labelArray[i]));
            } else {
                demandFilters.getDemandFieldPacket().
                    setValue(demandFilters.getGroupBy().getCodeAsString(), CodeString.encode(labelCodeArray[i], labelArray[i]));
            }

            // createURL captures the filter state at this moment, so it must follow the setter
            // above.
            String barURL = demandFilters.createURL("/itg/web/knta/dem/SLAExceptionList.jsp", null);
            // The hover text built next uses integer division, so the percentage is truncated.
            // With a total of 10 and a count of 3 it shows 30%; a count of 1 out of 3 would show
            // 33%. A total of 0 shows 0% instead of dividing by zero.
            hyperLinks.add(barURL);
            
            //create onMouseOver/out strings..

            //First Bar
            onMouseOvers[0][i] = "window.status='';showHover('" + WebUtils.escapeForJSStringLiteral(labelArray[i]) + " : " + cnt1Array[i] + " : " + 
            	                  (total == 0 ? 0 : Integer.parseInt(cnt1Array[i])*100/total) + "%', 'theChart', event);return true;";
            
            //Second Bar
            onMouseOvers[1][i] = "window.status='';showHover('" + WebUtils.escapeForJSStringLiteral(labelArray[i]) + " : " + cnt2Array[i] + " : " + 
        		                  (total == 0 ? 0 : Integer.parseInt(cnt2Array[i])*100/total) + "%', 'theChart', event);return true;";
            
            onMouseOuts[0][i] = "hideHoverText();";
            onMouseOuts[1][i] = "hideHoverText();";
            
        }//end for i...
        
        //Now define some legend labels
        String[] legendLabels = new String[]{LocaleController.getValue(pageContext, "VIOLATING.TXT", "KDEM_Resources"), 
                                             LocaleController.getValue(pageContext, "WITHINSERVICELEVEL.TXT", "KDEM_Resources")};
        
        //check if the label is a date, if so reformat it so that it's customer-friendly
        ArrayList formattedLabels =  new ArrayList();
        // A null label becomes the localized no-value text. Timestamp.valueOf accepts only the
        // JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]; any other label throws
        // IllegalArgumentException and is kept unchanged.
        for (int i=0; i<labels.size(); i++) {
            if (labels.get(i)==null) {
            	formattedLabels.add(LocaleController.getValue(pageContext, "NO_VALUE.TXT", "KEXP_Resources"));
            } else {
                try {
                    Timestamp date = Timestamp.valueOf(labels.get(i).toString());
                    formattedLabels.add(DateFormatter.formatDateTime(pageContext, date, 2, 4));
                } catch (IllegalArgumentException iae) {
                    //not a date so just add the label to the formattedLabels
                    formattedLabels.add(labels.get(i));
                }
            }//end if labels(i) == null
        }
        labels = formattedLabels;
        
        // Series order matters: count1 is paired with the first legend label and count2 with the
        // second. The hyperlinks go in as a single row with one URL per label, in label order.
        chartGenerator.setData(
                (String[])labels.toArray(new String[labels.size()]), 
                new String[][]{(String[])count1.toArray(new String[count1.size()]), (String[])count2.toArray(new String[count2.size()])}, 
                legendLabels, 
                new String[][]{(String[])hyperLinks.toArray(new String[hyperLinks.size()])});
        
        //Style sheets the chartGenerator needs to generate the image
        chartGenerator.setStyleSheets(new String[]{
                "/web/knta/dsh/portlet/css/Chart.css", 
                "/web/knta/dsh/portlet/css/BarChart.css",
                "/web/knta/dsh/portlet/css/HorizontalBarChart.css",
                "/web/knta/dem/portlet/css/SLAExceptionRollup.css"
        });
        
        //set image size
        chartGenerator.setSize(getChartWidth(), getChartHeight());

        //register onMouseOverStrings
        chartGenerator.setOnMouseOverStrings(onMouseOvers);
        chartGenerator.setOnMouseOutStrings(onMouseOuts);
        
        // Set the X AXIS title
        chartGenerator.setXTitle(LocaleController.getValue(pageContext, "RPT_TOTAL_REQUESTS.TXT", "KEXP_Resources"));
        
        //Set the name to something unique.. helps control generation of the image
        chartGenerator.setName(((RenderResponse)getPortletResponse()).getNamespace());
        
        //generate the buffers
        StringBuffer chartImageName = new StringBuffer();
        StringBuffer chartImageMap = new StringBuffer();
        // The generator fills both buffers: the first receives the generated image name, the
        // second the image map markup.
        chartGenerator.generateImageAndMap(chartImageName, chartImageMap);

        //URL to pull up the generated image
        String url = URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsoluteURL(chartImageName.toString()));        
        
        //Need to put an image tag, set the map and src to the correct ones
        html = chartImageMap.toString();
        // The usemap target is the portlet namespace, the same value given to the generator as its
        // name earlier.
        html = html + "<img border='0' usemap='#" + ((RenderResponse)getPortletResponse()).getNamespace() +
        		"' src='" + url + "'>";
        
        return html;
    }

    public void init(HttpServletRequest request, RemoteBasePlugin plugin) throws RemoteException,AppException, ParseException {
        
        // The request parameter takes precedence over the stored preference. new Integer throws
        // NumberFormatException if the parameter is not numeric.
        if (request.getParameter("DEMAND_SET_PARAMETER") != null) {
            demandSetID = new Integer(request.getParameter("DEMAND_SET_PARAMETER"));
        }

        if (demandSetID == null) {
            if (getPreferenceValue("DEMAND_SET_PARAMETER")!=null) {
                demandSetID = getPreferenceValue("DEMAND_SET_PARAMETER").getCodeAsInteger();
            }
        }
        
        //If it doesn't exist then we set it to the default
        if (demandSetID==null || !DemandUtils.isValidDemandSet(plugin, demandSetID)) {
            // Replaces an ID that is missing, or that DemandUtils reports as invalid, with the
            // default demand set.
            demandSetID = DemandFilterController.getDefaultDemandSetID(plugin);
        }

        // Personalized filters for the chosen set, with both satisfied and unsatisfied demand
        // excluded and time ignored.
        demandFilters = DemandFilterController.getDemandFiltersWithPersonalization(getPreferenceValues(), plugin, demandSetID);
        demandFilters.setExcludeSatisfiedDemand(true);
        demandFilters.setExcludeUnsatisfiedDemand(true);
        demandFilters.setIgnoreTime(true);
        
        // Defaults the grouping to disposition, which matches the first branch in getChartHTML.
        if (demandFilters.getGroupBy()==null) {
            demandFilters.
                setGroupBy(new CodeString(ResourceUtil.getValue("KDEM_Resources", "DEMAND_DISPOSITION_PROMPT.TXT"), "DEMAND_DISPOSITION"));
        }
    }

    /**
     * Fixed pixel size passed to the generator's setSize.
     */
    protected int getChartWidth() { return 350; }
    protected int getChartHeight() { return 275; }
    
    /**
     * Linear search with value.equals, so a null value throws NullPointerException, while null
     * elements simply never match.
     */
    protected boolean valueExistsInArray(String value, List array) {
        for (int i=0; i<array.size();i++) {
            if (value.equals(array.get(i))) {
                return true;
            }           
        }
        return false;
    }
    
    /**
     * Skips leading entries that are zero or greater than value and stops at the first nonzero
     * entry not above it. For [0,5,3,1] and value 4: index 0 is zero, 5 > 4, 3 stops it, so it
     * returns 2. Equal entries also stop it, placing ties first. It returns the list size if
     * nothing stops it.
     */
    protected int findInsertLocation(int value, List sortedList) {
        int insertLocation = 0;
        
        //Need to skip over entries that are zero...
        while (
                (sortedList.size()>insertLocation && Integer.parseInt(sortedList.get(insertLocation).toString()) == 0) ||
                (sortedList.size()>insertLocation && Integer.parseInt(sortedList.get(insertLocation).toString()) > value)
        ) {
            insertLocation++;
        }
        
        return insertLocation;
    }
    
    /* (non-Javadoc)
     * @see com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper#getPreferenceNames()
     */
    public String[] getPreferenceNames() {
        // Preference keys this portlet reads, including DEMAND_SET_PARAMETER, which init consults.
        String[] preferenceNames = { "periodType",
                "DEMAND_SET_PARAMETER",
                "demandUnitType",
                "orderBy",
                "sortOrder", 
                "groupBy", 
                "demandType", 
                "demandDisposition", 
                "futurePeriods", 
                "pastPeriods",
                "requireSLAException",
                "stripePastDemand",
                "stripeFutureDemand"
                
        };
        return preferenceNames;
    }

    /* (non-Javadoc)
     * @see com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper#getNeededDataSourceColumns()
     */
    public String[] getNeededDataSourceColumns() {
        // The same four columns that getChartHTML reads by name.
        return new String[]{
                "label_code", 
                "label",
                "count1",
                "count2"
        };
    }

    /* (non-Javadoc)
     * @see com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper#requiresEditBeforeFirstView()
     */
    protected boolean requiresEditBeforeFirstView() { return true; }

    /* (non-Javadoc)
     * @see com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper#hasResultsToDisplay()
     */
    public boolean hasResultsToDisplay() {
        // True when the data set has at least one row.
        return (getPortletDataSet().getData().length>0);
    }
}
