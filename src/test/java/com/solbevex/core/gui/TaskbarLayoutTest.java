/*
 * Lays out 100-pixel buttons in a TaskbarLayout with a gap of 5 and checks where they land. Each
 * button keeps its width while all of them fit, they share the bar evenly when it is too narrow,
 * and the preferred width counts a gap before, between and after the buttons.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class TaskbarLayoutTest {

    /**
     * The bar is never shown, so doLayout is called directly to place the buttons at the given
     * width.
     */
    private JPanel bar(int width, int buttons) {
        JPanel p = new JPanel(new TaskbarLayout(5, 0));
        for (int i = 0; i < buttons; i++) {
            JButton b = new JButton("frame " + i);
            b.setPreferredSize(new Dimension(100, 20));
            p.add(b);
        }
        p.setSize(width, 24);
        p.doLayout();
        return p;
    }

    @Test
    public void buttonsKeepTheirWidthWhenTheBarIsWideEnough() {
        JPanel p = bar(400, 3);
        assertEquals(100, p.getComponent(0).getWidth());
        assertEquals(5, p.getComponent(0).getX());
        // Button 1 starts at the leading gap, plus button 0's width, plus one gap: 5 + 100 + 5 =
        // 110.
        assertEquals(110, p.getComponent(1).getX());
    }

    @Test
    public void buttonsShareTheBarEvenlyWhenItIsTooNarrow() {
        // 200 pixels less 4 gaps of 5 leave 180 for 3 buttons: 60 each
        JPanel p = bar(200, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(60, p.getComponent(i).getWidth());
        }
        assertEquals(5 + 2 * 65, p.getComponent(2).getX());
    }

    @Test
    public void preferredWidthIsTheButtonsWithTheirGaps() {
        JPanel p = bar(10, 2);
        // Two buttons need three gaps, so the preferred width is 215, whatever width the bar was
        // laid out at.
        assertEquals(2 * 100 + 3 * 5, p.getPreferredSize().width);
    }
}
