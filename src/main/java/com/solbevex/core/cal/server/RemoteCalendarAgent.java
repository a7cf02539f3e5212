package com.solbevex.core.cal.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Remote contract for reading, searching and saving calendars. Every method takes the caller's
 * server connection, and every call can fail with RemoteException as well as the application
 * errors it declares.
 */
public interface RemoteCalendarAgent extends RemoteAgent {

    /**
     * Save all the settings related to a calendar. <br>
     * <br>
     *
     * @param pCalendar
     *            a <code>Calendar</code>
     * @param regularSchedule
     *            a <code>CalendarSetup</code>
     * @param pHoursPerDay
     *            an <code>int</code>
     * @param pDaySunday
     *            a <code>boolean</code>
     * @param pDayMonday
     *            a <code>boolean</code>
     * @param pDayTuesday
     *            a <code>boolean</code>
     * @param pDayWednesday
     *            a <code>boolean</code>
     * @param pDayThursday
     *            a <code>boolean</code>
     * @param pDayFriday
     *            a <code>boolean</code>
     * @param pDaySaturday
     *            a <code>boolean</code>
     * @param pDayOff0
     *            a <code>boolean</code>
     * @param pDayOff1
     *            a <code>boolean</code>
     * @param pDayOff2
     *            a <code>boolean</code>
     * @param pDayOff3
     *            a <code>boolean</code>
     * @param pDayOff4
     *            a <code>boolean</code>
     * @param pEnabled
     *            a <code>boolean</code>
     * @param name
     *            a <code>String</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @exception RemoteException
     *                if an error occurs
     * @exception AppException
     *                if an error occurs
     * @exception LockException
     *                if an error occurs
     */
    void saveCalendarSettings(Calendar pCalendar, CalendarSetup regularSchedule, int pHoursPerDay, boolean pDaySunday, boolean pDayMonday,
      boolean pDayTuesday, boolean pDayWednesday, boolean pDayThursday, boolean pDayFriday, boolean pDaySaturday, boolean pDayOff0,
      boolean pDayOff1, boolean pDayOff2, boolean pDayOff3, boolean pDayOff4, boolean pEnabled, String name, RemoteServerConnection serverCon)
      throws RemoteException, AppException, LockException;

    /**
     * Check if calendar is in use <br>
     * <br>
     *
     * @param calendar
     *            a <code>Calendar</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return true if the calendar received as parameter is in use
     * @exception RemoteException
     *                if an error occurs
     * @exception AppException
     *                if an error occurs
     */
    boolean isCalendarInUse(Calendar calendar, RemoteServerConnection serverCon) throws RemoteException, AppException;

    /**
     * Gets the default system level calendar.<br>
     * <br>
     *
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return Calendar the system default calendar
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Calendar getSystemDefaultCalendar(RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * Gets the regional calendar for a resource. <br>
     * <br>
     *
     * @param resourceId
     *            an <code>Integer</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Calendar</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Calendar getRegionalCalendarForResource(Integer resourceId, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getProjectRegionalCalendar. <br>
     * <br>
     *
     * @param projectId
     *            a <code>String</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Calendar</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Calendar getProjectRegionalCalendar(String projectId, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getUserRegionalCalendar. <br>
     * <br>
     *
     * @param userId
     *            a <code>String</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Calendar</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Calendar getUserRegionalCalendar(String userId, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getUserResourceCalendar. <br>
     * <br>
     *
     * @param userId
     *            a <code>String</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Calendar</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Calendar getUserResourceCalendar(String userId, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getUserResourceCalendarsWithParent. <br>
     * <br>
     *
     * @param userIds
     *            a <code>List</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Map</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Map getUserResourceCalendarsWithParent(List userIds, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getEnabledUserResourceCalendarsWithParent. <br>
     * <br>
     *
     * @param employeeIds
     *            a <code>List</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Map</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */

    Map getEnabledUserResourceCalendarsWithParent(List employeeIds, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getUserRegionalCalendars. <br>
     * <br>
     * 
     * @param userIds
     *            a <code>List</code>
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>Map</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Map getUserRegionalCalendars(List userIds, RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * get the default calendar.<br>
     * <br>
     * 
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>CodeString</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    CodeString getDefaultCalendar(RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * get Calendar by calendar id.<br>
     * <br>
     * 
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @param id
     *            a <code>Integer</code>
     * @return a <code>Calendar</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    Calendar getCalendarById(RemoteServerConnection serverCon, Integer id) throws AppException, RemoteException;

    /**
     * search Calendars.<br>
     * <br>
     * 
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @param searchPacket
     *            a <code>SearchPacket</code>
     * @return a <code>QueryResult</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    QueryResult search(RemoteServerConnection serverCon, SearchPacket searchPacket) throws AppException, RemoteException;

    /**
     * load Regional Calendars Info.<br>
     * <br>
     * 
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @return a <code>QueryResult</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    QueryResult loadRegionalCalendarsInfo(RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * getRegionalCalendarUsage.<br>
     * <br>
     * 
     * @param serverCon
     *            a <code>RemoteServerConnection</code>
     * @param id
     *            a <code>Integer</code>
     * @return a <code>List</code>
     * @param year
     *            a <code>int</code>
     * @exception AppException
     *                if an error occurs
     * @exception RemoteException
     *                if an error occurs
     */
    List getRegionalCalendarUsage(RemoteServerConnection serverCon, Integer id, int year) throws AppException, RemoteException;

    /**
     * Updates which calendar id is recorded as the system default. Unlike saveCalendarSettings,
     * this does not declare LockException.
     */
    void updateSysDefaultCalID(Calendar cal, RemoteServerConnection serverCon) throws AppException, RemoteException;
}
