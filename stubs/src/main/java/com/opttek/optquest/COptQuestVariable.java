/*
 * Stand-in for the decision variable of the com.opttek.optquest optimisation engine, which no
 * package registry serves. A variable takes values between its lower and upper bound, minus an
 * optional excluded open range: bounds 0..1 with the range (0,1) excluded leave the values 0
 * and 1 (a yes/no choice). The engine writes the value of the best solution back with
 * setBestValue.
 */
package com.opttek.optquest;

public class COptQuestVariable {

    /** Steps across a bound range that no excluded range reduces to its two ends. */
    static final int GRID_STEPS = 10;

    private String name;
    private double lowerBound = 0.0;
    private double upperBound = 1.0;
    private boolean hasExclusiveRange = false;
    private double exclusiveLow;
    private double exclusiveHigh;
    private double suggestedValue = Double.NaN;
    private double currentValue = 0.0;
    private double bestValue = 0.0;

    public void SetName(String name) {
        this.name = name;
    }

    public String GetName() {
        return name;
    }

    public void SetLowerBound(double lowerBound) throws COptQuestException {
        checkFinite(lowerBound);
        this.lowerBound = lowerBound;
    }

    public void SetUpperBound(double upperBound) throws COptQuestException {
        checkFinite(upperBound);
        this.upperBound = upperBound;
    }

    /** Excludes the open range (low, high) from the values the variable may take. */
    public void SetExclusiveRange(double low, double high) throws COptQuestException {
        checkFinite(low);
        checkFinite(high);
        if (low > high) {
            throw new COptQuestException(COptQuestException.BAD_SETTING,
                    "Exclusive range " + low + ".." + high + " is reversed");
        }
        this.hasExclusiveRange = true;
        this.exclusiveLow = low;
        this.exclusiveHigh = high;
    }

    /** The value this variable takes in the solution that AddSuggestedSolution hands in. */
    public void SetSuggestedValue(double value) throws COptQuestException {
        checkFinite(value);
        this.suggestedValue = value;
    }

    public void SetCurrentValue(double value) throws COptQuestException {
        checkFinite(value);
        this.currentValue = value;
    }

    public double GetCurrentValue() {
        return currentValue;
    }

    /** The value of this variable in the best solution found so far (0 before any search). */
    public double GetBestValue() {
        return bestValue;
    }

    void setBestValue(double bestValue) {
        this.bestValue = bestValue;
    }

    double getSuggestedValue() {
        return suggestedValue;
    }

    /**
     * The values the search tries for this variable, in increasing order: the two bounds when
     * the excluded range covers everything between them, else a grid over the bounds whose
     * points inside the excluded range are dropped (the excluded range's ends stand in for them).
     */
    double[] candidates() throws COptQuestException {
        if (lowerBound > upperBound) {
            throw new COptQuestException(COptQuestException.BAD_SETTING,
                    "Variable " + name + " has lower bound " + lowerBound + " above upper bound " + upperBound);
        }
        if (lowerBound == upperBound) {
            return new double[] {lowerBound};
        }
        java.util.TreeSet<Double> values = new java.util.TreeSet<Double>();
        values.add(lowerBound);
        values.add(upperBound);
        if (!(hasExclusiveRange && exclusiveLow <= lowerBound && exclusiveHigh >= upperBound)) {
            double step = (upperBound - lowerBound) / GRID_STEPS;
            for (int i = 1; i < GRID_STEPS; i++) {
                values.add(lowerBound + i * step);
            }
            if (hasExclusiveRange) {
                if (exclusiveLow > lowerBound && exclusiveLow < upperBound) values.add(exclusiveLow);
                if (exclusiveHigh > lowerBound && exclusiveHigh < upperBound) values.add(exclusiveHigh);
            }
        }
        java.util.List<Double> allowed = new java.util.ArrayList<Double>();
        for (Double v : values) {
            if (!hasExclusiveRange || !(v > exclusiveLow && v < exclusiveHigh)) {
                allowed.add(v);
            }
        }
        double[] result = new double[allowed.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = allowed.get(i);
        }
        return result;
    }

    private static void checkFinite(double value) throws COptQuestException {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Not a finite value: " + value);
        }
    }
}
