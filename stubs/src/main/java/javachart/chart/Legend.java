/*
 * Plain stand-in for the javachart charting library (Legend): a box (fractions of the chart size,
 * origin lower left) with a colored icon and the name of each data set, in rows or in a column.
 */
package javachart.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class Legend {
    protected Globals globals;
    protected Dataset[] datasets;
    protected Transform transform = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, 400, 300);
    protected double llX = 0.1, llY = 0.02, urX = 0.9, urY = 0.1;
    protected double iconWidth = 0.03, iconHeight = 0.03;
    protected boolean vertical = false;
    protected Font labelFont = new Font("Dialog", Font.PLAIN, 9);
    protected Color labelColor = Color.black;
    protected Gc backgroundGc = new Gc(Color.white, null);
    protected boolean useDisplayList = true;

    public void setGlobals(Globals globals) {
        this.globals = globals;
        backgroundGc.setGlobals(globals);
        resize(globals.getMaxX(), globals.getMaxY());
    }

    public void setDatasets(Dataset[] datasets) { this.datasets = datasets; }
    public double getLlX() { return llX; }
    public double getLlY() { return llY; }
    public void setLlX(double llX) { this.llX = llX; }
    public void setLlY(double llY) { this.llY = llY; }
    public boolean getVerticalLayout() { return vertical; }
    public void setVerticalLayout(boolean vertical) { this.vertical = vertical; }
    public void setLabelFont(Font labelFont) { this.labelFont = labelFont; }

    /** The chart's new size: the legend's fractions map onto it. */
    public void resize(int width, int height) {
        transform = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, width, height);
    }

    protected int datasetsInUse() {
        if (datasets == null)
            return 0;
        int i = 0;
        while (i < datasets.length && datasets[i] != null)
            i++;
        return i;
    }

    /** Sets the upper right corner so that every item fits. */
    public synchronized void recalculateSize(Graphics g) {
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        int n = datasetsInUse();
        double rowHeight = (fm.getHeight() + 2) / (double) globals.getMaxY();
        if (vertical) {
            int widest = 0;
            for (int i = 0; i < n; i++)
                widest = Math.max(widest, fm.stringWidth(String.valueOf(datasets[i].getName())));
            urX = llX + iconWidth + (widest + 6) / (double) globals.getMaxX();
            urY = llY + n * Math.max(rowHeight, iconHeight);
        } else {
            urY = llY + Math.max(rowHeight, iconHeight);
        }
    }

    protected synchronized void doHorizontalIcons(Graphics g) {
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        Point ll = transform.point(llX, llY);
        int iconW = (int) (iconWidth * globals.getMaxX()), iconH = (int) (iconHeight * globals.getMaxY());
        int x = ll.x;
        for (int i = 0; i < datasetsInUse(); i++) {
            String name = String.valueOf(datasets[i].getName());
            Point icon0 = new Point(x, ll.y), icon1 = new Point(x + iconW, ll.y + iconH);
            datasets[i].getGc().fillRect(g, icon0, icon1);
            if (useDisplayList && globals.getUseDisplayList())
                globals.getDisplayList().addRectangle(datasets[i], icon0, icon1);
            g.setColor(labelColor);
            backgroundGc.drawString(g, x + iconW + 3, ll.y, name);
            x += iconW + 3 + fm.stringWidth(name) + 10;
        }
    }

    protected synchronized void doVerticalIcons(Graphics g) {
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        Point ll = transform.point(llX, llY);
        int iconW = (int) (iconWidth * globals.getMaxX()), iconH = (int) (iconHeight * globals.getMaxY());
        int step = Math.max(iconH, fm.getHeight()) + 2;
        int y = ll.y + step * (datasetsInUse() - 1);
        for (int i = 0; i < datasetsInUse(); i++) {
            Point icon0 = new Point(ll.x, y), icon1 = new Point(ll.x + iconW, y + iconH);
            datasets[i].getGc().fillRect(g, icon0, icon1);
            if (useDisplayList && globals.getUseDisplayList())
                globals.getDisplayList().addRectangle(datasets[i], icon0, icon1);
            g.setColor(labelColor);
            backgroundGc.drawString(g, ll.x + iconW + 3, y, String.valueOf(datasets[i].getName()));
            y -= step;
        }
    }

    public synchronized void draw(Graphics g) {
        if (g == null || globals == null)
            return;
        resize(globals.getMaxX(), globals.getMaxY());
        recalculateSize(g);
        if (vertical)
            doVerticalIcons(g);
        else
            doHorizontalIcons(g);
    }
}
