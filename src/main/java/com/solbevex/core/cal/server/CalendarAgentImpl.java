package com.solbevex.core.cal.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.cal.util.CalendarConstants;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.RowValues;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.core.util.UsageContainer;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RemoteCalendarAgent
 * 
 */
public class CalendarAgentImpl implements RemoteCalendarAgent {
	/**
	 * Shared instance. The class keeps no per-instance fields, only static class caches.
	 */
	public static final CalendarAgentImpl ME = new CalendarAgentImpl();

	// string used to get the id of the default calendar
	protected static final String SELECT_SYSTEM_DEFAULT_CAL_ID =
        "SELECT value\n" +
        "  FROM knta_server_parameters\n" +
        " WHERE parameter_name = 'SYSTEM_DEFAULT_CALENDAR_ID'\n";

	// string used to get the id and name of the default calendar
	protected static final String SELECT_SYSTEM_DEFAULT_CAL_ID_AND_NAME =
        "SELECT a.calendar_id, a.calendar_name \n"
            + "FROM kdrv_calendars a, knta_server_parameters p \n"
            + "where a.calendar_id = p.value and p.parameter_name = 'SYSTEM_DEFAULT_CALENDAR_ID'\n";

	// string to get the regional cal_id of the users having the given resource cal_id
    protected static final String SELECT_REGIONAL_CAL_FROM_RESOURCE =
        "SELECT kdrv_calendar_util.get_regional_cal_for_user (u.user_id)\n" + "  FROM knta_users u\n"
            + " WHERE u.calendar_id = :cal_id";

	// string to match a project id with its cal_id
    protected static final String SELECT_REGIONAL_CAL_FROM_PROJECT =
        "SELECT kdrv_calendar_util.get_calendar_for_project (:proj_id)\n" + "  FROM DUAL";

	// string to match a userId with its cal_id
    protected static final String SELECT_REGIONAL_CAL_FROM_USER =
        "SELECT kdrv_calendar_util.get_regional_cal_for_user (:user_id)\n" + "  FROM DUAL\n";

	// string to select the cal_id of the resource using user id
    protected static final String SELECT_RESOURCE_CAL_FROM_USER =
        "SELECT calendar_id\n" + "  FROM knta_users \n" + " WHERE user_id = :user_id";

	// string to select userId, resource cal_id and regional cal_id for a collection of user id's
    protected static final String SELECT_RESOURCE_AND_REGIONAL_CAL_FOR_USERS =
        "SELECT user_id, u.calendar_id, kdrv_calendar_util.get_regional_cal_for_user (u.user_id) \n"
            + "  FROM knta_users u\n" + " WHERE ";

	// string to select userId, start/end dates, resource cal_id and regional cal_id for a collection of user id's
    protected static final String SELECT_RESOURCE_AND_REGIONAL_CAL_FOR_ENABLED_USERS =
        "SELECT u.user_id, u.start_date, u.end_date, u.calendar_id, kdrv_calendar_util.get_regional_cal_for_user (u.user_id) \n"
            + "  FROM knta_users u\n" + " WHERE ";

	// string used to update the id of the default calendar
    protected static final String UPDATE_SYSTEM_DEFAULT_CAL_ID =
        "UPDATE knta_server_parameters SET value = ? WHERE parameter_name = 'SYSTEM_DEFAULT_CALENDAR_ID'\n";

	// string used to update the calendars information
    protected static final String UPDATE_CALENDAR_STATEMENT =
        "UPDATE KDRV_CALENDARS   SET last_update_date = CURRENT_DATE"
            + "     , last_updated_by = ?     , entity_last_update_date = CURRENT_DATE"
            + "     , calendar_name = ?     , parent_calendar_id = ? WHERE calendar_id = ?";

	// string used to update the calendar setup information
    protected static final String UPDATE_SETUP_STATEMENT =
        "UPDATE KDRV_CALENDAR_SETUPS    SET last_updated_by = ?"
            + "     , last_update_date = CURRENT_DATE     , sunday_flag = ?     , monday_flag = ?"
            + "     , tuesday_flag = ?     , wednesday_flag = ?     , thursday_flag = ?"
            + "     , friday_flag = ?     , saturday_flag = ?     , first_day_of_week = ?"
            + "     , start_time = ?     , end_time = ?     , duration = ? WHERE calendar_id = ?";

	// string used to handle the change in parent calendar
    protected static final String CHANGE_PARENT_STATEMENT =
        "UPDATE kdrv_working_days w         SET w.last_updated_by = ?"
            + "          , w.last_update_date = CURRENT_DATE         , w.working_day_flag = ("
            + "          select nvl(holNew.working_day_flag                     , decode(mod(trunc(wd.working_day_date) - trunc(wd.working_day_date, 'IW') + 1, 7) + 1"
            + "                              , 1, ?                              , 2, ?"
            + "                              , 3, ?                              , 4, ?"
            + "                              , 5, ?                              , 6, ?"
            + "                              , 7, ?                              ,'Y'"
            + "                             )                     )             from kdrv_working_days wd"
            + "               , kdrv_calendar_exceptions holNew           where wd.working_day_id = w.working_day_id"
            + "             and wd.calendar_id = ?            and holNew.calendar_id(+) = ?"
            + "              and holNew.event_date(+) = wd.working_day_date         )"
            + "       WHERE w.calendar_id = ?        AND w.working_day_id in (select wor.working_day_id"
            + "                                    from kdrv_working_days wor"
            + "                                       , kdrv_calendar_exceptions holNew"
            + "                                     , kdrv_calendar_exceptions holOld"
            + "                                     , kdrv_calendar_exceptions reg"
            + "                                 where wor.calendar_id = ?"
            + "                                     and holNew.calendar_id(+) = ?"
            + "                                     and holNew.event_date(+) = wor.working_day_date"
            + "                                   and holOld.calendar_id(+) = ?"
            + "                                     and holOld.event_date(+) = wor.working_day_date"
            + "                                   and reg.calendar_id(+) = ?"
            + "                                     and reg.event_date(+) = wor.working_day_date"
            + "                                   and (holNew.calendar_exception_id is not null"
            + "                                        or holOld.calendar_exception_id is not null)"
            + "                                   and reg.calendar_exception_id is null)";

	// string used as 1st part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_1 =
        "update kdrv_working_days w set w.working_day_flag =" + "     (select"
            + "      nvl(reg.working_day_flag," + "          nvl(hol.working_day_flag,"
            + "              decode(mod(trunc(wd.working_day_date) - trunc(wd.working_day_date, 'IW') + 1, 7) + 1"
            + "                    , 1, '";

	// string used as 2nd part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_2 = "'" + "                    , 2, '";

	// string used as 3rd part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_3 = "'" + "                    , 3, '";

	// string used as 4th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_4 = "'" + "                    , 4, '";

	// string used as 5th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_5 = "'" + "                    , 5, '";

	// string used as 6th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_6 = "'" + "                    , 6, '";

	// string used as 7th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_7 = "'" + "                    , 7, '";

	// string used as 8th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_8 =
        "'" + "                    ,'Y')         ))     from kdrv_calendar_exceptions reg"
            + "        , kdrv_calendar_exceptions hol"
            + "        , kdrv_working_days wd    where wd.working_day_id = w.working_day_id"
            + "      and wd.working_day_date = reg.event_date(+)"
            + "      and reg.calendar_id(+) = ";

	// string used as 9th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_9 =
        "      and wd.working_day_date = hol.event_date(+)      and hol.calendar_id(+) = ";

	// string used as 10th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_10 =
        "                                )  , last_updated_by = ";

	// string used as 11th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_11 =
        "  , last_update_date = CURRENT_DATE where w.calendar_id = ";

	// string used as 12th part of the calendar working days data
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_12 = "  and mod(trunc(w.working_day_date) - trunc(w.working_day_date, 'IW') + 1, 7) + 1 in (";

	// string used to determine if the calendar is used by any region or as the system default calendar.
    protected static final String IN_USE_QUERY_STATEMENT =
        "SELECT r.calendar_id " + "\n  FROM knta_regions r " + "\n  WHERE r.calendar_id = ? "
            + "\n  UNION " + "\n SELECT TO_NUMBER(p.value) " + "\n   FROM knta_server_parameters p "
            + "\n  WHERE p.parameter_name = 'SYSTEM_DEFAULT_CALENDAR_ID' " + "\n    AND TO_NUMBER(p.value) = ? " + "\n ";

	// string used to load the enabled regional calendars with their setup information
    protected static final String SELECT_REGIONAL_CALENDAR_INFO =
        "SELECT reg.calendar_id, reg.calendar_name, reg.default_calendar_flag,"
            + "\n       s.duration, p.calendar_name parent_calendar_name, s.sunday_flag, s.monday_flag, s.tuesday_flag,"
            + "\n       s.wednesday_flag, s.thursday_flag, s.friday_flag, s.saturday_flag, reg.entity_last_update_date"
            + "\n  FROM kdrv_calendars reg, kdrv_calendar_setups s, kdrv_calendars p"
            + "\n WHERE s.calendar_id = reg.calendar_id" + "\n   AND p.calendar_id (+) = reg.parent_calendar_id"
            + "\n   AND reg.calendar_type_code = 'REGIONAL_CALENDAR'" + "\n   AND reg.enabled_flag = 'Y'"
            + "\n ORDER BY UPPER(reg.calendar_name)";
	
	// KNTA usage query: regions using the calendar
	protected static final String GET_CALENDAR_USAGE =
        "select reg.region_id as Col0, reg.region_name as Col1, reg.description as Col2, reg.enabled_flag as Col3 "
            + "from knta_regions reg where reg.calendar_id = ? order by Col1";

	/**
	 * Saves the calendar settings in the calendar editor. Locks the calendar, checks that it was not updated since the
	 * edit page was loaded, updates the calendar row, the working days affected by a changed parent calendar, the
	 * working day length, the setup row and the changed working days, and commits the transaction in the end.
	 * 
	 */
	public void saveCalendarSettings(Calendar regionalCalendar, // the region calendar bean
		CalendarSetup setup, // the calendar setup bean
		int calendarId, // the calendar id
		boolean newName, // true if the user entered a new name
		boolean newParentCalendarId, // if the user selected a different parent calendar id
		boolean newSundayFlag, // has a working flag for sunday changed
		boolean newMondayFlag, // has a working flag for monday changed
		boolean newTuesdayFlag, // has a working flag for tuesday changed
		boolean newWednesdayFlag, // has a working flag for wednesday changed
		boolean newThursdayFlag, // has a working flag for thursday changed
		boolean newFridayFlag, // has a working flag for friday changed
		boolean newSaturdayFlag, // has a working flag for saturday changed
		boolean newStart, // new start time
		boolean newEnd, // new end time
		boolean newDur, // new working day duration
		boolean newFirst, // new first day of week
		String pageUpdateDate, // last update in the edit page
		RemoteServerConnection serverCon // server handle
	) throws AppException, LockException {
		boolean updateCalendar = false;
		boolean updateSetup = false;
		boolean updateWorkingDays = false;
		boolean updateParentId = false;

		// determine which update statements to construct and send
		// based on which fields were changed
		if (newName) {
			updateCalendar = true;
		}
		// A new parent is stored in the calendar row and also changes which parent exceptions
		// apply to the working days.
		if (newParentCalendarId) {
			updateCalendar = true;
			updateParentId = true;
		}
		if (newStart || newEnd || newDur || newFirst) {
			updateSetup = true;
		}
		// A changed weekday flag must update both the setup row and the stored working days, while
		// start, end, duration and first day of week live in the setup row only.
		if (newSundayFlag || newMondayFlag || newTuesdayFlag || newWednesdayFlag || newThursdayFlag
			|| newFridayFlag || newSaturdayFlag) {
			updateSetup = true;
			updateWorkingDays = true;
		}

		// send update statements (if any changes were made to the calendar)
		if (updateCalendar || updateSetup || updateWorkingDays || updateParentId) {
			ConnectionHolder c = new ConnectionHolder();

			try {
				// The lock is taken before the stale check so that no other save can slip in
				// between the check and the updates.
				regionalCalendar.lock(serverCon);

				// Optimistic check, made after taking the lock. The page must send back the exact
				// Timestamp.toString() form ("yyyy-mm-dd hh:mm:ss.f..."), or the save fails as
				// updated by someone else. A null pageUpdateDate skips the check.
				Timestamp lastUpdateDate = regionalCalendar.getEntityLastUpdateDate();
				if (pageUpdateDate != null && !pageUpdateDate.equals(lastUpdateDate.toString()))
					throw new LockException("LOCK_ROW_UPDATED", null);

				c.setup(serverCon, regionalCalendar);

				int userId = c.srv.getUserID();
				int parentId = regionalCalendar.getParentCalendarId();
				// The calendar row is rewritten on every save, even when only setup fields
				// changed. This moves entity_last_update_date forward, and other editors' pages
				// are compared against that date.
				updateCalendarRow(c, userId, regionalCalendar.getCalendarName(), parentId, calendarId);

				// The parent change runs before the weekday update, and both use the new parent id
				// and the new setup flags. The parent step only rewrites days carrying a parent
				// exception. The weekday step only rewrites weekdays whose flag changed.
				if (updateParentId) {
					int originalParentId = regionalCalendar.getOriginalParentId();
					handleChangedParentCalendar(c, calendarId, originalParentId, parentId, userId, setup);
				}

				if (updateSetup) {
					// The working-day length procedure runs only when the duration changed. A
					// change of start time alone reaches only the setup row, even though the start
					// time is passed here too.
					if (newDur) {
						updateWorkingDayLength(c, calendarId, userId, setup.getDuration(), setup.getStartTime());
					}
					updateSetupRow(c, userId, calendarId, setup);

					if (updateWorkingDays) {
						updateWorkingDays(c, newSundayFlag, newMondayFlag, newTuesdayFlag, newWednesdayFlag,
							newThursdayFlag, newFridayFlag, newSaturdayFlag, setup.getSundayFlag(),
							setup.getMondayFlag(), setup.getTuesdayFlag(), setup.getWednesdayFlag(),
							setup.getThursdayFlag(), setup.getFridayFlag(), setup.getSaturdayFlag(), calendarId,
							parentId, userId);
					}
				}

				// Nothing is committed until every update above has run. A SQLException at any
				// step goes out as an AppException before this line is reached.
				c.commit();
			} catch (SQLException e) {
				throw new AppException(e);
			} finally {
				// The lock is released only if it is still held, because an exception may come
				// before or after lock() succeeded.
				c.cleanup();
				if (regionalCalendar != null && regionalCalendar.isLocked())
					regionalCalendar.unlock();
			}
		}
	}

	/**
	 * Updates a table row (in kdrv_calendar) associated with a calendar window update.
	 */
	protected static void updateCalendarRow(ConnectionHolder c, int userId, String calendarName, int parentCalendarId,
		int calendarId) throws SQLException {
		PreparedStatement stmt = null;
		stmt = c.con.prepareStatement(UPDATE_CALENDAR_STATEMENT);
		// Binds follow the placeholder order of UPDATE_CALENDAR_STATEMENT: updater, name, parent,
		// then the calendar id in the WHERE clause.
		stmt.setInt(1, userId);
		stmt.setString(2, calendarName);
		stmt.setInt(3, parentCalendarId);
		stmt.setInt(4, calendarId);
		stmt.execute();

		if (stmt != null) {
			DBUtils.hardClose(stmt);
		}
	}

	/**
	 * Updates a table row (kdrv_calendar_setups) associated with a calendar window update.
	 */
	protected static void updateSetupRow(ConnectionHolder c, int userId, int calendarId, CalendarSetup setup)
		throws SQLException {
		PreparedStatement stmt = null;
		stmt = c.con.prepareStatement(UPDATE_SETUP_STATEMENT);
		// Binds follow the placeholder order of UPDATE_SETUP_STATEMENT. Weekday flags are stored
		// as 'Y'/'N'; times and duration as floats.
		stmt.setInt(1, userId);
		stmt.setString(2, DBUtils.getYN(setup.getSundayFlag()));
		stmt.setString(3, DBUtils.getYN(setup.getMondayFlag()));
		stmt.setString(4, DBUtils.getYN(setup.getTuesdayFlag()));
		stmt.setString(5, DBUtils.getYN(setup.getWednesdayFlag()));
		stmt.setString(6, DBUtils.getYN(setup.getThursdayFlag()));
		stmt.setString(7, DBUtils.getYN(setup.getFridayFlag()));
		stmt.setString(8, DBUtils.getYN(setup.getSaturdayFlag()));
		stmt.setInt(9, setup.getFirstDayOfWeek());
		stmt.setFloat(10, setup.getStartTime());
		stmt.setFloat(11, setup.getEndTime());
		stmt.setFloat(12, setup.getDuration());
		stmt.setInt(13, calendarId);
		stmt.execute();

		if (stmt != null) {
			DBUtils.hardClose(stmt);
		}
	}

	/**
	 * Handles the case where the parent calendar is modified for the calendar.
	 */
	protected static void handleChangedParentCalendar(ConnectionHolder c, int calendarId, int originalParentId,
		int parentCalendarId, int userId, CalendarSetup setup) throws SQLException {
		PreparedStatement stmt = null;
		stmt = c.con.prepareStatement(CHANGE_PARENT_STATEMENT);
		stmt.setInt(1, userId);

		// The seven flags bind in Sunday-to-Saturday order because the statement's decode keys are
		// 1 to 7 and mod(trunc(d) - trunc(d, 'IW') + 1, 7) + 1 numbers the days from Sunday.
		// trunc(d, 'IW') is the ISO week's Monday, so a Monday gives mod(0 + 1, 7) + 1 = 2 and a
		// Sunday gives mod(6 + 1, 7) + 1 = 1.
		stmt.setString(2, DBUtils.getYN(setup.getSundayFlag()));
		stmt.setString(3, DBUtils.getYN(setup.getMondayFlag()));
		stmt.setString(4, DBUtils.getYN(setup.getTuesdayFlag()));
		stmt.setString(5, DBUtils.getYN(setup.getWednesdayFlag()));
		stmt.setString(6, DBUtils.getYN(setup.getThursdayFlag()));
		stmt.setString(7, DBUtils.getYN(setup.getFridayFlag()));
		stmt.setString(8, DBUtils.getYN(setup.getSaturdayFlag()));

		// Binds 9 to 15 follow the placeholder order. The calendar itself fills 9, 11, 12 and 15,
		// the new parent fills 10 and 13, and the original parent fills 14. Only days where the
		// old or new parent has an exception and this calendar has none of its own are rewritten.
		// They take the new parent's exception flag if there is one, else the weekday flag bound
		// above.
		stmt.setInt(9, calendarId);
		stmt.setInt(10, parentCalendarId);
		stmt.setInt(11, calendarId);
		stmt.setInt(12, calendarId);
		stmt.setInt(13, parentCalendarId);

		stmt.setInt(14, originalParentId);
		stmt.setInt(15, calendarId);

		stmt.execute();

		if (stmt != null) {
			DBUtils.hardClose(stmt);
		}
	}

	/**
	 * Generates the 'update workingdays' statement for the calendar and executes it. Only the days of the week whose
	 * working flag has changed are updated; the new flags are taken from the given Boolean values, unless the calendar
	 * or its parent calendar has an exception for the day.
	 */
	public static void updateWorkingDays(ConnectionHolder c, boolean newSundayFlag, boolean newMondayFlag,
		boolean newTuesdayFlag, boolean newWednesdayFlag, boolean newThursdayFlag, boolean newFridayFlag,
		boolean newSaturdayFlag, Boolean sundayFlag, Boolean mondayFlag, Boolean tuesdayFlag, Boolean wednesdayFlag,
		Boolean thursdayFlag, Boolean fridayFlag, Boolean saturdayFlag, int calendarId, int parentCalendarId,
		int userId) throws AppException, SQLException {
		// The day numbers are joined with commas, with no leading comma. For example, a changed
		// Monday and Friday give two entries separated by one comma.
		StringBuffer changedDayNumbers = new StringBuffer(13);

		// take care of the sunday:
		if (newSundayFlag) {
			changedDayNumbers.append(CalendarConstants.SUNDAY_DAY_STRING);
		}

		// take care of the monday:
		if (newMondayFlag) {
			if (changedDayNumbers.length() > 0) {
				changedDayNumbers.append(",");
			}
			changedDayNumbers.append(CalendarConstants.MONDAY_DAY_STRING);
		}

		// take care of the tuesday:
		if (newTuesdayFlag) {
			if (changedDayNumbers.length() > 0) {
				changedDayNumbers.append(",");
			}
			changedDayNumbers.append(CalendarConstants.TUESDAY_DAY_STRING);
		}

		// take care of the wednesday:
		if (newWednesdayFlag) {
			if (changedDayNumbers.length() > 0) {
				changedDayNumbers.append(",");
			}
			changedDayNumbers.append(CalendarConstants.WEDNESDAY_DAY_STRING);
		}

		// take care of the thursday:
		if (newThursdayFlag) {
			if (changedDayNumbers.length() > 0) {
				changedDayNumbers.append(",");
			}
			changedDayNumbers.append(CalendarConstants.THURSDAY_DAY_STRING);
		}

		// take care of the friday:
		if (newFridayFlag) {
			if (changedDayNumbers.length() > 0) {
				changedDayNumbers.append(",");
			}
			changedDayNumbers.append(CalendarConstants.FRIDAY_DAY_STRING);
		}

		// take care of the saturday:
		if (newSaturdayFlag) {
			if (changedDayNumbers.length() > 0) {
				changedDayNumbers.append(",");
			}
			changedDayNumbers.append(CalendarConstants.SATURDAY_DAY_STRING);
		}

		// If no weekday flag changed, the list is empty and no statement is built, because an
		// empty IN () list is not valid SQL.
		if (changedDayNumbers.length() > 0) {
			StringBuffer updateWorkingDaysStatement = new StringBuffer();

			// create the working days statement block for the changed day numbers.
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_1);
			// The flag values are put into the SQL text as 'Y'/'N' literals, in the same
			// Sunday-to-Saturday order as the decode keys 1 to 7. A day's flag comes first from
			// this calendar's own exception (reg, calendarId), then from the parent's exception
			// (hol, parentCalendarId), then from the weekday flag. 'Y' is used if the day number
			// matches no key.
			updateWorkingDaysStatement.append(DBUtils.getYN(sundayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_2);
			updateWorkingDaysStatement.append(DBUtils.getYN(mondayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_3);
			updateWorkingDaysStatement.append(DBUtils.getYN(tuesdayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_4);
			updateWorkingDaysStatement.append(DBUtils.getYN(wednesdayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_5);
			updateWorkingDaysStatement.append(DBUtils.getYN(thursdayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_6);
			updateWorkingDaysStatement.append(DBUtils.getYN(fridayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_7);
			updateWorkingDaysStatement.append(DBUtils.getYN(saturdayFlag));
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_8);
			updateWorkingDaysStatement.append(calendarId);
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_9);
			updateWorkingDaysStatement.append(parentCalendarId);
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_10);
			updateWorkingDaysStatement.append(userId);
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_11);
			updateWorkingDaysStatement.append(calendarId);
			// The changed day strings end up in an IN list compared against the same 1 (Sunday) to
			// 7 (Saturday) number. Weekdays whose flag did not change keep their rows untouched.
			updateWorkingDaysStatement.append(UPDATE_WORKING_DAYS_STATEMENT_12);
			updateWorkingDaysStatement.append(changedDayNumbers.toString());
			updateWorkingDaysStatement.append(")");

			Statement stmt = null;
			stmt = c.con.createStatement();
			stmt.execute(updateWorkingDaysStatement.toString());

			if (stmt != null) {
				DBUtils.hardClose(stmt);
			}
		}
	}

	/**
	 * Updates the duration or/and start time of all working days that are still owned by the calendar
	 */
	protected static void updateWorkingDayLength(ConnectionHolder c, int calendarId, int userId, Float duration,
		Float startTime) throws AppException, SQLException {
		CallableStatementInfo csi = c.srv.getCallableStatementInfo("KDRV_SCHEDULING_UTIL.CHANGE_WORKING_DAY_LENGTH");
		CallableStatement cs = c.con.prepareCall(csi.call);
		csi.registerOutParameters(cs);

		// Parameter positions follow the procedure's signature as described by the
		// CallableStatementInfo: duration, user, calendar, start time.
		csi.setFloat(cs, 1, duration);
		csi.setInt(cs, 2, userId);
		csi.setInt(cs, 3, calendarId);
		csi.setFloat(cs, 4, startTime);
		cs.execute();

		CallableStatementResults csr = csi.getCallableStatementResults(cs);
		cs.close();
		cs = null;

		// any message type other than success is reported as an error
		if (csr.getInt("O_MESSAGE_TYPE") != 0) {
			throw new AppException(csr);
		}
	}

	/**
	 * Checks to see if calendar is used by a region or as the system default calendar
	 */
	public boolean isCalendarInUse(Calendar regionalCal, RemoteServerConnection serverCon) throws AppException {
		int calendarId = regionalCal.getCalendarId();
		ConnectionHolder c = new ConnectionHolder();
		PreparedStatement stmt = null;
		try {
			c.setup(serverCon, regionalCal);
			stmt = c.con.prepareStatement(IN_USE_QUERY_STATEMENT);
			stmt.setInt(1, calendarId);
			stmt.setInt(2, calendarId);
			ResultSet rs = stmt.executeQuery();

			// Any row from either side of the UNION, a region or the system default parameter,
			// counts as in use.
			if (!rs.next()) {
				return false; // the calendar is not in use
			}
			return true; // the calendar is in use and cannot be deleted
		} catch (SQLException sqe) {
			throw new AppException(sqe);
		} finally {
			c.cleanup();
			if (stmt != null) {
				DBUtils.hardClose(stmt);
			}
		}
	}

	public Calendar getSystemDefaultCalendar(RemoteServerConnection serverCon) throws AppException, RemoteException {
		QueryRequest req = new QueryRequest();
		req.addSQL(SELECT_SYSTEM_DEFAULT_CAL_ID);
		QueryResult res = QueryAgent.executeQuery(serverCon, req);

		if (res.getRowCount() < 1)
			return null;

		// The parameter value is stored as text. A non-numeric value throws NumberFormatException
		// here. A missing parameter row returns null.
		Integer calId = new Integer(res.getString(0, 0));
		return (Calendar) Home.load(
			(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")) : calendarClass),
			calId, serverCon);
	}

	public Calendar getRegionalCalendarForResource(Integer regionalCalID, RemoteServerConnection serverCon)
		throws AppException, RemoteException {
		QueryRequest req = new QueryRequest();

		req.addSQL(SELECT_REGIONAL_CAL_FROM_RESOURCE);
		req.setNamedParameter("cal_id", regionalCalID);
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		// No matching user gives no row, and null is returned. Only the first user's regional
		// calendar is used.
		if (res.getRowCount() < 1)
			return null;

		Integer calId = res.getInteger(0, 0);
		return (Calendar) Home.load(
			(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")) : calendarClass),
			calId, serverCon);
	}

	public Calendar getProjectRegionalCalendar(String projectID, RemoteServerConnection serverCon) throws AppException,
		RemoteException {
		QueryRequest req = new QueryRequest();

		req.addSQL(SELECT_REGIONAL_CAL_FROM_PROJECT);
		req.setNamedParameter("proj_id", projectID);
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		if (res.getRowCount() < 1)
			return null;

		Integer calId = res.getInteger(0, 0);
		return (Calendar) Home.load(
			(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")) : calendarClass),
			calId, serverCon);
	}

	public Calendar getUserRegionalCalendar(String userID, RemoteServerConnection serverCon) throws AppException,
		RemoteException {
		QueryRequest req = new QueryRequest();

		req.addSQL(SELECT_REGIONAL_CAL_FROM_USER);
		req.setNamedParameter("user_id", userID);
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		if (res.getRowCount() < 1)
			return null;

		Integer calId = res.getInteger(0, 0);
		return (Calendar) Home.load(
			(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")) : calendarClass),
			calId, serverCon);
	}

	public Calendar getUserResourceCalendar(String userID, RemoteServerConnection serverCon) throws AppException,
		RemoteException {
		QueryRequest req = new QueryRequest();

		req.addSQL(SELECT_RESOURCE_CAL_FROM_USER);
		req.setNamedParameter("user_id", userID);
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		if (res.getRowCount() < 1)
			return null;

		Integer calId = res.getInteger(0, 0);
		return (Calendar) Home.load(
			(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")) : calendarClass),
			calId, serverCon);
	}

	/**
	 * See interface documentation.
	 */
	public Map getUserResourceCalendarsWithParent(List userIds, RemoteServerConnection serverCon) throws AppException,
		RemoteException {
		// A null or empty list returns an empty map without querying.
		if (userIds == null || userIds.size() == 0)
			return new HashMap();

		// The IN clause over u.user_id is appended to a query that ends in WHERE.
		QueryRequest req = new QueryRequest();
		req.addSQL(SELECT_RESOURCE_AND_REGIONAL_CAL_FOR_USERS);
		req.addSQL(DBUtils.createInClause("u.user_id", userIds));
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		Map userResouceCalendars = new HashMap(userIds.size());
		// Regional calendars are cached by id for this call, so users in the same region share one
		// instance as parent.
		Map parentCalendars = new HashMap(20);
		int s = res.getRowCount();
		for (int i = 0; i < s; i++) {

			// read user id and resource cal id
			Integer userId = res.getInteger(0, i);
			Integer resourceCalId = res.getInteger(1, i);

			// fetch resource calendar
			Calendar resourceCal =
				(Calendar) Home.load(
					(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
						: calendarClass), resourceCalId, serverCon);
			// Users whose resource calendar does not load are absent from the result.
			if (resourceCal == null)
				continue;

			userResouceCalendars.put(userId, resourceCal);

			// read parent cal id
			Integer parentCalId = res.getInteger(2, i);

			// grab parent calendar if it was previously loaded
			Calendar parentCal = (Calendar) parentCalendars.get(parentCalId);

			// otherwise load it right now
			if (parentCal == null) {
				parentCal =
					(Calendar) Home.load(
						(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
							: calendarClass), parentCalId, serverCon);
				if (parentCal != null)
					parentCalendars.put(parentCalId, parentCal);
			}

			if (parentCal != null)
				resourceCal.setParentCalendar(parentCal);

		}

		return userResouceCalendars;
	}

	/**
	 * See interface documentation. Does exactly the same as the previous method, but also sets enabled start/end dates
	 * for the resource calendar
	 */
	public Map getEnabledUserResourceCalendarsWithParent(List userIds, RemoteServerConnection serverCon)
		throws AppException, RemoteException {
		if (userIds == null || userIds.size() == 0)
			return new HashMap();

		QueryRequest req = new QueryRequest();
		req.addSQL(SELECT_RESOURCE_AND_REGIONAL_CAL_FOR_ENABLED_USERS);
		req.addSQL(DBUtils.createInClause("u.user_id", userIds));
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		Map userResouceCalendars = new HashMap(userIds.size());
		Map parentCalendars = new HashMap(20);
		// One GregorianCalendar is reused for every row, and clear() resets it before each date is
		// read.
		GregorianCalendar cal = new GregorianCalendar();
		int s = res.getRowCount();
		for (int i = 0; i < s; i++) {

			// read user id and resource cal id
			Integer userId = res.getInteger(0, i);
			// Column order follows the SELECT: 0 user id, 1 start date, 2 end date, 3 resource
			// calendar id, 4 regional calendar id.
			Integer resourceCalId = res.getInteger(3, i);

			// fetch resource calendar
			Calendar resourceCal =
				(Calendar) Home.load(
					(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
						: calendarClass), resourceCalId, serverCon);
			if (resourceCal == null)
				continue;

			// Users whose resource calendar does not load are left out of the map. The regional
			// calendar found for them is not applied to anything.
			userResouceCalendars.put(userId, resourceCal);

			// read parent cal id
			Integer parentCalId = res.getInteger(4, i);

			// grab parent calendar if it was previously loaded
			Calendar parentCal = (Calendar) parentCalendars.get(parentCalId);

			// otherwise load it right now
			if (parentCal == null) {
				parentCal =
					(Calendar) Home.load(
						(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
							: calendarClass), parentCalId, serverCon);
				if (parentCal != null)
					parentCalendars.put(parentCalId, parentCal);
			}

			if (parentCal != null)
				resourceCal.setParentCalendar(parentCal);

			// Read resource start/end dates, which will define resource
			// enabled period

			Timestamp startDate = res.getTimestamp(1, i);
			Timestamp endDate = res.getTimestamp(2, i);

			int startYear = 0, startDay = 0;
			// With no end date the enabled period is open-ended (year Integer.MAX_VALUE). With no
			// start date it begins at year 0. DAY_OF_YEAR starts at 1, so 1 February gives day 32.
			// The year and day come from the JVM's default time zone.
			int endYear = Integer.MAX_VALUE, endDay = 0;
			if (startDate != null) {
				cal.clear();
				// setTime refills every field from the timestamp.
				cal.setTime(startDate);
				startYear = cal.get(java.util.Calendar.YEAR);
				startDay = cal.get(java.util.Calendar.DAY_OF_YEAR);
			}
			if (endDate != null) {
				cal.clear();
				cal.setTime(endDate);
				endYear = cal.get(java.util.Calendar.YEAR);
				endDay = cal.get(java.util.Calendar.DAY_OF_YEAR);
			}
			resourceCal.setResourceEnabledDates(startYear, startDay, endYear, endDay);
		}

		return userResouceCalendars;
	}

	public Map getUserRegionalCalendars(List userIds, RemoteServerConnection serverCon) throws AppException,
		RemoteException {
		// Unlike the two methods above, there is no early return here. userIds must be non-null
		// because userIds.size() is called to size the result map.
		QueryRequest req = new QueryRequest();
		req.addSQL(SELECT_RESOURCE_AND_REGIONAL_CAL_FOR_USERS);
		req.addSQL(DBUtils.createInClause("u.user_id", userIds));
		QueryResult res = QueryAgent.executeQuery(serverCon, req);
		Map userRegionalCalendars = new HashMap(userIds.size());
		Map regionalCalendars = new HashMap(20);
		int s = res.getRowCount();
		for (int i = 0; i < s; i++) {
			Integer userId = res.getInteger(0, i);
			Integer regionalCalId = res.getInteger(2, i);
			// Regional calendars are cached by id within this call, so users in the same region
			// map to the same instance.
			Calendar regionalCal = (Calendar) regionalCalendars.get(regionalCalId);
			if (regionalCal == null) {
				regionalCal =
					(Calendar) Home.load(
						(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
							: calendarClass), regionalCalId, serverCon);
				if (regionalCal != null)
					regionalCalendars.put(regionalCalId, regionalCal);
			}

			if (regionalCal != null)
				userRegionalCalendars.put(userId, regionalCal);
		}

		return userRegionalCalendars;
	}

	/**
	 * @see com.solbevex.core.cal.server.RemoteCalendarAgent#getDefaultCalendar(com.solbevex.core.server.RemoteServerConnection)
	 */
	public CodeString getDefaultCalendar(RemoteServerConnection rsc) throws AppException, RemoteException {
		QueryRequest req = new QueryRequest();
		// The default calendar comes back as a CodeString whose name is column 1 and whose id is
		// column 0.
		req.setMaxRows(-1);
		req.addSQL(SELECT_SYSTEM_DEFAULT_CAL_ID_AND_NAME);
		QueryResult queryResult = QueryAgent.executeQuery(rsc, req);
		return new CodeString(queryResult.getString(1, 0), queryResult.getInteger(0, 0));
	}

	public Calendar getCalendarById(RemoteServerConnection rsc, Integer calendarId) throws AppException, RemoteException {
		// -1 stands for the system default calendar, which is resolved first. calendarId must be
		// non-null.
		if (calendarId.intValue() == -1) {
			CodeString defCalendar = getDefaultCalendar(rsc);
			calendarId = defCalendar.getCodeAsInteger();
		}

		Calendar calendar =
			(Calendar) Home.load(
				(calendarClass == null ? (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar"))
					: calendarClass), calendarId, rsc);
		return calendar;
	}

	public QueryResult search(RemoteServerConnection serverCon, SearchPacket packet) throws AppException {
		// FIRST BUILD THE QUERY OF INTEREST, BASED ON THE SEARCH PACKET PROVIDED.
		QueryRequest req = new QueryRequest();
		req.setMaxRows(-1);
		// "WHERE 1=1" lets every filter added later begin with AND.
		String sql =
			SqlUtils.expandColumns("SELECT * FROM KDRV_CALENDARS WHERE 1=1 ",
				(calendarDataBeanClass == null ? (calendarDataBeanClass = classForName("com.solbevex.core.cal.bean.CalendarDataBean"))
					: calendarDataBeanClass));
		req.addSQL(sql);

		// set the key columns for the given search.
		req.setPrimaryKeyColumn(0);
		req.setUserKeyColumn(6);

		// set all the parameters required by the search.

		extractParameters(req, packet.getParameters());

		// finally, execute the query.
		return QueryAgent.executeQuery(serverCon, req);
	}

	private static void extractParameters(QueryRequest req, Map params) {
		String calendarName = (String) params.get("CALENDAR_NAME");
		String enabledFlag = (String) params.get("ENABLED_FLAG");
		String usedByResource = (String) params.get("USED_BY_RESOURCE");
		String usedByProject = (String) params.get("USED_BY_PROJECT");
		String usedByOrgUnit = (String) params.get("USED_BY_ORG_UNIT");
		String usedByRegion = (String) params.get("USED_BY_REGION");
		String sortBy = (String) params.get("SORT_BY");
		String sortOrder = (String) params.get("SORT_ORDER");

		// Only regional calendars are searched, whatever the packet holds.
		req.addSQL(" AND calendar_type_code ='REGIONAL_CALENDAR'");

		if (calendarName != null) {
			req.addSQL(DBUtils.createIndexedLikeFilter("CALENDAR_NAME", calendarName, true));
		}
		// "ALL", or a missing flag, adds no enabled filter.
		if ((enabledFlag != null) && (!"ALL".equals(enabledFlag)))
			req.addSQL(" AND ENABLED_FLAG = '" + enabledFlag.replace("'", "''") + "'");

		// Blank or missing usage filters add nothing. Each non-blank one narrows the result to
		// calendars of the regions linked to the given comma-separated ids.
		if ((usedByResource != null) && (!usedByResource.trim().equals(""))) {
			String innerSelect =
				"SELECT r.calendar_id \n" + "FROM knta_users u \n" + "   , knta_regions r \n"
					+ " WHERE u.region_id = r.region_id \n" + "   AND u.user_id IN";
			req.addSQL(" AND calendar_id IN (" + innerSelect + "("
				+ MultiUtils.parseToCommaSep(usedByResource) + "))");
		}
		if ((usedByProject != null) && (!usedByProject.trim().equals(""))) {
			String innerSelect =
				"SELECT r.calendar_id \n" + "FROM kdrv_project_setups ps \n" + "   , knta_regions r \n"
					+ " WHERE ps.region_id = r.region_id \n" + "   AND ps.source_id IN";
			req.addSQL(" AND calendar_id IN (" + innerSelect + "("
				+ MultiUtils.parseToCommaSep(usedByProject) + "))");
		}
		if ((usedByOrgUnit != null) && (!usedByOrgUnit.trim().equals(""))) {
			String innerSelect =
				"SELECT r.calendar_id \n" + " FROM krsc_org_units ou \n" + "    , knta_regions r \n"
					+ " WHERE ou.region_id = r.region_id \n" + "  AND ou.primary_flag = 'Y' \n"
					+ "  AND ou.org_unit_id IN ";
			req.addSQL(" AND calendar_id IN (" + innerSelect + "("
				+ MultiUtils.parseToCommaSep(usedByOrgUnit) + "))");
		}

		if ((usedByRegion != null) && (!usedByRegion.trim().equals(""))) {
			StringBuffer innerSelect = new StringBuffer();
			innerSelect.append("SELECT r.calendar_id \n ");
			innerSelect.append("FROM knta_regions r \n ");
			innerSelect.append("WHERE r.region_id IN (");
			innerSelect.append(MultiUtils.parseToCommaSep(usedByRegion) + ")");
			req.addSQL(" AND calendar_id IN (" + innerSelect.toString() + ")");
		}

        // The sort is added after every filter, because AND clauses cannot follow ORDER BY. Any
        // sort key other than ENABLED_FLAG falls back to the calendar name, ignoring case.
        if ((sortBy != null) && ("ENABLED_FLAG".equals(sortBy))) {
            req.addSQL(" ORDER BY ENABLED_FLAG");
        } else {
            req.addSQL(" ORDER BY UPPER(CALENDAR_NAME)");
        }

		// DESC is appended after the ORDER BY clause. It must stay the last piece added, so it
		// applies to the single sort column. Any value other than "Z" sorts ascending.
		if ((sortOrder != null) && ("Z".equals(sortOrder)))
			req.addSQL(" DESC");
	}

	/**
	 * @see com.solbevex.core.cal.server.RemoteCalendarAgent#loadRegionalCalendarsInfo(com.solbevex.core.server.RemoteServerConnection)
	 */
	public QueryResult loadRegionalCalendarsInfo(RemoteServerConnection serverCon) throws AppException {
		QueryRequest req = new QueryRequest();
		req.setMaxRows(-1);
		req.addSQL(SELECT_REGIONAL_CALENDAR_INFO);
		return QueryAgent.executeQuery(serverCon, req);
	}

	/**
	 * @see com.solbevex.core.cal.server.RemoteCalendarAgent#getRegionalCalendarUsage(com.solbevex.core.server.RemoteServerConnection,
	 *      java.lang.Integer, int)
	 */
	public List getRegionalCalendarUsage(RemoteServerConnection serverCon, Integer calId, int typeToShowAll)
		throws AppException {
		UsageContainer cont = new UsageContainer();

		cont.setTypeHeader(ResourceUtil.getValue("KNTA_Resources", "REGIONS_HEADER.TXT"));
		cont.addColumnName(ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"));
		cont.addColumnName(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"));
		cont.addColumnName(ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"));

		QueryRequest req = new QueryRequest();
		req.setMaxRows(-1);

		req.addSQL(GET_CALENDAR_USAGE);

		req.setParameters(new Object[]
		{calId});

		QueryResult queryResult = QueryAgent.executeQuery(serverCon, req);

		int totalCount = queryResult.getRowCount();

		// show at most 25 records unless all are requested
		int totalCountToShow = 25;
		if (totalCountToShow > totalCount)
			totalCountToShow = totalCount;

		cont.setTotalRecordCount(totalCount);

		// Rows stop at 25 unless typeToShowAll is 1, in which case all rows are shown. With 40
		// regions, 25 rows are added when typeToShowAll is 0 and 40 when it is 1. The total is
		// always reported as 40.
		for (int i = 0; ((i < totalCountToShow) || ((i < totalCount) && (typeToShowAll == 1))); i++) {
			String col0 = queryResult.getString(0, i);
			String col1 = queryResult.getString(1, i);
			String col2 = queryResult.getString(2, i);
			String col3 = queryResult.getString(3, i);

			RowValues curRow = new RowValues();

			// The region name is HTML-escaped and wrapped in an edit link keyed by the region id.
			// A null name gives an empty cell with no link. The relative path assumes the page
			// sits three levels below the application root.
			curRow.addValue(col1 == null ? "" : "<a href=\"../../../region/EditRegion.do?" + "REGION_ID" + "="
				+ col0 + "&" + "isWindowid" + "=true\">" + WebUtils.escapeForHTML(col1) + "</a>");

			curRow.addValue(col2 == null ? "" : col2);
			curRow.addValue(col3 == null ? "" : col3);

			cont.addRow(curRow);
		}

		// One empty row is added so an unused calendar still shows a row in the table.
		if (totalCount == 0)
			cont.addRow(cont.createEmptyRow());

		List usageList = new ArrayList(1);
		usageList.add(cont);

		return usageList;
	}

	/**
	 * Sets the id of the default calendar of the server parameters table in the database
	 * 
	 * @param cal
	 *            the default calendar
	 */
	public void updateSysDefaultCalID(Calendar cal, RemoteServerConnection serverCon) throws AppException {

		// The id is written as text because the server parameter value column is a string. It is
		// committed right away.
		String calendarId = cal.getCalendarId().toString();
		ConnectionHolder c = new ConnectionHolder();
		PreparedStatement stmt = null;
		try {
			c.setup(serverCon, cal);
			stmt = c.con.prepareStatement(UPDATE_SYSTEM_DEFAULT_CAL_ID);
			stmt.setString(1, calendarId);
			stmt.executeQuery();
			c.commit();
		} catch (SQLException sqe) {
			throw new AppException(sqe);
		} finally {
			c.cleanup();
			if (stmt != null) {
				DBUtils.hardClose(stmt);
			}
		}
	}

	/**
	 * These fields cache the Class objects on first use. A race between first callers only repeats
	 * the lookup.
	 */
	static Class calendarClass;
	static Class calendarDataBeanClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

} // end class CalendarAgentImpl
