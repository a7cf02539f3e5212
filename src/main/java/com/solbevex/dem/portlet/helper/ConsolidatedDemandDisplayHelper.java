/*
 * Builds a chart of consolidated demand over periods and returns its HTML: an image map followed
 * by an img tag pointing at the generated chart image. Filters get defaults on initialization, and
 * each data set row becomes a CPDCapsule. CPDController turns the capsules and filters into a
 * chart generator. The chart is then sized so that room for a legend is added to the base height.
 * getChartHTML initializes the filters itself if they are still null.
 */
package com.solbevex.dem.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.chart.CPDChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dem.capsule.CPDCapsule;
import com.solbevex.dem.web.ctrl.CPDController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class ConsolidatedDemandDisplayHelper extends DemandDisplayHelper {
    protected void initialize() throws AppException {
        // Parent initialization runs first so demandFilters exists before its fields are set here.
        super.initialize();
        // Defaults apply only when no grouping is set: group by demand disposition with 3 past and
        // 3 future periods; a grouping already chosen keeps its own period counts.
        if (demandFilters.getGroupBy() == null) {
            demandFilters.setGroupBy(new CodeString(ResourceUtil.getValue("KDEM_Resources", "DEMAND_DISPOSITION_PROMPT.TXT"),
                                                    "DEMAND_DISPOSITION"));
            demandFilters.setPastPeriods(3);
            demandFilters.setFuturePeriods(3);
        }
        // These two exclusions are set on every initialization, whatever the grouping.
        demandFilters.setExcludeRejectedDemand(true);
        demandFilters.setExcludeUnsatisfiedDemand(true);
    }

    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        if (demandFilters == null)
            initialize();
        // portlet preferences
        int width = getImageWidth();
        int baseHeight = getImageHeight();
        boolean makeClickable = false;
        boolean legendOnTop = false;
        // data derived from preferences
        String mapName = ((RenderResponse)getPortletResponse()).getNamespace();
        Hashtable linkURLs = new Hashtable();
        List stripes = new ArrayList();
        List periods = new ArrayList();
        RemoteBasePlugin plugin =
            SessionData.getRemoteBasePlugin(((HttpServletRequest)pageContext.getRequest()).getSession(false));
        // Periods are created starting from the current period start date for the filter's period
        // type, looked up through the session's plugin.
        CPDController.createPeriods(demandFilters, periods,
                                    CPDController.getCurrentPeriodStartDate(plugin, demandFilters.getPeriodType()));
        String[][] data = portletDataSet.getData();
        // Column positions are looked up by name once, then used to index every row of the raw
        // data.
        int PERIOD = portletDataSet.getColumnNumber("PERIOD");
        int CATEGORY = portletDataSet.getColumnNumber("CATEGORY");
        int CATEGORY_CODE = portletDataSet.getColumnNumber("CATEGORY_CODE");
        int TOTAL_EFFORT = portletDataSet.getColumnNumber("TOTAL_EFFORT");
        ArrayList cpdCapsules = new ArrayList();
        for (int i = 0; i < data.length; i++) {
            // One capsule per data row, added in row order.
            CPDCapsule c = new CPDCapsule();
            c.setFieldAt(CPDCapsule.PERIOD, data[i][PERIOD]);
            c.setFieldAt(CPDCapsule.CATEGORY, data[i][CATEGORY]);
            c.setFieldAt(CPDCapsule.CATEGORY_CODE, data[i][CATEGORY_CODE]);
            // A null or empty effort leaves TOTAL_EFFORT unset on the capsule; a non-numeric value
            // throws NumberFormatException from the Integer constructor.
            if (data[i][TOTAL_EFFORT] != null && !"".equals(data[i][TOTAL_EFFORT]))
                c.setFieldAt(CPDCapsule.TOTAL_EFFORT, new Integer(data[i][TOTAL_EFFORT]));
            cpdCapsules.add(c);
        }
        CPDChartGenerator cpdChart = null;
        cpdChart = CPDController.convertToGraphData(cpdCapsules, demandFilters, pageContext);
        int LEGEND_OFF_LEFT, LEGEND_OFF_RIGHT;
        // legendOnTop is false here, so the legend is offset 5 pixels on each side.
        if(legendOnTop) {
            LEGEND_OFF_LEFT = 0;
            LEGEND_OFF_RIGHT = 0;
        } else {
            LEGEND_OFF_LEFT = 5;
            LEGEND_OFF_RIGHT = 5;
        }
        int CELL_WIDTH = GraphUtils.getMaxCellWidth(stripes, cpdChart.getFontMetrics());
        int LEGEND_ICON_WIDTH = 10;
        int LEGEND_ICON_HEIGHT = 10;
        int LEGEND_ICON_GAP_WIDTH = 10;
        int LEGEND_ICON_GAP_HEIGHT = 5;
        // Each legend cell takes its text width plus a 10-pixel icon and a 10-pixel gap on both
        // sides. Example: width 400 and cell width 60 give 400 / 90 = 4 cells; 4 * 90 + 5 = 365
        // does not exceed 400, so 4 stays.
        int NUM_CELLS_PER_ROW = width / (CELL_WIDTH + LEGEND_ICON_WIDTH + (2 * LEGEND_ICON_GAP_WIDTH));
        if ((NUM_CELLS_PER_ROW * (CELL_WIDTH + LEGEND_ICON_WIDTH + (2 * LEGEND_ICON_GAP_WIDTH)) +
             LEGEND_OFF_LEFT > width) && (NUM_CELLS_PER_ROW > 1))
            NUM_CELLS_PER_ROW--;
        // Rows round up: 6 stripes at 4 per row give 1 row plus 1 for the remainder, so 2 rows and
        // a 40-pixel legend.
        int NUM_ROWS = stripes.size() / NUM_CELLS_PER_ROW;
        if (stripes.size() % NUM_CELLS_PER_ROW != 0)
            NUM_ROWS++;
        // don't render a legend with no rows
        if (NUM_ROWS == 0)
            NUM_ROWS = 1;
        int LEGEND_HEIGHT = NUM_ROWS * 20;
        // The legend height is added to the preferred image height rather than taken from it, so
        // the plot area keeps its base height.
        int height = baseHeight + LEGEND_HEIGHT;
        cpdChart.setSize(width, height);
        cpdChart.setYTitle(LocaleController.getValue(pageContext, "TOTAL_EFFORT.TXT", "KRSX_Resources"));
        cpdChart.setStyleSheets(new String[] { "/web/knta/global/css/ChartDefault.css",
                                               "/web/knta/dem/css/ConsolidatedDemandChart.css" });
        // The portlet namespace names both the chart and its image map, matching the usemap value
        // written into the img tag below.
        cpdChart.setName(mapName);
        // generate chart
        String imageName = null, linkMap = null;
        // If generation throws ArrayIndexOutOfBoundsException, imageName and linkMap keep their
        // null values; any other exception is wrapped in AppException.
        try {
            StringBuffer chartImageName = new StringBuffer();
            StringBuffer chartImageMap = new StringBuffer();
            cpdChart.generateImageAndMap(chartImageName, chartImageMap);
            imageName = chartImageName.toString();
            linkMap = chartImageMap.toString();
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored: the chart is rendered without image and map
        } catch (Exception e) {
            throw new AppException(e);
        }
        String url =
            URLBuilder.get(pageContext.getRequest())
                      .buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsolutePath(imageName));
        String html = linkMap;
        html += "<img border='0' usemap='#" + mapName + "' src='" + url + "'>";
        return html;
    }

    public String getManageDemandURL() {
        // Links to the full consolidated picture of demand page, carrying the current filters plus
        // DISPLAY_GRAPH=Y.
        return demandFilters.createURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getAbsoluteURL("/web/knta/dem/ConsolidatedPictureOfDemand.jsp"),
                                       "DISPLAY_GRAPH=Y");
    }

    public String[] getNeededDataSourceColumns() {
        return new String[] { "PERIOD", "CATEGORY", "CATEGORY_CODE", "TOTAL_EFFORT", "ROW_ORDER" };
    }

    protected boolean requiresEditBeforeFirstView() {
        return true;
    }

    public boolean hasResultsToDisplay() {
        // True when the data set holds at least one row.
        return getPortletDataSet().getData().length > 0;
    }
}
