/*
 * Draws one activity box twice through the same translating transformer, each time into a new
 * image, and checks that the second drawing still fills the translated rectangle, so the first
 * draw must not leave state that moves or drops later fills.
 */
package com.solbevex.drv.gantt.gui;

import static org.junit.Assert.assertEquals;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The activity box drawn through the view's transformer, as on every repaint of a scrolled chart.
 */
public class GanttActivityBoxGraphicTest {

    @Test
    public void aSecondPaintFillsTheBoxWhereTheFirstDid() {
        GanttActivityBoxGraphic box = new GanttActivityBoxGraphic(new IlvRect(0, 0, 20, 10));
        box.setBottomAreaFillPaint(Color.red);
        // This transformer shifts x by 20, so the 20-wide box lands at x 20-40 and pixel (30, 7)
        // lies inside it.
        IlvTransformer scrolled = new IlvTransformer(1, 0, 0, 1, 20, 0);

        box.draw(new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB).createGraphics(), scrolled);
        BufferedImage second = new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB);
        box.draw(second.createGraphics(), scrolled);

        assertEquals(Color.red.getRGB(), second.getRGB(30, 7));
    }
}
