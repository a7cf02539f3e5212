/*
 * Holds one batch's string parameters and visible parameters in maps keyed by the decimal string
 * of an index, plus a batch number.
 */
package com.solbevex.core.test.fls;

import java.util.HashMap;

public class RequestDetailCreatePacket {
	
	public void print() {
		// Only indices 0 to 9 are printed, concatenated with no separator and skipping nulls, so
		// keys "0"="a" and "2"="b" print "ab".
		for (int i = 0; i < 10; i++) {
			if (getParameter(i) != null) {
				System.out.print(getParameter(i));
			}
		}
		System.out.println();
	}

	/*
	 * Using HashMaps for parameters to allow for any number of values,
	 * keyed by the string version of an index.
	 */
	protected HashMap parameters = new HashMap();
	protected HashMap visibleParameters = new HashMap();
	protected int batchNumber = 0;
		
	public String getParameter(int index) {
		return (String) parameters.get(Integer.toString(index));
	}

	public void setParameter(int index, String value) {
		parameters.put(Integer.toString(index), value);
	}

	/**
	 * A key such as "03" is stored apart from "3", so getParameter(3) will not find it.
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
		
	public int getBatchNumber () {
		return this.batchNumber;
	}
		
	public void setBatchNumber (int num) {
		this.batchNumber = num;
	}
	
}
