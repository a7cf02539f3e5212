package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javachart.chart.DataRepresentation;
import javachart.chart.DataTransform;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.LabelLineChart;
import javachart.chart.Line;

/**
  *<P>
  *<DL>
  *  <DT><B>Overview:</B></DT>
  *  <DD>
  *	Derived from javachart.LabelLineChart, this class places a colored background
	*		underneath the line chart to indicate the total resource capacity
  *</DL>
  *</P>
 */

public class KLabelLineChart extends LabelLineChart{

/*
 * Local member data
 */
  protected boolean drawCapacityArea;
	protected DataTransform dataTransform;
	protected Datum originDatum;
	protected Color capacityColor;
	protected String capacityDatasetName;

/** Creates the chart, optionally drawing a capacity area from the named dataset.
	*
	*/

	public KLabelLineChart(String chartName, boolean drawCapacityArea, String capacityDatasetName, Color color){
		super(chartName);
		this.drawCapacityArea = drawCapacityArea;
		capacityColor = ( color != null ) ? color : Color.white;
		this.capacityDatasetName = capacityDatasetName;
    }

/** Draws the background capacity bar for the chart
	*
	*/

	public void drawCapacityArea(Graphics g){
		// Assumes a Graphics2D; other Graphics types throw ClassCastException.
		Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    getNumDatasets();
  	Dataset capacitySet = getDataset(capacityDatasetName);

		// Without the named capacity dataset nothing is drawn.
		if ( capacitySet == null ) return;

		// Capacity array

		double[] xValues = capacitySet.getXValues();
		double[] yValues = capacitySet.getYValues();
		// x and y arrays are assumed to be the same length; an empty dataset fails later on
		// points[length - 1].
		Datum[] data = new Datum[ xValues.length ];
		Point[] points = new Point[ xValues.length ];

		// Data to screen point transform.

		if ( dataTransform == null )
			dataTransform = new DataTransform(this);
		
		// Start point of origin.

		if ( originDatum == null ){
			double axisStart = getYAxis().getAxisStart();
			originDatum = new Datum(0, axisStart ,null);
		}

		Point originPoint = dataTransform.datumToPoint(originDatum);

		// Convert the data points to screen coordinates.
		for ( int i = 0; i < xValues.length; i++){
			data[i] = new Datum(xValues[i], yValues[i], null);
			points[i] = dataTransform.datumToPoint(data[i]);
		}

		// Fill the capacity area
    g2.setColor(capacityColor);

		// Polygon runs from the origin along the capacity points, down to the origin's y at the
		// last x, then closes, filling the area under the curve.
		GeneralPath filledPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, points.length + 2);
		filledPolygon.moveTo(originPoint.x, originPoint.y);

		for (int j = 0; j < points.length; j++) {
			filledPolygon.lineTo(points[j].x, points[j].y);
		}	

		filledPolygon.lineTo(points[ points.length - 1].x, originPoint.y);
		filledPolygon.closePath();
		g2.fill(filledPolygon);

	}	
	public void drawGraph(Graphics g){
			if (g == null){
					return;
			}
			// The superclass draws first; background, plot area and axes are then redrawn so the
			// capacity fill sits beneath the lines.
			super.drawGraph(g); 

			getBackground().draw(g);
			getPlotarea().draw(g);
			if(isXAxisVisible())
					getXAxis().draw(g); 
			if(isYAxisVisible())
					getYAxis().draw(g); 

			if ( drawCapacityArea ) {
				// Requires the legend to be a ConfigurableLineLegend, otherwise a
				// ClassCastException occurs.
				drawCapacityArea(g);//Override, add line chart capacity area
				((ConfigurableLineLegend)legend).setCapacityDatasetName(capacityDatasetName);
				((ConfigurableLineLegend)legend).setCapacityColor(capacityColor);
      } 

			// Assumes the representation is a Line. Unclipped lines draw under the legend, clipped
			// ones over it.
			DataRepresentation dataRepresentation = getDataRepresentation();
			Line line = (javachart.chart.Line)dataRepresentation;
			boolean doClip = line.getClip();
			 
			if(doClip == false)//Override, if doClip not true, draw dataRepresentation here
					dataRepresentation.draw(g); 
			 //Override, if legend isVisible, draw legend
			if(this.isLegendVisible())
					legend.draw(g); 
			 
			if(doClip)//Override, if doClip true, draw dataRepresentation here
					dataRepresentation.draw(g); 
	}

  
}
