package com.solbevex.core.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * Single-line bevel border: one pixel of highlight and one of shadow, so the bevel takes a
 * thinner edge than the two-pixel Swing BevelBorder.
 */
public class CLBevelBorder extends BevelBorder {

    public CLBevelBorder(int bevelType) {
        super(bevelType);
    }

    public CLBevelBorder(int bevelType, Color highlight, Color shadow) {
        super(bevelType, highlight, shadow);
    }

    public Insets getBorderInsets(Component c) {
        // One pixel per side matches the single line painted on each edge.
        return new Insets(1, 1, 1, 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = insets.top = insets.right = insets.bottom = 1;
        return insets;
    }

    protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
        paintBevel(g, x, y, width, height, getHighlightOuterColor(c), getShadowOuterColor(c));
    }

    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
        // Lowered swaps the two colours, which puts the shadow on the top and left edges.
        paintBevel(g, x, y, width, height, getShadowOuterColor(c), getHighlightOuterColor(c));
    }

    /** Top and left edges in the first colour, bottom and right in the second. */
    private void paintBevel(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight) {
        Color old = g.getColor();
        g.translate(x, y);
        g.setColor(topLeft);
        g.drawLine(0, 0, 0, height - 1);
        g.drawLine(1, 0, width - 1, 0);
        g.setColor(bottomRight);
        g.drawLine(1, height - 1, width - 1, height - 1);
        // The right edge stops at height - 2 because the bottom line already drew the corner pixel
        // at (width - 1, height - 1).
        g.drawLine(width - 1, 1, width - 1, height - 2);
        g.translate(-x, -y);
        g.setColor(old);
    }
}
