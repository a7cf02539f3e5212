/*
 * Renders a stacked column load chart as an image plus an HTML image map. Data sets in the packet
 * are sorted by name: a CAPACITY set goes first in the chart array, a FILLER set is left out, and
 * all others follow as workload sets. Each point's label becomes its hover text and its x value
 * becomes the new label. Axis titles, the y range and the map name come from the packet's extra
 * info. The generated file is then referenced through a session-encoded URL.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.chart.LoadChartGenerator;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class StackColumnGraphController extends GraphController {

    public String getHTML(PageContext pageContext, GraphDataPacket gdPacket)
		throws AppException, IOException {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        StringBuffer chartHTML = new StringBuffer( 200 );

List graphDataSets = gdPacket.getGraphDataSetList();

GraphDataSet capacityDataSet = null;
GraphDataSet fillerDataSet = null;
List workloadDataSets = new ArrayList();
// If several sets share the name CAPACITY or FILLER, the last one in the list is kept.
for( int i=0; i < graphDataSets.size(); i++ ) {
    GraphDataSet gdSet = (GraphDataSet)graphDataSets.get(i);
    if( gdSet.getName().equals( "CAPACITY" ) ) {
        capacityDataSet = gdSet;
    } else if( gdSet.getName().equals( "FILLER" ) ) {
        fillerDataSet = gdSet;
    } else {
        workloadDataSets.add( gdSet );
    }
}

LoadChartGenerator loadChart = new LoadChartGenerator(pageContext);
GraphDataSet[] graphDataSetArray = null;
int offset = 0;

// With a capacity set, workload sets shift one place so capacity stays at index 0; without one,
// the array holds only the workload sets.
if( capacityDataSet != null ) {
    graphDataSetArray = new GraphDataSet[workloadDataSets.size()+1];
    graphDataSetArray[0] = capacityDataSet;
    offset = 1;       
} else {
    graphDataSetArray = new GraphDataSet[workloadDataSets.size()];
    loadChart.setStairDatasetIndex( -1 );  // disable the stair-stepped capacity line
}

for( int i=0; i < workloadDataSets.size(); i++ ) {
    graphDataSetArray[i+offset] = (GraphDataSet)workloadDataSets.get(i);
}

// move the labels into the hover text and label the data points with their x values
for( int i=0; i < graphDataSetArray.length; i++ ) {
    GraphDataSet dataSet = graphDataSetArray[i];
    GraphPoint[] gps = dataSet.getGraphPointArray();
    for( int j=0; j < gps.length; j++ ) {
        gps[j].setHover( gps[j].getLabel() );
        gps[j].setLabel( gps[j].getXValue().toString() );
    }
}

loadChart.setData(graphDataSetArray);
loadChart.setSize(getWidth(), getHeight());

if ( gdPacket.getExtraInfo("X_AXIS_TITLE") != null ) {
    loadChart.setXTitle( gdPacket.getExtraInfo("X_AXIS_TITLE").toString() );
}

Number yStart = (Number)gdPacket.getExtraInfo("Y_AXIS_START");
Number yEnd = (Number)gdPacket.getExtraInfo("Y_AXIS_END");

// A missing bound counts as 0, and reversed bounds are swapped. For example, start 100 and end 20
// give a range of 20 to 100. If neither bound is present, the range is 0 to 0.
double yStartDbl = yStart == null ? 0 : yStart.doubleValue();
double yEndDbl = yEnd == null ? 0 : yEnd.doubleValue();

if ( yEndDbl < yStartDbl ) {
    loadChart.setYAxisRange( yEndDbl, yStartDbl );
} else {
    loadChart.setYAxisRange( yStartDbl, yEndDbl );
}

String yTitle = (String)gdPacket.getExtraInfo( "Y_AXIS_TITLE");
if( yTitle != null ) {
    loadChart.setYTitle( yTitle );
}

String mapName = (String)gdPacket.getExtraInfo( "IMAGE_MAP_NAME" );
loadChart.setName( mapName );
loadChart.setStyleSheets( getStyleSheets() );

StringBuffer chartImageName = new StringBuffer();
StringBuffer chartImageMap = new StringBuffer();
// Fills both buffers: the name of the generated image file and the HTML of the image map.
loadChart.generateImageAndMap(
	chartImageName,
	chartImageMap
    );

        String newChartFilename = chartImageName.toString();
        // The map HTML is placed before the img tag, which refers to it by usemap="#" plus the
        // same map name given to the chart.
        chartHTML.append( chartImageMap.toString() );                                

        HttpSession session = pageContext.getSession();
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

        String imgSrc = SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL ( newChartFilename );
        // encodeURL may add the session ID to the image URL when the client does not keep cookies.
        imgSrc = response.encodeURL ( imgSrc );
        chartHTML.append( 
            "\n<img src=\"" + imgSrc + "\" border=\"0\" ismap usemap=\"#" + 
            mapName + "\">" ); 

        return( chartHTML.toString() );
    }
}
