/*
 * Iterates over an array snapshot of a collection taken at construction, so later changes to the
 * collection do not affect which elements are returned. Only remove reaches back to the live
 * collection.
 */
package com.solbevex.core.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a snapshot of a collection; remove() removes the last returned
 * element from the underlying collection.
 */
public class SafeIterator implements java.util.Iterator {

	private Collection c;

	private Object elements[];

	private int pos;

	public SafeIterator(Collection cc) {
		if (cc == null)
			throw new NullPointerException("Cannot iterate over null collection");
		c = cc;
		pos = 0;
		// The snapshot size is read once, and then exactly that many elements are pulled from the
		// collection's iterator.
		elements = new Object[cc.size()];
		Iterator it = cc.iterator();
		for (int i = 0; i < elements.length; i++)
			elements[i] = it.next();
	}

	public Object next() {
		if (pos >= elements.length)
			throw new NoSuchElementException("No more elements in collection: " + pos);
		return elements[pos++];
	}

	public boolean hasNext() {
		return pos < elements.length;
	}

	public void remove() {
		if (pos < 1)
			throw new IllegalStateException("No objects to remove");
		// This removes the last returned element from the live collection only; the snapshot and
		// pos stay as they are.
		c.remove(elements[pos - 1]);
	}
}
