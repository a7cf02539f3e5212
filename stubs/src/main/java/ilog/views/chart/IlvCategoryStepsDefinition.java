/*
 * Steps are the data set's x values, found by linear scans: previousStep falls back to
 * floor(value) and incrementStep to positive infinity when no point qualifies.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * one step at each point of a data set (its x value), labelled with the point's label.
 */
public class IlvCategoryStepsDefinition extends IlvStepsDefinition {

    private final boolean stepsBetweenCategories;
    private final IlvDataSet dataSet;

    public IlvCategoryStepsDefinition(boolean stepsBetweenCategories, IlvDataSet dataSet) {
        this.stepsBetweenCategories = stepsBetweenCategories;
        this.dataSet = dataSet;
    }

    public IlvDataSet getDataSet() {
        return dataSet;
    }

    public boolean isStepsBetweenCategories() {
        return stepsBetweenCategories;
    }

    public double previousStep(double value) {
        double best = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            double x = dataSet.getXData(i);
            if (x <= value && x > best) {
                best = x;
            }
        }
        return best == Double.NEGATIVE_INFINITY ? Math.floor(value) : best;
    }

    public double incrementStep(double value) {
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            double x = dataSet.getXData(i);
            if (x > value + 1e-9 && x < best) {
                best = x;
            }
        }
        return best == Double.POSITIVE_INFINITY ? Double.POSITIVE_INFINITY : best;
    }

    public String computeLabel(double value) {
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            if (Math.abs(dataSet.getXData(i) - value) < 1e-9) {
                return dataSet.getDataLabel(i);
            }
        }
        return null;
    }
}
