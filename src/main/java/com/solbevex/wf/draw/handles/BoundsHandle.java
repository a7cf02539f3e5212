package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

import java.awt.event.MouseEvent;

/**
 * Provides a handle to manipulate the bounds of a <code>Figure</code>
 */
public abstract class BoundsHandle extends SquareHandle {
    /* the locator for this handle */
    protected FigureRelativeLocator locator;

    /* the figure that this handle is adjusting */
    protected Figure figure;

    /**
     * Create a new bounds handle for the given figure
     *
     * @param locator the locator that defines where the handle is located,
     *        relative to the figure
     */
    protected BoundsHandle(FigureRelativeLocator locator) {
        // The figure is taken from the locator so the handle and its position always refer to the
        // same figure.
        this.locator = locator;
        this.figure = locator.getFigure();
    }

    /**
     * Update the bounds of the figure
     *
     * @param x the horizontal location of the top left corner
     * @param y the vertical location of the top left corner
     * @param width the width of the box to place the figure in
     * @param height the height of the box to place the figure in
     */
    protected void setFigureBounds(int x, int y, int width, int height) {
        // The old bounds are captured before the change so that the repaint covers both the
        // vacated and the newly occupied area.
        Rectangle2D box = figure.getBounds();
        figure.setBounds(x, y, width, height);
        box = box.union(figure.getBounds());
        // Growing by HALF_WIDTH covers the handle squares drawn centred on the corners, which
        // stick out half a handle beyond the figure.
        box = box.grow(HALF_WIDTH, HALF_WIDTH);
        // This relies on canvas having been set by takeControl before any drag arrives.
        canvas.repaintView(box);
    }

    /**
     * Update the size of the figure
     *
     * @param width the width of the box to place the figure in
     * @param height the height of the box to place the figure in
     */
    protected void setFigureSize(int width, int height) {
        // Same repaint rule as setFigureBounds: union of old and new bounds, widened by a half
        // handle.
        Rectangle2D box = figure.getBounds();
        figure.setSize(width, height);
        box = box.union(figure.getBounds());
        box = box.grow(HALF_WIDTH, HALF_WIDTH);
        canvas.repaintView(box);
    }

    /* (non-Javadoc)
     * @see com.solbevex.wf.draw.handles.SquareHandle#getCenter()
     */
    public Point2D getCenter() {
        // The centre follows the figure's current bounds through the locator, so the handle moves
        // with every resize.
        return locator.getLocation();
    }

    /**
     * Get the figure the handle is operating on
     * 
     * @return  the figure being resized
     */
    public Figure getFigure() {
        return figure;
    }

    /* (non-Javadoc)
     * @see com.solbevex.wf.draw.EventHandler#processMouseDragged(java.awt.event.MouseEvent)
     */
    public void processMouseDragged(MouseEvent ev) {
        // Consuming the event stops other handlers from also acting on this drag.
        moveFigure(ev.getX(), ev.getY());
        ev.consume();
    }

    /**
     * Move the figure that this handle manipulates to the given location
     *
     * @param x the new x location
     * @param y the new y location
     */
    protected abstract void moveFigure(int x, int y);

    /**
     * Creates a new bounds handle for the top right corner of a figure
     * 
     * @param figure the figure that this handle will manipulate
     * @return a handle for the top right corner of a figure
     */
    public static BoundsHandle createTopRightHandle(Figure figure) {
        return new TopRightHandle(figure);
    }

    /**
     * Creates a new bounds handle for the top left corner of a figure
     * 
     * @param figure the figure that this handle will manipulate
     * @return a handle for the top left corner of a figure
     */
    public static BoundsHandle createTopLeftHandle(Figure figure) {
        return new TopLeftHandle(figure);
    }

    /**
     * Creates a new bounds handle for the bottom left corner of a figure
     * 
     * @param figure the figure that this handle will manipulate
     * @return a handle for the bottom left corner of a figure
     */
    public static BoundsHandle createBottomLeftHandle(Figure figure) {
        return new BottomLeftHandle(figure);
    }

    /**
     * Creates a new bounds handle for the bottom right corner of a figure
     * 
     * @param figure the figure that this handle will manipulate
     * @return a handle for the bottom right corner of a figure
     */
    public static BoundsHandle createBottomRightHandle(Figure figure) {
        return new BottomRightHandle(figure);
    }
}
