package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The rubber band of a box selection: it spans from the point where the drag started to the
 * mouse, and when the mouse is released it selects every figure lying wholly within it. With
 * shift or ctrl held the figures are added to the current selection, otherwise they replace it.
 */
public class BoxSelectionHandle extends Handle {
    /**
     * The anchor is the corner where the drag started and stays fixed. The current point follows
     * the mouse. Either corner can be the smaller one, so getBounds uses min and abs instead of
     * assuming an order.
     */
    protected int anchorX;
    protected int anchorY;
    protected int currentX;
    protected int currentY;

    /**
     * @param x the x of the point where the drag started
     * @param y the y of the point where the drag started
     * @param e the drag event that starts the box
     */
    public BoxSelectionHandle(int x, int y, MouseEvent e) {
        anchorX = x;
        anchorY = y;
        currentX = e.getX();
        currentY = e.getY();
    }

    public Rectangle2D getBounds() {
        int x = Math.min(anchorX, currentX);
        int y = Math.min(anchorY, currentY);
        // one more pixel each way, so the outline drawn on the far edges lies inside
        return new Rectangle2D(x, y, Math.abs(currentX - anchorX) + 1, Math.abs(currentY - anchorY) + 1);
    }

    public void paint(Graphics g) {
        Rectangle2D r = getBounds();
        g.setColor(getHandleColor());
        // drawRect covers width + 1 by height + 1 pixels, so one is taken off each size. Bounds of
        // 11 by 6 draw as drawRect(x, y, 10, 5), which lies exactly inside them.
        g.drawRect(r.getX(), r.getY(), r.getWidth() - 1, r.getHeight() - 1);
    }

    public Color getHandleColor() {
        return Color.gray;
    }

    /**
     * Shows the box on the canvas while it has control.
     */
    public void takeControl(DrawingCanvas canvas) {
        super.takeControl(canvas);
        canvas.addHandle(this);
    }

    public void processMouseDragged(MouseEvent e) {
        Rectangle2D old = getBounds();
        currentX = e.getX();
        currentY = e.getY();
        // The old and new boxes are repainted together, so a box that shrinks also clears the part
        // it no longer covers.
        canvas.repaintView(old.union(getBounds()));
        e.consume();
    }

    public void processMouseReleased(MouseEvent e) {
        // The box is taken from the release point, so a release that comes without a last drag
        // event still uses the final mouse position.
        currentX = e.getX();
        currentY = e.getY();
        Rectangle2D box = getBounds();
        canvas.removeHandle(this);
        if (!e.isShiftDown() && !e.isControlDown())
            canvas.clearSelections();
        Figure[] figures = canvas.getFigures();
        for (int i = 0; i < figures.length; i++) {
            if (figures[i].isWithin(box))
                canvas.setFigureSelected(figures[i], true);
        }
        finished();
        canvas.repaintView(box);
    }
}
