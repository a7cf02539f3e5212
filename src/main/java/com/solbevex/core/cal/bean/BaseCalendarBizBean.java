/*
 * Wraps a CalendarDataBean and exposes its calendar properties as typed getters and setters that
 * delegate to it, so the data bean holds all field state while this object adds behaviour around
 * it. Two child collections, setup and exceptions, live only here. Each has a flag that records
 * whether its setter has been called, and isChildLoaded reads those flags by child name. Return
 * packets and deep clones are passed on to whichever children are non-null. Each property also has
 * a two-argument setter that can switch change tracking off on the data bean for one assignment.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCalendarBizBean extends BizObject {

  /**
   * Property-name constants for the bean's fields; SETUP and EXCEPTIONS hold the same strings that
   * isChildLoaded compares against.
   */
  public static final String CALENDAR_ID = "calendarId";
  public static final String CALENDAR_NAME = "calendarName";
  public static final String CALENDAR_TYPE_CODE = "calendarTypeCode";
  public static final String CREATED_BY = "createdBy";
  public static final String CREATION_DATE = "creationDate";
  public static final String DEFAULT_CALENDAR_FLAG = "defaultCalendarFlag";
  public static final String ENABLED_FLAG = "enabledFlag";
  public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
  public static final String LAST_UPDATE_DATE = "lastUpdateDate";
  public static final String LAST_UPDATED_BY = "lastUpdatedBy";
  public static final String PARENT_CALENDAR_ID = "parentCalendarId";
  public static final String VERSION = "version";
  public static final String SETUP = "setup";
  public static final String EXCEPTIONS = "exceptions";
  /**
   * Static, so one map is shared by every instance; getGetterMethods and getSetterMethods hand out
   * this shared map, not a per-object one.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();
  /**
   * Also static: every instance returns the same CalendarBizBeanDescriptor.ME from getDescriptor.
   */
  protected static CalendarBizBeanDescriptor theDescriptor = CalendarBizBeanDescriptor.ME;
  /**
   * The wrapped data bean; every scalar getter and setter below reads or writes it, and getKey,
   * getUserKey and the bean-state methods pass through to it.
   */
  protected CalendarDataBean bean;
  protected BizBeanCollection setup;
  /**
   * Set to true by setSetup even when the collection passed is null, so loaded means assigned, not
   * non-null; it starts false and nothing here resets it.
   */
  protected boolean isSetupLoaded;
  protected BizBeanCollection exceptions;
  protected boolean isExceptionsLoaded;

  public BaseCalendarBizBean() {
    this.bean = new CalendarDataBean();
  }

  /**
   * Keeps a reference to the given bean, so changes made through this object show in that same
   * bean.
   */
  public BaseCalendarBizBean(CalendarDataBean bean) {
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
   * Forwards the packet to each child collection that is currently held; a child that was never
   * set, or was set to null, is skipped.
   */
  public void applyReturnPacketHook(DataPacket dataPacket) throws com.solbevex.core.server.AppException {
    if(setup != null) {
      setup.applyReturnPacket(dataPacket);
    }
    if(exceptions != null) {
      exceptions.applyReturnPacket(dataPacket);
    }
  }

  /**
   * Copies children into obj through its setters, which also mark them loaded on obj. A child is
   * copied only when it is non-null and is a DeepCloneable; otherwise obj keeps whatever child and
   * loaded flag it already had.
   */
  public void deepCloneChildren(BaseCalendarBizBean obj) {
    if(setup != null && (setup instanceof com.solbevex.core.util.DeepCloneable)) {
      obj.setSetup((BizBeanCollection) setup.deepClone());
    }
    if(exceptions != null && (exceptions instanceof com.solbevex.core.util.DeepCloneable)) {
      obj.setExceptions((BizBeanCollection) exceptions.deepClone());
    }
  }

  public Integer getCalendarId() {
    return bean.getCalendarId();
  }

  public void setCalendarId(Integer calendarId) {
    bean.setCalendarId(calendarId);
  }

  /**
   * Saves the data bean's tracking flag, turns tracking on only when both it and isTrackingChange
   * are true, assigns through the one-argument setter, then restores the saved flag. Example: with
   * bean tracking true and false passed, tracking is false during the assignment and true again
   * after; with bean tracking false it stays false either way, so this overload can suppress
   * tracking but never enable it.
   */
  public void setCalendarId(Integer calendarId, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    // Goes through the one-argument setter, so a subclass override of setCalendarId also runs
    // here.
    setCalendarId(calendarId);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Timestamp getCreationDate() {
    return bean.getCreationDate();
  }

  public void setCreationDate(Timestamp creationDate) {
    bean.setCreationDate(creationDate);
  }

  /**
   * Same save, combine, assign, restore sequence; the restore must come after the assignment so
   * later plain setters track as before.
   */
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

  /**
   * Passing false here runs the lastUpdateDate assignment with tracking off while leaving the
   * bean's own tracking setting as it was for the next call.
   */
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

  public Timestamp getEntityLastUpdateDate() {
    return bean.getEntityLastUpdateDate();
  }

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
    bean.setEntityLastUpdateDate(entityLastUpdateDate);
  }

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setEntityLastUpdateDate(entityLastUpdateDate);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public String getCalendarName() {
    return bean.getCalendarName();
  }

  public void setCalendarName(String calendarName) {
    bean.setCalendarName(calendarName);
  }

  public void setCalendarName(String calendarName, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setCalendarName(calendarName);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Integer getParentCalendarId() {
    return bean.getParentCalendarId();
  }

  public void setParentCalendarId(Integer parentCalendarId) {
    bean.setParentCalendarId(parentCalendarId);
  }

  public void setParentCalendarId(Integer parentCalendarId, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setParentCalendarId(parentCalendarId);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public String getCalendarTypeCode() {
    return bean.getCalendarTypeCode();
  }

  public void setCalendarTypeCode(String calendarTypeCode) {
    bean.setCalendarTypeCode(calendarTypeCode);
  }

  public void setCalendarTypeCode(String calendarTypeCode, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setCalendarTypeCode(calendarTypeCode);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Boolean getDefaultCalendarFlag() {
    return bean.getDefaultCalendarFlag();
  }

  public void setDefaultCalendarFlag(Boolean defaultCalendarFlag) {
    bean.setDefaultCalendarFlag(defaultCalendarFlag);
  }

  public void setDefaultCalendarFlag(Boolean defaultCalendarFlag, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setDefaultCalendarFlag(defaultCalendarFlag);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Boolean getEnabledFlag() {
    return bean.getEnabledFlag();
  }

  public void setEnabledFlag(Boolean enabledFlag) {
    bean.setEnabledFlag(enabledFlag);
  }

  public void setEnabledFlag(Boolean enabledFlag, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setEnabledFlag(enabledFlag);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public Double getVersion() {
    return bean.getVersion();
  }

  public void setVersion(Double version) {
    bean.setVersion(version);
  }

  /**
   * For version too, the data bean's setter sees tracking on only in the case where both flags are
   * true.
   */
  public void setVersion(Double version, boolean isTrackingChange) {
    boolean beanLevelTracking = bean.getTrackPropertyChange();
    bean.setTrackPropertyChange((isTrackingChange) && (beanLevelTracking));
    setVersion(version);
    bean.setTrackPropertyChange(beanLevelTracking);
  }

  public BizBeanCollection getSetup() {
    return setup;
  }

  /**
   * Marks setup loaded as well as storing it; writing the protected field directly would leave
   * isSetupLoaded false.
   */
  public void setSetup(BizBeanCollection setup) {
    this.setup = setup;
    isSetupLoaded = true;
  }

  public BizBeanCollection getExceptions() {
    return exceptions;
  }

  /**
   * Like setSetup, marks exceptions loaded even when given null.
   */
  public void setExceptions(BizBeanCollection exceptions) {
    this.exceptions = exceptions;
    isExceptionsLoaded = true;
  }

  /**
   * Matches only the literal names "setup" and "exceptions"; any other name, including null,
   * throws IllegalArgumentException instead of returning false.
   */
  public boolean isChildLoaded(String childName) {
    if("setup".equals(childName)) {
      return isSetupLoaded;
    } else if("exceptions".equals(childName)) {
      return isExceptionsLoaded;
    } else {
      throw new IllegalArgumentException("Invalid childName: " + childName);
    }
  }
}
