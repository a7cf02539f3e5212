/*
 * Holds one chart series as an ordered list of x values and a map from each x value to its y
 * value, and turns them into comma lists for the chart. addData appends to both collections
 * together, so list order sets the output order while the map answers lookups, and a missing y
 * value reads as zero. getYSumCached computes the total once and keeps it. A string given to
 * overrideCommaList replaces the generated value list.
 */
package com.solbevex.rsc.web.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each bar in a bar chart represents a StackColumnDataSet.  
 * 
 */
public class StackColumnDataSet {

	/**
	 * Keyed by x value, so a repeated x keeps only its last y value while xValues keeps every
	 * occurrence.
	 */
	protected HashMap xyHash;
	protected ArrayList xValues;
	protected String name;
	protected String legendLabel;
	protected String color;
	protected String commaList;
	/**
	 * Starts true, so getCommaList returns a string set through overrideCommaList whenever
	 * commaList is non-null.
	 */
	protected boolean overridden = true;
	
/* *** constructors *** */
	public StackColumnDataSet() {
		xValues = new ArrayList();
		xyHash = new HashMap();
	}
	
	public StackColumnDataSet(int size) {
		xValues = new ArrayList(size);
		xyHash = new HashMap(size);
	}
	
	// use this to create a shell of a dataset.
	// with init == false, supply the x values afterwards through setXValues()
	public StackColumnDataSet(boolean init) {
		if (init) {
			xValues = new ArrayList();
			xyHash = new HashMap();
		}
	}
	
	public void overrideCommaList(String _commaList) {
		overridden = true;
		commaList = _commaList;
	}
	
	/**
	 * Example: adding (A,1) then (A,2) leaves xValues [A, A] and the map {A=2}, so size() is 1,
	 * getXValuesSize() is 2 and getCommaList gives "2,2".
	 */
	public void addData(Object xValue, Object yValue) {
		xValues.add(xValue);
		xyHash.put(xValue, yValue);
	}

	/** Hash lookup  */
	public Object get(Object xValue) {
		// A missing x value yields Integer 0 and any other value its toString form, so callers get
		// either an Integer or a String.
		Object o=xyHash.get(xValue);
		if (o==null) {
			return new Integer(0);
		} else {
			return o.toString();
		}
	}
	
	protected double ySumCached = 0;
	protected boolean isYSumCached = false;
	
	/** Sum of the data points in this dataSet.  Cached for performance */
	public double getYSumCached() {
		if (isYSumCached) {
			return ySumCached;
		}
		int size=xValues.size();
		double sum = 0;
		for (int i=0; i<size; i++) {
			sum += VisualizationUtils.getDouble(get(xValues.get(i)));
		}
		ySumCached=sum;
		// Nothing in this class clears the flag, so data added after the first call does not
		// change the returned sum.
		isYSumCached = true;
		return sum;
	}
	
	public int size() {
		return xyHash.size();
	}

	public ArrayList getXValues() {
		return xValues;
	}
	
	public String getXValuesCommaList() {
		int size = xValues.size();
		StringBuffer st = null;
		// An empty list leaves st null and the method returns null rather than an empty string;
		// for [A, B, C] the result is "A,B,C".
		if (size>0) {
			st = new StringBuffer(size*10);
			st.append(xValues.get(0));
		}
		for (int i=1; i<size; i++) {
			st.append(",");
			st.append(xValues.get(i));
		}
		if (st == null){
			return null;
		}
		String str = st.toString();
		return str;
	}

	public void setXValues(ArrayList _xValues) {
		xValues = _xValues;
	}

	public int getXValuesSize() {
		return xValues.size();
	}
	
	public String getCommaList() {
		if (overridden && commaList != null) {
			return commaList;
		}
		int size = xValues.size();
		StringBuffer st = null;
		if (size>0) {
			st = new StringBuffer(size*10);
			Object value = xyHash.get(xValues.get(0));
			if (value==null) {
				st.append("0");
			} else {
				st.append(value);
			}
		}
		// Values follow xValues order and an x value with no map entry prints as "0"; for example,
		// xValues [a, b] with map {a=5} gives "5,0".
		for (int i=1; i<size; i++) {
			st.append(",");
			Object value = xyHash.get(xValues.get(i));
			if (value==null) {
				st.append("0");
			} else {
				st.append(value);
			}
		}
		if (st == null){
			return null;
		}
		String str = st.toString();
		return str;
	}
	
	public void setName(String _name) {
		name = _name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setLegendLabel(String legendLabel) {
		this.legendLabel = legendLabel;
	}

	public String getLegendLabel() {
		return legendLabel;
	}

	public void setColor(String _color) {
		color = _color;
	}
	
	public String getColor() {
		return color;
	}
	
	public static StackColumnDataSet createZeroDataSet(ArrayList xValues) {
		int xSize = xValues.size();
		StackColumnDataSet dataSet = new StackColumnDataSet(xSize);
		for(int i=0; i<xSize; i++) {
			dataSet.addData(xValues.get(i), "0");
		}
		return dataSet;
	}
	
	public String toString ()
	{
		if (name != null) {
			return name; 
		} 
		return "";
	}
	
}
