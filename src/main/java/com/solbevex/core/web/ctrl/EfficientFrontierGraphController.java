/*
 * Turns a graph data packet into an HTML fragment for an efficient-frontier scatter chart. It
 * copies each data set's points into parallel string arrays and hands them, with axis titles, size
 * and stylesheets, to an area scatter chart generator. The generator then writes the chart image
 * and its image map. The returned markup is the map followed by an img tag that points at the
 * generated file through the session's URL helper and uses the map by the packet's image map name.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.chart.AreaScatterChartGenerator;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class EfficientFrontierGraphController extends GraphController
{
	String FRONTIER_HOVER_PREFIX = "frontierhover_";
	String FRONTIER_LOCATOR = "EffFront";

	/**
	 * Constructor for EfficientFrontierGraphController.
	 */
	public EfficientFrontierGraphController()
	{
		super();
	}

	public String getHTML(PageContext pageContext, GraphDataPacket gdPacket) throws AppException, IOException
	{
		StringBuffer chartHTML = new StringBuffer(200);
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		AreaScatterChartGenerator effFrontierChart = new AreaScatterChartGenerator(pageContext);

		List graphDataSets = gdPacket.getGraphDataSetList();

		// Two rows per data set: row 2i holds the x values (axis 0) and row 2i+1 the y values
		// (axis 1), so three sets give six rows.
		String[][] values = new String[graphDataSets.size() * 2][];
		String[] labels = null;
		String[] names = new String[graphDataSets.size()];
		String[] legendLabels = new String[graphDataSets.size()];
		String[][] links = new String[graphDataSets.size()][];
		String[][] hovers = new String[graphDataSets.size()][];
		// Legend arrays have one slot per pair of data sets; set i writes slot i/2, so sets 0 and
		// 1 share slot 0 and set 3 uses slot 1.
		String[] legendOnMouseOvers = new String[graphDataSets.size() / 2];
		String[] legendOnMouseOuts = new String[graphDataSets.size() / 2];
		String[] legendLinks = new String[graphDataSets.size() / 2];
		String[][] mouseOver = new String[graphDataSets.size()][];
		String[][] mouseOut = new String[graphDataSets.size()][];

		for (int i = 0; i < graphDataSets.size(); i++)
		{
			boolean shouldGetLabel = false;
			GraphDataSet dataSet = (GraphDataSet) graphDataSets.get(i);
			List graphPoints = dataSet.getGraphPoints();
			values[2 * i] = new String[graphPoints.size()];
			values[2 * i + 1] = new String[graphPoints.size()];
			links[i] = new String[graphPoints.size()];
			mouseOver[i] = new String[graphPoints.size()];
			mouseOut[i] = new String[graphPoints.size()];
			// Category labels come from the first data set only, since labels is non-null after i
			// = 0; their count is that set's point count.
			if (labels == null)
			{
				labels = new String[graphPoints.size()];
				shouldGetLabel = true;
			}

			for (int j = 0; j < graphPoints.size(); j++)
			{
				GraphPoint gp = (GraphPoint) graphPoints.get(j);
				values[2 * i][j] = gp.getAxisValue(0).toString();
				values[2 * i + 1][j] = gp.getAxisValue(1).toString();
				links[i][j] = gp.getLink();

				if (shouldGetLabel)
				{
					labels[j] = gp.getAxisValue(0).toString();
				}

				mouseOver[i][j] = gp.getOnMouseOver();
				mouseOut[i][j] = gp.getOnMouseOut();

				// Each legend slot keeps the first non-null mouse handler met among the points of
				// its two sets; later points don't replace it.
				if (legendOnMouseOvers[i / 2] == null)
				{
					legendOnMouseOvers[i / 2] = gp.getOnMouseOver();
				}
				if (legendOnMouseOuts[i / 2] == null)
				{
					legendOnMouseOuts[i / 2] = gp.getOnMouseOut();
				}
			}

			names[i] = dataSet.getName();
			legendLabels[i] = dataSet.getLegend();
			// Unlike the handlers, the link is assigned on every pass, so the second set of a pair
			// overwrites the first set's link.
			legendLinks[i / 2] = dataSet.getLink();
		}

		effFrontierChart.setData(labels, values, names, legendLabels, links);
		effFrontierChart.setLegendLinks(legendLinks);
		effFrontierChart.setLegendOnMouseOvers(legendOnMouseOvers);
		effFrontierChart.setLegendOnMouseOuts(legendOnMouseOuts);
		effFrontierChart.setYTitle((String) gdPacket.getExtraInfo("Y_AXIS_TITLE"));
		effFrontierChart.setXTitle((String) gdPacket.getExtraInfo("X_AXIS_TITLE"));
		effFrontierChart.setOnMouseOverStrings(mouseOver);
		effFrontierChart.setOnMouseOutStrings(mouseOut);
		effFrontierChart.setSize(getWidth(), getHeight());

		String mapName = (String) gdPacket.getExtraInfo("IMAGE_MAP_NAME");
		effFrontierChart.setName(mapName);
		effFrontierChart.setStyleSheets( getStyleSheets() );

		StringBuffer chartImageName = new StringBuffer();
		StringBuffer chartImageMap = new StringBuffer();
		// Fills both buffers: the generated image file name and the image map markup, which goes
		// into the HTML before the img tag.
		effFrontierChart.generateImageAndMap(chartImageName, chartImageMap);

		String newChartFilename = chartImageName.toString();
		chartHTML.append(chartImageMap.toString());

		HttpSession session = pageContext.getSession();
		String imgSrc = SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL(newChartFilename);

		chartHTML.append(
			"\n<img src=\"" + imgSrc + "\" border=\"0\" ismap usemap=\"#" + mapName + "\"");

		return chartHTML.toString();
	}
}
