/*
 * Plain stand-in for the javachart charting library (Datum): one data point (x, y, and a second
 * y used as the bubble radius), its label and its own drawing colors.
 */
package javachart.chart;

public class Datum {
    protected double x;
    protected double y;
    protected double y2;
    protected String label;
    protected Globals globals;
    protected Gc gc;

    public Datum(double x, double y, Globals globals) {
        this.x = x;
        this.y = y;
        this.globals = globals;
    }

    public Datum(double x, double y, double y2, Globals globals) {
        this(x, y, globals);
        this.y2 = y2;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getY2() { return y2; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setY2(double y2) { this.y2 = y2; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public Globals getGlobals() { return globals; }

    public Gc getGc() {
        if (gc == null)
            gc = new Gc(globals);
        return gc;
    }

    public void setGc(Gc gc) { this.gc = gc; }
}
