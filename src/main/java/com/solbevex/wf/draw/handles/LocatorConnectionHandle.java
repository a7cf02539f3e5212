package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.locators.Locatable;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * A handle on the location of a figure that is placed by a locator (a label, for example).
 * Dragging it moves the figure with the mouse; releasing it over another figure asks that
 * figure for a connection, so the dragged figure then follows it; releasing it over empty space
 * leaves the figure at that point.
 */
public class LocatorConnectionHandle extends SquareHandle {
    protected Figure figure;

    public LocatorConnectionHandle(Figure figure) {
        this.figure = figure;
    }

    public Point2D getCenter() {
        return figure.getLocation();
    }

    public Color getHandleColor() {
        return Color.green;
    }

    public void processMouseDragged(MouseEvent e) {
        // The area before the move, including the handle, is joined with the area after the move.
        // This way both the old and the new positions are redrawn. The area is grown by HALF_WIDTH
        // on each side so the edges of the handle square are included.
        Rectangle2D bounds = figure.getBounds().union(getBounds());
        figure.setLocation(new AbsoluteLocator(e.getX(), e.getY()));
        bounds = bounds.union(figure.getBounds()).union(getBounds());
        canvas.repaintView(bounds.grow(HALF_WIDTH, HALF_WIDTH));
        e.consume();
    }

    public void processMouseReleased(MouseEvent e) {
        Rectangle2D bounds = figure.getBounds().union(getBounds());
        // The dragged figure is passed in so that it is not found as its own drop target.
        Figure target = canvas.getOtherFigureAt(figure, e.getX(), e.getY());
        Locatable locator = null;
        if (target != null)
            locator = target.requestConnection(figure, e.getX(), e.getY());
        // A target that returns no locator is handled like empty space, and the figure stays where
        // it was dropped.
        if (locator == null)
            locator = new AbsoluteLocator(e.getX(), e.getY());
        figure.setLocation(locator);
        bounds = bounds.union(figure.getBounds()).union(getBounds());
        finished();
        canvas.repaintView(bounds.grow(HALF_WIDTH, HALF_WIDTH));
    }
}
