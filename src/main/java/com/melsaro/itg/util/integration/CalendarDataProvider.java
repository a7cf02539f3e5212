package com.melsaro.itg.util.integration;

import com.solbevex.core.server.AppException;

import java.sql.Connection;
import java.util.Date;

/**
 * <code>CalendarDataProvider</code> interface provides all-over methods for incorporation of additional calendar data depends on calendar class. 
 */
public interface CalendarDataProvider {

	  /**
	   * Allows to handle additional virtual/collection calendar table when <code>currentCalendarId</code> changed.
	   * @param conn - current data base connection
	   * @param workingDays - array of boolean values which store information about week days which calendar data should be updated for
	   * @param newCalendarId - new selected by user <code>currentCalendarId</code> 
	   * @param parentCalendarId - parent calendar id for existing calendar
	   * @param startDate - start date id for working days update for handled calendar 
	   * @param endDate - end date id for working days update for handled calendar
	   * @throws AppException
	   */
	  void handleChangedParentCalendar(Connection conn, boolean[] workingDays, int newCalendarId, int parentCalendarId, int startDate, int endDate) throws AppException; 
	
	  /**
	   * Allows to create additional virtual/collection calendar table.
	   * @param conn - current data base connection 
	   * @param workingDays - array of boolean values which store information about week days which calendar data should be set with
	   * @param calendarId - unique identifier for created calendar 
	   * @param startDate - start date id for working days update for handled calendar 
	   * @param endDate - end date id for working days update for handled calendar 
	   * @throws AppException
	   */
	  void createWorkingDays(Connection conn, boolean[] workingDays, int calendarId, int startDate, int endDate) throws AppException;
	  
	  /**
	   * Allows to update additional virtual/collection calendar table data.
	   * @param conn - <code>Connection</code>
	   * @param workingDays - array of boolean values which store information about week days which calendar data should be updated for
	   * @param calendarId calendar id for updated calendar
	   * @throws AppException
	   */
	  void updateWorkingDays(Connection conn, boolean[] workingDays, int calendarId,  int startDate, int endDate) throws AppException;
	  
	  /**
	   * Allows to update additional virtual/collection calendar table exceptional dates data.
	   * @param conn - <code>Connection</code>
	   * @param workingDays - array of boolean values which store information about week days which calendar data should be updated for
	   * @param calendarId calendar id for updated calendar
	   * @throws AppException
	   */
	  void updateExceptions(Connection conn, boolean[] workingDays, int calendarId, String value, int startDateId, int endDateId, Date[] exceptions, Object[] values) throws AppException;
	  
	  /**
	   * Delete additional virtual/collection calendar table instance for current calendarId
	   * @param calendarId calendar id for deleting calendar data
	   * @throws AppException
	   */
	  void delete(Connection conn, int calendarId) throws AppException;
	  
}
