/*
 * Draws bubbles, taking their order from a comma-separated string of dataset indexes. Each
 * occurrence of an index draws the next not-yet-drawn bubble of that dataset. Filled bubbles get a
 * one-pixel dark ring by painting a slightly larger dark circle first and the fill colour over it.
 * Labels for all datasets are drawn after every bubble, so they stay on top.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Bubble;
import javachart.chart.Globals;

/**
 * A bubble representation that draws filled bubbles with a dark outline,
 * in the order given by the dataset positions.
 */
public class CustomBubble extends Bubble {

	/**
	 * Start and sweep angles, in degrees, that make each arc a full circle.
	 */
	static final int STARTANGLE = 0;
	static final int ENDANGLE = 360;

	private String datasetPositions = null;
	
	/**
	 * Counts the leading non-null dataset slots, stopping at the first null. A fully occupied
	 * array returns its length.
	 */
	protected int datasetsInUse() {
		int i;
		for (i = 0; i < datasets.length; i++) {
			if (datasets[i] == null)
				break;
		}
		return i;
	}

	/**
	 * Diameter is twice the element's Y2 value, scaled by zScale into pixels. For example, Y2 = 5
	 * with zScale 2 gives a 20-pixel circle. The y coordinate is flipped against maxY because the
	 * chart transform measures y upward and AWT measures it downward.
	 */
	protected void doBubble(Graphics g, int whichset, int whichbubble) {
		Color fillColor =
			datasets[whichset].getDataElementAt(whichbubble).getGc().getFillColor();
		
		Color outlineColor = new Color(66, 66, 66);

		double zScale = getZScale();
		double xcord = datasets[whichset].getDataElementAt(whichbubble).getX();
		double ycord = datasets[whichset].getDataElementAt(whichbubble).getY();		
		double diameter = datasets[whichset].getDataElementAt(whichbubble).getY2() * 2;
		
		Point center = dataXfm.point(xcord, ycord);

		Point widthHeight = new Point((int) (diameter * zScale), (int) (diameter * zScale));

		if (fillBubbles) {
			Globals globals = datasets[whichset].getDataElementAt(whichbubble).getGlobals();
			int xTop = (int) (center.x - diameter * zScale / 2.0);
			int yTop = (int) (globals.getMaxY() - center.y - diameter * zScale / 2.0);
			if (outlineColor != null ){
				g.setColor(outlineColor);
				// Offsetting by one pixel and enlarging by two leaves a one-pixel outline ring
				// around the fill drawn next.
				g.fillArc(xTop-1, yTop-1, (int)(diameter * zScale) + 2, (int)(diameter * zScale) + 2, STARTANGLE, ENDANGLE);
			}

			g.setColor(fillColor);
			g.fillArc(xTop, yTop, (int) (diameter * zScale), (int) (diameter * zScale), STARTANGLE, ENDANGLE);

		} else {
			datasets[whichset].getDataElementAt(whichbubble).getGc().drawArc(
				g,
				center,
				widthHeight,
				STARTANGLE,
				ENDANGLE);
		}

		// Here globals is the inherited field, since the local of the same name exists only inside
		// the fill branch. The arc is registered three times, once each under the dataset, the
		// element and this representation.
		if (useDisplayList && globals.getUseDisplayList()) {
			globals.getDisplayList().addArc(
				datasets[whichset],
				center,
				widthHeight,
				STARTANGLE,
				ENDANGLE);
			globals.getDisplayList().addArc(
				datasets[whichset].getDataElementAt(whichbubble),
				center,
				widthHeight,
				STARTANGLE,
				ENDANGLE);
			globals.getDisplayList().addArc(this, center, widthHeight, STARTANGLE, ENDANGLE);
		}
	}
	
	/**
	 * The counters track how many bubbles of each dataset have been drawn. For example, positions
	 * "0,1,0" draw bubble 0 of set 0, bubble 0 of set 1, then bubble 1 of set 0. A non-numeric
	 * entry throws NumberFormatException, and an index at or above datasetsInUse() throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void doBubbles(Graphics g) {
		
		int datasetInUse = datasetsInUse();
	    int[] datasetCounter = new int[datasetInUse];
	    
		for (int i = 0; i < datasetInUse; i++) {
			datasetCounter[i] = 0;
		}	
		
		String[] positions = MultiUtils.parse(datasetPositions, ",");
		for(int i = 0; i < positions.length; i++)
		{
		    int whichset = Integer.valueOf(positions[i]);
	 		int whichBubble = datasetCounter[whichset];
			doBubble(g, whichset, whichBubble);
			datasetCounter[whichset]++;
		}

		
		if (labelsOn) {
			// Walks datasets until the first null slot, labelling every element of each.
			for (int set = 0; datasets[set] != null; set++) {
				g.setFont(datasets[set].getLabelFont());
				g.setColor(datasets[set].getLabelColor());
				for (int elem = 0; elem < datasets[set].getData().size(); elem++) {
					doBubbleLabel(g, set, elem);
				}
			}
		}
	}

	/**
	 * Get the centre of a bubble.
	 * 
	 * @param whichset bubble set
	 * @param whichbubble bubble
	 * 
	 * @return the centre point
	 */
	public Point getXfmBubbleCenter(int whichset, int whichbubble) {
		double xcord = datasets[whichset].getDataElementAt(whichbubble).getX();
		double ycord = datasets[whichset].getDataElementAt(whichbubble).getY();
		Point center = dataXfm.point(xcord, ycord);
		// Flips y into AWT screen coordinates, matching the yTop computation in doBubble.
		center.y = globals.getMaxY() - center.y;
		return center;
	}


	public void setDatasetPositions(String datasetPositions) {
		this.datasetPositions = datasetPositions;
	}
}
