package com.solbevex.core.cal.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarException;
import com.solbevex.core.cal.util.CalendarConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.sc.bean.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Web controller for the calendar detail page. It serves either a regional calendar (CALENDAR_ID)
 * or a user's resource calendar (USER_ID). CALENDAR_ID wins when both are present.
 */
public class CalendarDetailController {

    // constants
    public static final String CALENDAR_FORM_NAME = "CALENDAR_FORM_NAME";
    public static final String REASON = "REASON";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String DAY_TYPE = "DAY_TYPE";
    public static final String ENABLED_RB = "ENABLED_RB";
    public static final String WORKING_DAY_OPTION = "W";
    public static final String NON_WORKING_DAY_OPTION = "N";
    public static final String REVERT_OPTION = "R";
    public static final String PREV_MONTH = "PREV_MONTH";
    public static final String NEXT_MONTH = "NEXT_MONTH";
    public static final String PREV_YEAR = "PREV_YEAR";
    public static final String NEXT_YEAR = "NEXT_YEAR";
    // attributes
    protected User user = null;
    protected Calendar calendar = null;

    // for save method
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * The loaded calendar is cached on this instance, so later calls ignore the request. Reading
     * USER_ID also caches the user as a side effect.
     */
    public Calendar getCalendar(HttpServletRequest req) throws AppException {
        if (this.calendar != null) {
            return this.calendar;
        }

        HttpSession ses = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(ses);

        Integer calendarId = null;
        String idString = req.getParameter("CALENDAR_ID");
        if (idString == null) {
            // the page was accessed for a user's resource calendar
            idString = req.getParameter("USER_ID");
            if (idString == null) {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "CALENDAR_ID" });
            }

            Integer userId = null;
            try {
                userId = new Integer(Integer.parseInt(idString));
            } catch (NumberFormatException e) {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "USER_ID" });
            }

            try {
                this.user = (User) Home.load(userClass != null ? userClass : 
                        (userClass = classForName("com.solbevex.sc.bean.User")), userId, serverCon);
            } catch (Exception e) {
                throw new AppException("KNTA_Messages", "USER_NOT_LOADED", new String[] { userId.toString() });
            }
            // A resource calendar page resolves the calendar through the user's calendar id.
            calendarId = user.getCalendarId();
        } else {
            // the page was accessed from the Regional calendar list page
            try {
                calendarId = new Integer(Integer.parseInt(idString));
            } catch (NumberFormatException e) {
                throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "CALENDAR_ID" });
            }
        }

        this.calendar = (Calendar) Home.load(calendarClass != null ? calendarClass : 
                    (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")), calendarId, serverCon);
        return this.calendar;
    }

    public User getUser(HttpServletRequest req) throws AppException {
        if (this.user != null) {
            return this.user;
        }

        HttpSession ses = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(ses);

        String idString = req.getParameter("USER_ID");
        if (idString == null) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "USER_ID" });
        }

        // Unlike getCalendar, a non-numeric USER_ID here throws NumberFormatException rather than
        // AppException. The loaded user is also not cached.
        Integer userId = new Integer(Integer.parseInt(idString));
        User user = (User) Home.load(userClass != null ? userClass : 
                    (userClass = classForName("com.solbevex.sc.bean.User")), userId, serverCon);
        return user;
    }

    /**
    * Gets the month used for the display of the calendar. If MONTH parameter is
    * set on the request then the numeric value of the parameter is given as the
    * return value of this method. If the value of the MONTH parameter is not a
    * number or null, then -1 is returned.
    *
    * @param   req   current request
    * @return  the display month or -1 if value is absent or invalid
    */
    public int getDisplayMonth(HttpServletRequest req) {
        String month = req.getParameter("MONTH");
        try {
            if (month == null) return -1;
            return Integer.parseInt(month);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
    * Gets the year used for the display of the calendar. If YEAR parameter is
    * set on the request then the numeric value of the parameter is given as the
    * return value of this method. If the value of the YEAR parameter is not a
    * number or null, then -1 is returned.
    *
    * @param   req   current request
    * @return  the display year or -1 if value is absent or invalid
    */
    public int getDisplayYear(HttpServletRequest req) {
        String year = req.getParameter("YEAR");
        try {
            if (year == null) return -1;
            return Integer.parseInt(year);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     *
     * @param req - a  <code>HttpServletRequest</code>
     * @return the method returns a list with CalendarException bizBeanCollections
     * It is a list with two elements.
     * The first element can not be null, and represent the exceptions of the current calendar.
     * The second element represent the exceptions of the parent calendars and can be null also.
     */
    public List getExceptions (HttpServletRequest req) throws AppException {
        // The result always holds two entries. Index 0 is the calendar's own exceptions, never
        // null. Index 1 is the parent exceptions and may be null.
        List exceptionSets = new ArrayList(2);
        HttpSession ses = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(ses);

        //The exceptions of the current calendar.
        BizBeanCollection exceptions = calendar.getExceptions();

        if (exceptions == null) {
            exceptions = new BizBeanCollection(0);
        }
        exceptionSets.add(exceptions);
        String calendarType = calendar.getCalendarTypeCode();
        Integer parentCalendarId  = calendar.getParentCalendarId();
        Calendar parentCal = null;
        BizBeanCollection parentExceptions = null;

        //Retrieves the exceptions from the parent and grand parent calendars.
        if (calendarType.equals(CalendarConstants.RESOURCE_CALENDAR)) {

            parentCal = (Calendar) Home.load(calendarClass != null ? calendarClass : 
                    (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")) , parentCalendarId, serverCon);
            parentExceptions = parentCal.getExceptions();

            //get grand parent calendar id
            Integer holidayCalendarId = parentCal.getParentCalendarId();
            Calendar holidayCalendar = null;
            BizBeanCollection holidayExceptions = null;
            if (holidayCalendarId.intValue() == CalendarConstants.DEFAULT_PARENT_CALENDAR_ID.intValue()) {
                // With no holiday calendar, the parent's collection is added as-is and may be
                // null.
                exceptionSets.add(parentExceptions);
            } else {
                holidayCalendar = (Calendar) Home.load(calendarClass != null ? calendarClass : 
                        (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")), holidayCalendarId, serverCon);
                holidayExceptions = holidayCalendar.getExceptions();

                BizBeanCollection mergedParents = null;
                if ((parentExceptions != null && parentExceptions.size() != 0) || (holidayExceptions != null && holidayExceptions.size() != 0)) {
                    // This can still return null if one side is null and the other is empty.
                    mergedParents = mergeParentExceptions(parentExceptions, holidayCalendar.getExceptions());
                } else {
                    mergedParents = new BizBeanCollection(0);
                }
                exceptionSets.add(mergedParents);
            }
        } else {
            if (parentCalendarId.intValue() == CalendarConstants.DEFAULT_PARENT_CALENDAR_ID.intValue()) {
                parentExceptions = new BizBeanCollection(0);
            } else {
                parentCal = (Calendar) Home.load(calendarClass != null ? calendarClass : 
                        (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")), parentCalendarId, serverCon);
                parentExceptions = parentCal.getExceptions();
            }
            exceptionSets.add(parentExceptions);
        }
        return exceptionSets;
    }

    /**
     * If either input is null or empty, the other is returned unchanged, and that may be null.
     */
    protected BizBeanCollection mergeParentExceptions(BizBeanCollection regionalExceptions, BizBeanCollection holidayExceptions) {
        if (regionalExceptions == null || regionalExceptions.isEmpty()) {
            return holidayExceptions;
        }
        if (holidayExceptions == null || holidayExceptions.isEmpty()) {
            return regionalExceptions;
        }

        // Both inputs must be sorted by event date for the merge to keep date order. Example:
        // regional {Jan 2, Jan 5} and holiday {Jan 1, Jan 5} give Jan 1(hol), Jan 2, Jan 5(reg).
        BizBeanCollection merged = new BizBeanCollection(regionalExceptions.size() + holidayExceptions.size());
        Iterator regI = regionalExceptions.iterator();
        Iterator holI = holidayExceptions.iterator();
        CalendarException hol = null;
        CalendarException reg = null;

        // merges both date-ordered lists; a regional exception overrides a holiday on the same date
        while (regI.hasNext() || reg != null) {
            if (reg == null) {
                reg = (CalendarException)regI.next();
            }
            if (hol == null && holI.hasNext()) {
                hol = (CalendarException) holI.next();
            }
            if (hol != null) {
                if (reg.getEventDate().before(hol.getEventDate())) {
                    merged.add(reg);
                    reg = null;
                    continue;
                }
                if (reg.getEventDate().equals(hol.getEventDate())) {
                    merged.add(reg);
                    reg = null;
                    if (holI.hasNext()) {
                        hol = (CalendarException) holI.next();
                    } else {
                        hol = null;
                    }
                } else {
                    merged.add(hol);
                    hol = null;
                }
            } else {
                merged.add(reg);
                reg = null;
            }
        }
        // A holiday still pending when the regional exceptions run out has already been read from
        // the iterator. It must be added here or it would be lost.
        if (hol != null) {
            merged.add(hol);
        }
        while (holI.hasNext()) {
            hol = (CalendarException) holI.next();
            merged.add(hol);
        }
        return merged;
    }

    /**
     * This always throws, and the String return is never produced. A stale-row lock failure
     * becomes a message linking back to the regional detail page.
     */
    public static String handleSettingsLockException(BaseException e, String calendarId) throws AppException {
        if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())) {
            throw new AppException("KNTA_Messages", "CALENDAR_DATA_STALE", new String[] { URLHelper.getRegionalCalendarDetailRelativeURL(calendarId) });
        } else {
            throw new AppException(e.getMessageType(), e.getMessageName(), e.getMessage());
        }
    }

    /**
     * Handles any message names appearing as LockExceptions. The
     * logic it follows is the following:
     * - if the message is of type LOCK_ROW_UPDATED, throws a message to the user saying that the data is stale
     * - otherwise forwards the lock exception as an app exception
     * @param e a <code>BaseException</code> containing the exception raised by the server when the calendar was locked.
     * @param req a <code>HttpServletRequest</code>
     * @exception AppException is always thrown
     * @return never returns normally
     */
    public static String handleDetailLockException(BaseException e, HttpServletRequest req) throws AppException {
        String userIdString = null;
        String calendarIdString = req.getParameter("CALENDAR_ID");
        boolean regional = true;
        if (calendarIdString == null) {
            // the page was accessed for a user's resource calendar
            userIdString = req.getParameter("USER_ID");
            regional = false;
        }
        // For the stale-row case, the link target depends on whether the page was opened by
        // calendar id or by user id.
        if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())) {
            if (regional) {
                throw new AppException("KNTA_Messages", "CALENDAR_DATA_STALE", new String[] { URLHelper.getRegionalCalendarDetailRelativeURL(calendarIdString) });
            } else {
                throw new AppException("KNTA_Messages", "CALENDAR_DATA_STALE", new String[] { URLHelper.getResourceCalendarDetailRelativeURL(userIdString) });
            }
        } else {
            throw new AppException(e.getMessageType(), e.getMessageName(), e.getMessage());
        }
    }

    public static boolean isCalendarInUse(Calendar regionalCal, HttpServletRequest req) throws AppException {
        HttpSession ses = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(ses);
        return Calendar.isCalendarInUse(regionalCal, serverCon);
    }

    /**
     * Applies the enabled-flag change and the posted exception edits, then returns the detail page
     * URL to redirect to. Any lock taken here is always released in the finally block.
     */
    public static String saveCalendarDetails(HttpServletRequest req) throws AppException, LockException {

        HttpSession ses = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(ses);
        String userIdString = null;
        Integer calendarId = null;
        StringBuffer redirectURL = new StringBuffer(200);
        redirectURL.append("../global/CalendarDetail.jsp");
        redirectURL.append("?");
        Boolean enabled = null;
        boolean regional = true;
        String calendarIdString = req.getParameter("CALENDAR_ID");
        if (calendarIdString == null) {
            // the page was accessed for a user's resource calendar
            userIdString = req.getParameter("USER_ID");

            User user = (User) Home.load(userClass != null ? userClass : 
                    (userClass = classForName("com.solbevex.sc.bean.User")), new Integer(Integer.parseInt(userIdString)), serverCon);
            calendarId = user.getCalendarId();
            regional = false;
            redirectURL.append("USER_ID");
            redirectURL.append("=");
            redirectURL.append(userIdString);
        } else {
            // the page was accessed from the Regional calendar list page
            calendarId = new Integer(Integer.parseInt(calendarIdString));
            String enabledString = req.getParameter("ENABLED_RB");
            // Only regional pages post ENABLED_RB. A resource calendar's enabled flag is never
            // changed here.
            enabled = DBUtils.parseYN(enabledString);
            redirectURL.append("CALENDAR_ID");
            redirectURL.append("=");
            redirectURL.append(calendarIdString);
        }

        Calendar calendar = (Calendar) Home.load(calendarClass != null ? calendarClass : 
                    (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")), calendarId, serverCon);

        String pageUpdateDate = req.getParameter("ENTITY_LAST_UPDATE_DATE");
        Timestamp lastUpdateDate = calendar.getEntityLastUpdateDate();
        try {
            // verifies if the enabled flag changed
            if (regional && enabled != null && enabled.booleanValue() != calendar.getEnabledFlag().booleanValue()) {
                calendar.lock(serverCon);
                // verify if someone else changed the calendar after this user selected it
                if (pageUpdateDate != null && !pageUpdateDate.equals(lastUpdateDate.toString())) {
                    throw new LockException("LOCK_ROW_UPDATED", null);
                } else {
                    calendar.setEnabledFlag(enabled);
                }
            }
            // When CD_SIZE is absent, nothing is saved, even if the enabled flag was changed
            // above.
            String exCountString = req.getParameter("CD_SIZE");
            if (exCountString != null) {
                int exCount = Integer.parseInt(exCountString);
                // verifies if there are any exceptions and if so verifies if calendar is already locked
                if (exCount > 0) {
                    calendar.setBeanState(2);
                    if (calendar.isLocked()) {
                    // this verification is needed cause at this point, the calendar could have been already locked
                    // if the enabled flag had been also changed. This case is covered in the above lines.
                    } else {
                        calendar.lock(serverCon);
                        // verify if someone else changed the calendar after this user selected it
                        if (pageUpdateDate != null && !pageUpdateDate.equals(lastUpdateDate.toString())) {
                            throw new LockException("LOCK_ROW_UPDATED", null);
                        }
                    }
                }

                // Each exception row i arrives as parameters CD_i_ID, _REASON_CODE,
                // _REASON_MEANING, _DESC, _WORKING, _DELETED, plus _YEAR/_MONTH/_DAY for new rows.
                // Missing _WORKING or _DELETED throws NullPointerException.
                for (int i = 0; i < exCount; i++) {
                    StringBuffer paramStartBuf = new StringBuffer(10);
                    paramStartBuf.append("CD_");
                    paramStartBuf.append(i);
                    String paramStart = paramStartBuf.toString();

                    String exIdString = req.getParameter(paramStart + "_ID");
                    int exId = Integer.parseInt(exIdString);
                    String exReasonCode = req.getParameter(paramStart + "_REASON_CODE");
                    String exReasonMeaning = req.getParameter(paramStart + "_REASON_MEANING");
                    CodeString exReason = new CodeString(exReasonMeaning, exReasonCode);
                    String exDesc = req.getParameter(paramStart + "_DESC");
                    String exWorking = req.getParameter(paramStart + "_WORKING");
                    boolean workingFlag = exWorking.equalsIgnoreCase(TRUE) ? true : false;
                    String exDeleted = req.getParameter(paramStart + "_DELETED");
                    boolean isDeleted = exDeleted.equalsIgnoreCase(TRUE) ? true : false;

                    // An id of -1 marks a row added on the page. A row that was both added and
                    // deleted is never sent to the server.
                    if (exId == -1) {
                        // the exception was added
                        // if exception was added and deleted, we do nothing
                        if (!isDeleted) {
                            String exYearString = req.getParameter(paramStart + "_YEAR");
                            // The deprecated Timestamp constructor takes years since 1900. The
                            // posted year is offset from 1970, so a posted 30 gives 100, meaning
                            // 2000. The posted month is used as given, 0-based, and the posted day
                            // is shifted by one because the constructor expects 1-based days.
                            int year = Integer.parseInt(exYearString) + 1970 - 1900;
                            String exMonthString = req.getParameter(paramStart + "_MONTH");
                            int month = Integer.parseInt(exMonthString);
                            String exDayString = req.getParameter(paramStart + "_DAY");
                            int day = Integer.parseInt(exDayString) + 1;
                            Timestamp date = new Timestamp(year, month, day, 0, 0, 0, 0);
    
                            calendar.addException(serverCon, date, exReason, exDesc, new Boolean(workingFlag));
                        }
                    } else {
                        // An id that no longer matches an exception of this calendar is silently
                        // skipped.
                        CalendarException ex = calendar.getExceptionById(exId);
                        if (ex != null) {
                            if (isDeleted) {
                                calendar.getExceptions().remove(ex);
                            } else {
                                // Setters run only on a real change, so unchanged rows are not
                                // marked modified.
                                if (!ex.getReason().equals(exReason)) {
                                    ex.setReason(exReason);
                                }
                                if (!ex.getDescription().equals(exDesc)) {
                                    ex.setDescription(exDesc);
                                }
                                if (ex.getWorkingDayFlag().booleanValue() != workingFlag) {
                                    ex.setWorkingDayFlag(new Boolean(workingFlag));
                                }
                            }
                        }
                    }
                }
                // save the calendar when exception data was submitted
                Home.save(calendar, serverCon);
            }
        } finally {
            if (calendar != null && calendar.isLocked()) {
                calendar.unlock();
            }
        }

        return redirectURL.toString();
    }

    /**
     * These are lazily filled Class caches shared by all instances. The unsynchronised fill is
     * harmless, since every racer stores the same Class.
     */
    static Class userClass;
    static Class calendarClass;
    
    /**
     * A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
