package com.solbevex.pfm.gantt.gui;

import static org.junit.Assert.assertEquals;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Where the scenario date boundary bands are shaded.
 */
public class ScenCompDateBoundaryGridTest {

    /** The start band shades the start day only, as the end band does the end day. */
    @Test
    public void theStartBandShadesOnlyTheStartDay() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.JANUARY, 1);
        final Date origin = cal.getTime();
        cal.add(Calendar.DATE, 2);
        cal.set(Calendar.HOUR_OF_DAY, 14);
        Date start = cal.getTime();
        cal.add(Calendar.DATE, 10);
        Date end = cal.getTime();

        // One x unit is one hour, so a day is 24 pixels wide; the start day is x 48 to 72.
        IlvGanttGridContext context = new IlvGanttGridContext(null) {
            public IlvTransformer getTransformer() { return null; }
            public IlvTimeConverter getTimeConverter() { return new IlvTimeConverter(origin); }
        };
        ScenCompDateBoundaryGrid grid = new ScenCompDateBoundaryGrid(null, start, end);
        grid.setDrawVerticalGridLines(false);
        BufferedImage image = new BufferedImage(400, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 400, 10);

        grid.draw(g, context);

        int band = grid.getDateBoundaryColor().getRGB() & 0xFFFFFF;
        assertEquals(band, image.getRGB(60, 5) & 0xFFFFFF);
        assertEquals(0, image.getRGB(80, 5) & 0xFFFFFF);
    }
}
