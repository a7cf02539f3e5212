/*
 * Draws a handle as a filled square, FULL_WIDTH on a side, centred on the point a subclass
 * supplies.
 */
package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;

import java.awt.Graphics;

public abstract class SquareHandle extends Handle {
    protected static int HALF_WIDTH=3;
    protected static int FULL_WIDTH= HALF_WIDTH * 2;
    
	public void paint(Graphics g) {
		g.setColor(getHandleColor());
		getBounds().fillRectInto(g);
	}
	
	/**
	 * For example, a centre of (10, 20) gives a square at (7, 17) that is 6 by 6.
	 */
	public Rectangle2D getBounds() {
		Point2D p= getCenter();
		return new Rectangle2D(p.getX()-HALF_WIDTH, p.getY()-HALF_WIDTH, FULL_WIDTH, FULL_WIDTH);
	}
	
	public abstract Point2D getCenter();
}
