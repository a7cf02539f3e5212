/*
 * Holds header parameters and visible parameters as strings in two maps, keyed by the decimal
 * string of an index; unlike the detail packet it has no batch number.
 */
package com.solbevex.core.test.fls;

import java.util.HashMap;

public class RequestHeaderDetailCreatePacket {
	
	public void print() {
		// Reads only indices 0 to 9, joined with no separator; entries set under other keys never
		// appear.
		for (int i = 0; i < 10; i++) {
			if (getParameter(i) != null) {
				System.out.print(getParameter(i));
			}
		}
		System.out.println();
	}
	
	/*
	 * Using HashMaps for header data to allow for any number of values,
	 * keyed by the string version of an index.
	 */
	protected HashMap parameters = new HashMap();
	protected HashMap visibleParameters = new HashMap();
		
	public String getParameter(int index) {
		return (String) parameters.get(Integer.toString(index));
	}

	public void setParameter(int index, String value) {
		parameters.put(Integer.toString(index), value);
	}

	/**
	 * setParameter("7", v) and setParameter(7, v) write the same entry.
	 */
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
