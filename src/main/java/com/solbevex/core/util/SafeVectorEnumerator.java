package com.solbevex.core.util;

import java.util.Enumeration;
import java.util.List;

/**
 * Enumeration for the <code>java.util.List</code> classes. This is a safe
 * enumeration, in that the enumeration hasMoreElements and nextElement methods
 * are return resonable values despite any changes to the underlying data
 * structure.
 * */
public class SafeVectorEnumerator implements Enumeration {

	/**
	 * Snapshot of the list taken at construction. A null list behaves as an empty one.
	 */
	protected Object[] array;

	protected int index;

	protected boolean reverse;

	public SafeVectorEnumerator(List v, boolean reverse) {
		if (v == null)
			array = new Object[0];
		else {
			array = new Object[v.size()];
			array = v.toArray(array);
		}
		this.reverse = reverse;
		// When reversed, elements are read from the last index down to 0.
		index = reverse ? array.length - 1 : 0;
	}

	public SafeVectorEnumerator(List v) {
		this(v, false);
	}

	public boolean hasMoreElements() {
		return reverse ? index >= 0 : index < array.length;
	}

	/**
	 * No bounds check. Calling past the end throws ArrayIndexOutOfBoundsException.
	 */
	public Object nextElement() {
		return reverse ? array[index--] : array[index++];
	}
}
