package com.solbevex.drv.gantt.server;

import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.scale.IlvTimeScaleRow;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The upper row of the time scale of the Gantt image: a label at the start of each month
 * ("Jan 2024"), or of each year when months are too narrow for their label.
 */
public class GanttImageGeneratorClosure extends IlvTimeScaleRow {
    protected GanttImageGenerator generator;

    public GanttImageGeneratorClosure(GanttImageGenerator generator) {
        this.generator = generator;
    }

    public void draw(Graphics g, Rectangle bounds, IlvTimeConverter converter, IlvTransformer transformer) {
        g.setFont(GanttConstants.STANDARD_WEB_FONT);
        FontMetrics fm = g.getFontMetrics();
        double monthWidth = 30 * 24 * transformer.getx11();
        if (monthWidth >= fm.stringWidth("May 2000") + 6)
            drawUnits(g, bounds, converter, transformer, Calendar.MONTH, 1, "MMM yyyy");
        else
            drawUnits(g, bounds, converter, transformer, Calendar.YEAR, 1, "yyyy");
    }

    /**
     * Draws a tick and a label at the start of each unit (calendar field, step of it) across the
     * bounds; a label that would run into the one before it is left out.
     */
    static void drawUnits(Graphics g, Rectangle bounds, IlvTimeConverter converter, IlvTransformer transformer,
            int field, int step, String pattern) {
        FontMetrics fm = g.getFontMetrics();
        SimpleDateFormat format = new SimpleDateFormat(pattern, IlvGanttChart.getDefaultLocale());
        IlvPoint left = new IlvPoint(bounds.x, 0), right = new IlvPoint(bounds.x + bounds.width, 0);
        transformer.inverse(left);
        transformer.inverse(right);
        Calendar cal = Calendar.getInstance(IlvGanttChart.getDefaultLocale());
        cal.setTime(converter.getTime(left.x));
        IlvTimeUtil.dayFloor(cal);
        if (field == Calendar.MONTH || field == Calendar.YEAR)
            cal.set(Calendar.DATE, 1);
        if (field == Calendar.YEAR)
            cal.set(Calendar.MONTH, Calendar.JANUARY);
        if (field == Calendar.WEEK_OF_YEAR)
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date end = converter.getTime(right.x);
        int nextFree = Integer.MIN_VALUE;
        g.setColor(GanttConstants.GANTT_TEXT_COLOR);
        while (!cal.getTime().after(end)) {
            IlvPoint p = new IlvPoint((float) converter.getUnits(cal.getTime()), 0);
            transformer.apply(p);
            int x = Math.round(p.x);
            g.drawLine(x, bounds.y + bounds.height / 2, x, bounds.y + bounds.height);
            String label = format.format(cal.getTime());
            if (x + 2 >= nextFree) {
                g.drawString(label, x + 2, bounds.y + (bounds.height + fm.getAscent()) / 2 - 1);
                nextFree = x + 2 + fm.stringWidth(label) + 4;
            }
            cal.add(field, step);
        }
    }
}
