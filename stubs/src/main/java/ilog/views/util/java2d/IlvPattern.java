/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a hatched paint: diagonal lines of one color over a background color, repeated every size pixels. Written from its callers.
 */
package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class IlvPattern implements java.awt.Paint {
    protected final TexturePaint texture;

    public IlvPattern(int size, Color foreground, Color background) {
        int n = Math.max(2, size);
        BufferedImage tile = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = tile.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, n, n);
        g.setColor(foreground);
        g.drawLine(0, n - 1, n - 1, 0);
        g.dispose();
        texture = new TexturePaint(tile, new Rectangle(0, 0, n, n));
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        return texture.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        return texture.getTransparency();
    }
}
