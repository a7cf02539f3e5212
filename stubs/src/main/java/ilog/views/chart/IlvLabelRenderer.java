package ilog.views.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.Border;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * draws a text (lines split at '\n') centered on a point, in its font and color, over its
 * background when opaque, inside its border.
 */
public class IlvLabelRenderer {

    private Color color;
    private Color background;
    private Font font;
    private Border border;
    private boolean opaque;

    public IlvLabelRenderer() {
    }

    public IlvLabelRenderer(Color color, Font font) {
        this.color = color;
        this.font = font;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    private Font fontFor(Component c) {
        if (font != null) {
            return font;
        }
        if (c != null && c.getFont() != null) {
            return c.getFont();
        }
        return new Font("SansSerif", Font.PLAIN, 10);
    }

    private FontMetrics metrics(Component c, Font f) {
        if (c != null) {
            return c.getFontMetrics(f);
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        return img.getGraphics().getFontMetrics(f);
    }

    /** The size of the text with its border. */
    public Dimension getSize(Component c, String text, boolean withBorder, boolean antiAliased) {
        if (text == null) {
            text = "";
        }
        FontMetrics fm = metrics(c, fontFor(c));
        String[] lines = text.split("\n", -1);
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, fm.stringWidth(lines[i]));
        }
        int h = fm.getHeight() * lines.length;
        if (withBorder && border != null && c != null) {
            Insets in = border.getBorderInsets(c);
            w += in.left + in.right;
            h += in.top + in.bottom;
        }
        return new Dimension(w, h);
    }

    /** Draws the text centered on (centerX, centerY). */
    public void paintLabel(Component c, Graphics g, String text, int centerX, int centerY) {
        if (text == null) {
            return;
        }
        Font f = fontFor(c);
        Dimension d = getSize(c, text, true, true);
        int x = centerX - d.width / 2;
        int y = centerY - d.height / 2;
        Color old = g.getColor();
        Font oldFont = g.getFont();
        if (opaque && background != null) {
            g.setColor(background);
            g.fillRect(x, y, d.width, d.height);
        }
        if (border != null && c != null) {
            border.paintBorder(c, g, x, y, d.width, d.height);
            Insets in = border.getBorderInsets(c);
            x += in.left;
            y += in.top;
        }
        g.setFont(f);
        g.setColor(color != null ? color : (c != null && c.getForeground() != null ? c.getForeground() : Color.black));
        FontMetrics fm = g.getFontMetrics(f);
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            int lw = fm.stringWidth(lines[i]);
            g.drawString(lines[i], centerX - lw / 2, y + fm.getAscent() + i * fm.getHeight());
        }
        g.setColor(old);
        g.setFont(oldFont);
    }
}
