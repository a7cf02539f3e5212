/*
 * Draws a stacked column chart that can overlay a black staircase line built from a separate list
 * of values. initChart installs a StaircaseStackColumn as both the bar and the data
 * representation, with the staircase flag off; the String form of setStaircaseDataset stores the
 * values and turns that flag on. drawGraph paints the background, plot area, axes, bars, staircase
 * and legend in that order. drawStaircase maps each value to a pixel point and joins the points
 * with horizontal and vertical segments, each drawn by drawLine as a thin filled rectangle.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.List;
import java.util.StringTokenizer;

import javachart.chart.Background;
import javachart.chart.DataTransform;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Legend;
import javachart.chart.Plotarea;
import javachart.chart.StackColumnChart;
import javachart.chart.Transform;

public class StaircaseStackColumnChart extends StackColumnChart {



   /**
    * Constructor
    **/
   public StaircaseStackColumnChart() {
   }

   /**
    * One StaircaseStackColumn object serves as both bar and data representation, which is what
    * lets setStaircaseDataset cast dataRepresentation to that type later.
    */
   protected void initChart() {
      initGlobals();
      setPlotarea(new Plotarea());
      setBackground(new Background());
      initDatasets();
      initAxes();
      StaircaseStackColumn column = new StaircaseStackColumn();
      column.setStaircasePresent(false);
      setBar(column);
      setDataRepresentation(column);
      setLegend(new Legend());
      resize(640, 480);
   } // initChart()

   // Sets up the x and y axes
   protected void initAxes() {
      AlignedTitleLabelAxis xAxis = new AlignedTitleLabelAxis();
      xAxis.setDrawCustomized(false);
      setXAxis(xAxis);
      xAxis.setBarScaling(true);
      xAxis.setSide(0);
      
      setYAxis(new AlignedTitleStackAxis());
      yAxis.setBarScaling(true);
      yAxis.setSide(1);
   } // initAxes()

   /**
    * Constructor
    **/
   public StaircaseStackColumnChart( String parseFile ) {
      super( parseFile );
   }

   // Staircase Stuff

   protected Dataset staircaseDataset = null;
 
   /**
    * Values are comma separated; for example "2,5,3" gives {2.0, 5.0, 3.0}. StringTokenizer skips
    * empty tokens, so "2,,5" yields two values and the array sized by countTokens fits exactly. A
    * non-numeric token throws NumberFormatException before anything is stored.
    */
   public void setStaircaseDataset(String _dataset) {

      StringTokenizer tokenizer = new StringTokenizer(_dataset, ",");
      double yarr[] = new double[tokenizer.countTokens()];
      int i = 0;

      while( tokenizer.hasMoreTokens() ) {
         String token = tokenizer.nextToken();
         yarr[i++] = Double.valueOf(token).doubleValue();
      }
      setStaircaseDataset( new Dataset("Staircase", yarr, 1, 
                           getGlobals()) );
      ( ( StaircaseStackColumn )dataRepresentation ).setStaircasePresent( true );
   }

   /**
    * Only the String overload also turns the staircase flag on; this one just replaces the
    * dataset.
    */
   protected void setStaircaseDataset(Dataset _dataset) {
      staircaseDataset = _dataset;
   }

   // Graph Drawing Routines

   public void drawGraph(Graphics g) {
      // A null Graphics draws nothing.
      if ( g == null ) {
         return;
      }

      super.drawGraph();
      background.draw(g);
      plotarea.draw(g);

      // A hidden axis is still scaled, only not painted.
      if( xAxisVisible ) {
         xAxis.draw(g);
      } else {
         xAxis.scale();
      }
      if( yAxisVisible ) {
         yAxis.draw(g);
      } else {
         yAxis.scale();
      }
      // The transform is built after both axes are drawn or scaled. The staircase is painted after
      // the bars so it lies over them, and the legend comes last.
      DataTransform dt = new DataTransform(this);
      dataRepresentation.draw(g);
      if( staircaseDataset != null ) {
         drawStaircase(dt,g);
      }
      if( legendVisible ) {
         legend.draw(g);
      }
   }

   // staircase stuff

   protected Color acrossLine   = new Color(0.80f, 0.80f, 0.80f);
   protected Color upDownLine   = new Color(0.85f, 0.85f, 0.85f);
   /**
    * Color used for every staircase segment.
    */
   protected Color lineColor    = new Color(0.00f, 0.00f, 0.00f);

   protected int UP_DOWN   = 1;
   protected int RIGHT_HALF  = 2;
   protected int LEFT_HALF  = 3;
   protected int RIGHT_ALL  = 4;
   protected int LEFT_ALL  = 5;

   /**
    * drawStaircase
    */
   protected void drawStaircase( DataTransform dt, Graphics g ) {
      // For points at x=100,200 and y=50,80, this draws from the plot's left edge to 100 at y=50,
      // then 100→150 at y=50, down at x=150 to y=80, 150→200 at y=80, and finally from 200 to the
      // right edge at y=80. An empty dataset draws nothing; one point draws only the two edge
      // lines.
      g.setColor(lineColor);
      Datum    datum = null;
      Datum    nextDatum = null;
      Point    pt = null;
      Point    nextPt = null;

      List data = staircaseDataset.getData();

      for ( int i = 0; i < data.size(); i++ ) {
         datum = (Datum)data.get(i);
         pt = dt.datumToPoint(datum);
         if ( i != data.size() - 1 ) {
            nextDatum = (Datum)data.get(i + 1);
            nextPt = dt.datumToPoint(nextDatum);
         }
         // set 0-pt to llX
         if ( i == 0 )  {
             // Maps the plot area's lower-left corner from the unit square to 0..getMaxX/getMaxY;
             // only its x is used.
             Transform transformer = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, getGlobals().getMaxX(),
                  getGlobals().getMaxY());
             Point llPt = transformer.point( plotarea.getLlX(), plotarea.getLlY() );
             drawLine(g, llPt.x, pt.y, pt.x, pt.y);
         }
         // draw the up & down lines   
         if ( i != data.size() - 1 ) {
            // Integer division truncates: (100 + 201) / 2 gives 150.
            int midPt = ( ( pt.x + nextPt.x) / 2 );
            // horizontal to the midpoint, vertical to the next level,
            // then horizontal on to the next pt
            drawLine(g, pt.x, pt.y, midPt, pt.y);
            drawLine(g, midPt, pt.y, midPt, nextPt.y);
            drawLine(g,  midPt, nextPt.y, nextPt.x, nextPt.y);
         }
         // set last pt to urX
         if ( i == data.size() - 1 ) {
             Transform transformer = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, getGlobals().getMaxX(),
                                                   getGlobals().getMaxY());
             Point urPt = transformer.point( plotarea.getUrX(), plotarea.getUrY() );
             drawLine(g, pt.x, pt.y, urPt.x, pt.y);
         }
      }
   }


   /** drawLine
    * draws a horizontal or vertical line as a filled polygon in the current color
    **/
   protected void drawLine( Graphics g, int x0, int y0, int x1, int y1 ) {
      // With halfWidth 1, a horizontal line becomes a band 2 pixels high. A downward vertical line
      // becomes 2 pixels wide and is extended 1 pixel at each end.
      int halfWidth = 1;
      Color color = g.getColor();

      if (x0 == x1) {
         // vertical: widen around x and extend the ends by halfWidth
         x0 -= halfWidth;
         x1 += halfWidth;
         // Equal y values, such as two equal consecutive staircase values, take the upward branch
         // and produce a small square shifted left.
         if ( y0 < y1 ) {
            y0 -= halfWidth;
            y1 += halfWidth;
         } else {
            // upward lines are shifted one pixel to the left
            y0 += halfWidth;
            y1 -= halfWidth;
            x0 -= 1;
            x1 -= 1;
         }
      } else {
         // Any line whose x values differ takes this branch, so it is drawn as a horizontal band
         // between y0 and y1.
         y0 += halfWidth;
         y1 -= halfWidth;
      }
      // The four corners (x0,y0), (x1,y0), (x1,y1), (x0,y1) form an axis-aligned rectangle.
      g.fillPolygon( new int[]{x0, x1, x1, x0}, new int []{y0, y0 , y1 , y1}, 4);
   } //drawLine
}  // class
