/*
 * Backs the page where an administrator picks the system default calendar. processRequest only
 * enforces the permission check; the page then calls loadRegionalCalendarsInfo for the rows,
 * getSettingsText for each row's label and getSystemDefaultCalendar for the current choice, all
 * through the session's server connection. saveDefaultCalendar runs on submit: it loads the chosen
 * calendar, rejects it if it changed since the page was rendered, saves it under a row lock and
 * then records it as the system default.
 */
package com.solbevex.core.cal.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.web.util.CalendarWebConstants;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
    Controller class for Set Default Calendar page. Implements methods for
    setting a calendar as default and creating the text label for each
    available calendar.
 */
public class SetDefaultCalendarController extends WebBaseController {
	/**
	 * Parameterized update of the SYSTEM_DEFAULT_CALENDAR_ID server parameter; its single bind
	 * variable receives the new value.
	 */
	protected static final String UPDATE_SYSTEM_DEFAULT_CAL_ID = 
		"UPDATE knta_server_parameters SET value = ? " +
		"WHERE parameter_name = 'SYSTEM_DEFAULT_CALENDAR_ID'\n";

	public void processRequest(HttpServletRequest request) throws AppException {
		checkSecurity(request);
	}

	/**
		Checks if the user has access to set default calendars
	 */
	protected void checkSecurity(HttpServletRequest request)
		throws AppException {
		try {
			HttpSession session = request.getSession(false);
			AccessKey accessKey =
				SessionData.getUserInfoPacket(session).getAccessKey();
			// Both grants are required; lacking either one raises CANNOT_SET_DEFAULT_CALENDAR.
			if ((accessKey.canUnlock(8))
				&& (accessKey.canUnlock(1101))) {
				// success
			} else
				throw new AppException(
					"KDSH_Messages",
					"CANNOT_SET_DEFAULT_CALENDAR");
		} catch (AppException ae) {
			// Rethrown unchanged so the permission message reaches the caller instead of being
			// wrapped by the generic handler below.
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
		Gets calendar information for all existing calendars
	 */
	public QueryResult loadRegionalCalendarsInfo(HttpServletRequest request)
		throws AppException {
		try {
			HttpSession session = request.getSession(false);
			RemoteServerConnection serverCon =
				SessionData.getServerConnection(session);
			return Calendar.loadRegionalCalendarsInfo(serverCon);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
		Sets the calendar selected by the user as the new default calendar
	 */
	public void saveDefaultCalendar(HttpServletRequest request)
		throws AppException {
		try {
			HttpSession session = request.getSession(false);
			RemoteServerConnection serverCon =
				SessionData.getServerConnection(session);
			Integer newDefaultID;
			// A missing or non-numeric SELECTED_DEFAULT makes the Integer constructor throw
			// NumberFormatException, which the last catch wraps in an AppException.
			newDefaultID =
				new Integer(
					request.getParameter(
						"SELECTED_DEFAULT"));
			String lastUpdateDate =
				request.getParameter(CalendarWebConstants.ENTITY_LAST_UPDATE_DATE);
			Calendar newDefCal =
				(Calendar) Home.load(Calendar.class, newDefaultID, serverCon);
			// The flag is only set in memory here; nothing is written until Home.save below.
			newDefCal.setDefaultCalendarFlag(new Boolean(true));
			// Read from the freshly loaded entity so it can be compared with the timestamp the
			// page was rendered with.
			String newLastUpdateDate =
				newDefCal.getEntityLastUpdateDate().toString();
			try {
				// Only rows that already exist are locked; the finally block still calls unlock in
				// either case.
				if (newDefCal.isPersisted())
					newDefCal.lock(serverCon);
				String calendarEntityName =
					ResourceUtil.getValue(
						"KDRV_Resources",
						"CALENDAR_ENTITY_NAME.TXT");
				Message rawLockMessage =
					ResourceUtil.getMessage(
						"KNTA_Messages",
						"LOCK_ROW_UPDATED");
				// Fills the LOCK_ROW_UPDATED text with the calendar entity label and this
				// calendar's name, for use if the timestamps differ.
				String lockMessage =
					MessageFormatter.formatMessage(
						rawLockMessage,
						new String[] {
							calendarEntityName,
							newDefCal.getCalendarName()});
				// the calendar was changed by someone else since the page was loaded
				if (!lastUpdateDate.equals(newLastUpdateDate))
					throw new LockException(
						"LOCK_ROW_UPDATED",
						lockMessage);
				// Saving happens only after the lock is held and the timestamps match, so a
				// concurrent change is never overwritten.
				Home.save(newDefCal, serverCon);
			} finally {
				// Runs on success and on every exception, including the LockException above, so
				// the row lock is released.
				newDefCal.unlock();
			}
			// Runs after unlocking and only if the save did not throw.
			Calendar.updateSysDefaultCalID(newDefCal, serverCon);
		} catch (LockException le) {
			// LockException is caught first so it becomes an AppException with code 10 and the
			// lock message name, instead of falling to the generic wrapper.
			throw new AppException(
				10,
				le.getMessageName(),
				le.getMessage());
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
	
	/**
		Used to get data representing the current system default calendar.
	 */
	public Calendar getSystemDefaultCalendar(HttpServletRequest request) throws AppException {
		try {
			HttpSession session = request.getSession(false);
			RemoteServerConnection serverCon =
				SessionData.getServerConnection(session);

			return Calendar.getSystemDefaultCalendar(serverCon);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}


	/**
		Creates the text label describing each available calendar
	 */
	public String getSettingsText(PageContext pageContext, QueryResult results, int rowIndex) {
		// The label has the form duration, hours unit, working days, then the holiday schedule
		// name or a "none" text. The initial capacity of 50 is only a hint and the buffer grows as
		// needed.
		StringBuffer buf = new StringBuffer(50);
		buf.append(results.getValue("DURATION", rowIndex) + " " +
			LocaleController.getValue(pageContext,
			"HOURS_DAY_UNIT.TXT",
			"KEXP_Resources") + ", ");
		List workingDays = new ArrayList(7);
		// Stays true only while each newly added day directly follows the previously added one.
		// Sunday and Monday are never checked, so Sunday plus Monday counts as a range.
		boolean isConsecutive = true;
		// 0 = Sunday ... 6 = Saturday
		int previousDay = -1;

		if (results.getValue("SUNDAY_FLAG", rowIndex).equals("Y")) {
			workingDays.add(
				LocaleController.getValue(pageContext,
				"SUNDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 0;
		}
		if (results.getValue("MONDAY_FLAG", rowIndex).equals("Y")) {
			workingDays.add(
				LocaleController.getValue(pageContext,
				"MONDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 1;
		}
		if (results.getValue("TUESDAY_FLAG", rowIndex).equals("Y")) {
			// Example: Monday and Wednesday set. At Wednesday previousDay is 1, not 2, so
			// isConsecutive becomes false and the days are listed separately as "Mon, Wed, ".
			if ((workingDays.size() > 0) && !(previousDay == 1))
				isConsecutive = false;
			workingDays.add(
				LocaleController.getValue(pageContext,
				"TUESDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 2;
		}
		if (results.getValue("WEDNESDAY_FLAG", rowIndex).equals("Y")) {
			if ((workingDays.size() > 0)
				&& !(previousDay == 2))
				isConsecutive = false;
			workingDays.add(
				LocaleController.getValue(pageContext,
				"WEDNESDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 3;
		}
		if (results.getValue("THURSDAY_FLAG", rowIndex).equals("Y")) {
			if ((workingDays.size() > 0)
				&& !(previousDay == 3))
				isConsecutive = false;
			workingDays.add(
				LocaleController.getValue(pageContext,
				"THURSDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 4;
		}
		if (results.getValue("FRIDAY_FLAG", rowIndex).equals("Y")) {
			if ((workingDays.size() > 0)
				&& !(previousDay == 4))
				isConsecutive = false;
			workingDays.add(
				LocaleController.getValue(pageContext,
				"FRIDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 5;
		}
		if (results.getValue("SATURDAY_FLAG", rowIndex).equals("Y")) {
			if ((workingDays.size() > 0)
				&& !(previousDay == 5))
				isConsecutive = false;
			workingDays.add(
				LocaleController.getValue(pageContext,
				"SATURDAY_FLAG.TXT",
				"KEXP_Resources"));
			previousDay = 6;
		}
		// Every branch ends with ", " so the holiday text can follow directly. For Monday through
		// Friday the range form yields "Mon-Fri, ".
		if (workingDays.size() == 0) {
			buf.append(
				LocaleController.getValue(pageContext,
				"NO_WORKING_DAYS.TXT",
				"KEXP_Resources") + ", ");
		} else if (workingDays.size() == 1) {
			buf.append(workingDays.get(0) + ", ");
		} else if (isConsecutive) {
			buf.append(workingDays.get(0) + "-");
			buf.append(workingDays.get(workingDays.size() - 1) + ", ");
		} else {
			for (Iterator it = workingDays.iterator(); it.hasNext();) {
				buf.append(it.next() + ", ");
			}
		}
		String holiday = (String) results.getValue("PARENT_CALENDAR_NAME", rowIndex);
		// A null or empty parent calendar name is shown as the localized no-holiday-schedule text.
		if (holiday == null || holiday.equals(""))
			buf.append(LocaleController.getValue(pageContext,
				"NO_HOLIDAY_SCHEDULE.TXT",
				"KEXP_Resources"));
		else
			buf.append(results.getValue("PARENT_CALENDAR_NAME", rowIndex));
		return buf.toString();
	}	
}
