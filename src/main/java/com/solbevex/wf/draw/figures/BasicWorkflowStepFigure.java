/*
 * Workflow step figure made of an icon with a text label beneath it, both surrounded by one
 * stepped border. Changing the label, font or icon rebuilds the size cache (the text, icon and
 * outline renderers) and then the location cache (center and bounds), and then fires a change
 * event with the bounds from before the change. The nested OutlineRenderer holds the border's
 * corner coordinates relative to the figure center. It serves painting, filling, hit testing,
 * bounds and the edge intersections used for connections. The figure can be moved but not resized.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.draw.IconFactory;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.locators.FigureLocationRelativeLocator;
import com.solbevex.wf.draw.locators.Locatable;
import com.solbevex.wf.draw.util.GraphicUtils;
import com.solbevex.wf.draw.util.IconRenderer;
import com.solbevex.wf.draw.util.Renderable;
import com.solbevex.wf.draw.util.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws and maintains the basic workflow step shape of an icon plus a label
 * below it, surrounded by a single outline.
 */
public abstract class BasicWorkflowStepFigure extends Figure {
    protected String label;
    protected Icon icon;
    protected Color bgColor;
    protected Color fgColor;
    protected Font font = getDefaultFont();
    /**
     * These three are rebuilt together by resetSizeCache and stay null until it first runs, which
     * the no-argument constructor never triggers.
     */
    protected IconRenderer iconRenderer = null;
    protected TextRenderer labelRenderer = null;
    protected OutlineRenderer outlineRenderer = null;

    /**
     * Center position of entire draw area.
     */
    protected Point2D center;
    /**
     * Position where paint draws the figure; center takes its value only when resetLocationCache
     * runs.
     */
    protected Point2D drawCenterPos;
    /**
     * Absolute outline box grown by one pixel on each side, recomputed only by resetLocationCache.
     */
    protected Rectangle2D bounds;

    /**
     * Defaults to a white fill, black text and outline, and a draw center at (10,10), then builds
     * every cache so the figure can be painted and hit-tested at once.
     */
    protected BasicWorkflowStepFigure(String label, Icon icon) {
        this.label = label;
        this.icon = icon;
        this.bgColor = Color.white;
        this.fgColor = Color.black;
        this.drawCenterPos = new Point2D(10, 10);
        resetBoundsCache();
    }

    /**
     * Bean-friendly constructor
     */
    protected BasicWorkflowStepFigure() {
    }

    /**
     * Only the stored colour and any existing label renderer change; bounds are not recomputed and
     * no change event is fired.
     */
    public void setBackground(Color bg) {
        this.bgColor = bg;
        if (labelRenderer != null) {
            labelRenderer.setBackground(bg);
        }
    }

    public void setForeground(Color fg) {
        this.fgColor = fg;
        if (labelRenderer != null) {
            labelRenderer.setForeground(fg);
        }
    }

    public Color getForeground() {
        return fgColor;
    }

    protected String getLabel() {
        return label;
    }

    protected void setLabel(String l) {
        // Old bounds must be read before resetBoundsCache replaces the cached field, so
        // fireFigureChangedEvent receives the bounds from before the change.
        Rectangle2D obounds = getBounds();
        this.label = l;
        resetBoundsCache();
        fireFigureChangedEvent(obounds);
    }

    /**
     * Returns a new Font on each call; the font field takes its initial value from here.
     */
    public Font getDefaultFont() {
        return new Font("Dialog", Font.PLAIN, 10);
    }

    public void setFont(Font font) {
        // Same order as setLabel: read the old bounds, rebuild the caches, then notify.
        Rectangle2D obounds = getBounds();
        this.font = font;
        resetBoundsCache();
        fireFigureChangedEvent(obounds);
    }

    public Font getFont() {
        return font;
    }

    protected void setIcon(Icon icon) {
        // Same order as setLabel: read the old bounds, rebuild the caches, then notify.
        Rectangle2D obounds = getBounds();
        this.icon = icon;
        resetBoundsCache();
        fireFigureChangedEvent(obounds);
    }

    protected Icon getIcon() {
        return icon;
    }

    /**
     * Detaches the figure from its canvas; when there is no canvas the call does nothing.
     */
    public void delete() {
        if (canvas != null) {
            canvas.removeFigure(this);
        }
    }

    protected void resetSizeCache() {
        labelRenderer = new TextRenderer(label, true/* multiline */,
                this);
        labelRenderer.setBackground(bgColor);
        labelRenderer.setForeground(fgColor);

        // do outline ourself
        labelRenderer.setPaintBorder(false);
        iconRenderer = new IconRenderer(icon);
        // Must come last, because its constructor reads the widths and heights of the two
        // renderers built just above.
        outlineRenderer = new OutlineRenderer();
    }

    protected void resetLocationCache() {
        // Copies drawCenterPos, so hit testing and intersections use the position current at this
        // call.
        center = drawCenterPos;
        bounds = outlineRenderer.getBounds();
        // With a 32x32 icon and a 60x14 label the outline box is (-30,-16,59,44) relative to the
        // center; a center of (10,10) moves it to (-20,-6,59,44).
        bounds = bounds.translate(center.getX(), center.getY());
        // grow by one pixel on each side
        bounds = bounds.grow(1, 1);
    }

    /**
     * To forceably reset cached data; should not be necessary to call this
     * as changes due to setX() methods should update cache.
     */
    public void resetBoundsCache() {
        // Size comes first, because resetLocationCache reads the new outline renderer.
        resetSizeCache();
        resetLocationCache();
    }

    /*
     * Bounds functions
     */
    public Point2D getLocation() {
        // Returns the center as of the last cache reset, which may differ from drawCenterPos after
        // a move.
        return center;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public void paint(Graphics g) {
        // move origin to the draw center
        g.translate(drawCenterPos.getX(), drawCenterPos.getY());
        // draw fill, icon, label and outline
        g.setColor(bgColor);
        // The origin now sits at the draw center, so every renderer works in center-relative
        // coordinates; the fill goes first so the icon and label paint over it.
        outlineRenderer.fill(g, 0, 0);
        iconRenderer.paintCenter(g, 0, 0);
        g.setColor(fgColor);
        // The label's top starts half the icon height below the center, at the icon's bottom edge;
        // a 32-pixel icon puts it at y=16.
        labelRenderer.paintTopCenter(g, 0, iconRenderer.getHeight() >> 1);
        g.setColor(fgColor);
        // The outline is drawn last so it lies over the fill edges; the origin shift is then
        // undone so later drawing on g is not offset.
        outlineRenderer.paint(g, 0, 0);
        // restore origin
        g.translate(-drawCenterPos.getX(), -drawCenterPos.getY());
    }

    /*
     * Required Figure method overrides
     */
    protected void basicTranslate(int dx, int dy) {
        // Moves relative to drawCenterPos rather than center; for example, (10,10) translated by
        // (5,-3) becomes (15,7).
        basicSetLocation(drawCenterPos.getX() + dx, drawCenterPos.getY() + dy);
    }

    protected void basicSetLocation(int x, int y) {
        // Replaces only drawCenterPos, which paint reads directly; center and bounds follow it
        // only when resetLocationCache or resetBoundsCache runs next.
        this.drawCenterPos = new Point2D(x, y);
    }

    protected void basicSetSize(int dx, int dy) {
        // The size follows from the icon and the label, so an explicit resize is rejected with an
        // InternalError.
        throw new InternalError("figure does not support setSize()");
    }

    protected void basicSetBounds(int x, int y, int w, int h) {
        throw new InternalError("figure does not support setBounds()");
    }

    public boolean contains(int x, int y) {
        // Tests against center, so after a move, hit testing reflects the new position only once
        // the location cache has been reset.
        return outlineRenderer.contains(center, x, y);
    }

    public Handle[] getHandles() {
        // No handles are offered; callers get null rather than an empty array.
        return null;
    }

    protected String getDefaultIcon() {
        // Looks up the default icon's file name under key DEFAULT_ICON.IMG in the KWFL_Resources
        // resource.
        return ResourceUtil.getValue("KWFL_Resources", "DEFAULT_ICON.IMG");
    }

    protected Icon loadIcon(String fileName, boolean useCache) {
        // Passes the default icon name to the shared icon factory together with the requested file
        // name and the caching flag.
        return IconFactory.getDefaultIconFactory()
                .loadIcon(fileName, getDefaultIcon(), useCache);
    }

    /*
     * Connection methods
     */
    public Locatable requestConnection(Figure target, int x, int y) {
        // The target and the click point are ignored; every request gets a new locator bound to
        // this figure.
        return new FigureLocationRelativeLocator(this);
    }

    public OutlineRenderer getOutlineRenderer() {
        return outlineRenderer;
    }

    public Point2D getIntersection(Point2D p) {
        // Delegates with center as the origin, so the result comes back in absolute coordinates.
        return outlineRenderer.getIntersection(p, center);
    }

    /**
     * Outline around the icon and the label below it, relative to the center.
     * The icon spans xb..xc horizontally and ya..yb vertically; the label
     * spans xa..xd horizontally and yb..yc vertically.
     */
    public class OutlineRenderer implements Renderable {
        /**
         * Corner coordinates are inclusive at both ends, with x growing to the right and y growing
         * downward from the figure center.
         */
        public int xa, xb, xc, xd;
        public int ya, yb, yc;

        public OutlineRenderer() {
            int iw = iconRenderer.getWidth();
            int ih = iconRenderer.getHeight();
            // The label box is never narrower than the icon, so the icon always lies within the
            // label's horizontal span.
            int lw = Math.max(labelRenderer.getWidth(), iw);
            int lh = labelRenderer.getHeight();

            // Halving with >> 1 centers each box; for example, iw=32 and lw=60 give xb=-16, xc=15,
            // xa=-30 and xd=29.
            xa = -(lw >> 1);
            xb = -(iw >> 1);
            xc = xb + iw - 1; // -1 for drawLine()
            xd = xa + lw - 1;

            // The icon is centered vertically; with ih=32 and lh=14, ya=-16, yb=15 and yc=28, so
            // the icon's last row is also the label's first row.
            ya = -(ih >> 1);
            yb = ya + ih - 1;
            yc = yb + lh - 1;
        }

        /**
         * The path starts at the label's bottom-left corner, goes up the label's left edge, steps
         * in and around the icon's left, top and right edges, out along the label's top, down its
         * right edge and back along the bottom.
         */
        public void paint(Graphics g, int dx, int dy) {
            // move inside
            g.translate(dx, dy);

            // link points in clockwise order
            g.drawLine(xa, yc, xa, yb);
            g.drawLine(xa, yb, xb, yb);
            g.drawLine(xb, yb, xb, ya);
            g.drawLine(xb, ya, xc, ya);
            g.drawLine(xc, ya, xc, yb);
            g.drawLine(xc, yb, xd, yb);
            g.drawLine(xd, yb, xd, yc);
            g.drawLine(xd, yc, xa, yc);

            // undo pos. move
            g.translate(-dx, -dy);
        }

        public boolean contains(Point2D origin, int x, int y) {
            // Converts the point to center-relative coordinates, then tests the icon box before
            // the label box.
            x -= origin.getX();
            y -= origin.getY();
            // These are inclusive, which is different from java.awt.Rectangle 
            // which is exclusive
            if (x >= xb && x <= xc && y >= ya && y <= yb) {
                return true; // icon
            }
            if (x >= xa && x <= xd && y >= yb && y <= yc) {
                return true; // label
            }
            return false;
        }

        public void fill(Graphics g, int dx, int dy) {
            g.translate(dx, dy);
            // fillRect covers width pixels from its x, so only xb..xc-1 is filled; the outline
            // drawn afterwards covers the last column and row.
            g.fillRect(xb, ya, xc - xb, yb - ya); //icon
            g.fillRect(xa, yb, xd - xa, yc - yb); //label
            g.translate(-dx, -dy);
        }

        public Rectangle2D getBounds() {
            // Width and height are one less than the pixel spans because the corners are
            // inclusive: 59x44 for the 32x32 icon and 60x14 label example.
            Rectangle2D bounds = new Rectangle2D(xa, ya, xd - xa, yc - ya);
            return bounds;
        }

        private Point2D intersectHLine(int px, int py, int y, int xs, int xe) {
            // Tests the segment from the center (0,0) to (px,py) against the horizontal edge at y
            // that spans xs..xe; callers treat null as no crossing.
            Point2D ip = GraphicUtils.intersectHorizontalLine(
                    0, 0, px, py, y, xs, xe);
            return ip;
        }

        private Point2D intersectVLine(int px, int py, int x, int ys, int ye) {
            // Same test against the vertical edge at x that spans ys..ye.
            Point2D ip = GraphicUtils.intersectVerticalLine(
                    0, 0, px, py, x, ys, ye);
            return ip;
        }

        /**
         * Do based on quadrants.
         */
        public Point2D getIntersection(Point2D p, Point2D origin) {
            // Moves p into center-relative coordinates; y grows downward, so py >= 0 means below
            // or level with the center, and a point on an axis counts as right or below.
            int px = p.getX() - origin.getX();
            int py = p.getY() - origin.getY();
            Point2D ip = null;

            // Each quadrant tries only the edges that face it, in a fixed order, and returns the
            // first hit translated back to absolute coordinates; for example, a point to the right
            // of and above the center checks the icon's right edge and then its top.
            if (px >= 0) {
                if (py >= 0) {
                    // right and below: label bottom, label right, icon right
                    if ((ip = intersectHLine(px, py, yc, xa, xd)) != null) {
                        return ip.translate(origin);
                    }
                    if ((ip = intersectVLine(px, py, xd, yb, yc)) != null) {
                        return ip.translate(origin);
                    }
                    if ((ip = intersectVLine(px, py, xc, ya, yb)) != null) {
                        return ip.translate(origin);
                    }

                    // no intersection found
                    return null;
                }
                // right and above: icon right, icon top
                if ((ip = intersectVLine(px, py, xc, ya, yb)) != null) {
                    return ip.translate(origin);
                }
                if ((ip = intersectHLine(px, py, ya, xb, xc)) != null) {
                    return ip.translate(origin);
                }
                // no intersection found
                return null;
            }
            if (py >= 0) {
                // left and below: label bottom, label left, icon left
                if ((ip = intersectHLine(px, py, yc, xa, xd)) != null) {
                    return ip.translate(origin);
                }
                if ((ip = intersectVLine(px, py, xa, yb, yc)) != null) {
                    return ip.translate(origin);
                }
                if ((ip = intersectVLine(px, py, xb, ya, yb)) != null) {
                    return ip.translate(origin);
                }
                // no intersection found
                return null;
            }
            // left and above: icon left, icon top
            if ((ip = intersectVLine(px, py, xb, ya, yb)) != null) {
                return ip.translate(origin);
            }
            if ((ip = intersectHLine(px, py, ya, xb, xc)) != null) {
                return ip.translate(origin);
            }
            // no intersection found
            return null;
        }
    }
}
