/*
 * Plain stand-in for the javachart charting library (StackColumn): stacked bars, one stack per
 * data point, each data set standing on the ones before it (negative values stack downward).
 */
package javachart.chart;

import java.awt.Graphics;
import java.awt.Point;

public class StackColumn extends Bar {
    public StackColumn() {
    }

    public StackColumn(Dataset[] datasets, AxisInterface xAxis, AxisInterface yAxis, Plotarea plotarea) {
        super(datasets, xAxis, yAxis, plotarea);
    }

    /** The sum of the values of the data sets before i at point j that have the sign of i's value. */
    protected double getBaseY(int i, int j) {
        double y = j < datasets[i].getData().size() ? datasets[i].getDataElementAt(j).getY() : 0;
        double base = 0;
        for (int k = 0; k < i; k++) {
            if (j < datasets[k].getData().size()) {
                double v = datasets[k].getDataElementAt(j).getY();
                if ((v >= 0) == (y >= 0))
                    base += v;
            }
        }
        return base;
    }

    /** Whether data set i is the last one with a value at point j. */
    protected boolean topBar(int i, int j) {
        for (int k = i + 1; k < datasetsInUse(); k++)
            if (j < datasets[k].getData().size())
                return false;
        return true;
    }

    protected Point[] corners(int i, int j) {
        double half = 0.5 * observationDelta * clusterWidth;
        Datum datum = datasets[i].getDataElementAt(j);
        double x0 = (unitScaling ? j : datum.getX()) - half;
        double base = getBaseY(i, j);
        return new Point[] {dataXfm.point(x0, base), dataXfm.point(x0 + 2 * half, base + datum.getY())};
    }
}
