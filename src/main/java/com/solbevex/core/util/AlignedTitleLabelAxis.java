/*
 * Extends LabelAxis so its labels can be thinned when there are many, and its title is drawn
 * through GraphUtils.drawTitle. With drawCustomized true, drawLabels gathers the axis settings and
 * calls drawLabelsCustomized. That method draws every delta-th label plus an end label on the
 * given side (0 bottom, 1 left, 2 top, 3 right) and tracks the widest measured label. It then
 * hands that width to GraphUtils.drawTitle. With drawCustomized false, the superclass drawLabels
 * runs instead.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Gc;
import javachart.chart.Globals;
import javachart.chart.LabelAxis;
import javachart.chart.Plotarea;
import javachart.chart.Transform;

/**
 *  This subclass of LabelAxis draws its title through GraphUtils and can thin out its labels
 *  when there are many of them.
 * 
 */
public class AlignedTitleLabelAxis extends LabelAxis {
  //use new method to draw labels for numeric axis
  protected boolean drawCustomized = true;

  /**
   * Chooses between the customized label drawing and LabelAxis's own; the default is true.
   */
  public void setDrawCustomized(boolean _custom) {
    drawCustomized = _custom;
  }
    /**
     * Draws the axis title using GraphUtils.
     */
    protected void drawTitle(Graphics g, int stringWidth) {
        // Delegates with the width it is given; drawLabelsCustomized calls GraphUtils.drawTitle
        // itself with its own measured width.
        GraphUtils.drawTitle(g, stringWidth, getTitleString(), getGlobals(), plotarea, getLineGc(), getLabelAngle(), getSide());
    }

    /**
     * Draws all the labels.
     * @param g handle to the screen in which to draw
     */
    protected void drawLabels(Graphics g) {
      if(drawCustomized){

        // Passes the inherited plotarea field directly and reads every other setting through
        // getters, so the helper works from its arguments plus whereOnAxis, getLabel and
        // getIncrement.
        drawLabelsCustomized(g, getNumLabels(), getGlobals(), plotarea,
                                        getLineGc(), getLabelAngle(),
                                        getLabelFont(), getLabelColor(), getSide(),
                                        getMajTickLength(), getAxisStart(), getAxisEnd(),
                                            getTitleString(), getBarScaling(), isXAxis());
      }else{
        super.drawLabels(g);
      }
    }

    //draws the labels, skipping some of them when there are many, then the title
    private void drawLabelsCustomized (Graphics g, int numLabels, Globals globals,
                                     Plotarea plotarea, Gc lineGc, int labelAngle,
                                     Font labelFont, Color labelColor, int side, int majTickLength,
                                     double axisStart, double axisEnd, String titleString,
                                     boolean barScaling, boolean isXAxis) {

        Point lowPoint = null;
        Point highPoint = null;
        double label = 0;
        Transform transform = new Transform (0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());

        // The font is set before getFontMetrics so every width measured below is in the label
        // font.
        g.setFont(labelFont);
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(labelColor);

        double increment = 0;

        //  Gets the width of the longest label
        int widthOfTitle = 0;
        int delta;
        // Step between drawn label indices: under 10 labels all are drawn, 10 to 14 every second,
        // 15 to 19 every third, 20 or more every fourth. With 12 labels, indices 0, 2, 4, 6, 8 and
        // 10 are drawn, then the end label at index 12.
        if (numLabels < 10) {
            delta = 1;
        }
        else if (numLabels  >= 10 && numLabels < 15)
        {
            delta = 2;
        }
        else if (numLabels  >= 15 && numLabels < 20)
        {
            delta = 3;
        }
        else
            delta = 4;
            
        String labelText = null;

        int longestWidth = 0;
        switch(side) {
		    case 0: // bottom
			    //  Transform the corner points to absolute coordinates
			    lowPoint = transform.point(plotarea.getLlX(), plotarea.getLlY());
			    // Bottom labels are offset from the edge by the major tick length plus 2.
			    int lowY = (lowPoint.y - majTickLength - 2);

			    highPoint = transform.point(plotarea.getUrX(), plotarea.getLlY());
			    getIncrement(highPoint.x, lowPoint.x, numLabels);

			    int i = 0;
	            //  Compute the increment for each label
                increment = (axisEnd - axisStart)/numLabels;

	            // With axisStart 0, axisEnd 100 and 10 labels, the increment is 10 and delta is 2.
	            // The loop draws 0, 20, 40, 60 and 80 at indices 0 to 8, and the end label 100
	            // follows at index 10.
	            for (i = 0; i < numLabels; i+=delta) {
                    label = axisStart + (increment*i);

                    labelText = getLabel(label, i);

                    lineGc.drawSmartString(g, whereOnAxis(i, 1), lowY, side, labelAngle, fontmetrics, labelText);

			        // Bottom labels count toward the title offset only when rotated; at angle 0,
			        // widthOfTitle stays 0 and falls back to the maximum ascent.
			        if (labelAngle != 0)
			        {
			            longestWidth = fontmetrics.stringWidth(labelText);
			                                
			            if (longestWidth > widthOfTitle)
			            {
			               widthOfTitle = longestWidth;
			            }
			        }
			    }

			    // Bar-scaled x axes stop after the loop, so no end label is drawn; the same check
			    // follows each side's loop.
			    if(barScaling && isXAxis)
			    	break;
			    // The end label is placed at index numLabels, the end of the axis.
			    labelText = getLabel(axisEnd, numLabels);
			    // The end label uses axisEnd itself rather than a value built from the increment.
			    lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), lowY, side, labelAngle, fontmetrics, labelText);                    
			    break;

		    case 1: // left
			    //  Transform the corner points to absolute coordinates
			    lowPoint = transform.point(plotarea.getLlX(), plotarea.getLlY());
			    highPoint = transform.point(plotarea.getLlX(), plotarea.getUrY());
			    getIncrement(highPoint.y, lowPoint.y, numLabels);

			    //  Compute the increment for each label
	            int m = 0;
                // With numLabels 0 the loop body never runs, and only the end label at index 0 can
                // be drawn.
                increment = (axisEnd - axisStart)/numLabels;
	            for (m = 0; m < numLabels; m += delta) {
	            	label = axisStart + (increment*m);
	            	labelText = getLabel(label, m);

		            // Left and right sides measure every drawn label, rotated or not.
		            longestWidth = fontmetrics.stringWidth(labelText);
		            
		            if (longestWidth > widthOfTitle)
		            {
		               widthOfTitle = longestWidth;
		            }
		            
		            // Left labels are placed left of the edge by the tick length plus 2.
		            int labelXPos = lowPoint.x - majTickLength - 2;
		                    
		            lineGc.drawSmartString(g, labelXPos, whereOnAxis(m, 1), side, labelAngle, fontmetrics, labelText);
			    }

			    if(barScaling && isXAxis)
			    	break;
		        
		        labelText = getLabel(axisEnd, numLabels);
                int labelXPos = lowPoint.x - majTickLength - 2;
                        
                lineGc.drawSmartString(g, labelXPos, whereOnAxis(numLabels, 1), side, labelAngle, fontmetrics, labelText);
			    
			    break;

		    case 2: // top
			    //  Transform the corner points to absolute coordinates
			    lowPoint = transform.point(plotarea.getLlX(), plotarea.getUrY());
			    // Top labels are offset from the top edge by the tick length, 2 and the font's
			    // maximum descent.
			    int labelYPos = (lowPoint.y + majTickLength + 2 + fontmetrics.getMaxDescent());
			    highPoint = transform.point(plotarea.getUrX(), plotarea.getUrY());
			    getIncrement(highPoint.x, lowPoint.x, numLabels);

        		int j = 0;
	            //  Compute the increment for each label
                increment = (axisEnd - axisStart)/numLabels;
	            for (j = 0; j < numLabels; j += delta) {
	            	label = axisStart + (increment*j);
	                labelText = getLabel(label, j);
	                lineGc.drawSmartString(g, whereOnAxis(j, 1), labelYPos, side, labelAngle, fontmetrics, labelText);
				}
			    if(barScaling && isXAxis)
			    	break;

		        // Make sure last label drawn
                labelText = getLabel(axisEnd, numLabels);
                                
                lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), labelYPos, side, labelAngle, fontmetrics, labelText);

			    // The top side measures only the end label, and only when rotated, since the
			    // bar-scaling break skips this block.
			    if (labelAngle != 0)
			    {
			        longestWidth = fontmetrics.stringWidth(labelText);
			                        
			        if (longestWidth > widthOfTitle)
			        {
			           widthOfTitle = longestWidth;
			        }
			    }

			    break;

		    case 3: // right
			    //  Transform the corner points to absolute coordinates
			    lowPoint = transform.point(plotarea.getUrX(), plotarea.getLlY());
			    highPoint = transform.point(plotarea.getUrX(), plotarea.getUrY());
			    getIncrement(highPoint.y, lowPoint.y, numLabels);
			          
			    //  Compute the increment for each label
                increment = (axisEnd - axisStart)/numLabels;
                // Right labels start outside the right edge by the tick length plus 2.
                int labelRightPos = lowPoint.x + majTickLength + 2;
                
	            int n=0;
                for (n = 0; n < numLabels; n+=delta) {
                    label = axisStart + (increment*n);                                      
                    labelText = getLabel(label, n);
                    longestWidth = fontmetrics.stringWidth(labelText);
                    
                    if (longestWidth > widthOfTitle)
                    {
                       widthOfTitle = longestWidth;
                    }
                    lineGc.drawSmartString(g, labelRightPos, whereOnAxis(n, 1), side, labelAngle, fontmetrics, labelText);
			    }

			    if(barScaling && isXAxis)
			    	break;
		        
		        labelText = getLabel(axisEnd, numLabels);
                labelRightPos = lowPoint.x + majTickLength + 2;
                        
                lineGc.drawSmartString(g, labelRightPos, whereOnAxis(numLabels, 1), side, labelAngle, fontmetrics, labelText);

			    break;

        }

        /*
        *    If no label width was measured, fall back to the font's maximum ascent
        *
        */ 

        if (widthOfTitle == 0)
        {
          	widthOfTitle = fontmetrics.getMaxAscent();
        }
        

        // A null title skips GraphUtils.drawTitle entirely.
        if (titleString != null)
                GraphUtils.drawTitle(g, widthOfTitle, titleString, globals, plotarea, lineGc, labelAngle, side);
    }
}
