/*
 * Runs timed tasks from a shared queue on one thread. It sleeps until the earliest task is due,
 * then reschedules or removes it under the queue lock and runs it outside that lock. Any exit,
 * including an exception thrown by a task, leads to the queue being cleared and new tasks refused.
 */
package com.solbevex.core.util;

import com.solbevex.core.logging.Logger;

class KTimerThread extends Thread
{
	boolean newTasksMayBeScheduled = true;
	private KTaskQueue queue;

	KTimerThread(KTaskQueue queue)
	{
		this.queue = queue;
	}

	public void run()
	{
		try
		{
			mainLoop();
		} finally
		{
			// Someone killed this Thread, behave as if Timer cancelled
			try
			{
				synchronized(queue)
				{
					newTasksMayBeScheduled = false;
					queue.clear();  // Eliminate obsolete references
				}
			} finally
			{
				Logger.cleanupForThread();
			}
		}
	}

	private void mainLoop()
	{
		do
			try
			{
				do
				{
					KTimerTask task;
					boolean taskFired;
					synchronized(queue)
					{
						for(; queue.isEmpty() && newTasksMayBeScheduled; queue.wait());
						if(queue.isEmpty())
							break;
						task = queue.getMin();
						long currentTime;
						long executionTime;
						synchronized(task.lock)
						{
							if(task.state == 3)
							{
								queue.removeMin();
								continue;
							}
							executionTime = task.nextExecutionTime;
							if(taskFired = executionTime <= (currentTime = 
                                                System.currentTimeMillis()))
							{
								if(task.period == 0L)
								{
									queue.removeMin();
									task.state = 2;
								} else
								{
									// A positive period counts from the planned time and a
									// negative one from now: planned time 1000 with period 500
									// gives 1500, while period -500 at time 1200 gives 1700.
									queue.rescheduleMin(task.period >= 0L ? executionTime + task.period : currentTime - task.period);
								}
							}
						}
						if(!taskFired)
							queue.wait(executionTime - currentTime);
					}
					if(taskFired)
						task.run();
				} while(true);
				// Reached only when the queue is empty and scheduling has been stopped.
				break;
			}
			catch(InterruptedException _ex) { }
		while(true);
	}
}
