/*
 * Builds an HTML image map for a bubble chart. Each area carries the bubble's y, x and size values
 * as ALT and title text, and can carry a link target. init creates a CustBubbleChart and applies
 * the options, and during that step getMyOptions passes infoText and drillDownTitle to the chart.
 * getLinkMap walks the first dataset's data, asks a Highlighter for each datum's outline polygons
 * and writes one area per polygon, adding extra lines from the bubbleInfo list set from outside.
 * It then splits the finished map again and writes the areas out in reverse order, closed by an
 * uppercase </MAP>.
 */
package com.solbevex.core.util;

import java.awt.Point;
import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javachart.applet.ParameterParser;
import javachart.chart.Axis;
import javachart.chart.ChartInterface;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Globals;
import javachart.chart.Highlighter;
import javachart.servlet.Bean;
import javachart.servlet.bubbleApp;

public class LabeledBubbleChart extends bubbleApp {

    boolean useHoverText = true;
    /**
     * Entry j is extra text for the j-th datum of the first dataset, with "~" separating pieces
     * that become separate tooltip lines; a missing entry adds no text.
     */
    List bubbleInfo = new ArrayList ();
    
    public LabeledBubbleChart () {  }
    
    // init
    public void init() {

        // create the chart object, setting the graph title
        chart = new CustBubbleChart("My Chart");

        // if the user has specified configuration options,
        // apply them
        getOptions();
    }
 
    /**
     * The inherited option handling runs first, then the two extra parameters go to the chart; a
     * null or empty value leaves the chart setting as it was. The cast needs chart to be the
     * CustBubbleChart created in init.
     */
    public void getMyOptions() {
        super.getMyOptions();
		String str;

                str = getParameter("infoText");
                if (str != null && !str.equals("")) {
                        ((CustBubbleChart)chart).setInfoText(str);
                }

		str = getParameter("drillDownTitle" );
                if (str != null && !str.equals("")) {
                    ((CustBubbleChart)chart).setDrillDownTitle(str);
            }  
    }

    /**
     * Uses this object as the chart source, its own parser and no label widths.
     */
    public String getLinkMap(boolean useLabelAxis) throws Exception {
        return getLinkMap(this, parser, null, useLabelAxis);
    }

    /**
     * labelWidths is not read. Areas are produced only from datasets[0], and links from
     * dataset0Links are indexed by datum position, so they need at least as many entries as that
     * dataset has data points.
     */
    public String getLinkMap(Bean chartApp, ParameterParser parser, int[] labelWidths, boolean useLabelAxis) throws Exception {
       
        ChartInterface chart = chartApp.getChart();
		Globals globals =chart.getGlobals();
                chart.getXAxis();

		Highlighter hl = new Highlighter(globals);
        StringBuffer buffer = new StringBuffer();
        // Image map coordinates count down from the top, so each highlight y is flipped against
        // this height: a point at y=10 with yMax=300 is written as 290.
        int yMax = globals.getMaxY();

        String mapName = chartApp.getProperty("mapName");
        buffer.append("<map name=\"" + (((mapName != null) ? mapName : "map0")) + "\">\n");
        
        Dataset[] datasets = chart.getDatasets();
        Dataset m;

        m = datasets[0];

        String[] links = null;
        String[] labelLinks=null;
            String link;

       // get links as a string
            link = chartApp.getProperty("dataset0Links");

            if(link != null)
                 links = parser.getLabels(link);
        
           
        String yAxisTitle = chartApp.getProperty("yAxisTitle");
        // A valid title gets ": " appended; otherwise it becomes empty so the value stands alone
        // on its line.
        yAxisTitle = ThreeDimensionGraphUtils.isValidParameter(yAxisTitle) ? yAxisTitle +": " : "";
        
        String xAxisTitle = chartApp.getProperty("xAxisTitle");
        xAxisTitle = ThreeDimensionGraphUtils.isValidParameter(xAxisTitle) ? xAxisTitle +": " : "";
        
        String drillDownTitle = chartApp.getProperty("drillDownTitle");
        drillDownTitle = ThreeDimensionGraphUtils.isValidParameter(drillDownTitle) ? drillDownTitle +": " : "";
        
        Object[] yAxisLabelFormats=null;
        Object[] xAxisLabelFormats=null;

        // For label axes, take the axis labels from their ChoiceFormat
        if(useLabelAxis) {
            // With label axes, a datum's x and y values are indices into the ChoiceFormat's format
            // strings, so y=2 shows the third y label. The axes must be Axis objects whose label
            // format is a ChoiceFormat.
            yAxisLabelFormats=((ChoiceFormat)((Axis)((CustBubbleChart)chart).getYAxis()).getLabelFormat()).getFormats();
            xAxisLabelFormats=((ChoiceFormat)((Axis)((CustBubbleChart)chart).getXAxis()).getLabelFormat()).getFormats();
        }
        String yAxisLabel = "";
        String xAxisLabel = "";
        String zAxisLabel = "";

        for(int j = 0; j < m.getData().size(); j++) {

            Datum d = (Datum)m.getData().elementAt(j);
			
		//get highlight point set
		Point[][] pts = hl.getHighlightPointSet(d);

		for(int a = 0; a < pts.length; a++) {

			Point[] outerBound = pts[a];
			// Outlines with fewer than four points are skipped and produce no area.
			if (outerBound== null || outerBound.length<4) {
				continue;
			}

			// loop to find bounding rectangle
			int north,south,east,west;
			north = Integer.MAX_VALUE;
			south = Integer.MIN_VALUE;
			east  = Integer.MIN_VALUE;
			west  = Integer.MAX_VALUE;
						
            buffer.append("<area shape=\"poly\" coords=\"");

            
			for(int i = 0; i < outerBound.length; i++) {

				Point pt = outerBound[i];
				
				if (pt.y>south) south=pt.y;
				if (pt.y<north) north=pt.y;
				if (pt.x>east ) east=pt.x;
				if (pt.x<west ) west=pt.x;
				
				// A comma goes between pairs but not before the first, giving
				// coords="x1,y1,x2,y2,...".
				if ( i != 0) buffer.append(",");
				
				buffer.append(pt.x + "," + (yMax - pt.y));
			}

			buffer.append("\" ALT=\"");
                        
                       
                        if(useLabelAxis) {
                            // The datum value is cast to int, so any fraction is dropped before it
                            // is used as an index.
                            yAxisLabel = (String) yAxisLabelFormats[(int)d.getY()];
                            xAxisLabel = (String) xAxisLabelFormats[(int)d.getX()];
                            zAxisLabel = NumberFormatter.formatNumber(d.getY2());
                        } else {
                            yAxisLabel = NumberFormatter.formatNumber(d.getY());
                            xAxisLabel = NumberFormatter.formatNumber(d.getX());                            
                            zAxisLabel = NumberFormatter.formatNumber(d.getY2());
                        }

                   // get bubble info as string   
		String bubInfoText = new String();
                // For text "a~b", the tokenizer appends "\na\nb" after the size line;
                // StringTokenizer drops empty pieces between consecutive "~".
                if (bubbleInfo.size() > j) bubInfoText =(String)bubbleInfo.get(j);
                String bubInfo = new String ();
                StringTokenizer st = new StringTokenizer (bubInfoText, "~");
                while (st.hasMoreElements()){

                    bubInfo = bubInfo + "\n" + st.nextToken();
                }
                // The same text goes into both ALT and title, so a browser shows it whichever
                // attribute it uses for tooltips.
                buffer.append(yAxisTitle + yAxisLabel + "\n" +
                        xAxisTitle + xAxisLabel + "\n" +
                        drillDownTitle + zAxisLabel + bubInfo);

			// tool tip text
			buffer.append("\" title=\"");

                        buffer.append(yAxisTitle + yAxisLabel + "\n" +
                        xAxisTitle + xAxisLabel + "\n" +
                        drillDownTitle + zAxisLabel + bubInfo);

			
			if( links != null) {

				buffer.append("\" HREF=\"" + links[j]);

			}
			else {    
                            // Without links, the area points to "#" and its onClick returns false,
                            // so it stays hoverable without navigating.
                            buffer.append("\" HREF=\"#\" onClick=\"javascript:return false;");
			}

			buffer.append("\">\n");

            }
		}	

        buffer.append("</map>\n");
		


	
		// write the area tags out again in reverse order

		String mapString = buffer.toString();
		ArrayList arrAreas = new ArrayList();
		
		int idx = 0;
		int endIdx =0;
		int idx2=0;
		 
		// cut out the <map> line
		idx  = mapString.indexOf( "<map");
		// mapLine runs from "<map" through the first ">" after it; each area is then cut from
		// "<area" through its next ">".
		endIdx = mapString.indexOf( ">",idx) + 1;
        	String mapLine = mapString.substring(idx,endIdx);
		idx  = mapString.indexOf( "<area",endIdx );

		while ( idx != -1) {

			endIdx = mapString.indexOf( ">",idx);
			arrAreas.add(mapString.substring(idx,endIdx + 1));

			idx  = mapString.indexOf( "<area",endIdx);
		}

        	StringBuffer newMap = new StringBuffer(mapLine);
		newMap.append("\n");

		// Image maps pick the first matching area in document order where areas overlap, so
		// reversing puts the last datum's areas first.
		for ( int i=arrAreas.size()-1;i>=0;i-- ) {

			newMap.append((String) arrAreas.get(i));
			newMap.append("\n");
		}
	
		// Only area tags were collected, so the lowercase </map> from the first pass is dropped
		// and this uppercase tag closes the map.
		newMap.append("</MAP>");
		return newMap.toString();
    }

	public List getBubbleInfo() {
	      return bubbleInfo;
	}

	public void setBubbleInfo(List bubbleInfo) {
	      this.bubbleInfo = bubbleInfo;
	}
}
