package com.solbevex.core.util;

import com.solbevex.core.server.AppException;

/**
 * A general utility for timing queries against a time budget
 */
public class CountdownTimer
{
    // total searching time should be less than totalTime
    private int totalTime;
    // remaining time before the query timed out
    private long remainingTime;
    // start time to search, unit = milli-second
    private long startTime;
    // end time to searching, unit = milli-second
    private long endTime;

    /**
     * The timeout is in seconds. The remaining budget is kept in milliseconds, so 30 gives 30000.
     */
    public CountdownTimer(int timeout)
    {
        totalTime = timeout;
        // remaining time is in millisecond
        remainingTime = timeout * 1000;
    }

    public void startTimer() throws AppException
    {
        startTime = System.currentTimeMillis();
        // Fails fast when an earlier interval has already used up the budget.
        if (remainingTime < 0)
        {
            throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
        }
    }

    public void endTimer() throws AppException
    {
        endTime = System.currentTimeMillis();
        // Subtracts the time elapsed since startTimer. For example 30000 minus a 1200 ms run
        // leaves 28800.
        remainingTime = remainingTime - endTime + startTime;

        if (remainingTime < 0)
        {
            throw new AppException("KNTA_Messages", "QUERY_TIMED_OUT");
        }
    }

    public void setTime(int time)
    {
        // Changes only totalTime. The remaining budget, which the checks use, is not affected.
        totalTime = time;
    }

    public int getRemainingTime()
    {
        // Rounded to whole seconds, so 28800 ms reports as 29.
        return (int) Math.round((double) this.remainingTime / 1000.0);
    }

    public void printInfo()
    {
        System.out.println("==================== Query Timer Info ====================");
        System.out.println("start\t\tend\t\tremaining\t\t");
        System.out.println(this.startTime + "\t\t" + this.endTime + "\t\t" + this.remainingTime);

        System.out.println("remain = " + this.getRemainingTime() + " second(s).");
        System.out.println("==========================================================");
    }
}
