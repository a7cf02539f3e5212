package com.solbevex.wf.draw.figures;

import com.solbevex.wf.draw.Moveable;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.handles.LinePointHandle;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.locators.Locatable;
import com.solbevex.wf.draw.util.GraphicUtils;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This is the base class for line or polyline shapes. The points defining the
 * delimiter points are defined as {@link Locatable}s.
 */
public class LineFigure extends Figure {
  protected Locatable[] locators;
  protected Point2D[] points;
  protected Color lineColor = Color.black;

  /**
   * Constructs a LineFigure object from the begin and end points of the line.
   * Note that a restriction of LineFigure is that at least two points be
   * specified.
   *
   * @param begin the beginning point of the line
   * @param end   the ending point of the line
   */
  public LineFigure(Locatable begin, Locatable end) {
    locators = new Locatable[2];

    basicSetLocator(begin, 0);
    basicSetLocator(end, 1);

    resetCache();
  }

  /**
   * Constructs a LineFigure from an array of points.
   *
   * @param locators the array of Locatables to use as the points of the
   *                 line/polyline.
   */
  public LineFigure(Locatable locators[]) {
    if (locators.length < 2)
      throw new IllegalArgumentException("locators.length < 2");

    this.locators = new Locatable[locators.length];

    for (int i = 0; i < locators.length; i++)
      basicSetLocator(locators[i], i);

    resetCache();
  }

  /**
   * Constructs a LineFigure from the begin and end points of the line.  This is a
   * convenience method which allows a concrete AbsoluteLocator instance to be
   * specified.
   *
   * @param begin the beginning point of the line
   * @param end   the ending point of the line
   */
  public LineFigure(Point2D begin, Point2D end) {
    this(new AbsoluteLocator(begin), new AbsoluteLocator(end));
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color c) {
    lineColor = c;
  }

  public void paint(Graphics g) {
    g.setColor(getLineColor());

    // Each segment joins point i-1 to point i, so n points draw n-1 segments; the constructors
    // ensure at least two.
    for (int i = 1; i < points.length; i++) {
      g.drawLine(points[i - 1].getX(), points[i - 1].getY(),
          points[i].getX(), points[i].getY());
    }
  }

  /**
   * Hit test over the cached points, not the locators, so it reflects the last cache reset.
   */
  public boolean contains(int x, int y) {
    int size = points.length;
    for (int i = 1; i < size; i++)
      if (GraphicUtils.pointInsideSegment(x, y,
          points[i - 1].getX(), points[i - 1].getY(),
          points[i].getX(), points[i].getY()))
        return true;

    return false;
  }

  public Handle[] getHandles() {
    Handle[] handles = new Handle[locators.length];

    for (int i = 0; i < locators.length; i++)
      handles[i] = new LinePointHandle(this, i);

    return handles;
  }

  public Rectangle2D getBounds() {
    // Starts from a 1x1 box at the first point so a line with all points equal still has a
    // non-empty bounds.
    Rectangle2D bounds = new Rectangle2D(points[0].getX(), points[0].getY(), 1, 1);

    for (int i = 1; i < points.length; i++) {
      bounds = bounds.add(points[i]);
    }

    return bounds;
  }

  public void addLocator(Locatable locator, int index) {
    // Old bounds are taken before the change so the event covers the area the line used to occupy.
    Rectangle2D oldBounds = getBounds();
    basicAddLocator(locator, index);

    // The point cache must always follow the locator array, even when the
    // bounds do not change.
    resetBoundsCache();

    fireFigureChangedEvent(oldBounds);
  }

  protected void basicAddLocator(Locatable locator, int index) {
    // Index may range from 0 to locators.length; inserting at length appends, as
    // addLocator(Locatable) does.
    Locatable[] newLocators = new Locatable[locators.length + 1];

    System.arraycopy(locators, 0, newLocators, 0, index);
    // Shifts the tail up one slot; the new slot at index is filled by basicSetLocator below.
    System.arraycopy(locators, index, newLocators, index + 1, locators.length - index);

    locators = newLocators;
    basicSetLocator(locator, index);
  }

  public void addLocator(Locatable locator) {
    addLocator(locator, locators.length);
  }

  public void removeLocator(int index) {
    Rectangle2D oldBounds = getBounds();
    basicRemoveLocator(index);

    resetBoundsCache();

    fireFigureChangedEvent(oldBounds);
  }

  protected void basicRemoveLocator(int index) {
    // Nothing here keeps the two-point minimum the constructors enforce; the caller must not
    // shrink below it.
    Locatable[] newLocators = new Locatable[locators.length - 1];

    System.arraycopy(locators, 0, newLocators, 0, index);
    // Copies the elements after index down one slot, closing the gap left by the removed locator.
    System.arraycopy(locators, index + 1, newLocators, index, newLocators.length - index);

    locators = newLocators;
  }

  public void setLocator(Locatable locator, int index) {
    Rectangle2D oldBounds = getBounds();
    basicSetLocator(locator, index);

    resetBoundsCache();

    fireFigureChangedEvent(oldBounds);
  }

  protected void basicSetLocator(Locatable locator, int index) {
    locators[index] = locator;
  }

  public Locatable getLocator(int index) {
    return locators[index];
  }

  /**
   * Returns the cached point, which may lag the locator until a cache reset.
   */
  public Point2D getLocation(int index) {
    return points[index];
  }

  public int getNumberOfPoints() {
    return points.length;
  }

  public Locatable getLocatorAt(int x, int y) {
    return null;
  }

  /**
   * True when both ends of the line are attached to figures (rather than fixed points).
   */
  public boolean isConnected() {
    return locators[0].getFigure() != null
        && locators[locators.length - 1].getFigure() != null;
  }

  public Locatable requestConnection(Figure requestor, int x, int y) {
    // A line cannot connect to itself.
    if (requestor == this)
      return null;

    return getLocatorAt(x, y);
  }

  public void basicTranslate(int dx, int dy) {
    // Only Moveable locators shift; other locators keep their position when the figure is
    // translated.
    for (int i = 0; i < locators.length; i++)
      if (locators[i] instanceof Moveable)
        ((Moveable) locators[i]).translate(dx, dy);
  }

  /**
   * Bounds, size and location resets all rebuild the full point cache, since every point depends
   * on the locators.
   */
  public void resetBoundsCache() {
    resetCache();
  }

  protected void resetSizeCache() {
    resetCache();
  }

  protected void resetLocationCache() {
    resetCache();
  }

  protected void resetCache() {
    // Rebuilt from scratch so the array length always matches the locator count after an add or
    // remove.
    points = new Point2D[locators.length];

    for (int i = 0; i < locators.length; i++)
      points[i] = locators[i].getLocation();
  }
}
