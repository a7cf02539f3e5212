/*
 * Wraps a CalendarSetupDataBean and exposes its fields as typed getters and setters that forward
 * to the wrapped bean. The fields are an id, audit users and timestamps, a calendar id, seven
 * weekday flags, a first day of week, and start, end and duration values. Each field also has a
 * two-argument setter that narrows the bean's property-change tracking for one write and then
 * restores it. One descriptor and two static method maps are shared by all instances through
 * getDescriptor, getGetterMethods and getSetterMethods. Both hooks are empty, and isChildLoaded
 * throws for every name, so this type reports no children.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCalendarSetupBizBean
    extends BizBean
{
    
    /**
     * Property-name keys for the seventeen fields below; each string is its getter's name without
     * the get prefix and with the first letter lowercased.
     */
    public static final String CALENDAR_SETUP_ID = "calendarSetupId";
    
    public static final String CREATED_BY = "createdBy";
    
    public static final String CREATION_DATE = "creationDate";
    
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    
    public static final String CALENDAR_ID = "calendarId";
    
    public static final String SUNDAY_FLAG = "sundayFlag";
    
    public static final String MONDAY_FLAG = "mondayFlag";
    
    public static final String TUESDAY_FLAG = "tuesdayFlag";
    
    public static final String WEDNESDAY_FLAG = "wednesdayFlag";
    
    public static final String THURSDAY_FLAG = "thursdayFlag";
    
    public static final String FRIDAY_FLAG = "fridayFlag";
    
    public static final String SATURDAY_FLAG = "saturdayFlag";
    
    public static final String FIRST_DAY_OF_WEEK = "firstDayOfWeek";
    
    public static final String START_TIME = "startTime";
    
    public static final String END_TIME = "endTime";
    
    public static final String DURATION = "duration";
    
    
    /**
     * Static, so one map serves every instance of this class and its subclasses; it starts empty
     * here and getGetterMethods hands out this same reference, so a put through it is seen by all
     * instances.
     */
    protected static Map getterMethods = new HashMap<>();

    /**
     * Shared and handed out the same way as getterMethods, through getSetterMethods.
     */
    protected static Map setterMethods = new HashMap<>();

    /**
     * Read from the descriptor's ME field once, when the class initializes; every instance then
     * reports this one object.
     */
    protected static CalendarSetupBizBeanDescriptor theDescriptor = CalendarSetupBizBeanDescriptor.ME;

    
    /**
     * Holds all field values; every accessor below reads or writes through it, and the two
     * constructors never leave it null.
     */
    protected CalendarSetupDataBean bean;
    

    /**
     * Creates its own data bean, so this wrapper is the only holder of it from the start.
     */
    public BaseCalendarSetupBizBean() {
        this.bean = new CalendarSetupDataBean();
    }

    /**
     * Keeps the caller's bean as given, so changes made through either reference are visible to
     * both; a null is refused here instead of failing later on the first accessor call.
     */
    public BaseCalendarSetupBizBean(CalendarSetupDataBean bean) {
        if (bean == null) {
            throw new NullPointerException("Cannot use a null data bean.");
        }
        this.bean = bean;
    }

    /**
     * Declared with the general descriptor type, but returns the shared calendar-setup descriptor
     * for every instance.
     */
    public BizBeanDescriptor getDescriptor() {
        return theDescriptor;
    }

    /**
     * Returns the shared static map itself, not a copy.
     */
    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Exposes the wrapped bean directly, so callers can change fields without going through the
     * tracking setters here.
     */
    public DataBean getDataBean() {
        return this.bean;
    }
    
    /**
     * Directly returns the object's internal "bean" key
     */
    public Integer getKey() {
        return this.bean.getKey();
    }
    
    public Object getUserKey() {
        return this.bean.getUserKey();
    }
    
    /**
     * The state lives on the data bean, not the wrapper, so two wrappers around the same bean see
     * the same state.
     */
    public void setBeanState(int state) {
        this.bean.setBeanState(state);
    }
    
    public int getBeanState() {
        return this.bean.getBeanState();
    }
    
    /**
     * Hook for subclasses to apply custom logic to a returned DataPacket
     */
    public void applyReturnPacketHook(DataPacket dataPacket)
        throws AppException
    {
    }

    /**
     * Hook for subclasses to clone their children. By default there are no children.
     */
    public void deepCloneChildren(BaseCalendarSetupBizBean obj) {
    }

    /**
     * Each plain getter and setter from here on forwards to the same-named method of the wrapped
     * bean, so any tracking, checking or null handling is whatever that bean does.
     */
    public Integer getCalendarSetupId() {
        return this.bean.getCalendarSetupId();
    }

    public void setCalendarSetupId(Integer calendarSetupId) {
        this.bean.setCalendarSetupId(calendarSetupId);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setCalendarSetupId(Integer calendarSetupId, boolean isTrackingChange) {
        // Saves the bean's own tracking setting so it can be put back after the single write.
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        // The AND can only narrow tracking: with the bean tracking and isTrackingChange false,
        // this write goes unrecorded; with the bean not tracking, passing true still records
        // nothing.
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        // Calls the one-argument setter through normal dispatch, so a subclass override of it runs
        // under the narrowed flag.
        setCalendarSetupId(calendarSetupId);
        // Restores the saved value, so the next plain setter call tracks exactly as before,
        // whatever was passed in.
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Integer getCreatedBy() {
        return this.bean.getCreatedBy();
    }

    public void setCreatedBy(Integer createdBy) {
        this.bean.setCreatedBy(createdBy);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setCreatedBy(Integer createdBy, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setCreatedBy(createdBy);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Timestamp getCreationDate() {
        return this.bean.getCreationDate();
    }

    public void setCreationDate(Timestamp creationDate) {
        this.bean.setCreationDate(creationDate);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setCreationDate(Timestamp creationDate, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        // Worked case: bean tracking true and isTrackingChange true gives true && true = true, so
        // creationDate is recorded just as a plain set would record it.
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setCreationDate(creationDate);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Integer getLastUpdatedBy() {
        return this.bean.getLastUpdatedBy();
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        this.bean.setLastUpdatedBy(lastUpdatedBy);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        // Worked case: bean not tracking and isTrackingChange true gives false && true = false, so
        // the new lastUpdatedBy goes in unrecorded.
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setLastUpdatedBy(lastUpdatedBy);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Timestamp getLastUpdateDate() {
        return this.bean.getLastUpdateDate();
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        this.bean.setLastUpdateDate(lastUpdateDate);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setLastUpdateDate(Timestamp lastUpdateDate, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setLastUpdateDate(lastUpdateDate);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Integer getCalendarId() {
        return this.bean.getCalendarId();
    }

    public void setCalendarId(Integer calendarId) {
        this.bean.setCalendarId(calendarId);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setCalendarId(Integer calendarId, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setCalendarId(calendarId);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    /**
     * Returns a Boolean object, so callers that unbox it should allow for null.
     */
    public Boolean getSundayFlag() {
        return this.bean.getSundayFlag();
    }

    public void setSundayFlag(Boolean sundayFlag) {
        this.bean.setSundayFlag(sundayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setSundayFlag(Boolean sundayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        // Same narrowing as the other two-argument setters; the seven weekday flags are stored
        // separately, so changing several days takes one call per day.
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setSundayFlag(sundayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Boolean getMondayFlag() {
        return this.bean.getMondayFlag();
    }

    public void setMondayFlag(Boolean mondayFlag) {
        this.bean.setMondayFlag(mondayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setMondayFlag(Boolean mondayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setMondayFlag(mondayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Boolean getTuesdayFlag() {
        return this.bean.getTuesdayFlag();
    }

    public void setTuesdayFlag(Boolean tuesdayFlag) {
        this.bean.setTuesdayFlag(tuesdayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setTuesdayFlag(Boolean tuesdayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setTuesdayFlag(tuesdayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Boolean getWednesdayFlag() {
        return this.bean.getWednesdayFlag();
    }

    public void setWednesdayFlag(Boolean wednesdayFlag) {
        this.bean.setWednesdayFlag(wednesdayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setWednesdayFlag(Boolean wednesdayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setWednesdayFlag(wednesdayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Boolean getThursdayFlag() {
        return this.bean.getThursdayFlag();
    }

    public void setThursdayFlag(Boolean thursdayFlag) {
        this.bean.setThursdayFlag(thursdayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setThursdayFlag(Boolean thursdayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setThursdayFlag(thursdayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Boolean getFridayFlag() {
        return this.bean.getFridayFlag();
    }

    public void setFridayFlag(Boolean fridayFlag) {
        this.bean.setFridayFlag(fridayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setFridayFlag(Boolean fridayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setFridayFlag(fridayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Boolean getSaturdayFlag() {
        return this.bean.getSaturdayFlag();
    }

    public void setSaturdayFlag(Boolean saturdayFlag) {
        this.bean.setSaturdayFlag(saturdayFlag);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setSaturdayFlag(Boolean saturdayFlag, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setSaturdayFlag(saturdayFlag);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Integer getFirstDayOfWeek() {
        return this.bean.getFirstDayOfWeek();
    }

    public void setFirstDayOfWeek(Integer firstDayOfWeek) {
        this.bean.setFirstDayOfWeek(firstDayOfWeek);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setFirstDayOfWeek(Integer firstDayOfWeek, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setFirstDayOfWeek(firstDayOfWeek);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    /**
     * Start, end and duration are held as independent Float values; nothing here derives one from
     * the others or checks that they agree.
     */
    public Float getStartTime() {
        return this.bean.getStartTime();
    }

    public void setStartTime(Float startTime) {
        this.bean.setStartTime(startTime);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setStartTime(Float startTime, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setStartTime(startTime);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Float getEndTime() {
        return this.bean.getEndTime();
    }

    public void setEndTime(Float endTime) {
        this.bean.setEndTime(endTime);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setEndTime(Float endTime, boolean isTrackingChange) {
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setEndTime(endTime);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    public Float getDuration() {
        return this.bean.getDuration();
    }

    /**
     * Setting duration leaves startTime and endTime as they were, and setting either of those
     * leaves duration as it was.
     */
    public void setDuration(Float duration) {
        this.bean.setDuration(duration);
    }
    /**
     * @param isTrackingChange records the change only when true and the bean tracks changes
     */
    public void setDuration(Float duration, boolean isTrackingChange) {
        // Keeps the save, narrow, set, restore order of the other tracking setters; restoring
        // before the set would record the change under the bean's own setting.
        boolean beanLevelTracking = this.bean.getTrackPropertyChange();
        this.bean.setTrackPropertyChange(isTrackingChange && beanLevelTracking);
        setDuration(duration);
        this.bean.setTrackPropertyChange(beanLevelTracking);
    }
    
    
    /**
     * Throws for every argument, null included, since this type declares no children; a subclass
     * that adds children has to override this to answer for their names.
     */
    public boolean isChildLoaded(String childName) {
        throw new IllegalArgumentException("Invalid childName: " + childName);
    }
    
}
