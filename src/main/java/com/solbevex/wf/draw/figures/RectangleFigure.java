/*
 * Draws a filled rectangle with an outline, stored as a location plus a size, and offers the base
 * figure's handles plus one extra. The color setters store the value and then fire a change event,
 * while the basic location, size and translation methods only replace the stored value objects and
 * fire nothing.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.handles.TestHandle;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This class defines a simple, rectangular figure.
 */
public class RectangleFigure extends Figure {
  protected Point2D location = new Point2D(100, 100);
  protected Dimension2D size = new Dimension2D(60, 60);
  protected Color fillColor = Color.yellow;
  protected Color lineColor = Color.blue;

  public void paint(Graphics g) {
    g.setColor(fillColor);
    // Width and height are reduced by one so that the default 60 by 60 outline at x 100 spans
    // pixels 100 through 159, staying inside the 60-pixel bounds.
    g.fillRect(location.getX(), location.getY(),
        size.getWidth() - 1, size.getHeight() - 1);

    g.setColor(lineColor);
    g.drawRect(location.getX(), location.getY(),
        size.getWidth() - 1, size.getHeight() - 1);
  }

  public Handle[] getHandles() {
    Handle[] oldHandles = super.getHandles();

    Handle[] newHandles = new Handle[oldHandles.length + 1];
    System.arraycopy(oldHandles, 0, newHandles, 0, oldHandles.length);

    // The extra handle goes last, so the base handles keep their indexes.
    newHandles[oldHandles.length] = new TestHandle(this);

    return newHandles;
  }

  public Dimension2D getSize() {
    return size;
  }

  protected void basicSetSize(int width, int height) {
    size = new Dimension2D(width, height);
  }

  public Rectangle2D getBounds() {
    return new Rectangle2D(location, size);
  }

  public Point2D getLocation() {
    return location;
  }

  public void basicSetLocation(int x, int y) {
    location = new Point2D(x, y);
  }

  public void basicTranslate(int dx, int dy) {
    // The point returned by translate is stored as the new location.
    location = location.translate(dx, dy);
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
    fireFigureChangedEvent();
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
    fireFigureChangedEvent();
  }
}
