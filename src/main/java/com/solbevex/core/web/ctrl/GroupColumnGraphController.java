/*
 * Builds the HTML for a grouped column chart from a graph data packet. It rewrites each point's
 * label and hover, then passes the data sets, legend links, y-axis range and title, size and
 * stylesheets to a bar chart generator. It returns the generated image map followed by an img tag
 * that uses it. The image URL is the session's generated-content URL passed through the page's URL
 * builder.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.chart.BarChartGenerator;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class GroupColumnGraphController extends GraphController
{

    public GroupColumnGraphController()
    {
        super();
    }

    public String getHTML(PageContext pageContext,
     GraphDataPacket gdPacket) throws AppException, IOException
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        StringBuffer chartHTML = new StringBuffer(200);
        BarChartGenerator barChart = new BarChartGenerator(pageContext);
        List graphDataSetList = gdPacket.getGraphDataSetList();
        String mapName = (String) gdPacket.getExtraInfo("IMAGE_MAP_NAME");
        barChart.setName(mapName);
        GraphDataSet gds[] = null;
        // The array holds the same data set objects as the packet's list, so the point edits below
        // change the packet's points too.
        gds = (GraphDataSet[]) graphDataSetList.toArray(new GraphDataSet[graphDataSetList.size()]);
        String dataSetLinks[] = new String[gds.length];
        for(int i = 0; i < gds.length; i++)
        {
            GraphDataSet gdc = gds[i];
            dataSetLinks[i] = gdc.getLink();
            GraphPoint gps[] = gdc.getGraphPointArray();
            for(int j = 0; j < gps.length; j++)
            {
                // Order matters: the old label is saved as the hover text before the label is
                // replaced by the point's x value; swapping the two lines would lose the original
                // label.
                gps[j].setHover(gps[j].getLabel());
                gps[j].setLabel(gps[j].getXValue().toString());
            }

        }

        barChart.setData(gds);
        barChart.setLegendLinks(dataSetLinks);
        Number start = (Number)gdPacket.getExtraInfo("Y_AXIS_START");
        Number end = (Number)gdPacket.getExtraInfo("Y_AXIS_END");
        // A missing start or end counts as 0, and the two are swapped when reversed, so start 100
        // and end 20 give the range 20 to 100.
        double dStart = start == null ? 0.0D : start.doubleValue();
        double dEnd = end == null ? 0.0D : end.doubleValue();
        if(dEnd < dStart)
            barChart.setYAxisRange(dEnd, dStart);
        else
            barChart.setYAxisRange(dStart, dEnd);
        barChart.setSize(getWidth(), getHeight());
        String title = (String)gdPacket.getExtraInfo("Y_AXIS_TITLE");
        String subTitle = (String)gdPacket.getExtraInfo("Y_AXIS_SUBTITLE");
        // With no title the y title is never set, even when a subtitle is present; with both, they
        // are joined by a space.
        if( title != null )
        {
        	if( subTitle != null )
        	{
        		barChart.setYTitle(title + " " + subTitle);
        	}
        	else
        	{
        		barChart.setYTitle(title);
        	}
        }
        barChart.setStyleSheets(getStyleSheets());

        StringBuffer chartImageName = new StringBuffer();
        StringBuffer chartImageMap = new StringBuffer();
        barChart.generateImageAndMap(chartImageName, chartImageMap);
        String newChartFileName = chartImageName.toString();
        chartHTML.append(chartImageMap.toString());
        HttpSession session = pageContext.getSession();
        String imgSrc = URLBuilder.get(pageContext).buildURL( SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL(newChartFileName) );
        chartHTML.append("\n<img src=\"" + imgSrc + "\" border=\"0\" ismap usemap=\"#" + mapName + "\">");
        return chartHTML.toString();
    }
}
