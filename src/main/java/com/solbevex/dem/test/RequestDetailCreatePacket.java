/*
 * Holds request detail values in two string maps keyed by the text form of an index. The int
 * overloads convert with Integer.toString, so setParameter(3, v) and setParameter("3", v) write
 * the same entry.
 */
package com.solbevex.dem.test;

import java.util.HashMap;

/**
 * Data packet for creating a new request detail via integration
 *
 */
public class RequestDetailCreatePacket {

	public void print() {
		// Only keys 0 to 9 are printed, run together with no separator; other keys are skipped.
		for (int i = 0; i < 10; i++) {
			if (getParameter(i) != null) {
				System.out.print(getParameter(i));
			}
		}

		System.out.println();
	}

	public RequestDetailCreatePacket() {
	}

	/**
	 * Keys are Strings; the String setters accept any key, not only numeric ones.
	 */
	protected HashMap parameters = new HashMap();

	// Parameters keyed by their visible name
	protected HashMap visibleParameters = new HashMap();

	public String getParameter(int index) {
		return (String) parameters.get(Integer.toString(index));
	}

	public void setParameter(int index, String value) {
		parameters.put(Integer.toString(index), value);
	}

	public void setParameter(String index, String value) {
		parameters.put(index, value);
	}

	public String getVisibleParameter(int index) {
		return (String) visibleParameters.get(Integer.toString(index));
	}

	public void setVisibleParameter(int index, String value) {
		visibleParameters.put(Integer.toString(index), value);
	}

	public void setVisibleParameter(String index, String value) {
		visibleParameters.put(index, value);
	}

}
