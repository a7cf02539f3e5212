package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

/**
 * A handle for the bottom right corner of a figure
 */
class BottomRightHandle extends BoundsHandle {
    /**
     * Create a new bottom right corner handle such as is used in bounds manipulation
     *
     * @param figure the figure to manipulate the bounds of
     */
    public BottomRightHandle(Figure figure) {
        // Fractions (1.0, 1.0) put the handle on the bottom right corner.
        super(new FigureRelativeLocator(figure, 1.0, 1.0));
    }

    /* (non-Javadoc)
     * @see com.solbevex.wf.draw.handles.BoundsHandle#moveFigure(int, int)
     */
    protected void moveFigure(int x, int y) {
        // reshape by moving right and bottom sides
        Rectangle2D bounds = figure.getBounds();
        // The origin stays put, so only size changes; dragging left of x yields width 1 rather
        // than zero or negative.
        int legitWidth = Math.max(x - bounds.getX(), 1);
        int legitHeight = Math.max(y - bounds.getY(), 1);

        setFigureSize(legitWidth, legitHeight);
    }
}
