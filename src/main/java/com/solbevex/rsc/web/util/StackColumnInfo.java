/*
 * Collects what a stacked bar chart needs: a capacity series, optional further capacity series,
 * the workload series, a filler series and an oversized series, plus axis labels, x values and the
 * largest capacity and workload values. It adds these to the date range and status flags of
 * VisualizationInfo. isSufficient combines those flags with the presence of data to decide whether
 * the chart has enough to draw. Each read of the workload series passes them through
 * CLSortMethods.sort unless sorting has been switched off.
 */
package com.solbevex.rsc.web.util;

import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;

import java.util.ArrayList;

/**
 * Contains info needed to build a bar chart.
 * 
 */
public class StackColumnInfo extends VisualizationInfo {

	protected StackColumnDataSet capacityDataSet = null;
	protected StackColumnDataSet[] otherCapacityDataSets = null;
	protected StackColumnDataSet[] workloadDataSets = null;
	protected StackColumnDataSet fillerDataSet = null;
	
	protected String yDataName = null;
	protected String xDataName = null;

	protected ArrayList xValues = null;

	/**
	 * Both maxima start at 0, so getMaxYValue returns 0 until one is set; with capacity 40 and
	 * workload 55 it returns 55.
	 */
	protected double capacityMax = 0;
	protected double workloadMax = 0;

	protected CodeString xLabel = null;
	protected CodeString yLabel = null;

	/**
	 * Sorting is on by default.
	 */
	protected boolean sortWorkloadFlag = true;

	protected boolean isOversized = false;
	protected StackColumnDataSet oversizedDataSet = null;
	protected String oversizedMessageName = null;
	
	// *** setters and getters *** //
	public void setXLabel(CodeString _xLabel) { 
		xLabel = _xLabel; 
	}

	public void setYLabel(CodeString _yLabel) { 
		yLabel = _yLabel; 
	}
	
	public CodeString getXLabel() { 
		return xLabel; 
	}
	
	public CodeString getYLabel() { 
		return yLabel; 
	}
	
	public void setCapacityMax(double _capacityMax) {
		capacityMax = _capacityMax;
	}

	public void setWorkloadMax(double _workloadMax) {
		workloadMax = _workloadMax;
	}
	
	public double getMaxYValue() {
		return Math.max(capacityMax, workloadMax);
	}
	
	public void setXValues(ArrayList _xValues) {
		xValues = _xValues;
	}

	public String getXValuesCommaList() {
		// Needs at least one x value: an empty list makes xValues.get(0) throw
		// IndexOutOfBoundsException, and a null list throws NullPointerException.
		int xValuesSize=xValues.size();
		StringBuffer xValuesString = new StringBuffer(xValuesSize*10);
		xValuesString.append(xValues.get(0));
		for (int i=1; i<xValuesSize; i++) {
			xValuesString.append(",");
			xValuesString.append(xValues.get(i));
		}
		return xValuesString.toString();
	}

	public int getWorkloadSize() {
		// A null workload array counts as zero series.
		if (workloadDataSets != null)
			return workloadDataSets.length;
		return 0;
	}
	
	public boolean isSufficient() {
		// All four tests must hold: enough user info, workload or capacity found, at least one
		// workload series, and a capacity series with at least one distinct x value. Example:
		// workloadFound false, capacityFound true, two workload series and a capacity series of
		// size 3 give true; an empty workload array gives false.
		boolean isSufficient = hasEnoughUserInfo;
		isSufficient = isSufficient && (workloadFound || capacityFound);
		isSufficient = isSufficient && (workloadDataSets != null) && (workloadDataSets.length>0);
		isSufficient = isSufficient && (capacityDataSet != null) && (capacityDataSet.size() > 0);
		return isSufficient;
	}

	public boolean isOversized() {
		return isOversized;
	}

	public void setIsOversized(boolean _isOversized) {
		isOversized = _isOversized;
	}
	
	public void setOversizedMessageName(String _oversizedMessageName) {
		oversizedMessageName = _oversizedMessageName;
	}
	
	public String getOversizedMessageName() {
		return oversizedMessageName;
	}
	
	public void setOversizedDataSet(StackColumnDataSet _oversizedDataSet) {
		oversizedDataSet = _oversizedDataSet;
	}
	
	public StackColumnDataSet getOversizedDataSet() {
		return oversizedDataSet;
	}

	public void setFillerDataSet(StackColumnDataSet _fillerDataSet) {
		fillerDataSet = _fillerDataSet;
	}
	
	public StackColumnDataSet getFillerDataSet() {
		return fillerDataSet;
	}
	
	public void setCapacityDataSet(StackColumnDataSet _capacityDataSet) {
		capacityDataSet = _capacityDataSet;
	}

	public StackColumnDataSet getCapacityDataSet() {
		return capacityDataSet;
	}

	public void setOtherCapacityDataSets(StackColumnDataSet[] _otherCapacityDataSets) {
		otherCapacityDataSets = _otherCapacityDataSets;
	}
	
	public StackColumnDataSet[] getOtherCapacityDataSets() {
		return otherCapacityDataSets;
	}

	public void setWorkloadDataSets(StackColumnDataSet[] _workloadDataSets) {
		workloadDataSets = _workloadDataSets;
	}

	//sort the workload datasets when sorting is enabled before returning them
	public StackColumnDataSet[] getWorkloadDataSets() {
		// The field array itself is handed to the sort and then returned, so callers and this
		// object share one array.
		if(shouldSortWorkload())
			CLSortMethods.sort(workloadDataSets, true);
		return workloadDataSets;
	}
	
	public void setShouldSortWorkload(boolean _sortWorkloadFlag) {
		sortWorkloadFlag = _sortWorkloadFlag;
	}
	
	public boolean shouldSortWorkload() {
		return sortWorkloadFlag;
	}
	
}
