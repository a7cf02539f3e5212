/*
 * Maintains the per-day working flags of calendars in KDRV_WORKING_DAYS and queues rescheduling
 * work when calendar exceptions change, through one shared helper behind the CalendarDataProvider
 * interface. Each public method prepares one of the SQL constants on the caller's Connection,
 * binds the calendar ids, the user id and the weekday setup array, and executes it; no commit is
 * issued here, so the caller owns the transaction. A day's flag comes from a calendar exception
 * first and otherwise from the weekday setup, where setup[1] through setup[7] stand for Sunday
 * through Saturday and index 0 is not read. updateExceptions batches pending-assignment rows for
 * every changed date and, for regional calendars only, also rewrites the affected days.
 */
package com.solbevex.pm.integration;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.pm.DataProviderBaseHelper;
import com.melsaro.itg.util.integration.CalendarDataProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class CalendarDataProviderHelper extends DataProviderBaseHelper implements CalendarDataProvider {

    /**
     * Holds the shared helper once getInstance has created it; it is null until then.
     */
    private static CalendarDataProviderHelper instance = null;

    // the operation of this constant is to create working_days
    // records when a calendar is created
    //
    // Code of days is dependent to its definition in Oracle:
    // SUNDAY = 1
    // MONDAY = 2
    // TUESDAY = 3
    // WEDNESDAY = 4
    // THURSDAY = 5
    // FRIDAY = 6
    // SATURDAY = 7
    protected static final String CREATE_WORKING_DAYS_STATEMENT
            = "INSERT INTO KDRV_WORKING_DAYS "
            + "     SELECT KDRV_WORKING_DAYS_S.NEXTVAL "
            + "     , ? "
            + "     , current_date "
            + "     , ? "
            + "     , current_date "
            + "     , d.calendar_date "
            + "     , nvl(hol.working_day_flag "
            + "           , decode(mod(trunc(d.calendar_date) - trunc(d.calendar_date, 'IW') + 1, 7) + 1 "
            + "                     , 1, ? "
            + "                     , 2, ? "
            + "                    , 3, ? "
            + "                    , 4, ? "
            + "                    , 5, ? "
            + "                    , 6, ? "
            + "                     , 7, ? "
            + "                     , 'Y') "
            + "         ) "
            + "     , ? "
            + "     FROM KRML_CALENDAR_DAYS d "
            + "       , kdrv_calendar_exceptions hol "
            + " WHERE d.calendar_date = hol.event_date(+) "
            + "   AND hol.calendar_id(+) = ?";
    // the operation of this constant is to change the parent
    // of the selected calendar.
    // We need to update the working_days records of the
    // selected references to this calendar record.
    protected static final String CHANGE_PARENT_STATEMENT
            = "UPDATE kdrv_working_days w "
            + "        SET w.last_updated_by = ? "
            + "         , w.last_update_date = current_date "
            + "        , w.working_day_flag = ("
            + "         select nvl(holNew.working_day_flag "
            + "                    , decode(mod(trunc(wd.working_day_date) - trunc(wd.working_day_date, 'IW') + 1, 7) + 1 "
            + "                             , 1, ? "
            + "                             , 2, ? "
            + "                             , 3, ? "
            + "                             , 4, ? "
            + "                             , 5, ? "
            + "                             , 6, ? "
            + "                             , 7, ? "
            + "                             ,'Y'"
            + "                            )"
            + "                    ) "
            + "            from kdrv_working_days wd "
            + "              , kdrv_calendar_exceptions holNew "
            + "          where wd.working_day_id = w.working_day_id "
            + "            and wd.calendar_id = ?"
            + "           and holNew.calendar_id(+) = ? "
            + "             and holNew.event_date(+) = wd.working_day_date "
            + "        ) "
            + "      WHERE w.calendar_id = ? "
            + "       AND w.working_day_id in (select wor.working_day_id "
            + "                                   from kdrv_working_days wor "
            + "                                      , kdrv_calendar_exceptions holNew "
            + "                                    , kdrv_calendar_exceptions holOld "
            + "                                    , kdrv_calendar_exceptions reg "
            + "                                where wor.calendar_id = ? "
            + "                                    and holNew.calendar_id(+) = ? "
            + "                                    and holNew.event_date(+) = wor.working_day_date "
            + "                                  and holOld.calendar_id(+) = ? "
            + "                                    and holOld.event_date(+) = wor.working_day_date "
            + "                                  and reg.calendar_id(+) = ? "
            + "                                    and reg.event_date(+) = wor.working_day_date "
            + "                                  and (holNew.calendar_exception_id is not null "
            + "                                       or holOld.calendar_exception_id is not null) "
            + "                                  and reg.calendar_exception_id is null)";

    // the operation of this constant is to recompute the working day flags
    // of a calendar from its own exceptions, the exceptions of its parent
    // calendar and the standard week setup.
    protected static final String UPDATE_WORKING_DAYS_STATEMENT
            = "update kdrv_working_days w "
            + "   set w.working_day_flag = "
            + "    (select "
            + "     nvl(reg.working_day_flag, "
            + "         nvl(hol.working_day_flag,"
            + "             decode(mod(trunc(wd.working_day_date) - trunc(wd.working_day_date, 'IW') + 1, 7) + 1 "
            + "                           , 1, ? "
            + "                             , 2, ? "
            + "                             , 3, ? "
            + "                             , 4, ? "
            + "                             , 5, ? "
            + "                             , 6, ? "
            + "                             , 7, ? "
            + "                             ,'Y'"
            + "                            )"
            + "                    )"
            + "            )"
            + "       from kdrv_calendar_exceptions reg "
            + "       , kdrv_calendar_exceptions hol "
            + "       , kdrv_working_days wd "
            + "   where wd.working_day_id = w.working_day_id "
            + "     and wd.working_day_date = reg.event_date(+) "
            + "     and reg.calendar_id(+) = ? "
            + "      and wd.working_day_date = hol.event_date(+) "
            + "     and hol.calendar_id(+) = ?"
            + ")"
            + " , last_updated_by = ? "
            + "  , last_update_date = current_date"
            + " where w.calendar_id = ? "
            + "  and to_number(to_char(w.working_day_date, 'D')) in (1,2,3,4,5,6,7)";

    // the operation of this constant is to delete the working days of the selected calendar
    protected static final String DELETE_WORKING_DAYS_STATEMENT
            = "DELETE FROM KDRV_WORKING_DAYS WHERE CALENDAR_ID = ?";

    // sets the working day flag of a single day from a new exception
    protected static final String UPDATE_WORKING_DAYS_STATEMENT_FROM_EXCEPTION
            = "UPDATE kdrv_working_days "
            + "  SET last_updated_by = ? "
            + "    , last_update_date = current_date "
            + "    , working_day_flag = ?"
            + " WHERE calendar_id = ? "
            + "  AND working_day_date = ?";

    // restores the working day flag of a single day whose exception was deleted
    protected static final String DELETED_WORKING_DAYS_STATEMENT
            = "UPDATE kdrv_working_days w "
            + "  SET w.last_updated_by = ? "
            + "    , w.last_update_date = current_date "
            + "    , w.working_day_flag = ("
            + "    select nvl(hol.working_day_flag,"
            + "               decode(mod(trunc(wd.working_day_date) - trunc(wd.working_day_date, 'IW') + 1, 7) + 1 "
            + "                      , 1, ? "
            + "                      , 2, ? "
            + "                      , 3, ? "
            + "                      , 4, ? "
            + "                      , 5, ? "
            + "                      , 6, ? "
            + "                      , 7, ? "
            + "                      ,'Y')"
            + "              )"
            + "       from kdrv_working_days wd "
            + "         , kdrv_calendar_exceptions hol  "
            + "      where wd.working_day_id = w.working_day_id  "
            + "       and wd.working_day_date = hol.event_date(+) "
            + "       and hol.calendar_id(+) = ? "
            + "    ) WHERE w.calendar_id = ? "
            + "  AND w.working_day_date = ?";

    // the operation of this constant is to create Pending assignments
    // records when a Regional Calendar was modified.
    protected static final String REGIONAL_PENDING_ASSIGNMENTS_STATEMENT
            = "insert into krsc_pending_assignments "
            + "     select krsc_pending_assignments_s.nextval, " +
            "            current_date, ?, current_date, ?," +
            "            wia.work_item_entity_id," +
            "            wia.work_item_id" +
            "     from   krsc_work_item_assignments wia" +
            "     where  (? between wia.plan_start_day and wia.plan_finish_day" +
            "     or     (wia.actual_start_day is not null and" +
            "            wia.actual_finish_day is not null and" +
            "             ? between wia.actual_start_day and wia.actual_finish_day)" +
            "     or     (wia.actual_start_day is not null and" +
            "             wia.actual_finish_day is null and" +
            "             current_date > wia.actual_start_day and" +
            "             ? between wia.actual_start_day and current_date)) ";

    // the operation of this constant is to create Pending assignments
    // records when a RESOURCE Calendar was modified.
    protected static final String RESOURCE_PENDING_ASSIGNMENTS_STATEMENT
            = "insert into krsc_pending_assignments "
            + "     select krsc_pending_assignments_s.nextval, " +
            "            current_date, ?, current_date, ?," +
            "            wia.work_item_entity_id," +
            "            wia.work_item_id" +
            "     from   krsc_work_item_assignments wia" +
            "          , knta_users u " +
            "     where  (? between wia.plan_start_day and wia.plan_finish_day" +
            "     or     (wia.actual_start_day is not null and" +
            "            wia.actual_finish_day is not null and" +
            "             ? between wia.actual_start_day and wia.actual_finish_day)" +
            "     or     (wia.actual_start_day is not null and" +
            "             wia.actual_finish_day is null and" +
            "             current_date > wia.actual_start_day and" +
            "             ? between wia.actual_start_day and current_date)) " +
            "   and    wia.user_id = u.user_id " +
            "   and    u.calendar_id = ?";

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static CalendarDataProviderHelper getInstance() {
        if (instance == null) instance = new CalendarDataProviderHelper();
        return instance;
    }

    // Implementation of the CalendarDataProvider Interface

    /**
     * Creates all Working days ro this calendar obtaining their information from
     * the Parent Calendar which ID is referenced by parentCalendarId. The userId
     * is who creates the calendar.
     */
    public void createWorkingDays(Connection c, boolean[] setup, int calendarId, int parentCalendarId, int userId) throws AppException {
        // Inserts one KDRV_WORKING_DAYS row for every KRML_CALENDAR_DAYS date, each with a new id
        // from KDRV_WORKING_DAYS_S. The outer join keeps dates that have no exception, and for
        // those dates the flag falls back to the weekday setup.
        try {
            PreparedStatement stmt = null;
            stmt = c.prepareStatement(CREATE_WORKING_DAYS_STATEMENT);
            stmt.setInt(1, userId);
            stmt.setInt(2, userId);
            // Placeholders 3 to 9 are the decode branches for day numbers 1 to 7, computed as
            // mod(days since the ISO Monday + 1, 7) + 1. A Monday gives mod(0+1,7)+1 = 2 and a
            // Sunday gives mod(6+1,7)+1 = 1, so setup[1] is Sunday and setup[7] is Saturday,
            // whatever the session's first day of the week is.
            stmt.setString(3, DBUtils.getYN(new Boolean(setup[1])));
            stmt.setString(4, DBUtils.getYN(new Boolean(setup[2])));
            stmt.setString(5, DBUtils.getYN(new Boolean(setup[3])));
            stmt.setString(6, DBUtils.getYN(new Boolean(setup[4])));
            stmt.setString(7, DBUtils.getYN(new Boolean(setup[5])));
            stmt.setString(8, DBUtils.getYN(new Boolean(setup[6])));
            stmt.setString(9, DBUtils.getYN(new Boolean(setup[7])));
            // The new calendar's id is written as the calendar_id of every inserted row.
            stmt.setInt(10, calendarId);
            // The exception join uses the parent's id, so a parent exception on a date overrides
            // the weekday setup for that date in the new calendar.
            stmt.setInt(11, parentCalendarId);
            stmt.execute();
            // Releases the statement through DBUtils.hardClose after execution.
            if (stmt != null) DBUtils.hardClose(stmt);
        } catch (SQLException ex)
        {
            // An SQLException from preparing, binding or executing is rethrown wrapped in
            // AppException, and every method here does the same.
            throw new AppException(ex);
        }
    }

    /**
     * Handles all Working days when the Parent Calendar of this Calendar was changed.
     * THe userId is the one who makes the change.
     */
    public void handleChangedParentCalendar(Connection c, boolean[] setup, int calendarId, int originalParentId,
                                            int parentCalendarId, int userId) throws AppException {

        // Rewrites only the days of calendarId on which the old or the new parent has an exception
        // and the calendar itself has none, and every other day keeps its flag. For the chosen
        // days, the new flag is the new parent's exception flag if there is one, and otherwise the
        // weekday setup.
        try {
            PreparedStatement stmt = null;
            stmt = c.prepareStatement(CHANGE_PARENT_STATEMENT);
            // Placeholder 1 is last_updated_by, and placeholders 2 to 8 are the Sunday-to-Saturday
            // weekday flags used by the decode.
            stmt.setInt(1, userId);
            stmt.setString(2, DBUtils.getYN(new Boolean(setup[1])));
            stmt.setString(3, DBUtils.getYN(new Boolean(setup[2])));
            stmt.setString(4, DBUtils.getYN(new Boolean(setup[3])));
            stmt.setString(5, DBUtils.getYN(new Boolean(setup[4])));
            stmt.setString(6, DBUtils.getYN(new Boolean(setup[5])));
            stmt.setString(7, DBUtils.getYN(new Boolean(setup[6])));
            stmt.setString(8, DBUtils.getYN(new Boolean(setup[7])));
            // Placeholders 9 and 10 feed the correlated subquery that computes the flag: 9 is the
            // day's own calendar and 10 is the new parent, whose exceptions take precedence.
            stmt.setInt(9, calendarId);
            stmt.setInt(10, parentCalendarId);
            // Placeholders 11 to 15 select the rows. 11 limits the update to this calendar, 12
            // chooses the candidate days, 13 and 14 join the new and old parents' exceptions, and
            // 15 joins the calendar's own exceptions, whose presence excludes a day.
            stmt.setInt(11, calendarId);
            stmt.setInt(12, calendarId);
            stmt.setInt(13, parentCalendarId);
            // Example: a date where the old parent had a holiday and the new parent has none is
            // picked up through holOld and then gets the weekday flag, so a Monday returns to
            // setup[2]. A date with an exception of its own is left alone, even when both parents
            // have one.
            stmt.setInt(14, originalParentId);
            stmt.setInt(15, calendarId);
            stmt.execute();
            if (stmt != null) DBUtils.hardClose(stmt);
        } catch (SQLException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Updates Working days records for a Regional Calendar when
     * the Parent Calendar has changed these working days attributes.
     */
    public void updateWorkingDays(Connection c, boolean[] setup, int calendarId, int parentCalendarId, int userId) throws AppException {
        // Recomputes every day of calendarId in one statement. The flag comes from the calendar's
        // own exception first, then from the parent's exception, then from the weekday setup, and
        // last_updated_by and last_update_date are set on each row.
        try {
            PreparedStatement stmt = null;
            stmt = c.prepareStatement(UPDATE_WORKING_DAYS_STATEMENT);
            // Placeholders 1 to 7 are the weekday flags, from setup[1] for Sunday through setup[7]
            // for Saturday, using the same day-number formula as the other statements.
            stmt.setString(1, DBUtils.getYN(new Boolean(setup[1])));
            stmt.setString(2, DBUtils.getYN(new Boolean(setup[2])));
            stmt.setString(3, DBUtils.getYN(new Boolean(setup[3])));
            stmt.setString(4, DBUtils.getYN(new Boolean(setup[4])));
            stmt.setString(5, DBUtils.getYN(new Boolean(setup[5])));
            stmt.setString(6, DBUtils.getYN(new Boolean(setup[6])));
            stmt.setString(7, DBUtils.getYN(new Boolean(setup[7])));
            // The calendar's own exceptions (reg) are bound before the parent's (hol) because the
            // nvl nesting checks reg first. Swapping the two ids would let parent exceptions
            // override local ones.
            stmt.setInt(8, calendarId);
            stmt.setInt(9, parentCalendarId);
            stmt.setInt(10, userId);
            // Placeholder 11 limits the update to this calendar. The trailing 'D' filter accepts
            // every day number to_char can return, so any row with a date passes it.
            stmt.setInt(11, calendarId);
            stmt.execute();
            if (stmt != null) DBUtils.hardClose(stmt);
        } catch (SQLException ex)
        {
            throw new AppException(ex);
        }
    }

    /**
     * Deletes the working days records of the calendar.
     */
    public void delete(Connection c, int calendarId) throws AppException {
        try {
            // Removes every working-day row of the calendar in one statement; calendar exceptions
            // and pending assignments are not touched.
            PreparedStatement stmt = c.prepareStatement(DELETE_WORKING_DAYS_STATEMENT);
            stmt.setInt(1, calendarId);
            stmt.execute();
            if (stmt != null) DBUtils.hardClose(stmt);
        } catch (SQLException ex)
        {
            throw new AppException(ex);
        }
    }

    /**
     * Asigns pending assignments and updates working days when the exceptions of a
     * calendar has changed.
     * Updates Working days records for the exceptions of the current calendar being
     * data provided and for Regional Calendar cases only.
     */
    public void updateExceptions(Connection c, boolean[] setup, int calendarId, String calendarType,
                                 int parentCalendarId, int userId, Date[] deletedExceptions,
                                 Object[] newExceptions) throws AppException {

        // calendarType must be non-null. Any value other than exactly REGIONAL_CALENDAR is handled
        // as a resource calendar, which gets pending assignments but no working-day changes here.
        boolean regional = calendarType.equals("REGIONAL_CALENDAR");
        // These flags record whether a statement received any batch entry, so executeBatch is
        // called only for statements that have work.
        boolean doSavePendingAssignments = false;
        boolean doSaveUpdateWorkingDays = false;
        boolean doSaveDeletedWorkingDays = false;
        PreparedStatement pendingAssignmentsStmt = null;
        PreparedStatement updateWorkingDaysStmt = null;
        PreparedStatement deletedWorkingDaysStmt = null;
        try {
            // The resource variant also joins knta_users and needs a sixth placeholder, the
            // calendar id, which limits it to assignments of users on this calendar. The regional
            // variant matches assignments of all users.
            if (!regional)
            {
                pendingAssignmentsStmt = c.prepareStatement(RESOURCE_PENDING_ASSIGNMENTS_STATEMENT);
            }
            else
            {
                pendingAssignmentsStmt = c.prepareStatement(REGIONAL_PENDING_ASSIGNMENTS_STATEMENT);
            }

            // Both working-day statements are prepared for either calendar type, but they receive
            // entries only when the calendar is regional.
            updateWorkingDaysStmt = c.prepareStatement(UPDATE_WORKING_DAYS_STATEMENT_FROM_EXCEPTION);
            deletedWorkingDaysStmt = c.prepareStatement(DELETED_WORKING_DAYS_STATEMENT);

            // newExceptions holds pairs of (Date eventDate, Boolean workingDayFlag)
            int exIt = 0;
            // newExceptions must have an even length, because each pass consumes two elements: an
            // odd length throws ArrayIndexOutOfBoundsException, and a wrong element type throws
            // ClassCastException. For example, {d1, TRUE, d2, FALSE} gives two passes.
            while (exIt < newExceptions.length) {

                // The Date is converted to a Timestamp so that the bound value keeps its time of
                // day.
                Timestamp eventDate = new Timestamp(((Date)newExceptions[exIt++]).getTime());
                Boolean workingDayFlag = (Boolean)newExceptions[exIt++];

                // All placeholders are set again on each pass, since the shared statement keeps
                // its earlier values between addBatch calls. Placeholders 1 and 2 are the user id;
                // 3 to 5 are the same date, tested against the planned span, a finished actual
                // span and an in-progress span up to the current date.
                pendingAssignmentsStmt.setInt(1, userId);
                pendingAssignmentsStmt.setInt(2, userId);
                pendingAssignmentsStmt.setTimestamp(3, eventDate);
                pendingAssignmentsStmt.setTimestamp(4, eventDate);
                pendingAssignmentsStmt.setTimestamp(5, eventDate);
                if (!regional)
                    pendingAssignmentsStmt.setInt(6, calendarId);

                // Every changed date, whatever its flag, queues one insert that adds a
                // pending-assignment row for each matching work item assignment.
                pendingAssignmentsStmt.addBatch();
                doSavePendingAssignments = true;

                if (regional) {
                    // For a regional calendar, the day's flag is set directly from the new
                    // exception's flag, overriding what the parent or the weekday setup gave.
                    updateWorkingDaysStmt.setInt(1, userId);
                    updateWorkingDaysStmt.setString(2, DBUtils.getYN(workingDayFlag));
                    updateWorkingDaysStmt.setInt(3, calendarId);
                    updateWorkingDaysStmt.setTimestamp(4, eventDate);
                    updateWorkingDaysStmt.addBatch();
                    doSaveUpdateWorkingDays = true;
                }
            }
            // The index restarts for the deleted dates, which reuse the same pending-assignments
            // statement, so a single executeBatch later covers both loops.
            exIt = 0;
            while (exIt < deletedExceptions.length) {

                Timestamp eventDate = new Timestamp(deletedExceptions[exIt++].getTime());

                pendingAssignmentsStmt.setInt(1, userId);
                pendingAssignmentsStmt.setInt(2, userId);

                pendingAssignmentsStmt.setTimestamp(3, eventDate);
                pendingAssignmentsStmt.setTimestamp(4, eventDate);
                pendingAssignmentsStmt.setTimestamp(5, eventDate);
                if (!regional)
                    pendingAssignmentsStmt.setInt(6, calendarId);


                pendingAssignmentsStmt.addBatch();
                doSavePendingAssignments = true;
                // For a regional day whose exception was removed, the flag is recomputed from the
                // parent's exception (placeholder 9) or else from the weekday flags in 2 to 8.
                // Placeholders 10 and 11 pick the calendar and the date.
                if (regional) {
                    deletedWorkingDaysStmt.setInt(1, userId);
                    deletedWorkingDaysStmt.setString(2, DBUtils.getYN(new Boolean(setup[1])));
                    deletedWorkingDaysStmt.setString(3, DBUtils.getYN(new Boolean(setup[2])));
                    deletedWorkingDaysStmt.setString(4, DBUtils.getYN(new Boolean(setup[3])));
                    deletedWorkingDaysStmt.setString(5, DBUtils.getYN(new Boolean(setup[4])));
                    deletedWorkingDaysStmt.setString(6, DBUtils.getYN(new Boolean(setup[5])));
                    deletedWorkingDaysStmt.setString(7, DBUtils.getYN(new Boolean(setup[6])));
                    deletedWorkingDaysStmt.setString(8, DBUtils.getYN(new Boolean(setup[7])));
                    deletedWorkingDaysStmt.setInt(9, parentCalendarId);
                    deletedWorkingDaysStmt.setInt(10, calendarId);
                    deletedWorkingDaysStmt.setTimestamp(11, eventDate);
                    deletedWorkingDaysStmt.addBatch();
                    doSaveDeletedWorkingDays = true;
                }
            }
            // The batches run in this order: pending assignments, then the new-exception flags,
            // then the restored flags. So a date listed in both newExceptions and
            // deletedExceptions ends with the restored value.
            if (doSavePendingAssignments) pendingAssignmentsStmt.executeBatch();
            if (doSaveUpdateWorkingDays) updateWorkingDaysStmt.executeBatch();
            if (doSaveDeletedWorkingDays) deletedWorkingDaysStmt.executeBatch();

        } catch (SQLException ex)
        {
            throw new AppException(ex);
        } finally {
            // Each prepared statement is released here whether the batches succeed or fail; a
            // statement not yet prepared is still null and is skipped.
            if (pendingAssignmentsStmt != null) DBUtils.hardClose(pendingAssignmentsStmt);
            if (updateWorkingDaysStmt != null) DBUtils.hardClose(updateWorkingDaysStmt);
            if (deletedWorkingDaysStmt != null) DBUtils.hardClose(deletedWorkingDaysStmt);
        }
    }

}
