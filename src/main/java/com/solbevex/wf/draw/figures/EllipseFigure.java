/*
 * Ellipse figure with a yellow fill and a blue outline, starting at (100,100) with a 50x50
 * bounding box. Location and size are held separately and combined into a new bounds rectangle on
 * each request. Moving replaces the location and resizing replaces the size. The colour setters
 * store the new colour and then fire a change event.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;

import java.awt.Color;
import java.awt.Graphics;

public class EllipseFigure extends Figure {

    /**
     * The location of the top left corner of the ellipse's bounding box.
     */
    protected Point2D location;

    /**
     * The size of the ellipse's bounding box.
     */
    protected Dimension2D size;

    /**
     * Fill and outline colors.
     */
    protected Color fillColor;
    protected Color lineColor;

    public EllipseFigure() {
        location = new Point2D(100, 100);
        size = new Dimension2D(50, 50);
        fillColor = Color.yellow;
        lineColor = Color.blue;
    }

    /**
     * Draw this figure to the screen.
     */
    public void paint(Graphics g) {
        g.setColor(fillColor);
        // drawOval covers width+1 by height+1 pixels, so subtracting one keeps the outline inside
        // the box: a width of 50 at x=100 draws columns 100..149.
        g.fillOval(location.getX(), location.getY(),
                size.getWidth() - 1, size.getHeight() - 1);
        g.setColor(lineColor);
        g.drawOval(location.getX(), location.getY(),
                size.getWidth() - 1, size.getHeight() - 1);
    }

    /*
     * Bounds accessors and methods 
     */
    public Dimension2D getSize() {
        return size;
    }

    protected void basicSetSize(int width, int height) {
        // Only the size changes, so the top-left corner stays fixed while the ellipse grows or
        // shrinks.
        this.size = new Dimension2D(width, height);
    }

    public Rectangle2D getBounds() {
        return new Rectangle2D(location, size);
    }

    public Point2D getLocation() {
        return location;
    }

    public void basicSetLocation(int x, int y) {
        this.location = new Point2D(x, y);
    }

    public void basicTranslate(int dx, int dy) {
        // Keeps the Point2D that translate returns.
        this.location = location.translate(dx, dy);
    }

    /*
     * Attributes accessors and methods
     */
    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color c) {
        this.fillColor = c;
        // No old bounds are passed, because only the colour changed, not the area.
        fireFigureChangedEvent();
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color c) {
        this.lineColor = c;
        fireFigureChangedEvent();
    }
}
