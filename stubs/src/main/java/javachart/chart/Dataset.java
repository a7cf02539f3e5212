/*
 * Plain stand-in for the javachart charting library (Dataset): a named series of Datum points
 * with the colors it is drawn in.
 */
package javachart.chart;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class Dataset {
    protected String name;
    protected Vector data = new Vector();
    protected Globals globals;
    protected Gc gc;
    protected Font labelFont = new Font("Dialog", Font.PLAIN, 9);
    protected Color labelColor = Color.black;

    public Dataset(String name, Globals globals) {
        this.name = name;
        this.globals = globals;
        this.gc = new Gc(globals);
    }

    /** The y values at x = 0, xStep, 2 * xStep, ... */
    public Dataset(String name, double[] yValues, int xStep, Globals globals) {
        this(name, globals);
        for (int i = 0; i < yValues.length; i++)
            addDatum(new Datum((double) i * xStep, yValues[i], globals));
    }

    public Dataset(String name, double[] xValues, double[] yValues, Globals globals) {
        this(name, globals);
        for (int i = 0; i < yValues.length; i++)
            addDatum(new Datum(xValues[i], yValues[i], globals));
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Vector getData() { return data; }
    public void addDatum(Datum d) { data.addElement(d); }
    public Datum getDataElementAt(int i) { return (Datum) data.elementAt(i); }
    public Gc getGc() { return gc; }
    public void setGc(Gc gc) { this.gc = gc; }
    public Font getLabelFont() { return labelFont; }
    public void setLabelFont(Font labelFont) { this.labelFont = labelFont; }
    public Color getLabelColor() { return labelColor; }
    public void setLabelColor(Color labelColor) { this.labelColor = labelColor; }
    public Globals getGlobals() { return globals; }

    public double[] getXValues() {
        double[] v = new double[data.size()];
        for (int i = 0; i < v.length; i++)
            v[i] = getDataElementAt(i).getX();
        return v;
    }

    public double[] getYValues() {
        double[] v = new double[data.size()];
        for (int i = 0; i < v.length; i++)
            v[i] = getDataElementAt(i).getY();
        return v;
    }
}
