/*
 * Hands out pooled objects to threads, blocking callers while none are free. Free resources sit in
 * list and are taken from the front; a blocked getResource puts a fresh handle in waitQ, and
 * putResource gives a returned resource straight to the oldest waiting handle instead of listing
 * it. The pool's own monitor guards list and waitQ, while each handle's monitor guards its
 * delivery.
 */
package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.List;

public class ResourcePool {

	List list;
	List waitQ;

	/**
	 * One waiter's mailbox: putResource fills resource and sets delivered under the handle's
	 * monitor, and the waiting thread reads both under that same monitor.
	 */
	static class ResourceHandle {
		Object resource;
		boolean delivered;
	}

	//-----------------------------------------------------------------------
	// ResourcePool
	//-----------------------------------------------------------------------
	public ResourcePool(int listSize) {
		// listSize is only the list's initial capacity, not a limit on pool size.
		list = new ArrayList(listSize);
		waitQ = new ArrayList();
	}

	//-----------------------------------------------------------------------
	// ResourcePool
	//-----------------------------------------------------------------------
	public ResourcePool() {
		list = new ArrayList();
		waitQ = new ArrayList();
	}

	//-----------------------------------------------------------------------
	// getResource
	//-----------------------------------------------------------------------
	public Object getResource() throws InterruptedException {
		Object resource;
		ResourceHandle handle = null;
		InterruptedException interrupted = null;

		handle = new ResourceHandle();

		// The handle is locked before it joins waitQ, so putResource cannot notify it until this
		// thread is inside wait, which releases the handle monitor.
		synchronized (handle) {
			synchronized (this) {
				if (!list.isEmpty()) {
					resource = list.get(0);
					list.remove(resource);
					return resource;
				} else {
					waitQ.add(handle);
				}
			}
			// Wait until a resource is handed over. On interrupt the handle leaves waitQ, or a
			// resource already handed over goes back to the pool.
			try {
				// Rechecking delivered keeps the thread waiting through wakeups that brought no
				// resource.
				while (!handle.delivered) {
					handle.wait();
				}
			} catch (InterruptedException e) {
				interrupted = e;
			}
			if (interrupted == null) {
				return handle.resource;
			}
		}
		// This runs outside the handle monitor, so putResource may deliver between the wait ending
		// and this remove; the remove result tells which case happened.
		synchronized (this) {
			if (!waitQ.remove(handle)) {
				putResource(handle.resource);
			}
		}
		throw interrupted;
	}
	
	//-----------------------------------------------------------------------
	// getResourceNoWait
	//-----------------------------------------------------------------------
	public Object getResourceNoWait() {
		// Returns null when the pool is empty and never joins waitQ.
		Object resource=null;
		synchronized (this) {
			if (!list.isEmpty()) {
				resource = list.get(0);
				list.remove(resource);
				return resource;
			}
		}
		return resource;
	}
	
	//-----------------------------------------------------------------------
	// putResource
	//-----------------------------------------------------------------------
	public void putResource(Object resource) {
		ResourceHandle h;

		synchronized (this) {
			if (waitQ.isEmpty()) {
				list.add(resource);
				return;
			}
			// Waiters are served in arrival order, the first handle in waitQ first.
			h = (ResourceHandle)waitQ.get(0);
			synchronized (h) {
				waitQ.remove(h);
				h.resource = resource;
				h.delivered = true;
				h.notify();
            }
        }
    }

	//-----------------------------------------------------------------------
	// printResourceInfo
	//-----------------------------------------------------------------------
	public void printResourceInfo() {
		synchronized (this) {
			for (int i=0; i<list.size(); i++) {
			}
		}
	}
}
