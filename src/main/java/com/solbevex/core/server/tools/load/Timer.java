/*
 * Records start and finish timestamps for one user in two lists. The i-th entries of the two lists
 * form one measurement, so calls must alternate started then finished. Those pairs give the
 * average and the recent durations.
 */
package com.solbevex.core.server.tools.load;

import java.util.ArrayList;
import java.util.List;

public class Timer
{
	private List startTimes = new ArrayList(100);
	private List endTimes = new ArrayList(100);

	public Timer() { }

	public long started()
	{
		long t = System.currentTimeMillis();
		startTimes.add(new Long(t));
		return t;
	}
	public long finished()
	{
		long t = System.currentTimeMillis();
		endTimes.add(new Long(t));
		return t;
	}
	/**
	 * Averages only over completed pairs, counted by endTimes, with truncating integer division.
	 * Example: 100 and 151 ms give 125.
	 */
	public long getAvgTime() 
	{
		int i;
		long totalTime = 0;
		int num = endTimes.size();
		for(i = 0; i < num; i++)
		{
			Long st = (Long)startTimes.get(i);
			Long et = (Long)endTimes.get(i);
			long t = (et.longValue() - st.longValue());
			totalTime += t;
		}
		if (num == 0)
			return 0;
		return totalTime/num;
	}
	public void showStats() 
	{
		System.out.print("  User:: Average Load Time: "+getAvgTime());
		int i;
		System.out.print("  Last 10: ");
		int nums = startTimes.size();
		int nume = endTimes.size();

		// Unequal counts, for example while a load is still running, are shown as [starts:ends].
		if(nums != nume)
			System.out.print("["+nums+":"+nume+"]");

		// Shows at most the last 10 durations; with 25 ends, indexes 15 to 24 are printed.
		for(i = (nume > 10) ? (nume - 10) : 0; i < nume; i++)
		{
			Long st = (Long)startTimes.get(i);
			Long et = (Long)endTimes.get(i);
			long t = (et.longValue() - st.longValue());
			System.out.print(t + " ");
		}
		System.out.println("");
	}
}
