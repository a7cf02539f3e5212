/*
 * Counts running threads from a starting value; increment and decrement share the object's lock,
 * while getRunningThreads reads the field without it.
 */
package com.solbevex.crt.util;

public class RequestBatchUpdateThreadCounter {
  int runningThreads;

	public RequestBatchUpdateThreadCounter(int initialCount){
  	runningThreads = initialCount;
  }
  
  public synchronized void incrementRunningThreads(){
  	runningThreads++;
  }
  
  public synchronized void decrementRunningThreads(){
  	runningThreads--;
  }
  
  public int getRunningThreads(){
  	return runningThreads;
  }
}
