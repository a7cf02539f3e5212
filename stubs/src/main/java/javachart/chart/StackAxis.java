/*
 * Plain stand-in for the javachart charting library (StackAxis): a value axis of stacked data,
 * scaled to the sums of the data sets at each point (positive and negative stacks apart).
 */
package javachart.chart;

public class StackAxis extends Axis {
    protected double[] dataRange() {
        if (xAxis)
            return super.dataRange();
        int n = maxPoints();
        double min = 0, max = 0;
        for (int j = 0; j < n; j++) {
            double pos = 0, neg = 0;
            for (int i = 0; i < datasetsInUse(); i++) {
                if (j < datasets[i].getData().size()) {
                    double y = datasets[i].getDataElementAt(j).getY();
                    if (y >= 0)
                        pos += y;
                    else
                        neg += y;
                }
            }
            max = Math.max(max, pos);
            min = Math.min(min, neg);
        }
        return new double[] {min, max};
    }
}
