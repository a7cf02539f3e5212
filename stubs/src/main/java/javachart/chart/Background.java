/*
 * Plain stand-in for the javachart charting library (Background): fills the whole chart and
 * draws its title at the top.
 */
package javachart.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class Background {
    protected Globals globals;
    protected Gc gc = new Gc(Color.white, null);
    protected Font titleFont = new Font("Dialog", Font.BOLD, 12);
    protected Color titleColor = Color.black;
    protected String titleString;

    public Background() {
    }

    public Background(Globals globals) {
        setGlobals(globals);
    }

    public void setGlobals(Globals globals) {
        this.globals = globals;
        gc.setGlobals(globals);
    }

    public Globals getGlobals() { return globals; }
    public Gc getGc() { return gc; }
    public Font getTitleFont() { return titleFont; }
    public void setTitleFont(Font titleFont) { this.titleFont = titleFont; }
    public Color getTitleColor() { return titleColor; }
    public void setTitleColor(Color titleColor) { this.titleColor = titleColor; }
    public String getTitleString() { return titleString; }
    public void setTitleString(String titleString) { this.titleString = titleString; }

    public synchronized void draw(Graphics g) {
        if (g == null || globals == null)
            return;
        g.setColor(gc.getFillColor());
        g.fillRect(0, 0, globals.getMaxX(), globals.getMaxY());
        if (titleString != null && titleString.length() > 0) {
            g.setFont(titleFont);
            g.setColor(titleColor);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(titleString, (globals.getMaxX() - fm.stringWidth(titleString)) / 2, fm.getAscent() + 4);
        }
    }
}
