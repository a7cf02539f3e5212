/*
 * Holds the timers of one client definition and reports the mean of their averages, followed by
 * each timer's own line.
 */
package com.solbevex.core.server.tools.load;

import java.util.ArrayList;
import java.util.List;

public class TimerGroup
{
	List timerGroup = new ArrayList();

	public TimerGroup() { }
	public void addTimer(Timer timer)
	{
		timerGroup.add(timer);
	}

	/**
	 * An unweighted mean of the per-timer averages, in which a timer with no measurements still
	 * counts as 0. Example: averages of 100 and 0 give 50.
	 */
	public long getAvgTime() 
	{
		int i;
		long totalTime = 0;
		int num = timerGroup.size();
		for(i = 0; i < num; i++)
		{
			Timer timer = (Timer)timerGroup.get(i);
			totalTime += timer.getAvgTime();
		}
		if (num == 0)
			return 0;
		return totalTime/num;
	}

	public void showStats() 
	{
		int i;
		System.out.println("Overrall Average Load Time: "+getAvgTime());
		for(i = 0; i < timerGroup.size(); i++)
		{
			Timer timer = (Timer)timerGroup.get(i);
			timer.showStats();
		}
		System.out.println("\n\n");
	}
}
