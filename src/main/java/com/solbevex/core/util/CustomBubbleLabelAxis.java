/*
 * Draws a chart axis whose line and ticks are painted light gray, whose 2D grid lines get a fixed
 * light-gray color and style, and which, when flagged as a label axis, draws only about ten evenly
 * spaced labels plus an end label. draw runs scale, line, ticks, grids and labels in that order,
 * and each step reads the inherited plot area, globals and axis settings. Labels come by tick
 * index from the optional customTickLabels list, falling back to the base Axis.
 * drawLabelsCustomized finishes by calling drawTitle, which places multi-line titles from the
 * plot-area corners on sides 0 and 1.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.List;
import java.util.StringTokenizer;

import javachart.chart.Axis;
import javachart.chart.Gc;
import javachart.chart.Globals;
import javachart.chart.Plotarea;
import javachart.chart.Transform;

/**
 * This extension of Axis is needed because it is impossible in the normal class to do both label and linear axes.
 * In addition, the default colors and label spacing are modified.
 */
public class CustomBubbleLabelAxis extends Axis{
	
	/**
	 * Public, static and mutable, so a change applies to every instance; drawLine and drawTicks
	 * apply it only for the duration of the base call.
	 */
	public static Color AXIS_LINE_COLOR = new Color(200,200,200);
	/**
	 * Applied by drawGrids to the grid Gc on every non-3D draw, overwriting any grid color set
	 * elsewhere.
	 */
	public static Color GRID_LINE_COLOR = new Color(220,220,220);
	private boolean isDrawingFirstXLabel = false;
	/**
	 * When non-null, getLabel takes labels from this list by tick index instead of from the base
	 * Axis; elements must be Strings or the cast in getLabel fails.
	 */
	private List customTickLabels = null;
	/**
	 * Selects drawLabelsCustomized over the base label drawing in drawLabels.
	 */
	private boolean isLabelAxis = false;
	
	public CustomBubbleLabelAxis() {
		super();
	}

	public void setLabelAxis(boolean isLabelAxis) {
		this.isLabelAxis=isLabelAxis;
	}

	public boolean getLabelAxis() {
		return isLabelAxis;
	}

	public void setCustomTickLabels(List tickLabels) {
		customTickLabels = tickLabels;
	}
	
	/**
	 * We want the axis color to be light gray so use that color before calling the parent.
	 * Then, set it back so that we can draw the ticks in their normal way.
	 */
	protected void drawLine(java.awt.Graphics g) {
		Color originalColor = getLineGc().getLineColor(); 
		getLineGc().setLineColor(AXIS_LINE_COLOR);
		super.drawLine(g);
		getLineGc().setLineColor(originalColor);
	}
	
	/**
	 * We want the tick marks to be light gray so use that color before calling the parent.
	 * Then, set it back so that we can draw the ticks in their normal way
	 */
	protected void drawTicks(java.awt.Graphics g) {
		Color originalColor = getTickGc().getLineColor();
		getTickGc().setLineColor(AXIS_LINE_COLOR);
		super.drawTicks(g);
		getTickGc().setLineColor(originalColor);
	}
	
	/**
	 * With custom labels set, the value is ignored and the index alone picks the entry, and an
	 * index past the end yields an empty string, e.g. with 3 labels index 3 returns "". The end
	 * label is requested with index numLabels, so it is blank unless the list holds numLabels+1
	 * entries.
	 */
	protected String getLabel(double value, int index) {
		if (customTickLabels != null) {
			if (index >= customTickLabels.size()) return "";
			
			return (String) customTickLabels.get(index);
		}
		else {
			return super.getLabel(value, index);
		}
	}
	
	protected void drawLabels(Graphics g) {
		if (getLabelAxis()) {
			// Every argument is read from this axis's own getters and the inherited plotarea at
			// draw time.
			drawLabelsCustomized(g, getNumLabels(), getGlobals(), plotarea, getLineGc(), getLabelAngle(), 
									getLabelColor(), getSide(), getMajTickLength(), getAxisStart(), getAxisEnd(), 
									getTitleString(), getBarScaling(), isXAxis());
		}
		else 
			super.drawLabels(g);
	}

	/**
	 * For a label axis, only about one out of every 10 labels is painted.
	 */
	protected void drawLabelsCustomized(Graphics g, int numLabels, Globals globals,
		Plotarea plotarea, Gc lineGc, int labelAngle, Color labelColor, int side, int majTickLength, double axisStart,
		double axisEnd, String titleString, boolean barScaling, boolean isXAxis) {
		
		// Built from the globals' maximum x and y on each call and used only to turn plot-area
		// corners into Points.
		Transform labelTransformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, globals.getMaxX(), globals.getMaxY());
		Point point4;    // starting location for labels
		Point point5;  // end of the axis
		int maxW = 0;
		// Labels use a fixed 10-point plain Dialog font, which stays set on g afterwards;
		// drawTitle saves and restores its own font.
		g.setFont(new Font("Dialog", Font.PLAIN, 10));
		FontMetrics fontmetrics = g.getFontMetrics();
		g.setColor(labelColor);
		int i;
		String label;
		double wid;
		int hit;
		int baseLoc;
		
		// Draw only every skipLabel-th label, so that at most about 10 labels are painted
		int skipLabel = (int)Math.ceil(numLabels / 10.0D);
		
		// Sides 0 and 1 start at index max(1, skipLabel/2), so index 0 is never labelled; sides 2
		// and 3 start at 0. Example: numLabels 25 gives skipLabel ceil(2.5)=3, so side 0 draws
		// indices 1, 4, ..., 22 and then the end label at 25; numLabels 8 gives skipLabel 1 and
		// draws 1 to 7, then 8.
		switch(side) {
			case 0: // '\0'
				point4 = labelTransformer.point(plotarea.getLlX(), plotarea.getLlY());
				// Leave room for the tick marks
				int topOfLabel = point4.y - majTickLength - 2;
				point5 = labelTransformer.point(plotarea.getUrX(), plotarea.getLlY());
				getIncrement(point5.x, point4.x, numLabels);
				// Value per tick step; label i is requested for axisStart + wid*i, although custom
				// labels ignore the value.
				wid = (axisEnd - axisStart) / numLabels;
				for (i = Math.max(1, skipLabel/2); i < numLabels; i = i+skipLabel) {
					label = getLabel(axisStart + wid * i, i);
					lineGc.drawSmartString(g, whereOnAxis(i, 1), topOfLabel, side, labelAngle, fontmetrics, label);
					
					// On side 0, maxW grows only for rotated labels.
					if(labelAngle != 0) {
						int x = fontmetrics.stringWidth(label);
						if(x > maxW)
							maxW = x;
					}
				}
				
				// For a bar-scaled x axis the closing label at axisEnd is not drawn.
				if (barScaling && isXAxis) {
					break;
				}
				label = getLabel(axisEnd, numLabels);
				lineGc.drawSmartString(g, whereOnAxis(numLabels, 1), topOfLabel, side, labelAngle, fontmetrics, label);
				break;
	
			case 1: // '\001'
				point4 = labelTransformer.point(plotarea.getLlX(), plotarea.getLlY());
				point5 = labelTransformer.point(plotarea.getLlX(), plotarea.getUrY());
				getIncrement(point5.y, point4.y, numLabels);
				wid = (axisEnd - axisStart) / numLabels;				
				int tmpW;
				for (i = Math.max(1, skipLabel/2); i < numLabels; i = i+skipLabel) {
					label = getLabel(axisStart + wid * i, i);
					tmpW = fontmetrics.stringWidth(label);
					if(tmpW > maxW )
						maxW = tmpW;
					baseLoc = whereOnAxis(i, 1);
					hit = fontmetrics.getHeight() / 2;

					// x sits one '1'-width plus 2 pixels from the plot's left edge, and y is the
					// tick position minus half the font height.
					lineGc.drawSmartString(g, point4.x - fontmetrics.charWidth('1') - 2, (baseLoc - hit),
						side, labelAngle, fontmetrics, label);
				}
				if (barScaling && isXAxis) {
					break;
				}
				label = getLabel(axisEnd, numLabels);
				baseLoc = whereOnAxis(numLabels, 1);
				hit = fontmetrics.getHeight() / 2;
				lineGc.drawSmartString(g, point4.x - fontmetrics.charWidth('1') - 2, (baseLoc - hit),
					side, labelAngle, fontmetrics, label);
				break;
	
			case 2: // '\002'
				point4 = labelTransformer.point(plotarea.getLlX(), plotarea.getUrY());
				// Baseline is offset from the top edge by the tick length plus 2 pixels, plus the
				// font's maximum descent.
				int baseLine = (point4.y + majTickLength + 2) + fontmetrics.getMaxDescent();
				point5 = labelTransformer.point(plotarea.getUrX(), plotarea.getUrY());
				getIncrement(point5.x, point4.x, numLabels);
				wid = (axisEnd - axisStart) / numLabels;
				for (i = 0; i < numLabels; i = i+skipLabel)	{
					label = getLabel(axisStart + wid * i, i);
					baseLoc = whereOnAxis(i, 1);
					lineGc.drawSmartString(g, baseLoc, baseLine, side, labelAngle, fontmetrics, label);
				}
				if (barScaling && isXAxis) {
					break;
				}
				label = getLabel(axisEnd, numLabels);
				baseLoc = whereOnAxis(numLabels, 1);
				lineGc.drawSmartString(g, baseLoc, baseLine, side, labelAngle, fontmetrics, label);
				
				// On side 2 only the end label's width is measured, and only when labels are
				// rotated.
				if (labelAngle != 0) {
					int width = fontmetrics.stringWidth(label);
					if (width > maxW) {
						maxW = width;
					}
				}
				break;
	
			case 3: // '\003'
				point4 = labelTransformer.point(plotarea.getUrX(), plotarea.getLlY());
				point5 = labelTransformer.point(plotarea.getUrX(), plotarea.getUrY());
				getIncrement(point5.y, point4.y, numLabels);
				wid = (axisEnd - axisStart) / numLabels;
				// Labels are offset from the plot's right edge by the tick length plus 2 pixels.
				int left = (point4.x + majTickLength) + 2;
				for (i = 0; i < numLabels; i = i+skipLabel) {
					label = getLabel(axisStart + wid * i, i);
					int labelW = fontmetrics.stringWidth(label);
					if (labelW > maxW)
						maxW = labelW;
					lineGc.drawSmartString(g, left, whereOnAxis(i, 1), side, labelAngle, fontmetrics, label);
				}
				if (barScaling && isXAxis) {
					break;
				}
				label = getLabel(axisEnd, numLabels);
				int left1 = (point4.x + majTickLength) + 2;
				lineGc.drawSmartString(g, left1, whereOnAxis(numLabels, 1), side, labelAngle, fontmetrics, label);
				break;
		}
		// maxW falls back to the font's maximum ascent when no label width was recorded, e.g.
		// unrotated labels on side 0.
		if (maxW==0) maxW = fontmetrics.getMaxAscent();
		if(titleString != null)
			drawTitle(g, maxW);
		
	}

	/**
	 * Replaces the inherited transformer field, then splits the title on newlines into lines drawn
	 * in a 9-point plain Dialog font.
	 */
	protected void drawTitle(Graphics g, int maxW) {
		transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
		Font priorFont = g.getFont();
		g.setFont(new Font("Dialog", Font.PLAIN, 9));
		FontMetrics fontMetrics = g.getFontMetrics();
		StringTokenizer stringtokenizer = new StringTokenizer(getTitleString(), "\n");
		String labels[] = new String[stringtokenizer.countTokens()];
		int i = 0;
		while(stringtokenizer.hasMoreTokens()) 
			labels[i++] = stringtokenizer.nextToken();
		Point point6 = null;
		switch(getSide()) {
	
			case 0: // '\0'
				point6 = transformer.point(plotarea.getLlX(), plotarea.getLlY());
				int xStart = point6.x;
				// The first line sits two line heights from the lower-left corner's y, each later
				// line one more height away, and every line is centered by subtracting half its
				// width from the corner's x.
				int yStart = point6.y - fontMetrics.getHeight() * 2;
				for(i = 0; i < labels.length; i++) {
					xStart -= fontMetrics.stringWidth(labels[i])/2;
					// do not increment the y point on the first pass
					if(i > 0)
						yStart -= fontMetrics.getHeight(); 
					getLineGc().drawSmartString(g, xStart, yStart, 3, getLabelAngle(), fontMetrics, labels[i]);
					// Reset so each line is centered independently on the corner x.
					xStart = point6.x;
				}
	
				break;
	
			case 1: // '\001'
				point6 = transformer.point(plotarea.getLlX(), plotarea.getUrY());
				xStart = point6.x;
				yStart = point6.y + fontMetrics.getHeight()/2;

				for(i = labels.length - 1; i >= 0; i--) {
					xStart -= fontMetrics.stringWidth(labels[i])/2;
					yStart +=fontMetrics.getHeight();
					getLineGc().drawSmartString(g, xStart, yStart, 3, getLabelAngle(), fontMetrics, labels[i]);
					xStart = point6.x;
				}
				break;
				
			case 2: // '\002'
			// No title is drawn for sides 2 and 3.
			case 3: // '\003'
				break;
		}
		// Restores the font the caller had before the title font was set.
		g.setFont(priorFont);
	}

	protected void drawGrids(Graphics g) {
		// 3D charts use the base 3D grid drawing and skip the color, style and 2D lines below.
		if(getGlobals().isThreeD()) {
			draw3Dgrids(g);
			return;
		}
		transformer = new Transform(0.0D, 0.0D, 1.0D, 1.0D, 0, 0, getGlobals().getMaxX(), getGlobals().getMaxY());
		// Grid color and line style are set permanently on the grid Gc, whereas drawLine and
		// drawTicks restore their colors.
		getGridGc().setLineColor(GRID_LINE_COLOR);
		getGridGc().setLineStyle(1);
		Point point8 = transformer.point(plotarea.getLlX(), plotarea.getLlY());
		Point point9 = transformer.point(plotarea.getUrX(), plotarea.getUrY());
	
		switch(getSide()) 
		{
			case 0: // '\0'
			case 2: // '\002'
				// Vertical lines at tick indices 0 to numLabels-1, using the inherited numLabels
				// field, then one closing line at the plot's far x edge.
				for (int i = 0; i < numLabels; i++) 
				{
					getGridGc().drawLine(g, whereOnAxis(i, 1), point8.y, whereOnAxis(i, 1), point9.y);
				}
	
				getGridGc().drawLine(g, point9.x, point8.y, point9.x, point9.y);
				break;
	
			case 1: // '\001'
			case 3: // '\003'
				// Horizontal lines start at index 1, leaving out index 0, then one closing line at
				// the far y edge.
				for (int j = 1; j < numLabels; j++) 
				{
					getGridGc().drawLine(g, point8.x, whereOnAxis(j, 2), point9.x, whereOnAxis(j, 2));
				}
	
				getGridGc().drawLine(g, point8.x, point9.y, point9.x, point9.y);
				break;
		}
	}

	/**
	 * Grids come after the line and ticks and before the labels, so labels paint over grid lines;
	 * the display list is rebuilt only when both this axis and the globals enable it.
	 */
	public synchronized void draw(Graphics g) {
		if (getAutoScale()) 
			scale();
		drawLine(g);
		drawTicks(g);
		drawGrids(g);
		drawLabels(g);
		if (getUseDisplayList() && (getGlobals().getUseDisplayList()))
			buildDisplayList();
	}
	
	public String getEndLabel() {
		// Index 0 is passed, so with custom labels this returns the first list entry, or "" for an
		// empty list, rather than a label for axisEnd.
		return getLabel(getAxisEnd(), 0);
	}
	
	public void setDrawFirstXLabel(boolean draw) {
		isDrawingFirstXLabel=draw;
	}
}
