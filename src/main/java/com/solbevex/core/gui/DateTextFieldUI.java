package com.solbevex.core.gui;

import com.sun.java.swing.plaf.windows.WindowsTextFieldUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Look of the date fields (registered as "CLDateTextField" by ISLookAndFeel): the text field
 * look with room at the right edge for the calendar button, which a click opens (see
 * CLDateTextField).
 */
public class DateTextFieldUI extends WindowsTextFieldUI {

    /** Width of the calendar button, as CLDateTextField takes clicks on it. */
    public static final int ICON_WIDTH = 18;

    /**
     * A new UI object is made for each field, so no per-field state is shared between fields.
     */
    public static ComponentUI createUI(JComponent c) {
        return new DateTextFieldUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        // The border is replaced after super.installUI so it overrides the text field border the
        // look installs.
        c.setBorder(new CalendarBorder());
    }

    /** Field border with a small calendar drawn in the button area at the right. */
    static class CalendarBorder extends BasicBorders.FieldBorder {
        CalendarBorder() {
            super(color("TextField.shadow", Color.gray), color("TextField.darkShadow", Color.darkGray),
                  color("TextField.light", Color.lightGray), color("TextField.highlight", Color.white));
        }

        private static Color color(String key, Color fallback) {
            Color c = UIManager.getColor(key);
            // Falls back to a fixed color when the current look defines no value for the key.
            return c != null ? c : fallback;
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            super.getBorderInsets(c, insets);
            // The right inset grows by the button width so text never runs under the calendar,
            // e.g. a right inset of 2 becomes 20.
            insets.right += ICON_WIDTH;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            super.paintBorder(c, g, x, y, width, height);
            Color old = g.getColor();
            int bx = x + width - ICON_WIDTH;
            // Centers the 12-pixel-high calendar vertically, e.g. a height of 20 gives by = y + 4.
            int by = y + (height - 12) / 2;
            g.setColor(Color.white);
            g.fillRect(bx + 2, by, 13, 12);
            // A disabled field draws the calendar in the border's shadow color.
            g.setColor(c.isEnabled() ? Color.darkGray : shadow);
            g.drawRect(bx + 2, by, 13, 12);
            // the heading of the calendar page and its days
            g.fillRect(bx + 2, by, 14, 3);
            // The days are two rows of three 2-by-2 dots, 4 pixels apart across and 3 pixels apart
            // down.
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 3; col++) {
                    g.fillRect(bx + 4 + col * 4, by + 5 + row * 3, 2, 2);
                }
            }
            // The caller's color is restored so later painting is not tinted.
            g.setColor(old);
        }
    }
}
