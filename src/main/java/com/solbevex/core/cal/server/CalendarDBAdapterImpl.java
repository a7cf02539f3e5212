/*
 * Keeps calendar rows in the KDRV_CALENDARS table for the server, through the one shared instance
 * ME. copy loads the source calendar and inserts a new row from it plus a map of new values. It
 * then copies setups (regional calendars only) and exceptions, adjusts working days, commits and
 * reloads the result. delete checks access for every key, then removes the calendar beans, their
 * setups and their exceptions inside the caller's transaction. handleWorkingDays and
 * handleDefaultCalendar work on a ConnectionHolder supplied by the caller, and the bean classes
 * are resolved lazily into static fields that all methods share.
 */
package com.solbevex.core.cal.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.ParentDBAdapter;
import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

public class CalendarDBAdapterImpl extends ParentDBAdapter implements RemoteParentDBAdapter
{
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CalendarDBAdapterImpl ME = new CalendarDBAdapterImpl();
    /**
     * Keys read from the map passed to copy as newInfo.
     */
    public static final String CALENDAR_NAME_MAP = "calendarName";
    public static final String PARENT_CALENDAR_ID_MAP = "parentCalendarId";

    /**
     * Six placeholders, in order: new id, created_by, last_updated_by, name, parent id and type
     * code; the dates come from the database, and a copy is always inserted as not default and
     * enabled.
     */
    protected static final String COPY_STATEMENT = "INSERT INTO KDRV_CALENDARS ( calendar_id  , creation_date , created_by , last_update_date , last_updated_by , entity_last_update_date , " + "calendar_name , parent_calendar_id , calendar_type_code , default_calendar_flag , enabled_flag)" + " VALUES (  ? , CURRENT_DATE , ? , CURRENT_DATE , ? , CURRENT_DATE , " + "? , ? , ? , 'N' , 'Y')";

    /**
     * The 'Y' condition means that running this on a calendar that is not the default changes no
     * rows.
     */
    protected static final String UPDATE_DEFAULT_CALENDAR_STATEMENT = "UPDATE KDRV_CALENDARS " + "   SET DEFAULT_CALENDAR_FLAG = 'N' " + " WHERE DEFAULT_CALENDAR_FLAG = 'Y' " + "   AND CALENDAR_ID = ?";

    private CalendarDBAdapterImpl()
    {
    }

    /**
     * A missing data bean becomes an error that names the requested key, instead of being handed
     * on to the superclass.
     */
    protected BizBean createBizBean(BizBeanDescriptor desc, Integer key, DataBean dataBean) throws AppException
    {
        if (dataBean == null) { throw new AppException(ResourceUtil.getMessage("KCST_Messages", "INVALID_CALENDAR_NUMBER"), new String[] { key.toString() }); }
        return (super.createBizBean(desc, key, dataBean));
    }

    /**
     * newInfo must be a Map holding calendarName and an Integer parentCalendarId, and for a
     * regional source also the seven Boolean day flags; the method returns the copy reloaded by
     * its new key.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException
    {
        if (key == null) { throw new AppException("KNTA_Messages", "COPY_CALENDAR_ERROR"); }
        ConnectionHolder c = new ConnectionHolder();
        // The class field is resolved on first use and reused after that.
        Integer newKey = BizBean.newId(calendarDataBeanClass == null ? calendarDataBeanClass = classForName("com.solbevex.core.cal.bean.CalendarDataBean") : calendarDataBeanClass, serverCon);
        int newCalendarId = newKey.intValue();
        Map info = (Map) newInfo;
        int userID = serverCon.getUserID();
        // The user needs access to the source calendar; the same entity code also names the entity
        // in the error message.
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userID, 251, key.intValue()))
        {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(251) });
        }
        // The source is loaded before the insert because its type code, setup and exceptions are
        // all needed for the copy.
        Calendar bean = (Calendar) Home.load(calendarClass == null ? calendarClass = classForName("com.solbevex.core.cal.bean.Calendar") : calendarClass, key, serverCon);
        String calendarTypeCode = bean.getCalendarTypeCode();
        // Unboxing throws NullPointerException if parentCalendarId is absent from the map.
        int newParentId = ((Integer) info.get(PARENT_CALENDAR_ID_MAP)).intValue();
        try
        {
            // No transaction context is given, so this method commits the whole copy itself.
            c.setup(serverCon);
            PreparedStatement stmt = null;
            stmt = c.dbs.getConnection().prepareStatement(COPY_STATEMENT);
            stmt.setInt(1, newCalendarId);
            stmt.setInt(2, userID);
            stmt.setInt(3, userID);
            stmt.setString(4, (String) info.get(CALENDAR_NAME_MAP));
            stmt.setInt(5, newParentId);
            stmt.setString(6, calendarTypeCode);
            stmt.executeUpdate();
            // Setups are copied only for regional calendars, while exceptions are copied for every
            // type.
            if (calendarTypeCode.equals("REGIONAL_CALENDAR"))
            {
                CalendarSetupDBAdapter.ME.copy(bean.getSetup(), c, info, userID, newCalendarId, key);
            }
            CalendarExceptionDBAdapter.ME.copy(bean.getExceptions(), bean, c, newKey);
            // For a regional calendar, pass on which working days differ
            // from the source calendar's setup
            if (calendarTypeCode.equals("REGIONAL_CALENDAR"))
            {
                Boolean sundayFlag = (Boolean) info.get("sundayFlag");
                Boolean mondayFlag = (Boolean) info.get("mondayFlag");
                Boolean tuesdayFlag = (Boolean) info.get("tuesdayFlag");
                Boolean wednesdayFlag = (Boolean) info.get("wednesdayFlag");
                Boolean thursdayFlag = (Boolean) info.get("thursdayFlag");
                Boolean fridayFlag = (Boolean) info.get("fridayFlag");
                Boolean saturdayFlag = (Boolean) info.get("saturdayFlag");
                // Only the first setup of the source is compared.
                CalendarSetup setup = ((CalendarSetup) bean.getSetup().get(0));
                // Each flag is true where the requested value differs from the source: a source
                // Sunday of false and a request of true gives newSundayFlag true, and an unchanged
                // Monday gives false.
                boolean newSundayFlag = (sundayFlag.booleanValue() != setup.getSundayFlag().booleanValue());
                boolean newMondayFlag = (mondayFlag.booleanValue() != setup.getMondayFlag().booleanValue());
                boolean newTuesdayFlag = (tuesdayFlag.booleanValue() != setup.getTuesdayFlag().booleanValue());
                boolean newWednesdayFlag = (wednesdayFlag.booleanValue() != setup.getWednesdayFlag().booleanValue());
                boolean newThursdayFlag = (thursdayFlag.booleanValue() != setup.getThursdayFlag().booleanValue());
                boolean newFridayFlag = (fridayFlag.booleanValue() != setup.getFridayFlag().booleanValue());
                boolean newSaturdayFlag = (saturdayFlag.booleanValue() != setup.getSaturdayFlag().booleanValue());
                // Both the change markers and the requested values are passed on, along with the
                // new id and new parent id.
                CalendarAgentImpl.updateWorkingDays(c, newSundayFlag, newMondayFlag, newTuesdayFlag, newWednesdayFlag, newThursdayFlag, newFridayFlag, newSaturdayFlag, sundayFlag, mondayFlag, tuesdayFlag, wednesdayFlag, thursdayFlag, fridayFlag, saturdayFlag, newCalendarId, newParentId, userID);
            }
            // The commit comes after the row, setups, exceptions and working days are written, so
            // they are committed together.
            c.commit();
        }
        catch (SQLException ex)
        {
            // Only SQLException is wrapped; AppException from the helpers passes through
            // unchanged, and cleanup runs either way.
            throw new AppException(ex);
        }
        finally
        {
            c.cleanup();
        }
        // Reloaded after cleanup, so the caller gets the calendar as it was stored.
        return Home.load(calendarClass == null ? calendarClass = classForName("com.solbevex.core.cal.bean.Calendar") : calendarClass, newKey, serverCon);
    }

    protected void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext tx) throws AppException
    {
        // Deletion must join a caller's transaction that has a pool id.
        if (tx == null || tx.getPoolId() == null)
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
        }
        else
        {
            int keyLength = keys.length;
            if (keyLength == 0) { throw new AppException("KNTA_Messages", "DELETE_CALENDAR_ERROR"); }
            // Builds a comma-separated id list: keys {12, 345} give "12,345". Seven characters per
            // key is only the starting capacity.
            StringBuffer keyList = new StringBuffer(keyLength * 7);
            for (int i = 0; i < keyLength; i++)
            {
                // Every key is checked before anything is deleted, so a single denied key aborts
                // the whole batch.
                if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 251, keys[i].intValue())) { throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(251) }); }
                if (i != 0)
                {
                    keyList.append(',');
                }
                keyList.append(keys[i]);
            }
            if (keyList.length() < 1) { throw new AppException("KNTA_Messages", "DELETE_CALENDAR_ERROR"); }
            String calendarIdList = keyList.toString();
            ConnectionHolder c = new ConnectionHolder();
            try
            {
                // Passing tx makes the deletes part of the caller's transaction.
                c.setup(serverCon, tx);
                DataBeanDeleter deleteCals = new DataBeanDeleter(calendarDataBeanClass == null ? calendarDataBeanClass = classForName("com.solbevex.core.cal.bean.CalendarDataBean") : calendarDataBeanClass);
                deleteCals.setConnection(c.con);
                deleteCals.setUserID(c.srv.getUserID());
                // Calendar rows are removed first, then their setups and exceptions by the same id
                // list.
                deleteCals.delete(Arrays.asList(keys));
                // Remove the setups and exceptions of the deleted calendars
                CalendarSetupDBAdapter.ME.delete(c, calendarIdList);
                CalendarExceptionDBAdapter.ME.deleteAll(c, calendarIdList);
                c.commit();
            }
            finally
            {
                c.cleanup();
            }
        }
    }

    /**
     * Only a new regional calendar gets working days created from its first setup; any other
     * calendar is left alone.
     */
    public void handleWorkingDays(BizObject obj, ConnectionHolder c) throws AppException, SQLException
    {
        Calendar calendar = (Calendar) obj;
        if (calendar.getCalendarTypeCode().equals("REGIONAL_CALENDAR") && calendar.isNew())
        {
            BizBeanCollection setups = calendar.getSetup();
            CalendarSetup setup = (CalendarSetup) setups.get(0);
            // Both the calendar id and the parent id must be set, or unboxing throws
            // NullPointerException.
            int calendarId = (calendar.getCalendarId()).intValue();
            int parentCalendarId = (calendar.getParentCalendarId()).intValue();
            int userId = (c.srv.getUserID()).intValue();
            CalendarSetupDBAdapter.ME.createWorkingDays(c, setup, calendarId, parentCalendarId, userId);
        }
    }

    // When the system default calendar changes, the previous default
    // calendar is unmarked as default and its cached copy is flushed.
    public void handleDefaultCalendar(BizObject obj, ConnectionHolder c) throws AppException, SQLException
    {
        Calendar calendar = (Calendar) obj;
        Integer curCalendarID = calendar.getCalendarId();
        // A calendar with no id gets -1, so the check below goes on unless the default's id is
        // also -1.
        int calID = -1;
        if (curCalendarID != null)
        {
            calID = curCalendarID.intValue();
        }
        Calendar oldDefault = Calendar.getSystemDefaultCalendar(c.srv);
        int oldCalendarID = oldDefault.getCalendarId();
        // The calendar is already the system default, so there is nothing to change.
        if (calID == oldCalendarID) { return; }
        if (calendar.getCalendarTypeCode().equals("REGIONAL_CALENDAR"))
        {
            // The old default is cleared only when this calendar is regional and flagged as
            // default.
            if (calendar.getDefaultCalendarFlag())
            {
                PreparedStatement stmt = null;
                stmt = c.dbs.getConnection().prepareStatement(UPDATE_DEFAULT_CALENDAR_STATEMENT);
                stmt.setInt(1, oldCalendarID);
                stmt.execute();
            }
        }
        // Once past the early return, the old default's cached copy is flushed even if its flag
        // was left as it was.
        Home.flushCache(calendarClass == null ? calendarClass = classForName("com.solbevex.core.cal.bean.Calendar") : calendarClass, oldDefault.getCalendarId());
    }

    /**
     * Saves the calendar's data bean on the caller's connection and does not commit.
     */
    public static void saveNewResourceCalendar(ConnectionHolder c, Calendar cal, Integer userID) throws AppException
    {
        DataBeanPersister p = new DataBeanPersister();
        p.setConnection(c.con);
        p.setUserID(userID);
        p.save(cal.getDataBean());
    }

    // Bean classes, resolved by name on first use
    static Class calendarDataBeanClass;

    static Class calendarClass;

    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, an unchecked Error, so lazy
     * lookups need no throws clause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
