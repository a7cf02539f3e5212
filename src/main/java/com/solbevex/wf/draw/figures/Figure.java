/*
 * Base class for figures drawn on a canvas. Subclasses supply paint, getBounds and basicTranslate,
 * and most geometry here, from edges and size to hit tests, is derived from getBounds unless a
 * subclass overrides it. Public mutators such as translate, setLocation, setBounds and setSize
 * wrap protected basic* methods, clear the cache hooks and then notify listeners. Change,
 * selection and motion events go to three listener lists, and selection and motion dispatch let an
 * about-to event be vetoed before anything changes. The figure knows its canvas only through
 * setDrawingCanvas, and isSelected and delete both depend on it.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.util.VectorUtils;
import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.Moveable;
import com.solbevex.wf.draw.Paintable;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.event.FigureMotionEvent;
import com.solbevex.wf.draw.event.FigureMotionListener;
import com.solbevex.wf.draw.event.FigureSelectionEvent;
import com.solbevex.wf.draw.event.FigureSelectionListener;
import com.solbevex.wf.draw.handles.BoundsHandle;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;
import com.solbevex.wf.draw.locators.Locatable;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

public abstract class Figure implements Paintable, Moveable {
  protected static final boolean debug = false;

  /**
   * Each list starts with room for one listener. The add methods accept duplicates, so a listener
   * added twice is called twice per event.
   */
  protected List figureChangedListeners = new Vector(1);
  protected List figureSelectionListeners = new Vector(1);
  protected List figureMotionListeners = new Vector(1);

  /**
   * Null until setDrawingCanvas is called, and while it is null isSelected reports false.
   */
  protected DrawingCanvas canvas;

  public void setDrawingCanvas(DrawingCanvas canvas) {
    this.canvas = canvas;
  }

  public DrawingCanvas getDrawingCanvas() {
    return canvas;
  }

  public void addFigureChangedListener(FigureChangedListener listener) {
    figureChangedListeners.add(listener);
  }

  public void removeFigureChangedListener(FigureChangedListener listener) {
    figureChangedListeners.remove(listener);
  }

  /**
   * The arg travels inside the event. setBounds, setLocation, translate and setSize pass the value
   * from before the change, which is the old bounds, location or size.
   */
  public void fireFigureChangedEvent(Object arg) {
    FigureChangedEvent event = null;
    // Walks the list returned by VectorUtils.cloneList rather than the field itself. A single
    // shared event is built only once a listener exists, so firing with no listeners allocates
    // nothing.
    List list = VectorUtils.cloneList(figureChangedListeners);
    for (int i = 0; i < list.size(); i++) {
      if (event == null) {
        event = new FigureChangedEvent(this, arg);
      }
      ((FigureChangedListener) list.get(i)).figureChanged(event);
    }
  }

  public void fireFigureChangedEvent() {
    fireFigureChangedEvent(null);
  }

  public void addFigureSelectionListener(FigureSelectionListener listener) {
    figureSelectionListeners.add(listener);
  }

  public void removeFigureSelectionListener(FigureSelectionListener listener) {
    figureSelectionListeners.remove(listener);
  }

  /**
    * @return true if the event was not vetoed
    */
  public boolean fireFigureSelectionEvent(int type) {
    // Types 0 to 4 map to about-to-be-selected, selected, about-to-be-deselected, deselected and
    // double-clicked. Every listener gets the same event object, so after an about-to call a veto
    // set by any listener ends dispatch at once, later listeners are skipped and false is
    // returned.
    FigureSelectionEvent event = null;
    List list = VectorUtils.cloneList(figureSelectionListeners);
    for (int i = 0; i < list.size(); i++) {
      if (event == null) {
        event = new FigureSelectionEvent(this, type);
      }
      FigureSelectionListener l = (FigureSelectionListener) list.get(i);
      //
      // call the listener's method based on the event type
      //
      switch (type) {
        case 0:
          l.figureAboutToBeSelected(event);
          if (event.isVetoed()) {
            return false;
          }
          break;
        case 1:
          l.figureSelected(event);
          break;
        case 2:
          l.figureAboutToBeDeselected(event);
          if (event.isVetoed()) {
            return false;
          }
          break;
        case 3:
          l.figureDeselected(event);
          break;
        case 4:
          l.figureDoubleClicked(event);
          break;
        // An unknown type throws only when at least one listener is registered, because the check
        // sits inside the loop; with no listeners the method returns true.
        default:
          throw new RuntimeException("unknown type: " + type);
      }
    }
    return true;
  }

  public void addFigureMotionListener(FigureMotionListener listener) {
    figureMotionListeners.add(listener);
  }

  public void removeFigureMotionListener(FigureMotionListener listener) {
    figureMotionListeners.remove(listener);
  }

  /**
    * @return true if the event was not vetoed
    */
  public boolean fireFigureMotionEvent(int type, int x, int y) {
    // Type 0 is about-to-be-moved and can be vetoed, and type 1 is moved. As translate and
    // setLocation call it, x and y are the proposed location for type 0 and the location read back
    // after the move for type 1.
    FigureMotionEvent event = null;
    List list = VectorUtils.cloneList(figureMotionListeners);
    for (int i = 0; i < list.size(); i++) {
      if (event == null) {
        event = new FigureMotionEvent(this, type, x, y);
      }
      FigureMotionListener l = (FigureMotionListener) list.get(i);
      //
      // call the listener's method based on the event type
      //
      switch (type) {
        case 0:
          l.figureAboutToBeMoved(event);
          if (event.isVetoed()) {
            return false;
          }
          break;
        case 1:
          l.figureMoved(event);
          break;
        default:
          throw new RuntimeException("unknown type: " + type);
      }
    }
    return true;
  }

  public final void paintFigure(Graphics g) {
    paint(g);
  }

  /**
   * Marks only the four corners with 3-pixel cyan ticks, using the last pixel inclusively. For
   * example, bounds at (10,20) sized 50 by 30 give corner columns 10 and 59 and corner rows 20 and
   * 49.
   */
  protected void paintBounds(Graphics g) {
    Rectangle2D bounds = getBounds();
    int xa = bounds.getX();
    int xb = bounds.getX() + bounds.getWidth() - 1;
    int ya = bounds.getY();
    int yb = bounds.getY() + bounds.getHeight() - 1;
    g.setColor(Color.cyan);
    g.drawLine(xa, ya, xa + 3, ya);
    g.drawLine(xa, ya, xa, ya + 3);
    g.drawLine(xa, yb, xa, yb - 3);
    g.drawLine(xa, yb, xa + 3, yb);
    g.drawLine(xb, ya, xb - 3, ya);
    g.drawLine(xb, ya, xb, ya + 3);
    g.drawLine(xb, yb, xb - 3, yb);
    g.drawLine(xb, yb, xb, yb - 3);
  }

  public abstract void paint(Graphics g);

  /**
   * By default the handles are the four bounds corners, and subclasses may return fewer or none.
   */
  public Handle[] getHandles() {
    return new Handle[] { BoundsHandle.createTopLeftHandle(this),
                          BoundsHandle.createTopRightHandle(this),
                          BoundsHandle.createBottomLeftHandle(this),
                          BoundsHandle.createBottomRightHandle(this)};
  }

  public void print() {
  }

  public boolean isSelected() {
    if (canvas == null) {
      return false;
    }

    return canvas.isFigureSelected(this);
  }

  public abstract Rectangle2D getBounds();

  public void setBounds(Rectangle2D r) {
    setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /**
   * The old bounds are captured first so listeners receive them as the event arg, and the caches
   * are cleared before firing so listeners see the new geometry. No motion events are fired here,
   * so motion listeners cannot veto a bounds change.
   */
  public void setBounds(int x, int y, int width, int height) {
    Rectangle2D oldBounds = getBounds();

    basicSetBounds(x, y, width, height);

    //
    // let any cached values know that we've changed
    //
    resetBoundsCache();

    fireFigureChangedEvent(oldBounds);
  }

  public void resetBoundsCache() {
    resetLocationCache();
    resetSizeCache();
  }

  /**
   * Sets the location first, then the size. Because the base basicSetSize is empty, only the
   * position changes unless a subclass overrides it.
   */
  protected void basicSetBounds(int x, int y, int width, int height) {
    basicSetLocation(x, y);
    basicSetSize(width, height);
  }

  public void flush() {
  }

  /**
   * Derived from getBounds on every call. Subclasses that cache their geometry override this
   * together with the reset hooks.
   */
  public Point2D getLocation() {
    Rectangle2D r = getBounds();
    return r.getLocation();
  }

  public Locatable getLocator() {
    return new AbsoluteLocator(getLocation());
  }

  public int getLeft() {
    return getLocation().getX();
  }

  /**
   * Right is left plus width and bottom is top plus height, which is one past the last pixel that
   * paintBounds marks.
   */
  public int getRight() {
    return getLeft() + getWidth();
  }

  public int getTop() {
    return getLocation().getY();
  }

  public int getBottom() {
    return getTop() + getHeight();
  }

  public int getWidth() {
    return getSize().getWidth();
  }

  public int getHeight() {
    return getSize().getHeight();
  }

  /**
   * The proposed location goes to motion listeners first, and on a veto nothing moves and no
   * further events fire. Otherwise the figure moves, its location cache is cleared, a change event
   * carries the old location, and the moved event reports the location read back afterwards, which
   * can differ from the proposal.
   */
  public void translate(int dx, int dy) {
    Point2D oldLocation = getLocation();
    Point2D newLocation = oldLocation.translate(dx, dy);
    if (fireFigureMotionEvent(0, newLocation.getX(), newLocation.getY())) {
      basicTranslate(dx, dy);
      resetLocationCache();
      newLocation = getLocation();
      fireFigureChangedEvent(oldLocation);
      fireFigureMotionEvent(1, newLocation.getX(), newLocation.getY());
    }
  }

  public void setLocation(int x, int y) {
    Point2D oldLocation = getLocation();
    // Same veto, move, reset and notify sequence as translate, aimed at an absolute point.
    if (fireFigureMotionEvent(0, x, y)) {
      basicSetLocation(x, y);
      resetLocationCache();
      fireFigureChangedEvent(oldLocation);
      Point2D newLocation = getLocation();
      fireFigureMotionEvent(1, newLocation.getX(), newLocation.getY());
    }
  }

  public void setLocation(Locatable locator) {
    Point2D oldLocation = getLocation();
    // The locator is asked for its point here for the veto check and asked again inside
    // basicSetLocation.
    Point2D p = locator.getLocation();
    if (fireFigureMotionEvent(0, p.getX(), p.getY())) {
      basicSetLocation(locator);
      resetLocationCache();
      fireFigureChangedEvent(oldLocation);
      Point2D newLocation = getLocation();
      fireFigureMotionEvent(1, newLocation.getX(), newLocation.getY());
    }
  }

  protected void basicSetLocation(Locatable locator) {
    Point2D p = locator.getLocation();
    basicSetLocation(p.getX(), p.getY());
  }

  /**
   * Hook called after every location change. It is empty because the base class caches nothing.
   */
  protected void resetLocationCache() {
  }

  protected abstract void basicTranslate(int dx, int dy);

  /**
   * The default turns an absolute target into a delta: moving from (10,20) to (15,18) calls
   * basicTranslate(5,-2).
   */
  protected void basicSetLocation(int x, int y) {
    Point2D oldLocation = getLocation();
    basicTranslate(x - oldLocation.getX(), y - oldLocation.getY());
  }

  /**
   * Ignores the requesting figure and the point and always answers with fractions 0.5, 0.5 of this
   * figure, which is the midpoint on the scale that getLocatorAt uses.
   */
  public Locatable requestConnection(Figure figure, int x, int y) {
    return new FigureRelativeLocator(this, 0.5, 0.5);
  }

  public Dimension2D getSize() {
    return getBounds().getSize();
  }

  /**
   * Unless basicSetSize is overridden the size stays the same, yet the change event still fires
   * with the old size.
   */
  public void setSize(int width, int height) {
    Dimension2D oldSize = getSize();
    basicSetSize(width, height);
    resetSizeCache();
    fireFigureChangedEvent(oldSize);
  }

  protected void resetSizeCache() {
  }

  protected void basicSetSize(int width, int height) {
  }

  public Locatable getLocatorAt(int x, int y) {
    // Converts a canvas point into fractions of the width and height, measured from the left and
    // top edges. With left 100 and width 50, x 125 gives 0.5, and points outside the bounds give
    // values below 0 or above 1.
    double relX = ((double)x - (double)getLeft()) / (double)getWidth();
    double relY = ((double)y - (double)getTop()) / (double)getHeight();
    return new FigureRelativeLocator(this, relX, relY);
  }

  public boolean isWithin(Rectangle2D box) {
    return box.contains(getBounds());
  }

  public boolean isWithin(Figure anotherFigure) {
    // Delegates to the other figure's contains(Figure), so any override there decides the answer.
    return anotherFigure.contains(this);
  }

  public boolean intersects(Rectangle2D box) {
    return getBounds().intersects(box);
  }

  public boolean intersects(Figure anotherFigure) {
    return intersects(anotherFigure.getBounds());
  }

  public boolean contains(int x, int y) {
    return getBounds().contains(x, y);
  }

  public boolean contains(Rectangle2D r) {
    return getBounds().contains(r);
  }

  public boolean contains(Figure figure) {
    // Compares bounds against bounds, so shape-aware overrides of contains(int,int) play no part
    // here.
    return contains(figure.getBounds());
  }

  public String toString() {
    Rectangle2D bounds = getBounds();
    return getClass().getName() + "[bounds=" + bounds + "]";
  }

  /**
    * override if you want a context menu
    */
  public JPopupMenu getPopupMenu() {
    return null;
  }

  /**
    * If delete() should not proceed, throw a FigureDeleteException from
    * this method.
    */
  public void checkDeletable() throws FigureDeleteException {
  }

  /**
   * Relies on the canvas having been set. checkDeletable is not called here.
   */
  public void delete() {
    canvas.removeFigure(this);
  }
}
