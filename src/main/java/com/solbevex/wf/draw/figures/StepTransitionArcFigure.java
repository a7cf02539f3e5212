/*
 * Draws a loop arc for the transitions that lead from a workflow step back to that same step. The
 * arc is an ellipse spanning from the step's location to a draggable label point, clipped so that
 * it is not drawn inside the step outline, with an arrowhead where it meets the outline and a
 * comma-joined text label. The label point is held by a FigureRelativeLocator relative to the
 * step: it is read from the first capsule at construction and written back to every capsule by
 * flush. The figure listens to its step's change events so it can recompute its cached location,
 * size, bounds and arrow, and so it can delete itself when the step is disposed. Editing reloads
 * the transitions from the boss and then either rebuilds the figure or deletes it when none
 * remain.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.applet.StepTransitionsDialog;
import com.solbevex.wf.applet.WorkflowBoss;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.UnitVector2D;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.event.FigureSelectionEvent;
import com.solbevex.wf.draw.event.FigureSelectionListener;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;
import com.solbevex.wf.draw.locators.Locatable;
import com.solbevex.wf.draw.util.ArrowRenderer;
import com.solbevex.wf.draw.util.GraphicUtils;
import com.solbevex.wf.draw.util.TextRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class StepTransitionArcFigure extends Figure implements FigureChangedListener, FigureSelectionListener {
    /**
     * StepTransitionCapsule entries shown by this arc; edit replaces the whole list, and an empty
     * list makes the figure obsolete.
     */
    protected List stepTransitions = new Vector();
    protected WorkflowStepFigure step = null;
    /**
     * Holds the label point as fractions of the step's bounds; the drag handle rewrites these
     * fractions and flush persists them.
     */
    protected FigureRelativeLocator locator;
    protected Color lineColor = Color.black;
    /**
     * Top-left corner of the ellipse's box, computed by resetLocationCache.
     */
    protected Point2D location;
    protected Dimension2D size;
    /**
     * Ellipse box grown to include the label and the arrow; rebuilt only by resetBoundsCache.
     */
    protected Rectangle2D bounds;
    protected TextRenderer textRenderer;
    protected ArrowRenderer arrowRenderer;
    /**
     * Point on the step outline where the arrow is drawn; it is null together with arrowRenderer
     * when no intersection qualifies.
     */
    protected Point2D arrowTipLocation;

    protected Color textBGColor = Color.white;
    /**
     * Extent that stands for "to the far edge" in the paint clip rectangles; intersectClip still
     * limits it to the existing clip.
     */
    private final static int HUGE = 8000;

    /**
     * The order matters: step must be set before buildTextRenderer, which reaches the boss through
     * it. The text renderer must exist before resetBoundsCache so that the bounds include the
     * label.
     */
    public StepTransitionArcFigure(WorkflowStepFigure step, List transitions) {
        addFigureSelectionListener(this);
        setLineColor(getDeselectedColor());

        this.step = step;
        this.stepTransitions = transitions;

        double relativeX, relativeY;
        try {
            // An empty list, or a capsule without a stored position, throws here and falls back to
            // the defaults (-.5, 1.5).
            StepTransitionCapsule cap = (StepTransitionCapsule)transitions.get(0);
            double[] values = cap.getRelativeLabelPos();
            relativeX = values[0];
            relativeY = values[1];
        } catch (Exception ex) {
            // if anything goes south, use defaults and get on.
            relativeX = -.5;
            relativeY = 1.5;
        }
        locator = new FigureRelativeLocator(step, relativeX, relativeY);
        // Registers for the step's change events, so moving the step recomputes this arc's
        // geometry.
        step.addFigureChangedListener(this);

        buildTextRenderer();
        resetBoundsCache();
    }

    public WorkflowBoss getBoss() {
        return step.getBoss();
    }

    public Enumeration getCapsules() {
        return new SafeVectorEnumerator(this.stepTransitions);
    }

    /**
     * For a type starting with "SPECIFIC" the label is operator plus value, and "=" is dropped;
     * for example ">" with "5" gives ">5", and "=" with "5" gives "5". Any other type uses the
     * boss's meaning text. Every entry but the last gets a trailing comma. The type field must be
     * non-null.
     */
    private void buildTextRenderer() {
        String[] text = new String[stepTransitions.size()];
        for (int i = 0; i < text.length; i++) {
            StepTransitionCapsule cap = (StepTransitionCapsule)stepTransitions.get(i);
            String type = (String)cap.getFieldAt(StepTransitionCapsule.TRANSITION_TYPE_CODE);
            if (type.startsWith("SPECIFIC")) {
                String op = (String)cap.getFieldAt(StepTransitionCapsule.OPERATOR_CODE);
                String value = (String)cap.getFieldAt(StepTransitionCapsule.VISIBLE_RESULT_VALUE);
                if (op.equals("="))
                    op = "";
                text[i] = op + value;
            } else {
                text[i] = getBoss().getMeaningForTransitionTypeCode(type);
            }
            if (i < (text.length - 1))
                text[i] += ",";
        }
        textRenderer = new TextRenderer(text, false, this);
    }

    public Locatable getLocator() {
        return this.locator;
    }

    public Point2D getLocation() {
        return location;
    }

    public Dimension2D getSize() {
        return size;
    }

    /**
     * Left empty because the position is derived from the step and the locator; moving the label
     * goes through ResizeHandle instead.
     */
    public void basicTranslate(int dx, int dy) {
    }

    /**
     * Always stops listening to the step, but it removes the figure and deletes the capsules only
     * when the figure is attached to a canvas.
     */
    public void delete() {
        step.removeFigureChangedListener(this);
        if (canvas != null) {
            canvas.removeFigure(this);
            for (int i = 0; i < stepTransitions.size(); i++) {
                ((StepTransitionCapsule)stepTransitions.get(i)).delete();
            }
        }
    }

    /**
     * A "dispose" event deletes this arc only when it comes from its own step, and is otherwise
     * ignored. Any other event recomputes the caches and fires a change that carries the bounds
     * from before the recomputation.
     */
    public void figureChanged(FigureChangedEvent e) {
        if ("dispose".equals(e.getArg())) {
            if (e.getFigure() == step)
                delete();
        } else {
            Rectangle2D oldBounds = getBounds();
            resetBoundsCache();
            fireFigureChangedEvent(oldBounds);
        }
    }

    /**
     * Unlike delete, this only unregisters from the step; the canvas and the capsules are left as
     * they are.
     */
    public void cleanup() {
        if (step != null)
            step.removeFigureChangedListener(this);
    }

    public boolean isObsolete() {
        return stepTransitions.size() == 0;
    }

    /**
     * The busy state is cleared in finally, so it is released even if the dialog or the reload
     * throws.
     */
    public void edit() {
        try {
            SessionManager.setBusyAndBlock(true);

            WorkflowBoss boss = getBoss();
            // Captured before the dialog so that the change event can carry the area the arc
            // covered before editing.
            Rectangle2D oldBounds = getBounds();
            StepTransitionsDialog d = new StepTransitionsDialog(boss);
            d.init(this.step.getStep(), this.step.getStep());
            d.setVisible(true);
            // Reloads the transitions from the step to itself; when none come back, the figure
            // deletes itself instead of repainting.
            this.stepTransitions = boss.getStepTransitions(this.step.getStep(), this.step.getStep());
            if (!isObsolete()) {
                buildTextRenderer();
                resetBoundsCache();
                fireFigureChangedEvent(oldBounds);
            } else {
                delete();
            }
        } finally {
            SessionManager.setBusyAndBlock(false);
        }
    }

    /**
     * Copies the locator's current fractions into every capsule and clears their joint coordinates
     * with an empty array.
     */
    public void flush() {
        // update relative label pos
        double relativeX = locator.getRelativeX();
        double relativeY = locator.getRelativeY();
        for (int i = 0; i < stepTransitions.size(); i++) {
            StepTransitionCapsule cap = (StepTransitionCapsule)stepTransitions.get(i);
            cap.setJointCoords(new Point2D[0]);
            cap.setRelativeLabelPos(relativeX, relativeY);
        }
    }

    public void figureDoubleClicked(FigureSelectionEvent e) {
        edit();
    }

    public void figureSelected(FigureSelectionEvent e) {
        setLineColor(getSelectedColor());
        textBGColor = Color.yellow;
    }

    public void figureDeselected(FigureSelectionEvent e) {
        setLineColor(getDeselectedColor());
        textBGColor = Color.white;
    }

    public void figureAboutToBeSelected(FigureSelectionEvent e) {
    }

    public void figureAboutToBeDeselected(FigureSelectionEvent e) {
    }

    private static void clipRect(Graphics g, Rectangle2D r) {
        g.clipRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    private static void setClip(Graphics g, Rectangle2D r) {
        g.setClip(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Replaces the Graphics clip with the overlap of r and the given rectangle, rather than
     * intersecting it with the current clip. For example, with r=(0,0,100,100) and
     * n=(50,50,HUGE,HUGE) it gives x1=50 and x2=100, so the clip is 50x50. When the two do not
     * overlap, a 0x0 clip is set so that nothing is drawn.
     */
    private static void intersectClip(Graphics g, Rectangle2D r, int nx, int ny, int nw, int nh) {
        int x1 = Math.max(r.getX(), nx);
        int x2 = Math.min(r.getX() + r.getWidth(), nx + nw);
        int y1 = Math.max(r.getY(), ny);
        int y2 = Math.min(r.getY() + r.getHeight(), ny + nh);
        int w = x2 - x1;
        int h = y2 - y1;
        if (w < 0 || h < 0) {
            w = 0;
            h = 0;
        }

        g.setClip(x1, y1, w, h);
    }

    /**
     * The same ellipse is drawn once for each region outside the step outline (top, left, bottom,
     * right and up to two corner strips), so the part over the step is never drawn. The outline
     * offsets are relative to the step location, with xa..xd running left to right and ya..yc top
     * to bottom.
     */
    public void paint(Graphics g) {
        g.setColor(getLineColor());

        // The incoming clip is saved so that each region can be intersected with it, and it is
        // restored before the arrow and text are painted, so that these are not cut by the region
        // clips.
        Rectangle2D oldClipRect = new Rectangle2D(g.getClipBounds());

        BasicWorkflowStepFigure.OutlineRenderer outline = step.getOutlineRenderer();
        Point2D p = step.getLocation();
        int xa = outline.xa + p.getX();
        int xb = outline.xb + p.getX();
        int xc = outline.xc + p.getX();
        int xd = outline.xd + p.getX();
        int ya = outline.ya + p.getY();
        int yb = outline.yb + p.getY();
        int yc = outline.yc + p.getY();

        // top
        intersectClip(g, oldClipRect, 0, 0, HUGE, ya);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        // left
        intersectClip(g, oldClipRect, 0, 0, xa, HUGE);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        // bottom
        intersectClip(g, oldClipRect, xa, yc, xd - xa, HUGE);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        // right
        intersectClip(g, oldClipRect, xd, 0, HUGE, HUGE);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        // now the narrow strip at the top left corner
        if (xa != xb) {
            intersectClip(g, oldClipRect, xa, ya, xb - xa, yb - ya);
            g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());
        }

        // and the narrow strip at the top right corner
        if (xc != xd) {
            // Starts at xc + 1, which leaves the column at xc itself out of the strip.
            intersectClip(g, oldClipRect, xc + 1, ya, xd - xc, yb - ya);
            g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());
        }

        setClip(g, oldClipRect);
        if (arrowRenderer != null)
            arrowRenderer.paint(g, arrowTipLocation);
        if (textRenderer != null) {
            textRenderer.setForeground(getLineColor());
            textRenderer.setBackground(textBGColor);
            textRenderer.paintCenter(g, locator.getLocation());
        }
    }

    public WorkflowStepFigure getStep() {
        return step;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public Handle[] getHandles() {
        return new Handle[]{new ResizeHandle()};
    }

    /**
     * Clicks are tested on the label first, then on a ring of about two pixels on each side of the
     * ellipse line. For example, a 40x20 ellipse has half sizes 20 and 10, so the outer test uses
     * 22x12 and the inner test uses 18x8.
     */
    public boolean contains(int x, int y) {
        if (textRenderer.getBounds(locator.getLocation()).contains(x, y))
            return true;
        int halfWidth = size.getWidth() >> 1;
        int halfHeight = size.getHeight() >> 1;
        int centerX = location.getX() + halfWidth;
        int centerY = location.getY() + halfHeight;
        // first check whether click occurred outside the outer ellipse:
        if (!GraphicUtils.pointInsideEllipse(x, y, halfWidth + 2, halfHeight + 2, centerX, centerY))
            return false; // yes, outside. skip rest.
        // then check whether click occurred outside the inner ellipse:
        if (halfWidth > 2 && halfHeight > 2) {
            return !GraphicUtils.pointInsideEllipse(x, y, halfWidth - 2, halfHeight - 2, centerX, centerY);
        }
        // outer is inside, there's no inner or inner is negative:
        return true;
    }

    protected Color getDeselectedColor() {
        return Color.black;
    }

    protected Color getSelectedColor() {
        return Color.red;
    }

    public void setLineColor(Color c) {
        lineColor = c;
    }

    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Takes the smaller coordinate on each axis from the label point and the step location. For
     * example, a label at (30,80) and a step at (50,40) give a location of (30,40).
     */
    public void resetLocationCache() {
        Point2D p = locator.getLocation();
        int x = p.getX();
        int y = p.getY();
        if (x > step.getLocation().getX())
            x = step.getLocation().getX();
        if (y > step.getLocation().getY())
            y = step.getLocation().getY();
        location = new Point2D(x, y);
    }

    /**
     * With the same example the size is (20,40), so the ellipse box runs between the step location
     * and the label point.
     */
    public void resetSizeCache() {
        Point2D p1 = this.locator.getLocation();
        Point2D p2 = this.step.getLocation();
        size = new Dimension2D(Math.abs(p1.getX() - p2.getX()), Math.abs(p1.getY() - p2.getY()));
    }

    /**
     * Location and size must be set before the arrow is built. The arrow is built from the bare
     * ellipse box before the text and the arrow extend bounds, so it is not affected by the label.
     */
    public void resetBoundsCache() {
        resetLocationCache();
        resetSizeCache();
        bounds = new Rectangle2D(location, getSize());
        buildArrowRenderer(bounds);
        if (textRenderer != null)
            bounds = textRenderer.addToBounds(bounds, locator.getLocation());
        if (arrowRenderer != null)
            bounds = arrowRenderer.addToBounds(bounds, arrowTipLocation);
    }

    /**
     * Collects the points where the ellipse crosses the outline segments: the top edge from xb to
     * xc at ya, the bottom edge from xa to xd at yc, and each side as one vertical segment or,
     * when it steps, two verticals joined by a horizontal at yb. The order in which they are
     * appended decides which point buildArrowRenderer tries first.
     */
    Point2D[] getIntersectionsWithEllipse(int halfWidth, int halfHeight, int centerX, int centerY, int xa, int xb, int xc, int xd, int ya, int yb, int yc) {
        List intersections = new Vector<Point2D>(2);
        // top:
        GraphicUtils.intersectOvalHorz(halfWidth, halfHeight, centerX, centerY, ya, xb, xc, intersections);
        // bottom:
        GraphicUtils.intersectOvalHorz(halfWidth, halfHeight, centerX, centerY, yc, xa, xd, intersections);
        // left:
        if (xa == xb) {
            GraphicUtils.intersectOvalVert(halfWidth, halfHeight, centerX, centerY, xa, ya, yc, intersections);
        } else {
            GraphicUtils.intersectOvalVert(halfWidth, halfHeight, centerX, centerY, xb, ya, yb, intersections);
            GraphicUtils.intersectOvalVert(halfWidth, halfHeight, centerX, centerY, xa, yb, yc, intersections);
            // need one more horizontal line
            GraphicUtils.intersectOvalHorz(halfWidth, halfHeight, centerX, centerY, yb, xa, xb, intersections);
        }
        // right:
        if (xc == xd) {
            GraphicUtils.intersectOvalVert(halfWidth, halfHeight, centerX, centerY, xd, ya, yc, intersections);
        } else {
            GraphicUtils.intersectOvalVert(halfWidth, halfHeight, centerX, centerY, xc, ya, yb, intersections);
            GraphicUtils.intersectOvalVert(halfWidth, halfHeight, centerX, centerY, xd, yb, yc, intersections);
            // need one more horizontal line
            GraphicUtils.intersectOvalHorz(halfWidth, halfHeight, centerX, centerY, yb, xc, xd, intersections);
        }
        Point2D[] result = new Point2D[intersections.size()];
        result = (Point2D[])intersections.toArray(result);
        return result;
    }

    /**
     * Works out the ellipse centre and half sizes from r, and the outline in canvas coordinates,
     * then tests the intersections in order.
     */
    protected void buildArrowRenderer(Rectangle2D r) {
        int halfWidth = r.getWidth() >> 1;
        int halfHeight = r.getHeight() >> 1;
        int centerX = r.getX() + halfWidth;
        int centerY = r.getY() + halfHeight;

        Point2D stepCenter = step.getLocation();
        BasicWorkflowStepFigure.OutlineRenderer outline = step.getOutlineRenderer();
        int xa = outline.xa + stepCenter.getX();
        int xb = outline.xb + stepCenter.getX();
        int xc = outline.xc + stepCenter.getX();
        int xd = outline.xd + stepCenter.getX();
        int ya = outline.ya + stepCenter.getY();
        int yb = outline.yb + stepCenter.getY();
        int yc = outline.yc + stepCenter.getY();

        Point2D[] ints = getIntersectionsWithEllipse(halfWidth, halfHeight, centerX, centerY, xa, xb, xc, xd, ya, yb, yc);

        // Cleared first so that no arrow from a previous geometry survives when no intersection
        // qualifies.
        arrowRenderer = null;
        arrowTipLocation = null;
        // since the ellipse may not be overlapping the step, we have to find the appropriate intersection
        for (int i = 0; i < ints.length; i++) {
            UnitVector2D u = GraphicUtils.getDirectionOfPointOnEllipse(halfWidth, halfHeight, centerX, centerY, ints[i].getX(), ints[i].getY());
            if (u != null) {
                Point2D p = ints[i];
                // Rejects a point whose ellipse direction heads outward across the edge it lies
                // on, so the chosen arrow points into the step; the stepped edges at yb are not
                // tested. The first point that passes wins.
                if (
                        !(p.getX() == xa && u.getX() < 0) &&
                                !(p.getX() == xb && u.getX() < 0) &&
                                !(p.getX() == xc && u.getX() > 0) &&
                                !(p.getX() == xd && u.getX() > 0) &&
                                !(p.getY() == ya && u.getY() < 0) &&
                                !(p.getY() == yc && u.getY() > 0)) {
                    arrowRenderer = new ArrowRenderer(u);
                    arrowTipLocation = ints[i];
                    return;
                }
            }
        }
    }

    /**
     * Handle over the label; dragging it moves the label point relative to the step.
     */
    class ResizeHandle extends Handle {
        protected int anchorX;
        protected int anchorY;

        public Rectangle2D getBounds() {
            return StepTransitionArcFigure.this.textRenderer.getBounds(StepTransitionArcFigure.this.locator.getLocation());
        }

        public void paint(Graphics g) {
        }

        public void processMousePressed(MouseEvent e) {
            anchorX = e.getX();
            anchorY = e.getY();
        }

        public void processDoubleClick(MouseEvent e) {
            StepTransitionArcFigure.this.edit();
        }

        public void processMouseDragged(MouseEvent e) {
            try {
                ((WorkflowCanvas)StepTransitionArcFigure.this.getDrawingCanvas()).fireLockRequest();

                int dx = e.getX() - anchorX;
                int dy = e.getY() - anchorY;
                Rectangle2D bounds = StepTransitionArcFigure.this.getBounds();
                FigureRelativeLocator l = StepTransitionArcFigure.this.locator;
                Rectangle2D stepBounds = StepTransitionArcFigure.this.step.getBounds();
                // The mouse position is expressed as a fraction of the step bounds. For example, a
                // bounds x of 100, a width of 50 and a mouse x of 175 give rx = 1.5, that is, to
                // the right of the step.
                double rx = (double)(e.getX() - stepBounds.getX()) / stepBounds.getWidth();
                double ry = (double)(e.getY() - stepBounds.getY()) / stepBounds.getHeight();
                l.setRelativeX(rx);
                l.setRelativeY(ry);
                StepTransitionArcFigure.this.resetBoundsCache();
                // Repaints the union of the old bounds, the new bounds and the handle, so no trace
                // of the previous label or arc is left.
                bounds = bounds.union(StepTransitionArcFigure.this.getBounds());
                bounds = bounds.union(getBounds());

                canvas.repaintView(bounds);
                anchorX = e.getX();
                anchorY = e.getY();
            } catch (LockException ex) {
                // lock not obtained; ignore this drag
            }
        }
    }

    /**
     * In view-only mode, the first item reads as "view" but still calls edit, and delete is
     * disabled.
     */
    public JPopupMenu getPopupMenu() {
        final boolean viewOnly = ((WorkflowCanvas)this.canvas).isViewOnly();
        JPopupMenu popup = new JPopupMenu(ResourceUtil.getValue("KWFL_Resources", "STEP_TRANSITION_MENU_ITEM.TXT"));

        CLMenuItem mi = new CLMenuItem(viewOnly ? ResourceUtil.getValue("KWFL_Resources", "VIEW_MENU_ITEM.TXT") :
                    ResourceUtil.getValue("KWFL_Resources", "EDIT_MENU_ITEM.TXT"));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        });
        popup.add(mi);

        mi = new CLMenuItem(ResourceUtil.getValue("KWFL_Resources", "DELETE_POPUP_MENU_ITEM.TXT"));
        mi.setEnabled(!viewOnly);
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        popup.add(mi);

        return popup;
    }
}
