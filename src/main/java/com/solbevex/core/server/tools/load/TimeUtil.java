/*
 * Keeps one TimerGroup and one name per client definition, in matching order, and prints a
 * summary. The summary shows the total time elapsed since construction, then the stats of each
 * group.
 */
package com.solbevex.core.server.tools.load;

import java.util.ArrayList;
import java.util.List;

public class TimeUtil {
	private List timerGroups = new ArrayList();
	private List timerGroupNames = new ArrayList();	
	/**
	 * Set at construction, so Total Elapse also covers file parsing and client startup.
	 */
	private long startTime = System.currentTimeMillis();
	private long endTime;
	
	public TimeUtil() { }
	
	public void addTimerGroup(TimerGroup tg)
	{
		timerGroups.add(tg);
	}

	public void addTimerGroupName(String name)
	{
		timerGroupNames.add(name);
	}

	public void showStats() 
	{
		int i;
		endTime = System.currentTimeMillis();	
		System.out.println("\n\n\n");
		System.out.println("-------------------------------------");
		System.out.println("          LOAD TIME SUMMARY          ");
		System.out.println("           In Milliseconds");
		System.out.println("-------------------------------------");
		System.out.println("Total Elapse: " + 
			(endTime - startTime) + "\n");
		for(i = 0; i < timerGroups.size(); i++)
		{
			String name = (String)timerGroupNames.get(i);
			// Groups whose class name contains LazyUser are left out of the report.
			if(name.indexOf("LazyUser") != -1)
				continue;
			System.out.println("User Type: " + name);
			TimerGroup tg = (TimerGroup)timerGroups.get(i);
			tg.showStats();
		}
	}
}
