package com.solbevex.core.util;

/**
 This class is used for measuring execution time of code pieces and it can present the result in chronological order.
 */
public class Profiler
{
    /**
     * Times are wall-clock milliseconds; start == 0 means not started.
     */
    String prefix;

    long start = 0;
    long time = 0;

    /**
     @param prefix String that will be put in the beginning of command line outputs. Usually should correspond to class name
     etc.
     */
    public Profiler(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     Prints command line output and resets the counter.
     */
    public void start()
    {
        start = System.currentTimeMillis();
        time = start;

        System.out.println(prefix + ": starting profiler");
    }

    /**
     Ensures that {@link #start()} is invoked at least once per instance.
     */
    private void ensureStarted()
    {
        // start() is what sets start to nonzero, and stop() resets it to 0, so a later
        // ensureStarted restarts timing.
        if (start == 0)
        {
            start();
        }
    }

    /**
     Prints a message line with starting time and elapsed time to present moment.
     */
    public void msg(String text)
    {
        // The first number is the time since the previous msg or start; total is measured from
        // start. Calling msg before start gives epoch-sized values.
        long newTime = System.currentTimeMillis();
        System.out.println(prefix + ": " + (newTime - time) + " (total: " + (newTime - start) + ") - " + text);
        time = newTime;
    }

    /**
     Prints message line with total time spent in all method calls.
     */
    public void stop()
    {
        long newTime = System.currentTimeMillis();
        System.out.println(prefix + ": ending profiler, total time: " + (newTime - start) + " millis");
        start = 0;
        time = 0;
    }

}
