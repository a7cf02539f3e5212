/*
 * Drags one point of a line figure, chosen by index, by giving that point an absolute locator at
 * the mouse position and repainting the affected area.
 */
package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.LineFigure;
import com.solbevex.wf.draw.locators.AbsoluteLocator;

import java.awt.event.MouseEvent;

public class LinePointHandle extends SquareHandle {
	protected LineFigure figure;
	protected int index;
	
	public LinePointHandle(LineFigure figure, int index) {
		this.figure= figure;
		this.index= index;
	}
	
	public Point2D getCenter() {
		return figure.getLocation(index);
	}

	/**
	 * The repaint area is the union of the figure's bounds before and after the move, grown by
	 * HALF_WIDTH so the handle squares at both positions are redrawn.
	 */
	protected void setLocation(int x, int y) {
		Rectangle2D bounds = figure.getBounds();
		figure.getLocator(index);
		figure.setLocator(new AbsoluteLocator(x, y), index);
		bounds = bounds.union(figure.getBounds());
		bounds = bounds.grow(HALF_WIDTH, HALF_WIDTH);
		canvas.repaintView(bounds);
	}
	
	protected void setLocation(Point2D p) {
		setLocation(p.getX(), p.getY());
	}

	/**
	 * Shifts the point's current location by dx and dy.
	 */
	protected void translate(int dx, int dy) {
		setLocation(getLocation().translate(dx, dy));
	}

	protected Point2D getLocation() {
		return figure.getLocator(index).getLocation();
	}

	/**
	 * Relies on canvas having been set by takeControl before any drag arrives.
	 */
	public void processMouseDragged(MouseEvent e) {
			setLocation(e.getX(), e.getY());
	}
}
