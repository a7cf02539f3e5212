/*
 * Paints a bubble chart with anti-aliasing, label axes on both sides and a centred line of
 * information text above the plot area. A transform from the unit square to the chart's pixel size
 * is built in initChart and rebuilt on every paint, and drawInfoText reads it to place the text.
 * The drawing order is background, plot area, axes, info text, bubbles and legend, so later layers
 * cover earlier ones.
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
import javachart.chart.Legend;
import javachart.chart.Plotarea;
import javachart.chart.Transform;

public class CustBubbleChart extends BubbleChart
{

  protected Transform transformer = null;

  protected String infoText = "";
  
  protected String drillDownTitle = null;
  /**
   * Read only in initAxes, so a change affects only charts whose axes are created afterwards.
   */
  public static int MINIMUM_FRACTION_DIGITS = 1;
  /**
   * Constructor
   */
  public CustBubbleChart(String chartName)
  {
    super(chartName);
  }

  public void drawGraph(Graphics g)
  {
    if (g == null)
    {
      return;
    }
    
    // Assumes a Java 2D context; any other Graphics would fail this cast.
    Graphics2D g2d = (Graphics2D)g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Font f = new Font("Dialog",Font.PLAIN,11);
    xAxis.setTitleFont(f);
    yAxis.setTitleFont(f);
    background.draw(g);
    plotarea.draw(g);
    // Rebuilt on each paint so the info-text position follows the chart's current size.
    transformer = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());

    if (xAxisVisible)
    {
      xAxis.draw(g);
    }
    else
    {
      // Hidden axes are still scaled, which keeps the bubble coordinates consistent.
      xAxis.scale();
    }
    if (yAxisVisible)
    {
      yAxis.draw(g);
    }
    else
    {
      yAxis.scale();
    }

    g.create();

   
    if (xAxis.getAutoScale())
    {
      xAxis.scale();
    }
    if (yAxis.getAutoScale())
    {
      yAxis.scale();
    }

    drawInfoText(g);

    // Bubbles are drawn after the info text and paint over it wherever they overlap.
    getBubble().draw(g);

    if (legendVisible)
    {
      legend.draw(g);
    }
  }


  public void drawInfoText(Graphics g)
  {
    Font originalFont = g.getFont();
    g.setFont(new Font("Dialog", Font.PLAIN, 11));

    FontMetrics fontmetrics = g.getFontMetrics();

    Point point = transformer.point(plotarea.getLlX(), plotarea.getLlY());

    Point point4 = transformer.point(plotarea.getUrX(), plotarea.getLlY());

    Point ypoint = transformer.point(plotarea.getUrX(), plotarea.getUrY());


    // Centres the text between the plot's lower-left and lower-right x and places it 50 pixels
    // below a line one font height above the plot top. Example: a plot from x 50 to 450 with
    // 100-pixel-wide text gives x = 250 - 50 = 200.
    yAxis.getLineGc().drawString(g, (point.x + (point4.x - point.x) / 2) - fontmetrics.stringWidth(infoText) / 2,
        ypoint.y - fontmetrics.getHeight() + 50, infoText);

    g.setFont(originalFont);
  }

  public void setInfoText(String text)
  {
    infoText = text;
  }

  public void setDrillDownTitle(String text)
  {
	  drillDownTitle = text;	  
  }

  protected void initAxes()
  {
    // Both axes must be CustLabelAxis, because getBubbleXAxis and getBubbleYAxis cast to that
    // type.
    setXAxis(new CustLabelAxis());
    xAxis.setSide(0);
    setYAxis(new CustLabelAxis());
    xAxis.setLabelPrecision(MINIMUM_FRACTION_DIGITS);
    yAxis.setLabelPrecision(MINIMUM_FRACTION_DIGITS);
    
    
  }

  /**
   * Init chart
   * 
   */
  protected void initChart()
  {
    // Globals come first, because the transform built at the end reads their maximum x and y.
    initGlobals();

    setPlotarea(new Plotarea());
    setBackground(new Background());
    initDatasets();
    initAxes();
    // simple type bubble chart
    setBubble(new CustBubble());
    setDataRepresentation(getBubble());
    setLegend(new Legend());
    transformer = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
    
  }

  /**
   * get y axis
   * 
   * @return Axis y axis
   */
  public CustLabelAxis getBubbleYAxis()
  {
    return (CustLabelAxis) yAxis;
  }

  /**
   * get x axis
   * 
   * @return Axis x axis
   */
  public CustLabelAxis getBubbleXAxis()
  {
    return (CustLabelAxis) xAxis;
  }

}
