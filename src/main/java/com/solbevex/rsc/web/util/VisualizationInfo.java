/*
 * Base class for chart information objects. It holds the covered date range, two display texts and
 * status flags that subclasses such as StackColumnInfo read when deciding whether a chart can be
 * shown.
 */
package com.solbevex.rsc.web.util;

import java.sql.Date;

public abstract class VisualizationInfo {
	
	/** The first day that the chart covers. */
	protected Date minStartDate = null;
	
	/** The last day that the chart covers. */
	protected Date maxEndDate = null;
	
	protected String fieldText = null;
	
	protected String periodTypeText = null;
	
	/**
	 * Every flag starts true, so info counts as present and complete until a caller clears it
	 * through the matching setter.
	 */
	protected boolean hasEnoughUserInfo = true;
	
	/**
	 * StackColumnInfo.isSufficient needs only one of these two to be true.
	 */
	protected boolean capacityFound = true;
	protected boolean workloadFound = true;
	
	protected boolean isDataComplete = true;
	
	
	// *** setters and getters *** //

	
	public void setMinStartDate(Date _minStartDate) {
		minStartDate = _minStartDate;
	}

	public Date getMinStartDate() {
		return minStartDate;
	}
	public void setMaxEndDate(Date _maxEndDate) {
		maxEndDate = _maxEndDate;
	}
	
	public Date getMaxEndDate() {
		return maxEndDate;
	}
	
	public void setPeriodTypeText(String _periodTypeText) {
		periodTypeText = _periodTypeText;
	}
	
	public String getPeriodTypeText() {
		return periodTypeText;
	}
	
	public void setFieldText(String _fieldText) {
		fieldText = _fieldText;
	}
	
	public String getFieldText() {
		return fieldText;
	}
	
	public void setHasEnoughUserInfo(boolean _hasEnoughUserInfo) { 
		hasEnoughUserInfo = _hasEnoughUserInfo;
	}
	
	public boolean getHasEnoughUserInfo() {
		return hasEnoughUserInfo;
	}
	
	public void setCapacityFound(boolean _capacityFound) {
		capacityFound = _capacityFound;
	}

	public boolean getCapacityFound() {
		return capacityFound;
	}

	public void setWorkloadFound(boolean _workloadFound) {
		workloadFound = _workloadFound;
	}
	
	public boolean getWorkloadFound() {
		return workloadFound;
	}

	public void setIsDataComplete(boolean _isDataComplete) {
		isDataComplete = _isDataComplete;
	}
	
	public boolean isDataComplete() {
		return isDataComplete;
	}
	
}
