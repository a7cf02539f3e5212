/*
 * Draws a horizontal bar chart of demand counts per category and returns an image map followed by
 * an img tag. Labels and values come from the label and count2 columns. Each bar gets hover script
 * showing its label, its value and its share of the total. Drawing the chart also sets numBars,
 * which getImageHeight uses, so the image grows with the number of categories.
 */
package com.solbevex.dem.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.renderer.PortletBarChartGenerator;

import java.io.IOException;
import java.util.ArrayList;

import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

public class DemandByCategoryDisplayHelper extends DemandDisplayHelper {
    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        if (demandFilters == null)
            initialize();
        // Falls back to grouping by demand disposition when no grouping is set, so the y title
        // below has a meaning to show.
        if (demandFilters.getGroupBy() == null)
            demandFilters.setGroupBy(new CodeString(LocaleController.getValue(pageContext, "DEMAND_DISPOSITION_PROMPT.TXT",
                                                                              "KDEM_Resources"), "DEMAND_DISPOSITION"));
        String demandUnitTypeTotal = LocaleController.getValue(pageContext, "RPT_TOTAL_REQUESTS.TXT", "KEXP_Resources");
        // The x-axis title reads total requests unless the demand unit type is EFFORT.
        if ("EFFORT".equals(demandFilters.getDemandUnitType()))
            demandUnitTypeTotal = LocaleController.getValue(pageContext, "TOTAL_EFFORT.TXT", "KRSX_Resources");
        PortletBarChartGenerator chartGenerator = new PortletBarChartGenerator(pageContext);
        String[] valuesArray = getPortletDataSet().getStringDataSetColumn("count2");
        String[] labelsArray = getPortletDataSet().getStringDataSetColumn("label");
        ArrayList values = new ArrayList(valuesArray.length);
        ArrayList labels = new ArrayList(labelsArray.length);
        String[][] onMouseOvers = new String[1][valuesArray.length];
        String[][] onMouseOuts = new String[1][valuesArray.length];
        int total = 0;
        int maxXValue = 0;
        // The total is summed in a first pass because each bar's percentage in the second pass
        // needs it; a count that is not an integer throws NumberFormatException.
        for (int i = 0; i < valuesArray.length; i++) {
            total += Integer.parseInt(valuesArray[i]);
        }
        for (int i = 0; i < valuesArray.length; i++) {
            int count = Integer.parseInt(valuesArray[i]);
            if (count > maxXValue)
                maxXValue = count;
            values.add(valuesArray[i]);
            labels.add(labelsArray[i]);
            // The percentage is integer and truncated: count 3 of total 8 gives 300 / 8 = 37; a
            // zero total shows 0 instead of dividing by zero. Labels are escaped before going into
            // the quoted script argument.
            onMouseOvers[0][i] =
                    "window.status='';showHover('" + escapeJsString(labelsArray[i]) + " : " + valuesArray[i] + " : " +
                    (total == 0 ? 0 : (count * 100) / total) +
                    "%', 'theChart', event);return true;";
            onMouseOuts[0][i] = "hideHoverText();";
        }
        // Must be set before setSize below, which reads getImageHeight.
        numBars = valuesArray.length;
        chartGenerator.setData((String[])labels.toArray(new String[labels.size()]),
                               new String[][] { (String[])values.toArray(new String[values.size()]) }, null, null,
                               (String[][])null);
        chartGenerator.setOnMouseOverStrings(onMouseOvers);
        chartGenerator.setOnMouseOutStrings(onMouseOuts);
        chartGenerator.setStyleSheets(new String[] { "/web/knta/dsh/portlet/css/Chart.css",
                                                     "/web/knta/dsh/portlet/css/BarChart.css",
                                                     "/web/knta/dsh/portlet/css/HorizontalBarChart.css" });
        chartGenerator.setSize(getImageWidth(), getImageHeight());
        chartGenerator.setYTitle(demandFilters.getGroupBy().getMeaning());
        chartGenerator.setXTitle(demandUnitTypeTotal);
        // The value axis runs from 0 to the largest single count.
        chartGenerator.setYAxisRange(0.0, new Double(maxXValue).doubleValue());
        chartGenerator.setName(((RenderResponse)getPortletResponse()).getNamespace());
        StringBuffer chartImageName = new StringBuffer();
        StringBuffer chartImageMap = new StringBuffer();
        chartGenerator.generateImageAndMap(chartImageName, chartImageMap);
        String url =
            URLBuilder.get(pageContext)
                      .buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsolutePath(chartImageName.toString()));
        String html = chartImageMap.toString();
        html += "<img border='0' usemap='#" + ((RenderResponse)getPortletResponse()).getNamespace() + "' src='" + url + "'>";
        return html;
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Starts at 1, so the height before any chart is drawn is 100.
     */
    int numBars = 1;

    public String[] getNeededDataSourceColumns() {
        return new String[] { "label", "label_code", "count1", "count2" };
    }

    public int getImageHeight() {
        // 75 pixels plus 25 per bar: 4 bars give 175.
        return 75 + numBars * 25;
    }

    protected boolean requiresEditBeforeFirstView() {
        return true;
    }

    public boolean hasResultsToDisplay() {
        return getPortletDataSet().getData().length > 0;
    }
}
