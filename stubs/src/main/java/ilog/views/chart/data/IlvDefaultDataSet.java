package ilog.views.chart.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a data set holding its points in arrays.
 */
public class IlvDefaultDataSet implements IlvDataSet {

    private String name;
    private double[] xValues;
    private double[] yValues;
    private String[] labels;
    private final Map properties = new HashMap();

    public IlvDefaultDataSet(String name) {
        this(name, new double[0], new double[0], false);
    }

    /** Points (x[i], y[i]); x null gives the indexes 0, 1, ... as x values. */
    public IlvDefaultDataSet(String name, double[] x, double[] y, boolean copy) {
        this.name = name;
        if (x == null) {
            x = new double[y.length];
            for (int i = 0; i < x.length; i++) {
                x[i] = i;
            }
        } else if (copy) {
            x = x.clone();
        }
        this.xValues = x;
        this.yValues = copy ? y.clone() : y;
    }

    public IlvDefaultDataSet(String name, double[] y) {
        this(name, null, y, true);
    }

    /**
     * Makes one data set of each row of data but the x series (the row at xSeriesIndex; with -1,
     * or when there is no other row, the x values are the point indexes). A data set is named
     * after the names entry of its row (or of its place) and its points carry the labels.
     */
    public static IlvDataSet[] create(double[][] data, int xSeriesIndex, String[] names, String[] dataLabels) {
        boolean useX = xSeriesIndex >= 0 && xSeriesIndex < data.length && data.length > 1;
        int count = useX ? data.length - 1 : data.length;
        IlvDataSet[] sets = new IlvDataSet[count];
        int k = 0;
        for (int row = 0; row < data.length; row++) {
            if (useX && row == xSeriesIndex) {
                continue;
            }
            String setName = null;
            if (names != null) {
                if (names.length == data.length) {
                    setName = names[row];
                } else if (k < names.length) {
                    setName = names[k];
                }
            }
            IlvDefaultDataSet ds = new IlvDefaultDataSet(setName, useX ? data[xSeriesIndex] : null, data[row], true);
            ds.setDataLabels(dataLabels);
            sets[k++] = ds;
        }
        return sets;
    }

    public void setDataLabels(String[] labels) {
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDataCount() {
        return yValues.length;
    }

    public double getXData(int index) {
        return xValues[index];
    }

    public double getYData(int index) {
        return yValues[index];
    }

    public String getDataLabel(int index) {
        if (labels != null && index >= 0 && index < labels.length) {
            return labels[index];
        }
        return null;
    }

    public IlvDataPoints getData() {
        return new IlvDataPoints(this, xValues.clone(), yValues.clone());
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void putProperty(Object key, Object value, boolean notify) {
        // The notify flag is ignored in this stub, so no change is announced, unlike JViews, where
        // a true flag fires a data set property event to listeners.
        properties.put(key, value);
    }

    public String toString() {
        return "IlvDefaultDataSet[" + name + ", " + getDataCount() + " points]";
    }
}
