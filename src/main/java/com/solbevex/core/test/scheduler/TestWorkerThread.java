/*
 * Scheduler worker for the generated tasks: on a non-empty batch it waits five seconds, then
 * returns or throws.
 */
package com.solbevex.core.test.scheduler;

import com.solbevex.core.server.scheduler.WorkerThread;

public class TestWorkerThread extends WorkerThread {
    
    public TestWorkerThread() {
	super("TestWorkerThread");
    }
    
    public void runTasks() throws Exception {
	
        if (schedTaskCapsules.size() == 0)
	    return;
	
	// Above 0.5 it returns, otherwise it throws, so each outcome has probability one half.
	double rand = Math.random();
	try {
	    sleep(5000);
	} catch (InterruptedException ex) {
	    ex.printStackTrace();
	}
	// runTasks complete with success with prob. 1/2
	if (rand > 0.5)
	    return;
	// runTasks fails with prob. 1/2
	throw new Exception("made failed by TestWorkerThread");
    }
}
