package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.PortletPieChartGenerator;
import com.solbevex.pfm.portlet.loader.PFMCapitalCostQueryBuilder;

import java.io.IOException;

import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

/**
 * This is the display helper class for the Impairment Risks Portlet.
 * It contains a <span class="fixed-font">getChartHTML</span> method that builds
 * a Pie Chart showing Impairment Risks.
 */
public class ImpairmentRisksDisplayHelper extends ChartPortletDisplayHelper {
	/**
	 * This method constructs an HTML String that defines the display of the Pie Chart 
	 * with Impairment Risks.
	 * @param pageContext a pageContext
	 * @throws AppException if error occurs on helper methods
	 * @throws IOException if JSP reading error occurs
	 */
	public String getChartHTML(PageContext pageContext)
        throws AppException, IOException {		
		// The generator is bound to this page context. Data, titles, links and hovers must all be
		// set before generateImageAndMap is called.
		PortletPieChartGenerator chartGenerator = new PortletPieChartGenerator(pageContext);

        // Retrieve needed data from portletDataSet, and then store them as String Arrays
        String[] values = getPortletDataSet().getStringDataSetColumn("BUDGET_ACTUAL_CAPEX_TOTAL_BSE");
        // Values, labels and links are separate columns of the same data set. They are used index
        // by index, so slice i of the pie gets value i, label i and link i.
        String[] labels = getPortletDataSet().getStringDataSetColumn("PROJECT_NAME");
        // create links - required by the PieChart
        String[] links = getPortletDataSet().getTokenizedStringColumn("/itg/project/ViewProject.do?projectId=[PROJECT_ID]");

        // call the method in PortletPieChartGenerator to set the data 
        // that will be displayed and shown 
        chartGenerator.setData(labels, new String[][]{values}, null, null, new String[][]{links});
        // Set StyleSheets that will be apply to Pie Chart
        chartGenerator.setStyleSheets(new String[]{
            "/web/knta/dsh/portlet/css/Chart.css", "/web/knta/dsh/portlet/css/PieChart.css"});
        // set the size
        chartGenerator.setSize(getImageWidth(), getImageHeight());

        // The axis titles are looked up by key in the KEXP_Resources bundle for the page's locale.
        String projectName = 
            LocaleController.getValue(pageContext, "DSS_PROJECT_NAME.TXT", "KEXP_Resources"); 
        chartGenerator.setYTitle(projectName);
        String carryingValue = 
            LocaleController.getValue(pageContext, "CARRYING_VALUE.TXT", "KEXP_Resources"); 
        chartGenerator.setXTitle(carryingValue);
        // set name
        chartGenerator.setName(((RenderResponse)getPortletResponse()).getNamespace());

        // call the method in PortletPieChartGenerator to set the links
        // that will performed when a Pie is "clicked"
        chartGenerator.setLegendLinks(links);

        // create the tooltips that will be displayed while the user "hover" the Pie
        // with the mouse
        String[] tooltips = new String[values.length];
        // One tooltip is built per value. A value that fails to format, for example a non-numeric
        // string, is shown raw instead, so one bad row does not stop the chart.
        for (int i = 0; i < values.length; i++) {
            try {
                // The value is formatted as currency with 2 decimals. Negative amounts are wrapped
                // in "(" and ")".
                tooltips[i] = CurrencyFormatter.format(pageContext, values[i], 
                                                       true, true, "(", ")", 
                                                       2);
            } catch (Exception e) {
                // fall back to the unformatted value
                tooltips[i] = values[i];
            }
        }

        // call the method in PortletPieChartGenerator to set the tooltips
        chartGenerator.setHovers(new String[][]{tooltips });
        // The same tooltip array serves both the pie slices and the legend entries, so they always
        // show the same text.
        chartGenerator.setLegendHovers(tooltips);
		
         
        // 1. create the chart image in the container 
        // 2. create the corresponding map in the container
		StringBuffer chartImageName = new StringBuffer();
        // Both buffers start empty. generateImageAndMap fills the first with the generated image
        // name and the second with the image map markup.
        StringBuffer chartImageMap = new StringBuffer();
         
        // send these 2 pieces to the method that will persists the chart
        // and retrieve back
        chartGenerator.generateImageAndMap(chartImageName, chartImageMap);

        // Build the absolute URL of the generated chart image
        String url = 
            URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsoluteURL(chartImageName.toString()));

        // Put all the pieces together
        String html = chartImageMap.toString();
        // The usemap name is the portlet namespace, the same value passed to setName. This ties
        // the image to the map generated above and keeps several portlets on one page apart.
        html  += "<img border='0' usemap='#"+((RenderResponse)getPortletResponse()).getNamespace()+"' src='" + url + "'>";
		return html;
	}

    /**
     * This method will return an array containing the preferences accepted by the portlet.
     * The return array will have the values same as return by BASE_PREFERENCE_VALUES
     * @return String[]  Array of preference names accepted by the portlet
     * @see PFMCapitalCostQueryBuilder#BASE_PREFERENCE_VALUES
     */
    public String[] getPreferenceNames() {
        // The shared BASE_PREFERENCE_VALUES array itself is returned, so a caller that writes into
        // it changes it for every user of that constant.
        return PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES;
    }

    /**
     * This method will return an array containing the needed columns for the 
     * datasource packet to display portlet data.
     * @return String[]  Array of datasource packet columns
     */
    public String[] getNeededDataSourceColumns() {
        // These columns include the three that getChartHTML reads directly and PROJECT_ID, which
        // the link token needs.
        return new String[] {"BUDGET_ACTUAL_CAPEX_TOTAL_BSE","PROJECT_NAME","REQUEST_ID", "PROJECT_ID", "PRJ_HEALTH_CODE"};
    }
    
    /**
     * This method should return true if there is data to display.
     * @return  boolean indicating whether there is data to display
     */
    public boolean hasResultsToDisplay() {
        // True only when there is at least one row and hasNonZeroData returns false, which per its
        // own comment means some value in the column is not zero.
        return portletDataSet.getTotalRows() > 0 && !hasNonZeroData();
    }
    
    // returns true when the column is missing or every value is zero
    private boolean hasNonZeroData() {
        String[] data = portletDataSet.getStringDataSetColumn("BUDGET_ACTUAL_CAPEX_TOTAL_BSE");
        if (data == null) {
            return true;
        }
        for (int i=0; i<data.length; i++) {
            // Each value is parsed as a float. A null or non-numeric entry is skipped.
            float temp;
            try {
                temp = Float.parseFloat(data[i]);
            } catch (Exception e) {
                continue;
            }
            // The loop stops at the first non-zero value, so an all-zero column is scanned in
            // full.
            if (temp != 0) {
                return false;
            }
        }
        return true;
    }
}
