/*
 * Plain stand-in for the javachart charting library (LabelAxis): a category axis whose labels are
 * the strings it is given, one per data point.
 */
package javachart.chart;

public class LabelAxis extends Axis {
    public LabelAxis() {
        gridVis = false;
    }

    public void scale() {
        if (!xAxis) {
            super.scale();
            return;
        }
        int n = Math.max(maxPoints(), labels == null ? 0 : labels.length);
        if (barScaling) {
            n = Math.max(1, n);
            axisStart = -0.5;
            axisEnd = n - 0.5;
            numLabels = n;
        } else {
            axisStart = 0;
            axisEnd = Math.max(1, n - 1);
            numLabels = Math.max(1, n - 1);
        }
    }
}
