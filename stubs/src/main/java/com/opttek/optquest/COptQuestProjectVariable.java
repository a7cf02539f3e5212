/*
 * Stand-in for the project variable of the com.opttek.optquest optimisation engine, which no
 * package registry serves: a decision variable (usually 0/1, "run this project") that carries
 * the project's cash flow by period. Each period holds one or more observations of the flow;
 * the engine's portfolio measures (NPV, IRR, payback) add the flows of the chosen projects.
 */
package com.opttek.optquest;

import java.util.HashMap;
import java.util.Map;

public class COptQuestProjectVariable extends COptQuestVariable {

    private int numberOfPeriods = 0;
    /** series -> (period -> observations); periods are numbered from 1. */
    private final Map<Integer, Map<Integer, double[]>> observations = new HashMap<Integer, Map<Integer, double[]>>();

    public void SetNumberOfPeriods(int periods) throws COptQuestException {
        if (periods < 0) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "Negative number of periods: " + periods);
        }
        this.numberOfPeriods = periods;
    }

    public int GetNumberOfPeriods() {
        return numberOfPeriods;
    }

    /**
     * Sets the observations of the cash flow of one series in one period (numbered from 1, at
     * most the number of periods when that is set). The portfolio measures read series 1.
     */
    public void SetPeriodObservations(int series, int period, double[] values) throws COptQuestException {
        if (period < 1 || (numberOfPeriods > 0 && period > numberOfPeriods)) {
            throw new COptQuestException(COptQuestException.BAD_SETTING,
                    "Period " + period + " is outside 1.." + numberOfPeriods + " of " + GetName());
        }
        if (values == null || values.length == 0) {
            throw new COptQuestException(COptQuestException.BAD_SETTING, "No observations for period " + period);
        }
        Map<Integer, double[]> byPeriod = observations.get(series);
        if (byPeriod == null) {
            byPeriod = new HashMap<Integer, double[]>();
            observations.put(series, byPeriod);
        }
        byPeriod.put(period, values.clone());
    }

    /** The observations of a series in a period, or null when none were set. */
    double[] getObservations(int series, int period) {
        Map<Integer, double[]> byPeriod = observations.get(series);
        return byPeriod == null ? null : byPeriod.get(period);
    }

    /** The last period with observations in the series (0 when none). */
    int lastPeriod(int series) {
        Map<Integer, double[]> byPeriod = observations.get(series);
        int last = 0;
        if (byPeriod != null) {
            for (Integer p : byPeriod.keySet()) {
                last = Math.max(last, p);
            }
        }
        return last;
    }
}
