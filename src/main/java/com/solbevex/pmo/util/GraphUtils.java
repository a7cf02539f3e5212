/*
 * Helpers for the chart servlet beans. truncateLabels measures the x-axis labels with the axis
 * font against the left plot margin. It then either shortens labels that are too wide with an
 * ellipsis or, when none needed shortening, resizes the margin to fit the widest label, and
 * installs the labels on the axis. getLinkMap turns the highlight outline of each plotted datum
 * into an HTML image-map rectangle. The remaining factories build legends and alignable axes from
 * request parameters, with each parameter left optional.
 */
package com.solbevex.pmo.util;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javachart.applet.ParameterParser;
import javachart.chart.AxisInterface;
import javachart.chart.ChartInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Globals;
import javachart.chart.Highlighter;
import javachart.servlet.Bean;

public class GraphUtils
{

	/**
	 * Added after a shortened label; because it is three characters long, truncateLabels strips
	 * the first three characters with substring(3, j).
	 */
	public static final String TRUNCATE_TEXT = "...";
	/**
	 * Bean property names read or written below; LEFT_PERCENTAGE holds the left margin as a
	 * fraction of the chart width.
	 */
	public static final String LEFT_PERCENTAGE = "plotAreaLeft";
	public static final String GRAPH_WIDTH = "width";
	public static final String AXIS_LABELS = "xAxisLabels";
	public static final String AXIS_LINKS = "xAxisLabelLinks";
	public static final String IMAGEMAP_NAME = "mapName";

	/**
	 * Returns the pixel width of each final label, index-aligned with the labels installed on the
	 * x axis; the plotAreaLeft and width properties must be present and numeric, or parsing
	 * throws.
	 */
	public static int[] truncateLabels(Bean chartApp, ParameterParser parser)
	{
		AxisInterface axis = chartApp.getChart().getXAxis();
		int textBuffer = 2 + axis.getMajTickLength();
		double plotAreaLeft = Double.valueOf(chartApp.getProperty(LEFT_PERCENTAGE)).doubleValue();
		double width = Integer.valueOf(chartApp.getProperty(GRAPH_WIDTH)).doubleValue();
		// Example: width 400, plotAreaLeft 0.25 and a tick length of 3 give textBuffer 5 and
		// maxWidth 400*0.25-5 = 95 pixels.
		int maxWidth = (int)(width * plotAreaLeft) - textBuffer;
		boolean didTruncate = false;
		// A throwaway frame and offscreen image exist only to obtain FontMetrics for the label
		// font; addNotify gives the frame the peer that createImage needs, and both are disposed
		// once the metrics are held.
		Frame frame = new Frame();
		frame.addNotify();
		Image image = frame.createImage(maxWidth, 50);
		Graphics graphics = image.getGraphics();
		FontMetrics fontmetrics = graphics.getFontMetrics(axis.getLabelFont());
		graphics.dispose();
		frame.dispose();
		String labels[] = new String[0];
		String labalAttributeName = chartApp.getProperty(AXIS_LABELS);
		// Without the labels property, labels stays empty, nothing is truncated and the margin
		// shrinks to textBuffer alone.
		if(labalAttributeName != null) labels = parser.getLabels(labalAttributeName);
		int labelWidths[] = new int[labels.length];
		for(int i = 0; i < labels.length; i++)
		{
			String label = labels[i];
			labelWidths[i] = fontmetrics.stringWidth(label);
			if(labelWidths[i] > maxWidth)
			{
				didTruncate = true;
				// measure with the ellipsis in front, then move it to the end of the shortened label
				label = new StringBuffer().append(TRUNCATE_TEXT).append(label).toString();
				char chars[] = label.toCharArray();
				int j = 0;
				// Walks j down from the full length until the first j characters fit in maxWidth,
				// or j reaches 0.
				for(j = chars.length; j > 0 && fontmetrics.charsWidth(chars, 0, j) > maxWidth; j--);
				labels[i] = new StringBuffer().append(label.substring(3, j)).append(TRUNCATE_TEXT).toString();
				labelWidths[i] = fontmetrics.stringWidth(labels[i]);
			}
		}

		// The margin is only recomputed when every label already fit; once any label is truncated
		// the configured margin is kept.
		if(!didTruncate)
		{
			int maxLabelWidth = 0;
			for(int i = 0; i < labelWidths.length; i++)
				if(maxLabelWidth < labelWidths[i]) maxLabelWidth = labelWidths[i];

			// Example: widest label 60 pixels, textBuffer 5 and width 400 give a new plotAreaLeft
			// of 65/400 = 0.1625.
			double newLeft = maxLabelWidth + textBuffer;
			double newPlotAreaLeft = newLeft / width;
			// The property is written before parser.getOptions() runs, so that call runs with the
			// new margin already set.
			chartApp.setProperty(LEFT_PERCENTAGE, Double.toString(newPlotAreaLeft));
			parser.getOptions();
		}
		axis.addLabels(labels);
		return labelWidths;
	}

	/**
	 * Builds one HTML map element holding a rect area per datum whose highlight outline has at
	 * least four points.
	 */
	public static String getLinkMap(Bean chartApp, ParameterParser parser, int labelWidths[])
		throws Exception
	{
		ChartInterface chart = chartApp.getChart();
		Globals globals = chart.getGlobals();
		AxisInterface axis = chart.getXAxis();
		Highlighter highlighter = new Highlighter(globals);
		StringBuffer imageMap = new StringBuffer();
		int textBuffer = 2 + axis.getMajTickLength();
		int maxY = globals.getMaxY();
		String mapName = chartApp.getProperty(IMAGEMAP_NAME);
		// The map name is escaped for use in an attribute and defaults to map0 when the property
		// is absent.
		imageMap.append(new StringBuffer().append("<map name=\"").append(mapName != null ? escapeAttribute(mapName) : "map0").append("\">\n").toString());
		Dataset datasets[] = chart.getDatasets();
		for(int i = 0; i < datasets.length; i++)
		{
			// Null dataset slots are skipped, but the dataset index i still selects the
			// dataset<i>Links property.
			if(datasets[i] == null) continue;
			String labels[] = null;
			String links[] = null;
			String labelLinks[] = null;
			Dataset dataset = datasets[i];
			String labelAttributeName = chartApp.getProperty(AXIS_LABELS);
			if(labelAttributeName != null) labels = parser.getLabels(labelAttributeName);
			String linkAttributeName = chartApp.getProperty(new StringBuffer().append("dataset").append(i).append("Links").toString());
			if(linkAttributeName != null) links = parser.getLabels(linkAttributeName);
			String labelLinkAttributeName = chartApp.getProperty(AXIS_LINKS);
			if(labelLinkAttributeName != null) labelLinks = parser.getLabels(labelLinkAttributeName);
			// Datum j is paired with links[j], so the link list follows the order of the data
			// points.
			for(int j = 0; j < dataset.getData().size(); j++)
			{
				Datum datum = (Datum)dataset.getData().get(j);
				Point points[] = highlighter.getHighlightPoints(datum);
				if(points != null && points.length >= 4)
				{
					// The bounding box starts at Integer.MAX_VALUE and MIN_VALUE, so the first
					// point sets all four edges.
					int top = 0x7fffffff;
					int bottom = 0x80000000;
					int left = 0x7fffffff;
					int right = 0x80000000;
					for(int pointIndex = 0; pointIndex < points.length; pointIndex++)
					{
						Point point = points[pointIndex];
						if(point.y > bottom) bottom = point.y;
						if(point.y < top) top = point.y;
						if(point.x > right) right = point.x;
						if(point.x < left) left = point.x;
					}

					imageMap.append("<area shape=\"rect\" coords=\"");
					imageMap.append(left);
					imageMap.append(",");
					// Chart y values are flipped by subtracting them from maxY: with maxY 300 and
					// points spanning y 50 to 120, the area spans y 180 to 250.
					imageMap.append(maxY - bottom);
					imageMap.append(",");
					imageMap.append(right);
					imageMap.append(",");
					imageMap.append(maxY - top);
					imageMap.append("\" ALT=\"");
					// The ALT text is the datum value cast to int, so 12.9 becomes 12.
					imageMap.append((int)datum.getY());
					if(links != null) imageMap.append(new StringBuffer().append("\" HREF=\"").append(escapeAttribute(links[j])).toString());
					else imageMap.append("\" HREF=\"#\" onClick=\"javascript:return false;");
					imageMap.append("\">\n");
				}
			}

		}

		imageMap.append("</map>\n");
		return imageMap.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities so the value cannot end the quoted
	 * attribute; null is returned unchanged.
	 */
	private static String escapeAttribute(String value)
	{
		if(value == null) return null;
		StringBuffer escaped = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Each of the four parameters is optional: a missing one keeps the legend's own default, and a
	 * non-numeric one throws NumberFormatException.
	 */
	public static ConfigurableLegend getConfigurableLegend(ParameterParser parser)
	{
		String urXParameter = parser.getParameter("legendurX");
		String urYParameter = parser.getParameter("legendurY");
		String iconGapWidthParameter = parser.getParameter("iconGapWidth");
		String iconGapHeightParameter = parser.getParameter("iconGapHeight");
		ConfigurableLegend legend = new ConfigurableLegend();
		if(urXParameter != null) legend.setUrX(Double.valueOf(urXParameter));
		if(urYParameter != null) legend.setUrY(Double.valueOf(urYParameter));
		if(iconGapWidthParameter != null) legend.setIconGapWidth(Double.valueOf(iconGapWidthParameter));
		if(iconGapHeightParameter != null) legend.setIconGapHeight(Double.valueOf(iconGapHeightParameter));
		return legend;
	}

	public static AlignableLabelAxis getAlignableYAxis(ParameterParser parser)
	{
		AlignableLabelAxis axis = getAlignableAxis("y", parser);
		// Side 0 is used when no side is given.
		axis.setSide(0);
		return axis;
	}

	public static AlignableLabelAxis getAlignableYAxis(ParameterParser parser, int side)
	{
		AlignableLabelAxis axis = getAlignableAxis("y", parser);
		axis.setSide(side);
		return axis;
	}

	/**
	 * Parameter names are the axis letter plus a suffix, for example yAxisTitleAlignment; bar
	 * scaling is always switched on, and alignment values are set only when present.
	 */
	public static AlignableLabelAxis getAlignableAxis(String whichAxis, ParameterParser parser)
	{
		String titleAlignment = parser.getParameter(new StringBuffer().append(whichAxis).append("AxisTitleAlignment").toString());
		String titleHorizontalAlignmentPoint = parser.getParameter(new StringBuffer().append(whichAxis).append("AxisTitleHorizontalAlignmentPoint").toString());
		String titleVerticalAlignmentPoint = parser.getParameter(new StringBuffer().append(whichAxis).append("AxisTitleVerticalAlignmentPoint").toString());
		AlignableLabelAxis axis = new AlignableLabelAxis();
		axis.setBarScaling(true);
		if(titleAlignment != null) axis.setTitleAlignment(titleAlignment);
		if(titleHorizontalAlignmentPoint != null) axis.setTitleHorizontalAlignmentPoint(Double.valueOf(titleHorizontalAlignmentPoint));
		if(titleVerticalAlignmentPoint != null) axis.setTitleVerticalAlignmentPoint(Double.valueOf(titleVerticalAlignmentPoint));
		return axis;
	}

	public static AlignableStackAxis getAlignableStackYAxis(ParameterParser parser)
	{
		AlignableStackAxis axis = getAlignableStackAxis("y", parser);
		axis.setSide(0);
		return axis;
	}

	public static AlignableStackAxis getAlignableStackYAxis(ParameterParser parser, int side)
	{
		AlignableStackAxis axis = getAlignableStackAxis("y", parser);
		axis.setSide(side);
		return axis;
	}

	/**
	 * Mirrors getAlignableAxis for stacked axes, reading the same parameter names.
	 */
	public static AlignableStackAxis getAlignableStackAxis(String whichAxis, ParameterParser parser)
	{
		String titleAlignment = parser.getParameter(new StringBuffer().append(whichAxis).append("AxisTitleAlignment").toString());
		String titleHorizontalAlignmentPoint = parser.getParameter(new StringBuffer().append(whichAxis).append("AxisTitleHorizontalAlignmentPoint").toString());
		String titleVerticalAlignmentPoint = parser.getParameter(new StringBuffer().append(whichAxis).append("AxisTitleVerticalAlignmentPoint").toString());
		AlignableStackAxis axis = new AlignableStackAxis();
		axis.setBarScaling(true);
		if(titleAlignment != null) axis.setTitleAlignment(titleAlignment);
		if(titleHorizontalAlignmentPoint != null) axis.setTitleHorizontalAlignmentPoint(Double.valueOf(titleHorizontalAlignmentPoint));
		if(titleVerticalAlignmentPoint != null) axis.setTitleVerticalAlignmentPoint(Double.valueOf(titleVerticalAlignmentPoint));
		return axis;
	}
}
