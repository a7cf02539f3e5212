/*
 * Returns up to two fixed values in constructor order, counting down size as each value is handed
 * out.
 */
package com.solbevex.core.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Immutable iterator over zero, one or two fixed values.
 * */

public final class ScalarIterator implements Iterator {

	private int size = 0;

	private Object value = null;

	private Object value2 = null;

	public ScalarIterator() {
		size = 0;
	}

	public ScalarIterator(Object value) {
		size = 1;
		this.value = value;
	}

	public ScalarIterator(Object value, Object value2) {
		size = 2;
		this.value = value;
		this.value2 = value2;
	}

	public final void remove() {
		throw new UnsupportedOperationException("iterator is immutable.");
	}

	/**
	 * With two values, size drops to 1, so value is returned and value2 moves into its place. The
	 * next call drops size to 0 and returns that moved value. Any further call makes size negative
	 * and throws.
	 */
	public final Object next() {
		--size;
		if (size == 0)
			return value;
		if (size == 1) {
			Object rv = value;
			value = value2;
			return rv;
		}
		throw new NoSuchElementException("iterator has no more elements");
	}

	public final boolean hasNext() {
		return size > 0;
	}
}
