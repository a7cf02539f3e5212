/*
 * Drags one point of a step transition line, chosen by index. Unlike a plain line point, each drag
 * first asks the workflow canvas for a lock, and the point moves only if that request succeeds.
 */
package com.solbevex.wf.draw.handles;

import com.solbevex.core.db.LockException;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.draw.figures.StepTransitionLineFigure;
import com.solbevex.wf.draw.locators.AbsoluteLocator;

import java.awt.event.MouseEvent;

public class StepTransitionLinePointHandle extends SquareHandle {
	protected StepTransitionLineFigure figure;
	protected int index;
	
	public StepTransitionLinePointHandle(StepTransitionLineFigure figure, int index) {
		this.figure= figure;
		this.index= index;
	}
	
	public Point2D getCenter() {
		return figure.getLocation(index);
	}

	/**
	 * Repaints the union of the old and new bounds, grown by HALF_WIDTH, to cover the handle
	 * square.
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

	protected void translate(int dx, int dy) {
		setLocation(getLocation().translate(dx, dy));
	}

	protected Point2D getLocation() {
		return figure.getLocator(index).getLocation();
	}

	public void processMouseDragged(MouseEvent e) {
        // The figure's canvas is cast to WorkflowCanvas. When the lock request throws
        // LockException, the event is dropped and the point stays where it was.
        try {
            ((WorkflowCanvas) figure.getDrawingCanvas()).fireLockRequest();
			setLocation(e.getX(), e.getY());
        } catch (LockException ex) {
            // do nothing
        }
	}
}
