/*
 * Stores a calendar's setup row, which holds its weekday flags, first day of week and working
 * hours, and derives its per-date rows in kdrv_working_days. copy inserts a new setup row whose
 * flags, first day and duration come from an info map and whose start time comes from an existing
 * setup, then copies the source calendar's working-day rows onto the new calendar id.
 * createWorkingDays instead generates one working-day row for each date in KRML_CALENDAR_DAYS from
 * exceptions and weekday flags. delete removes both the setup and the working-day rows for a
 * comma-separated list of calendar ids.
 */
package com.solbevex.core.cal.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.cal.bean.CalendarSetupBizBeanDescriptor;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class CalendarSetupDBAdapter extends BizBeanCollectionDBAdapter
{

	public static final CalendarSetupDBAdapter ME;
	/**
	 * Map keys copy reads from info. Weekday entries must be Boolean, firstDayOfWeek an Integer
	 * and duration a Float, or the casts in copy fail.
	 */
	public static final String SUNDAY_FLAG_MAP = "sundayFlag";
	public static final String MONDAY_FLAG_MAP = "mondayFlag";
	public static final String TUESDAY_FLAG_MAP = "tuesdayFlag";
	public static final String WEDNESDAY_FLAG_MAP = "wednesdayFlag";
	public static final String THURSDAY_FLAG_MAP = "thursdayFlag";
	public static final String FRIDAY_FLAG_MAP = "fridayFlag";
	public static final String SATURDAY_FLAG_MAP = "saturdayFlag";
	public static final String FIRST_DAY_OF_WEEK_MAP = "firstDayOfWeek";
	public static final String DURATION_MAP = "duration";
	/**
	 * Fifteen placeholders: setup id, creator, updater, calendar id, seven weekday flags, first
	 * day of week, start time, end time and duration; copy prepares the same text inline.
	 */
	protected static final String COPY_STATEMENT = "INSERT INTO KDRV_CALENDAR_SETUPS" + 
	" ( calendar_setup_id " + 
	" , created_by " + 
	" , creation_date " + 
	" , last_updated_by " + 
	" , last_update_date " + 
	" , calendar_id " + 
	" , sunday_flag " + 
	" , monday_flag " + 
	" , tuesday_flag " + 
	" , wednesday_flag " + 
	" , thursday_flag " + 
	" , friday_flag " + 
	" , saturday_flag " + 
	" , first_day_of_week " + 
	" , start_time " + 
	" , end_time " + 
	" , duration" + 
	") VALUES " + 
	"( ? " + 
	" , ? " + 
	" , CURRENT_DATE" + 
	" , ? " + 
	" , CURRENT_DATE" + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ? " + 
	" , ?" + 
	" )";
	protected static final String DELETE_STATEMENT = "DELETE FROM KDRV_CALENDAR_SETUPS WHERE CALENDAR_ID in (";
	protected static final String DELETE_WORKING_DAYS_STATEMENT = "DELETE FROM KDRV_WORKING_DAYS WHERE CALENDAR_ID in (";
	/**
	 * Placeholders 1 and 2 are the user ids, 3 to 9 the weekday flags, 10 the calendar that owns
	 * the new rows, and 11 the calendar whose exceptions override the weekday flags. Dates without
	 * a matching weekday result fall back to 'Y'.
	 */
	protected static final String CREATE_WORKING_DAYS_STATEMENT = "INSERT INTO KDRV_WORKING_DAYS " + 
	"     SELECT KDRV_WORKING_DAYS_S.NEXTVAL" + 
	"     , ? " + 
	"     , CURRENT_DATE" + 
	"     , ? " + 
	"     , CURRENT_DATE" + 
	"     , d.calendar_date" + 
	"     , nvl(hol.working_day_flag" + 
	"           , decode(mod(trunc(d.calendar_date) - trunc(d.calendar_date, 'IW') + 1, 7) + 1" + 
	"                     , 1, ?" + 
	"                     , 2, ?" + 
	"                    , 3, ?" + 
	"                    , 4, ?" + 
	"                    , 5, ?" + 
	"                    , 6, ?" + 
	"                     , 7, ?" + 
	"                     , 'Y') " + 
	"         ) " + 
	"     , ? " + 
	"     FROM KRML_CALENDAR_DAYS d " + 
	"      , kdrv_calendar_exceptions hol " + 
	" WHERE d.calendar_date = hol.event_date(+) " + 
	"   AND hol.calendar_id(+) = ?";
	/**
	 * Copies every date and flag of the calendar in placeholder 4 into new rows for the calendar
	 * in placeholder 3, taking ids from the sequence.
	 */
	protected static final String COPY_WORKING_DAYS_STATEMENT = "INSERT INTO KDRV_WORKING_DAYS " + 
	" SELECT KDRV_WORKING_DAYS_S.NEXTVAL " + 
	" , ? " + 
	" , CURRENT_DATE" + 
	" , ? " + 
	" , CURRENT_DATE" + 
	" , working_day_date " + 
	" , working_day_flag " + 
	" , ? " + 
	" FROM KDRV_WORKING_DAYS " + 
	" WHERE calendar_id = ?";
	static Class classCalendarSetupDataBean;

	protected CalendarSetupDBAdapter(BizBeanDescriptor des)
	{
		super(des);
	}

	/**
	 * Fails with a message-key AppException when the collection has no setup at index 0. The setup
	 * row is inserted before the working days are copied, and both statements run on the
	 * connection from c.
	 */
	public void copy(BizBeanCollection bean, ConnectionHolder c, Map info, int userId, int calendarId, int sourceCalendarId)
		throws AppException
	{
		CalendarSetup setup = (CalendarSetup)bean.get(0);
		if (setup == null)
			throw new AppException("KNTA_Messages", "COPY_CALENDAR_NO_SETUP_ERROR");
		// The Class object is looked up once and cached in the static field.
		Integer newKey = BizBean.newId(classCalendarSetupDataBean == null ? (classCalendarSetupDataBean = classForName("com.solbevex.core.cal.bean.CalendarSetupDataBean")) : classCalendarSetupDataBean, c.srv);
		PreparedStatement stmt;
		stmt = null;
		try {
			stmt = c.dbs.getConnection().prepareStatement("INSERT INTO KDRV_CALENDAR_SETUPS" +
				" ( calendar_setup_id " +
				" , created_by " +
				" , creation_date " +
				" , last_updated_by " +
				" , last_update_date " +
				" , calendar_id " +
				" , sunday_flag " +
				" , monday_flag " +
				" , tuesday_flag " +
				" , wednesday_flag " +
				" , thursday_flag " +
				" , friday_flag " +
				" , saturday_flag " +
				" , first_day_of_week " +
				" , start_time " +
				" , end_time " +
				" , duration" +
				") VALUES " +
				"( ? " +
				" , ? " +
				" , CURRENT_DATE" +
				" , ? " +
				" , CURRENT_DATE" +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ? " +
				" , ?" +
				" )"
			);
			stmt.setInt(1, newKey.intValue());
			stmt.setInt(2, userId);
			stmt.setInt(3, userId);
			stmt.setInt(4, calendarId);
			stmt.setString(5, DBUtils.getYN((Boolean)info.get("sundayFlag")));
			stmt.setString(6, DBUtils.getYN((Boolean)info.get("mondayFlag")));
			stmt.setString(7, DBUtils.getYN((Boolean)info.get("tuesdayFlag")));
			stmt.setString(8, DBUtils.getYN((Boolean)info.get("wednesdayFlag")));
			stmt.setString(9, DBUtils.getYN((Boolean)info.get("thursdayFlag")));
			stmt.setString(10, DBUtils.getYN((Boolean)info.get("fridayFlag")));
			stmt.setString(11, DBUtils.getYN((Boolean)info.get("saturdayFlag")));
			stmt.setInt(12, ((Integer)info.get("firstDayOfWeek")).intValue());
			// A missing duration entry fails on unboxing. Example: start 18 and duration 8 give
			// end 26, which is clamped to end 23 and start 15. Start 9 and duration 8 stay at 9 to
			// 17.
			float duration = ((Float)info.get("duration")).floatValue();
			float startTime = setup.getStartTime();
			float endTime = startTime + duration;
			// Keep the working day from running past 23:00
			if (endTime > 23F)
			{
				endTime = 23F;
				startTime = 23F - duration;
			}
			stmt.setFloat(13, startTime);
			stmt.setFloat(14, endTime);
			stmt.setFloat(15, duration);
			stmt.execute();
			// The first statement is closed and the variable nulled before reuse, so the finally
			// block only closes whichever statement is still open.
			stmt.close();
			stmt = null;
			stmt = c.dbs.getConnection().prepareStatement(COPY_WORKING_DAYS_STATEMENT);
			stmt.setInt(1, userId);
			stmt.setInt(2, userId);
			stmt.setInt(3, calendarId);
			stmt.setInt(4, sourceCalendarId);
			stmt.execute();
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
		}
	}

	/**
	 * Deletes the setups first and then the working days, each with its own IN list built from
	 * calendarList. If the first delete throws, the second does not run.
	 */
	public void delete(ConnectionHolder c, String calendarList)
		throws AppException
	{
		PreparedStatement stmt = null;
		try {
			stmt = prepareForCalendarList(c, DELETE_STATEMENT, calendarList);
			stmt.execute();
			stmt.close();
			stmt = null;
			stmt = prepareForCalendarList(c, DELETE_WORKING_DAYS_STATEMENT, calendarList);
			stmt.execute();
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
		}
	}

	/**
	 * The weekday flags come from setup, and the exceptions come from parentCalendarId. Example: a
	 * Sunday with no parent exception gives 6 + 1 = 7, mod 7 = 0, plus 1 = 1, which selects
	 * placeholder 3, the Sunday flag.
	 */
	public void createWorkingDays(ConnectionHolder c, CalendarSetup setup, int calendarId, int parentCalendarId, int userId)
		throws AppException
	{
		PreparedStatement stmt = null;
		try {
			stmt = c.dbs.getConnection().prepareStatement(CREATE_WORKING_DAYS_STATEMENT);
			stmt.setInt(1, userId);
			stmt.setInt(2, userId);
			// Parameters 3 to 9 map to day numbers 1 (Sunday) to 7 (Saturday), counted from the
			// ISO week so that the session territory does not change them.
			stmt.setString(3, DBUtils.getYN(setup.getSundayFlag()));
			stmt.setString(4, DBUtils.getYN(setup.getMondayFlag()));
			stmt.setString(5, DBUtils.getYN(setup.getTuesdayFlag()));
			stmt.setString(6, DBUtils.getYN(setup.getWednesdayFlag()));
			stmt.setString(7, DBUtils.getYN(setup.getThursdayFlag()));
			stmt.setString(8, DBUtils.getYN(setup.getFridayFlag()));
			stmt.setString(9, DBUtils.getYN(setup.getSaturdayFlag()));
			stmt.setInt(10, calendarId);
			stmt.setInt(11, parentCalendarId);
			stmt.execute();
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			DBUtils.hardClose(stmt);
		}
	}

	/**
	 * Same IN-list builder as in the exception adapter: one placeholder per comma-separated
	 * trimmed integer, with the returned statement owned by the caller.
	 */
	private static PreparedStatement prepareForCalendarList(ConnectionHolder c, String prefix, String calendarList)
		throws SQLException
	{
		String[] ids = calendarList.split(",");
		StringBuffer sql = new StringBuffer(prefix);
		for (int i = 0; i < ids.length; i++)
		{
			if (i > 0)
				sql.append(",");
			sql.append("?");
		}
		sql.append(")");
		PreparedStatement stmt = c.dbs.getConnection().prepareStatement(sql.toString());
		for (int i = 0; i < ids.length; i++)
			stmt.setInt(i + 1, Integer.parseInt(ids[i].trim()));
		return stmt;
	}

	
	/**
	 * Wraps ClassNotFoundException as an unchecked NoClassDefFoundError so it can be used in the
	 * lazy id lookup.
	 */
	static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Builds the shared instance when the class is initialized.
	 */
	static 
	{
		ME = new CalendarSetupDBAdapter(CalendarSetupBizBeanDescriptor.ME);
	}
}
