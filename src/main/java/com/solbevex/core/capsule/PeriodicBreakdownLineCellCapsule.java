package com.solbevex.core.capsule;

/**
 * Represents data for a specific period within the breakdown line.
 */

public interface PeriodicBreakdownLineCellCapsule
{
    /**
     * Returned for a slot with no cell. A real cell holding this value is equal to it and cannot
     * be told apart.
     */
    public static final Double NULL_CELL_VALUE = new Double (Integer.MIN_VALUE);  // this is ugly but it should do for now

    public void setPeriodId (Integer periodId);
    public Integer getPeriodId ();
    public void setPlan (double newValue);
    public void setPlan (String newValue);
    public double getPlan ();
    public void setActual (double newValue);
    public void setActual (String newValue);
    public double getActual ();
}
