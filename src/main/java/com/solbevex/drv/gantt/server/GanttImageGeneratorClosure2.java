package com.solbevex.drv.gantt.server;

import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.scale.IlvTimeScaleRow;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;

/**
 * The lower row of the time scale of the Gantt image: the day of the month at the start of each
 * day, or of each week when days are too narrow for their number.
 */
public class GanttImageGeneratorClosure2 extends IlvTimeScaleRow {
    protected GanttImageGenerator generator;

    public GanttImageGeneratorClosure2(GanttImageGenerator generator) {
        this.generator = generator;
    }

    public void draw(Graphics g, Rectangle bounds, IlvTimeConverter converter, IlvTransformer transformer) {
        g.setFont(GanttConstants.STANDARD_WEB_FONT);
        FontMetrics fm = g.getFontMetrics();
        double dayWidth = 24 * transformer.getx11();
        if (dayWidth >= fm.stringWidth("30") + 6)
            GanttImageGeneratorClosure.drawUnits(g, bounds, converter, transformer, Calendar.DATE, 1, "d");
        else if (7 * dayWidth >= fm.stringWidth("30") + 6)
            GanttImageGeneratorClosure.drawUnits(g, bounds, converter, transformer, Calendar.WEEK_OF_YEAR, 1, "d");
        else
            GanttImageGeneratorClosure.drawUnits(g, bounds, converter, transformer, Calendar.MONTH, 1, "MMM");
    }
}
