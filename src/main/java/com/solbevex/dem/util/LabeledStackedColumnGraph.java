/*
 * Stacked column chart bean that swaps in a legend and Y axis built from the parser. It also draws
 * two one-pixel black vertical lines that frame the column picked by the curColNum parameter.
 */
package com.solbevex.dem.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Properties;

import javachart.chart.DataTransform;
import javachart.chart.Datum;
import javachart.chart.StackColumnChart;
import javachart.servlet.stackColumnApp;

public class LabeledStackedColumnGraph extends stackColumnApp {

	private int curColNum;
	
    public LabeledStackedColumnGraph() {
        super();
    }

    public LabeledStackedColumnGraph(Properties defaultProperties) {
        super(defaultProperties);
    }

    public void init() {
        super.init();
        // Reads curColNum before drawing can use it; if the parameter is missing or not a number,
        // Integer.valueOf throws NumberFormatException.
        getCurColNum();
        ((StackColumnChart) chart).setLegend(com.solbevex.core.util.GraphUtils.getConfigurableLegend(parser, false));
        ((StackColumnChart) chart).setYAxis(com.solbevex.core.util.GraphUtils.getAlignableYAxis(parser, 1));
        getOptions();
    }
    
    // draw lines on both sides of the current column
    public void drawMyStuff(Graphics g) {
    	// get the top and bottom of the graph
    	int currentLineHeight = Integer.valueOf(parser.getParameter("currentLineHeight")).intValue();
    	int currentLineStartPoint = Integer.valueOf(parser.getParameter("currentLineStartPoint")).intValue();
    	getChart().getXAxis();
    	
    	Datum current = new Datum(curColNum, 0, getChart().getGlobals());
    	Datum prev = new Datum(curColNum - 1, 0, getChart().getGlobals());
    	DataTransform dt = new DataTransform((StackColumnChart)chart);
    	Point curPoint = dt.datumToPoint(current);
    	Point prevPoint = dt.datumToPoint(prev);
    	// Half the pixel gap to the previous column puts each line midway between neighbours; x
    	// values 200 and 160 give 20, so the lines fall at 179 and 219.
    	int distance = (curPoint.x-prevPoint.x)/2;
    	
    	// The caller's colour is saved and restored, so later drawing is not left black.
    	Color prevColor = g.getColor();
    	g.setColor(Color.black);
    	g.fillRect(curPoint.x-distance-1,currentLineStartPoint,1, currentLineHeight);
    	g.fillRect(curPoint.x+distance-1,currentLineStartPoint,1, currentLineHeight);
    	g.setColor(prevColor);

    }
    
    protected void getCurColNum() {
        String ccn = parser.getParameter("curColNum");
        curColNum = Integer.valueOf(ccn);
    }

}
