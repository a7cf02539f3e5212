/*
 * A red square handle, placed at a figure's centre, that drags the whole figure. A press records
 * the mouse position. Each drag moves the figure by the distance since the last recorded position,
 * then repaints. A release clears the dragging flag and hands control back through finished().
 */
package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * A handle in the centre of a figure that moves the whole figure when it is dragged, to try the
 * handle mechanics on a simple figure.
 */
public class TestHandle extends SquareHandle {
    protected Figure figure;
    protected FigureRelativeLocator locator;
    protected int lastX;
    protected int lastY;
    protected boolean dragging = false;

    public TestHandle(Figure figure) {
        this.figure = figure;
        // The fractions 0.5 and 0.5 keep the handle at the figure's centre, so it follows the
        // figure as it moves.
        this.locator = new FigureRelativeLocator(figure, 0.5, 0.5);
    }

    public Point2D getCenter() {
        return locator.getLocation();
    }

    public Color getHandleColor() {
        return Color.red;
    }

    public void processMousePressed(MouseEvent e) {
        lastX = e.getX();
        lastY = e.getY();
        dragging = true;
    }

    public void processMouseDragged(MouseEvent e) {
        // A drag that arrives without a press only records the position. The next move is then
        // measured from there rather than from stale lastX and lastY values.
        if (!dragging) {
            processMousePressed(e);
            return;
        }
        // The old bounds are united with the new ones and grown by half a handle width. This
        // repaints both the area the figure left and the handle around it.
        Rectangle2D bounds = figure.getBounds();
        figure.translate(e.getX() - lastX, e.getY() - lastY);
        lastX = e.getX();
        lastY = e.getY();
        bounds = bounds.union(figure.getBounds());
        canvas.repaintView(bounds.grow(HALF_WIDTH, HALF_WIDTH));
        e.consume();
    }

    public void processMouseReleased(MouseEvent e) {
        dragging = false;
        finished();
    }
}
