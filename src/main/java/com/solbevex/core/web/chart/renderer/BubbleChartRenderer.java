/*
 * Bubble chart renderer whose SingleBubbleRenderer children get a legend label and a min and max
 * bubble size scaled from the next data set against the BubbleChartGenerator's global range.
 */
package com.solbevex.core.web.chart.renderer;

import com.solbevex.core.web.chart.BubbleChartGenerator;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvBubbleChartRenderer;

public class BubbleChartRenderer extends IlvBubbleChartRenderer{
    BubbleChartGenerator bubbleGenerator = null;

    public BubbleChartRenderer(BubbleChartGenerator bcg) {
	bubbleGenerator = bcg;
    }

    protected IlvChartRenderer createChild(IlvDataSet dataset){
	SingleBubbleRenderer singlerenderer = new SingleBubbleRenderer();
	String legendLabel = (String)dataset.getProperty("LEGEND_LABEL");
	if(legendLabel != null)
	    singlerenderer.setLegendLabel(legendLabel);

	//
	// set the size of all the bubbles, even when the darn data set
	// has no data and may not do this step
	//
	int dataSetIndex = this.getDataSetIndex(dataset) + 1;
	// Sizes come from the x values of the data set just after this one.
	IlvDataSet sizedataset = getDataSource().getDataSet(dataSetIndex);
	double largestBubble = Double.MIN_VALUE;
	double smallestBubble = Double.MAX_VALUE;
	double tmpSize = 0;

	for (int index=0; index < sizedataset.getDataCount(); index++) {
	    tmpSize = sizedataset.getXData(index);
	    if (tmpSize > largestBubble) {
		largestBubble = tmpSize;
	    }

	    if (tmpSize < smallestBubble) {
		smallestBubble = tmpSize;
	    }
	}

	// Linear map onto 7..60: with a generator range of 0..100 and a largest value of 50,
	// 50/100*53+7 gives 33.
	int maxSize=(int)(((largestBubble-
				    bubbleGenerator.getSmallestBubbleSize()) / 
			   (bubbleGenerator.getLargestBubbleSize() -
				    bubbleGenerator.getSmallestBubbleSize()) 
			   * (60-7) + 7));
	int minSize=(int)(((smallestBubble -
				    bubbleGenerator.getSmallestBubbleSize()) /
			   (bubbleGenerator.getLargestBubbleSize() -
				    bubbleGenerator.getSmallestBubbleSize()) 
			   * (60-7) + 7) ); 

	// When both ends map to one size, max becomes 60 and min is rescaled as a share of it.
	if (maxSize == minSize) {
	    maxSize = 60;
	    if (minSize == 7 && smallestBubble > 0.0) {
		// What we really want is a minSize = absolute value representative
		// of the size of the bubble relative to the other bubbles
		minSize = (int)((smallestBubble / 
				 bubbleGenerator.getLargestBubbleSize()) 
				* maxSize);
	    }
	    
	    
	    if (largestBubble == bubbleGenerator.getLargestBubbleSize() &&
		smallestBubble == bubbleGenerator.getSmallestBubbleSize() ) {
		minSize = ((maxSize + 7)/2) + 7;
	    }
	}
	
	// A share such as 5/100*60 = 3 is lifted to 7 here.
	if (minSize < 7) {
	    minSize = 7;
	}
	
	// An empty size data set falls back to the full 7..60 range.
	if (sizedataset.getDataCount() == 0) {
	    maxSize = 60;
	    minSize = 7;
	}

	// The setter order keeps the new maximum from being set below the current minimum.
	if (singlerenderer.getMinSize() > maxSize) {
	    singlerenderer.setMinSize(minSize);
	    singlerenderer.setMaxSize(maxSize);
	} else {
	    singlerenderer.setMaxSize(maxSize);
	    singlerenderer.setMinSize(minSize);
	}

	return singlerenderer;
    }

}
