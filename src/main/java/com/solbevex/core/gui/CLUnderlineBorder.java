package com.solbevex.core.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border that draws only a one-pixel line under the component, in the given colour: it makes a
 * text look like a link.
 */
public class CLUnderlineBorder extends AbstractBorder {

    protected Color lineColor;

    public CLUnderlineBorder(Color color) {
        lineColor = color;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The caller's colour is restored, so painting after the border is not affected.
        Color old = g.getColor();
        g.setColor(lineColor);
        // The line is drawn on the last pixel row inside the bounds: at y 0 and height 20 it is
        // row 19, the one-pixel bottom inset.
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.setColor(old);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 1, 0);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        // This fills the given Insets without allocating, and must agree with the one-argument
        // form.
        insets.left = insets.top = insets.right = 0;
        insets.bottom = 1;
        return insets;
    }

    public Color getLineColor() {
        return lineColor;
    }
}
