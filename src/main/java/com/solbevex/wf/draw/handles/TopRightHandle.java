package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

/**
 * A handle for the top right corner of a figure
 */
class TopRightHandle extends BoundsHandle {
    /**
     * Create a new top right corner handle such as is used in bounds manipulation
     *
     * @param figure the figure to manipulate the bounds of
     */
    public TopRightHandle(Figure figure) {
        // Fractions (1.0, 0.0) place the handle on the top right corner.
        super(new FigureRelativeLocator(figure, 1.0, 0.0));
    }

    /* (non-Javadoc)
     * @see com.solbevex.wf.draw.handles.BoundsHandle#moveFigure(int, int)
     */
    protected void moveFigure(int x, int y) {
        // reshape by moving top right (slightly strange) 
        Rectangle2D bounds = figure.getBounds();
        // The top is clamped one above the bottom edge so height stays at least 1 while the bottom
        // stays fixed.
        int legitY = Math.min(y, figure.getBottom() - 1);

        // The left edge stays fixed, so width follows the pointer and never drops below 1.
        int legitWidth = Math.max(x - bounds.getX(), 1);
        int legitHeight = bounds.getHeight() - (legitY - bounds.getY());

        setFigureBounds(bounds.getX(), legitY, legitWidth, legitHeight);
    }
}
