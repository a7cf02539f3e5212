/*
 * Draws a labelled oval arc for one workflow step, stretched between the step's location and a
 * label point held by a locator relative to the step, with an arrowhead where the oval meets the
 * step's outline. The constructor takes the label position, colors and text from the transition
 * capsules and then listens for changes on the step. Each step change recomputes the cached
 * location, size, arrow and bounds in resetBoundsCache, and a "dispose" change from the step
 * deletes the arc. Painting draws the oval in clipped passes around the step's outline so it never
 * shows inside the step, then paints the arrow and label on top.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.capsule.GVWorkflowTransitionCapsule;
import com.solbevex.wf.draw.Dimension2D;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.UnitVector2D;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.locators.FigureRelativeLocator;
import com.solbevex.wf.draw.locators.Locatable;
import com.solbevex.wf.draw.util.ArrowRenderer;
import com.solbevex.wf.draw.util.GraphicUtils;
import com.solbevex.wf.draw.util.TextRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class GVStepTransitionArcFigure extends Figure implements FigureChangedListener {
    /**
     * Holds the transition capsules shown by this arc, and the constructor replaces this default
     * with the list passed in. hasBeenTraversed counts the arc as traversed only when the list
     * holds exactly one entry.
     */
    protected List stepTransitions = new Vector();
    protected GVWorkflowStepFigure step = null;
    /**
     * Anchors the label relative to the step, and its point is also one corner of the oval's box.
     */
    protected FigureRelativeLocator locator;
    protected Color lineColor = Color.black;
    /**
     * These are caches rebuilt by resetBoundsCache. Location and size describe only the oval's
     * box, while bounds also covers the label and arrow.
     */
    protected Point2D location;
    protected Dimension2D size;
    protected Rectangle2D bounds;
    protected TextRenderer textRenderer;
    protected ArrowRenderer arrowRenderer;
    /**
     * Where the arrow is drawn. It is null together with arrowRenderer when no outline crossing
     * qualified.
     */
    protected Point2D arrowTipLocation;
    protected Color textBGColor = Color.white;
    /**
     * Extent of the clip regions that run from the origin to the far side of the canvas.
     */
    private static final int HUGE = 8000;
    protected UserRegionalSettingsCapsule userSettingsCapsule;
    protected TimeZone timezone;

    public GVStepTransitionArcFigure(GVWorkflowStepFigure step, List transitions, UserRegionalSettingsCapsule ursc, TimeZone tz) {
        double relativeX, relativeY;

        this.step = step;
        this.stepTransitions = transitions;
        this.userSettingsCapsule = ursc;
        this.timezone = tz;

        // The outer catch covers an empty list or a first element that is not a capsule. Parse
        // failures are handled inside getRelativeLabelPos, which falls back to the same -0.5, 1.5.
        try {
            GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule) transitions.get(0);
            double[] values = getRelativeLabelPos(cap);
            relativeX = values[0];
            relativeY = values[1];
        } catch (Exception ex) {
            relativeX = -0.5;
            relativeY = 1.5;
        }

        // The locator must exist before resetBoundsCache, which reads it. The text renderer is
        // built before that call too, so the label is included in the first bounds.
        locator = new FigureRelativeLocator(step, relativeX, relativeY);

        setLineColor(getDefaultLineColor());
        textBGColor = getDefaultTextColor();

        step.addFigureChangedListener(this);

        buildTextRenderer();

        resetBoundsCache();
    }

    private double[] getRelativeLabelPos(GVWorkflowTransitionCapsule cap) {
        try {
            // The field holds two comma-separated integers in thousandths, so "250,-1500" gives
            // 0.25 and -1.5. A missing token, a non-number or a failed cast all yield the default.
            String s = ((String) cap.getFieldAt(GVWorkflowTransitionCapsule.DRAW_LABEL_POS));
            StringTokenizer st = new StringTokenizer(s, ",", false);
            int rx = Integer.parseInt(st.nextToken());
            int ry = Integer.parseInt(st.nextToken());
            return new double[] { ((double) rx) / 1000, ((double) ry) / 1000 };
        } catch (Exception ex) {
            return new double[] { -0.5, 1.5 };
        }
    }

    public Color getDefaultLineColor() {
        return (hasBeenTraversed()) ? Color.blue : Color.black;
    }

    public Color getDefaultTextColor() {
        return (hasBeenTraversed()) ? Color.yellow : Color.white;
    }

    public boolean hasBeenTraversed() {
        if (stepTransitions.size() == 1) {
            GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule) stepTransitions.get(0);

            // Only the single-transition case can count as traversed. With two or more transitions
            // the arc is drawn as untraversed whatever their fields say.
            if (cap.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSED).equals("Y")) {
                return true;
            }
        }
        return false;
    }

    public Enumeration getCapsules() {
        return new SafeVectorEnumerator(stepTransitions);
    }

    private void buildTextRenderer() {
        String[] text;

        // A traversed arc shows two lines: the status value, and the traversal date formatted with
        // the user's regional settings and time zone.
        if (hasBeenTraversed()) {
            GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule) stepTransitions.get(0);

            text = new String[2];
            text[0] = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.VISIBLE_USER_STATUS_VALUE);
            text[1] = DateFormatter.formatDateTime((Date) cap.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSAL_DATE), 3, 3, userSettingsCapsule, timezone);
        } else {
            // Otherwise there is one entry per transition. SPECIFIC types show the operator plus
            // the result value with "=" dropped, other types show their type text, and every entry
            // but the last gets a trailing comma. For example, "=" on "Approved" followed by ">"
            // on "5" gives "Approved," and ">5".
            text = new String[stepTransitions.size()];
            for (int i = 0; i < text.length; i++) {
                GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule) stepTransitions.get(i);

                String type = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.TRANSITION_TYPE_CODE);
                if (type.startsWith("SPECIFIC")) {
                    String op = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.OPERATOR_CODE);
                    String value = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.VISIBLE_RESULT_VALUE);
                    if (op.equals("="))
                        op = "";
                    text[i] = op + value;
                } else {
                    text[i] = (String) cap.getFieldAt(GVWorkflowTransitionCapsule.TRANSITION_TYPE);
                }

                if (i < (text.length - 1)) {
                    text[i] = text[i] + ",";
                }
            }
        }
        textRenderer = new TextRenderer(text, false, this);
    }

    public Locatable getLocator() {
        return locator;
    }

    /**
     * Returns the cached oval corner instead of deriving it from bounds as Figure does, because
     * bounds here also include the label and arrow.
     */
    public Point2D getLocation() {
        return location;
    }

    public Dimension2D getSize() {
        return size;
    }

    /**
     * Empty because the arc's position comes only from the step and the locator. The inherited
     * translate and setLocation still fire their events but move nothing.
     */
    public void basicTranslate(int dx, int dy) {
    }

    /**
     * Unregisters from the step first so no later step change reaches a removed arc. Unlike the
     * base version it tolerates a missing canvas.
     */
    public void delete() {
        step.removeFigureChangedListener(this);
        if (canvas != null) {
            canvas.removeFigure(this);
        }
    }

    public void figureChanged(FigureChangedEvent e) {
        // A "dispose" from any figure other than the step is ignored. Every other change, such as
        // the step moving, rebuilds all caches and re-fires with the old bounds, so this arc's
        // listeners see both the old and the new extent.
        if ("dispose".equals(e.getArg())) {
            if (e.getFigure() == step) {
                // our source figure was disposed... get rid of ourselves
                delete();
            }
        } else {
            Rectangle2D oldBounds = getBounds();
            resetBoundsCache();
            fireFigureChangedEvent(oldBounds);
        }
    }

    /**
     * Drops the step subscription without removing the arc from the canvas.
     */
    public void cleanup() {
        if (step != null) {
            step.removeFigureChangedListener(this);
        }
    }

    private static void clipRect(Graphics g, Rectangle2D r) {
        g.clipRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    private static void setClip(Graphics g, Rectangle2D r) {
        g.setClip(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public void paint(Graphics g) {
        g.setColor(getLineColor());
        // clipRect only narrows the current clip, so the clip saved here is restored with setClip
        // between passes. Each pass draws the full oval inside one region outside the step's
        // outline, and the outline fields are offsets from the step's location.
        Rectangle2D oldClipRect = new Rectangle2D(g.getClipBounds());

        // Clip for drawing the ellipse so it is not drawn inside the
        // step figure's outline.
        BasicWorkflowStepFigure.OutlineRenderer outline = step.getOutlineRenderer();
        Point2D p = step.getLocation();
        int xa = p.getX() + outline.xa;
        int xb = p.getX() + outline.xb;
        int xc = p.getX() + outline.xc;
        int xd = p.getX() + outline.xd;
        int ya = p.getY() + outline.ya;
        int yb = p.getY() + outline.yb;
        int yc = p.getY() + outline.yc;

        // area above left and right rounded corners
        g.clipRect(0, 0, HUGE, ya);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        setClip(g, oldClipRect);

        // area to left of chamfer
        g.clipRect(0, 0, xa, HUGE);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        setClip(g, oldClipRect);

        // area below rounded corners, not on right
        g.clipRect(xa, yc, xd - xa, HUGE);
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        setClip(g, oldClipRect);

        // area to right of notch
        g.clipRect(xd, 0, HUGE, HUGE);
        // No restore follows this pass when the outline has neither chamfer nor notch; the setClip
        // after the two optional passes covers that case.
        g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());

        // rectangle portion of body
        if (xa != xb) {
            // chamfered
            setClip(g, oldClipRect);
            // The chamfer strip covers columns xa to xb - 1 and rows ya to yb - 1.
            g.clipRect(xa, ya, xb - xa, yb - ya);
            g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());
        }
        if (xc != xd) {
            // notched
            setClip(g, oldClipRect);
            // The notch strip starts one column right of xc and is xd - xc wide, so it covers
            // columns xc + 1 through xd.
            g.clipRect(xc + 1, ya, xd - xc, yb - ya);
            g.drawOval(getLocation().getX(), getLocation().getY(), size.getWidth(), size.getHeight());
        }

        setClip(g, oldClipRect);

        // The arrow and label are painted after the clip is restored, so they can overlap the
        // step.
        if (arrowRenderer != null) {
            arrowRenderer.paint(g, arrowTipLocation);
        }

        if (textRenderer != null) {
            textRenderer.setForeground(getLineColor());
            textRenderer.setBackground(textBGColor);
            // The label is centred on the locator point, which is the corner of the oval's box
            // opposite the step location.
            textRenderer.paintCenter(g, locator.getLocation());
        }
    }

    public GVWorkflowStepFigure getStep() {
        return step;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    /**
     * Returns no handles, so the arc offers nothing to drag.
     */
    public Handle[] getHandles() {
        return new Handle[] {
        };
    }

    public boolean contains(int x, int y) {
        // A hit is either on the label or in a band about 2 pixels either side of the oval line.
        // With size 40 by 20, a is 20 and b is 10, so the point must pass the ellipse test with
        // semi-axes 22 and 12 and fail it with 18 and 8.
        if (textRenderer.getBounds(locator.getLocation()).contains(x, y)) {
            return true;
        }

        int a = size.getWidth() >> 1;
        int b = size.getHeight() >> 1;
        int x0 = location.getX() + a;
        int y0 = location.getY() + b;

        if (!GraphicUtils.pointInsideEllipse(x, y, a + 2, b + 2, x0, y0)) {
            return false;
        }

        // When either semi-axis is 2 or less the inner test is skipped, so the whole interior
        // counts as a hit.
        if (a > 2 && b > 2) {
            return !GraphicUtils.pointInsideEllipse(x, y, a - 2, b - 2, x0, y0);
        } else {
            return true;
        }
    }

    public void setLineColor(Color c) {
        lineColor = c;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void resetLocationCache() {
        // The oval's box has the locator point and the step location as opposite corners, and its
        // top-left takes the smaller x and the smaller y of the two. A locator at (40,150) and a
        // step at (100,100) give location (40,100).
        Point2D p = locator.getLocation();
        int x = p.getX(), y = p.getY();

        if (x > step.getLocation().getX()) {
            x = step.getLocation().getX();
        }
        if (y > step.getLocation().getY()) {
            y = step.getLocation().getY();
        }

        location = new Point2D(x, y);
    }

    public void resetSizeCache() {
        Point2D p1 = locator.getLocation();
        Point2D p2 = step.getLocation();

        // Uses the same two corners, so the example above gives a size of 60 by 50.
        size = new Dimension2D(Math.abs(p1.getX() - p2.getX()), Math.abs(p1.getY() - p2.getY()));
    }

    public void resetBoundsCache() {
        // Order matters here. The arrow is computed from the oval-only rectangle before the label
        // and arrow extents widen bounds, so the ellipse math never includes the label area.
        resetLocationCache();
        resetSizeCache();

        bounds = new Rectangle2D(location, getSize());

        buildArrowRenderer(bounds);

        if (textRenderer != null) {
            bounds = textRenderer.addToBounds(bounds, locator.getLocation());
        }
        if (arrowRenderer != null) {
            bounds = arrowRenderer.addToBounds(bounds, arrowTipLocation);
        }
    }

    /**
     * Collects the points where the oval crosses the straight edges of the step's outline in
     * canvas coordinates: the top along ya, the bottom along yc, and each side as either one
     * vertical or, when chamfered or notched, two verticals joined by a horizontal at yb. Each
     * GraphicUtils call is handed the shared list, and the array keeps the calls' order, which
     * buildArrowRenderer uses as priority.
     */
    Point2D[] getIntersectionsWithEllipse(int a, int b, int x0, int y0, int xa, int xb, int xc, int xd, int ya, int yb, int yc) {
        List intersections = new Vector(2);

        GraphicUtils.intersectOvalHorz(a, b, x0, y0, ya, xb, xc, intersections); // top
        GraphicUtils.intersectOvalHorz(a, b, x0, y0, yc, xa, xd, intersections); // bottom
        if (xa == xb) {
            GraphicUtils.intersectOvalVert(a, b, x0, y0, xa, ya, yc, intersections); // left
        } else {
            GraphicUtils.intersectOvalVert(a, b, x0, y0, xb, ya, yb, intersections); // b->a
            GraphicUtils.intersectOvalVert(a, b, x0, y0, xa, yb, yc, intersections); // a->l
            GraphicUtils.intersectOvalHorz(a, b, x0, y0, yb, xa, xb, intersections); // chamfer
        }
        if (xc == xd) {
            GraphicUtils.intersectOvalVert(a, b, x0, y0, xd, ya, yc, intersections); // right
        } else {
            GraphicUtils.intersectOvalVert(a, b, x0, y0, xc, ya, yb, intersections); // c->b
            GraphicUtils.intersectOvalVert(a, b, x0, y0, xd, yb, yc, intersections); // d->r
            GraphicUtils.intersectOvalHorz(a, b, x0, y0, yb, xc, xd, intersections); // notch
        }

        Point2D[] result = new Point2D[intersections.size()];
        result = (Point2D[]) intersections.toArray(result);

        return result;
    }

    protected void buildArrowRenderer(Rectangle2D r) {
        // Halving by shift rounds down, so a width of 61 gives a = 30.
        int a = r.getWidth() >> 1;
        int b = r.getHeight() >> 1;
        int centerX = r.getX() + a;
        int centerY = r.getY() + b;

        // Edges of the step figure's outline in canvas coordinates; the
        // arrow tip is placed where the ellipse meets this outline.
        Point2D stepCenter = step.getLocation();
        BasicWorkflowStepFigure.OutlineRenderer outline = step.getOutlineRenderer();
        int xa = stepCenter.getX() + outline.xa;
        int xb = stepCenter.getX() + outline.xb;
        int xc = stepCenter.getX() + outline.xc;
        int xd = stepCenter.getX() + outline.xd;
        int ya = stepCenter.getY() + outline.ya;
        int yb = stepCenter.getY() + outline.yb;
        int yc = stepCenter.getY() + outline.yc;

        Point2D[] ints = getIntersectionsWithEllipse(a, b, centerX, centerY, xa, xb, xc, xd, ya, yb, yc);
        UnitVector2D u;

        // Cleared first, so when no crossing qualifies, paint and resetBoundsCache skip the arrow
        // entirely.
        arrowRenderer = null;
        arrowTipLocation = null;

        for (int i = 0; i < ints.length; i++) {
            u = GraphicUtils.getDirectionOfPointOnEllipse(a, b, centerX, centerY, ints[i].getX(), ints[i].getY());

            if (u == null) {
                continue;
            }

            // skip intersection points where the arrow would be drawn on the wrong side
            // of the rectangle portions of the step figure outline.
            Point2D p = ints[i];
            // A crossing on a vertical edge is rejected by the sign of the direction's x, and one
            // on a horizontal edge by the sign of its y; a corner point faces both tests. The
            // first crossing that survives becomes the tip.
            if (p.getX() == xa && (u.getX() < 0)) {
                continue; // left
            }
            if (p.getX() == xb && (u.getX() < 0)) {
                continue; // chamfer
            }
            if (p.getX() == xc && (u.getX() > 0)) {
                continue; // notch
            }
            if (p.getX() == xd && (u.getX() > 0)) {
                continue; // right
            }
            if (p.getY() == ya && (u.getY() < 0)) {
                continue; // top
            }
            if (p.getY() == yc && (u.getY() > 0)) {
                continue; // bottom
            }

            arrowRenderer = new ArrowRenderer(u);
            arrowTipLocation = ints[i];
            break;
        }
    }
}
