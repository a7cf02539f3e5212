/*
 * Keeps the database side effects of a calendar's exception days in step with the exception beans,
 * then hands the beans to the inherited collection save. saveChild prepares three statements up
 * front and walks first the beans that need saving and then the removed beans. For each one it
 * queues a row into krsc_pending_assignments for every work item assignment whose planned or
 * actual span covers the exception date. For regional calendars it also queues an overwrite of the
 * kdrv_working_days flag for new or changed exceptions, and a recalculation of that flag for
 * removed ones. copy feeds cloned exceptions for another calendar through the same saveChild path,
 * and deleteAll removes the exception rows for a comma-separated list of calendar ids.
 */
package com.solbevex.core.cal.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarException;
import com.solbevex.core.cal.bean.CalendarExceptionBizBeanDescriptor;
import com.solbevex.core.cal.bean.CalendarExceptionDataBean;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Iterator;

public class CalendarExceptionDBAdapter extends BizBeanCollectionDBAdapter
{

	/**
	 * Shared instance, built in the static block from the exception bean descriptor.
	 */
	public static final CalendarExceptionDBAdapter ME;
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.cal");
	protected static final String DELETE_ALL_STATEMENT = "DELETE FROM KDRV_CALENDAR_EXCEPTIONS WHERE CALENDAR_ID in (";
	/**
	 * All three placeholders take the same event date. An assignment matches if its planned span
	 * covers the date, if its finished actual span covers it, or if it started before today, is
	 * unfinished, and the date lies between its actual start and today. No user filter applies, so
	 * every matching assignment is queued.
	 */
	protected static final String REGIONAL_PENDING_ASSIGNMENTS_STATEMENT = "insert into krsc_pending_assignments " + 
	"     select krsc_pending_assignments_s.nextval, " + 
	"            CURRENT_DATE, 10, CURRENT_DATE, 10, " + 
	"            wia.work_item_entity_id, " + 
	"            wia.work_item_id " + 
	"     from   krsc_work_item_assignments wia " + 
	"     where  (? between wia.plan_start_day and wia.plan_finish_day " + 
	"     or     (wia.actual_start_day is not null and " + 
	"             wia.actual_finish_day is not null and " + 
	"             ? between wia.actual_start_day and wia.actual_finish_day) " + 
	"     or     (wia.actual_start_day is not null and " + 
	"             wia.actual_finish_day is null and " + 
	"             CURRENT_DATE > wia.actual_start_day and " + 
	"             ? between wia.actual_start_day and CURRENT_DATE)) ";
	/**
	 * Same date test as the regional statement, but limited to assignments whose user has
	 * calendar_id equal to the fourth placeholder; saveChild's non-regional branch prepares this
	 * exact text inline.
	 */
	protected static final String RESOURCE_PENDING_ASSIGNMENTS_STATEMENT = "insert into krsc_pending_assignments " + 
	"     select krsc_pending_assignments_s.nextval, " + 
	"            CURRENT_DATE, 10, CURRENT_DATE, 10, " + 
	"            wia.work_item_entity_id, " + 
	"            wia.work_item_id " + 
	"     from   krsc_work_item_assignments wia " + 
	"          , knta_users u " + 
	"     where  (? between wia.plan_start_day and wia.plan_finish_day " + 
	"     or     (wia.actual_start_day is not null and " + 
	"             wia.actual_finish_day is not null and " + 
	"             ? between wia.actual_start_day and wia.actual_finish_day) " + 
	"     or     (wia.actual_start_day is not null and " + 
	"             wia.actual_finish_day is null and " + 
	"             CURRENT_DATE > wia.actual_start_day and " + 
	"             ? between wia.actual_start_day and CURRENT_DATE)) " + 
	"      and    wia.user_id = u.user_id " + 
	"     and    u.calendar_id = ?";
	/**
	 * Placeholder order: updating user, Y/N flag, calendar id, working day date.
	 */
	protected static final String UPDATE_WORKING_DAYS_STATEMENT = "UPDATE kdrv_working_days" + 
	"   SET last_updated_by = ?" + 
	"     , last_update_date = CURRENT_DATE" + 
	"     , working_day_flag = ? " + 
	"WHERE calendar_id = ? " + 
	"  AND working_day_date = ?";
	/**
	 * Recomputes one calendar's flag for one date: the parent calendar's exception flag for that
	 * date (placeholder 9) if one exists, otherwise the weekday flag from placeholders 2 to 8,
	 * otherwise 'Y'.
	 */
	protected static final String DELETED_WORKING_DAYS_STATEMENT = "UPDATE kdrv_working_days w" + 
	"   SET w.last_updated_by = ?" + 
	"     , w.last_update_date = CURRENT_DATE" + 
	"     , w.working_day_flag = (" + 
	"     select nvl(hol.working_day_flag," + 
	"                decode(mod(trunc(wd.working_day_date) - trunc(wd.working_day_date, 'IW') + 1, 7) + 1" + 
	"                       , 1, ?" + 
	"                       , 2, ?" + 
	"                       , 3, ?" + 
	"                       , 4, ?" + 
	"                       , 5, ?" + 
	"                       , 6, ?" + 
	"                       , 7, ?" + 
	"                       ,'Y')" + 
	"               )" + 
	"        from kdrv_working_days wd" + 
	"          , kdrv_calendar_exceptions hol" + 
	"      where wd.working_day_id = w.working_day_id" + 
	"        and wd.working_day_date = hol.event_date(+)" + 
	"        and hol.calendar_id(+) = ?" + 
	"     ) " + 
	"WHERE w.calendar_id = ? " + 
	"  AND w.working_day_date = ?";
	/**
	 * Filled lazily through classForName the first time copy needs a new id, then reused.
	 */
	static Class classCalendarExceptionDataBean;

	protected CalendarExceptionDBAdapter(BizBeanDescriptor des)
	{
		super(des);
	}

	/**
	 * Does nothing for a null or empty collection. The edits are made on the result of deepClone,
	 * not on beans. Each clone is given the target calendar id, bean state 0 and a fresh id before
	 * the save.
	 */
	public void copy(BizBeanCollection beans, Calendar parent, ConnectionHolder c, Integer calendarId)
		throws AppException
	{
		if (beans != null && beans.size() >= 1)
		{
			BizBeanCollection newBeans;
			newBeans = (BizBeanCollection)beans.deepClone();
			for (Iterator exceptions = newBeans.iterator(); exceptions.hasNext();)
			{
				CalendarException oneException = (CalendarException)exceptions.next();
				oneException.setCalendarId(calendarId);
				oneException.setBeanState(0);
				oneException.setCalendarExceptionId(BizBean.newId(classCalendarExceptionDataBean == null ? (classCalendarExceptionDataBean = classForName("com.solbevex.core.cal.bean.CalendarExceptionDataBean")) : classCalendarExceptionDataBean, c.srv));
			}

			// Going through saveChild means copied exceptions also queue pending assignments and,
			// for a regional parent, working-day updates, before the inherited save runs.
			saveChild(c, parent, newBeans, new DataPacket());
			return;
		} else
		{
			return;
		}
	}

	/**
	 * calendarList holds comma-separated integers, for example "12, 15", which produces an IN list
	 * of two placeholders bound to 12 and 15. A non-numeric entry throws NumberFormatException,
	 * which is not wrapped in AppException.
	 */
	public void deleteAll(ConnectionHolder c, String calendarList)
		throws AppException
	{
		try
		{
			PreparedStatement stmt = null;
			stmt = prepareForCalendarList(c, DELETE_ALL_STATEMENT, calendarList);
			stmt.execute();
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
	}

	/**
	 * parentObj must be a Calendar and obj a BizBeanCollection of CalendarException. An
	 * SQLException is rethrown as AppException before the inherited save is reached, so the bean
	 * rows are written only after all three batches succeed.
	 */
	public void saveChild(ConnectionHolder c, Object parentObj, Object obj, DataPacket dp)
		throws AppException
	{
		String calendarType = ((Calendar)parentObj).getCalendarTypeCode();
		// A null calendar type code fails here with a NullPointerException.
		boolean regional = calendarType.equals("REGIONAL_CALENDAR");
		int calendarId = ((Calendar)parentObj).getCalendarId();
		int parentCalendarId = ((Calendar)parentObj).getParentCalendarId();
		int userId = c.srv.getUserID();
		BizBeanCollection exceptions = (BizBeanCollection)obj;
		boolean doSavePendingAssignments = false;
		boolean doSaveUpdateWorkingDays = false;
		boolean doSaveDeletedWorkingDays = false;
		PreparedStatement pendingAssignmentsStmt = null;
		PreparedStatement updateWorkingDaysStmt = null;
		PreparedStatement deletedWorkingDaysStmt = null;
		Iterator exIt = exceptions.iterator();
		try {
			// Non-regional calendars only queue assignments of users whose own calendar is this
			// one, which needs the fourth parameter bound in both loops.
			if (!regional)
			{
				pendingAssignmentsStmt = c.dbs.getConnection().prepareStatement("insert into krsc_pending_assignments " +
					 "     select krsc_pending_assignments_s.nextval, " +
					 "            CURRENT_DATE, 10, CURRENT_DATE, 10, " +
					 "            wia.work_item_entity_id, " +
					 "            wia.work_item_id " +
					 "     from   krsc_work_item_assignments wia " +
					 "          , knta_users u " +
					 "     where  (? between wia.plan_start_day and wia.plan_finish_day " +
					 "     or     (wia.actual_start_day is not null and " +
					 "             wia.actual_finish_day is not null and " +
					 "             ? between wia.actual_start_day and wia.actual_finish_day) " +
					 "     or     (wia.actual_start_day is not null and " +
					 "             wia.actual_finish_day is null and " +
					 "             CURRENT_DATE > wia.actual_start_day and " +
					 "             ? between wia.actual_start_day and CURRENT_DATE)) " +
					 "      and    wia.user_id = u.user_id " +
					 "     and    u.calendar_id = ?"
				);
			} else
			{
				pendingAssignmentsStmt = c.dbs.getConnection().prepareStatement(REGIONAL_PENDING_ASSIGNMENTS_STATEMENT);
			}
			updateWorkingDaysStmt = c.dbs.getConnection().prepareStatement(UPDATE_WORKING_DAYS_STATEMENT);
			deletedWorkingDaysStmt = c.dbs.getConnection().prepareStatement(DELETED_WORKING_DAYS_STATEMENT);
			while(exIt.hasNext())
			{
				CalendarException oneEx = (CalendarException)exIt.next();
				// Beans for which requiresSaving is false add nothing to any batch.
				if (!oneEx.requiresSaving())
					continue;
				Timestamp eventDate = oneEx.getEventDate();
				pendingAssignmentsStmt.setTimestamp(1, eventDate);
				pendingAssignmentsStmt.setTimestamp(2, eventDate);
				pendingAssignmentsStmt.setTimestamp(3, eventDate);
				if (!regional)
					pendingAssignmentsStmt.setInt(4, calendarId);
				pendingAssignmentsStmt.addBatch();
				doSavePendingAssignments = true;
				// Working-day rows are maintained only for regional calendars, so non-regional
				// calendars stop after queuing the assignment rows.
				if (!regional)
					continue;
				CalendarExceptionDataBean dataBean = (CalendarExceptionDataBean)oneEx.getDataBean();
				// A new exception always overwrites the stored flag. An existing one does so only
				// when its working day flag changed.
				if (!oneEx.isNew() && !dataBean.isWorkingDayFlagChanged())
					continue;
				updateWorkingDaysStmt.setInt(1, userId);
				updateWorkingDaysStmt.setString(2, DBUtils.getYN(oneEx.getWorkingDayFlag()));
				updateWorkingDaysStmt.setInt(3, calendarId);
				updateWorkingDaysStmt.setTimestamp(4, oneEx.getEventDate());
				updateWorkingDaysStmt.addBatch();
				doSaveUpdateWorkingDays = true;
			}
			// Removed exceptions fall back to the parent's exception or the weekday default
			exIt = exceptions.getRemovedBizBeanIterator();
			// The break at the top makes this a plain while loop, so an empty removed-bean
			// iterator queues nothing.
			do
			{
				if (!exIt.hasNext())
					break;
				CalendarException oneEx = (CalendarException)exIt.next();
				Timestamp eventDate = oneEx.getEventDate();
				pendingAssignmentsStmt.setTimestamp(1, eventDate);
				pendingAssignmentsStmt.setTimestamp(2, eventDate);
				pendingAssignmentsStmt.setTimestamp(3, eventDate);
				if (!regional)
					pendingAssignmentsStmt.setInt(4, calendarId);
				pendingAssignmentsStmt.addBatch();
				doSavePendingAssignments = true;
				if (regional)
				{
					// The weekday flags come from the first setup entry of the parent calendar, so
					// a regional calendar with removed exceptions needs one at index 0.
					CalendarSetup setup = (CalendarSetup)((Calendar)parentObj).getSetup().get(0);
					Boolean sundayFlag = setup.getSundayFlag();
					Boolean mondayFlag = setup.getMondayFlag();
					Boolean tuesdayFlag = setup.getTuesdayFlag();
					Boolean wednesdayFlag = setup.getWednesdayFlag();
					Boolean thursdayFlag = setup.getThursdayFlag();
					Boolean fridayFlag = setup.getFridayFlag();
					Boolean saturdayFlag = setup.getSaturdayFlag();
					deletedWorkingDaysStmt.setInt(1, userId);
					// Parameters 2 to 8 map to day numbers 1 (Sunday) to 7 (Saturday), counted
					// from the ISO week so that the session territory does not change them.
					deletedWorkingDaysStmt.setString(2, DBUtils.getYN(sundayFlag));
					deletedWorkingDaysStmt.setString(3, DBUtils.getYN(mondayFlag));
					deletedWorkingDaysStmt.setString(4, DBUtils.getYN(tuesdayFlag));
					deletedWorkingDaysStmt.setString(5, DBUtils.getYN(wednesdayFlag));
					deletedWorkingDaysStmt.setString(6, DBUtils.getYN(thursdayFlag));
					deletedWorkingDaysStmt.setString(7, DBUtils.getYN(fridayFlag));
					deletedWorkingDaysStmt.setString(8, DBUtils.getYN(saturdayFlag));
					// Example: a removed Wednesday exception with no parent exception on that date
					// gives mod(2 + 1, 7) + 1 = 4 in the SQL, which selects placeholder 5, the
					// Wednesday flag.
					deletedWorkingDaysStmt.setInt(9, parentCalendarId);
					deletedWorkingDaysStmt.setInt(10, calendarId);
					deletedWorkingDaysStmt.setTimestamp(11, oneEx.getEventDate());
					deletedWorkingDaysStmt.addBatch();
					doSaveDeletedWorkingDays = true;
				}
			} while(true);
			// The flags skip executeBatch for empty batches. Assignment rows are written first,
			// then flag overwrites, then recalculations.
			if (doSavePendingAssignments)
				pendingAssignmentsStmt.executeBatch();
			if (doSaveUpdateWorkingDays)
				updateWorkingDaysStmt.executeBatch();
			if (doSaveDeletedWorkingDays)
				deletedWorkingDaysStmt.executeBatch();
		}
		catch (SQLException ex)
		{
			throw new AppException(ex);
		}
		finally
		{
			// Closes each prepared statement whether the batches succeeded or threw.
			DBUtils.hardClose(pendingAssignmentsStmt);
			DBUtils.hardClose(updateWorkingDaysStmt);
			DBUtils.hardClose(deletedWorkingDaysStmt);
		}
		// Runs the inherited save of the beans themselves after the extra SQL has been executed.
		super.saveChild(c, parentObj, obj, dp);
	}

	/**
	 * Builds the prefix plus one placeholder per comma-separated entry and binds each trimmed
	 * entry as an int. For example, "3,7,9" gives prefix + "?,?,?)" bound to 3, 7 and 9. An empty
	 * string splits to one empty entry, so parseInt throws. The caller owns and must close the
	 * returned statement.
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
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
	 * called inside the lazy field expressions.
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

	static 
	{
		ME = new CalendarExceptionDBAdapter(CalendarExceptionBizBeanDescriptor.ME);
	}
}
