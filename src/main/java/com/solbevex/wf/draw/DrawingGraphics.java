/*
 * Wraps another Graphics and converts every coordinate from a world space into the view space of
 * that Graphics. Positions have offsetX or offsetY subtracted and are then multiplied by scale.
 * Widths, heights, distances and arc sizes are only multiplied, and each result is truncated to
 * int. The font is kept unscaled in currentFont, while the wrapped Graphics receives a copy whose
 * size is multiplied by scale. Clip bounds and image observer callbacks go the other way: they are
 * divided by scale and the offset is added back. Colour and paint mode calls pass straight
 * through.
 */
package com.solbevex.wf.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

public final class DrawingGraphics extends Graphics {
    /**
     * The wrapped target; each drawing and clip call is forwarded to it in view coordinates.
     */
    private Graphics g;
    /**
     * The font as the caller last set it, unscaled; getFont returns this rather than the scaled
     * font held by g.
     */
    private Font currentFont;
    /**
     * The world position that lands on view 0 after conversion; offsetY plays the same role
     * vertically.
     */
    private int offsetX;
    private int offsetY;
    /**
     * View pixels per world unit, shared by both axes so shapes keep their proportions; 2.0 turns
     * a world width of 30 into 60 pixels.
     */
    private float scale;

    public DrawingGraphics(final Graphics g, final int offsetX, final int offsetY, final float scale) {
        this.g = g;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        // Replaces the font of g with a scaled copy of itself, so g must already have a font; a
        // null font makes setFont throw NullPointerException.
        setFont(g.getFont());
    }

    public DrawingGraphics(Graphics g) {
        this(g, 0, 0, 1.0f);
    }

    /**
     * The copy wraps a g.create() copy, so clip or color changes made through it stay in the copy.
     */
    public Graphics create() {
        DrawingGraphics copy = new DrawingGraphics(g.create(), offsetX, offsetY, scale);
        // Needed because the constructor scaled the copy's font a second time. With a 12-point
        // currentFont and scale 2, g.create() carries 24, the constructor sets 48, and this call
        // restores 24.
        copy.setFont(currentFont);
        return copy;
    }

    /**
     * The move is a distance, so it is scaled without the offset before g moves its origin.
     */
    public void translate(int x, int y) {
        // Only the origin of g moves; offsetX and offsetY stay as they were. At scale 2,
        // translate(10, 0) shifts g by 20 pixels.
        g.translate(convertWorldToViewWidth(x), convertWorldToViewHeight(y));
    }

    public Color getColor() {
        return g.getColor();
    }

    public void setColor(Color c) {
        g.setColor(c);
    }

    public void setPaintMode() {
        g.setPaintMode();
    }

    public void setXORMode(Color c) {
        g.setXORMode(c);
    }

    public Font getFont() {
        return currentFont;
    }

    public void setFont(Font f) {
        currentFont = f;
        // The size is multiplied and truncated: 12 at scale 1.5 gives 18, and any product below 1
        // gives size 0.
        Font fscaled = new Font(f.getName(), f.getStyle(), (int) (scale * f.getSize()));
        g.setFont(fscaled);
    }

    public FontMetrics getFontMetrics(Font f) {
        // Receives the unscaled font together with the scale, not the scaled font that g holds.
        return new DrawingFontMetrics(f, scale);
    }

    public FontMetrics getFontMetrics() {
        return getFontMetrics(currentFont);
    }

    public Rectangle getClipBounds() {
        Rectangle r = g.getClipBounds();
        // Null bounds mean g has no clip and are returned as is. Otherwise the view rectangle is
        // mapped back, so view x 100 at offset 100 and scale 2 gives world x 150.
        return r == null ? null : convertViewToWorld(r);
    }

    public Rectangle getClipRect() {
        return getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(width), convertWorldToViewHeight(height));
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(width), convertWorldToViewHeight(height));
    }

	public Shape getClip() {
		// Returns a world-coordinate Rectangle, so a clip on g is reported only by its bounds.
		return getClipBounds();
	}

	public void setClip(Shape clip) {
        // A Rectangle goes through the int overload so it gets the same position and size
        // conversion as setClip(x, y, w, h).
        if (clip instanceof Rectangle) {
            Rectangle r = (Rectangle) clip;
            setClip(r.x, r.y, r.width, r.height);
            return;
        }
		throw new RuntimeException("not yet implemented");
	}

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        // dx and dy are distances, so they are scaled without the offset, like width and height.
        g.copyArea(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(width), convertWorldToViewHeight(height),
            convertWorldToViewWidth(dx), convertWorldToViewHeight(dy));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // Both endpoints are positions, so each gets the offset. Casting truncates toward zero:
        // with offsetX 100 and scale 0.5, world x 99 gives -0.5 and lands on 0, the same pixel as
        // world x 100.
        g.drawLine(convertWorldToViewX(x1), convertWorldToViewY(y1),
            convertWorldToViewX(x2), convertWorldToViewY(y2));
    }

    /**
     * Graphics reads the last two values as width and height, so they are scaled without the
     * offset. drawRect and clearRect do the same.
     */
    public void fillRect(int x1, int y1, int x2, int y2) {
        g.fillRect(convertWorldToViewX(x1), convertWorldToViewY(y1),
            convertWorldToViewWidth(x2), convertWorldToViewHeight(y2));
    }

    public void drawRect(int x1, int y1, int x2, int y2) {
        g.drawRect(convertWorldToViewX(x1), convertWorldToViewY(y1),
            convertWorldToViewWidth(x2), convertWorldToViewHeight(y2));
    }

    public void clearRect(int x1, int y1, int x2, int y2) {
        g.clearRect(convertWorldToViewX(x1), convertWorldToViewY(y1),
            convertWorldToViewWidth(x2), convertWorldToViewHeight(y2));
    }

    public void drawRoundRect(int x, int y, int w, int h,
            int archWidth, int archHeight) {
        // Arc width and height are sizes, so they are scaled like w and h.
        g.drawRoundRect(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h),
            convertWorldToViewWidth(archWidth), convertWorldToViewHeight(archHeight));
    }

    public void fillRoundRect(int x, int y, int w, int h,
            int archWidth, int archHeight) {
        g.fillRoundRect(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h),
            convertWorldToViewWidth(archWidth), convertWorldToViewHeight(archHeight));
    }

    public void draw3DRect(int x, int y, int w, int h, boolean raised) {
        g.draw3DRect(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h),
            raised);
    }

    public void fill3DRect(int x, int y, int w, int h, boolean raised) {
        g.fill3DRect(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h),
            raised);
    }

    public void drawOval(int x, int y, int w, int h) {
        g.drawOval(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h));
    }

    public void fillOval(int x, int y, int w, int h) {
        g.fillOval(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h));
    }

    public void drawArc(int x, int y, int w, int h,
            int startAngle, int arcAngle) {
        // The angles pass unchanged because one scale factor is used for both axes, which keeps
        // the ellipse's proportions.
        g.drawArc(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h),
            startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int w, int h, int startAngle,
            int arcAngle) {
        g.fillArc(convertWorldToViewX(x), convertWorldToViewY(y),
            convertWorldToViewWidth(w), convertWorldToViewHeight(h),
            startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Each array is converted into a new array of nPoints entries, leaving the caller's arrays
        // untouched; the inputs must hold at least nPoints values.
        g.drawPolyline(convertWorldToViewX(xPoints, nPoints),
            convertWorldToViewY(yPoints, nPoints), nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolygon(convertWorldToViewX(xPoints, nPoints),
            convertWorldToViewY(yPoints, nPoints), nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.fillPolygon(convertWorldToViewX(xPoints, nPoints),
            convertWorldToViewY(yPoints, nPoints), nPoints);
    }

    public void drawString(String str, int x, int y) {
        // Only the baseline point is converted; the text size comes from the scaled font already
        // set on g.
        g.drawString(str, convertWorldToViewX(x), convertWorldToViewY(y));
    }

    public void drawString(AttributedCharacterIterator i, int x, int y) {
        g.drawString(i, convertWorldToViewX(x), convertWorldToViewY(y));
    }

    public boolean drawImage(Image img, int x, int y,
            ImageObserver observer) {
        // The image's own size, read with getWidth(null) and getHeight(null), sets the far corner,
        // and the whole image is the source. Each drawImage overload ends in one of the two
        // ten-coordinate forms, which do the conversion.
        return drawImage(img, x, y, x + img.getWidth(null), y + img.getHeight(null),
            0, 0, img.getWidth(null),
            img.getHeight(null), observer);
    }

    public boolean drawImage(Image img, int x, int y,
            int w, int h, ImageObserver observer) {
        // w and h become a far corner here because the ten-coordinate form treats both destination
        // corners as positions.
        return drawImage(img, x, y, x + w, y + h,
            0, 0, img.getWidth(null),
            img.getHeight(null), observer);
    }

    public boolean drawImage(Image img, int x, int y,
            Color bgColor, ImageObserver observer) {
        return drawImage(img, x, y, x + img.getWidth(null), y + img.getHeight(null),
            0, 0, img.getWidth(null),
            img.getHeight(null), bgColor, observer);
    }

    public boolean drawImage(Image img, int x, int y,
            int w, int h, Color bgColor, ImageObserver observer) {
        return drawImage(img, x, y, x + w, y + h,
            0, 0, img.getWidth(null),
            img.getHeight(null), bgColor, observer);
    }

    public boolean drawImage(Image img,
            int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2,
            ImageObserver observer) {
        // Only a non-null observer is wrapped; null is handed to g unchanged.
        if (observer != null) {
            observer = new ImageObserverDispatcher(img, observer);
        }
        // Both destination corners get the offset, unlike the sizes given to fillRect. At offset
        // 100 and scale 2, x 150 and far corner 190 become 100 and 180, so the image is 80 pixels
        // wide. Source coordinates are image pixels and are not scaled.
        return g.drawImage(img,
            convertWorldToViewX(dx1), convertWorldToViewY(dy1),
            convertWorldToViewX(dx2), convertWorldToViewY(dy2),
            sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2, Color bgColor,
            ImageObserver observer) {
        if (observer != null) {
            observer = new ImageObserverDispatcher(img, observer);
        }
        return g.drawImage(img,
            convertWorldToViewX(dx1), convertWorldToViewY(dy1),
            convertWorldToViewX(dx2), convertWorldToViewY(dy2),
            sx1, sy1, sx2, sy2, bgColor, observer);
    }

    public void dispose() {
        g = null;
    }

    public void finalize() {
        try {
            // Any Throwable from dispose is swallowed so that finalization never propagates an
            // error.
            dispose();
        } catch (Throwable t) {
            // empty
        }
    }

    // utilities
    public String toString() {
        return getClass().getName() + "[g=" + g + "]";
    }
    /**
     * Computes (worldX - offsetX) * scale in float, then truncates toward zero.
     */
    private int convertWorldToViewX(int worldX) {
        return (int) ((worldX - offsetX) * scale);
    }
    private int convertWorldToViewY(int worldY) {
        return (int) ((worldY - offsetY) * scale);
    }
    private int convertWorldToViewWidth(int worldWidth) {
        return (int) (worldWidth * scale);
    }
    private int convertWorldToViewHeight(int worldHeight) {
        return (int) (worldHeight * scale);
    }
    private int convertViewToWorldX(int viewX) {
        // The inverse of convertWorldToViewX, using float division: view 100 at offset 100 and
        // scale 2 gives 150. A scale of 0 makes the quotient infinite or NaN, which the cast turns
        // into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return (int) (offsetX + viewX / scale);
    }
    private int convertViewToWorldY(int viewY) {
        return (int) (offsetY + viewY / scale);
    }
    private int convertViewToWorldWidth(int viewWidth) {
        return (int) (viewWidth / scale);
    }
    private int convertViewToWorldHeight(int viewHeight) {
        return (int) (viewHeight / scale);
    }
    private int[] convertWorldToViewX(int[] worldXArray, int len) {
        int[] screenXArray = new int[len];
        for (int i = 0; i < len; i++) {
            screenXArray[i] = convertWorldToViewX(worldXArray[i]);
        }
        return screenXArray;
    }
    private int[] convertWorldToViewY(int[] worldYArray, int len) {
        int[] screenYArray = new int[len];
        for (int i = 0; i < len; i++) {
            screenYArray[i] = convertWorldToViewY(worldYArray[i]);
        }
        return screenYArray;
    }
    private Rectangle convertWorldToView(Rectangle r) {
        Rectangle v = new Rectangle();
        v.x = convertWorldToViewX(r.x);
        v.y = convertWorldToViewY(r.y);
        v.width = convertWorldToViewWidth(r.width);
        v.height = convertWorldToViewHeight(r.height);
        return v;
    }
    private Rectangle convertViewToWorld(Rectangle r) {
        Rectangle v = new Rectangle();
        v.x = convertViewToWorldX(r.x);
        v.y = convertViewToWorldY(r.y);
        v.width = convertViewToWorldWidth(r.width);
        v.height = convertViewToWorldHeight(r.height);
        return v;
    }
    private Font convertWorldToView(Font f) {
        return new Font(f.getName(), f.getStyle(), (int) (f.getSize() * scale));
    }
    private Font convertViewToWorld(Font f) {
        return new Font(f.getName(), f.getStyle(), (int) (f.getSize() / scale));
    }

    /**
     * Passes image load updates from g back to the caller's observer. The rectangle that g reports
     * in view pixels is mapped back to world units, and the image reported is the one the caller
     * passed to drawImage. As an inner class, it reads the enclosing offset and scale at the time
     * of each callback.
     */
    class ImageObserverDispatcher implements ImageObserver {
        Image original;
        ImageObserver observer;

        public ImageObserverDispatcher(Image original, ImageObserver observer) {
            this.original = original;
            this.observer = observer;
        }
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
            // The return value tells g whether more updates are wanted, so it is passed straight
            // back.
            return observer.imageUpdate(original, infoflags,
                convertViewToWorldX(x), convertViewToWorldY(y),
                convertViewToWorldWidth(w), convertViewToWorldHeight(h));
        }
    }
}
