/*
 * Keeps a bounded pool of reusable objects. getResource takes an idle one from list, creates one
 * through resourceObject while openResources is below maxCapacity, or queues a ResourceHandle and
 * waits up to MAX_WAIT_TIME for putResource to hand one over. putResource gives a returned object
 * to the longest waiter or makes it idle. The pool monitor guards list, waitQ and openResources,
 * and each handle's own monitor guards one hand-over.
 */
package com.solbevex.ex.util;

import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class EResourcePool
{

    List list;
    /**
     * Handles of blocked callers in arrival order, so putResource serves the longest waiter first.
     */
    List waitQ;
    ResourceObject resourceObject;
    int maxCapacity;
    /**
     * Only incrementResources raises this and both removeResource methods lower it; getResource
     * leaves it unchanged, even when it creates a resource.
     */
    int openResources;
    /**
     * Milliseconds, so 30 seconds; public and not final, so it can be changed for every pool at
     * once.
     */
    public static long MAX_WAIT_TIME = 30000L;
    public static final boolean debug = true;

    static class ResourceHandle
    {
    
        Object resource;
        
        ResourceHandle()
        {
        }
    }

    public EResourcePool(int minSize, int maxSize, ResourceObject obj)
    {
        list = new ArrayList(minSize);
        waitQ = new ArrayList();
        resourceObject = obj;
        openResources = 0;
        maxCapacity = maxSize;
    }

    public synchronized void incrementResources()
    {
        openResources++;
    }

    public Object getResource()
        throws InterruptedException, ResourceUnavailableException
    {
        Object result = null;
        ResourceHandle handle = new ResourceHandle();
        boolean needToResume = false;
        try {
        // The handle lock is held from before queuing until wait releases it, so a putResource
        // that finds the handle must block until the caller is waiting, and its notify cannot be
        // lost.
        synchronized (handle)
        {
            synchronized(this){
			    if(!list.isEmpty())
			    {
			        result = list.get(0);
			        list.remove(result);
			        return result;
			    }
			    if(openResources < maxCapacity)
			    {
					Object newresource;
			        try
					{
				        newresource = resourceObject.generateNewResource();
				        return newresource;
			        } catch(RemoteException e)
			        {
			            throw e;
			        }
				}
			    waitQ.add(handle);
			}
		    // wait for putResource to hand over a resource
		    handle.wait(MAX_WAIT_TIME);
		    // A null resource after the wait means it timed out with nothing handed over; the
		    // catch below, once the handle lock is let go, removes the handle so a later
		    // putResource cannot give to a caller that has gone.
		    if (handle.resource != null)
		    {
		        return handle.resource;
		    } else{
		        throw new ResourceUnavailableException("All resources are currently busy; please try again in a few minutes");
		    }

        } // end of synchronized block
        } //end of try block
        catch (Exception e) {
            // An interrupted wait leaves waitQ, or gives back a resource already handed over.
            synchronized (this) {
                // Example: the wait times out just as putResource removes the handle and sets
                // resource; remove returns false and resource is non-null, so the object goes back
                // to the pool instead of being lost.
                if (!waitQ.remove(handle) && handle.resource != null) {
                    putResource(handle.resource);
                }
            }
            // Every failure, including a generator RemoteException and the timeout above, reaches
            // the caller as ResourceUnavailableException carrying the first exception's text.
            throw new ResourceUnavailableException(e.toString());
        }
    }

    
    /**
     * Takes a resource as getResource does, then counts it as no longer open, which frees a slot
     * below maxCapacity.
     */
    public Object removeResource() throws InterruptedException, ResourceUnavailableException{
			Object result = null;
			result = getResource();
			synchronized(this){
	        	openResources--;
			}
		    return result;
    }

    /**
     * The count drops even when obj was not idle in the list.
     */
    public synchronized void removeResource(Object obj) throws InterruptedException{
	    if(list.contains(obj))
    	    list.remove(obj);
        openResources--;
	}
    
    public void putResource(Object obj)
    {
       ResourceHandle h;
       synchronized (this){
	        if(waitQ.isEmpty()){
	            list.add(obj);
	            return;
	        }
	        h=(ResourceHandle)waitQ.get(0);
	        synchronized(h){
		    	waitQ.remove(h);
			    h.resource = obj;
			    h.notify();
			}
	    }
    }
    

    public synchronized int getPoolSize()
    {
        return list.size();
    }
    
    public synchronized  int getOpenResources(){
        return openResources;
    }

    public String getResourceInfo()
    {
        StringBuffer buf = new StringBuffer();
        synchronized(this){
	        buf.append("Total resources in pool: " + list.size() + "\n");
    	    buf.append("\nOpen Resources: " + openResources);
    	}
	    return buf.toString();
    }

    public String getWaitList()
    {
        StringBuffer buf = new StringBuffer();
        synchronized(this){
	        for (int i = 0; i < waitQ.size(); i++)
    	        buf.append("[" + i + "] " + waitQ.get(i));

        	buf.append("\nOpen Resources: " + openResources);
        }
        
        return buf.toString();
    }
    
    public void printResourceInfo()
    {
        StringBuffer buf = new StringBuffer();
        synchronized(this){
	        System.out.println("Total resources in pool: " + list.size() + "\n");
    	    for(int i = 0; i < list.size(); i++)
    	        System.out.println("[" + i + "] " + list.get(i));
    		System.out.println("\nOpen Resources: " + openResources);
    	}	    
    }
    
}
