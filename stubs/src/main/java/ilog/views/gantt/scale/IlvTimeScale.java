/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the dates above a Gantt sheet: its rows (setRow) drawn top to bottom by number; without rows, months over days. Written from its callers.
 */
package ilog.views.gantt.scale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JComponent;

public class IlvTimeScale extends JComponent {
    public static final int ROW_HEIGHT = 18;

    protected final IlvHierarchyChart chart;
    protected final Map rows = new TreeMap();

    public IlvTimeScale(IlvHierarchyChart chart) {
        this.chart = chart;
        setBackground(Color.white);
        setForeground(Color.black);
        setFont(new Font("Dialog", Font.PLAIN, 10));
    }

    public void setRow(int index, IlvTimeScaleRow row) {
        rows.put(new Integer(index), row);
    }

    public IlvTimeScaleRow getRow(int index) {
        return (IlvTimeScaleRow) rows.get(new Integer(index));
    }

    public Dimension getPreferredSize() {
        return new Dimension(Math.max(1, getWidth()), 2 * ROW_HEIGHT);
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        List list = new ArrayList(rows.values());
        if (list.isEmpty()) {
            list.add(new CalendarRow(Calendar.MONTH, "MMM yyyy"));
            list.add(new CalendarRow(Calendar.DATE, "d"));
        }
        int h = Math.max(1, getHeight() / list.size());
        IlvTransformer t = chart.getTransformer(getWidth());
        for (int i = 0; i < list.size(); i++) {
            Rectangle bounds = new Rectangle(0, i * h, getWidth(), h);
            Graphics rowG = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            rowG.translate(-bounds.x, -bounds.y);
            rowG.setFont(getFont());
            rowG.setColor(getForeground());
            ((IlvTimeScaleRow) list.get(i)).draw(rowG, bounds, chart.getTimeConverter(), t);
            rowG.dispose();
            g.setColor(Color.lightGray);
            g.drawLine(0, bounds.y + bounds.height - 1, getWidth(), bounds.y + bounds.height - 1);
        }
    }

    /** A row with a label at the start of each calendar unit (month, day). */
    protected static class CalendarRow extends IlvTimeScaleRow {
        private final int field;
        private final String pattern;

        CalendarRow(int field, String pattern) {
            this.field = field;
            this.pattern = pattern;
        }

        public void draw(Graphics g, Rectangle bounds, IlvTimeConverter converter, IlvTransformer t) {
            FontMetrics fm = g.getFontMetrics();
            SimpleDateFormat format = new SimpleDateFormat(pattern, ilog.views.gantt.IlvGanttChart.getDefaultLocale());
            Calendar cal = Calendar.getInstance();
            IlvPoint p0 = new IlvPoint(bounds.x, 0), p1 = new IlvPoint(bounds.x + bounds.width, 0);
            t.inverse(p0);
            t.inverse(p1);
            cal.setTime(converter.getTime(p0.x));
            IlvTimeUtil.dayFloor(cal);
            if (field == Calendar.MONTH)
                cal.set(Calendar.DATE, 1);
            Date end = converter.getTime(p1.x);
            int lastRight = Integer.MIN_VALUE;
            while (!cal.getTime().after(end)) {
                IlvPoint p = new IlvPoint((float) converter.getUnits(cal.getTime()), 0);
                t.apply(p);
                int x = Math.round(p.x);
                g.drawLine(x, bounds.y, x, bounds.y + bounds.height);
                String text = format.format(cal.getTime());
                if (x + 2 > lastRight) {
                    g.drawString(text, x + 2, bounds.y + (bounds.height + fm.getAscent()) / 2 - 1);
                    lastRight = x + 2 + fm.stringWidth(text) + 2;
                }
                cal.add(field, 1);
            }
        }
    }
}
