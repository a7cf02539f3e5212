package com.solbevex.wf.draw;

import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.tools.SelectionTool;
import com.solbevex.wf.draw.tools.Tool;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Maintains an active list of figures to display/process
 */
public class DrawingCanvas extends JComponent implements FigureChangedListener {
    private static final boolean debug = false;

    protected EventHandler controller = null;

    protected List figures = new Vector(20);
    protected List selections = new Vector(20);
    protected List handles = new Vector(20);
    protected Hashtable figureHandles = new Hashtable(20);

    protected float scale = 1f;

    // ==========================================================

    public DrawingCanvas() {
        super();
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    // ==========================================================
    public void removeAll() {
        controller = null;

        for (int i = 0; i < figures.size(); i++) {
            ((Figure) figures.get(i)).setDrawingCanvas(null);
        }
        figures = new Vector(20);
        selections = new Vector(20);
        handles = new Vector(20);
        figureHandles = new Hashtable(20);
        repaint();
    }

    // ==========================================================
    public void setScale(float scale) {
        this.scale = scale;
        setSize(getPreferredSize());

        for (int i = 0; i < figures.size(); i++) {
            Figure f = (Figure) figures.get(i);
            f.resetBoundsCache();
        }

        revalidate();
    }

    // ==========================================================
    public float getScale() {
        return scale;
    }

    // ==========================================================
    public DrawingFontMetrics getDrawingFontMetrics(Font font) {
        return new DrawingFontMetrics(font, scale);
    }

    // ==========================================================
    public void paint(Graphics g) {
        super.paint(g);

        Graphics dg = g;
        // Wraps the graphics only when zoomed, so at the default scale of 1 figures paint straight
        // onto the component's own Graphics.
        if (scale != 1.0) {
            dg = new DrawingGraphics(g, 0, 0, scale);
        }

        Rectangle clipBounds = dg.getClipBounds();
        Rectangle2D clip;
        // A null or negative-size clip falls back to the whole component, so every figure is
        // tested against the full canvas.
        if (clipBounds != null && clipBounds.height >= 0 && clipBounds.width >= 0) {
            clip = new Rectangle2D(clipBounds);
        } else {
            Dimension d = getSize();
            clip = new Rectangle2D(0, 0, d.width, d.height);
        }

        // This foreground color is overwritten by the next line before anything is drawn.
        dg.setColor(getForeground());
        dg.setColor(getBackground());
        // The fill runs two units past each clip edge so no stale pixels are left along the border
        // of the damaged area.
        dg.fillRect(clip.getX() - 2, clip.getY() - 2, clip.getWidth() + 4,
                clip.getHeight() + 4);

        // Figures paint in list order, so later entries cover earlier ones; the list order is the
        // stacking order, back to front.
        for (Iterator e = figures.iterator(); e.hasNext();) {
            Figure fig = (Figure) e.next();
            if (fig.intersects(clip)) {
                fig.paintFigure(dg);
            }
        }
        // Handles paint after all figures so they always stay on top of the shapes they belong to.
        for (Iterator e = handles.iterator(); e.hasNext();) {
            Handle h = (Handle) e.next();
            if (h.intersects(clip))
                h.paint(dg);
        }
    }

    // ==========================================================
    /**
     * Repaints the given area, widened by one pixel on each side
     *
     * @param x
     *            The x position
     * @param y
     *            The y position
     * @param width
     *            The width
     * @param height
     *            The height
     */
    public void repaint(int x, int y, int width, int height) {
        // Width and height grow by one so the right and bottom edges of the area are included.
        width++;
        height++;

        // Shifting left by one is skipped at zero so the region never starts at a negative
        // coordinate; the width grows to keep the right edge in place.
        if (x > 0) {
            x--;
            width++;
        }

        if (y > 0) {
            y--;
            height++;
        }

        super.repaint(x, y, width, height);
    }

    /**
     * Repaints the given area in canvas coordinates
     *
     * @param r
     *            The rectangle
     */
    public void repaint(Rectangle2D r) {
        repaint(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    // ==========================================================
    /**
     * Repaints the given area in drawing coordinates, scaled to the canvas
     *
     * @param x
     *            The x position
     * @param y
     *            The y position
     * @param width
     *            The width
     * @param height
     *            The height
     */
    public void repaintView(int x, int y, int width, int height) {
        // Drawing coordinates are multiplied by the scale before the repaint. At scale 1.5, (10,
        // 20, 7, 7) becomes (15, 30, 10, 10), truncated toward zero.
        repaint((int) (x * scale), (int) (y * scale), (int) (width * scale), (int) (height * scale));
    }

    /**
     * Repaints the given area in drawing coordinates, scaled to the canvas
     *
     * @param r
     *            The rectangle
     */
    public void repaintView(Rectangle2D r) {
        repaintView(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Repaints the whole canvas
     */
    public void repaintView() {
        repaint();
    }

    // ==========================================================
    public Figure[] getFigures() {
        Figure[] a = new Figure[figures.size()];
        a = (Figure[]) figures.toArray(a);
        return a;
    }

    // ==========================================================
    /**
     * Gets the topmost figure at the given position, other than the given one
     *
     * @param anotherFigure
     *            The figure to skip
     * @param x
     *            The x position
     * @param y
     *            The y position
     * @return The figure, or null if none
     */
    public Figure getOtherFigureAt(Figure anotherFigure, int x, int y) {
        // Walks from the end of the list because the last figure paints on top, so the first hit
        // is the topmost figure under the point.
        for (int i = figures.size() - 1; i >= 0; i--) {
            Figure f = (Figure) figures.get(i);
            if (f.contains(x, y) && (f != anotherFigure)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Gets the topmost figure at the given position
     *
     * @param x
     *            The x position
     * @param y
     *            The y position
     * @return The figure, or null if none
     */
    public Figure getFigureAt(int x, int y) {
        return getOtherFigureAt(null, x, y);
    }

    // ==========================================================
    public int getIndexOfFigure(Figure f) {
        return figures.indexOf(f);
    }

    /**
     * Adds a figure
     *
     * @param figure
     *            The figure object
     * @param repaint
     *            Whether or not to repaint the figure
     */
    public void addFigure(Figure figure, boolean repaint) {
        figures.add(figure);
        figure.setDrawingCanvas(this);
        figure.addFigureChangedListener(this);
        if (repaint)
            repaintView(figure.getBounds());
    }

    // ==========================================================
    /**
     * Adds a figure and assumes the default of repainting the figure. Defaults to repaint=true
     *
     * @param figure
     *            The figure object
     */
    public void addFigure(Figure figure) {
        addFigure(figure, true);
    }

    // ==========================================================
    /**
     * Removes a figure
     *
     * @param figure
     *            The figure object
     */
    public void removeFigure(Figure figure) {
        // The cleanup below runs only if the figure was really on this canvas, so removing an
        // unknown figure does nothing.
        if (figures.remove(figure)) {
            // The selection is dropped before the listener is detached, so the figure's handles
            // leave the handle list too.
            removeSelection(figure);
            figure.removeFigureChangedListener(this);
            // The dispose event fires while the figure still holds this canvas, and after this
            // canvas has stopped listening to it.
            figure.fireFigureChangedEvent("dispose");
            figure.setDrawingCanvas(null);
            repaintView(figure.getBounds());
        }
    }

    // ==========================================================
    /**
     * Moves a figure behind another
     *
     * @param figure
     *            The figure object
     * @param existingFigure
     *            The existing figure object
     */
    public void moveFigureBehind(Figure figure, Figure existingFigure) {
        int index = figures.indexOf(figure);
        int existingIndex = figures.indexOf(existingFigure);
        if (index < 0 || existingIndex < 0) {
            throw new IllegalArgumentException("figure not in drawing");
        }
        // A figure already behind the other is left where it is. Removing it from a higher index
        // does not shift existingIndex, so inserting there puts it just below the other figure.
        if (index > existingIndex) {
            figures.remove(figure);
            figures.add(existingIndex, figure);
            repaintView(existingFigure.getBounds());
        }
    }

    // ==========================================================
    /**
     * Moves a figure in front of another
     *
     * @param figure
     *            The figure object
     * @param existingFigure
     *            The existing figure object
     */
    public void moveFigureInFront(Figure figure, Figure existingFigure) {
        int index = figures.indexOf(figure);
        int existingIndex = figures.indexOf(existingFigure);
        if (index < 0 || existingIndex < 0) {
            throw new IllegalArgumentException("figure not in drawing");
        }
        // Removing a figure from a lower index shifts existingFigure down by one, so inserting at
        // the old existingIndex puts the figure just above it.
        if (index < existingIndex) {
            figures.remove(figure);
            figures.add(existingIndex, figure);
            repaintView(figure.getBounds());
        }
    }

    // ==========================================================
    /**
     * Moves a figure to the front
     *
     * @param figure
     *            The figure object
     */
    public void moveFigureToFront(Figure figure) {
        if (figures.remove(figure)) {
            figures.add(figure);
            repaintView(figure.getBounds());
        } else {
            throw new IllegalArgumentException("figure not in drawing");
        }
    }

    // ==========================================================
    /**
     * Moves a figure to the back
     *
     * @param figure
     *            The figure object
     */
    public void moveFigureToBack(Figure figure) {
        if (figures.remove(figure)) {
            figures.add(0, figure);
            repaintView(figure.getBounds());
        } else {
            throw new IllegalArgumentException("figure not in drawing");
        }
    }

    // ==========================================================
    public Figure[] getSelectedFigures() {
        Figure[] a = new Figure[selections.size()];
        a = (Figure[]) selections.toArray(a);
        return a;
    }

    // ==========================================================
    public boolean isFigureSelected(Figure figure) {
        // Selection is a linear search of the list, so the cost grows with the number of selected
        // figures.
        return !(selections.indexOf(figure) < 0);
    }

    /**
     * Adds a specified figure to selections
     *
     * @param figure
     *            The figure object
     */
    protected void addSelection(Figure figure) {
        selections.add(figure);
        addHandles(figure);
    }

    // ==========================================================
    /**
     * Removes a specified figure from selection
     *
     * @param figure
     *            The figure object
     */
    protected void removeSelection(Figure figure) {
        selections.remove(figure);
        removeHandles(figure);
    }

    // ==========================================================
    /**
     * Selects or deselects a figure, if the figure's selection listeners allow it
     *
     * @param figure
     *            The figure object
     * @param select
     *            Whether or not the figure is to be selected
     */
    public void setFigureSelected(Figure figure, boolean select) {
        boolean selected = isFigureSelected(figure);
        // Deselecting happens only if the pre-event (2) is not vetoed; the post-event (3) fires
        // after the handles are gone.
        if (selected && select == false) {
            if (figure.fireFigureSelectionEvent(2)) {
                removeSelection(figure);
                figure.fireFigureSelectionEvent(3);
            }
        } else if (selected == false && select) {
            // A selected figure is brought to the front before the post-event (1) fires, so
            // selecting always changes the stacking order.
            if (figure.fireFigureSelectionEvent(0)) {
                addSelection(figure);
                moveFigureToFront(figure);
                figure.fireFigureSelectionEvent(1);
            }
        }
    }

    // ==========================================================
    /**
     * Clears any selections by removing them. Uses a clone list to ensure the removal performs properly.
     */
    public void clearSelections() {
        // Works on a copy because setFigureSelected removes entries from selections while the loop
        // runs.
        List list = VectorUtils.cloneList(selections);
        for (int i = 0; i < list.size(); i++) {
            Figure f = (Figure) list.get(i);
            setFigureSelected(f, false);
        }
    }

    // ==========================================================
    public void dump() {
        for (int i = 0; i < figures.size(); i++) {
            Figure f = (Figure) figures.get(i);
            f.print();
        }
    }

    // ==========================================================
    /**
     * Removes all selected figures from the canvas
     */
    public void deleteSelections() {
        // removeFigure also removes each figure from selections, so iteration goes through an
        // enumerator built over the live vector rather than a plain index loop.
        for (Enumeration iter = new SafeVectorEnumerator(selections); iter.hasMoreElements();) {
            Figure f = (Figure) iter.nextElement();
            removeFigure(f);
        }
    }

    // ==========================================================
    public Handle[] getHandles() {
        Handle[] a = new Handle[handles.size()];
        a = (Handle[]) handles.toArray(a);
        return a;
    }

    // ==========================================================
    /**
     * Adds handles to the canvas
     *
     * @param ha
     *            The array of handles
     */
    protected void addHandles(Handle[] ha) {
        for (int i = 0; i < ha.length; i++) {
            handles.add(ha[i]);
        }
        repaint();
    }

    // ==========================================================
    /**
     * Removes handles from the canvas
     *
     * @param ha
     *            The array of handles
     */
    protected void removeHandles(Handle[] ha) {
        for (int i = 0; i < ha.length; i++) {
            handles.remove(ha[i]);
        }
        repaint();
    }

    // ==========================================================
    /**
     * Adds handles to figure
     *
     * @param figure
     *            The figure for which to add the handles
     */
    public void addHandles(Figure figure) {
        Handle[] ha = figure.getHandles();
        if (ha != null) {
            // The handle array is remembered per figure so removeHandles(Figure) can later take
            // out exactly these handles. A null array records nothing.
            figureHandles.put(figure, ha);
            addHandles(ha);
        }
    }

    // ==========================================================
    /**
     * Adds a handle to the figure
     *
     * @param figure
     *            The figure to add
     * @param h
     *            The handle to add
     */
    public void addHandleToFigure(Figure figure, Handle h) {
        // This handle is not followed by a repaint, unlike addHandle.
        handles.add(h);
        Handle[] oldHandles = (Handle[]) figureHandles.get(figure);
        if (oldHandles == null) {
            oldHandles = new Handle[0];
        }
        // Grows the figure's handle array by one. For example, 3 handles become 4, with the new
        // handle last.
        Handle[] newHandles = new Handle[oldHandles.length + 1];
        System.arraycopy(oldHandles, 0, newHandles, 0, oldHandles.length);
        newHandles[newHandles.length - 1] = h;

        figureHandles.put(figure, newHandles);
    }

    // ==========================================================
    /**
     * Removes the handles of the given figure
     *
     * @param figure
     *            The figure whose handles are removed
     */
    public void removeHandles(Figure figure) {
        Handle[] ha = (Handle[]) figureHandles.get(figure);
        if (ha != null) {
            // The figure's entry in figureHandles is kept after its handles leave the canvas list.
            removeHandles(ha);
        }
    }

    // ==========================================================
    public void addHandle(Handle handle) {
        handles.add(handle);
        repaintView(handle.getBounds());
    }

    // ==========================================================
    public void removeHandle(Handle handle) {
        if (handles.remove(handle)) {
            repaintView(handle.getBounds());
        }
    }

    // ==========================================================
    protected void clearHandles() {
        handles.clear();
        figureHandles.clear();
        repaint();
    }

    /**
     * Get handle at x,y location
     *
     * @param x
     *            The x position
     * @param y
     *            The y position
     * @return The handle
     */
    public Handle getHandleAt(int x, int y) {
        for (int i = handles.size() - 1; i >= 0; i--) {
            Handle h = (Handle) handles.get(i);
            if (h.contains(x, y)) {
                return h;
            }
        }
        return null;
    }

    // ==========================================================
    public EventHandler getController() {
        if (controller == null) {
            // A SelectionTool is created on demand whenever no controller is set, including right
            // after removeAll.
            controller = getDefaultTool();
        }
        return controller;
    }

    // ==========================================================
    public void setController(EventHandler eh) {
        // A Handle that is passed in is told to release control before it becomes the controller.
        if (eh instanceof Handle) {
            ((Handle) eh).releaseControl();
        }

        this.controller = eh;
    }

    // ==========================================================
    public EventHandler getDefaultTool() {
        return new SelectionTool(this);
    }

    // ==========================================================
    public void toolTaskCompleted(Tool tool) {
    }

    // ==========================================================
    /**
     * Passes the event, with mouse positions unscaled to drawing coordinates, to the controller
     *
     * @param event
     *            The event object
     */
    public void processEvent(AWTEvent event) {
        // A mouse press takes keyboard focus, so key events reach the controller after a click.
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
        }

        if (event instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) event;
            // Mouse positions are divided by the scale and rounded into drawing coordinates. At
            // scale 2, a press at (101, 40) becomes (51, 20).
            int x = Math.round(me.getX() / scale);
            int y = Math.round(me.getY() / scale);
            event = new MouseEvent(me.getComponent(), me.getID(), me.getWhen(), me.getModifiers(), x, y,
                    me.getClickCount(), me.isPopupTrigger());
            // The original event is consumed. The controller gets the rescaled copy, and only that
            // copy's consumed state decides whether Swing also handles it.
            me.consume();
        }

        getController().processEvent(event);
        // Key events and unconsumed mouse events still go to the normal component handling after
        // the controller.
        if (!(event instanceof MouseEvent) || !((MouseEvent) event).isConsumed()) {
            super.processEvent(event);
        }
    }

    // ==========================================================
    public void figureChanged(FigureChangedEvent ev) {
        Figure figure = ev.getFigure();
        Object arg = ev.getArg();
        Rectangle2D area = figure.getBounds();
        // A Rectangle2D argument is taken as the old bounds, and it is merged so both the old and
        // new areas are redrawn.
        if (arg instanceof Rectangle2D) {
            area = area.union((Rectangle2D) arg);
        } else if (arg instanceof Point2D) {
            Point2D p = (Point2D) arg;

            // A Point2D argument is taken as the old origin. The area is widened to cover a figure
            // of the current size placed at that point.
            area = area.add(p);
            area = area.add(p.getX() + figure.getWidth(), p.getY() + figure.getHeight());
        } else if (arg instanceof Dimension2D) {
            Dimension2D oldSize = (Dimension2D) arg;

            // A Dimension2D argument is taken as the old size. The area only grows, so a figure
            // that shrank still gets its old footprint cleared.
            if (oldSize.getWidth() > area.getWidth()) {
                area = new Rectangle2D(area.getX(), area.getY(), oldSize.getWidth(), area.getHeight());
            }
            if (oldSize.getHeight() > area.getHeight()) {
                area = new Rectangle2D(area.getX(), area.getY(), area.getWidth(), oldSize.getHeight());
            }
        }
        repaintView(area);
    }

    // ==========================================================
    /**
     * Gets the preferred size of the canvas
     *
     * @return The dimensions
     */
    public Dimension getPreferredSize() {
        // The union starts at the origin, so the size runs from (0,0) to the far corner of the
        // figures, not just the figures' own extent.
        Rectangle2D bounds = new Rectangle2D(0, 0, 0, 0);

        for (int i = 0; i < figures.size(); i++) {
            Figure fig = (Figure) figures.get(i);
            bounds = bounds.union(fig.getBounds());
        }

        // Adds a 10-pixel margin after scaling. Figures spanning 200 by 100 at scale 1.5 give a
        // size of 310 by 160.
        Dimension size = new Dimension((int) (bounds.getWidth() * scale) + 10,
                (int) (bounds.getHeight() * scale) + 10);
        return size;
    }

}
