package com.solbevex.core.server;

import java.io.Serializable;

public class CacheElement implements Serializable {

	// requires that you supply the object...
	public CacheElement(Object obj) {
		item = obj;
		loadTime = System.currentTimeMillis();
	}

	// requires that you supply the object and the last update time of the underlying entity
	public CacheElement(Object obj, long lastEntityUpdateTime) {
		this (obj);
		this.lastEntityUpdateTime = lastEntityUpdateTime;
	}

	public void setItem(Object obj) {
		item = obj;
	}

	public Object getItem() {
		return item;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public long getLastStaleCheckTime() {
		return lastStaleCheckTime;
	}

	public void updateStaleCheckTime() {
		lastStaleCheckTime = System.currentTimeMillis();
	}

	public long getEntityLastUpdateTime() {
		return lastEntityUpdateTime;
	}

	//
	// protected instance vars
	//

	protected Object item;
	protected long loadTime;
	/**
	 * Stays 0 until updateStaleCheckTime is first called.
	 */
	protected long lastStaleCheckTime;

	protected long lastEntityUpdateTime = -1;

}
