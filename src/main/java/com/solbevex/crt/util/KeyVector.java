package com.solbevex.crt.util;

import java.util.Vector;

/**
 * A list that carries a key and a name (for example a request-type status id and its name) and
 * an edit state: NEW when it was created in this session, OLD when it was loaded, DELETED when
 * it is logically removed. Entries that are not deleted are kept in front of the deleted ones;
 * getNonDeletedSize() marks that boundary and is kept by the callers as they add and remove.
 */
public class KeyVector extends Vector {

	/**
	 * The only values setStatus accepts; any other value throws.
	 */
	public final static int NEW = 0;
	public final static int OLD = 1;
	public final static int DELETED = 2;

	private int key;
	private String name;
	/**
	 * A new instance counts as loaded (OLD) until setStatus says otherwise.
	 */
	private int status = OLD;
	private int nonDeletedSize = 0;

	public KeyVector() {
		// Without arguments, the key is -1 and the name is null.
		this(-1, null);
	}

	public KeyVector(int key, String name) {
		super();
		this.key = key;
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		if (status != NEW && status != OLD && status != DELETED)
			throw new IllegalArgumentException("Unknown status: " + status);
		this.status = status;
	}

	/**
	 * The number of entries in front that are not deleted; never below zero nor above size().
	 */
	public int getNonDeletedSize() {
		return nonDeletedSize;
	}

	public void setNonDeletedSize(int size) {
		// Out-of-range values are clamped, not rejected. With 3 entries, 5 stores 3 and -1 stores
		// 0. The bound is size() at the time of the call, so add an entry before incrementing.
		if (size < 0)
			size = 0;
		else if (size > size())
			size = size();
		nonDeletedSize = size;
	}

	public void incrementNonDeletedSize() {
		setNonDeletedSize(nonDeletedSize + 1);
	}

	/**
	 * Identity equality replaces Vector's element-wise equals, so two lists holding the same
	 * entries stay distinct; hashCode agrees with it.
	 */
	public synchronized boolean equals(Object o) {
		return this == o;
	}

	public synchronized int hashCode() {
		return System.identityHashCode(this);
	}
}
