/*
 * Builds a bubble chart from custom parts. initChart installs bubble-specific label axes, a
 * CustomBubble representation and a configurable legend. drawGraph paints the background, plot
 * area, axes, optional info text, bubbles and legend in that order. The dataset position string is
 * stored on the chart and handed to the CustomBubble just before each bubble draw, so it must be
 * set before drawing.
 */
package com.solbevex.core.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javachart.chart.Background;
import javachart.chart.BubbleChart;
import javachart.chart.Plotarea;
import javachart.chart.Transform;

/**
 * A bubble chart that draws its bubbles in the order given by the
 * dataset positions, with an optional info text above the plot area.
 */
public class CustomBubbleChart extends BubbleChart {
	/**
	 * Mutable static read only when initAxes runs, as the label precision for both axes.
	 */
	public static int MINIMUM_FRACTION_DIGITS = 0;
	protected Transform transformer = null;
	protected String infoText = null;
	protected String drillDownTitle = null;
	protected String datasetPositions = null;
    /**
     * Create a bubble chart.
     */
    public CustomBubbleChart(String title)
    {
        super(title);
    }
	
	/**
	 * Draw the bubble chart.
	 *
	 * @param g graphics context
	 */
	public void drawGraph(Graphics g) {
		if(g == null) {
			return;
		}
		// Requires a Graphics2D to turn on antialiasing. Any other Graphics subclass throws
		// ClassCastException.
		Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

		Font f = new Font("Dialog", Font.PLAIN, 11);
		xAxis.setTitleFont(f);
		yAxis.setTitleFont(f);

		background.draw(g);
		plotarea.draw(g);
		// Rebuilt on each draw so drawInfoText maps plot area corners with the current globals
		// size.
		transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(),
			getGlobals().getMaxY());

		// A hidden axis is still scaled so the bubble transform has valid ranges.
		if (xAxisVisible)
			xAxis.draw(g);
		else
			xAxis.scale();

		if (yAxisVisible)
			yAxis.draw(g);
		else
			yAxis.scale();
		g.create();
		if (xAxis.getAutoScale())
			xAxis.scale();
		if (yAxis.getAutoScale())
			yAxis.scale();
		if(infoText != null) {
			drawInfoText(g);
		}
		((CustomBubble)getBubble()).setDatasetPositions(datasetPositions);
		getBubble().draw(g);
		if (legendVisible)
			legend.draw(g);
	}
	
	/**
	 * Centres the text horizontally over the plot area. For example, a plot spanning x 100..500
	 * with text 80 pixels wide gives 100 + 200 - 40 = 260. The y position is the top edge minus
	 * the font height plus 50. The original font is restored afterwards.
	 */
	public void drawInfoText(Graphics g) {
		Font originalFont = g.getFont();
		g.setFont(new Font("Dialog", Font.PLAIN, 11));
		FontMetrics fontmetrics = g.getFontMetrics();
		Point lowerLeftPoint = transformer.point(plotarea.getLlX(), plotarea.getLlY());
		Point lowerRightPoint = transformer.point(plotarea.getUrX(), plotarea.getLlY());
		Point upperRightPoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());
		yAxis.getLineGc().drawString(g, (lowerLeftPoint.x +
						(lowerRightPoint.x - lowerLeftPoint.x)/2 - fontmetrics.stringWidth(infoText)/2),
						(upperRightPoint.y - fontmetrics.getHeight() + 50), infoText);
		g.setFont(originalFont);
	}
	
	public void setInfoText(String text) {
		infoText = text;
	}
	
	public void setDrillDownTitle(String text){
		drillDownTitle = text;
	}
	
	public void setDatasetPositions(String datasetPositions) {
		this.datasetPositions = datasetPositions;
	}
	protected void initAxes() {
		setXAxis(new CustomBubbleLabelAxis());
		// Only the x axis side is set explicitly; the y axis keeps its default side.
		xAxis.setSide(0);
		setYAxis(new CustomBubbleLabelAxis());
		xAxis.setLabelPrecision(MINIMUM_FRACTION_DIGITS);
		yAxis.setLabelPrecision(MINIMUM_FRACTION_DIGITS);
	}	

	/**
	 * Globals are initialized first because the transform below reads their size. The bubble must
	 * exist before it is registered as the data representation.
	 */
	protected void initChart() {
		initGlobals();
		setPlotarea(new Plotarea());
		setBackground(new Background());
		initDatasets();
		initAxes();
	
	    setBubble(new CustomBubble());		
		setDataRepresentation(getBubble());
	
		setLegend(new ConfigurableLegend());
		transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(),
			getGlobals().getMaxY());

	}
	
	/**
	 * Both getters cast, so they throw if an axis was replaced by a type other than
	 * CustomBubbleLabelAxis.
	 */
	public CustomBubbleLabelAxis getBubbleYAxis() {
	   	return (CustomBubbleLabelAxis) yAxis;		
	}
	
	public CustomBubbleLabelAxis getBubbleXAxis() {
	   	return (CustomBubbleLabelAxis) xAxis;				
	}
}
