package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.chart.CapacityLineChartGenerator;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 *
 * Controller class for generating Labeled Line Graphs
 */
public class LabeledLineGraphController extends GraphController {
   
    /**
     * Gets the HTML for the graph
     *
     * @param pageContext The <code>PageContext</code> for the page where the graph will be shown
     * @param gdPacket The <code>GraphDataPacket</code> with the information needed for the graph
     * @return The HTML for the graph and the image map
     */
    public String getHTML(PageContext pageContext, GraphDataPacket gdPacket) throws AppException, IOException {
        StringBuffer chartHTML = new StringBuffer(200);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // Create the chart generator
        CapacityLineChartGenerator lineChart = new CapacityLineChartGenerator(pageContext);

        // Get the arrays with the data for the chart
        List graphDataSets = gdPacket.getGraphDataSetList();

        // Each per-set array has one slot per data set, in list order, until the capacity set is
        // moved to the end below.
        String[][] values = new String[graphDataSets.size()][];
        String[] labels = null;
        String[] names = new String[graphDataSets.size()];
        String[][] links = new String[graphDataSets.size()][];
        String[][] hovers = new String[graphDataSets.size()][];
        String[] legendLinks = new String[graphDataSets.size()];
        int capacityDataSetIndex = -1;
        
        for (int i = 0; i < graphDataSets.size(); i++) {
            boolean shouldGetLabel = false;
            // For each data set
            GraphDataSet dataSet = (GraphDataSet) graphDataSets.get(i);

            // Initialize the arrays
            List graphPoints = dataSet.getGraphPoints();
            values[i] = new String[graphPoints.size()];
            links[i] = new String[graphPoints.size()];
            hovers[i] = new String[graphPoints.size()];
            // Category labels come only from the first data set. Later sets are assumed to have
            // the same points in the same order, and a set with more points than the first has x
            // positions with no label.
            if (labels == null) {
                labels = new String[graphPoints.size()];
                shouldGetLabel = true;
            }

            // Fill the arrays with the information for the graph
            for (int j = 0; j < values[i].length; j++) {
                GraphPoint gp = (GraphPoint) graphPoints.get(j);
                // Axis 1 is the plotted value and axis 0 is the category label. Both are converted
                // with toString, so a null axis value throws NullPointerException.
                values[i][j] = gp.getAxisValue(1).toString();
                links[i][j] = gp.getLink();
                hovers[i][j] = gp.getLabel();
                if (shouldGetLabel) {
                    labels[j] = (gp.getAxisValue(0)).toString();
                }
            }

            // Get the data set info
            names[i] = dataSet.getLegend();
            legendLinks[i] = dataSet.getLink();
            // If several sets are named CAPACITY_DATA_SET, only the last one is remembered and
            // moved.
            if ("CAPACITY_DATA_SET".equals(dataSet.getName())) {
                lineChart.setHasCapacity(true);
                capacityDataSetIndex = i;
            }
        }

        // Special case for Capacity Line Chart
        if (capacityDataSetIndex >= 0) {
            // Move to the end
            String[] temp = values[capacityDataSetIndex];
            String[] tempLinks = links[capacityDataSetIndex];
            String tempName = names[capacityDataSetIndex];
            String tempLegendLink = legendLinks[capacityDataSetIndex];
            String[] tempHovers = hovers[capacityDataSetIndex];
            // This shifts every later set one slot left so the capacity set can take the last
            // slot. For example, with 4 sets and capacity at index 1, sets 2 and 3 move to 1 and
            // 2, and capacity goes to 3. The relative order of the other sets is kept.
            for (int t = capacityDataSetIndex; t < values.length - 1; t++) {
                values[t] = values[t + 1];
                names[t] = names[t + 1];
                links[t] = links[t + 1];
                legendLinks[t] = legendLinks[t + 1];
                hovers[t] = hovers[t + 1];
            }
            capacityDataSetIndex = values.length - 1;
            values[capacityDataSetIndex] = temp;
            names[capacityDataSetIndex] = tempName;
            // The Capacity Line Graph will not have links or hovers
            links[capacityDataSetIndex] = null;
            legendLinks[capacityDataSetIndex] = null;
            hovers[capacityDataSetIndex] = null;
        }

        // Labels stay null if there are no data sets.
        lineChart.setData(labels, values, names, links);
        lineChart.setLegendLinks(legendLinks);
        lineChart.setYTitle((String) gdPacket.getExtraInfo("Y_AXIS_TITLE"));
        lineChart.setHovers(hovers);

        // Set the Size
        lineChart.setSize(getWidth(), getHeight());

        // Set the Name for the ImageMap
        String mapName = (String) gdPacket.getExtraInfo("IMAGE_MAP_NAME");
        lineChart.setName(mapName);

        // Set the Style Sheets
        lineChart.setStyleSheets(getStyleSheets());

        // Generate the Image and Image Map
        StringBuffer chartImageName = new StringBuffer();
        StringBuffer chartImageMap = new StringBuffer();
        
        // The generator fills both buffers: one gets the name of the generated image file and the
        // other gets the image map markup.
        lineChart.generateImageAndMap(chartImageName, chartImageMap);

        String newChartFilename = chartImageName.toString();
        // The image map is written before the img tag that refers to it through usemap="#" +
        // mapName.
        chartHTML.append(chartImageMap.toString());


        HttpSession session = pageContext.getSession();
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        String imgSrc = SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL(newChartFilename);
        // encodeURL can add the session id so the image request stays in the same session.
        imgSrc = response.encodeURL(imgSrc);
        chartHTML.append("\n<img src=\"").append(imgSrc).append("\" border=\"0\" ismap usemap=\"#").append(mapName).append('"');

        return chartHTML.toString();

    }

}
