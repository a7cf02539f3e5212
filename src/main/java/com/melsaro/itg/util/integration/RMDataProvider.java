/*
 * Declares lookups over org units and their users, filtering of a user id List by a criteria Map,
 * and planned and actual daily load breakdowns for resources and requests over a date range. All
 * parameters and results are raw Lists, Maps and Dates, so element types are set by the
 * implementation.
 */
package com.melsaro.itg.util.integration;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RMDataProvider {
	
	/**
	 * Public String constants shared by implementers and callers; no method in this interface
	 * names them.
	 */
	public static final String DEPARTMENT = "department";
	
	public static final String LOCATION = "location";


	public abstract List getChildOrgUnitsFromTheOrgUnitId(Long orgUnitId);
	
	public abstract List getUsersOfTheOrgUnits(Long orgUnitId, List orgUnitIds);
	
	public abstract List getFilterUsersByCriteria(List userIds, Map criteria);
	
	public abstract List getOrgUnitsInOrgTree(List userIds);
	
	public abstract List getUsersOfTheOrgUnitSubTree(List orgUnitIds);
	
	/**
	 * The plan and actuals variants share one parameter list; daysInRequest is passed as a String,
	 * not a number.
	 */
	public abstract Map getPlanDailyLoadBreakdownForRequest(List resourceIds, Date startDate, Date endDate, List requestIds, String daysInRequest);
	
	public abstract Map getActualsDailyLoadBreakdownForRequest(List resourceIds, Date startDate, Date endDate, List requestIds, String daysInRequest);
}
