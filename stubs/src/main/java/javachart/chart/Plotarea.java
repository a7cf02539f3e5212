/*
 * Plain stand-in for the javachart charting library (Plotarea): the rectangle, as fractions of
 * the chart size (origin lower left), that the data is drawn in.
 */
package javachart.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class Plotarea {
    protected double llX = 0.15, llY = 0.15, urX = 0.9, urY = 0.9;
    protected Globals globals;
    protected Gc gc = new Gc(Color.white, null);

    public Plotarea() {
    }

    public Plotarea(Globals globals) {
        setGlobals(globals);
    }

    public void setGlobals(Globals globals) {
        this.globals = globals;
        gc.setGlobals(globals);
    }

    public Globals getGlobals() { return globals; }
    public double getLlX() { return llX; }
    public double getLlY() { return llY; }
    public double getUrX() { return urX; }
    public double getUrY() { return urY; }
    public void setLlX(double llX) { this.llX = llX; }
    public void setLlY(double llY) { this.llY = llY; }
    public void setUrX(double urX) { this.urX = urX; }
    public void setUrY(double urY) { this.urY = urY; }
    public Gc getGc() { return gc; }

    public synchronized void draw(Graphics g) {
        if (g == null || globals == null)
            return;
        Transform t = new Transform(0, 0, 1, 1, 0, 0, globals.getMaxX(), globals.getMaxY());
        Point ll = t.point(llX, llY);
        Point ur = t.point(urX, urY);
        gc.fillRect(g, ll, ur);
    }
}
