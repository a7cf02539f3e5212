/*
 * Lays out components with CLLayout on a JPanel given a fixed size and checks the bounds
 * layoutContainer assigns, how a cell outside a fixed grid is moved in, and that unknown fill and
 * anchor letter codes are refused when a component is added. Grid positions start at 1.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class CLLayoutTest {

    private static JLabel label(int w, int h) {
        JLabel l = new JLabel("x");
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }

    @Test
    public void cellsAreLaidOutByGridAndWeights() {
        JPanel panel = new JPanel();
        CLLayout layout = new CLLayout(panel);
        JLabel name = label(50, 20);
        JTextField field = new JTextField();
        field.setPreferredSize(new Dimension(80, 20));
        JTextArea area = new JTextArea();
        area.setPreferredSize(new Dimension(100, 40));

        layout.add(name, 1, 1);
        // Column 2, row 1, one cell, with all the horizontal weight, so this column takes the
        // width the label leaves.
        layout.add(field, 2, 1, 1, 1, 1.0, 0.0, 'h');
        CLLayoutConstraints c = new CLLayoutConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = 'b';
        // Insets of 2 on each side give the area's numbers: x = 2, width 400 - 2 - 2 = 396, and
        // its bottom edge at 200 - 2 = 198.
        c.insets = new Insets(2, 2, 2, 2);
        layout.add(area, c);

        // Sizing the panel by hand and calling layoutContainer directly lays it out without
        // showing any window.
        panel.setSize(400, 200);
        layout.layoutContainer(panel);
        Rectangle n = name.getBounds(), f = field.getBounds(), a = area.getBounds();
        assertEquals(50, n.width);
        assertTrue("field right of the label", f.x >= n.x + n.width);
        assertEquals("weighted column takes the rest", 398, f.x + f.width);
        assertEquals("the area spans both columns", 2, a.x);
        assertEquals(396, a.width);
        assertTrue("the area is below the first row", a.y >= f.y + f.height);
        assertEquals("and takes the height left", 198, a.y + a.height);

        // the stored constraints are a copy, with the letter codes decoded
        CLLayoutConstraints stored = layout.getConstraints(area);
        assertEquals(1, stored.fill);
        // Changing the caller's object after add must leave the stored constraints at gridx 1.
        c.gridx = 5;
        assertEquals(1, layout.getConstraints(area).gridx);
    }

    @Test
    public void aCellOutsideAFixedGridIsBroughtInside() {
        JPanel panel = new JPanel();
        CLLayout layout = new CLLayout(panel, 2, 2);
        JLabel far = label(30, 10);
        // Cell 5,7 spanning 3 by 3 lies outside the 2 by 2 grid; the test expects it moved to the
        // last cell, 2,2, with its span cut to 1 by 1.
        layout.add(far, 5, 7, 3, 3);
        panel.setSize(200, 100);
        layout.layoutContainer(panel);
        CLLayoutConstraints c = layout.getConstraints(far);
        assertEquals(2, c.gridx);
        assertEquals(2, c.gridy);
        assertEquals(1, c.gridwidth);
        assertEquals(1, c.gridheight);
    }

    @Test
    public void unknownFillAndAnchorCodesAreRefused() {
        CLLayout layout = new CLLayout(new JPanel());
        try {
            layout.add(label(1, 1), 1, 1, 1, 1, 0.0, 0.0, 'x');
            fail("'x' is no fill code");
        } catch (IllegalArgumentException expected) {
        }
        try {
            layout.add(label(1, 1), 1, 1, 1, 1, 0.0, 0.0, 'b', 'q');
            fail("'q' is no anchor code");
        } catch (IllegalArgumentException expected) {
        }
    }
}
