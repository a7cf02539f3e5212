/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * vertical lines at the start of each day (of each week when days are narrower than 4 pixels) across the drawn area. Written from its callers.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;

public class IlvVerticalGanttGrid extends IlvGanttGridLayer {
    /** A calendar to walk the days with. */
    public Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public void draw(Graphics g, IlvGanttGridContext context) {
        IlvTransformer t = context.getTransformer();
        IlvTimeConverter conv = context.getTimeConverter();
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            return;
        IlvRect world = new IlvRect(clip.x, clip.y, clip.width, clip.height);
        if (t != null)
            t.inverse(world);
        double dayWidth = 24 * (t == null ? 1 : t.getx11());
        int step = dayWidth < 4 ? 7 : 1;
        Calendar cal = getCalendar();
        cal.setTime(conv.getTime(world.x));
        IlvTimeUtil.dayFloor(cal);
        if (step == 7)
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date end = conv.getTime(world.x + world.width);
        g.setColor(foreground);
        while (!cal.getTime().after(end)) {
            IlvPoint p = new IlvPoint((float) conv.getUnits(cal.getTime()), 0);
            if (t != null)
                t.apply(p);
            g.drawLine(Math.round(p.x), clip.y, Math.round(p.x), clip.y + clip.height);
            cal.add(Calendar.DATE, step);
        }
    }
}
