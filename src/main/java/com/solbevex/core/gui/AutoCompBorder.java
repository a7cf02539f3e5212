package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLAutoCompTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Text field border that keeps room at the right edge for the auto-complete button and draws it:
 * a small raised box with three dots. A click there opens the auto-complete dialog (see
 * CLAutoCompTextField).
 */
public class AutoCompBorder extends BasicBorders.FieldBorder {

    /** Uses the text field colours of the current look and feel. */
    public AutoCompBorder() {
        this(UIManager.getColor("TextField.shadow"), UIManager.getColor("TextField.darkShadow"),
             UIManager.getColor("TextField.light"), UIManager.getColor("TextField.highlight"));
    }

    public AutoCompBorder(Color shadow, Color darkShadow, Color highlight, Color lightHighlight) {
        // Look-and-feel colours that come back null fall back to the standard grays, white for the
        // light highlight.
        super(shadow != null ? shadow : Color.gray, darkShadow != null ? darkShadow : Color.darkGray,
              highlight != null ? highlight : Color.lightGray, lightHighlight != null ? lightHighlight : Color.white);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        super.getBorderInsets(c, insets);
        // The right inset grows by the button width so typed text never runs under the button.
        insets.right += CLAutoCompTextField.BUTTON_WIDTH;
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        super.paintBorder(c, g, x, y, width, height);
        Color old = g.getColor();
        int bw = CLAutoCompTextField.BUTTON_WIDTH;
        // The button sits 2 pixels in from the right, top and bottom edges; with width 100 and a
        // button width of 16, bx is x + 82.
        int bx = x + width - bw - 2;
        int by = y + 2;
        int bh = height - 4;
        g.setColor(UIManager.getColor("Button.background") != null ? UIManager.getColor("Button.background") : Color.lightGray);
        g.fillRect(bx, by, bw, bh);
        // Light top and left edges with shadowed bottom and right edges make the box look raised.
        g.setColor(lightHighlight);
        g.drawLine(bx, by, bx + bw - 1, by);
        g.drawLine(bx, by, bx, by + bh - 1);
        g.setColor(shadow);
        g.drawLine(bx, by + bh - 1, bx + bw - 1, by + bh - 1);
        g.drawLine(bx + bw - 1, by, bx + bw - 1, by + bh - 1);
        g.setColor(c.isEnabled() ? Color.black : shadow);
        int dotY = by + bh / 2;
        for (int i = 0; i < 3; i++) {
            // Dots are 2 by 2 at offsets 3, 7 and 11, so they need a button at least 13 pixels
            // wide.
            g.fillRect(bx + 3 + i * 4, dotY, 2, 2);
        }
        // Restores the caller's colour so painting after the border is unaffected.
        g.setColor(old);
    }
}
