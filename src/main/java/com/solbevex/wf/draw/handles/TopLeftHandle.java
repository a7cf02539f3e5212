package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

/**
 * A handle for the top left corner of a figure
 */
class TopLeftHandle extends BoundsHandle {
    /**
     * Create a new top left corner handle such as is used in bounds manipulation
     *
     * @param figure the figure to manipulate the bounds of
     */
    public TopLeftHandle(Figure figure) {
        // Fractions (0.0, 0.0) place the handle on the top left corner.
        super(new FigureRelativeLocator(figure, 0.0, 0.0));
    }

    /* (non-Javadoc)
     * @see com.solbevex.wf.draw.handles.BoundsHandle#moveFigure(int, int)
     */
    protected void moveFigure(int x, int y) {
        // reshape by moving top left corner
        Rectangle2D bounds = figure.getBounds();
        // Both edges are clamped one short of the opposite side, so width and height stay at least
        // 1 and the right and bottom edges stay fixed.
        int legitX = Math.min(x, figure.getRight() - 1);
        int legitY = Math.min(y, figure.getBottom() - 1);
        int legitWidth = bounds.getWidth() - (legitX - bounds.getX());
        // Example: y 10, height 30 and drag to y 15 gives height 25.
        int legitHeight = bounds.getHeight() - (legitY - bounds.getY());

        setFigureBounds(legitX, legitY, legitWidth, legitHeight);
    }
}
