/*
 * Wraps a CalendarExceptionDataBean and exposes its fields, among them a CodeString reason, an
 * event date and a working-day flag, through typed getters and setters that delegate to the data
 * bean. Each property also has a two-argument setter that can suppress change tracking on the data
 * bean for one assignment and then restores the bean's own setting. It holds no child collections:
 * the return-packet and deep-clone hooks do nothing, and isChildLoaded rejects every name.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCalendarExceptionBizBean extends BizBean {

  public static final String CALENDAR_EXCEPTION_ID = "calendarExceptionId";
  public static final String CALENDAR_ID = "calendarId";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String DESCRIPTION = "description";
  public static final String EVENT_DATE = "eventDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String REASON = "reason";
  public static final String WORKING_DAY_FLAG = "workingDayFlag";
  /**
   * Static maps shared by all instances and returned unchanged by getGetterMethods and
   * getSetterMethods.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * One descriptor, CalendarExceptionBizBeanDescriptor.ME, is returned by getDescriptor for every
   * instance.
   */
  protected static CalendarExceptionBizBeanDescriptor theDescriptor = CalendarExceptionBizBeanDescriptor.ME;
  protected CalendarExceptionDataBean bean;

  /**
   * Starts from a new, empty data bean.
   */
  public BaseCalendarExceptionBizBean() {
    this.bean = new CalendarExceptionDataBean();
  }

  /**
   * Rejects null with a NullPointerException; otherwise it keeps a reference to the given bean, so
   * writes made here land in that same object.
   */
  public BaseCalendarExceptionBizBean(CalendarExceptionDataBean bean) {
    if(bean == null) {
      throw new NullPointerException("Cannot use a null data bean.");
    } else {
      this.bean = bean;
      return;
    }
  }

  public BizBeanDescriptor getDescriptor() {
    return theDescriptor;
  }

  protected Map getGetterMethods() {
    return getterMethods;
  }

  protected Map getSetterMethods() {
    return setterMethods;
  }

  /**
   * Returns the wrapped bean itself; the key, user key and bean state below are read from or
   * written to it as well.
   */
  public DataBean getDataBean() {
    return bean;
  }

  public Integer getKey() {
    return bean.getKey();
  }

  public Object getUserKey() {
    return bean.getUserKey();
  }

  public void setBeanState(int state) {
    bean.setBeanState(state);
  }

  public int getBeanState() {
    return bean.getBeanState();
  }

  /**
   * Empty because there are no child collections to forward the packet to, so nothing is applied
   * at this level.
   */
  public void applyReturnPacketHook(DataPacket dataPacket) throws com.solbevex.core.server.AppException {
  }

  /**
   * Empty for the same reason: with no children there is nothing to copy, and obj is left
   * unchanged.
   */
  public void deepCloneChildren(BaseCalendarExceptionBizBean obj) {
  }

  public Integer getCalendarExceptionId() {
    return bean.getCalendarExceptionId();
  }

  public void setCalendarExceptionId(Integer calendarExceptionId) {
    bean.setCalendarExceptionId(calendarExceptionId);
  }

  /**
   * Saves the data bean's tracking flag, sets it to isTrackingChange AND that flag, assigns
   * through the one-argument setter, then restores it. With bean tracking on and false passed, the
   * assignment runs untracked and tracking is back on afterwards; with bean tracking off it stays
   * off whatever is passed.
   */
  public void setCalendarExceptionId(Integer calendarExceptionId, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setCalendarExceptionId(calendarExceptionId);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  public void setCreationDate(Timestamp creationDate) {
    bean.setCreationDate(creationDate);
  }

  public void setCreationDate(Timestamp creationDate, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setCreationDate(creationDate);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Integer getCreatedBy() {
    return bean.getCreatedBy();
  }

  public void setCreatedBy(Integer createdBy) {
    bean.setCreatedBy(createdBy);
  }

  public void setCreatedBy(Integer createdBy, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setCreatedBy(createdBy);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Timestamp getLastUpdateDate() {
    return bean.getLastUpdateDate();
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    bean.setLastUpdateDate(lastUpdateDate);
  }

  public void setLastUpdateDate(Timestamp lastUpdateDate, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setLastUpdateDate(lastUpdateDate);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Integer getLastUpdatedBy() {
    return bean.getLastUpdatedBy();
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    bean.setLastUpdatedBy(lastUpdatedBy);
  }

  public void setLastUpdatedBy(Integer lastUpdatedBy, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setLastUpdatedBy(lastUpdatedBy);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Timestamp getEventDate() {
    return bean.getEventDate();
  }

  public void setEventDate(Timestamp eventDate) {
    bean.setEventDate(eventDate);
  }

  public void setEventDate(Timestamp eventDate, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setEventDate(eventDate);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public CodeString getReason() {
    return bean.getReason();
  }

  public void setReason(CodeString reason) {
    bean.setReason(reason);
  }

  /**
   * The reason is a CodeString rather than a plain String; the tracking switch works as it does
   * for the other properties.
   */
  public void setReason(CodeString reason, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setReason(reason);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void setDescription(String description) {
    bean.setDescription(description);
  }

  public void setDescription(String description, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setDescription(description);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Boolean getWorkingDayFlag() {
    return bean.getWorkingDayFlag();
  }

  public void setWorkingDayFlag(Boolean workingDayFlag) {
    bean.setWorkingDayFlag(workingDayFlag);
  }

  /**
   * Restoring beanLevelTracking after the assignment keeps this call from changing how later plain
   * setters are tracked.
   */
  public void setWorkingDayFlag(Boolean workingDayFlag, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setWorkingDayFlag(workingDayFlag);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Integer getCalendarId() {
    return bean.getCalendarId();
  }

  public void setCalendarId(Integer calendarId) {
    bean.setCalendarId(calendarId);
  }

  /**
   * Same tracking sequence for calendarId, whose property-name string matches CALENDAR_ID in
   * BaseCalendarBizBean.
   */
  public void setCalendarId(Integer calendarId, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setCalendarId(calendarId);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  /**
   * Throws IllegalArgumentException for every childName, null included, because this bean has no
   * children; callers get an exception, never false.
   */
  public boolean isChildLoaded(String childName) {
    throw new IllegalArgumentException("Invalid childName: " + childName);
  }
}
