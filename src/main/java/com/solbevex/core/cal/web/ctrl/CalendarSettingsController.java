/*
 * Turns the calendar settings form into a regional calendar, and deletes regional calendars.
 * createCalendar, updateCalendarSettings and copyCalendar all funnel into handleCalendarSettings,
 * which parses the form once. Depending on calendarId and copyFlag, it then builds and saves a new
 * calendar, copies an existing one with the form values, or loads one, marks which fields changed
 * and saves only those along with the page's last-update date. Each path returns the calendar ID,
 * or -20 when the database reports error code 1. deleteCalendar checks the ID, the permission and
 * the calendar type, then locks and deletes.
 */
package com.solbevex.core.cal.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.cal.util.CalendarConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CalendarSettingsController {

	//  form fields
	public static final String NAME = "NAME";
	public static final String HOURS = "HOURS";
	public static final String FIRST = "FIRST";
	public static final String HOLIDAY = "HOLIDAY";
	public static final String SUNDAY_FLAG = "SUNDAY_FLAG";
	public static final String MONDAY_FLAG = "MONDAY_FLAG";
	public static final String TUESDAY_FLAG = "TUESDAY_FLAG";
	public static final String WEDNESDAY_FLAG = "WEDNESDAY_FLAG";
	public static final String THURSDAY_FLAG = "THURSDAY_FLAG";
	public static final String FRIDAY_FLAG = "FRIDAY_FLAG";
	public static final String SATURDAY_FLAG = "SATURDAY_FLAG";
	
	// form error fields
	public static final String DUP_NAME = "DUP_NAME";
	public static final String SETTINGS_FORM_NAME="SETTINGS_FORM_NAME";
	
	// loads the calendar given by the CALENDAR_ID request parameter
	public Calendar getCalendar(HttpServletRequest request) throws AppException {
		HttpSession session = request.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		String calendarIdString = request.getParameter("CALENDAR_ID");
		// A missing CALENDAR_ID yields null rather than an error. A value that is not a whole
		// number makes Integer.parseInt throw NumberFormatException.
		if (calendarIdString == null) {
            return null;
        }
		Integer calendarId = new Integer(Integer.parseInt(calendarIdString));
		Calendar calendar = (Calendar) Home.load(Calendar.class, calendarId, serverCon);
		return calendar;
	}
	
	public static int createCalendar(HttpServletRequest request) throws AppException, LockException {
		return handleCalendarSettings(request, null, false);
	}
	
	public static int updateCalendarSettings(HttpServletRequest request, Integer calendarId) throws AppException, LockException {
		return handleCalendarSettings(request, calendarId, false);
	}
	
	public static int copyCalendar(HttpServletRequest request, Integer calendarId) throws AppException, LockException {
		// copyFlag only matters when calendarId is non-null. With a null ID, a copy creates a
		// fresh calendar instead.
		return handleCalendarSettings(request, calendarId, true);
	}
	
	protected static int handleCalendarSettings(HttpServletRequest request, Integer calendarId, boolean copyFlag) throws AppException,LockException {
		HttpSession session = request.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		
		String name = request.getParameter(NAME);
        String hoursString = request.getParameter(HOURS);
        float hours = 0.0F;
        try {
            // An hours value that NumberFormatter cannot parse falls back to DEFAULT_HOURS_PER_DAY
            // rather than failing the request.
            hours = NumberFormatter.parseNumber(request.getSession(), hoursString).floatValue();
        } catch (ParseException e) {
            hours = CalendarConstants.DEFAULT_HOURS_PER_DAY;
        }
 
		String sundayFlagString = request.getParameter(SUNDAY_FLAG);
		String mondayFlagString = request.getParameter(MONDAY_FLAG);
		String tuesdayFlagString = request.getParameter(TUESDAY_FLAG);
		String wednesdayFlagString = request.getParameter(WEDNESDAY_FLAG);
		String thursdayFlagString = request.getParameter(THURSDAY_FLAG);
		String fridayFlagString = request.getParameter(FRIDAY_FLAG);
		String saturdayFlagString = request.getParameter(SATURDAY_FLAG);
		
		// A day counts as working only when its parameter is exactly "Y". An absent checkbox
		// parameter gives false.
		Boolean sundayFlag = new Boolean("Y".equals(sundayFlagString));
		Boolean mondayFlag = new Boolean("Y".equals(mondayFlagString));
		Boolean tuesdayFlag = new Boolean("Y".equals(tuesdayFlagString));
		Boolean wednesdayFlag = new Boolean("Y".equals(wednesdayFlagString));
		Boolean thursdayFlag = new Boolean("Y".equals(thursdayFlagString));
		Boolean fridayFlag = new Boolean("Y".equals(fridayFlagString));
		Boolean saturdayFlag = new Boolean("Y".equals(saturdayFlagString));
	
		CodeString firstDayCS =	CodeString.decode(request.getParameter(FIRST));
		// Sunday is the default, kept when decoding FIRST gives null or when its code is none of
		// the seven day names.
		Integer firstDay = CalendarConstants.SUNDAY_DAY_NUMBER;
		if(firstDayCS != null) {
		    String firstDayCode = firstDayCS.getCodeAsString();
			if("SUNDAY".equals(firstDayCode)) firstDay = CalendarConstants.SUNDAY_DAY_NUMBER;
			else if("MONDAY".equals(firstDayCode)) firstDay = CalendarConstants.MONDAY_DAY_NUMBER;
			else if("TUESDAY".equals(firstDayCode)) firstDay = CalendarConstants.TUESDAY_DAY_NUMBER;
			else if("WEDNESDAY".equals(firstDayCode)) firstDay = CalendarConstants.WEDNESDAY_DAY_NUMBER;
			else if("THURSDAY".equals(firstDayCode)) firstDay = CalendarConstants.THURSDAY_DAY_NUMBER;
			else if("FRIDAY".equals(firstDayCode)) firstDay = CalendarConstants.FRIDAY_DAY_NUMBER;
			else if("SATURDAY".equals(firstDayCode)) firstDay = CalendarConstants.SATURDAY_DAY_NUMBER;
		}
        
		CodeString holiday = CodeString.decode(request.getParameter(HOLIDAY));
		Integer parentCalendarId;

		// With no holiday choice, or one whose code gives no integer, the calendar takes
		// DEFAULT_PARENT_CALENDAR_ID as its parent.
		if (holiday == null || holiday.getCodeAsInteger() == null) {
			parentCalendarId = CalendarConstants.DEFAULT_PARENT_CALENDAR_ID;
		}
		else {
		    parentCalendarId = holiday.getCodeAsInteger();
		}
        
		// the working day starts at 8:00; if it would run past 23:00 it is shifted to end at 23:00
		float start = 8F;
		float end = start + hours;
		// For example, 10 hours gives 8 to 18 unchanged, while 20 hours gives an end of 28, which
		// is clamped to 23 with the start moved to 3.
		if (end > 23F) {
			end = 23F;
			start = 23F - hours;
		}
		Float startTime = new Float(start);
		Float endTime = new Float(end);
		Float duration = new Float(hours);
        
		Calendar regionalCalendar = null;
		// With no ID the form creates a new regional calendar, and createSetup builds its setup
		// before the single save.
		if (calendarId == null) {
			regionalCalendar = new Calendar(serverCon, "REGIONAL_CALENDAR",
					name, parentCalendarId, Boolean.FALSE);
			regionalCalendar.createSetup(serverCon, sundayFlag, mondayFlag,
                                         tuesdayFlag, wednesdayFlag, thursdayFlag,
					fridayFlag, saturdayFlag, firstDay, startTime, endTime,
                                         duration);
            
            try {
                Home.save(regionalCalendar, serverCon);
            } catch (AppException e) {
                Exception rootEx = e.getException();
                // A database error code of 1 is reported to the caller as -20 instead of an
                // exception. Any other failure is printed and rethrown.
                if (rootEx instanceof SQLException) {
                    if ( ((SQLException)rootEx).getErrorCode() == 1 ) {
                        // Duplicate key
                        return -20;
                    }
                }
                e.printStackTrace();
                throw e;
            }
			// The ID is read from the calendar only after the save has succeeded.
			return regionalCalendar.getCalendarId();
		}

		// Loaded for both the copy and the update branch, but only the update branch compares
		// against it.
		regionalCalendar = (Calendar) Home.load(Calendar.class,	calendarId, serverCon);

        if (copyFlag) {
            // Form values that the copy takes in place of the source calendar's, under the key
            // names Home.copy receives.
            HashMap valueMap = new HashMap();
            valueMap.put("calendarName", name);
            valueMap.put("parentCalendarId", parentCalendarId);
            valueMap.put("sundayFlag", sundayFlag);
            valueMap.put("mondayFlag", mondayFlag);
            valueMap.put("tuesdayFlag", tuesdayFlag);
            valueMap.put("wednesdayFlag", wednesdayFlag);
            valueMap.put("thursdayFlag", thursdayFlag);
            valueMap.put("fridayFlag", fridayFlag);
            valueMap.put("saturdayFlag", saturdayFlag);
            valueMap.put("firstDayOfWeek", firstDay);
            valueMap.put("duration", duration);
            try {
                regionalCalendar = (Calendar) Home.copy(Calendar.class,
                                                        calendarId, valueMap, serverCon);
                return regionalCalendar.getCalendarId();
            } catch (AppException e) {
                Exception rootEx = e.getException();
                if (rootEx instanceof SQLException) {
                    if ( ((SQLException)rootEx).getErrorCode() == 1 ) {
                        // Duplicate key
                        return -20;
                    }
                }
                throw e;
            }
        } else {
			// Each flag records one field that differs from the stored calendar, so
			// saveCalendarSettings is told which values to write.
			boolean newName = false;
			boolean newParentCalendarId = false;
            boolean newSundayFlag = false;
            boolean newMondayFlag = false;
            boolean newTuesdayFlag = false;
            boolean newWednesdayFlag = false;
            boolean newThursdayFlag = false;
            boolean newFridayFlag = false;
            boolean newSaturdayFlag = false;
            boolean newStart = false;
            boolean newEnd = false;
            boolean newDur = false; 
            boolean newFirst = false;
							
			// get the old Last Update Date first from the page for optimistic DBlock
		    String pageUpdateDate = request.getParameter("ENTITY_LAST_UPDATE_DATE");

			// if one of these changed values differ then set a 'newXXX' variable to true;
			if (!name.equals(regionalCalendar.getCalendarName())) {
				regionalCalendar.setCalendarName(name);
				newName = true;
			}
			// Parent IDs are compared by int value because they are Integer objects.
			if (parentCalendarId.intValue() != regionalCalendar.getParentCalendarId().intValue()) {
				regionalCalendar.setParentCalendarId(parentCalendarId);
				newParentCalendarId = true;
			}
			// Only the first setup in the list is compared and edited.
			CalendarSetup setup = (CalendarSetup) regionalCalendar.getSetup().get(0);

			if (sundayFlag.booleanValue() != setup.getSundayFlag().booleanValue()) {
				setup.setSundayFlag(sundayFlag);
				newSundayFlag = true;
			}
			if (mondayFlag.booleanValue() != setup.getMondayFlag().booleanValue()) {
				setup.setMondayFlag(mondayFlag);
				newMondayFlag = true;
			}
			if (tuesdayFlag.booleanValue() != setup.getTuesdayFlag().booleanValue()) {
				setup.setTuesdayFlag(tuesdayFlag);
				newTuesdayFlag = true;
			}
			if (wednesdayFlag.booleanValue() != setup.getWednesdayFlag().booleanValue()) {
				setup.setWednesdayFlag(wednesdayFlag);
				newWednesdayFlag = true;
			}
			if (thursdayFlag.booleanValue() != setup.getThursdayFlag().booleanValue()) {
				setup.setThursdayFlag(thursdayFlag);
				newThursdayFlag = true;
			}
			if (fridayFlag.booleanValue() != setup.getFridayFlag().booleanValue()) {
				setup.setFridayFlag(fridayFlag);
				newFridayFlag = true;
			}
			if (saturdayFlag.booleanValue() != setup.getSaturdayFlag().booleanValue()) {
				setup.setSaturdayFlag(saturdayFlag);
				newSaturdayFlag = true;
			}
			// Start and end come from the clamped values computed above, so changing hours can
			// flip several flags. Going from 8 to 10 hours keeps start at 8, so newStart stays
			// false, while end moves from 16 to 18 and duration from 8 to 10.
			if (start != setup.getStartTime().floatValue()) {
				setup.setStartTime(startTime);
				newStart = true;
			}
			if (end != setup.getEndTime().floatValue()) {
				setup.setEndTime(endTime);
				newEnd = true;
			}
			if (hours != setup.getDuration().floatValue()) {
				setup.setDuration(duration);
				newDur = true;
			}
			if (firstDay.intValue() != setup.getFirstDayOfWeek().intValue()) {
				setup.setFirstDayOfWeek(firstDay);
				newFirst = true;
			}

			try {
			    Calendar calendar = regionalCalendar;
			    Calendar.saveCalendarSettings(regionalCalendar, setup,
				    calendarId,
				    newName, 
					newParentCalendarId,
				    newSundayFlag,
				    newMondayFlag,
				    newTuesdayFlag,
				    newWednesdayFlag,
			 	    newThursdayFlag,
				    newFridayFlag,
				    newSaturdayFlag,
				    newStart,
				    newEnd,
				    newDur,
				    newFirst,
				    pageUpdateDate,
			 	    serverCon);
				// Evict the cache
				Home.flushCache(Calendar.class, calendarId);

				// The calendar is reloaded after its cache entry is flushed, so this load reads
				// the saved state rather than a cached copy.
				regionalCalendar = (Calendar) Home.load(Calendar.class,
                                                        calendarId, serverCon);
				return regionalCalendar.getCalendarId();
			} catch (AppException e) {
				// The same duplicate-key mapping as in create and copy applies, so all three
				// branches return -20 for error code 1.
				Exception rootEx = e.getException();
				if (rootEx instanceof SQLException) {
				    if ( ((SQLException)rootEx).getErrorCode() == 1 ) {
				        // Duplicate key
				        return -20;
				    }
				}
				throw e;
			}
			
        }
	}
	
	/**
	 * Checks run in a fixed order. A missing ID is an error, and an ID below 30000 returns
	 * silently before any permission check. Modify permission and the calendar's type are then
	 * verified before anything is locked.
	 */
	public static void deleteCalendar(HttpServletRequest req) throws Exception{
		HttpSession session = req.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		Integer deleteID = WebBaseController.getIntegerParameter(req,
                                                                 "CALENDAR_ID");
		if (deleteID == null) {
			throw new AppException("KNTA_Messages", 
                                   "MISSING_REQUIRED_URL_PARAMETER",
					new String[] { "CALENDAR_ID" });
		}

		//can't delete standard calendar
		if (deleteID.intValue() < 30000) {
			return;
		}
		if (!CalendarSecurityController.canModifyRegionalCalendars(req)) { 
			throw new AppException("KNTA_Messages", "PERMISSION_DENIED_DELETE_REGIONAL_CALENDAR");
		}
	
		Calendar toDelete = (Calendar)Home.load(Calendar.class, deleteID, serverCon);
		
		if (!toDelete.getCalendarTypeCode().equals("REGIONAL_CALENDAR")) {
		    throw new AppException("KNTA_Messages", "DELETE_NON_REGIONAL_CALENDAR");
		} else {
			try {
			 	// The calendar is locked before deletion. A LockException from either step is
			 	// wrapped in AppException.
			 	toDelete.lock(serverCon);
			 	Home.delete(toDelete, serverCon);
			} catch (LockException e) {
			    throw new AppException(e);
			} finally {
			    // Unlocks whenever the entity is still locked after the attempt, including when
			    // Home.delete throws.
			    if (toDelete != null && toDelete.isLocked()) {
			        toDelete.unlock();
			    }
			}
		}
	}
	
}
