/*
 * Stand-in for the constraint type of the com.opttek.optquest optimisation engine, which no
 * package registry serves. A linear constraint sums coefficient * variable over its terms and
 * compares the sum with its right-hand side (LE: <=, GE: >=, EQ: =); the string constraint
 * (COptQuestStringConstraint) reads its sides from a text.
 */
package com.opttek.optquest;

import java.util.ArrayList;
import java.util.List;

public abstract class COptQuestConstraint {

    /** Slack allowed on a comparison, relative to the size of the right-hand side. */
    static final double TOLERANCE = 1e-9;

    static final int LE = -1;
    static final int EQ = 0;
    static final int GE = 1;

    private final List<COptQuestVariable> variables = new ArrayList<COptQuestVariable>();
    private final List<Double> coefficients = new ArrayList<Double>();
    private double rhs = 0.0;
    private int[] indexes;

    /** Adds coefficient * variable to the left-hand side. */
    public void AddVariable(COptQuestVariable variable, double coefficient) throws COptQuestException {
        if (variable == null) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No variable given");
        }
        variables.add(variable);
        coefficients.add(coefficient);
    }

    public void SetRHS(double rhs) throws COptQuestException {
        if (Double.isNaN(rhs)) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Right-hand side is not a number");
        }
        this.rhs = rhs;
    }

    public double GetRHS() {
        return rhs;
    }

    /** LE, EQ or GE. */
    abstract int sense();

    /** Resolves the variables to their places in the engine's solution vector. */
    void bind(COptQuestOptimization engine) throws COptQuestException {
        indexes = new int[variables.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = engine.indexOf(variables.get(i));
        }
    }

    /** How far the solution x misses this constraint; 0 when it holds. */
    double violation(double[] x) {
        double lhs = 0.0;
        for (int i = 0; i < indexes.length; i++) {
            lhs += coefficients.get(i) * x[indexes[i]];
        }
        return miss(lhs, rhs, sense());
    }

    /** Moves a stepped right-hand side to its next value; plain constraints have none. */
    boolean nextStep() {
        return false;
    }

    static double miss(double lhs, double rhs, int sense) {
        if (Double.isNaN(lhs) || Double.isInfinite(lhs)) {
            // a ratio over an empty selection, for instance: counts as missed
            return Double.MAX_VALUE / 4;
        }
        double slack = TOLERANCE * Math.max(1.0, Math.abs(rhs));
        double gap;
        if (sense == LE) gap = lhs - rhs;
        else if (sense == GE) gap = rhs - lhs;
        else gap = Math.abs(lhs - rhs);
        return gap > slack ? gap : 0.0;
    }
}
