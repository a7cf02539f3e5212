/*
 * Produces a bubble chart and an HTML image map in which each area can open a JavaScript hover
 * popup instead of showing ALT text, with areas ordered as in the legend. init sets the locale,
 * creates a CustomBubbleChart and reads the options through getMyOptions, which covers hover
 * settings, legend position and gaps, and dataset order. It then hands the dataset order to the
 * chart. getLinkMap takes the inherited map and, when a hover prefix is present, swaps each ALT
 * attribute for mouse handlers before rebuilding the area list in legend order.
 */
package com.solbevex.core.util;

import java.awt.Point;
import java.util.ArrayList;

import javachart.chart.BubbleChart;
import javachart.chart.Dataset;
import javachart.servlet.bubbleApp;

public class LabeledBubbleGraph extends bubbleApp {

    /**
     * Switched on only when HoverTextVariablePrefix is supplied; while off, getLinkMap returns the
     * inherited map unchanged.
     */
    boolean useHoverText = false;
    String locator = null;
    String hoverTextVariablePrefix = null;
    /**
     * Comma-separated dataset indices in legend order, used both by the chart and for ordering the
     * map's areas.
     */
    String datasetPositions = null;
    boolean hasBubbles=false;  
    
    // init
    public void init() {
        initLocale();
        // create the chart object, setting the graph title
        chart = new CustomBubbleChart("My Chart");

        // getOptions must run before setDatasetPositions, because datasetPositions is filled in
        // getMyOptions.
        getOptions();
        ((CustomBubbleChart)chart).setDatasetPositions(datasetPositions);
    }
 
    public void getMyOptions() {
        super.getMyOptions();
	String str;

	str = parser.getParameter("infoText");   	//infoText:text string with info on each bubble
        if (str != null && !str.equals("")) {
            ((CustomBubbleChart)chart).setInfoText(str);
        }
		
        str = parser.getParameter("Locator");
        if (str != null && !str.equals("")) {
	    locator = str;		
        }		
		
        str = parser.getParameter("HoverTextVariablePrefix");
        if (str != null && !str.equals("")) {
            useHoverText=true;
	    hoverTextVariablePrefix = str;
	}

        // Legend coordinates
        ConfigurableLegend legend=(ConfigurableLegend) ((BubbleChart) chart).getLegend();
        str = parser.getParameter("legendurX");
        if (str != null && !str.equals("")) {
            legend.setUrX(Double.valueOf(str));
        }
        str = parser.getParameter("legendurY");
        if (str != null && !str.equals("")) {
            legend.setUrY(Double.valueOf(str));
        }
        str = parser.getParameter("iconGapWidth");
        if (str != null && !str.equals("")) {
            legend.setIconGapWidth(Double.valueOf(str));
        }
        str = parser.getParameter("iconGapHeight");
        if (str != null && !str.equals("")) {
            legend.setIconGapHeight(Double.valueOf(str));
        }
        str = parser.getParameter("datasetPositions");     //Position of the datasets in the legend
        if (str != null && !str.equals("")) {
	      datasetPositions = str;
        }
    }


    public String getLinkMap() throws Exception {
        String linkMapString = super.getLinkMap();  
        if (!useHoverText) {
            return linkMapString;
        }
	
        String searchPatternLower = "alt=";
        String searchPatternUpper = "ALT=";
        int nextPatternPos = 0;
        int whichPatternIndexLower = 0;
	int whichPatternIndexUpper = 0;
        java.util.ArrayList targetIndexVector = new java.util.ArrayList();
        
        // Records the position of each "ALT=" or "alt=", taking whichever comes first at every
        // step, until neither is found.
        while (nextPatternPos != -1) {
            whichPatternIndexUpper = linkMapString.indexOf(searchPatternUpper, nextPatternPos + 1); 
	    whichPatternIndexLower = linkMapString.indexOf(searchPatternLower, nextPatternPos + 1);
	    if (whichPatternIndexUpper != -1) {
		if (whichPatternIndexLower != -1) {
		    if (whichPatternIndexUpper < whichPatternIndexLower)
			nextPatternPos = whichPatternIndexUpper;
		    else
			nextPatternPos = whichPatternIndexLower;
		}
		else
		    nextPatternPos = whichPatternIndexUpper;
	    } else
		nextPatternPos = whichPatternIndexLower;
	
            if (nextPatternPos != -1) {
                targetIndexVector.add(new Integer(nextPatternPos));
            }
        }
        if (targetIndexVector.size() == 0 ) {
            return (linkMapString);
        }

        // Build the output string to modify the hrefs according to the hover text
        Dataset[] datasets=getChart().getDatasets();
        // The recorded positions are consumed from last to first while datasets and data are also
        // walked backwards, pairing each datum with one area in dataset order. Editing from the
        // end keeps the earlier recorded offsets valid, because each change only shifts text after
        // them.
        int nextLinkInMap = targetIndexVector.size() - 1;
        StringBuffer buffer=new StringBuffer(linkMapString); // this string will have the modified HRefs
        
        for (int dset=datasetsInUse(datasets) -1; dset>=0; dset--) {
            // Iterate over every datum in every dataset, in reverse, replacing every ALT="xx" with our onMouseOver                                 
            for (int whichdata=datasets[dset].getData().size()-1; whichdata>=0; whichdata--) {
                // Get the center of this bubble and the javascript to pop it up.
                Point center=((CustomBubble)((BubbleChart) chart).getBubble()).getXfmBubbleCenter(dset, whichdata);

                int altIndex=((Integer)targetIndexVector.get(nextLinkInMap)).intValue();
                // The ALT text is cut up to the following "href", or up to the next ">" if no href
                // follows, and the handlers are inserted in its place.
                int altEnd = linkMapString.indexOf("href", altIndex);
                if (altEnd== -1) {
                    altEnd=linkMapString.indexOf(">", altIndex);
                }
                buffer=buffer.replace(altIndex, altEnd, "");
                // Take out the ALT
                int x = center.x;
                int y = center.y;
                // The variable passed to showHover is prefix + dataset + "_" + datum: prefix "hv",
                // dataset 1, datum 3 gives hv1_3. The page must define showHover and
                // hideHoverText.
                buffer=buffer.insert(altIndex, " OnMouseOver=\"window.status='';showHover(" + hoverTextVariablePrefix + dset + "_" + whichdata + ",'" + locator + "', event);" + "return true;" + "\" ONMOUSEOUT=\"hideHoverText();\" ");
                nextLinkInMap--;
            }
        }

        linkMapString=buffer.toString();
	
	    // write the area tags out again in the order of the datasets in the legend

        ArrayList arrAreas = new ArrayList();
		
        int idx = 0;
        int endIdx =0;
        int idx2=0;
 
        // cut out the <map> line
        idx  = linkMapString.indexOf( "<map");
        endIdx = linkMapString.indexOf( ">",idx) + 1;
        String mapLine = linkMapString.substring(idx,endIdx);
        idx  = linkMapString.indexOf( "<area",endIdx );
        while ( idx != -1) {
            endIdx = linkMapString.indexOf( ">",idx);
            arrAreas.add(linkMapString.substring(idx,endIdx + 1));
            idx  = linkMapString.indexOf( "<area",endIdx);
        }

        buffer = new StringBuffer(mapLine);
        buffer.append("\n");

	int datasetInUse=datasetsInUse(datasets);
        // datasetCounter[i] starts at dataset i's last datum index and drops by one each time that
        // dataset is taken from positions.
        int datasetCounter[]=new int[datasetInUse];

        for (int i=0; i< datasetInUse; i++) {
            datasetCounter[i]=datasets[i].getData().size() - 1;
        }
        // Now iterate over the datasets, in the order they appear on the legend.
        String[] positions=MultiUtils.parse(datasetPositions, ",");
        // Positions are read from last to first, and each entry takes one area of its dataset,
        // from the last datum down. The area index is the sum of the earlier datasets' sizes plus
        // the datum index: with sizes 3 and 2, whichset 1 and whichBubble 1 give 3+1=4.
        for (int m= (positions.length - 1); m >= 0; m--) {
            int whichset=Integer.valueOf(positions[m]).intValue();

            int whichBubble=datasetCounter[whichset];

            // Get the mapped list index, relative to the bubble order we have here
            int mapIndex=0;
            for (int n=0; n < whichset; n++) {
                mapIndex+=datasets[n].getData().size();
            }
            mapIndex+=whichBubble;
            buffer.append(arrAreas.get(mapIndex));
            buffer.append("\n");
            datasetCounter[whichset]--;
        }

        buffer.append("</MAP>");
	return buffer.toString();
    }

   /**
    * Counts the datasets before the first null slot, so [a, b, null, c] gives 2.
    */
   protected int datasetsInUse(Dataset[] datasets) {
        int i;
        for (i=0; i<datasets.length; i++) {
            if(datasets[i]==null) {
                return i;
            }
        }
        return i;
    }
}
