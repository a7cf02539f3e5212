package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;

/**
 * A handle for the bottom left corner of a figure
 */
class BottomLeftHandle extends BoundsHandle {
    /**
     * Create a new bottom left corner handle such as is used in bounds manipulation
     *
     * @param figure the figure to manipulate the bounds of
     */
    public BottomLeftHandle(Figure figure) {
        // The locator fractions (0.0, 1.0) place the handle at the left edge, bottom of the
        // figure.
        super(new FigureRelativeLocator(figure, 0.0, 1.0));
    }

    /* (non-Javadoc)
     * @see com.solbevex.wf.draw.handles.BoundsHandle#moveFigure(int, int)
     */
    protected void moveFigure(int x, int y) {
        // reshape by moving left and bottom sides
        Rectangle2D bounds = figure.getBounds();
        // Clamping to one less than the right edge keeps width at least 1, e.g. right 50 and drag
        // to 70 gives x 49, width 1.
        int legitX = Math.min(x, figure.getRight() - 1);
        int legitWidth = bounds.getWidth() - (legitX - bounds.getX());
        // The top edge stays fixed, so height comes from the pointer and never drops below 1.
        int legitHeight = Math.max(y - bounds.getY(), 1);

        setFigureBounds(legitX, bounds.getY(), legitWidth, legitHeight);
    }
}
